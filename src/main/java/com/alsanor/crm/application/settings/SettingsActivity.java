package com.alsanor.crm.application.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;

import com.alsanor.crm.application.R;

/**
 * App settings from the drawer: whether the login screen remembers the email and password
 * (prefs "loginPrefs" as LoginActivity keeps them) and whether the introduction shows at the
 * next start (default prefs "firstStart").
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        final SharedPreferences loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        SwitchCompat remember = (SwitchCompat) findViewById(R.id.switch_remember);
        remember.setChecked(loginPreferences.getBoolean("saveLogin", false));
        remember.setOnCheckedChangeListener((button, checked) -> {
            SharedPreferences.Editor editor = loginPreferences.edit().putBoolean("saveLogin", checked);
            if (!checked) editor.putString("username", "").putString("password", "");
            editor.commit();
        });

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SwitchCompat intro = (SwitchCompat) findViewById(R.id.switch_intro);
        intro.setChecked(prefs.getBoolean("firstStart", true));
        intro.setOnCheckedChangeListener((button, checked) -> prefs.edit().putBoolean("firstStart", checked).apply());
    }
}
