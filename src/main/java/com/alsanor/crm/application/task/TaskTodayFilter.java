/*
 * Shows task filter groups, each a label with a list of options, in an expandable list where a tap
 * leaves that option as the only ticked one in its group. When the session holds no applied
 * filters, AsyncFilter posts the user token to the task-filter endpoint, parses the JSON into
 * LeadFilter groups and stores them in Sessiondata, and Showdata copies them into header and
 * hashMaps for ExpandableAdapter. When filters are already applied, the screen is rebuilt from the
 * groups kept in the session, ticks included. Apply writes the ticked options and the full tick
 * state back to Sessiondata and closes. Back and the toolbar arrow also close the screen, saving
 * an empty selection through filterapply when nothing is ticked, and clear-all writes every option
 * back unticked.
 */
package com.alsanor.crm.application.task;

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

public class TaskTodayFilter extends AppCompatActivity {

    ProgressBar mprogressBar;
    ImageView img_delete;
    String selected;
    String title="Filter by";
    Spinner spinner_filter;
    /**
     * Written by AsyncFilter.doInBackground on the worker thread and read by onPostExecute on the
     * main thread; an empty string marks any failure.
     */
    String responseServer;
    NonScrollListView po_list;
    ArrayList<String> categories_status;
    ArrayList<LeadFilterchild> array_product;

    private ExpandableListView expandableListView;
    private ExpandableAdapter expandableAdapter;
    /**
     * Group labels in display order; every loop here and the adapter find a group's options
     * through hashMaps.get(header.get(i)), so each label needs an entry in hashMaps.
     */
    ArrayList<String> header;
    /**
     * Maps a group label to its option list; changemethod replaces a whole list per tap rather
     * than editing the items in place.
     */
    HashMap<String, List<LeadFilterchild>> hashMaps;
    /**
     * Scratch list that Showdata fills for one group before putting it into hashMaps.
     */
    ArrayList<LeadFilterchild> leadFilterchildren_array;
    /**
     * Ticked options gathered by filterapply, onBackPressed and the toolbar arrow; each of them
     * starts it again from an empty list.
     */
    ArrayList<LeadFilterchild> filter_array;
    /**
     * Sets up the toolbar and lists, then either fetches the groups (no applied filters in the
     * session) or rebuilds them from the session and opens the first group.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        mprogressBar=(ProgressBar)findViewById(R.id.progress_bar_id);

        po_list=(NonScrollListView)findViewById(R.id.po_list);
        expandableListView = (ExpandableListView)findViewById(R.id.simple_expandable_listview);
        // Scans every group for ticked options; when none are ticked, filterapply stores the empty
        // selection and clears the session groups before finishing, so leaving with nothing ticked
        // also drops any earlier filter. With no groups loaded it only finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ph=header.size();
                filter_array=new ArrayList<LeadFilterchild>();
                if(ph!=0)
                {
                    for(int i=0;i<ph;i++)
                    {
                        int ch=hashMaps.get(header.get(i)).size();
                        for(int j=0;j<ch;j++)
                        {
                            if(hashMaps.get(header.get(i)).get(j).getCheckvalue())
                            {
                                LeadFilterchild lfc=new LeadFilterchild();
                                lfc.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                                lfc.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                                lfc.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                                lfc.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                                filter_array.add(lfc);
                            }

                        }
                    }
                    if(filter_array.size()==0)
                    {
                        filterapply();
                    }
                    Log.d("Filter_values", "" + filter_array.size());

                }

                finish();

            }
        });

        // An empty applied list means no filter is active, so the groups are fetched fresh;
        // otherwise the tick state saved by filterapply is restored from the session.
        if(Sessiondata.getInstance().getFilter_apply_session().size()==0)
        {

            header=new ArrayList<String>();
            hashMaps = new HashMap<String, List<LeadFilterchild>>();
            if (checkInternetConenction()) {
                AsyncFilter asyncGetLead = new AsyncFilter();
                asyncGetLead.execute();
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }


            // This adapter starts on the empty header and hashMaps just created; when the fetch
            // returns, Showdata replaces both fields and sets a new adapter.
            expandableListView.setGroupIndicator(null);
            expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);

        }
        else
        {
            Showdata();

            expandableListView.setGroupIndicator(null);
            expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
            // Showdata has already opened group 0 on its own adapter; this opens it again on the
            // adapter created just above.
            expandableListView.expandGroup(0);

        }


    }

    /**
     * Copies every LeadFilter in the session into header (its label) and hashMaps (label to a
     * fresh copy of its options), so ticking on screen never edits the session objects until
     * filterapply or clear-all writes them back. If two groups share a label, header lists it
     * twice while hashMaps keeps only the later list. With no session groups it changes nothing.
     */
    private void Showdata() {
        int ph=Sessiondata.getInstance().getLeadFiltersSession().size();
        if(ph!=0)
        {
            header=new ArrayList<String>();
            hashMaps = new HashMap<String, List<LeadFilterchild>>();
            for(int i=0;i<ph;i++)
            {
                header.add(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLead_lable());

                int ch=Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().size();
                leadFilterchildren_array=new ArrayList<LeadFilterchild>();
                for(int j=0;j<ch;j++)
                {
                    LeadFilterchild lfc=new LeadFilterchild();
                    lfc.setLead_name(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().get(j).getLead_name());
                    lfc.setLead_id(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().get(j).getLead_id());
                    lfc.setCheckvalue(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().get(j).getCheckvalue());
                    lfc.setLead_head(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLeadFilterchildren().get(j).getLead_head());
                    leadFilterchildren_array.add(lfc);

                }
                hashMaps.put(Sessiondata.getInstance().getLeadFiltersSession().get(i).getLead_lable(), leadFilterchildren_array);
            }

            // A new adapter is needed because header and hashMaps were just replaced and any
            // earlier adapter still holds the previous objects.
            expandableListView.setGroupIndicator(null);
            expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
            expandableListView.expandGroup(0);
        }
    }

