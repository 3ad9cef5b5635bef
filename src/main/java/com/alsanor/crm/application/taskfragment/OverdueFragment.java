/*
 * Shows the overdue task list as a one-group expandable list, fetched page by page from a REST
 * service and narrowed by an optional search word or by filters held in the shared session. Three
 * AsyncTasks post form data over HttpURLConnection: the full list with filters, a search without
 * filters, and a status update for a ticked task. Each parses its JSON reply on the main thread;
 * list replies append rows to taskTodayObjectsarray, store them in the session and call
 * Displaylistview to rebuild the adapter. The call_asyntask gate lets only one task run at a time.
 * The session's recent-variant value, set by whichever list task ended last, picks which task
 * loads the next page when scrolling reaches the end. Swipe-to-refresh, resuming with filters
 * applied, clearing the search box and a finished status update all restart from the first page.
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
import android.view.WindowManager;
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
import com.alsanor.crm.application.task.TaskOverdueFilter;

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
 * Uses the framework Fragment, so getActivity() is null once the fragment is detached; each task's
 * onPostExecute checks it before touching the window.
 */
public class OverdueFragment extends Fragment {
    /**
     * Snapshot of the last onScroll values, which onScrollStateChanged uses to tell whether the
     * last row is on screen when scrolling stops.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    private ExpandableListView expandableListView;
    private ExpandableAdapter adapter;
    CoordinatorLayout coordinatellayout;
    ProgressBar mprogressBar;
    /**
     * Group key to row list for the adapter; Displaylistview fills it with at most one entry,
     * under the empty-string key.
     */
    HashMap<String, List<TaskTodayObject>>  hashMaps_list;
    /**
     * Group keys in display order: just "" when there are rows, empty otherwise.
     */
    ArrayList<String> header_arraylist;
    /**
     * Rows gathered so far across pages. Callers that want a first page replace it with an empty
     * list before starting a task; for a later page it is left as is, so new rows are appended,
     * and its size becomes the offset for the next page.
     */
    ArrayList<TaskTodayObject> taskTodayObjectsarray =new ArrayList<>();
    /**
     * Reply bodies keep only the last line read, because each read loop overwrites the field; an
     * empty string stands for any failure.
     */
    String responseServer;
    /**
     * task_update_ID is the id of the row whose tick was confirmed, read by the status-update
     * task; statusmsg is the server's statusMessage from the last reply, also shown as the
     * empty-list text.
     */
    String task_update_ID,statusmsg;
    TextView empty_msg;
    /**
     * Row count when the last next-page request began, 0 for a first page; Displaylistview also
     * passes it as the position to select.
     */
    int old_end_value=0;
    /**
     * Cleared in every task's onPreExecute and set again in its onPostExecute, so at most one of
     * the three requests runs at a time. Callers check it and skip their request while it is
     * false. Skipped requests are dropped, not queued, except a search word typed meanwhile: the
     * running request, when it ends, starts the first page for the word now in the box.
     */
    Boolean call_asyntask =true;
    /**
     * Stored so a finished task can replay text typed while it ran; it is only assigned in
     * onCreateOptionsMenu.
     */
    SearchView.OnQueryTextListener queryTextListener;
    String responseServer_overdue;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Snackbar snackbar;
    String responseServer_overdue_serach;
    /**
     * Current search box text; each list task copies it when it starts and compares the copy when
     * it ends.
     */
    String search_word = "";
    /**
     * Sent as the limit and end form fields: limit is always "100", and end is "" for a first page
     * or the next offset as text, such as "200" after 100 rows.
     */
    String LimitValue,EndValue;
    /**
     * The server's nextData from the last list reply; any value other than YES, ignoring case,
     * stops paging, and a total is shown instead.
     */
    String NextDATA ="YES";
    /**
     * Starts at 0 and becomes 1 once non-empty search text is seen. Clearing the box reloads the
     * full list only after that, so an empty change before any search sends nothing.
     */
    int searchemptyvalue=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework would not call the menu callbacks below for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The white filter icon shows while any filter is in the session list;
        // invalidateOptionsMenu in onResume and onRefresh makes the framework call this again.
        MenuItem item=menu.findItem(R.id.filter_lead);
        if( Sessiondata.getInstance().getFilter_apply_session_List().size()!=0)
            item.setIcon(getResources().getDrawable(R.mipmap.filter_white));
        else
            item.setIcon(getResources().getDrawable(R.mipmap.filter));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_overdue_fragment, container, false);
        coordinatellayout = (CoordinatorLayout) view.findViewById(R.id.coordinatellayout);
        mprogressBar = (ProgressBar) view.findViewById(R.id.progress_bar_id);
        expandableListView = (ExpandableListView) view.findViewById(R.id.simple_expandable);
        empty_msg = (TextView) view.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        mSwipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh) ;
        // The first load runs only when connected and no task is running; otherwise the user sees
        // a toast and the empty list built below.
        if (checkInternetConenction()){
            LimitValue="100";
            EndValue="";
            search_word="";
            if(call_asyntask){
                taskTodayObjectsarray = new ArrayList<>();
                new AsyncOverduelist().execute();
            }
        }else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        taskTodayObjectsarray = new ArrayList<>();
        header_arraylist = new ArrayList<>();
        hashMaps_list = new HashMap<>();
        expandableListView.setGroupIndicator(null);
        // The adapter starts on empty lists; Displaylistview swaps in a new adapter after each
        // successful load.
        adapter = new ExpandableAdapter(getActivity().getApplicationContext(),  header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(expandableListView);
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The last row is on screen once the first visible index plus the visible count
                // reaches the total, e.g. 96 + 5 = 101 with 101 items. Only then, and only once
                // scrolling is idle, is the next page requested.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && scrollState == SCROLL_STATE_IDLE) {
                    additems();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem_in, int visibleItemCount_in, int totalItemCount_in) {
                // Pull-to-refresh is enabled only while the list has no child views or its first
                // row sits flush at the top, so a downward drag in mid-list scrolls instead.
                if (expandableListView == null || expandableListView.getChildCount() <= 0)
                    mSwipeRefreshLayout.setEnabled(true);
                else
                {
                    boolean firstItemVisible = expandableListView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = expandableListView.getChildAt(0).getTop() == 0;
                    boolean enable = firstItemVisible && topOfFirstItemVisible;
                    mSwipeRefreshLayout.setEnabled(enable);
                }
                // Saved for onScrollStateChanged, which gets no positions of its own.
                firstVisibleItem =firstVisibleItem_in;
                visibleItemCount =visibleItemCount_in;
                totalItemCount = totalItemCount_in;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh clears the search word and paging state and reloads the unsearched
                // list. If a task is already running, nothing is sent and the spinner is stopped
                // right away.
                if (checkInternetConenction()) {
                    getActivity().invalidateOptionsMenu();
                    LimitValue = "100";
                    EndValue = "";
                    search_word = "";
                    old_end_value = 0;
                    if (call_asyntask) {
                        taskTodayObjectsarray = new ArrayList<>();
                        new AsyncOverduelist().execute();
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        return view;
    }

    /**
     * Rebuilds the screen from the session's overdue rows. Each row is copied into a new object,
     * all copies go under one group keyed by "", and a new adapter replaces the old one. With zero
     * rows no group is added, so only the empty message, holding the last statusMessage, is
     * visible.
     */
    private void Displaylistview() {
        int taskoverdueobjects =Sessiondata.getInstance().getTask_overdue_objects_seesion().size();
        header_arraylist = new ArrayList<>();
        hashMaps_list = new HashMap<>();
        // The field now points to the copies, so its size matches the rows on screen and serves as
        // the offset for the next page.
        taskTodayObjectsarray = new ArrayList<>();
        if(taskoverdueobjects==0){
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
        }else {
            empty_msg.setVisibility(View.GONE);
        }
        if(!(taskoverdueobjects==0)) {
            for (int loopcount = 0; loopcount < taskoverdueobjects; loopcount++) {
                TaskTodayObject taskTodayObject = new TaskTodayObject();
                taskTodayObject.setTask_id(Sessiondata.getInstance().getTask_overdue_objects_seesion().get(loopcount).getTask_id());
                taskTodayObject.setTask_taskstatus(Sessiondata.getInstance().getTask_overdue_objects_seesion().get(loopcount).getTask_taskstatus());
                taskTodayObject.setTask_status(Sessiondata.getInstance().getTask_overdue_objects_seesion().get(loopcount).getTask_status());
                taskTodayObject.setTask_createdate(Sessiondata.getInstance().getTask_overdue_objects_seesion().get(loopcount).getTask_createdate());
                taskTodayObject.setTask_duedate(Sessiondata.getInstance().getTask_overdue_objects_seesion().get(loopcount).getTask_duedate());
                taskTodayObject.setTask_duetime(Sessiondata.getInstance().getTask_overdue_objects_seesion().get(loopcount).getTask_duetime());
                taskTodayObject.setTask_taskname(Sessiondata.getInstance().getTask_overdue_objects_seesion().get(loopcount).getTask_taskname());
                taskTodayObject.setTask_name(Sessiondata.getInstance().getTask_overdue_objects_seesion().get(loopcount).getTask_name());
                taskTodayObjectsarray.add(taskTodayObject);
            }
            if(taskTodayObjectsarray.size()!=0) {
                hashMaps_list.put("",taskTodayObjectsarray);
                header_arraylist.add("");
            }
        }
        adapter = new ExpandableAdapter(getActivity().getApplicationContext(),  header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(expandableListView);
        // Selects position 0 after a first page, or the number of earlier rows after a later page.
        expandableListView.setSelection(old_end_value);
    }
    /**
     * Sets the list height to the sum of each row's measured height plus the dividers, measuring
     * each row with unspecified size limits. For an expandable list, getAdapter returns the flat
     * list of groups and shown children. Example: three rows of 80 px with a 2 px divider give 240
     * + 2 × 2 = 244 px.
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
        // Dividers sit only between rows, hence count minus one, clamped to zero for an empty
        // list.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
    /**
     * True only when an active network exists and reports connected; it does not check that the
     * server can be reached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo active_network = cm.getActiveNetworkInfo();
        if (active_network != null && active_network.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Builds a form body of key=value pairs joined by &, with both sides URL-encoded as UTF-8 and
     * the pairs in HashMap iteration order. Example: limit=100 and search="a b" give
     * limit=100&search=a+b in some order. A null key or value makes URLEncoder throw, and each
     * caller's catch-all handles that.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair but the first, so there is never a leading or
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
    /**
     * Called when a scroll stops at the last row. It requests the next page with the same kind of
     * request that loaded the current rows, or shows the total once the server reports no more
     * data.
     */
    private void additems() {
        // The rows loaded so far give the offset for the next page.
        int old_end_value_in = taskTodayObjectsarray.size();
        // The recent-variant value records which list task finished last: Yes after the full list,
        // No after a search. The next page therefore keeps the same filters or search word.
        if((Sessiondata.getInstance().getLead_search_recent_variant().equalsIgnoreCase("Yes"))){
            if (NextDATA.equalsIgnoreCase("YES")) {
                // Nothing is sent while the list is empty or a task is running; the call is
                // dropped, and the next scroll to the end tries again.
                if (!(old_end_value_in == 0) && call_asyntask) {
                    if (checkInternetConenction()) {
                        old_end_value = old_end_value_in;
                        // Example: with 100 rows loaded, end becomes "200" and limit stays "100".
                        int reacentvalueennd = old_end_value + 100;
                        String end_string_value = String.valueOf(reacentvalueennd);
                        LimitValue = "100";
                        EndValue = end_string_value;
                        new AsyncOverduelist().execute();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // With no more data, only a count is shown, e.g. "Total 137 Tasks", in a
                // white-on-colour snackbar.
                snackbar=Snackbar.make(coordinatellayout, "Total " + old_end_value_in + " Tasks", Snackbar.LENGTH_LONG);
                View sbView_number = snackbar.getView();
                sbView_number.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView =(TextView)sbView_number.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                // setTextAlignment needs API 17; older versions centre the text by gravity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        }else {
            // Same paging for search results; AsyncrecentSearch sends search_word and no filter
            // fields.
            if (NextDATA.equalsIgnoreCase("YES")) {
                if (!(old_end_value_in == 0) && call_asyntask) {
                    if (checkInternetConenction()) {
                        old_end_value = old_end_value_in;
                        int reacentvalueennd = old_end_value + 100;
                        String end_string_value = String.valueOf(reacentvalueennd);
                        LimitValue = "100";
                        EndValue = end_string_value;
                        new AsyncrecentSearch().execute();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }else {
                snackbar=Snackbar.make(coordinatellayout, "Total " + old_end_value_in + " Tasks", Snackbar.LENGTH_LONG);
                View sbView_number = snackbar.getView();
                sbView_number.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView =(TextView)sbView_number.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }


        }
    }
    /**
     * Adapter over a key list and a map from key to rows. Each group is expanded as soon as it is
     * drawn and its title is hidden, so the rows read as one flat list.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {
        private Context _context;
        private List<String> header; // header titles
        // Child data in format of header title, child title
        private HashMap<String, List<TaskTodayObject>> child;
        private int CONTACT_PHOTO_IMAGE_SIZE;
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;
        String type ,id;

        /**
         * Keeps references to the given lists rather than copies; Displaylistview builds fresh
         * lists and a fresh adapter instead of changing lists in use.
         */
        public ExpandableAdapter(Context context, List<String> listDataHeader, HashMap<String, List<TaskTodayObject>> listDataChild) {
            this._context = context;
            this.header = listDataHeader;
            this.child = listDataChild;
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
        }

        @Override
        public int getGroupCount() {
            return this.header.size();
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            // A header with no map entry would throw here; Displaylistview always adds a key and
            // its rows together.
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
        /**
         * Expands the group while drawing it and returns a header whose title is hidden.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
            ((ExpandableListView) viewGroup).expandGroup(groupPosition);
            LayoutInflater layoutInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on every call; the recycled view passed in is ignored.
            view = layoutInflater.inflate(R.layout.header_lead_recent, viewGroup, false);
            TextView recent_head = (TextView) view.findViewById(R.id.recent_head);
            recent_head.setVisibility(View.GONE);
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
            // inflate the child layout and get the TextView
            LayoutInflater layoutInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated fresh on every call, like the group view, so each row's tick and strike
            // state is set from its data alone.
            view = layoutInflater.inflate(R.layout.task_over_child, viewGroup, false);
            ImageView imageView=(ImageView)  view.findViewById(R.id.img_imgview);
            TextView txt_date=(TextView)  view.findViewById(R.id.txt_date);
            TextView txt_time=(TextView)  view.findViewById(R.id.txt_time);
            TextView name=(TextView)  view.findViewById(R.id.text_name);
            TextView assignname=(TextView)  view.findViewById(R.id.txt_assignto);
            final CheckBox primary_address_2=(CheckBox)  view.findViewById(R.id.primary_address_2);
            LinearLayout linear_row = (LinearLayout) view.findViewById(R.id.layout_row);
            name.setText(this.child.get(this.header.get(groupPosition)).get(childPosition).getTask_taskname());
            assignname.setText("Assigned to "+this.child.get(this.header.get(groupPosition)).get(childPosition).getTask_name());
            txt_date.setText(this.child.get(this.header.get(groupPosition)).get(childPosition).getTask_duedate());
            txt_time.setText(this.child.get(this.header.get(groupPosition)).get(childPosition).getTask_duetime());
            // Status "0" is shown as done: the box is ticked and not clickable, and the name is
            // struck through. Any other status clears the strike and leaves the box unticked.
            if (this.child.get(this.header.get(groupPosition)).get(childPosition).getTask_status().equalsIgnoreCase("0")) {
                primary_address_2.setFocusable(false);
                primary_address_2.setChecked(true);
                primary_address_2.setClickable(false);
                name.setPaintFlags(name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else{
                name.setPaintFlags(name.getPaintFlags() &  (~ Paint.STRIKE_THRU_TEXT_FLAG));
                primary_address_2.setFocusable(true);
                primary_address_2.setChecked(false);
                primary_address_2.setClickable(true);
            }
            // A CheckBox has already toggled by the time its click listener runs, so isChecked
            // gives the state after the tap.
            primary_address_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An untick is undone at once, so only ticking has an effect, and a tick must
                    // be confirmed before it is sent.
                    if (!primary_address_2.isChecked()) {
                        primary_address_2.setChecked(true);
                    } else {
                        // The dialog cannot be dismissed by an outside touch or the back key; each
                        // button either clears the tick or sends the update, then closes the
                        // dialog.
                        final PromptFeedback feed = new PromptFeedback(getActivity());
                        feed.setDialogType(2);
                        feed.setAnimationEnable(true);
                        feed.setTitleText(getString(R.string.task_complete));
                        feed.setContentText(getString(R.string.task_complete_msg));
                        feed.setCanceledOnTouchOutside(false);
                        feed.setCancelable(false);
                        feed.setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                            @Override
                            public void onClick(PromptFeedback dialog) {
                                // The update is sent only when connected and no task is running.
                                // The row's id comes from the adapter's map, using the positions
                                // captured when this view was built.
                                if (checkInternetConenction()) {
                                    if(call_asyntask) {
                                        TaskTodayObject task = child.get(header.get(groupPosition)).get(childPosition);
                                        task_update_ID = task.getTask_id();
                                        new AsynLeadTask_delete().execute();
                                    } else {
                                        // Nothing is sent, so the box is cleared for a retry.
                                        primary_address_2.setChecked(false);
                                    }
                                } else {
                                    primary_address_2.setChecked(false);
                                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }
                        });
                        feed.setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
                            @Override
                            public void onClick(PromptFeedback dialog) {
                                // Cancel clears the tick and leaves the task unchanged.
                                primary_address_2.setChecked(false);
                                dialog.dismiss();
                            }
                        });
                        feed.show();
                    }
                }
            });
            // Tapping anywhere on the row opens TaskDetailsPage and stores the task id and two
            // session flags in the shared session.
            linear_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), TaskDetailsPage.class);
                    startActivity(intent);
                    Sessiondata.getInstance().setTask_details_id(child.get(header.get(groupPosition)).get(childPosition).getTask_id());
                    Sessiondata.getInstance().setLead_Session_back("0");
                    Sessiondata.getInstance().setTask_session("1");

                }
            });

            return view;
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
     * Posts a status update for task_update_ID. After any reply that is not empty, it reloads the
     * first page so the row's new status shows.
     */
    public class AsynLeadTask_delete extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            // Closes the gate so list loads and other updates wait. The progress bar shows, and
            // the window ignores touches until onPostExecute.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            // block touches on the window while the request runs
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("task_id", task_update_ID);
            HttpURLConnection connection = null;
            try{
                URL url = new URL("https://crm-api.example/crm/Rest/taskStatusUpdate");
                connection =(HttpURLConnection) url.openConnection();
                // Allows 15 s to connect and 15 s per read; a timeout lands in the first catch and
                // counts as an empty reply.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Closing the writer sends the body; getResponseCode then waits for the server's
                // reply.
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                // Only HTTP 200 is read; any other code counts as an empty reply.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    connection.getInputStream()));
                    String line;
                    // Each line overwrites the field, so a multi-line body keeps only its last
                    // line.
                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }
                    in.close();
                }else{
                    responseServer="";
                }

            }catch(SocketTimeoutException | ConnectTimeoutException e){
                responseServer="";
            } catch (Exception e){
                e.printStackTrace();
                responseServer="";
            } finally {
                // Disconnects in finally, so the connection is released on success, timeout or any
                // other exception.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return responseServer;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The gate reopens and the progress bar hides before the activity check, so a detached
            // fragment does not leave them stuck.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty reply covers non-200 codes, timeouts and exceptions alike, and all get the
            // session's generic message.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String json = responseServer;
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    statusmsg= jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // Both status branches reload the first page and toast statusMessage. A reply
                    // that is not valid JSON or lacks a field also reloads, after the generic
                    // message.
                    if (statuscode.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                // The gate was reopened above, so this check passes and the first
                                // page reloads with the current search word and filters.
                                taskTodayObjectsarray = new ArrayList<>();
                                old_end_value = 0;
                                LimitValue = "100";
                                EndValue = "";
                                new AsyncOverduelist().execute();
                            }
                        } else {
                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                taskTodayObjectsarray = new ArrayList<>();
                                old_end_value = 0;
                                LimitValue = "100";
                                EndValue = "";
                                new AsyncOverduelist().execute();
                            }
                        }else {
                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                    if (checkInternetConenction() && call_asyntask) {
                        taskTodayObjectsarray = new ArrayList<>();
                        old_end_value = 0;
                        LimitValue = "100";
                        EndValue = "";
                        new AsyncOverduelist().execute();
                    }
                }
            }
        }
    }
    /**
     * Loads one page of overdue tasks, sending the applied filters and the search word held when
     * it started.
     */
    public class AsyncOverduelist extends AsyncTask<Void, Void, String > {
        String sent_word = "";
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            // Copied now so a word typed during the request can be detected when it ends.
            sent_word = search_word;
            // Touches are blocked only when the session dialog flag is set. The flag is cleared
            // here and set again in onPostExecute, which clears the touch block either way.
            if (Sessiondata.getInstance().getDialogsession()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);
            }
        }
        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            // The type is fixed to overdue; limit and end select the page.
            postDataParams.put("type", "overdue");
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);
            postDataParams.put("search", sent_word);
            // Each applied filter is sent as an extra form field named by its head, with its id as
            // the value. A later filter with the same head, or a head equal to one of the fixed
            // keys, replaces that field. Each caller that asks for a first page empties the row
            // list before it starts the request; a later page is appended.
            if (! (Sessiondata.getInstance().getFilter_apply_session_List().size()==0)) {
                for (int loop_filter_list = 0; loop_filter_list < Sessiondata.getInstance().getFilter_apply_session_List().size(); loop_filter_list++) {
                    String head_ID = Sessiondata.getInstance().getFilter_apply_session_List().get(loop_filter_list).getLead_head();
                    String head_title = Sessiondata.getInstance().getFilter_apply_session_List().get(loop_filter_list).getLead_id();
                    postDataParams.put(head_ID, head_title);
                }
            }
            HttpURLConnection connection = null;
            try{
                URL url = new URL("https://crm-api.example/crm/Rest/tasksList");
                connection =(HttpURLConnection) url.openConnection();
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    connection.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        responseServer_overdue = line;
                    }
                    in.close();
                }else{
                    responseServer_overdue="";
                }

            }catch(SocketTimeoutException | ConnectTimeoutException e){
                responseServer_overdue="";
            } catch (Exception e){
                e.printStackTrace();
                responseServer_overdue="";
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return responseServer_overdue;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Stops the pull-to-refresh spinner whatever the outcome.
            mSwipeRefreshLayout.setRefreshing(false);
            // The gate and session flags are reset before the activity check, so they are restored
            // even when the fragment is detached.
            call_asyntask = true;
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setOppo_overdue_objects_seesion(null);
            // Records the full list as the last kind loaded, so additems fetches its next page
            // with this task.
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            if (getActivity() == null) {
                return;
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                // Relies on onCreateOptionsMenu having set queryTextListener.
                queryTextListener.onQueryTextChange(search_word);
                // The reply for the old word is dropped without being shown.
                return;
            }
            if (responseServer_overdue.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_overdue.toString());
                String json = responseServer_overdue;
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    statusmsg= jsonObj.getString("statusMessage");
                    // nextData decides whether a later scroll to the end asks for more.
                    NextDATA= jsonObj.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // Rows are appended to whatever taskTodayObjectsarray holds: an empty list for
                    // a first page, the earlier pages otherwise.
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray data = jsonObj.getJSONArray("tasks");
                        for (int index_data = 0; index_data < data.length(); index_data++) {
                            TaskTodayObject taskTodayObject = new TaskTodayObject();
                            JSONObject jsonObject = data.getJSONObject(index_data);
                            // getString throws if a key is missing. Parsing then stops, the catch
                            // only logs, and the screen is not rebuilt.
                            String task_id = jsonObject.getString("task_id");
                            String task_name = jsonObject.getString("task_name");
                            String name = jsonObject.getString("name");
                            String task_date = jsonObject.getString("duedate");
                            String task_time = jsonObject.getString("due_time");
                            String task_createdate = jsonObject.getString("task_create_date");
                            String task_taskstatus = jsonObject.getString("taskstatus");
                            String task_status = jsonObject.getString("status");
                            taskTodayObject.setTask_id(task_id);
                            taskTodayObject.setTask_taskname(task_name);
                            taskTodayObject.setTask_name(name);
                            taskTodayObject.setTask_duedate(task_date);
                            taskTodayObject.setTask_duetime(task_time);
                            taskTodayObject.setTask_createdate(task_createdate);
                            taskTodayObject.setTask_status(task_status);
                            taskTodayObject.setTask_taskstatus(task_taskstatus);
                            taskTodayObjectsarray.add(taskTodayObject);
                        }
                        // The session list is what Displaylistview reads and copies from.
                        Sessiondata.getInstance().setTask_overdue_objects_seesion(taskTodayObjectsarray);
                        Displaylistview();
                    } else {
                        // A non-200 status code leaves the list on screen unchanged and only shows
                        // the message.
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Inflates the menu, takes the SearchView from the search item and stores its listener in
     * queryTextListener, so finished tasks can replay text typed meanwhile.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.leads, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchViewAndroidActionBar.setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke starts a search. While one is running, the new text is kept in
                // search_word and no request is sent for it now; the running request sends it when
                // it ends.
                search_word = newText;
                // Cleared text brings back the full list with filters, first page only.
                if (search_word.equalsIgnoreCase("")) {
                    if (!(searchemptyvalue==0)) {

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                taskTodayObjectsarray = new ArrayList<>();
                                old_end_value = 0;
                                LimitValue = "100";
                                EndValue = "";
                                new AsyncOverduelist().execute();
                            }
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    if (checkInternetConenction()) {
                        searchemptyvalue =1;
                        // Starts a first page of search results, which sends no filter fields.
                        if (call_asyntask) {
                            old_end_value = 0;
                            LimitValue = "100";
                            EndValue = "";
                            taskTodayObjectsarray = new ArrayList<>();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter screen is opened as a separate activity; on return, onResume reloads if the
        // session says filters were applied.
        if (item.getItemId()==R.id.filter_lead) {
            Intent filterIntent = new Intent(getActivity().getApplicationContext(), TaskOverdueFilter.class);
            startActivity(filterIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * execute() runs onPreExecute at once, so when onCreateView has just started a load, the gate
     * is already closed and the load here is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
        if (Sessiondata.getInstance().getFilter_apply_value_List().equalsIgnoreCase("yes")) {
            if (checkInternetConenction()) {
                old_end_value=0;
                LimitValue="100";
                EndValue="";
                // Applying filters clears the search word and starts again from the first page
                // with the new filters.
                search_word="";
                if (call_asyntask) {
                    taskTodayObjectsarray = new ArrayList<>();
                    new AsyncOverduelist().execute();
                }
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Loads one page of overdue tasks matching the search word held when it started, without
     * filter fields.
     */
    public class AsyncrecentSearch extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        String sent_word = "";
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            sent_word = search_word;
            // Progress bar and touch block appear only when the session dialog flag is set;
            // onPostExecute hides and clears them whether or not they were set.
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Sessiondata.getInstance().setBACK_Condition(false);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The same form fields as the full list minus the filters; the type stays overdue.
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "overdue");
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);
            postDataParams.put("search", sent_word);
            HttpURLConnection connection = null;
            try{
                URL url = new URL("https://crm-api.example/crm/Rest/tasksList");
                connection =(HttpURLConnection) url.openConnection();
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    connection.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        responseServer_overdue_serach = line;
                    }
                    in.close();
                }else{
                    responseServer_overdue_serach="";
                }

            }catch(SocketTimeoutException | ConnectTimeoutException e){
                responseServer_overdue_serach="";
            } catch (Exception e){
                e.printStackTrace();
                responseServer_overdue_serach="";
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return responseServer_overdue_serach;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setBACK_Condition(true);
            // The session row list is emptied first and set again only on a 200 reply.
            Sessiondata.getInstance().setTask_overdue_objects_seesion(null);
            // Records a search as the last kind loaded, so additems fetches its next page with
            // this task.
            Sessiondata.getInstance().setLead_search_recent_variant("No");
            if (getActivity() == null) {
                return;
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            if (responseServer_overdue_serach.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_overdue_serach.toString());
                String json = responseServer_overdue_serach;
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    statusmsg= jsonObj.getString("statusMessage");
                    // nextData decides whether a later scroll to the end asks for more search
                    // results.
                    NextDATA= jsonObj.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // Rows are appended to taskTodayObjectsarray, which the caller emptied for a
                    // first page; a missing key stops parsing and is only logged.
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray data = jsonObj.getJSONArray("tasks");
                        for (int index_data = 0; index_data < data.length(); index_data++) {
                            TaskTodayObject taskTodayObject = new TaskTodayObject();
                            JSONObject jsonObject = data.getJSONObject(index_data);
                            String task_id = jsonObject.getString("task_id");
                            String task_name = jsonObject.getString("task_name");
                            String name = jsonObject.getString("name");
                            String task_date = jsonObject.getString("duedate");
                            String task_time = jsonObject.getString("due_time");
                            String task_createdate = jsonObject.getString("task_create_date");
                            String task_taskstatus = jsonObject.getString("taskstatus");
                            String task_status = jsonObject.getString("status");
                            taskTodayObject.setTask_id(task_id);
                            taskTodayObject.setTask_taskname(task_name);
                            taskTodayObject.setTask_name(name);
                            taskTodayObject.setTask_duedate(task_date);
                            taskTodayObject.setTask_duetime(task_time);
                            taskTodayObject.setTask_createdate(task_createdate);
                            taskTodayObject.setTask_status(task_status);
                            taskTodayObject.setTask_taskstatus(task_taskstatus);
                            taskTodayObjectsarray.add(taskTodayObject);
                        }
                        // Shares the appended rows through the session, and Displaylistview
                        // rebuilds the list from them.
                        Sessiondata.getInstance().setTask_overdue_objects_seesion(taskTodayObjectsarray);
                        Displaylistview();
                    } else {
                        // A non-200 status code leaves the list on screen unchanged and only shows
                        // the message.
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
