package com.alsanor.crm.application.contact;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountDetailsPage;
import com.alsanor.crm.application.contactdetailsfragment.Infofragment;
import com.alsanor.crm.application.contactdetailsfragment.Notesfragment;
import com.alsanor.crm.application.contactdetailsfragment.Taskfragment;
import com.alsanor.crm.application.contactdetailsfragment.Timelinefragment;
import com.alsanor.crm.application.lead.NotesActivity;
import com.alsanor.crm.application.object.Accouname_Object;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
import com.alsanor.crm.application.quotes.QuoteDeatailsPageActivity;
import com.alsanor.crm.application.task.TaskDetailsPage;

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

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one contact, identified by Contact_details_id: a header loaded from the server and
 * four tabs (info, timeline, notes, tasks). The menu opens the edit form; the button on the Notes
 * tab adds a note. Back returns to the screen named by Oppo_con_session.
 */
public class ContactDetailsPage extends AppCompatActivity {

    private final String[] PAGE_TITLES = {"Info", "Timeline", "Notes", "Tasks"};
    private final Fragment[] PAGES = {new Infofragment(), new Timelinefragment(), new Notesfragment(), new Taskfragment()};
    private static final int TAB_NOTES = 2;

    CollapsingToolbarLayout collapsingToolbarLayout;
    ViewPager mViewPager;
    TextView round_text, txt_user, txt_date;
    FloatingActionButton fab;
    Boolean call_asyntask = true;
    String responseServer = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_details_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setBackgroundColor(Color.parseColor("#08b9cd"));
        collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#08b9cd"));
        findViewById(R.id.tab_layout).setBackgroundColor(Color.parseColor("#08b9cd"));
        round_text = (TextView) findViewById(R.id.round_text);
        round_text.setBackgroundResource(R.drawable.contact_details_round);
        txt_user = (TextView) findViewById(R.id.txt_user);
        txt_date = (TextView) findViewById(R.id.txt_date);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactDetailsPage.this, NotesActivity.class);
                intent.putExtra("id", Sessiondata.getInstance().getContact_details_id());
                intent.putExtra("module", "contact");
                startActivity(intent);
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new MyPagerAdapter(getFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showFab(position);
            }
        });
        // CommonTab names the tab to open first ("3" on return from a task of this contact); it
        // is used once.
        int start = Integer.parseInt(Sessiondata.getInstance().getCommonTab());
        mViewPager.setCurrentItem(start < PAGES.length ? start : 0);
        Sessiondata.getInstance().setCommonTab("0");
        showFab(mViewPager.getCurrentItem());
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(mViewPager);

        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyndetailsContact().execute();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void showFab(int position) {
        if (position == TAB_NOTES) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.details_edit) {
            openEdit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The edit form shows the contact's own account unless one is already picked, so none is. */
    protected void openEdit() {
        Sessiondata.getInstance().setAccouname_object_select(new ArrayList<Accouname_Object>());
        startActivity(new Intent(this, EditContactActivity.class));
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Nothing happens while a request runs. Oppo_con_session names the opener: "5" an account,
     * "1" an opportunity, "2" a quote, "task" a task; it is used once. Anything else goes to the
     * contacts home.
     */
    protected void goBack() {
        if (!Sessiondata.getInstance().getBACK_Condition()) {
            return;
        }
        String from = Sessiondata.getInstance().getOppo_con_session();
        Class<?> target = ContactMainActivity.class;
        if (from.equalsIgnoreCase("5")) {
            target = AccountDetailsPage.class;
        } else if (from.equalsIgnoreCase("1")) {
            target = OpportunitiesDetailsPage.class;
        } else if (from.equalsIgnoreCase("2")) {
            target = QuoteDeatailsPageActivity.class;
        } else if (from.equalsIgnoreCase("task")) {
            target = TaskDetailsPage.class;
        }
        if (target != ContactMainActivity.class) {
            Sessiondata.getInstance().setOppo_con_session("0");
        }
        finish();
        startActivity(new Intent(this, target));
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return PAGES[pos];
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

    /** Loads the header: contact name, account and creation date. */
    public class AsyndetailsContact extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> obj = new HashMap<>();
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());
            obj.put("id", Sessiondata.getInstance().getContact_details_id());
            HttpURLConnection conn_conn = null;
            try {
                URL url_url = new URL("https://crmserver.example/crmapp/Rest/contactDetails");
                conn_conn = (HttpURLConnection) url_url.openConnection();
                conn_conn.setReadTimeout(15000);
                conn_conn.setConnectTimeout(15000);
                conn_conn.setRequestMethod("POST");
                conn_conn.setDoInput(true);
                conn_conn.setDoOutput(true);
                OutputStream os = conn_conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(obj));
                writer.flush();
                writer.close();
                os.close();
                if (conn_conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn_conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException s) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (conn_conn != null) {
                    conn_conn.disconnect();
                }
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            Sessiondata.getInstance().setBACK_Condition(true);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(ContactDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Contact_details", "" + responseServer);
            try {
                JSONObject jsonObj = new JSONObject(responseServer);
                String status = jsonObj.getString("status");
                String status_code = jsonObj.getString("status_code");
                String statusMessage = jsonObj.getString("statusMessage");
                Log.d("status", "" + status);
                if (status_code.equalsIgnoreCase("200")) {
                    JSONObject contact = jsonObj.getJSONObject("contact");
                    String name = (shown(contact.getString("first_name")) + " " + shown(contact.getString("last_name"))).trim();
                    collapsingToolbarLayout.setTitle(name);
                    round_text.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
                    txt_user.setText(shown(contact.getString("company_name")));
                    txt_date.setText(shown(contact.getString("create_date")));
                } else {
                    Toast.makeText(ContactDetailsPage.this, statusMessage, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ContactDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /** A JSON null arrives as the text "null" and is shown empty. */
    private static String shown(String value) {
        return value.equalsIgnoreCase("null") ? "" : value;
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
