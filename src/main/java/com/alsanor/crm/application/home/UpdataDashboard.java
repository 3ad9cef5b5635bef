/*
 * Runs the CRM home screen. It restores a saved login from the "loginPrefs_status" preferences
 * into the Sessiondata singleton, fills the drawer header and module items from that session,
 * shows a two-page today/yesterday pager, and offers a first-run setup wizard when no mobile
 * number is stored. Server calls for the account list, account switch, logout, demo-data clearing,
 * organization update and location upload are AsyncTask inner classes. Each one POSTs a form built
 * by getPostDataString, keeps the last line of a 200 reply, and branches on the JSON status_code
 * text "200". Shared fields carry data between steps: the wizard fills the str_* fields before
 * Asyncupdated reads them, and a switch-list row sets SwitchAcc_ID before Asynclogin sends it.
 * Autologin must run before the header and Modulepage read Sessiondata, and loginstatus_editor
 * must exist before any dialog or task commits through it.
 */
package com.alsanor.crm.application.home;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.alsanor.crm.application.Dialogbox.PromptFeedback;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountMainpageActivity;
import com.alsanor.crm.application.contact.ContactMainActivity;
import com.alsanor.crm.application.country_pick.CountryCodePicker;
import com.alsanor.crm.application.dashboardActivity.ViewPagerAdapter;
import com.alsanor.crm.application.dashboardfragment.dashtodayfragment;
import com.alsanor.crm.application.dashboardfragment.dashyesterdaygragment;
import com.alsanor.crm.application.initial.HomePageActivity;
import com.alsanor.crm.application.initial.LoginActivity;
import com.alsanor.crm.application.initial.OptAnimationLoader;
import com.alsanor.crm.application.initial.SupportActivity;
import com.alsanor.crm.application.lead.LeadActivity;
import com.alsanor.crm.application.location.LocationHelper;
import com.alsanor.crm.application.location.LocationTrack;
import com.alsanor.crm.application.location.PermissionUtils;
import com.alsanor.crm.application.location.SensorRestarterBroadcastReceiver;
import com.alsanor.crm.application.map.MapActivity;
import com.alsanor.crm.application.object.LoginObject;
import com.alsanor.crm.application.object.ModuleObject;
import com.alsanor.crm.application.object.SwitchAccounts;
import com.alsanor.crm.application.opportunities.OpportunitiesMainActivity;
import com.alsanor.crm.application.others.ProgressBar;
import com.alsanor.crm.application.others.RoundedImageView;
import com.alsanor.crm.application.quotes.QuoteMainActivity;
import com.alsanor.crm.application.security.PinCompatActivity;
import com.alsanor.crm.application.dashboard.UpdateProfilePage;
import com.alsanor.crm.application.task.TaskMainPage;
import com.alsanor.crm.application.tickets.TicketMainActivity;
import com.alsanor.crm.application.utils.GoogleChecker;

import io.intercom.android.sdk.Intercom;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for Play services connection events and for PermissionUtils
 * results. Of these callbacks, only PermissionGranted changes any state; the connection and denial
 * callbacks have empty bodies. PinCompatActivity is the base class, so its own lifecycle behaviour
 * runs through the super calls in onCreate and onResume.
 */
public class UpdataDashboard extends PinCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        PermissionUtils.PermissionResultCallback {
    /**
     * The setup wizard built by detailsdialog is kept in this field so the anonymous Skip and Done
     * listeners can dismiss it. The field has the same name as its type. In expressions, Dialog
     * therefore means this field, while in type positions such as new Dialog(...) it still means
     * the Android class.
     */
    Dialog Dialog;
    private SensorRestarterBroadcastReceiver alarm;
    ImageView imageView, img_down, img_view, imageview3, imageview4, imageview5, imageview6, imageview7, imageView2;
    DrawerLayout dashboard_layout;
    private Context context;
    private ViewPager viewPager;
    LinearLayout layout_home, layout_myprofile, layout_logout, layout_demodata, layout_dash, layout_quotes, layout_list, layout_profiles,
            layout_tickets, layout_tasks, layout_leads, layout_opportunities, layout_accounts, layout_contact, layout_location;
    /**
     * Both references open the same "loginPrefs_status" file. loginstatus is set in onCreate.
     * preferences is assigned only inside getDatePreference, which setDatePreference relies on.
     */
    SharedPreferences loginstatus, preferences;
    /**
     * loginstatus_editor is the one editor that the wizard, Asynclogin, Asyncupdated, Asynclogout
     * and Asynclear_demo all write through. editor_preferences is created on each
     * setDatePreference call.
     */
    SharedPreferences.Editor loginstatus_editor, editor_preferences;
    RoundedImageView img_profile;
    TextView textview, profile_name, profile_email, textview2, textview3, textview4, textView5, textView6, textView7;
    private TabLayout tabLayout;
    /**
     * Request code passed to startResolutionForResult in buildGoogleApiClient. The user's answer
     * to the location-settings dialog comes back to onActivityResult tagged with 2000.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2000;
    String responseServer, str_phn, str_name, str_currency, str_time, str_country, str_state, str_city, str_postal, str_address;
    String title = "Home";
    int currentPage = 0;
    Timer timer;
    final long DELAY_MS = 1000;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000; // time in milliseconds between successive task executions.
    int icon_dp = 30;
    /**
     * setupViewPager and setupTabIcons use tab1 and tab11 as the labels of the two pager pages, in
     * that order.
     */
    String tab1 = "TODAY", tab2 = "SALES PIPELINE", tab3 = "SALES TREND", tab4 = "SALE'S TARGET", tab5 = "TICKETS",
            tab6 = "ACCOUNTS", tab7 = "EMPLOYEES", tab8 = "SALES WON", tab9 = "SALES ACTIVITY", tab11 = "YESTERDAY";
    /**
     * Armed by the first back press and cleared by a Handler 2000 ms later. onBackPressed exits
     * only while this is true.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Filled in onCreate with the fine and coarse location permissions. The same list and request
     * code 1 are passed to PermissionUtils by both onCreate and checkpermission.
     */
    ArrayList<String> permissions = new ArrayList<>();
    PermissionUtils permissionUtils;
    private static final int PERMISSION_ACCESS_COARSE_LOCATION = 0;
    private static final int ALL_PERMISSIONS_RESULT = 101;
    /**
     * Set to true by PermissionGranted for any request code. Nothing in this class resets it to
     * false.
     */
    boolean isPermissionGranted;
    int batteryLevel = 0;
    LocationTrack locationTrack;
    /**
     * These values, together with batteryLevel and user_token, form the Asynclocation request
     * body. They are sent as String.valueOf results, so an unset coordinate goes out as "0.0".
     */
    double latitude, longitude;
    String responseServer_location;
    ListView switch_list;
    /**
     * Replaced, together with switchAccounts_array, whenever Asyncseithaccounts receives a 200
     * reply. The ListView is then given the new adapter, rather than the old one being notified of
     * a change.
     */
    SwithAccounts_Adapter swithAccounts_adapter;
    /**
     * android_id is loaded from preferences in onCreate and sent by Asynclogin. user_token is read
     * only by Asynclogin's sibling task Asynclocation.
     */
    String user_token = "", android_id = "";
    ArrayList<SwitchAccounts> switchAccounts_array = new ArrayList<>();
    /**
     * Written by a switch-list row click just before Asynclogin is executed. doInBackground then
     * reads it as the "userId" form value.
     */
    String SwitchAcc_ID = "";
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private static final int PLAY_SERVICES_REQUEST = 1000;

