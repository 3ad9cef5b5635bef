/*
 * Shows the quote list screen: a toolbar, a navigation drawer and two tabs of quote fragments. The
 * drawer also lets the user switch organisation accounts, log out and clear demo data. On
 * creation, Autologin rebuilds the shared Sessiondata singleton from the "loginPrefs_status"
 * preferences, and the profile header and module visibility are then filled from it. Background
 * AsyncTasks post the session token or chosen user id as form data to REST endpoints and read the
 * reply on the UI thread. A successful logout clears the preferences and opens LoginActivity.
 * Successful account switches and demo clears write the new state and restart this activity, so
 * onCreate reloads everything from preferences.
 */
package com.alsanor.crm.application.quotes;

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
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.alsanor.crm.application.quotesfragment.QuoteTab1Fragment;
import com.alsanor.crm.application.quotesfragment.QuoteTab2Fragment;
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

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the quotes module; it also builds the shared drawer, whose handlers clear
 * per-module session data before opening another module's screen.
 */
public class QuoteMainActivity extends AppCompatActivity {

    /**
     * Toolbar title, set once in onCreate.
     */
    String title = "Quote";
    FloatingActionButton fab;
    private ViewPager mViewPager;
    LinearLayout layout_leads,layout_opportunities,layout_contact,layout_tasks,layout_home,layout_myprofile,layout_quotes;
    LinearLayout layout_accounts , layout_tickets , layout_demodata;
    DrawerLayout dashboard_layout;
    /**
     * Preferences that persist the login state; Autologin, the switch-login task and the
     * demo-clear task read or write them through loginstatus_editor.
     */
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    /**
     * Last body line from the logout or demo-clear request, or "" on any failure; both tasks share
     * this field, and their onPostExecute methods test it rather than their parameter.
     */
    String responseServer_logout;
    TextView txt_quotes;
    ImageView img_quotes;
    TextView profile_name,profile_email;
    RoundedImageView img_profile;
    LinearLayout layout_profiles,layout_list ,layout_location ,layout_dash,layout_logout;
    ImageView img_down;
    /**
     * Drawer list of other accounts; it is filled by Asyncseithaccounts and sized to its content
     * by justifyListViewHeightBasedOnChildren.
     */
    ListView switch_list;
    SwithAccounts_Adapter swithAccounts_adapter;
    // Here we store the titles of our pages
    private final String[] PAGE_TITLES = { "Recent", "All" };

    // Of course, we need to store the pages themselves.

    private final Fragment[] PAGES = new Fragment[] {
            new QuoteTab1Fragment(),
            new QuoteTab2Fragment()
    };

