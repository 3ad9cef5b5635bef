/*
 * Shows lead filter categories as an expandable list in which each tap leaves at most one value
 * ticked per category, and keeps the result in the shared Sessiondata singleton. On start it
 * fetches the categories from the server through AsyncFilter when no filter is applied, or
 * otherwise rebuilds them from the copy kept in the session. Showdata turns the session's
 * LeadFilter list into the header list and the label-to-children map that ExpandableAdapter reads.
 * The adapter's click handler changes ticks by replacing a group's list in that map. filterapply,
 * the Apply menu item, the toolbar arrow and Back write the ticked values to the session and close
 * the screen.
 */
package com.alsanor.crm.application.lead;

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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.others.NonScrollListView;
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

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends AppCompatActivity {
    String title = "Filter by";
    ProgressBar mprogressBar;
    NonScrollListView po_list;
    ArrayList<String> categories_status;
    ArrayList<LeadFilterchild> array_product;
    /**
     * Rebuilt on every exit path from the ticked children only; filterapply stores it in the
     * session as the applied filter, so an empty list means no filter is applied.
     */
    ArrayList<LeadFilterchild> filter_array;
    ImageView img_delete;
    Spinner spinner_filter;
    /**
     * Written by AsyncFilter's background thread and read again in onPostExecute; an empty string
     * stands for any failure, whether a non-200 reply, a timeout or another exception.
     */
    String responseServer;
    String selected;

    private ExpandableAdapter expandableAdapter; // Expandable adapter
    private ExpandableListView expandableListView; // Expandable ListView
    HashMap<String, List<LeadFilterchild>> hashMaps; // category label mapped to its child items
    /**
     * Scratch list used by Showdata for each group; each pass assigns a new list before filling
     * it, so the map entries never share one list.
     */
    ArrayList<LeadFilterchild> leadFilterchildren_array;
    /**
     * Group labels in display order; every loop here looks up a group's children in hashMaps by
     * these labels, so the two are always replaced together.
     */
    ArrayList<String> header;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        mprogressBar = findViewById(R.id.progress_bar_id);
        po_list = findViewById(R.id.po_list);
        expandableListView = findViewById(R.id.simple_expandable_listview);
        // The toolbar arrow collects the ticked children. When nothing is ticked it runs
        // filterapply, which records an empty applied filter and clears the stored categories, so
        // a later visit fetches them again. When something is ticked it only closes, leaving the
        // session as it was, so ticks changed here without Apply are dropped.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = header.size();
                filter_array = new ArrayList<>();
                if (value != 0) {
                    for (int i = 0; i < value; i++) {
                        int total = hashMaps.get(header.get(i)).size();
                        for (int j = 0; j < total; j++) {
                            if (hashMaps.get(header.get(i)).get(j).getCheckvalue()) {
                                LeadFilterchild leadFilterchild = new LeadFilterchild();
                                leadFilterchild.setLead_head((hashMaps.get(header.get(i)).get(j).getLead_head()));
                                leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                                leadFilterchild.setLead_id((hashMaps.get(header.get(i)).get(j).getLead_id()));
                                leadFilterchild.setCheckvalue((hashMaps.get(header.get(i)).get(j).getCheckvalue()));
                                filter_array.add(leadFilterchild);
                            }
                        }
                    }
                    // Example: with groups Status and Source and nothing ticked, filter_array
                    // stays at size 0, so the applied filter is reset before the screen closes.
                    if (filter_array.size() == 0) {
                        filterapply();
                    }
                    Log.d("Filter_values", "" + filter_array.size());
                }
                finish();
            }
        });

        // load the filters from the server when none are applied, otherwise from the session
        if (Sessiondata.getInstance().getFilter_apply_session().size() == 0) {
            // Either way the adapter below is built over empty lists; on success AsyncFilter's
            // onPostExecute calls Showdata, which replaces both lists and the adapter.
            if (checkInternetConenction()) {
                header = new ArrayList<>();
                hashMaps = new HashMap<>();
                new AsyncFilter().execute();
            } else {
                header = new ArrayList<>();
                hashMaps = new HashMap<>();
                Toast.makeText(this, "" + "No Internet Connection", Toast.LENGTH_LONG).show();
            }
            // The platform's group arrow is hidden because getGroupView draws its own down or left
            // arrow.
            expandableListView.setGroupIndicator(null);
            expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
        } else {
            // A filter was applied before, so the categories and their ticks come from the
            // snapshot filterapply saved in the session rather than from the server.
            Showdata();
            expandableListView.setGroupIndicator(null);
            expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
            expandableListView.expandGroup(0);
        }
    }

    /**
     * Copies the session's LeadFilter list into a fresh header list and map, one group per label.
     * It copies each child's name, id, tick and head key into new objects, so later taps never
     * change the session's objects. It then builds a new adapter over those lists and opens the
     * first group. With an empty session list it changes nothing, and header and hashMaps keep
     * their old values.
     */
    private void Showdata() {
        int value = Sessiondata.getInstance().getLeadFiltersSession().size();
        if (value != 0) {
            header = new ArrayList<>();
            hashMaps = new HashMap<>();
            for (int i = 0; i < value; i++) {
                header.add(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLead_lable());
                int total = Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().size();
                leadFilterchildren_array = new ArrayList<>();
                for (int k = 0; k < total; k++) {
                    LeadFilterchild leadFilterchild = new LeadFilterchild();
                    leadFilterchild.setLead_name(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().get(k).getLead_name());
                    leadFilterchild.setLead_id(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().get(k).getLead_id());
                    leadFilterchild.setCheckvalue(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().get(k).getCheckvalue());
                    leadFilterchild.setLead_head(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().get(k).getLead_head());
                    leadFilterchildren_array.add(leadFilterchild);
                }
                // Keyed by the display label: two filters with the same label share one entry, the
                // later list wins, and both header rows show it.
                hashMaps.put(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLead_lable(), leadFilterchildren_array);
            }
            expandableListView.setGroupIndicator(null);
            expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
            expandableListView.expandGroup(0);
        }
    }

    //get post data
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag puts '&' only between pairs, never before the first one.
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

    //check internet connection
    private boolean checkInternetConenction() {
        // True only when an active network exists and reports itself connected; this says nothing
        // about whether the server answers, so AsyncFilter still handles failed requests.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets a list's height to fit all its rows. Each row is built from the adapter and measured
     * with unspecified size specs, and the heights are summed. A list without an adapter is left
     * unchanged.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider is counted once between each pair of rows. Example: 3 rows of 40 px and a 2
        // px divider give 120 + 2 × 2 = 124 px; an empty adapter gives 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    //option menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_filter, menu);
        return true;
    }

    /**
     * Apply saves the ticks through filterapply. Clear all rewrites the session's category list
     * with every child unticked and then reloads the screen from it through Showdata, so the
     * cleared state shows at once. The applied filter in the session is not changed until the user
     * applies or leaves.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.apply) {
            filterapply();
            return true;
        } else if (id == R.id.clearall) {
            int value = header.size();
            if (value != 0) {
                ArrayList<LeadFilter> leadFilters = new ArrayList<>();
                for (int i = 0; i < value; i++) {
                    LeadFilter leadFilter = new LeadFilter();
                    leadFilter.setLead_lable(header.get(i));

                    int total = hashMaps.get(header.get(i)).size();

                    ArrayList<LeadFilterchild> leadFilterchildren = new ArrayList<>();
                    for (int j = 0; j < total; j++) {
                        LeadFilterchild leadFilterchild = new LeadFilterchild();
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchild.setCheckvalue(false);
                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        leadFilterchildren.add(leadFilterchild);
                    }
                    leadFilter.setLeadFilterchildren(leadFilterchildren);
                    leadFilters.add(leadFilter);
                }
                Sessiondata.getInstance().setLeadFiltersSession(leadFilters);
            } else {
                // With no groups loaded and no filter applied, clear all retries the server fetch.
                // AsyncFilter runs asynchronously, so the Showdata call below still sees the old
                // session list; the fetched list arrives through onPostExecute's own Showdata
                // call.
                if (Sessiondata.getInstance().getFilter_apply_session().size() == 0) {
                    if (checkInternetConenction()) {
                        header = new ArrayList<>();
                        hashMaps = new HashMap<>();
                        new AsyncFilter().execute();
                    } else {
                        Toast.makeText(this, "" + "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
            Showdata();
            Toast.makeText(FilterActivity.this, "" + "Clear all filter items!", Toast.LENGTH_LONG).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //apply method checked value
    private void filterapply() {
        int value = header.size();
        filter_array = new ArrayList<>();
        if (value != 0) {
            for (int i = 0; i < value; i++) {
                int total = hashMaps.get(header.get(i)).size();
                for (int j = 0; j < total; j++) {
                    if (hashMaps.get(header.get(i)).get(j).getCheckvalue()) {
                        LeadFilterchild leadFilterchild = new LeadFilterchild();
                        leadFilterchild.setLead_head((hashMaps.get(header.get(i)).get(j).getLead_head()));
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id((hashMaps.get(header.get(i)).get(j).getLead_id()));
                        leadFilterchild.setCheckvalue((hashMaps.get(header.get(i)).get(j).getCheckvalue()));
                        filter_array.add(leadFilterchild);
                    }
                }
            }
            // Example: Status with Open ticked and Source with nothing ticked give an applied
            // filter of one child, whose lead_head is the Status key, plus a stored copy of both
            // groups.
            Log.d("Filter_values", "" + filter_array.size());
            if (filter_array.size() != 0) {
                ArrayList<LeadFilter> leadFilters = new ArrayList<>();
                for (int i = 0; i < value; i++) {
                    LeadFilter leadFilter = new LeadFilter();
                    leadFilter.setLead_lable(header.get(i));
                    int total = hashMaps.get(header.get(i)).size();
                    ArrayList<LeadFilterchild> leadFilterchildren = new ArrayList<>();
                    for (int j = 0; j < total; j++) {
                        LeadFilterchild leadFilterchild = new LeadFilterchild();
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        leadFilterchildren.add(leadFilterchild);
                    }
                    leadFilter.setLeadFilterchildren(leadFilterchildren);
                    leadFilters.add(leadFilter);
                }
                Sessiondata.getInstance().setLeadFiltersSession(leadFilters);
            } else {
                Sessiondata.getInstance().getLeadFiltersSession().clear();
            }
            // Stored even when empty; an empty applied list is what sends onCreate down the server
            // path on the next visit.
            Sessiondata.getInstance().setFilter_apply_session(filter_array);
            Sessiondata.getInstance().setFilter_apply_value("yes");
            finish();
        }
    }

    /**
     * After the default back handling this repeats the toolbar arrow's rule: with nothing ticked
     * the applied filter is reset through filterapply, and with ticks the changes from this visit
     * are dropped.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int value = header.size();
        filter_array = new ArrayList<>();
        if (value != 0) {
            for (int i = 0; i < value; i++) {
                int total = hashMaps.get(header.get(i)).size();
                for (int j = 0; j < total; j++) {
                    if (hashMaps.get(header.get(i)).get(j).getCheckvalue()) {
                        LeadFilterchild leadFilterchild = new LeadFilterchild();
                        leadFilterchild.setLead_head((hashMaps.get(header.get(i)).get(j).getLead_head()));
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id((hashMaps.get(header.get(i)).get(j).getLead_id()));
                        leadFilterchild.setCheckvalue((hashMaps.get(header.get(i)).get(j).getCheckvalue()));
                        filter_array.add(leadFilterchild);
                    }
                }
            }
            if (filter_array.size() == 0) {
                filterapply();
            }
            Log.d("Filter_values", "" + filter_array.size());
        }
        finish();
    }

    // ExpendableListView Class
    private class ExpandableAdapter extends BaseExpandableListAdapter {
        private Context _context;
        private List<String> header; // header titles
        private HashMap<String, List<LeadFilterchild>> child; // child items keyed by header title
        String id, type;

        /**
         * Keeps references to the label list and map, not copies. changemethod writes into the
         * activity's hashMaps field, so taps show up here only while that field points at the map
         * passed in. Showdata keeps this in step by building a new adapter whenever it replaces
         * the map.
         */
        public ExpandableAdapter(Context context, List<String> header, HashMap<String, List<LeadFilterchild>> child) {
            this._context = context;
            this.header = header;
            this.child = child;
        }

        @Override
        public int getGroupCount() {
            return this.header.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A label with no entry in the map gives null here and a NullPointerException, so
            // header and map must stay in step.
            return this.child.get(this.header.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.header.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            return this.child.get(this.header.get(groupPosition)).get(childPosititon);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which change whenever a group's list is replaced;
            // hasStableIds therefore reports false.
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
            // A new row is inflated on every call instead of reusing convertView, so each row is
            // built entirely from current data.
            convertView = null;
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(_context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.filter_head_child, parent, false);

            TextView lblListHeader = (TextView) convertView.findViewById(R.id.lead_head);
            ImageView img_madicine = convertView.findViewById(R.id.img_down_ozone);
            lblListHeader.setText(header.get(groupPosition));
            // Down arrow when open, left when closed; a group with no values always shows left
            // because it has nothing to open.
            if (isExpanded) {
                img_madicine.setImageResource(R.drawable.down_arrow);
            } else {
                img_madicine.setImageResource(R.drawable.left_arrow);
            }
            if (child.get(header.get(groupPosition)).size() == 0) {
                img_madicine.setImageResource(R.drawable.left_arrow);
            }
            return convertView;
        }

        /**
         * Shows the value's name. A ticked value gets a visible tick and blue text; an unticked
         * one gets black text and an INVISIBLE tick, which still takes its space, so names keep
         * their position.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(_context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.filterview_child_row, parent, false);

            TextView txt_product = (TextView) convertView.findViewById(R.id.txt_product);
            final ImageView img_tick = (ImageView) convertView.findViewById(R.id.img_tick);
            LinearLayout layout_child = (LinearLayout) convertView.findViewById(R.id.layout_child);
            LinearLayout layout_checkbox = (LinearLayout) convertView.findViewById(R.id.layout_checkbox);

            txt_product.setText(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
            if (child.get(header.get(groupPosition)).get(childPosition).getCheckvalue()) {
                img_tick.setVisibility(View.VISIBLE);
                txt_product.setTextColor(getResources().getColor(R.color.app_blue));
            } else {
                img_tick.setVisibility(View.INVISIBLE);
                txt_product.setTextColor(getResources().getColor(R.color.text_black));
            }
            // The text, the tick area and the whole row all call changemethod with this row's
            // positions, so a tap anywhere on the row toggles the same value.
            txt_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changemethod(groupPosition, childPosition);
                }
            });
            layout_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changemethod(groupPosition, childPosition);
                }
            });
            layout_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changemethod(groupPosition, childPosition);

                }
            });
            return convertView;
        }

        /**
         * Makes each group single-choice with toggle-off. It rebuilds the group as copies with
         * every tick cleared, then gives the tapped copy the opposite of its old tick. Example: A
         * ticked, B and C not; tapping B gives A off and B on, and tapping B again turns all off.
         * The new list replaces the group's entry in hashMaps and the list is redrawn. The old
         * objects are never changed, so the session copy is untouched.
         */
        private void changemethod(int groupPosition, int childPosition) {
            if (child.get(header.get(groupPosition)).get(childPosition).getCheckvalue()) {
                int total = child.get(header.get(groupPosition)).size();
                ArrayList<LeadFilterchild> array = new ArrayList<>();
                for (int i = 0; i < total; i++) {
                    LeadFilterchild leadFilterchild = new LeadFilterchild();
                    leadFilterchild.setLead_name(child.get(header.get(groupPosition)).get(i).getLead_name());
                    leadFilterchild.setLead_id(child.get(header.get(groupPosition)).get(i).getLead_id());
                    leadFilterchild.setCheckvalue(false);
                    leadFilterchild.setLead_head(child.get(header.get(groupPosition)).get(i).getLead_head());
                    array.add(leadFilterchild);
                }
                LeadFilterchild leadFilterchild = new LeadFilterchild();
                leadFilterchild.setLead_name(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
                leadFilterchild.setLead_id(child.get(header.get(groupPosition)).get(childPosition).getLead_id());
                leadFilterchild.setLead_head(child.get(header.get(groupPosition)).get(childPosition).getLead_head());
                leadFilterchild.setCheckvalue(false);
                // Replacing the tapped element with a fresh copy sets its tick while every other
                // element keeps the cleared tick.
                array.set(childPosition, leadFilterchild);
                hashMaps.put(header.get(groupPosition), array);
                notifyDataSetChanged();
                expandableAdapter.notifyDataSetChanged();
            } else {

                int total = child.get(header.get(groupPosition)).size();
                ArrayList<LeadFilterchild> array = new ArrayList<>();
                for (int i = 0; i < total; i++) {
                    LeadFilterchild leadFilterchild = new LeadFilterchild();
                    leadFilterchild.setLead_name(child.get(header.get(groupPosition)).get(i).getLead_name());
                    leadFilterchild.setLead_id(child.get(header.get(groupPosition)).get(i).getLead_id());
                    leadFilterchild.setCheckvalue(false);
                    leadFilterchild.setLead_head(child.get(header.get(groupPosition)).get(i).getLead_head());
                    array.add(leadFilterchild);
                }
                LeadFilterchild leadFilterchild = new LeadFilterchild();
                leadFilterchild.setLead_name(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
                leadFilterchild.setLead_id(child.get(header.get(groupPosition)).get(childPosition).getLead_id());
                leadFilterchild.setLead_head(child.get(header.get(groupPosition)).get(childPosition).getLead_head());
                leadFilterchild.setCheckvalue(true);
                array.set(childPosition, leadFilterchild);
                hashMaps.put(header.get(groupPosition), array);
                notifyDataSetChanged();
                expandableAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Fetches the category list. onPreExecute shows the spinner, doInBackground posts the user's
     * token, and onPostExecute parses the reply on the main thread, stores it in the session and
     * redraws through Showdata.
     */
    public class AsyncFilter extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            // The only parameter is the session's user token, sent as a form field.
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/crm/Rest/leadFilters");
                conn = (HttpURLConnection) url.openConnection();
                // Both the connect wait and the read wait give up after 15 seconds, ending in a
                // timeout catch block with an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The body is written and the stream closed before getResponseCode, which waits
                // for the server's status.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String str = "";
                    responseServer = "";
                    // Each line overwrites the one before, so only the last line of the body is
                    // kept; a reply sent on one line comes through whole.
                    while ((str = br.readLine()) != null) {
                        responseServer = str;
                    }
                    br.close();
                } else {
                    // Any status other than 200 is treated like a failed request and gives an
                    // empty string.
                    responseServer = "";
                }
            } catch (SocketTimeoutException e1) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Returns the shared field; onPostExecute reads that field instead of its argument,
            // and both hold the same value.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mprogressBar.setVisibility(View.GONE);
            String response = responseServer;
            // Empty means a network or HTTP failure, shown with the session's generic message.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(FilterActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                try {
                    // Expected reply: status, status_code, statusMessage and a leadFilters object
                    // whose keys each map to {"lable": text, "val": [{"name", "id"}]}. Any missing
                    // key throws JSONException, which is logged and shows the generic message held
                    // in the session.
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    // status_code is read as text and must equal "200"; any other code shows
                    // statusMessage and leaves the session unchanged.
                    if (status_code.equalsIgnoreCase("200")) {
                        ArrayList<LeadFilter> arraypleadFilter = new ArrayList<>();
                        ArrayList<String> listNode = new ArrayList<>();
                        JSONObject jsonObjectlead = jsonObj.getJSONObject("leadFilters");
                        int filter_size = jsonObjectlead.length();
                        // Keys are gathered first and then walked by index; each key becomes one
                        // group.
                        Iterator iterator = jsonObjectlead.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            listNode.add(key);
                        }
                        for (int i = 0; i < listNode.size(); i++) {

                            LeadFilter leadFilter = new LeadFilter();

                            JSONObject jsonObject_label = jsonObjectlead.getJSONObject(listNode.get(i));
                            // The "lable" text becomes the group title and the map key. The raw
                            // key is kept as the head and copied into each child's lead_head, so
                            // each applied child carries its category key.
                            leadFilter.setLead_lable(jsonObject_label.getString("lable"));
                            leadFilter.setHead_lead_lable(listNode.get(i));
                            ArrayList<LeadFilterchild> arraypleadFilterchild = new ArrayList<>();
                            JSONArray array_val = jsonObject_label.getJSONArray("val");
                            for (int j = 0; j < array_val.length(); j++) {
                                JSONObject jsonobjec_chind = array_val.getJSONObject(j);
                                LeadFilterchild leadFilterchild = new LeadFilterchild();
                                String child_name = jsonobjec_chind.getString("name");
                                String child_Id = jsonobjec_chind.getString("id");
                                leadFilterchild.setLead_name(child_name);
                                leadFilterchild.setLead_id(child_Id);
                                // Every value starts unticked; ticks come only from taps or from a
                                // copy saved in the session.
                                leadFilterchild.setCheckvalue(false);
                                leadFilterchild.setLead_head(listNode.get(i));
                                arraypleadFilterchild.add(leadFilterchild);
                            }
                            leadFilter.setLeadFilterchildren(arraypleadFilterchild);
                            arraypleadFilter.add(leadFilter);
                        }

                        Log.d("leadFilters", "" + arraypleadFilter.size());

                        // Saved before Showdata because Showdata reads only the session, not this
                        // local list.
                        Sessiondata.getInstance().setLeadFiltersSession(arraypleadFilter);
                        Showdata();
                    } else {
                        Toast.makeText(FilterActivity.this, "" + statusMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FilterActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
