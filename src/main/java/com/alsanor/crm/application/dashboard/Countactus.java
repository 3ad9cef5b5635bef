/*
 * Shows a notification screen under a toolbar tinted with a fixed hex colour and titled from the
 * title field; tapping the toolbar's navigation icon calls finish(), closing this screen.
 */
package com.alsanor.crm.application.dashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alsanor.crm.application.R;

public class Countactus extends AppCompatActivity {

    /**
     * Toolbar title, applied in onCreate.
     */
    String title="Notification";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificationactivity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#006999"));
        // The toolbar must be installed as the action bar before getSupportActionBar() is called,
        // or that call returns null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
}
