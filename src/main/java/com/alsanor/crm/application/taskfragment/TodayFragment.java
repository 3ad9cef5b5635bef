/*
 * Lists tasks fetched from a server endpoint with type "today", in pages of 100, inside an
 * expandable list that holds one always-open group. Each list request runs as an AsyncTask that
 * posts form fields (token, type, limit, end, search word, and for the list and refresh tasks the
 * filter pairs from Sessiondata). It parses the JSON reply into task_today_array, stores that list
 * in Sessiondata and calls Displaylistview, which rebuilds the adapter from the session copy.
 * Requests start on view creation, on resume with the filter flag set, on pull to refresh, at the
 * list's bottom, on search text changes and after the completion checkbox's update request. The
 * call_asyntask flag lets only one request run at a time, and Lead_search_recent_variant records
 * whether the last load was the plain list or a search, so the next page uses the same kind of
 * request.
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
import com.alsanor.crm.application.task.TaskTodayFilter;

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
 * The lifecycle callbacks, listeners and every onPreExecute and onPostExecute run on the main
 * thread, so they read and write these fields one at a time. Only doInBackground runs on a worker
 * thread; it reads LimitValue, EndValue, task_update_ID, sent_word and session values, and writes
 * the response fields.
 */
public class TodayFragment extends Fragment {

    ProgressBar mprogressBar;
    /**
     * Static, so the list view and its adapter are shared by every instance of this fragment
     * class; each onCreateView and Displaylistview call replaces them with the current instance's
     * objects.
     */
    private static ExpandableListView expandableListView;
    private static ExpandableAdapter adapter;
    TextView empty_msg;
    SwipeRefreshLayout mSwipeRefreshLayout;
    FloatingActionButton fab;
    /**
     * Response bodies written by doInBackground and read back in onPostExecute: responseServer by
     * the completion task, responseServer_today by both the list task and the refresh task. An
     * empty string stands for any failed request.
     */
    String responseServer, responseServer_today;
    /**
     * Adapter data: at most one header, the empty string, mapped to the full task list. Both are
     * rebuilt from scratch on every Displaylistview call.
     */
    ArrayList<String> header_arraylist;
    HashMap<String, List<TaskTodayObject>> hashMaps_list;
    /**
     * Holds every row loaded so far across pages. First-page requests replace it with an empty
     * list before they start, and each parsed page is appended to it, so its size is the offset
     * additems uses for the next page.
     */
    ArrayList<TaskTodayObject> task_today_array=new ArrayList<>();
    /**
     * statusmsg keeps the last statusMessage from a list reply and is shown in empty_msg when no
     * rows come back. task_update_ID is set by the checkbox dialog just before AsynLeadTask_delete
     * runs, and read by that task's doInBackground.
     */
    String statusmsg, task_update_ID;
    /**
     * Posted as "limit" and "end". LimitValue is always "100". EndValue is "" for a first page;
     * otherwise it is the loaded row count plus 100, so with 100 rows loaded it becomes "200".
     */
    String LimitValue, EndValue;
    /**
     * Row count before the most recent page: 0 for a first page, else the size of task_today_array
     * when additems asked for more. Displaylistview selects this flat position after rebuilding.
     */
    int old_end_value = 0;
    /**
     * Copy of the reply's nextData value. It starts as "YES" so the first scroll to the bottom can
     * page. additems asks for more only while it equals "YES" ignoring case; otherwise it shows
     * the row count in a snackbar.
     */
    String NextDATA = "YES";
    /**
     * Reply body of AsyncTodaySearch, kept apart from responseServer_today.
     */
    String responseServer_pipe_serach;
    /**
     * Stays 0 until a non-empty word is searched while online, then 1. Nothing here sets it back.
     * While it is 0, an empty search box triggers no reload.
     */
    int searchemptyvalue = 0;
    CoordinatorLayout coordinatellayout;
    Snackbar snackbar;
    /**
     * Copies of the latest onScroll arguments, because onScrollStateChanged receives only the
     * scroll state but needs these to tell whether the last row is on screen.
     */
    private int visibleItemCount, firstVisibleItem, totalItemCount;
    /**
     * Guard shared by every request task here. onPreExecute sets it false and onPostExecute sets
     * it true, and every caller checks it before execute(). So at most one of these tasks runs at
     * a time, and requests made meanwhile are dropped, not queued, except a search word typed
     * meanwhile: the running task, when it ends, starts the first page for the word now in the box.
     */
    Boolean call_asyntask = true;
    /**
     * Kept so a finished request can replay a word typed during it through the same text-change
     * code. It is assigned in onCreateOptionsMenu.
     */
    SearchView.OnQueryTextListener queryTextListener;
    /**
     * Latest search box text as reported to the listener. Each request task copies it into its own
     * sent_word in onPreExecute. View creation, pull to refresh and a filtered resume reset it to
     * "".
     */
    String search_word = "";

    //Todo - onCreate method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework would not call this fragment's onCreateOptionsMenu,
        // onPrepareOptionsMenu or onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    //Todo - onPrepareOptionsMenu
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        /* get a reference to your menu item */
        MenuItem filterMenuItem = menu.findItem(R.id.filter_lead);

//Todo - if filter is apply set white icon otherwise set default icon
        if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
            // Runs again after each invalidateOptionsMenu call in onResume and onRefresh, so the
            // filter icon follows the current session filter list: white while it has entries, the
            // default icon when it is empty.
            filterMenuItem.setIcon(getResources().getDrawable(R.mipmap.filter_white));

        } else {
            filterMenuItem.setIcon(getResources().getDrawable(R.mipmap.filter));

        }

    }

    //Todo - onCreateView method
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

