package com.alsanor.crm.application.accounts;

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
import android.widget.LinearLayout;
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
 * Filter screen of the accounts List tab. It works as AccountFilter does, but on the "_List" filter
 * slots that AccountListFragment reads: one pick per group, Apply stores the picks, leaving with
 * nothing picked stores the cleared state. The filter lists of the contacts List tab and of the
 * opportunities tabs are the same screen on another endpoint or slot (ContactListFilter,
 * PipeLineFilter, OverdueFilter).
 */
public class AccountListFilter extends AppCompatActivity {
    ProgressBar mprogressBar;
    String responseServer = "";
    String title = "Filter by";
    ExpandableListView expandableListView;
    ExpandableAdapter expandableAdapter;
    HashMap<String, List<LeadFilterchild>> hashMaps = new HashMap<>();
    ArrayList<String> header = new ArrayList<>();

    protected String filterUrl() {
        return "https://crm-server.example/crmapp/Rest/accountsFilters";
    }

    protected String filterKey() {
        return "accountFilters";
    }

    protected ArrayList<LeadFilterchild> appliedSlot() {
        return Sessiondata.getInstance().getFilter_apply_session_List();
    }

    protected ArrayList<LeadFilter> groupsSlot() {
        return Sessiondata.getInstance().getLeadFiltersSession_List();
    }

    protected void setGroupsSlot(ArrayList<LeadFilter> groups) {
        Sessiondata.getInstance().setLeadFiltersSession_List(groups);
    }

