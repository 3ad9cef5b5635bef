/*
 * Shows tickets fetched page by page from a remote service as a list grouped under pinned
 * alphabetical headers, with search, filters, pull-to-refresh and paging on scroll. View creation,
 * resume, each search keystroke, pull-to-refresh and reaching the list's end set the paging fields
 * and start one of three AsyncTask subclasses. Each task POSTs a token, type, limit, end, search
 * word and filter pairs as form data, then parses the one-line JSON reply into TicketObject rows
 * appended to ticket_list. Each task then publishes that list to Sessiondata and calls LoadData,
 * which copies the session list, sorts it and rebuilds the adapter. The fields LimitValue,
 * EndValue, search_word, old_end_value, NextDATA and call_asyntask are shared across these steps,
 * and the Sessiondata singleton carries the list, the filters and several UI flags.
 */
package com.alsanor.crm.application.ticketsfragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.library.PinnedHeaderListView;
import com.alsanor.crm.application.library.SearchablePinnedHeaderListViewAdapter;
import com.alsanor.crm.application.library.StringArrayAlphabetIndexer;
import com.alsanor.crm.application.object.TicketObject;
import com.alsanor.crm.application.tickets.TicketAllFilter;
import com.alsanor.crm.application.tickets.TicketDetailsPage;
import com.alsanor.crm.application.utils.CircularContactView;
import com.alsanor.crm.application.utils.ImageCache;
import com.alsanor.crm.application.utils.async_task_thread_pool.AsyncTaskEx;
import com.alsanor.crm.application.utils.async_task_thread_pool.AsyncTaskThreadPool;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform Fragment that adds to the host activity's options menu. The search listener it
 * installs there is also called back by the tasks in onPostExecute, so the menu must exist before
 * a task can replay a changed search word.
 */
public class TicketsListFragment extends Fragment {

    /**
     * Its adapter and its scroll listener are both mAdapter, and both are replaced on every
     * LoadData.
     */
    private PinnedHeaderListView mListView;
    /**
     * A new adapter is built for every load, so its section index always matches the titles that
     * are currently shown.
     */
    private ContactsAdapter mAdapter;
//    defines the activity's UI
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Made visible by the search and full-list tasks only when the Sessiondata dialog flag is set,
     * and hidden again in their onPostExecute.
     */
    ProgressBar mprogressBar;
//    defines array to holds the task's output(it's a "model"
    ArrayList<TicketObject> ticket_list = new ArrayList<>();
    ArrayList<TicketObject> contacts;

    //Async task data
    String responseServer;
    /**
     * Holds the last line of the search task's response body, or "" on a non-200 status or an
     * exception. responseServer plays the same role for the two full-list tasks.
     */
    String responseServer_search;
    /**
     * Shown with statusmsg as its text when a load finishes with ticket_list empty, and hidden
     * otherwise.
     */
    TextView empty_msg;
    /**
     * The statusMessage of the last parsed response. It is used as the empty-list text and as the
     * toast for a non-200 status_code.
     */
    String statusmsg;
    /**
     * Reused for the "Total N Tickets" notice that appears when the server reports no further
     * pages.
     */
    Snackbar snackbar;
    /**
     * Sent as the page size, and set to "100" everywhere it is assigned.
     */
    String LimitValue;
    /**
     * "" for a first page. For a following page it is the current row count plus 100, as text:
     * with 100 rows loaded it is "200".
     */
    String EndValue;
    private LayoutInflater mInflater;
    /**
     * Copied from onScroll so that onScrollStateChanged can tell whether the last row is visible.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    Boolean flag_loading;
    int currentScrollState=0;
    /**
     * Row count before a following page is requested; LoadData scrolls to this index, the first
     * new row. It is reset to 0 for every first-page load so the list opens at the top.
     */
    int old_end_value=0;
    /**
     * The nextData value from the last response. Only "YES", compared without case, lets additems
     * request another page; any other value makes it show the total count.
     */
    String NextDATA="YES";
    /**
     * Parent view that the snackbar attaches to.
     */
    CoordinatorLayout coordinatellayout;
    /**
     * The current query text. Each task copies it into sent_word in onPreExecute and sends that
     * copy, so typing during a request does not change what that request sends.
     */
    String search_word="";
    /**
     * Set to 1 once a non-empty query has been typed while connected. Until then an empty query
     * text starts nothing; afterwards, clearing the query reloads the full list.
     */
    int searchemptyvalue=0;
    int searchwordfilter=0;
    /**
     * Only one request may run at a time. Every task sets this to false in onPreExecute and back
     * to true in onPostExecute, and every caller checks it before starting a task. A trigger that
     * arrives while a request is in flight starts nothing and is not retried, except a search word
     * typed meanwhile: the running request, when it ends, starts the first page for that word.
     */
    Boolean call_asyntask=true;
    /**
     * Kept so that a task's onPostExecute can replay a word typed while it ran, through the same
     * code path as a keystroke.
     */
    SearchView.OnQueryTextListener queryTextListener;