//Todo - Inflate the today fragment layout and initialize variables

        View rootView = inflater.inflate(R.layout.task_today_fragment, container,
                false);
        coordinatellayout = (CoordinatorLayout) rootView
                .findViewById(R.id.coordinatellayout);
        mprogressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_id);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.simple_expandable);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
        empty_msg = (TextView) rootView.findViewById(R.id.empty_msg);

        // Hidden until Displaylistview finds no rows in a 200 reply and shows statusmsg instead.
        empty_msg.setVisibility(View.GONE);

        //Todo- store the current (empty) task list in session when the view is created
        Sessiondata.getInstance().setTask_today_objects_seesion(task_today_array);

        //Todo - check internet Connection
        if (checkInternetConenction()) {
            //Todo - get tasks list based on due date
            LimitValue = "100";

            // The first page is requested with an empty end value and no search word, so the reply
            // starts at the top of the filtered list.
            EndValue = "";
            search_word = "";

            // AsyncTask.execute runs onPreExecute on the calling thread before it returns, so
            // call_asyntask is already false when execute returns. A request attempted before this
            // one finishes, such as the one in onResume, is dropped.
            if (call_asyntask) {
                task_today_array=new ArrayList<>();
                new AsyncTodaylist().execute();
            }

        } else {
            //Todo - Display no internet connection message
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // The adapter shown before the first reply has no groups. Replacing task_today_array here
        // after execute loses nothing: onPostExecute runs later on the main thread and appends to
        // whatever list the field then holds.
        header_arraylist = new ArrayList<>();
        hashMaps_list = new HashMap<>();
        task_today_array=new ArrayList<>();

        // The single group is kept open by getGroupView, so the expand arrow is removed.
        expandableListView.setGroupIndicator(null);
//Todo - Set adapter for today fargment listview
        adapter = new ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        // At this point the adapter has no rows, so the computed height is 0. Displaylistview
        // measures again once rows exist.
        justifyListViewHeightBasedOnChildren(expandableListView);

//Todo - Scroll expandablelistview
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Loads more only when scrolling has stopped and the last row is visible. For
                // example, first 95, visible 6 and total 101 (100 tasks plus the group header row)
                // gives 95 + 6 = 101, so additems runs. This also holds when every row fits on
                // screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount && scrollState == SCROLL_STATE_IDLE) {

                    additems();

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Pull to refresh is allowed only when the list has no child views or is scrolled
                // fully to the top, meaning the first position is 0 and its top edge sits at 0. A
                // downward swipe in mid-list then scrolls the list instead of refreshing.
                if (expandableListView == null || expandableListView.getChildCount() <= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    boolean enabled = expandableListView.getFirstVisiblePosition() == 0
                            && expandableListView.getChildAt(0).getTop() == 0;
                    mSwipeRefreshLayout.setEnabled(enabled);
                }

                // The parameters shadow the fields of the same names, hence the explicit
                // TodayFragment.this.
                TodayFragment.this.firstVisibleItem = firstVisibleItem;
                TodayFragment.this.visibleItemCount = visibleItemCount;
                TodayFragment.this.totalItemCount = totalItemCount;

            }

        });


