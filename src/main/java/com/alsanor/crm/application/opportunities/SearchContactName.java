package com.alsanor.crm.application.opportunities;

import android.content.Context;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Contactname_Object;
import com.alsanor.crm.application.object.ContactrecentObject;
import com.alsanor.crm.application.utils.CircularContactView;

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
 * Contact picker, the contact twin of SearchAccountName: it lists the contacts of the account in
 * Account_ID_select, searches them on every keystroke, and a tap leaves the chosen contact in
 * Contactname_object_select for the form below, which reads it when it resumes.
 */
public class SearchContactName extends AppCompatActivity {
    String title = "Contact Name";
    ListView mListView;
    ProgressBar mprogressBar;
    TextView empty_msg;
    String responseServer = "", statusmsg = "", search_word = "";
    Boolean call_asyntask = true;
    ArrayList<ContactrecentObject> contacts = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchcontactname);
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
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        mListView = (ListView) findViewById(R.id.list);
        loadContacts();
    }

    private void loadContacts() {
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyncContactlist().execute();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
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
                search_word = newText;
                loadContacts();
                return true;
            }
        });
        return true;
    }

    public class AsyncContactlist extends AsyncTask<Void, Void, String> {
        String searched;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            searched = search_word;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("id", Sessiondata.getInstance().getAccount_ID_select());
            data.put("search", searched);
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
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SearchContactName.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Contacts", "" + responseServer);
                try {
                    JSONObject json = new JSONObject(responseServer);
                    String status = json.getString("status");
                    String status_code = json.getString("status_code");
                    statusmsg = json.getString("statusMessage");
                    Log.d("status", "" + status);
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray array = json.getJSONArray("contacts");
                        contacts = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject ob = array.getJSONObject(i);
                            ContactrecentObject contact = new ContactrecentObject();
                            contact.setContact_contactid(ob.getString("contact_id"));
                            contact.setContact_name(ob.getString("contact_name"));
                            contact.setContact_cratedate(ob.getString("create_date"));
                            contacts.add(contact);
                        }
                        empty_msg.setText(statusmsg);
                        empty_msg.setVisibility(contacts.size() == 0 ? View.VISIBLE : View.GONE);
                        mListView.setAdapter(new ContactsAdapter(SearchContactName.this, contacts));
                    } else {
                        Toast.makeText(SearchContactName.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SearchContactName.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
            // Text typed while this request ran is searched now.
            if (!searched.equals(search_word)) {
                loadContacts();
            }
        }
    }

    private static class ViewHolder {
        TextView txt_name, txt_date;
        LinearLayout layout_list;
        CircularContactView friendProfileCircularContactView;
    }

    private class ContactsAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final ArrayList<ContactrecentObject> result;
        private final int[] PHOTO_TEXT_BACKGROUND_COLORS;

        ContactsAdapter(Context context, ArrayList<ContactrecentObject> list) {
            result = list;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            return result.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.oppo_contact_tab, parent, false);
                holder = new ViewHolder();
                holder.txt_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                holder.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);
                holder.friendProfileCircularContactView = (CircularContactView) convertView.findViewById(R.id.img_letter);
                holder.friendProfileCircularContactView.getTextView().setTextColor(Color.WHITE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ContactrecentObject contact = result.get(position);
            String name = contact.getContact_name();
            String letter = TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault());
            holder.friendProfileCircularContactView.setTextAndBackgroundColor(letter,
                    PHOTO_TEXT_BACKGROUND_COLORS[position % PHOTO_TEXT_BACKGROUND_COLORS.length]);
            holder.txt_name.setText(name);
            holder.txt_date.setText(contact.getContact_cratedate());
            holder.layout_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Contactname_Object> list_contact = new ArrayList<Contactname_Object>();
                    Contactname_Object ob = new Contactname_Object();
                    ob.setContact_name(contact.getContact_name());
                    ob.setContact_id(contact.getContact_contactid());
                    ob.setContact_keycontact("");
                    list_contact.add(ob);
                    Sessiondata.getInstance().setContactname_object_select(list_contact);
                    finish();
                }
            });
            return convertView;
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
