package com.alsanor.crm.application.opportunities;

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
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.alsanor.crm.application.initial.HomePageActivity;
import com.alsanor.crm.application.initial.LoginActivity;
import com.alsanor.crm.application.initial.SupportActivity;
import com.alsanor.crm.application.lead.LeadActivity;
import com.alsanor.crm.application.map.MapActivity;
import com.alsanor.crm.application.object.LoginObject;
import com.alsanor.crm.application.object.ModuleObject;
import com.alsanor.crm.application.opportunitiesfragment.Overdue_fragment;
import com.alsanor.crm.application.opportunitiesfragment.Pipeline_fragment;
import com.alsanor.crm.application.others.ProgressBar;
import com.alsanor.crm.application.others.RoundedImageView;
import com.alsanor.crm.application.quotes.QuoteMainActivity;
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
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opportunities home: the Pipeline and Overdue tabs, the add button, and the drawer shared by
 * every module home (other modules, dashboard, map, support, profile, delete demo data, logout).
 */
public class OpportunitiesMainActivity extends AppCompatActivity {

    String title = "Opportunities";
    private final String[] PAGE_TITLES = {"Pipeline", "Overdue"};
    private final Fragment[] PAGES = {new Pipeline_fragment(), new Overdue_fragment()};
    ViewPager mViewPager;
    DrawerLayout dashboard_layout;
    LinearLayout layout_leads, layout_accounts, layout_tickets, layout_contact, layout_quotes, layout_tasks,
            layout_opportunities, layout_home, layout_dash, layout_location, layout_logout, layout_demodata, layout_myprofile;
    TextView profile_name, profile_email;
    RoundedImageView img_profile;
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    String responseServer_logout = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opportunities_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#D2515C"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.opportunity));
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, dashboard_layout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(toggle);
        toggle.syncState();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new MyPagerAdapter(getFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(mViewPager);
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);