//Todo - Refresh the listview based on dueDate

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Refresh first calls invalidateOptionsMenu so the filter icon is re-evaluated, then
            // reloads from the first page.
            @Override
            public void onRefresh() {
                //Todo - check internet Connection
                if (checkInternetConenction() == true) {
                    // Todo - invalidate MenuItem
                    getActivity().invalidateOptionsMenu();

                    // Paging goes back to the first page. search_word is cleared even when the
                    // request below is dropped; a request still running then sees its sent word
                    // differ and, when it ends, replays the empty word through the search
                    // listener.
                    LimitValue = "100";
                    EndValue = "";
                    search_word="";
                    old_end_value = 0;
                    // While another request runs, the refresh is dropped and the spinner stopped
                    // at once. Otherwise it would keep spinning until a list or refresh task
                    // finished.
                    if (call_asyntask) {
                        task_today_array=new ArrayList<>();
                        new AsyncTodaylistrefresh().execute();
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                } else {
//Toast Message - no internet connection
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    // The swipe gesture starts the spinner itself, so each path that sends no
                    // request must stop it.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

//Todo- return view
        return rootView;
    }

    /**
     * Loads the next page when the user reaches the bottom. Lead_search_recent_variant picks the
     * request kind: "Yes", set after a list or refresh reply, pages with AsyncTodaylist and its
     * filter pairs; any other value, such as the "No" set after a search reply, pages with
     * AsyncTodaySearch. Paging stops once the server's nextData is no longer "YES".
     */
    private void additems() {
//Todo - get list size
        int list_size = task_today_array.size();

//Todo - get lead_search_recent_variant (session)
        if (Sessiondata.getInstance().getLead_search_recent_variant().equalsIgnoreCase("Yes")) {

//Todo- NextDATA check (If it is Yes then get response from server)
            if (NextDATA.equalsIgnoreCase("YES")) {
                // Nothing happens when no rows are loaded yet or another request is running. The
                // attempt is dropped, not queued; the next stop at the bottom tries again.
                if (list_size != 0 && call_asyntask) {

//Todo - check internet Connection
                    if (checkInternetConenction()) {
                        // Worked example: 100 rows loaded gives old_end_value 100, end "200" and
                        // limit "100". The reply is appended to task_today_array because only
                        // first-page paths reset that list.
                        old_end_value = list_size;
                        list_size = list_size + 100;
                        String end_string = String.valueOf(list_size);
                        LimitValue = "100";

                        EndValue = end_string;

                        new AsyncTodaylist().execute();

                    } else {
//Todo - Display no internet connection message
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }//end if
            } else {

//Todo - otherwise show the total task count in a snackbar

                snackbar = Snackbar
                        .make(coordinatellayout, "Total " + String.valueOf(list_size) + " Tasks", Snackbar.LENGTH_LONG);
                // list_size is the count of rows loaded so far, for example 230 after pages of
                // 100, 100 and 30.
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);

                // setTextAlignment exists only from API 17 (JELLY_BEAN_MR1), so older devices
                // center the text through gravity.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                snackbar.show();
            }

        } else {
//Todo- NextDATA check (If it is Yes then get response from server)
            if (NextDATA.equalsIgnoreCase("YES")) {

//Todo - check list_size !=0
                if (list_size != 0 && call_asyntask) {

//Todo - check internet Connection
                    if (checkInternetConenction()) {
                        // Same offset arithmetic as the list branch: 150 loaded rows give
                        // old_end_value 150 and end "250". The search task posts no filter pairs.
                        old_end_value = list_size;
                        list_size = list_size + 100;
                        String end_string = String.valueOf(list_size);
                        LimitValue = "100";

                        EndValue = end_string;

                        new AsyncTodaySearch().execute();

                    } else {
//Toast Message - no internet connection
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }//end if
            } else {
//Todo - otherwise show the total task count in a snackbar

                snackbar = Snackbar
                        .make(coordinatellayout, "Total " + String.valueOf(list_size) + " Tasks", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);

                // Same API 17 split as in the list branch.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                snackbar.show();
            }
        }

    }

    //Todo - Check internet Connection
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        // Reports only whether the device has a connected active network. A reachable network with
        // an unreachable server still fails later and shows up as an empty response.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    //Todo - Build the URL-encoded POST body from the parameters
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds an application/x-www-form-urlencoded body. Keys and values are UTF-8
        // percent-encoded and pairs are joined with "&"; an empty map gives "".
        StringBuilder result = new StringBuilder();
        Boolean first = true;
        // HashMap iteration order is unspecified, so {type=today, limit=100} may become
        // "type=today&limit=100" or "limit=100&type=today". Form parsing does not depend on that
        // order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            // URLEncoder.encode throws NullPointerException on a null key or value. Every caller
            // builds the body inside its try block, so that ends in the general catch and an empty
            // response.
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    //Todo - onCreateOptionsMenu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The inflated menu must contain filter_lead and action_search, because
        // onPrepareOptionsMenu and the lines below look them up.
        inflater.inflate(R.menu.leads, menu);

        final MenuItem myActionMenuItem = menu
                .findItem(R.id.action_search);
        // The action view is the support-library SearchView, reached through MenuItemCompat.
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat
                .getActionView(myActionMenuItem);
        searchViewAndroidActionBar
                .setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {

                        // Submitting only clears focus to close the keyboard; the search request
                        // was already sent as the text changed.
                        searchViewAndroidActionBar.clearFocus();
                        return true;

                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {


                        //Todo - Search
                        search_word = newText;
                        // An empty box reloads the plain list only after some search has run, so
                        // clearing or opening the box beforehand sends nothing. This branch also
                        // handles an empty word replayed by a finished request.
                        if (search_word.equalsIgnoreCase("")) {
                            //Todo - Get the response from server(get default list of tasks)
                            if (searchemptyvalue != 0) {

                                //Todo - Check Internet Connection
                                if (checkInternetConenction()) {
                                    //Todo- call async task
                                    if (call_asyntask) {
                                        // The list task copies the now-empty search_word into its
                                        // sent word and also posts the filter pairs.
                                        task_today_array = new ArrayList<>();
                                        old_end_value = 0;
                                        LimitValue = "100";
                                        EndValue = "";
                                        new AsyncTodaylist().execute();
                                    }

                                } else {
                                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                }
                            }

                        } else {
                            //Todo - Check Internet Connection
                            if (checkInternetConenction()) {

                                // Each change of text restarts from the first page. Text changed
                                // while another request runs sends nothing now; the running
                                // request sends it when it ends.
                                searchemptyvalue = 1;
                                //Todo - call async task
                                if (call_asyntask) {
                                    // task_today_array is replaced before the request, so the new
                                    // word's results form a fresh list rather than being appended
                                    // to rows from the previous word.
                                    old_end_value = 0;
                                    LimitValue = "100";
                                    EndValue = "";
                                    task_today_array = new ArrayList<>();
                                    new AsyncTodaySearch().execute();
                                }

                            } else {
                                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }


                        // Returning true tells the SearchView the change was handled.
                        return true;
                    }

                });

        super.onCreateOptionsMenu(menu, inflater);

    }

    //Todo - onOptionsItemSelected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item opens TaskTodayFilter. When the user comes back, onResume re-reads the
        // session filter flag and reloads if it is set.
        int id = item.getItemId();

//Todo - if item is filter then intent to task_today_filter
        if (id == R.id.filter_lead) {
            Intent i = new Intent(getActivity().getApplicationContext(),TaskTodayFilter.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the list view's height to the sum of every row's measured height plus the dividers
     * between rows, so the view is tall enough for all rows at once. Each call builds every row
     * once through getView.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        // For an ExpandableListView this is the flat row adapter built over ExpandableAdapter, so
        // group header rows are counted along with task rows.
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both dimensions, so each row
            // reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Worked example: 101 rows of 80 px with a 1 px divider give 8080 + 1 × 100 = 8180.
        // Math.max keeps the divider term at 0 when there are no rows.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    //Todo - displaylistview method (get values from session)
    private void Displaylistview() {

        // Only called right after onPostExecute stored task_today_array in the session, so this
        // reads the list just parsed.
        int Total_size = Sessiondata.getInstance().getTask_today_objects_seesion().size();

        // The field is refilled below with copies of the session rows, so after this call
        // task_today_array and the session hold the same rows in different objects. Later pages
        // are appended to the copies.
        header_arraylist = new ArrayList<>();
        hashMaps_list = new HashMap<>();
        task_today_array=new ArrayList<>();

//Todo- IF session has no data, make text visible and display status msg in empty_msg
        if (Total_size == 0) {
            // statusmsg comes from the same reply, because this method runs only after a 200
            // status was read.
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);

        } else {
            empty_msg.setVisibility(View.GONE);
        }

        if (Total_size != 0) {
//Todo - Add the elements from session to listview arrays
            for (int values = 0; values < Total_size; values++) {

                // Copies the nine task fields one by one into a new object.
                TaskTodayObject task_today = new TaskTodayObject();

                task_today.setTask_id(Sessiondata.getInstance().getTask_today_objects_seesion().get(values).getTask_id());
                task_today.setTask_taskstatus(Sessiondata.getInstance().getTask_today_objects_seesion().get(values).getTask_taskstatus());
                task_today.setTask_status(Sessiondata.getInstance().getTask_today_objects_seesion().get(values).getTask_status());
                task_today.setTask_createdate(Sessiondata.getInstance().getTask_today_objects_seesion().get(values).getTask_createdate());
                task_today.setTask_duedate(Sessiondata.getInstance().getTask_today_objects_seesion().get(values).getTask_duedate());
                task_today.setTask_duetime(Sessiondata.getInstance().getTask_today_objects_seesion().get(values).getTask_duetime());
                task_today.setTask_taskname(Sessiondata.getInstance().getTask_today_objects_seesion().get(values).getTask_taskname());
                task_today.setTask_name(Sessiondata.getInstance().getTask_today_objects_seesion().get(values).getTask_name());
                task_today.setTask_type(Sessiondata.getInstance().getTask_today_objects_seesion().get(values).getTask_type());

                task_today_array.add(task_today);
            }

//Todo - check size !=0
            if (task_today_array.size() != 0) {
                // One group keyed by "" with header "". getChild and getChildrenCount look rows up
                // through the header string, so the key and the header must match. No group is
                // added for an empty list, which leaves the adapter with zero groups.
                hashMaps_list.put("", task_today_array);
                header_arraylist.add("");
            }

        }
//Todo - get the values from array and set it to listview using adapter
        adapter = new ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(expandableListView);
        // Flat position 0 is the group header, so child k sits at position k + 1. After a second
        // page, old_end_value 100 selects the 100th task, the last row of the previous page. For a
        // first page, 0 selects the header at the top.
        expandableListView.setSelection(old_end_value);
    }

    /**
     * onResume also runs right after the first onCreateView. If that first request is still
     * running, the guard drops the request here.
     */
    @Override
    public void onResume() {
        super.onResume();

//Todo - invalidate MenuItem
        getActivity().invalidateOptionsMenu();
//Todo - check filter_apply_value is yes or not
        if (Sessiondata.getInstance().getFilter_apply_value().equalsIgnoreCase("yes")) {
//Todo - check internet Connection
            if (checkInternetConenction()) {

                // When the session filter flag reads "yes", the list reloads from the first page
                // with the current filter pairs and no search word. This code does not clear the
                // flag.
                old_end_value = 0;
                LimitValue = "100";
                EndValue = "";
                search_word = "";
//Todo- call asynctask
                if (call_asyntask) {
                    task_today_array=new ArrayList<>();
                    new AsyncTodaylist().execute();
                }

            } else {
//Toast Message - no internet connection
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }


        }
    }


    //Todo - Async task for today (Get the response from url and store it in string)
    public class AsyncTodaylist extends
            AsyncTask<Void, Void, String> {
        /**
         * The word this request was sent for, compared with search_word on completion to spot text
         * typed while it ran.
         */
        String sent_word = "";

        @Override
        protected void onPreExecute() {

            // Set here rather than in doInBackground because execute calls onPreExecute
            // synchronously on the main thread, so the guard is closed before any other callback
            // can run.
            call_asyntask = false;
            sent_word = search_word;
//Todo - getDialogsession (true) is applicable to show progressbar
            if (Sessiondata.getInstance().getDialogsession() == true) {
//Todo - make mprogressBar visible (hidden again in onPostExecute)
                mprogressBar.setVisibility(View.VISIBLE);
                // Dialogsession is cleared while the progress bar shows and restored in
                // onPostExecute. BACK_Condition stays false until onPostExecute sets it true.
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);
            }

        }

        @Override
        protected String doInBackground(Void... arg0) {

            HttpURLConnection conn = null;

            // Same fields as the search and refresh requests. Here the search word goes alongside
            // the filter pairs.
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "today");
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
                for(int i=0;i<Sessiondata.getInstance().getFilter_apply_session().size();i++) {
                    // Each filter adds a pair named by its lead_head with its lead_id as value.
                    // Two filters with the same head collide in the HashMap, and the later id is
                    // the one sent.
                    data.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(),
                            Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());


                }
            }


            try {
                URL url = new URL("https://crm.example/app/Rest/tasksList");

                conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are in milliseconds, so connecting and each read may take 15
                // seconds before SocketTimeoutException ends the request with an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The body is written and its stream closed before getResponseCode, which
                // completes the request and waits for the status line.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();

                // Any status other than 200, redirects included, counts as failure and leaves an
                // empty response.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    // Each line overwrites the field, so only the final line of the body is kept
                    // and later parsed as JSON.
                    while ((line = br.readLine()) != null) {
                        responseServer_today = line;
                    }
                    br.close();
                } else {
                    responseServer_today = "";

                }


            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                // ConnectTimeoutException is the Apache HTTP class; it shares this catch with the
                // socket timeout, and both give an empty response without a stack trace.
                responseServer_today = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today = "";

            } finally {
                // Runs on every path, including the exception paths.
                if (conn != null) {
                    conn.disconnect();
                }
            }


            // onPostExecute reads the field rather than its result argument; both hold the same
            // string.
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Guard, spinner, progress bar and session flags are restored before the detached
            // check, so a request that finishes after the fragment is gone still unblocks later
            // requests.
            Sessiondata.getInstance().setBACK_Condition(true);
            mSwipeRefreshLayout.setRefreshing(false);
            call_asyntask = true;
