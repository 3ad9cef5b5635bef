package com.alsanor.crm.application.opportunities;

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
import com.alsanor.crm.application.home.CreatedActivity;
import com.alsanor.crm.application.home.OverdueActvity;
import com.alsanor.crm.application.home.TODOActivity;
import com.alsanor.crm.application.initial.DashSalesPipeLineActivity;
import com.alsanor.crm.application.initial.DashsalesTrandActivityLost;
import com.alsanor.crm.application.initial.DashsalesTrandActivityWonNew;
import com.alsanor.crm.application.initial.HomePageActivity;
import com.alsanor.crm.application.object.Accouname_Object;
import com.alsanor.crm.application.object.ChooseProductObject;
import com.alsanor.crm.application.object.Contactname_Object;
import com.alsanor.crm.application.opportunitiesdetailsfragment.ContactFragment;
import com.alsanor.crm.application.opportunitiesdetailsfragment.Infofragment;
import com.alsanor.crm.application.opportunitiesdetailsfragment.Quotefragment;
import com.alsanor.crm.application.opportunitiesdetailsfragment.Timelinefragment;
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
 * Details of one opportunity, identified by Oppo_details_id: a header loaded from the server and
 * four tabs (info, contacts, quotes, timeline). The menu opens the edit form and the add-quote form
 * for this opportunity. Back returns to the screen named by Oppo_con_session.
 */
public class OpportunitiesDetailsPage extends AppCompatActivity {

    private final String[] PAGE_TITLES = {"Info", "Contacts", "Quotes", "Timeline"};
    private final Fragment[] PAGES = {new Infofragment(), new ContactFragment(), new Quotefragment(), new Timelinefragment()};

    CollapsingToolbarLayout collapsingToolbarLayout;
    ViewPager mViewPager;
    TextView round_text, txt_user, txt_date;
    Boolean call_asyntask = true;
    String responseServer = "";
    private FragmentRefreshListener fragmentRefreshListener;

    /** A tab registers here to be reloaded when the page comes back to the front. */
    public interface FragmentRefreshListener {
        void onRefresh();
    }

    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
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
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setBackgroundColor(Color.parseColor("#D2515C"));
        collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#D2515C"));
        findViewById(R.id.tab_layout).setBackgroundColor(Color.parseColor("#D2515C"));
        round_text = (TextView) findViewById(R.id.round_text);
        round_text.setBackgroundResource(R.drawable.orange_details_round);
        txt_user = (TextView) findViewById(R.id.txt_user);
        txt_date = (TextView) findViewById(R.id.txt_date);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new MyPagerAdapter(getFragmentManager()));
        // Tab_Oppo names the tab to open first; it is used once.
        int start = Integer.parseInt(Sessiondata.getInstance().getTab_Oppo());
        mViewPager.setCurrentItem(start < PAGES.length ? start : 0);
        Sessiondata.getInstance().setTab_Oppo("0");
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(mViewPager);

        if (checkInternetConenction()) {
            if (call_asyntask) {
                new Asyndetailsoppo().execute();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (getFragmentRefreshListener() != null) {
            getFragmentRefreshListener().onRefresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.oppo_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.details_edit) {
            // The edit form fills account, contact and products from the server only where no
            // pick is held, so none is.
            Sessiondata.getInstance().setAccouname_object_select(new ArrayList<Accouname_Object>());
            Sessiondata.getInstance().setContactname_object_select(new ArrayList<Contactname_Object>());
            Sessiondata.getInstance().setChooseProductObjects_session(new ArrayList<ChooseProductObject>());
            startActivity(new Intent(this, EditOpportunity.class));
            return true;
        } else if (id == R.id.details_add_quote) {
            Sessiondata.getInstance().setQuote_Oppo_id(Sessiondata.getInstance().getOppo_details_id());
            startActivity(new Intent(this, addQuote_Opp.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Nothing happens while a request runs. Oppo_con_session names the opener ("account", "task",
     * a quote "3", or a dashboard list code) and is used once; anything else goes to the
     * opportunities home.
     */
    private void goBack() {
        if (!Sessiondata.getInstance().getBACK_Condition()) {
            return;
        }
        Class<?> target = backTarget(Sessiondata.getInstance().getOppo_con_session());
        if (target != OpportunitiesMainActivity.class) {
            Sessiondata.getInstance().setOppo_con_session("0");
        }
        finish();
        startActivity(new Intent(this, target));
    }

    private static Class<?> backTarget(String from) {
        switch (from) {
            case "account":
                return AccountDetailsPage.class;
            case "task":
                return TaskDetailsPage.class;
            case "3":
                return QuoteDeatailsPageActivity.class;
            case "5":
                return HomePageActivity.class;
            case "6":
                return DashSalesPipeLineActivity.class;
            case "7":
                return TODOActivity.class;
            case "8":
                return CreatedActivity.class;
            case "9":
                return OverdueActvity.class;
            case "14":
                return DashsalesTrandActivityWonNew.class;
            case "16":
                return DashsalesTrandActivityLost.class;
            default:
                return OpportunitiesMainActivity.class;
        }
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

    /** Loads the header: opportunity name, account and creation date. */
    public class Asyndetailsoppo extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> obj = new HashMap<>();
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());
            obj.put("deal_id", Sessiondata.getInstance().getOppo_details_id());
            HttpURLConnection conn_conn = null;
            try {
                URL url_url = new URL("https://sales-server.example/api/Rest/opportunityDetails");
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
                Toast.makeText(OpportunitiesDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Oppo_details", "" + responseServer);
            try {
                JSONObject jsonObj = new JSONObject(responseServer);
                String status = jsonObj.getString("status");
                String status_code = jsonObj.getString("status_code");
                String statusMessage = jsonObj.getString("statusMessage");
                Log.d("status", "" + status);
                if (status_code.equalsIgnoreCase("200")) {
                    JSONObject opportunity = jsonObj.getJSONObject("opportunity");
                    String name = shown(opportunity.getString("deal_name"));
                    collapsingToolbarLayout.setTitle(name);
                    round_text.setText(name.trim().isEmpty() ? "" : name.trim().substring(0, 1).toUpperCase());
                    txt_user.setText(shown(opportunity.getString("company_name")));
                    txt_date.setText(shown(opportunity.getString("create_date")));
                } else {
                    Toast.makeText(OpportunitiesDetailsPage.this, statusMessage, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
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
