/*
 * Shows the user's upcoming tasks as one always-expanded list group, loaded from the tasksList
 * endpoint by form-encoded POST requests, with paging on scroll, search, filters, pull-to-refresh
 * and marking a task complete. Three list loaders (plain with filters, refresh, search) share the
 * call_asyntask gate, the paging fields LimitValue, EndValue and old_end_value, and the
 * task_upcoming_array buffer. Each loader that gets status code "200" appends the parsed tasks to
 * that buffer, stores it in the Sessiondata singleton and calls Displaylistview, which rebuilds
 * the adapter from the session list. The session variant "Yes" or "No" that a loader leaves behind
 * decides which loader additems uses for the next page. Completing a task posts to
 * taskStatusUpdate and then reloads the first page.
 */
package com.alsanor.crm.application.taskfragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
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
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.Dialogbox.PromptFeedback;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.LeadFilterchild;
import com.alsanor.crm.application.object.TaskTodayObject;
import com.alsanor.crm.application.task.TaskDetailsPage;
import com.alsanor.crm.application.task.TaskUpcomingFilter;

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
 * The request tasks are inner, non-static AsyncTask classes, so they read and write this
 * fragment's fields directly; fields set on the main thread before execute() are what
 * doInBackground sends.
 */
public class UpcomingFragment extends Fragment {

