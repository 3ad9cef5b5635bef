/*
 * Drives a combined login and sign-up screen. A saved session opens UpdataDashboard directly.
 * Otherwise it collects credentials, posts them as a form-encoded body on an AsyncTask and parses
 * the single-line JSON reply. Click handlers copy the input into the str_ fields before starting a
 * task; doInBackground reads them and writes responseServer or responseServer_signup, which
 * onPostExecute then reads on the UI thread. A successful reply is stored in the
 * "loginPrefs_status" preferences, which Autologin reads on the next launch, and in the
 * Sessiondata singleton. SetAlarm then schedules a repeating broadcast and the dashboard opens.
 */
package com.alsanor.crm.application.initial;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.home.UpdataDashboard;
import com.alsanor.crm.application.location.SensorRestarterBroadcastReceiver;
import com.alsanor.crm.application.object.LoginObject;
import com.alsanor.crm.application.object.ModuleObject;
import com.alsanor.crm.application.object.SwitchAccounts;
import com.alsanor.crm.application.others.ProgressBar;
import com.alsanor.crm.application.security.PinCompatActivity;
import com.alsanor.crm.application.sql.DatabaseHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost all state lives in package-private fields shared by onCreate's listeners, the inner
 * AsyncTask classes and the lifecycle callbacks. Everything runs on the UI thread except each
 * doInBackground and the first-start thread. The task code that reads a field written in
 * doInBackground does so in onPostExecute, after the background step has finished.
 */