    /**
     * User id of the tapped account row, set in the row click handler just before Asynclogin runs
     * and posted as "userId".
     */
    String SwitchAcc_ID = "";
    /**
     * Device id read from preferences in onCreate and posted by Asynclogin; it starts as "" until
     * onCreate sets it.
     */
    String android_id = "";
    /**
     * Builds the screen in a set order. Autologin must run before the profile header is filled,
     * because it is what loads Sessiondata's login object from preferences; Modulepage runs last
     * so that visibility applies to views already found.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotemainpage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#4a95e8"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.quotes));
        // Ties the drawer to the toolbar's home button; syncState sets the button icon to match
        // the drawer's open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, dashboard_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(toggle);
        toggle.syncState();

        fab = (FloatingActionButton) findViewById(R.id.fab);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager uses framework fragments, matching the v13 FragmentPagerAdapter and the
        // android.app.Fragment pages.
        mViewPager.setAdapter(new QuoteMainActivity.MyPagerAdapter(this.getFragmentManager()));
        // Restores the tab index kept in Sessiondata; with two pages, 0 opens "Recent" and 1 opens
        // "All".
        mViewPager.setCurrentItem(Sessiondata.getInstance().getTab_Quote());

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(mViewPager);

        // Hides the Intercom chat launcher on this screen.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);


        layout_leads = (LinearLayout)findViewById(R.id.layout_leads);
        layout_opportunities = (LinearLayout)findViewById(R.id.layout_opportunities);
        layout_contact = (LinearLayout)findViewById(R.id.layout_contact);
        layout_tasks = (LinearLayout)findViewById(R.id.layout_tasks);
        layout_home = (LinearLayout)findViewById(R.id.layout_home);
        layout_myprofile = (LinearLayout)findViewById(R.id.layout_myprofile);
        layout_accounts = (LinearLayout)findViewById(R.id.layout_accounts);
        layout_tickets = (LinearLayout)findViewById(R.id.layout_tickets);
        layout_quotes = (LinearLayout)findViewById(R.id.layout_quotes);
        profile_name = (TextView)findViewById(R.id.profile_name);
        profile_email = (TextView)findViewById(R.id.profile_email);
        layout_location = (LinearLayout)findViewById(R.id.layout_location);
        layout_logout = (LinearLayout)findViewById(R.id.layout_logout);
        // Mode 0 is Context.MODE_PRIVATE; every read and write of login state in this class goes
        // through this file.
        loginstatus =  this.getSharedPreferences("loginPrefs_status", 0);
        loginstatus_editor = loginstatus.edit();

        // Fills Sessiondata from stored preferences when a token is saved; the next lines read the
        // login object it sets.
        Autologin();
        profile_name.setText(Sessiondata.getInstance().getLoginObject_session().getUsername().toString());
        profile_email.setText(Sessiondata.getInstance().getLoginObject_session().getUser_email().toString());
        img_profile = (RoundedImageView)findViewById(R.id.img_profile);
        // The picture is loaded only when the stored URL is neither empty nor the text "null",
        // which is what org.json's getString yields for a JSON null saved earlier.
        if(!Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("") && !Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("null"))
        {
            Picasso.with(this)
                    .load(Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString())
                    .into(img_profile);
        }
        layout_demodata = (LinearLayout)findViewById(R.id.layout_demodata);

        txt_quotes= (TextView)findViewById(R.id.txt_quotes);
        img_quotes = (ImageView)findViewById(R.id.img_quotes);


        layout_dash = (LinearLayout)findViewById(R.id.layout_dash);

        layout_dash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent my = new Intent(QuoteMainActivity.this,  HomePageActivity.class);
                startActivity(my);

            }
        });


        // Logout asks for confirmation first; the network call happens only after the user taps
        // OK.
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPromptDlg_new();

            }
        });
        // This row is shown only when the stored "demo" flag is "1" (see Modulepage).
        layout_demodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPromptDlg_demo();

            }
        });

        // Reads the device id saved by an earlier login; "" if none was saved.
        android_id = loginstatus.getString("android_id","");
        switch_list = (ListView)findViewById(R.id.switch_list);
        img_down = (ImageView)findViewById(R.id.img_down);
        layout_list = (LinearLayout)findViewById(R.id.layout_list);
        layout_profiles = (LinearLayout)findViewById(R.id.layout_profiles);
        // Toggles the drawer header between the profile rows and the account-switch list, with the
        // image tag ("down" or "up") as the only record of which is shown. The name and email
        // handlers below repeat this logic, so all three views flip the same state.
        img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(img_down.getTag().toString().equalsIgnoreCase("down"))
                {
                    img_down.setTag("up");
                    img_down.setImageResource(R.mipmap.up_ic_white);
                    layout_profiles.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                }
                else
                {
                    img_down.setTag("down");
                    img_down.setImageResource(R.mipmap.down_ar_white);
                    layout_profiles.setVisibility(View.VISIBLE);
                    layout_list.setVisibility(View.GONE);
                }
            }
        });
        profile_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(img_down.getTag().toString().equalsIgnoreCase("down"))
                {
                    img_down.setTag("up");
                    img_down.setImageResource(R.mipmap.up_ic_white);
                    layout_profiles.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                }
                else
                {
                    img_down.setTag("down");
                    img_down.setImageResource(R.mipmap.down_ar_white);
                    layout_profiles.setVisibility(View.VISIBLE);
                    layout_list.setVisibility(View.GONE);
                }
            }
        });
        profile_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(img_down.getTag().toString().equalsIgnoreCase("down"))
                {
                    img_down.setTag("up");
                    img_down.setImageResource(R.mipmap.up_ic_white);
                    layout_profiles.setVisibility(View.GONE);
                    layout_list.setVisibility(View.VISIBLE);
                }
                else
                {
                    img_down.setTag("down");
                    img_down.setImageResource(R.mipmap.down_ar_white);
                    layout_profiles.setVisibility(View.VISIBLE);
                    layout_list.setVisibility(View.GONE);
                }
            }
        });
        // Starts with an empty list so the ListView has an adapter at once; Asyncseithaccounts
        // later replaces both the list and the adapter.
        switchAccounts_array = new ArrayList<SwitchAccounts>();
        swithAccounts_adapter = new SwithAccounts_Adapter(QuoteMainActivity.this,switchAccounts_array );
        switch_list.setAdapter(swithAccounts_adapter);
        // With no rows yet, the computed height is 0, which keeps the list collapsed until
        // accounts arrive.
        justifyListViewHeightBasedOnChildren(switch_list);
        // Fetches the switchable accounts in the background without a progress dialog, so the
        // screen stays usable while it loads.
        new Asyncseithaccounts().execute();

        layout_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent my = new Intent(QuoteMainActivity.this,  MapActivity.class);
                startActivity(my);

            }
        });

        // Marks the quotes entry as the current module in the drawer.
        layout_quotes.setBackgroundColor(getResources().getColor(R.color.gray));

        // Tapping the current module only closes the drawer; no new activity is started.
        layout_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dashboard_layout.isDrawerOpen(GravityCompat.START)) {
                    dashboard_layout.closeDrawer(GravityCompat.START);
                }
            }
        });


        // Each other-module entry opens its screen and then calls ClearSession, so quote lists and
        // shared filters are emptied when leaving quotes.
        layout_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent my = new Intent(QuoteMainActivity.this,  TicketMainActivity.class);
                startActivity(my);
                ClearSession();

            }
        });


        layout_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent my = new Intent(QuoteMainActivity.this,  TaskMainPage.class);
                startActivity(my);
                ClearSession();

            }
        });


        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent my = new Intent(QuoteMainActivity.this, ContactMainActivity.class);
                startActivity(my);
                ClearSession();


            }
        });


        layout_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent my = new Intent(QuoteMainActivity.this, AccountMainpageActivity.class);
                startActivity(my);
                ClearSession();

            }
        });
        layout_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent my = new Intent(QuoteMainActivity.this,  LeadActivity.class);
                startActivity(my);
                ClearSession();
            }
        });

        layout_opportunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent my = new Intent(QuoteMainActivity.this, OpportunitiesMainActivity.class);
                startActivity(my);
                ClearSession();
            }
        });

        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent my = new Intent(QuoteMainActivity.this, UpdataDashboard.class);
                startActivity(my);
                ClearSession();

            }
        });


        layout_myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent my = new Intent(QuoteMainActivity.this, SupportActivity.class);
                startActivity(my);
                ClearSession();
            }
        });


        // Opens the add-quote screen and clears the stored quote opportunity id. The new activity
        // is created after this handler returns, so it sees the empty id, meaning a quote that is
        // not tied to an opportunity.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent my = new Intent(getApplicationContext(), AddQuoteActivity.class);
                startActivity(my);
                Sessiondata.getInstance().setQuote_Oppo_id("");
            }
        });


        // Tapping the avatar opens profile editing; no session data is cleared on this path.
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent my = new Intent(QuoteMainActivity.this, UpdateProfilePage.class);
                startActivity(my);
            }
        });
        // Applied after all drawer views are found and their listeners set, so the visibility
        // rules override the layout defaults.
        Modulepage();
    }


    /**
     * Shows or hides drawer entries from the module flags in Sessiondata's module object, where
     * "1" (compared case-insensitively) means shown and any other value hides the entry. The demo
     * row is the exception: it is driven by the "demo" preference, which Asynclear_demo sets to
     * "0". The module getters are called with toString, so Autologin or Asynclogin must have set a
     * module object with non-null values first.
     */
    private void Modulepage()
    {
        Sessiondata.getInstance().getModuleObject_session().getModule_Campaigns();
        Sessiondata.getInstance().getModuleObject_session().getModule_Document();
        Sessiondata.getInstance().getModuleObject_session().getModule_Invoice();
        String leads = Sessiondata.getInstance().getModuleObject_session().getModule_Leads().toString();
        String opportunities = Sessiondata.getInstance().getModuleObject_session().getModule_Opportunities().toString();
        Sessiondata.getInstance().getModuleObject_session().getModule_Orders();
        String quotes = Sessiondata.getInstance().getModuleObject_session().getModule_Quotes().toString();
        Sessiondata.getInstance().getModuleObject_session().getModule_Service();
        String tickets = Sessiondata.getInstance().getModuleObject_session().getModule_Tickets().toString();
        Sessiondata.getInstance().getModuleObject_session().getDemo();
        // Reads the preference instead of the module object, so a demo clear in this session hides
        // the row on the next build.
        if(loginstatus.getString("demo","").equalsIgnoreCase("1"))
        {
            layout_demodata.setVisibility(View.VISIBLE);
        }
        else
        {
            layout_demodata.setVisibility(View.GONE);
        }

        if(leads.equalsIgnoreCase("1"))
        {
            layout_leads.setVisibility(View.VISIBLE);
        }
        else
        {
            layout_leads.setVisibility(View.GONE);
        }

        if(opportunities.equalsIgnoreCase("1"))
        {
            layout_opportunities.setVisibility(View.VISIBLE);
        }
        else
        {
            layout_opportunities.setVisibility(View.GONE);
        }


        if(quotes.equalsIgnoreCase("1"))
        {
            layout_quotes.setVisibility(View.VISIBLE);
        }
        else
        {
            layout_quotes.setVisibility(View.GONE);
        }

        if(tickets.equalsIgnoreCase("1"))
        {
            layout_tickets.setVisibility(View.VISIBLE);
        }
        else
        {
            layout_tickets.setVisibility(View.GONE);
        }

    }

