/*
 * Hosts the signed-in dashboard: it restores a stored login into the Sessiondata singleton, builds
 * a four-page tabbed ViewPager, and fills a navigation drawer whose module entries are shown or
 * hidden by per-module flags. Several AsyncTask subclasses send form-encoded POST requests built
 * by getPostDataString, keep the last line of the reply in shared string fields, and parse it as
 * JSON in onPostExecute. The SharedPreferences file "loginPrefs_status", reached through
 * loginstatus and loginstatus_editor, is the persistent store that Autologin reads and that the
 * switch-login, logout, setup-dialog and demo-clearing tasks rewrite. onCreate must open that
 * store and run Autologin before it reads the session login and module objects, and the pager must
 * be built before its tab views are customised.
 */
package com.alsanor.crm.application.initial;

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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.squareup.picasso.Picasso;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.alsanor.crm.application.Dialogbox.PromptFeedback;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountMainpageActivity;
import com.alsanor.crm.application.contact.ContactMainActivity;
import com.alsanor.crm.application.country_pick.CountryCodePicker;
import com.alsanor.crm.application.dashboardActivity.ViewPagerAdapter;
import com.alsanor.crm.application.dashboardfragment.dashsalespipelinefragment;
import com.alsanor.crm.application.dashboardfragment.dashsalestrendfragment;
import com.alsanor.crm.application.dashboardfragment.dashticketfragment;
import com.alsanor.crm.application.dashboardfragment.dashunoticedfragment;
import com.alsanor.crm.application.home.UpdataDashboard;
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
import com.alsanor.crm.application.dashboard.UpdateProfilePage;
import com.alsanor.crm.application.task.TaskMainPage;
import com.alsanor.crm.application.tickets.TicketMainActivity;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers for Play services connection callbacks and for the results of permission
 * requests made through PermissionUtils. Of those callbacks, PermissionGranted only records a
 * flag, and the Play services callbacks at the end of the class have empty bodies. Location work
 * therefore reacts only to permission and settings outcomes and does nothing when a
 * GoogleApiClient connects or fails.
 */