    /**
     * Builds a form-encoded body: each key and value is URL-encoded as UTF-8 and the pairs are
     * joined by '&' in HashMap iteration order. For tokenId mapped to "a b&c" the result is
     * tokenId=a+b%26c; an empty map gives an empty string.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // The flag keeps a separator off the front: '&' goes only before the second and later
        // pairs.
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
     * True only when an active network exists and reports itself connected; a null active network
     * counts as offline.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else
            return false;
    }

    /**
     * Sets the list's height to the sum of its rows' natural heights plus the dividers between
     * them, so it can show at full length inside a scrolling parent. Example: three rows of 40 px
     * with a 2 px divider give 120 + 2 × 2 = 124 px.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built without a recycled view and measured with measure(0, 0), that is
            // unspecified width and height, so each row reports its natural size.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Math.max keeps the divider count at zero for an empty list instead of -1.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_filter, menu);
        return true;
    }

    /**
     * Apply hands off to filterapply; clear-all unticks everything and stays on the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.apply) {
            filterapply();

            return true;
        }
        // Rebuilds the session groups from the current hashMaps with every tick false, then
        // Showdata reloads the screen from them. The applied filter list in the session is not
        // touched here.
        if(id==R.id.clearall)
        {
            int ph=header.size();
            if(ph!=0)
            {
                ArrayList<LeadFilter> leadFilters=new ArrayList<LeadFilter>();
                for(int i=0;i<ph;i++)
                {
                    LeadFilter lf= new LeadFilter();
                    lf.setLead_lable(header.get(i));
                    int ch=hashMaps.get(header.get(i)).size();
                    ArrayList<LeadFilterchild> leadFilterchild=new ArrayList<LeadFilterchild>();
                    for(int j=0;j<ch;j++)
                    {
                        LeadFilterchild lfc=new LeadFilterchild();
                        lfc.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        lfc.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        lfc.setCheckvalue(false);
                        lfc.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        leadFilterchild.add(lfc);
                    }
                    lf.setLeadFilterchildren(leadFilterchild);
                    leadFilters.add(lf);
                }
                Sessiondata.getInstance().setLeadFiltersSession(leadFilters);

            }
            else
            {
                // With no groups loaded, clearing means fetching them again, but only when no
                // filter is applied and a network is up.
                if(Sessiondata.getInstance().getFilter_apply_session().size()==0)
                {
                    if (checkInternetConenction()) {
                        header=new ArrayList<String>();
                        hashMaps = new HashMap<String, List<LeadFilterchild>>();
                        AsyncFilter asyncGetLead = new AsyncFilter();
                        asyncGetLead.execute();
                    } else {
                        Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }


                }
            }

            // Reloads header and hashMaps from the session groups just written, so every option
            // shows unticked; if the session has no groups this does nothing.
            Showdata();
            Toast.makeText(this, "Clear all filter items!", Toast.LENGTH_LONG).show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when no groups are loaded, and the screen stays open. Otherwise it gathers the
     * ticked options, saves or clears the session groups, stores the selection as the applied
     * filter, sets the apply flag to "yes" and closes the screen.
     */
    private void filterapply() {

        int ph=header.size();
        filter_array=new ArrayList<LeadFilterchild>();
        if(ph!=0)
        {
            for(int i=0;i<ph;i++)
            {
                int ch=hashMaps.get(header.get(i)).size();
                for(int j=0;j<ch;j++)
                {
                    // Each ticked option is copied into a new object rather than shared with the
                    // on-screen list.
                    if(hashMaps.get(header.get(i)).get(j).getCheckvalue())
                    {
                        LeadFilterchild lfc=new LeadFilterchild();
                        lfc.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        lfc.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        lfc.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        lfc.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        filter_array.add(lfc);
                    }

                }
            }
            Log.d("Filter_values", "" + filter_array.size());
            // With something ticked, the full tick state of every group goes to the session so
            // that reopening restores it; with nothing ticked the session groups are emptied
            // instead.
            if(filter_array.size()!=0)
            {
                ArrayList<LeadFilter> leadFilters=new ArrayList<LeadFilter>();
                for(int i=0;i<ph;i++)
                {
                    LeadFilter lf= new LeadFilter();
                    lf.setLead_lable(header.get(i));
                    int ch=hashMaps.get(header.get(i)).size();
                    ArrayList<LeadFilterchild> leadFilterchild=new ArrayList<LeadFilterchild>();
                    for(int j=0;j<ch;j++)
                    {
                        LeadFilterchild lfc=new LeadFilterchild();
                        lfc.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        lfc.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        lfc.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        lfc.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        leadFilterchild.add(lfc);
                    }
                    lf.setLeadFilterchildren(leadFilterchild);
                    leadFilters.add(lf);
                }
                Sessiondata.getInstance().setLeadFiltersSession(leadFilters);
            }
            else
            {
                Sessiondata.getInstance().getLeadFiltersSession().clear();
            }
            // Stored as it is, empty or not; an empty list is what makes onCreate fetch fresh
            // groups the next time the screen opens.
            Sessiondata.getInstance().setFilter_apply_session(filter_array);
            Sessiondata.getInstance().setFilter_apply_value("yes");
            finish();
        }

    }