    protected void applySlot(ArrayList<LeadFilterchild> picked) {
        Sessiondata.getInstance().setFilter_apply_session_List(picked);
        Sessiondata.getInstance().setFilter_apply_value_List("yes");
    }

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
        // Nothing applied yet: the groups come fresh from the server. Otherwise the stored groups
        // are shown again with their ticks.
        if (appliedSlot() == null || appliedSlot().size() == 0) {
            fetchFilters();
            expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
        } else {
            Showdata();
        }
    }

    private void fetchFilters() {
        header = new ArrayList<>();
        hashMaps = new HashMap<>();
        if (checkInternetConenction()) {
            new AsyncFilter().execute();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /** Rebuilds the list from copies of the stored groups and opens the first group. */
    private void Showdata() {
        ArrayList<LeadFilter> groups = groupsSlot();
        if (groups == null || groups.size() == 0) {
            return;
        }
        header = new ArrayList<>();
        hashMaps = new HashMap<>();
        for (LeadFilter group : groups) {
            header.add(group.getLead_lable());
            ArrayList<LeadFilterchild> children = new ArrayList<>();
            for (LeadFilterchild c : group.getLeadFilterchildren()) {
                children.add(copy(c, c.getCheckvalue()));
            }
            hashMaps.put(group.getLead_lable(), children);
        }
        expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
        expandableListView.setAdapter(expandableAdapter);
        expandableListView.expandGroup(0);
    }

    private static LeadFilterchild copy(LeadFilterchild c, boolean checked) {
        LeadFilterchild child = new LeadFilterchild();
        child.setLead_name(c.getLead_name());
        child.setLead_id(c.getLead_id());
        child.setLead_head(c.getLead_head());
        child.setCheckvalue(checked);
        return child;
    }

    /** The ticked items of every group. */
    private ArrayList<LeadFilterchild> picked() {
        ArrayList<LeadFilterchild> filter_array = new ArrayList<>();
        for (String head : header) {
            for (LeadFilterchild c : hashMaps.get(head)) {
                if (c.getCheckvalue()) {
                    filter_array.add(copy(c, true));
                }
            }
        }
        return filter_array;
    }

    /** Every group with its items, ticks kept or all cleared. */
    private ArrayList<LeadFilter> groups(boolean keepChecks) {
        ArrayList<LeadFilter> leadFilters = new ArrayList<>();
        for (String head : header) {
            LeadFilter leadFilter = new LeadFilter();
            leadFilter.setLead_lable(head);
            ArrayList<LeadFilterchild> entry = new ArrayList<>();
            for (LeadFilterchild c : hashMaps.get(head)) {
                entry.add(copy(c, keepChecks && c.getCheckvalue()));
            }
            leadFilter.setLeadFilterchildren(entry);
            leadFilters.add(leadFilter);
        }
        return leadFilters;
    }

    /**
     * Stores the ticks and closes the screen; with no groups loaded it does nothing. With nothing
     * ticked the stored groups are emptied, so the next visit fetches them again.
     */
    private void filterapply() {
        if (header.size() != 0) {
            ArrayList<LeadFilterchild> filter_array = picked();
            Log.d("Filter_values", "" + filter_array.size());
            setGroupsSlot(filter_array.size() != 0 ? groups(true) : new ArrayList<LeadFilter>());
            applySlot(filter_array);
            finish();
        }
    }

    /** Leaving without Apply keeps the filter applied before, unless nothing is ticked now. */
    private void leave() {
        if (header.size() != 0 && picked().size() == 0) {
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
        } else if (id == R.id.clearall) {
            // The stored groups lose their ticks; what is applied changes only on Apply or leave.
            if (header.size() != 0) {
                setGroupsSlot(groups(false));
            } else if (appliedSlot() == null || appliedSlot().size() == 0) {
                fetchFilters();
            }
            Showdata();
            Toast.makeText(this, "Clear all filter items!", Toast.LENGTH_LONG).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ExpandableAdapter extends BaseExpandableListAdapter {
        private Context _context;
        private List<String> header;
        private HashMap<String, List<LeadFilterchild>> child;

        ExpandableAdapter(Context context, List<String> listDataheader, HashMap<String, List<LeadFilterchild>> listDatachild) {
            _context = context;
            header = listDataheader;
            child = listDatachild;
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
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filter_head_child, parent, false);
            TextView txt_head = (TextView) convertView.findViewById(R.id.lead_head);
            ImageView img_down_ozone = (ImageView) convertView.findViewById(R.id.img_down_ozone);
            txt_head.setText(header.get(groupPosition));
            boolean open = isExpanded && child.get(header.get(groupPosition)).size() != 0;
            img_down_ozone.setImageResource(open ? R.drawable.down_arrow : R.drawable.left_arrow);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filterview_child_row, parent, false);
            TextView txt_product = (TextView) convertView.findViewById(R.id.txt_product);
            ImageView img_tick = (ImageView) convertView.findViewById(R.id.img_tick);
            LinearLayout layout_child = (LinearLayout) convertView.findViewById(R.id.layout_child);
            LinearLayout layout_checkbox = (LinearLayout) convertView.findViewById(R.id.layout_checkbox);
            LeadFilterchild item = child.get(header.get(groupPosition)).get(childPosition);
            txt_product.setText(item.getLead_name());
            img_tick.setVisibility(item.getCheckvalue() ? View.VISIBLE : View.INVISIBLE);
            txt_product.setTextColor(getResources().getColor(item.getCheckvalue() ? R.color.app_blue : R.color.text_black));
            View.OnClickListener toggle = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changemethod(groupPosition, childPosition);
                }
            };
            txt_product.setOnClickListener(toggle);
            layout_checkbox.setOnClickListener(toggle);
            layout_child.setOnClickListener(toggle);
            return convertView;
        }

        /** One pick per group: the group's items are copied unticked, the tapped one flips. */
        private void changemethod(int groupPosition, int childPosition) {
            List<LeadFilterchild> old = child.get(header.get(groupPosition));
            ArrayList<LeadFilterchild> leadFilterchildren = new ArrayList<>();
            for (LeadFilterchild c : old) {
                leadFilterchildren.add(copy(c, false));
            }
            leadFilterchildren.get(childPosition).setCheckvalue(!old.get(childPosition).getCheckvalue());
            hashMaps.put(header.get(groupPosition), leadFilterchildren);
            notifyDataSetChanged();
        }
    }

    public class AsyncFilter extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("tokenId", Sessiondata.getInstance().getUser_token());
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
                writer.write(getPostDataString(postParams));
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

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(AccountListFilter.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Lead", "" + responseServer);
            try {
                JSONObject myjson = new JSONObject(responseServer);
                String status = myjson.getString("status");
                String status_code = myjson.getString("status_code");
                String statusMessage = myjson.getString("statusMessage");
                Log.d("status", "" + status);
                if (status_code.equalsIgnoreCase("200")) {
                    // One group per key: "lable" is its title, "val" its items; the key itself is
                    // what the list request is later sent with.
                    JSONObject filters = myjson.getJSONObject(filterKey());
                    ArrayList<LeadFilter> leadFilters = new ArrayList<>();
                    Iterator<String> keys = filters.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject group = filters.getJSONObject(key);
                        LeadFilter leadFilter = new LeadFilter();
                        leadFilter.setLead_lable(group.getString("lable"));
                        leadFilter.setHead_lead_lable(key);
                        ArrayList<LeadFilterchild> children = new ArrayList<>();
                        JSONArray val = group.getJSONArray("val");
                        for (int j = 0; j < val.length(); j++) {
                            JSONObject item = val.getJSONObject(j);
                            LeadFilterchild leadFilterchild = new LeadFilterchild();
                            leadFilterchild.setLead_name(item.getString("name"));
                            leadFilterchild.setLead_id(item.getString("id"));
                            leadFilterchild.setCheckvalue(false);
                            leadFilterchild.setLead_head(key);
                            children.add(leadFilterchild);
                        }
                        leadFilter.setLeadFilterchildren(children);
                        leadFilters.add(leadFilter);
                    }
                    setGroupsSlot(leadFilters);
                    Showdata();
                } else {
                    Toast.makeText(AccountListFilter.this, statusMessage, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
