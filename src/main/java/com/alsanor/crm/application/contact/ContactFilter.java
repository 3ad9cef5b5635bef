/*
 * Lets the user pick contact filter values: filter groups, each with a list of named items, are
 * shown in an expandable list, and a tap leaves at most one item ticked in its group. The groups
 * come from the Sessiondata singleton when a filter was applied before. Otherwise they come from a
 * POST to the contact-filters endpoint; its JSON reply is parsed, stored in the session and then
 * read back by Showdata. The header list of group labels and the hashMaps map from label to item
 * list are shared by the activity and its adapter, and each tap replaces one group's list in that
 * map. Applying copies the ticked items and the full group state into the session, marks the
 * filter as applied and closes the screen; leaving with nothing ticked applies the empty filter,
 * while leaving with ticks discards the unapplied changes.
 */
package com.alsanor.crm.application.contact;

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

public class ContactFilter extends AppCompatActivity {
    Spinner spinner_filter;
    String title="Filter by";
    String selected;
    ArrayList<String> categories_status;
    ImageView img_delete;
    ProgressBar mprogressBar;
    /**
     * Body of the last filter request, written by AsyncFilter's background step and read in
     * onPostExecute; an empty string means no usable reply.
     */
    String responseServer;
    NonScrollListView po_list;
    ArrayList<LeadFilterchild> array_product;
    /**
     * Scratch list used by Showdata for the group being built; each group gets a fresh list, so no
     * two map entries share one list.
     */
    ArrayList<LeadFilterchild> leadFilterchildren_array;
    private ExpandableListView expandableListView;
    private ExpandableAdapter expandableAdapter;
    /**
     * Group labels in display order; their positions are the group positions used by the list
     * view, the adapter and every collection loop.
     */
    ArrayList<String> header;
    /**
     * Maps each group label to its items; every label in header needs an entry here, because the
     * adapter and the loops look items up by label without null checks.
     */
    HashMap<String, List<LeadFilterchild>> hashMaps ;
    /**
     * Ticked items gathered by the last apply, back or navigation pass; filterapply hands this
     * list to the session.
     */
    ArrayList<LeadFilterchild> filter_array;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        //------set toolbar components------
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        //-----find view by id-----------
        mprogressBar= (ProgressBar) findViewById(R.id.progress_bar_id);
        po_list=(NonScrollListView)findViewById(R.id.po_list);
        expandableListView = (ExpandableListView) findViewById(R.id.simple_expandable_listview);
        // Navigation tap: if at least one item is ticked, the screen just closes and the ticks are
        // not written to the session; if none is ticked, filterapply stores the empty filter
        // first. Example: groups A and B with nothing ticked give a size of 0, so filterapply
        // runs; one tick in B gives a size of 1, so only finish runs.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int group_count = header.size();
                filter_array = new ArrayList<LeadFilterchild>();
                if (group_count != 0) {


                    for (int l = 0; l < group_count; l++) {
                        int child_count = hashMaps.get(header.get(l)).size();
                        for (int m = 0; m < child_count; m++) {
                            // A fresh copy is made of each ticked item's head, name, id and flag
                            // rather than keeping the map's object.
                            if (hashMaps.get(header.get(l)).get(m).getCheckvalue() == true) {
                                LeadFilterchild leadFilterchild = new LeadFilterchild();
                                leadFilterchild.setLead_head(hashMaps.get(header.get(l)).get(m).getLead_head());
                                leadFilterchild.setLead_name(hashMaps.get(header.get(l)).get(m).getLead_name());
                                leadFilterchild.setLead_id(hashMaps.get(header.get(l)).get(m).getLead_id());//id
                                leadFilterchild.setCheckvalue(hashMaps.get(header.get(l)).get(m).getCheckvalue());
                                filter_array.add(leadFilterchild);
                            }
                        }
                    }
                    //-----nothing selected: apply the empty filter---
                    if (filter_array.size() == 0) {
                        filterapply();
                    }
                    Log.d("Filter_values", "" + filter_array.size());
                }
                // Also reached after filterapply has already finished the activity; with an empty
                // header list it is the only step taken.
                finish();
            }
        });

        //---------add item using expandable listview---------

        if(Sessiondata.getInstance().getFilter_apply_session().size()==0){
            //-----check internet connection---
            boolean isconnection = checkInternetConenction();
            // An empty applied-filter list in the session means the groups are fetched again;
            // empty header and map objects are created first so the adapter below has lists to
            // show while the request runs.
            if (isconnection == true) {
                header = new ArrayList<String>();
                hashMaps = new HashMap<String, List<LeadFilterchild>>();
                // The task runs asynchronously; its onPostExecute stores the parsed groups in the
                // session and calls Showdata, which replaces header, hashMaps and the adapter
                // built here.
                AsyncFilter asyncFilter = new AsyncFilter();
                asyncFilter.execute();
            } else {
                // Without a connected network no request is sent, so the list shows no groups.
                header = new ArrayList<String>();
                hashMaps = new HashMap<String, List<LeadFilterchild>>();
                Toast.makeText(ContactFilter.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
            // ---hide default expanded list view icon---
            expandableListView.setGroupIndicator(null);
            //-----attach adapter to expandable listview----
            expandableAdapter = new ExpandableAdapter(ContactFilter.this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);

        }else {
            // A previously applied filter left its full group state, ticks included, in the
            // session, so the list is rebuilt from there without a request.
            Showdata();
            // ---hide default expanded list view icon---
            expandableListView.setGroupIndicator(null);
            //-----attach adapter to expandable listview----
            expandableAdapter = new ExpandableAdapter(ContactFilter.this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
            //---first group is always expand without user click--
            expandableListView.expandGroup(0);
        }

    }

    /**
     * Rebuilds header and hashMaps from the session's group list, attaches a new adapter and
     * expands the first group. Each item is copied, so ticking in the view leaves the session list
     * unchanged until filterapply or clear all writes it back. With an empty session list nothing
     * is changed. Example: session groups Status with New and Won, then Owner with Me, give header
     * [Status, Owner] and a two-key map.
     */
    private void Showdata() {
        int groupsize= Sessiondata.getInstance().getLeadFiltersSession().size();
        if(groupsize!=0) {
            //------rebuild header and child map from the session list so the group order is kept-----
            header = new ArrayList<>();
            hashMaps = new HashMap<String, List<LeadFilterchild>>();
            for(int i=0;i<groupsize;i++){
                //---here add the group label---
                header.add(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLead_lable());
                //---here we get child list---
                int childsize = Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().size();
                leadFilterchildren_array = new ArrayList<LeadFilterchild>();
                for (int j = 0; j < childsize; j++) {
                    LeadFilterchild leadFilterchild = new LeadFilterchild();
                    leadFilterchild.setLead_name(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().get(j).getLead_name());
                    leadFilterchild.setLead_id(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().get(j).getLead_id());    //---here added id
                    leadFilterchild.setCheckvalue(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().get(j).getCheckvalue());
                    leadFilterchild.setLead_head(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().get(j).getLead_head());

                    //---here attached child list--
                    leadFilterchildren_array.add(leadFilterchild);
                }//--child for loop is end here
                //---here child add in main data
                hashMaps.put(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLead_lable(), leadFilterchildren_array);


            }//---main for loop end here---
            // ---hide default expanded list view icon---
            expandableListView.setGroupIndicator(null);
            //-----attach adapter to expandable listview----
            expandableAdapter = new ExpandableAdapter(ContactFilter.this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
            //---first group is always expand without user click--
            expandableListView.expandGroup(0);
        }

    }

    //---adapter for the filter groups and their selectable items----
    private class ExpandableAdapter extends BaseExpandableListAdapter {
        private Context _context;
        private List<String> header; // header titles
        // child items per header title
        private HashMap<String, List<LeadFilterchild>> child;
        //---child details---
        String id,type;

        /**
         * Keeps the given list and map by reference, not as copies; changemethod writes new group
         * lists into the activity's hashMaps, which this adapter sees only while child is that
         * same map object.
         */
        public ExpandableAdapter(Context context, List<String> header,
                                 HashMap<String, List<LeadFilterchild>> child) {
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
            // Looks the group's items up by its label; a label with no map entry would fail here.
            return this.child.get(this.header.get(groupPosition))
                    .size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.header.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.child.get(this.header.get(groupPosition))
                    .get(childPosition);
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
            // Ids are plain positions and are reported as unstable, so the list view does not
            // track item identity across data changes.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.filter_head_child,
                    parent, false);
            TextView tvGroupName = (TextView) convertView
                    .findViewById(R.id.lead_head);
            ImageView group_image = (ImageView) convertView
                    .findViewById(R.id.img_down_ozone);
            tvGroupName.setText(header.get(groupPosition));
            if (isExpanded) {
                group_image.setImageResource(R.drawable.down_arrow);
            } else {
                group_image.setImageResource(R.drawable.left_arrow);
            }

            //---empty group never shows the expanded arrow---
            if (child.get(header.get(groupPosition)).size() == 0) {
                group_image.setImageResource(R.drawable.left_arrow);
            }

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Child rows are likewise inflated fresh on every call.
            convertView = infalInflater.inflate(R.layout.filterview_child_row,
                    parent, false);
            TextView tvChild_title = (TextView) convertView
                    .findViewById(R.id.txt_product);
            ImageView group_image = (ImageView) convertView
                    .findViewById(R.id.img_tick);
            LinearLayout child_layout = (LinearLayout) convertView
                    .findViewById(R.id.layout_child);
            LinearLayout layout_checkbox = (LinearLayout) convertView
                    .findViewById(R.id.layout_checkbox);


            tvChild_title.setText(child.get(header.get(groupPosition))
                    .get(childPosition).getLead_name());
            // A ticked item shows the tick and blue text; an unticked item hides the tick with
            // INVISIBLE rather than GONE, so the tick keeps its space and the row layout does not
            // shift.
            if(child.get(header.get(groupPosition))
                    .get(childPosition).getCheckvalue()==true){
                group_image.setVisibility(View.VISIBLE);
                tvChild_title.setTextColor(getResources().getColor(R.color.app_blue));
            }else {
                group_image.setVisibility(View.INVISIBLE);
                tvChild_title.setTextColor(getResources().getColor(R.color.text_black));
            }
            // The title, the tick area and the whole row all call changemethod with the same
            // positions, captured as finals when the row was built.
            tvChild_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changemethod(groupPosition,childPosition);
                }
            });
            layout_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changemethod(groupPosition,childPosition);
                }
            });
            child_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changemethod(groupPosition,childPosition);
                }
            });

            return convertView;
        }
        /**
         * Toggles one item with single choice per group: every item of the group is copied with
         * its flag cleared, then the tapped item is replaced by a copy whose flag is the inverse
         * of its current one. Example: items A ticked, B, C; tapping B gives B ticked and A
         * cleared, while tapping A gives all three unticked.
         */
        private void changemethod(int groupPosition, int childPosition) {
            //----selected item: clear every item of the group; otherwise clear the others and mark this one--
            if(child.get(header.get(groupPosition)).get(childPosition).getCheckvalue()==true){
                int child_size=child.get(header.get(groupPosition)).size();
                //---for child array---
                ArrayList<LeadFilterchild> leadFilterchildren_array=new ArrayList<LeadFilterchild>();
                for(int i=0;i<child_size;i++){
                    LeadFilterchild leadFilterchild=new LeadFilterchild();
                    leadFilterchild.setLead_name(child.get(header.get(groupPosition)).get(i).getLead_name());
                    leadFilterchild.setLead_id(child.get(header.get(groupPosition)).get(i).getLead_id());
                    leadFilterchild.setCheckvalue(false);
                    leadFilterchild.setLead_head(child.get(header.get(groupPosition)).get(i).getLead_head());
                    leadFilterchildren_array.add(leadFilterchild);
                }
                LeadFilterchild leadFilterchild1=new LeadFilterchild();
                leadFilterchild1.setLead_name(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
                leadFilterchild1.setLead_id(child.get(header.get(groupPosition)).get(childPosition).getLead_id());
                leadFilterchild1.setLead_head(child.get(header.get(groupPosition)).get(childPosition).getLead_head());
                leadFilterchild1.setCheckvalue(false);



                leadFilterchildren_array.set(childPosition,leadFilterchild1);
                //---store the new group list in the activity map----
                hashMaps.put(header.get(groupPosition),leadFilterchildren_array);
                // Both calls trigger a redraw; the second targets the adapter held by the
                // activity, which is normally this same instance.
                notifyDataSetChanged();
                expandableAdapter.notifyDataSetChanged();
            }else {
                // Same copy as above, except that the tapped item ends up ticked, so any earlier
                // tick in the group is cleared.
                int child_size=child.get(header.get(groupPosition)).size();
                //---for child array---
                ArrayList<LeadFilterchild> leadFilterchildren_array=new ArrayList<LeadFilterchild>();
                for(int i=0;i<child_size;i++){
                    LeadFilterchild leadFilterchild=new LeadFilterchild();
                    leadFilterchild.setLead_name(child.get(header.get(groupPosition)).get(i).getLead_name());
                    leadFilterchild.setLead_id(child.get(header.get(groupPosition)).get(i).getLead_id());
                    leadFilterchild.setCheckvalue(false);
                    leadFilterchild.setLead_head(child.get(header.get(groupPosition)).get(i).getLead_head());
                    leadFilterchildren_array.add(leadFilterchild);
                }
                LeadFilterchild leadFilterchild1=new LeadFilterchild();
                leadFilterchild1.setLead_name(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
                leadFilterchild1.setLead_id(child.get(header.get(groupPosition)).get(childPosition).getLead_id());
                leadFilterchild1.setLead_head(child.get(header.get(groupPosition)).get(childPosition).getLead_head());
                leadFilterchild1.setCheckvalue(true);



                leadFilterchildren_array.set(childPosition,leadFilterchild1);
                //---store the new group list in the activity map----
                hashMaps.put(header.get(groupPosition),leadFilterchildren_array);
                notifyDataSetChanged();
                expandableAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }
    }
    /**
     * Builds a form-encoded body: each key and value is URL-encoded as UTF-8, and pairs are joined
     * with & in the map's iteration order. An empty map yields an empty string. Example: tokenId
     * mapped to a b gives tokenId=a+b.
     */
    private String getPostDataString(HashMap<  String  ,String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<  String         ,String> entry : params.entrySet()){
            // The separator goes before every pair except the first, so the body has no leading or
            // trailing &.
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
    // ---checak internet connection---
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when there is an active network and it is connected; a null active
        // network counts as offline.
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();

        // Check for network connections
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected() == true) {

            return true;
        } else {

            return false;
        }
    }

    //-----sizes a list view to the total height of its rows---
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        // Measures every row with an unspecified size, sums the heights and adds one divider
        // between each pair of rows; with no adapter the view is left as it is. Example: three
        // rows of 40 px and a 2 px divider give 120 + 2 * 2 = 124 px.
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Math.max keeps the divider count at zero for an empty adapter instead of minus one.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
    /**
     * Fetches the filter groups off the main thread: onPreExecute shows the progress bar,
     * doInBackground posts the session token and leaves the reply in responseServer, and
     * onPostExecute parses the reply into the session and redraws the list through Showdata.
     */
    public class AsyncFilter  extends AsyncTask<Void,Void,String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {

            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... voids) {
            // The session token is the only form field sent.
            HashMap<  String  ,String> postDataParams = new HashMap<  String  ,String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());

            String  urlString="https://crm.example/crm/Rest/contactsFilters";
            try
            {

                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                // Connect and read each wait at most 15 s; exceeding either throws a socket
                // timeout, which is caught below and yields an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // Output must be enabled before a request body can be written.
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The writer and the stream are closed even if writing fails, and always before
                // the response code is read.
                try {
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                } finally {
                    writer.close();
                    os.close();
                }
                // Reading the code waits for the server's status; any status other than 200 is
                // handled as an empty reply.
                int responseCode=conn.getResponseCode();

                if (responseCode == 200){
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    responseServer = "";
                    try {
                        // Each line overwrites the previous one, so only the last line of the body
                        // is kept; a reply spread over several lines leaves just its final line
                        // for parsing.
                        while ((line=br.readLine()) != null)
                        {
                            responseServer=line;
                        }
                    } finally {
                        br.close();
                    }
                }else
                {
                    responseServer = "";
                }
                conn.disconnect();

            }catch (SocketTimeoutException | ConnectTimeoutException e) {

                // Timeouts and every other exception both end with an empty reply, which
                // onPostExecute reports with the session's toast message.
                responseServer="";

            }
            catch(Exception e){
                e.printStackTrace();
                responseServer="";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            mprogressBar.setVisibility(View.GONE);
            // An empty reply shows the generic message from the session and leaves the list as it
            // was.
            if(responseServer.equalsIgnoreCase("")){

                Toast.makeText(ContactFilter.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
            else
            {


                Log.d("Lead",""+responseServer.toString());

                // ------Json Parsing-------------
                String data = responseServer;

                try {
                    // The envelope must hold status, status_code and statusMessage; if any is
                    // missing a JSONException is thrown, which is only printed, so the screen
                    // stays unchanged and shows no message.
                    JSONObject json_data = new JSONObject(data);
                    String status = json_data.getString("status");
                    String statuscode = json_data.getString("status_code");
                    String statusmsg = json_data.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // Success is decided by the status_code field being 200, separately from the
                    // HTTP status, which was already 200 to get here.
                    if (statuscode.equalsIgnoreCase("200")) {
                        //---collect the filter keys to access the json data---
                        ArrayList<LeadFilter> leadFilters_array=new ArrayList<LeadFilter>();
                        ArrayList<String> arrayList_key=new ArrayList<String>();
                        JSONObject jsonObject=json_data.getJSONObject("contactFilters");
                        jsonObject.length();
                        // each key name in arraylist
                        Iterator<String> keys=jsonObject.keys();
                        while (keys.hasNext()){
                            String keyvalues=keys.next();
                            arrayList_key.add(keyvalues);

                        }
                        for( int i=0;i<arrayList_key.size();i++){
                            LeadFilter leadFilters=new LeadFilter();
                            // Each group object carries its display label in lable and its items
                            // in val, each item with a name and an id; the JSON key itself is kept
                            // as the head label and copied into every item's lead_head.
                            JSONObject jsonObject1=jsonObject.getJSONObject(arrayList_key.get(i));
                            leadFilters.setLead_lable(jsonObject1.getString("lable"));
                            leadFilters.setHead_lead_lable(arrayList_key.get(i));
                            ArrayList<LeadFilterchild>leadFilterchildArrayList=new ArrayList<LeadFilterchild>();
                            JSONArray jsonArray=jsonObject1.getJSONArray("val");
                            for(int j=0;j<jsonArray.length();j++){
                                JSONObject jsonObject2=jsonArray.getJSONObject(j);
                                LeadFilterchild leadFilterchild=new LeadFilterchild();
                                String name=jsonObject2.getString("name");
                                String id=jsonObject2.getString("id");

                                leadFilterchild.setLead_name(name);
                                leadFilterchild.setLead_id(id);
                                // Items fetched from the server always start unticked.
                                leadFilterchild.setCheckvalue(false);
                                leadFilterchild.setLead_head(arrayList_key.get(i)); //---here we add child head---

                                leadFilterchildArrayList.add(leadFilterchild);
                            }
                            leadFilters.setLeadFilterchildren(leadFilterchildArrayList);
                            leadFilters_array.add(leadFilters);
                        }
                        Log.d("leadFilters",""+leadFilters_array.size());
                        //---set the leadfilter arraylist into session---
                        Sessiondata.getInstance().setLeadFiltersSession(leadFilters_array);
                        Showdata();

                    }
                    else {
                        // A status code other than 200 shows the server's statusMessage and leaves
                        // the list unchanged.
                        Toast.makeText(ContactFilter.this, statusmsg, Toast.LENGTH_LONG).show();
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.apply) {
            // Apply saves the current ticks and closes the screen, but only when at least one
            // group is loaded.
            filterapply();

            return true;
        }
        else if (id == R.id.clearall){
            // Clear all writes every group back to the session with all items unticked, and
            // Showdata then rebuilds header and map from it, which resets the view; the applied
            // filter in the session is left unchanged until apply is chosen.
            int group_count = header.size();
            if (group_count != 0) {
                ArrayList<LeadFilter> group_arraylist = new ArrayList<LeadFilter>();
                for (int i = 0; i < group_count; i++) {
                    LeadFilter leadFilterheder = new LeadFilter();
                    leadFilterheder.setLead_lable(header.get(i));
                    int child_count = hashMaps.get(header.get(i)).size();
                    ArrayList<LeadFilterchild> child_list_arraylist = new ArrayList<LeadFilterchild>();
                    for (int j = 0; j < child_count; j++) {
                        LeadFilterchild leadFilterchillist = new LeadFilterchild();
                        leadFilterchillist.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchillist.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchillist.setCheckvalue(false);
                        leadFilterchillist.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        child_list_arraylist.add(leadFilterchillist);
                    }
                    leadFilterheder.setLeadFilterchildren(child_list_arraylist);
                    group_arraylist.add(leadFilterheder);
                }
                Sessiondata.getInstance().setLeadFiltersSession(group_arraylist);
                }else if ( Sessiondata.getInstance().getFilter_apply_session().size()==0 ) {
                    //-----check internet connection---
                    boolean isconnection = checkInternetConenction();
                    // With no groups loaded and no applied filter, the groups are requested again;
                    // Showdata below runs before the reply arrives and changes nothing while the
                    // session group list is empty.
                    if (isconnection == true) {
                        header = new ArrayList<String>();
                        hashMaps = new HashMap<String, List<LeadFilterchild>>();
                        AsyncFilter asyncFilter = new AsyncFilter();
                        asyncFilter.execute();
                    } else {
                        Toast.makeText(ContactFilter.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

            }


            // Runs on both branches and redraws from whatever group list the session holds at this
            // point.
            Showdata();
            Toast.makeText(this, "Clear all filter items!", Toast.LENGTH_LONG).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects every ticked item across all groups into filter_array and saves it to the session.
     * With at least one tick, a full copy of all groups and their flags is also saved, so the next
     * opening shows them again; with none, the session group list is emptied, so the next opening
     * fetches from the server. The ticked list becomes the applied filter, the applied flag is set
     * and the activity finishes. With no groups nothing is saved and the screen stays open.
     */
    private void filterapply() {
        int group_count=header.size();
        filter_array=new ArrayList<LeadFilterchild>();
        if (group_count!=0){
            //---here we check the true checkbox and we add into arralst--


            for(int i=0;i<group_count;i++){
                int child_count=hashMaps.get(header.get(i)).size();
                for(int j=0;j<child_count;j++){
                    if((hashMaps.get(header.get(i)).get(j).getCheckvalue())==true){
                        LeadFilterchild leadFilterchild=new LeadFilterchild();
                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());//id
                        leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        filter_array.add(leadFilterchild);
                    }
                }
            }
            Log.d("Filter_values",""+filter_array.size());
            // ---keep the full selection state only when something is selected---
            if(filter_array.size()!=0){
                ArrayList<LeadFilter> group_arraylist=new ArrayList<LeadFilter>();
                for(int i=0;i<group_count;i++){
                    LeadFilter leadFilterheder=new LeadFilter();
                    leadFilterheder.setLead_lable(header.get(i));
                    int child_count=hashMaps.get(header.get(i)).size();
                    ArrayList<LeadFilterchild> child_list_arraylist=new ArrayList<LeadFilterchild>();
                    for(int j=0;j<child_count;j++){
                        LeadFilterchild leadFilterchillist=new LeadFilterchild();
                        leadFilterchillist.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchillist.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchillist.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        leadFilterchillist.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        child_list_arraylist.add(leadFilterchillist);
                    }
                    leadFilterheder.setLeadFilterchildren(child_list_arraylist);
                    group_arraylist.add(leadFilterheder);
                }
                Sessiondata.getInstance().setLeadFiltersSession(group_arraylist);
            }else {
                // clear() empties the session's existing list object in place rather than
                // replacing it with a new one.
                Sessiondata.getInstance().getLeadFiltersSession().clear();
            }

            //---add filter arrya list into sessiom data---
            Sessiondata.getInstance().setFilter_apply_session(filter_array);
            // The applied flag is set to yes even when the applied list is empty.
            Sessiondata.getInstance().setFilter_apply_value("yes");
            finish();
        }

    }

    /**
     * Follows the same rule as the navigation button: with nothing ticked the empty filter is
     * applied; otherwise the screen closes without saving the ticks. The superclass call normally
     * finishes the activity, but the lines after it still run within this same call.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int group_count = header.size();
        filter_array = new ArrayList<LeadFilterchild>();
        if (group_count != 0) {

            for (int l = 0; l < group_count; l++) {
                int child_count = hashMaps.get(header.get(l)).size();
                for (int m = 0; m < child_count; m++) {
                    if (hashMaps.get(header.get(l)).get(m).getCheckvalue() == true) {
                        LeadFilterchild leadFilterchild = new LeadFilterchild();
                        leadFilterchild.setLead_head(hashMaps.get(header.get(l)).get(m).getLead_head());
                        leadFilterchild.setLead_name(hashMaps.get(header.get(l)).get(m).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(l)).get(m).getLead_id());//id
                        leadFilterchild.setCheckvalue(hashMaps.get(header.get(l)).get(m).getCheckvalue());
                        filter_array.add(leadFilterchild);
                    }
                }
            }
            //-----nothing selected: apply the empty filter---
            if (filter_array.size() == 0) {
                filterapply();
            }
            Log.d("Filter_values", "" + filter_array.size());
        }
        finish();
    }
}
