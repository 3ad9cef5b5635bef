/*
 * Shows the task screen: three task tab pages (Today, Overdue, Upcoming) in a ViewPager with tabs,
 * plus a navigation drawer that opens other module screens, logs out, clears demo data and
 * switches between linked accounts. onCreate first rebuilds the shared Sessiondata singleton from
 * the "loginPrefs_status" SharedPreferences via Autologin. It then reads the profile and module
 * flags from that session to fill the drawer, and starts a background fetch of switchable
 * accounts. Each network call is an AsyncTask that POSTs a form body built by getPostDataString
 * and reads the reply on the UI thread. A successful account switch or demo clear ends by starting
 * a new copy of this activity, which rebuilds everything from the updated preferences.
 */
package com.alsanor.crm.application.task;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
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
import com.alsanor.crm.application.lead.LeadActivity;
import com.alsanor.crm.application.map.MapActivity;
import com.alsanor.crm.application.object.LoginObject;
import com.alsanor.crm.application.object.ModuleObject;
import com.alsanor.crm.application.object.SwitchAccounts;
import com.alsanor.crm.application.opportunities.OpportunitiesMainActivity;
import com.alsanor.crm.application.others.ProgressBar;
import com.alsanor.crm.application.others.RoundedImageView;
import com.alsanor.crm.application.quotes.QuoteMainActivity;
import com.alsanor.crm.application.dashboard.UpdateProfilePage;
import com.alsanor.crm.application.taskfragment.OverdueFragment;
import com.alsanor.crm.application.taskfragment.TodayFragment;
import com.alsanor.crm.application.taskfragment.UpcomingFragment;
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
 * Activity holding references to the drawer entries, the profile header and the account-switch
 * list, plus the last server replies kept in fields between doInBackground and onPostExecute.
 */
public class TaskMainPage extends AppCompatActivity {
    /**
     * Text set as the toolbar title in onCreate.
     */
    String title = "Task";
    DrawerLayout dashboard_layout;
    FloatingActionButton fab;

    LinearLayout layout_location;
    LinearLayout layout_logout;

    LinearLayout layout_accounts;
    LinearLayout layout_contact;
    LinearLayout layout_leads;
    LinearLayout layout_opportunities;
    LinearLayout layout_demodata;
    LinearLayout layout_tasks;
    LinearLayout layout_quotes;

    LinearLayout layout_tickets;
    TextView txt_tasks;
    ImageView img_tasks;

    private ViewPager mViewPager;
    /**
     * Parallel to PAGES: the title at index i labels the fragment at index i in the tab strip, so
     * both arrays must keep the same length and order.
     */
    private final String[] PAGE_TITLES = {"Today", "Overdue", "Upcoming"};
    /**
     * The pager adapter hands out these exact fragment instances, and the session's task index
     * chooses the starting page, so that index must lie in 0..2.
     */
    private final Fragment[] PAGES = {new TodayFragment(), new OverdueFragment(), new UpcomingFragment()};


    /**
     * Preferences file that persists the login: the token under "status", the profile fields, the
     * module flags and the "demo" and "dashdialog" values read by Autologin and Modulepage.
     */
    SharedPreferences loginstatus;
    /**
     * Single editor reused by logout (clears everything), demo clear (rewrites "demo") and account
     * switch (rewrites every login key).
     */
    SharedPreferences.Editor loginstatus_editor;

    LinearLayout layout_dash;
    LinearLayout layout_home;
    TextView profile_name, profile_email;
    RoundedImageView img_profile;
    /**
     * User id of the account row last tapped; the row's click handler sets it and Asynclogin sends
     * it as "userId".
     */
    String SwitchAcc_ID = "";

    /**
     * Device id loaded from preferences in onCreate and sent by Asynclogin; a successful switch
     * writes a fresh value back to preferences.
     */
    String android_id = "";

    /**
     * Reply text for Asynclogin and Asyncseithaccounts: the last line of an HTTP 200 body, or ""
     * for any other status or an exception.
     */
    String responseServer = "";
    /**
     * Reply text for Asynclogout and Asynclear_demo, with the same "" meaning failure.
     */
    String responseServer_logout;

    LinearLayout layout_myprofile;

    ListView switch_list;
    /**
     * Backing list for the account-switch adapter; Asyncseithaccounts assigns a fresh list after a
     * successful fetch.
     */
    ArrayList<SwitchAccounts> switchAccounts_array = new ArrayList<>();
    SwithAccounts_Adapter swithAccounts_adapter;

    LinearLayout layout_list;
    LinearLayout layout_profiles;

