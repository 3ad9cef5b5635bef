package com.alsanor.crm.application.lead;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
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
import com.alsanor.crm.application.home.CreatedActivity;
import com.alsanor.crm.application.initial.HomePageActivity;
import com.alsanor.crm.application.leadDetailsFragment.Infofragment;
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
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one lead, identified by Lead_details_id: a header loaded from leadDetails and the
 * Info tab. The menu edits the lead, converts it to an opportunity, adds a task to it, mails
 * it or adds a note to it. Back returns to the screen named by LeadBack.
 */
public class LeadInfoActivity extends AppCompatActivity {

    private final String[] PAGE_TITLES = {"Info"};
    private final Fragment[] PAGES = {new Infofragment()};

    CollapsingToolbarLayout collapsingToolbarLayout;
    TextView round_text, txt_user, txt_date;
    Boolean call_asyntask = true;
    String responseServer = "", lead_name = "", company_name = "";
    private FragmentRefreshListener fragmentRefreshListener;

    /** The Info tab registers its reload here, as on the other details pages. */
    public interface FragmentRefreshListener {
        void onRefresh();
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_details_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        int colour = getResources().getColor(R.color.lead_colour);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setBackgroundColor(colour);
        collapsingToolbarLayout.setContentScrimColor(colour);
        findViewById(R.id.tab_layout).setBackgroundColor(colour);
        round_text = (TextView) findViewById(R.id.round_text);
        round_text.setBackgroundResource(R.drawable.lead_details_round);
        txt_user = (TextView) findViewById(R.id.txt_user);
        txt_date = (TextView) findViewById(R.id.txt_date);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new MyPagerAdapter(getFragmentManager()));
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(mViewPager);

        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyndetailsLead().execute();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lead_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String lead_id = Sessiondata.getInstance().getLead_details_id();
        if (id == R.id.details_edit) {
            startActivity(new Intent(this, EditLeadActivity.class));
            return true;
        } else if (id == R.id.details_convert) {
            Intent intent = new Intent(this, ConvertToOpportunity.class);
            intent.putExtra("name", lead_name);
            intent.putExtra("accname", company_name);
            startActivity(intent);
            return true;
        } else if (id == R.id.details_task) {
            Intent intent = new Intent(this, EditTaskActivity.class);
            intent.putExtra("id", lead_id);
            intent.putExtra("module", "Lead");
            startActivity(intent);
            return true;
        } else if (id == R.id.details_mail) {
            Intent intent = new Intent(this, LeadMailActivity.class);
            intent.putExtra("id", lead_id);
            intent.putExtra("module", "lead");
            startActivity(intent);
            return true;
        } else if (id == R.id.details_notes) {
            Intent intent = new Intent(this, NotesActivity.class);
            intent.putExtra("id", lead_id);
            intent.putExtra("module", "lead");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Nothing happens while a request runs. LeadBack names the opener: 1 a task, 2 the dashboard's
     * unnoticed tab, 3 the created list; it is used once. Anything else goes to the leads home.
     */
    private void goBack() {
        if (!Sessiondata.getInstance().getBACK_Condition()) {
            return;
        }
        int back = Sessiondata.getInstance().getLeadBack();
        Sessiondata.getInstance().setLeadBack(0);
        Class<?> target = back == 1 ? TaskDetailsPage.class : back == 2 ? HomePageActivity.class
                : back == 3 ? CreatedActivity.class : LeadActivity.class;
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

    /** Loads the header: lead name, company and who created it when. */
    public class AsyndetailsLead extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> obj = new HashMap<>();
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());
            obj.put("lead_id", Sessiondata.getInstance().getLead_details_id());
            HttpURLConnection conn_conn = null;
            try {
                URL url_url = new URL("https://crm-server.example/appCRM/Rest/leadDetails");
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
                Toast.makeText(LeadInfoActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Lead_details", "" + responseServer);
            try {
                JSONObject jsonObj = new JSONObject(responseServer);
                String status = jsonObj.getString("status");
                String status_code = jsonObj.getString("statusCode");
                String statusMessage = jsonObj.getString("statusMessage");
                Log.d("status", "" + status);
                if (status_code.equalsIgnoreCase("200")) {
                    JSONObject lead = jsonObj.getJSONObject("lead");
                    lead_name = (shown(lead.getString("first_name")) + " " + shown(lead.getString("last_name"))).trim();
                    company_name = shown(lead.getString("company_name"));
                    collapsingToolbarLayout.setTitle(lead_name);
                    round_text.setText(lead_name.isEmpty() ? "" : lead_name.substring(0, 1).toUpperCase());
                    txt_user.setText(shown(lead.getString("create_user")));
                    txt_date.setText(shown(lead.getString("create_date")));
                } else {
                    Toast.makeText(LeadInfoActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(LeadInfoActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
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