public class LoginActivity extends PinCompatActivity {
    /**
     * In login mode edt_email carries the login identifier, which is sent as "email". edt_user is
     * shown and read only in sign-up mode, where it holds the name.
     */
    EditText edt_user, edt_pass,edt_email;
    ImageView img_login,img_logo,img_back;
    Button login;
    TextView signup_page, signup_page1,forget_password,txt_logo,txt_logo1;
    LinearLayout layout_forget,layout_name,login_btn_layout,layout_signup,layout_use,layout_us,layout_email;
    private DatabaseHelper databaseHelper;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String Email = "emailKey";
    public static final String Password = "passwordkey";
    /**
     * Holds the cached session in the "loginPrefs_status" file. A non-empty "status" entry, which
     * holds the token, is what makes Autologin skip the form.
     */
    SharedPreferences loginstatus;
    /**
     * responseServer is shared by Asynclogin and Asyncseithaccounts, while responseServer_signup
     * is used by Asyncsignup alone. Each doInBackground returns the field it wrote, and "" stands
     * for every kind of failure.
     */
    String responseServer, responseServer_signup,userdemo,passdemo;
    public boolean isFirstStart;
    /**
     * Remember-me storage ("loginPrefs") with the keys saveLogin, username and password. The login
     * click handlers write it, and so does a successful sign-up.
     */
    SharedPreferences loginPreferences;
    SharedPreferences sharedpreferences;
    private SensorRestarterBroadcastReceiver alarm;
    SwitchCompat remember;
    /**
     * Both editors are created once in onCreate and reused. Every batch of puts ends in commit(),
     * which writes synchronously before the next statement runs.
     */
    SharedPreferences.Editor loginPrefsEditor, loginstatus_editor;
    /**
     * Read only once, in onCreate. Switching back from sign-up mode gates the prefill on the flag
     * as it was at start, while the stored username and password themselves are read fresh.
     */
    Boolean saveLogin;
    /**
     * Captured by a click handler just before a task starts. The tasks read these fields rather
     * than the views, so they send the values as they were at the moment of the click.
     */
    String str_UserName, str_Password, str_email;
    /**
     * Push registration id, sent as "android_id" by login and sign-up. It starts empty and is
     * changed only by displayFirebaseRegId.
     */
    String device_id = "";
    /**
     * Listens for the local "registrationComplete" and "pushNotification" broadcasts.
     * displayFirebaseRegId may swap in a new instance, and onPause unregisters whichever instance
     * the field holds at that time.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    String Toast_msg = "";
    /**
     * Loaded once in onCreate and restarted on the two logo layouts whenever the screen resumes or
     * switches mode.
     */
    AnimationSet versionAnim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Below API 23 (M), doTrustToCertificates replaces the process-wide HTTPS defaults. It has
        // to run before any task opens a connection. A failure is only printed, so the screen
        // still loads.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                doTrustToCertificates();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On "registrationComplete" the receiver subscribes to the "global" topic and re-reads the
        // stored registration id into device_id.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    intent.getStringExtra("message");
                }
            }
        };

        forget_password = (TextView) findViewById(R.id.forget_password);
        layout_forget = (LinearLayout) findViewById(R.id.layout_forget);
        layout_name = (LinearLayout) findViewById(R.id.layout_name);
        login = (Button) findViewById(R.id.btn_login);
        img_login = (ImageView) findViewById(R.id.img_login);
        signup_page = (TextView) findViewById(R.id.signup_page);
        signup_page1 = (TextView) findViewById(R.id.signup_page1);
        edt_user = (EditText) findViewById(R.id.edt_user);
        edt_pass = (EditText) findViewById(R.id.edt_password);
        edt_email = (EditText) findViewById(R.id.edt_email);
        login_btn_layout = (LinearLayout) findViewById(R.id.login_btn_layout);
        remember = (SwitchCompat) findViewById(R.id.remember);
        layout_signup = (LinearLayout) findViewById(R.id.layout_signup);
        layout_use = (LinearLayout) findViewById(R.id.layout_use);
        layout_us = (LinearLayout) findViewById(R.id.layout_us);
        layout_email = (LinearLayout) findViewById(R.id.layout_email);
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_logo = (TextView) findViewById(R.id.txt_logo);
        txt_logo1 = (TextView) findViewById(R.id.txt_logo1);

        // Typeface.createFromAsset throws a RuntimeException when the asset cannot be found, so
        // the font file must ship in assets.
        Typeface tfR = Typeface.createFromAsset(getAssets(), "constance.ttf");
        txt_logo.setTypeface(tfR);
        txt_logo1.setTypeface(tfR);

        databaseHelper = new DatabaseHelper(LoginActivity.this);
        // These are two separate files: "loginPrefs" holds the remember-me credentials and
        // "loginPrefs_status" the cached session. Clearing one leaves the other intact.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        loginstatus_editor = loginstatus.edit();

        saveLogin = loginPreferences.getBoolean("saveLogin", false);
        Log.d("Device_id", "" + device_id);
        // A single AnimationSet instance is shared by both layouts, here and in every later
        // restart.
        versionAnim = (AnimationSet) OptAnimationLoader.loadAnimation(LoginActivity.this,
                R.anim.popup_in_dialog);
        layout_us.startAnimation(versionAnim);
        layout_use.startAnimation(versionAnim);
        // Runs the first-start check off the UI thread. The default-preferences flag "firstStart"
        // defaults to true, so on a fresh install MyIntro opens once and the flag is then flipped
        // with apply(). This thread runs alongside Autologin below, so the intro and the dashboard
        // can be started in either order.
        Thread background = new Thread(new Runnable() {
            @Override
            public void run() {
                final SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(getBaseContext());
                isFirstStart = prefs.getBoolean("firstStart", true);
                if (isFirstStart) {
                    Intent i = new Intent(LoginActivity.this, MyIntro.class);
                    startActivity(i);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("firstStart", false);
                    editor.apply();
                }
            }
        });
        background.start();

        // Autologin only starts UpdataDashboard and does not finish this activity. The rest of
        // onCreate therefore still runs and wires up the form underneath.
        Autologin();

        // A non-zero signup_validate means Sessiondata carries a username and password to prefill.
        // They are consumed once: blanked, with the flag reset to 0, so the next visit falls back
        // to the remember-me values. With a zero flag the fields fill only when saveLogin was
        // stored as true.
        if (Sessiondata.getInstance().getSignup_validate() == 0) {
            if (saveLogin) {
                edt_email.setText(loginPreferences.getString("username", ""));
                edt_pass.setText(loginPreferences.getString("password", ""));
                remember.setChecked(true);
            }
        } else {
            edt_email.setText(Sessiondata.getInstance().getUsername().toString());
            edt_pass.setText(Sessiondata.getInstance().getPassword().toString());
            Sessiondata.getInstance().setUsername("");
            Sessiondata.getInstance().setPassword("");
            Sessiondata.getInstance().setSignup_validate(0);
        }
        // Puts the cursor after any prefilled text. With empty fields the length is 0 and the
        // cursor stays at the start.
        edt_email.setSelection(edt_email.getText().length());
        edt_pass.setSelection(edt_pass.getText().length());

        // The link text and its surrounding row both open ForgetActivity with the same slide-up
        // transition, so the whole row works as the tap target.
        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, ForgetActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_bottom_to_top_enter, R.anim.slide_bottom_to_top_leave);
            }
        });

        layout_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, ForgetActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_bottom_to_top_enter, R.anim.slide_bottom_to_top_leave);
            }
        });

        // layout_signup and signup_page carry identical toggle logic. The current label text of
        // signup_page is the only record of which mode the form is in.
        layout_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A label of "Sign up" means the form is currently in login mode. equalsIgnoreCase
                // ignores letter case but not wording, so rewording the label strings changes how
                // the mode is detected.
                if (signup_page.getText().toString().equalsIgnoreCase("Sign up")) {
                    layout_us.startAnimation(versionAnim);
                    layout_use.startAnimation(versionAnim);
                    signup_page.setText("Login.");
                    signup_page1.setText("Already registred !");
                    // Entering sign-up mode does the following: hides both toggle labels, shows
                    // the name row and back image, clears all three inputs, relabels the main
                    // button "Signup" and focuses the name field.
                    signup_page.setVisibility(View.GONE);
                    signup_page1.setVisibility(View.GONE);
                    login.setText("Signup");
                    layout_email.setVisibility(View.VISIBLE);
                    forget_password.setVisibility(View.GONE);
                    edt_user.setText("");
                    edt_pass.setText("");
                    edt_email.setText("");
                    img_back.setVisibility(View.VISIBLE);
                    layout_name.setVisibility(View.VISIBLE);
                    edt_user.requestFocus();

                } else {

                    // Returning to login mode applies the same prefill rule as onCreate. It then
                    // restores the labels and the forget-password link and hides the name row.
                    if (Sessiondata.getInstance().getSignup_validate() == 0) {
                        if (saveLogin) {
                            edt_email.setText(loginPreferences.getString("username", ""));
                            edt_pass.setText(loginPreferences.getString("password", ""));
                            remember.setChecked(true);
                        }
                    } else {
                        edt_email.setText(Sessiondata.getInstance().getUsername().toString());
                        edt_pass.setText(Sessiondata.getInstance().getPassword().toString());
                        Sessiondata.getInstance().setUsername("");
                        Sessiondata.getInstance().setPassword("");
                        Sessiondata.getInstance().setSignup_validate(0);
                    }
                    layout_us.startAnimation(versionAnim);
                    layout_use.startAnimation(versionAnim);
                    signup_page.setVisibility(View.VISIBLE);
                    signup_page1.setVisibility(View.VISIBLE);
                    signup_page.setText("Sign up");
                    signup_page1.setText("Not a member ?");
                    login.setText("Login");
                    layout_email.setVisibility(View.VISIBLE);
                    forget_password.setVisibility(View.VISIBLE);
                    img_back.setVisibility(View.GONE);
                    layout_name.setVisibility(View.GONE);
                    edt_email.setSelection(edt_email.getText().length());
                }
            }
        });

        // Same toggle as layout_signup above. A change to one must be mirrored here, or the two
        // entry points will leave the form in different states.
        signup_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (signup_page.getText().toString().equalsIgnoreCase("Sign up")) {
                    layout_us.startAnimation(versionAnim);
                    layout_use.startAnimation(versionAnim);
                    signup_page.setText("Login.");
                    signup_page1.setText("Already registred !");
                    signup_page.setVisibility(View.GONE);
                    signup_page1.setVisibility(View.GONE);
                    login.setText("Signup");
                    layout_email.setVisibility(View.VISIBLE);
                    forget_password.setVisibility(View.GONE);
                    edt_user.setText("");
                    edt_pass.setText("");
                    edt_email.setText("");
                    img_back.setVisibility(View.VISIBLE);
                    layout_name.setVisibility(View.VISIBLE);
                    edt_user.requestFocus();

                } else {

                    if (Sessiondata.getInstance().getSignup_validate() == 0) {
                        if (saveLogin) {
                            edt_email.setText(loginPreferences.getString("username", ""));
                            edt_pass.setText(loginPreferences.getString("password", ""));
                            remember.setChecked(true);
                        }
                    } else {
                        edt_email.setText(Sessiondata.getInstance().getUsername().toString());
                        edt_pass.setText(Sessiondata.getInstance().getPassword().toString());
                        Sessiondata.getInstance().setUsername("");
                        Sessiondata.getInstance().setPassword("");
                        Sessiondata.getInstance().setSignup_validate(0);
                    }
                    layout_us.startAnimation(versionAnim);
                    layout_use.startAnimation(versionAnim);
                    signup_page.setVisibility(View.VISIBLE);
                    signup_page1.setVisibility(View.VISIBLE);
                    signup_page.setText("Sign up");
                    signup_page1.setText("Not a member ?");
                    login.setText("Login");
                    layout_email.setVisibility(View.VISIBLE);
                    forget_password.setVisibility(View.VISIBLE);
                    img_back.setVisibility(View.GONE);
                    layout_name.setVisibility(View.GONE);
                    edt_email.setSelection(edt_email.getText().length());
                }
            }
        });

        // The button label selects the action: "Login" runs the login path, and any other label
        // runs sign-up.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes device_id from the stored registration id before any request is built,
                // so the task that starts below posts the current value.
                displayFirebaseRegId();
                if (login.getText().toString().equalsIgnoreCase("Login")) {
                    str_UserName = edt_email.getText().toString();
                    str_Password = edt_pass.getText().toString();
                    // The login checks do not trim. A password of a single space passes and is
                    // sent as-is.
                    if (str_UserName.equalsIgnoreCase("")) {
                        Toast.makeText(LoginActivity.this, "Please enter email id !", Toast.LENGTH_LONG).show();
                    } else if (str_Password.equalsIgnoreCase("")) {
                        Toast.makeText(LoginActivity.this, "Please enter password !", Toast.LENGTH_LONG).show();
                    } else {
                        // The remember switch is applied before the network call, so credentials
                        // are saved or erased even if the login then fails. For example, with the
                        // switch on, a wrong password is still stored.
                        if (remember.isChecked()) {
                            loginPrefsEditor.putBoolean("saveLogin", true);
                            loginPrefsEditor.putString("username", str_UserName);
                            loginPrefsEditor.putString("password", str_Password);
                            loginPrefsEditor.commit();
                        } else {
                            loginPrefsEditor.putBoolean("saveLogin", false);
                            loginPrefsEditor.putString("username", "");
                            loginPrefsEditor.putString("password", "");
                            loginPrefsEditor.commit();
                        }


                        // The task starts only when an active network reports connected. Otherwise
                        // a toast is shown and nothing is sent.
                        if (checkInternetConenction()) {
                            new Asynclogin().execute();
                        } else {
                            Toast.makeText(LoginActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Sign-up reads the name from edt_user and the address from edt_email. The
                    // three empty checks trim, so "  " counts as empty. When emial_validate_only
                    // returns false it has already set field errors, and no toast is shown.
                    str_UserName = edt_user.getText().toString();
                    str_Password = edt_pass.getText().toString();
                    str_email = edt_email.getText().toString();
                    if (str_UserName.toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(LoginActivity.this, "Please enter the username !", Toast.LENGTH_LONG).show();
                    } else if (str_email.toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(LoginActivity.this, "Please enter the email !", Toast.LENGTH_LONG).show();
                    } else if (str_Password.toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(LoginActivity.this, "Please enter the password !", Toast.LENGTH_LONG).show();
                    } else if (emial_validate_only()) {
                        if (checkInternetConenction()) {
                            new Asyncsignup().execute();
                        } else {
                            Toast.makeText(LoginActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        // Same flow as the main button, except device_id is not refreshed first. The request
        // carries whatever value displayFirebaseRegId last left, which is "" if it has not run
        // yet.
        img_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (login.getText().toString().equalsIgnoreCase("Login")) {
                    str_UserName = edt_email.getText().toString();
                    str_Password = edt_pass.getText().toString();
                    if (str_UserName.equalsIgnoreCase("")) {
                        Toast.makeText(LoginActivity.this, "Please enter email id !", Toast.LENGTH_LONG).show();
                    } else if (str_Password.equalsIgnoreCase("")) {
                        Toast.makeText(LoginActivity.this, "Please enter password !", Toast.LENGTH_LONG).show();
                    } else {
                        if (remember.isChecked()) {
                            loginPrefsEditor.putBoolean("saveLogin", true);
                            loginPrefsEditor.putString("username", str_UserName);
                            loginPrefsEditor.putString("password", str_Password);
                            loginPrefsEditor.commit();
                        } else {
                            loginPrefsEditor.putBoolean("saveLogin", false);
                            loginPrefsEditor.putString("username", "");
                            loginPrefsEditor.putString("password", "");
                            loginPrefsEditor.commit();
                        }


                        if (checkInternetConenction()) {
                            new Asynclogin().execute();
                        } else {
                            Toast.makeText(LoginActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    str_UserName = edt_user.getText().toString();
                    str_Password = edt_pass.getText().toString();
                    str_email = edt_email.getText().toString();
                    if (str_UserName.toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(LoginActivity.this, "Please enter the username !", Toast.LENGTH_LONG).show();
                    } else if (str_email.toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(LoginActivity.this, "Please enter the email !", Toast.LENGTH_LONG).show();
                    } else if (str_Password.toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(LoginActivity.this, "Please enter the password !", Toast.LENGTH_LONG).show();
                    } else if (emial_validate_only()) {
                        if (checkInternetConenction()) {
                            new Asyncsignup().execute();
                        } else {
                            Toast.makeText(LoginActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the session from "loginPrefs_status" without a network call. A non-empty "status"
     * value, which login and sign-up store as the token, triggers it. Every other entry defaults
     * to "" when missing.
     */
    private void Autologin() {
        String status = loginstatus.getString("status", "");
        if (!status.equalsIgnoreCase("")) {
            LoginObject loginobject = new LoginObject();
            ModuleObject moduleobject = new ModuleObject();
            String name = loginstatus.getString("name", "");
            String user_mobile = loginstatus.getString("user_mobile", "");
            String user_dash = "";
            // With no stored mobile and no "dashdialog" entry, the dash flag falls back to "0",
            // matching what login writes for an empty mobile. With a mobile present, a missing
            // entry yields "".
            if (user_mobile.isEmpty()) {
                user_dash = loginstatus.getString("dashdialog", "0");
            } else {
                user_dash = loginstatus.getString("dashdialog", "");
            }

            String user_email = loginstatus.getString("user_email", "");
            String profile_pic = loginstatus.getString("profile_pic", "");
            String android_id = loginstatus.getString("android_id", "");
            String organization_name = loginstatus.getString("organization_name", "");
            String website = loginstatus.getString("website", "");
            String userid = loginstatus.getString("userid", "");
            String campaigns = loginstatus.getString("con_campaigns", "");
            String documents = loginstatus.getString("con_documents", "");
            String invoice = loginstatus.getString("con_invoices", "");
            String leads = loginstatus.getString("con_leads", "");
            String opportunities = loginstatus.getString("con_opportunities", "");
            String orders = loginstatus.getString("con_orders", "");
            String quotes = loginstatus.getString("con_quotes", "");
            String service = loginstatus.getString("con_service", "");
            String tickets = loginstatus.getString("con_tickets", "");
            String demo = loginstatus.getString("demo", "");
            String desig = loginstatus.getString("user_designation", "");

            loginobject.setUsername(name);
            loginobject.setUser_mobile(user_mobile);
            loginobject.setUser_email(user_email);
            loginobject.setUser_organization_name(organization_name);
            loginobject.setUser_website(website);
            loginobject.setUser_profile(profile_pic);
            loginobject.setUser_id(userid);
            loginobject.setUser_dash(user_dash);
            loginobject.setUser_androidid(android_id);

            moduleobject.setModule_Campaigns(campaigns);
            moduleobject.setModule_Document(documents);
            moduleobject.setModule_Invoice(invoice);
            moduleobject.setModule_Leads(leads);
            moduleobject.setModule_Opportunities(opportunities);
            moduleobject.setModule_Orders(orders);
            moduleobject.setModule_Quotes(quotes);
            moduleobject.setModule_Service(service);
            moduleobject.setModule_Tickets(tickets);
            moduleobject.setDemo(demo);
            moduleobject.setDesination(desig);
            // Sessiondata receives the same objects, token and user id that a live login sets, so
            // later screens see a restored session the same way as a fresh one.
            Sessiondata.getInstance().setLoginObject_session(loginobject);
            Sessiondata.getInstance().setModuleObject_session(moduleobject);
            Sessiondata.getInstance().setUser_token(status);
            Sessiondata.getInstance().setLogin_userid(userid);
            // Registers the repeating alarm again on each automatic login. SetAlarm cancels any
            // existing one first, so the alarms do not pile up.
            SetAlarm(LoginActivity.this);

            Intent intent = new Intent(LoginActivity.this, UpdataDashboard.class);
            startActivity(intent);

        }
    }

    /**
     * Reports only whether an active network is connected; the server is never contacted. A
     * connected network with no route to the server still passes, and the task's timeouts handle
     * that case.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

        // Check for network connections
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The logo animation replays each time the screen comes back to the foreground.
        layout_us.startAnimation(versionAnim);
        layout_use.startAnimation(versionAnim);
        // The same receiver is registered once per action. LocalBroadcastManager keeps both
        // filters under that receiver, and the single unregisterReceiver call in onPause removes
        // both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        // Unregistering in onPause stops broadcasts from reaching this screen while it is paused;
        // onResume registers the receiver again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Stays true for 2000 ms after a first back press. A second press inside that window leaves
     * the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            // From API 16, finishAffinity also finishes the activities below this one in the same
            // task. Older versions finish only this activity.
            if (Build.VERSION.SDK_INT >= 16) {
                finishAffinity();
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            }else {
                finish();
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            }
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Checks password length and name. Returns false when the password is under 5 characters or
     * edt_user is empty, setting an error on each failing field and clearing it on each passing
     * one. Example: password "abcd" with name "Ann" returns false and marks only the password.
     */
    public boolean validate() {
        String password = edt_pass.getText().toString();
        String username = edt_user.getText().toString();

        password.matches("[A-Za-z0-9 ]*");
        boolean valid = true;

        String errorMessage = "";

        if (password.isEmpty() || password.length() < 5) {
            valid = false;
            errorMessage="The password must be 5-character minimum.";
        } else {
            edt_pass.setError(null);
        }

        // errorMessage is non-empty only when the password check failed, so the error is applied
        // here only in that case.
        if (errorMessage.length() != 0) {
            edt_pass.setError(errorMessage);
        }
        if (username.toString().length() == 0) {
            edt_user.setError("First name should not be empty");
            valid = false;

        } else {
            edt_user.setError(null);
        }
        return valid;
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    public boolean emial_validate_only() {
        String email = edt_email.getText().toString();
        String password = edt_pass.getText().toString();
        boolean valid = true;

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edt_email.setError("Enter a valid email address");
            valid = false;
        } else {
            edt_email.setError(null);
        }
        if (password.isEmpty()) {
            edt_pass.setError("Your password is empty.");
            valid = false;
        }
        return valid;
    }
    /**
     * Replaces the process-wide HTTPS defaults. The SSLContext built from the default-algorithm
     * TrustManagerFactory becomes the socket factory for each HttpsURLConnection created
     * afterwards, and a wrapping hostname verifier is installed. Connections created before this
     * call keep the earlier defaults.
     */
    public void doTrustToCertificates() throws Exception {
        // Server certificates are checked against the platform's default trust store
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);

        SSLContext sc = SSLContext.getInstance("SSL");

        sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        // The previous default verifier is captured first so the replacement can delegate to it.
        // The replacement only logs when the URL host differs from the session's peer host, then
        // returns whatever the captured verifier decides.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                if (!hostname.equalsIgnoreCase(session.getPeerHost())) {
                    System.out.println("Warning: URL host '" + hostname + "' is different to SSLSession host '" + session.getPeerHost() + "'.");
                }
                return defaultVerifier.verify(hostname, session);
            }
        });
    }

    /**
     * Schedules SensorRestarterBroadcastReceiver as a repeating broadcast. Request code 0 and the
     * same explicit intent make getBroadcast match any earlier PendingIntent, so cancelling it
     * first leaves a single alarm after each call.
     */
    public void SetAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent i = new Intent(context, SensorRestarterBroadcastReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        if (am != null)
            am.cancel(pi);
        // ELAPSED_REALTIME_WAKEUP with trigger time 0 lies in the past, so the first broadcast
        // fires as soon as possible. The interval is 1000 * 120 = 120000 ms, two minutes, and
        // because the alarm is inexact the system may shift deliveries.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 1000 * 120, pi);
    }

    /**
     * Posts the login form on a background thread and applies the reply on the UI thread. It reads
     * str_UserName, str_Password and device_id, which the click handler sets just before
     * execute().
     */
    public class Asynclogin extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. Every path through onPostExecute
            // dismisses the dialog again.
            ProgressBar.showCommonProgressDialog(LoginActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> map_param = new HashMap<String, String>();
            map_param.put("email", str_UserName);
            map_param.put("password", str_Password);
            map_param.put("android_id", device_id);

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://app-backend.example/service/Rest/login");

                conn = (HttpURLConnection) url.openConnection();
                // Both the read and the connect limit are 15000 ms. A timeout ends in one of the
                // catches below and leaves an empty reply.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The writer is closed in finally, so the stream is released even when writing
                // throws.
                try {
                    writer.write(getPostDataString(map_param));

                    writer.flush();
                } finally {
                    writer.close();
                }
                os.close();

                // getResponseCode sends the request and waits for the status line. Only 200 leads
                // to reading the body; any other code yields "".
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));

                    try {
                        String line;
                        // Reset first, so an empty body leaves "" rather than null or an old reply.
                        responseServer = "";
                        // Each line overwrites the previous one, so only the last line of the body
                        // survives, and the reply is expected on one line. A JSON body split over
                        // two lines would leave only its second line and fail to parse.
                        while ((line = in.readLine()) != null) {
                            responseServer = line;
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                // disconnect runs on every path, including failures after the connection was
                // opened.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ProgressBar.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(LoginActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("login", "" + responseServer.toString());
                String data = responseServer;
                String status;
                LoginObject loginobject = new LoginObject();
                ModuleObject moduleobject = new ModuleObject();
                try {
                    // Any missing key makes getString or getJSONObject throw JSONException, which
                    // lands in the catch and shows the generic message. The preferences are
                    // committed only after every key is read. Sessiondata's token and user id,
                    // however, are set as soon as they are read, so a later missing key leaves
                    // those two set with no saved session. getString also turns numbers into text,
                    // so a numeric status_code of 200 still equals "200".
                    JSONObject jsonObj = new JSONObject(data);
                    status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        String token = jsonObj.getString("tokenId");
                        Sessiondata.getInstance().setUser_token(token);
                        JSONObject jsonuserinfo = jsonObj.getJSONObject("userInfo");
                        String username = jsonuserinfo.getString("name");
                        String usermobile = jsonuserinfo.getString("user_mobile");
                        String userid = jsonuserinfo.getString("user_id");
                        Sessiondata.getInstance().setLogin_userid(userid);
                        String useremail = jsonuserinfo.getString("user_email");
                        String profile_pic = jsonuserinfo.getString("profile_pic");
                        JSONObject jsonorganizationinfo = jsonuserinfo.getJSONObject("organization");
                        String org_name = jsonorganizationinfo.getString("name");
                        String web_site = jsonorganizationinfo.getString("website");
                        String campaigns = jsonuserinfo.getString("con_campaigns");
                        String document = jsonuserinfo.getString("con_documents");
                        String invoice = jsonuserinfo.getString("con_invoices");
                        String leads = jsonuserinfo.getString("con_leads");
                        String opportunities = jsonuserinfo.getString("con_opportunities");
                        String orders = jsonuserinfo.getString("con_orders");
                        String quotes = jsonuserinfo.getString("con_quotes");
                        String service = jsonuserinfo.getString("con_service");
                        String tickets = jsonuserinfo.getString("con_tickets");
                        String android_id = jsonuserinfo.getString("android_id");
                        String designation = jsonuserinfo.getString("user_designation");
                        String demo = jsonuserinfo.getString("demo_data");

                        // The token is stored under both "status" and "token". Autologin checks
                        // only "status" to decide whether a session exists.
                        loginstatus_editor.putString("status", token);
                        loginstatus_editor.putString("name", username);
                        loginstatus_editor.putString("user_mobile", usermobile);
                        loginstatus_editor.putString("user_email", useremail);
                        loginstatus_editor.putString("profile_pic", profile_pic);
                        loginstatus_editor.putString("organization_name", org_name);
                        loginstatus_editor.putString("website", web_site);
                        loginstatus_editor.putString("token", token);
                        loginstatus_editor.putString("android_id", android_id);
                        loginstatus_editor.putString("userid", userid);
                        loginstatus_editor.putString("con_campaigns", campaigns);
                        loginstatus_editor.putString("con_documents", document);
                        loginstatus_editor.putString("con_invoices", invoice);
                        loginstatus_editor.putString("con_leads", leads);
                        loginstatus_editor.putString("con_opportunities", opportunities);
                        loginstatus_editor.putString("con_orders", orders);
                        loginstatus_editor.putString("con_quotes", quotes);
                        loginstatus_editor.putString("con_service", service);
                        loginstatus_editor.putString("con_tickets", tickets);
                        loginstatus_editor.putString("user_designation", designation);
                        loginstatus_editor.putString("demo", demo);
                        loginstatus_editor.putString("demo", demo);
                        // "dashdialog" and the login object's dash flag follow the same rule: "0"
                        // for an empty mobile, "1" otherwise.
                        if (usermobile.isEmpty()) {
                            loginstatus_editor.putString("dashdialog", "0");
                        } else {
                            loginstatus_editor.putString("dashdialog", "1");
                        }
                        // commit writes synchronously, so the session is on disk before the
                        // dashboard starts, and a relaunch right after finds it.
                        loginstatus_editor.commit();

                        moduleobject.setModule_Campaigns(campaigns);
                        moduleobject.setModule_Document(document);
                        moduleobject.setModule_Invoice(invoice);
                        moduleobject.setModule_Leads(leads);
                        moduleobject.setModule_Opportunities(opportunities);
                        moduleobject.setModule_Orders(orders);
                        moduleobject.setModule_Quotes(quotes);
                        moduleobject.setModule_Service(service);
                        moduleobject.setModule_Tickets(tickets);
                        moduleobject.setDemo(demo);
                        moduleobject.setDesination(designation);

                        loginobject.setUsername(username);
                        loginobject.setUser_mobile(usermobile);
                        loginobject.setUser_email(useremail);
                        loginobject.setUser_organization_name(org_name);
                        loginobject.setUser_website(web_site);
                        loginobject.setUser_profile(profile_pic);
                        loginobject.setUser_androidid(android_id);
                        if (usermobile.isEmpty()) {
                            loginobject.setUser_dash("0");
                        } else {
                            loginobject.setUser_dash("1");
                        }
                        loginobject.setUser_id(userid);

                        // The objects reach Sessiondata before the dashboard intent is sent, so
                        // the dashboard can read them when it starts.
                        Sessiondata.getInstance().setLoginObject_session(loginobject);
                        Sessiondata.getInstance().setModuleObject_session(moduleobject);
                        SetAlarm(LoginActivity.this);


                        Intent intent = new Intent(LoginActivity.this, UpdataDashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_bottom_to_top_enter, R.anim.slide_bottom_to_top_leave);
                        Toast.makeText(LoginActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Sessiondata.getInstance().setUser_token("");
                        Toast.makeText(LoginActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                        Log.d("error", "" + statusMessage.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Uses the same request handling, parsing and session storage as Asynclogin, with its own
     * parameter set and endpoint. On success it also stores the entered email and password as
     * remembered credentials, so the next visit prefills them.
     */
    public class Asyncsignup extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(LoginActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // org_name and mobile are always sent empty, and crmApp is always "1". device_id holds
            // whatever displayFirebaseRegId last set.
            HashMap<String, String> map_param = new HashMap<String, String>();
            map_param.put("name", str_UserName);
            map_param.put("org_name", "");
            map_param.put("mobile", "");
            map_param.put("password", str_Password);
            map_param.put("email", str_email);
            map_param.put("android_id", device_id);
            map_param.put("crmApp", "1");

            try {
                URL url = new URL("https://app-backend.example/service/Rest/signup");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(map_param));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // As in Asynclogin, only HTTP 200 is read, and only the last line of the body is
                // kept.
                if (responseCode == HttpsURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));

                    String line;
                    responseServer_signup = "";
                    while ((line = in.readLine()) != null) {
                        responseServer_signup = line;
                    }
                } else {
                    responseServer_signup = "";
                }
            } catch (SocketTimeoutException e) {
                responseServer_signup = "";
            } catch (ConnectTimeoutException e) {
                responseServer_signup = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_signup = "";
            }
            return responseServer_signup;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ProgressBar.dismiss();
            // Every failure path in doInBackground yields "", which shows Sessiondata's generic
            // message.
            if (responseServer_signup.equalsIgnoreCase("")) {
                Toast.makeText(LoginActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("login", "" + responseServer_signup.toString());
                String data = responseServer_signup;
                String status;

                try {
                    JSONObject jsonObj = new JSONObject(data);
                    status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // saveLogin is set to true here whatever the remember switch shows. The
                        // email, not the name, becomes the stored username.
                        loginPrefsEditor.putBoolean("saveLogin", true);
                        loginPrefsEditor.putString("username", str_email);
                        loginPrefsEditor.putString("password", str_Password);
                        loginPrefsEditor.commit();
                        LoginObject loginobject = new LoginObject();
                        ModuleObject moduleobject = new ModuleObject();
                        // The token and user id go into Sessiondata as soon as they are read, so a
                        // later missing key still leaves them set.
                        String token = jsonObj.getString("tokenId");
                        Sessiondata.getInstance().setUser_token(token);
                        JSONObject jsonuserinfo = jsonObj.getJSONObject("userInfo");
                        String username = jsonuserinfo.getString("name");
                        String usermobile = jsonuserinfo.getString("user_mobile");
                        String userid = jsonuserinfo.getString("user_id");
                        Sessiondata.getInstance().setLogin_userid(userid);
                        String useremail = jsonuserinfo.getString("user_email");
                        String profile_pic = jsonuserinfo.getString("profile_pic");
                        JSONObject jsonorganizationinfo = jsonuserinfo.getJSONObject("organization");
                        String org_name = jsonorganizationinfo.getString("name");
                        String web_site = jsonorganizationinfo.getString("website");
                        String campaigns = jsonuserinfo.getString("con_campaigns");
                        String document = jsonuserinfo.getString("con_documents");
                        String invoice = jsonuserinfo.getString("con_invoices");
                        String leads = jsonuserinfo.getString("con_leads");
                        String opportunities = jsonuserinfo.getString("con_opportunities");
                        String orders = jsonuserinfo.getString("con_orders");
                        String quotes = jsonuserinfo.getString("con_quotes");
                        String service = jsonuserinfo.getString("con_service");
                        String tickets = jsonuserinfo.getString("con_tickets");
                        String android_id = jsonuserinfo.getString("android_id");
                        String designation = jsonuserinfo.getString("user_designation");
                        String demo = jsonuserinfo.getString("demo_data");

                        loginstatus_editor.putString("status", token);
                        loginstatus_editor.putString("name", username);
                        loginstatus_editor.putString("user_mobile", usermobile);
                        loginstatus_editor.putString("user_email", useremail);
                        loginstatus_editor.putString("profile_pic", profile_pic);
                        loginstatus_editor.putString("organization_name", org_name);
                        loginstatus_editor.putString("website", web_site);
                        loginstatus_editor.putString("token", token);
                        loginstatus_editor.putString("android_id", android_id);
                        loginstatus_editor.putString("userid", userid);
                        loginstatus_editor.putString("con_campaigns", campaigns);
                        loginstatus_editor.putString("con_documents", document);
                        loginstatus_editor.putString("con_invoices", invoice);
                        loginstatus_editor.putString("con_leads", leads);
                        loginstatus_editor.putString("con_opportunities", opportunities);
                        loginstatus_editor.putString("con_orders", orders);
                        loginstatus_editor.putString("con_quotes", quotes);
                        loginstatus_editor.putString("con_service", service);
                        loginstatus_editor.putString("con_tickets", tickets);
                        loginstatus_editor.putString("user_designation", designation);
                        loginstatus_editor.putString("demo", demo);
                        if (usermobile.isEmpty()) {
                            loginstatus_editor.putString("dashdialog", "0");
                        } else {
                            loginstatus_editor.putString("dashdialog", "1");
                        }
                        loginstatus_editor.commit();


                        moduleobject.setModule_Campaigns(campaigns);
                        moduleobject.setModule_Document(document);
                        moduleobject.setModule_Invoice(invoice);
                        moduleobject.setModule_Leads(leads);
                        moduleobject.setModule_Opportunities(opportunities);
                        moduleobject.setModule_Orders(orders);
                        moduleobject.setModule_Quotes(quotes);
                        moduleobject.setModule_Service(service);
                        moduleobject.setModule_Tickets(tickets);
                        moduleobject.setDemo(demo);
                        moduleobject.setDesination(designation);

                        loginobject.setUsername(username);
                        loginobject.setUser_mobile(usermobile);
                        loginobject.setUser_email(useremail);
                        loginobject.setUser_organization_name(org_name);
                        loginobject.setUser_website(web_site);
                        loginobject.setUser_profile(profile_pic);
                        loginobject.setUser_androidid(android_id);
                        if (usermobile.isEmpty()) {
                            loginobject.setUser_dash("0");
                        } else {
                            loginobject.setUser_dash("1");
                        }
                        loginobject.setUser_id(userid);


                        Sessiondata.getInstance().setLoginObject_session(loginobject);
                        Sessiondata.getInstance().setModuleObject_session(moduleobject);
                        SetAlarm(LoginActivity.this);


                        Intent intent = new Intent(LoginActivity.this, UpdataDashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_bottom_to_top_enter, R.anim.slide_bottom_to_top_leave);
                        Toast.makeText(LoginActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Sessiondata.getInstance().setUser_token("");
                        Toast.makeText(LoginActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                        Log.d("error", "" + statusMessage.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Fetches the accounts the current token can switch to, then opens UpdataDashboard whether or
     * not any were found. The one exception is a reply that is not valid JSON, which leaves the
     * screen as it is. The token comes from Sessiondata, so a login or Autologin must have set it
     * first.
     */
    public class Asyncseithaccounts extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(LoginActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> map_param = new HashMap<String, String>();
            // The stored token must be non-null at this point, because toString is called on it
            // directly.
            map_param.put("tokenId", Sessiondata.getInstance().getUser_token().toString());

            try {
                URL url = new URL("https://app-backend.example/service/Rest/switchAccounts");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(map_param));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // A 200 reply is read the same way as in the other tasks, keeping only the last
                // line.
                if (responseCode == HttpsURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));

                    String line;
                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ProgressBar.dismiss();
            // An empty reply, from any failure or a non-200 code, still opens the dashboard, only
            // without refreshing the account list.
            if (responseServer.equalsIgnoreCase("")) {
                Intent intent = new Intent(LoginActivity.this, UpdataDashboard.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_bottom_to_top_enter, R.anim.slide_bottom_to_top_leave);
            } else {
                Log.d("login", "" + responseServer.toString());
                String data = responseServer;
                String status;
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // A missing "switchAccounts" array, or a missing field in any entry,
                        // raises JSONException. In that case the list is not stored and the
                        // dashboard is not opened.
                        JSONArray account_array = jsonObj.getJSONArray("switchAccounts");
                        ArrayList<SwitchAccounts> Accounts_objects = new ArrayList<>();
                        // Entries are copied in array order. An empty array stores an empty list.
                        for (int i = 0; i < account_array.length(); i++) {
                            SwitchAccounts switchAccounts = new SwitchAccounts();
                            JSONObject jsonObject = account_array.getJSONObject(i);
                            switchAccounts.setSwit_account_id(jsonObject.getString("account_id"));
                            switchAccounts.setSwit_org_name(jsonObject.getString("org_name"));
                            switchAccounts.setSwit_orgId(jsonObject.getString("orgId"));
                            switchAccounts.setSwit_user_email(jsonObject.getString("user_email"));
                            switchAccounts.setSwit_user_name(jsonObject.getString("user_name"));
                            switchAccounts.setSwit_userId(jsonObject.getString("userId"));
                            switchAccounts.setSwit_logo(jsonObject.getString("logo"));
                            Accounts_objects.add(switchAccounts);
                        }
                        // The list is stored before the dashboard starts, so the dashboard can
                        // read it.
                        Sessiondata.getInstance().setSwitchAccounts_session(Accounts_objects);
                        Intent intent = new Intent(LoginActivity.this, UpdataDashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_bottom_to_top_enter, R.anim.slide_bottom_to_top_leave);
                    } else {
                        Intent intent = new Intent(LoginActivity.this, UpdataDashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_bottom_to_top_enter, R.anim.slide_bottom_to_top_leave);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Standalone helper that turns a stream into one string, with a main that runs it on an
     * in-memory sample.
     */
    public static class InputStreamToStringExample {

        public static void main(String[] args) throws IOException {

            InputStream is =
                    new ByteArrayInputStream("file content..blah blah".getBytes());

            String result = getStringFromInputStream(is);

            System.out.println(result);
            System.out.println("Done");

        }

        /**
         * Reads the stream line by line and appends each line with no separator, so "a\nb" becomes
         * "ab". An IOException is printed and the text read so far is returned. The reader, and
         * with it the stream, is closed in finally.
         */
        public static String getStringFromInputStream(InputStream is) {

            BufferedReader br = null;
            StringBuilder sb = new StringBuilder();

            String line;
            try {

                // With no charset given, InputStreamReader decodes using the platform default.
                br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return sb.toString();

        }

    }

    /**
     * Copies the stored push registration id into device_id. If none is stored yet, it clears
     * device_id and replaces mRegistrationBroadcastReceiver with a fresh receiver registered for
     * both actions. A later "registrationComplete" broadcast then calls this method again and
     * picks up the id.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        String regId = pref.getString("regId", "");
        if (!TextUtils.isEmpty(regId)) {
            device_id = regId;
        } else {
            device_id = "";
            // The current instance is unregistered before the field is reassigned, so it does not
            // stay registered beside the new one. onPause will then unregister the new instance.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("registrationComplete")) {
                        // subscribe to the `global` topic to receive app wide notifications
                        FirebaseMessaging.getInstance().subscribeToTopic("global");

                        // Calling back into this method from the receiver re-reads "regId". If it
                        // is still empty, the receiver is replaced once more.
                        displayFirebaseRegId();

                    } else if (intent.getAction().equals("pushNotification")) {
                        intent.getStringExtra("message");
                    }
                }
            };
            // Both actions are registered on the new instance, matching what onResume does for the
            // original one.
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("pushNotification"));
        }
    }
}
