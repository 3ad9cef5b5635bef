/*
 * Runs the lead screen: a two-tab pager of lead fragments, a navigation drawer that opens the
 * other modules, and an account switcher filled from the server. State is shared through the
 * Sessiondata singleton and the "loginPrefs_status" preferences. onCreate calls Autologin first,
 * so the session is rebuilt from preferences before any view reads the profile or any request
 * reads the token. Each network task posts a form-encoded body from a background thread, keeps
 * only the last line of the reply, and then parses it as JSON on the UI thread. A successful
 * account switch or demo-data clear restarts this activity so that every view is rebuilt from the
 * new state.
 */
package com.alsanor.crm.application.lead;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.alsanor.crm.application.Dialogbox.PromptFeedback;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountMainpageActivity;
import com.alsanor.crm.application.contact.ContactMainActivity;
import com.alsanor.crm.application.home.UpdataDashboard;
import com.alsanor.crm.application.initial.HomePageActivity;
import com.alsanor.crm.application.initial.LoginActivity;
import com.alsanor.crm.application.initial.SupportActivity;
import com.alsanor.crm.application.location.LocationTrack;
import com.alsanor.crm.application.location.PermissionUtils;
import com.alsanor.crm.application.map.MapActivity;
import com.alsanor.crm.application.object.LoginObject;
import com.alsanor.crm.application.object.ModuleObject;
import com.alsanor.crm.application.object.SwitchAccounts;
import com.alsanor.crm.application.opportunities.OpportunitiesMainActivity;
import com.alsanor.crm.application.others.ProgressBar;
import com.alsanor.crm.application.others.RoundedImageView;
import com.alsanor.crm.application.quotes.QuoteMainActivity;
import com.alsanor.crm.application.dashboard.UpdateProfilePage;
import com.alsanor.crm.application.settings.SettingsActivity;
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

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the lead screen and takes the callbacks for Google Play services connection, runtime
 * permission results and the app's PermissionUtils results. None of the connection or permission
 * callbacks changes what the screen shows.
 */
public class LeadActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        PermissionUtils.PermissionResultCallback{
    /**
     * Used as the toolbar title in onCreate.
     */
    String title="Lead";
    ImageView img_leads,img_down;
    /**
     * Each tab title belongs to the fragment at the same index in PAGES, and MyPagerAdapter relies
     * on the two arrays having the same length.
     */
    private final String[] PAGE_TITLES = {
            "Recent",
            "List",

    };
    /**
     * The two fragments are created once for each instance of this activity, and the pager adapter
     * hands out these same objects instead of building new ones.
     */
    private final Fragment[] PAGES = {

            new LeadRecenttFragment(), new LeadListFragment(),

    };
    DrawerLayout dashboard_layout;
    LinearLayout layout_accounts,layout_contact,layout_dash,layout_demodata,layout_quotes,layout_list,layout_profiles,
            layout_leads,layout_home,layout_myprofile,layout_opportunities,layout_settings,layout_tasks,layout_tickets,layout_logout,layout_location;
    NavigationView filter_drawer;
    TextView txt_leads;
    /**
     * Request code passed when Play services asks the user to turn on location settings in
     * buildGoogleApiClient.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2000;
    /**
     * Holds the stored login: the token under "status", the profile fields, the module flags and
     * the "demo" flag. Autologin reads these keys, and Asynclogin and Asynclear_demo write them.
     */
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    private ViewPager mViewPager;
    FloatingActionButton fab;
    /**
     * responseServer is shared by Asynclogin and Asyncseithaccounts, and responseServer_logout by
     * Asynclogout and Asynclear_demo. Each task's onPostExecute reads the field directly instead
     * of its result argument, and the two hold the same value.
     */
    String responseServer,responseServer_logout;
    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the Play services error dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_REQUEST = 1000;
    PermissionUtils permissionUtils;
    boolean isPermissionGranted;

    LocationTrack locationTrack;
    RoundedImageView img_profile;

    /**
     * Recreated each time the account list is reloaded, because the adapter keeps the list it was
     * built with.
     */
    SwithAccounts_Adapter swithAccounts_adapter;
    ArrayList<String> permissions = new ArrayList<>();
    TextView profile_name,profile_email;
    ListView switch_list;
    /**
     * Set by a tap on an account row just before Asynclogin starts, which sends it as "userId".
     */
    String SwitchAcc_ID = "";
    /**
     * Loaded from preferences in onCreate and posted by Asynclogin. It stays empty when no
     * "android_id" has been stored yet.
     */
    String android_id = "";

