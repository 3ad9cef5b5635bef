/*
 * Hosts the Contacts screen: a two-tab pager of recent and listed contacts under a toolbar, plus a
 * navigation drawer that opens the other CRM modules, shows the signed-in profile and offers
 * logout, demo-data removal and switching to another linked account. On creation it first rebuilds
 * the in-memory session from the "loginPrefs_status" preferences, so the drawer can fill in name,
 * email, picture and module visibility. Four AsyncTasks post a form-encoded token to the server on
 * a background thread and react on the UI thread. Logout and demo clearing share the
 * responseServer_logout field; the account list and account switch share responseServer. A
 * successful switch or demo clear rewrites preferences and relaunches this activity.
 */
package com.alsanor.crm.application.contact;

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
import com.alsanor.crm.application.contactfragment.ContactListFragment;
import com.alsanor.crm.application.contactfragment.ContactRecenttFragment;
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
 * Activity for the contacts module; its drawer views are looked up once in onCreate and then read
 * by the listeners, the dialogs and the four background tasks, so those must not be used before
 * onCreate has run.
 */
public class ContactMainActivity extends AppCompatActivity {
    LinearLayout layout_home;
    LinearLayout layout_demodata;
    FloatingActionButton fab;
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor ;
    /**
     * Holds the last line read by Asynclogout or Asynclear_demo; their onPostExecute reads this
     * field rather than the s_value parameter, and an empty value means the request failed.
     */
    String responseServer_logout;
    /**
     * Shown as the support action bar title in onCreate.
     */
    String title="Contact";
    LinearLayout layout_location,layout_tickets;
    LinearLayout layout_tasks,layout_quotes;
    DrawerLayout dashboard_layout;
    LinearLayout layout_accounts,layout_contact,layout_dash;
    LinearLayout layout_list,layout_profiles;
    LinearLayout layout_myprofile;
    LinearLayout layout_leads;
    LinearLayout layout_opportunities;
    TextView txt_contact;
    ImageView img_contact;
    ImageView img_down;
    LinearLayout layout_logout;
    TextView profile_name;
    TextView profile_email;
    RoundedImageView img_profile;
    ListView switch_list;
    SwithAccounts_Adapter swithAccounts_adapter;
    /**
     * Set by a tap on a row of the switch-accounts list to that row's user id, then sent as
     * "userId" by Asynclogin.
     */
    String SwitchAcc_ID="";
    /**
     * Read from the "android_id" preference in onCreate; Asynclogin posts it with the chosen user
     * id, and a successful switch stores the server's new value back under the same key.
     */
    String android_id="";
    /**
     * Shared by Asyncseithaccounts and Asynclogin: the last response line or "" on failure, which
     * each onPostExecute then parses.
     */
    String responseServer="";
    /**
     * Backing data for the switch-accounts adapter; Asyncseithaccounts replaces it with a fresh
     * list on a successful load.
     */
    ArrayList<SwitchAccounts> switchAccounts_array = new ArrayList<>();
    private ViewPager mViewPager;
    /**
     * Tab titles, matched by index to PAGES: position 0 is "Recent", position 1 is "List".
     */
    private final String[] PAGE_TITLES = { "Recent", "List"};
    /**
     * The fragment instances are made once with the activity, and MyPagerAdapter.getItem returns
     * these same objects.
     */
    private final Fragment[] PAGES = {new ContactRecenttFragment(),new ContactListFragment()};
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Builds the toolbar and drawer, restores the session, wires the pager and tabs, fills the
        // profile header, attaches every drawer listener, starts loading switchable accounts and
        // finally applies module visibility.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar gets a fixed colour while the status bar behind the drawer takes the
        // contacts colour resource.
        toolbar.setBackgroundColor(Color.parseColor("#08b9cd"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.contacts));