    /**
     * Back is handled only when Sessiondata's back flag is true; otherwise the press is ignored.
     * With the flag set, an open drawer is closed first, and only a second press leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if(Sessiondata.getInstance().getBACK_Condition())
        {
            if (dashboard_layout.isDrawerOpen(GravityCompat.START)) {
                dashboard_layout.closeDrawer(GravityCompat.START);
            } else {
                // super finishes this activity, and then the dashboard is started with a slide
                // transition; quote session data is cleared on the way out.
                super.onBackPressed();

                Intent mainpage = new Intent(this, UpdataDashboard.class);

                startActivity(mainpage);
                ClearSession();
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);

            }
        }

    }

    /**
     * Serves the fixed PAGES and PAGE_TITLES arrays by index, so both arrays must stay the same
     * length and in the same order.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("position",""+position);
            // Returns the fragment instance created with this activity, not a new one; the
            // FragmentManager calls this only for pages it has not already restored.
            return PAGES[position];
        }

        @Override
        public int getCount() {

            Log.e("position_length",""+PAGES.length);
            return PAGES.length;
        }

        /**
         * TabLayout reads these titles through setupWithViewPager, so index 0 is "Recent" and
         * index 1 is "All".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            Log.e("position_position",""+PAGE_TITLES[position]);
            return PAGE_TITLES[position];

        }

    }




    /**
     * Empties the shared quote lists, filter selections and contact or account picks in
     * Sessiondata before leaving for another module. The first six collections are skipped when
     * null.
     */
    private void ClearSession()
    {
        if(Sessiondata.getInstance().getQuoteRecent_session()!=null)
        {
            Sessiondata.getInstance().getQuoteRecent_session().clear();
        }

        if(Sessiondata.getInstance().getQuoteList_session()!=null)
        {
            Sessiondata.getInstance().getQuoteList_session().clear();
        }

        if(Sessiondata.getInstance().getFilter_apply_session()!=null)
        {
            Sessiondata.getInstance().getFilter_apply_session().clear();
        }

        if(Sessiondata.getInstance().getLeadFiltersSession()!=null)
        {
            Sessiondata.getInstance().getLeadFiltersSession().clear();
        }

        if(Sessiondata.getInstance().getFilter_apply_session_List()!=null)
        {
            Sessiondata.getInstance().getFilter_apply_session_List().clear();
        }

        if(Sessiondata.getInstance().getLeadFiltersSession_List()!=null)
        {
            Sessiondata.getInstance().getLeadFiltersSession_List().clear();
        }

        // These two collections are read with size() without a null check, so Sessiondata must
        // hold non-null lists for them.
        if(Sessiondata.getInstance().getContactname_object_select().size()!=0)
        {
            Sessiondata.getInstance().getContactname_object_select().clear();
        }
        if(Sessiondata.getInstance().getAccouname_object_select().size()!=0)
        {
            Sessiondata.getInstance().getAccouname_object_select().clear();
        }
    }


