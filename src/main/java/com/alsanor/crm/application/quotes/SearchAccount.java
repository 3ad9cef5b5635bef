package com.alsanor.crm.application.quotes;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.QuoteAccountSearch;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account picker for the quote forms. Pages accounts (with their billing address and GSTIN) from
 * the server, searchable; the tapped account is left as the one entry of
 * QuoteAccountSearches_session, the contact chosen for an earlier account is dropped, and the
 * picker closes.
 */
public class SearchAccount extends AppCompatActivity {

    String title = "Account Name";
    ListView mListView;
    TextView empty_msg;
    ProgressBar mprogressBar;
    CoordinatorLayout coordinatellayout;
    ArrayList<QuoteAccountSearch> accounts = new ArrayList<>();
    String responseServer, statusmsg, NextDATA = "YES", LimitValue = "100", EndValue = "", search_word = "";
    Boolean call_asyntask = true;
    int old_end_value = 0;
    AsynAccountlist running_task;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quote_search_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        mListView = (ListView) findViewById(R.id.list);
        coordinatellayout = (CoordinatorLayout) findViewById(R.id.coordinatellayout);
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        mListView.setAdapter(new CustomAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<QuoteAccountSearch> chosen = new ArrayList<>();
                chosen.add(accounts.get(position));
                Sessiondata.getInstance().setQuoteAccountSearches_session(chosen);
                Sessiondata.getInstance().getContactname_object_select().clear();
                finish();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && accounts.size() != 0 && view.getLastVisiblePosition() == accounts.size() - 1) {
                    if (NextDATA.equalsIgnoreCase("YES")) {
                        load(false);
                    } else {
                        Snackbar.make(coordinatellayout, "Total " + accounts.size() + " Accounts", Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        load(true);
    }

    /** The first page when fresh is true, else the page after the loaded rows. */
    private void load(boolean fresh) {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            Toast.makeText(SearchAccount.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        } else if (call_asyntask || fresh) {
            if (running_task != null) {
                running_task.cancel(true);
            }
            old_end_value = fresh ? 0 : accounts.size();
            EndValue = fresh ? "" : String.valueOf(accounts.size() + 100);
            running_task = new AsynAccountlist(fresh);
            running_task.execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.acc_ser, menu);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (!newText.equals(search_word)) {
                    search_word = newText;
                    load(true);
                }
                return true;
            }
        });
        return true;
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

    public class CustomAdapter extends BaseAdapter {
        public int getCount() {
            return accounts.size();
        }

        public Object getItem(int position) {
            return accounts.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_search_row, parent, false);
            }
            QuoteAccountSearch account = accounts.get(position);
            ((TextView) view.findViewById(R.id.txt_name)).setText(account.getQuote_acc_name());
            ((TextView) view.findViewById(R.id.txt_detail)).setText(account.getQuote_acc_city() + " " + account.getQuote_acc_country());
            return view;
        }
    }

    /** One page of accounts; a fresh load replaces the rows, a next page appends. */
    public class AsynAccountlist extends AsyncTask<Void, Void, String> {
        boolean fresh;

        AsynAccountlist(boolean fresh) {
            this.fresh = fresh;
        }

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "list");
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", search_word);
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-server.example/api/Rest/accounts");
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
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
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
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SearchAccount.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Lead", "" + responseServer);
            try {
                JSONObject json = new JSONObject(responseServer);
                String status_code = json.getString("status_code");
                statusmsg = json.getString("statusMessage");
                NextDATA = json.getString("nextData");
                if (status_code.equalsIgnoreCase("200")) {
                    ArrayList<QuoteAccountSearch> rows = fresh ? new ArrayList<QuoteAccountSearch>() : accounts;
                    JSONArray jsonArraysub = json.getJSONArray("accounts");
                    for (int i = 0; i < jsonArraysub.length(); i++) {
                        JSONObject obpr = jsonArraysub.getJSONObject(i);
                        QuoteAccountSearch account = new QuoteAccountSearch();
                        account.setQuote_acc_name(obpr.getString("company_name"));
                        account.setQuote_acc_id(obpr.getString("company_id"));
                        account.setQuote_acc_billaddress1(obpr.getString("bill_address"));
                        account.setQuote_acc_billaddress2(obpr.getString("bill_address1"));
                        account.setQuote_acc_city(obpr.getString("bill_city"));
                        account.setQuote_acc_state(obpr.getString("bill_state"));
                        account.setQuote_acc_postal(obpr.getString("bill_postal_code"));
                        account.setQuote_acc_country(obpr.getString("bill_country"));
                        account.setQuote_acc_gstin(obpr.getString("gstin"));
                        rows.add(account);
                    }
                    accounts = rows;
                    empty_msg.setVisibility(accounts.size() == 0 ? View.VISIBLE : View.GONE);
                    empty_msg.setText(statusmsg);
                    mListView.setAdapter(new CustomAdapter());
                    mListView.setSelection(old_end_value);
                } else {
                    Toast.makeText(SearchAccount.this, statusmsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