    /**
     * super.onBackPressed() runs first and starts finishing the activity, yet the scan below still
     * runs and, when nothing is ticked, filterapply saves the empty selection. These are the same
     * steps as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        int ph=header.size();
        filter_array=new ArrayList<LeadFilterchild>();
        if(ph!=0)
        {
            for(int i=0;i<ph;i++)
            {
                int ch=hashMaps.get(header.get(i)).size();
                for(int j=0;j<ch;j++)
                {
                    if(hashMaps.get(header.get(i)).get(j).getCheckvalue())
                    {
                        LeadFilterchild lfc=new LeadFilterchild();
                        lfc.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        lfc.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        lfc.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        lfc.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        filter_array.add(lfc);
                    }

                }
            }
            if(filter_array.size()==0)
            {
                filterapply();
            }
            Log.d("Filter_values", "" + filter_array.size());

        }

        finish();

    }

    /**
     * Fetches the groups off the main thread: onPreExecute shows the progress bar, doInBackground
     * posts the token and returns the body, and onPostExecute, back on the main thread, parses it
     * into the session and calls Showdata.
     */
    public class AsyncFilter extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        protected void onPreExecute() {
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {

            // The session token is the only form field sent.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());

            URL url;

            String serverURL = "https://api.example/crm/Rest/taskFilters";
            HttpURLConnection conn = null;
            try {
                url = new URL(serverURL);

                conn = (HttpURLConnection) url.openConnection();
                // A 15-second limit each for connecting and for reading; a timeout lands in the
                // first catch and leaves the result empty.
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
                // an empty body must count as a failed response
                responseServer = "";
                // Any status other than 200 OK gives an empty result without reading the body.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Each line replaces the one before, so only the last line of a multi-line
                    // body is kept; the JSON has to arrive on a single line.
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
            // Returns the shared field; onPostExecute reads that field rather than its argument,
            // and both hold the same string.
            return responseServer;

        }

        /**
         * An empty result shows the session's generic message. Otherwise status, status_code and
         * statusMessage must all be present: a missing key throws JSONException, which is only
         * printed, so nothing is shown. Only a status_code string equal to "200" loads groups; any
         * other code shows statusMessage.
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mprogressBar.setVisibility(View.GONE);
            if(responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(TaskTodayFilter.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else
            {
                Log.d("Lead", "" + responseServer.toString());
                String json=responseServer;
                JSONObject object,jsonObject;
                JSONArray jj;
                try {
                    object = new JSONObject(json);
                    String status=object.getString("status");
                    String statuscode=object.getString("status_code");
                    String statusmsg=object.getString("statusMessage");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+statuscode.toString());
                    Log.d("statusmsg",""+statusmsg.toString());
                    if(statuscode.equalsIgnoreCase("200"))
                    {
                        ArrayList<LeadFilter> leadFilters=new ArrayList<LeadFilter>();
                        ArrayList<String> labels=new ArrayList<String>();
                        // Each key of taskFilters becomes one group, in the order
                        // JSONObject.keys() yields them. Example:
                        // {"k1":{"lable":"A","val":[{"name":"X","id":"7"}]}} gives a group
                        // labelled A with head label k1 and one unticked option X, id 7, lead_head
                        // k1.
                        jsonObject=object.getJSONObject("taskFilters");
                        int count=jsonObject.length();
                        Iterator<String> iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            labels.add(key);
                        }
                        for(int i=0;i<labels.size();i++)
                        {
                            LeadFilter lf=new LeadFilter();
                            JSONObject jobj=jsonObject.getJSONObject(labels.get(i));
                            lf.setLead_lable(jobj.getString("lable"));
                            lf.setHead_lead_lable(labels.get(i));
                            ArrayList<LeadFilterchild> filterchildren=new ArrayList<LeadFilterchild>();
                            jj=jobj.getJSONArray("val");
                            for(int j=0;j<jj.length();j++)
                            {
                                JSONObject tt=jj.getJSONObject(j);
                                LeadFilterchild lfc=new LeadFilterchild();
                                String name=tt.getString("name");
                                String id=tt.getString("id");
                                lfc.setLead_name(name);
                                lfc.setLead_id(id);
                                // Freshly fetched options always start unticked.
                                lfc.setCheckvalue(false);
                                lfc.setLead_head(labels.get(i));
                                filterchildren.add(lfc);
                            }
                            lf.setLeadFilterchildren(filterchildren);
                            leadFilters.add(lf);
                        }
                        Log.d("leadFilters",""+leadFilters.size());
                        // Stored in the session first, since Showdata reads the groups from there,
                        // not from this local list.
                        Sessiondata.getInstance().setLeadFiltersSession(leadFilters);
                        Showdata();
                    }
                    else
                    {
                        Toast.makeText(TaskTodayFilter.this,statusmsg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Shows group labels from header and each group's options from child, the map passed in at
     * construction. Views are inflated anew on every call, ignoring convertView, and ids are plain
     * positions, so hasStableIds reports false.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<String> header;
        private HashMap<String, List<LeadFilterchild>> child;
        String type,id;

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
            // A label in header with no entry in child would make this call size() on null;
            // Showdata puts a list for every label it adds.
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
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filter_head_child, parent, false);

            TextView head = (TextView) convertView.findViewById(R.id.lead_head);
            ImageView editview = (ImageView) convertView.findViewById(R.id.img_down_ozone);

            head.setText(header.get(groupPosition));
            // The arrow points down when the group is open and left when it is closed, and it is
            // always left for a group with no options.
            if(isExpanded)
            {
                editview.setImageResource(R.drawable.down_arrow);
            }
            else
            {
                editview.setImageResource(R.drawable.left_arrow);
            }
            if(child.get(header.get(groupPosition)).size()==0)
            {
                editview.setImageResource(R.drawable.left_arrow);
            }

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filterview_child_row, parent, false);
            TextView data = (TextView) convertView.findViewById(R.id.txt_product);
            ImageView im_tick=(ImageView)convertView.findViewById(R.id.img_tick);
            LinearLayout ln_child=(LinearLayout)convertView.findViewById(R.id.layout_child);
            LinearLayout ln_checkbox=(LinearLayout)convertView.findViewById(R.id.layout_checkbox);
            data.setText(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
            // Ticked options show the tick image and blue text; INVISIBLE rather than GONE keeps
            // the tick's space, so the row layout stays the same either way.
            if(child.get(header.get(groupPosition)).get(childPosition).getCheckvalue())
            {
                im_tick.setVisibility(View.VISIBLE);
                data.setTextColor(getResources().getColor(R.color.app_blue));
            }
            else
            {
                im_tick.setVisibility(View.INVISIBLE);
                data.setTextColor(getResources().getColor(R.color.text_black));
            }


            // The text, the checkbox area and the whole row all call the same toggle with the
            // positions captured here, so a tap anywhere on the row works.
            data.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    changemethod(groupPosition,childPosition);

                }
            });
            ln_checkbox.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    changemethod(groupPosition,childPosition);
                }
            });
            ln_child.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    changemethod(groupPosition,childPosition);

                }
            });

            return convertView;
        }

        /**
         * Makes a new list for the group with every option unticked, replaces position chi with a
         * copy whose tick is the opposite of its old value, and puts the list into hashMaps under
         * the group label. Example: [A ticked, B, C], tap B gives [A, B ticked, C]; tapping B
         * again leaves all three unticked.
         */
        private void changemethod(int pos,int chi) {
            if (child.get(header.get(pos)).get(chi).getCheckvalue()) {
                int c = child.get(header.get(pos)).size();
                ArrayList<LeadFilterchild> leadFilterchildren = new ArrayList<LeadFilterchild>();
                for (int i = 0; i < c; i++) {
                    LeadFilterchild lfc = new LeadFilterchild();
                    lfc.setLead_name(child.get(header.get(pos)).get(i).getLead_name());
                    lfc.setLead_id(child.get(header.get(pos)).get(i).getLead_id());
                    lfc.setCheckvalue(false);
                    lfc.setLead_head(child.get(header.get(pos)).get(i).getLead_head());
                    leadFilterchildren.add(lfc);
                }
                LeadFilterchild lfc = new LeadFilterchild();
                lfc.setLead_name(child.get(header.get(pos)).get(chi).getLead_name());
                lfc.setLead_id(child.get(header.get(pos)).get(chi).getLead_id());
                lfc.setLead_head(child.get(header.get(pos)).get(chi).getLead_head());
                lfc.setCheckvalue(false);
                leadFilterchildren.set(chi, lfc);
                // The adapter built in Showdata was given this same hashMaps object as child, so
                // this put is what its next getChildView reads.
                hashMaps.put(header.get(pos), leadFilterchildren);
                notifyDataSetChanged();
                // When expandableAdapter is this same instance, this second call repeats the one
                // above.
                expandableAdapter.notifyDataSetChanged();
            } else {
                // This tick branch differs from the untick branch above only in the value given to
                // position chi.
                int c = child.get(header.get(pos)).size();
                ArrayList<LeadFilterchild> leadFilterchildren = new ArrayList<LeadFilterchild>();
                for (int i = 0; i < c; i++) {
                    LeadFilterchild lfc = new LeadFilterchild();
                    lfc.setLead_name(child.get(header.get(pos)).get(i).getLead_name());
                    lfc.setLead_id(child.get(header.get(pos)).get(i).getLead_id());
                    lfc.setCheckvalue(false);
                    lfc.setLead_head(child.get(header.get(pos)).get(i).getLead_head());
                    leadFilterchildren.add(lfc);
                }
                LeadFilterchild lfc = new LeadFilterchild();
                lfc.setLead_name(child.get(header.get(pos)).get(chi).getLead_name());
                lfc.setLead_id(child.get(header.get(pos)).get(chi).getLead_id());
                lfc.setLead_head(child.get(header.get(pos)).get(chi).getLead_head());
                lfc.setCheckvalue(true);
                leadFilterchildren.set(chi, lfc);
                hashMaps.put(header.get(pos), leadFilterchildren);
                notifyDataSetChanged();
                expandableAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Children report themselves selectable; the click listeners set in getChildView do
            // the toggling.
            return true;
        }


    }

}
