package com.alsanor.crm.application.quotes;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Contactname_Object;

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
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact picker for the quote forms: the contacts of the account in Account_ID_select, narrowed
 * by the search box. The tapped contact is left as the one entry of Contactname_object_select and
 * the picker closes.
 */
public class SearchContact extends AppCompatActivity {

    String title = "Contact Name";
    ListView mListView;
    TextView empty_msg;
    ProgressBar mprogressBar;
    ArrayList<Contactname_Object> contacts = new ArrayList<>();
    ArrayList<Contactname_Object> shown = new ArrayList<>();
    String responseServer, search_word = "";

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
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        mListView.setAdapter(new CustomAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Contactname_Object> chosen = new ArrayList<>();
                chosen.add(shown.get(position));
                Sessiondata.getInstance().setContactname_object_select(chosen);
                finish();
            }
        });
        ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            new AsyncContactlist().execute();
        } else {
            Toast.makeText(SearchContact.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /** Shows the contacts whose name contains the search text, ignoring case. */
    private void filter() {
        shown = new ArrayList<>();
        String word = search_word.toLowerCase(Locale.getDefault());
        for (Contactname_Object contact : contacts) {
            if (contact.getContact_name().toLowerCase(Locale.getDefault()).contains(word)) {
                shown.add(contact);
            }
        }
        mListView.setAdapter(new CustomAdapter());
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
                search_word = newText;
                filter();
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
            return shown.size();
        }

        public Object getItem(int position) {
            return shown.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_search_row, parent, false);
            }
            ((TextView) view.findViewById(R.id.txt_name)).setText(shown.get(position).getContact_name());
            view.findViewById(R.id.txt_detail).setVisibility(View.GONE);
            return view;
        }
    }

    /** The contacts of the chosen account (accountContact). */
    public class AsyncContactlist extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("id", Sessiondata.getInstance().getAccount_ID_select());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-backend.example/crm/Rest/accountContact");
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
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SearchContact.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Lead", "" + responseServer);
            try {
                JSONObject rootObject = new JSONObject(responseServer);
                String statuscode = rootObject.getString("status_code");
                String statusmsg = rootObject.getString("statusMessage");
                if (statuscode.equalsIgnoreCase("200")) {
                    contacts = new ArrayList<>();
                    JSONArray contactsArray = rootObject.getJSONArray("contacts");
                    for (int i = 0; i < contactsArray.length(); i++) {
                        JSONObject recentobject = contactsArray.getJSONObject(i);
                        Contactname_Object contact = new Contactname_Object();
                        contact.setContact_name(recentobject.getString("contact_name"));
                        contact.setContact_id(recentobject.getString("contact_id"));
                        contact.setContact_keycontact("");
                        contacts.add(contact);
                    }
                    empty_msg.setVisibility(contacts.size() == 0 ? View.VISIBLE : View.GONE);
                    empty_msg.setText(statusmsg);
                    filter();
                } else {
                    Toast.makeText(SearchContact.this, statusmsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(SearchContact.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
