/*
 * Shows a paged, searchable and filterable list of recent accounts fetched from a REST endpoint,
 * drawn in an expandable list with one hidden, always-open group. Lifecycle hooks, scrolling,
 * swipe-refresh and search input each reset or advance the paging values and start one of three
 * AsyncTasks, and the shared call_asyntask flag lets only one run at a time. Each task posts a
 * form with the session token, paging values, search word and session filters, and keeps the last
 * line of the reply. On success it appends the parsed accounts to accountRecents_array, stores
 * that list in Sessiondata and rebuilds the adapter through Displaylistview. The server's nextData
 * value decides whether reaching the bottom loads another page, and the session's search/recent
 * variant decides which task loads it; tapping a row stores the account in Sessiondata and opens
 * its details screen.
 */
package com.alsanor.crm.application.accountsfragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountDetailsPage;
import com.alsanor.crm.application.accounts.AccountFilter;
import com.alsanor.crm.application.object.AccountRecent;
import com.alsanor.crm.application.object.LeadFilterchild;
import com.alsanor.crm.application.utils.CircularContactView;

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
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks, onPreExecute and onPostExecute read and write the fields on the main thread;
 * doInBackground reads LimitValue, EndValue and Sessiondata, and writes responseServer or
 * responseServer_Search, which onPostExecute then reads.
 */
public class AccountRecenttFragment extends Fragment{
    /**
     * Static, so every instance of this fragment shares one adapter and one list view; each
     * onCreateView or Displaylistview call replaces them.
     */
    private static ExpandableAdapter adapter;
    /**
     * Group keys and the map from each key to its rows; Displaylistview fills them with the single
     * key "" mapped to all loaded accounts.
     */
    ArrayList<String> header_arraylist;
    HashMap<String, List<AccountRecent>> hashMaps_list;
    /**
     * Static like the adapter; the scroll listener checks it for null before use.
     */
    private static ExpandableListView expandableListView;
    /**
     * Accumulates rows across pages: a successful task appends its page here, so after additems
     * the new rows follow the earlier ones.
     */
    ArrayList<AccountRecent> accountRecents_array=new ArrayList<>();
    /**
     * Row count before the latest page request, used by Displaylistview as the scroll position; it
     * is 0 after any reset, so a fresh list opens at the top.
     */
    int old_end_value=0;
    /**
     * Last nextData value from the server; additems asks for another page only while it equals
     * YES, ignoring case.
     */
    String NextDATA="YES";

