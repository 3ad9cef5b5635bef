/*
 * Shows the opportunities of one sales-pipeline stage, whose id and name come from the shared
 * session, as a paged list, and opens a deal's details when a row is tapped. onCreate, onResume,
 * pull-to-refresh and scrolling to the bottom each set the paging fields LimitValue and EndValue
 * and then start one of three AsyncTasks. Each task POSTs the same form to the opportunities
 * endpoint, parses the JSON reply on the main thread, appends each opportunity to
 * oppo_pipeline_array and calls Displaylistview. Displaylistview rebuilds the adapter with all
 * loaded rows in a single group that is always expanded. The call_asyntask flag is cleared in each
 * task's onPreExecute and set again in onPostExecute, so a second load cannot start while one is
 * running.
 */
package com.alsanor.crm.application.initial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
 * Activity that owns the paging state below; the tasks' background halves read LimitValue and
 * EndValue and write the response strings, and everything else is touched on the main thread.
 */
public class DashSalesPipeLineActivity extends AppCompatActivity {
    CoordinatorLayout coordinatellayout;
    /**
     * Every opportunity loaded so far across pages. It is replaced by a new list before each
     * first-page load and appended to by the tasks, so its size is also the offset for the next
     * page.
     */
    ArrayList<Oppo_Pipeline_object> oppo_pipeline_array = new ArrayList<>();
    private static ExpandableListView expandableListView;
    ProgressBar mprogressBar;
    /**
     * Holds the last line of the reply body for Asyncpipelinelist and AsyncpipelinelistRefresh. It
     * is "" after a non-OK status, a timeout or any other exception, and onPostExecute reads this
     * field rather than its result argument.
     */
    String responseServer_overdue;
    ArrayList<String> header_arraylist;
    /**
     * Plays the same role as responseServer_overdue, but only AsyncrecentSearch writes it.
     */
    String responseServer_overdue_serach;
    Snackbar snackbar;
    /**
     * Maps each group header to its rows. Displaylistview puts at most one entry in it, under the
     * key "", holding the whole opportunity list.
     */
    HashMap<String, List<Oppo_Pipeline_object>> hashMaps_list;
    /**
     * True when no task is running. Each task clears it in onPreExecute, which runs synchronously
     * inside execute(), so a check made right after execute already sees false.
     */
    Boolean call_asyntask = true;
    private static ExpandableAdapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * LimitValue is the page size sent as "limit", and EndValue is sent as "end" and is empty for
     * the first page. NextDATA holds the server's "nextData" flag and starts at "YES", so the
     * first scroll to the bottom may ask for more.
     */
    String statusmsg, EndValue, LimitValue, search_word = "", NextDATA = "YES";
    TextView empty_msg;
    /**
     * old_end_value is the list size at the moment the last extra page was requested, and it is
     * used as the selection after the list is rebuilt; zero means the top.
     */
    int old_end_value = 0, searchemptyvalue = 0;
    /**
     * Latest values reported by onScroll, kept so that onScrollStateChanged can tell whether the
     * last row is on screen when scrolling stops.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sales_pipeline_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#00c4a9"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Sessiondata.getInstance().getSales_PipeLine_NAME());
        Sessiondata.getInstance().setSales_PipeLine_Boolean(true);
        coordinatellayout = (CoordinatorLayout) findViewById(R.id.coordinatellayout);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        expandableListView = (ExpandableListView) findViewById(R.id.simple_expandable);
        //Empty message
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        //ArraylistHashmap objects
        header_arraylist = new ArrayList<>();
        hashMaps_list = new HashMap<>();
        oppo_pipeline_array = new ArrayList<>();
        //For exandable adapeter and set exandable adapter
        adapter = new ExpandableAdapter(this, header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(expandableListView);
        // old_end_value is still 0 at this point, so this selects the top of the list.
        expandableListView.setSelection(old_end_value);
        if (checkInternetConenction()) {
            LimitValue = "100";
            EndValue = "";
            search_word = "";
            // execute() runs onPreExecute at once and clears call_asyntask, so the onResume that
            // follows onCreate skips its own load while this one is still in flight.
            if (call_asyntask) {
                //New array list
                oppo_pipeline_array = new ArrayList<>();
                new Asyncpipelinelist().execute();
            }
        } else {
            Toast.makeText(DashSalesPipeLineActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        //Listview scroll listener, loads more items at the end of the list

        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // More rows are loaded only when the visible rows reach the end of the list and
                // scrolling has come to rest; for example, first 95, visible 5 and total 100 gives
                // 100 == 100.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && scrollState == SCROLL_STATE_IDLE) {
                    additems();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when the first row sits exactly at the top, so
                // an upward scroll inside the list is not taken as a refresh gesture. A list with
                // no child views leaves refresh enabled.
                if (expandableListView != null && expandableListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = expandableListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = expandableListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    mSwipeRefreshLayout.setEnabled(firstItemVisible && topOfFirstItemVisible);
                } else {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                // The parameters shadow the fields of the same names, so the outer-class qualifier
                // is needed to store them.
                DashSalesPipeLineActivity.this.firstVisibleItem = firstVisibleItem;
                DashSalesPipeLineActivity.this.visibleItemCount = visibleItemCount;
                DashSalesPipeLineActivity.this.totalItemCount = totalItemCount;
            }
        });
        //Swipe Refresh Layout
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (checkInternetConenction()) {
                    invalidateOptionsMenu();
                    // A refresh restarts paging from the first page and drops the saved scroll
                    // position, so the rebuilt list opens at the top.
                    LimitValue = "100";
                    EndValue = "";
                    search_word = "";
                    old_end_value = 0;
                    // If a load is already running, the spinner is stopped at once instead of
                    // sending a second request.
                    if (call_asyntask) {
                        // New array list
                        oppo_pipeline_array = new ArrayList<>();
                        // This task shows no progress bar; the swipe spinner stands in for it and
                        // is stopped in the task's onPostExecute.
                        new AsyncpipelinelistRefresh().execute();
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    Toast.makeText(DashSalesPipeLineActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the home screen with a slide animation without finishing this activity,
                // which differs from onBackPressed.
                Intent i1 = new Intent(DashSalesPipeLineActivity.this, HomePageActivity.class);
                startActivity(i1);
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            }
        });

    }

    // Rebuild the list from the loaded opportunities
    private void Displaylistview() {
        // A new header list and map are built on every call, so the previous adapter's data is
        // never modified. statusmsg from the latest reply fills the empty message when no rows
        // have loaded.
        header_arraylist = new ArrayList<>();
        hashMaps_list = new HashMap<>();
        int size = oppo_pipeline_array.size();
        if (size == 0) {
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
        } else {
            empty_msg.setVisibility(View.GONE);
        }
        // A group is added only when rows exist. An empty header list gives the adapter zero
        // groups, so getChildrenCount is never asked for a missing "" key.
        if (oppo_pipeline_array.size() != 0) {
            hashMaps_list.put("", oppo_pipeline_array);
            header_arraylist.add("");
        }
        adapter = new ExpandableAdapter(DashSalesPipeLineActivity.this, header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(expandableListView);
        // After a further page loads, for example with old_end_value 100, the rebuilt list is
        // positioned at flat position 100 instead of jumping back to the top.
        expandableListView.setSelection(old_end_value);

    }

    //ListView Height
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        // Sets the list's height to the sum of its rows' heights, so it shows every row without
        // scrolling on its own. The adapter it uses is the flat row adapter the list view reports,
        // and with no adapter set it does nothing.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified width and height specs, so each row reports its
            // natural size rather than a size bounded by the list.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers fall only between rows, so n rows add n - 1 divider heights; for example, 3
        // rows of 60 px with a 2 px divider give 180 + 4 = 184 px. Math.max keeps an empty adapter
        // from producing a negative divider count.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the session's filter flag is "yes", the saved scroll position is also reset. Apart
        // from that, both branches restart paging from the first page in the same way.
        if (Sessiondata.getInstance().getFilter_apply_value_ALL().equalsIgnoreCase("yes")) {
            if (checkInternetConenction()) {
                old_end_value = 0;
                LimitValue = "100";
                EndValue = "";
                search_word = "";
                // On the first resume after onCreate this is false, because onCreate's task is
                // still running, so no second request is sent.
                if (call_asyntask) {
                    //New array list
                    oppo_pipeline_array = new ArrayList<>();
                    new Asyncpipelinelist().execute();
                }
            } else {
                Toast.makeText(DashSalesPipeLineActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } else {
            if (checkInternetConenction()) {
                LimitValue = "100";
                EndValue = "";
                search_word = "";
                if (call_asyntask) {
                    //New array list
                    oppo_pipeline_array = new ArrayList<>();
                    new Asyncpipelinelist().execute();
                }
            } else {
                Toast.makeText(DashSalesPipeLineActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    //checkConenction
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
            // Returns true only when an active network exists and reports itself connected; this
            // says nothing about whether the server can be reached.
            return true;
        } else {
            // not connected to the internet
            return false;
        }
    }

    // Concat String
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds a form-encoded body in which each key and value is UTF-8 URL-encoded and pairs
        // are joined with "&". For example, limit 100 and an empty end give "limit=100&end=", in
        // HashMap iteration order, which is not fixed. A null value makes URLEncoder.encode throw.
        StringBuilder result = new StringBuilder();
        // Suppresses the separator before the first pair, so the body never starts with "&".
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

    // Load the next page, or show the total when there is no more data
    private void additems() {
        // Asks for the next page, choosing the task by the session's recent-variant flag. Once the
        // server has reported that no more data exists, it shows the loaded total instead.
        int size = oppo_pipeline_array.size();
        String newCount = String.valueOf(size);
        // speed always equals size; the round trip through a string does not change it.
        int speed = Integer.parseInt(newCount);

        // "Yes" sends the request through Asyncpipelinelist and any other value through
        // AsyncrecentSearch. Both tasks post the same parameters and append to the same list.
        if (Sessiondata.getInstance().getLead_search_recent_variant().equalsIgnoreCase("Yes")) {
            if (NextDATA.equalsIgnoreCase("YES")) {
                // With nothing loaded there is no page to follow, so the call does nothing.
                if (size != 0) {
                    if (checkInternetConenction()) {
                        // Remembers the current size so the rebuilt list keeps the reader near the
                        // rows already seen.
                        old_end_value = size;
                        // The next "end" is the current size plus 100; for example, 100 loaded
                        // rows give end "200" with limit "100".
                        int speed_add = speed + 100;
                        String newCount_add = String.valueOf(speed_add);
                        LimitValue = "100";
                        EndValue = newCount_add;
                        // Skipped while another load runs, so a second scroll to the bottom during
                        // a load sends nothing.
                        if (call_asyntask) {
                            new Asyncpipelinelist().execute();
                        }
                    } else {
                        Toast.makeText(DashSalesPipeLineActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // When there is no further page, a long snackbar reports how many opportunities
                // are loaded, for example "Total 250 Opportunities".
                snackbar = Snackbar
                        .make(coordinatellayout, "Total " + size + " Opportunities", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                // setTextAlignment exists only from API 17, so older devices centre the text with
                // gravity instead.
                if (Build.VERSION.SDK_INT >= 17) {
                    textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        } else {
            if (NextDATA.equalsIgnoreCase("YES")) {
                if (size != 0) {
                    if (checkInternetConenction()) {
                        old_end_value = size;
                        int speed_add = speed + 100;
                        String newCount_add = String.valueOf(speed_add);
                        LimitValue = "100";
                        EndValue = newCount_add;
                        if (call_asyntask) {
                            // This branch uses AsyncrecentSearch, which parses into the same list
                            // but leaves the session's opportunity list as it is.
                            new AsyncrecentSearch().execute();
                        }
                    } else {
                        Toast.makeText(DashSalesPipeLineActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                snackbar = Snackbar
                        .make(coordinatellayout, "Total " + size + " oppourtunities", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= 17) {
                    textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        }


    }
    //Create Adapter ClassAdapter class

    private class ExpandableAdapter extends BaseExpandableListAdapter {
        /**
         * The adapter's fields hold the header list and the header-to-rows map by reference, so
         * Displaylistview builds new ones and a new adapter rather than changing these.
         */
        private Context _context;
        private List<String> header;
        private HashMap<String, List<Oppo_Pipeline_object>> child;
        private int CONTACT_PHOTO_IMAGE_SIZE;
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;
        String id;
        String type;

