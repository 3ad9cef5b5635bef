/*
 * Lets the user pick account filters from server-supplied groups of options and saves the choice
 * in the shared Sessiondata singleton. On first use (no applied filters), AsyncFilter posts the
 * session token, parses the JSON groups into LeadFilter objects, stores them in the session, and
 * Showdata copies them into the header list and the hashMaps map shown by ExpandableAdapter.
 * Tapping a row toggles it through changemethod, which allows at most one checked option per
 * group. The apply menu item runs filterapply, which saves the checked items and every group's
 * check state to the session and closes the screen. Back and toolbar navigation save nothing
 * unless no option is checked.
 */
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

/**
 * Almost every method reads the header and hashMaps fields, so they must be filled by onCreate,
 * Showdata or the fetch before any menu item, click or back press reaches them.
 */
public class AccountFilter extends AppCompatActivity
{
    ProgressBar mprogressBar;
    /**
     * responseServer is written on the background thread in doInBackground and read again on the
     * main thread in onPostExecute; an empty string means no usable response.
     */
    String responseServer, selected;
    ImageView img_delete;
    ArrayList<LeadFilterchild> leadFilterchildren_array, array_product, filter_array;
    ArrayList<String> categories_status;
    NonScrollListView po_list;
    Spinner spinner_filter;
    private ExpandableAdapter expandableAdapter;
    private ExpandableListView expandableListView;
    /**
     * Maps each group label to its option rows; every entry of header must be a key here, because
     * the code looks rows up with hashMaps.get(header.get(i)).
     */
    HashMap<String, List<LeadFilterchild>> hashMaps;
    /**
     * Group labels in display order; a group's position in this list is the groupPosition the
     * adapter receives.
     */
    ArrayList<String> header;
    String title = "Filter by";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        po_list = (NonScrollListView) findViewById(R.id.po_list);

        // get the listview
        expandableListView = (ExpandableListView) findViewById(R.id.simple_expandable_listview);


        // Toolbar navigation collects the checked rows across all groups, the same way
        // onBackPressed does, and then closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                int count = header.size();

                filter_array = new ArrayList<>();

                // With no groups loaded, nothing is collected and the screen simply closes.
                if (count != 0) {

                    for (int i = 0; i < count; i++) {
                        int size_filter = hashMaps.get(header.get(i)).size();
                        for (int j = 0; j < size_filter; j++) {
                            if (hashMaps.get(header.get(i)).get(j).getCheckvalue()) {
                                LeadFilterchild leadFilterchild = new LeadFilterchild();

                                leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                                leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                                leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                                leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                                filter_array.add(leadFilterchild);
                            }

                        }
                    }

                    /**  no filter selected: apply the cleared state **/
                    if (filter_array.size() == 0) {

                        // With nothing checked, filterapply clears the session's saved groups,
                        // stores an empty applied list and sets the applied flag, so the next
                        // visit fetches the groups again.
                        filterapply();
                    }

                    Log.d("Filter_values", "" + filter_array.size());
                }

