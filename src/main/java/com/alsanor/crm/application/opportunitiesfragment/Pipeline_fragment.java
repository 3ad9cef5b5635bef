/*
 * Shows the opportunity pipeline as one always-open, headerless group in an ExpandableListView,
 * loading it from a REST endpoint 100 rows at a time. Three AsyncTasks post the same form: token,
 * type, limit, end, search word and any applied filters. Each parses the JSON reply into
 * Oppo_Pipeline_object items, stores them in Sessiondata and calls Displaylistview, which rebuilds
 * the adapter and scrolls back to where the previous page ended. The plain load and the swipe
 * refresh mark the list as unsearched and the search task marks it as searched, and additems uses
 * that mark to pick the task that fetches the next page. The call_asyntask flag lets only one task
 * run at a time, and text typed meanwhile is replayed through queryTextListener when the running
 * task ends.
 */
package com.alsanor.crm.application.opportunitiesfragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Oppo_Pipeline_object;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
import com.alsanor.crm.application.opportunities.PipeLineFilter;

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
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared between the UI callbacks and the three request tasks: the tasks read the
 * paging fields on their background thread and write results back in onPostExecute on the main
 * thread.
 */
public class Pipeline_fragment extends Fragment {
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Static, so every instance of this fragment shares one list view and one adapter;
     * onCreateView and each Displaylistview call replace them.
     */
    private static ExpandableAdapter adapter;
    private static ExpandableListView expandableListView;
    /**
     * Hold the last raw reply of the two list tasks and of the search task; an empty string stands
     * for any failure (timeout, non-200 status or exception). statusmsg keeps the server's
     * statusMessage, shown as the empty-list text.
     */
    String statusmsg, responseServer_pipeline, responseServer_pipe_serach;
    TextView empty_msg;
    ProgressBar mprogressBar;
    CoordinatorLayout coordinatellayout;
    FloatingActionButton fab;
    /**
     * Items loaded so far for the current query. The tasks append to it, and Displaylistview
     * replaces it with field-by-field copies, so its size is the count shown and the base of the
     * next page's offset.
     */
    ArrayList<Oppo_Pipeline_object> oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
    ArrayList<String> header_arraylist;
    HashMap<String, List<Oppo_Pipeline_object>> hashMaps_list;
    /**
     * Flat list position to scroll to after the adapter is rebuilt; additems sets it to the
     * current item count before fetching the next page, and every fresh load resets it to 0.
     */
    int old_end_value = 0;
    /**
     * Paging values sent as limit and end: a fresh load sends limit 100 with an empty end, and
     * additems sends end as the current count plus 100. search_word always holds the latest text
     * of the search box.
     */
    String LimitValue, EndValue, search_word = "";
    /**
     * True while no request task runs. Every task clears it in onPreExecute and sets it back in
     * onPostExecute, and every starter checks it, so at most one request runs at a time.
     */
    Boolean call_asyntask = true;
    /**
     * Kept so that a finishing task can replay the newest search text through the same handler the
     * SearchView calls.
     */
    SearchView.OnQueryTextListener queryTextListener;
    Snackbar snackbar;
    /**
     * Copied in onScroll, because onScrollStateChanged is not given positions.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * The server's nextData value from the last reply; additems fetches another page only while it
     * equals YES (ignoring case), and otherwise shows the total count.
     */
    String NextDATA = "YES";
    /**
     * Stays 0 until the first non-empty search text; while it is 0, an empty search text does not
     * reload the list. Nothing here sets it back to 0.
     */
    int searchemptyvalue = 0;

