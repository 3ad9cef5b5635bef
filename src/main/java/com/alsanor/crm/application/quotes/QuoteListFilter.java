package com.alsanor.crm.application.quotes;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.LeadFilter;
import com.alsanor.crm.application.object.LeadFilterchild;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter screen for the All quotes tab (QuoteTab2Fragment), writing the _List filter slots.
 * Groups come from quotesFilters and are kept in Sessiondata with their ticks, at most one tick
 * per group; Apply stores the ticked items and sets the flag the list reads on resume.
 */
public class QuoteListFilter extends AppCompatActivity {

    ProgressBar mprogressBar;
    String title = "Filter by";
    String responseServer;
    private ExpandableListView expandableListView;
    private ExpandableAdapter expandableAdapter;
    ArrayList<String> header = new ArrayList<String>();
    HashMap<String, List<LeadFilterchild>> hashMaps = new HashMap<String, List<LeadFilterchild>>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        expandableListView = (ExpandableListView) findViewById(R.id.simple_expandable_listview);
        expandableListView.setGroupIndicator(null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        // Groups come from the server while no filter is applied; otherwise the saved groups,
        // with their ticks, are shown again.
        if (applied().size() == 0 || savedGroups() == null) {
            loadFilters();
        }
        Showdata();
    }

    private void loadFilters() {
        if (checkInternetConenction()) {
            new AsyncFilter().execute();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the list from copies of the saved groups, so ticks change only the copies until
     * Apply writes them back.
     */
    private void Showdata() {
        header = new ArrayList<String>();
        hashMaps = new HashMap<String, List<LeadFilterchild>>();
        ArrayList<LeadFilter> saved = savedGroups();
        if (saved != null) {
            for (LeadFilter lf : saved) {
                header.add(lf.getLead_lable());
                hashMaps.put(lf.getLead_lable(), copy(lf.getLeadFilterchildren(), null));
            }
        }
        expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
        expandableListView.setAdapter(expandableAdapter);
        if (header.size() != 0) {
            expandableListView.expandGroup(0);
        }
    }

    /** Copies the items; a non-null tick replaces each item's own tick. */
    private ArrayList<LeadFilterchild> copy(List<LeadFilterchild> items, Boolean tick) {
        ArrayList<LeadFilterchild> list = new ArrayList<LeadFilterchild>();
        for (LeadFilterchild item : items) {
            LeadFilterchild lfc = new LeadFilterchild();
            lfc.setLead_name(item.getLead_name());
            lfc.setLead_id(item.getLead_id());
            lfc.setLead_head(item.getLead_head());
            lfc.setCheckvalue(tick != null ? tick : item.getCheckvalue());
            list.add(lfc);
        }
        return list;
    }

    /** The groups as shown, as LeadFilter objects for the session. */
    private ArrayList<LeadFilter> groups(Boolean tick) {
        ArrayList<LeadFilter> leadFilters = new ArrayList<LeadFilter>();
        for (String head : header) {
            LeadFilter lf = new LeadFilter();
            lf.setLead_lable(head);
            lf.setLeadFilterchildren(copy(hashMaps.get(head), tick));
            leadFilters.add(lf);
        }
        return leadFilters;
    }

    private ArrayList<LeadFilterchild> ticked() {
        ArrayList<LeadFilterchild> filter_array = new ArrayList<LeadFilterchild>();
        for (String head : header) {
            for (LeadFilterchild item : copy(hashMaps.get(head), null)) {
                if (item.getCheckvalue()) {
                    filter_array.add(item);
                }
            }
        }
        return filter_array;
    }

    /** Leaving without Apply keeps no ticks; with none ticked an empty filter is recorded. */
    private void leave() {
        if (header.size() != 0 && ticked().size() == 0) {
            filterapply();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.apply) {
            filterapply();
            return true;
        }
        if (id == R.id.clearall) {
            if (header.size() != 0) {
                saveGroups(groups(false));
            } else if (applied().size() == 0) {
                loadFilters();
            }
            Showdata();
            Toast.makeText(this, "Clear all filter items!", Toast.LENGTH_LONG).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the ticked items and sets the flag to "yes". The groups are kept with their ticks,
     * or dropped when nothing is ticked so the next opening loads them fresh. Nothing happens
     * while no groups are loaded.
     */
    private void filterapply() {
        if (header.size() == 0) {
            return;
        }
        ArrayList<LeadFilterchild> filter_array = ticked();
        Log.d("Filter_values", "" + filter_array.size());
        saveGroups(filter_array.size() != 0 ? groups(null) : new ArrayList<LeadFilter>());
        apply(filter_array);
        finish();
    }

    private boolean checkInternetConenction() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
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

    /**
     * Fetches the filter groups: {"quoteFilters": {"<field>": {"lable": .., "val": [{name, id}]}}}. The
     * group key becomes each item's head, the POST field the list sends.
     */
    public class AsyncFilter extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            responseServer = "";
            HttpURLConnection conn = null;
            try {
                URL url = new URL(filterUrl());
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
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(QuoteListFilter.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer);
                try {
                    JSONObject object = new JSONObject(responseServer);
                    String status = object.getString("status");
                    String statuscode = object.getString("status_code");
                    String statusmsg = object.getString("statusMessage");
                    Log.d("status", "" + status);
                    if (statuscode.equalsIgnoreCase("200")) {
                        ArrayList<LeadFilter> leadFilters = new ArrayList<LeadFilter>();
                        JSONObject jsonObject = object.getJSONObject(filterKey());
                        Iterator<String> iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            JSONObject jobj = jsonObject.getJSONObject(key);
                            LeadFilter lf = new LeadFilter();
                            lf.setLead_lable(jobj.getString("lable"));
                            lf.setHead_lead_lable(key);
                            ArrayList<LeadFilterchild> filterchildren = new ArrayList<LeadFilterchild>();
                            JSONArray jj = jobj.getJSONArray("val");
                            for (int j = 0; j < jj.length(); j++) {
                                JSONObject tt = jj.getJSONObject(j);
                                LeadFilterchild lfc = new LeadFilterchild();
                                lfc.setLead_name(tt.getString("name"));
                                lfc.setLead_id(tt.getString("id"));
                                lfc.setCheckvalue(false);
                                lfc.setLead_head(key);
                                filterchildren.add(lfc);
                            }
                            lf.setLeadFilterchildren(filterchildren);
                            leadFilters.add(lf);
                        }
                        saveGroups(leadFilters);
                        Showdata();
                    } else {
                        Toast.makeText(QuoteListFilter.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(QuoteListFilter.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /** Group headers with tickable item rows; it works on the activity's header list and map. */
    private class ExpandableAdapter extends BaseExpandableListAdapter {
        private Context _context;
        private List<String> header;
        private HashMap<String, List<LeadFilterchild>> child;

        public ExpandableAdapter(Context context, List<String> header, HashMap<String, List<LeadFilterchild>> child) {
            this._context = context;
            this.header = header;
            this.child = child;
        }

        @Override
        public int getGroupCount() {
            return header.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return child.get(header.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return header.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child.get(header.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filter_head_child, parent, false);
            TextView head = (TextView) convertView.findViewById(R.id.lead_head);
            ImageView editview = (ImageView) convertView.findViewById(R.id.img_down_ozone);
            head.setText(header.get(groupPosition));
            boolean open = isExpanded && child.get(header.get(groupPosition)).size() != 0;
            editview.setImageResource(open ? R.drawable.down_arrow : R.drawable.left_arrow);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filterview_child_row, parent, false);
            TextView data = (TextView) convertView.findViewById(R.id.txt_product);
            ImageView im_tick = (ImageView) convertView.findViewById(R.id.img_tick);
            LeadFilterchild item = child.get(header.get(groupPosition)).get(childPosition);
            data.setText(item.getLead_name());
            im_tick.setVisibility(item.getCheckvalue() ? View.VISIBLE : View.INVISIBLE);
            data.setTextColor(getResources().getColor(item.getCheckvalue() ? R.color.app_blue : R.color.text_black));
            View.OnClickListener toggle = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changemethod(groupPosition, childPosition);
                }
            };
            data.setOnClickListener(toggle);
            convertView.findViewById(R.id.layout_checkbox).setOnClickListener(toggle);
            convertView.findViewById(R.id.layout_child).setOnClickListener(toggle);
            return convertView;
        }

        /** Unticks the whole group, then gives the tapped row the opposite of its old tick. */
        private void changemethod(int pos, int chi) {
            List<LeadFilterchild> old = child.get(header.get(pos));
            boolean was = old.get(chi).getCheckvalue();
            ArrayList<LeadFilterchild> leadFilterchildren = copy(old, false);
            leadFilterchildren.get(chi).setCheckvalue(!was);
            hashMaps.put(header.get(pos), leadFilterchildren);
            notifyDataSetChanged();
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }
    }

    /** Where the filter groups come from; the task and ticket list filters ask their own endpoint. */
    protected String filterUrl() {
        return "https://crm.example/crm/Rest/quotesFilters";
    }

    protected String filterKey() {
        return "quoteFilters";
    }

    /** The filter slots this screen keeps its groups and ticked items in: the _List ones. */
    protected ArrayList<LeadFilter> savedGroups() {
        return Sessiondata.getInstance().getLeadFiltersSession_List();
    }

    protected void saveGroups(ArrayList<LeadFilter> groups) {
        Sessiondata.getInstance().setLeadFiltersSession_List(groups);
    }

    protected ArrayList<LeadFilterchild> applied() {
        return Sessiondata.getInstance().getFilter_apply_session_List();
    }

    /** Stores the ticked items and sets the flag the list reads on resume. */
    protected void apply(ArrayList<LeadFilterchild> items) {
        Sessiondata.getInstance().setFilter_apply_session_List(items);
        Sessiondata.getInstance().setFilter_apply_value_List("yes");
    }
}
