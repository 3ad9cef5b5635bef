/*
 * Shows a CRM support screen: a navigation drawer, a header with the signed-in user and an account
 * switcher, and support contact details fetched from a REST endpoint, with an Intercom chat
 * launcher over it. onCreate first rebuilds the Sessiondata singleton from the "loginPrefs_status"
 * preferences, then starts background tasks that post the session token as a URL-encoded form and
 * parse a JSON reply in which a "status_code" of "200" marks success. The contact task fills the
 * email, phone, schedule and link values that the click handlers read later, and the account-list
 * task fills the adapter whose rows set SwitchAcc_ID and run the switch-login task. A successful
 * switch or demo-data clear writes the new state to the preferences and restarts this activity so
 * onCreate rebuilds from it, while logout clears the preferences and opens the login screen. Each
 * task's onPostExecute reads its shared response field (responseServer, responseServer_logout or
 * response_load) rather than its result argument.
 */
package com.alsanor.crm.application.initial;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.alsanor.crm.application.Dialogbox.PromptFeedback;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountMainpageActivity;
import com.alsanor.crm.application.contact.ContactMainActivity;
import com.alsanor.crm.application.dashboard.UpdateProfilePage;
import com.alsanor.crm.application.home.UpdataDashboard;
import com.alsanor.crm.application.lead.LeadActivity;
import com.alsanor.crm.application.map.MapActivity;
import com.alsanor.crm.application.object.LoginObject;
import com.alsanor.crm.application.object.ModuleObject;
import com.alsanor.crm.application.object.SwitchAccounts;
import com.alsanor.crm.application.opportunities.OpportunitiesMainActivity;
import com.alsanor.crm.application.others.RoundedImageView;
import com.alsanor.crm.application.quotes.QuoteMainActivity;
import com.alsanor.crm.application.task.TaskMainPage;
import com.alsanor.crm.application.task.TaskMailActivity;
import com.alsanor.crm.application.tickets.TicketMainActivity;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields here are shared between onCreate, the click listeners and the inner AsyncTask
 * classes; each task's onPostExecute runs on the main thread and writes these views and fields
 * directly.
 */