    /**
     * Sent as the end and limit form fields. A reset sets limit "100" and end empty; additems sets
     * end to the loaded count plus 100, e.g. 100 rows loaded gives end "200".
     */
    String EndValue;
    String LimitValue;
    /**
     * responseServer holds the last reply line of the list and refresh tasks, or "" on failure;
     * statusmsg keeps the server's statusMessage and is shown when a reply leaves no rows.
     */
    String responseServer,statusmsg;
    /**
     * Live text of the search box; each task copies it in onPreExecute and compares it again in
     * onPostExecute.
     */
    String search_word="";
    DrawerLayout dashboard_layout;
    CoordinatorLayout coordinatellayout;
    /**
     * Stays 0 until the first non-empty query, so empty-text events before any search start no
     * request; after that, clearing the box reloads the full list.
     */
    int searchemptyvalue=0;
    ProgressBar mprogressBar;
    FloatingActionButton fab;
    TextView empty_msg;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Busy flag shared by the three tasks; its rules are described in
     * AsyncrecentlistAccount.onPreExecute.
     */
    Boolean call_asyntask=true;
    /**
     * Kept so a finished task can call onQueryTextChange again with text typed while it ran.
     */
    SearchView.OnQueryTextListener queryTextListener;
    /**
     * Separate reply field for the search task, so it never reads what the list or refresh task
     * stored.
     */
    String responseServer_Search;
    Snackbar snackbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework calls neither onCreateOptionsMenu nor onPrepareOptionsMenu
        // for the fragment, and the search and filter items would not show.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem mi = menu.findItem(R.id.filter_lead);
        // A non-empty filter list in Sessiondata gives the filter item its white icon, and an
        // empty one restores the plain icon. onResume and the refresh handler invalidate the menu
        // so this check runs again.
        if(Sessiondata.getInstance().getFilter_apply_session().size()!=0) {
            mi.setIcon(getResources().getDrawable(R.mipmap.filter_white));
        }else {
            mi.setIcon(getResources().getDrawable(R.mipmap.filter));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.account_recent_fragment, container, false);
        coordinatellayout=(CoordinatorLayout) rootView.findViewById(R.id.coordinatellayout);
        expandableListView =(ExpandableListView)rootView.findViewById(R.id.simple_expandable);
        mprogressBar=(ProgressBar)rootView.findViewById(R.id.progress_bar_id);
        // Publishes the current row list to Sessiondata before any task has run.
        Sessiondata.getInstance().setAccountRecents_session(accountRecents_array);
        empty_msg=(TextView)rootView.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeToRefresh);
        // First load: one page of 100 with an empty end value. Without a network, only a toast is
        // shown and the list stays empty.
        if (checkInternetConenction()) {
            LimitValue="100";
            EndValue="";
            // The new list made here is replaced again below before the task can finish.
            if(call_asyntask) {
                accountRecents_array=new ArrayList<>();
                new AsyncrecentlistAccount().execute();
            }
        } else {
            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
        }
        // Starts empty, so the adapter built below draws nothing until a task finishes and
        // Displaylistview builds a new one.
        header_arraylist = new ArrayList<>();
        /* hash map list */
        hashMaps_list = new HashMap<>();
        // The running task appends to whatever list this field holds when its onPostExecute runs,
        // which is this one.
        accountRecents_array=new ArrayList<>();

        /* create expandable list view */
        expandableListView.setGroupIndicator(null);
        // The group indicator is removed because the single group is always expanded and its
        // header hidden.
        adapter = new ExpandableAdapter(getActivity().getApplicationContext(),header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);

        // Sizes the list to its current rows; Displaylistview calls this again after each rebuild.
        justifyListViewHeightBasedOnChildren(expandableListView);

        // onScroll records the latest positions in fields, and onScrollStateChanged uses them once
        // scrolling stops, because it receives no positions of its own.
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
              // Loads more only after scrolling stops with the last row on screen. Example: first
              // 90 plus 11 visible equals a total of 101, so additems runs.
              if((firstVisibleItem+visibleItemCount==totalItemCount)&& scrollState == SCROLL_STATE_IDLE){
                  additems();
              }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem_, int visibleItemCount_, int totalItemCount_) {
                // With no child views there is nothing to scroll, so pull-to-refresh stays
                // enabled.
                if (expandableListView == null || expandableListView.getChildCount() <= 0)
                    mSwipeRefreshLayout.setEnabled(true);
                else {
                    // pull-to-refresh only when the list is scrolled to its very top
                    boolean firstItemVisible = expandableListView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = expandableListView.getChildAt(0).getTop() == 0;
                    boolean enable = firstItemVisible && topOfFirstItemVisible;
                    mSwipeRefreshLayout.setEnabled(enable);
                }
                 // Stored for onScrollStateChanged.
                 firstVisibleItem= firstVisibleItem_;
                 visibleItemCount= visibleItemCount_;
                 totalItemCount= totalItemCount_;
            }
        });

        // A pull clears the search word, resets paging to the first page and reloads with the
        // refresh task, which shows the swipe spinner instead of the progress bar.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkInternetConenction()) {
                    // Redraws the menu so the filter icon matches the session's filter list.
                    getActivity().invalidateOptionsMenu();
                    LimitValue="100";
                    EndValue="";
                    search_word="";
                    old_end_value=0;
                    // If a task is still running, the pull starts nothing, so the spinner is
                    // stopped here right away.
                    if(call_asyntask) {
                        accountRecents_array=new ArrayList<>();
                        new AsyncrecentlistAccountrefresh().execute();
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        return rootView;
    }
    /**
     * Latest positions reported by onScroll and read by onScrollStateChanged.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Requests the next page or reports the total. The session variant picks the task: list and
     * refresh replies set it to Yes and search replies set it to No, so paging follows the kind of
     * list on screen. An empty list never pages.
     */
    private void additems(){
        int data=accountRecents_array.size();
        if(Sessiondata.getInstance().getLead_search_recent_variant().equalsIgnoreCase("Yes")){
            if(NextDATA.equalsIgnoreCase("YES")){
                if(data!=0){
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            // Example: with 100 rows loaded, old_end_value becomes 100 and end
                            // becomes "200", and the page's rows are appended after the 100
                            // already held.
                            old_end_value=data;
                            data=data+100;
                            String s=String.valueOf(data);
                            LimitValue="100";
                            EndValue=s;
                            new AsyncrecentlistAccount().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                    }
                }
            }else{
                // When nextData is not YES, nothing is fetched; a snackbar shows the current row
                // count, e.g. "Total 42 Accounts".
                snackbar = Snackbar.make(coordinatellayout, "Total "+data+" Accounts", Snackbar.LENGTH_LONG);
                // Changing message text color
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // setTextAlignment exists from API 17 on; older devices center the text through
                // gravity.
                if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else{
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        }else{
            // Same paging as above, but through the search task, so the current search word is
            // sent and the reply goes to responseServer_Search.
            if(NextDATA.equalsIgnoreCase("YES")){
                if(data!=0){
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            old_end_value=data;
                            data=data+100;
                            String s=String.valueOf(data);
                            LimitValue="100";
                            EndValue=s;
                            new AsyncrecentSearchAccount().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                    }
                }
            }else{
                // Same total-count snackbar as in the recent-list branch.
                snackbar = Snackbar.make(coordinatellayout, "Total "+data+" Accounts", Snackbar.LENGTH_LONG);
                // Changing message text color
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else{
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Invalidating the menu makes onPrepareOptionsMenu recolor the filter icon when the
        // fragment comes back into view.
        getActivity().invalidateOptionsMenu();
        // A "yes" flag in the session triggers a reload from the first page. The list and refresh
        // tasks set it back to "no" when they finish, so one flag causes one reload.
        if(Sessiondata.getInstance().getFilter_apply_value().equalsIgnoreCase("yes")){
            if (checkInternetConenction()) {
                old_end_value=0;
                LimitValue="100";
                EndValue="";
                if(call_asyntask) {
                    accountRecents_array=new ArrayList<>();
                    new AsyncrecentlistAccount().execute();
                }
            } else {
                Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu that holds both the search item and the filter item.
        inflater.inflate(R.menu.leads, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        // The listener is also stored in queryTextListener so that tasks can replay text typed
        // while they ran.
        searchViewAndroidActionBar.setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus; searching happens on every text change.
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search_word=newText;
                // An emptied box reloads the full list, but only if a non-empty search happened
                // earlier.
                if(search_word.equalsIgnoreCase("")){
                    if(searchemptyvalue!=0){
                        if (checkInternetConenction()) {
                            if(call_asyntask){
                                accountRecents_array=new ArrayList<>();
                                old_end_value=0;
                                LimitValue="100";
                                EndValue="";
                                new AsyncrecentlistAccount().execute();
                            }
                        } else {
                            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    // Each non-empty change restarts paging at the first page with the search
                    // task. A change that arrives while a task runs is skipped here and replayed
                    // by that task's onPostExecute.
                    if (checkInternetConenction()) {
                        searchemptyvalue=1;
                        if(call_asyntask) {
                            old_end_value=0;
                            LimitValue="100";
                            EndValue="";
                            accountRecents_array=new ArrayList<>();
                            new AsyncrecentSearchAccount().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item opens AccountFilter; other items go to the superclass.
        if(item.getItemId() == R.id.filter_lead){
            Intent intent = new Intent(getActivity().getApplicationContext(), AccountFilter.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Rebuilds the adapter from the rows in Sessiondata. It copies each row field by field into a
     * new accountRecents_array, puts them under the single "" group and scrolls to old_end_value.
     * Callers store the just-parsed list in the session right before calling, on the main thread.
     */
    private void Displaylistview()
    {
        int list_size=Sessiondata.getInstance().getAccountRecents_session().size();
        header_arraylist = new ArrayList<>();
        /* hash map list */
        hashMaps_list = new HashMap<>();
        header_arraylist = new ArrayList<>();
        /* hash map list */
        hashMaps_list = new HashMap<>();
        // Later pages append to this copy, not to the list object stored in Sessiondata.
        accountRecents_array=new ArrayList<>();
        // With no rows, the statusMessage from the latest reply is shown in place of the list.
        if(list_size==0){
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
        }else{
            empty_msg.setVisibility(View.GONE);
        }
        if (list_size != 0) {
            for (int i = 0; i < list_size; i++) {
                AccountRecent accountRecent = new AccountRecent();
                accountRecent.setAccount_companyname(Sessiondata.getInstance().getAccountRecents_session().get(i).getAccount_companyname());
                accountRecent.setAccount_companyid(Sessiondata.getInstance().getAccountRecents_session().get(i).getAccount_companyid());
                accountRecent.setAccount_rating(Sessiondata.getInstance().getAccountRecents_session().get(i).getAccount_rating());
                accountRecent.setAccount_cratedate(Sessiondata.getInstance().getAccountRecents_session().get(i).getAccount_cratedate());
                accountRecent.setAccount_username(Sessiondata.getInstance().getAccountRecents_session().get(i).getAccount_username());
                accountRecents_array.add(accountRecent);
            }
            // The group is added only when there are rows, so an empty result gives zero groups.
            if (accountRecents_array.size() != 0) {
                hashMaps_list.put("",  accountRecents_array);
                header_arraylist.add("");
            }
        }
        /* create expandable list view */
        expandableListView.setGroupIndicator(null);
        adapter = new ExpandableAdapter(getActivity().getApplicationContext(),header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        // Example: after a second page follows 100 rows, the selection is 100, so the view stays
        // near where the first page ended instead of jumping to the top.
        expandableListView.setSelection(old_end_value);
        justifyListViewHeightBasedOnChildren(expandableListView);
    }
    /**
     * Fetches the plain or searched recent list at the current paging values and shows the
     * progress bar while it runs. Its reply sets the session variant to Yes, so later pages come
     * from this task.
     */
    public class AsyncrecentlistAccount extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            // call_asyntask stays false until some task's onPostExecute sets it back to true.
            // Every caller checks it, so at most one of the three tasks is in flight. A scroll,
            // keystroke or refresh that arrives meanwhile starts no request; a word typed
            // meanwhile is searched when the running task ends.
            call_asyntask=false;
            sent_word = search_word;
            // The progress bar shows only while the session's dialog flag is true; the flag is
            // cleared here and set back in onPostExecute.
            if(Sessiondata.getInstance().getDialogsession()){
                Sessiondata.getInstance().setBACK_Condition(false);
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
            }
        }
        @Override
        protected String doInBackground(Void... voids) {
            // Form fields: the token, type "recent", limit, end and the search word captured in
            // onPreExecute, followed by each applied filter as its head mapped to its id. A filter
            // head equal to an earlier key replaces that key's value.
            HashMap<String, String> mapAddress = new HashMap<>();
            mapAddress.put("tokenId", Sessiondata.getInstance().getUser_token());
            mapAddress.put("type","recent");
            mapAddress.put("limit",LimitValue);
            mapAddress.put("end",EndValue);
            mapAddress.put("search",sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session().size()!= 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session().size(); i++) {
                    mapAddress.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());
                }
            }
            // Posts the form body with 15-second connect and read timeouts. The writer is closed
            // before getResponseCode, which sends the request and waits for the status.
            try{
                URL url = new URL("https://crm-server.example/Rest/accounts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mapAddress));
                writer.flush();
                writer.close();
                os.close();
                int responseCode=conn.getResponseCode();
                // Only the last line of the body is kept, so the reply must fit on one line. Any
                // status other than 200, a timeout or any other exception leaves "", which
                // onPostExecute treats as failure.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        responseServer=line;
                    }
                }
                else {
                    responseServer="";
                }
            }catch(SocketTimeoutException | ConnectTimeoutException e){
                responseServer="";
            } catch(Exception e){
                e.printStackTrace();
                responseServer="";
            }
            return responseServer;
        }
        @Override
        protected void onPostExecute(String result) {
            // The flags and spinners are reset before the detach check, so the fragment is not
            // left busy if it was detached meanwhile.
            super.onPostExecute(result);
            Sessiondata.getInstance().setBACK_Condition(true);
            mSwipeRefreshLayout.setRefreshing(false);
            // This is set back before the replay below, so the replayed onQueryTextChange can
            // start a new task.
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setFilter_apply_value("no");
            // The session list is cleared here and set again only after a 200 reply.
            Sessiondata.getInstance().setAccountRecents_session(null);
            // Marks the list on screen as the recent list, so additems pages with
            // AsyncrecentlistAccount.
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // An empty reply shows the session's toast message and keeps the rows already shown.
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }else{
                Log.d("Lead", "" + responseServer.toString());
                String server_response = responseServer;
                try {
                    // Reads status, status_code, statusMessage and nextData. A missing key throws
                    // JSONException, which is printed, and no rows are added.
                    JSONObject jsonObject = new JSONObject(server_response);
                    final String check_status=jsonObject.getString("status");
                    final String status_code=jsonObject.getString("status_code");
                    statusmsg=jsonObject.getString("statusMessage");
                    NextDATA=jsonObject.getString("nextData");
                    Log.d("status", "" + check_status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // status_code is compared as text; only "200" adds rows, and any other code
                    // shows statusMessage instead.
                    if (status_code.equalsIgnoreCase("200")) {

                        // Each element needs company_name, company_id, rating, createdate and
                        // name. Rows are appended to accountRecents_array, which is empty after a
                        // reset and already holds the earlier pages after additems.
                        JSONArray leads_object_list = jsonObject.getJSONArray("accounts");
                        for (int i = 0; i < leads_object_list.length(); i++) {
                            AccountRecent accountRecent = new AccountRecent();
                            JSONObject c = leads_object_list.getJSONObject(i);
                            final String account_companyname=c.getString("company_name");
                            final String account_companyid=c.getString("company_id");
                            final String account_rating=c.getString("rating");
                            final String account_cratedate=c.getString("createdate");
                            final String account_username=c.getString("name");
                            accountRecent.setAccount_companyname(account_companyname);
                            accountRecent.setAccount_companyid(account_companyid);
                            accountRecent.setAccount_cratedate(account_cratedate);
                            accountRecent.setAccount_rating(account_rating);
                            accountRecent.setAccount_username(account_username);

                            accountRecents_array.add(accountRecent);
                        }

                        Sessiondata.getInstance().setAccountRecents_session(accountRecents_array);
                        Displaylistview();
                    }else{
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
   /**
    * Sends the same request as the list task, but keeps the reply in responseServer_Search and
    * sets the session variant to No, so additems pages through search results. It neither stops
    * the swipe spinner nor resets filter_apply_value.
    */
   public class AsyncrecentSearchAccount extends AsyncTask<Void, Void, String> {
        String sent_word = "";
        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            sent_word = search_word;
            // Sets BACK_Condition to false only when it shows the progress bar, as the list task
            // does.
            if(Sessiondata.getInstance().getDialogsession()){
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);
            }
        }
        @Override
        protected String doInBackground(Void... voids) {
            // The fields match the list task; sent_word is the query taken in onPreExecute, not
            // the live search_word.
            HashMap<String, String> mapAddress = new HashMap<>();
            mapAddress.put("tokenId", Sessiondata.getInstance().getUser_token());
            mapAddress.put("type","recent");
            mapAddress.put("limit",LimitValue);
            mapAddress.put("end",EndValue);
            mapAddress.put("search",sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session().size()!= 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session().size(); i++) {
                    mapAddress.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());
                }
            }
            try{
                URL url = new URL("https://crm-server.example/Rest/accounts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mapAddress));
                writer.flush();
                writer.close();
                os.close();
                int responseCode=conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        responseServer_Search=line;
                    }
                }
                else {
                    responseServer_Search="";
                }
            }catch(SocketTimeoutException | ConnectTimeoutException e){
                responseServer_Search="";
            } catch(Exception e){
                e.printStackTrace();
                responseServer_Search="";
            }
            return responseServer_Search;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This is set back before the replay below, so the replayed text change can start a
            // task.
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setBACK_Condition(true);
            // Clears the session's selected account-name list on every finish, before the detach
            // check.
            Sessiondata.getInstance().getAccouname_object_select().clear();
            Sessiondata.getInstance().setLead_search_recent_variant("No");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // An empty search reply shows the session toast and leaves the current rows.
            if(responseServer_Search.equalsIgnoreCase("")){
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }else{
                Log.d("Lead", "" + responseServer_Search.toString());
                String server_response = responseServer_Search;
                try {
                    JSONObject jsonObject = new JSONObject(server_response);
                    final String check_status=jsonObject.getString("status");
                    final String status_code=jsonObject.getString("status_code");
                    statusmsg=jsonObject.getString("statusMessage");
                    NextDATA=jsonObject.getString("nextData");
                    Log.d("status", "" + check_status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // Rows are appended the same way, so search pages accumulate just as list
                    // pages do.
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray leads_object_list = jsonObject.getJSONArray("accounts");
                        for (int i = 0; i < leads_object_list.length(); i++) {
                            AccountRecent accountRecent = new AccountRecent();
                            JSONObject c = leads_object_list.getJSONObject(i);
                            final String account_companyname=c.getString("company_name");
                            final String account_companyid=c.getString("company_id");
                            final String account_rating=c.getString("rating");
                            final String account_cratedate=c.getString("createdate");
                            final String account_username=c.getString("name");
                            accountRecent.setAccount_companyname(account_companyname);
                            accountRecent.setAccount_companyid(account_companyid);
                            accountRecent.setAccount_cratedate(account_cratedate);
                            accountRecent.setAccount_rating(account_rating);
                            accountRecent.setAccount_username(account_username);

                            accountRecents_array.add(accountRecent);
                        }
                        Sessiondata.getInstance().setAccountRecents_session(accountRecents_array);
                        Displaylistview();
                    }else{
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
   /**
    * Pull-to-refresh version of the list task: it shows no progress bar, and its onPostExecute
    * stops the swipe spinner. The request and parsing match the list task, and its reply also goes
    * to responseServer.
    */
   public class AsyncrecentlistAccountrefresh extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            sent_word = search_word;
            // Only the flags are toggled here; the swipe spinner is already showing.
            if(Sessiondata.getInstance().getDialogsession()){
                Sessiondata.getInstance().setBACK_Condition(false);
                Sessiondata.getInstance().setDialogsession(false);
            }
        }
        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> mapAddress = new HashMap<>();
            mapAddress.put("tokenId", Sessiondata.getInstance().getUser_token());
            mapAddress.put("type","recent");
            mapAddress.put("limit",LimitValue);
            mapAddress.put("end",EndValue);
            mapAddress.put("search",sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session().size()!= 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session().size(); i++) {
                    mapAddress.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());
                }
            }
            try{
                URL url = new URL("https://crm-server.example/Rest/accounts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mapAddress));
                writer.flush();
                writer.close();
                os.close();
                int responseCode=conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        responseServer=line;
                    }
                }
                else {
                    responseServer="";
                }
            }catch(SocketTimeoutException | ConnectTimeoutException e){
                responseServer="";
            } catch(Exception e){
                e.printStackTrace();
                responseServer="";
            }
            return responseServer;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Sessiondata.getInstance().setBACK_Condition(true);
            mSwipeRefreshLayout.setRefreshing(false);
            // This is set back before the replay below, so the replayed text change can start a
            // task.
            call_asyntask=true;
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setFilter_apply_value("no");
            // As in the list task, the session list is set again only after a 200 reply.
            Sessiondata.getInstance().setAccountRecents_session(null);
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }else{
                Log.d("Lead", "" + responseServer.toString());
                String server_response = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(server_response);
                    final String check_status=jsonObject.getString("status");
                    final String status_code=jsonObject.getString("status_code");
                    statusmsg=jsonObject.getString("statusMessage");
                    NextDATA=jsonObject.getString("nextData");
                    Log.d("status", "" + check_status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (status_code.equalsIgnoreCase("200")) {

                        JSONArray leads_object_list = jsonObject.getJSONArray("accounts");
                        int list_size=leads_object_list.length();
                        for (int i = 0; i < leads_object_list.length(); i++) {
                            AccountRecent accountRecent = new AccountRecent();
                            JSONObject c = leads_object_list.getJSONObject(i);
                            final String account_companyname=c.getString("company_name");
                            final String account_companyid=c.getString("company_id");
                            final String account_rating=c.getString("rating");
                            final String account_cratedate=c.getString("createdate");
                            final String account_username=c.getString("name");
                            accountRecent.setAccount_companyname(account_companyname);
                            accountRecent.setAccount_companyid(account_companyid);
                            accountRecent.setAccount_cratedate(account_cratedate);
                            accountRecent.setAccount_rating(account_rating);
                            accountRecent.setAccount_username(account_username);

                            accountRecents_array.add(accountRecent);
                        }
                        Sessiondata.getInstance().setAccountRecents_session(accountRecents_array);
                        Displaylistview();
                    }else{
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Builds a form-encoded body with each key and value URL-encoded as UTF-8 and the pairs joined
     * by "&". The order follows HashMap iteration, so it is not fixed. Example: type "recent" and
     * search "a b" give "type=recent&search=a+b", in some order.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            // The first pair gets no leading "&"; every later pair gets one.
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
     * Returns true only when the platform reports an active, connected network; it goes through
     * getActivity(), so the fragment must be attached.
     */
    private boolean checkInternetConenction() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Sets the list's height to fit every row: each row view from the adapter is measured and the
     * heights summed, plus one divider between each pair of rows. Example: three rows of 50 px
     * with 2 px dividers give 150 + 2*2 = 154 px.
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
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
    /**
     * Serves one group per header key, with that group's rows taken from the child map. Every call
     * inflates a new view and ignores convertView.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {
                private Context _context;
                private List<String> header;
                private HashMap<String, List<AccountRecent>> child;
                private int[] PHOTO_TEXT_BACKGROUND_COLORS;

                public ExpandableAdapter(Context context, List<String> header,
                                         HashMap<String, List<AccountRecent>> child) {
                    this._context = context;
                    this.header = header;
                    this.child = child;
                    // The image size and the background colour array come from resources; the
                    // colours are picked per row in getChildView.
                    this.CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
                    this.PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
                }

        private int CONTACT_PHOTO_IMAGE_SIZE;

        @Override
                public int getGroupCount() {
                    return this.header.size();
                }

                @Override
                public int getChildrenCount(int groupPosition) {
                    // Rows are looked up by the group's key, which here is always "".
                    return this.child.get(this.header.get(groupPosition)).size();
                }

                @Override
                public Object getGroup(int groupPosition) {
                    return this.header.get(groupPosition);
                }

                @Override
                public Object getChild(int groupPosition, int childPosititon) {
                    return this.child.get(this.header.get(groupPosition)).get(
                            childPosititon);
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
                 * Expands each group as it is drawn and hides its title, so the rows read as one
                 * flat list with no visible header or toggle.
                 */
                @Override
                public View getGroupView(final int groupPosition, boolean isExpanded,
                                         View convertView, ViewGroup parent) {

                    ExpandableListView mExpandableListView = (ExpandableListView) parent;
                    mExpandableListView.expandGroup(groupPosition);

                    String headerTitle = (String) getGroup(groupPosition);
                    LayoutInflater infalInflater = (LayoutInflater) this._context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(R.layout.header_lead_recent, parent,false);
                    TextView lblListHeader = (TextView) convertView
                            .findViewById(R.id.recent_head);
                    lblListHeader.setText(headerTitle);
                    lblListHeader.setVisibility(View.GONE);
                    return convertView;
                }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.account_child_row, parent, false);
            TextView txtlistheader = (TextView) convertView.findViewById(R.id.listview_item);
            TextView txtname = (TextView) convertView.findViewById(R.id.txt_name);
            TextView txtdate = (TextView) convertView.findViewById(R.id.txt_date);
            RatingBar rating = (RatingBar) convertView.findViewById(R.id.rating);
            LinearLayout layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);
            CircularContactView mCircularContactView = (CircularContactView) convertView.findViewById(R.id.listview_item__friendPhotoImageView);
            mCircularContactView.getTextView().setTextColor(Color.WHITE);
            // Company name, user name and create date go straight into their text views.
            txtlistheader.setText(child.get(this.header.get(groupPosition)).get(childPosition).getAccount_companyname());
            txtname.setText(child.get(this.header.get(groupPosition)).get(childPosition).getAccount_username());
            txtdate.setText(child.get(this.header.get(groupPosition)).get(childPosition).getAccount_cratedate());
            // The rating text must be a whole number, since Integer.parseInt throws on anything
            // else; "3" gives three stars.
            rating.setRating(Integer.parseInt(child.get(this.header.get(groupPosition)).get(childPosition).getAccount_rating()));
            String firstletter=null;
            // Colours cycle by row position: with 5 colours, row 7 uses index 7 % 5 = 2.
            int backgroundColorToUse = PHOTO_TEXT_BACKGROUND_COLORS[childPosition % PHOTO_TEXT_BACKGROUND_COLORS.length];
            // TextUtils.isEmpty also covers null, so a missing name gives an empty badge rather
            // than a substring call on nothing.
            if (TextUtils.isEmpty(child.get(this.header.get(groupPosition)).get(childPosition).getAccount_companyname())){
                firstletter="";
            }else{firstletter=child.get(this.header.get(groupPosition)).get(childPosition).getAccount_companyname().substring(0, 1).toUpperCase(Locale.getDefault());}
            mCircularContactView.setTextAndBackgroundColor(firstletter, backgroundColorToUse);

                    mCircularContactView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    mCircularContactView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                    // Tapping a row opens the details screen and stores the account's id and name
                    // in Sessiondata, with tab 0 and the opportunity flag "0". startActivity only
                    // queues the launch, so these values are in place before the new screen is
                    // created.
                    layout_list.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent local_intent=new Intent(getActivity().getApplicationContext(), AccountDetailsPage.class);
                            startActivity(local_intent);
                            Sessiondata.getInstance().setAccount_details_id(child.get(header.get(groupPosition)).get(childPosition).getAccount_companyid());
                            Sessiondata.getInstance().setAccount_details_id_Name(child.get(header.get(groupPosition)).get(childPosition).getAccount_companyname());
                            Sessiondata.getInstance().setTab_account(0);
                            Sessiondata.getInstance().setOppo_acc_session(("0"));
                        }
                    });
                    return convertView;
                }
                @Override
                public boolean isChildSelectable(int groupPosition, int childPosition) {
                    return true;
                }
            }
}
