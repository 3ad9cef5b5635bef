/*
 * Shows a pageable, searchable list of recent quotes fetched from a REST endpoint, with
 * pull-to-refresh and filters taken from Sessiondata. Three AsyncTasks POST the same form fields
 * (token, type, limit, end, search and any applied filters), parse the JSON "quotes" array into
 * QuoteTabObject items, and store the accumulated list in Sessiondata. Displaylistview then copies
 * that session list into a single-group ExpandableAdapter. Scrolling to the bottom asks for the
 * next page, typing in the action-bar SearchView restarts from the first page, and returning from
 * the filter screen reloads. The shared call_asyntask flag allows only one request at a time, and
 * the search word sent is compared with the current box text when each request ends.
 */
package com.alsanor.crm.application.quotesfragment;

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
import android.support.v4.widget.DrawerLayout;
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
import com.alsanor.crm.application.object.LeadFilterchild;
import com.alsanor.crm.application.object.QuoteTabObject;
import com.alsanor.crm.application.quotes.QuoteDeatailsPageActivity;
import com.alsanor.crm.application.quotes.QuoteFilter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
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
 * Owns the list views, the paging values sent to the server and the flag that keeps requests one
 * at a time; the fetched quotes themselves are passed through Sessiondata between the tasks and
 * Displaylistview.
 */
public class QuoteTab1Fragment extends Fragment {
    FloatingActionButton fab;
    /**
     * Static, so the list view and its adapter are shared by every instance of this fragment and
     * are replaced each time a view is created or the list is redrawn.
     */
    private static ExpandableListView expandableListView;
    private static ExpandableAdapter adapter;
    DrawerLayout dashboard_layout;
    Snackbar snackbar;
    /**
     * Last positions reported by onScroll, kept so that onScrollStateChanged can tell when the end
     * of the list is on screen.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    CoordinatorLayout coordinatellayout;
    ProgressBar mprogressBar;
    TextView empty_msg;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * String values sent as the "limit" and "end" form fields. Every path sets limit to "100"; end
     * is "" for a first page and, when paging, the current count plus 100.
     */
    String LimitValue;
    /**
     * Working list that the tasks append parsed quotes to. Displaylistview replaces it with a
     * fresh copy of the session list, so the next page is appended after the items already shown.
     */
    ArrayList<QuoteTabObject> quoteRecents_array = new ArrayList<>();
    String responseServer;
    String statusmsg;
    String EndValue;
    /**
     * Backing data for the adapter: one header string mapped to its child quotes, rebuilt from
     * scratch by Displaylistview.
     */
    HashMap<String, List<QuoteTabObject>> hashMaps_list;
    ArrayList<String> header_arraylist;
    /**
     * Flat list position that Displaylistview scrolls to after a redraw: 0 for a first page, and
     * the count already shown when a further page was requested.
     */
    int old_end_value = 0;


    /**
     * Copy of the server's "nextData" field from the last parsed response; additems asks for
     * another page only while it equals "YES", ignoring case.
     */
    String NextDATA = "YES";
    String responseServer_Search;
    String search_word = "";
    /**
     * Stays 0 until the first non-empty search text. Only after that does clearing the search box
     * reload the unsearched list, so an empty text reported before any typing sends nothing.
     */
    int searchemptyvalue = 0;
    /**
     * True when no request is running. Each task clears it in onPreExecute and sets it back in
     * onPostExecute.
     */
    Boolean call_asyntask = true;
    /**
     * Kept so that a finishing task can replay the latest search text through the same listener
     * the SearchView uses.
     */
    SearchView.OnQueryTextListener queryTextListener;


    public QuoteTab1Fragment() {
        // Required empty public constructor
    }