    /**
     * Group keys for the adapter: empty when there are no tasks, otherwise the single key "" that
     * maps to the whole task list.
     */
    ArrayList<String> header_arraylist;
    /**
     * Static, so every instance of this fragment shares one adapter and one list view reference,
     * and the latest onCreateView or Displaylistview call sets them.
     */
    private static ExpandableAdapter adapter;
    private static ExpandableListView expandableListView;
    /**
     * Maps each group key to its rows; only the "" key is ever put here, so it holds at most one
     * list.
     */
    HashMap<String,List<TaskTodayObject>> hashMaps_list;
    /**
     * Buffer the loaders append parsed tasks to. A first-page load replaces it with a new empty
     * list before it starts; a next-page load keeps it, so new rows follow the old ones.
     */
    ArrayList<TaskTodayObject> task_upcoming_array=new ArrayList<>();
    /**
     * Last values reported by onScroll, read by onScrollStateChanged to tell when the bottom of
     * the list has been reached.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar mprogressBar;
    /**
     * statusmsg keeps the latest statusMessage from the server and is shown as the empty-list
     * text; search_word holds the current search box text, which the loaders snapshot when they
     * start.
     */
    String statusmsg,responseServer,search_word="";
    CoordinatorLayout coordinatellayout;
    TextView empty_msg;
    Snackbar snackbar;
    /**
     * Set false in every request task's onPreExecute and back to true in its onPostExecute; every
     * caller that starts a task checks it first.
     */
    Boolean call_asyntask=true;
    SearchView.OnQueryTextListener queryTextListener;
    /**
     * NextDATA holds the server's nextData, and additems fetches more only while it equals "YES",
     * ignoring case. LimitValue and EndValue are sent as limit and end; every assignment here sets
     * LimitValue to "100". The two list loaders share responseServer_overdue, while the search
     * loader uses its own response field.
     */
    String NextDATA ="YES",EndValue,LimitValue,responseServer_overdue,responseServer_overdue_serach;
    /**
     * old_end_value is the row the rebuilt list scrolls to: the row count before a next-page
     * fetch, or 0 after a reset. searchemptyvalue stays 0 until a non-empty search is typed with a
     * network present; after that, clearing the box reloads the plain list.
     */
    int old_end_value=0,searchemptyvalue=0;
    String task_update_ID ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the host never calls onCreateOptionsMenu and onPrepareOptionsMenu for
        // this fragment, so the search box and filter item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Shows the filled filter icon when any filter is stored in the session and the plain one
        // when none is; invalidateOptionsMenu in onResume and in the refresh handler makes this
        // run again.
        final MenuItem deleteItem = menu.findItem(R.id.filter_lead);
        if(Sessiondata.getInstance().getFilter_apply_session_ALL().size()!=0){
            deleteItem.setIcon(getResources().getDrawable(R.mipmap.filter_white));
        }
        else{
            deleteItem.setIcon(getResources().getDrawable(R.mipmap.filter));
        }
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view lookup below must succeed because the scroll and refresh listeners and all
        // loaders dereference these fields without null checks.
        View rootView = inflater.inflate(R.layout.task_upcoming_fragment,container,false);
        coordinatellayout=(CoordinatorLayout)rootView.findViewById(R.id.coordinatellayout);
        mprogressBar=(ProgressBar)rootView.findViewById(R.id.progress_bar_id);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.simple_expandable);
        empty_msg=(TextView)rootView.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        mSwipeRefreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.swipeToRefresh);
        // Stores the current buffer in the session and reads its size back, so the rows shown at
        // creation are whatever task_upcoming_array holds: empty for a new instance, the rows
        // loaded earlier when the view is rebuilt for the same instance.
        Sessiondata.getInstance().setTask_Upcoming_objects_seesion(task_upcoming_array);
        int listcolunt=Sessiondata.getInstance().getTask_Upcoming_objects_seesion().size();
        header_arraylist= new ArrayList<String>();
        hashMaps_list = new HashMap<String,List<TaskTodayObject>>();
        // The buffer is replaced with a fresh list of new TaskTodayObject copies carrying eight
        // fields each, and the copy is what later pages append to.
        task_upcoming_array=new ArrayList<>();
        if(listcolunt!=0){
            for(int i=0;i<listcolunt;i++){
                TaskTodayObject taskTodayObject=new TaskTodayObject();
                taskTodayObject.setTask_id(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_id());
                taskTodayObject.setTask_taskstatus(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_taskstatus());
                taskTodayObject.setTask_status(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_status());
                taskTodayObject.setTask_createdate(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_createdate());
                taskTodayObject.setTask_duedate(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_duedate());
                taskTodayObject.setTask_duetime(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_duetime());
                taskTodayObject.setTask_taskname(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_taskname());
                taskTodayObject.setTask_name(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_name());
                task_upcoming_array.add(taskTodayObject);
            }
            // A non-empty list becomes one group under the key ""; an empty list leaves zero
            // groups, so the adapter reports nothing.
            if(task_upcoming_array.size()!=0){
                hashMaps_list.put("",task_upcoming_array);
                header_arraylist.add("");
            }
        }

        // Built with the application context, which the adapter only uses to reach the layout
        // inflater.
        adapter = new UpcomingFragment.ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        // Sets the list's layout height to the measured height of its rows so it can sit inside
        // the refresh layout at full height.
        justifyListViewHeightBasedOnChildren(expandableListView);
        // 0 after a reset scrolls to the top; after a next page it keeps the first newly loaded
        // row in view.
        expandableListView.setSelection(old_end_value);
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // A scroll state of 0 is idle, so paging starts only once the fling stops with the
                // last row visible. Example: first visible 90, 10 visible, 100 total gives 90 + 10
                // == 100, so additems runs.
                if(firstVisibleItem+visibleItemCount == totalItemCount&&scrollState==0)
                {
                    additems();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem_value, int visibleItemCount_value, int totalItemCount_value) {
                // Pull-to-refresh is allowed only when the first row sits exactly at the top (or
                // the list is empty), so a downward drag in the middle of the list scrolls it
                // instead of refreshing.
                if (expandableListView == null || expandableListView.getChildCount() <= 0)
                    mSwipeRefreshLayout.setEnabled(true);
                else {
                    boolean firstItemVisible = expandableListView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = expandableListView.getChildAt(0).getTop() == 0;
                    boolean enabling = firstItemVisible && topOfFirstItemVisible;
                    mSwipeRefreshLayout.setEnabled(enabling);
                }
                // Saved for onScrollStateChanged, which receives no positions of its own.
                firstVisibleItem=firstVisibleItem_value;
                visibleItemCount=visibleItemCount_value;
                totalItemCount=totalItemCount_value;
                return;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {


                        // A refresh always restarts from the first page with the search cleared,
                        // whatever the list or search box showed before.
                        if(checkInternetConenction()){
                            // Redraws the menu so the filter icon matches the filters now in the
                            // session.
                            getActivity().invalidateOptionsMenu();
                            LimitValue="100";
                            EndValue="";
                            search_word="";
                            old_end_value=0;
                            // call_asyntask is false while any request of this fragment runs. A
                            // trigger arriving then is dropped, not queued; only a search word
                            // typed then is sent, by the running request when it ends.
                            if(call_asyntask){
                                // A new buffer makes the refresh replace the list rather than
                                // append to it.
                                task_upcoming_array=new ArrayList<>();
                                new AsyncUpcominginelistrefresh().execute();
                            }else{
                                // Stops the spinner that the swipe started, since no request will
                                // finish to stop it.
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                        else{
                            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }


                    }
                }
        );


        return rootView;
    }

    /**
     * Picks the next-page loader from the session variant: "Yes", left by the plain and refresh
     * loaders, pages with filters through AsyncUpcominginelist; anything else pages through the
     * search. Nothing is fetched while the list is empty or a request runs; once nextData is not
     * "YES" it shows the row total instead.
     */
    private void additems() {
        int size=task_upcoming_array.size();

        if(Sessiondata.getInstance().getLead_search_recent_variant().equalsIgnoreCase("Yes")){
            if(NextDATA.equalsIgnoreCase("YES")){
                if(size!=0&&call_asyntask){
                    if(checkInternetConenction()){
                        // Remembers the current count so the rebuilt list scrolls to the first new
                        // row. Example: 100 rows give old_end_value 100, EndValue "200" and
                        // LimitValue "100"; the buffer is not reset, so the new rows are appended.
                        old_end_value=size;
                        int val=size+100;
                        String cons=String.valueOf(val);
                        LimitValue="100";
                        EndValue=cons;
                        // Sends search_word along with the filters, so a plain list reached while
                        // text is in the box pages with that text.
                        new AsyncUpcominginelist().execute();
                    }else
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }else{
                // No more pages: shows the row count, e.g. "Total 37 Tasks", as a centred
                // white-on-colour snackbar.
                String total_value="Total "+size +" Tasks";
                snackbar=Snackbar.make(coordinatellayout,total_value,Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();

                int snackbarColor = getResources().getColor(R.color.lead_colour);
                snackbarView.setBackgroundColor(snackbarColor);
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                // setTextAlignment exists only from API level 17, so older devices centre the text
                // with gravity instead.
                if (Build.VERSION.SDK_INT >= 17) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        }else{
            // Same paging steps, but through the search loader, which sends no filters.
            if(NextDATA.equalsIgnoreCase("YES")){
                if(size!=0&&call_asyntask){
                    if(checkInternetConenction()){
                        old_end_value=size;
                        int val=size+100;
                        String cons=String.valueOf(val);
                        LimitValue="100";
                        EndValue=cons;
                        // Uses the current search_word, so the next page matches the text now in
                        // the box.
                        new AsyncrecentSearch().execute();
                    }else
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }else{
                String total_value="Total "+size +" Tasks";
                snackbar=Snackbar.make(coordinatellayout,total_value,Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();

                int snackbarColor = getResources().getColor(R.color.lead_colour);
                snackbarView.setBackgroundColor(snackbarColor);
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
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
     * Rebuilds the whole list from the session task list rather than from the buffer. The loaders
     * store the buffer in the session just before calling this, and this method then swaps the
     * buffer for fresh copies, so later pages append to the copies.
     */
    private void Displaylistview() {
        int listcolunt=Sessiondata.getInstance().getTask_Upcoming_objects_seesion().size();
        header_arraylist= new ArrayList<String>();
        hashMaps_list = new HashMap<String,List<TaskTodayObject>>();
        task_upcoming_array=new ArrayList<>();


        // With no rows, the server's last statusMessage becomes the empty-list text; any row hides
        // it.
        if(listcolunt==0){
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
        }else{
            empty_msg.setVisibility(View.GONE);
        }
        if(listcolunt!=0){
            for(int i=0;i<listcolunt;i++){
                TaskTodayObject taskTodayObject=new TaskTodayObject();
                taskTodayObject.setTask_id(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_id());
                taskTodayObject.setTask_taskstatus(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_taskstatus());
                taskTodayObject.setTask_status(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_status());
                taskTodayObject.setTask_createdate(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_createdate());
                taskTodayObject.setTask_duedate(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_duedate());
                taskTodayObject.setTask_duetime(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_duetime());
                taskTodayObject.setTask_taskname(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_taskname());
                taskTodayObject.setTask_name(Sessiondata.getInstance().getTask_Upcoming_objects_seesion().get(i).getTask_name());
                task_upcoming_array.add(taskTodayObject);
            }
            if(task_upcoming_array.size()!=0){
                hashMaps_list.put("",task_upcoming_array);
                header_arraylist.add("");
            }
        }

        // A new adapter is set on each rebuild, so scroll position comes only from
        // setSelection(old_end_value) below.
        adapter = new UpcomingFragment.ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(expandableListView);
        expandableListView.setSelection(old_end_value);
    }
    /**
     * Measures each row the list's adapter reports with an unspecified size and sums the heights
     * plus one divider between each pair. Example: three rows of 80 px with a 2 px divider give
     * 240 + 2 * 2 = 244. A list with no adapter is left unchanged.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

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
        // Math.max keeps the divider term at 0 for an empty adapter instead of subtracting one
        // divider.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
 /* To check internet is available or not */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; an active but
        // disconnected network counts as offline.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()){
            return true;
        } else {
            return false;
        }
    }
    /**
     * First-page and next-page loader for the plain list, sending the type "upcoming", paging
     * values, the search text and every stored filter. On success it leaves the session variant at
     * "Yes" so additems keeps paging with this loader.
     */
    public class AsyncUpcominginelist extends AsyncTask<Void, Void, String> {
        String sent_word="";
        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            // Snapshot of the search text at start; onPostExecute compares it with search_word to
            // spot text typed while the request ran.
            sent_word=search_word;
            // The progress bar and the two session flags change only when the dialog session flag
            // is set; onPostExecute sets both back to true.
            if(Sessiondata.getInstance().getDialogsession()){
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // Builds the form fields. Each filter adds a field named by its lead_head with its
            // lead_id as value, so two filters with the same head keep only the last id, and a
            // head equal to a fixed key replaces that key's value.
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "upcoming");
            postDataParams.put("limit",LimitValue);
            postDataParams.put("end",EndValue);
            postDataParams.put("search",sent_word);
            ArrayList<LeadFilterchild> task_Filter_Values= Sessiondata.getInstance().getFilter_apply_session_ALL();
            if(task_Filter_Values.size()!=0){
                for(int i=0;i<Sessiondata.getInstance().getFilter_apply_session_ALL().size();i++){
                    String taskname=Sessiondata.getInstance().getFilter_apply_session_ALL().get(i).getLead_head();
                    String task_id=Sessiondata.getInstance().getFilter_apply_session_ALL().get(i).getLead_id();
                    postDataParams.put(taskname,task_id);
                }
            }

            URL url;
            HttpURLConnection conn;
            try {
                // Form-encoded POST with 15-second connect and read timeouts.
                url = new URL("https://crm-api.example/crm/Rest/tasksList");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line read overwrites the field, so only the last line of the body is
                    // kept and parsed.
                    while ((line = br.readLine()) != null) {
                        responseServer_overdue = line;
                    }
                } else {
                    responseServer_overdue = "";

                }

            }
            catch(SocketTimeoutException | ConnectTimeoutException s){
                responseServer_overdue = "";
            }
            catch (Exception e) {
                e.printStackTrace();
                responseServer_overdue = "";
            }


            return responseServer_overdue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The gate, progress bar, flags and spinner are reset before the detached check, so a
            // fragment that comes back later is not left with requests blocked.
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setDialogsession(true);
            mSwipeRefreshLayout.setRefreshing(false);
            // The session list is cleared on every outcome and set again only when the response
            // parses with status code "200".
            Sessiondata.getInstance().setTask_Upcoming_objects_seesion(null);
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            if(getActivity()==null){
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if(!sent_word.equals(search_word)){
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // Empty means a failed request, not an empty list; an empty list arrives as JSON with
            // no tasks.
            if(responseServer_overdue.equalsIgnoreCase("")){
                Toast.makeText(getActivity(),Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }else {
                Log.d("Lead",""+responseServer_overdue.toString());
                String responseMsg=responseServer_overdue;
                try {
                    JSONObject jsonObj = new JSONObject(responseMsg);
                    String status = jsonObj.getString("status");
                    String statuscode =  jsonObj.getString("status_code");
                    statusmsg =  jsonObj.getString("statusMessage");
                    // nextData is taken from every parsed response, including ones whose status
                    // code is not "200".
                    NextDATA =   jsonObj.getString("nextData");


                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // The status code is compared as the string "200"; any other value only shows
                    // the server message, leaving the view as it was.
                    if(statuscode.equalsIgnoreCase("200")){
                        JSONArray task = jsonObj.getJSONArray("tasks");
                        /**** JSon object Creation and Add into Array List *****/
                        for (int i = 0; i < task.length(); i++) {
                            TaskTodayObject taskTodayObject=new TaskTodayObject();
                            JSONObject c = task.getJSONObject(i);
                            String task_id = c.getString("task_id");
                            String taskname = c.getString("task_name");
                            String leadname = c.getString("name");
                            String due_date = c.getString("duedate");
                            String due_time = c.getString("due_time");
                            String createdate =  c.getString("task_create_date");
                            String taskstatus = c.getString("taskstatus");
                            String status1 = c.getString("status");

                            taskTodayObject.setTask_id(task_id);
                            taskTodayObject.setTask_taskname(taskname);
                            taskTodayObject.setTask_name(leadname);
                            taskTodayObject.setTask_duedate(due_date);
                            taskTodayObject.setTask_duetime(due_time);
                            taskTodayObject.setTask_createdate(createdate);
                            taskTodayObject.setTask_status(status1);
                            taskTodayObject.setTask_taskstatus(taskstatus);

                            task_upcoming_array.add(taskTodayObject);
                        }
                        Sessiondata.getInstance().setTask_Upcoming_objects_seesion(task_upcoming_array);
                        // Redraws from the session list just set, scrolling to old_end_value.
                        Displaylistview();

                    }else{
                        Toast.makeText(getActivity(),statusmsg,Toast.LENGTH_LONG).show();
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();

                }

            }


        }
    }
    /**
     * URL-encodes each key and value as UTF-8 and joins the pairs with "&", in HashMap iteration
     * order. Example: {"end": "", "search": "a b"} gives "end=&search=a+b" or the reverse order;
     * an empty map gives "".
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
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
     * Inflates the shared leads menu and keeps the search listener in queryTextListener so a
     * loader that finishes can replay text typed during its request.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

        inflater.inflate(R.menu.leads, menu);

        final MenuItem myActionMenuItem = menu.findItem( R.id.action_search);
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);

        searchViewAndroidActionBar.setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard; searching happens on each text change.
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Stored before any check, so a loader still running will see this text when it
                // ends and re-run the search.
                search_word=newText;

                // Clearing the box reloads the plain first page only after a search has been made,
                // so an empty box before any search sends nothing.
                if(search_word.equalsIgnoreCase("")){
                    if(searchemptyvalue!=0){
                        if(checkInternetConenction()){
                            if(call_asyntask){
                                task_upcoming_array=new ArrayList<>();
                                old_end_value=0;
                                LimitValue="100";
                                EndValue="";
                                // Sends an empty search with the stored filters, and this loader
                                // leaves the variant at "Yes" for paging.
                                new UpcomingFragment.AsyncUpcominginelist().execute();
                            }
                        }
                        else
                            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                    }

                }else {
                    // Marks that a search happened, even when a request is running and nothing
                    // starts now; the running loader then replays this text when it finishes.
                    if(checkInternetConenction()){
                        searchemptyvalue=1;
                        if(call_asyntask){
                            old_end_value=0;
                            LimitValue="100";
                            EndValue="";
                            task_upcoming_array=new ArrayList<>();
                            // Starts the search from page one with a new buffer, so results
                            // replace the current rows.
                            new UpcomingFragment.AsyncrecentSearch().execute();
                        }

                    }
                    else
                        Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();

                }

                return true;

            }
        });


        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Opens the filter screen; when it closes this fragment resumes, and onResume reloads
            // the list and redraws the filter icon.
            case R.id.filter_lead:
                Intent intent=new Intent(getActivity().getApplicationContext(),TaskUpcomingFilter.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Every resume clears the search text and reloads the first page with the stored filters into
     * a new buffer, unless a request is running. With "yes" in the filter session value it also
     * resets old_end_value to 0, so the list scrolls back to the top; otherwise the old position
     * is kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the filter icon in case filters changed on another screen.
        getActivity().invalidateOptionsMenu();
        if(Sessiondata.getInstance().getFilter_apply_value_ALL().equalsIgnoreCase("yes")){
            if(checkInternetConenction()){
                old_end_value=0;
                LimitValue="100";
                EndValue="";
                search_word="";
                if(call_asyntask){
                    task_upcoming_array=new ArrayList<>();
                    new AsyncUpcominginelist().execute();
                }

            }
            else
                Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();

        }else{
            if(checkInternetConenction()){
                LimitValue="100";
                EndValue="";
                search_word="";
                if(call_asyntask){
                    task_upcoming_array=new ArrayList<>();
                    new AsyncUpcominginelist().execute();
                }

            }
            else
                Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Two-level adapter over the header list and the key-to-rows map it is given; it keeps
     * references to them, so each rebuild passes new collections rather than changing these.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<String> header;
        private HashMap<String, List<TaskTodayObject>> child;
        String type,id;
        private int CONTACT_PHOTO_IMAGE_SIZE;
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;
        public ExpandableAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<TaskTodayObject>> listChildData) {
            this._context = context;
            this.header = listDataHeader;
            this.child = listChildData;
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(
                    R.dimen.list_item__contact_imageview_size);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(
                    R.array.contacts_text_background_colors);
        }
        @Override
        public int getGroupCount() {
            return this.header.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Looks the rows up by the group's key; with the single key "" this returns the whole
            // task list's size.
            return this.child.get(this.header.get(groupPosition))
                    .size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.header.get(groupPosition);

        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {

            return this.child.get(this.header.get(groupPosition))
                    .get(childPosititon);
        }

        /**
         * Ids are plain positions, and hasStableIds returns false, so the list does not match rows
         * across data changes by id.
         */
        @Override
        public long getGroupId (int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }


        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // The single group is always expanded and its header text is hidden
            final ExpandableListView mExpandableListView = (ExpandableListView) parent;
            mExpandableListView.expandGroup(groupPosition);
            LayoutInflater inflater=(LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new header view is inflated on each call; convertView is not reused.
            View listview= inflater.inflate(R.layout.header_lead_recent,parent,false);
            TextView header_time=(TextView)listview.findViewById(R.id.recent_head);
            header_time.setVisibility(View.GONE);
            return listview;
        }
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated again on every call, ignoring convertView, so the state and
            // listeners set below always belong to this row's positions.
            convertView = infalInflater.inflate(R.layout.task_over_child, parent,false);
            ImageView imge=(ImageView)convertView.findViewById(R.id.img_imgview);


            final TextView date_txt=(TextView)convertView.findViewById(R.id.txt_date);
            final TextView time_txt=(TextView)convertView.findViewById(R.id.txt_time);
            final TextView taskname=(TextView)convertView.findViewById(R.id.text_name);
            final TextView assignto=(TextView)convertView.findViewById(R.id.txt_assignto);
            final CheckBox box=(CheckBox)convertView.findViewById(R.id.primary_address_2);
            LinearLayout linearLayout=(LinearLayout)convertView.findViewById(R.id.layout_row);


            taskname.setText(this.child.get(this.header.get(groupPosition))
                    .get(childPosition).getTask_taskname());

            assignto.setText("Assigned to"+" "+this.child.get(this.header.get(groupPosition))
                    .get(childPosition).getTask_name());

            date_txt.setText(this.child.get(this.header.get(groupPosition)).get(childPosition).getTask_duedate());
            time_txt.setText(this.child.get(this.header.get(groupPosition)).get(childPosition).getTask_duetime());

            // A status of "0" shows the task as done: checked, struck through and not clickable.
            // Any other status clears the strike-through and leaves the box clickable and
            // unchecked.
            if(this.child.get(this.header.get(groupPosition)).get(childPosition).getTask_status().equalsIgnoreCase("0")){
                box.setFocusable(false);
                box.setChecked(true);
                box.setClickable(false);
                taskname.setPaintFlags(taskname.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }else {
                taskname.setPaintFlags(taskname.getPaintFlags() &(~Paint.STRIKE_THRU_TEXT_FLAG));
                box.setFocusable(true);
                box.setChecked(false);
                box.setClickable(true);
            }
            // The box has already toggled when this runs. A click that checks it asks for
            // confirmation; a click that leaves it unchecked turns it back on, so this listener
            // never clears a box by itself.
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(box.isChecked()){
                        PromptFeedback promptFeedback = new PromptFeedback(getActivity());
                        promptFeedback.setDialogType(2);
                        promptFeedback.setAnimationEnable(true);
                        promptFeedback.setTitleText(getString(R.string.task_complete));
                        promptFeedback.setContentText(
                                getString(R.string.task_complete_msg));
                        // The dialog cannot be dismissed by touching outside or pressing back, so
                        // one of its two buttons always runs and sets the box's state.
                        promptFeedback.setCanceledOnTouchOutside(false);
                        promptFeedback.setCancelable(false);
                        promptFeedback.setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                            @Override
                            public void onClick(PromptFeedback dialog) {
                                if(checkInternetConenction()){
                                    if(call_asyntask){
                                        // The id travels through a field because
                                        // AsynLeadTask_delete reads task_update_ID in
                                        // doInBackground, so it must be set before execute(). If a
                                        // load is running or there is no network, nothing is sent
                                        // and the box is cleared for a retry.
                                        task_update_ID=child.get(header.get(groupPosition))
                                                .get(childPosition).getTask_id();
                                        new AsynLeadTask_delete().execute();
                                    }else{
                                        box.setChecked(false);
                                    }
                                }else{
                                    box.setChecked(false);
                                    Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
                                }
                                // The dialog closes whether the update was sent or not.
                                dialog.dismiss();
                            }
                        });
                        promptFeedback.setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
                            @Override
                            public void onClick(PromptFeedback dialog) {
                                // Cancel undoes the check, leaving the row as the server last
                                // reported it.
                                box.setChecked(false);
                                dialog.dismiss();
                            }
                        });
                        promptFeedback.show();
                    }
                    else {
                        box.setChecked(true);

                    }
                }
            });

            // A row tap opens the details screen for this task. startActivity only queues the
            // launch, and these session writes run in the same click handler first, so the details
            // screen can read the task id and session markers.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in=new Intent(getActivity().getApplicationContext(),TaskDetailsPage.class);
                    startActivity(in);
                    Sessiondata.getInstance().setTask_details_id(child.get(header.get(groupPosition))
                            .get(childPosition).getTask_id());
                    Sessiondata.getInstance().setTask_session("2");
                    Sessiondata.getInstance().setLead_Session_back("0");

                }
            });

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }
    /**
     * Posts the token and the task id in task_update_ID to taskStatusUpdate. It closes the gate
     * and always shows the progress bar, unlike the loaders, which check the dialog session flag
     * first.
     */
    public class AsynLeadTask_delete extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        HttpResponse response;

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            // Reads the field at send time, so it must have been set before execute() and not
            // changed before doInBackground runs.
            postDataParams.put("task_id",task_update_ID);

            URL url;
            HttpURLConnection conn;
            try {
                url = new URL("https://crm-api.example/crm/Rest/taskStatusUpdate");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        // Keeps only the last line of the body, as the loaders do.
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }

            }
            catch(SocketTimeoutException | ConnectTimeoutException s){
                responseServer = "";
            }
            catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The gate reopens before the reload below, so the call_asyntask check there passes.
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            if(getActivity()==null){
                return;
            }
            // A failed request shows the session's toast message and leaves the list untouched, so
            // the checked box stays checked until the next reload.
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(getActivity(),Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }else {
                Log.d("Lead",""+responseServer.toString());
                String responseMsg=responseServer;
                try {
                    JSONObject jsonObj = new JSONObject(responseMsg);
                    String status = jsonObj.getString("status");
                    String statuscode =  jsonObj.getString("status_code");
                    statusmsg =  jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // Both branches reload the first page and show the server's message, so the
                    // rows always end up matching the server's view of the task.
                    if(statuscode.equalsIgnoreCase("200")){
                        if(checkInternetConenction()){
                            if(call_asyntask){
                                task_upcoming_array=new ArrayList<>();
                                old_end_value=0;
                                LimitValue="100";
                                EndValue="";
                                new AsyncUpcominginelist().execute();
                            }
                        }else
                            Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_LONG).show();

                        // This toast shows whether or not the reload could start.
                        Toast.makeText(getActivity(),statusmsg,Toast.LENGTH_LONG).show();
                    }else{
                        if(checkInternetConenction()){
                            if(call_asyntask){
                                task_upcoming_array=new ArrayList<>();
                                old_end_value=0;
                                LimitValue="100";
                                EndValue="";
                                new AsyncUpcominginelist().execute();
                            }
                        }else
                            Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_LONG).show();

                        Toast.makeText(getActivity(),statusmsg,Toast.LENGTH_LONG).show();
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();

                }

            }


        }
    }
    /**
     * Search loader. It sends type "upcoming" with the search text and no filters, and sets the
     * session variant to "No" so additems pages through the search rather than the plain list.
     */
    public  class AsyncrecentSearch extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        String sent_word="";
        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            // Snapshot of the search text, compared with search_word in onPostExecute to replay
            // text typed meanwhile.
            sent_word=search_word;
            if(Sessiondata.getInstance().getDialogsession()){
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);
            }

        }
        @Override
        protected String doInBackground(Void... arg0) {
            // Fields match the plain loader's, without the stored filters.
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type","upcoming");
            postDataParams.put("limit",LimitValue);
            postDataParams.put("end",EndValue);
            postDataParams.put("search",sent_word);

            URL url;
            HttpURLConnection conn;
            try {
                url = new URL("https://crm-api.example/crm/Rest/tasksList");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        // Its own response field, so a search and a list load never overwrite each
                        // other's body.
                        responseServer_overdue_serach = line;
                    }
                } else {
                    responseServer_overdue_serach = "";

                }

            }
            catch(SocketTimeoutException | ConnectTimeoutException s){
                responseServer_overdue_serach = "";
            }
            catch (Exception e) {
                e.printStackTrace();
                responseServer_overdue_serach = "";
            }

            return responseServer_overdue_serach;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setBACK_Condition(true);
            // The session list is cleared on every outcome and set again only on a parsed response
            // with status code "200".
            Sessiondata.getInstance().setTask_Upcoming_objects_seesion(null);
            Sessiondata.getInstance().setLead_search_recent_variant("No");
            if(getActivity()==null){
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if(!sent_word.equals(search_word)){
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            if(responseServer_overdue_serach.equalsIgnoreCase("")){

                Toast.makeText(getActivity(),Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }else {
                Log.d("Lead",""+responseServer_overdue_serach.toString());
                String responseMsg=responseServer_overdue_serach;
                try {
                    JSONObject jsonObj = new JSONObject(responseMsg);
                    String status = jsonObj.getString("status");
                    String statuscode =  jsonObj.getString("status_code");
                    statusmsg =  jsonObj.getString("statusMessage");
                    NextDATA =   jsonObj.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if(statuscode.equalsIgnoreCase("200")){
                        JSONArray task = jsonObj.getJSONArray("tasks");
                        // A page with no tasks shows the server message at once. Displaylistview
                        // then hides it again when earlier pages left rows in the buffer, so an
                        // empty next page keeps the old rows on screen.
                        if(task.length()==0){
                            empty_msg.setVisibility(View.VISIBLE);
                            empty_msg.setText(statusmsg);
                        }else{
                            empty_msg.setVisibility(View.GONE);
                        }
                        /**** JSon object Creation and Add into Array List *****/
                        for (int i = 0; i < task.length(); i++) {
                            TaskTodayObject taskTodayObject=new TaskTodayObject();
                            JSONObject c = task.getJSONObject(i);
                            String task_id = c.getString("task_id");
                            String taskname = c.getString("task_name");
                            String leadname = c.getString("name");
                            String due_date = c.getString("duedate");
                            String due_time = c.getString("due_time");
                            String createdate =  c.getString("task_create_date");
                            String taskstatus = c.getString("taskstatus");
                            String status1 = c.getString("status");

                            taskTodayObject.setTask_id(task_id);
                            taskTodayObject.setTask_taskname(taskname);
                            taskTodayObject.setTask_name(leadname);
                            taskTodayObject.setTask_duedate(due_date);
                            taskTodayObject.setTask_duetime(due_time);
                            taskTodayObject.setTask_createdate(createdate);
                            taskTodayObject.setTask_status(status1);
                            taskTodayObject.setTask_taskstatus(taskstatus);

                            // Appends, so a next page of search results follows the rows already
                            // shown.
                            task_upcoming_array.add(taskTodayObject);
                        }
                        Sessiondata.getInstance().setTask_Upcoming_objects_seesion(task_upcoming_array);
                        Displaylistview();
                    }else{
                        Toast.makeText(getActivity(),statusmsg,Toast.LENGTH_LONG).show();
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pull-to-refresh loader: same request as the plain loader, but it shows no progress bar,
     * since the swipe spinner already shows, and stops that spinner when it ends.
     */
    public class AsyncUpcominginelistrefresh extends AsyncTask<Void, Void, String> {
        String sent_word="";
        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            // Snapshot of the search text, which the refresh handler has just cleared.
            sent_word=search_word;
            // Only the session flags change here; onPostExecute sets both back to true.
            if(Sessiondata.getInstance().getDialogsession()){
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "upcoming");
            postDataParams.put("limit",LimitValue);
            postDataParams.put("end",EndValue);
            postDataParams.put("search",sent_word);
            ArrayList<LeadFilterchild> task_Filter_Values= Sessiondata.getInstance().getFilter_apply_session_ALL();
            if(task_Filter_Values.size()!=0){
                // With filters stored, the buffer is replaced again here on the background thread
                // before the fields are added; onRefresh has already given it a new list.
                task_upcoming_array=new ArrayList<>();
                for(int i=0;i<Sessiondata.getInstance().getFilter_apply_session_ALL().size();i++){
                    String taskname=Sessiondata.getInstance().getFilter_apply_session_ALL().get(i).getLead_head();
                    String task_id=Sessiondata.getInstance().getFilter_apply_session_ALL().get(i).getLead_id();
                    postDataParams.put(taskname,task_id);
                }
            }

            URL url;
            HttpURLConnection conn;
            try {
                url = new URL("https://crm-api.example/crm/Rest/tasksList");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_overdue = line;
                    }
                } else {
                    responseServer_overdue = "";

                }

            }
            catch(SocketTimeoutException | ConnectTimeoutException s){
                responseServer_overdue = "";
            }
            catch (Exception e) {
                e.printStackTrace();
                responseServer_overdue = "";
            }


            return responseServer_overdue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setDialogsession(true);
            // Stops the spinner on every outcome, including a detached fragment or a failed
            // request.
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setTask_Upcoming_objects_seesion(null);
            // Leaves the variant at "Yes", so additems then pages with AsyncUpcominginelist and
            // the stored filters.
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            if(getActivity()==null){
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if(!sent_word.equals(search_word)){
                // Text typed during the refresh wins: the listener starts a new load for it, and
                // this response is not shown.
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            if(responseServer_overdue.equalsIgnoreCase("")){
                Toast.makeText(getActivity(),Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }else {
                Log.d("Lead",""+responseServer_overdue.toString());
                String responseMsg=responseServer_overdue;
                try {
                    JSONObject jsonObj = new JSONObject(responseMsg);
                    String status = jsonObj.getString("status");
                    String statuscode =  jsonObj.getString("status_code");
                    statusmsg =  jsonObj.getString("statusMessage");
                    NextDATA =   jsonObj.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // Only status code "200" rebuilds the list; any other code shows the server
                    // message and keeps the current rows.
                    if(statuscode.equalsIgnoreCase("200")){
                        JSONArray task = jsonObj.getJSONArray("tasks");
                        /**** JSon object Creation and Add into Array List *****/
                        for (int i = 0; i < task.length(); i++) {
                            TaskTodayObject taskTodayObject=new TaskTodayObject();
                            JSONObject c = task.getJSONObject(i);
                            String task_id = c.getString("task_id");
                            String taskname = c.getString("task_name");
                            String leadname = c.getString("name");
                            String due_date = c.getString("duedate");
                            String due_time = c.getString("due_time");
                            String createdate =  c.getString("task_create_date");
                            String taskstatus = c.getString("taskstatus");
                            String status1 = c.getString("status");

                            taskTodayObject.setTask_id(task_id);
                            taskTodayObject.setTask_taskname(taskname);
                            taskTodayObject.setTask_name(leadname);
                            taskTodayObject.setTask_duedate(due_date);
                            taskTodayObject.setTask_duetime(due_time);
                            taskTodayObject.setTask_createdate(createdate);
                            taskTodayObject.setTask_status(status1);
                            taskTodayObject.setTask_taskstatus(taskstatus);

                            task_upcoming_array.add(taskTodayObject);
                        }
                        Sessiondata.getInstance().setTask_Upcoming_objects_seesion(task_upcoming_array);
                        Displaylistview();

                    }else{
                        Toast.makeText(getActivity(),statusmsg,Toast.LENGTH_LONG).show();
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();

                }

            }


        }
    }
}