    /**
     * Runs again whenever invalidateOptionsMenu is called, as in onResume and on swipe refresh.
     * The filter icon therefore follows the session's applied-filter list: filter_white when it
     * has entries, filter when it is empty.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.filter_lead);
        if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
            item.setIcon(getResources().getDrawable(R.mipmap.filter_white));
        } else {
            item.setIcon(getResources().getDrawable(R.mipmap.filter));
        }
    }

    /**
     * Turns on the options menu callbacks; without this, onCreateOptionsMenu, onPrepareOptionsMenu
     * and onOptionsItemSelected are not called, and the search box and filter item never appear.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The views are bound before the first load starts, because AsyncTask.execute runs
     * onPreExecute at once on this thread, and that may show mprogressBar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pipeline, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeToRefresh);
        coordinatellayout = (CoordinatorLayout) v.findViewById(R.id.coordinatellayout);
        mprogressBar = (ProgressBar) v.findViewById(R.id.progress_bar_id);
        expandableListView = (ExpandableListView) v.findViewById(R.id.simple_expandable);
        empty_msg = (TextView) v.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);


        // Until a reply replaces it, the session list is this fragment's empty list.
        Sessiondata.getInstance().setOppo_pipeline_objects_seesion(oppo_pipeline_array);
        if (checkInternetConenction()) {
            LimitValue = "100";
            EndValue = "";
            search_word = "";
            // If a task is already running, call_asyntask is false and no second load starts.
            if (call_asyntask) {
                oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
                new Asyncpipelinelist().execute();
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // These start empty, so the adapter built from them shows nothing until a reply arrives.
        // The task's onPostExecute appends to whatever list the oppo_pipeline_array field holds
        // when it runs, so replacing that list here, after the start, is what it fills.
        header_arraylist = new ArrayList<String>();
        hashMaps_list = new HashMap<String, List<Oppo_Pipeline_object>>();
        oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
        // No group arrow is drawn, since the single group is kept open and its header text is
        // hidden.
        expandableListView.setGroupIndicator(null);
        adapter = new ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        // With an empty adapter the list's height is fixed at 0 px here, until Displaylistview
        // measures the rows again.
        justifyListViewHeightBasedOnChildren(expandableListView);
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page once scrolling has stopped (state 0 is idle) with the last
                // row on screen. Example: first visible 40, 12 visible and 52 in total give 40 +
                // 12 = 52, so additems runs.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (scrollState == 0)) {
                    additems();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // "firstVisibleItem" is the first visible member of the list,
                // "visibleItemCount" is the number of visible members
                // "totalItemCount" is the size of the whole list

                if (expandableListView != null && expandableListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = expandableListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = expandableListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    boolean isEnabled = firstItemVisible && topOfFirstItemVisible;
                    mSwipeRefreshLayout.setEnabled(isEnabled);
                } else {
                    // With no rows on screen there is nothing to scroll, so pull-to-refresh stays
                    // enabled.
                    mSwipeRefreshLayout.setEnabled(true);
                }


                // Cached for onScrollStateChanged, which receives no positions of its own.
                Pipeline_fragment.this.firstVisibleItem = firstVisibleItem;
                Pipeline_fragment.this.visibleItemCount = visibleItemCount;
                Pipeline_fragment.this.totalItemCount = totalItemCount;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (checkInternetConenction()) {
                            // A refresh always restarts from the first page with no search text
                            // and the scroll target at 0. invalidateOptionsMenu re-runs
                            // onPrepareOptionsMenu so that the filter icon is redrawn.
                            getActivity().invalidateOptionsMenu();
                            LimitValue = "100";
                            EndValue = "";
                            search_word = "";
                            old_end_value = 0;
                            if (call_asyntask) {
                                oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
                                new AsyncpipelinelistRefresh().execute();
                            } else {
                                // A request is already running, so no refresh starts and the
                                // spinner is stopped here.
                                mSwipeRefreshLayout.setRefreshing(false);
                            }

                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
        return v;
    }

    /**
     * Presents one list of opportunities per header key. Displaylistview always passes the single
     * key "", so the view looks like a flat list. The header list and the map are held by
     * reference, and getChildrenCount, getChild and getChildView all look rows up through header
     * then map.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;
        private Context _context;
        private List<String> header;
        private HashMap<String, List<Oppo_Pipeline_object>> child;
        private int CONTACT_PHOTO_IMAGE_SIZE;
        String type, id;

        public ExpandableAdapter(Context context, List<String> listHeader, HashMap<String, List<Oppo_Pipeline_object>> listChild) {
            this._context = context;
            this.header = listHeader;
            this.child = listChild;
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(
                    R.dimen.list_item__contact_imageview_size);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
        }

        @Override
        public int getGroupCount() {
            return this.header.size();
        }

        /**
         * Each header must have a list in the map, or this lookup returns null; Displaylistview
         * adds the key to both structures together, so they stay in step.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return this.child.get(this.header.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.header.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.child.get(this.header.get(groupPosition)).get(childPosition);
        }

        /**
         * Ids are plain positions, so hasStableIds reports false; they change whenever the lists
         * are rebuilt.
         */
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