public class SupportActivity extends AppCompatActivity {
    private static final String USER_ID = "";
    private static final String YOUR_HMAC = "";
    public static final String IMAGE_DIRECTORY_NAME = "RabbitCRM/Camera";
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int LIBRARY_IMAGE_REQUEST_CODE = 101;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private static final int FILECHOOSER_RESULTCODE = 2888;
    private static final int PICK_FROM_FILE = 2;
    DrawerLayout dashboard_layout;
    LinearLayout layout_home,layout_myprofile,layout_leads,layout_contact,layout_opportunities,layout_tasks;
    LinearLayout layout_accounts,layout_tickets,layout_location,layout_logout;
    LinearLayout layout_list,layout_profiles,layout_demodata,layout_quotes;
    TextView profile_name,profile_email,textView7,edt_email,edt_textphone,edt_textphone1,edt_textwebsite,edt_shedule;
    /**
     * title becomes the toolbar title; str_in, str_fb, str_web_link, str_phone1, str_twitter and
     * str_fbid stay null until a successful support reply assigns them, which is why the link
     * handlers check for null first.
     */
    String title = "Support",str_in,str_fb,str_web_link,str_phone1,str_twitter,str_fbid;
    /**
     * statusmsgs holds the last support reply's message; responseServer_logout is the raw reply
     * body written by both the logout task and the demo-clear task.
     */
    String statusmsgs,responseServer_logout;
    public double latitude,longitude;
    RoundedImageView img_profile;
    ImageView img_down,img_camera,img_in,img_fb,img_twitter,imageview7;
    ProgressBar mprogressBar;
    /**
     * Raw body of the support request, read by Asynccontactus.onPostExecute; an empty value means
     * the request failed.
     */
    String response_load;
    String user_name,user_email,user_profile,user_website,user_phno,user_organization;
    /**
     * str_sch holds the subscription text shown in the schedule view; Email_ID is the address
     * registered with Intercom in onCreate.
     */
    String str_sch = "",Email_ID = "";
    private Uri fileUri;
    Dialog Dialog = null;
    /**
     * One preferences file and one editor serve every read and write here: Autologin and
     * Modulepage read it, the switch-login and demo-clear tasks write it, and logout clears it.
     */
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    ListView switch_list;
    /**
     * Backing list for the switch-account adapter; the accounts reply replaces it with a new list
     * and a new adapter rather than filling this one.
     */
    ArrayList<SwitchAccounts> switchAccounts_array = new ArrayList<SwitchAccounts>();
    SwithAccounts_Adapter swithAccounts_adapter;
    /**
     * Set by a tapped switcher row just before Asynclogin starts; doInBackground reads it as the
     * "userId" form value, so it must be assigned before execute.
     */
    String SwitchAcc_ID = "";
    /**
     * Shared by Asynclogin and Asyncseithaccounts: each writes the reply body here and each
     * onPostExecute reads it, so the empty string means "no usable reply".
     */
    String responseServer = "";
    ExifInterface exif;
    File mediaFile;
    String base64;
    ArrayList<byte[]> attachedFilesData;
    /**
     * Read from the preferences in onCreate and sent as "android_id" with the switch-login
     * request.
     */
    String android_id = "";
    ViewPager viewpager;
    /**
     * Builds the whole screen in one pass: finds views, restores the session from preferences,
     * wires drawer and link listeners, starts the support and account-list requests, registers
     * with Intercom and finally applies the module flags. Later steps read session values that
     * Autologin refreshes, so the call order matters.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_content);
        Toolbar toolbar   = (Toolbar)findViewById(R.id.toolbar);
        // The toolbar color comes from the session as text and is parsed with Color.parseColor,
        // which expects a form such as "#RRGGBB" and throws IllegalArgumentException on anything
        // it cannot parse.
        toolbar.setBackgroundColor(Color.parseColor(Sessiondata.getInstance().getColor().toString()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.dark_dark));
        // The toggle links the toolbar's navigation button to the drawer; syncState draws the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, dashboard_layout,toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(toggle);
        toggle.syncState();
        layout_home = (LinearLayout)findViewById(R.id.layout_home);
        layout_myprofile= (LinearLayout)findViewById(R.id.layout_myprofile);
        layout_leads= (LinearLayout)findViewById(R.id.layout_leads);
        layout_opportunities= (LinearLayout)findViewById(R.id.layout_opportunities);
        layout_accounts= (LinearLayout)findViewById(R.id.layout_accounts);
        layout_contact= (LinearLayout)findViewById(R.id.layout_contact);
        layout_tasks= (LinearLayout)findViewById(R.id.layout_tasks);
        layout_tickets= (LinearLayout)findViewById(R.id.layout_tickets);
        mprogressBar = (ProgressBar)findViewById(R.id.progress_bar_id);
        profile_name = (TextView)findViewById(R.id.profile_name);
        edt_shedule = (TextView)findViewById(R.id.edt_shedule);
        profile_email = (TextView)findViewById(R.id.profile_email);
        img_profile = (RoundedImageView)findViewById(R.id.img_profile);
        img_camera = (ImageView)findViewById(R.id.img_camera);
        img_fb = (ImageView)findViewById(R.id.img_fb);
        img_in = (ImageView)findViewById(R.id.img_in);
        img_twitter = (ImageView)findViewById(R.id.img_twitter);
        // Name and email are taken from the session as it stands on entry, before Autologin
        // refreshes it from the preferences further down.
        profile_name.setText(Sessiondata.getInstance().getLoginObject_session().getUsername().toString());
        profile_email.setText(Sessiondata.getInstance().getLoginObject_session().getUser_email().toString());
        attachedFilesData = new ArrayList<byte[]>();
        // The list created on the line above is replaced here by the session's own list, so the
        // field refers to whatever the singleton holds.
        attachedFilesData = Sessiondata.getInstance().getWalkaroundgeneralimages();
        edt_email = (TextView)findViewById(R.id.edt_email);
        edt_textphone = (TextView)findViewById(R.id.edt_textphone);
        edt_textphone1 = (TextView)findViewById(R.id.edt_textphone1);
        edt_textwebsite = (TextView)findViewById(R.id.edt_textwebsite);
        layout_quotes = (LinearLayout)findViewById(R.id.layout_quotes);
        loginstatus = getSharedPreferences("loginPrefs_status",MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        imageview7 = (ImageView)findViewById(R.id.imageview7);
        textView7 = (TextView)findViewById(R.id.textView7);
        layout_demodata = (LinearLayout)findViewById(R.id.layout_demodata);
        layout_demodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromptDlg_demo();
            }
        });
        // Rebuilds the session objects and token from the preferences when a token is stored; the
        // profile picture, designation and module-flag reads below see these refreshed values.
        Autologin();
        // Marks the "my profile" drawer row as the current entry by tinting it gray.
        layout_myprofile.setBackgroundColor(getResources().getColor(R.color.gray));
        // The picture loads only when the URL is neither empty nor the literal text "null", which
        // is what org.json's getString returns for a JSON null stored by the login reply.
        if (!Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("") && !Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("null")) {
            Picasso.with(this).load(Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString()).into(img_profile);
        }
        // The support details are fetched only with an active connection; otherwise a toast
        // appears, the contact views keep their layout text and the link fields stay null.
        if (checkInternetConenction()) {
            new Asynccontactus().execute();
        } else {
            Toast.makeText(SupportActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        layout_location = (LinearLayout)findViewById(R.id.layout_location);
        layout_logout =(LinearLayout)findViewById(R.id.layout_logout);
        // A designation of "Executive" (any letter case) hides the map entry; every other
        // designation shows it.
        if(Sessiondata.getInstance().getModuleObject_session().getDesination().toString().equalsIgnoreCase("Executive")){
            layout_location.setVisibility(View.GONE);
        }else {
            layout_location.setVisibility(View.VISIBLE);
        }
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromptDlg_new();
            }
        });
        layout_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupportActivity.this,MapActivity.class);
                startActivity(intent);
            }
        });
        android_id = loginstatus.getString("android_id", "");
        switch_list = (ListView)findViewById(R.id.switch_list);
        img_down  = (ImageView)findViewById(R.id.img_down);
        layout_list = (LinearLayout)findViewById(R.id.layout_list);
        layout_profiles = (LinearLayout)findViewById(R.id.layout_profiles);
        // The arrow's tag holds the toggle state: "down" means the profile header is shown and the
        // account list hidden, and each tap swaps both the views and the tag. The tag must be set
        // in the layout, since getTag().toString() is called on it.
        img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_down.getTag().toString().equalsIgnoreCase("down")){
                    img_down.setTag("up");
                    img_down.setImageResource(R.mipmap.up_ic_white);
                    layout_profiles.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                }else {
                    img_down.setTag("down");
                    img_down.setImageResource(R.mipmap.down_ar_white);
                    layout_profiles.setVisibility(View.VISIBLE);
                    layout_list.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the email runs the same toggle as the arrow, so the whole header opens and
        // closes the account list.
        profile_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_down.getTag().toString().equalsIgnoreCase("down")){
                    img_down.setTag("up");
                    img_down.setImageResource(R.mipmap.up_ic_white);
                    layout_profiles.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                }else {
                    img_down.setTag("down");
                    img_down.setImageResource(R.mipmap.down_ar_white);
                    layout_profiles.setVisibility(View.VISIBLE);
                    layout_list.setVisibility(View.GONE);
                }
            }
        });
        // Same toggle again for the name text, keeping all three header views in step through the
        // shared arrow tag.
        profile_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_down.getTag().toString().equalsIgnoreCase("down")){
                    img_down.setTag("up");
                    img_down.setImageResource(R.mipmap.up_ic_white);
                    layout_profiles.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                }else {
                    img_down.setTag("down");
                    img_down.setImageResource(R.mipmap.down_ar_white);
                    layout_profiles.setVisibility(View.VISIBLE);
                    layout_list.setVisibility(View.GONE);
                }
            }
        });
        // An empty adapter is bound first so the list exists with zero height before the accounts
        // reply arrives; Asyncseithaccounts later swaps in a filled adapter and remeasures.
        switchAccounts_array = new ArrayList<SwitchAccounts>();
        swithAccounts_adapter = new SwithAccounts_Adapter(SupportActivity.this,switchAccounts_array);
        switch_list.setAdapter(swithAccounts_adapter);
        justifyListViewHeightBasedOnChildren(switch_list);
        // Unlike the support request, this one starts without a connectivity check; a failed
        // request leaves the list empty because its onPostExecute ignores an empty reply.
        new Asyncseithaccounts().execute();
        // identify user to intercom when authenticate
        if (!TextUtils.isEmpty(USER_ID))
            Intercom.client().setUserHash(YOUR_HMAC);
        // When the session email is empty, a fixed literal is registered instead, so
        // registerIdentifiedUser never receives an empty email.
        if (Sessiondata.getInstance().getLoginObject_session().getUser_email().equalsIgnoreCase("")){
            Email_ID = "123456";
        }else {
            Email_ID = Sessiondata.getInstance().getLoginObject_session().getUser_email();
        }
        // The chat launcher is shown on this screen; each navigation handler below hides it before
        // leaving, and onResume shows it again on return.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE);
        Intercom.client().registerIdentifiedUser(Registration.create().withEmail(Email_ID));
        Intercom.client().getUnreadConversationCount();
        // Opens the in-app mail screen addressed to the shown support email, tagged with module
        // "support" and an empty id, with the user's own email as sender; nothing happens while
        // the email text is empty.
        edt_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                if(!edt_email.getText().toString().equalsIgnoreCase("")) {
                    Intent emailIntent = new Intent(SupportActivity.this, TaskMailActivity.class);
                    emailIntent.putExtra("id","");
                    emailIntent.putExtra("module","support");
                    emailIntent.putExtra("to",edt_email.getText().toString());
                    emailIntent.putExtra("from",Sessiondata.getInstance().getLoginObject_session().getUser_email().toString());
                    startActivity(emailIntent);
                }
            }
        });
        // ACTION_DIAL only opens the dialer with the number filled in, without placing the call;
        // before the support reply the text gives a bare "tel:" URI.
        edt_textphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+edt_textphone.getText().toString()));
                startActivity(intent);
            }
        });
        // Same dial behaviour for the second phone view, using whatever text the support reply put
        // there.
        edt_textphone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+edt_textphone1.getText().toString()));
                startActivity(intent);
            }
        });
        edt_textwebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // str_web_link is set only by a successful support reply; until then a tap does
                // nothing. The social links below are set by the same reply.
                if (str_web_link == null) return;
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(str_web_link));
                startActivity(browse);
            }
        });
        // Tries the Facebook app's page URI with the numeric page id first; when no app handles
        // it, startActivity throws ActivityNotFoundException, which the catch turns into opening
        // the web page URL instead.
        img_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (str_fb == null) return;
                try
                {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("fb://page/"+str_fbid));
                    startActivity(intent);
                }
                catch(Exception e)
                {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(str_fb));
                    startActivity(browse);
                }
            }
        });
        // Opens the LinkedIn URL from the support reply in whatever app handles ACTION_VIEW for
        // it.
        img_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (str_in == null) return;
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(str_in));
                startActivity(browse);
            }
        });
        // Opens the Twitter URL from the support reply the same way.
        img_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (str_twitter == null) return;
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(str_twitter));
                startActivity(browse);
            }
        });
        // Each drawer entry below follows one pattern: hide the chat launcher, then start the
        // target screen on top of this one without finishing it.
        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                Intent intent = new Intent(SupportActivity.this,UpdataDashboard.class);
                startActivity(intent);
            }
        });

        // "My profile" starts a fresh instance of this same screen on top of the current one.
        layout_myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                Intent intent = new Intent(SupportActivity.this,SupportActivity.class);
                startActivity(intent);
            }
        });
        layout_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                Intent intent = new Intent(SupportActivity.this,QuoteMainActivity.class);
                startActivity(intent);
            }
        });
        layout_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                Intent intent = new Intent(SupportActivity.this,TicketMainActivity.class);
                startActivity(intent);
            }
        });
        layout_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                Intent intent = new Intent(SupportActivity.this,TaskMainPage.class);
                startActivity(intent);
            }
        });
        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                Intent intent = new Intent(SupportActivity.this,ContactMainActivity.class);
                startActivity(intent);
            }
        });
        layout_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                Intent intent = new Intent(SupportActivity.this,AccountMainpageActivity.class);
                startActivity(intent);
            }
        });
        layout_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                Intent intent = new Intent(SupportActivity.this,LeadActivity.class);
                startActivity(intent);
            }
        });
        layout_opportunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                Intent intent = new Intent(SupportActivity.this,OpportunitiesMainActivity.class);
                startActivity(intent);
            }
        });
        // setOnClickListener keeps only the latest listener, so this registration is the one in
        // effect for the "my profile" row; it behaves the same as the one above.
        layout_myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                Intent intent = new Intent(SupportActivity.this,SupportActivity.class);
                startActivity(intent);
            }
        });
        // Tapping the round profile picture opens the profile editing screen.
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                Intent intent = new Intent(SupportActivity.this,UpdateProfilePage.class);
                startActivity(intent);
            }
        });
        // Applied last, after Autologin has refreshed the session module object that it reads.
        Modulepage();
    }

    /**
     * super.onBackPressed finishes this activity by default; the dashboard is then started with a
     * left-to-right slide, so Back always lands on the dashboard rather than on the previous
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(SupportActivity.this,UpdataDashboard.class);
        startActivity(intent);overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the launcher again whenever this screen returns to the front, undoing the hide
        // done by the navigation handlers, and lets Intercom handle any pending push message.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE);
        Intercom.client().handlePushMessage();}

    //Check the Internet Connection
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come first; a network that exists but is not connected also yields false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Check for network connections
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    //Prompt Dialog for Logout
    private void showPromptDlg_new() {
        // Logout confirmation: OK checks connectivity and starts Asynclogout, or shows a toast
        // when offline, and dismisses the dialog in both cases; Cancel only dismisses.
        new PromptFeedback(SupportActivity.this)
                .setDialogType(1)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.logout))
                .setContentText(getString(R.string.logout_msg))
                .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        if (checkInternetConenction()) {
                            new Asynclogout().execute();
                        } else {
                            Toast.makeText(SupportActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
            @Override
            public void onClick(PromptFeedback dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Builds an application/x-www-form-urlencoded body from the map, joining pairs with "&".
     * Example: {"tokenId" -> "a b&c"} gives "tokenId=a+b%26c". An empty map gives the empty
     * string.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // Pairs come out in HashMap iteration order, which is not defined, so their order in the
        // body can vary.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            // Both key and value are URL-encoded as UTF-8, so spaces become "+" and reserved
            // characters such as "&" and "=" become percent escapes and cannot split a pair.
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
    //Prompt Dialog for clearing demo data
    private void showPromptDlg_demo() {
        // Demo-data confirmation with the same shape as the logout prompt: OK starts
        // Asynclear_demo when online, otherwise toasts, and the dialog is dismissed either way.
        new PromptFeedback(SupportActivity.this)
                .setDialogType(5)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.delete))
                .setContentText(getString(R.string.delete_demo))
                .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        if (checkInternetConenction()) {
                            new Asynclear_demo().execute();
                        } else {
                            Toast.makeText(SupportActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
            @Override
            public void onClick(PromptFeedback dialog) {
                dialog.dismiss();
            }
        }).show();
    }
    //Modulepage
    private void Modulepage() {
        // Shows or hides drawer rows from flags: the leads, opportunities, quotes and tickets rows
        // each show only when their session flag equals "1" ignoring case, and any other value,
        // including empty, hides the row.
        String MOdule_Campaigns,MOdule_Document,MOdule_Invoice,MOdule_Leads,MOdule_Opportunities;
        String MOdule_Orders,MOdule_Quotes,MOdule_Service,MOdule_Tickets,DESignation,DEmo;
        MOdule_Campaigns = Sessiondata.getInstance().getModuleObject_session().getModule_Campaigns();
        MOdule_Document = Sessiondata.getInstance().getModuleObject_session().getModule_Document();
        MOdule_Invoice = Sessiondata.getInstance().getModuleObject_session().getModule_Invoice();
        MOdule_Leads = Sessiondata.getInstance().getModuleObject_session().getModule_Leads();
        MOdule_Opportunities = Sessiondata.getInstance().getModuleObject_session().getModule_Opportunities();
        MOdule_Orders = Sessiondata.getInstance().getModuleObject_session().getModule_Orders();
        MOdule_Quotes = Sessiondata.getInstance().getModuleObject_session().getModule_Quotes();
        MOdule_Service = Sessiondata.getInstance().getModuleObject_session().getModule_Service();
        MOdule_Tickets = Sessiondata.getInstance().getModuleObject_session().getModule_Tickets();
        DESignation = Sessiondata.getInstance().getModuleObject_session().getDesination();
        DEmo = Sessiondata.getInstance().getModuleObject_session().getDemo();
        // The demo row follows the "demo" preference rather than the session object, so the "0"
        // written by Asynclear_demo hides it once the screen restarts.
        String demo_data = loginstatus.getString("demo","");
        if (demo_data.equalsIgnoreCase("1")){
            layout_demodata.setVisibility(View.VISIBLE);
        }else {
            layout_demodata.setVisibility(View.GONE);
        }
        if (MOdule_Leads.equalsIgnoreCase("1")){
            layout_leads.setVisibility(View.VISIBLE);
        }else {
            layout_leads.setVisibility(View.GONE);
        }
        if (MOdule_Opportunities.equalsIgnoreCase("1")){
            layout_opportunities.setVisibility(View.VISIBLE);
        }else {
            layout_opportunities.setVisibility(View.GONE);
        }
        if (MOdule_Quotes.equalsIgnoreCase("1")){
            layout_quotes.setVisibility(View.VISIBLE);
        }else {
            layout_quotes.setVisibility(View.GONE);
        }
        if (MOdule_Tickets.equalsIgnoreCase("1")){
            layout_tickets.setVisibility(View.VISIBLE);
        }else {
            layout_tickets.setVisibility(View.GONE);
        }
    }
    //autologin
    private void Autologin() {
        // Restores the session from the preferences written by a switch login: user fields into a
        // LoginObject, module flags, demo and designation into a ModuleObject, then both plus
        // token and user id into Sessiondata.
        String name,email,mobile,profile,organization_name,organization_website;
        String user_id,status="";
        String con_campaigns,con_documents,con_invoices,con_leads,con_opportunities,con_orders;
        String con_quotes,con_service,con_tickets,demo,designation,dash;
        // The "status" key holds the token that Asynclogin stores; when it is empty or missing,
        // the whole restore is skipped and the session keeps its current contents.
        status = loginstatus.getString("status","");
        if (!status.equalsIgnoreCase("")){
            LoginObject loginObject = new LoginObject();
            ModuleObject moduleObject = new ModuleObject();
            name = loginstatus.getString("name","");
            mobile = loginstatus.getString("user_mobile","");
            // The default only matters when "dashdialog" is missing: an empty mobile then yields
            // "0", a non-empty mobile yields an empty string; a stored value always wins.
            if (mobile.isEmpty()){
                dash = loginstatus.getString("dashdialog","0");
            }else {
                dash = loginstatus.getString("dashdialog","");
            }
            email = loginstatus.getString("user_email","");
            profile = loginstatus.getString("profile_pic","");
            organization_name = loginstatus.getString("organization_name","");
            organization_website = loginstatus.getString("website","");
            user_id = loginstatus.getString("userid","");
            con_campaigns = loginstatus.getString("con_campaigns","");
            con_documents = loginstatus.getString("con_documents","");
            con_invoices = loginstatus.getString("con_invoices","");
            con_leads = loginstatus.getString("con_leads","");
            con_opportunities = loginstatus.getString("con_opportunities","");
            con_orders = loginstatus.getString("con_orders","");
            con_quotes = loginstatus.getString("con_quotes","");
            con_service = loginstatus.getString("con_service","");
            con_tickets = loginstatus.getString("con_tickets","");
            demo = loginstatus.getString("demo","");
            designation = loginstatus.getString("user_designation","");
            loginObject.setUsername(name);
            loginObject.setUser_mobile(mobile);
            loginObject.setUser_email(email);
            loginObject.setUser_organization_name(organization_name);
            loginObject.setUser_website(organization_website);
            loginObject.setUser_profile(profile);
            loginObject.setUser_id(user_id);
            loginObject.setUser_dash(dash);
            moduleObject.setModule_Campaigns(con_campaigns);
            moduleObject.setModule_Document(con_documents);
            moduleObject.setModule_Invoice(con_invoices);
            moduleObject.setModule_Leads(con_leads);
            moduleObject.setModule_Opportunities(con_opportunities);
            moduleObject.setModule_Orders(con_orders);
            moduleObject.setModule_Quotes(con_quotes);
            moduleObject.setModule_Service(con_service);
            moduleObject.setModule_Tickets(con_tickets);
            moduleObject.setDemo(demo);
            moduleObject.setDesination(designation);
            // The rebuilt objects replace the singleton's, and the stored token becomes the
            // session token that every request on this screen posts as "tokenId".
            Sessiondata.getInstance().setLoginObject_session(loginObject);
            Sessiondata.getInstance().setModuleObject_session(moduleObject);
            Sessiondata.getInstance().setUser_token(status);
            Sessiondata.getInstance().setLogin_userid(user_id);
        }
    }
    //Lisview listheight
    public void justifyListViewHeightBasedOnChildren (ListView listView) {
        // Sizes the list to its full content height by measuring every row, for a list whose own
        // scrolling is not used. Example: 3 rows measuring 48 px each with a 1 px divider give 144
        // + 1 × 2 = 146 px.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // Measuring with 0 for both specs means UNSPECIFIED in each direction, so each row
            // reports its natural height; a fresh view is built for every row instead of a
            // recycled one.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers sit only between rows, hence count − 1; Math.max keeps an empty adapter at 0,
        // so zero rows give height 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Standalone helper with its own main: it wraps a fixed string in a stream and prints the text
     * read back from it, followed by "Done".
     */
    public static class InputStreamToStringExample {
        public static void main(String[] args) throws IOException {
            // intilize an InputStream
            InputStream is =
                    new ByteArrayInputStream("file content..blah blah".getBytes());
            String result = getStringFromInputStream(is);
            System.out.println(result);
            System.out.println("Done");
        }
        // convert InputStream to String
        private static String getStringFromInputStream(InputStream is) {

            // Reads the stream line by line and concatenates the lines with no separator. Example:
            // "a\nb\n" becomes "ab". A read error is printed and whatever was read before it is
            // returned.
            BufferedReader br = null;
            StringBuilder sb = new StringBuilder();

            String line;
            try {

                br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the reader on both the normal and the error path; a
                // failure while closing is only printed.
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
     * List adapter over the switchable accounts; it keeps the list reference it is given, so the
     * list passed in at construction is the one getCount and getView read.
     */
    public class SwithAccounts_Adapter extends BaseAdapter {

        private LayoutInflater inflater=null;
        Context context;
        ArrayList<SwitchAccounts> result;
        int[] imageId;
        public SwithAccounts_Adapter(Context context,ArrayList<SwitchAccounts> result) {
            this.context = context;
            this.result = result;
            inflater = ( LayoutInflater )context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return result.size();
        }

        /**
         * Returns the position index, not the SwitchAccounts object, so callers of getItem get an
         * Integer.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }


        /**
         * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
         * lookups.
         */
        private class ViewHolders {
            RoundedImageView img_profile;
            TextView txt_compoanyname,round_text;
            LinearLayout layout_tab,back_ground_layout;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView;
            final ViewHolders holder;
            // The inflater is fetched from the activity on every call, independent of the
            // adapter's own inflater field.
            final LayoutInflater inflater = (LayoutInflater) SupportActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null convertView means a new row must be inflated and its holder created;
            // otherwise the recycled row and the holder stored in its tag are reused.
            if (convertView == null) {
                rowView =  inflater.inflate(R.layout.switch_child_row, parent, false);
                holder = new ViewHolders();
                holder.txt_compoanyname = (TextView)rowView.findViewById(R.id.txt_compoanyname);
                holder.round_text = (TextView)rowView.findViewById(R.id.round_text);
                holder.layout_tab = (LinearLayout) rowView.findViewById(R.id.layout_tab);
                holder.back_ground_layout = (LinearLayout)rowView.findViewById(R.id.back_ground_layout);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolders) rowView.getTag();
            }
            holder.txt_compoanyname.setText(result.get(position).getSwit_org_name());
            // The round badge shows the first character of the trimmed organization name, for
            // example "  Acme Ltd" → "A"; substring(0, 1) needs a non-empty name and throws
            // StringIndexOutOfBoundsException on one that is empty after trimming.
            holder.round_text.setText(result.get(position).getSwit_org_name().toString().trim().substring(0, 1));
            // Badge colors are chosen by position: rows 0 to 4 each get their own drawable, and
            // every row from 5 up reuses the row-0 drawable, so position 7 gets
            // lead_details_round.
            if (position == 0){
                holder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            }else if (position == 1){
                holder.back_ground_layout.setBackgroundResource(R.drawable.green_details_round);
            }else if (position == 2){
                holder.back_ground_layout.setBackgroundResource(R.drawable.account_detaile_round);
            }else if (position == 3){
                holder.back_ground_layout.setBackgroundResource(R.drawable.contact_details_round);
            }else if (position == 4){
                holder.back_ground_layout.setBackgroundResource(R.drawable.orange_details_round);
            }else {
                holder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            }
            // The listener is set again on every getView so that a recycled row acts for its new
            // position, captured through the final parameter.
            holder.layout_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped account's user id in the activity field that Asynclogin
                    // posts, then starts the switch only when a connection is present.
                    SwitchAcc_ID = result.get(position).getSwit_userId();
                    if (checkInternetConenction()) {
                        new Asynclogin().execute();
                    } else {
                        Toast.makeText(SupportActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });
            return rowView;
        }

    }
    //Asynctask for login
    public class Asynclogin extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Shows the shared modal progress dialog before the request; onPostExecute dismisses
            // it on every path.
            com.alsanor.crm.application.others.ProgressBar.showCommonProgressDialog(SupportActivity.this);
        }
        /**
         * Posts android_id and the chosen userId to the switch-login endpoint off the main thread.
         * Non-200 codes, timeouts and any other exception all leave responseServer empty, which
         * onPostExecute treats as failure.
         */
        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("android_id", android_id);
            postDataParams.put("userId", SwitchAcc_ID);
            try {
                URL url = new URL("https://crm-api.example/crm/Rest/switchLogin");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connecting and reading each time out after 15000 ms, ending in the timeout
                // catches below with an empty reply.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The form body is written, flushed and closed before getResponseCode, which
                // completes the request and waits for the status line.
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));
                    String line;