    /**
     * Binds every view and wires the drawer entries. Autologin must come before the profile text
     * is set, so that Sessiondata holds a login object, and before Asyncseithaccounts reads the
     * token. Modulepage runs last because it changes the visibility of drawer rows that are looked
     * up earlier in this method.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.lead));
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, dashboard_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(toggle);
        toggle.syncState();
        // Hides the Intercom chat launcher on this screen.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
        loginstatus = getSharedPreferences("loginPrefs_status",MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        // If no token is stored, the session is left as it is, and the reads further down depend
        // on an earlier screen having filled it.
        Autologin();
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(LeadActivity.this,AddLeadActivity.class);
                startActivity(i);
            }
        });
        // Asks for fine and coarse location under request code 1. The results arrive in the empty
        // PermissionUtils callbacks below, so a denial does not stop this screen from loading.
        permissionUtils=new PermissionUtils(this);

        permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionUtils.check_permission(permissions,"Need GPS permission for getting your location",1);
        // A builder with no detections set produces an empty VM policy, and installing it replaces
        // any VM policy already in force for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        layout_demodata = (LinearLayout) findViewById(R.id.layout_demodata);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter uses the framework FragmentManager, matching the android.app.Fragment type
        // of PAGES.
        mViewPager.setAdapter(new MyPagerAdapter(getFragmentManager()));
        // Reopens the tab index stored in the session, so 0 shows "Recent" and 1 shows "List".
        mViewPager.setCurrentItem(Sessiondata.getInstance().getTab_lead());
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(mViewPager);
        layout_dash = (LinearLayout) findViewById(R.id.layout_dash);
        layout_leads = (LinearLayout) findViewById(R.id.layout_leads);
        layout_opportunities = (LinearLayout) findViewById(R.id.layout_opportunities);
        layout_contact = (LinearLayout) findViewById(R.id.layout_contact);
        layout_tasks = (LinearLayout) findViewById(R.id.layout_tasks);
        profile_name = (TextView) findViewById(R.id.profile_name);
        profile_email = (TextView) findViewById(R.id.profile_email);
        // Sessiondata must already hold a login object whose name and email are non-null, because
        // toString is called on both.
        profile_name.setText(Sessiondata.getInstance().getLoginObject_session().getUsername().toString());
        profile_email.setText(Sessiondata.getInstance().getLoginObject_session().getUser_email().toString());
        layout_home = (LinearLayout) findViewById(R.id.layout_home);
        layout_myprofile = (LinearLayout) findViewById(R.id.layout_myprofile);
        layout_accounts = (LinearLayout) findViewById(R.id.layout_accounts);
        layout_tickets = (LinearLayout) findViewById(R.id.layout_tickets);
        txt_leads = (TextView)findViewById(R.id.txt_leads);
        img_leads = (ImageView) findViewById(R.id.img_leads);
        img_profile = (RoundedImageView) findViewById(R.id.img_profile);
        // The picture is loaded only when the stored URL is neither empty nor the literal text
        // "null", in either case. Otherwise img_profile keeps its layout image.
        if(!Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("") && !Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("null")){
            Picasso.with(LeadActivity.this).load(Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString()).into(img_profile);
        }
        // Read here because the account-switch request needs it and runs later, from a row tap.
        android_id = loginstatus.getString("android_id", "");
        switch_list = (ListView) findViewById(R.id.switch_list);
        img_down = (ImageView) findViewById(R.id.img_down);
        layout_list = (LinearLayout) findViewById(R.id.layout_list);
        layout_profiles = (LinearLayout) findViewById(R.id.layout_profiles);
        // The tag on img_down records the state and must be set in the layout, because
        // getTag().toString() is called on it. When the tag is "down", a tap flips it to "up",
        // shows the account list and hides the profile links. A second tap restores both.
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
        // Tapping the email runs the same toggle as the arrow, using the same tag.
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
        // Tapping the name runs the same toggle again, so all three views stay in step through the
        // one tag.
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

        // Starts with an empty list, so the first height pass below gives the list a height of 0
        // until Asyncseithaccounts fills it.
        switchAccounts_array = new ArrayList<SwitchAccounts>();
        swithAccounts_adapter = new SwithAccounts_Adapter(LeadActivity.this, switchAccounts_array);
        switch_list.setAdapter(swithAccounts_adapter);
        justifyListViewHeightBasedOnChildren(switch_list);
        // The account list loads in the background without a progress dialog. A failed load leaves
        // the list empty.
        new Asyncseithaccounts().execute();

        layout_location = (LinearLayout) findViewById(R.id.layout_location);
        layout_logout = (LinearLayout) findViewById(R.id.layout_logout);
        // Opens the home page without calling ClearSession, so the lead lists and filters kept in
        // the session survive this entry.
        layout_dash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeadActivity.this, HomePageActivity.class);
                startActivity(intent);
            }
        });
        layout_demodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showPromptDlg_demo();
            }
        });
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            showPromptDlg_new();
            }
        });
        // Opens the map screen, which also keeps the lead session state.
        layout_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeadActivity.this, MapActivity.class);
                startActivity(intent);
            }
        });
        layout_settings = (LinearLayout) findViewById(R.id.layout_settings);
        layout_quotes = (LinearLayout) findViewById(R.id.layout_quotes);
        // Greys the leads row to mark it as the current screen in the drawer.
        layout_leads.setBackgroundColor(getResources().getColor(R.color.gray));
        layout_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClearSession runs after the next activity is started, so leaving through this
                // entry drops the cached lead lists and the lead, contact and account selections.
                Intent intent = new Intent(LeadActivity.this, QuoteMainActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeadActivity.this, SettingsActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeadActivity.this, TicketMainActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeadActivity.this, TaskMainPage.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeadActivity.this, ContactMainActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeadActivity.this, AccountMainpageActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        // This activity is already the leads screen, so the entry only closes the drawer when it
        // is open.
        layout_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                    dashboard_layout.closeDrawer(Gravity.START);
                }
            }
        });
        layout_opportunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeadActivity.this, OpportunitiesMainActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeadActivity.this, UpdataDashboard.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeadActivity.this, SupportActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        // Opens profile editing without clearing the lead session.
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LeadActivity.this,UpdateProfilePage.class);
                startActivity(intent);

            }
        });
        Modulepage();
    }

    /**
     * Back does nothing at all unless the session's back condition is true. When it is true, an
     * open drawer is closed first. Otherwise the activity finishes, lead state is cleared and the
     * dashboard opens with a left-to-right slide.
     */
    @Override
    public void onBackPressed() {
        if(Sessiondata.getInstance().getBACK_Condition()){
            if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                dashboard_layout.closeDrawer(Gravity.START);
            } else {
                super.onBackPressed();
                ClearSession();
                Intent homePageIntent = new Intent(this, UpdataDashboard.class);
                startActivity(homePageIntent);
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            }
        }
    }
    /**
     * Clears, in place, the shared lists that the lead fragments and filters use, so the next lead
     * screen starts fresh. The first six lists are checked for null, but the contact and account
     * selection lists have size called on them directly and must never be null.
     */
    private void ClearSession(){
        if(Sessiondata.getInstance().getLead_recent_array() !=null){
            Sessiondata.getInstance().getLead_recent_array().clear();
        }
        if(Sessiondata.getInstance().getLead_lists_array() !=null){
            Sessiondata.getInstance().getLead_lists_array().clear();
        }
        if(Sessiondata.getInstance().getFilter_apply_session() !=null){
            Sessiondata.getInstance().getFilter_apply_session().clear();
        }
        if(Sessiondata.getInstance().getLeadFiltersSession() !=null){
            Sessiondata.getInstance().getLeadFiltersSession().clear();
        }
        if(Sessiondata.getInstance().getFilter_apply_session_List() !=null){
            Sessiondata.getInstance().getFilter_apply_session_List().clear();
        }
        if(Sessiondata.getInstance().getLeadFiltersSession_List() !=null){
            Sessiondata.getInstance().getLeadFiltersSession_List().clear();
        }
        if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
            Sessiondata.getInstance().getContactname_object_select().clear();
        }
        if(Sessiondata.getInstance().getAccouname_object_select().size()!=0){
            Sessiondata.getInstance().getAccouname_object_select().clear();
        }
    }
    /**
     * Asks for confirmation before logging out. On OK, the logout request runs only when a network
     * is connected, and the dialog is dismissed either way.
     */
    private void showPromptDlg_new() {
        new PromptFeedback(LeadActivity.this)
                .setDialogType(1)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.logout))
                .setContentText(getString(R.string.logout_msg))
                .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        if (checkInternetConenction()) {
                            new Asynclogout().execute();
                        }
                        else {
                            Toast.makeText(LeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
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
     * Posts the session token to the logout endpoint. Any non-empty reply counts as success and
     * ends the session on this device.
     */
    public class Asynclogout extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(LeadActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token().toString());

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/faraday/rest/logout");
                conn = (HttpURLConnection) url.openConnection();
                // Each timeout is 15000 ms, so a stalled connect and a stalled read each fail
                // after 15 seconds.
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
                // Reading the response code sends the request and waits for the status line.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    responseServer_logout = "";
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Every line overwrites the last one, so only the final line of the body is
                    // kept.
                    while ((line = br.readLine()) != null) {
                        responseServer_logout = line;
                    }
                    br.close();
                }
                else {
                    responseServer_logout = "";
                }
            }   catch (Exception e) {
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
            if(responseServer_logout.equalsIgnoreCase("")){
                Toast.makeText(LeadActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("login", "" + responseServer_logout.toString());
                String message = responseServer_logout;
                // Clearing every stored preference removes the "status" token, so Autologin will
                // not restore this login on the next start.
                loginstatus_editor.clear().commit();
                Intercom.client().logout();
                Intent intent=new Intent(LeadActivity.this,LoginActivity.class);
                startActivity(intent);
            }
        }
    }
    /**
     * Builds an application/x-www-form-urlencoded body, with keys and values URL-encoded as UTF-8
     * and joined by '&'. For example, {tokenId: "a b"} gives "tokenId=a+b". Pairs follow HashMap
     * iteration order, which is not fixed, and an empty map gives "".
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
     * Serves the fixed PAGES and PAGE_TITLES arrays by index. getCount returns PAGES.length, which
     * is 2, so positions stay within both arrays.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("position",""+position);
            return PAGES[position];

        }

        @Override
        public int getCount() {
            Log.e("position_length",""+PAGES.length);
            return PAGES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.e("position_position",""+PAGE_TITLES[position]);
            return PAGE_TITLES[position];
        }
    }
    /**
     * Resets the selected lead id each time the screen comes back into view, so no earlier lead
     * selection carries over.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Sessiondata.getInstance().setLead_details_id("");
    }
    /**
     * Asks for confirmation before deleting the demo data. The request runs only when a network is
     * connected, and the dialog closes either way.
     */
    private void showPromptDlg_demo() {
        new PromptFeedback(LeadActivity.this)
                .setDialogType(5)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.delete))
                .setContentText(getString(R.string.delete_demo))
                .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        if (checkInternetConenction()) {
                            new Asynclear_demo().execute();
                        }
                        else {
                            Toast.makeText(LeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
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
     * Posts the token to the clear-demo-data endpoint and, on a JSON status_code of "200", hides
     * the demo entry and restarts the screen.
     */
    public class Asynclear_demo extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(LeadActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token().toString());

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/alsanorCRM/Rest/ClearDemoData");
                conn = (HttpURLConnection) url.openConnection();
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

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Unlike the logout task, the shared field is not reset before this loop, and
                    // it ends up holding the last line read.
                    while ((line = br.readLine()) != null) {
                        responseServer_logout = line;
                    }
                    br.close();
                }
                else {
                    responseServer_logout = "";
                }
            }   catch (Exception e) {
                e.printStackTrace();
                responseServer_logout = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_logout;
        }

        /**
         * An empty reply shows the session's toast message. A reply with any other status_code
         * than "200" changes nothing and shows nothing. Bad JSON is only logged.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ProgressBar.dismiss();
            if(responseServer_logout.equalsIgnoreCase("")){
                Toast.makeText(LeadActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead_save", "" + responseServer_logout.toString());
                String message = responseServer_logout;
                try {
                    JSONObject jsonObj=new JSONObject(message);
                    String status=jsonObj.getString("status");
                    String status_code=jsonObj.getString("status_code");
                    String status_message=jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + status_message.toString());
                    // status_code is compared as text, so "200" matches whether the server sends
                    // it as a number or as a string.
                    if (status_code.equalsIgnoreCase("200")){
                        Log.d("demo", "" + responseServer_logout.toString());
                        if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                            dashboard_layout.closeDrawer(Gravity.START);
                        }
                        // Writing "0" makes Modulepage hide the demo entry on the restart that
                        // follows.
                        loginstatus_editor.putString("demo", "0");
                        loginstatus_editor.commit();
                        layout_demodata.setVisibility(View.GONE);
                        // Starting a new instance and finishing this one rebuilds the whole screen
                        // without the demo data.
                        Intent intent=new Intent(LeadActivity.this,LeadActivity.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(LeadActivity.this, status_message, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Returns true only when an active network exists and is connected. It does not check that the
     * server can be reached.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        // Check for network connections
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Drawer visibility follows the module flags: only "1", in any case, shows an entry, and any
     * other value hides it. The opportunity, quote and ticket getters are dereferenced, so they
     * must not return null. Demo visibility is read from preferences rather than from the module
     * object.
     */
    private void Modulepage() {
        // Only the opportunity, quote and ticket flags decide visibility below. A null from any of
        // those three getters would throw on equalsIgnoreCase.
        String Module_Campains = Sessiondata.getInstance().getModuleObject_session().getModule_Campaigns();
        String Module_Document = Sessiondata.getInstance().getModuleObject_session().getModule_Document();
        String Module_Invoice = Sessiondata.getInstance().getModuleObject_session().getModule_Invoice();
        String Module_Leads = Sessiondata.getInstance().getModuleObject_session().getModule_Leads();
        String Module_Opportunities = Sessiondata.getInstance().getModuleObject_session().getModule_Opportunities();
        String Module_Orders = Sessiondata.getInstance().getModuleObject_session().getModule_Orders();
        String Module_Quotes = Sessiondata.getInstance().getModuleObject_session().getModule_Quotes();
        String Module_Service = Sessiondata.getInstance().getModuleObject_session().getModule_Service();
        String Module_Tickets = Sessiondata.getInstance().getModuleObject_session().getModule_Tickets();
        String Module_Desination = Sessiondata.getInstance().getModuleObject_session().getDesination();
        String Module_Demo = Sessiondata.getInstance().getModuleObject_session().getDemo();

        // The "demo" preference is written as the server's demo_data by Asynclogin and set to "0"
        // by Asynclear_demo. A missing key reads as "" and hides the row.
        if(loginstatus.getString("demo","" ).equalsIgnoreCase("1")){
            layout_demodata.setVisibility(View.VISIBLE);
        }
        else {
            layout_demodata.setVisibility(View.GONE);
        }
        // For example, a flag of "1" shows the opportunities row, while "0" or "" hides it.
        if(Module_Opportunities.equalsIgnoreCase("1")){
            layout_opportunities.setVisibility(View.VISIBLE);
        }
        else {
            layout_opportunities.setVisibility(View.GONE);
        }
        if(Module_Quotes.equalsIgnoreCase("1")){
            layout_quotes.setVisibility(View.VISIBLE);
        }
        else {
            layout_quotes.setVisibility(View.GONE);
        }
        if(Module_Tickets.equalsIgnoreCase("1")){
            layout_tickets.setVisibility(View.VISIBLE);
        }
        else {
            layout_tickets.setVisibility(View.GONE);
        }

    }

    /**
     * The permission callbacks take no action, so granting, partly granting or denying location
     * access does not change the screen.
     */
    @Override
    public void PermissionGranted(int request_code) {

    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

    }

    @Override
    public void PermissionDenied(int request_code) {

    }

    @Override
    public void NeverAskAgain(int request_code) {

    }

    /**
     * Returns true only when Play services reports SUCCESS. A user-resolvable error shows the
     * system dialog under request 1000. Any other error shows a toast and finishes the activity.
     * Both error paths return false.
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

    /**
     * Builds and connects a location client, then asks whether the device settings allow
     * high-accuracy updates. When the user must change a setting, the system dialog starts under
     * REQUEST_CHECK_SETTINGS. SUCCESS and every other status code lead to no action.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
        LocationRequest mLocationRequest = new LocationRequest();
        // Updates every 10000 ms, and never faster than every 5000 ms even when other apps request
        // location more often.
        mLocationRequest.setInterval(10000L);
        mLocationRequest.setFastestInterval(5000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    // A SendIntentException while starting the settings dialog is caught and
                    // ignored, so the flow simply ends.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(
                                    LeadActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }
    /**
     * Connection events are received but change nothing on this screen.
     */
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
     * Rebuilds the session's login and module objects from preferences when a token is stored
     * under "status". An empty token leaves Sessiondata untouched.
     */
    private void Autologin() {
        // The token is kept under both "status" and "token", and only "status" is read here.
        String status_text = loginstatus.getString("status","");
        if(!status_text.equalsIgnoreCase("")){
            LoginObject loginObject=new LoginObject();
            ModuleObject moduleObject=new ModuleObject();
            String username = loginstatus.getString("name","");
            String usermobile = loginstatus.getString("user_mobile","");
            String user_dash = "0";
            // With no stored mobile, a missing "dashdialog" defaults to "0". With a mobile, it
            // defaults to "". Asynclogin always stores "0" or "1" here.
            if(usermobile.isEmpty()){
                user_dash = loginstatus.getString("dashdialog","0");
            }
            else {
                user_dash = loginstatus.getString("dashdialog","");
            }
            String email = loginstatus.getString("user_email","");
            String user_profile = loginstatus.getString("profile_pic","");
            String user_organization = loginstatus.getString("organization_name","");
            String user_website = loginstatus.getString("website","");
            String userid = loginstatus.getString("userid", "");
            String con_campaigns = loginstatus.getString("con_campaigns","");
            String con_documents = loginstatus.getString("con_documents","");
            String con_invoices = loginstatus.getString("con_invoices","");
            String con_leads = loginstatus.getString("con_leads","");
            String con_opportunities = loginstatus.getString("con_opportunities","");
            String con_orders = loginstatus.getString("con_orders","");
            String con_quotes = loginstatus.getString("con_quotes","");
            String con_service = loginstatus.getString("con_service","");
            String con_tickets = loginstatus.getString("con_tickets","");
            String con_demo = loginstatus.getString("demo","");
            String user_designation = loginstatus.getString("user_designation","");
            loginObject.setUsername(username);
            loginObject.setUser_mobile(usermobile);
            loginObject.setUser_email(email);
            loginObject.setUser_organization_name(user_organization);
            loginObject.setUser_website(user_website);
            loginObject.setUser_profile(user_profile);
            loginObject.setUser_id(userid);
            loginObject.setUser_dash(user_dash);
            moduleObject.setModule_Campaigns(con_campaigns);
            moduleObject.setModule_Document(con_documents);
            moduleObject.setModule_Invoice(con_invoices);
            moduleObject.setModule_Leads(con_leads);
            moduleObject.setModule_Opportunities(con_opportunities);
            moduleObject.setModule_Orders(con_orders);
            moduleObject.setModule_Quotes(con_quotes);
            moduleObject.setModule_Service(con_service);
            moduleObject.setModule_Tickets(con_tickets);
            moduleObject.setDemo(con_demo);
            moduleObject.setDesination(user_designation);
            // The rebuilt objects replace whatever the session held, and the token and user id are
            // restored alongside them.
            Sessiondata.getInstance().setLoginObject_session(loginObject);
            Sessiondata.getInstance().setModuleObject_session(moduleObject);
            Sessiondata.getInstance().setUser_token(status_text);
            Sessiondata.getInstance().setLogin_userid(userid);

        }
    }

    /**
     * Logs in as the account picked in the switcher, sending the stored device id and the chosen
     * user id. On a "200" reply it saves the new login to preferences and the session, then
     * restarts this screen.
     */
    public class Asynclogin extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(LeadActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> data = new HashMap<>();
            // Sends the value read from preferences in onCreate, so it is empty if nothing was
            // stored.
            data.put("android_id", android_id);
            data.put("userId", SwitchAcc_ID);
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/alsanorCRM/Rest/switchLogin");
                conn = (HttpURLConnection) url.openConnection();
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                }
                else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
                responseServer = "";
            }
            catch (Exception e){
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
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(LeadActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
            else {
                String message = responseServer;
                LoginObject loginObject = new LoginObject();
                ModuleObject moduleObject = new ModuleObject();
                try {
                    JSONObject jObject = new JSONObject(message);
                    String status = jObject.getString("status");
                    String status_code = jObject.getString("status_code");
                    String statusMessage = jObject.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    // Every field read below is required, because getString and getJSONObject
                    // throw when a key is absent, which drops the whole switch.
                    if (status_code.equalsIgnoreCase("200")) {
                        String token = jObject.getString("tokenId");
                        Sessiondata.getInstance().setUser_token(token);
                        JSONObject userinfo = jObject.getJSONObject("userInfo");
                        String user_name = userinfo.getString("name");
                        String user_mobile = userinfo.getString("user_mobile");
                        String userid = userinfo.getString("user_id");
                        Sessiondata.getInstance().setLogin_userid(userid);
                        String user_email = userinfo.getString("user_email");
                        String user_profile_pic = userinfo.getString("profile_pic");
                        JSONObject organization_details = userinfo.getJSONObject("organization");
                        String organization_name = organization_details.getString("name");
                        String organization_website = organization_details.getString("website");
                        String campaigns = userinfo.getString("con_campaigns");
                        String documents = userinfo.getString("con_documents");
                        String invoices = userinfo.getString("con_invoices");
                        String leads = userinfo.getString("con_leads");
                        String opportunities = userinfo.getString("con_opportunities");
                        String orders = userinfo.getString("con_orders");
                        String quotes = userinfo.getString("con_quotes");
                        String service = userinfo.getString("con_service");
                        String tickets = userinfo.getString("con_tickets");
                        String android_id = userinfo.getString("android_id");
                        String user_designation = userinfo.getString("user_designation");
                        String demo_data = userinfo.getString("demo_data");
                        // Writing every key that Autologin reads lets the switched login survive a
                        // restart of the app.
                        loginstatus_editor.putString("status", token);
                        loginstatus_editor.putString("name", user_name);
                        loginstatus_editor.putString("user_mobile", user_mobile);
                        loginstatus_editor.putString("user_email", user_email);
                        loginstatus_editor.putString("profile_pic", user_profile_pic);
                        loginstatus_editor.putString("organization_name", organization_name);
                        loginstatus_editor.putString("website", organization_website);
                        loginstatus_editor.putString("token", token);
                        loginstatus_editor.putString("android_id", android_id);
                        loginstatus_editor.putString("userid", userid);
                        loginstatus_editor.putString("con_campaigns", campaigns);
                        loginstatus_editor.putString("con_documents", documents);
                        loginstatus_editor.putString("con_invoices", invoices);
                        loginstatus_editor.putString("con_leads", leads);
                        loginstatus_editor.putString("con_opportunities", opportunities);
                        loginstatus_editor.putString("con_orders", orders);
                        loginstatus_editor.putString("con_quotes", quotes);
                        loginstatus_editor.putString("con_service", service);
                        loginstatus_editor.putString("con_tickets", tickets);
                        loginstatus_editor.putString("user_designation", user_designation);
                        loginstatus_editor.putString("demo", demo_data);
                        // For example, user_mobile "" stores "0" and any other mobile stores "1".
                        // The login object below uses the same rule.
                        if (user_mobile.isEmpty()) {
                            loginstatus_editor.putString("dashdialog", "0");
                        } else {
                            loginstatus_editor.putString("dashdialog", "1");
                        }
                        loginstatus_editor.commit();
                        moduleObject.setModule_Campaigns(campaigns);
                        moduleObject.setModule_Document(documents);
                        moduleObject.setModule_Invoice(invoices);
                        moduleObject.setModule_Leads(leads);
                        moduleObject.setModule_Opportunities(opportunities);
                        moduleObject.setModule_Orders(orders);
                        moduleObject.setModule_Quotes(quotes);
                        moduleObject.setModule_Service(service);
                        moduleObject.setModule_Tickets(tickets);
                        moduleObject.setDemo(demo_data);
                        moduleObject.setDesination(user_designation);

                        loginObject.setUsername(user_name);
                        loginObject.setUser_mobile(user_mobile);
                        loginObject.setUser_email(user_email);
                        loginObject.setUser_organization_name(organization_name);
                        loginObject.setUser_website(organization_website);
                        loginObject.setUser_profile(user_profile_pic);
                        loginObject.setUser_androidid(android_id);
                        if (user_mobile.isEmpty()) {
                            loginObject.setUser_dash("0");
                        } else {
                            loginObject.setUser_dash("1");
                        }
                        loginObject.setUser_id(userid);

                        Sessiondata.getInstance().setLoginObject_session(loginObject);
                        Sessiondata.getInstance().setModuleObject_session(moduleObject);


                        // The new instance rebuilds the drawer, the module visibility and the
                        // account list for the switched user.
                        Intent intent=new Intent(LeadActivity.this,LeadActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        Toast.makeText(LeadActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Shows one row for each switchable account: the organisation name, its first letter in a
     * badge, and a coloured background chosen by position. Tapping a row starts the switch to that
     * account.
     */
    public class SwithAccounts_Adapter extends BaseAdapter
    {
        int Imageid[];
        Context context;
        ArrayList<SwitchAccounts> result;
        private LayoutInflater inflater=null;
        public SwithAccounts_Adapter(Context context, ArrayList<SwitchAccounts> arraylist) {
            this.context = context;
            result = arraylist;
            inflater = ( LayoutInflater )context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public  int getCount() {

            return result.size();
        }
        /**
         * Returns the position itself rather than the SwitchAccounts element.
         */
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Reuses a recycled row through its ViewHolders tag and otherwise inflates a new one.
         * Every call sets the text, the background and the click listener again, so recycled rows
         * never keep data from an earlier position.
         */
        public View getView(final int position, View vi, ViewGroup parent)
        {
            final ViewHolders holder;
            View view = vi;
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(view==null) {
                view = inflater.inflate(R.layout.switch_child_row, parent, false);
                holder=new ViewHolders();
                holder.txt_compoanyname=(TextView)view.findViewById(R.id.txt_compoanyname);
                holder.round_text=(TextView)view.findViewById(R.id.round_text);
                holder.layout_tab = (LinearLayout) view.findViewById(R.id.layout_tab);
                holder.back_ground_layout = (LinearLayout) view.findViewById(R.id.back_ground_layout);
                view.setTag( holder );
            }
            else
                holder= (ViewHolders) view.getTag();

            holder.txt_compoanyname.setText(result.get(position).getSwit_org_name());
            // The organisation name must have at least one non-space character, because
            // substring(0,1) takes the first character after trimming.
            holder.round_text.setText(result.get(position).getSwit_org_name().toString().trim().substring(0,1));
            // Positions 0 to 4 each get their own background. Position 5 and later reuse the
            // background of position 0.
            if(position==0){
                holder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            }
            else if(position==1){
                holder.back_ground_layout.setBackgroundResource(R.drawable.green_details_round);
            }
            else if(position == 2){
                holder.back_ground_layout.setBackgroundResource(R.drawable.account_detaile_round);
            }
            else if(position == 3){
                holder.back_ground_layout.setBackgroundResource(R.drawable.contact_details_round);
            }
            else if(position == 4){
                holder.back_ground_layout.setBackgroundResource(R.drawable.orange_details_round);
            }
            else {
                holder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            }
            // The listener captures this row's position and reads the account from the adapter's
            // list when it is tapped.
            holder.layout_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id must be stored before Asynclogin starts, because that task reads the
                    // field instead of taking an argument.
                    SwitchAcc_ID = result.get(position).getSwit_userId();
                    if (checkInternetConenction()) {
                        new LeadActivity.Asynclogin().execute();
                    }
                    else {
                        Toast.makeText(LeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });
            return view;
        }
        /**
         * Caches the row views so a recycled row needs no new findViewById calls. img_profile is
         * never assigned in getView.
         */
        private class ViewHolders{
            TextView txt_compoanyname,round_text;
            LinearLayout layout_tab,back_ground_layout;
            RoundedImageView img_profile;
        }
    }
    /**
     * Sizes the list to show every row at once by measuring each child unconstrained and adding
     * the dividers between them. For example, 3 rows of 48 px with a 2 px divider give 144 + 2 × 2
     * = 148 px. An empty adapter gives 0, and a missing adapter leaves the size as it is.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter only for measuring and is not attached to
            // the list.
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // With n rows there are n − 1 dividers, and Math.max keeps the count at 0 when there are
        // no rows.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
    /**
     * Declared with an empty list and replaced in onCreate and after each successful load, so an
     * adapter must be rebuilt whenever the field changes.
     */
    ArrayList<SwitchAccounts> switchAccounts_array = new ArrayList<SwitchAccounts>();
    /**
     * Fetches the accounts the current token may switch to and rebuilds the switcher list from
     * them.
     */
    public class Asyncseithaccounts extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        /**
         * No progress dialog is shown, so the load runs silently behind the screen.
         */
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token().toString());

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/alsanorCRM/Rest/switchAccounts");
                conn = (HttpURLConnection) url.openConnection();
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    responseServer = "";
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                }
                else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
                responseServer = "";
            }
            catch (Exception e){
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

            // An empty reply leaves the list as it is. Only a status_code of "200" with a
            // "switchAccounts" array replaces it, and JSON errors are only logged.
            if(!responseServer.equalsIgnoreCase("")){
                Log.d("login", "" + responseServer.toString());
                String message =responseServer;
                try {
                    JSONObject jObject=new JSONObject(message);
                    String status=jObject.getString("status");
                    String status_code=jObject.getString("status_code");
                    String statusMessage=jObject.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    if (status_code.equalsIgnoreCase("200")){
                        JSONArray jsonarray = jObject.getJSONArray("switchAccounts");
                        // A fresh list is built on each load, so accounts from an earlier load are
                        // never duplicated.
                        switchAccounts_array = new ArrayList<SwitchAccounts>();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            SwitchAccounts switchAccounts = new SwitchAccounts();
                            JSONObject data = jsonarray.getJSONObject(i);
                            switchAccounts.setSwit_account_id(data.getString("account_id"));
                            switchAccounts.setSwit_org_name(data.getString("org_name"));
                            switchAccounts.setSwit_orgId(data.getString("orgId"));
                            switchAccounts.setSwit_user_email(data.getString("user_email"));
                            switchAccounts.setSwit_user_name(data.getString("user_name"));
                            switchAccounts.setSwit_userId(data.getString("userId"));
                            switchAccounts.setSwit_logo(data.getString("logo"));
                            switchAccounts_array.add(switchAccounts);
                        }
                        // With no accounts, the arrow is hidden and the name and email are
                        // disabled, so the switcher cannot be opened.
                        if(switchAccounts_array.size() == 0){
                            img_down.setVisibility(View.INVISIBLE);
                            profile_email.setEnabled(false);
                            profile_name.setEnabled(false);
                        }
                        // A new adapter is needed because the previous one still holds the old
                        // list. The height is then measured again so that every account row shows.
                        swithAccounts_adapter = new SwithAccounts_Adapter(LeadActivity.this,switchAccounts_array);
                        switch_list.setAdapter(swithAccounts_adapter);
                        justifyListViewHeightBasedOnChildren(switch_list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