                // If some rows are checked but apply was never pressed, they are dropped here,
                // because hashMaps holds copies and the session lists are not touched.
                finish();
            }


        });

        // An empty applied list means there is no saved state to restore, so the groups are
        // fetched from the server; otherwise the saved groups and their check marks are rebuilt
        // from the session.
        if (Sessiondata.getInstance().getFilter_apply_session().size() == 0) {

            /** first load: fetch the filters from the server **/
            if(checkInternetConenction()){
                // The containers start empty, so the adapter below has zero groups until the
                // response arrives and Showdata replaces both fields and the adapter.
                header = new ArrayList<>();
                hashMaps = new HashMap<>();
                new AsyncFilter().execute();
            }else
            {
                header = new ArrayList<>();
                hashMaps = new HashMap<>();
                // Offline, the screen stays empty with no groups; the clear-all menu item can
                // retry the fetch later.
                Toast.makeText(AccountFilter.this, "No Internet Connection",
                        Toast.LENGTH_LONG).show();
            }

            expandableListView.setGroupIndicator(null);
            // The adapter keeps references to these exact list and map objects; later
            // reassignments of the fields do not reach it, which is why Showdata creates a new
            // adapter.
            expandableAdapter = new ExpandableAdapter(AccountFilter.this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
        } else {

            // Showdata rebuilds header and hashMaps from the session, and it sets them only when
            // the session holds at least one group.
            Showdata();

            expandableListView.setGroupIndicator(null);
            expandableAdapter = new ExpandableAdapter(AccountFilter.this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);


            // Opens the first group, which requires at least one group to exist.
            expandableListView.expandGroup(0);

        }

    }

    /**
     * Copies the session's LeadFilter list into new header and hashMaps objects and binds a fresh
     * adapter to them; when the session list is empty it returns and leaves the fields and the
     * adapter unchanged.
     */
    private void Showdata()
    {
        int size_value= Sessiondata.getInstance().getLeadFiltersSession().size();
        if(size_value!=0)
        {
            header = new ArrayList<>();
            hashMaps = new HashMap<>();
            for (int j = 0; j < size_value; j++) {
                header.add(Sessiondata.getInstance().getLeadFiltersSession().get(j).getLead_lable());

                int size_filter=Sessiondata.getInstance().getLeadFiltersSession().get(j).getLeadFilterchildren().size();
                // Each group gets new LeadFilterchild copies, so toggles in the adapter change
                // only hashMaps and never the session, until filterapply or clear-all writes them
                // back.
                leadFilterchildren_array=new ArrayList<>();
                for(int i=0;i<size_filter;i++)
                {
                    LeadFilterchild leadFilterchild=new LeadFilterchild();
                    leadFilterchild.setLead_name(Sessiondata.getInstance().getLeadFiltersSession().get(j).getLeadFilterchildren().get(i).getLead_name());
                    leadFilterchild.setLead_id(Sessiondata.getInstance().getLeadFiltersSession().get(j).getLeadFilterchildren().get(i).getLead_id());
                    leadFilterchild.setCheckvalue(Sessiondata.getInstance().getLeadFiltersSession().get(j).getLeadFilterchildren().get(i).getCheckvalue());
                    leadFilterchild.setLead_head(Sessiondata.getInstance().getLeadFiltersSession().get(j).getLeadFilterchildren().get(i).getLead_head());
                    leadFilterchildren_array.add(leadFilterchild);
                }
                // When two groups share a label, header lists that label twice but the map keeps
                // only the later group's rows, so both positions show the same rows.
                hashMaps.put(Sessiondata.getInstance().getLeadFiltersSession().get(j).getLead_lable(),leadFilterchildren_array);

            }

            expandableListView.setGroupIndicator(null);
            expandableAdapter = new ExpandableAdapter(AccountFilter.this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);


            // The group is expanded after setAdapter so that the new adapter's first group is the
            // one that opens.
            expandableListView.expandGroup(0);
        }
    }

    /**
     * Encodes the parameters in url form format
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // Joins the entries as key=value pairs separated by "&", in the HashMap's iteration order;
        // an empty map gives an empty string.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            // Keys and values are URL-encoded as UTF-8, so {"tokenId": "a b&c"} becomes
            // "tokenId=a+b%26c".
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Adapter...
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter
    {
        String type, id;
        private Context _context;
        private List<String> header;
        /**
         * The same map object the activity passed in, normally hashMaps, so the puts in
         * changemethod are visible here.
         */
        private HashMap<String, List<LeadFilterchild>> child;

        /**
         * Stores the given list and map by reference and copies nothing, so the adapter always
         * shows whatever those objects contain at the moment.
         */
        public ExpandableAdapter(Context context, List<String> listDataheader, HashMap<String, List<LeadFilterchild>> listDatachild)
        {
            _context = context;
            this.header = listDataheader;
            this.child = listDatachild;


        }


        @Override
        public int getGroupCount() {
            return header.size();


        }

        // Get the number of child in a specified position
        @Override
        public int getChildrenCount(int groupPosition)
        {
            // Returns the size of the row list mapped to the group's label; this relies on every
            // label in header having a map entry.
            return child.get(header.get(groupPosition)).size();
        }

        // Get the group according to the specified position
        @Override
        public Object getGroup(int groupPosition) {
            return header.get(groupPosition);
        }
        // Get a child by specifying the Group location and Child location
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child.get(header.get(groupPosition)).get(childPosition);

        }
        // Get the id according to the specified location of the group
        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds returns false, so the list does not try to
            // keep rows matched by id after a change.
            return groupPosition;
        }

        // Get the child id according to the specified location of the group and the child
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

        // Create a group view
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // A new row view is inflated on every call and convertView is never reused, so no
            // state from a recycled row can leak into this one.
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filter_head_child, parent, false);
            TextView txt_head = (TextView) convertView.findViewById(R.id.lead_head);
            ImageView img_down_ozone = (ImageView) convertView.findViewById(R.id.img_down_ozone);

            txt_head.setText(header.get(groupPosition));
            // A down arrow marks an expanded group and a left arrow a collapsed one.
            if (isExpanded) {
                img_down_ozone.setImageResource(R.drawable.down_arrow);
            } else {

                img_down_ozone.setImageResource(R.drawable.left_arrow);
            }

            // A group with no options always shows the left arrow, even when it is expanded.
            if(child.get(header.get(groupPosition)).size()==0)
            {
                img_down_ozone.setImageResource(R.drawable.left_arrow);
            }
            return convertView;
        }


        // To create a child view
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filterview_child_row, parent, false);
            TextView txt_product = (TextView) convertView.findViewById(R.id.txt_product);
            ImageView img_tick = (ImageView) convertView.findViewById(R.id.img_tick);
            LinearLayout layout_child = (LinearLayout) convertView.findViewById(R.id.layout_child);
            LinearLayout layout_checkbox = (LinearLayout) convertView.findViewById(R.id.layout_checkbox);
            txt_product.setText(child.get(header.get(groupPosition)).get(childPosition).getLead_name());

            // A checked row shows the tick and blue text; every other row hides the tick but keeps
            // its space (INVISIBLE) and uses black text.
            if(child.get(header.get(groupPosition)).get(childPosition).getCheckvalue())
            {
                img_tick.setVisibility(View.VISIBLE);
                txt_product.setTextColor(getResources().getColor(R.color.app_blue));
            }else
            {
                img_tick.setVisibility(View.INVISIBLE);
                txt_product.setTextColor(getResources().getColor(R.color.text_black));
            }
            // The text, the checkbox area and the whole row each call changemethod with the same
            // positions, so a tap anywhere on the row toggles it once.
            txt_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    changemethod(groupPosition,childPosition);

                }

            });

            layout_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changemethod(groupPosition,childPosition);
                }
            });

            layout_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changemethod(groupPosition,childPosition);
                }
            });

            return convertView;
        }

        /**
         * Makes an option a single choice per group by replacing the whole row list: if the tapped
         * row was checked, every row in its group becomes unchecked; otherwise only the tapped row
         * is checked. For example, with rows A (checked), B and C, tapping B gives A off, B on, C
         * off, and tapping B again turns all three off.
         */
        private void changemethod(int groupPosition,int childPosition)
        {
            if(child.get(header.get(groupPosition)).get(childPosition).getCheckvalue())
            {

                // Every row is copied with its check cleared, which removes any earlier choice in
                // this group.
                int size_val=child.get(header.get(groupPosition)).size();
                ArrayList<LeadFilterchild> leadFilterchildren=new ArrayList<>();
                for(int i=0;i<size_val;i++)
                {
                    LeadFilterchild leadFilterchild=new LeadFilterchild();
                    leadFilterchild.setLead_name(child.get(header.get(groupPosition)).get(i).getLead_name());
                    leadFilterchild.setLead_id(child.get(header.get(groupPosition)).get(i).getLead_id());
                    leadFilterchild.setCheckvalue(false);
                    leadFilterchild.setLead_head(child.get(header.get(groupPosition)).get(i).getLead_head());
                    leadFilterchildren.add(leadFilterchild);
                }

                LeadFilterchild leadFilterchild=new LeadFilterchild();
                leadFilterchild.setLead_name(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
                leadFilterchild.setLead_id(child.get(header.get(groupPosition)).get(childPosition).getLead_id());
                leadFilterchild.setLead_head(child.get(header.get(groupPosition)).get(childPosition).getLead_head());
                leadFilterchild.setCheckvalue(false);
                // Replaces the tapped row's copy at the same index with one carrying the new check
                // value; its name, id and head are unchanged.
                leadFilterchildren.set(childPosition,leadFilterchild);
                // The new list is put into hashMaps under the same label; the map is the adapter's
                // child map, so the next redraw reads it.
                hashMaps.put(header.get(groupPosition),leadFilterchildren);

                notifyDataSetChanged();

                // Notifies both this adapter and the adapter held in the activity field, which is
                // normally the same object, so the tick and text colour are redrawn.
                expandableAdapter.notifyDataSetChanged();

            }else
            {

                int size_val=child.get(header.get(groupPosition)).size();
                ArrayList<LeadFilterchild> leadFilterchildren=new ArrayList<>();
                for(int i=0;i<size_val;i++)
                {
                    LeadFilterchild leadFilterchild=new LeadFilterchild();
                    leadFilterchild.setLead_name(child.get(header.get(groupPosition)).get(i).getLead_name());
                    leadFilterchild.setLead_id(child.get(header.get(groupPosition)).get(i).getLead_id());
                    leadFilterchild.setCheckvalue(false);
                    leadFilterchild.setLead_head(child.get(header.get(groupPosition)).get(i).getLead_head());
                    leadFilterchildren.add(leadFilterchild);
                }

                LeadFilterchild leadFilterchild=new LeadFilterchild();
                leadFilterchild.setLead_name(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
                leadFilterchild.setLead_id(child.get(header.get(groupPosition)).get(childPosition).getLead_id());
                leadFilterchild.setLead_head(child.get(header.get(groupPosition)).get(childPosition).getLead_head());
                // Only the tapped row is checked; the rows copied above keep their cleared state.
                leadFilterchild.setCheckvalue(true);
                leadFilterchildren.set(childPosition,leadFilterchild);
                hashMaps.put(header.get(groupPosition),leadFilterchildren);

                notifyDataSetChanged();

                expandableAdapter.notifyDataSetChanged();

            }
        }

    }

    /**
     * Loads the filter groups from the server off the main thread and, on a successful status,
     * saves them to the session and shows them through Showdata.
     */
    public class AsyncFilter extends AsyncTask<Void, Void, String>

    {
        HttpResponse response;

        @Override
        protected void onPreExecute() {

            // The progress bar stays visible until onPostExecute hides it, whatever the outcome.
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params)
        {
            HashMap<String, String> postParams = new HashMap<>();

            // The only parameter is the session token, sent as a form-encoded POST body.
            postParams.put("tokenId", Sessiondata.getInstance().getUser_token());


            try {
                URL url = null;

                url = new URL("https://crm-server.example/crmapp/Rest/accountsFilters");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                // Connect and read each time out after 15 seconds; a timeout ends in an empty
                // response, and onPostExecute then shows the session's message.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);

                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is written and the stream closed before getResponseCode, which is the
                // order HttpURLConnection needs for a POST with output.
                writer.write(getPostDataString(postParams));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    responseServer = "";
                    // Each line read overwrites the previous one, so only the last line of the
                    // body is kept; the JSON must arrive on a single line.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                    conn.disconnect();
                } else {
                    // Any status other than 200 is treated like a failure and produces an empty
                    // response.
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                // Timeouts are mapped to an empty response without a stack trace; every other
                // exception is logged and also gives an empty response.
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            mprogressBar.setVisibility(View.GONE);

            // Reads the responseServer field rather than the parameter s; both hold the same value
            // returned by doInBackground.
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(AccountFilter.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead", "" + responseServer.toString());

                String gotoHomescreen = responseServer;

                JSONObject myjson = null;

                try {
                    // The response must be a JSON object with string fields status, status_code
                    // and statusMessage; getString throws JSONException when any is missing, and
                    // the catch below only logs it, so nothing is shown.
                    myjson = new JSONObject(gotoHomescreen);

                    String status = myjson.getString("status");
                    String status_code = myjson.getString("status_code");
                    String statusMessage = myjson.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());

                    // Only status_code "200" is accepted; any other code shows the server's
                    // statusMessage.
                    if (status_code.equalsIgnoreCase("200")) {
                        ArrayList<LeadFilter> leadFilters = new ArrayList<>();

                        ArrayList<String> key_array = new ArrayList<>();

                        JSONObject accountFilters = myjson.getJSONObject("accountFilters");
                        accountFilters.length();

                        // Each key of accountFilters becomes one group, in the order keys()
                        // returns them, and that order sets the group order in the list.
                        Iterator<String> keys = accountFilters.keys();
                        while (keys.hasNext())
                        {
                            // loop to get the dynamic key
                            String currentDynamicKey = keys.next();
                            key_array.add(currentDynamicKey);
                        }

                        for(int i=0;i<key_array.size();i++)
                        {
                            LeadFilter leadFilter=new LeadFilter();
                            // Each group object needs a "lable" string, used as the displayed
                            // label, and a "val" array of objects with "name" and "id"; the key
                            // itself is kept as the head label.
                            JSONObject accountFilters_val = accountFilters.getJSONObject(key_array.get(i));
                            leadFilter.setLead_lable(accountFilters_val.getString("lable"));
                            leadFilter.setHead_lead_lable(key_array.get(i));

                            ArrayList<LeadFilterchild> leadFilterchildren=new ArrayList<>();
                            JSONArray val= accountFilters_val.getJSONArray("val");
                            for(int j=0;j<val.length();j++)
                            {
                                JSONObject val_array=val.getJSONObject(j);
                                LeadFilterchild leadFilterchild= new LeadFilterchild();
                                String value_lead_name= val_array.getString("name");
                                String value_lead_id= val_array.getString("id");
                                leadFilterchild.setLead_name(value_lead_name);
                                leadFilterchild.setLead_id(value_lead_id);

                                // Freshly fetched options always start unchecked, and each is
                                // tagged with its group's key so the applied filter knows which
                                // group it belongs to.
                                leadFilterchild.setCheckvalue(false);
                                leadFilterchild.setLead_head(key_array.get(i));
                                leadFilterchildren.add(leadFilterchild);
                            }
                            leadFilter.setLeadFilterchildren(leadFilterchildren);
                            leadFilters.add(leadFilter);
                        }

                            Log.d("leadFilters",""+leadFilters.size());

                            // The groups go into the session first because Showdata builds the
                            // screen from the session, not from this local list.
                            Sessiondata.getInstance().setLeadFiltersSession(leadFilters);

                        // Replaces header, hashMaps and the adapter set in onCreate, then opens
                        // the first group; if the server sent no groups, Showdata changes nothing.
                        Showdata();

                    }else
                    {
                        // A well-formed reply with a non-200 code leaves the list empty and shows
                        // the server's message.
                        Toast.makeText(AccountFilter.this,statusMessage,
                                Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        }

    }

    /** for checking internet connection**/
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager)
                getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports itself connected.
        if (activeNetwork != null && (activeNetwork.isConnected()))
        {
            return true;
        }
        return false;
    }
    /**
     * Sets a ListView's height to the sum of its rows' measured heights plus the dividers between
     * them; when the list has no adapter it leaves the list unchanged.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        // Each row is built by the adapter and measured with an unspecified size (0, 0), so its
        // height is what it wants rather than what the list allows.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // For 3 rows of 48 px and a 2 px divider: 144 + 2 × 2 = 148 px; with zero rows Math.max
        // keeps the divider term at 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**  options filter..  **/

    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_filter, menu);
        // Returning true makes the inflated menu, which contains the apply and clear-all items,
        // visible.
        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Apply saves the current selection and closes the screen through filterapply.
        if(id== R.id.apply)
        {

            filterapply();
            return true;

        }else if(id== R.id.clearall)
        {
            // Clear-all writes every group back to the session with all options unchecked, then
            // Showdata reloads the screen from it; the applied list itself is not changed until
            // apply or back.
            int count = header.size();
            if (count != 0)
            {
                ArrayList<LeadFilter> leadFilters=new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    LeadFilter leadFilter=new LeadFilter();
                    leadFilter.setLead_lable(header.get(i));
                    int size_filter = hashMaps.get(header.get(i)).size();
                    ArrayList<LeadFilterchild> entry =new ArrayList<>();
                    for (int j = 0; j < size_filter; j++) {

                        LeadFilterchild leadFilterchild=new LeadFilterchild();
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        // Options are copied with their name, id and head kept and only the check
                        // cleared.
                        leadFilterchild.setCheckvalue(false);
                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        entry.add(leadFilterchild);
                    }
                    leadFilter.setLeadFilterchildren(entry);
                    leadFilters.add(leadFilter);
                }
                // The saved labels are taken from header, so Showdata will rebuild the same groups
                // in the same order.
                Sessiondata.getInstance().setLeadFiltersSession(leadFilters);


            }else
            {
                // With no groups on screen and no applied filters, clear-all doubles as a retry of
                // the server fetch.
                if (Sessiondata.getInstance().getFilter_apply_session().size() == 0) {

                    /** no filters loaded yet: fetch them from the server **/
                    if(checkInternetConenction()){
                        header = new ArrayList<>();
                        hashMaps = new HashMap<>();
                        new AsyncFilter().execute();
                    }else
                    {
                        Toast.makeText(AccountFilter.this, "No Internet Connection",
                                Toast.LENGTH_LONG).show();
                    }
                }

            }
            // When a fetch has just started, this runs before the response, so the screen
            // refreshes only if the session already holds groups; onPostExecute refreshes it again
            // when data arrives.
            Showdata();
            Toast.makeText(AccountFilter.this, "Clear all filter items!", Toast.LENGTH_LONG).show();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects the checked options into filter_array and saves them as the applied filter; with no
     * groups on screen it does nothing and the screen stays open.
     */
    private void filterapply()
    {
        int count = header.size();

        filter_array = new ArrayList<>();

        if (count != 0)
        {

            for (int i = 0; i < count; i++) {
                int size_filter = hashMaps.get(header.get(i)).size();
                for (int j = 0; j < size_filter; j++) {

                    if (hashMaps.get(header.get(i)).get(j).getCheckvalue()) {

                        LeadFilterchild leadFilterchild = new LeadFilterchild();

                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        filter_array.add(leadFilterchild);
                    }

                }
            }

            Log.d("Filter_values", "" + filter_array.size());


            // At least one option checked: every group is saved with its current check states, so
            // reopening the screen restores the same tick marks.
            if(filter_array.size()!=0)
            {

                /**  selected filter **/

                ArrayList<LeadFilter> leadFilters=new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    LeadFilter leadFilter=new LeadFilter();
                    leadFilter.setLead_lable(header.get(i));
                    int size_filter = hashMaps.get(header.get(i)).size();
                    ArrayList<LeadFilterchild> entry =new ArrayList<>();
                    for (int j = 0; j < size_filter; j++) {

                        LeadFilterchild leadFilterchild=new LeadFilterchild();
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        entry.add(leadFilterchild);
                    }
                    leadFilter.setLeadFilterchildren(entry);
                    leadFilters.add(leadFilter);
                }
                Sessiondata.getInstance().setLeadFiltersSession(leadFilters);
            }else
            {
                // Nothing checked: the session's group list is emptied in place, so the next visit
                // finds an empty applied list and fetches the groups again.
                Sessiondata.getInstance().getLeadFiltersSession().clear();
            }



            // The applied list is saved even when empty, and the flag is set to "yes" in both
            // cases.
            Sessiondata.getInstance().setFilter_apply_session(filter_array);
            Sessiondata.getInstance().setFilter_apply_value("yes");
            // Closes the screen only after the session has been updated.
            finish();
        }
    }

    /**  onbackpress when press backbutton.. **/
    @Override
    public void onBackPressed()
    {
        // The default back handling runs first; the code below still reads header and hashMaps
        // before the activity is gone.
        super.onBackPressed();
        int count = header.size();

        filter_array = new ArrayList<>();

        // As with toolbar navigation, checked but unapplied options are discarded, and only a
        // selection with nothing checked is saved.
        if (count != 0) {

            for (int i = 0; i < count; i++) {
                int size_filter = hashMaps.get(header.get(i)).size();
                for (int j = 0; j < size_filter; j++) {
                    if (hashMaps.get(header.get(i)).get(j).getCheckvalue()) {
                        LeadFilterchild leadFilterchild = new LeadFilterchild();

                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        filter_array.add(leadFilterchild);
                    }

                }
            }

            /**  no filter selected: apply the cleared state **/
            if (filter_array.size() == 0) {

                // Saves the cleared state through filterapply, which empties the session's groups
                // and stores an empty applied list.
                filterapply();
            }

            Log.d("Filter_values", "" + filter_array.size());
        }
        finish();



    }
}