    /**
     * Confirmation dialog for logout; OK starts Asynclogout only when a network is active,
     * otherwise it shows a toast, and the dialog is dismissed in both cases.
     */
    private void showPromptDlg_new()
    {
        new PromptFeedback(QuoteMainActivity.this)
                .setDialogType(1)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.logout))
                .setContentText(getString(R.string.logout_msg))
                .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        if (checkInternetConenction()) {
                            new QuoteMainActivity.Asynclogout().execute();

                        } else {
                            Toast.makeText(QuoteMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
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
     * Builds an application/x-www-form-urlencoded body by UTF-8 encoding each key and value and
     * joining the pairs with "&". For example, {tokenId: "a b"} becomes "tokenId=a+b". With two or
     * more entries, the pair order follows HashMap iteration. A null key or value would make
     * URLEncoder throw, and the callers' catch blocks then record "" as the response.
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
     * Posts the session token to the logout endpoint with a progress dialog shown. Any non-empty
     * reply counts as success: preferences are cleared, Intercom is logged out and the login
     * screen opens.
     */
    public class Asynclogout extends AsyncTask<Void, Void, String> {

        HttpResponse response;
        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(QuoteMainActivity.this);
        }

        /**
         * Sends the request on the worker thread; the result is stored in the shared
         * responseServer_logout field as well as returned.
         */
        protected String doInBackground(Void... args1) {
            String res = "";
            // Building Parameters
            HashMap<String, String> url_select = new HashMap<>();

            // Sessiondata must hold a token; Autologin or Asynclogin sets it.
            url_select.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            try {
                URL url = new URL("https://crm-api.example/portal/rest/logout");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 15000 ms (15 seconds); a timeout lands in
                // the catch block and yields "".
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(url_select));
                writer.flush();
                writer.close();
                os.close();
                // getResponseCode sends the request; only HTTP 200 has its body read, and any
                // other code yields "".
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line overwrites the field, so for a multi-line body only the last line
                    // is kept; the loop ends with res null, but the field keeps the last line.
                    while ((res = br.readLine()) != null) {
                        responseServer_logout = res;
                    }
                } else {
                    responseServer_logout = "";

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including no network, timeout or encoding error, is reduced to "",
                // which onPostExecute treats as failure.
                responseServer_logout = "";
            }
            return responseServer_logout;
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            ProgressBar.dismiss();
            // An empty reply shows Sessiondata's generic toast message and leaves the user logged
            // in.
            if (responseServer_logout.equalsIgnoreCase("")) {
                Toast.makeText(QuoteMainActivity.this,  Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("login", "" + responseServer_logout.toString());
                String serverDataResponse = responseServer_logout;
                // clear().commit() removes every saved login key, including "status", so Autologin
                // will not restore this session again.
                loginstatus_editor.clear().commit();
                Intercom.client().logout();
                Intent loginpage = new Intent(QuoteMainActivity.this, LoginActivity.class);
                startActivity(loginpage);

            }
        }
    }



    /**
     * Confirmation dialog for deleting demo data; OK runs Asynclear_demo only when a network is
     * active.
     */
    private void showPromptDlg_demo()
    {
        new PromptFeedback(QuoteMainActivity.this)
                .setDialogType(5)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.delete))
                .setContentText(getString(R.string.delete_demo))
                .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        if (checkInternetConenction()) {
                            new QuoteMainActivity.Asynclear_demo().execute();

                        } else {
                            Toast.makeText(QuoteMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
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
     * Reports whether an active network exists and is connected at call time; it does not test
     * whether the server can be reached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        // A null NetworkInfo, as in airplane mode, counts as not connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        // Check for network connections
        if (isConnected) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts the session token to clear the account's demo data. It shares the response field and
     * request code with Asynclogout but parses the reply as JSON.
     */
    public class Asynclear_demo extends AsyncTask<Void, Void, String> {

        HttpResponse response;
        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(QuoteMainActivity.this);
        }

        protected String doInBackground(Void... args1) {
            String res = "";
            // Building Parameters
            HashMap<String, String> url_select = new HashMap<>();

            // Same form body as logout: a single "tokenId" pair.
            url_select.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            try {
                URL url = new URL("https://crm-api.example/appCRM/Rest/ClearDemoData");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(url_select));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((res = br.readLine()) != null) {
                        responseServer_logout = res;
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

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            ProgressBar.dismiss();
            // A failed request shows the generic session toast; nothing is changed.
            if (responseServer_logout.equalsIgnoreCase("")) {
                Toast.makeText(QuoteMainActivity.this,  Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_logout.toString());
                String serverDataResponse = responseServer_logout;


                try {
                    // The reply must be a JSON object with string fields "status", "status_code"
                    // and "statusMessage"; a missing field throws JSONException, which is only
                    // printed.
                    JSONObject jsonRootObject = new JSONObject(serverDataResponse);


                    String status = jsonRootObject.getString("status");
                    String status_code = jsonRootObject.getString("status_code");
                    String statusMessage = jsonRootObject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());

                    // Only status code "200" changes state; any other code shows nothing to the
                    // user.
                    if (status_code.equalsIgnoreCase("200")) {
                        Log.d("demo", "" + responseServer_logout.toString());
                        if (dashboard_layout.isDrawerOpen(GravityCompat.START)) {
                            dashboard_layout.closeDrawer(GravityCompat.START);
                        }
                        // Sets the stored demo flag to "0" so that Modulepage hides the demo row
                        // when the activity is rebuilt.
                        loginstatus_editor.putString("demo", "0");
                        loginstatus_editor.commit();
                        layout_demodata.setVisibility(View.GONE);
                        // Restarts this activity and finishes the old one so that onCreate reloads
                        // the drawer; the toast after finish still shows because it uses the
                        // application window.
                        Intent mainpage = new Intent(QuoteMainActivity.this,  QuoteMainActivity.class);
                        startActivity(mainpage);
                        finish();
                        Toast.makeText(QuoteMainActivity.this, statusMessage, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Copies login, profile and module flags from preferences into fresh LoginObject and
     * ModuleObject instances and sets them, the token and the user id in Sessiondata. It runs only
     * when the saved "status" value (the token) is non-empty. Otherwise Sessiondata is left as it
     * was, and onCreate then reads its login object as is.
     */
    private void Autologin()
    {
        String gettoken = loginstatus.getString("status","");
        if(!gettoken.equalsIgnoreCase("")) {

            LoginObject loginObject = new LoginObject();
            ModuleObject moduleObject = new ModuleObject();
            String getname = loginstatus.getString("name", "");
            String getmobile = loginstatus.getString("user_mobile", "");
            // When no mobile number is stored, a missing "dashdialog" defaults to "0"; with a
            // mobile number it defaults to "". For example, an empty user_mobile and no saved key
            // give "0".
            String getuser_dash = "";
            if(getmobile.isEmpty())
            {
                getuser_dash =loginstatus.getString("dashdialog", "0");
            }
            else
            {
                getuser_dash =loginstatus.getString("dashdialog", "");
            }

            String getemail = loginstatus.getString("user_email", "");
            String getprofile = loginstatus.getString("profile_pic", "");
            String getoganame = loginstatus.getString("organization_name", "");
            String getwebsite = loginstatus.getString("website", "");
            String gett_userid = loginstatus.getString("userid", "");
            String con_campaigns = loginstatus.getString("con_campaigns", "");
            String con_documents = loginstatus.getString("con_documents", "");
            String con_invoices = loginstatus.getString("con_invoices", "");
            String con_leads= loginstatus.getString("con_leads", "");
            String con_opportunities= loginstatus.getString("con_opportunities", "");
            String con_orders = loginstatus.getString("con_orders", "");
            String con_quotes= loginstatus.getString("con_quotes", "");
            String con_service = loginstatus.getString("con_service", "");
            String con_tickets= loginstatus.getString("con_tickets", "");
            String demo= loginstatus.getString("demo", "");
            String designation= loginstatus.getString("user_designation", "");


            loginObject.setUsername(getname);
            loginObject.setUser_mobile(getmobile);
            loginObject.setUser_email(getemail);
            loginObject.setUser_organization_name(getoganame);
            loginObject.setUser_website(getwebsite);
            loginObject.setUser_profile(getprofile);
            loginObject.setUser_id(gett_userid);
            loginObject.setUser_dash(getuser_dash);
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

            // The token stored under "status" becomes the session token that every request in this
            // class posts as "tokenId".
            Sessiondata.getInstance().setLoginObject_session(loginObject);
            Sessiondata.getInstance().setModuleObject_session(moduleObject);
            Sessiondata.getInstance().setUser_token(gettoken);
            Sessiondata.getInstance().setLogin_userid(gett_userid);

        }
    }



    /**
     * Backing list for the account-switch adapter; Asyncseithaccounts replaces it with a new list
     * rather than changing this one.
     */
    ArrayList<SwitchAccounts> switchAccounts_array= new ArrayList<SwitchAccounts>();
    /**
     * Last body line from the switch-accounts or switch-login request, or "" on failure; both
     * tasks share this field.
     */
    String responseServer = "";
    /**
     * List adapter for the drawer's account-switch rows; each row shows an organisation name and
     * initial, and a tap starts Asynclogin for that account's user id.
     */
    public class SwithAccounts_Adapter extends BaseAdapter
    {
        Context context;
        ArrayList<SwitchAccounts> result;

        int imageId[];
        private LayoutInflater inflater = null;
        /**
         * Keeps the given list by reference; changes to it appear only after the ListView is told
         * to refresh.
         */
        public SwithAccounts_Adapter(Context context, ArrayList<SwitchAccounts> prgmNameList) {
            result=prgmNameList;
            this.context=context;

            inflater = ( LayoutInflater )context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return result.size();
        }

        /**
         * Returns the position itself, not a SwitchAccounts item; callers that need the record
         * must index the list.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Cached child views for a recycled row, stored as the row's tag.
         */
        private class ViewHolders{
            TextView txt_compoanyname,round_text;
            RoundedImageView img_profile;
            LinearLayout back_ground_layout, layout_tab;

        }



        /**
         * Inflates switch_child_row on first use and reuses recycled rows through their tag. It
         * sets the name and initial, picks a background by position and wires the tap handler.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolders viewHolders;
            // A new row gets a holder; a recycled row reuses its holder, so every field set below
            // must be set on each call.
            if(convertView== null)
            {
                viewHolders = new ViewHolders();
                convertView = inflater.inflate(R.layout.switch_child_row, parent, false);
                viewHolders.txt_compoanyname = (TextView)convertView.findViewById(R.id.txt_compoanyname);
                viewHolders.round_text = (TextView)convertView.findViewById(R.id.round_text);
                viewHolders.layout_tab = (LinearLayout)convertView.findViewById(R.id.layout_tab);
                viewHolders.back_ground_layout= (LinearLayout)convertView.findViewById(R.id.back_ground_layout);

                convertView.setTag(viewHolders);
            }
            else {


                viewHolders = (ViewHolders) convertView.getTag();


            }

            viewHolders.txt_compoanyname.setText(result.get(position).getSwit_org_name());
            // The badge shows the first character of the trimmed organisation name; for example, "
            // Acme Ltd" shows "A".
            viewHolders.round_text.setText(result.get(position).getSwit_org_name().toString().trim().substring(0,1));

            // Positions 0 to 4 each get their own round background; position 5 and beyond reuse
            // the first one.
            if(position == 0)
            {
                viewHolders.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            }
            else if(position == 1)
            {
                viewHolders.back_ground_layout.setBackgroundResource(R.drawable.green_details_round);
            }
            else if(position == 2)
            {
                viewHolders.back_ground_layout.setBackgroundResource(R.drawable.account_detaile_round);
            }
            else if(position == 3)
            {
                viewHolders.back_ground_layout.setBackgroundResource(R.drawable.contact_details_round);
            }
            else if(position == 4)
            {
                viewHolders.back_ground_layout.setBackgroundResource(R.drawable.orange_details_round);
            }
            else
            {
                viewHolders.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            }





            // The listener is replaced on each bind, and final position ties it to the row's
            // current item.
            viewHolders.layout_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored in the activity field because Asynclogin reads SwitchAcc_ID when it
                    // runs.
                    SwitchAcc_ID = result.get(position).getSwit_userId();

                    if (checkInternetConenction())
                    {
                        new QuoteMainActivity.Asynclogin().execute();
                    }
                    else
                    {
                        Toast.makeText(QuoteMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });






            return convertView;
        }
    }


    /**
     * Logs in as another account by posting the device id and the chosen user id. On status "200"
     * it writes the new token, profile and module flags to preferences and Sessiondata, then
     * restarts this activity. Any other status shows the server message.
     */
    public class Asynclogin extends AsyncTask<Void, Void, String> {

        HttpResponse response;
        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(QuoteMainActivity.this);
        }

        /**
         * Reads the android_id and SwitchAcc_ID fields at run time, so the last tapped row decides
         * the account.
         */
        protected String doInBackground(Void... args1) {
            String res = "";
            // Building Parameters
            HashMap<String, String> url_select = new HashMap<>();

            // Two pairs, so the body's pair order follows HashMap iteration (see
            // getPostDataString).
            url_select.put("android_id", android_id);
            url_select.put("userId", SwitchAcc_ID);

            try {
                URL url = new URL("https://crm-api.example/appCRM/Rest/switchLogin");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(url_select));
                writer.flush();
                writer.close();
                os.close();
                // Only HTTP 200 bodies are read; any other code sets responseServer to "".
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((res = br.readLine()) != null) {
                        responseServer = res;
                    }
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException e) {
                // Both kinds of timeout and every other exception yield "", so onPostExecute shows
                // the generic failure toast.
                responseServer = "";
            } catch (ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            ProgressBar.dismiss();
            // The shared field is tested here; doInBackground returned the same value.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(QuoteMainActivity.this,  Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                String serverDataResponse = responseServer;

                LoginObject loginObject = new LoginObject();
                ModuleObject moduleObject = new ModuleObject();

                try {
                    // The reply must include "tokenId" and a "userInfo" object with a nested
                    // "organization" object; any missing key throws, and the exception is only
                    // printed, so nothing is saved.
                    JSONObject jsonRootObject = new JSONObject(serverDataResponse);


                    String status = jsonRootObject.getString("status");
                    String status_code = jsonRootObject.getString("status_code");
                    String statusMessage = jsonRootObject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());

                    if (status_code.equalsIgnoreCase("200")) {
                        // The new token goes into Sessiondata at once, before the other fields are
                        // parsed; if parsing fails later, the session token has already changed
                        // while preferences have not.
                        String strtoken = jsonRootObject.getString("tokenId");
                        Sessiondata.getInstance().setUser_token(strtoken);
                        JSONObject jsonObjectselect = jsonRootObject.getJSONObject("userInfo");
                        String getname = jsonObjectselect.getString("name");
                        String getmobile = jsonObjectselect.getString("user_mobile");
                        String gett_userid = jsonObjectselect.getString("user_id");
                        Sessiondata.getInstance().setLogin_userid(gett_userid);
                        String getemail = jsonObjectselect.getString("user_email");
                        String getprofile = jsonObjectselect.getString("profile_pic");
                        JSONObject jsonObjectorg = jsonObjectselect.getJSONObject("organization");
                        String getoganame = jsonObjectorg.getString("name");
                        String getwebsite = jsonObjectorg.getString("website");
                        String con_campaigns = jsonObjectselect.getString("con_campaigns");
                        String con_documents = jsonObjectselect.getString("con_documents");
                        String con_invoices = jsonObjectselect.getString("con_invoices");
                        String con_leads = jsonObjectselect.getString("con_leads");
                        String con_opportunities = jsonObjectselect.getString("con_opportunities");
                        String con_orders = jsonObjectselect.getString("con_orders");
                        String con_quotes = jsonObjectselect.getString("con_quotes");
                        String con_service = jsonObjectselect.getString("con_service");
                        String con_tickets = jsonObjectselect.getString("con_tickets");
                        // This local variable hides the activity's android_id field, so the field
                        // keeps its old value; the new id reaches preferences and is read again
                        // when onCreate reruns.
                        String android_id= jsonObjectselect.getString("android_id");
                        String designation = jsonObjectselect.getString("user_designation");
                        String demo = jsonObjectselect.getString("demo_data");

                        // The token is saved under both "status" and "token"; Autologin restores
                        // the session from "status".
                        loginstatus_editor.putString("status", strtoken);
                        loginstatus_editor.putString("name", getname);
                        loginstatus_editor.putString("user_mobile", getmobile);
                        loginstatus_editor.putString("user_email", getemail);
                        loginstatus_editor.putString("profile_pic", getprofile);
                        loginstatus_editor.putString("organization_name", getoganame);
                        loginstatus_editor.putString("website", getwebsite);
                        loginstatus_editor.putString("token", strtoken);
                        loginstatus_editor.putString("android_id", android_id);
                        loginstatus_editor.putString("userid", gett_userid);
                        loginstatus_editor.putString("con_campaigns", con_campaigns);
                        loginstatus_editor.putString("con_documents", con_documents);
                        loginstatus_editor.putString("con_invoices", con_invoices);
                        loginstatus_editor.putString("con_leads", con_leads);
                        loginstatus_editor.putString("con_opportunities", con_opportunities);
                        loginstatus_editor.putString("con_orders", con_orders);
                        loginstatus_editor.putString("con_quotes", con_quotes);
                        loginstatus_editor.putString("con_service", con_service);
                        loginstatus_editor.putString("con_tickets", con_tickets);
                        loginstatus_editor.putString("user_designation", designation);
                        loginstatus_editor.putString("demo", demo);
                        // "dashdialog" is set to "0" when the mobile number is empty and to "1"
                        // otherwise.
                        if (getmobile.isEmpty()) {
                            loginstatus_editor.putString("dashdialog", "0");
                        } else {
                            loginstatus_editor.putString("dashdialog", "1");
                        }
                        loginstatus_editor.commit();
                        /*########################### Module Details ##########################*/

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
                        /*########################### Profile Details ##########################*/
                        loginObject.setUsername(getname);
                        loginObject.setUser_mobile(getmobile);
                        loginObject.setUser_email(getemail);
                        loginObject.setUser_organization_name(getoganame);
                        loginObject.setUser_website(getwebsite);
                        loginObject.setUser_profile(getprofile);
                        loginObject.setUser_androidid(android_id);
                        if (getmobile.isEmpty()) {
                            loginObject.setUser_dash("0");
                        } else {
                            loginObject.setUser_dash("1");
                        }

                        loginObject.setUser_id(gett_userid);

                        // These objects are replaced in Sessiondata before the restart; the new
                        // activity's Autologin then rebuilds them from the committed preferences.
                        Sessiondata.getInstance().setLoginObject_session(loginObject);
                        Sessiondata.getInstance().setModuleObject_session(moduleObject);

                        // Restarting rebuilds the drawer, module visibility and account list for
                        // the new account; finish removes the old instance from the back stack.
                        Intent mainpage = new Intent(QuoteMainActivity.this,  QuoteMainActivity.class);
                        startActivity(mainpage);
                        finish();


                    } else {
                        // Shows the server's statusMessage when the status code is not "200".
                        Toast.makeText(QuoteMainActivity.this, statusMessage, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sets the ListView's height to fit all its rows so that it can sit inside the scrolling
     * drawer without its own scrolling. It must be called again whenever the adapter or its data
     * changes.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        // No adapter means nothing to measure, and the height is left unchanged.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // A MeasureSpec of 0 is UNSPECIFIED, so each row reports its natural height with no
            // width limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Adds one divider between each pair of rows; for example, 3 rows of 60 px and a 2 px
        // divider give 180 + 2 × 2 = 184. With no rows, Math.max keeps the divider count at 0, so
        // the height is 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }


    /**
     * Loads the accounts the user can switch to and fills the drawer list. It runs silently: there
     * is no progress dialog, and failures or non-200 codes leave the list as it is.
     */
    public class Asyncseithaccounts extends AsyncTask<Void, Void, String> {

        HttpResponse response;
        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(Void... args1) {
            String res = "";
            // Building Parameters
            HashMap<String, String> url_select = new HashMap<>();

            // Sessiondata must already hold the token from Autologin; this task is started at the
            // end of the account-list setup in onCreate.
            url_select.put("tokenId", Sessiondata.getInstance().getUser_token().toString());

            try {
                URL url = new URL("https://crm-api.example/appCRM/Rest/switchAccounts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(url_select));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((res = br.readLine()) != null) {
                        responseServer = res;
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

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            // An empty reply, from any HTTP or network failure, is ignored without a message.
            if (!responseServer.equalsIgnoreCase("")) {
                Log.d("login", "" + responseServer.toString());
                String serverDataResponse = responseServer;


                try {
                    JSONObject jsonRootObject = new JSONObject(serverDataResponse);
                    String status = jsonRootObject.getString("status");
                    String status_code = jsonRootObject.getString("status_code");
                    String status_msg = jsonRootObject.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + status_msg.toString());

                    // A missing "switchAccounts" array or any missing row field throws
                    // JSONException, which is only printed, and the list keeps its old contents.
                    if (status_code.equalsIgnoreCase("200")) {

                        JSONArray jsonArray1 = jsonRootObject.getJSONArray("switchAccounts");
                        // A new list is built and handed to a new adapter below, instead of
                        // changing the list the current adapter holds.
                        switchAccounts_array = new ArrayList<SwitchAccounts>();
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            SwitchAccounts switchAccounts = new SwitchAccounts();
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            switchAccounts.setSwit_account_id(jsonObject1.getString("account_id"));
                            switchAccounts.setSwit_org_name(jsonObject1.getString("org_name"));
                            switchAccounts.setSwit_orgId(jsonObject1.getString("orgId"));
                            switchAccounts.setSwit_user_email(jsonObject1.getString("user_email"));
                            switchAccounts.setSwit_user_name(jsonObject1.getString("user_name"));
                            switchAccounts.setSwit_userId(jsonObject1.getString("userId"));
                            switchAccounts.setSwit_logo(jsonObject1.getString("logo"));
                            switchAccounts_array.add(switchAccounts);
                        }

                        // With no other accounts, the arrow is hidden and the name and email are
                        // disabled, so the switch list cannot be opened.
                        if(switchAccounts_array.size()==0)
                        {
                            img_down.setVisibility(View.INVISIBLE);
                            profile_email.setEnabled(false);
                            profile_name.setEnabled(false);
                        }
                        // A new adapter plus a fresh height calculation make the drawer list show
                        // exactly the loaded rows.
                        swithAccounts_adapter = new SwithAccounts_Adapter(QuoteMainActivity.this, switchAccounts_array);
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
