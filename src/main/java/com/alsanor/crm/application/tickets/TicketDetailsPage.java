package com.alsanor.crm.application.tickets;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.home.CreatedActivity;
import com.alsanor.crm.application.initial.HomePageActivity;
import com.alsanor.crm.application.task.TaskDetailsPage;
import com.alsanor.crm.application.tickets_details_fragment.ServiceReport;
import com.alsanor.crm.application.tickets_details_fragment.Timelinefragment;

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
 * Detail screen for the ticket whose id is in Sessiondata (Ticket_details_id): a header loaded
 * from ticketDetails, the Service Report and Timeline tabs, and an edit action. Back goes to the
 * screen named by TicketdBack (1 task details, 2 home list, 3 dashboard), else to the tickets home.
 */
public class TicketDetailsPage extends AppCompatActivity {

    private ViewPager mViewPager;
    CollapsingToolbarLayout collapsingToolbarLayout;
    TextView txt_ticketno, txt_status, txt_company, txt_contact, txt_owner, txt_user, txt_date, txt_desc;
    ProgressBar mprogressBar;
    String responseServer = "";
    Boolean call_asyntask = true;

    private final String[] PAGE_TITLES = new String[]{
            "Service Report",
            "Timeline"
    };
    private final Fragment[] PAGES = new Fragment[]{
            new ServiceReport(),
            new Timelinefragment()
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_details_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#f0785a"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.tickets));
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        txt_ticketno = (TextView) findViewById(R.id.txt_ticketno);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_company = (TextView) findViewById(R.id.txt_company);
        txt_contact = (TextView) findViewById(R.id.txt_contact);
        txt_owner = (TextView) findViewById(R.id.txt_owner);
        txt_user = (TextView) findViewById(R.id.txt_user);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_desc = (TextView) findViewById(R.id.txt_desc);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new MyPagerAdapter(getFragmentManager()));
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(mViewPager);

        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyndetailsTicket().execute();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ticket_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ticket_edit) {
            // The edit screen opens a fresh details page when it closes.
            startActivity(new Intent(TicketDetailsPage.this, EditTicketActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Nothing happens while a request runs. The TicketdBack code is used once and cleared.
     */
    private void goBack() {
        if (!Sessiondata.getInstance().getBACK_Condition()) {
            return;
        }
        int back = Sessiondata.getInstance().getTicketdBack();
        Sessiondata.getInstance().setTicketdBack(0);
        Class<?> target = back == 1 ? TaskDetailsPage.class : back == 2 ? CreatedActivity.class : back == 3 ? HomePageActivity.class : TicketMainActivity.class;
        startActivity(new Intent(TicketDetailsPage.this, target));
        finish();
    }

    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected();
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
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

    /** Loads the header: title, number, status, priority, account, contact, owner, creator. */
    public class AsyndetailsTicket extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> obj = new HashMap<>();
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());
            obj.put("id", Sessiondata.getInstance().getTicket_details_id());
            HttpURLConnection conn_conn = null;
            try {
                URL url_url = new URL("https://crm.example/api/Rest/ticketDetails");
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
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(TicketDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Ticket", "" + responseServer);
            try {
                JSONObject jsonObj = new JSONObject(responseServer);
                String status_code = jsonObj.getString("status_code");
                String statusMessage = jsonObj.getString("statusMessage");
                if (status_code.equalsIgnoreCase("200")) {
                    JSONObject ticket = jsonObj.getJSONObject("ticket");
                    JSONObject account = ticket.getJSONObject("account");
                    JSONObject contact = ticket.getJSONObject("contact");
                    collapsingToolbarLayout.setTitle(ticket.getString("case_title"));
                    txt_ticketno.setText(ticket.getString("case_no") + "  " + ticket.getString("type_name"));
                    txt_status.setText(ticket.getString("status_name") + " / " + ticket.getString("priority"));
                    txt_company.setText(account.getString("company_name"));
                    txt_contact.setText((contact.getString("first_name") + " " + contact.getString("last_name")).trim());
                    txt_owner.setText("Assigned to " + ticket.getString("owner"));
                    txt_user.setText(ticket.getString("create_user"));
                    txt_date.setText(ticket.getString("create_date"));
                    txt_desc.setText(ticket.getString("case_description"));
                } else {
                    Toast.makeText(TicketDetailsPage.this, statusMessage, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(TicketDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }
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