                    // Each line read overwrites responseServer, so only the last line of the body
                    // is kept; a reply sent as a single JSON line arrives whole, while "a\nb"
                    // would leave just "b".
                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException e) {
                // Connection time out
                responseServer = "";
            } catch (ConnectTimeoutException cte) {
                // Connection time out
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            com.alsanor.crm.application.others.ProgressBar.dismiss();
            // An empty reply shows the session's generic toast text; anything else is parsed as
            // JSON, and a JSONException from a missing key is only printed.
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(SupportActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }else {
                String response_data = responseServer;
                LoginObject loginObject = new LoginObject();
                ModuleObject moduleObject = new ModuleObject();
                try {
                    JSONObject jObject = new JSONObject(response_data);
                    String status = jObject.getString("status");
                    String statuscode = jObject.getString("status_code");
                    String statusmsg = jObject.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // status_code is read as text, and org.json's getString also turns a numeric
                    // 200 into "200", so either JSON form passes this check.
                    if (statuscode.equalsIgnoreCase("200")) {
                        // The new token is put into the session at once, ahead of the other
                        // fields, so later requests use the switched account.
                        String tokenId = jObject.getString("tokenId");
                        Sessiondata.getInstance().setUser_token(tokenId);
                        JSONObject userInfo=jObject.getJSONObject("userInfo");
                        String name = userInfo.getString("name");
                        String mobile = userInfo.getString("user_mobile");
                        String user_id = userInfo.getString("user_id");
                        Sessiondata.getInstance().setLogin_userid(user_id);
                        String user_email = userInfo.getString("user_email");
                        String profile_pic = userInfo.getString("profile_pic");
                        JSONObject organization = userInfo.getJSONObject("organization");
                        String organization_name = organization.getString("name");
                        String organizartion_website = organization.getString("website");
                        String con_campaigns = userInfo.getString("con_campaigns");
                        String con_documents = userInfo.getString("con_documents");
                        String con_invoices = userInfo.getString("con_invoices");
                        String con_leads = userInfo.getString("con_leads");
                        String con_opportunities = userInfo.getString("con_opportunities");
                        String con_orders = userInfo.getString("con_orders");
                        String con_quotes = userInfo.getString("con_quotes");
                        String con_service = userInfo.getString("con_service");
                        String con_tickets = userInfo.getString("con_tickets");
                        // This local android_id hides the activity field; the server's value goes
                        // to the preferences and the login object, not into the field.
                        String android_id = userInfo.getString("android_id");
                        String user_designation = userInfo.getString("user_designation");
                        String demo_data = userInfo.getString("demo_data");
                        // Writes the same keys that Autologin reads back, with the token stored
                        // under both "status" and "token"; the restarted screen's Autologin
                        // rebuilds the session from these values.
                        loginstatus_editor.putString("status",tokenId);
                        loginstatus_editor.putString("name",name);
                        loginstatus_editor.putString("user_mobile",mobile);
                        loginstatus_editor.putString("user_email",user_email);
                        loginstatus_editor.putString("profile_pic",profile_pic);
                        loginstatus_editor.putString("organization_name",organization_name);
                        loginstatus_editor.putString("website",organizartion_website);
                        loginstatus_editor.putString("token",tokenId);
                        loginstatus_editor.putString("android_id",android_id);
                        loginstatus_editor.putString("userid",user_id);
                        loginstatus_editor.putString("con_campaigns",con_campaigns);
                        loginstatus_editor.putString("con_documents",con_documents);
                        loginstatus_editor.putString("con_invoices",con_invoices);
                        loginstatus_editor.putString("con_leads",con_leads);
                        loginstatus_editor.putString("con_opportunities",con_opportunities);
                        loginstatus_editor.putString("con_orders",con_orders);
                        loginstatus_editor.putString("con_quotes",con_quotes);
                        loginstatus_editor.putString("con_service",con_service);
                        loginstatus_editor.putString("con_tickets",con_tickets);
                        loginstatus_editor.putString("user_designation",user_designation);
                        loginstatus_editor.putString("demo",demo_data);
                        // "dashdialog" records whether the account has a mobile number: "0" for an
                        // empty mobile, "1" otherwise, mirrored in the login object below.
                        if (mobile.isEmpty()){
                            loginstatus_editor.putString("dashdialog","0");
                        }else {
                            loginstatus_editor.putString("dashdialog","1");
                        }
                        // commit writes synchronously, so the preferences hold the new account
                        // before the restart below reads them.
                        loginstatus_editor.commit();
                        moduleObject.setModule_Campaigns(con_campaigns);
                        moduleObject.setModule_Document(con_documents);
                        moduleObject.setModule_Invoice(con_invoices);
                        moduleObject.setModule_Leads(con_leads);
                        moduleObject.setModule_Opportunities(con_opportunities);
                        moduleObject.setModule_Orders(con_orders);
                        moduleObject.setModule_Quotes(con_quotes);
                        moduleObject.setModule_Service(con_service);
                        moduleObject.setModule_Tickets(con_tickets);
                        moduleObject.setDemo(demo_data);
                        moduleObject.setDesination(user_designation);
                        loginObject.setUsername(name);
                        loginObject.setUser_mobile(mobile);
                        loginObject.setUser_email(user_email);
                        loginObject.setUser_organization_name(organization_name);
                        loginObject.setUser_website(organizartion_website);
                        loginObject.setUser_profile(profile_pic);
                        loginObject.setUser_androidid(android_id);
                        if (mobile.isEmpty()){
                            loginObject.setUser_dash("0");
                        }else {
                            loginObject.setUser_dash("1");
                        }
                        loginObject.setUser_id(user_id);
                        Sessiondata.getInstance().setLoginObject_session(loginObject);
                        Sessiondata.getInstance().setModuleObject_session(moduleObject);
                        // Restarts this screen so its onCreate rebuilds everything from the
                        // switched account; the current instance is finished.
                        Intent i = new Intent(SupportActivity.this,SupportActivity.class);
                        startActivity(i);
                        finish();
                    }else{
                        // A reply that parses but has a non-200 code shows the server's
                        // statusMessage and leaves the current account in place.
                        Toast.makeText(SupportActivity.this,statusmsg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //Asynctask for getswitchaccounts
    public class Asyncseithaccounts extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            try {
                URL url = new URL("https://crm-api.example/crm/Rest/switchAccounts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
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
                // Connection time out
                responseServer = "";
            } catch (ConnectTimeoutException cte) {
                // Connection time out
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty reply is ignored without a message, leaving the switcher empty; a non-200
            // code is ignored the same way.
            if(!responseServer.equalsIgnoreCase("")){
                Log.d("login", "" + responseServer.toString());
                String response_data = responseServer;
                try {
                    JSONObject jObject = new JSONObject(response_data);
                    String status = jObject.getString("status");
                    String statuscode = jObject.getString("status_code");
                    String statusmsg = jObject.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        // Each JSON entry becomes one SwitchAccounts object in a fresh list;
                        // getString throws on a missing key, so one incomplete entry abandons the
                        // whole update through the JSONException catch.
                        JSONArray switchAccounts = jObject.getJSONArray("switchAccounts");
                        switchAccounts_array = new ArrayList<SwitchAccounts>();
                        for(int i = 0; i < switchAccounts.length(); i++) {
                            SwitchAccounts switchAccounts_obj = new SwitchAccounts();
                            JSONObject json_obj = switchAccounts.getJSONObject(i);
                            switchAccounts_obj.setSwit_account_id(json_obj.getString("account_id"));
                            switchAccounts_obj.setSwit_org_name(json_obj.getString("org_name"));
                            switchAccounts_obj.setSwit_orgId(json_obj.getString("orgId"));
                            switchAccounts_obj.setSwit_user_email(json_obj.getString("user_email"));
                            switchAccounts_obj.setSwit_user_name(json_obj.getString("user_name"));
                            switchAccounts_obj.setSwit_userId(json_obj.getString("userId"));
                            switchAccounts_obj.setSwit_logo(json_obj.getString("logo"));
                            switchAccounts_array.add(switchAccounts_obj);
                        }
                        // With no other accounts, the arrow is made invisible and the name and
                        // email are disabled, so the header cannot toggle to an empty list;
                        // INVISIBLE keeps the arrow's space in the layout.
                        if (switchAccounts_array.size()==0){
                            img_down.setVisibility(View.INVISIBLE);
                            profile_email.setEnabled(false);
                            profile_name.setEnabled(false);
                        }
                        // A new adapter is bound to the new list, and the height is recomputed so
                        // all rows show at full height.
                        swithAccounts_adapter = new SwithAccounts_Adapter(SupportActivity.this,switchAccounts_array);
                        switch_list.setAdapter(swithAccounts_adapter);
                        justifyListViewHeightBasedOnChildren(switch_list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //Asynctask for Clear_demo
    public class Asynclear_demo extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Shows the shared modal progress dialog, which onPostExecute dismisses before
            // inspecting the reply.
            com.alsanor.crm.application.others.ProgressBar.showCommonProgressDialog(SupportActivity.this);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            try {
                URL url = new URL("https://crm-api.example/crm/Rest/ClearDemoData");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));
                    String line;

                    while ((line = in.readLine()) != null) {
                        responseServer_logout = line;
                    }
                } else {
                    responseServer_logout = "";

                }
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_logout = "";
            }

            return responseServer_logout;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            com.alsanor.crm.application.others.ProgressBar.dismiss();
            // An empty reply shows the generic session toast; a non-200 reply does nothing
            // visible, and a JSON error is only printed.
            if (responseServer_logout.equalsIgnoreCase("")) {
                Toast.makeText(SupportActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_logout.toString());
                String response_data = responseServer_logout;
                try {
                    JSONObject json_obj = new JSONObject(response_data);
                    String status = json_obj.getString("status");
                    String status_code = json_obj.getString("status_code");
                    String statusMessage = json_obj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    // On success the drawer closes if open, the "demo" preference becomes "0", the
                    // demo row is hidden, and the screen restarts so Modulepage in the new
                    // instance keeps the row hidden.
                    if (status_code.equalsIgnoreCase("200")) {
                        Log.d("demo", "" + responseServer_logout.toString());
                        if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                            dashboard_layout.closeDrawer(Gravity.START);
                        }
                        loginstatus_editor.putString("demo","0");
                        loginstatus_editor.commit();
                        layout_demodata.setVisibility(View.GONE);
                        Intent intent = new Intent(SupportActivity.this, SupportActivity.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(SupportActivity.this, statusMessage,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //Asynctask for logout
    public class Asynclogout extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            com.alsanor.crm.application.others.ProgressBar.showCommonProgressDialog(SupportActivity.this);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            try {
                URL url = new URL("https://crm-api.example/faraday/rest/logout");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));
                    String line;

                    while ((line = in.readLine()) != null) {
                        responseServer_logout = line;
                    }
                } else {
                    responseServer_logout = "";

                }
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_logout = "";
            }

            return responseServer_logout;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            com.alsanor.crm.application.others.ProgressBar.dismiss();
            // Any non-empty body counts as a completed logout: the reply is logged but not parsed,
            // so its status_code has no effect here.
            if (responseServer_logout.equalsIgnoreCase("")) {
                Toast.makeText(SupportActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("login", "" + responseServer_logout.toString());
                String response_data = responseServer_logout;
                // clear().commit() removes every key from the login preferences, so the next
                // Autologin finds no "status" and skips the restore; the Intercom identity is
                // logged out too.
                loginstatus_editor.clear().commit();
                Intercom.client().logout();
                Intent i = new Intent(SupportActivity.this,LoginActivity.class);
                startActivity(i);
            }
        }
    }

    //Asynctask for support contact details
    public class Asynccontactus extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            // Shows the inline progress bar while the support details load; onPostExecute hides it
            // whatever the outcome.
            mprogressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            // The token goes into the form as is; getPostDataString then URL-encodes it like any
            // other value.
            postDataParams.put("tokenId",Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL("https://crm-api.example/crm/Rest/support");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));
                    String line;

                    while ((line = in.readLine()) != null) {
                        response_load = line;
                    }
                } else {
                    response_load = "";

                }
            } catch (Exception e) {
                e.printStackTrace();
                response_load = "";
            }
            return response_load;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Both the shared progress dialog and this screen's inline bar are hidden before the
            // reply is examined.
            com.alsanor.crm.application.others.ProgressBar.dismiss();
            mprogressBar.setVisibility(View.GONE);
            if (response_load.equalsIgnoreCase("")) {
                Toast.makeText(SupportActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            } else {
                Log.d("login", "" + response_load.toString());
                String response_data = response_load;
                String status_code,status;
                try {
                    JSONObject json_obj = new JSONObject(response_data);
                    status = json_obj.getString("status");
                    status_code = json_obj.getString("status_code");
                    statusmsgs = json_obj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsgs.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // All values come from the nested "support" object; each getString throws
                        // on a missing key, which stops the update part-way and leaves the
                        // remaining views unchanged.
                        JSONObject support = json_obj.getJSONObject("support");
                        String email1 = support.getString("email1");
                        String mobile1 = support.getString("mobile1");
                        String website2 = support.getString("website2");
                        // The link fields are assigned only on a 200 reply; until then the
                        // website, Facebook, LinkedIn and Twitter handlers return early on null.
                        str_sch = support.getString("subscription");
                        str_web_link = support.getString("website1");
                        str_phone1 = support.getString("mobile2");
                        str_fb = support.getString("facebook");
                        str_in = support.getString("linkedin");
                        str_twitter = support.getString("twitter");
                        str_fbid = support.getString("facebookID");
                        edt_shedule.setText(str_sch);
                        edt_email.setText(email1);
                        // Sets the two phone views by which numbers are non-empty. Example:
                        // mobile1 "A" and mobile2 "B" give "A" in the first view and " | B" in the
                        // second, as one line split over two tappable views.
                        if (!str_phone1.equalsIgnoreCase("") && !mobile1.equalsIgnoreCase("")) {
                            edt_textphone.setText(mobile1);
                            edt_textphone1.setText(" | " + str_phone1);
                        } else if (str_phone1.equalsIgnoreCase("") && !mobile1.equalsIgnoreCase("")) {
                            edt_textphone.setText("");
                            edt_textphone1.setText(str_phone1);
                        } else if (!str_phone1.equalsIgnoreCase("") && mobile1.equalsIgnoreCase("")) {
                            edt_textphone.setText(mobile1);
                            edt_textphone1.setText("");
                        } else {
                            edt_textphone.setText("");
                            edt_textphone1.setText("");
                        }
                        // This second block runs after the first and compares against a single
                        // space; every branch here sets both views, so its outcome is what remains
                        // shown. With "A" and "B" neither equals " ", giving the same "A" and " |
                        // B" as above.
                        if (!str_phone1.equalsIgnoreCase(" ") && !mobile1.equalsIgnoreCase(" ")) {
                            edt_textphone.setText(mobile1);
                            edt_textphone1.setText(" | " + str_phone1);
                        } else if (str_phone1.equalsIgnoreCase(" ") && !mobile1.equalsIgnoreCase(" ")) {
                            edt_textphone.setText("");
                            edt_textphone1.setText(str_phone1);
                        } else if (!str_phone1.equalsIgnoreCase(" ") && mobile1.equalsIgnoreCase(" ")) {
                            edt_textphone.setText(mobile1);
                            edt_textphone1.setText("");
                        } else {
                            edt_textphone.setText("");
                            edt_textphone1.setText("");
                        }
                        // Builds an underlined anchor whose href is website1 and whose visible
                        // text is website2; LinkMovementMethod makes the anchor tappable, and the
                        // view's own click listener also opens website1.
                        String a1 = "<a style='text-decoration:underline' href='" + str_web_link + "'>"+website2+"</a>";
                        edt_textwebsite.setMovementMethod(LinkMovementMethod.getInstance());
                        edt_textwebsite.setText(Html.fromHtml(a1));
                    } else {
                        // A non-200 reply shows the server's statusMessage, and the contact views
                        // keep their layout text.
                        Toast.makeText(SupportActivity.this, statusmsgs, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
