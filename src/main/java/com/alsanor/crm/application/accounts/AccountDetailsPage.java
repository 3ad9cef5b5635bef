package com.alsanor.crm.application.accounts;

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
import com.alsanor.crm.application.accountdetailsfragment.ContactFragment;
import com.alsanor.crm.application.accountdetailsfragment.Infofragment;
import com.alsanor.crm.application.accountdetailsfragment.Oppo_fragment;
import com.alsanor.crm.application.accountdetailsfragment.Quotefragment;
import com.alsanor.crm.application.accountdetailsfragment.Ticketfragment;
import com.alsanor.crm.application.accountdetailsfragment.Timelinefragment;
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
 * Details of one account, identified by Account_details_id: a header loaded from the server and
 * six tabs (info, contacts, opportunities, quotes, tickets, timeline). The menu opens the edit
 * form and the add-opportunity form for this account. Back returns to the screen named by
 * Oppo_acc_session.
 */
public class AccountDetailsPage extends AppCompatActivity {

    private final String[] PAGE_TITLES = {"Info", "Contacts", "Opportunities", "Quotes", "Tickets", "Timeline"};
    private final Fragment[] PAGES = {new Infofragment(), new ContactFragment(), new Oppo_fragment(),
            new Quotefragment(), new Ticketfragment(), new Timelinefragment()};
    private static final int TAB_OPPORTUNITIES = 2;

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
        collapsingToolbarLayout.setBackgroundColor(Color.parseColor("#5e6cb3"));
        collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#5e6cb3"));
        findViewById(R.id.tab_layout).setBackgroundColor(Color.parseColor("#5e6cb3"));
        round_text = (TextView) findViewById(R.id.round_text);
        round_text.setBackgroundResource(R.drawable.account_detaile_round);
        txt_user = (TextView) findViewById(R.id.txt_user);
        txt_date = (TextView) findViewById(R.id.txt_date);
        showTitle(Sessiondata.getInstance().getAccount_details_id_Name());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new MyPagerAdapter(getFragmentManager()));
        // A new opportunity saved from this page comes back with Oppo_detail_Session "7": its tab
        // opens first, once.
        if (Sessiondata.getInstance().getOppo_detail_Session().equalsIgnoreCase("7")) {
            mViewPager.setCurrentItem(TAB_OPPORTUNITIES);
            Sessiondata.getInstance().setOppo_detail_Session("0");
        }
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(mViewPager);

        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyndetailsAccount().execute();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void showTitle(String name) {
        collapsingToolbarLayout.setTitle(name);
        round_text.setText(name.trim().isEmpty() ? "" : name.trim().substring(0, 1).toUpperCase());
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
        getMenuInflater().inflate(R.menu.account_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.details_edit) {
            startActivity(new Intent(this, EditAccountPage.class));
            return true;
        } else if (id == R.id.details_add_oppo) {
            // The add form takes its account only from the picked-account list, so this account
            // is put there; contact and products start empty.
            ArrayList<Accouname_Object> list_account = new ArrayList<Accouname_Object>();
            Accouname_Object ob = new Accouname_Object();
            ob.setAccount_name(Sessiondata.getInstance().getAccount_details_id_Name());
            ob.setAccount_id(Sessiondata.getInstance().getAccount_details_id());
            ob.setAccount_check(true);
            list_account.add(ob);
            Sessiondata.getInstance().setAccouname_object_select(list_account);
            Sessiondata.getInstance().getContactname_object_select().clear();
            Sessiondata.getInstance().getChooseProductObjects_session().clear();
            startActivity(new Intent(this, AddoppoActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Nothing happens while a request runs. Oppo_acc_session names the opener: "1" an opportunity,
     * "2" a quote, "company" a task; it is used once. Anything else goes to the accounts home.
     */
    private void goBack() {
        if (!Sessiondata.getInstance().getBACK_Condition()) {
            return;
        }
        String from = Sessiondata.getInstance().getOppo_acc_session();
        Class<?> target = AccountMainpageActivity.class;
        if (from.equalsIgnoreCase("1")) {
            target = OpportunitiesDetailsPage.class;
        } else if (from.equalsIgnoreCase("2")) {
            target = QuoteDeatailsPageActivity.class;
        } else if (from.equalsIgnoreCase("company")) {
            target = TaskDetailsPage.class;
        }
        if (target != AccountMainpageActivity.class) {
            Sessiondata.getInstance().setOppo_acc_session("0");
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

    /** Loads the header: account name, owner and phone. */
    public class AsyndetailsAccount extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> obj = new HashMap<>();
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());
            obj.put("id", Sessiondata.getInstance().getAccount_details_id());
            HttpURLConnection conn_conn = null;
            try {
                URL url_url = new URL("https://crm-server.example/app/Rest/accountDetails");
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
                Toast.makeText(AccountDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Account_details", "" + responseServer);
            try {
                JSONObject jsonObj = new JSONObject(responseServer);
                String status = jsonObj.getString("status");
                String status_code = jsonObj.getString("statusCode");
                String statusMessage = jsonObj.getString("statusMessage");
                Log.d("status", "" + status);
                if (status_code.equalsIgnoreCase("200")) {
                    JSONObject account = jsonObj.getJSONObject("account");
                    String name = account.getString("company_name");
                    Sessiondata.getInstance().setAccount_details_id_Name(name);
                    showTitle(name);
                    txt_user.setText(shown(account.getString("owner")));
                    txt_date.setText(shown(account.getString("phone")));
                } else {
                    Toast.makeText(AccountDetailsPage.this, statusMessage, Toast.LENGTH_LONG).show();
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