        // The toggle links the toolbar's home button to the drawer; syncState sets the icon to
        // match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, dashboard_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(toggle);
        toggle.syncState();
        layout_location = (LinearLayout) findViewById(R.id.layout_location );
        layout_logout = (LinearLayout) findViewById(R.id.layout_logout );
        // The preferences must be opened before Autologin, which reads them, and before any task
        // writes through loginstatus_editor.
        loginstatus= getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        // Must run before the profile name and email are read below: when a stored token exists it
        // puts fresh login and module objects into Sessiondata, so getLoginObject_session() is
        // filled for this screen.
        Autologin();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Uses the platform FragmentManager because the fragments are android.app.Fragment and the
        // adapter comes from the v13 support package.
        mViewPager.setAdapter(new MyPagerAdapter(getFragmentManager()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Makes one tab per pager page, with text taken from MyPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
        // Hides the Intercom launcher button while this screen is shown.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
        layout_leads = (LinearLayout) findViewById(R.id.layout_leads);
        layout_opportunities = (LinearLayout) findViewById(R.id.layout_opportunities);
        layout_home = (LinearLayout) findViewById(R.id.layout_home);
        layout_myprofile = (LinearLayout) findViewById(R.id.layout_myprofile);
        layout_accounts = (LinearLayout) findViewById(R.id.layout_accounts);
        layout_contact = (LinearLayout) findViewById(R.id.layout_contact);
        layout_tasks = (LinearLayout) findViewById(R.id.layout_tasks);
        layout_quotes = (LinearLayout) findViewById(R.id.layout_quotes);
        layout_tickets = (LinearLayout) findViewById(R.id.layout_tickets);
        profile_name = (TextView) findViewById(R.id.profile_name);
        profile_email = (TextView) findViewById(R.id.profile_email);
        // Relies on Sessiondata holding a login object, which Autologin supplies from preferences
        // when a stored token exists.
        profile_name.setText(Sessiondata.getInstance().getLoginObject_session().getUsername().toString());
        profile_email.setText(Sessiondata.getInstance().getLoginObject_session().getUser_email().toString());
        img_profile = (RoundedImageView) findViewById(R.id.img_profile);
        // The picture is loaded only when the stored URL is neither empty nor the literal text
        // "null", which is how a missing profile_pic saved from the server JSON arrives; otherwise
        // the view keeps its layout image.
        if(!Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("")&&
                !Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("null")){
            Picasso.with(this).load(Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString()).into(img_profile);
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button opens AddContactActivity; this screen stays on the back stack below
        // it.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ContactMainActivity.this, AddContactActivity.class);
                startActivity(intent);
            }
        });
        // Tapping the demo-data row asks for confirmation before Asynclear_demo runs; Modulepage
        // shows the row only when the "demo" preference is "1".
        layout_demodata = (LinearLayout) findViewById(R.id.layout_demodata);
        layout_demodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromptDlg_demo();
            }
        });


        layout_dash = (LinearLayout) findViewById(R.id.layout_dash);
        layout_dash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, HomePageActivity.class);
                startActivity(intent);
            }
        });
        // Switching to another module starts that module's activity and then calls ClearSession,
        // so contact lists, filters and selections cached in Sessiondata do not carry over. The
        // same start-then-clear pattern is used by the tickets, tasks, accounts, leads,
        // opportunities, home and support rows below.
        layout_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, QuoteMainActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        // "" is the fallback when no switch or login has stored a device id yet.
        android_id=  loginstatus.getString("android_id","");
        switch_list=(ListView)findViewById(R.id.switch_list);

        img_down = (ImageView) findViewById(R.id.img_down);
        layout_list = (LinearLayout) findViewById(R.id.layout_list);
        layout_profiles = (LinearLayout) findViewById(R.id.layout_profiles);
        // The arrow's tag records which panel is showing: "down" means the profile links are
        // visible, so a tap flips the tag to "up", swaps the icon and shows the account list in
        // their place; a second tap reverses it. getTag() must return non-null here. The name and
        // email click handlers below do the same flip.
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
        // Tapping the email toggles the same panels as the arrow, giving a larger target;
        // Asyncseithaccounts disables this when no other accounts exist.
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
        // Starts with an empty adapter so the list is valid before the server answers;
        // justifyListViewHeightBasedOnChildren then sizes it to 0 rows, with height 0 + max(0, -1)
        // × divider = 0.
        switchAccounts_array= new ArrayList<SwitchAccounts>();
        swithAccounts_adapter= new SwithAccounts_Adapter(ContactMainActivity.this,switchAccounts_array);
        switch_list.setAdapter(swithAccounts_adapter);
        justifyListViewHeightBasedOnChildren(switch_list);
        // Loads the accounts this user may switch to; on success the adapter is replaced and the
        // list resized.
        new Asyncseithaccounts().execute();
        layout_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, TicketMainActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromptDlg_new();
            }
        });
        layout_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, MapActivity.class);
                startActivity(intent);
            }
        });
        txt_contact = (TextView) findViewById(R.id.txt_contact);
        img_contact= (ImageView) findViewById(R.id.img_contact);
        // Marks the contacts row as the current module; tapping it only closes the drawer instead
        // of restarting this screen.
        layout_contact.setBackgroundColor(getResources().getColor(R.color.gray));
        layout_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, TaskMainPage.class);
                startActivity(intent);
                ClearSession();
            }
        });
        // Closing an open drawer here keeps the user on the current contacts view without starting
        // a new activity.
        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                    dashboard_layout.closeDrawer(Gravity.START);
                }            }
        });
        layout_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, AccountMainpageActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, LeadActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_opportunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, OpportunitiesMainActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, UpdataDashboard.class);
                startActivity(intent);

                ClearSession();
            }
        });



        layout_myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, SupportActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, LeadActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_opportunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, OpportunitiesMainActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, UpdateProfilePage.class);
                startActivity(intent);
            }
        });
        // Runs last because it toggles the demo, leads, opportunities and tickets rows, all found
        // earlier in onCreate.
        Modulepage();
    }

    /**
     * Decides which drawer rows to show from the module flags in Sessiondata and the "demo"
     * preference; a flag counts as enabled only when it equals "1" ignoring case, so "0", "" or
     * any other value hides the row.
     */
    private void Modulepage() {


        Sessiondata.getInstance().getModuleObject_session().getModule_Campaigns();
        Sessiondata.getInstance().getModuleObject_session().getModule_Document();
        Sessiondata.getInstance().getModuleObject_session().getModule_Invoice();
        String module_Leads=Sessiondata.getInstance().getModuleObject_session().getModule_Leads();
        String module_Opportunities=Sessiondata.getInstance().getModuleObject_session().getModule_Opportunities();
        Sessiondata.getInstance().getModuleObject_session().getModule_Orders();
        Sessiondata.getInstance().getModuleObject_session().getModule_Quotes();
        Sessiondata.getInstance().getModuleObject_session().getModule_Service();
        String module_Tickets=Sessiondata.getInstance().getModuleObject_session().getModule_Tickets();
        Sessiondata.getInstance().getModuleObject_session().getDemo();

        // The demo flag is read from preferences rather than the session object, so a successful
        // demo clear, which writes "0", hides the row on the relaunched screen.
        String demo_Val=  loginstatus.getString("demo","");
        if(demo_Val.equalsIgnoreCase("1")){
            layout_demodata.setVisibility(View.VISIBLE);
        }else{
            layout_demodata.setVisibility(View.GONE);
        }
        // Each module flag must be non-null here, since equalsIgnoreCase is called on it;
        // Autologin and Asynclogin store "" or server strings.
        if(module_Leads.equalsIgnoreCase("1")){
            layout_leads.setVisibility(View.VISIBLE);
        }else{
            layout_leads.setVisibility(View.GONE);
        }if(module_Opportunities.equalsIgnoreCase("1")){
            layout_opportunities.setVisibility(View.VISIBLE);
        }else{
            layout_opportunities.setVisibility(View.GONE);
        }
        if(module_Tickets.equalsIgnoreCase("1")){
            layout_tickets.setVisibility(View.VISIBLE);
        }else{
            layout_tickets.setVisibility(View.GONE);
        }

    }

    /**
     * Back navigation depends on Sessiondata's BACK_Condition: when true, Back first closes an
     * open drawer and otherwise leaves this screen for UpdataDashboard with a left-to-right slide;
     * when false it does only the default Back.
     */
    @Override
    public void onBackPressed() {
        if(Sessiondata.getInstance().getBACK_Condition()){
            if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                dashboard_layout.closeDrawer(Gravity.START);
            }
            else {
                // Finishing comes first, then the cached contact data is cleared before the
                // dashboard is shown, so the dashboard does not see this screen's lists or
                // filters.
                super.onBackPressed();
                ClearSession();
                Intent intent = new Intent(this, UpdataDashboard.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            }
        } else {
            super.onBackPressed();
        }


    }

    /**
     * Empties the shared Sessiondata collections this module fills: recent and full contact lists,
     * both filter sets for each kind, and the selected contact and account names. Each list is
     * cleared in place rather than replaced, so any holder of the same list sees it empty.
     */
    private void ClearSession() {
        if(Sessiondata.getInstance().getContactRecents_session()!=null) {
            Sessiondata.getInstance().getContactRecents_session().clear();
        }
        if(Sessiondata.getInstance().getContactList_session()!=null) {
            Sessiondata.getInstance().getContactList_session().clear();
        }

        if(Sessiondata.getInstance().getFilter_apply_session()!=null) {
            Sessiondata.getInstance().getFilter_apply_session().clear();
        }
        if(Sessiondata.getInstance().getLeadFiltersSession()!=null) {
            Sessiondata.getInstance().getLeadFiltersSession().clear();
        }
        if(Sessiondata.getInstance().getFilter_apply_session_List()!=null) {
            Sessiondata.getInstance().getFilter_apply_session_List().clear();
        }
        if(Sessiondata.getInstance().getLeadFiltersSession_List()!=null) {
            Sessiondata.getInstance().getLeadFiltersSession_List().clear();
        }
        // The last two collections are size-checked without a null check, so Sessiondata must hold
        // non-null lists for them when this runs.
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
     * Serves the fixed PAGES and PAGE_TITLES arrays to the ViewPager; both have two entries and
     * share indices, so getCount's value of 2 keeps position in range for both.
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
     * Posts the session token to the logout endpoint with a progress dialog showing; any non-empty
     * reply clears the stored login and opens LoginActivity, while an empty reply shows the
     * session's toast message.
     */
    public class Asynclogout extends AsyncTask<Void, Void, String>{

        HttpResponse response ;
        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(ContactMainActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = "https://crm.example/faraday/rest/logout";
            HashMap<String, String> params = new HashMap<String, String>();
            // Throws if Sessiondata holds no token, because toString() is called on it; the
            // exception is outside the try and would end the background task.
            params.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            HttpURLConnection conn = null;
            try {
                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();
                // A 15-second limit applies both to opening the connection and to each read, so a
                // silent server ends in the catch block with an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = null;
                os = conn.getOutputStream();
                BufferedWriter writer = null;
                // The body is written as UTF-8 form data and closed before getResponseCode, which
                // is what sends the request.
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // only the last line of the response is kept
                    while ((line=br.readLine()) != null) {
                        responseServer_logout=line;
                    }
                }
                else {
                    // Any status other than 200 is treated like a network failure by making the
                    // reply empty.
                    responseServer_logout="";

                }
            }catch (Exception e) {

                e.printStackTrace();
                responseServer_logout="";

            }
            // Returns the shared field; onPostExecute reads the field directly rather than this
            // returned value.
            return responseServer_logout ;
        }
        @Override
        protected void onPostExecute(String s_value) {
            super.onPostExecute(s_value);
            ProgressBar.dismiss();
            // The reply text is not parsed: any non-empty last line counts as a successful logout.
            if(responseServer_logout.equalsIgnoreCase("")){
                Toast.makeText(ContactMainActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();

            }else{
                Log.d("login",""+responseServer_logout.toString());
                String response=responseServer_logout;
                // clear() removes every key in loginPrefs_status, including the token under
                // "status", so Autologin restores nothing on the next start.
                loginstatus_editor.clear().commit();
                Intercom.client().logout();
                Intent d = new Intent(ContactMainActivity.this, LoginActivity.class);
                startActivity(d);
            }

        }
    }
    /**
     * Confirmation dialog for logout; OK checks connectivity first, so Asynclogout starts only
     * with an active network, otherwise a toast is shown. The dialog is dismissed in both
     * branches.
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
                        // The check runs on the UI thread when OK is tapped, before any task is
                        // created.
                        if(checkInternetConenction()) {
                            new Asynclogout().execute();
                        }
                        else {
                            Toast.makeText(ContactMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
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
     * Joins params into an application/x-www-form-urlencoded body, URL-encoding each key and value
     * as UTF-8 and separating pairs with "&". For example {tokenId = "a b"} gives "tokenId=a+b".
     * HashMap iteration order is not fixed, so with two or more entries the pair order in the body
     * can vary.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // The first flag puts "&" only between pairs, never before the first; an empty map yields
        // "".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            // A null key or value would make URLEncoder.encode throw, so callers must put non-null
            // strings in the map.
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Confirmation dialog for clearing demo data; same flow as the logout prompt, with dialog type
     * 5 and delete texts, starting Asynclear_demo only when a network is active.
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
                        if(checkInternetConenction()) {
                            new Asynclear_demo().execute();
                        }
                        else {
                            Toast.makeText(ContactMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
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
     * Reports true only when the system has an active network that is currently connected; no
     * network, or one still connecting, gives false.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts the session token to the demo-data clearing endpoint; on a JSON reply whose
     * status_code is "200" it closes the drawer, stores demo "0", hides the row and relaunches
     * this activity. Its reply shares responseServer_logout with Asynclogout.
     */
    public class Asynclear_demo extends AsyncTask<Void, Void, String> {

        HttpResponse response ;
        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(ContactMainActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = "https://crm.example/app/Rest/ClearDemoData";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token().toString());

            HttpURLConnection conn = null;
            try {
                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = null;
                os = conn.getOutputStream();
                BufferedWriter writer = null;
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();
                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // only the last line of the response is kept
                    while ((line=br.readLine()) != null) {
                        // Writes the same field Asynclogout uses, so only one of the two should
                        // run at a time.
                        responseServer_logout=line;
                    }
                }
                else {
                    responseServer_logout="";

                }
            } catch (Exception e) {

                e.printStackTrace();
                responseServer_logout="";

            }
            return responseServer_logout ;
        }
        @Override
        protected void onPostExecute(String s_value) {
            super.onPostExecute(s_value);
            ProgressBar.dismiss();
            // An empty reply, from a non-200 status, a timeout or any exception, shows the
            // session's generic toast.
            if(responseServer_logout.equalsIgnoreCase("")){
                Toast.makeText(ContactMainActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();

            }else{
                Log.d("Lead_save",""+responseServer_logout.toString());
                String response=responseServer_logout;
                try {
                    // Missing keys or non-JSON text throw JSONException and only print a stack
                    // trace, so the user sees nothing further.
                    JSONObject jobject = new JSONObject(response);
                    String status=jobject.getString("status");
                    String status_code=jobject.getString("status_code");
                    String statusMessage=jobject.getString("statusMessage");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+statusMessage.toString());
                    // status_code is compared as a string, so "200" must arrive exactly, ignoring
                    // case; other codes skip the update and show no message.
                    if(status_code.equalsIgnoreCase("200")){
                        Log.d("demo",""+responseServer_logout.toString());
                        if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                            dashboard_layout.closeDrawer(Gravity.START);
                        }
                        // The preference is written because Modulepage reads "demo" from
                        // preferences, not from the session, when the new instance builds its
                        // drawer.
                        loginstatus_editor.putString("demo", "0");
                        loginstatus_editor.commit();
                        layout_demodata.setVisibility(View.GONE);

                        // Starting a fresh instance and finishing this one reloads the tabs and
                        // drawer without the demo data; the toast still shows after finish because
                        // it is queued on the application window.
                        Intent d = new Intent(ContactMainActivity.this, ContactMainActivity.class);
                        startActivity(d);
                        finish();
                        Toast.makeText(ContactMainActivity.this, statusMessage, Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Rebuilds the session from loginPrefs_status when a token is stored under "status": it copies
     * the profile and module flags into new LoginObject and ModuleObject instances and sets the
     * token and user id in Sessiondata. With no stored token it changes nothing and Sessiondata
     * keeps its current contents.
     */
    private void Autologin() {
        // Asynclogin stores the token under both "status" and "token"; only "status" is read here.
        String status=  loginstatus.getString("status","");
        if(!status.equalsIgnoreCase("")){
            LoginObject loginObject=new LoginObject();
            ModuleObject moduleObject=new ModuleObject();
            String name=loginstatus.getString("name","");
            String user_mobile=loginstatus.getString("user_mobile","");
            String dashDialog;
            // The dashboard flag defaults differ: with an empty stored mobile a missing
            // "dashdialog" gives "0", with a mobile present it gives "". Asynclogin writes "0" for
            // an empty mobile and "1" otherwise, so the defaults apply only when the key is
            // absent.
            if(user_mobile.isEmpty()){
                dashDialog=loginstatus.getString("dashdialog","0");
            }else{
                dashDialog=loginstatus.getString("dashdialog","");
            }
            String user_email=loginstatus.getString("user_email","");
            String profile_pic=loginstatus.getString("profile_pic","");
            String organization_name=loginstatus.getString("organization_name","");
            String website=loginstatus.getString("website","");
            String userid=loginstatus.getString("userid","");

            String con_campaigns=loginstatus.getString("con_campaigns","");
            String con_documents=loginstatus.getString("con_documents","");
            String con_invoices=loginstatus.getString("con_invoices","");
            String con_leads=loginstatus.getString("con_leads","");
            String con_opportunities=loginstatus.getString("con_opportunities","");
            String con_orders=loginstatus.getString("con_orders","");
            String con_quotes=loginstatus.getString("con_quotes","");
            String con_service=loginstatus.getString("con_service","");
            String con_tickets=loginstatus.getString("con_tickets","");
            // The demo flag goes into the module object; Modulepage itself decides visibility from
            // the preference.
            String demo=loginstatus.getString("demo","");
            String desgnation=loginstatus.getString("user_designation","");
            loginObject.setUsername(name);
            loginObject.setUser_mobile(user_mobile);
            loginObject.setUser_email(user_email);
            loginObject.setUser_organization_name(organization_name);
            loginObject.setUser_website(website);
            loginObject.setUser_profile(profile_pic);
            loginObject.setUser_id(userid);
            loginObject.setUser_dash(dashDialog);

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
            moduleObject.setDesination(desgnation);

            // Replaces the session objects wholesale, so values from an earlier login in this
            // process are overwritten, not merged.
            Sessiondata.getInstance().setLoginObject_session(loginObject);
            Sessiondata.getInstance().setModuleObject_session(moduleObject);
            // The token string kept under "status" becomes the user token sent by every request in
            // this screen.
            Sessiondata.getInstance().setUser_token((status));
            Sessiondata.getInstance().setLogin_userid(userid);
        }
    }

    /**
     * Fetches the accounts the current token may switch to and fills the drawer list; it shows no
     * progress dialog and on failure leaves the empty list from onCreate.
     */
    public class Asyncseithaccounts extends AsyncTask<Void, Void, String>{

        HttpResponse response ;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = "https://crm.example/app/Rest/switchAccounts";
            HashMap<String, String> params = new HashMap<String, String>();
            // Needs a non-null session token, as in the other token-based tasks.
            params.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            HttpURLConnection conn = null;
            try {
                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = null;
                os = conn.getOutputStream();
                BufferedWriter writer = null;
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // only the last line of the response is kept
                    while ((line=br.readLine()) != null) {
                        responseServer=line;
                    }
                }
                else {
                    responseServer="";
                }
            }catch (SocketTimeoutException  | ConnectTimeoutException  e) {
                responseServer="";

            }catch (Exception e) {

                e.printStackTrace();
                responseServer="";

            }
            return responseServer ;
        }
        @Override
        protected void onPostExecute(String s_value) {
            super.onPostExecute(s_value);
            // Only a non-empty reply is parsed; failures are silent here, unlike the other tasks.
            if(!responseServer.equalsIgnoreCase("")){
                Log.d("login",""+responseServer.toString());
                String response=responseServer;
                try {
                    JSONObject jobject = new JSONObject(response);
                    String status=jobject.getString("status");
                    String status_code=jobject.getString("status_code");
                    String statusMessage=jobject.getString("statusMessage");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+statusMessage.toString());
                    // Every entry must carry all seven string fields: a missing one throws
                    // JSONException, which leaves the list as it was before this reply.
                    if(status_code.equalsIgnoreCase("200")){
                        JSONArray switchAccounts= jobject.getJSONArray("switchAccounts");
                        // A new list is built instead of clearing the old one, so the adapter from
                        // onCreate keeps its own empty list until it is replaced below.
                        switchAccounts_array= new ArrayList<SwitchAccounts>();

                        for(int i=0;i<switchAccounts.length();i++){
                            SwitchAccounts  switchAccounts_object=new SwitchAccounts();
                            JSONObject object=switchAccounts.getJSONObject(i);
                            String account_id= object.getString("account_id");
                            switchAccounts_object.setSwit_account_id(account_id);
                            String org_name= object.getString("org_name");
                            switchAccounts_object.setSwit_org_name(org_name);
                            String orgId= object.getString("orgId");
                            switchAccounts_object.setSwit_orgId(orgId);
                            String user_email= object.getString("user_email");
                            switchAccounts_object.setSwit_user_email(user_email);
                            String user_name= object.getString("user_name");
                            switchAccounts_object.setSwit_user_name(user_name);
                            String theUserId= object.getString("userId");
                            switchAccounts_object.setSwit_userId(theUserId);
                            String logo= object.getString("logo");
                            switchAccounts_object.setSwit_logo(logo);

                            switchAccounts_array.add(switchAccounts_object);

                        }
                        // With no other accounts the arrow is hidden and the name and email stop
                        // toggling, so the empty list panel cannot be opened.
                        if(switchAccounts_array.size()==0) {
                            img_down.setVisibility(View.INVISIBLE);
                            profile_email.setEnabled(false);
                            profile_name.setEnabled(false);

                        }
                        // A new adapter is attached and the list resized, because the view's
                        // height is set by hand in justifyListViewHeightBasedOnChildren and would
                        // not grow on its own.
                        swithAccounts_adapter= new SwithAccounts_Adapter(ContactMainActivity.this,switchAccounts_array);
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
     * Shows one row per switchable account with the organisation name, its first letter in a
     * coloured badge and a tap handler that starts Asynclogin for that account's user id.
     */
    public class SwithAccounts_Adapter extends BaseAdapter {

        Context context;
        ArrayList<SwitchAccounts> result;
        private LayoutInflater inflater = null;
        int[] imageId;

        /**
         * Keeps the given list itself, so the row count follows that list; the inflater is fetched
         * once here.
         */
        public SwithAccounts_Adapter(Context mainActivity, ArrayList<SwitchAccounts> prgmNameList) {
            result = prgmNameList;
            context=mainActivity;
            inflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
         * Inflates a row only when no recycled view is given and keeps its subviews in a
         * ViewHolders tag, so recycled rows skip the findViewById calls.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolders holder;

            View view = null;
            LayoutInflater newInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled row's tag must be a ViewHolders, which holds because every row this
            // adapter makes is tagged here.
            if (convertView == null) {
                view = newInflater.inflate(R.layout.switch_child_row, parent, false);

                holder = new ViewHolders();
                holder.txt_compoanyname = (TextView) view.findViewById(R.id.txt_compoanyname);
                holder.round_text = (TextView) view.findViewById(R.id.round_text);

                holder.layout_tab = (LinearLayout) view.findViewById(R.id.layout_tab);
                holder.back_ground_layout = (LinearLayout) view.findViewById(R.id.back_ground_layout);


                view.setTag(holder);

            } else {
                view = convertView;
                holder = (ViewHolders) view.getTag();
            }
            holder.txt_compoanyname.setText(result.get(position).getSwit_org_name());
            // The badge letter is the first character of the trimmed organisation name, e.g. "
            // Acme Ltd" gives "A"; the name must be non-empty after trimming, since substring(0,1)
            // on "" throws.
            holder.round_text.setText(result.get(position).getSwit_org_name().toString().trim().substring(0,1));
            // Badge colour depends only on position: 0 to 4 each get a set background, and
            // position 5 and beyond reuse the position-0 background.
            if(position==0){
                holder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            }else if(position==1){
                holder.back_ground_layout.setBackgroundResource(R.drawable.green_details_round);
            }else if(position==2){
                holder.back_ground_layout.setBackgroundResource(R.drawable.account_detaile_round);
            }else if(position==3){
                holder.back_ground_layout.setBackgroundResource(R.drawable.contact_details_round);
            }else if(position==4){
                holder.back_ground_layout.setBackgroundResource(R.drawable.orange_details_round);
            }else{
                holder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
            }

            // A new listener is set on every bind, so a recycled row always acts for its current
            // position.
            holder.layout_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the chosen user id in the activity field before the task starts,
                    // since Asynclogin reads it in doInBackground.
                    SwitchAcc_ID=result.get(position).getSwit_userId();
                    if(checkInternetConenction()) {
                        new Asynclogin().execute();
                    }else{
                        Toast.makeText(ContactMainActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                    }
                }
            });
            return view;
        }
        /**
         * Caches the row's subviews; img_profile is never assigned in getView.
         */
        private class ViewHolders {
            TextView txt_compoanyname;
            RoundedImageView img_profile;
            TextView round_text;

            LinearLayout layout_tab,back_ground_layout;


        }

    }
    /**
     * Posts the stored device id and the chosen user id to the account-switch endpoint. On
     * status_code "200" it takes the new token and user info, writes them to preferences and
     * Sessiondata, and relaunches this activity as the new account; other codes show the server's
     * statusMessage.
     */
    public class Asynclogin extends AsyncTask<Void, Void, String>{

        HttpResponse response ;
        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(ContactMainActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = "https://crm.example/app/Rest/switchLogin";
            HashMap<String, String> params = new HashMap<String, String>();
            // Unlike the other requests this one sends no token, only the device id and
            // SwitchAcc_ID.
            params.put("android_id", android_id);
            params.put("userId", SwitchAcc_ID);
            HttpURLConnection conn = null;
            try {
                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = null;
                os = conn.getOutputStream();
                BufferedWriter writer = null;
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // only the last line of the response is kept
                    while ((line=br.readLine()) != null) {
                        responseServer=line;
                    }
                }
                else {
                    responseServer="";

                }
            }catch (SocketTimeoutException  | ConnectTimeoutException  e) {
                responseServer="";

            }catch (Exception e) {

                e.printStackTrace();
                responseServer="";

            }
            return responseServer ;
        }
        @Override
        protected void onPostExecute(String s_value) {
            super.onPostExecute(s_value);
            ProgressBar.dismiss();
            // An empty reply, from a non-200 HTTP status or any exception, shows the session's
            // generic toast.
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(ContactMainActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();

            }else{
                String response=responseServer;
                LoginObject loginObject=new LoginObject();
                ModuleObject moduleObject=new ModuleObject();
                try {
                    JSONObject jobject = new JSONObject(response);
                    String status=jobject.getString("status");
                    String status_code=jobject.getString("status_code");
                    String statusMessage=jobject.getString("statusMessage");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+statusMessage.toString());
                    // Only the "200" path changes state; every key read below must exist, or
                    // JSONException stops the update partway, after the token and user id may
                    // already be set in Sessiondata.
                    if(status_code.equalsIgnoreCase("200")){
                        // The token goes into Sessiondata at once, before the rest is parsed, so
                        // later requests use the switched account.
                        String tokenId=jobject.getString("tokenId");
                        Sessiondata.getInstance().setUser_token(tokenId);
                        JSONObject userInfo=jobject.getJSONObject("userInfo");
                        String name=userInfo.getString("name");
                        String user_mobile=userInfo.getString("user_mobile");
                        String user_id=userInfo.getString("user_id");
                        Sessiondata.getInstance().setLogin_userid(user_id);
                        String user_email=userInfo.getString("user_email");
                        String profile_pic=userInfo.getString("profile_pic");
                        JSONObject organization=userInfo.getJSONObject("organization");
                        String organization_name=organization.getString("name");
                        String website=organization.getString("website");
                        String con_campaigns=userInfo.getString("con_campaigns");
                        String con_documents=userInfo.getString("con_documents");
                        String con_invoices=userInfo.getString("con_invoices");
                        String con_leads=userInfo.getString("con_leads");
                        String con_opportunities=userInfo.getString("con_opportunities");
                        String con_orders=userInfo.getString("con_orders");
                        String con_quotes=userInfo.getString("con_quotes");
                        String con_service=userInfo.getString("con_service");
                        String con_tickets=userInfo.getString("con_tickets");
                        String androidId= userInfo.getString("android_id");
                        String user_designation= userInfo.getString("user_designation");
                        String demo= userInfo.getString("demo_data");

                        // Preferences are written in full and committed before the relaunch, so
                        // Autologin in the new instance rebuilds the session for the switched
                        // account.
                        loginstatus_editor.putString("status", tokenId);
                        loginstatus_editor.putString("name", name);
                        loginstatus_editor.putString("user_mobile", user_mobile);
                        loginstatus_editor.putString("user_email", user_email);
                        loginstatus_editor.putString("profile_pic",profile_pic);
                        loginstatus_editor.putString("organization_name",organization_name);
                        loginstatus_editor.putString("website",website);
                        // The token is stored under both "status" and "token"; Autologin reads
                        // "status".
                        loginstatus_editor.putString("token",tokenId);
                        loginstatus_editor.putString("android_id",androidId);
                        loginstatus_editor.putString("userid", user_id);
                        loginstatus_editor.putString("con_campaigns", con_campaigns);
                        loginstatus_editor.putString("con_documents", con_documents);
                        loginstatus_editor.putString("con_invoices", con_invoices);
                        loginstatus_editor.putString("con_leads", con_leads);
                        loginstatus_editor.putString("con_opportunities", con_opportunities);
                        loginstatus_editor.putString("con_orders", con_orders);
                        loginstatus_editor.putString("con_quotes", con_quotes);
                        loginstatus_editor.putString("con_service", con_service);
                        loginstatus_editor.putString("con_tickets",con_tickets);
                        loginstatus_editor.putString("user_designation",user_designation);
                        loginstatus_editor.putString("demo", demo);
                        // The dashboard flag is "0" for an empty mobile and "1" otherwise, and the
                        // same rule is applied to the login object below.
                        if(user_mobile.isEmpty()){
                            loginstatus_editor.putString("dashdialog", "0");
                        }else{
                            loginstatus_editor.putString("dashdialog", "1");
                        }                        loginstatus_editor.commit();

                        moduleObject.setModule_Campaigns(con_campaigns );
                        moduleObject.setModule_Document(con_documents );
                        moduleObject.setModule_Invoice(con_invoices );
                        moduleObject.setModule_Leads(con_leads );
                        moduleObject.setModule_Opportunities(con_opportunities );
                        moduleObject.setModule_Orders(con_orders );
                        moduleObject.setModule_Quotes(con_quotes );
                        moduleObject.setModule_Service(con_service );
                        moduleObject.setModule_Tickets(con_tickets );
                        moduleObject.setDemo(demo);
                        moduleObject.setDesination(user_designation);


                        loginObject.setUsername(name);
                        loginObject.setUser_mobile(user_mobile );
                        loginObject.setUser_email(user_email );
                        loginObject.setUser_organization_name(organization_name );
                        loginObject.setUser_website(website );
                        loginObject.setUser_profile(profile_pic);
                        loginObject.setUser_androidid(androidId);
                        if(user_mobile.isEmpty()){
                            loginObject.setUser_dash("0");
                        }else{
                            loginObject.setUser_dash("1");
                        }                        loginObject.setUser_id(user_id);

                        // The session objects are replaced as well, so the new instance sees the
                        // switched profile even before Autologin runs.
                        Sessiondata.getInstance().setLoginObject_session(loginObject);
                        Sessiondata.getInstance().setModuleObject_session(moduleObject);

                        // Relaunching rebuilds tabs, drawer and module rows for the switched
                        // account, and finish removes the old screen from the back stack.
                        Intent d = new Intent(ContactMainActivity.this, ContactMainActivity.class);
                        startActivity(d);
                        finish();
                    }else{
                        Toast.makeText(ContactMainActivity.this,statusMessage,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Sets the ListView height to the sum of its rows' measured heights plus the dividers between
     * them, so the list inside the drawer shows every row without its own scrolling. With no
     * adapter nothing changes.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, which inflates every row once per
            // call.
            View listItem = adapter.getView(i, null, listView);
            // Measuring with 0, 0 asks each row for its natural size, so the sum depends on the
            // row layout rather than the list's width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers appear only between rows: for 3 rows of 48 px and a 1 px divider, 144 + 1 × 2 =
        // 146 px; with no rows max(0, -1) keeps the divider term at 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

}
