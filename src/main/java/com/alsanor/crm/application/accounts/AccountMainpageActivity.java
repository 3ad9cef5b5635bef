/*
 * Shows the accounts screen: a two-tab pager with a recent fragment and a list fragment, a
 * navigation drawer whose entries open the other modules, and a profile header that can expand
 * into a list of other accounts to switch to. onCreate first restores the saved login from the
 * "loginPrefs_status" preferences into the Sessiondata singleton through Autologin, then reads
 * that session to load the profile picture and, through Modulepage, to hide drawer entries for
 * disabled modules. Four AsyncTask inner classes post a form-encoded body to REST endpoints to log
 * out, clear demo data, fetch switchable accounts and switch login. Each task writes the server
 * reply into a shared activity field in the background and reads that field back on the main
 * thread. A successful switch or demo clear rewrites the preferences and session, then starts a
 * fresh instance of this activity and finishes the current one.
 */
package com.alsanor.crm.application.accounts;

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
import com.alsanor.crm.application.accountsfragment.AccountListFragment;
import com.alsanor.crm.application.accountsfragment.AccountRecenttFragment;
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

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountMainpageActivity extends AppCompatActivity {

    /**
     * Holds the two account pages; its starting tab comes from the session in onCreate.
     */
    private ViewPager mViewPager;
    String title = "Account";
    /**
     * PAGE_TITLES and PAGES are parallel arrays that MyPagerAdapter indexes by the same position:
     * index 0 is the recent fragment titled "Recent" and index 1 is the list fragment titled
     * "List". Both arrays must keep the same length and order.
     */
    private final String[] PAGE_TITLES = {"Recent", "List"};
    /**
     * Both fragments are created once, when the activity instance is constructed and before
     * onCreate runs, and the adapter returns these same instances.
     */
    private final Fragment[] PAGES = {new AccountRecenttFragment(), new AccountListFragment()};
    DrawerLayout dashboard_layout;
    FloatingActionButton fab;
    LinearLayout layout_leads, layout_accounts, layout_tickets, layout_contact, layout_quotes, layout_tasks, layout_opportunities, layout_home;
    LinearLayout layout_location, layout_logout, layout_demodata, layout_myprofile, layout_profiles, layout_list;
    ImageView img_view, img_down;
    ImageView img_accounts;
    TextView txt_accounts, profile_name, profile_email;
    ListView switch_list;
    SwithAccounts_Adapter swithAccounts_adapter;
    RoundedImageView img_profile;
    /**
     * Private preferences file that stores the login token under "status", plus the profile fields
     * and module flags. The same editor is reused by Asynclogout, Asynclear_demo and Asynclogin to
     * write and commit their changes.
     */
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    /**
     * SwitchAcc_ID is set by a tap on a switch-list row just before Asynclogin starts, and that
     * task posts it as "userId". android_id is read from preferences in onCreate and posted
     * alongside it.
     */
    String SwitchAcc_ID = "", android_id = "";
    /**
     * Reply body shared by Asynclogout and Asynclear_demo. An empty string marks a request that
     * failed or did not return HTTP 200.
     */
    String responseServer_logout;
    LinearLayout layout_dash;
    /**
     * Backing list of the switch-accounts adapter. Asyncseithaccounts replaces it with a new list
     * instead of filling the existing one.
     */
    ArrayList<SwitchAccounts> switchAccounts_array = new ArrayList<>();
    /**
     * Shared by Asyncseithaccounts and Asynclogin. Both write it in the background and read the
     * field, not their result parameter, in onPostExecute. An empty string again means failure.
     */
    String responseServer = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountmainpage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#5e6cb3"));
        // The toolbar has to be installed as the support action bar before getSupportActionBar can
        // set the title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.accounts));
        // The toggle ties the toolbar's navigation icon to the drawer. syncState runs after the
        // listener is registered, so the icon matches the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, dashboard_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(toggle);
        toggle.syncState();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Uses the framework FragmentManager because PAGES holds android.app.Fragment instances,
        // which the v13 FragmentPagerAdapter works with.
        MyPagerAdapter adapter = new MyPagerAdapter(getFragmentManager());
        mViewPager.setAdapter(adapter);
        // Restores the last chosen tab from the session. The value must be 0 or 1, the only valid
        // indexes into PAGES.
        mViewPager.setCurrentItem(Sessiondata.getInstance().getTab_account());
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Called after setAdapter so the tabs are built from the adapter's getPageTitle values.
        tabLayout.setupWithViewPager(mViewPager);
        // Hides the Intercom launcher button while this screen is shown.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
        profile_name = (TextView) findViewById(R.id.profile_name);
        profile_email = (TextView) findViewById(R.id.profile_email);
        // These two reads happen before Autologin below, so they use whatever login object the
        // session already holds. That object and its username and email must be non-null here.
        profile_name.setText(Sessiondata.getInstance().getLoginObject_session().getUsername().toString());
        profile_email.setText(Sessiondata.getInstance().getLoginObject_session().getUser_email().toString());
        layout_leads = (LinearLayout) findViewById(R.id.layout_leads);
        layout_opportunities = (LinearLayout) findViewById(R.id.layout_opportunities);
        layout_home = (LinearLayout) findViewById(R.id.layout_home);
        layout_myprofile = (LinearLayout) findViewById(R.id.layout_myprofile);
        layout_accounts = (LinearLayout) findViewById(R.id.layout_accounts);
        layout_contact = (LinearLayout) findViewById(R.id.layout_contact);
        layout_tasks = (LinearLayout) findViewById(R.id.layout_tasks);
        layout_tickets = (LinearLayout) findViewById(R.id.layout_tickets);
        layout_quotes = (LinearLayout) findViewById(R.id.layout_quotes);
        layout_location = (LinearLayout) findViewById(R.id.layout_location);
        layout_logout = (LinearLayout) findViewById(R.id.layout_logout);

        //login status
        loginstatus = getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        // When a token is stored, this replaces the session's login and module objects with values
        // from preferences. The profile picture check and Modulepage further down then see the
        // refreshed session.
        Autologin();

        //profile
        img_profile = (RoundedImageView) findViewById(R.id.img_profile);
        // The picture is loaded only when the stored value is neither empty nor the literal text
        // "null". A value that arrives as that text is treated the same as no picture.
        if (!Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("") &&
                !Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("null")) {
            Picasso.with(this)
                    .load(Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString())
                    .into(img_profile);
        }
        layout_demodata = (LinearLayout) findViewById(R.id.layout_demodata);
        // Clearing demo data always goes through a confirmation dialog first.
        layout_demodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromptDlg_demo();
            }
        });
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Opens the add-account screen without ClearSession, so this screen's cached account lists
        // stay in the session.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountMainpageActivity.this, AddAccountActivity.class);
                startActivity(intent);
            }
        });
        // Each module entry starts its activity and then calls ClearSession, so cached account
        // lists, filters and selections do not carry over to the next module.
        layout_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountMainpageActivity.this, QuoteMainActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        // Logout also asks for confirmation before any request is sent.
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromptDlg_new();
            }
        });
        layout_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountMainpageActivity.this, MapActivity.class);
                startActivity(intent);
            }
        });
        // Read after Autologin. Asynclogin later posts it together with the chosen user id.
        android_id = loginstatus.getString("android_id", "");

        //switch_accounts
        switch_list = (ListView) findViewById(R.id.switch_list);
        img_down = (ImageView) findViewById(R.id.img_down);
        layout_list = (LinearLayout) findViewById(R.id.layout_list);
        layout_profiles = (LinearLayout) findViewById(R.id.layout_profiles);
        // The tag on img_down tracks which drawer panel is shown. With "down", the profile entries
        // are visible; a tap shows the switch list and swaps the icon to the up arrow, and the
        // next tap reverses it. The tag must already be set by the layout, because
        // getTag().toString() fails on a null tag.
        img_down.setOnClickListener(new View.OnClickListener() {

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
        // Tapping the email runs the same toggle. Asyncseithaccounts disables this view when there
        // are no accounts to switch to.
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
        // Tapping the name runs the same toggle and is disabled under the same condition.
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
        // The list starts empty, and its height is set to zero rows until Asyncseithaccounts
        // delivers data.
        switchAccounts_array = new ArrayList<>();
        swithAccounts_adapter = new SwithAccounts_Adapter(this, switchAccounts_array);
        switch_list.setAdapter(swithAccounts_adapter);
        // Sets the list's height to the total of its rows; see
        // justifyListViewHeightBasedOnChildren.
        justifyListViewHeightBasedOnChildren(switch_list);
        // This fetch runs with no progress dialog and without the connectivity check used by the
        // other requests.
        new Asyncseithaccounts().execute();
        txt_accounts = (TextView) findViewById(R.id.txt_accounts);
        img_accounts = (ImageView) findViewById(R.id.img_accounts);
        // Greys the accounts entry to mark it as the current screen.
        layout_accounts.setBackgroundColor(getResources().getColor(R.color.gray));
        layout_dash = (LinearLayout) findViewById(R.id.layout_dash);
        // Opens HomePageActivity without clearing the session caches.
        layout_dash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountMainpageActivity.this, HomePageActivity.class);
                startActivity(intent);
            }
        });
        layout_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountMainpageActivity.this, TicketMainActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountMainpageActivity.this, TaskMainPage.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountMainpageActivity.this, ContactMainActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        // The accounts entry is already the current screen, so a tap only closes the drawer if it
        // is open.
        layout_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dashboard_layout.isDrawerOpen(GravityCompat.START)) {
                    dashboard_layout.closeDrawer(GravityCompat.START);
                }
            }
        });
        layout_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountMainpageActivity.this, LeadActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_opportunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountMainpageActivity.this, OpportunitiesMainActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        // Home opens UpdataDashboard, the same screen the back handler goes to.
        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountMainpageActivity.this, UpdataDashboard.class);
                startActivity(intent);
                ClearSession();
            }
        });
        layout_myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountMainpageActivity.this, SupportActivity.class);
                startActivity(intent);
                ClearSession();
            }
        });
        // Tapping the profile picture opens the profile editor and keeps the session caches.
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountMainpageActivity.this, UpdateProfilePage.class);
                startActivity(intent);
            }
        });
        // Runs last, after Autologin, so drawer visibility reflects the module flags just
        // reloaded.
        Modulepage();
    }

    /**
     * Shows or hides drawer entries from flag strings: an entry is visible only when its flag
     * equals "1", ignoring case, and any other value, including "", hides it. The leads,
     * opportunities and tickets entries follow the session's module object. The demo entry follows
     * the "demo" preference.
     */
    private void Modulepage() {
        String camp = Sessiondata.getInstance().getModuleObject_session().getModule_Campaigns();
        String doument = Sessiondata.getInstance().getModuleObject_session().getModule_Document();
        String invoice = Sessiondata.getInstance().getModuleObject_session().getModule_Invoice();
        String lead = Sessiondata.getInstance().getModuleObject_session().getModule_Leads();
        String dash = Sessiondata.getInstance().getModuleObject_session().getModule_Opportunities();
        String order = Sessiondata.getInstance().getModuleObject_session().getModule_Orders();
        String quote = Sessiondata.getInstance().getModuleObject_session().getModule_Quotes();
        String servic = Sessiondata.getInstance().getModuleObject_session().getModule_Service();
        String ticket = Sessiondata.getInstance().getModuleObject_session().getModule_Tickets();
        String demo = Sessiondata.getInstance().getModuleObject_session().getDemo();
        // The demo flag comes from preferences rather than the session, so once Asynclear_demo
        // commits "0" the entry stays hidden in the restarted activity.
        String demonew = loginstatus.getString("demo", "");
        if (demonew.equalsIgnoreCase("1")) {
            layout_demodata.setVisibility(View.VISIBLE);
        } else {
            layout_demodata.setVisibility(View.GONE);
        }
        if (lead.equalsIgnoreCase("1")) {
            layout_leads.setVisibility(View.VISIBLE);
        } else {
            layout_leads.setVisibility(View.GONE);
        }
        // dash holds the opportunities flag, so this decides the opportunities entry.
        if (dash.equalsIgnoreCase("1")) {
            layout_opportunities.setVisibility(View.VISIBLE);
        } else {
            layout_opportunities.setVisibility(View.GONE);
        }
        if (ticket.equalsIgnoreCase("1")) {
            layout_tickets.setVisibility(View.VISIBLE);
        } else {
            layout_tickets.setVisibility(View.GONE);
        }
    }

    /**
     * When the session's back condition is true, Back first closes an open drawer. If the drawer
     * is closed, it finishes this screen, clears the caches and opens UpdataDashboard with a
     * left-to-right slide. When the condition is false, only the default behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (Sessiondata.getInstance().getBACK_Condition()) {
            if (dashboard_layout.isDrawerOpen(GravityCompat.START)) {
                dashboard_layout.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
                ClearSession();
                // overridePendingTransition is called right after startActivity so the slide
                // animation applies to that transition.
                startActivity(new Intent(this, UpdataDashboard.class));
                this.overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Empties the account lists, filters and selections that the session caches. The first six
     * collections are null-checked before clearing. The last two are dereferenced directly, so
     * their getters must return non-null, and they are cleared only when they hold items.
     */
    private void ClearSession() {
        if (Sessiondata.getInstance().getAccountRecents_session() != null) {
            Sessiondata.getInstance().getAccountRecents_session().clear();
        }
        if (Sessiondata.getInstance().getAccountList_session() != null) {
            Sessiondata.getInstance().getAccountList_session().clear();
        }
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
        if (Sessiondata.getInstance().getContactname_object_select().size() != 0) {
            Sessiondata.getInstance().getContactname_object_select().clear();
        }
        if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
            Sessiondata.getInstance().getAccouname_object_select().clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the selected account detail id every time this screen returns to the foreground.
        Sessiondata.getInstance().setAccount_details_id("");
    }

    /**
     * Confirmation dialog of type 1. OK starts Asynclogout only when a network is connected, and
     * otherwise shows a toast. Both buttons dismiss the dialog.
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
                            Asynclogout logout = new Asynclogout();
                            logout.execute();
                        } else {
                            Toast.makeText(AccountMainpageActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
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
     * Posts the current token to the logout endpoint while a progress dialog is shown. Any
     * non-empty reply counts as success and is not parsed: preferences are cleared, the Intercom
     * user is logged out and the login screen is started. An empty reply shows the session's
     * generic toast message.
     */
    public class Asynclogout extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(AccountMainpageActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Create data variable for sent values to server
            HashMap<String, String> datamap = new HashMap<String, String>();
            // The session token must be non-null here because toString is called on it. It is sent
            // as the "tokenId" form field.
            datamap.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            try {
                URL url = new URL("https://crm.example/app/rest/logout");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 15 seconds; a timeout lands in the catch
                // and produces the empty failure reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The form body is written and the streams are closed before getResponseCode,
                // which sends the request and waits for the status.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(datamap));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // The body is read only on HTTP 200. Any other status or any exception leaves "",
                // which onPostExecute treats as failure.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line read overwrites the field, so only the last line of the body is
                    // kept.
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ProgressBar.dismiss();
            // Reads the shared field set in doInBackground, not the parameter s; both hold the
            // same value here.
            if (responseServer_logout.equalsIgnoreCase("")) {
                Toast.makeText(AccountMainpageActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("login", "" + responseServer_logout.toString());
                String jsonstr = responseServer_logout;
                // clear() removes every key, including the "status" token, so Autologin will find
                // no saved login after this. commit writes synchronously before the login screen
                // is started.
                loginstatus_editor.clear().commit();
                Intercom.client().logout();
                Intent intent = new Intent(AccountMainpageActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * Builds an application/x-www-form-urlencoded body: each key and value is URL-encoded as
     * UTF-8, joined with "=", and pairs are joined with "&". For example, a map holding tokenId "a
     * b" gives "tokenId=a+b". Pairs follow HashMap iteration order, so two entries may come out in
     * either order. An empty map gives "", and every value must be non-null for URLEncoder.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first flag puts "&" only between pairs, never before the first one.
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
     * Serves the fixed PAGES fragments by position and reports a count of 2. Tab titles come from
     * PAGE_TITLES at the same index.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("position", position + "");
            // The pager supplies positions from 0 to getCount() - 1, which keeps this index within
            // PAGES.
            return PAGES[position];
        }

        @Override
        public int getCount() {
            Log.e("position_length", PAGES.length + "");
            return PAGES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.e("position_position", PAGE_TITLES[position] + "");
            return PAGE_TITLES[position];
        }
    }

    /**
     * Confirmation dialog of type 5 with the delete texts. It uses the same connectivity gate and
     * dismisses on both buttons.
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
                            Asynclear_demo clear_demo = new Asynclear_demo();
                            clear_demo.execute();
                        } else {
                            Toast.makeText(AccountMainpageActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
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
     * Posts the current token to the clear-demo endpoint and reuses responseServer_logout for the
     * reply. A non-empty reply is parsed as JSON with "status", "status_code" and "statusMessage".
     * If a key is missing, the JSONException is caught and only logged.
     */
    public class Asynclear_demo extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(AccountMainpageActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> datamap = new HashMap<String, String>();
            // As in logout, the session token must be non-null and is sent as "tokenId".
            datamap.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            try {
                URL url = new URL("https://crm.example/app/Rest/ClearDemoData");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(datamap));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // Only HTTP 200 reads a body; every other outcome leaves "" and shows the generic
                // toast.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ProgressBar.dismiss();
            if (responseServer_logout.equalsIgnoreCase("")) {
                Toast.makeText(AccountMainpageActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_logout.toString());
                String jsonstr = responseServer_logout;
                try {
                    JSONObject object = new JSONObject(jsonstr);
                    String status = object.getString("status");
                    String statuscode = object.getString("status_code");
                    String statusmsg = object.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // status_code is a field in the JSON body, separate from the HTTP status, and
                    // is compared as the string "200". Any other code leaves the screen unchanged
                    // with no message.
                    if (statuscode.equalsIgnoreCase("200")) {
                        Log.d("demo", "" + responseServer_logout.toString());
                        if (dashboard_layout.isDrawerOpen(GravityCompat.START)) {
                            dashboard_layout.closeDrawer(GravityCompat.START);
                        }
                        // Writing "0" matters because Modulepage reads this key, so the demo entry
                        // stays hidden in the new instance.
                        loginstatus_editor.putString("demo", "0");
                        loginstatus_editor.commit();
                        layout_demodata.setVisibility(View.GONE);
                        // Starting a new instance and finishing this one rebuilds the screen and
                        // its fragments after the data change.
                        Intent intent = new Intent(AccountMainpageActivity.this, AccountMainpageActivity.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(AccountMainpageActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns true only when there is an active network and it reports connected. With no active
     * network, for example in airplane mode, getActiveNetworkInfo returns null and the result is
     * false. It checks the device's connection, not whether the server can be reached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the login and module objects from preferences and installs them in the session,
     * together with the token and user id. It does this only when "status", the saved token, is
     * non-empty; otherwise the session is left as it was. Any other missing key is read as "".
     */
    private void Autologin() {
        String login_fetch = loginstatus.getString("status", "");
        if (!login_fetch.equalsIgnoreCase("")) {
            LoginObject loginobjects = new LoginObject();
            ModuleObject moduleObject = new ModuleObject();
            String name = loginstatus.getString("name", "");
            String usermobile = loginstatus.getString("user_mobile", "");
            String userdash;
            // The fallback for "dashdialog" depends on whether a mobile number is saved: "0" when
            // there is none, "" otherwise. Asynclogin always stores "0" for an empty mobile and
            // "1" otherwise, so after a switch login the key is present either way.
            if (usermobile.isEmpty()) {
                String usernew = loginstatus.getString("dashdialog", "0");
                userdash = usernew;
            } else {
                String user = loginstatus.getString("dashdialog", "");
                userdash = user;
            }
            String email = loginstatus.getString("user_email", "");
            String profile_pic = loginstatus.getString("profile_pic", "");
            String org_name = loginstatus.getString("organization_name", "");
            String web_site = loginstatus.getString("website", "");
            String user_id = loginstatus.getString("userid", "");


            String campaign = loginstatus.getString("con_campaigns", "");
            String document = loginstatus.getString("con_documents", "");
            String invoice = loginstatus.getString("con_invoices", "");
            String lead = loginstatus.getString("con_leads", "");
            String opportunities = loginstatus.getString("con_opportunities", "");
            String orders = loginstatus.getString("con_orders", "");
            String quotes = loginstatus.getString("con_quotes", "");
            String servic = loginstatus.getString("con_service", "");
            String tickets = loginstatus.getString("con_tickets", "");
            String demo = loginstatus.getString("demo", "");
            String designation = loginstatus.getString("user_designation", "");
            loginobjects.setUsername(name);
            loginobjects.setUser_mobile(usermobile);
            loginobjects.setUser_email(email);
            loginobjects.setUser_organization_name(org_name);
            loginobjects.setUser_website(web_site);
            loginobjects.setUser_profile(profile_pic);
            loginobjects.setUser_id(user_id);
            loginobjects.setUser_dash(userdash);
            moduleObject.setModule_Campaigns(campaign);
            moduleObject.setModule_Document(document);
            moduleObject.setModule_Invoice(invoice);
            moduleObject.setModule_Leads(lead);
            moduleObject.setModule_Opportunities(opportunities);
            moduleObject.setModule_Orders(orders);
            moduleObject.setModule_Quotes(quotes);
            moduleObject.setModule_Service(servic);
            moduleObject.setModule_Tickets(tickets);
            moduleObject.setDemo(demo);
            moduleObject.setDesination(designation);
            Sessiondata.getInstance().setLoginObject_session(loginobjects);
            Sessiondata.getInstance().setModuleObject_session(moduleObject);
            // The token saved under "status" becomes the session token that every request posts as
            // "tokenId".
            Sessiondata.getInstance().setUser_token(login_fetch);
            Sessiondata.getInstance().setLogin_userid(user_id);
        }
    }


    /**
     * List adapter for the switch-accounts panel. Each row shows an organisation name and its
     * first letter in a coloured circle, and a tap starts a switch login for that row's user id.
     */
    public class SwithAccounts_Adapter extends BaseAdapter {

        Context context;
        int[] imageId;
        private LayoutInflater inflater = null;
        ArrayList<SwitchAccounts> result;

        /**
         * Keeps a reference to the given list rather than a copy. Asyncseithaccounts builds a new
         * adapter when it has new data instead of changing this list.
         */
        public SwithAccounts_Adapter(Context mainActivity, ArrayList<SwitchAccounts> array_switch) {
            result = array_switch;
            context = mainActivity;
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

            final ViewHolders holder;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the holder pattern: a new row is inflated, its views are looked up once and the
            // holder is stored in the tag. Recycled rows take the holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.switch_child_row, parent, false);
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
            // Takes the first character of the trimmed organisation name; for example, "  north
            // store" gives "n". The name must contain a non-space character, or substring(0, 1)
            // throws.
            holder.round_text.setText(result.get(position).getSwit_org_name().toString().trim().substring(0, 1));
            // The circle background is chosen by position: positions 0 to 4 get five different
            // drawables, and position 5 onward reuses the one for position 0. For example,
            // position 6 gets lead_details_round.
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
            // The listener is attached on every bind so that a recycled row acts for its current
            // position, not the one it was first created for.
            holder.layout_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chosen user id goes into the shared field before the task starts,
                    // because Asynclogin reads it in the background rather than taking it as a
                    // parameter.
                    SwitchAcc_ID = result.get(position).getSwit_userId();
                    if (checkInternetConenction()) {
                        Asynclogin asynclogin = new Asynclogin();
                        asynclogin.execute();
                    } else {
                        Toast.makeText(AccountMainpageActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });
            return convertView;
        }

        private class ViewHolders {
            RoundedImageView img_profile;
            TextView txt_compoanyname, round_text;
            LinearLayout layout_tab, back_ground_layout;
        }
    }

    /**
     * Switches the login to another account by posting android_id and userId. On status_code "200"
     * the reply supplies a new token and a userInfo object; these are committed to preferences
     * under the keys Autologin reads, loaded into new session objects, and the activity restarts.
     * Any other code shows statusMessage as a toast.
     */
    public class Asynclogin extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(AccountMainpageActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Create data variable for sent values to server
            HashMap<String, String> datamap = new HashMap<String, String>();
            // Both values come from activity fields: android_id from onCreate and SwitchAcc_ID
            // from the tapped row.
            datamap.put("android_id", android_id);
            datamap.put("userId", SwitchAcc_ID);
            try {
                URL url = new URL("https://crm.example/app/Rest/switchLogin");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(datamap));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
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
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(AccountMainpageActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                String jsonstr = responseServer;
                LoginObject loginobjects = new LoginObject();
                ModuleObject moduleObject = new ModuleObject();
                try {
                    JSONObject object = new JSONObject(jsonstr);
                    String status = object.getString("status");
                    String statuscode = object.getString("status_code");
                    String statusmsg = object.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        // The new token goes into the session at once and into preferences under
                        // both "status" and "token".
                        String tokenId = object.getString("tokenId");
                        Sessiondata.getInstance().setUser_token(tokenId);
                        // userInfo must hold every key read below, plus an "organization" object
                        // with "name" and "website". A missing key throws a JSONException that is
                        // only logged, and by then the session token above has already been
                        // replaced.
                        JSONObject userinfo = object.getJSONObject("userInfo");
                        String name = userinfo.getString("name");
                        String mobile = userinfo.getString("user_mobile");
                        String userid = userinfo.getString("user_id");
                        Sessiondata.getInstance().setLogin_userid(userid);
                        String email = userinfo.getString("user_email");
                        String profile_pic = userinfo.getString("profile_pic");
                        JSONObject jsonObject1 = userinfo.getJSONObject("organization");
                        String org_name = jsonObject1.getString("name");
                        String website = jsonObject1.getString("website");
                        String camp = userinfo.getString("con_campaigns");
                        String doument = userinfo.getString("con_documents");
                        String invoice = userinfo.getString("con_invoices");
                        String lead = userinfo.getString("con_leads");
                        String dash = userinfo.getString("con_opportunities");
                        String order = userinfo.getString("con_orders");
                        String quote = userinfo.getString("con_quotes");
                        String servic = userinfo.getString("con_service");
                        String ticket = userinfo.getString("con_tickets");
                        String androidid = userinfo.getString("android_id");
                        String user_designation = userinfo.getString("user_designation");
                        String demo = userinfo.getString("demo_data");
                        loginstatus_editor.putString("status", tokenId);
                        loginstatus_editor.putString("name", name);
                        loginstatus_editor.putString("user_mobile", mobile);
                        loginstatus_editor.putString("user_email", email);
                        loginstatus_editor.putString("profile_pic", profile_pic);
                        loginstatus_editor.putString("organization_name", org_name);
                        loginstatus_editor.putString("website", website);
                        loginstatus_editor.putString("token", tokenId);
                        loginstatus_editor.putString("android_id", androidid);
                        loginstatus_editor.putString("userid", userid);
                        loginstatus_editor.putString("con_campaigns", camp);
                        loginstatus_editor.putString("con_documents", doument);
                        loginstatus_editor.putString("con_invoices", invoice);
                        loginstatus_editor.putString("con_leads", lead);
                        loginstatus_editor.putString("con_opportunities", dash);
                        loginstatus_editor.putString("con_orders", order);
                        loginstatus_editor.putString("con_quotes", quote);
                        loginstatus_editor.putString("con_service", servic);
                        loginstatus_editor.putString("con_tickets", ticket);
                        loginstatus_editor.putString("user_designation", user_designation);
                        loginstatus_editor.putString("demo", demo);
                        // "dashdialog" becomes "0" when the mobile number is empty and "1"
                        // otherwise; the same rule sets the login object's dash value below.
                        if (mobile.isEmpty()) {
                            loginstatus_editor.putString("dashdialog", "0");
                        } else {
                            loginstatus_editor.putString("dashdialog", "1");
                        }
                        // commit writes synchronously, so the values are saved before the new
                        // instance starts and runs Autologin.
                        loginstatus_editor.commit();
                        moduleObject.setModule_Campaigns(camp);
                        moduleObject.setModule_Document(doument);
                        moduleObject.setModule_Invoice(invoice);
                        moduleObject.setModule_Leads(lead);
                        moduleObject.setModule_Opportunities(dash);
                        moduleObject.setModule_Orders(order);
                        moduleObject.setModule_Quotes(quote);
                        moduleObject.setModule_Service(servic);
                        moduleObject.setModule_Tickets(ticket);
                        moduleObject.setDemo(demo);
                        moduleObject.setDesination(user_designation);
                        loginobjects.setUsername(name);
                        loginobjects.setUser_mobile(mobile);
                        loginobjects.setUser_email(email);
                        loginobjects.setUser_organization_name(org_name);
                        loginobjects.setUser_website(website);
                        loginobjects.setUser_profile(profile_pic);
                        loginobjects.setUser_androidid(androidid);
                        if (mobile.isEmpty()) {
                            loginobjects.setUser_dash("0");
                        } else {
                            loginobjects.setUser_dash("1");
                        }
                        loginobjects.setUser_id(userid);
                        // The session is updated directly as well, so the new instance sees the
                        // switched account even before Autologin reloads it.
                        Sessiondata.getInstance().setLoginObject_session(loginobjects);
                        Sessiondata.getInstance().setModuleObject_session(moduleObject);
                        // Starting a fresh instance and finishing this one reloads the pages,
                        // drawer and switch list for the new account.
                        Intent intent = new Intent(AccountMainpageActivity.this, AccountMainpageActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(AccountMainpageActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Fetches the accounts the current token can switch to, without a progress dialog. On
     * status_code "200" it builds a new list from the "switchAccounts" array, and each element
     * must have all seven keys read below. An empty reply, another status code or a JSON error
     * leaves the switch list as it is.
     */
    public class Asyncseithaccounts extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Create data variable for sent values to server
            HashMap<String, String> datamap = new HashMap<String, String>();
            // Posts the same "tokenId" field as the other token requests, so the session token
            // must be non-null here.
            datamap.put("tokenId", Sessiondata.getInstance().getUser_token().toString());
            try {
                URL url = new URL("https://crm.example/app/Rest/switchAccounts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(datamap));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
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
            if (!responseServer.equalsIgnoreCase("")) {
                Log.d("login", "" + responseServer.toString());
                String jsonstr = responseServer;

                try {
                    JSONObject object = new JSONObject(jsonstr);
                    String status = object.getString("status");
                    String statuscode = object.getString("status_code");
                    String statusmsg = object.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jsonArray = object.getJSONArray("switchAccounts");
                        // A new list is built, so the old adapter would still point at the old
                        // one; that is why the adapter is replaced below.
                        switchAccounts_array = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SwitchAccounts switchAccounts = new SwitchAccounts();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            switchAccounts.setSwit_account_id(jsonObject.getString("account_id"));
                            switchAccounts.setSwit_org_name(jsonObject.getString("org_name"));
                            switchAccounts.setSwit_orgId(jsonObject.getString("orgId"));
                            switchAccounts.setSwit_user_email(jsonObject.getString("user_email"));
                            switchAccounts.setSwit_user_name(jsonObject.getString("user_name"));
                            switchAccounts.setSwit_userId(jsonObject.getString("userId"));
                            switchAccounts.setSwit_logo(jsonObject.getString("logo"));
                            switchAccounts_array.add(switchAccounts);
                        }
                        // With no accounts, the arrow is hidden and the name and email views are
                        // disabled, so the switch panel cannot be opened.
                        if (switchAccounts_array.size() == 0) {
                            img_down.setVisibility(View.INVISIBLE);
                            profile_email.setEnabled(false);
                            profile_name.setEnabled(false);
                        }
                        // A new adapter is set on the list, and the height is then recomputed for
                        // the new row count.
                        swithAccounts_adapter = new SwithAccounts_Adapter(AccountMainpageActivity.this, switchAccounts_array);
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
     * Sets the list's height to the sum of its row heights plus one divider between each pair of
     * rows. Each row is built through getView and measured unconstrained. For example, 3 rows of
     * 48 px with a 2 px divider give 144 + 2 * 2 = 148. An empty adapter gives 0, because
     * Math.max(0, -1) is 0, and a null adapter leaves the height unchanged.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // A measure spec of 0 means UNSPECIFIED mode with size 0, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted only between rows, which is why the count is reduced by one and
        // clamped at zero.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
        // requestLayout makes the new height take effect on the next layout pass.
        listView.requestLayout();
    }
}