        //Expandable Adapter Constructor
        public ExpandableAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<Oppo_Pipeline_object>> listChildData) {

            this._context = context;
            this.header = listDataHeader;
            this.child = listChildData;
        }

        @Override
        public int getGroupCount() {
            return this.header.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Rows are looked up by the header string, so every header must have an entry in
            // child, or this throws a NullPointerException.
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
            // Ids are plain positions and hasStableIds returns false, so the list keeps no row
            // identity across data changes.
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
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
            // The group is expanded every time its header is drawn, so its rows come back even
            // after a tap collapses it. A new header view is inflated on each call and convertView
            // is ignored.
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.header_lead_recent,
                    parent, false);
            // The header text is hidden, so the group row shows only the rest of its layout.
            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.recent_head);
            //header
            lblListHeader.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // A new row view is inflated on each call instead of reusing convertView, and a fresh
            // click listener is attached every time.
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.pipe_line_dash_child, parent, false);

            TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            TextView txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            TextView txt_amunt = (TextView) convertView.findViewById(R.id.txt_amunt);
            TextView txt_subname = (TextView) convertView.findViewById(R.id.txt_subname);
            TextView txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            LinearLayout layout_childrow = (LinearLayout) convertView.findViewById(R.id.layout_childrow);

            // Each text field is filled from the row at childPosition in the group's list of
            // opportunities.
            txt_name.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_deal_name());
            txt_date.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_createdate());
            txt_amunt.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_deal_amount());
            txt_subname.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_name());
            txt_status.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_deal_stage());
            txt_name.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_deal_name());
            //List row click event
            layout_childrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores a fixed session value and the tapped deal's id in the shared session,
                    // then starts the details page, so both are set before that page opens.
                    Sessiondata.getInstance().setOppo_con_session("6");
                    Sessiondata.getInstance().setOppo_details_id(child.get(ExpandableAdapter.this.header.get(groupPosition)).get(childPosition).getOppo_deal_id());
                    Intent in1 = new Intent(getApplicationContext(), OpportunitiesDetailsPage.class);
                    startActivity(in1);
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Loads one page for the session's stage and appends it to the list. It is used for first
     * loads from onCreate and onResume, and for further pages when the recent-variant flag is
     * "Yes".
     */
    public class Asyncpipelinelist extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
            // Runs on the main thread before the request, so call_asyntask is already false when
            // execute() returns.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            //Session Variable
            HashMap<String, String> data = new HashMap<String, String>();
            // The form fields are the session token, a fixed "all" type, paging values from
            // LimitValue and EndValue, and the stage id from the session. All of them are read
            // when the background work starts.
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "all");
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("stage", Sessiondata.getInstance().getSales_PipeLine_ID());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/Rest/opportunities");
                conn = (HttpURLConnection) url.openConnection();
                // Connecting and reading each give up after 15000 ms, that is 15 seconds, and a
                // timeout ends in an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                try {
                    // getPostDataString can throw, and the finally block closes the writer either
                    // way.
                    writer.write(getPostDataString(data));
                    writer.flush();
                } finally {
                    writer.close();
                }
                os.close();
                int responseCode = conn.getResponseCode();
                // Any status other than 200 counts as a failure and yields an empty response.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    responseServer_overdue = "";
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    try {
                        // Each line overwrites the previous one, so only the final line of the
                        // body is kept and the JSON reply must fit on that line.
                        while ((line = br.readLine()) != null) {
                            responseServer_overdue = line;
                        }
                    } finally {
                        br.close();
                    }
                } else {
                    responseServer_overdue = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_overdue = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_overdue = "";
            } finally {
                // conn is null only when opening the URL failed before a connection object
                // existed.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_overdue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The flag is set again before parsing, so a parse failure below still lets later
            // loads run.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // An empty response shows the session's generic toast text and leaves the list
            // unchanged.
            if (responseServer_overdue.equalsIgnoreCase("")) {
                Toast.makeText(DashSalesPipeLineActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_overdue.toString());
                String myJSON = responseServer_overdue;
                try {
                    //JSONObject with status, status_code, message and deatils_object.
                    JSONObject jsonobject = new JSONObject(myJSON);
                    // Each getString throws JSONException if its key is missing. That skips the
                    // rest of the parse and is only logged, and rows already added stay in the
                    // list without being shown until a later Displaylistview.
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("status_code");
                    statusmsg = jsonobject.getString("statusMessage");
                    // nextData decides whether additems asks for another page; any value other
                    // than "YES", compared ignoring case, stops paging.
                    NextDATA = jsonobject.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    //Clear Opportunities Session Objects List
                    Sessiondata.getInstance().setOppo_all_objects_seesion(null);
                    // Only status_code "200" adds rows and redraws the list. Every other code,
                    // including the one handled separately, shows statusMessage as a toast and
                    // keeps the current list.
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("opportunities");
                        // Each array element becomes one Oppo_Pipeline_object with ten string
                        // fields copied one to one, so every key must be present in every element.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Oppo_Pipeline_object oppo_all_object = new Oppo_Pipeline_object();
                            JSONObject j_data = jsonArray.getJSONObject(j);
                            String probability = j_data.getString("probability");
                            String deal_name = j_data.getString("deal_name");
                            String name = j_data.getString("name");
                            String deal_id = j_data.getString("deal_id");
                            String deal_stage = j_data.getString("deal_stage");
                            String deal_amount = j_data.getString("deal_amount");
                            String deal_currency = j_data.getString("deal_currency");
                            String company_name = j_data.getString("company_name");
                            String deal_create_date = j_data.getString("deal_create_date");
                            String createdate = j_data.getString("createdate");
                            //Arraylist
                            oppo_all_object.setOppo_probability(probability);
                            oppo_all_object.setOppo_deal_name(deal_name);
                            oppo_all_object.setOppo_name(name);
                            oppo_all_object.setOppo_deal_id(deal_id);
                            oppo_all_object.setOppo_deal_stage(deal_stage);
                            oppo_all_object.setOppo_deal_amount(deal_amount);
                            oppo_all_object.setOppo_deal_currency(deal_currency);
                            oppo_all_object.setOppo_company_name(company_name);
                            oppo_all_object.setOppo_deal_create_date(deal_create_date);
                            oppo_all_object.setOppo_createdate(createdate);
                            // Rows are appended, so a first-page load relies on the caller having
                            // replaced oppo_pipeline_array beforehand.
                            oppo_pipeline_array.add(oppo_all_object);
                        }
                        Displaylistview();
                    } else if (status_code.equalsIgnoreCase("748")) {
                        Toast.makeText(DashSalesPipeLineActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        //Fail Status_code Shows Error Message
                        Toast.makeText(DashSalesPipeLineActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the same request as Asyncpipelinelist but keeps its reply in
     * responseServer_overdue_serach and does not clear the session's opportunity list. additems
     * uses it when the recent-variant flag is not "Yes".
     */
    public class AsyncrecentSearch extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            //Session Variable
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "all");
            // The paging fields are read when the background work runs, so additems must set
            // EndValue before calling execute.
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("stage", Sessiondata.getInstance().getSales_PipeLine_ID());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/Rest/opportunities");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                try {
                    writer.write(getPostDataString(data));
                    writer.flush();
                } finally {
                    writer.close();
                }
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    responseServer_overdue_serach = "";
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    try {
                        // As in the other tasks, only the last line of the body is kept.
                        while ((line = br.readLine()) != null) {
                            responseServer_overdue_serach = line;
                        }
                    } finally {
                        br.close();
                    }
                } else {
                    responseServer_overdue_serach = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_overdue_serach = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_overdue_serach = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_overdue_serach;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // An empty reply means failure, and the session's toast text is shown.
            if (responseServer_overdue_serach.equalsIgnoreCase("")) {
                Toast.makeText(DashSalesPipeLineActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_overdue_serach.toString());
                String myJSON = responseServer_overdue_serach;
                try {
                    //JSONObject with status, status_code, message and deatils_object.
                    JSONObject jsonobject = new JSONObject(myJSON);
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("status_code");
                    statusmsg = jsonobject.getString("statusMessage");
                    // nextData is updated here too, so this task also ends paging when the server
                    // reports no more data.
                    NextDATA = jsonobject.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("opportunities");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Oppo_Pipeline_object oppo_all_object = new Oppo_Pipeline_object();
                            JSONObject j_data = jsonArray.getJSONObject(j);
                            String probability = j_data.getString("probability");
                            String deal_name = j_data.getString("deal_name");
                            String name = j_data.getString("name");
                            String deal_id = j_data.getString("deal_id");
                            String deal_stage = j_data.getString("deal_stage");
                            String deal_amount = j_data.getString("deal_amount");
                            String deal_currency = j_data.getString("deal_currency");
                            String company_name = j_data.getString("company_name");
                            String deal_create_date = j_data.getString("deal_create_date");
                            String createdate = j_data.getString("createdate");
                            //Arraylist
                            oppo_all_object.setOppo_probability(probability);
                            oppo_all_object.setOppo_deal_name(deal_name);
                            oppo_all_object.setOppo_name(name);
                            oppo_all_object.setOppo_deal_id(deal_id);
                            oppo_all_object.setOppo_deal_stage(deal_stage);
                            oppo_all_object.setOppo_deal_amount(deal_amount);
                            oppo_all_object.setOppo_deal_currency(deal_currency);
                            oppo_all_object.setOppo_company_name(company_name);
                            oppo_all_object.setOppo_deal_create_date(deal_create_date);
                            oppo_all_object.setOppo_createdate(createdate);
                            // Appends to the same list as the other tasks, so pages accumulate no
                            // matter which task fetched them.
                            oppo_pipeline_array.add(oppo_all_object);
                        }
                        Displaylistview();
                    } else if (status_code.equalsIgnoreCase("748")) {
                        Toast.makeText(DashSalesPipeLineActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        //Fail Status_code Shows Error Message
                        Toast.makeText(DashSalesPipeLineActivity.this, statusmsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Pull-to-refresh load of the first page. Unlike Asyncpipelinelist, it never shows the
     * progress bar and it stops the swipe spinner when it finishes.
     */
    public class AsyncpipelinelistRefresh extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
            // The progress bar is left hidden here, so only the swipe spinner is visible during a
            // refresh.
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            //Session Variable
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "all");
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("stage", Sessiondata.getInstance().getSales_PipeLine_ID());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/Rest/opportunities");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                try {
                    writer.write(getPostDataString(data));
                    writer.flush();
                } finally {
                    writer.close();
                }
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    responseServer_overdue = "";
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    try {
                        while ((line = br.readLine()) != null) {
                            responseServer_overdue = line;
                        }
                    } finally {
                        br.close();
                    }
                } else {
                    responseServer_overdue = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_overdue = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_overdue = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_overdue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinner stops before the reply is checked, so it ends on success, failure and
            // parse errors alike.
            mSwipeRefreshLayout.setRefreshing(false);
            call_asyntask = true;
            if (responseServer_overdue.equalsIgnoreCase("")) {
                Toast.makeText(DashSalesPipeLineActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_overdue.toString());
                String myJSON = responseServer_overdue;
                try {
                    //JSONObject with status, status_code, message and deatils_object.
                    JSONObject jsonobject = new JSONObject(myJSON);
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("status_code");
                    statusmsg = jsonobject.getString("statusMessage");
                    NextDATA = jsonobject.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    //Clear Opportunities Session Objects List
                    Sessiondata.getInstance().setOppo_all_objects_seesion(null);
                    // As in the first-load task, only status_code "200" replaces the shown rows,
                    // and any other code leaves the earlier list on screen.
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("opportunities");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Oppo_Pipeline_object oppo_all_object = new Oppo_Pipeline_object();
                            JSONObject j_data = jsonArray.getJSONObject(j);
                            String probability = j_data.getString("probability");
                            String deal_name = j_data.getString("deal_name");
                            String name = j_data.getString("name");
                            String deal_id = j_data.getString("deal_id");
                            String deal_stage = j_data.getString("deal_stage");
                            String deal_amount = j_data.getString("deal_amount");
                            String deal_currency = j_data.getString("deal_currency");
                            String company_name = j_data.getString("company_name");
                            String deal_create_date = j_data.getString("deal_create_date");
                            String createdate = j_data.getString("createdate");
                            //Arraylist
                            oppo_all_object.setOppo_probability(probability);
                            oppo_all_object.setOppo_deal_name(deal_name);
                            oppo_all_object.setOppo_name(name);
                            oppo_all_object.setOppo_deal_id(deal_id);
                            oppo_all_object.setOppo_deal_stage(deal_stage);
                            oppo_all_object.setOppo_deal_amount(deal_amount);
                            oppo_all_object.setOppo_deal_currency(deal_currency);
                            oppo_all_object.setOppo_company_name(company_name);
                            oppo_all_object.setOppo_deal_create_date(deal_create_date);
                            oppo_all_object.setOppo_createdate(createdate);
                            // Appends to the list that onRefresh had just replaced, so the
                            // refreshed page takes the place of the earlier rows.
                            oppo_pipeline_array.add(oppo_all_object);
                        }
                        Displaylistview();
                    } else if (status_code.equalsIgnoreCase("748")) {
                        Toast.makeText(DashSalesPipeLineActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        //Fail Status_code Shows Error Message
                        Toast.makeText(DashSalesPipeLineActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * super finishes this activity, and then the home screen is started with the same slide
     * animation as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i1 = new Intent(DashSalesPipeLineActivity.this, HomePageActivity.class);
        startActivity(i1);
        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
    }
}