    /**
     * Options-menu callbacks are needed for the search box and the filter item, so the fragment
     * registers for them here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Shows the filter icon variant that marks applied filters whenever the session holds at
        // least one filter entry. The invalidateOptionsMenu calls in onRefresh and onResume make
        // this run again.
        MenuItem forward = menu.findItem(R.id.filter_lead);
        if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
            forward.setIcon(getResources().getDrawable(R.mipmap.filter_white));
        } else {
            forward.setIcon(getResources().getDrawable(R.mipmap.filter));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the view, starts the first page request when online, installs an empty adapter at
        // once so the list exists before data arrives, and wires scrolling and pull-to-refresh.
        View view = inflater.inflate(R.layout.quote_fragment_tab1, container, false);
        coordinatellayout = (CoordinatorLayout) view.findViewById(R.id.coordinatellayout);
        expandableListView = (ExpandableListView) view.findViewById(R.id.simple_expandable);
        mprogressBar = (ProgressBar) view.findViewById(R.id.progress_bar_id);

        // Puts the current, still empty, list into the session before any request, so the session
        // list starts empty rather than holding a list from elsewhere.
        Sessiondata.getInstance().setQuoteRecent_session(quoteRecents_array);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        empty_msg = (TextView) view.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);

//        call server for displaying quote listview

        if (checkInternetConenction()) {

            // First page: limit "100" and an empty end value. With no connection only a toast is
            // shown and the list stays empty.
            LimitValue = "100";
            EndValue = "";
            // onCreateView can run again while a request from an earlier view is still running; in
            // that case this first request is not sent.
            if (call_asyntask) {
                quoteRecents_array = new ArrayList<QuoteTabObject>();
                new AsyncQuoteObject().execute();
            }

        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();

        }


        // Empty header and child structures, so the adapter reports zero groups until
        // Displaylistview rebuilds it with data.
        header_arraylist = new ArrayList<String>();
        hashMaps_list = new HashMap<String, List<QuoteTabObject>>();
        quoteRecents_array = new ArrayList<>();

        // The single group's header row is hidden and always expanded, so no expand arrow is
        // shown.
        expandableListView.setGroupIndicator(null);

        adapter = new ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        // Sizes the list's height from whatever rows the adapter reports at this moment; with the
        // empty adapter that is zero rows, so the height is 0.
        justifyListViewHeightBasedOnChildren(expandableListView);


        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // scrollState 0 is the idle state. Loading starts only once scrolling stops with
                // the last row on screen, for example first 90 plus visible 10 equals total 100.
                if (firstVisibleItem + visibleItemCount == totalItemCount && scrollState == 0) {
                    additems();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem1, int visibleItemCount1, int totalItemCount1) {
//                pull-to-refresh only when the list is scrolled to the very top
                if (expandableListView == null || expandableListView.getChildCount() <= 0)
                    mSwipeRefreshLayout.setEnabled(true);
                else {
                    // Pull-to-refresh is enabled only when the first row is at position 0 and its
                    // top edge sits exactly at the list top. Otherwise a downward swipe scrolls
                    // the list instead of starting a refresh.
                    boolean firstItemVisible = expandableListView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = expandableListView.getChildAt(0).getTop() == 0;
                    boolean enabling = firstItemVisible && topOfFirstItemVisible;
                    mSwipeRefreshLayout.setEnabled(enabling);
                }

                // Saved on every scroll callback so that the later idle-state check uses the most
                // recent positions.
                firstVisibleItem = firstVisibleItem1;
                visibleItemCount = visibleItemCount1;
                totalItemCount = totalItemCount1;
            }
        });

//        for refreshingthe list

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets everything to a first unsearched page: limit "100", empty end,
                // empty search word and selection 0. The menu is invalidated so the filter icon is
                // redrawn.
                if (checkInternetConenction()) {
                    getActivity().invalidateOptionsMenu();
                    LimitValue = "100";
                    EndValue = "";
                    search_word = "";
                    // These resets happen even when a request is running and no new one is sent.
                    old_end_value = 0;

                    // This uses the refresh task, which keeps the swipe spinner as its only
                    // progress indicator instead of the progress bar.
                    if (call_asyntask) {
                        quoteRecents_array = new ArrayList<QuoteTabObject>();
                        new AsyncQuoteObjectrefresh().execute();
                    } else {
                        // Stops the spinner at once when a request is already running, because no
                        // task will finish this refresh.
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
     * Called when the list is idle with its last row on screen. It either requests the next page
     * or, when the server reported no more data, shows a snackbar with the total count.
     */
    private void additems() {
        // Count of quotes currently held. Displaylistview refills this list from the session, so
        // it equals the number shown.
        int old_size = quoteRecents_array.size();
        // The session variant records which task last finished: "Yes" after the plain or refresh
        // task, "No" after the search task. The next page is fetched by the matching task so that
        // the same mode continues.
        if (Sessiondata.getInstance().getLead_search_recent_variant().equalsIgnoreCase("Yes")) {
            // Paging needs a non-empty list, a connection and a previous nextData of "YES". With
            // an empty list nothing happens at all.
            if (NextDATA.equalsIgnoreCase("YES")) {

//                service call....for listing next datas
                if (old_size != 0) {
                    if (checkInternetConenction()) {
                        // Example: 100 shown gives old_end_value 100 and an end value of "200",
                        // with limit still "100". After the redraw the list scrolls back to flat
                        // position 100.
                        old_end_value = old_size;
                        int new_size = old_size + 100;
                        String new_end = String.valueOf(new_size);
                        LimitValue = "100";
                        EndValue = new_end;

                        if (call_asyntask) {
                            new AsyncQuoteObject().execute();
                        }


                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();

                    }
                }
            } else {

                // The snackbar reports the number already loaded, for example "Total 180 Quotes",
                // with white centred text on the lead colour.
                snackbar = Snackbar.make(coordinatellayout, "Total " + old_size + " Quotes", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));


                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);

                // setTextAlignment exists only from API 17, so older devices centre the text with
                // gravity instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }


                snackbar.show();

            }

        } else {
            // Same paging as above but through the search task, which also sends the current
            // search word.
            if (NextDATA.equalsIgnoreCase("YES")) {

//                service call....for listing next datas
                if (old_size != 0) {
                    if (checkInternetConenction()) {
                        old_end_value = old_size;
                        int new_size = old_size + 100;
                        String new_end = String.valueOf(new_size);
                        LimitValue = "100";
                        EndValue = new_end;

                        if (call_asyntask) {
                            new AsyncrecentSearchAccount().execute();
                        }


                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();

                    }
                }
            } else {

                snackbar = Snackbar.make(coordinatellayout, "Total " + old_size + " Quotes", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));


                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }


                snackbar.show();

            }

        }


    }

    /**
     * call for Display of list view
     *
     */
    private void Displaylistview() {
        // Rebuilds the whole adapter from the session list. Each item is copied into a new
        // QuoteTabObject, so later changes to the session list do not affect the rows shown.
        int data_size = Sessiondata.getInstance().getQuoteRecent_session().size();


        header_arraylist = new ArrayList<String>();
        hashMaps_list = new HashMap<String, List<QuoteTabObject>>();
        header_arraylist = new ArrayList<String>();
        hashMaps_list = new HashMap<String, List<QuoteTabObject>>();
        // Fresh working list. The loop below refills it, and it is what the next page's results
        // are appended to.
        quoteRecents_array = new ArrayList<>();


        // With no data, the text shows the last statusMessage parsed from the server and replaces
        // the list.
        if (data_size == 0) {
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);

        } else {
            empty_msg.setVisibility(View.GONE);
        }
        if (data_size != 0) {
            // Only company name, name, id, stage, create date, quote number and total are copied;
            // other fields of the session items are not carried over.
            for (int j = 0; j < data_size; j++) {
                QuoteTabObject accountListObjectobj = new QuoteTabObject();
                accountListObjectobj.setQuote_companyname(Sessiondata.getInstance().getQuoteRecent_session().get(j).getQuote_companyname());
                accountListObjectobj.setQuote_name(Sessiondata.getInstance().getQuoteRecent_session().get(j).getQuote_name());
                accountListObjectobj.setQuote_id(Sessiondata.getInstance().getQuoteRecent_session().get(j).getQuote_id());
                accountListObjectobj.setQuote_stage(Sessiondata.getInstance().getQuoteRecent_session().get(j).getQuote_stage());
                accountListObjectobj.setQuote_createdate(Sessiondata.getInstance().getQuoteRecent_session().get(j).getQuote_createdate());
                accountListObjectobj.setQuote_quoteno(Sessiondata.getInstance().getQuoteRecent_session().get(j).getQuote_quoteno());
                accountListObjectobj.setQuote_total(Sessiondata.getInstance().getQuoteRecent_session().get(j).getQuote_total());
                quoteRecents_array.add(accountListObjectobj);
            }
            // Every quote goes under one group keyed by the empty string, so the list shows as a
            // flat list beneath a hidden header.
            if (quoteRecents_array.size() != 0) {
                hashMaps_list.put("", quoteRecents_array);
                header_arraylist.add("");
            }
        }

        expandableListView.setGroupIndicator(null);

        adapter = new ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        // setSelection takes a flat position, and the hidden group row counts as one of them. A
        // value of 0 puts the list back at the top.
        expandableListView.setSelection(old_end_value);

        // Height is measured again because the row count has changed.
        justifyListViewHeightBasedOnChildren(expandableListView);


    }

    /**
     * For creating expandable list view
     */

    private class ExpandableAdapter extends BaseExpandableListAdapter {
        /**
         * Adapter over a header list and a map from header to children; every group's children are
         * looked up by its header string. Group and child ids are plain positions and not stable,
         * so they change whenever the data is rebuilt.
         */
        private Context _context;
        private List<String> header; // header titles
        // child data in format of header title, child title
        private HashMap<String, List<QuoteTabObject>> child;
        String type, id;
        private int CONTACT_PHOTO_IMAGE_SIZE;
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;

        /**
         * Keeps the given list and map objects themselves, so changes made to them later would
         * show through this adapter.
         */
        public ExpandableAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<QuoteTabObject>> listChildData) {
            this._context = context;
            this.header = listDataHeader;
            this.child = listChildData;
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(
                    R.dimen.list_item__contact_imageview_size);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
        }

        @Override
        public int getGroupCount() {

            return this.header.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Looks up a group's children by its header. Every header needs a matching map entry;
            // Displaylistview keeps the two in step by adding both together.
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

        /**
         * Forces each group open as it is drawn and hides its title text. The row is inflated anew
         * each time rather than reusing convertView.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row1 = infalInflater.inflate(R.layout.header_lead_recent, parent, false);
            TextView text = (TextView) row1.findViewById(R.id.recent_head);

            text.setText(header.get(groupPosition));
            text.setVisibility(View.GONE);

            return row1;
        }

        /**
         * Inflates a fresh row for each child and fills five text fields from the quote at this
         * group and child position.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row_child = infalInflater.inflate(R.layout.quote_list_child_row, parent, false);
            TextView companyname_txt = (TextView) row_child.findViewById(R.id.txt_companyname);
            TextView quoteno_txt = (TextView) row_child.findViewById(R.id.txt_quoteno);
            TextView date_txt = (TextView) row_child.findViewById(R.id.txt_date);
            TextView rate_txt = (TextView) row_child.findViewById(R.id.txt_rate);
            TextView stage_txt = (TextView) row_child.findViewById(R.id.txt_stagre);

            LinearLayout layout_row = (LinearLayout) row_child.findViewById(R.id.layout_row);

            companyname_txt.setText(child.get(this.header.get(groupPosition)).get(childPosition).getQuote_companyname());
            quoteno_txt.setText(child.get(this.header.get(groupPosition)).get(childPosition).getQuote_quoteno());
            date_txt.setText(child.get(this.header.get(groupPosition)).get(childPosition).getQuote_createdate());
            rate_txt.setText(child.get(this.header.get(groupPosition)).get(childPosition).getQuote_total());
            stage_txt.setText(child.get(this.header.get(groupPosition)).get(childPosition).getQuote_stage());


            // The whole row is the tap target. It opens the quote details screen and records the
            // tapped quote's id and tab index 0 in Sessiondata.
            layout_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent accountsdetialpage_intent = new Intent(getActivity().getApplicationContext(), QuoteDeatailsPageActivity.class);
                    startActivity(accountsdetialpage_intent);
                    Sessiondata.getInstance().setQuote_details_id(child.get(header.get(groupPosition)).get(childPosition).getQuote_id());
                    Sessiondata.getInstance().setTab_Quote(0);

                }
            });

            return row_child;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Online means there is an active network and it reports itself as connected. A missing
     * network returns false.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        // Check for network connections
        if (isConnected) {

            return true;
        } else {

            return false;

        }
    }


    /**
     * loads the recent quotes from the server, showing the progress bar
     */


    public class AsyncQuoteObject extends AsyncTask<Void, Void, String> {
        /**
         * Plain load task: it shows the progress bar, POSTs the current paging values and search
         * word, and appends parsed quotes to quoteRecents_array. It also marks the session variant
         * "Yes" and clears the filter-applied flag, so onResume does not send the same filtered
         * request again.
         */
        HttpResponse response;
        String sent_word = "";


        @Override
        protected void onPreExecute() {
            // Cleared here and set back in onPostExecute. Every caller checks it before starting a
            // task, so a trigger that arrives while any of the three tasks is running sends
            // nothing and is not queued, except a search word typed meanwhile: the running task,
            // when it ends, handles the word now in the box.
            call_asyntask = false;
            // Snapshot of the search word, taken on the UI thread, that this request sends.
            // onPostExecute compares it with the text now in the box.
            sent_word = search_word;
            Sessiondata.getInstance().setBACK_Condition(false);
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setDialogsession(false);

        }


        @Override
        protected String doInBackground(Void... params) {

            // All values are strings. The token comes from the session, and "type" is always
            // "recent" in this class.
            HashMap<String, String> userData = new HashMap<String, String>();
            userData.put("tokenId", Sessiondata.getInstance().getUser_token());
            userData.put("type", "recent");
            userData.put("limit", LimitValue);
            userData.put("end", EndValue);
            userData.put("search", sent_word);

            // Each applied filter adds its head as a form key and its id as the value. Because the
            // fixed fields are put first, a filter with the same key as one of them, or as an
            // earlier filter, replaces that value.
            if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session().size(); i++) {
                    userData.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());

                }
            }
            HttpURLConnection conn;
            URL url = null;
            try {
                url = new URL("https://crm-backend.example/app/Rest/quotes");

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                // Both connect and read timeouts are 15 seconds; a timeout ends in an empty result
                // like any other failure.
                conn.setReadTimeout(1000 * 15);
                conn.setConnectTimeout(1000 * 15);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                // The body is the form string encoded as UTF-8 and is fully written and closed
                // before the response code is read.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(userData));

                writer.flush();
                writer.close();
                os.close();


                int responseCode = conn.getResponseCode();


                // Only HTTP 200 is read. Any other status gives an empty response, which
                // onPostExecute reports with the session's toast message.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line overwrites the previous one, so the stored response is the last
                    // line of the body.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                // Timeouts and every other exception give the same empty response, so the caller
                // cannot tell them apart.
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread. Re-enabling requests comes first, so the replayed search
            // below can start a new task.
            call_asyntask = true;
            Sessiondata.getInstance().setBACK_Condition(true);
            mprogressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setDialogsession(true);
            // The session list is cleared before parsing and set again only after a successful
            // parse.
            Sessiondata.getInstance().setQuoteRecent_session(null);
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            // Clearing the flag means the reload that onResume does after returning from the
            // filter screen happens once per applied filter.
            Sessiondata.getInstance().setFilter_apply_value("no");
            // The fragment may have been detached while the request ran; toasts and view updates
            // below need an attached activity.
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }

            // An empty string is the marker for any HTTP or network failure set in doInBackground.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());

                String result1 = responseServer;
                try {
                    // The response must be a JSON object with status, status_code, statusMessage
                    // and nextData. A missing key throws JSONException, which is only logged and
                    // leaves the list as it was.
                    JSONObject jsonobject = new JSONObject(result1);
                    String status = jsonobject.getString("status");
                    String statuscode = jsonobject.getString("status_code");
                    statusmsg = jsonobject.getString("statusMessage");
                    // nextData is read before the status check, so even an error response updates
                    // whether paging continues.
                    NextDATA = jsonobject.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // Success is the string "200" in the body's status_code, separate from the
                    // HTTP status already checked.
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jsonarray = jsonobject.getJSONArray("quotes");

                        int lenth_data = jsonarray.length();
                        for (int k = 0; k < jsonarray.length(); k++) {
                            QuoteTabObject quoteTabObject = new QuoteTabObject();
                            JSONObject data = jsonarray.getJSONObject(k);
                            String company_name = data.getString("company_name");
                            String id = data.getString("id");
                            String quote_no = data.getString("quote_no");
                            String createdate = data.getString("createdate");
                            String name = data.getString("name");
                            String stage = data.getString("stage");
                            String total = data.getString("total");
                            quoteTabObject.setQuote_companyname(company_name);
                            quoteTabObject.setQuote_id(id);
                            quoteTabObject.setQuote_quoteno(quote_no);
                            quoteTabObject.setQuote_createdate(createdate);
                            quoteTabObject.setQuote_name(name);
                            quoteTabObject.setQuote_stage(stage);
                            quoteTabObject.setQuote_total(total);
                            // Appended to whatever list the field holds now, which holds the
                            // earlier pages after a paging call and is empty after any reset.
                            quoteRecents_array.add(quoteTabObject);

                        }
                        Sessiondata.getInstance().setQuoteRecent_session(quoteRecents_array);

                        // Redraws from the session list, which now holds the earlier items plus
                        // this page.
                        Displaylistview();
                    } else {

                        // Server-side errors show the server's statusMessage, and the list is not
                        // redrawn.
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }


        }


    }

    /**
     * call for making post data
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {

        // Builds an application/x-www-form-urlencoded body: each key and value is URL-encoded in
        // UTF-8 and joined with "&", for example {"search": "a b"} gives "search=a+b". Pairs
        // follow HashMap iteration order, which is unspecified.
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Same request and parsing as AsyncQuoteObject, but it is started by pull-to-refresh, so it
     * leaves the progress bar alone and relies on the swipe spinner.
     */
    public class AsyncQuoteObjectrefresh extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        String sent_word = "";


        /**
         * Same request gate and search-word snapshot as the plain load task.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            sent_word = search_word;
            Sessiondata.getInstance().setBACK_Condition(false);
            Sessiondata.getInstance().setDialogsession(false);
        }


        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> userData = new HashMap<String, String>();
            userData.put("tokenId", Sessiondata.getInstance().getUser_token());
            userData.put("type", "recent");
            userData.put("limit", LimitValue);
            userData.put("end", EndValue);
            userData.put("search", sent_word);

            if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session().size(); i++) {
                    userData.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());
                }
            }

            HttpURLConnection conn;
            URL url = null;
            try {
                url = new URL("https://crm-backend.example/app/Rest/quotes");

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(1000 * 15);
                conn.setConnectTimeout(1000 * 15);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(userData));

                writer.flush();
                writer.close();
                os.close();


                int responseCode = conn.getResponseCode();


                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            Sessiondata.getInstance().setBACK_Condition(true);
            // Stops the swipe spinner whatever the outcome, including failures and the
            // replayed-search case.
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setQuoteRecent_session(null);
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            // Like the plain load task, it clears the filter-applied flag and marks the session
            // variant "Yes", so further pages come from the plain task.
            Sessiondata.getInstance().setFilter_apply_value("no");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }


            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());

                String result1 = responseServer;
                try {
                    JSONObject jsonobject = new JSONObject(result1);
                    String status = jsonobject.getString("status");
                    String statuscode = jsonobject.getString("status_code");
                    statusmsg = jsonobject.getString("statusMessage");
                    NextDATA = jsonobject.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jsonarray = jsonobject.getJSONArray("quotes");

                        int lenth_data = jsonarray.length();
                        for (int k = 0; k < jsonarray.length(); k++) {
                            QuoteTabObject quoteTabObject = new QuoteTabObject();
                            JSONObject data = jsonarray.getJSONObject(k);
                            String company_name = data.getString("company_name");
                            String id = data.getString("id");
                            String quote_no = data.getString("quote_no");
                            String createdate = data.getString("createdate");
                            String name = data.getString("name");
                            String stage = data.getString("stage");
                            String total = data.getString("total");
                            quoteTabObject.setQuote_companyname(company_name);
                            quoteTabObject.setQuote_id(id);
                            quoteTabObject.setQuote_quoteno(quote_no);
                            quoteTabObject.setQuote_createdate(createdate);
                            quoteTabObject.setQuote_name(name);
                            quoteTabObject.setQuote_stage(stage);
                            quoteTabObject.setQuote_total(total);
                            quoteRecents_array.add(quoteTabObject);

                        }
                        Sessiondata.getInstance().setQuoteRecent_session(quoteRecents_array);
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

    /*
           call search recent
         */
    public class AsyncrecentSearchAccount extends AsyncTask<Void, Void, String> {
        /**
         * Search task: the same request as the plain load, but its response is kept in
         * responseServer_Search and it marks the session variant "No", so additems pages through
         * search results. It does not clear the filter-applied flag.
         */
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            // Same request gate and search-word snapshot as the other two tasks.
            call_asyntask = false;
            sent_word = search_word;
            // The search shows the progress bar and hides it again in onPostExecute.
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            Sessiondata.getInstance().setDialogsession(false);
        }


        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> userData = new HashMap<String, String>();
            userData.put("tokenId", Sessiondata.getInstance().getUser_token());
            userData.put("type", "recent");
            userData.put("limit", LimitValue);
            userData.put("end", EndValue);
            userData.put("search", sent_word);

            if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session().size(); i++) {
                    userData.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());

                }
            }
            HttpURLConnection conn;
            URL url = null;
            try {
                url = new URL("https://crm-backend.example/app/Rest/quotes");

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(1000 * 15);
                conn.setConnectTimeout(1000 * 15);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(userData));

                writer.flush();
                writer.close();
                os.close();


                int responseCode = conn.getResponseCode();


                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        // Kept apart from responseServer; as in the other tasks, only the last
                        // line of the body is kept.
                        responseServer_Search = line;
                    }
                } else {
                    responseServer_Search = "";

                }
            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                responseServer_Search = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_Search = "";
            }

            return responseServer_Search;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setQuoteRecent_session(null);
            // "No" makes additems fetch further pages with this task, so scrolling continues
            // through search results and not the unsearched list.
            Sessiondata.getInstance().setLead_search_recent_variant("No");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }

            // Parsing and display below match the other two tasks, reading from
            // responseServer_Search.
            if (responseServer_Search.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_Search.toString());

                String result1 = responseServer_Search;
                try {
                    JSONObject jsonobject = new JSONObject(result1);
                    String status = jsonobject.getString("status");
                    String statuscode = jsonobject.getString("status_code");
                    statusmsg = jsonobject.getString("statusMessage");
                    NextDATA = jsonobject.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jsonarray = jsonobject.getJSONArray("quotes");

                        int lenth_data = jsonarray.length();
                        for (int k = 0; k < jsonarray.length(); k++) {
                            QuoteTabObject quoteTabObject = new QuoteTabObject();
                            JSONObject data = jsonarray.getJSONObject(k);
                            String company_name = data.getString("company_name");
                            String id = data.getString("id");
                            String quote_no = data.getString("quote_no");
                            String createdate = data.getString("createdate");
                            String name = data.getString("name");
                            String stage = data.getString("stage");
                            String total = data.getString("total");
                            quoteTabObject.setQuote_companyname(company_name);
                            quoteTabObject.setQuote_id(id);
                            quoteTabObject.setQuote_quoteno(quote_no);
                            quoteTabObject.setQuote_createdate(createdate);
                            quoteTabObject.setQuote_name(name);
                            quoteTabObject.setQuote_stage(stage);
                            quoteTabObject.setQuote_total(total);
                            quoteRecents_array.add(quoteTabObject);

                        }
                        Sessiondata.getInstance().setQuoteRecent_session(quoteRecents_array);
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

    /*
        For expandable list to scroll
        */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        // Sets the list's height to the sum of every row's measured height plus the dividers
        // between them, so a list inside a scrolling parent shows every row. For
        // ExpandableListView this is the adapter that lists group and child rows together.
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;

        // Every row is built and measured, so the cost grows with the number of rows loaded.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            // Passing 0 for both specs measures each row with an UNSPECIFIED mode, meaning it gets
            // its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers sit only between rows, so there are count minus 1 of them and none for zero
        // rows. For example, 3 rows of 50 px with 2 px dividers give 150 + 4 = 154.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }


    /*
         For searching filter
         */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the search and filter items and stores the query listener in a field, so the tasks
        // can replay the latest text through it.
        inflater.inflate(R.menu.leads, menu);

        MenuItem search = menu.findItem(R.id.action_search);

        // MenuItemCompat returns the SearchView set as the item's action view in the menu layout.
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(search);

        searchViewAndroidActionBar
                .setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submitting only closes the keyboard; requests are sent from
                        // onQueryTextChange as the text changes.
                        searchViewAndroidActionBar.clearFocus();

                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(final String newText) {


                        // Stored before any checks, so a request still running sees the new word
                        // when it ends and replays it.
                        search_word = newText;

                        // An empty text reloads the unsearched first page, but only after a
                        // non-empty search has been made. The search word itself is already empty,
                        // so the request sends an empty search.
                        if (search_word.equalsIgnoreCase("")) {
                            if (searchemptyvalue != 0) {
                                if (checkInternetConenction()) {
                                    if (call_asyntask) {
                                        quoteRecents_array = new ArrayList<>();
                                        old_end_value = 0;
                                        LimitValue = "100";
                                        EndValue = "";
                                        new AsyncQuoteObject().execute();
                                    }
                                    // Call service and display records
                                    // service call
                                } else {
                                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            if (checkInternetConenction()) {
                                // Marks that a search happened, so clearing the box later reloads
                                // the unsearched list.
                                searchemptyvalue = 1;
                                // Every new query restarts from the first page. While a request is
                                // running, further keystrokes send nothing; the running task starts
                                // the search for the latest text when it ends.
                                if (call_asyntask) {
                                    old_end_value = 0;
                                    LimitValue = "100";
                                    EndValue = "";
                                    quoteRecents_array = new ArrayList<>();
                                    new AsyncrecentSearchAccount().execute();
                                }
                                // call service with search value and display records
                                // service call with parameter
                            } else {
                                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                        return true;
                    }
                });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /*
         For redirecting into filter class
         */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item opens the filter screen. On return, onResume reloads the list when the
        // session flag says filters were applied.
        if (item.getItemId() == R.id.filter_lead) {
            Intent i = new Intent(getActivity().getApplicationContext(), QuoteFilter.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Runs on every return to the fragment, including its first display; the menu is
        // invalidated so the filter icon reflects the session filters.
        super.onResume();

//        for adding icon to the filter

        getActivity().invalidateOptionsMenu();

//        for calling service server after filter arrayList

        if (Sessiondata.getInstance().getFilter_apply_value().equalsIgnoreCase("yes")) {
            // A filter just applied resets to the first page with limit "100" and an empty end
            // value.
            if (checkInternetConenction()) {
                old_end_value = 0;
                LimitValue = "100";
                EndValue = "";
                // If a request is already running nothing is sent, and when the plain or refresh
                // task ends it sets the filter flag back to "no".
                if (call_asyntask) {
                    quoteRecents_array = new ArrayList<QuoteTabObject>();
                    new AsyncQuoteObject().execute();
                }

            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();

            }
        }

    }

}