//Todo - mprogressBar Invisible
            mprogressBar.setVisibility(View.GONE);

            // The session list stays null unless a 200 reply stores the new list below. After a
            // failed, unparsable or replayed request it is left null, while the rows on screen
            // stay as they were.
            Sessiondata.getInstance().setTask_today_objects_seesion(null);
            // Marks the last load as the plain list, so additems pages with this task and its
            // filter pairs.
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            Sessiondata.getInstance().setDialogsession(true);
            // With no activity there is nothing to toast or rebuild, so the reply is dropped.
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                // The reply is discarded. The listener starts a first-page request for the newer
                // word, or for the plain list when the word is empty and a search has run before.
                // If it sends nothing, for example when offline, no reply is shown.
                queryTextListener.onQueryTextChange(search_word);
                return;
            }


            // An empty string covers every network or HTTP failure from doInBackground; the toast
            // text comes from the session.
            if (responseServer_today.equalsIgnoreCase("")) {
//Toast Message - If server is not working
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead", "" + responseServer_today.toString());
                String resServer = responseServer_today;

                JSONObject jObj = null;
                String status;
                String status_code;

                JSONArray resultsListDataObject = null;

                try {
                    // Todo - Convert String to json object
                    jObj = new JSONObject(resServer);

                    // All four keys are required. A missing one throws JSONException, which is
                    // only logged, so nothing is toasted and the list stays as it was.
                    status = jObj.getString("status");
                    status_code = jObj.getString("status_code");
                    statusmsg = jObj.getString("statusMessage");
                    // NextDATA is updated even when the status code is not 200, which can stop or
                    // resume paging without any rows arriving.
                    NextDATA = jObj.getString("nextData");

                    Log.d("status", status + "");
                    Log.d("statuscode", status_code + "");
                    Log.d("statusmsg", statusmsg + "");

//Todo - if statuscode == 200 get values from object , respectively
                    if (status_code.equalsIgnoreCase("200")) {

                        // A 200 status requires a "tasks" array; an empty array gives zero rows
                        // and the status message in empty_msg.
                        resultsListDataObject = jObj.getJSONArray("tasks");

                        //Todo - Add the elements from server data response to listview arrays
                        for (int lead_lst_values = 0; lead_lst_values < resultsListDataObject.length(); lead_lst_values++) {

                            TaskTodayObject task_today_obj = new TaskTodayObject();

                            JSONObject resultDataobject = resultsListDataObject.getJSONObject(lead_lst_values);

                            // All nine string keys are required on every task. A missing one
                            // aborts the loop at that task; rows already appended from this page
                            // stay in task_today_array but are neither stored in the session nor
                            // shown.
                            String task_id = resultDataobject.getString("task_id");
                            String task_name = resultDataobject.getString("task_name");
                            String name = resultDataobject.getString("name");
                            String duedate = resultDataobject.getString("duedate");
                            String duetime = resultDataobject.getString("due_time");
                            String taskcreatedate = resultDataobject.getString("task_create_date");
                            String taskstatus = resultDataobject.getString("taskstatus");
                            String task_status = resultDataobject.getString("status");
                            String tasktype = resultDataobject.getString("task_type");

                            task_today_obj.setTask_id(task_id);
                            task_today_obj.setTask_taskname(task_name);
                            task_today_obj.setTask_name(name);
                            task_today_obj.setTask_duedate(duedate);
                            task_today_obj.setTask_duetime(duetime);
                            task_today_obj.setTask_createdate(taskcreatedate);
                            task_today_obj.setTask_status(task_status);
                            task_today_obj.setTask_taskstatus(taskstatus);
                            task_today_obj.setTask_type(tasktype);
                            // Appended to whatever task_today_array holds: an empty list for a
                            // first page, or every loaded row when paging.
                            task_today_array.add(task_today_obj);

                        }

//Todo - store the task list in session
                        Sessiondata.getInstance().setTask_today_objects_seesion(task_today_array);
//Todo - get values from array and display it in listview
                        Displaylistview();


                    } else {
                        // A non-200 status code shows the server's statusMessage and leaves the
                        // list unchanged.
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }


    }

    //Todo - Async task for today search (Get the response from url and store it in string)
    public class AsyncTodaySearch extends
            AsyncTask<Void, Void, String> {

        HttpResponse response;
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            // Same single-request guard and word snapshot as the list task.
            call_asyntask = false;
            sent_word = search_word;
//Todo - getDialogsession (true) is applicable to show progressbar
            if (Sessiondata.getInstance().getDialogsession() == true) {
//Todo - make mprogressBar visible (hidden again in onPostExecute)
                mprogressBar.setVisibility(View.VISIBLE);
                // Unlike the list task, BACK_Condition is not changed here or in this task's
                // onPostExecute.
                Sessiondata.getInstance().setDialogsession(false);
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {

            //Todo - Get the response from server
            HttpURLConnection conn = null;

            // No filter pairs are posted here, so search results ignore the session filters.
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "today");
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", sent_word);

            try {
                URL url = new URL("https://crm.example/app/Rest/tasksList");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();

                // As in the list task, any status other than 200 leaves an empty response.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        // Only the last line of the body survives and is parsed.
                        responseServer_pipe_serach = line;
                    }
                    br.close();
                } else {
                    responseServer_pipe_serach = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                // Timeouts clear the response without logging; other exceptions are logged and
                // also clear it.
                responseServer_pipe_serach = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_pipe_serach = "";

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer_pipe_serach;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The swipe spinner is not stopped here; the refresh listener stops it itself when it
            // cannot start its own request.
            call_asyntask = true;
//Todo - mprogressBar Invisible
            mprogressBar.setVisibility(View.GONE);

            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setTask_today_objects_seesion(null);
            // "No" makes additems page with AsyncTodaySearch, keeping the search word and no
            // filters.
            Sessiondata.getInstance().setLead_search_recent_variant("No");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                // Same replay as in the list task: this reply is dropped and the current word
                // handled as if just typed.
                queryTextListener.onQueryTextChange(search_word);
                return;
            }


            // An empty string covers every failure path in doInBackground.
            if (responseServer_pipe_serach.equalsIgnoreCase("")) {
//Toast Message - If server is not working
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead", "" + responseServer_pipe_serach.toString());
                String resServer = responseServer_pipe_serach;

                JSONObject jObj = null;
                String status;
                String status_code;
                JSONArray resultsListDataObject = null;

                try {
                    // Convert String to json object
                    jObj = new JSONObject(resServer);

                    status = jObj.getString("status");
                    status_code = jObj.getString("status_code");
                    statusmsg = jObj.getString("statusMessage");
                    // nextData from a search reply decides whether more search pages are fetched.
                    NextDATA = jObj.getString("nextData");

                    Log.d("status", status + "");
                    Log.d("statuscode", status_code + "");
                    Log.d("statusmsg", statusmsg + "");

                    // Rows are parsed with the same nine required keys as the list task, and a
                    // missing key aborts the page the same way.
                    if (status_code.equalsIgnoreCase("200")) {

                        resultsListDataObject = jObj.getJSONArray("tasks");

                        //Todo -Add the elements from server data response to listview arrays
                        for (int lead_lst_values = 0; lead_lst_values < resultsListDataObject.length(); lead_lst_values++) {

                            TaskTodayObject task_today_obj = new TaskTodayObject();

                            JSONObject resultDataobject = resultsListDataObject.getJSONObject(lead_lst_values);

                            String task_id = resultDataobject.getString("task_id");
                            String task_name = resultDataobject.getString("task_name");
                            String name = resultDataobject.getString("name");
                            String duedate = resultDataobject.getString("duedate");
                            String duetime = resultDataobject.getString("due_time");
                            String taskcreatedate = resultDataobject.getString("task_create_date");
                            String taskstatus = resultDataobject.getString("taskstatus");
                            String task_status = resultDataobject.getString("status");
                            String tasktype = resultDataobject.getString("task_type");

                            task_today_obj.setTask_id(task_id);
                            task_today_obj.setTask_taskname(task_name);
                            task_today_obj.setTask_name(name);
                            task_today_obj.setTask_duedate(duedate);
                            task_today_obj.setTask_duetime(duetime);
                            task_today_obj.setTask_createdate(taskcreatedate);
                            task_today_obj.setTask_status(task_status);
                            task_today_obj.setTask_taskstatus(taskstatus);
                            task_today_obj.setTask_type(tasktype);
                            task_today_array.add(task_today_obj);

                        }

                        // The session gets the accumulated list, which Displaylistview copies into
                        // the adapter.
                        Sessiondata.getInstance().setTask_today_objects_seesion(task_today_array);
//Todo - Get the values from arrays to listiview using adapter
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

//Todo - Async task to mark a task as completed and reload the list
    public class AsynLeadTask_delete extends
            AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Unlike the list tasks, this one always shows the progress bar, without checking
            // Dialogsession, and closes the shared guard.
            call_asyntask = false;
//Todo - display mprogressBar Visible
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {

//Todo - Get the response from server
            HttpURLConnection conn = null;

            // Only the session token and the chosen task's id are posted.
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("task_id", task_update_ID);

            try {
                URL url = new URL("https://crm.example/app/Rest/taskStatusUpdate");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();

                // Same status handling: anything but 200 gives an empty response.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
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

            // The guard is reopened before the reply is parsed, so the reload below can pass its
            // own check.
            call_asyntask = true;
//Todo - mprogressBar Invisible
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            // When detached, no reload is started and no message shown.
            if (getActivity() == null) {
                return;
            }

            if (responseServer.equalsIgnoreCase("")) {
//Toast Message - If server is not working
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead", "" + responseServer.toString());
                String resServer = responseServer;

                JSONObject jObj = null;
                String status;
                String status_code;
                String status_msg;

                try {
                    // Convert String to json object
                    jObj = new JSONObject(resServer);

                    // The message goes into a local variable, not statusmsg, so the empty-list
                    // text is left alone. nextData is not read here.
                    status = jObj.getString("status");
                    status_code = jObj.getString("status_code");
                    status_msg = jObj.getString("statusMessage");

                    Log.d("status", status + "");
                    Log.d("statuscode", status_code + "");
                    Log.d("statusmsg", status_msg + "");

                    // Both branches do the same two things, reload the first page and toast the
                    // server message, so the list shows the server's current statuses whether or
                    // not the update succeeded.
                    if (status_code.equalsIgnoreCase("200")) {
//Todo - check internet Connection
                        if (checkInternetConenction()) {

                            // call_asyntask was set true above and nothing in between starts a
                            // task, so this passes and the reload starts whenever the device is
                            // online.
                            if (call_asyntask) {
                                // search_word is not reset, so the reload posts the current search
                                // word together with the filter pairs.
                                task_today_array=new ArrayList<>();
                                old_end_value = 0;
                                LimitValue = "100";
                                EndValue = "";
//Todo- call todaylist
                                new AsyncTodaylist().execute();
                            }


                        } else {
                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

                        }

//Todo - Display status msg
                        Toast.makeText(getActivity(), status_msg, Toast.LENGTH_LONG).show();

                    } else {

//Todo - check internet Connection
                        if (checkInternetConenction()) {

                            if (call_asyntask) {
                                task_today_array=new ArrayList<>();
                                old_end_value = 0;
                                LimitValue = "100";
                                EndValue = "";
//Todo- call todaylist
                                new AsyncTodaylist().execute();
                            }


                        } else {
                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

//Todo - Display status msg
                        Toast.makeText(getActivity(), status_msg, Toast.LENGTH_LONG).show();



                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }


    }

    //    ****************** Todo- Adapter Class ******************
//******************  Todo- expandable list view to display task list ******************
    private class ExpandableAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<String> header;
        private HashMap<String, List<TaskTodayObject>> child;
        String id, type;
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;

        private int CONTACT_PHOTO_IMAGE_SIZE;

        public ExpandableAdapter(Context context, List<String> header,
                                 HashMap<String, List<TaskTodayObject>> child) {
            // Application context, used only to reach the layout inflater.
            this._context = context;
            this.header = header;
            this.child = child;
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(
                    R.dimen.list_item__contact_imageview_size);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(
                    R.array.contacts_text_background_colors);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children are looked up by header string. With the single "" group, groupPosition is
            // 0 whenever rows exist.
            return this.child.get(this.header.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Positions double as ids; hasStableIds returns false, so the list does not rely on
            // them across data changes.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

//Todo - Inflate task today child row xml file
            convertView = inflater.inflate(R.layout.task_today_childrow,
                    parent, false);


//Todo - Initialize ImageView, TextView in child row xml
            ImageView icon_single_contact = (ImageView) convertView.findViewById(R.id.img_imgview);
            // A new row is inflated on every call, so no checkbox state or paint flag carries over
            // from a row shown earlier.
            TextView txtDate = (TextView) convertView.findViewById(R.id.txt_date);
            TextView txtName = (TextView) convertView.findViewById(R.id.text_name);
            TextView txtAssign_name = (TextView) convertView.findViewById(R.id.txt_assignto);
            final CheckBox task_completed = (CheckBox) convertView.findViewById(R.id.primary_address_2);
            LinearLayout layout_row = (LinearLayout) convertView.findViewById(R.id.layout_row);

            // Todo - set data to childview
            txtName.setText(child.get(this.header.get(groupPosition))
                    .get(childPosition).getTask_taskname());

            // The task's name field fills the assignee line, prefixed with "Assigned to ".
            txtAssign_name.setText("Assigned to " + child.get(this.header.get(groupPosition))
                    .get(childPosition).getTask_name());

            // The date view shows the due time field.
            txtDate.setText(child.get(this.header.get(groupPosition))
                    .get(childPosition).getTask_duetime());


            // Status "0" marks a completed task: ticked, struck through and not clickable, so it
            // cannot be unticked. Every other status value shows an open, tickable task.
            if (child.get(this.header.get(groupPosition))
                    .get(childPosition).getTask_status().equalsIgnoreCase("0")) {
                task_completed.setFocusable(false);
                task_completed.setChecked(true);
                task_completed.setClickable(false);
                txtName.setPaintFlags(txtName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // AND with the inverted flag clears only the strike-through bit and keeps the
                // other paint flags.
                txtName.setPaintFlags(txtName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                task_completed.setFocusable(true);
                task_completed.setChecked(false);
                task_completed.setClickable(true);
            }

            // Type is matched ignoring case. "Call", "Meeting" and "Email" get their own icons;
            // any other type falls back to the call icon.
            if (child.get(this.header.get(groupPosition))
                    .get(childPosition).getTask_type().equalsIgnoreCase("Call")) {
                icon_single_contact.setImageResource(R.mipmap.blue_call);

            } else if (child.get(this.header.get(groupPosition))
                    .get(childPosition).getTask_type().equalsIgnoreCase("Meeting")) {
                icon_single_contact.setImageResource(R.mipmap.blue_meet);

            } else if (child.get(this.header.get(groupPosition))
                    .get(childPosition).getTask_type().equalsIgnoreCase("Email")) {
                icon_single_contact.setImageResource(R.mipmap.blue_mail);

            } else {
                icon_single_contact.setImageResource(R.mipmap.blue_call);

            }


//Todo - click checkbox updating task status
            task_completed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A CheckBox toggles its checked state before the click listener runs, so
                    // isChecked gives the new state. Unchecked here means a tick was removed and
                    // is put back at once; checked means an open task was just ticked, which opens
                    // the confirmation.
                    if (!task_completed.isChecked()) {

                        task_completed.setChecked(true);
                    } else {

//Todo - Show Prompt Dialog to confirm task completion
                        PromptFeedback feedback = new PromptFeedback(getActivity());
                        // The dialog cannot be cancelled by touching outside or by back, so only
                        // OK or Cancel close it, and each of them settles the checkbox.
                        feedback.setDialogType(2);
                        feedback.setAnimationEnable(true);
                        feedback.setTitleText(getString(R.string.task_complete));
                        feedback.setContentText(getString(R.string.task_complete_msg));
                        feedback.setCanceledOnTouchOutside(false);
                        feedback.setCancelable(false);
                        // OK sends the update only when online and no other request is running;
                        // otherwise nothing is sent and the box is cleared for a retry.
                        feedback.setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                            @Override
                            public void onClick(PromptFeedback feedback) {
//Todo - check internet Connection
                                if (checkInternetConenction()) {
                                    // If another request is running, the update is not sent and
                                    // the tick is removed so the user can try again.
                                    if (call_asyntask) {
                                        // The task id is read when OK is pressed and handed to the
                                        // background task through the field.
                                        task_update_ID = child.get(header.get(groupPosition))
                                                .get(childPosition).getTask_id();
//Todo- call asyntask to update task status
                                        new AsynLeadTask_delete().execute();
                                    } else {
                                        // Nothing is sent, so the tick is removed to match the
                                        // unchanged task.
                                        task_completed.setChecked(false);
                                    }

                                } else {
                                    // Offline: the tick is cleared before the toast.
                                    task_completed.setChecked(false);
//Toast Message - no internet connection
                                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                }

                                // The dialog closes on every OK path.
                                feedback.dismiss();
                            }
                        });
                        feedback.setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
                            @Override
                            public void onClick(PromptFeedback feedback) {
                                // Cancel undoes the tick that opened the dialog.
                                task_completed.setChecked(false);
                                feedback.dismiss();
                            }
                        });
                        feedback.show();
                    }

                }
            });

            // A tap anywhere on the row layout opens the task details screen.
            layout_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // startActivity returns before the new screen is created, so the session
                    // values set just after it are already in place when that screen's startup
                    // code runs.
                    Intent i = new Intent(getActivity().getApplicationContext(), TaskDetailsPage.class);
                    startActivity(i);

                      /*
                     * Todo - set session values for the task details page
                     */
                    Sessiondata.getInstance().setTask_details_id(child.get(header.get(groupPosition))
                            .get(childPosition).getTask_id());
                    Sessiondata.getInstance().setLead_Session_back("0");
                    Sessiondata.getInstance().setTask_session("0");

                }
            });


            return convertView;

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Throws if the header is missing from the map; Displaylistview always adds the header
            // and the map entry together.
            return this.child.get(this.header.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.header.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Either 0 or 1, as Displaylistview adds at most one header.
            return this.header.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Expands its group every time the header is drawn, so the single group always shows its
         * tasks. The header text is hidden, leaving the header as an empty row.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            ((ExpandableListView) parent).expandGroup(groupPosition);

            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

//Todo - Inflate header xml file
            convertView = inflater.inflate(R.layout.header_lead_recent,
                    parent, false);


            TextView heading_lead = (TextView) convertView
                    .findViewById(R.id.recent_head);

            // The header view is kept, but its text is hidden.
            heading_lead.setVisibility(View.GONE);


            return convertView;


        }


        @Override
        public boolean hasStableIds() {
            // Ids are positions, which change when rows are added, so they are reported as
            // unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows report themselves selectable; taps are handled by the row layout's own click
            // listener.
            return true;
        }

    }


    //Todo - Async task for pullto refresh for today (Get the response from url and store it in string)
    public class AsyncTodaylistrefresh extends
            AsyncTask<Void, Void, String> {
        /**
         * Word snapshot for the replay check on completion, as in the other list tasks.
         */
        String sent_word = "";

        @Override
        protected void onPreExecute() {

            // No progress bar here; the swipe spinner already shows the request is running.
            call_asyntask = false;
            sent_word = search_word;

            // Only the session flags are toggled, matching the list task so its progress-bar logic
            // stays in step.
            if (Sessiondata.getInstance().getDialogsession() == true) {
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);
            }


        }

        @Override
        protected String doInBackground(Void... arg0) {

//Todo - get response from server and store it in string
            HttpURLConnection conn = null;

            // Same fields as the list task, including the search word copied at start.
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "today");
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", sent_word);

            if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
                task_today_array=new ArrayList<>();
                // Each filter adds its lead_head and lead_id pair; a repeated head keeps only the
                // last id.
                for(int i=0;i<Sessiondata.getInstance().getFilter_apply_session().size();i++) {
                    data.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(),
                            Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());


                }
            }

            try {
                URL url = new URL("https://crm.example/app/Rest/tasksList");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                // The body is fully written before the status is read; anything but 200 leaves an
                // empty response.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        // Writes the same field as the list task; the guard keeps the two from
                        // running at once.
                        responseServer_today = line;
                    }
                    br.close();
                } else {
                    responseServer_today = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_today = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today = "";

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }


            return responseServer_today;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Stopping the spinner here ends the gesture that started this request, whatever the
            // outcome.
            Sessiondata.getInstance().setBACK_Condition(true);
            mSwipeRefreshLayout.setRefreshing(false);
            call_asyntask = true;

            // Same reset as the list task: the session list is null until a 200 reply stores the
            // new one, and the "Yes" mode makes later pages use the list task.
            Sessiondata.getInstance().setTask_today_objects_seesion(null);
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            Sessiondata.getInstance().setDialogsession(true);
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                // A word typed during the refresh wins; this reply is dropped and the listener
                // starts the matching request.
                queryTextListener.onQueryTextChange(search_word);
                return;
            }


            // Empty means any network or HTTP failure; the generic session message is shown.
            if (responseServer_today.equalsIgnoreCase("")) {
//Toast Message - If server is not working
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead", "" + responseServer_today.toString());
                String resServer = responseServer_today;

                JSONObject jObj = null;
                String status;
                String status_code;

                JSONArray resultsListDataObject = null;

                try {
                    // Todo- Convert String to json object
                    jObj = new JSONObject(resServer);

                    status = jObj.getString("status");
                    status_code = jObj.getString("status_code");
                    statusmsg = jObj.getString("statusMessage");
                    // Refreshed nextData decides whether scrolling to the bottom fetches further
                    // pages.
                    NextDATA = jObj.getString("nextData");

                    Log.d("status", status + "");
                    Log.d("statuscode", status_code + "");
                    Log.d("statusmsg", statusmsg + "");


                    // The same nine required task keys as the list task; a missing one aborts the
                    // page without storing or showing it.
                    if (status_code.equalsIgnoreCase("200")) {

                        resultsListDataObject = jObj.getJSONArray("tasks");

//Todo - get values from data array field and store it in array
                        for (int lead_lst_values = 0; lead_lst_values < resultsListDataObject.length(); lead_lst_values++) {

                            TaskTodayObject task_today_obj = new TaskTodayObject();

                            JSONObject resultDataobject = resultsListDataObject.getJSONObject(lead_lst_values);

                            String task_id = resultDataobject.getString("task_id");
                            String task_name = resultDataobject.getString("task_name");
                            String name = resultDataobject.getString("name");
                            String duedate = resultDataobject.getString("duedate");
                            String duetime = resultDataobject.getString("due_time");
                            String taskcreatedate = resultDataobject.getString("task_create_date");
                            String taskstatus = resultDataobject.getString("taskstatus");
                            String task_status = resultDataobject.getString("status");
                            String tasktype = resultDataobject.getString("task_type");

                            task_today_obj.setTask_id(task_id);
                            task_today_obj.setTask_taskname(task_name);
                            task_today_obj.setTask_name(name);
                            task_today_obj.setTask_duedate(duedate);
                            task_today_obj.setTask_duetime(duetime);
                            task_today_obj.setTask_createdate(taskcreatedate);
                            task_today_obj.setTask_status(task_status);
                            task_today_obj.setTask_taskstatus(taskstatus);
                            task_today_obj.setTask_type(tasktype);
                            // The refresh path reset task_today_array before execute, so this
                            // builds a fresh first page.
                            task_today_array.add(task_today_obj);

                        }

//Todo - set task_today_object_session as value of task_today_array
                        Sessiondata.getInstance().setTask_today_objects_seesion(task_today_array);
                        // Rebuilds the adapter from the session list and selects position 0,
                        // because the refresh reset old_end_value.
                        Displaylistview();


                    } else if (!status_code.equalsIgnoreCase("200")) {
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }


    }


}