    //.............. fragment update

    private FragmentRefreshListener fragmentRefreshListener;

    /**
     * Asynclogout's onPostExecute calls this after logging out. When no fragment has registered,
     * it returns null and the notification is skipped.
     */
    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    /**
     * Only one listener is held, so a later registration replaces the earlier one.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_dash);
        // context must be assigned before LocationHelper is constructed, because the helper
        // receives it.
        context = this;
        //............  location
        locationHelper = new LocationHelper(context);
        // LocationHelper runs its own permission check first. PermissionUtils then checks the same
        // location permissions with request code 1, and its results come back through
        // onRequestPermissionsResult.
        locationHelper.checkpermission();
        permissionUtils = new PermissionUtils(UpdataDashboard.this);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // check permissions
        permissionUtils.check_permission(permissions, "Need GPS permission for getting your location", 1);

        // A VmPolicy built with no detect calls replaces any earlier VM policy. From here on, no
        // VM-level violations are detected for the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // showMessageOnceDay opens the preferences file itself through getDatePreference, so it
        // can run before loginstatus is assigned.
        showMessageOnceDay();
        //...........................  Session Data store
        loginstatus = getSharedPreferences("loginPrefs_status", 0);
        loginstatus_editor = loginstatus.edit();
        // Autologin copies the stored login into Sessiondata. The header texts, onesignaletag and
        // Modulepage below read that session, so this call has to come first.
        Autologin();
        //Dash Dialog Show
        Sessiondata.getInstance().setDash_dialog_number(loginstatus.getString("user_mobile", ""));
        Sessiondata.getInstance().setDash_dialog_show(loginstatus.getString("dashdialog", ""));
        // The wizard opens only when the stored mobile is empty and dashdialog is exactly "0". For
        // example, user_mobile "" with dashdialog "0" opens it. If the dashdialog key is absent,
        // its value is read with default "", so the wizard stays closed. Skip, or a successful
        // Asyncupdated, writes "1", which stops it from reappearing.
        if (Sessiondata.getInstance().getDash_dialog_number().isEmpty()) {
            if (Sessiondata.getInstance().getDash_dialog_show().equalsIgnoreCase("0")) {
                detailsdialog();
            }
        }
        // Sends OneSignal tags taken from the session login object that Autologin has just set.
        onesignaletag();
        // android_id is captured once here. Asynclogin reads this field, and never the value
        // returned in its own reply.
        android_id = loginstatus.getString("android_id", "");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#5770a3"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        //........................... Drawer layout & animation ......................

        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.home));
        // The toggle ties the toolbar's drawer icon to dashboard_layout. syncState aligns the icon
        // with the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(UpdataDashboard.this, dashboard_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        TabHost host = (TabHost) findViewById(android.R.id.tabhost);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be attached before setCurrentItem. Otherwise there are no pages to
        // select.
        setupViewPager(viewPager);
        // HOME_Main_Tab is a page index stored as text: "0" selects the today page and "1" the
        // yesterday page. Text that is not a number throws NumberFormatException. The value is
        // reset to "0" on the next line, so later launches open on the first page unless another
        // screen sets it again.
        viewPager.setCurrentItem(Integer.parseInt(Sessiondata.getInstance().getHOME_Main_Tab().toString()));
        Sessiondata.getInstance().setHOME_Main_Tab("0");
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per adapter page and takes the tab labels from the
        // adapter's page titles. It also keeps the selected tab in step with swipes.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
        // Hides the Intercom chat launcher while this screen is shown.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
        loginstatus = getSharedPreferences("loginPrefs_status", 0);
        loginstatus_editor = loginstatus.edit();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab click changes the pager page here only while Sessiondata's
                // Dashboard_Asyntask flag is true. Swiping the pager is not gated by this check.
                if (Sessiondata.getInstance().getDashboard_Asyntask()) {
                    viewPager.setCurrentItem(tab.getPosition());
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        //........................... User Profile & Amin Details

        //.......................................Multiple account switch........

        switch_list = (ListView) findViewById(R.id.switch_list);
        // The account-switch toggle stores its state in img_down's tag, "down" or "up".
        // getTag().toString() assumes the layout gives the view an initial tag.
        img_down = (ImageView) findViewById(R.id.img_down);

        layout_list = (LinearLayout) findViewById(R.id.layout_list);
        layout_profiles = (LinearLayout) findViewById(R.id.layout_profiles);

        profile_name = (TextView) findViewById(R.id.profile_name);
        profile_email = (TextView) findViewById(R.id.profile_email);
        img_profile = (RoundedImageView) findViewById(R.id.img_profile);
        // The header shows the session user's name and email. toString assumes that Autologin, or
        // an earlier login, left both values non-null.
        profile_name.setText(Sessiondata.getInstance().getLoginObject_session().getUsername().toString());
        profile_email.setText(Sessiondata.getInstance().getLoginObject_session().getUser_email().toString());
        // The picture is loaded only when the URL is neither "" nor the text "null". Android's
        // org.json getString gives the text "null" for a JSON null, and the login replies are read
        // with getString.
        if (!Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("") && !Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("null")) {
            Picasso.with(UpdataDashboard.this).load(Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString()).into(img_profile);
        }

        // When the tag is "down", a click shows the switch-account list, hides the profile rows
        // and flips the tag to "up"; any other tag does the reverse. The email and name clicks
        // below run the same branch on the same tag, so the three controls never disagree.
        img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (img_down.getTag().toString().equalsIgnoreCase("down")) {
                    img_down.setTag("up");
                    img_down.setImageResource(R.mipmap.up_ic_white);
                    layout_profiles.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                } else {
                    img_down.setTag("down");
                    img_down.setImageResource(R.mipmap.down_ar_white);
                    layout_profiles.setVisibility(View.VISIBLE);
                    layout_list.setVisibility(View.GONE);
                }
            }
        });
        profile_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (img_down.getTag().toString().equalsIgnoreCase("down")) {
                    img_down.setTag("up");
                    img_down.setImageResource(R.mipmap.up_ic_white);
                    layout_profiles.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                } else {
                    img_down.setTag("down");
                    img_down.setImageResource(R.mipmap.down_ar_white);
                    layout_profiles.setVisibility(View.VISIBLE);
                    layout_list.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the round avatar opens UpdateProfilePage instead of toggling the account list.
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UpdataDashboard.this, UpdateProfilePage.class);
                startActivity(i);
            }
        });
        profile_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (img_down.getTag().toString().equalsIgnoreCase("down")) {
                    img_down.setTag("up");
                    img_down.setImageResource(R.mipmap.up_ic_white);
                    layout_profiles.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                } else {
                    img_down.setTag("down");
                    img_down.setImageResource(R.mipmap.down_ar_white);
                    layout_profiles.setVisibility(View.VISIBLE);
                    layout_list.setVisibility(View.GONE);
                }
            }
        });

        //....................New navigation drawer ..................

        imageView = (ImageView) findViewById(R.id.imageView);
        textview = (TextView) findViewById(R.id.textview);
        layout_home = (LinearLayout) findViewById(R.id.layout_home);
        layout_dash = (LinearLayout) findViewById(R.id.layout_dash);
        layout_myprofile = (LinearLayout) findViewById(R.id.layout_myprofile);
        layout_demodata = (LinearLayout) findViewById(R.id.layout_demodata);


        // The home row is highlighted gray to mark the current screen. Its click, set further
        // down, only closes the drawer.
        layout_home.setBackgroundColor(getResources().getColor(R.color.gray));
        layout_leads = (LinearLayout) findViewById(R.id.layout_leads);
        layout_opportunities = (LinearLayout) findViewById(R.id.layout_opportunities);
        layout_accounts = (LinearLayout) findViewById(R.id.layout_accounts);
        layout_contact = (LinearLayout) findViewById(R.id.layout_contact);
        layout_tasks = (LinearLayout) findViewById(R.id.layout_tasks);
        layout_tickets = (LinearLayout) findViewById(R.id.layout_tickets);
        layout_quotes = (LinearLayout) findViewById(R.id.layout_quotes);
        layout_location = (LinearLayout) findViewById(R.id.layout_location);
        layout_logout = (LinearLayout) findViewById(R.id.layout_logout);

        // Modulepage sets the visibility of the drawer rows, so it must run after every row is
        // found with findViewById and after loginstatus is assigned.
        Modulepage();

        //......................... Navigation page button

        layout_dash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UpdataDashboard.this, HomePageActivity.class);
                startActivity(i);
            }
        });
        // The demo-data row goes through a confirmation prompt first. Asynclear_demo starts only
        // from that prompt's OK button.
        layout_demodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromptDlg_demo();
            }
        });
        // Logout also goes through a prompt. Asynclogout starts only after OK, and only when a
        // network is connected.
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromptDlg_new();
            }
        });
        layout_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UpdataDashboard.this, MapActivity.class);
                startActivity(i);
            }
        });
        layout_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UpdataDashboard.this, QuoteMainActivity.class);
                startActivity(i);
            }
        });
        layout_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UpdataDashboard.this, TicketMainActivity.class);
                startActivity(i);
            }
        });
        layout_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UpdataDashboard.this, TaskMainPage.class);
                startActivity(i);
            }
        });
        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UpdataDashboard.this, ContactMainActivity.class);
                startActivity(i);
            }
        });
        layout_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UpdataDashboard.this, AccountMainpageActivity.class);
                startActivity(i);
            }
        });
        layout_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UpdataDashboard.this, LeadActivity.class);
                startActivity(i);
            }
        });
        layout_opportunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UpdataDashboard.this, OpportunitiesMainActivity.class);
                startActivity(i);
            }
        });
        // Because this activity is the home screen, the home row closes the drawer instead of
        // starting an activity.
        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                    dashboard_layout.closeDrawer(Gravity.START);
                }
            }
        });
        layout_myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UpdataDashboard.this, SupportActivity.class);
                startActivity(i);
            }
        });

        // An empty list and adapter are attached first, and the height is computed as 0. The
        // drawer therefore shows no rows until Asyncseithaccounts returns and swaps in a filled
        // adapter.
        switchAccounts_array = new ArrayList<>();
        swithAccounts_adapter = new SwithAccounts_Adapter(this, switchAccounts_array);
        switch_list.setAdapter(swithAccounts_adapter);
        justifyListViewHeightBasedOnChildren(switch_list);
        // Runs without the connectivity check used elsewhere. A failed request simply leaves the
        // empty list in place.
        new Asyncseithaccounts().execute();
    }


    /**
     * Gives the list a fixed height equal to all its rows, so every account shows inside the
     * drawer without the list scrolling. Each row is built fresh through getView(i, null, ...) and
     * measured with measure(0, 0), which is UNSPECIFIED in both dimensions. For example, three
     * rows of 48 px with a 1 px divider give 48*3 + 1*2 = 146 px.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With no rows the divider term is 0, so an empty list gets height 0 rather than a
        // negative value that LayoutParams would read as MATCH_PARENT (−1) or WRAP_CONTENT (−2).
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Dialog type 1 asks for logout confirmation. OK runs Asynclogout when a network is connected
     * and shows a toast otherwise. Cancel dismisses the prompt.
     */
    private void showPromptDlg_new() {
        PromptFeedback fd = new PromptFeedback(UpdataDashboard.this);
        fd.setDialogType(1)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.logout))
                .setContentText(getString(R.string.logout_msg))
                .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        if (checkInternetConenction()) {
                            Asynclogout asynclogout = new Asynclogout();
                            asynclogout.execute();
                        } else {
                            Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }
                }).setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
            @Override
            public void onClick(final PromptFeedback dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Dialog type 5 confirms clearing demo data. OK starts Asynclear_demo, or shows the
     * no-connection toast, and then dismisses the prompt in both cases.
     */
    private void showPromptDlg_demo() {
        PromptFeedback fd = new PromptFeedback(UpdataDashboard.this);
        fd.setDialogType(5)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.delete))
                .setContentText(getString(R.string.delete_demo))
                .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        if (checkInternetConenction()) {
                            Asynclear_demo asyncclearDemo = new Asynclear_demo();
                            asyncclearDemo.execute();
                        } else {
                            Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
            @Override
            public void onClick(final PromptFeedback dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The raw results are handed to PermissionUtils, which was built with this activity and
        // issued the check_permission request. It can then judge the request code 1 answers.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void PermissionGranted(int request_code) {
        // The request code is ignored, so a grant for any request sets the flag.
        isPermissionGranted = true;
    }

    /**
     * Applies the module flags of the session's ModuleObject to the drawer rows. The demo row is
     * decided differently: it depends on the stored "demo" preference, not on the session object.
     * Asynclear_demo writes "0" there and then hides the row.
     */
    private void Modulepage() {
        String str_camp = Sessiondata.getInstance().getModuleObject_session().getModule_Campaigns();
        String str_doc = Sessiondata.getInstance().getModuleObject_session().getModule_Document();
        String str_Invois = Sessiondata.getInstance().getModuleObject_session().getModule_Invoice();
        String str_leads = Sessiondata.getInstance().getModuleObject_session().getModule_Leads();
        String str_opport = Sessiondata.getInstance().getModuleObject_session().getModule_Opportunities();
        String str_orders = Sessiondata.getInstance().getModuleObject_session().getModule_Orders();
        String str_quates = Sessiondata.getInstance().getModuleObject_session().getModule_Quotes();
        String str_serv = Sessiondata.getInstance().getModuleObject_session().getModule_Service();
        String str_tickets = Sessiondata.getInstance().getModuleObject_session().getModule_Tickets();
        String str_Designa = Sessiondata.getInstance().getModuleObject_session().getDesination();
        String str_demo = Sessiondata.getInstance().getModuleObject_session().getDemo();
        if (loginstatus.getString("demo", "").equalsIgnoreCase("1")) {
            layout_demodata.setVisibility(View.VISIBLE);
        } else {
            layout_demodata.setVisibility(View.GONE);
        }

        // Only leads, opportunities, quotes and tickets are toggled here. "1" (case ignored) shows
        // an item; any other value, including "", hides it. A null flag throws.
        if (str_leads.equalsIgnoreCase("1")) {
            layout_leads.setVisibility(View.VISIBLE);
        } else {
            layout_leads.setVisibility(View.GONE);
        }
        if (str_opport.equalsIgnoreCase("1")) {
            layout_opportunities.setVisibility(View.VISIBLE);
        } else {
            layout_opportunities.setVisibility(View.GONE);
        }
        if (str_quates.equalsIgnoreCase("1")) {
            layout_quotes.setVisibility(View.VISIBLE);
        } else {
            layout_quotes.setVisibility(View.GONE);
        }
        if (str_tickets.equalsIgnoreCase("1")) {
            layout_tickets.setVisibility(View.VISIBLE);
        } else {
            layout_tickets.setVisibility(View.GONE);
        }
    }

    //=============================== Banner image pager

    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * One banner drawable, so getCount is 1 and the pager has a single page.
         */
        private int[] mImages = new int[]{R.drawable.wall};

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page identity is checked by reference against the ImageView that instantiateItem
            // returned for the page.
            return view == ((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = UpdataDashboard.this;
            ImageView imageView = new ImageView(context);
            // Picasso loads the drawable into a new ImageView, resized to 1400 by 800 pixels. The
            // view is added at child index 0 of the pager.
            Picasso.with(UpdataDashboard.this).load(mImages[position]).resize(1400, 800).into(imageView);
            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }

    //====================================Tab layout for dashboard ===============

    private void setupViewPager(ViewPager viewPager) {
        // Pages are indexed in the order of addFragment: 0 is the today fragment and 1 the
        // yesterday fragment. HOME_Main_Tab in onCreate selects by these indexes.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new dashtodayfragment(), tab1);
        adapter.addFragment(new dashyesterdaygragment(), tab11);
        viewPager.setAdapter(adapter);
    }

    /**
     * Replaces the two tab views with custom_tab TextViews. getTabAt returns null until
     * setupWithViewPager has created the tabs, so this must run after that call.
     */
    private void setupTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(tab1);
        tabOne.setCompoundDrawablePadding(icon_dp);
        tabLayout.getTabAt(0).setCustomView(tabOne);
        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(tab11);
        tabTwo.setCompoundDrawablePadding(icon_dp);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the first leaves the app. On API 16 and above,
        // finishAffinity closes every activity below this one in the task; older versions only
        // finish this activity. For example, presses at 0 s and 1.5 s exit, while presses at 0 s
        // and 2.5 s show the toast a second time.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            int SDK_INT = Build.VERSION.SDK_INT;
            if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            } else {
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
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /*             Clear  Session        */

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. Each filter collection is
        // emptied each time the dashboard comes to the front.
        ClearSession();
    }

    /**
     * Each collection is emptied in place with clear() rather than replaced. Any screen still
     * holding one of these lists sees it empty. A null collection is skipped.
     */
    private void ClearSession() {
        if (Sessiondata.getInstance().getFilter_apply_session() != null) {
            Sessiondata.getInstance().getFilter_apply_session().clear();

        }
        if (Sessiondata.getInstance().getLeadFiltersSession() != null) {
            Sessiondata.getInstance().getLeadFiltersSession().clear();

        }
        if (Sessiondata.getInstance().getFilter_apply_session_List() != null) {
            Sessiondata.getInstance().getFilter_apply_session_List().clear();

        }
        if (Sessiondata.getInstance().getLeadFiltersSession_List() != null) {
            Sessiondata.getInstance().getLeadFiltersSession_List().clear();

        }
    }

    // __________________________ URL-encoded body for POST requests _____________________________________

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds key=value pairs joined by "&", with each key and value URL-encoded as UTF-8, so a
        // space becomes "+" and "&" becomes "%26". The order follows HashMap iteration, not
        // insertion order. For example, {tokenId: "a b"} gives tokenId=a+b. A null value makes
        // URLEncoder.encode throw, which the calling task's catch turns into an empty reply.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag suppresses the separator before the first pair, so the body never starts
            // with "&".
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

    /**
     * This method is used to check whether the service is running or not.
     *
     * @param serviceClass is the service which you have to check.
     * @return running is the variable of checking status as true or false.
     */

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Walks the list from getRunningServices and returns true at the first entry whose class
        // name equals the requested class. Since Android 8.0 that call lists only this app's own
        // services.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }

    // ---------------------------------- Location updates --------------------------------------------------

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Denied, partial and never-ask-again results take no action, so in those cases
     * isPermissionGranted keeps whatever value it already had.
     */
    @Override
    public void NeverAskAgain(int request_code) {

    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

    }

    @Override
    public void PermissionDenied(int request_code) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Builds and connects a Play services client with this activity as its callbacks. It then asks
     * the settings API whether the device can satisfy a high-accuracy request with a 10000 ms
     * interval and a 5000 ms fastest interval. Only RESOLUTION_REQUIRED does anything: it shows
     * the system dialog. SUCCESS and SETTINGS_CHANGE_UNAVAILABLE just break.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.
                checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // If the resolution intent cannot be sent, the exception is swallowed
                            // and no dialog appears.
                            status.startResolutionForResult(UpdataDashboard.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });
    }

    /**
     * Returns true only when Play services reports SUCCESS. A user-resolvable error shows the
     * library's error dialog with request code 1000. Any other error shows a toast and finishes
     * the activity. Both failure paths return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    /*............................ internet connection.................*/
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network. The method therefore
        // returns true only for a network that exists and reports itself connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Check for network connections
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public void detailsdialog() {
        // The wizard has an intro page (layout_profile) and then currency, time zone, company and
        // phone pages, tracked as step "0" to "3". The button texts also encode the mode: txt_next
        // reads "Let's go" on the intro, "Next" on the middle pages and "Done" on the phone page,
        // and txt_skip reads "Skip" on the intro and "Prev" after it.
        Dialog = new Dialog(UpdataDashboard.this);
        Dialog.setCanceledOnTouchOutside(true);
        Dialog.setCancelable(true);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setContentView(R.layout.setupdialog);
        final AnimationSet a_slideLeft = (AnimationSet) OptAnimationLoader.loadAnimation(UpdataDashboard.this, R.anim.slide_in_right);
        final AnimationSet a_slideRight = (AnimationSet) OptAnimationLoader.loadAnimation(UpdataDashboard.this, R.anim.slide_in_left);
        final TextView txt_skip = Dialog.findViewById(R.id.txt_skip);
        final TextView txt_next = Dialog.findViewById(R.id.txt_next);
        final SearchableSpinner spinner_currency = Dialog.findViewById(R.id.spinner_currency);
        final SearchableSpinner spinner_time = Dialog.findViewById(R.id.spinner_time);
        final LinearLayout layout_company = Dialog.findViewById(R.id.layout_company);
        final LinearLayout layout_phone = Dialog.findViewById(R.id.layout_phone);
        final LinearLayout layout_time = Dialog.findViewById(R.id.layout_time);
        final LinearLayout layout_currency = Dialog.findViewById(R.id.layout_currency);
        final LinearLayout layout_profile = Dialog.findViewById(R.id.layout_profile);
        final EditText edt_company = Dialog.findViewById(R.id.edt_company);
        final EditText phone_number_edt = Dialog.findViewById(R.id.phone_number_edt);
        final CountryCodePicker ccp = (CountryCodePicker) Dialog.findViewById(R.id.ccp);

        ArrayList<String> arrayList = new ArrayList<String>();
        // One label is built per zone ID from getAvailableIDs, in that order, using
        // displayTimeZone. For example, an offset of +5:30 appears as "(GMT+5:30)" followed by the
        // zone ID.
        String[] availableTimezones = TimeZone.getAvailableIDs();
        for (String s : availableTimezones) {
            System.out.println(displayTimeZone(TimeZone.getTimeZone(s)));
            arrayList.add(displayTimeZone(TimeZone.getTimeZone(s)));
        }

        //---------------- Currency
        String[] currencySpinner = getResources().getStringArray(R.array.currency);
        ArrayAdapter<String> currency = new ArrayAdapter<String>(UpdataDashboard.this,android.R.layout.simple_spinner_item, currencySpinner);
        currency.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_currency.setAdapter(currency);
        // ----------------Time zone
        ArrayAdapter<String> timezne_dialog = new ArrayAdapter<String>(UpdataDashboard.this,android.R.layout.simple_spinner_item, arrayList);
        timezne_dialog.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_time.setAdapter(timezne_dialog);
        // Pre-selects the first label containing "Kolkata". If no label matches, the spinner keeps
        // its default position 0.
        for (int j = 0; j < arrayList.size(); j++) {
            String data = arrayList.get(j).toString();
            if (data.contains("Kolkata")) {
                spinner_time.setSelection(j);
                break;
            }
        }

        // Anonymous listeners can capture only effectively final locals, so the current step is
        // kept in a one-element array that both listeners can change.
        final String[] step = {"0"};
        //------------------------------- PrevOnClickListener------------------------------
        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prev moves back one page and sets step to the page now shown. From currency
                // (step 0) it returns to the intro and restores "Let's go" and "Skip". From phone
                // (step 3) it shows company, sets step 2 and turns "Done" back into "Next".
                if (txt_skip.getText().toString().equalsIgnoreCase("Prev")) {
                    if (step[0].equalsIgnoreCase("0")) {
                        txt_next.setText("Let's go");
                        txt_skip.setText("Skip");
                        layout_currency.setVisibility(View.GONE);
                        layout_time.setVisibility(View.GONE);
                        layout_phone.setVisibility(View.GONE);
                        layout_company.setVisibility(View.GONE);
                        layout_profile.setVisibility(View.VISIBLE);
                        layout_profile.startAnimation(a_slideRight);
                        step[0] = "0";
                    } else if (step[0].equalsIgnoreCase("1")) {
                        txt_next.setText("Next");
                        layout_currency.setVisibility(View.VISIBLE);
                        layout_currency.startAnimation(a_slideRight);
                        layout_time.setVisibility(View.GONE);
                        layout_phone.setVisibility(View.GONE);
                        layout_company.setVisibility(View.GONE);
                        layout_profile.setVisibility(View.GONE);
                        step[0] = "0";
                    } else if (step[0].equalsIgnoreCase("2")) {
                        txt_next.setText("Next");
                        layout_currency.setVisibility(View.GONE);
                        layout_time.setVisibility(View.VISIBLE);
                        layout_time.startAnimation(a_slideRight);
                        layout_phone.setVisibility(View.GONE);
                        layout_company.setVisibility(View.GONE);
                        layout_profile.setVisibility(View.GONE);
                        step[0] = "1";
                    } else if (step[0].equalsIgnoreCase("3")) {
                        txt_next.setText("Next");
                        layout_currency.setVisibility(View.GONE);
                        layout_time.setVisibility(View.GONE);
                        layout_phone.setVisibility(View.GONE);
                        layout_company.setVisibility(View.VISIBLE);
                        layout_company.startAnimation(a_slideRight);
                        layout_profile.setVisibility(View.GONE);
                        step[0] = "2";
                    }
                } else if (txt_skip.getText().toString().equalsIgnoreCase("Skip")) {
                    // commit writes synchronously. A later onCreate then reads dashdialog "1", so
                    // the wizard does not open again.
                    loginstatus_editor.putString("dashdialog", "1");
                    loginstatus_editor.commit();
                    Dialog.dismiss();
                }
            }
        });

        //--------------------------- Next Onclick listeners ----------------------------------
        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Let's go" leaves the intro for the currency page at step 0 and switches the
                // left button to "Prev" for the remaining pages.
                if (txt_next.getText().toString().equalsIgnoreCase("Let's go")) {
                    txt_next.setText("Next");
                    txt_skip.setText("Prev");
                    layout_currency.setVisibility(View.VISIBLE);
                    layout_currency.startAnimation(a_slideLeft);
                    layout_time.setVisibility(View.GONE);
                    layout_phone.setVisibility(View.GONE);
                    layout_company.setVisibility(View.GONE);
                    layout_profile.setVisibility(View.GONE);
                    step[0] = "0";
                } else if (txt_next.getText().toString().equalsIgnoreCase("Next")) {
                    if (step[0].equalsIgnoreCase("0")) {
                        layout_currency.setVisibility(View.GONE);
                        layout_time.setVisibility(View.VISIBLE);
                        layout_time.startAnimation(a_slideLeft);
                        layout_phone.setVisibility(View.GONE);
                        layout_company.setVisibility(View.GONE);
                        layout_profile.setVisibility(View.GONE);
                        step[0] = "1";
                    } else if (step[0].equalsIgnoreCase("1")) {
                        layout_currency.setVisibility(View.GONE);
                        layout_time.setVisibility(View.GONE);
                        layout_phone.setVisibility(View.GONE);
                        layout_company.setVisibility(View.VISIBLE);
                        layout_company.startAnimation(a_slideLeft);
                        layout_profile.setVisibility(View.GONE);
                        step[0] = "2";
                    } else if (step[0].equalsIgnoreCase("2")) {
                        // The company page advances only when the company name is non-empty.
                        // Otherwise all_fields_company sets an error on the field and step stays
                        // at 2.
                        if (all_fields_company()) {

                            layout_currency.setVisibility(View.GONE);
                            layout_time.setVisibility(View.GONE);
                            layout_phone.setVisibility(View.VISIBLE);
                            layout_phone.startAnimation(a_slideLeft);
                            layout_company.setVisibility(View.GONE);
                            layout_profile.setVisibility(View.GONE);
                            step[0] = "3";
                            txt_next.setText("Done");
                        }
                    }

                } else if (txt_next.getText().toString().equalsIgnoreCase("Done")) {
                    // Done requires a non-empty phone number. The values are then copied into
                    // fields, because Asyncupdated's doInBackground reads them from there. The
                    // dialog is dismissed even when offline, but dashdialog is not written in that
                    // case, so the wizard reopens on a later launch.
                    if (all_fields_phone()) {
                        str_name = edt_company.getText().toString();
                        str_phn = phone_number_edt.getText().toString();
                        // String.valueOf turns a missing selection into the text "null" instead of
                        // throwing.
                        str_currency = String.valueOf(spinner_currency.getSelectedItem());
                        str_time = String.valueOf(spinner_time.getSelectedItem());
                        str_country = String.valueOf(ccp.getSelectedCountryName());
                        str_address = "";
                        str_city = "";
                        str_postal = "";
                        str_state = "";
                        if (checkInternetConenction()) {
                            Asyncupdated asyncLogin = new Asyncupdated();
                            asyncLogin.execute();
                        } else {
                            Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Dialog.dismiss();
                    }
                }
            }

            //   --------------- validation

            private boolean all_fields_phone() {
                // Returns false and shows an error on the phone field when it is empty. Any
                // non-empty text passes; its format is not checked.
                boolean returnvalue = true;
                if (phone_number_edt.getText().toString().isEmpty()) {
                    phone_number_edt.setError("Please enter the phone number");
                    returnvalue = false;
                }
                return returnvalue;
            }

            private boolean all_fields_company() {
                boolean returnvalue = true;
                if (edt_company.getText().toString().isEmpty()) {
                    edt_company.setError("Please enter the company name");
                    returnvalue = false;
                }
                return returnvalue;

            }
        });

        // The window animation style has to be set before show() for the slide animation to apply.
        Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        Dialog.show();
    }

    private static String displayTimeZone(TimeZone tz) {
        // Uses the raw offset, which ignores daylight saving. toHours truncates toward zero, so
        // for -3:30 hours is -3 and minutes is -210 - (-180) = -30. Math.abs then makes this 30,
        // giving "(GMT-3:30) ...". An offset of 0 takes the else branch and gives "(GMT0:00) ...".
        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset())
                - TimeUnit.HOURS.toMinutes(hours);
        // avoid -4:-30 issue
        minutes = Math.abs(minutes);
        String result = "";
        if (hours > 0) {
            result = String.format("(GMT+%d:%02d) %s", hours, minutes, tz.getID());
        } else {
            result = String.format("(GMT%d:%02d) %s", hours, minutes, tz.getID());
        }
        return result;
    }

    private void Autologin() {
        // The saved token is stored under "status". When it is "", nothing is restored and
        // Sessiondata keeps whatever it already held.
        String status = loginstatus.getString("status", "");
        if (!status.equalsIgnoreCase("")) {
            LoginObject loginObject = new LoginObject();
            ModuleObject moduleObject = new ModuleObject();
            String username = loginstatus.getString("name", "");
            String str_mobile = loginstatus.getString("user_mobile", "");
            // The default for dashdialog depends on the mobile number. With an empty mobile and no
            // key, the result is "0"; with a mobile and no key, it is "". The value is only copied
            // into the session login object.
            String str_dash = str_mobile.isEmpty() ? loginstatus.getString("dashdialog", "0")
                    : loginstatus.getString("dashdialog", "");
            String str_email = loginstatus.getString("user_email", "");
            String str_profile = loginstatus.getString("profile_pic", "");
            String str_org = loginstatus.getString("organization_name", "");
            String str_website = loginstatus.getString("website", "");
            String str_user_id = loginstatus.getString("userid", "");
            String con_campaigns = loginstatus.getString("con_campaigns", "");
            String con_documents = loginstatus.getString("con_documents", "");
            String con_invoices = loginstatus.getString("con_invoices", "");
            String con_leads = loginstatus.getString("con_leads", "");
            String con_opportunities = loginstatus.getString("con_opportunities", "");
            String con_orders = loginstatus.getString("con_orders", "");
            String con_quotes = loginstatus.getString("con_quotes", "");
            String con_service = loginstatus.getString("con_service", "");
            String con_tickets = loginstatus.getString("con_tickets", "");
            String demo = loginstatus.getString("demo", "");
            String str_Desina = loginstatus.getString("user_designation", "");
            loginObject.setUsername(username);
            loginObject.setUser_mobile(str_mobile);
            loginObject.setUser_email(str_email);
            loginObject.setUser_organization_name(str_org);
            loginObject.setUser_website(str_website);
            loginObject.setUser_profile(str_profile);
            loginObject.setUser_id(str_user_id);
            loginObject.setUser_dash(str_dash);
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
            moduleObject.setDesination(str_Desina);
            // Both session objects are replaced whole, and the stored token becomes the session
            // token used by every request in this class.
            Sessiondata.getInstance().setLoginObject_session(loginObject);
            Sessiondata.getInstance().setModuleObject_session(moduleObject);
            Sessiondata.getInstance().setUser_token(status);
            Sessiondata.getInstance().setLogin_userid(str_user_id);
        }
    }

    public void checkpermission() {
        // Repeats the request made in onCreate with the same list, message and request code, so
        // its answer is handled the same way.
        permissionUtils.check_permission(permissions, "Need GPS permission for getting your location", 1);

    }

    //....................onesignal user tags

    public void onesignaletag() {
        // Tags the OneSignal user with the session email and name. If a put throws JSONException,
        // the tags added so far are still sent.
        JSONObject tags = new JSONObject();
        try {
            tags.put("user_email", Sessiondata.getInstance().getLoginObject_session().getUser_email());
            tags.put("user_name", Sessiondata.getInstance().getLoginObject_session().getUsername());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OneSignal.sendTags(tags);
    }

    //.........................Google Play service Update............................////

    public static String getCurrentDate() {
        // A day stamp in the default time zone, formatted as dd/MM/yyyy. showMessageOnceDay
        // compares these stamps as whole strings.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    public String getDatePreference() {
        // This assigns the preferences field, which setDatePreference relies on. The getter must
        // therefore run before the setter, as it does in showMessageOnceDay.
        preferences = getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE);
        return preferences.getString(DATE_KEY, null);
    }

    public void setDatePreference(String date) {
        editor_preferences = preferences.edit();
        editor_preferences.putString(DATE_KEY, date);
        // apply writes to disk asynchronously, so the in-memory value is already updated for the
        // next read.
        editor_preferences.apply();
    }

    private static final String DATE_KEY = "UPDATE";

    GoogleChecker googleChecker;

    /**
     * Creates a GoogleChecker at most once per calendar day. That happens when no "UPDATE" stamp
     * is stored or when the stored stamp differs in any way from today's. The stamp is kept in
     * loginPrefs_status, so the clear() in Asynclogout also removes it.
     */
    public void showMessageOnceDay() {
        String currentDate = getDatePreference();
        if (currentDate == null) {
            googleChecker = new GoogleChecker(this, true);
            setDatePreference(getCurrentDate());
        } else if (!currentDate.equals(getCurrentDate())) {
            googleChecker = new GoogleChecker(this, true);
            setDatePreference(getCurrentDate());
        }
    }

    /**
     * Implemented by a fragment that wants to know when logout has run. Register it through
     * setFragmentRefreshListener.
     */
    public interface FragmentRefreshListener {
        void onRefresh();
    }

    /**
     * Switches to another account. It posts android_id and SwitchAcc_ID, and on status_code "200"
     * it rewrites the stored login and the session with the new account and starts a new
     * dashboard. A progress dialog covers the request from onPreExecute until onPostExecute.
     */
    public class Asynclogin extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(UpdataDashboard.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("android_id", android_id);
            data.put("userId", SwitchAcc_ID);
            String reply = "";
            URL url = null;
            HttpURLConnection conn = null;
            try {
                url = new URL("https://crm.example/crmapp/Rest/switchLogin");
                conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15 s. Hitting either ends up in the catch blocks and yields an
                // empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode(); // To Check for 200
                // Any HTTP status other than 200 yields "". onPostExecute shows the generic toast
                // for that.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    // Each readLine overwrites reply, so only the last line of the body is kept
                    // and the server must answer with single-line JSON. A 200 reply with an empty
                    // body leaves reply empty.
                    while ((line = br.readLine()) != null) {
                        reply = line;
                    }
                    br.close();
                } else {
                    reply = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                reply = "";
            } catch (Exception e) {
                e.printStackTrace();
                reply = "";
            } finally {
                // Runs on success and on failure. conn stays null only when the URL cannot even be
                // opened.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return reply;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ProgressBar.dismiss();

            // This reads result, the reply this task itself received.
            if (result.equalsIgnoreCase("")) {
                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                String strJson = result;
                LoginObject loginObject = new LoginObject();
                ModuleObject moduleObject = new ModuleObject();
                try {
                    // status_code is the code inside the JSON body and is compared as text.
                    // org.json's getString also turns a numeric 200 into "200". A missing key or a
                    // body that is not JSON throws JSONException, which shows the generic toast.
                    JSONObject rootJSON = new JSONObject(strJson);
                    String status = rootJSON.getString("status");
                    String status_code = rootJSON.getString("status_code");
                    String statusMessage = rootJSON.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // All keys are read before the first preference write. A missing key
                        // therefore throws before anything is stored. The session token and user
                        // id, however, are already updated by the calls placed between these
                        // reads.
                        String str_tokenid = rootJSON.getString("tokenId");
                        Sessiondata.getInstance().setUser_token(str_tokenid);
                        JSONObject userInfo = rootJSON.getJSONObject("userInfo");
                        String username = userInfo.getString("name");
                        String str_mobile = userInfo.getString("user_mobile");
                        String str_user_id = userInfo.getString("user_id");
                        Sessiondata.getInstance().setLogin_userid(str_user_id);
                        String str_email = userInfo.getString("user_email");
                        String str_profile = userInfo.getString("profile_pic");
                        JSONObject organization = userInfo.getJSONObject("organization");
                        String str_org = organization.getString("name");
                        String str_website = organization.getString("website");
                        String con_campaigns = userInfo.getString("con_campaigns");
                        String con_documents = userInfo.getString("con_documents");
                        String con_invoices = userInfo.getString("con_invoices");
                        String con_leads = userInfo.getString("con_leads");
                        String con_opportunities = userInfo.getString("con_opportunities");
                        String con_orders = userInfo.getString("con_orders");
                        String con_quotes = userInfo.getString("con_quotes");
                        String con_service = userInfo.getString("con_service");
                        String con_tickets = userInfo.getString("con_tickets");
                        // This local shadows the android_id field, so the field keeps the value
                        // loaded in onCreate, while the preference receives the new one.
                        String android_id = userInfo.getString("android_id");
                        String str_Desina = userInfo.getString("user_designation");
                        String demo = userInfo.getString("demo_data");
                        loginstatus_editor.putString("status", str_tokenid);
                        loginstatus_editor.putString("name", username);
                        loginstatus_editor.putString("user_mobile", str_mobile);
                        loginstatus_editor.putString("user_email", str_email);
                        loginstatus_editor.putString("profile_pic", str_profile);
                        loginstatus_editor.putString("organization_name", str_org);
                        loginstatus_editor.putString("website", str_website);
                        loginstatus_editor.putString("token", str_tokenid);
                        loginstatus_editor.putString("android_id", android_id);
                        loginstatus_editor.putString("userid", str_user_id);
                        loginstatus_editor.putString("con_campaigns", con_campaigns);
                        loginstatus_editor.putString("con_documents", con_documents);
                        loginstatus_editor.putString("con_invoices", con_invoices);
                        loginstatus_editor.putString("con_leads", con_leads);
                        loginstatus_editor.putString("con_opportunities", con_opportunities);
                        loginstatus_editor.putString("con_orders", con_orders);
                        loginstatus_editor.putString("con_quotes", con_quotes);
                        loginstatus_editor.putString("con_service", con_service);
                        loginstatus_editor.putString("con_tickets", con_tickets);
                        loginstatus_editor.putString("user_designation", str_Desina);
                        loginstatus_editor.putString("demo", demo);
                        // An empty mobile stores dashdialog "0", so the new dashboard opens the
                        // setup wizard. Any mobile stores "1".
                        if (str_mobile.isEmpty()) {
                            loginstatus_editor.putString("dashdialog", "0");
                        } else {
                            loginstatus_editor.putString("dashdialog", "1");
                        }
                        // commit is synchronous. The new dashboard's Autologin therefore reads the
                        // switched account's values rather than the old ones.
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
                        moduleObject.setDemo(demo);
                        moduleObject.setDesination(str_Desina);
                        loginObject.setUsername(username);
                        loginObject.setUser_mobile(str_mobile);
                        loginObject.setUser_email(str_email);
                        loginObject.setUser_organization_name(str_org);
                        loginObject.setUser_website(str_website);
                        loginObject.setUser_profile(str_profile);
                        loginObject.setUser_androidid(android_id);
                        if (str_mobile.isEmpty()) {
                            loginObject.setUser_dash("0");
                        } else {
                            loginObject.setUser_dash("1");
                        }
                        loginObject.setUser_id(str_user_id);
                        Sessiondata.getInstance().setLoginObject_session(loginObject);
                        Sessiondata.getInstance().setModuleObject_session(moduleObject);
                        // A new dashboard is started on top of this one. This instance is not
                        // finished.
                        Intent mainIntent = new Intent(UpdataDashboard.this, UpdataDashboard.class);
                        startActivity(mainIntent);
                    } else {
                        Toast.makeText(UpdataDashboard.this, statusMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Binds each SwitchAccounts entry to a row showing its org name and initial. getItem returns
     * the position itself, not the entry.
     */
    public class SwithAccounts_Adapter extends BaseAdapter {

        Context context;
        int[] imageId;
        ArrayList<SwitchAccounts> result;
        private LayoutInflater inflater = null;

        public SwithAccounts_Adapter(Context context, ArrayList<SwitchAccounts> result) {
            this.context = context;
            this.result = result;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolders holder;
            // Rows are recycled through the tag. Views are found once per inflated row and reused
            // for later positions.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.switch_child_row, parent, false);
                holder = new ViewHolders();
                holder.txt_compoanyname = (TextView) convertView.findViewById(R.id.txt_compoanyname);
                holder.round_text = (TextView) convertView.findViewById(R.id.round_text);
                holder.layout_tab = (LinearLayout) convertView.findViewById(R.id.layout_tab);
                holder.back_ground_layout = (LinearLayout) convertView.findViewById(R.id.back_ground_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }
            holder.txt_compoanyname.setText(result.get(position).getSwit_org_name());
            // Shows the first character of the trimmed org name. A name that is empty or only
            // spaces shows nothing.
            String org_name = result.get(position).getSwit_org_name().toString().trim();
            holder.round_text.setText(org_name.isEmpty() ? "" : org_name.substring(0, 1));

            // Positions 0 to 4 get five different round backgrounds, and every later position
            // reuses the first one. For example, position 7 gets lead_details_round.
            if (position == 0) {
                holder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            } else if (position == 1) {
                holder.back_ground_layout.setBackgroundResource(R.drawable.green_details_round);
            } else if (position == 2) {
                holder.back_ground_layout.setBackgroundResource(R.drawable.account_detaile_round);
            } else if (position == 3) {
                holder.back_ground_layout.setBackgroundResource(R.drawable.contact_details_round);
            } else if (position == 4) {
                holder.back_ground_layout.setBackgroundResource(R.drawable.orange_details_round);
            } else {
                holder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            }

            // The listener is set again on every bind, so a recycled row always acts for its
            // current position. The click stores that account's userId and then runs Asynclogin if
            // a network is connected.
            holder.layout_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SwitchAcc_ID = result.get(position).getSwit_userId();
                    if (checkInternetConenction()) {
                        Asynclogin asynclogin = new Asynclogin();
                        asynclogin.execute();
                    } else {
                        Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the views of one recycled row. img_profile is never assigned in getView.
         */
        private class ViewHolders {
            TextView txt_compoanyname, round_text;
            RoundedImageView img_profile;
            LinearLayout layout_tab, back_ground_layout;
        }
    }

    /**
     * Fetches the other accounts this user can switch to. It shows no progress dialog and does not
     * report failures. Only a 200 reply with a valid switchAccounts array changes the list.
     */
    public class Asyncseithaccounts extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            // The session token must be non-null here. toString is called before the try block, so
            // a null token would throw outside the task's error handling.
            data.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            String reply = "";
            URL url = null;
            try {
                url = new URL("https://crm.example/crmapp/Rest/switchAccounts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode(); // To Check for 200
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        reply = line;
                    }
                } else {
                    reply = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                reply = "";
            } catch (Exception e) {
                e.printStackTrace();
                reply = "";
            }
            return reply;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!result.equalsIgnoreCase("")) {
                Log.d("login", "" + result.toString());
                String strJson = result;
                try {
                    JSONObject rootJSON = new JSONObject(strJson);
                    String status = rootJSON.getString("status");
                    String status_code = rootJSON.getString("status_code");
                    String statusMessage = rootJSON.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray switchAccounts = rootJSON.getJSONArray("switchAccounts");
                        // A fresh list and a fresh adapter are built, then attached and
                        // re-measured. The old adapter is simply dropped.
                        switchAccounts_array = new ArrayList<>();
                        for (int i = 0; i < switchAccounts.length(); i++) {
                            SwitchAccounts accounts = new SwitchAccounts();
                            JSONObject account = switchAccounts.getJSONObject(i);
                            accounts.setSwit_account_id(account.getString("account_id"));
                            accounts.setSwit_org_name(account.getString("org_name"));
                            accounts.setSwit_orgId(account.getString("orgId"));
                            accounts.setSwit_user_email(account.getString("user_email"));
                            accounts.setSwit_user_name(account.getString("user_name"));
                            accounts.setSwit_userId(account.getString("userId"));
                            accounts.setSwit_logo(account.getString("logo"));
                            switchAccounts_array.add(accounts);
                        }
                        // With no other accounts, the arrow is hidden and the name and email are
                        // disabled. That leaves no way to open the empty list, while the avatar
                        // still opens the profile page.
                        if (switchAccounts_array.size() == 0) {
                            img_down.setVisibility(View.INVISIBLE);
                            profile_email.setEnabled(false);
                            profile_name.setEnabled(false);
                        }
                        swithAccounts_adapter = new SwithAccounts_Adapter(UpdataDashboard.this, switchAccounts_array);
                        switch_list.setAdapter(swithAccounts_adapter);
                        // The list's height is fixed, so it has to be recomputed for the new row
                        // count.
                        justifyListViewHeightBasedOnChildren(switch_list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs the user out. onPostExecute does the local sign-out whatever the server replied, even
     * when the request failed and the reply is "".
     */
    public class Asynclogout extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(UpdataDashboard.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            // As in Asyncseithaccounts, the token's toString runs outside the try block, so the
            // token must be non-null.
            data.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            URL url = null;
            try {
                url = new URL("https://crm.example/legacy/rest/logout");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode(); // To Check for 200
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        // The reply goes into the responseServer_logout field, which
                        // Asynclear_demo also writes. onPostExecute reads this field.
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
            ProgressBar.dismiss();
            Log.d("login", "" + responseServer_logout.toString());
            String strJson = responseServer_logout;
            // Removes every key in loginPrefs_status, including the token, module flags,
            // dashdialog and the daily "UPDATE" stamp. It commits synchronously before
            // LoginActivity starts.
            loginstatus_editor.clear().commit();
            Intercom.client().logout();
            // LoginActivity is started without finishing this activity. The refresh listener is
            // then told that logout has happened.
            Intent i = new Intent(UpdataDashboard.this, LoginActivity.class);
            startActivity(i);
            if (getFragmentRefreshListener() != null) {
                getFragmentRefreshListener().onRefresh();
            }
        }
    }

    //-----------------------Location tracking
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created at the start of onCreate. Its checkpermission call runs before PermissionUtils makes
     * its own request.
     */
    LocationHelper locationHelper;
    private Location mLastLocation;

    /**
     * Uploads the current position and battery level. It posts user_token, latitude, longitude and
     * batteryLevel, keeps the reply in responseServer_location and takes no further action.
     */
    public class Asynclocation extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", user_token);
            // String.valueOf on a double gives text such as "12.5"; an unset field gives "0.0".
            data.put("latitude", String.valueOf(latitude));
            data.put("longitude", String.valueOf(longitude));
            data.put("battery_level", String.valueOf(batteryLevel));
            URL url = null;
            try {
                url = new URL("https://crm.example/crmapp/Rest/updateUserLocation");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode(); // To Check for 200
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_location = line;
                    }
                } else {
                    responseServer_location = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_location = "";
            }
            return responseServer_location;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Sends the wizard's organization data. On status_code "200", it stores dashdialog "1" and the
     * new mobile number, so the onCreate check stops opening the wizard.
     */
    public class Asyncupdated extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(UpdataDashboard.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            // This token is put into the map without toString. A null token fails inside
            // getPostDataString, within the try block, and produces the generic toast.
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("name", str_name);
            data.put("country", str_country);
            data.put("phone", str_phn);
            data.put("currency", str_currency);
            data.put("address", str_address);
            data.put("timezone", str_time);
            data.put("city", str_city);
            data.put("state", str_state);
            data.put("pcode", str_postal);
            String reply = "";
            URL url = null;
            try {
                url = new URL("https://crm.example/crmapp/Rest/updateOrganization");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode(); // To Check for 200
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        reply = line;
                    }
                } else {
                    reply = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                reply = "";
            } catch (Exception e) {
                e.printStackTrace();
                reply = "";
            }
            return reply;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ProgressBar.dismiss();

            if (result.equalsIgnoreCase("")) {
                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("login", "" + result.toString());
                String strJson = result;
                try {
                    JSONObject rootJSON = new JSONObject(strJson);
                    String status = rootJSON.getString("status");
                    String status_code = rootJSON.getString("status_code");
                    String statusMessage = rootJSON.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // Both values must be stored. The wizard opens only while the mobile is
                        // empty and dashdialog is "0", and after this commit neither holds.
                        loginstatus_editor.putString("dashdialog", "1");
                        loginstatus_editor.putString("user_mobile", str_phn);
                        loginstatus_editor.commit();
                        Toast.makeText(UpdataDashboard.this, statusMessage, Toast.LENGTH_LONG).show();
                    } else {
                        statusMessage = rootJSON.getString("statusMessage");
                        Toast.makeText(UpdataDashboard.this, statusMessage, Toast.LENGTH_LONG).show();
                        Log.d("error", "" + statusMessage.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    String responseServer_logout;

    /**
     * Clears the account's demo data. On status_code "200" it hides the demo row, stores "demo" as
     * "0" and opens a new dashboard. Any other code or a JSON error shows nothing.
     */
    public class Asynclear_demo extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(UpdataDashboard.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            URL url = null;
            try {
                url = new URL("https://crm.example/crmapp/Rest/ClearDemoData");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode(); // To Check for 200
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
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
            ProgressBar.dismiss();

            // The branch tests the shared responseServer_logout field, which doInBackground set to
            // the same string it returned as result.
            if (responseServer_logout.equalsIgnoreCase("")) {
                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_logout.toString());
                String strJson = responseServer_logout;
                try {
                    JSONObject rootJSON = new JSONObject(strJson);
                    String status = rootJSON.getString("status");
                    String status_code = rootJSON.getString("status_code");
                    String statusMessage = rootJSON.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        Log.d("demo", "" + responseServer_logout.toString());
                        // The drawer is closed before the new dashboard starts, so this instance
                        // is left with it shut.
                        if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                            dashboard_layout.closeDrawer(Gravity.START);
                        }
                        // Modulepage builds the demo row from this preference, so storing "0"
                        // keeps the row hidden on the next dashboard.
                        loginstatus_editor.putString("demo", "0");
                        loginstatus_editor.commit();
                        layout_demodata.setVisibility(View.GONE);

                        // A new dashboard is started so the fragments load again, and the toast
                        // then shows the server's statusMessage.
                        Intent mainIntent = new Intent(UpdataDashboard.this, UpdataDashboard.class);
                        startActivity(mainIntent);
                        Toast.makeText(UpdataDashboard.this, statusMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