    /**
     * Enabling the options menu makes the framework call onCreateOptionsMenu and
     * onPrepareOptionsMenu for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); //This fragment contributes to the options menu
    }

    /**
     * Shows filter_white while the session holds at least one applied filter entry, and the plain
     * icon when the list is empty. onResume and pull-to-refresh call invalidateOptionsMenu, which
     * runs this again after the filter screen.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.filter_lead);
        if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
            item.setIcon(getResources().getDrawable(R.mipmap.filter_white));
        }
        else
        {
            item.setIcon(getResources().getDrawable(R.mipmap.filter));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

//        Inflate the layout for this fragment
        mInflater = inflater;
        // mInflater is kept because LoadData and the adapter's getView inflate layouts after this
        // method has returned.
        View view = mInflater.inflate(R.layout.ticket_list_fragment, container, false);
        mprogressBar = (ProgressBar) view.findViewById(R.id.progress_bar_id);
        mListView = (PinnedHeaderListView) view.findViewById(R.id.list);
        coordinatellayout = (CoordinatorLayout) view.findViewById(R.id.coordinatellayout);
        empty_msg = (TextView) view.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        // getContacts below reads the session list, so this fragment's list is published first. On
        // a fresh fragment that list is empty, and no rows show until the first task completes.
        Sessiondata.getInstance().setTicketAlllist_session(ticket_list);

          mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        // The first page is requested with limit "100" and an empty end value. With no connection
        // only a toast appears, and the empty list set up below stays.
        if(checkInternetConenction()){
            LimitValue="100";
            EndValue="";
            if (call_asyntask){
                // A fresh list is used so that the response rows are not appended to earlier ones.
                // The session still points at the previous list until the task publishes this one.
                ticket_list = new ArrayList<TicketObject>();
                new AsynAlllist().execute();
            }


        }
        else {
            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
        }

        // The adapter is built synchronously from whatever the session list holds now; LoadData
        // repeats the same setup after each successful response.
        contacts = getContacts();
        // Sorting by first letter keeps every title with the same upper-cased initial together,
        // which the alphabet section indexer needs for contiguous sections.
        Collections.sort(contacts, new Comparator<TicketObject>() {
            @Override
            public int compare(final TicketObject p1, final TicketObject p2) {
                // An empty or null title counts as a space, so such rows sort before letters and
                // digits.
                final char a = TextUtils.isEmpty(p1.getTicket_title()) ? ' ' : p1.getTicket_title().charAt(0);
                final char b = (!TextUtils.isEmpty(p2.getTicket_title())) ? p2.getTicket_title().charAt(0) : ' ';
                // Difference of the upper-cased initials: "apple" against "Banana" gives 'A' - 'B'
                // = -1, so apple comes first.
                final int compare = Character.toUpperCase(a) - Character.toUpperCase(b);
                if (compare == 0) {
                    // Equal initials fall back to a case-sensitive full compare: "abc" against
                    // "Abd" puts "Abd" first, because 'A' (65) is below 'a' (97).
                    return p1.getTicket_title().compareTo(p2.getTicket_title());
                }
                return compare;
            }
        });

        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();

        // The theme's colorBackground attribute is resolved to a colour resource so that the
        // pinned header matches the window background.
        final int pinnedHeaderBackgroundColor = getResources().getColor(getResIdFromAttribute(
                getActivity(), android.R.attr.colorBackground));
        mAdapter.setPinnedHeaderBackgroundColor(pinnedHeaderBackgroundColor);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));

        // Set pinned header view
        mListView.setPinnedHeaderView(mInflater.inflate(
                R.layout.pinned_header_listview_side_header, mListView, false));

        // Set adapter
        mListView.setAdapter(mAdapter);

        // Set scroll listener
        mListView.setOnScrollListener(mAdapter);

        // enable or disable pinned header transparency changes above and below pinned header position
        // depending on key param value
        mListView.setEnableHeaderTransparencyChanges(false);

        // A second notify is posted to run after the list's pending layout pass.
        mListView.post(new Runnable() {
            @Override
            public void run() {

                mAdapter.notifyDataSetChanged();
            }
        });

        // Pull-to-refresh reloads the first page of tickets
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh resets paging and clears the search word, then uses the refresh
                        // task, which shows no progress bar because the swipe spinner is already
                        // visible.
                        if (checkInternetConenction()) {
                            // Redraws the filter icon in case the applied filters have changed.
                            getActivity().invalidateOptionsMenu();
                            LimitValue="100";
                            EndValue="";
                            search_word="";
                            old_end_value=0;
                            if (call_asyntask){
                                ticket_list=new ArrayList<TicketObject>();
                                new AsynAlllistrefresh().execute();

                            }
                            else{
                                // A request is already running, so the spinner is stopped straight
                                // away and no reload happens.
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
        return view;
    }

    /**
     * Rebuilds the whole list UI from the session ticket list after a response has been parsed,
     * and keeps the user at the first newly loaded row. It has to run on the main thread, as it
     * does from onPostExecute, because it replaces the adapter and touches views.
     */
    private void LoadData() {
        //        load layout and display
        if(ticket_list.size()==0){
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
        }
        else{
            empty_msg.setVisibility(View.GONE);
        }
        contacts = new ArrayList<>();
        // getContacts returns a new list, so the empty list created on the line above is replaced
        // at once.
        contacts = getContacts();
        Collections.sort(contacts, new Comparator<TicketObject>() {
            @Override
            public int compare(final TicketObject p1, final TicketObject p2) {
                final char a = TextUtils.isEmpty(p1.getTicket_title()) ? ' ' : p1.getTicket_title().charAt(0);
                final char b = (!TextUtils.isEmpty(p2.getTicket_title())) ? p2.getTicket_title().charAt(0) : ' ';
                final int compare = Character.toUpperCase(a) - Character.toUpperCase(b);
                if (compare == 0) {
                    return p1.getTicket_title().compareTo(p2.getTicket_title());
                }
                return compare;
            }
        });
        // A new adapter regenerates the section indexer from the newly sorted titles.
        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();

        final int pinnedHeaderBackgroundColor = getResources().getColor(getResIdFromAttribute(
                getActivity(), android.R.attr.colorBackground));
        mAdapter.setPinnedHeaderBackgroundColor(pinnedHeaderBackgroundColor);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));

        // Set pinned header view
        mListView.setPinnedHeaderView(mInflater.inflate(
                R.layout.pinned_header_listview_side_header, mListView, false));

        // Set adapter
        mListView.setAdapter(mAdapter);

        // Set scroll listener
        mListView.setOnScrollListener(mAdapter);

        // enable or disable pinned header transparency changes above and below pinned header position
        // depending on key param value
        mListView.setEnableHeaderTransparencyChanges(false);

        mListView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });

        // Keeps the reading position after paging: with 100 rows already shown, old_end_value is
        // 100 and the list jumps to row 100, the first row of the new page. It is 0 for first
        // pages.
        mListView.setSelection(old_end_value);
        
    }

    /**
     * Copies each session ticket into a new TicketObject so that sorting and the adapter work on a
     * list of their own. Only these six fields are copied, and each must be non-null because
     * toString is called on it.
     */
    private ArrayList<TicketObject> getContacts() {

        int ticketlist;
        final ArrayList<TicketObject> items = new ArrayList<TicketObject>();

        int size = Sessiondata.getInstance().getTicketAlllist_session().size();
        for (ticketlist = 0; ticketlist < size; ++ticketlist) {
            TicketObject ticketobjectlist = new TicketObject();
            ticketobjectlist.setTicket_name(Sessiondata.getInstance().getTicketAlllist_session().get(ticketlist).getTicket_name().toString());
            ticketobjectlist.setTicket_companyname(Sessiondata.getInstance().getTicketAlllist_session().get(ticketlist).getTicket_companyname().toString());
            ticketobjectlist.setTicket_title(Sessiondata.getInstance().getTicketAlllist_session().get(ticketlist).getTicket_title().toString());
            ticketobjectlist.setTicket_status(Sessiondata.getInstance().getTicketAlllist_session().get(ticketlist).getTicket_status().toString());
            ticketobjectlist.setTicket_no(Sessiondata.getInstance().getTicketAlllist_session().get(ticketlist).getTicket_no().toString());
            ticketobjectlist.setTicket_id(Sessiondata.getInstance().getTicketAlllist_session().get(ticketlist).getTicket_id().toString());
            items.add(ticketobjectlist);
        }

        return items;
    }
    //Add more items (Scroll view)
    private void additems(){
        // Next-page requests leave ticket_list as it is, so the parsed rows are appended after the
        // existing ones.
        int size_list=ticket_list.size();
        // Full-list tasks set this variant to "Yes" and the search task sets it to "No", so the
        // next page comes from the same kind of request that last completed.
        if (Sessiondata.getInstance().getLead_search_list_variant().equalsIgnoreCase("Yes")){
            if(NextDATA.equalsIgnoreCase("YES")){
                // With no rows loaded yet there is no page to continue from, so nothing happens.
                if (size_list!=0){
                    if(checkInternetConenction()){
                        old_end_value=size_list;
                        // The end value is the current count plus 100: with 100 rows the request
                        // sends limit "100" and end "200".
                        String end_value=String.valueOf(size_list+100);
                        LimitValue="100";
                        EndValue=end_value;
                        if (call_asyntask){
                            new AsynAlllist().execute();
                        }
                    }
                    else {Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();}
                }
            }
            else {
                // No further pages remain, so the total row count is shown instead of a request
                // being made.
                snackbar = Snackbar.make(coordinatellayout, "Total "+size_list+" Tickets", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView =  (TextView)sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                // setTextAlignment needs API 17 or later; older devices centre the text with
                // gravity instead.
                if (Build.VERSION.SDK_INT >= 17) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                else {textView.setGravity(Gravity.CENTER_HORIZONTAL);}
                snackbar.show();
            }
        }
        else {
            // Same paging steps as above, but the next page continues the search request with the
            // current word.
            if(NextDATA.equalsIgnoreCase("YES")){
                if (size_list!=0){
                    if(checkInternetConenction()){
                        old_end_value=size_list;
                        String end_value=String.valueOf(size_list+100);
                        LimitValue="100";
                        EndValue=end_value;
                        if (call_asyntask){
                            new AsyncContactlistSearch().execute();
                        }
                    }
                    else {Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();}
                }
            }
            else {
                snackbar = Snackbar.make(coordinatellayout, "Total "+size_list+" Tickets", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView =  (TextView)sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= 17) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                else {textView.setGravity(Gravity.CENTER_HORIZONTAL);}
                snackbar.show();
            }
        }
    }
    /**
     * Inflates the menu and wires the search view so that every text change starts a request;
     * nothing filters the loaded rows locally.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.leads, menu);

        // Retrieve the SearchView and listen for query changes
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchViewAndroidActionBar.setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            public boolean onQueryTextChange(String search) {
                // search_word is updated even when a request is in flight and none starts. That
                // request's onPostExecute then handles the new word.
                search_word=search;    //This is the text entered by the user

                // An empty query reloads the first page of the full list, but only after a real
                // search has happened, so an empty text before any search starts nothing.
                if (search_word.equalsIgnoreCase("")){
                    if(searchemptyvalue!=0){
                        if(checkInternetConenction()){
                            if (call_asyntask){
                                ticket_list= new ArrayList<TicketObject>();
                                old_end_value=0;
                                LimitValue="100";
                                EndValue="";
                                new AsynAlllist().execute();
                            }

                        }
                        else {Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();}
                    }
                }
                else{
                    // Each non-empty keystroke starts a fresh first page of search results for the
                    // whole word typed so far, provided no request is running.
                    if(checkInternetConenction()){
                        // Set before the busy check, so clearing the query reloads the full list
                        // even when this keystroke started no request.
                        searchemptyvalue=1;
                        if (call_asyntask){
                            old_end_value=0;
                            LimitValue="100";
                            EndValue="";
                            ticket_list = new ArrayList<TicketObject>();
                            new AsyncContactlistSearch().execute();
                        }
                    }
                    else{Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();}

                }
               return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The filter item opens TicketAllFilter. When this fragment resumes, onResume reloads the list
     * if the session's filter-applied value is "yes".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.filter_lead:
                //Passing from activity to activity

                Intent lead_check= new Intent(getActivity().getApplicationContext(),TicketAllFilter.class);
                startActivity(lead_check);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resolves a theme attribute, following references, to the id of the resource behind it. An
     * attribute of 0 returns 0 without a theme lookup.
     */
    public static int getResIdFromAttribute(final Activity activity, final int attr) {
        if (attr == 0)
            return 0;
        final TypedValue typedvalueattr = new TypedValue();
        activity.getTheme().resolveAttribute(attr, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }
    //Function check connection on/off

    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks for a connected active network. An unreachable server still passes here and
        // then shows up as an empty response in the task.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Check for network connections
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Builds an application/x-www-form-urlencoded body, URL-encoding every key and value as UTF-8
     * and joining the pairs with "&". For example, type=all and search "a b" give
     * "type=all&search=a+b". The pair order follows HashMap iteration and is unspecified.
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
    //Asyntask for the search
    public class AsyncContactlistSearch extends AsyncTask<Void, Void, String> {
        /**
         * The search word copied when the request starts; onPostExecute compares it with
         * search_word to detect typing that happened during the request.
         */
        String sent_word = "";
        /**
         * Marks a request as running and copies the word. The progress bar shows, and back is
         * disabled in the session, only while the session dialog flag is set; that flag is then
         * cleared until onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            sent_word = search_word;
            if(Sessiondata.getInstance().getDialogsession()){
                Sessiondata.getInstance().setBACK_Condition(false);
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
            }
            else{
            }

        }

        @Override
        protected String doInBackground(Void... arg0) {
                HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "all");
            data.put("limit",LimitValue);
            data.put("end",EndValue);
            data.put("search",sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for(int f_l=0;f_l<Sessiondata.getInstance().getFilter_apply_session_List().size();f_l++){

                    data.put(Sessiondata.getInstance().getFilter_apply_session_List().get(f_l).getLead_head(),Sessiondata.getInstance().getFilter_apply_session_List().get(f_l).getLead_id());
                }
            }
            try{
                URL url = new URL("https://tickets-service.example/crm/Rest/tickets");

                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();

                // Both timeouts are 15 seconds; either one ends in the timeout catch below.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // The body is written and closed before getResponseCode, which sends the request
                // and waits for the status.
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));

                writer.write(TicketsListFragment.this.getPostDataString(data));

                writer.flush();
                writer.close();
                outputStream.close();


                // Only the last line of the body is kept, so the response is expected to be one
                // line of JSON. A body split over two lines would keep only the second line.
                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        responseServer_search=line;
                    }
                }
                else {
                    responseServer_search="";
                }
            }
            catch (SocketTimeoutException| ConnectTimeoutException ex ){
                responseServer_search="";
            }
            catch(Exception e){
                e.printStackTrace();
                responseServer_search="";
            }
            return responseServer_search;
        }

        /**
         * The busy flag and the session flags are restored before the activity check, so a
         * detached fragment still releases the lock. Setting the variant to "No" makes the next
         * scroll page continue this search.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setContactList_session(null);
            Sessiondata.getInstance().setLead_search_list_variant("No");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // Empty means a non-200 status, a timeout or an exception in doInBackground.
            if(responseServer_search.equalsIgnoreCase("")){
                Toast.makeText(getActivity(),Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else{
                Log.d("Lead",""+responseServer_search.toString());
                String response = responseServer_search;
                JSONObject jsonObj;
                try {
                    // A missing key makes getString throw a JSONException; the catch below only
                    // logs it, and the list stays unchanged.
                    jsonObj = new JSONObject(response);
                    String status= jsonObj.getString("status");
                    String status_code= jsonObj.getString("status_code");
                    statusmsg= jsonObj.getString("statusMessage");
                    NextDATA= jsonObj.getString("nextData");

                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+statusmsg.toString());

                    // The status code is compared as text, so only the string "200" counts as
                    // success.
                    if(status_code.equalsIgnoreCase("200")) {
                        JSONArray ticket_array = jsonObj.getJSONArray("tickets");
                        // Rows are appended to ticket_list. The caller emptied it for a first
                        // page, so only following pages build on earlier rows.
                        for(int a_ticket=0; a_ticket<ticket_array.length();a_ticket++) {
                            TicketObject ticket_object = new TicketObject();
                            JSONObject c = ticket_array.getJSONObject(a_ticket);
                            String ticket_no = c.getString("ticket_no");
                            String  ticket_title = c.getString("ticket_title");
                            String  ticket_name = c.getString("name");
                            String  ticket_id = c.getString("id");
                            String  ticket_createdate = c.getString("createdate");
                            String  ticket_status = c.getString("status");
                            String  ticket_comapnyname = c.getString("company_name");
                            String  ticket_open = c.getString("open");

                            ticket_object.setTicket_no(ticket_no);
                            ticket_object.setTicket_title(ticket_title);
                            ticket_object.setTicket_name(ticket_name);
                            ticket_object.setTicket_id(ticket_id);
                            ticket_object.setTicket_createdate(ticket_createdate);
                            ticket_object.setTicket_status(ticket_status);
                            ticket_object.setTicket_companyname(ticket_comapnyname);
                            ticket_object.setTicket_open(ticket_open);

                            ticket_list.add(ticket_object);

                        }

                        // The list is published to the session before LoadData because getContacts
                        // reads from the session.
                        Sessiondata.getInstance().setTicketAlllist_session(ticket_list);
                        TicketsListFragment.this.LoadData();
                    }
                    else{
                        // A non-200 status_code shows the server's message and leaves the
                        // displayed list as it was.
                        Toast.makeText(getActivity(),statusmsg,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Runs again after the filter screen closes. The menu is invalidated to refresh the filter
     * icon, and the first page is reloaded whenever the session's filter-applied value is "yes".
     * That value is not reset here, so each resume while it stays "yes" reloads again.
     */
    @Override
    public void onResume(){
        super.onResume();
        getActivity().invalidateOptionsMenu();
        if(Sessiondata.getInstance().getFilter_apply_value_List().equalsIgnoreCase("yes")){
            if(checkInternetConenction()){
                old_end_value=0;
                LimitValue="100";
                EndValue="";
                if (call_asyntask){
                    ticket_list= new ArrayList<TicketObject>();
                    new AsynAlllist().execute();
                }
            }    else {Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();}
        }
    }

    //Asyntask for refresh
    public class AsynAlllistrefresh extends AsyncTask<Void, Void, String> { HttpResponse response;
        /**
         * The word copied at start; onRefresh clears search_word before starting this task, so it
         * is normally "".
         */
        String sent_word = "";



        /**
         * Marks a request as running and always disables back in the session. It shows no progress
         * bar, because the swipe spinner already indicates the load.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            sent_word = search_word;
            Sessiondata.getInstance().setBACK_Condition(false);
            if(Sessiondata.getInstance().getDialogsession()){
                Sessiondata.getInstance().setDialogsession(false);
            }
            else{

            }

        }



        /**
         * Sends the same parameters as the search task and keeps only the last line of the body in
         * responseServer, which it shares with AsynAlllist.
         */
        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "all");
            data.put("limit",LimitValue);
            data.put("end",EndValue);
            data.put("search",sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for(int f_l=0;f_l<Sessiondata.getInstance().getFilter_apply_session_List().size();f_l++){

                    data.put(Sessiondata.getInstance().getFilter_apply_session_List().get(f_l).getLead_head(),Sessiondata.getInstance().getFilter_apply_session_List().get(f_l).getLead_id());
                }
            }
            try{
                URL url = new URL("https://tickets-service.example/crm/Rest/tickets");

                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();

                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));

                writer.write(TicketsListFragment.this.getPostDataString(data));

                writer.flush();
                writer.close();
                outputStream.close();


                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        responseServer=line;
                    }
                }
                else {
                    responseServer="";
                }
            }
            catch (SocketTimeoutException| ConnectTimeoutException ex ){
                responseServer="";
            }
            catch(Exception e){
                e.printStackTrace();
                responseServer="";
            }
            return responseServer;
        }

        /**
         * Stops the swipe spinner and releases the busy flag before any other check. Setting the
         * variant to "Yes" makes the next scroll page use the full-list task.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setDialogsession(true);
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setContactList_session(null);
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // Empty means the request failed or returned a non-200 status; the list is left as it
            // was.
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(getActivity(),Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead", "" + responseServer.toString());
                String response = responseServer;
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    statusmsg = jsonObj.getString("statusMessage");
                    NextDATA = jsonObj.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // Success appends the page to ticket_list, which onRefresh emptied, publishes
                    // it and redraws.
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray ticket_array = jsonObj.getJSONArray("tickets");
                        int size_ticket = ticket_array.length();
                        for (int a_ticket = 0; a_ticket < ticket_array.length(); a_ticket++) {
                            TicketObject ticket_object = new TicketObject();
                            JSONObject c = ticket_array.getJSONObject(a_ticket);
                            String ticket_no = c.getString("ticket_no");
                            String ticket_title = c.getString("ticket_title");
                            String ticket_name = c.getString("name");
                            String ticket_id = c.getString("id");
                            String ticket_createdate = c.getString("createdate");
                            String ticket_status = c.getString("status");
                            String ticket_comapnyname = c.getString("company_name");
                            String ticket_open = c.getString("open");

                            ticket_object.setTicket_no(ticket_no);
                            ticket_object.setTicket_title(ticket_title);
                            ticket_object.setTicket_name(ticket_name);
                            ticket_object.setTicket_id(ticket_id);
                            ticket_object.setTicket_createdate(ticket_createdate);
                            ticket_object.setTicket_status(ticket_status);
                            ticket_object.setTicket_companyname(ticket_comapnyname);
                            ticket_object.setTicket_open(ticket_open);

                            ticket_list.add(ticket_object);

                        }

                        Sessiondata.getInstance().setTicketAlllist_session(ticket_list);
                        TicketsListFragment.this.LoadData();
                    } else {
                        // A non-200 status_code shows the server's message and leaves the list
                        // unchanged.
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Full-list request used on view creation, on resume after filters, when the query is cleared,
     * and for next pages after a full-list load. It sends the current search word as well, which
     * is "" on the paths that clear it first.
     */
    public class AsynAlllist extends AsyncTask<Void, Void, String> { HttpResponse response;
        String sent_word = "";



        @Override
        protected void onPreExecute() {
            // Marks a request as running and disables back in the session. The progress bar shows
            // only when the session dialog flag is set, and that flag is cleared for the duration
            // of the request.
            call_asyntask=false;
            sent_word = search_word;
            Sessiondata.getInstance().setBACK_Condition(false);
            if(Sessiondata.getInstance().getDialogsession()){
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
            }
            else{

            }

        }



        /**
         * Same parameter set, timeouts and last-line reading as the other two tasks, sharing
         * responseServer with the refresh task.
         */
        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "all");
            data.put("limit",LimitValue);
            data.put("end",EndValue);
            data.put("search",sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for(int f_l=0;f_l<Sessiondata.getInstance().getFilter_apply_session_List().size();f_l++){

                    data.put(Sessiondata.getInstance().getFilter_apply_session_List().get(f_l).getLead_head(),Sessiondata.getInstance().getFilter_apply_session_List().get(f_l).getLead_id());
                }
            }
            try{
                URL url = new URL("https://tickets-service.example/crm/Rest/tickets");

                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();

                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));

                writer.write(TicketsListFragment.this.getPostDataString(data));

                writer.flush();
                writer.close();
                outputStream.close();


                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        responseServer=line;
                    }
                }
                else {
                    responseServer="";
                }
            }
            catch (SocketTimeoutException| ConnectTimeoutException ex ){
                responseServer="";
            }
            catch(Exception e){
                e.printStackTrace();
                responseServer="";
            }
            return responseServer;
        }

        /**
         * Hides the progress bar and also stops the swipe spinner, because a scroll page or a
         * resume may finish while a refresh gesture is showing. The variant "Yes" keeps paging on
         * full-list requests.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setDialogsession(true);
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setContactList_session(null);
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // Empty means a failed request or a non-200 status; the session's toast message is
            // shown and the list is not touched.
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(getActivity(),Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead", "" + responseServer.toString());
                String response = responseServer;
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    statusmsg = jsonObj.getString("statusMessage");
                    NextDATA = jsonObj.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // Only the text "200" counts as success; the page is appended to ticket_list,
                    // then published and drawn by LoadData.
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray ticket_array = jsonObj.getJSONArray("tickets");
                        int size_ticket = ticket_array.length();
                        for (int a_ticket = 0; a_ticket < ticket_array.length(); a_ticket++) {
                            TicketObject ticket_object = new TicketObject();
                            JSONObject c = ticket_array.getJSONObject(a_ticket);
                            String ticket_no = c.getString("ticket_no");
                            String ticket_title = c.getString("ticket_title");
                            String ticket_name = c.getString("name");
                            String ticket_id = c.getString("id");
                            String ticket_createdate = c.getString("createdate");
                            String ticket_status = c.getString("status");
                            String ticket_comapnyname = c.getString("company_name");
                            String ticket_open = c.getString("open");

                            ticket_object.setTicket_no(ticket_no);
                            ticket_object.setTicket_title(ticket_title);
                            ticket_object.setTicket_name(ticket_name);
                            ticket_object.setTicket_id(ticket_id);
                            ticket_object.setTicket_createdate(ticket_createdate);
                            ticket_object.setTicket_status(ticket_status);
                            ticket_object.setTicket_companyname(ticket_comapnyname);
                            ticket_object.setTicket_open(ticket_open);

                            ticket_list.add(ticket_object);

                        }

                        Sessiondata.getInstance().setTicketAlllist_session(ticket_list);
                        TicketsListFragment.this.LoadData();
                    } else {
                        // A non-200 status_code shows statusMessage and leaves the current rows in
                        // place.
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Adapter showing the tickets grouped by the first letter of their title
     */
    private class ContactsAdapter extends SearchablePinnedHeaderListViewAdapter<TicketObject> {

        private final int CONTACT_PHOTO_IMAGE_SIZE;
        /**
         * Palette for the placeholder circle, chosen by row position modulo its length.
         */
        private final int[] PHOTO_TEXT_BACKGROUND_COLORS;
        private final AsyncTaskThreadPool mAsyncTaskThreadPool = new AsyncTaskThreadPool(1, 2, 10);
        /**
         * The list the adapter was built from, returned by getOriginalList.
         */
        private ArrayList<TicketObject> mContacts;


        /**
         * The caller passes the list already sorted, so the section indexer built from its titles
         * sees each initial as one contiguous run.
         */
        public ContactsAdapter(ArrayList<TicketObject> tickets) {
            mContacts=tickets;

//            load data in the list
            setData(tickets);
            // The colour palette and the image size are read after setData, and both come from
            // resources, so the fragment must be attached when the adapter is built.
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);


        }


        /**
         * Each section from the indexer is an AlphaBetSection, and its name is the header text.
         */
        public CharSequence getSectionTitle(int sectionIndex) {
            return ((StringArrayAlphabetIndexer.AlphaBetSection) getSections()[sectionIndex]).getName();
        }

        /**
         * Replaces the section indexer with one built from the titles in list order.
         */
        public void setData(ArrayList<TicketObject> leads) {
            final String[] generatedContactName = generateContactNames(leads);
            setSectionIndexer(new StringArrayAlphabetIndexer(generatedContactName, true));
        }

        /**
         * Returns the titles in list order; a null list gives an empty array, and null titles are
         * kept as null entries.
         */
        private String[] generateContactNames(final List<TicketObject> contacts) {
            final ArrayList<String> arrayList = new ArrayList<String>();
            if (contacts != null) {
                for (final TicketObject contactItem : contacts) {
                    arrayList.add(contactItem.getTicket_title());
                }
            }
            return arrayList.toArray(new String[arrayList.size()]);
        }

        @Override
        public View getView(int position, View view, final ViewGroup parent) {
        final ViewHolder listItemHolder;
        View listItemView = view;

        if (view == null) {
            listItemHolder = new ViewHolder();
            listItemView = mInflater.inflate(R.layout.ticket_alllist_child, parent, false);
            listItemHolder.friendProfileCircularContactView = (CircularContactView) listItemView.findViewById(R.id.listview_item__friendPhotoImageView);
            listItemHolder.friendProfileCircularContactView.getTextView().setTextColor(Color.WHITE);
            listItemHolder.txt_ticketname=(TextView)listItemView.findViewById(R.id.txt_ticketname);
            listItemHolder.txt_companyname=(TextView)listItemView.findViewById(R.id.txt_companyname);
            listItemHolder.txt_ticket=(TextView)listItemView.findViewById(R.id.txt_ticket);
            listItemHolder.txt_status= (TextView) listItemView.findViewById(R.id.txt_status);
            listItemHolder.txt_companyname= (TextView) listItemView.findViewById(R.id.txt_companyname);
            listItemHolder.txt_name= (TextView) listItemView.findViewById(R.id.txt_name);
            listItemHolder.headerView = (TextView) listItemView.findViewById(R.id.header_text);
            listItemHolder.layout_list= (LinearLayout) listItemView.findViewById(R.id.layout_list);
            listItemView.setTag(listItemHolder);
        } else {
            listItemHolder = (ViewHolder) listItemView.getTag();
        }

        final TicketObject leadItem = getItem(position);
        String name=leadItem.getTicket_title();
        String comapany=leadItem.getTicket_companyname();
        String target=leadItem.getTicket_name();
        String number=leadItem.getTicket_no();
        String revenue=leadItem.getTicket_status();
        String abc=leadItem.getTicket_open();

        listItemHolder.txt_ticketname.setText(name);
        listItemHolder.txt_companyname.setText(comapany);
        listItemHolder.txt_name.setText(target);
        listItemHolder.txt_ticket.setText(number);
        listItemHolder.txt_status.setText(revenue);

        // Only rows with a title look up a cached bitmap, because the cache is keyed by title.
        final boolean isCellSelected = !TextUtils.isEmpty(leadItem.getTicket_title());

        // A recycled holder may still carry an image task from a previous row; it is cancelled so
        // that it cannot draw into this row.
        if (listItemHolder.updateTask != null && !listItemHolder.updateTask.isCancelled()) {
            listItemHolder.updateTask.cancel(true);
        }

        // A cached bitmap for this title replaces the coloured placeholder.
        final Bitmap cachedBitmap = (isCellSelected) ? ImageCache.INSTANCE.getBitmapFromMemCache(leadItem.getTicket_title()) : null;

        if (cachedBitmap != null) {
            listItemHolder.friendProfileCircularContactView.setImageBitmap(cachedBitmap);
        } else {
            // The colour cycles with position: with a palette of five colours, row 7 uses colour
            // 2.
            final int backgroundColorPosition = position % PHOTO_TEXT_BACKGROUND_COLORS.length;
            final int imageTextBackgroundColor = PHOTO_TEXT_BACKGROUND_COLORS[backgroundColorPosition];
            boolean containsData = !TextUtils.isEmpty(name);

            if (!containsData) {
                // With no title there is no initial to draw, so a person icon is shown on the
                // colour.
                listItemHolder.friendProfileCircularContactView.setImageResource(R.drawable.ic_person_white_120dp, imageTextBackgroundColor);
            } else {
                // Show the first letter of the title on a coloured placeholder
                final String userInitials = TextUtils.isEmpty(name) ? ""
                        : name.substring(0, 1).toUpperCase(Locale.getDefault());
                listItemHolder.friendProfileCircularContactView.setTextAndBackgroundColor(userInitials, imageTextBackgroundColor);
                listItemHolder.friendProfileCircularContactView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                listItemHolder.friendProfileCircularContactView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            }
            // Tapping a row opens TicketDetailsPage and stores the ticket id and the ticket flag
            // "1" in the session. The new activity starts after this handler returns, so those
            // values are already set when it reads them.
            listItemHolder.layout_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ticket_info=new Intent(getActivity().getApplicationContext(),TicketDetailsPage.class);
                    TicketsListFragment.this.startActivity(ticket_info);
                    Sessiondata.getInstance().setTicket_details_id(leadItem.getTicket_id());
                    Sessiondata.getInstance().setTicket_session("1");
                }
            });
        }
        // Lets the base adapter fill the row's section header text for this position.
        bindSectionHeader(listItemHolder.headerView, null, position);

        return listItemView;
    }

        @Override
        public boolean doFilter(final TicketObject item, final CharSequence constraint) {
            if (TextUtils.isEmpty(constraint)) {
                return true;
            }

            String name = item.getTicket_title();

            if (!TextUtils.isEmpty(name) && name.toLowerCase(Locale.getDefault())
                    .contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
                return true;
            }
            return false;
        }

        /**
         * @return the list this adapter was built from
         */
        @Override
        public ArrayList<TicketObject> getOriginalList() {
            return mContacts;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if ((firstVisibleItem + visibleItemCount == totalItemCount)
                    && (scrollState == 0)) {
                additems();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);

            if (mListView != null && mListView.getChildCount() > 0) {
                boolean enableRefreshing =
                        (mListView.getFirstVisiblePosition() == 0) &&
                                (mListView.getChildAt(0).getTop() == 0);
                mSwipeRefreshLayout.setEnabled(enableRefreshing);

            } else {
                mSwipeRefreshLayout.setEnabled(true);
            }

            TicketsListFragment.this.firstVisibleItem = firstVisibleItem;
            TicketsListFragment.this.visibleItemCount = visibleItemCount;
            TicketsListFragment.this.totalItemCount = totalItemCount;
        }

    }
    /**
     * Caches one row's child views in the row's tag so that getView does not search the layout
     * again when a row is recycled.
     */
    private static class ViewHolder {
        public CircularContactView friendProfileCircularContactView;
        public AsyncTaskEx<Void, Void, Bitmap> updateTask;
        TextView txt_days,txt_ticketname,txt_companyname,txt_ticket,txt_status,txt_name;
        TextView headerView;
        LinearLayout layout_list;
    }

}