        loginstatus = getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        Autologin();
        profile_name = (TextView) findViewById(R.id.profile_name);
        profile_email = (TextView) findViewById(R.id.profile_email);
        profile_name.setText(Sessiondata.getInstance().getLoginObject_session().getUsername());
        profile_email.setText(Sessiondata.getInstance().getLoginObject_session().getUser_email());
        img_profile = (RoundedImageView) findViewById(R.id.img_profile);
        String profile = Sessiondata.getInstance().getLoginObject_session().getUser_profile();
        if (!profile.equalsIgnoreCase("") && !profile.equalsIgnoreCase("null")) {
            Picasso.with(this).load(profile).into(img_profile);
        }
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OpportunitiesMainActivity.this, UpdateProfilePage.class));
            }
        });

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OpportunitiesMainActivity.this, Addopportunity.class));
            }
        });
        layout_home = drawerItem(R.id.layout_home, UpdataDashboard.class, true);
        layout_dash = drawerItem(R.id.layout_dash, HomePageActivity.class, false);
        layout_leads = drawerItem(R.id.layout_leads, LeadActivity.class, true);
        layout_accounts = drawerItem(R.id.layout_accounts, AccountMainpageActivity.class, true);
        layout_contact = drawerItem(R.id.layout_contact, ContactMainActivity.class, true);
        layout_tasks = drawerItem(R.id.layout_tasks, TaskMainPage.class, true);
        layout_tickets = drawerItem(R.id.layout_tickets, TicketMainActivity.class, true);
        layout_quotes = drawerItem(R.id.layout_quotes, QuoteMainActivity.class, true);
        layout_location = drawerItem(R.id.layout_location, MapActivity.class, false);
        layout_myprofile = drawerItem(R.id.layout_myprofile, SupportActivity.class, true);
        // This screen is the opportunities module: its entry is marked and only closes the drawer.
        layout_opportunities = (LinearLayout) findViewById(R.id.layout_opportunities);
        layout_opportunities.setBackgroundColor(getResources().getColor(R.color.gray));
        layout_opportunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dashboard_layout.closeDrawer(GravityCompat.START);
            }
        });
        layout_demodata = (LinearLayout) findViewById(R.id.layout_demodata);
        layout_demodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromptDlg(5, getString(R.string.delete), getString(R.string.delete_demo), "https://crm.example/app/Rest/ClearDemoData");
            }
        });
        layout_logout = (LinearLayout) findViewById(R.id.layout_logout);
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromptDlg(1, getString(R.string.logout), getString(R.string.logout_msg), "https://crm.example/app/rest/logout");
            }
        });
        Modulepage();
    }

    /** A drawer entry that opens another screen; leaving for another module drops this one's lists. */
    private LinearLayout drawerItem(int id, final Class<?> target, final boolean otherModule) {
        LinearLayout item = (LinearLayout) findViewById(id);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OpportunitiesMainActivity.this, target));
                if (otherModule) {
                    ClearSession();
                }
            }
        });
        return item;
    }

    /** Leads, opportunities and tickets show only when their module flag is "1"; demo data when prefs "demo" is. */
    private void Modulepage() {
        ModuleObject module = Sessiondata.getInstance().getModuleObject_session();
        layout_leads.setVisibility(module.getModule_Leads().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        layout_opportunities.setVisibility(module.getModule_Opportunities().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        layout_tickets.setVisibility(module.getModule_Tickets().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        layout_demodata.setVisibility(loginstatus.getString("demo", "").equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
    }

    /** Empties the opportunity lists, both filter sets and the picked account and contact. */
    private void ClearSession() {
        if (Sessiondata.getInstance().getOppo_pipeline_objects_seesion() != null) {
            Sessiondata.getInstance().getOppo_pipeline_objects_seesion().clear();
        }
        if (Sessiondata.getInstance().getOppo_overdue_objects_seesion() != null) {
            Sessiondata.getInstance().getOppo_overdue_objects_seesion().clear();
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
        if (Sessiondata.getInstance().getContactname_object_select() != null) {
            Sessiondata.getInstance().getContactname_object_select().clear();
        }
        if (Sessiondata.getInstance().getAccouname_object_select() != null) {
            Sessiondata.getInstance().getAccouname_object_select().clear();
        }
    }

    @Override
    public void onBackPressed() {
        if (Sessiondata.getInstance().getBACK_Condition()) {
            if (dashboard_layout.isDrawerOpen(GravityCompat.START)) {
                dashboard_layout.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
                ClearSession();
                startActivity(new Intent(this, UpdataDashboard.class));
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            }
        }
    }

    /** Asks before logging out (type 1) or deleting the demo data (type 5). */
    private void showPromptDlg(int type, String titleText, String content, final String url) {
        new PromptFeedback(this)
                .setDialogType(type)
                .setAnimationEnable(true)
                .setTitleText(titleText)
                .setContentText(content)
                .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        if (checkInternetConenction()) {
                            new AsyncDrawerAction().execute(url);
                        } else {
                            Toast.makeText(OpportunitiesMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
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
     * Posts the token to logout or ClearDemoData. Logout: any reply clears the saved login and
     * opens the login screen. Demo data: on "200" the entry is hidden and the screen restarts.
     */
    public class AsyncDrawerAction extends AsyncTask<String, Void, String> {
        boolean logout;

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(OpportunitiesMainActivity.this);
        }

        @Override
        protected String doInBackground(String... urls) {
            logout = urls[0].endsWith("logout");
            HashMap<String, String> datamap = new HashMap<String, String>();
            datamap.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(datamap));
                writer.flush();
                writer.close();
                os.close();
                responseServer_logout = "";
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_logout = line;
                    }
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
                Toast.makeText(OpportunitiesMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else if (logout) {
                Log.d("logout", responseServer_logout);
                loginstatus_editor.clear().commit();
                Intercom.client().logout();
                startActivity(new Intent(OpportunitiesMainActivity.this, LoginActivity.class));
            } else {
                try {
                    JSONObject object = new JSONObject(responseServer_logout);
                    String status = object.getString("status");
                    String statuscode = object.getString("status_code");
                    String statusmsg = object.getString("statusMessage");
                    Log.d("status", "" + status);
                    if (statuscode.equalsIgnoreCase("200")) {
                        dashboard_layout.closeDrawer(GravityCompat.START);
                        loginstatus_editor.putString("demo", "0");
                        loginstatus_editor.commit();
                        layout_demodata.setVisibility(View.GONE);
                        startActivity(new Intent(OpportunitiesMainActivity.this, OpportunitiesMainActivity.class));
                        finish();
                        Toast.makeText(OpportunitiesMainActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Rebuilds the session's login and module objects from loginPrefs_status when a token is saved. */
    private void Autologin() {
        String login_fetch = loginstatus.getString("status", "");
        if (!login_fetch.equalsIgnoreCase("")) {
            LoginObject loginobjects = new LoginObject();
            ModuleObject moduleObject = new ModuleObject();
            String usermobile = loginstatus.getString("user_mobile", "");
            String user_id = loginstatus.getString("userid", "");
            loginobjects.setUsername(loginstatus.getString("name", ""));
            loginobjects.setUser_mobile(usermobile);
            loginobjects.setUser_email(loginstatus.getString("user_email", ""));
            loginobjects.setUser_organization_name(loginstatus.getString("organization_name", ""));
            loginobjects.setUser_website(loginstatus.getString("website", ""));
            loginobjects.setUser_profile(loginstatus.getString("profile_pic", ""));
            loginobjects.setUser_id(user_id);
            loginobjects.setUser_dash(loginstatus.getString("dashdialog", usermobile.isEmpty() ? "0" : ""));
            moduleObject.setModule_Campaigns(loginstatus.getString("con_campaigns", ""));
            moduleObject.setModule_Document(loginstatus.getString("con_documents", ""));
            moduleObject.setModule_Invoice(loginstatus.getString("con_invoices", ""));
            moduleObject.setModule_Leads(loginstatus.getString("con_leads", ""));
            moduleObject.setModule_Opportunities(loginstatus.getString("con_opportunities", ""));
            moduleObject.setModule_Orders(loginstatus.getString("con_orders", ""));
            moduleObject.setModule_Quotes(loginstatus.getString("con_quotes", ""));
            moduleObject.setModule_Service(loginstatus.getString("con_service", ""));
            moduleObject.setModule_Tickets(loginstatus.getString("con_tickets", ""));
            moduleObject.setDemo(loginstatus.getString("demo", ""));
            moduleObject.setDesination(loginstatus.getString("user_designation", ""));
            Sessiondata.getInstance().setLoginObject_session(loginobjects);
            Sessiondata.getInstance().setModuleObject_session(moduleObject);
            Sessiondata.getInstance().setUser_token(login_fetch);
            Sessiondata.getInstance().setLogin_userid(user_id);
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PAGES[position];
        }

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PAGE_TITLES[position];
        }
    }

    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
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
}
