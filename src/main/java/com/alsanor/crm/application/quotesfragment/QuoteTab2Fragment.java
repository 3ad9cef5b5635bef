/*
 * Shows quotes from a REST endpoint as one untitled, permanently expanded group of an expandable
 * list, with pull-to-refresh, paging when the list is scrolled to the bottom, a search box and a
 * filter screen. Three AsyncTask subclasses post the same form fields: token, type, limit, end,
 * the search word and one field per applied session filter. When the reply's status code is 200,
 * each task appends the parsed quotes to quoteList_array, publishes that list in the Sessiondata
 * singleton and calls Displaylistview, which copies it into fresh collections and a new adapter.
 * Callers set LimitValue, EndValue and search_word before execute(), and the shared call_asyntask
 * flag turns away new requests while one runs. Text typed during a request is replayed through the
 * search listener when the request ends, and a session variant value decides which task fetches
 * the next page.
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
import android.view.WindowManager;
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
import com.alsanor.crm.application.quotes.QuoteListFilter;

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

public class QuoteTab2Fragment extends Fragment {
    /**
     * Quotes loaded so far for the current list. Each task appends a parsed page to whatever list
     * this field holds when its onPostExecute runs. So first-page callers assign a new list before
     * execute(), while additems keeps it so the next page lands after the old rows. After a
     * display it holds Displaylistview's copies of the session list, so its size is the number of
     * quotes shown.
     */
    ArrayList<QuoteTabObject> quoteList_array=new ArrayList<>();
    /**
     * Child rows keyed by group title; Displaylistview puts only the empty-string key, so the
     * expandable list has one group or none.
     */
    HashMap<String,List<QuoteTabObject>> hashMaps_list;
    /**
     * Group titles in adapter order; holds the single "" title when quotes exist and nothing when
     * the list is empty.
     */
    ArrayList<String>header_arraylist_All;
    private ExpandableAdapter adapter;
    private ExpandableListView expandableListView;
    /**
     * Raw last line of the HTTP body. responseServer is written by AsyncQuoteObject and
     * AsyncQuoteObjectrefresh and responseServer_Search by AsyncrecentSearchAccount; each
     * onPostExecute reads its field rather than the result argument.
     */
    String responseServer,responseServer_Search;
    ProgressBar mprogressBar;
    TextView empty_msg;
    CoordinatorLayout coordinatellayout;
    FloatingActionButton fab;
    Snackbar snackbar;
    /**
     * LimitValue and EndValue are sent as the limit and end form fields and must be set before a
     * task is executed, since doInBackground reads them on its own thread. statusmsg keeps the
     * server's statusMessage for the empty-list text and error toasts.
     */
    String EndValue,LimitValue,statusmsg;
    /**
     * Number of quotes held before the page now being fetched. Displaylistview passes it to
     * setSelection so an appended page keeps the view near the old end; first-page loads reset it
     * to 0 so the list opens at the top.
     */
    int old_end_value=0;
    /**
     * Server's nextData value from the last parsed reply. additems requests another page only
     * while it equals YES, ignoring case, and otherwise shows the total instead; the initial YES
     * lets paging work before any reply sets it.
     */
    String NextDATA="YES";
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Latest text from the search box, sent as the search field; each task copies it in
     * onPreExecute so a change during the request can be detected afterwards.
     */
    String search_word="";
    /**
     * Stays 0 until a non-empty search is started and is then set to 1 with no reset in this
     * class. An empty query text therefore reloads the unfiltered list only after the user has
     * searched at least once.
     */
    int searchemptyvalue=0;
    /**
     * Guard shared by all three tasks. It is set false in onPreExecute and true again in
     * onPostExecute whatever the outcome, and every caller checks it before execute(). So at most
     * one request runs at a time, and a scroll, swipe or keystroke that arrives meanwhile is
     * dropped, not queued; text typed during a request is handled when that request ends.
     */
    Boolean call_asyntask=true;
    /**
     * Kept so the tasks can call onQueryTextChange themselves when the text changed during a
     * request; it is assigned in onCreateOptionsMenu and is null until the menu has been created.
     */
    SearchView.OnQueryTextListener queryTextListener;
    DrawerLayout dashboard_layout;
    /**
     * Last values passed to onScroll, kept so onScrollStateChanged, which gets no positions, can
     * tell whether the last row is in view when scrolling stops.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no onCreateOptionsMenu or onPrepareOptionsMenu calls, so
        // neither the search listener nor the filter icon would be set up.
        setHasOptionsMenu(true);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The filter icon shows whether the session holds any applied filter entries, using the
        // white variant when that list is non-empty. onResume and a swipe refresh invalidate the
        // menu so this runs again.
        MenuItem menuItem = menu.findItem(R.id.filter_lead);

        if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
            menuItem.setIcon(getResources().getDrawable(R.mipmap.filter_white));
        } else {
            menuItem.setIcon(getResources().getDrawable(R.mipmap.filter));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.quote_fragment_tab1, container, false);
        coordinatellayout=(CoordinatorLayout)rootView.findViewById(R.id.coordinatellayout);
        expandableListView=(ExpandableListView)rootView.findViewById(R.id.simple_expandable);
        mprogressBar=(ProgressBar)rootView.findViewById(R.id.progress_bar_id);
        // The session's quote list starts as this empty list, before anything has loaded for this
        // screen.
        Sessiondata.getInstance().setQuoteList_session(quoteList_array);

        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView
                .findViewById(R.id.swipeToRefresh);
        empty_msg=(TextView)rootView.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        // The first page is requested before the adapter below exists. The task touches views and
        // quoteList_array only in onPostExecute, which runs on the main thread after this method
        // returns, so it appends to the list assigned a few statements below.
        if (checkInternetConenction()) {
            LimitValue="100";
            EndValue="";
            if (call_asyntask) {
                quoteList_array = new ArrayList<>();

                new AsyncQuoteObject().execute();
            }
        } else {
            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
        }
        // An empty adapter is attached at once so the list has one before the first reply;
        // Displaylistview later replaces both collections and the adapter.
        header_arraylist_All=new ArrayList<>();
        hashMaps_list=new HashMap<>();
        quoteList_array=new ArrayList<>();
        expandableListView.setGroupIndicator(null);
        adapter = new ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist_All, hashMaps_list);
        expandableListView.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(expandableListView);


        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads more when scrolling stops with the last row in view. Positions count the
                // group row too: with 100 quotes totalItemCount is 101, so firstVisibleItem 92
                // plus visibleItemCount 9 gives 101 and triggers additems.
                if(firstVisibleItem+visibleItemCount==totalItemCount && scrollState==SCROLL_STATE_IDLE)
                {
                    additems();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Pull-to-refresh is enabled only while the list has no rows or is scrolled fully
                // to the top, meaning the first visible position is 0 and that row's top edge sits
                // at 0. Otherwise a downward drag would start a refresh instead of scrolling the
                // list back up.
                if (expandableListView == null || expandableListView.getChildCount() <= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    int firstVisibleItems = expandableListView.getFirstVisiblePosition();
                    int top = expandableListView.getChildAt(0).getTop();
                    mSwipeRefreshLayout.setEnabled(! (firstVisibleItems != 0 || top != 0));
                }
                // Stored for onScrollStateChanged, which runs later and has no position arguments.
                QuoteTab2Fragment.this.firstVisibleItem=firstVisibleItem;
                QuoteTab2Fragment.this.visibleItemCount=visibleItemCount;
                QuoteTab2Fragment.this.totalItemCount=totalItemCount;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (checkInternetConenction()) {
                            // Redraws the menu so the filter icon matches the current session
                            // filters.
                            getActivity().invalidateOptionsMenu();
                            // A refresh asks for the first page with an empty search word, and
                            // old_end_value 0 makes the new list open at the top.
                            LimitValue = "100";
                            EndValue = "";
                            search_word = "";
                            old_end_value = 0;
                            // If a request is already running, the swipe starts nothing and its
                            // spinner is stopped.
                            if (call_asyntask) {
                                quoteList_array = new ArrayList<>();
                                new AsyncQuoteObjectrefresh().execute();
                            } else {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }

                        }

                        else {
                            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                            // The spinner is stopped here by hand because no task runs whose
                            // onPostExecute would stop it.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );

        return rootView;
    }
    /**
     * Requests the page after the quotes already held, or reports the total when the server said
     * there is no more. count is the number of quotes shown: with 100 held, old_end_value becomes
     * 100, LimitValue "100" and EndValue "200".
     */
    private void additems() {


        int count=quoteList_array.size();
        // The session's recent-variant value picks the task: YES, ignoring case, pages with
        // AsyncQuoteObject and anything else with AsyncrecentSearchAccount. Both send the same
        // form fields, including the current search word.
        if (Sessiondata.getInstance().getLead_search_recent_variant().equalsIgnoreCase("Yes"))
        {
            if (NextDATA.equalsIgnoreCase("YES"))
            {
                // With no quotes held there is nothing to page from, so in this branch neither a
                // request nor the total message follows.
                if (count!=0)
                {
                    if (checkInternetConenction()) {
                        // The pre-fetch count is kept so Displaylistview can place the view near
                        // the join between old and new rows.
                        old_end_value=count;
                        count=count+100;
                        String count_value=String.valueOf(count);
                        LimitValue="100";
                        EndValue=count_value;
                        // While a request runs no task starts; the fields set above stay changed,
                        // and the next stop at the bottom of the list computes them again from the
                        // current count.
                        if (call_asyntask) {
                            new AsyncQuoteObject().execute();
                        }
                    }
                    else {
                        Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                    }

                }
            }
            else {
                // No more data: a long snackbar reports the loaded count, so 250 quotes held gives
                // "Total 250 Quotes".
                String end_toast="Total "+count+" "+"Quotes";
                snackbar = Snackbar
                        .make(coordinatellayout, end_toast, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                // The snackbar's text view is found by the design library's snackbar_text id so it
                // can be restyled white and centred.
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                // setTextAlignment exists only from API 17 (JELLY_BEAN_MR1); older devices centre
                // the text with gravity instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                snackbar.show();

            }
        }
        else {
            // Same paging steps as above, but the next page comes from AsyncrecentSearchAccount.
            if (NextDATA.equalsIgnoreCase("YES"))
            {
                if (count!=0)
                {
                    if (checkInternetConenction()) {
                        old_end_value=count;
                        count=count+100;
                        String count_value=String.valueOf(count);
                        LimitValue="100";
                        EndValue=count_value;
                        if (call_asyntask){
                            new AsyncrecentSearchAccount().execute();
                        }

                    }
                    else {
                        Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                String end_toast="Total "+count+" "+"Quotes";
                snackbar = Snackbar
                        .make(coordinatellayout, end_toast, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                snackbar.show();

            }
        }



    }
    /**
     * Rebuilds the list from the session's quote list, which the calling task has just set to its
     * parsed quotes. Each entry's seven fields are copied into a new QuoteTabObject appended to a
     * fresh quoteList_array, so the next page is appended to these copies. The result goes under
     * one group titled "" and is shown through a new adapter; an empty list shows statusmsg
     * instead.
     */
    private void Displaylistview() {
        int count=Sessiondata.getInstance().getQuoteList_session().size();
        header_arraylist_All=new ArrayList<>();
        hashMaps_list=new HashMap<>();

        header_arraylist_All=new ArrayList<>();
        hashMaps_list=new HashMap<>();
        quoteList_array=new ArrayList<>();
        // An empty page shows the server's statusMessage in place of rows, and the adapter below
        // gets zero groups so old rows disappear.
        if (count==0)
        {
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
        }
        else {

            empty_msg.setVisibility(View.GONE);

        }
        if (count!=0)
        {
            for (int r=0;r<count;r++)
            {
                QuoteTabObject test_map;
                test_map=new QuoteTabObject();
                test_map.setQuote_companyname(Sessiondata.getInstance().getQuoteList_session().get(r).getQuote_companyname());
                test_map.setQuote_name(Sessiondata.getInstance().getQuoteList_session().get(r).getQuote_name());
                test_map.setQuote_id(Sessiondata.getInstance().getQuoteList_session().get(r).getQuote_id());
                test_map.setQuote_stage(Sessiondata.getInstance().getQuoteList_session().get(r).getQuote_stage());
                test_map.setQuote_createdate(Sessiondata.getInstance().getQuoteList_session().get(r).getQuote_createdate());
                test_map.setQuote_quoteno(Sessiondata.getInstance().getQuoteList_session().get(r).getQuote_quoteno());
                test_map.setQuote_total(Sessiondata.getInstance().getQuoteList_session().get(r).getQuote_total());
                quoteList_array.add(test_map);
            }
            // The group and its title are added together, keeping every header a key of
            // hashMaps_list, which getChildrenCount and getChild rely on.
            if (quoteList_array.size()!=0)
            {
                hashMaps_list.put("", quoteList_array);
                header_arraylist_All.add("");
            }

        }

        expandableListView.setGroupIndicator(null);
        // A new adapter is set instead of notifying the old one, which resets scrolling.
        // setSelection then moves to flat position old_end_value, where position 0 is the group
        // row with its hidden title, so 0 opens at the top.
        adapter = new ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist_All, hashMaps_list);
        expandableListView.setAdapter(adapter);
        expandableListView.setSelection(old_end_value);
        // Sets the list height to the summed heights of its current rows.
        justifyListViewHeightBasedOnChildren(expandableListView);

    }
    /**
     * Adapter over groups of quotes keyed by title. It keeps references to the header list and
     * child map it is given, so it shows the collections Displaylistview built, and each row opens
     * the details screen for its quote.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<String> header; // header titles
        String id,type;  private int CONTACT_PHOTO_IMAGE_SIZE;
        private int[]PHOTO_TEXT_BACKGROUND_COLORS;
        private HashMap<String, List<QuoteTabObject>> child; // child data in format of header title, child items

        public ExpandableAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<QuoteTabObject>> listChildData) {
            this._context = context;
            this.header = listDataHeader;
            this.child = listChildData;
            // These values come from the enclosing fragment's resources, so the fragment must be
            // attached when an adapter is built.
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
            // Looks up the group's rows by its title, so a header without a matching map key
            // throws a NullPointerException here.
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
            // Ids are plain positions, not quote ids, so they are declared unstable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, final ViewGroup parent) {
            final ExpandableListView mExpandableListView = (ExpandableListView) parent;
            // Expanding the group each time it is drawn keeps the single group open, so its rows
            // read as a plain list; the title view is hidden below.
            mExpandableListView.expandGroup(groupPosition);
            String headerTitle = (String) getGroup(groupPosition);
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.header_lead_recent, parent, false);

            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.recent_head);
            lblListHeader.setText(headerTitle);
            lblListHeader.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each child row is inflated anew and filled from the quote at this group and
            // position: company, quote number, creation date, total and stage.
            convertView = inflater.inflate(R.layout.quote_list_child_row, parent, false);
            TextView txt_companyname = (TextView) convertView.findViewById(R.id.txt_companyname);
            TextView txt_quoteno = (TextView) convertView.findViewById(R.id.txt_quoteno);
            TextView txt_date = (TextView)convertView.findViewById(R.id.txt_date);
            TextView txt_rate = (TextView)convertView.findViewById(R.id.txt_rate);
            TextView txt_stagre = (TextView)convertView.findViewById(R.id.txt_stagre);
            LinearLayout row_lience = (LinearLayout)convertView.findViewById(R.id.layout_row);

            txt_companyname.setText(child.get(header.get(groupPosition)).get(childPosition).getQuote_companyname());
            txt_quoteno.setText(child.get(header.get(groupPosition)).get(childPosition).getQuote_quoteno());
            txt_date.setText(child.get(header.get(groupPosition)).get(childPosition).getQuote_createdate());
            txt_rate.setText(child.get(header.get(groupPosition)).get(childPosition).getQuote_total());
            txt_stagre.setText(child.get(header.get(groupPosition)).get(childPosition).getQuote_stage());


            // Tapping a row starts the quote details screen and records the tapped quote's id and
            // the tab value 1 in the session.
            row_lience.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent quote_details=new Intent(getActivity().getApplicationContext(), QuoteDeatailsPageActivity.class);
                    startActivity(quote_details);
                    Sessiondata.getInstance().setQuote_details_id(child.get(header.get(groupPosition)).get(childPosition).getQuote_id());
                    Sessiondata.getInstance().setTab_Quote(1);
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
     * True only when there is an active network that reports itself connected; no active network
     * gives null and so false. getActivity supplies the system service, so the fragment must be
     * attached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // Check for network connections
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Fixes the list's height to the sum of its rows. Each adapter item is inflated and measured
     * unconstrained (measure(0, 0) means UNSPECIFIED on both axes), and dividers are added between
     * rows. Three rows of 80 px with 2 px dividers give 240 + 2 × 2 = 244 px; no rows give 0, and
     * with no adapter nothing changes.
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
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
    /**
     * Builds a form-urlencoded body: each key and value is UTF-8 URL-encoded and pairs are joined
     * with &, so limit 100 and search "a b" give limit=100&search=a+b. Pair order follows HashMap
     * iteration, not insertion, and an empty map gives an empty string.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();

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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.leads, menu);
        // The search box lives in the action bar menu, and its listener is kept in
        // queryTextListener so a finishing task can replay the latest text through it.
        final MenuItem item = menu.findItem(R.id.action_search);
        final android.support.v7.widget.SearchView searchViewAndroidActionBar = (android.support.v7.widget.SearchView) MenuItemCompat.getActionView(item);

        searchViewAndroidActionBar.setOnQueryTextListener(queryTextListener = new android.support.v7.widget.SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting sends no request of its own, because each text change has already
                // handled the text; it only clears the search view's focus.
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // The text is saved first so a running task sees the change when it ends, even if
                // no request can start now.
                search_word = newText;
                // Clearing the box reloads the unfiltered first page with AsyncQuoteObject, but
                // only after a non-empty search has been made; before that an empty text starts
                // nothing.
                if (search_word.equalsIgnoreCase("")) {
                    if (searchemptyvalue != 0) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                quoteList_array = new ArrayList<QuoteTabObject>();
                                old_end_value = 0;
                                LimitValue = "100";
                                EndValue = "";
                                new AsyncQuoteObject().execute();
                            }
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }

                } else {
                    // Every non-empty change restarts the search from the first page. A change
                    // that arrives while a request runs starts nothing; the running task starts
                    // the search for the latest text when it ends.
                    if (checkInternetConenction()) {
                        // Marks that a search has happened, so a later empty text triggers the
                        // reload above.
                        searchemptyvalue = 1;

                        if (call_asyntask) {
                            old_end_value = 0;
                            LimitValue = "100";
                            EndValue = "";
                            quoteList_array = new ArrayList<>();
                            new AsyncrecentSearchAccount().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }

                return true;
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter_lead) {

            // After the filter screen, onResume reloads the first page when the session filter
            // value reads yes.
            startActivity(new Intent(getActivity().getApplicationContext(), QuoteListFilter.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads one page of quotes with a progress bar. It is used for the first load, a filter
     * reload, clearing the search, and paging while the session variant is Yes. onPostExecute sets
     * the session list variant to Yes and the filter value to no, so onResume's reload check no
     * longer matches.
     */
    public class AsyncQuoteObject extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            call_asyntask = false;/* when http call is working call async value is false*/
            // Snapshot of the search word this request sends; onPostExecute compares it with
            // search_word to find text typed meanwhile.
            sent_word = search_word;
            // The progress bar shows only when the session dialog flag is true. That flag and
            // BACK_Condition are set false for the request and both set true again in
            // onPostExecute.
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setBACK_Condition(false);
                Sessiondata.getInstance().setDialogsession(false);
            }


        }

        @Override
        protected String doInBackground(Void... params) {


            // Runs off the main thread but reads LimitValue and EndValue as they stand now, which
            // is why callers set them before execute().
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "all");
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);
            postDataParams.put("search",sent_word);
            // Each applied filter adds a field named by its head with its id as value. A filter
            // whose head is tokenId, type, limit, end or search replaces that field, since the map
            // keeps one value per key.
            if (Sessiondata.getInstance().getFilter_apply_session_List().size()!=0)
            {
                for (int i=0;i<Sessiondata.getInstance().getFilter_apply_session_List().size();i++)
                {
                    postDataParams.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(),Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-backend.example/crm/Rest/quotes");
                conn = (HttpURLConnection) url.openConnection();
                // Connecting and reading each wait up to 15 seconds; a timeout is caught below and
                // ends as an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                // The body is written and the streams closed before getResponseCode, which
                // completes the request and reads the status line.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // Only HTTP 200 is read. The loop keeps overwriting responseServer, so it holds
                // just the last line of the body, and the JSON reply has to be on that line for
                // onPostExecute to parse it.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException |ConnectTimeoutException e) {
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
            // The guard is released before the replay check below, so the replayed text change can
            // start its own request.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setDialogsession(true);
            // The session list is cleared before parsing and set again only after a successful
            // parse, so after a failure it is null.
            Sessiondata.getInstance().setQuoteList_session(null);
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            Sessiondata.getInstance().setFilter_apply_value_List("no");
            // Once the fragment is detached getActivity is null and there is nothing to update.
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                // This response is dropped without parsing. For non-empty text the listener starts
                // a fresh first-page search; for empty text it reloads the full list if a search
                // has been made before.
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // Clears FLAG_NOT_TOUCHABLE so the window accepts touches.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {


                Log.d("Lead", "" + responseServer.toString());
                String response=responseServer;


                try {
                    // getString throws JSONException when a key is missing, and the catch below
                    // only logs it, leaving the list and its views as they were. nextData is read
                    // before the status check, so even a failure reply changes what additems does
                    // next.
                    JSONObject jsonObj = new JSONObject(response);
                    String status_value=jsonObj.getString("status");
                    String statuscode_value=jsonObj.getString("status_code");

                    statusmsg=jsonObj.getString("statusMessage");
                    NextDATA=jsonObj.getString("nextData");
                    Log.d("status",""+status_value.toString());
                    Log.d("statuscode",""+statuscode_value.toString());
                    Log.d("statusmsg",""+ statusmsg.toString());
                    // status_code is a field of the JSON body, compared as text; only "200" fills
                    // the list, and any other value shows statusMessage in a toast.
                    if (statuscode_value.equalsIgnoreCase("200")) {


                        // quotes json array
                        JSONArray owner_info = jsonObj.getJSONArray("quotes");

                        int owner_lenght=owner_info.length();

                        // Each quote must carry all seven fields; one missing field aborts the
                        // loop, leaving the quotes parsed so far in quoteList_array but not shown.
                        for (int i = 0; i < owner_info.length(); i++) {
                            QuoteTabObject product = new QuoteTabObject();
                            JSONObject owner = owner_info.getJSONObject(i);



                            String companyname_value=owner.getString("company_name");
                            String id_value=owner.getString("id");
                            String quoteno_value=owner.getString("quote_no");
                            String createdate_value=owner.getString("createdate");
                            String name_value=owner.getString("name");
                            String stage_value=owner.getString("stage");
                            String total_value=owner.getString("total");
                            product.setQuote_companyname(companyname_value);
                            product.setQuote_id(id_value);
                            product.setQuote_quoteno(quoteno_value);
                            product.setQuote_createdate(createdate_value);
                            product.setQuote_name(name_value);
                            product.setQuote_stage(stage_value);
                            product.setQuote_total(total_value);


                            // Appending is what makes paging work: additems leaves quoteList_array
                            // in place so page two lands after page one, while first-page callers
                            // hand in an empty list.
                            quoteList_array.add(product);

                        }
                        // Displaylistview reads this session list, not quoteList_array, so it must
                        // be set first.
                        Sessiondata.getInstance().setQuoteList_session(quoteList_array);
                        Displaylistview();

                    } else {
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();

                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            }


        }

    }
    /**
     * Same request and parsing as AsyncQuoteObject, started only by a swipe refresh. It shows no
     * progress bar because the swipe spinner is already visible, and it stops that spinner when
     * done.
     */
    public class AsyncQuoteObjectrefresh extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            sent_word = search_word;

            // Unlike AsyncQuoteObject, the progress bar stays hidden here; only the session flags
            // change.
            if (Sessiondata.getInstance().getDialogsession()) {
                Sessiondata.getInstance().setBACK_Condition(false);
                Sessiondata.getInstance().setDialogsession(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {


            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "all");
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);
            postDataParams.put("search",sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List().size()!=0)
            {
                for (int i=0;i<Sessiondata.getInstance().getFilter_apply_session_List().size();i++)
                {
                    postDataParams.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(),Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-backend.example/crm/Rest/quotes");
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
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";

                }
            }  catch (SocketTimeoutException |ConnectTimeoutException e) {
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
            // Releases the guard, stops the swipe spinner and resets the same session values as
            // AsyncQuoteObject before any early return.
            call_asyntask = true;
            Sessiondata.getInstance().setBACK_Condition(true);
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setQuoteList_session(null);
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            Sessiondata.getInstance().setFilter_apply_value_List("no");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {


                Log.d("Lead", "" + responseServer.toString());
                String response=responseServer;


                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status_value=jsonObj.getString("status");
                    String statuscode_value=jsonObj.getString("status_code");

                    statusmsg=jsonObj.getString("statusMessage");
                    // As in AsyncQuoteObject, nextData is read before status_code is checked, so
                    // the refreshed list pages according to this reply.
                    NextDATA=jsonObj.getString("nextData");
                    Log.d("status",""+status_value.toString());
                    Log.d("statuscode",""+statuscode_value.toString());
                    Log.d("statusmsg",""+ statusmsg.toString());
                    if (statuscode_value.equalsIgnoreCase("200")) {


                        // quotes json array
                        JSONArray owner_info = jsonObj.getJSONArray("quotes");

                        int owner_lenght=owner_info.length();

                        for (int i = 0; i < owner_info.length(); i++) {
                            QuoteTabObject product = new QuoteTabObject();
                            JSONObject owner = owner_info.getJSONObject(i);



                            String companyname_value=owner.getString("company_name");
                            String id_value=owner.getString("id");
                            String quoteno_value=owner.getString("quote_no");
                            String createdate_value=owner.getString("createdate");
                            String name_value=owner.getString("name");
                            String stage_value=owner.getString("stage");
                            String total_value=owner.getString("total");
                            product.setQuote_companyname(companyname_value);
                            product.setQuote_id(id_value);
                            product.setQuote_quoteno(quoteno_value);
                            product.setQuote_createdate(createdate_value);
                            product.setQuote_name(name_value);
                            product.setQuote_stage(stage_value);
                            product.setQuote_total(total_value);


                            // onRefresh handed in an empty list, so this page replaces what was
                            // shown.
                            quoteList_array.add(product);

                        }
                        Sessiondata.getInstance().setQuoteList_session(quoteList_array);

                        Displaylistview();

                    } else {
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();

                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            }


        }

    }
    /**
     * Redraws the menu so the filter icon follows the session filters, then reloads from the first
     * page when the session filter value reads yes. AsyncQuoteObject and the refresh task set that
     * value back to no when they finish. The current search word is kept and sent along with the
     * filters.
     */
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
        if(Sessiondata.getInstance().getFilter_apply_value_List().equalsIgnoreCase("yes"))
        {
            if (checkInternetConenction()) {
                old_end_value=0;
                LimitValue="100";
                EndValue="";
                if (call_asyntask){

                    quoteList_array=new ArrayList<>();
                    new AsyncQuoteObject().execute();
                }

            }
            else {
                Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
            }

        }

    }
    /**
     * Search-path twin of AsyncQuoteObject, with the same form fields and parsing. The body goes
     * to responseServer_Search, the session list variant is set to No, and neither the swipe
     * spinner nor the session filter value is touched. It runs when a non-empty search starts, and
     * for paging when the session variant is not Yes.
     */
    public class AsyncrecentSearchAccount extends AsyncTask<Void, Void, String> {
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            sent_word = search_word;
            if (Sessiondata.getInstance().getDialogsession()) {

                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);

            }
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "all");
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);
            postDataParams.put("search",sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List().size()!=0)
            {
                for (int i=0;i<Sessiondata.getInstance().getFilter_apply_session_List().size();i++)
                {
                    postDataParams.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(),Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-backend.example/crm/Rest/quotes");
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
                        // Kept apart from responseServer, which the other two tasks write.
                        responseServer_Search = line;
                    }
                    br.close();
                } else {
                    responseServer_Search = "";

                }
            }  catch (SocketTimeoutException |ConnectTimeoutException e) {
                responseServer_Search = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer_Search = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer_Search;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setQuoteList_session(null);
            // The other two tasks set this variant to Yes; this one sets No.
            Sessiondata.getInstance().setLead_search_list_variant("No");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty body, from an HTTP error, a timeout or another failure, shows the session
            // toast message and leaves the list untouched.
            if (responseServer_Search.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead",""+responseServer_Search.toString());
                String response=responseServer_Search;


                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status_value=jsonObj.getString("status");
                    String statuscode_value=jsonObj.getString("status_code");

                    statusmsg=jsonObj.getString("statusMessage");
                    NextDATA=jsonObj.getString("nextData");
                    Log.d("status",""+status_value.toString());
                    Log.d("statuscode",""+statuscode_value.toString());
                    Log.d("statusmsg",""+ statusmsg.toString());
                    if (statuscode_value.equalsIgnoreCase("200")) {


                        // quotes json array
                        JSONArray owner_info = jsonObj.getJSONArray("quotes");

                        int owner_lenght=owner_info.length();

                        for (int i = 0; i < owner_info.length(); i++) {
                            QuoteTabObject product = new QuoteTabObject();
                            JSONObject owner = owner_info.getJSONObject(i);



                            String companyname_value=owner.getString("company_name");
                            String id_value=owner.getString("id");
                            String quoteno_value=owner.getString("quote_no");
                            String createdate_value=owner.getString("createdate");
                            String name_value=owner.getString("name");
                            String stage_value=owner.getString("stage");
                            String total_value=owner.getString("total");
                            product.setQuote_companyname(companyname_value);
                            product.setQuote_id(id_value);
                            product.setQuote_quoteno(quoteno_value);
                            product.setQuote_createdate(createdate_value);
                            product.setQuote_name(name_value);
                            product.setQuote_stage(stage_value);
                            product.setQuote_total(total_value);

                            // Appends to the list that onQueryTextChange reset for a new search,
                            // or to the loaded rows when paging.
                            quoteList_array.add(product);

                        }
                        Sessiondata.getInstance().setQuoteList_session(quoteList_array);
                        Displaylistview();

                    } else {
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();

                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            }


        }

    }

}