        /**
         * Expands the group every time it is drawn, so it never stays collapsed, and returns a
         * header row whose only text view is hidden.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ExpandableListView eLV = (ExpandableListView) parent;
            eLV.expandGroup(groupPosition);
            TextView recent_head;
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.header_lead_recent, parent, false);
            recent_head = (TextView) rowView.findViewById(R.id.recent_head);
            recent_head.setVisibility(View.GONE);

            return rowView;
        }

        /**
         * Inflates a new row on every call rather than reusing convertView, and fills it with the
         * deal name, creation date, amount, name and stage of the item at this position.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.pipe_line_child_row, parent, false);
            TextView txt_name, txt_date, txt_amunt, txt_subname, txt_status;
            LinearLayout layout_childrow;
            txt_name = (TextView) rowView.findViewById(R.id.txt_name);
            txt_date = (TextView) rowView.findViewById(R.id.txt_date);
            txt_amunt = (TextView) rowView.findViewById(R.id.txt_amunt);
            txt_subname = (TextView) rowView.findViewById(R.id.txt_subname);
            txt_status = (TextView) rowView.findViewById(R.id.txt_status);
            layout_childrow = (LinearLayout) rowView.findViewById(R.id.layout_childrow);
            txt_name.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_deal_name());
            txt_date.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_createdate());
            txt_amunt.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_deal_amount());
            txt_subname.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_name());
            txt_status.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_deal_stage());
            // The tapped deal's id and tab value "0" go into the session, not the Intent.
            // startActivity returns before the new activity starts, so both are stored before it
            // runs.
            layout_childrow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent in = new Intent(getActivity().getApplicationContext(), OpportunitiesDetailsPage.class);
                    startActivity(in);
                    Sessiondata.getInstance().setOppo_details_id(child.get(header.get(groupPosition)).get(childPosition).getOppo_deal_id());
                    Sessiondata.getInstance().setTab_Oppo("0");

                }
            });
            return rowView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }
    }

    /**
     * Rebuilds the list from the session's item list, which each caller sets just before the call.
     * Every item is copied field by field into a new oppo_pipeline_array, and that copy is what
     * the next page is appended to. An empty result shows the server's statusMessage in empty_msg
     * instead.
     */
    private void Displaylistview() {
        int size;
        size = Sessiondata.getInstance().getOppo_pipeline_objects_seesion().size();
        header_arraylist = new ArrayList<String>();
        hashMaps_list = new HashMap<String, List<Oppo_Pipeline_object>>();
        oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
        if (size == 0) {
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
        } else {
            empty_msg.setVisibility(View.GONE);
        }

        if (size != 0) {

            for (int i = 0; i < size; i++) {

                Oppo_Pipeline_object pipeline_object = new Oppo_Pipeline_object();
                pipeline_object.setOppo_probability(Sessiondata.getInstance().getOppo_pipeline_objects_seesion().get(i).getOppo_probability());
                pipeline_object.setOppo_deal_name(Sessiondata.getInstance().getOppo_pipeline_objects_seesion().get(i).getOppo_deal_name());
                pipeline_object.setOppo_name(Sessiondata.getInstance().getOppo_pipeline_objects_seesion().get(i).getOppo_name());
                pipeline_object.setOppo_deal_id(Sessiondata.getInstance().getOppo_pipeline_objects_seesion().get(i).getOppo_deal_id());
                pipeline_object.setOppo_deal_stage(Sessiondata.getInstance().getOppo_pipeline_objects_seesion().get(i).getOppo_deal_stage());
                pipeline_object.setOppo_deal_amount(Sessiondata.getInstance().getOppo_pipeline_objects_seesion().get(i).getOppo_deal_amount());
                pipeline_object.setOppo_deal_currency(Sessiondata.getInstance().getOppo_pipeline_objects_seesion().get(i).getOppo_deal_currency());
                pipeline_object.setOppo_company_name(Sessiondata.getInstance().getOppo_pipeline_objects_seesion().get(i).getOppo_company_name());
                pipeline_object.setOppo_deal_create_date(Sessiondata.getInstance().getOppo_pipeline_objects_seesion().get(i).getOppo_deal_create_date());
                pipeline_object.setOppo_createdate(Sessiondata.getInstance().getOppo_pipeline_objects_seesion().get(i).getOppo_createdate());
                oppo_pipeline_array.add(pipeline_object);
            }
            if (oppo_pipeline_array.size() != 0) {
                // All items go under the single key "", whose header getGroupView hides; with no
                // items no group is added, so the list is empty.
                hashMaps_list.put("", oppo_pipeline_array);
                header_arraylist.add("");
            }
        }
        // A new adapter resets the scroll position, which is why the selection is restored right
        // after.
        adapter = new ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(expandableListView);
        // This is a flat position, where 0 is the hidden group header. After a second page with
        // old_end_value 100, position 100 is the 100th item, the last one of the previous page; a
        // fresh load passes 0 and goes back to the top.
        expandableListView.setSelection(old_end_value);
    }