    /**
     * Arrow whose tag, "down" or "up", records whether the profile links or the account list is
     * currently shown in the drawer.
     */
    ImageView img_down;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout that holds the toolbar, drawer, pager, tabs and every drawer entry
        // found below.
        setContentView(R.layout.task_main_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#556080"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.tasks_color));
        // The toggle links the toolbar's menu icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, dashboard_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(toggle);
        toggle.syncState();
        fab = (FloatingActionButton) findViewById(R.id.fab);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The v13 FragmentPagerAdapter works with the framework FragmentManager, which matches the
        // android.app.Fragment pages in PAGES.
        mViewPager.setAdapter(new MyPagerAdapter(getFragmentManager()));
        // The session stores the tab index as text; for example "1" opens Overdue. A value that is
        // not an integer makes parseInt throw NumberFormatException.
        mViewPager.setCurrentItem(Integer.parseInt(Sessiondata.getInstance().getTask_session()));
        TabLayout tabLayout = (TabLayout)
                findViewById(R.id.tab_layout);
        // Builds one tab per page, taking each label from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
        layout_location = (LinearLayout) findViewById(R.id.layout_location);
        layout_logout = (LinearLayout) findViewById(R.id.layout_logout);
        // Preferences are opened and Autologin runs before any session data is read below, because
        // Autologin fills the session's login and module objects from these preferences when a
        // token is stored.
        loginstatus = getSharedPreferences("loginPrefs_status", 0);
        loginstatus_editor = loginstatus.edit();
        Autologin();
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before logging out; the dialog's OK button starts
                // Asynclogout.
                showPromptDlg_new();
            }
        });
        layout_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent screen_change = new Intent(TaskMainPage.this, MapActivity.class);
                startActivity(screen_change);
            }
        });
        layout_leads = (LinearLayout) findViewById(R.id.layout_leads);
        layout_opportunities = (LinearLayout) findViewById(R.id.layout_opportunities);
        layout_home = (LinearLayout) findViewById(R.id.layout_home);
        layout_myprofile = (LinearLayout) findViewById(R.id.layout_myprofile);
        // Hides the Intercom launcher button while this screen is shown.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
        layout_accounts = (LinearLayout) findViewById(R.id.layout_accounts);
        layout_contact = (LinearLayout) findViewById(R.id.layout_contact);
        layout_tasks = (LinearLayout) findViewById(R.id.layout_tasks);
        layout_tickets = (LinearLayout) findViewById(R.id.layout_tickets);
        profile_name = (TextView) findViewById(R.id.profile_name);
        profile_email = (TextView) findViewById(R.id.profile_email);
        // Name and email come from the session's LoginObject, which Autologin or an earlier login
        // must already have set.
        profile_name.setText(Sessiondata.getInstance().getLoginObject_session().getUsername().toString());
        profile_email.setText(Sessiondata.getInstance().getLoginObject_session().getUser_email().toString());
        layout_quotes = (LinearLayout) findViewById(R.id.layout_quotes);
        img_profile = (RoundedImageView) findViewById(R.id.img_profile);
        // The picture is loaded only when the stored URL is neither empty nor the literal text
        // "null", which is what org.json getString yields for a JSON null.
        if (!Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("") && !Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("null")) {
            Picasso.with(TaskMainPage.this).load(Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString()).into(img_profile);
        }
        // Opens quotes and then resets shared filter and selection state; the other module links
        // below follow the same start-then-ClearSession pattern.
        layout_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent screen_change = new Intent(TaskMainPage.this, QuoteMainActivity.class);
                startActivity(screen_change);
                ClearSession();
            }
        });
        layout_demodata = (LinearLayout) findViewById(R.id.layout_demodata);
        // Shown only for demo accounts (see Modulepage); tapping asks before deleting the demo
        // data.
        layout_demodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromptDlg_demo();
            }
        });
        // Read here so it is ready when a row in the account list starts Asynclogin.
        android_id = loginstatus.getString("android_id","");
        switch_list = (ListView) findViewById(R.id.switch_list);
        img_down = (ImageView)findViewById(R.id.img_down);
        layout_list = (LinearLayout)findViewById(R.id.layout_list);
        layout_profiles = (LinearLayout)findViewById(R.id.layout_profiles);
        // Swaps the drawer header between the profile links and the account list; tag "down"
        // switches to the list and flips the arrow up, any other tag switches back. It relies on
        // the layout giving img_down an initial tag, since getTag() is dereferenced.
        img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(img_down.getTag().toString().equalsIgnoreCase("down")){
                    img_down.setTag("up");
                    img_down.setImageResource(R.mipmap.up_ic_white);
                    layout_profiles.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                }else{
                    img_down.setTag("down");
                    img_down.setImageResource(R.mipmap.down_ar_white);
                    layout_profiles.setVisibility(View.VISIBLE);
                    layout_list.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the email toggles the same way as the arrow; Asyncseithaccounts disables this
        // view when no accounts come back.
        profile_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(img_down.getTag().toString().equalsIgnoreCase("down")){
                    img_down.setTag("up");
                    img_down.setImageResource(R.mipmap.up_ic_white);
                    layout_profiles.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                }else{
                    img_down.setTag("down");
                    img_down.setImageResource(R.mipmap.down_ar_white);
                    layout_profiles.setVisibility(View.VISIBLE);
                    layout_list.setVisibility(View.GONE);
                }

            }
        });

        // Tapping the name toggles the same way as the arrow and is disabled under the same
        // condition.
        profile_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(img_down.getTag().toString().equalsIgnoreCase("down")){
                    img_down.setTag("up");
                    img_down.setImageResource(R.mipmap.up_ic_white);
                    layout_profiles.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                }else{
                    img_down.setTag("down");
                    img_down.setImageResource(R.mipmap.down_ar_white);
                    layout_profiles.setVisibility(View.VISIBLE);
                    layout_list.setVisibility(View.GONE);
                }
            }
        });
            // Attaches an empty adapter and sizes the list to zero rows first, so the list has an
            // adapter before the account fetch completes and replaces it.
            switchAccounts_array = new ArrayList<>();
            swithAccounts_adapter = new SwithAccounts_Adapter(TaskMainPage.this,switchAccounts_array);
            switch_list.setAdapter(swithAccounts_adapter);
            justifyListViewHeightBasedOnChildren(switch_list);
            // Runs without a progress dialog; any failure leaves the list empty and the header
            // unchanged.
            new Asyncseithaccounts().execute();
        // Opens the screen for adding a new task.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent screen_change = new Intent(TaskMainPage.this, AddTaskActivity.class);
                startActivity(screen_change);
            }
        });
        txt_tasks = (TextView) findViewById(R.id.txt_tasks);
        img_tasks = (ImageView) findViewById(R.id.img_tasks);
        // Greys the Tasks entry to mark it as the current screen.
        layout_tasks.setBackgroundColor(getResources().getColor(R.color.gray));
        layout_dash = (LinearLayout) findViewById(R.id.layout_dash);
        layout_dash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HomePageActivity without calling ClearSession, unlike most other drawer
                // links.
                Intent screen_change = new Intent(TaskMainPage.this, HomePageActivity.class);
                startActivity(screen_change);
            }
        });
        layout_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent screen_change = new Intent(TaskMainPage.this, TicketMainActivity.class);
                startActivity(screen_change);
                ClearSession();
            }
        });
        // Already on the task screen, so this entry only closes the drawer when it is open.
        layout_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                    dashboard_layout.closeDrawer(Gravity.START);
                }
            }
        });
        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent screen_change = new Intent(TaskMainPage.this, ContactMainActivity.class);
                startActivity(screen_change);
                ClearSession();
            }
        });
        layout_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent screen_change = new Intent(TaskMainPage.this, AccountMainpageActivity.class);
                startActivity(screen_change);
                ClearSession();
            }
        });
        layout_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent screen_change = new Intent(TaskMainPage.this, LeadActivity.class);
                startActivity(screen_change);
                ClearSession();
            }
        });
        layout_opportunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent screen_change = new Intent(TaskMainPage.this, OpportunitiesMainActivity.class);
                startActivity(screen_change);
                ClearSession();
            }
        });
        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent screen_change = new Intent(TaskMainPage.this, UpdataDashboard.class);
                startActivity(screen_change);
                ClearSession();
            }
        });
        layout_myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent screen_change = new Intent(TaskMainPage.this, SupportActivity.class);
                startActivity(screen_change);
                ClearSession();

            }
        });
        // Opens profile editing without calling ClearSession.
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent screen_change = new Intent(TaskMainPage.this, UpdateProfilePage.class);
                startActivity(screen_change);
            }
        });
        // Runs last because it changes the visibility of drawer entries that must already have
        // been found above.
        Modulepage();
    }

    /**
     * Shows or hides drawer entries: the demo entry by the stored "demo" preference, and leads,
     * opportunities and tickets by the session's module flags. The other module values are read
     * but do not affect any view here.
     */
    private void Modulepage() {
        String Module_Campaigns = Sessiondata.getInstance().getModuleObject_session().getModule_Campaigns();
        String Module_Document = Sessiondata.getInstance().getModuleObject_session().getModule_Document();
        String Module_Invoice = Sessiondata.getInstance().getModuleObject_session().getModule_Invoice();
        String Module_Leads = Sessiondata.getInstance().getModuleObject_session().getModule_Leads();
        String Module_Opportunities = Sessiondata.getInstance().getModuleObject_session().getModule_Opportunities();
        String Module_Orders = Sessiondata.getInstance().getModuleObject_session().getModule_Orders();
        String Module_Quotes = Sessiondata.getInstance().getModuleObject_session().getModule_Quotes();
        String Module_Service = Sessiondata.getInstance().getModuleObject_session().getModule_Service();
        String Module_Tickets = Sessiondata.getInstance().getModuleObject_session().getModule_Tickets();
        String demo = Sessiondata.getInstance().getModuleObject_session().getDemo();
        // Reads the preference rather than the session's demo value, since Asynclear_demo writes
        // "0" to this preference after a successful clear.
        if (loginstatus.getString("demo", "").equalsIgnoreCase("1")) {
            layout_demodata.setVisibility(View.VISIBLE);
        } else {
            layout_demodata.setVisibility(View.GONE);
        }
        // Leads, Opportunities and Tickets entries appear only when their module flag is exactly
        // "1", ignoring case.
        if (Module_Leads.equalsIgnoreCase("1")) {
            layout_leads.setVisibility(View.VISIBLE);
        } else {
            layout_leads.setVisibility(View.GONE);
        }
        if (Module_Opportunities.equalsIgnoreCase("1")) {
            layout_opportunities.setVisibility(View.VISIBLE);
        } else {
            layout_opportunities.setVisibility(View.GONE);
        }
        if (Module_Tickets.equalsIgnoreCase("1")) {
            layout_tickets.setVisibility(View.VISIBLE);
        } else {
            layout_tickets.setVisibility(View.GONE);
        }
    }

    /**
     * When the session's back flag is set, back first closes an open drawer; otherwise it finishes
     * this screen, clears the session state and opens the dashboard with a left-to-right slide.
     * With the flag unset, back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (Sessiondata.getInstance().getBACK_Condition()) {
            if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                dashboard_layout.closeDrawer(Gravity.START);
            } else {
                // super.onBackPressed finishes the activity, but the method keeps running, so
                // ClearSession and the dashboard launch still take place.
                super.onBackPressed();
                ClearSession();
                startActivity(new Intent(TaskMainPage.this, UpdataDashboard.class));
                overridePendingTransition(R.anim.slide_left_to_right_enter,R.anim.slide_left_to_right_leave);
            }
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Resets the shared search and filter state before leaving for another module: sets the dialog
     * flag and recent-search value, sets the three filter flags to "no", empties the task and
     * filter lists and the selected contact and account lists, and blanks the selected account id.
     */
    private void ClearSession() {
        Sessiondata.getInstance().setDialogsession(true);
        Sessiondata.getInstance().setLead_search_recent_variant("Yes");
        Sessiondata.getInstance().setFilter_apply_value("no");
        Sessiondata.getInstance().setFilter_apply_value_List("no");
        Sessiondata.getInstance().setFilter_apply_value_ALL("no");
        // The three task lists are checked for null before use; the filter and selection lists are
        // not, so those must already exist in the session.
        if (Sessiondata.getInstance().getTask_today_objects_seesion() != null && Sessiondata.getInstance().getTask_today_objects_seesion().size() != 0) {
            Sessiondata.getInstance().getTask_today_objects_seesion().clear();
        }
        if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
            Sessiondata.getInstance().getFilter_apply_session().clear();
        }
        if (Sessiondata.getInstance().getTask_overdue_objects_seesion() != null && Sessiondata.getInstance().getTask_overdue_objects_seesion().size() != 0) {
            Sessiondata.getInstance().getTask_overdue_objects_seesion().clear();
        }
        if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
            Sessiondata.getInstance().getFilter_apply_session_List().clear();
        }
        if (Sessiondata.getInstance().getTask_Upcoming_objects_seesion() != null && Sessiondata.getInstance().getTask_Upcoming_objects_seesion().size() != 0) {
            Sessiondata.getInstance().getTask_Upcoming_objects_seesion().clear();
        }
        if (Sessiondata.getInstance().getFilter_apply_session_ALL().size() != 0) {
            Sessiondata.getInstance().getFilter_apply_session_ALL().clear();
        }
        if (Sessiondata.getInstance().getContactname_object_select().size() != 0) {
            Sessiondata.getInstance().getContactname_object_select().clear();
        }
        if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
            Sessiondata.getInstance().getAccouname_object_select().clear();
        }
        Sessiondata.getInstance().setAccount_ID_select("");
    }

    /**
     * Pager adapter that serves the fixed fragment instances and titles from PAGES and
     * PAGE_TITLES, giving three pages.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("position", "" + position);
            // Returns the shared instance rather than a new fragment; FragmentPagerAdapter calls
            // getItem only when the fragment for that position is not already attached.
            return PAGES[position];
        }

        @Override
        public int getCount() {
            Log.e("position_length", "" + PAGES.length);
            return PAGES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.e("position_position", "" + PAGE_TITLES[position]);
            return PAGE_TITLES[position];
        }
    }
    /**
     * Logout confirmation. OK starts Asynclogout only when a network is connected and otherwise
     * shows a toast; the dialog closes in both cases, and Cancel just closes it.
     */
    private void showPromptDlg_new() {
        final PromptFeedback dialog = new PromptFeedback(TaskMainPage.this);

        dialog.setDialogType(1)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.logout))
                .setContentText(getString(R.string.logout_msg))
                .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        if (checkInternetConenction()) {
                            new Asynclogout().execute();
                        } else {
                            Toast.makeText(TaskMainPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Logs out on the server and, on any non-empty reply, wipes the stored login and opens the
     * login screen.
     */
    public class Asynclogout extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Shows the shared progress dialog; onPostExecute dismisses it whatever the outcome.
            ProgressBar.showCommonProgressDialog(TaskMainPage.this);
        }

        @Override
        protected String doInBackground(Void... parms) {
            // The body carries only the session token, for example "tokenId=<token>" after
            // encoding.
            HashMap<String, String> data = new HashMap<>();
            // toString is called on the session token, so a null token throws here, before the try
            // block.
            data.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/service/rest/logout");
                conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 15 seconds, and the catch below turns a
                // timeout into an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Writes the form body as UTF-8 and closes the writer and stream before asking for
                // the response code.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                // Only HTTP 200 reads the body; each line overwrites the last, so only the final
                // line is kept, which suits a single-line JSON reply.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_logout = line;
                    }
                    br.close();
                } else {
                    // An empty string is the failure signal that onPostExecute tests for.
                    responseServer_logout = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_logout = "";
            } finally {
                // The connection is released on every path, including after an exception.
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
            // An empty reply shows the session's generic message and leaves the user logged in.
            if (responseServer_logout.equalsIgnoreCase("")) {
                Toast.makeText(TaskMainPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }else{
                Log.d("login", "" + responseServer_logout.toString());
                String json = responseServer_logout;
                // Any non-empty reply is taken as success; clearing every preference removes the
                // stored token, so Autologin restores nothing on the next launch.
                loginstatus_editor.clear().commit();
                // Ends the Intercom user session before switching to the login screen.
                Intercom.client().logout();
                Intent loginpage = new Intent(TaskMainPage.this, LoginActivity.class);
                startActivity(loginpage);
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network or a disconnected one gives false.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected())
                return true;
        }
        return false;
    }
    /**
     * Builds an application/x-www-form-urlencoded body: each entry becomes key=value with both
     * parts URL-encoded as UTF-8, joined by "&". For example {"userId":"5","android_id":"a b"}
     * gives "userId=5&android_id=a+b", with the pairs in HashMap iteration order.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first pair gets no separator; each later pair is preceded by "&", so an empty
            // map yields "".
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
     * Confirmation before deleting demo data; OK starts Asynclear_demo when a network is
     * connected, otherwise shows a toast, and the dialog closes in both cases.
     */
    private void showPromptDlg_demo() {
        final PromptFeedback dialog = new PromptFeedback(TaskMainPage.this);

        dialog.setDialogType(5)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.delete))
                .setContentText(getString(R.string.delete_demo))
                .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        if (checkInternetConenction()) {
                            new Asynclear_demo().execute();
                        } else {
                            Toast.makeText(TaskMainPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Asks the server to delete the account's demo data; on a 200 status it records that no demo
     * data remains and restarts this screen.
     */
    public class Asynclear_demo extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(TaskMainPage.this);
        }

        @Override
        protected String doInBackground(Void... parms) {
            HashMap<String, String> data = new HashMap<>();
            // Like logout, the only field sent is the session token.
            data.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/crm/Rest/ClearDemoData");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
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
            // An empty reply (non-200 HTTP status, timeout or exception) shows the session's
            // generic message.
            if (responseServer_logout.equalsIgnoreCase("")) {
                Toast.makeText(TaskMainPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_logout.toString());
                String json = responseServer_logout;
                try {
                    // The reply must be a JSON object with status, status_code and statusMessage;
                    // if any is absent a JSONException is thrown, printed, and nothing is shown.
                    JSONObject obj = new JSONObject(json);
                    String status = obj.getString("status");
                    String statuscode = obj.getString("status_code");
                    String statusmsg = obj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // Only a status_code of "200" changes anything; any other code falls through
                    // with no message.
                    if (statuscode.equalsIgnoreCase("200")) {
                        Log.d("demo", "" + responseServer_logout.toString());
                        if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                            dashboard_layout.closeDrawer(Gravity.START);
                        }
                        // Persists "0" so that Modulepage in the restarted screen hides the demo
                        // entry.
                        loginstatus_editor.putString("demo", "0");
                                    loginstatus_editor.commit();
                        layout_demodata.setVisibility(View.GONE);
                        // Starts a fresh copy of this screen in place of the current one so the
                        // tabs reload.
                        Intent loginpage = new Intent(TaskMainPage.this, TaskMainPage.class);
                        startActivity(loginpage);
                        finish();
                        // The server's statusMessage is shown as confirmation.
                        Toast.makeText(TaskMainPage.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When a token is stored under "status", rebuilds the session's LoginObject and ModuleObject
     * from preferences and puts the token and user id into the session. With no stored token the
     * session is left as it is.
     */
    private void Autologin() {
        String status = loginstatus.getString("status", "");
        if (!status.equalsIgnoreCase("")) {
            LoginObject loginObject = new LoginObject();
            ModuleObject moduleObject = new ModuleObject();
            String username = loginstatus.getString("name", "");
            String user_mobile = loginstatus.getString("user_mobile", "");
            String dashdialog = loginstatus.getString("dashdialog", "");
            // With an empty mobile number the dialog flag is read again with default "0", so a
            // preferences file that lacks "dashdialog" yields "0" rather than ""; when the key
            // exists both reads return the same value.
            if (user_mobile.isEmpty()) {
                dashdialog = loginstatus.getString("dashdialog", "0");
            }
            String user_email = loginstatus.getString("user_email", "");
            String user_profile = loginstatus.getString("profile_pic", "");
            String user_organization_name = loginstatus.getString("organization_name", "");
            String user_website = loginstatus.getString("website", "");
            String user_id = loginstatus.getString("userid", "");
            String Module_Campaigns = loginstatus.getString("con_campaigns", "");
            String Module_Document = loginstatus.getString("con_documents", "");
            String Module_Invoice = loginstatus.getString("con_invoices", "");
            String Module_Leads = loginstatus.getString("con_leads", "");
            String Module_Opportunities = loginstatus.getString("con_opportunities", "");
            String Module_Orders = loginstatus.getString("con_orders", "");
            String Module_Quotes = loginstatus.getString("con_quotes", "");
            String Module_Service = loginstatus.getString("con_service", "");
            String Module_Tickets = loginstatus.getString("con_tickets", "");
            String demo = loginstatus.getString("demo", "");
            String user_designation = loginstatus.getString("user_designation", "");

            loginObject.setUsername(username);
            loginObject.setUser_mobile(user_mobile);
            loginObject.setUser_email(user_email);
            loginObject.setUser_organization_name(user_organization_name);
            loginObject.setUser_website(user_website);
            loginObject.setUser_profile(user_profile);
            loginObject.setUser_id(user_id);
            loginObject.setUser_dash(dashdialog);
            moduleObject.setModule_Campaigns(Module_Campaigns);
            moduleObject.setModule_Document(Module_Document);
            moduleObject.setModule_Invoice(Module_Invoice);
            moduleObject.setModule_Leads(Module_Leads);
            moduleObject.setModule_Opportunities(Module_Opportunities);
            moduleObject.setModule_Orders(Module_Orders);
            moduleObject.setModule_Quotes(Module_Quotes);
            moduleObject.setModule_Service(Module_Service);
            moduleObject.setModule_Tickets(Module_Tickets);
            moduleObject.setDemo(demo);
            moduleObject.setDesination(user_designation);
            Sessiondata.getInstance().setLoginObject_session(loginObject);
            Sessiondata.getInstance().setModuleObject_session(moduleObject);
            // The preference named "status" holds the login token; Asynclogin writes the same
            // token under both "status" and "token".
            Sessiondata.getInstance().setUser_token(status);
            Sessiondata.getInstance().setLogin_userid(user_id);
        }
    }

    /**
     * Switches to another linked account: posts the device id and the chosen user id, and on a 200
     * status replaces the stored login, the session objects and the token, then restarts this
     * screen.
     */
    public class Asynclogin extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(TaskMainPage.this);
        }

        @Override
        protected String doInBackground(Void... parms) {
            HashMap<String, String> data = new HashMap<>();
            data.put("android_id", android_id);
            // SwitchAcc_ID is set by the tapped row just before this task starts.
            data.put("userId", SwitchAcc_ID);
            try {
                URL url = new URL("https://crm.example/crm/Rest/switchLogin");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // As in the other tasks, only the final line of an HTTP 200 body is kept.
                    while ((line = br.readLine()) != null) {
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
            // Empty reply: shows the session's generic message and keeps the current account.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(TaskMainPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                String json = responseServer;
                LoginObject loginObject = new LoginObject();
                ModuleObject moduleObject = new ModuleObject();
                try {
                    JSONObject obj = new JSONObject(json);
                    // Every key read from the reply is required; any absent key throws
                    // JSONException, which is printed, and the switch is abandoned without a
                    // message.
                    String status = obj.getString("status");
                    String statuscode = obj.getString("status_code");
                    String statusmsg = obj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // A non-200 status_code skips to the else branch, which shows the server's
                    // statusMessage.
                    if (statuscode.equalsIgnoreCase("200")) {
                        String tokenid = obj.getString("tokenId");
                        // The new token goes into the session straight away and is also stored in
                        // preferences below.
                        Sessiondata.getInstance().setUser_token(tokenid);
                        JSONObject obj_userinfo = obj.getJSONObject("userInfo");
                        String username = obj_userinfo.getString("name");
                        String user_mobile = obj_userinfo.getString("user_mobile");
                        String userid = obj_userinfo.getString("user_id");
                        Sessiondata.getInstance().setLogin_userid(userid);
                        String useremail = obj_userinfo.getString("user_email");
                        String user_profile = obj_userinfo.getString("profile_pic");

                        // Organization name and website come from a nested "organization" object
                        // inside userInfo.
                        JSONObject org_name = obj_userinfo.getJSONObject("organization");
                        String organization_name = org_name.getString("name");
                        String website = org_name.getString("website");
                        String Module_Campaigns = obj_userinfo.getString("con_campaigns");
                        String Module_Document = obj_userinfo.getString("con_documents");
                        String Module_Invoice = obj_userinfo.getString("con_invoices");
                        String Module_Leads = obj_userinfo.getString("con_leads");
                        String Module_Opportunities = obj_userinfo.getString("con_opportunities");
                        String Module_Orders = obj_userinfo.getString("con_orders");
                        String Module_Quotes = obj_userinfo.getString("con_quotes");
                        String Module_Service = obj_userinfo.getString("con_service");
                        String Module_Tickets = obj_userinfo.getString("con_tickets");
                        // This local value hides the android_id field; it is stored in preferences
                        // and in the login object, not in the field.
                        String android_id = obj_userinfo.getString("android_id");
                        String user_designation = obj_userinfo.getString("user_designation");
                        String demo = obj_userinfo.getString("demo_data");
                        // Every preference that Autologin reads is rewritten here so the restarted
                        // screen rebuilds the same state.
                        loginstatus_editor.putString("status", tokenid);
                        loginstatus_editor.putString("name", username);
                        loginstatus_editor.putString("user_mobile", user_mobile);
                        loginstatus_editor.putString("user_email", useremail);
                        loginstatus_editor.putString("profile_pic", user_profile);
                        loginstatus_editor.putString("organization_name", organization_name);
                        loginstatus_editor.putString("website", website);
                        loginstatus_editor.putString("token", tokenid);
                        loginstatus_editor.putString("android_id", android_id);
                        loginstatus_editor.putString("userid", userid);
                        loginstatus_editor.putString("con_campaigns", Module_Campaigns);
                        loginstatus_editor.putString("con_documents", Module_Document);
                        loginstatus_editor.putString("con_invoices", Module_Invoice);
                        loginstatus_editor.putString("con_leads", Module_Leads);
                        loginstatus_editor.putString("con_opportunities", Module_Opportunities);
                        loginstatus_editor.putString("con_orders", Module_Orders);
                        loginstatus_editor.putString("con_quotes", Module_Quotes);
                        loginstatus_editor.putString("con_service", Module_Service);
                        loginstatus_editor.putString("con_tickets", Module_Tickets);
                        loginstatus_editor.putString("user_designation", user_designation);
                        loginstatus_editor.putString("demo", demo);
                        // "dashdialog" is "1" when a mobile number is present and "0" when it is
                        // empty, matching the default Autologin uses.
                        if (user_mobile.isEmpty()) {
                            loginstatus_editor.putString("dashdialog", "0");
                        } else {
                            loginstatus_editor.putString("dashdialog", "1");
                        }
                        // commit writes synchronously, so the values are saved before the new copy
                        // of this screen starts and runs Autologin.
                        loginstatus_editor.commit();
                        moduleObject.setModule_Campaigns(Module_Campaigns);
                        moduleObject.setModule_Document(Module_Document);
                        moduleObject.setModule_Invoice(Module_Invoice);
                        moduleObject.setModule_Leads(Module_Leads);
                        moduleObject.setModule_Opportunities(Module_Opportunities);
                        moduleObject.setModule_Orders(Module_Orders);
                        moduleObject.setModule_Quotes(Module_Quotes);
                        moduleObject.setModule_Service(Module_Service);
                        moduleObject.setModule_Tickets(Module_Tickets);
                        moduleObject.setDemo(demo);
                        moduleObject.setDesination(user_designation);

                        loginObject.setUsername(username);
                        loginObject.setUser_mobile(user_mobile);
                        loginObject.setUser_email(useremail);
                        loginObject.setUser_organization_name(organization_name);
                        loginObject.setUser_website(website);
                        loginObject.setUser_profile(user_profile);
                        loginObject.setUser_androidid(android_id);
                        if (user_mobile.isEmpty()) {
                            loginObject.setUser_dash("0");
                        } else {
                            loginObject.setUser_dash("1");
                        }
                        loginObject.setUser_id(userid);
                        Sessiondata.getInstance().setLoginObject_session(loginObject);
                        Sessiondata.getInstance().setModuleObject_session(moduleObject);
                        // Starts a fresh copy of this screen and finishes the current one so the
                        // drawer, profile header and tabs reload for the switched account.
                        Intent loginpage = new Intent(TaskMainPage.this, TaskMainPage.class);
                        startActivity(loginpage);
                        finish();
                    } else {
                        Toast.makeText(TaskMainPage.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Fetches the accounts this user can switch to and fills the drawer's account list; it runs in
     * the background with no progress dialog, and failures are silent.
     */
    public class Asyncseithaccounts extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... parms) {
            HashMap<String, String> data = new HashMap<>();
            // Sends only the session token, which Autologin or an earlier login must already have
            // set.
            data.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/crm/Rest/switchAccounts");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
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
            // An empty reply does nothing, so the list stays empty and the header toggle stays
            // enabled.
            if (!responseServer.equalsIgnoreCase("")) {
                Log.d("login", "" + responseServer.toString());
                String json = responseServer;

                try {
                    JSONObject obj = new JSONObject(json);
                    String status = obj.getString("status");
                    String statuscode = obj.getString("status_code");
                    String statusmsg = obj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // A non-200 status_code leaves the list as it was.
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray swithaccout_array = obj.getJSONArray("switchAccounts");
                        // A fresh list is built for each fetch; if any entry lacks one of the
                        // seven keys, the JSONException stops the loop before the adapter is
                        // replaced, so the list on screen does not change.
                        switchAccounts_array = new ArrayList<>();
                        for (int i = 0; i < swithaccout_array.length(); i++) {
                            SwitchAccounts switchAccounts = new SwitchAccounts();
                            JSONObject innerobj = swithaccout_array.getJSONObject(i);
                            switchAccounts.setSwit_account_id(innerobj.getString("account_id"));
                            switchAccounts.setSwit_org_name(innerobj.getString("org_name"));
                            switchAccounts.setSwit_orgId(innerobj.getString("orgId"));
                            switchAccounts.setSwit_user_email(innerobj.getString("user_email"));
                            switchAccounts.setSwit_user_name(innerobj.getString("user_name"));
                            switchAccounts.setSwit_userId(innerobj.getString("userId"));
                            switchAccounts.setSwit_logo(innerobj.getString("logo"));
                            switchAccounts_array.add(switchAccounts);
                        }
                        // With no switchable accounts the arrow is hidden and the name and email
                        // are disabled, so the header can no longer be switched to the empty list.
                        if(switchAccounts_array.size() == 0){
                            img_down.setVisibility(View.INVISIBLE);
                            profile_email.setEnabled(false);
                            profile_name.setEnabled(false);
                        }
                        // A new adapter over the fetched list, followed by resizing the ListView
                        // to fit every row.
                        swithAccounts_adapter = new SwithAccounts_Adapter(TaskMainPage.this,switchAccounts_array);
                        switch_list.setAdapter(swithAccounts_adapter);
                        justifyListViewHeightBasedOnChildren(switch_list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fixes the ListView's height to the sum of its rows, so every row shows at once inside the
     * drawer without the list scrolling by itself. Each row is built through the adapter and
     * measured with unspecified size; for example three rows of 48 px with a 1 px divider give
     * 48*3 + 1*2 = 146. With no adapter nothing changes.
     */
    public void justifyListViewHeightBasedOnChildren(final ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both width and height, so each
                // row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams par = listView.getLayoutParams();
            // Dividers lie only between rows, hence count - 1; Math.max keeps an empty list at
            // height 0 instead of subtracting one divider.
            par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
            listView.setLayoutParams(par);
            listView.requestLayout();
        }
    }
    /**
     * Adapter for the account-switch list: each row shows an organization name with its first
     * letter in a coloured circle, and tapping a row starts Asynclogin for that account.
     */
    public class SwithAccounts_Adapter extends BaseAdapter {
        Context context;
        ArrayList<SwitchAccounts> result;
        int[] imageId;
        private LayoutInflater inflater = null;

        /**
         * The adapter keeps the list it was given; the account fetch installs a new adapter
         * instead of changing this one.
         */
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
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolders holder;
            // A newly inflated row gets a holder stored in its tag; a recycled row reuses that
            // holder and skips the view lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.switch_child_row, parent, false);
                holder = new ViewHolders();
                holder.txt_compoanyname = (TextView) convertView.findViewById(R.id.txt_compoanyname);
                holder.round_text = (TextView)convertView.findViewById(R.id.round_text);
                holder.layout_tab = (LinearLayout)convertView.findViewById(R.id.layout_tab);
                holder.back_ground_layout = (LinearLayout)convertView.findViewById(R.id.back_ground_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }
            holder.txt_compoanyname.setText(result.get(position).getSwit_org_name());
            // Takes the first character of the trimmed organization name, for example "  north"
            // gives "n"; a name that is empty after trimming makes substring throw
            // StringIndexOutOfBoundsException.
            holder.round_text.setText(result.get(position).getSwit_org_name().toString().trim().substring(0,1));
            // Rows 0 to 4 each get their own circle drawable; every row from index 5 on reuses the
            // drawable of row 0.
            if(position == 0){
                holder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            }else if(position == 1){
                holder.back_ground_layout.setBackgroundResource(R.drawable.green_details_round);
            }else if(position == 2){
                holder.back_ground_layout.setBackgroundResource(R.drawable.account_detaile_round);
            }else if(position == 3){
                holder.back_ground_layout.setBackgroundResource(R.drawable.contact_details_round);
            }else if(position == 4){
                holder.back_ground_layout.setBackgroundResource(R.drawable.orange_details_round);
            }else {
                holder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            }

            // The listener is set again on every bind so a recycled row captures its current
            // position rather than the one it was first built for.
            holder.layout_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field must be set before the task starts, because Asynclogin reads it in
                    // doInBackground.
                    SwitchAcc_ID = result.get(position).getSwit_userId();
                    if (checkInternetConenction()) {
                        new Asynclogin().execute();
                    } else {
                        Toast.makeText(TaskMainPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });


            return convertView;
        }

        /**
         * Caches a row's child views so getView can fill a recycled row without calling
         * findViewById again.
         */
        private class ViewHolders {
            TextView txt_compoanyname;
            TextView round_text;
            LinearLayout layout_tab;
            LinearLayout back_ground_layout;
            RoundedImageView img_profile;
        }

    }
}