public class HomePageActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback
        , PermissionUtils.PermissionResultCallback {
    /**
     * The drawer root is kept as a field so that the dashboard drawer entry and a successful
     * Asynclear_demo can close the drawer after onCreate has returned.
     */
    DrawerLayout dashboard_layout;
    private Context context;
    String title = "Dashboard";
    /**
     * Passed directly to setCompoundDrawablePadding, which takes pixels, so this is 30 px between
     * each tab icon and its label on every screen density, with no dp conversion.
     */
    int icon_dp = 30;
    /**
     * These are the labels for the custom tab views; setupTabIcons reads tab1, tab2, tab3 and tab5
     * and places them at pager indices 0, 2, 1 and 3.
     */
    String tab1 = "UNNOTICED", tab2 = "SALES PIPELINE", tab3 = "SALES TREND", tab4 = "SALE'S TARGET", tab5 = "TICKETS", tab6 = "ACCOUNTS", tab7 = "EMPLOYEES",
            tab8 = "SALES WON", tab9 = "SALES ACTIVITY";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set by the first back press and reset by a Handler callback 2000 ms later; onBackPressed
     * exits only when this is still true on the next press.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Starts false and is set to true by the PermissionGranted callback, which PermissionUtils
     * calls after both location permissions are granted.
     */
    boolean isPermissionGranted;
    PermissionUtils permissionUtils;
    /**
     * Filled in onCreate with the fine and coarse location permissions. checkpermission reuses
     * this list, so a later check asks for the same pair under the same request code 1.
     */
    ArrayList<String> permissions = new ArrayList<>();

    /**
     * Registered from outside the activity. Asynclogout calls onRefresh on it after starting the
     * login screen, and skips the call when nothing is registered.
     */
    private FragmentRefreshListener fragmentRefreshListener;

    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Callback that the logout flow fires after the activity has been told to finish; implementers
     * receive no arguments and must look up any state they need themselves.
     */
    public interface FragmentRefreshListener {
        void onRefresh();
    }

    LinearLayout layout_home, layout_myprofile, layout_demodata;
    LinearLayout layout_list, layout_dash, layout_leads, layout_contact, layout_opportunities, layout_accounts, layout_tickets, layout_tasks, layout_quotes, layout_logout, layout_location, layout_profiles;
    ImageView imageView, img_down, imageview3, imageview4, imageview5, imageview6, imageview7, imageView2;
    ListView switch_list;
    TextView textview, profile_name, profile_email, textview2, textview3, textview4, textView5, textView6, textView7;
    RoundedImageView img_profile;
    /**
     * Replaced with a new adapter instance each time Asyncseithaccounts parses a successful reply,
     * so holding a reference to an older adapter gives stale rows.
     */
    SwithAccounts_Adapter swithAccounts_adapter;
    /**
     * This field has the same name as the android.app.Dialog type. Inside detailsdialog, Java
     * resolves the simple name Dialog to the variable, so calls like Dialog.setContentView act on
     * this field, while new Dialog(...) still names the class.
     */
    Dialog Dialog;
    private static final int PERMISSION_ACCESS_COARSE_LOCATION = 0;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    LocationHelper locationHelper;

    // PERMISSION CODE
    private static final int ALL_PERMISSIONS_RESULT = 101;

    // PLAYSTORE REQUEST CODE
    private static final int PLAY_SERVICES_REQUEST = 1000;
    // SETTING REQUEST CODE
    private static final int REQUEST_CHECK_SETTINGS = 2000;

    /**
     * Both this SharedPreferences handle and its shared editor are used by onCreate, Modulepage,
     * Autologin and the tasks. Edits from different places accumulate in the same editor until one
     * of them commits.
     */
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Result buffers shared between tasks: responseServer is written by Asynclogin, Asyncupdated
     * and Asyncseithaccounts; responseServer_logout by Asynclogout and Asynclear_demo. Each
     * onPostExecute reads the field rather than its result parameter; both hold the same string at
     * the moment doInBackground returns.
     */
    String responseServer_location, responseServer_logout, responseServer;
    /**
     * android_id comes from the stored preferences and is sent by Asynclogin. The str_ values are
     * filled in by the setup dialog's Done step immediately before Asyncupdated is executed, which
     * posts them.
     */
    String android_id = "", str_name, str_country, str_phn, str_currency, str_time, str_address, str_city, str_state, str_postal;
    String user_token = "";
    /**
     * Set by a tap on a switch-account row just before Asynclogin runs; doInBackground then reads
     * it as the userId form field.
     */
    String SwitchAcc_ID = "";
    int batteryLevel = 0;

    private Location mLastLocation;
    private SensorRestarterBroadcastReceiver alarm;

    double latitude, longitude;
    /**
     * Replaced rather than cleared when the accounts reply arrives, so the adapter built in
     * onCreate keeps pointing at the original empty list until a new adapter is set.
     */
    ArrayList<SwitchAccounts> switchAccounts_array = new ArrayList<SwitchAccounts>();
    LocationTrack locationTrack;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Call order matters in this method: the preferences must be open before Autologin,
        // Autologin must run before the session login object is read for the drawer header, and
        // the pager must have an adapter before tabs are linked and customised.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        context = this;

        // Two permission paths run back to back. LocationHelper performs its own check, then
        // PermissionUtils requests fine and coarse location with request code 1, and its outcome
        // is routed through onRequestPermissionsResult to the PermissionGranted family of
        // callbacks.
        locationHelper = new LocationHelper(context);
        locationHelper.checkpermission();

        permissionUtils = new PermissionUtils(this);

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionUtils.check_permission(permissions, "Need GPS permission for getting your location", 1);

        // A VmPolicy builder with no detect calls builds a policy that detects nothing, so this
        // replaces any VM policy set earlier in the process with an empty one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Opened before Autologin because that method reads this field; calling Autologin first
        // would throw on a null reference.
        loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();

        // Copies a stored login into Sessiondata when the "status" key holds a token. If the store
        // has no token the session is left as it was, and the header code below relies on a login
        // object already being there.
        Autologin();

        // The setup dialog opens only when the stored mobile number is empty and "dashdialog" is
        // exactly "0" ignoring case. A missing "dashdialog" key yields "" here, so the dialog does
        // not show; Asynclogin writes "0" when the server returns an empty mobile number.
        Sessiondata.getInstance().setDash_dialog_number(loginstatus.getString("user_mobile", ""));
        Sessiondata.getInstance().setDash_dialog_show(loginstatus.getString("dashdialog", ""));

        if (Sessiondata.getInstance().getDash_dialog_number().isEmpty()
                && Sessiondata.getInstance().getDash_dialog_show().equalsIgnoreCase("0")) {
            detailsdialog();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        toolbar.setBackgroundColor(Color.parseColor("#2b88d9"));

        setSupportActionBar(toolbar);


        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // and the title lands on the blue toolbar.
        getSupportActionBar().setTitle(title);


        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.dashboard));
        // The toggle ties the toolbar's navigation icon to the drawer; syncState must run after
        // the listener is set so the icon matches the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(HomePageActivity.this, dashboard_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(toggle);
        toggle.syncState();

        TabHost host = (TabHost) findViewById(android.R.id.tabhost);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Page index comes from Sessiondata as a string and is parsed with Integer.parseInt, so it
        // must be a number from 0 to 3. For example, "2" opens the pipeline page; a non-numeric
        // value throws NumberFormatException.
        setupViewPager(viewPager);
        viewPager.setCurrentItem(Integer.parseInt(Sessiondata.getInstance().getDash_Main_Tab()));

        // Resets the requested page to "0" after use, so a later creation of this screen opens the
        // first page unless another screen sets a different index first.
        Sessiondata.getInstance().setDash_Main_Tab("0");

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Linking to the pager creates one tab per fragment with the empty titles given in
        // setupViewPager; setupTabIcons must run after this because it calls getTabAt on those
        // tabs, which returns null before they exist.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);

        loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The page moves only while Sessiondata reports the dashboard flag as true; when
                // it is false, selecting a tab changes the tab indicator but this listener leaves
                // the pager on its current page.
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

        profile_name = (TextView) findViewById(R.id.profile_name);
        profile_email = (TextView) findViewById(R.id.profile_email);
        img_profile = (RoundedImageView) findViewById(R.id.img_profile);

        // Both getters are dereferenced with toString, so the session login object and its
        // username and email must be non-null here; Autologin or an earlier login has to have set
        // them.
        profile_name.setText(Sessiondata.getInstance().getLoginObject_session().getUsername().toString());
        profile_email.setText(Sessiondata.getInstance().getLoginObject_session().getUser_email().toString());

        // Read from the same preferences Asynclogin rewrites; a switch login stores the server's
        // android_id here, which the next instance of this screen reads.
        android_id = loginstatus.getString("android_id", "");


        switch_list = (ListView) findViewById(R.id.switch_list);
        img_down = (ImageView) findViewById(R.id.img_down);
        layout_list = (LinearLayout) findViewById(R.id.layout_list);
        layout_profiles = (LinearLayout) findViewById(R.id.layout_profiles);


        // The picture is loaded only when the stored URL is neither empty nor the literal text
        // "null", which is what a JSON null turns into when read through getString.
        if (!Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("") &&
                !Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("null")) {
            Picasso.with(HomePageActivity.this)
                    .load(Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString())
                    .into(img_profile);
        }


        // Toggles the drawer header between the profile links and the switch-account list, with
        // the arrow's tag recording the state: "down" shows profiles, "up" shows the list. The
        // layout must give img_down a tag, because getTag().toString() is called on the first tap.
        img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Tapping the email performs the same toggle as the arrow; Asyncseithaccounts disables
        // this label when there are no switchable accounts.
        profile_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Tapping the name performs the same toggle, and is also disabled when the accounts reply
        // contains no entries.
        profile_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // The list is first bound to an empty adapter, so justifyListViewHeightBasedOnChildren
        // sets its height to 0. Asyncseithaccounts later swaps in a filled adapter and resizes it
        // again.
        switchAccounts_array = new ArrayList<SwitchAccounts>();

        swithAccounts_adapter = new SwithAccounts_Adapter(HomePageActivity.this, switchAccounts_array);
        switch_list.setAdapter(swithAccounts_adapter);

        justifyListViewHeightBasedOnChildren(switch_list);
        // Runs without a progress dialog; if the request fails or the status code is not "200",
        // the switch list simply stays empty.
        new Asyncseithaccounts().execute();

        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, UpdateProfilePage.class);
                startActivity(i);
            }
        });

        imageView = (ImageView) findViewById(R.id.imageView);
        textview = (TextView) findViewById(R.id.textview);

        layout_dash = (LinearLayout) findViewById(R.id.layout_dash);
        layout_home = (LinearLayout) findViewById(R.id.layout_home);
        layout_myprofile = (LinearLayout) findViewById(R.id.layout_myprofile);
        layout_demodata = (LinearLayout) findViewById(R.id.layout_demodata);

        // The dashboard entry is shaded gray to mark it as the current screen in the drawer.
        layout_dash.setBackgroundColor(getResources().getColor(R.color.gray));
        layout_leads = (LinearLayout) findViewById(R.id.layout_leads);
        layout_opportunities = (LinearLayout) findViewById(R.id.layout_opportunities);
        layout_accounts = (LinearLayout) findViewById(R.id.layout_accounts);
        layout_contact = (LinearLayout) findViewById(R.id.layout_contact);
        layout_tasks = (LinearLayout) findViewById(R.id.layout_tasks);
        layout_tickets = (LinearLayout) findViewById(R.id.layout_tickets);
        layout_quotes = (LinearLayout) findViewById(R.id.layout_quotes);
        layout_location = (LinearLayout) findViewById(R.id.layout_location);
        layout_logout = (LinearLayout) findViewById(R.id.layout_logout);

        // Must run after all the layout_ fields above are looked up, since it sets their
        // visibility, and after Autologin, since it reads the session module object.
        Modulepage();


        layout_dash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the dashboard entry while already on the dashboard just closes the
                // drawer instead of starting a new activity.
                if (dashboard_layout.isDrawerOpen(GravityCompat.START)) {
                    dashboard_layout.closeDrawer(GravityCompat.START);

                }
            }
        });


        // This entry is visible only when the stored "demo" flag is "1"; the confirmation dialog
        // starts Asynclear_demo.
        layout_demodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromptDlg_demo();

            }
        });


        // Logout goes through a confirmation dialog; only its positive button starts Asynclogout,
        // and it checks connectivity first.
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromptDlg_new();
            }
        });

        // Each of the following drawer entries starts its screen on top of this one without
        // finishing it, so back returns to the dashboard.
        layout_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, MapActivity.class);
                startActivity(i);

            }
        });

        layout_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, QuoteMainActivity.class);
                startActivity(i);

            }
        });

        layout_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, TicketMainActivity.class);
                startActivity(i);
            }
        });
        layout_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, TaskMainPage.class);
                startActivity(i);
            }
        });

        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, ContactMainActivity.class);
                startActivity(i);
            }
        });

        layout_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(HomePageActivity.this, AccountMainpageActivity.class);
                startActivity(i);

            }
        });
        layout_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, LeadActivity.class);
                startActivity(i);

            }
        });
        layout_opportunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, OpportunitiesMainActivity.class);
                startActivity(i);
            }
        });
        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, UpdataDashboard.class);
                startActivity(i);
            }
        });

        layout_myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, SupportActivity.class);
                startActivity(i);
            }
        });


    }

    /**
     * PermissionUtils compares the request code and results and then calls one of the four
     * callbacks below on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        // Redirecting request to PermissionUtils class
        permissionUtils.onRequestPermissionsResult(requestCode, permission, grantResults);
    }

    /**
     * The request code is ignored; any fully granted request sets the flag.
     */
    @Override
    public void PermissionGranted(int request_code) {
        isPermissionGranted = true;
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
    }

    /**
     * Denial, partial grant and never-ask-again leave isPermissionGranted false and show nothing.
     */
    @Override
    public void PermissionDenied(int request_code) {
    }

    @Override
    public void NeverAskAgain(int request_code) {
    }

    /**
     * Shows or hides drawer entries from module flags: a flag that equals "1" ignoring case makes
     * the entry visible, and any other value, including "", hides it. For example, con_leads "1"
     * shows Leads, while "0" hides it. The session module object must be set, or the first getter
     * call throws.
     */
    private void Modulepage() {


        String Campaigns = Sessiondata.getInstance().getModuleObject_session().getModule_Campaigns();
        String Documents = Sessiondata.getInstance().getModuleObject_session().getModule_Document();
        String Invoices = Sessiondata.getInstance().getModuleObject_session().getModule_Invoice();
        String Leads = Sessiondata.getInstance().getModuleObject_session().getModule_Leads();
        String Opportunities = Sessiondata.getInstance().getModuleObject_session().getModule_Opportunities();
        String Orders = Sessiondata.getInstance().getModuleObject_session().getModule_Orders();
        String Quotes = Sessiondata.getInstance().getModuleObject_session().getModule_Quotes();
        String Service = Sessiondata.getInstance().getModuleObject_session().getModule_Service();
        String Tickets = Sessiondata.getInstance().getModuleObject_session().getModule_Tickets();
        String designation = Sessiondata.getInstance().getModuleObject_session().getDesination();
        String demo = Sessiondata.getInstance().getModuleObject_session().getDemo();

        // The demo entry is driven by the stored preference rather than the session object, so the
        // "0" that Asynclear_demo commits hides it on the next creation of this screen.
        String demo_data = loginstatus.getString("demo", "");
        if (demo_data.equalsIgnoreCase("1")) {

            layout_demodata.setVisibility(View.VISIBLE);

        } else {

            layout_demodata.setVisibility(View.GONE);

        }

        if (Leads.equalsIgnoreCase("1")) {

            layout_leads.setVisibility(View.VISIBLE);
        } else {
            layout_leads.setVisibility(View.GONE);

        }

        if (Opportunities.equalsIgnoreCase("1")) {

            layout_opportunities.setVisibility(View.VISIBLE);
        } else {
            layout_opportunities.setVisibility(View.GONE);

        }

        if (Quotes.equalsIgnoreCase("1")) {

            layout_quotes.setVisibility(View.VISIBLE);
        } else {
            layout_quotes.setVisibility(View.GONE);

        }

        if (Tickets.equalsIgnoreCase("1")) {

            layout_tickets.setVisibility(View.VISIBLE);
        } else {
            layout_tickets.setVisibility(View.GONE);

        }

    }


    /**
     * Page order fixes the indices used elsewhere: 0 unnoticed, 1 sales trend, 2 sales pipeline, 3
     * tickets. setupTabIcons and the Dash_Main_Tab value read in onCreate both rely on these
     * positions.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new dashunoticedfragment(), "");
        adapter.addFragment(new dashsalestrendfragment(), "");
        adapter.addFragment(new dashsalespipelinefragment(), "");
        adapter.addFragment(new dashticketfragment(), "");
        viewPager.setAdapter(adapter);
    }

    /**
     * Replaces each tab with an inflated label and left-side icon, matched by index to the page
     * order: 0 UNNOTICED, 1 SALES TREND, 2 SALES PIPELINE, 3 TICKETS. Adding or reordering
     * fragments in setupViewPager requires changing these getTabAt indices, since a missing tab
     * returns null and throws here.
     */
    private void setupTabIcons() {
        // Inflating with a null parent drops any layout parameters declared on custom_tab's root,
        // so the tab sizes the view itself.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(tab1);
        tabOne.setTextColor(getResources().getColor(R.color.white));

        tabOne.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dash_today, 0, 0, 0);
        tabOne.setCompoundDrawablePadding(icon_dp);
        tabLayout.getTabAt(0).setCustomView(tabOne);


        TextView tabSales = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabSales.setText(tab2);
        tabSales.setTextColor(getResources().getColor(R.color.white));
        tabSales.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dash_pipe, 0, 0, 0);
        tabSales.setCompoundDrawablePadding(icon_dp);
        tabLayout.getTabAt(2).setCustomView(tabSales);

        TextView tabdate = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabdate.setText(tab3);
        tabdate.setTextColor(getResources().getColor(R.color.white));
        tabdate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dash_salegraph, 0, 0, 0);
        tabdate.setCompoundDrawablePadding(icon_dp);
        tabLayout.getTabAt(1).setCustomView(tabdate);

        TextView tabTicket = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTicket.setText(tab5);
        tabTicket.setTextColor(getResources().getColor(R.color.white));
        tabTicket.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dash_ticket, 0, 0, 0);
        tabTicket.setCompoundDrawablePadding(icon_dp);
        tabLayout.getTabAt(3).setCustomView(tabTicket);

    }


    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits. For example, presses at 0 s and 1.5 s leave; a
        // press at 2.5 s comes after the reset and counts as a new first press.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            // finishAffinity exists from API 16 and also finishes the activities below this one in
            // the task, such as earlier HomePageActivity instances started by account switching;
            // older devices finish only this activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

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
        // The Handler is created on the main thread, so the reset runs on the UI thread and never
        // races with onBackPressed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Sizes a ListView to the full height of its rows so that it shows every row inside the drawer
     * without scrolling internally. Each row is built through the adapter and measured with
     * measure(0, 0), which is an UNSPECIFIED spec in both directions, so the row reports its
     * natural height.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        // A list with no adapter keeps its current height.
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Rows are summed and a divider is added between each pair. For example, 3 rows of 48 px
        // with a 2 px divider give 144 + 2 × 2 = 148 px; with 0 rows, Math.max keeps the divider
        // count at 0 and the height becomes 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();

    }


    /**
     * Binds switch accounts to drawer rows. It keeps a reference to the list it receives, so later
     * changes to that list show after notifyDataSetChanged, though the code here builds a new
     * adapter instead. getItem returns the position rather than the account object.
     */
    public class SwithAccounts_Adapter extends BaseAdapter {

        Context context;
        int[] imageId;
        private LayoutInflater inflater = null;
        ArrayList<SwitchAccounts> result;

        public SwithAccounts_Adapter(Context context, ArrayList<SwitchAccounts> prgmNameList) {
            result = prgmNameList;
            this.context = context;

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

        /**
         * Reuses recycled rows through a ViewHolder stored in the view's tag, so findViewById runs
         * only when a new row is inflated. The initial is the first character of the trimmed
         * organisation name, so a name that is empty or only spaces makes substring(0, 1) throw.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolders viewholder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.switch_child_row, parent, false);
                viewholder = new ViewHolders();

                viewholder.txt_compoanyname = (TextView) convertView.findViewById(R.id.txt_compoanyname);
                viewholder.round_text = (TextView) convertView.findViewById(R.id.round_text);
                viewholder.layout_tab = (LinearLayout) convertView.findViewById(R.id.layout_tab);
                viewholder.back_ground_layout = (LinearLayout) convertView.findViewById(R.id.back_ground_layout);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolders) convertView.getTag();
            }


            viewholder.txt_compoanyname.setText(result.get(position).getSwit_org_name());
            viewholder.round_text.setText(result.get(position).getSwit_org_name().trim().substring(0, 1));

            // Background colour depends on the row position: rows 0 to 4 get five different
            // drawables, and row 5 onward reuse the row 0 drawable.
            if (position == 0) {
                viewholder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            } else if (position == 1) {
                viewholder.back_ground_layout.setBackgroundResource(R.drawable.green_details_round);
            } else if (position == 2) {
                viewholder.back_ground_layout.setBackgroundResource(R.drawable.account_detaile_round);

            } else if (position == 3) {
                viewholder.back_ground_layout.setBackgroundResource(R.drawable.contact_details_round);
            } else if (position == 4) {
                viewholder.back_ground_layout.setBackgroundResource(R.drawable.orange_details_round);
            } else {
                viewholder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            }

            // The tapped account's user id must be stored in SwitchAcc_ID before Asynclogin
            // starts, because doInBackground reads the field instead of receiving it as a
            // parameter. Without a connected network only a toast is shown.
            viewholder.layout_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SwitchAcc_ID = result.get(position).getSwit_userId();
                    if (checkInternetConenction()) {
                        new Asynclogin().execute();

                    } else {
                        Toast.makeText(HomePageActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }


                }
            });

            return convertView;
        }

        private class ViewHolders {

            TextView txt_compoanyname, round_text;
            RoundedImageView img_profile;
            LinearLayout layout_tab, back_ground_layout;

        }
    }


    /**
     * Switches to another account: posts the device id and the chosen user id, then on status code
     * "200" rewrites the stored login, replaces the session login and module objects, and starts a
     * fresh HomePageActivity so the drawer and module flags are rebuilt from the new data.
     */
    public class Asynclogin extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // The shared progress dialog is shown here and dismissed at the start of
            // onPostExecute, before any parsing, so a JSON failure still removes it.
            ProgressBar.showCommonProgressDialog(HomePageActivity.this);

        }


        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("android_id", android_id);
            params.put("userId", SwitchAcc_ID);

            String url = "https://crm.example/app/Rest/switchLogin";

            HttpURLConnection conn = null;
            try {

                URL link = new URL(url);

                conn = (HttpURLConnection) link.openConnection();

                // Both connecting and reading are capped at 15000 ms; exceeding either ends in the
                // catch blocks with an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                // Opening the output stream with doOutput enabled makes the encoded parameters the
                // POST body; the writer encodes them as UTF-8 before flush and close.
                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(

                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();


                // getResponseCode completes the request; only HTTP 200 has its body read, and any
                // other code is treated the same as a failure.
                int responseCodes = conn.getResponseCode();


                if (responseCodes == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(

                            new InputStreamReader(conn.getInputStream()));

                    // Each line overwrites responseServer, so only the last line of the body
                    // survives; the JSON reply must arrive on a single line to parse.
                    while ((line = br.readLine()) != null) {

                        responseServer = line;
                    }
                    br.close();

                } else {

                    responseServer = "";
                }

            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();

                responseServer = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ProgressBar.dismiss();

            // An empty string covers a timeout, a non-200 code and any exception; the user then
            // sees the generic message held in Sessiondata.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(HomePageActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                String jsonStr = responseServer;
                LoginObject loginObject_modules = new LoginObject();
                ModuleObject moduleObjec_module = new ModuleObject();


                try {


                    // getString and getJSONObject throw JSONException when a key is missing; the
                    // catch below only logs it, so a malformed reply leaves the current session
                    // unchanged and shows nothing.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    String status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusmessage = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmessage.toString());

                    // The status code is compared as the string "200", so the field must be
                    // present in the JSON even when the HTTP status was already 200.
                    if (status_code.equalsIgnoreCase("200")) {

                        String token = jsonObj.getString("tokenId");
                        JSONObject c = jsonObj.getJSONObject("userInfo");


                        String username = c.getString("name");
                        String psw = c.getString("user_mobile");
                        String user_id = c.getString("user_id");
                        String mail = c.getString("user_email");
                        String profile = c.getString("profile_pic");

                        JSONObject organization_obj = c.getJSONObject("organization");
                        String org_name = organization_obj.getString("name");
                        String website = organization_obj.getString("website");


                        String con_campaigns = c.getString("con_campaigns");

                        String con_documents = c.getString("con_documents");

                        String con_invoice = c.getString("con_invoices");

                        String con_leads = c.getString("con_leads");

                        String con_opportunities = c.getString("con_opportunities");

                        String con_orders = c.getString("con_orders");

                        String con_quotes = c.getString("con_quotes");

                        String con_service = c.getString("con_service");

                        String con_tickets = c.getString("con_tickets");

                        String created_android_id = c.getString("android_id");

                        String user_designation = c.getString("user_designation");

                        String demo = c.getString("demo_data");

                        // The token is stored under both "status" and "token"; Autologin treats a
                        // non-empty "status" as a stored login.
                        loginstatus_editor.putString("status", token);
                        loginstatus_editor.putString("name", username);
                        loginstatus_editor.putString("user_mobile", psw);
                        loginstatus_editor.putString("user_email", mail);
                        loginstatus_editor.putString("profile_pic", profile);
                        loginstatus_editor.putString("organization_name", org_name);
                        loginstatus_editor.putString("website", website);

                        loginstatus_editor.putString("token", token);
                        loginstatus_editor.putString("android_id", created_android_id);
                        loginstatus_editor.putString("userid", user_id);
                        loginstatus_editor.putString("con_campaigns", con_campaigns);
                        loginstatus_editor.putString("con_documents", con_documents);
                        loginstatus_editor.putString("con_invoices", con_invoice);
                        loginstatus_editor.putString("con_leads", con_leads);
                        loginstatus_editor.putString("con_opportunities", con_opportunities);
                        loginstatus_editor.putString("con_orders", con_orders);
                        loginstatus_editor.putString("con_quotes", con_quotes);
                        loginstatus_editor.putString("con_service", con_service);
                        loginstatus_editor.putString("con_tickets", con_tickets);
                        loginstatus_editor.putString("user_designation", user_designation);
                        loginstatus_editor.putString("demo", demo);

                        // An empty mobile number stores "0", which makes onCreate of the next
                        // instance open the setup dialog; any other value stores "1".
                        if (psw.isEmpty()) {
                            loginstatus_editor.putString("dashdialog", "0");
                        } else {
                            loginstatus_editor.putString("dashdialog", "1");
                        }


                        // commit writes synchronously, so the values are on disk before the new
                        // activity's Autologin reads them.
                        loginstatus_editor.commit();


                        moduleObjec_module.setModule_Campaigns(con_campaigns);
                        moduleObjec_module.setModule_Document(con_documents);
                        moduleObjec_module.setModule_Invoice(con_invoice);
                        moduleObjec_module.setModule_Leads(con_leads);
                        moduleObjec_module.setModule_Opportunities(con_opportunities);
                        moduleObjec_module.setModule_Orders(con_orders);
                        moduleObjec_module.setModule_Quotes(con_quotes);
                        moduleObjec_module.setModule_Service(con_service);
                        moduleObjec_module.setModule_Tickets(con_tickets);
                        moduleObjec_module.setDemo(demo);
                        moduleObjec_module.setDesination(user_designation);

                        loginObject_modules.setUsername(username);
                        loginObject_modules.setUser_mobile(psw);
                        loginObject_modules.setUser_email(mail);
                        loginObject_modules.setUser_organization_name(org_name);
                        loginObject_modules.setUser_website(website);
                        loginObject_modules.setUser_profile(profile);
                        loginObject_modules.setUser_androidid(created_android_id);

                        if (psw.isEmpty()) {
                            loginObject_modules.setUser_dash("0");
                        } else {
                            loginObject_modules.setUser_dash("1");
                        }


                        loginObject_modules.setUser_id(user_id);

                        Sessiondata.getInstance().setUser_token(token);
                        Sessiondata.getInstance().setLogin_userid(user_id);
                        Sessiondata.getInstance().setLoginObject_session(loginObject_modules);
                        Sessiondata.getInstance().setModuleObject_session(moduleObjec_module);


                        // The new instance is started on top and this instance is not finished, so
                        // it stays below in the back stack.
                        Intent i = new Intent(HomePageActivity.this, HomePageActivity.class);
                        startActivity(i);


                    } else {


                        Toast.makeText(HomePageActivity.this, statusmessage, Toast.LENGTH_LONG).show();

                    }


                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body by URL-encoding each key and value as UTF-8
     * and joining pairs with "&". For example, {name=A B, phone=1} becomes "name=A+B&phone=1", in
     * the map's unspecified iteration order. A null value makes URLEncoder.encode throw, which the
     * calling tasks catch and turn into an empty response.
     */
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

    /**
     * Pager adapter with a single fixed drawable. Each page is an ImageView filled by Picasso at
     * 1400 × 800, and the view itself is the key object, so isViewFromObject compares by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private int[] mImages = new int[]
                {
                        R.drawable.wall

                };

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public boolean isViewFromObject(View container, Object object) {
            return container == ((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(HomePageActivity.this);

            Picasso.with(HomePageActivity.this)
                    .load(mImages[position])
                    .resize(1400, 800)
                    .into(imageView);
            ((ViewPager) container).addView(imageView, 0);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }

    /**
     * The positive button starts logout but does not dismiss this dialog; Asynclogout finishes the
     * activity afterwards. Without a connection the dialog stays open after the toast.
     */
    private void showPromptDlg_new() {


        new PromptFeedback(this)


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
                            Toast.makeText(HomePageActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }
                }).setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
            @Override
            public void onClick(PromptFeedback dialog) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Unlike the logout dialog, the positive button dismisses this one whether or not the
     * demo-clearing task was started.
     */
    private void showPromptDlg_demo() {


        new PromptFeedback(this)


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
                            Toast.makeText(HomePageActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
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
     * Every return to the dashboard, including the first display, clears the filter collections
     * kept in Sessiondata, so list screens opened afterwards start unfiltered.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ClearSession();


    }

    /**
     * Each collection is cleared in place rather than replaced, so any screen holding a reference
     * to one sees it emptied; collections that are null are skipped.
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

    /**
     * Sends the session token to the logout endpoint. onPostExecute then signs out locally
     * whatever the reply contained: it clears all stored preferences, logs out of Intercom, opens
     * LoginActivity and finishes this activity.
     */
    public class Asynclogout extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(HomePageActivity.this);

        }


        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token().toString());

            String url = "https://crm.example/faraday/rest/logout";

            HttpURLConnection conn = null;
            try {

                URL link = new URL(url);

                conn = (HttpURLConnection) link.openConnection();

                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(

                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();


                int responseCodes = conn.getResponseCode();


                if (responseCodes == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(

                            new InputStreamReader(conn.getInputStream()));

                    while ((line = br.readLine()) != null) {

                        responseServer_logout = line;
                    }
                    br.close();

                } else {

                    responseServer_logout = "";
                }

            } catch (Exception e) {
                e.printStackTrace();

                responseServer_logout = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_logout;


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ProgressBar.dismiss();

            Log.d("login", "" + responseServer_logout.toString());
            String jsonStr = responseServer_logout;

            // clear().commit removes every key in the preferences file, including the android_id
            // and the dashboard dialog flag, so the next Autologin finds no token and leaves the
            // session untouched.
            loginstatus_editor.clear().commit();
            Intercom.client().logout();
            Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            // The refresh callback runs after finish has been requested, while the activity object
            // is still alive.
            if (getFragmentRefreshListener() != null) {
                getFragmentRefreshListener().onRefresh();
            }

        }
    }

    /**
     * Rebuilds the session login and module objects from the preferences when a token is stored
     * under "status". When the token is empty the method returns without touching Sessiondata, so
     * whatever session objects already exist stay in place.
     */
    private void Autologin() {

        String username, psw, mail, profile, org_name, website, user_id, con_campaigns, con_documents, con_invoice, con_leads, con_opportunities, dash_dialog,
                con_orders, con_quotes, con_service, con_tickets, demo, user_designation;

        String token = loginstatus.getString("status", "");
        if (!token.equalsIgnoreCase("")) {
            LoginObject loginObject_modules = new LoginObject();
            ModuleObject moduleObjec_module = new ModuleObject();

            username = loginstatus.getString("name", "");
            psw = loginstatus.getString("user_mobile", "");
            // Both branches read the same key and differ only in the default used when it is
            // missing: with an empty mobile number a missing key gives "0", otherwise it gives "".
            // A stored value is returned unchanged in either case.
            dash_dialog = psw.isEmpty() ? loginstatus.getString("dashdialog", "0") : loginstatus.getString("dashdialog", "");
            mail = loginstatus.getString("user_email", "");
            profile = loginstatus.getString("profile_pic", "");
            org_name = loginstatus.getString("organization_name", "");
            website = loginstatus.getString("website", "");

            user_id = loginstatus.getString("userid", "");
            con_campaigns = loginstatus.getString("con_campaigns", "");
            con_documents = loginstatus.getString("con_documents", "");
            con_invoice = loginstatus.getString("con_invoices", "");
            con_leads = loginstatus.getString("con_leads", "");
            con_opportunities = loginstatus.getString("con_opportunities", "");

            con_orders = loginstatus.getString("con_orders", "");
            con_quotes = loginstatus.getString("con_quotes", "");
            con_service = loginstatus.getString("con_service", "");
            con_tickets = loginstatus.getString("con_tickets", "");
            demo = loginstatus.getString("demo", "");
            user_designation = loginstatus.getString("user_designation", "");

            loginObject_modules.setUsername(username);
            loginObject_modules.setUser_mobile(psw);
            loginObject_modules.setUser_email(mail);
            loginObject_modules.setUser_organization_name(org_name);
            loginObject_modules.setUser_website(website);
            loginObject_modules.setUser_profile(profile);
            loginObject_modules.setUser_id(user_id);
            loginObject_modules.setUser_dash(dash_dialog);
            moduleObjec_module.setModule_Campaigns(con_campaigns);
            moduleObjec_module.setModule_Document(con_documents);
            moduleObjec_module.setModule_Invoice(con_invoice);
            moduleObjec_module.setModule_Leads(con_leads);
            moduleObjec_module.setModule_Opportunities(con_opportunities);
            moduleObjec_module.setModule_Orders(con_orders);
            moduleObjec_module.setModule_Quotes(con_quotes);
            moduleObjec_module.setModule_Service(con_service);
            moduleObjec_module.setModule_Tickets(con_tickets);
            moduleObjec_module.setDemo(demo);
            moduleObjec_module.setDesination(user_designation);
            // The login object built here has no android id set, unlike the one built by
            // Asynclogin, so its android id stays at whatever LoginObject defaults to.
            Sessiondata.getInstance().setLoginObject_session(loginObject_modules);
            Sessiondata.getInstance().setModuleObject_session(moduleObjec_module);
            Sessiondata.getInstance().setUser_token(token);
            Sessiondata.getInstance().setLogin_userid(user_id);
        }
    }

    /**
     * method to check if the device has google play services installed
     */
    private boolean checkPlayServices() {
        // Returns true only when Play services report SUCCESS. A user-resolvable error shows the
        // platform dialog with request code 1000, while any other error shows a toast and finishes
        // the activity; both return false.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Reports true when there is an active network that is connected; this does not confirm that
     * the server can be reached, so requests can still fail and return an empty response.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Posts the organisation details gathered by the setup dialog. On status code "200" it stores
     * "dashdialog" as "1" together with the entered phone number, which keeps the setup dialog
     * from reopening; any other status shows the server's message.
     */
    public class Asyncupdated extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(HomePageActivity.this);

        }


        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            params.put("name", str_name);
            params.put("country", str_country);
            params.put("phone", str_phn);
            params.put("currency", str_currency);
            params.put("address", str_address);
            params.put("timezone", str_time);
            params.put("city", str_city);
            params.put("state", str_state);
            params.put("pcode", str_postal);

            String url = "https://crm.example/app/Rest/updateOrganization";

            try {

                URL link = new URL(url);

                HttpURLConnection conn = (HttpURLConnection) link.openConnection();

                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(

                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();


                int responseCodes = conn.getResponseCode();


                if (responseCodes == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(

                            new InputStreamReader(conn.getInputStream()));

                    while ((line = br.readLine()) != null) {

                        // This reader is not closed and the connection is not disconnected here,
                        // unlike in Asynclogin.
                        responseServer = line;
                    }

                } else {

                    responseServer = "";
                }

            } catch (SocketTimeoutException | ConnectTimeoutException e) {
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
            ProgressBar.dismiss();

            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(HomePageActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("login", "" + responseServer.toString());
                String jsonStr = responseServer;


                try {


                    JSONObject jsonObj = new JSONObject(jsonStr);

                    String status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusmessage = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmessage.toString());

                    if (status_code.equalsIgnoreCase("200")) {


                        // Storing a non-empty user_mobile and "1" together makes both halves of
                        // the onCreate condition false for later creations of this screen.
                        loginstatus_editor.putString("dashdialog", "1");
                        loginstatus_editor.putString("user_mobile", str_phn);

                        loginstatus_editor.commit();

                        Toast.makeText(HomePageActivity.this, statusmessage, Toast.LENGTH_LONG).show();


                    } else {

                        String status_message = jsonObj.getString("statusMessage");
                        Toast.makeText(HomePageActivity.this, status_message, Toast.LENGTH_LONG).show();
                        Log.d("error", "" + status_message.toString());


                    }


                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Shows a first-run wizard in a dialog: an intro page, then currency (step 0), time zone (1),
     * company name (2) and phone (3). The step is kept in a one-element final array so the
     * anonymous listeners can change it. The button captions decide what a tap means, so captions
     * and visible page must change together.
     */
    public void detailsdialog() {

        Dialog = new Dialog(HomePageActivity.this);
        Dialog.setCanceledOnTouchOutside(true);
        Dialog.setCancelable(true);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setContentView(R.layout.setupdialog);

        // Forward moves play the slide-in-from-right animation, and Prev plays the
        // slide-in-from-left one.
        AnimationSet anim = (AnimationSet) OptAnimationLoader.loadAnimation(HomePageActivity.this, R.anim.slide_in_right);
        AnimationSet anim2 = (AnimationSet) OptAnimationLoader.loadAnimation(HomePageActivity.this, R.anim.slide_in_left);

        TextView txt_skip = (TextView) Dialog.findViewById(R.id.txt_skip);
        TextView txt_next = (TextView) Dialog.findViewById(R.id.txt_next);

        SearchableSpinner spinner_currency = (SearchableSpinner) Dialog.findViewById(R.id.spinner_currency);
        SearchableSpinner spinner_time = (SearchableSpinner) Dialog.findViewById(R.id.spinner_time);

        LinearLayout layout_company = (LinearLayout) Dialog.findViewById(R.id.layout_company);
        LinearLayout layout_phone = (LinearLayout) Dialog.findViewById(R.id.layout_phone);
        LinearLayout layout_time = (LinearLayout) Dialog.findViewById(R.id.layout_time);
        LinearLayout layout_currency = (LinearLayout) Dialog.findViewById(R.id.layout_currency);
        LinearLayout layout_profile = (LinearLayout) Dialog.findViewById(R.id.layout_profile);

        EditText edt_company = (EditText) Dialog.findViewById(R.id.edt_company);
        EditText phone_number_edt = (EditText) Dialog.findViewById(R.id.phone_number_edt);

        CountryCodePicker ccp = (CountryCodePicker) Dialog.findViewById(R.id.ccp);


        ArrayList<String> listTimeZones = new ArrayList<>();
        // Every time zone ID known to the runtime is formatted by displayTimeZone, printed to
        // standard output and added to the spinner list, in the order the IDs are returned.
        String[] someTimeZones = TimeZone.getAvailableIDs();

        for (String id : someTimeZones) {
            System.out.println(displayTimeZone(TimeZone.getTimeZone(id)));
            listTimeZones.add(displayTimeZone(TimeZone.getTimeZone(id)));
        }


        String[] currency = getResources().getStringArray(R.array.currency);

        ArrayAdapter<String> dataadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, currency);
        dataadapter.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_currency.setAdapter(dataadapter);

        ArrayAdapter<String> adaptertime = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listTimeZones);
        adaptertime.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_time.setAdapter(adaptertime);

        // preselect the India time zone
        for (int z = 0; z < listTimeZones.size(); z++) {
            // The first entry containing the text wins; if none matches, the spinner keeps its
            // default first item.
            if (listTimeZones.get(z).toString().contains("Kolkata")) {
                spinner_time.setSelection(z);

                break;
            }
        }

        // current wizard page: 0 currency, 1 time zone, 2 company, 3 phone
        final String[] step = {"0"};
        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prev moves one page back; from step 0 it returns to the intro page and restores
                // the "Let's go" and "Skip" captions, so Skip becomes available again only on the
                // intro page.
                if (txt_skip.getText().toString().equalsIgnoreCase("Prev")) {
                    if (step[0].equalsIgnoreCase("0")) {
                        txt_next.setText("Let's go");
                        txt_skip.setText("Skip");
                        layout_currency.setVisibility(View.GONE);
                        layout_time.setVisibility(View.GONE);
                        layout_phone.setVisibility(View.GONE);
                        layout_company.setVisibility(View.GONE);
                        layout_profile.setVisibility(View.VISIBLE);
                        layout_profile.startAnimation(anim2);
                        step[0] = "0";
                    } else if (step[0].equalsIgnoreCase("1")) {
                        txt_next.setText("Next");
                        layout_currency.setVisibility(View.VISIBLE);
                        layout_currency.startAnimation(anim2);
                        layout_time.setVisibility(View.GONE);
                        layout_phone.setVisibility(View.GONE);
                        layout_company.setVisibility(View.GONE);
                        layout_profile.setVisibility(View.GONE);
                        step[0] = "0";
                    } else if (step[0].equalsIgnoreCase("2")) {
                        txt_next.setText("Next");
                        layout_currency.setVisibility(View.GONE);
                        layout_time.setVisibility(View.VISIBLE);
                        layout_time.startAnimation(anim2);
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
                        layout_company.startAnimation(anim2);
                        layout_profile.setVisibility(View.GONE);
                        step[0] = "2";
                    }


                } else if (txt_skip.getText().toString().equalsIgnoreCase("Skip")) {

                    // Skip records "1" so the wizard will not open again, without sending anything
                    // to the server.
                    loginstatus_editor.putString("dashdialog", "1");
                    loginstatus_editor.commit();
                    Dialog.dismiss();

                }


            }
        });

        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaving the intro page turns the left button into Prev and starts at the
                // currency page with step 0.
                if (txt_next.getText().toString().equalsIgnoreCase("Let's go")) {
                    txt_next.setText("Next");
                    txt_skip.setText("Prev");
                    layout_currency.setVisibility(View.VISIBLE);
                    layout_currency.startAnimation(anim);
                    layout_time.setVisibility(View.GONE);
                    layout_phone.setVisibility(View.GONE);
                    layout_company.setVisibility(View.GONE);
                    layout_profile.setVisibility(View.GONE);
                    step[0] = "0";

                } else if (txt_next.getText().toString().equalsIgnoreCase("Next")) {
                    if (step[0].equalsIgnoreCase("0")) {
                        layout_currency.setVisibility(View.GONE);
                        layout_time.setVisibility(View.VISIBLE);
                        layout_time.startAnimation(anim);
                        layout_phone.setVisibility(View.GONE);
                        layout_company.setVisibility(View.GONE);
                        layout_profile.setVisibility(View.GONE);
                        step[0] = "1";
                    } else if (step[0].equalsIgnoreCase("1")) {
                        layout_currency.setVisibility(View.GONE);
                        layout_time.setVisibility(View.GONE);
                        layout_phone.setVisibility(View.GONE);
                        layout_company.setVisibility(View.VISIBLE);
                        layout_company.startAnimation(anim);
                        layout_profile.setVisibility(View.GONE);
                        step[0] = "2";
                    } else if (step[0].equalsIgnoreCase("2")) {
                        // The company page advances only when the name is non-empty; otherwise the
                        // field shows an error and the step stays at 2.
                        if (all_fields_company()) {
                            layout_currency.setVisibility(View.GONE);
                            layout_time.setVisibility(View.GONE);
                            layout_phone.setVisibility(View.VISIBLE);
                            layout_phone.startAnimation(anim);
                            layout_company.setVisibility(View.GONE);
                            layout_profile.setVisibility(View.GONE);
                            step[0] = "3";
                            // Switching the caption to "Done" makes the next tap take the submit
                            // branch below instead of advancing.
                            txt_next.setText("Done");
                        }
                    }

                } else if (txt_next.getText().toString().equalsIgnoreCase("Done")) {


                    // Submission requires a non-empty phone number. Address, city, state and
                    // postal code are sent as empty strings. The dialog closes even without a
                    // connection, and in that case "dashdialog" is not updated, so the wizard
                    // opens again on a later creation of this screen.
                    if (all_fields_phone()) {

                        str_name = edt_company.getText().toString();
                        str_phn = phone_number_edt.getText().toString();
                        str_currency = String.valueOf(spinner_currency.getSelectedItem());
                        str_time = String.valueOf(spinner_time.getSelectedItem());
                        str_country = String.valueOf(ccp.getSelectedCountryName());
                        str_address = "";
                        str_city = "";
                        str_postal = "";
                        str_state = "";
                        if (checkInternetConenction()) {
                            new Asyncupdated().execute();

                        } else {
                            Toast.makeText(HomePageActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }


                        Dialog.dismiss();

                    }


                }
            }

            // Checks only that the text is non-empty; the phone number's format is not checked
            // here.
            private boolean all_fields_phone() {

                boolean ret = true;

                if (phone_number_edt.getText().toString().isEmpty()) {

                    phone_number_edt.setError("Please enter the phone number");
                    ret = false;

                }
                return ret;
            }

            private boolean all_fields_company() {

                boolean ret = true;
                if (edt_company.getText().toString().isEmpty()) {

                    edt_company.setError("Please enter the company name");
                    ret = false;

                }

                return ret;
            }


        });
        // The window animation style is set on the dialog's window attributes before show so that
        // it applies to this showing.
        Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        Dialog.show();
    }

    /**
     * Formats a zone as "(GMT±h:mm) ID" from its raw offset, which ignores daylight saving. For
     * example, Asia/Kolkata at +19800000 ms gives hours 5 and minutes |330 − 300| = 30, so
     * "(GMT+5:30) Asia/Kolkata". For America/St_Johns at −12600000 ms, toHours truncates to −3 and
     * the minutes are |−210 + 180| = 30, giving "(GMT-3:30) America/St_Johns".
     */
    private static String displayTimeZone(TimeZone tz) {

        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        long minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours));
        String result = "";
        // Positive hours need an explicit "+"; negative hours already carry their minus sign from
        // %d, and a zero offset prints as "(GMT0:00)".
        if (hours > 0) {
            result = String.format("(GMT+%d:%02d) %s", hours, minutes, tz.getID());
        } else {
            result = String.format("(GMT%d:%02d) %s", hours, minutes, tz.getID());
        }
        return result;
    }


    /**
     * Asks the server to delete demo data for the session token. On status code "200" it closes
     * the drawer, stores "demo" as "0", hides the drawer entry and starts a fresh
     * HomePageActivity; any other status code shows nothing.
     */
    public class Asynclear_demo extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(HomePageActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> params = new HashMap<>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token().toString());

            String url = "https://crm.example/app/Rest/ClearDemoData";

            try {

                URL link = new URL(url);

                HttpURLConnection conn = (HttpURLConnection) link.openConnection();

                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(

                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();


                int responseCodes = conn.getResponseCode();


                if (responseCodes == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(

                            new InputStreamReader(conn.getInputStream()));

                    while ((line = br.readLine()) != null) {

                        // This task writes the same buffer as Asynclogout, so both rely on that
                        // field being set by their own doInBackground before onPostExecute reads
                        // it.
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

            if (responseServer_logout.equalsIgnoreCase("")) {
                Toast.makeText(HomePageActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead_save", "" + responseServer_logout.toString());
                String jsonStr = responseServer_logout;
                try {


                    JSONObject jsonObj = new JSONObject(jsonStr);

                    String status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusmessage = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmessage.toString());

                    if (status_code.equalsIgnoreCase("200")) {


                        Log.d("demo", "" + responseServer_logout.toString());
                        if (dashboard_layout.isDrawerOpen(GravityCompat.START)) {
                            dashboard_layout.closeDrawer(GravityCompat.START);

                        }

                        loginstatus_editor.putString("demo", "0");

                        loginstatus_editor.commit();
                        layout_demodata.setVisibility(View.GONE);
                        Intent intent = new Intent(HomePageActivity.this, HomePageActivity.class);
                        startActivity(intent);

                        Toast.makeText(HomePageActivity.this, statusmessage, Toast.LENGTH_LONG).show();

                    }


                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Posts the user token, coordinates and battery level to the location endpoint; onPostExecute
     * does nothing with the reply, so a failure goes unnoticed apart from the stack trace.
     */
    public class Asynclocation extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("tokenId", user_token);
            params.put("latitude", String.valueOf(latitude));
            params.put("longitude", String.valueOf(longitude));
            params.put("battery_level", String.valueOf(batteryLevel));

            String url = "https://crm.example/app/Rest/updateUserLocation";

            try {

                URL link = new URL(url);

                HttpURLConnection conn = (HttpURLConnection) link.openConnection();

                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(

                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();


                int responseCodes = conn.getResponseCode();


                if (responseCodes == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(

                            new InputStreamReader(conn.getInputStream()));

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
     * Repeats the location permission request from onCreate with the same list, message and
     * request code 1, so the result is handled by the same callbacks.
     */
    public void checkpermission() {
        permissionUtils.check_permission(permissions, "Need GPS permission for getting your location", 1);
    }

    /**
     * connect is asynchronous; the settings check is queued on the client and runs once it
     * connects. It asks for high-accuracy updates every 10000 ms, but no faster than every 5000
     * ms. If the settings need a change, the system dialog is shown with REQUEST_CHECK_SETTINGS;
     * SUCCESS needs no action.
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

        // Create LocationSettingsRequest object using location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        // Check whether location settings are satisfied
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, locationSettingsRequest);

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {


            @Override
            public void onResult(LocationSettingsResult result) {

                final Status status = result.getStatus();
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.SUCCESS:

                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {

                            // Ask to turn on GPS automatically
                            status.startResolutionForResult(HomePageActivity.this,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException ignored) {
                        }
                        break;

                }
            }
        });
    }

    /**
     * Compares the given class's fully qualified name with each running service's component class
     * name, returning true at the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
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

    /**
     * Loads the accounts the user can switch to, using the session token. On status code "200" it
     * builds a new list, swaps in a new adapter and resizes the list to fit. Other outcomes leave
     * the empty list from onCreate in place and show no message.
     */
    public class Asyncseithaccounts extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token().toString());

            String url = "https://crm.example/app/Rest/switchAccounts";

            HttpURLConnection conn = null;
            try {

                URL link = new URL(url);

                conn = (HttpURLConnection) link.openConnection();

                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(

                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();


                int responseCodes = conn.getResponseCode();


                if (responseCodes == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(

                            new InputStreamReader(conn.getInputStream()));

                    while ((line = br.readLine()) != null) {

                        responseServer = line;
                    }
                    br.close();

                } else {

                    responseServer = "";
                }

            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();

                responseServer = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!responseServer.equalsIgnoreCase("")) {

                Log.d("login", "" + responseServer.toString());
                String jsonStr = responseServer;

                try {


                    JSONObject jsonObj = new JSONObject(jsonStr);

                    String status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusmessage = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmessage.toString());

                    if (status_code.equalsIgnoreCase("200")) {

                        JSONArray switchaccountsarray = jsonObj.getJSONArray("switchAccounts");

                        switchAccounts_array = new ArrayList<SwitchAccounts>();

                        // Every entry must contain all seven keys; one missing key throws
                        // JSONException, which aborts the whole rebuild and keeps the previous
                        // list on screen.
                        for (int i = 0; i < switchaccountsarray.length(); i++) {

                            SwitchAccounts TaskObjc = new SwitchAccounts();


                            JSONObject c = switchaccountsarray.getJSONObject(i);

                            String account_id = c.getString("account_id");
                            TaskObjc.setSwit_account_id(account_id);

                            String org_name = c.getString("org_name");
                            TaskObjc.setSwit_org_name(org_name);

                            String orgId = c.getString("orgId");
                            TaskObjc.setSwit_orgId(orgId);

                            String user_email = c.getString("user_email");
                            TaskObjc.setSwit_user_email(user_email);

                            String user_name = c.getString("user_name");
                            TaskObjc.setSwit_user_name(user_name);

                            String userId = c.getString("userId");
                            TaskObjc.setSwit_userId(userId);

                            String logo = c.getString("logo");
                            TaskObjc.setSwit_logo(logo);


                            switchAccounts_array.add(TaskObjc);
                        }

                        // With no accounts the arrow is hidden but still takes space, being
                        // INVISIBLE rather than GONE, and the name and email labels are disabled
                        // so the header cannot be toggled.
                        if (switchAccounts_array.size() == 0) {
                            img_down.setVisibility(View.INVISIBLE);
                            profile_email.setEnabled(false);
                            profile_name.setEnabled(false);
                        }


                        swithAccounts_adapter = new SwithAccounts_Adapter(HomePageActivity.this, switchAccounts_array);
                        switch_list.setAdapter(swithAccounts_adapter);

                        // The height has to be recomputed after the new adapter is set; otherwise
                        // the list keeps the 0 height set in onCreate and shows no rows.
                        justifyListViewHeightBasedOnChildren(switch_list);


                    }


                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


}