    /**
     * Fixes the list height to the sum of all row heights, so the whole list is laid out at full
     * height. Rows come from the flat adapter, which for an ExpandableListView also holds the
     * group header. Example: rows of 80, 120 and 80 px with a 2 px divider give 280 + 2 × 2 = 284
     * px. The max(0, count - 1) keeps an empty list at 0 instead of minus one divider.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // height whatever the width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Loads a page of the pipeline for the current paging values and search word, shows the
     * progress bar, and marks the result as the plain list so that additems pages with this task
     * again.
     */
    public class Asyncpipelinelist extends AsyncTask<Void, Void, String> {
        /**
         * The search text captured when the task starts; comparing it with search_word at the end
         * shows whether the text changed meanwhile.
         */
        String sent_word = "";

        /**
         * onPreExecute runs inside execute on the calling thread, so the flag is already cleared
         * before doInBackground begins, and any further start attempt is refused.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            sent_word = search_word;
            // The progress bar shows only while the session's dialog flag is true. The flag is
            // cleared here and set back, together with BACK_Condition, in onPostExecute.
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);

            }
        }

        /**
         * The form sends the search word captured at start, not the live search_word, so the reply
         * can be matched to it later.
         */
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postmap = new HashMap<String, String>();

            postmap.put("tokenId", Sessiondata.getInstance().getUser_token());
            postmap.put("type", "pipeline");
            postmap.put("limit", LimitValue);
            postmap.put("end", EndValue);
            postmap.put("search", sent_word);
            // Each applied filter adds its head as a key and its id as the value. A head equal to
            // an earlier key, including any fixed field above, replaces that value.
            if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session().size(); i++) {
                    postmap.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());
                }
            }
            try {
                URL url = new URL("https://crm-api.example/crm/Rest/opportunities");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The connect wait and the read wait are each capped at 15 seconds; a timeout is
                // caught below and ends as an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body is the UTF-8 form string built by getPostDataString, and it is sent
                // when the stream is flushed and closed.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postmap));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // Each line read replaces the previous one, so only the last line of the body is
                // kept and parsed. Any status other than 200 gives an empty reply.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_pipeline = line;
                    }
                } else {
                    responseServer_pipeline = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_pipeline = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer_pipeline = "";
            }
            return responseServer_pipeline;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mSwipeRefreshLayout.setRefreshing(false);
            // Set back to true before the stale-text check below, because onQueryTextChange starts
            // a new task only while this flag is true.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setDialogsession(true);
            // The session list is cleared first and set again only after a reply parses with
            // status_code 200, so an empty or failed reply leaves it null.
            Sessiondata.getInstance().setOppo_pipeline_objects_seesion(null);
            // Marks the shown list as unsearched, so additems pages with Asyncpipelinelist.
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            // getActivity() is null once the fragment is detached, and the reply is then dropped.
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                // Example: a search for "a" is running when "ab" is typed. "ab" starts nothing at
                // that moment; here the reply for "a" is dropped and a search for "ab" starts.
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // An empty reply shows the session's stored Toast text and leaves the shown list as it
            // was.
            if (responseServer_pipeline.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_pipeline.toString());
                String message = responseServer_pipeline;
                try {
                    // Every key read with getString must be present. A missing key throws
                    // JSONException, which is printed and leaves the shown list as it was.
                    // statusmsg and NextDATA are kept in fields for Displaylistview and additems.
                    JSONObject jsonObject = new JSONObject(message);
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    statusmsg = jsonObject.getString("statusMessage");
                    NextDATA = jsonObject.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jsonarray = jsonObject.getJSONArray("opportunities");
                        // Rows are appended to oppo_pipeline_array. A fresh load has emptied it,
                        // while a next-page load still holds the earlier pages in it, so the
                        // session receives every row loaded so far.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            Oppo_Pipeline_object pipeline_object = new Oppo_Pipeline_object();
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            String probability = jsonobject.getString("probability");
                            String deal_name = jsonobject.getString("deal_name");
                            String name = jsonobject.getString("name");
                            String deal_id = jsonobject.getString("deal_id");
                            String deal_stage = jsonobject.getString("deal_stage");
                            String deal_amount = jsonobject.getString("deal_amount");
                            String deal_currency = jsonobject.getString("deal_currency");
                            String company_name = jsonobject.getString("company_name");
                            String deal_create_date = jsonobject.getString("deal_create_date");
                            String createdate = jsonobject.getString("createdate");
                            pipeline_object.setOppo_probability(probability);
                            pipeline_object.setOppo_deal_name(deal_name);
                            pipeline_object.setOppo_name(name);
                            pipeline_object.setOppo_deal_id(deal_id);
                            pipeline_object.setOppo_deal_stage(deal_stage);
                            pipeline_object.setOppo_deal_amount(deal_amount);
                            pipeline_object.setOppo_deal_currency(deal_currency);
                            pipeline_object.setOppo_company_name(company_name);
                            pipeline_object.setOppo_deal_create_date(deal_create_date);
                            pipeline_object.setOppo_createdate(createdate);
                            oppo_pipeline_array.add(pipeline_object);

                        }
                        Sessiondata.getInstance().setOppo_pipeline_objects_seesion(oppo_pipeline_array);
                        Displaylistview();

                    } else {
                        // Any other status_code shows the server's statusMessage and leaves the
                        // list unchanged.
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Redraws the filter icon, and when the session's filter-apply value is yes (any case) reloads
     * from the first page with no search text. If onCreateView already started a load,
     * call_asyntask is false and no second load starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
        if (Sessiondata.getInstance().getFilter_apply_value().equalsIgnoreCase("yes")) {
            if (checkInternetConenction()) {
                old_end_value = 0;
                LimitValue = "100";
                EndValue = "";
                search_word = "";
                if (call_asyntask) {
                    oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
                    new Asyncpipelinelist().execute();
                }

            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; it says nothing about
     * whether the server answers. It reads the service through getActivity, so the fragment must
     * be attached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Joins the pairs as key=value with & between them, URL-encoding both sides as UTF-8. Example:
     * type pipeline, limit 100 and search big deal give type=pipeline&limit=100&search=big+deal,
     * in HashMap order. A null value makes URLEncoder.encode throw, and the caller's catch turns
     * that into an empty reply.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Puts & before every pair except the first.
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
     * Called when scrolling stops at the bottom. While nextData is YES and some rows exist, it
     * asks for the next page with the task that loaded the current list: Asyncpipelinelist after a
     * plain load, AsyncrecentSearch after a search. Once nextData is anything else, it shows the
     * total row count instead.
     */
    private void additems() {
        int size = oppo_pipeline_array.size();
        // The variant is set to Yes by the plain load and refresh tasks, and to No by the search
        // task.
        if (Sessiondata.getInstance().getLead_search_recent_variant().equalsIgnoreCase("Yes")) {
            if (NextDATA.equalsIgnoreCase("YES")) {
                // With no rows loaded nothing happens, not even the count message.
                if (size != 0) {
                    if (checkInternetConenction()) {
                        // Example: 100 rows shown give old_end_value 100 and end 200 with limit
                        // 100. The array is not cleared, so the reply is appended to the 100 rows.
                        old_end_value = size;
                        size = size + 100;
                        EndValue = String.valueOf(size);
                        LimitValue = "100";
                        // If a request is still running, this scroll does nothing; the next stop
                        // at the bottom tries again.
                        if (call_asyntask) {
                            new Asyncpipelinelist().execute();
                        }

                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Shows the total in a Snackbar with white text on lead_colour.
                snackbar = Snackbar.make(coordinatellayout, "Total " + size + " Opportunities", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                // setTextAlignment exists from API 17 on; older versions center the text with
                // gravity instead.
                if (Build.VERSION.SDK_INT >= 17) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        } else {
            // Same paging steps as above, but the next page continues the search results for the
            // current search text.
            if (NextDATA.equalsIgnoreCase("YES")) {
                if (size != 0) {
                    if (checkInternetConenction()) {
                        old_end_value = size;
                        size = size + 100;
                        EndValue = String.valueOf(size);
                        LimitValue = "100";
                        if (call_asyntask) {
                            new AsyncrecentSearch().execute();
                        }

                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                snackbar = Snackbar.make(coordinatellayout, "Total " + size + " oppourtunities", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= 17) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        }
    }

    /**
     * Same request and parsing as Asyncpipelinelist, used for pull-to-refresh. It never shows
     * mprogressBar, and it stops the refresh spinner when it ends.
     */
    public class AsyncpipelinelistRefresh extends AsyncTask<Void, Void, String> {
        String sent_word = "";

        /**
         * Clears the dialog flags like the other tasks but leaves the progress bar hidden.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            sent_word = search_word;
            if (Sessiondata.getInstance().getDialogsession()) {
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);

            }
        }

        /**
         * Builds the same form and reads the reply exactly as Asyncpipelinelist does, keeping only
         * the last line of the body.
         */
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postmap = new HashMap<String, String>();

            postmap.put("tokenId", Sessiondata.getInstance().getUser_token());
            postmap.put("type", "pipeline");
            postmap.put("limit", LimitValue);
            postmap.put("end", EndValue);
            postmap.put("search", sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session().size(); i++) {
                    postmap.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());
                }
            }
            try {
                URL url = new URL("https://crm-api.example/crm/Rest/opportunities");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postmap));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_pipeline = line;
                    }
                } else {
                    responseServer_pipeline = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_pipeline = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer_pipeline = "";
            }
            return responseServer_pipeline;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinner stops and call_asyntask is restored before the stale-text check, so a
            // replayed search can start.
            mSwipeRefreshLayout.setRefreshing(false);
            call_asyntask = true;
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setOppo_pipeline_objects_seesion(null);
            // Like the plain load, this marks the list as unsearched.
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            if (responseServer_pipeline.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_pipeline.toString());
                String message = responseServer_pipeline;
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    statusmsg = jsonObject.getString("statusMessage");
                    NextDATA = jsonObject.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jsonarray = jsonObject.getJSONArray("opportunities");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            Oppo_Pipeline_object pipeline_object = new Oppo_Pipeline_object();
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            String probability = jsonobject.getString("probability");
                            String deal_name = jsonobject.getString("deal_name");
                            String name = jsonobject.getString("name");
                            String deal_id = jsonobject.getString("deal_id");
                            String deal_stage = jsonobject.getString("deal_stage");
                            String deal_amount = jsonobject.getString("deal_amount");
                            String deal_currency = jsonobject.getString("deal_currency");
                            String company_name = jsonobject.getString("company_name");
                            String deal_create_date = jsonobject.getString("deal_create_date");
                            String createdate = jsonobject.getString("createdate");
                            pipeline_object.setOppo_probability(probability);
                            pipeline_object.setOppo_deal_name(deal_name);
                            pipeline_object.setOppo_name(name);
                            pipeline_object.setOppo_deal_id(deal_id);
                            pipeline_object.setOppo_deal_stage(deal_stage);
                            pipeline_object.setOppo_deal_amount(deal_amount);
                            pipeline_object.setOppo_deal_currency(deal_currency);
                            pipeline_object.setOppo_company_name(company_name);
                            pipeline_object.setOppo_deal_create_date(deal_create_date);
                            pipeline_object.setOppo_createdate(createdate);
                            oppo_pipeline_array.add(pipeline_object);
                        }
                        Sessiondata.getInstance().setOppo_pipeline_objects_seesion(oppo_pipeline_array);
                        Displaylistview();
                    } else {
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inflates the leads menu and wires its SearchView. The listener is also saved in
     * queryTextListener, so that a task ending with outdated text can call it directly.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.leads, menu);
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchViewAndroidActionBar.setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {
            // Submitting only drops the focus, since a search already runs on every text change;
            // returning true tells SearchView the submit is handled.
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Saved first, even when no task can start, so that a running task can pick up the
                // latest text when it ends.
                search_word = s;
                if (search_word.equalsIgnoreCase("")) {
                    // Empty text reloads the unsearched list only after some search text was
                    // entered. Example: clearing the box after searching for "acme" runs
                    // Asyncpipelinelist from the first page with an empty search.
                    if (searchemptyvalue != 0) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
                                old_end_value = 0;
                                LimitValue = "100";
                                EndValue = "";
                                new Asyncpipelinelist().execute();
                            }

                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // searchemptyvalue is set before the flag check, so a later empty text reloads
                    // even if this search never started.
                    if (checkInternetConenction()) {
                        searchemptyvalue = 1;
                        if (call_asyntask) {
                            // Every keystroke starts a new search from the first page. Keystrokes
                            // that arrive while a request is running start nothing, but search_word
                            // still keeps the latest text, and the running task starts the search
                            // for it when it ends.
                            old_end_value = 0;
                            LimitValue = "100";
                            EndValue = "";
                            oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
                            new AsyncrecentSearch().execute();
                        }

                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Searches for the current text with the current paging values, keeps its reply in
     * responseServer_pipe_serach, and marks the list as searched so that additems continues with
     * this task. Unlike the list tasks, it leaves the refresh spinner untouched.
     */
    public class AsyncrecentSearch extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        String sent_word = "";

        /**
         * Clears the flag and may show the progress bar, under the same dialog-flag rule as
         * Asyncpipelinelist.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            sent_word = search_word;
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);

            }
        }

        /**
         * Same form and request as the list tasks; the search word sent is the text captured in
         * onPreExecute.
         */
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postmap = new HashMap<String, String>();

            postmap.put("tokenId", Sessiondata.getInstance().getUser_token());
            postmap.put("type", "pipeline");
            postmap.put("limit", LimitValue);
            postmap.put("end", EndValue);
            postmap.put("search", sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session().size(); i++) {
                    postmap.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());
                }
            }
            try {
                URL url = new URL("https://crm-api.example/crm/Rest/opportunities");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postmap));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_pipe_serach = line;
                    }
                } else {
                    responseServer_pipe_serach = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_pipe_serach = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer_pipe_serach = "";
            }
            return responseServer_pipe_serach;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Restored before the stale-text check below, as in the other tasks, so a replayed
            // search can start.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setOppo_pipeline_objects_seesion(null);
            // No marks the shown list as searched, so additems pages with AsyncrecentSearch.
            Sessiondata.getInstance().setLead_search_recent_variant("No");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // An empty reply shows the session's Toast text and leaves the shown list unchanged.
            if (responseServer_pipe_serach.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_pipe_serach.toString());
                String message = responseServer_pipe_serach;
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    statusmsg = jsonObject.getString("statusMessage");
                    NextDATA = jsonObject.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jsonarray = jsonObject.getJSONArray("opportunities");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            Oppo_Pipeline_object pipeline_object = new Oppo_Pipeline_object();
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            String probability = jsonobject.getString("probability");
                            String deal_name = jsonobject.getString("deal_name");
                            String name = jsonobject.getString("name");
                            String deal_id = jsonobject.getString("deal_id");
                            String deal_stage = jsonobject.getString("deal_stage");
                            String deal_amount = jsonobject.getString("deal_amount");
                            String deal_currency = jsonobject.getString("deal_currency");
                            String company_name = jsonobject.getString("company_name");
                            String deal_create_date = jsonobject.getString("deal_create_date");
                            String createdate = jsonobject.getString("createdate");
                            pipeline_object.setOppo_probability(probability);
                            pipeline_object.setOppo_deal_name(deal_name);
                            pipeline_object.setOppo_name(name);
                            pipeline_object.setOppo_deal_id(deal_id);
                            pipeline_object.setOppo_deal_stage(deal_stage);
                            pipeline_object.setOppo_deal_amount(deal_amount);
                            pipeline_object.setOppo_deal_currency(deal_currency);
                            pipeline_object.setOppo_company_name(company_name);
                            pipeline_object.setOppo_deal_create_date(deal_create_date);
                            pipeline_object.setOppo_createdate(createdate);
                            oppo_pipeline_array.add(pipeline_object);

                        }
                        Sessiondata.getInstance().setOppo_pipeline_objects_seesion(oppo_pipeline_array);
                        Displaylistview();

                    } else {
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //    handle action selection in overflow
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The filter item opens PipeLineFilter, and onResume reloads when the session's
        // filter-apply value is yes. Returning true consumes the tap; other items go to the
        // default handling.
        if (id == R.id.filter_lead) {
            Intent intent = new Intent(getActivity().getApplicationContext(), PipeLineFilter.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
