/*
 * Shows the user's leads as an alphabetically sorted, letter-sectioned list with a pinned header,
 * fetched page by page over HTTP POST and narrowed by a search box and by filters held in the
 * shared session. Three AsyncTask subclasses send the same request; on success each appends the
 * parsed leads to lead_lists, hands that list to Sessiondata, and LoadData builds a fresh adapter
 * from a sorted copy. Scrolling to the end and stopping calls additems, which asks for 100 more
 * leads after the current count while the server's nextData flag is YES. The call_asyntask flag
 * lets only one request run at a time. The session's lead search variant tells additems whether
 * the next page belongs to the plain list or to a search.
 */
package com.alsanor.crm.application.lead;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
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
import com.alsanor.crm.application.object.Lead_List;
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
 * Holds the paging, search and scroll state used by the three request tasks, the adapter's scroll
 * callbacks and the search listener. All of it is handled on the main thread, except that
 * doInBackground reads LimitValue and EndValue and writes responseServer.
 */
public class LeadListFragment extends Fragment {
    private LayoutInflater mInflater;
    private PinnedHeaderListView mListView;
    private ContactsAdapter mAdapter;
    /**
     * Leads gathered so far for the current list or search. A first-page request replaces it with
     * a new empty list before starting. A next-page request keeps it, so the new page is appended
     * after the leads already loaded.
     */
    ArrayList<Lead_List> lead_lists = new ArrayList<Lead_List>();
    /**
     * Sorted copy of the session's lead list that backs the current adapter; getContacts rebuilds
     * it on every load.
     */
    ArrayList<Lead_List> contacts;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView empty_msg;
    /**
     * Last values passed to onScroll, kept so onScrollStateChanged can tell whether the final row
     * is on screen when scrolling stops.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    int currentScrollState = 0;
    /**
     * Count of leads held before the latest next-page request, used by LoadData as the row to
     * select after a reload; set to 0 for first-page loads from the search box, refresh and
     * onResume.
     */
    int old_end_value = 0;
    /**
     * Server's nextData value from the last parsed reply. additems asks for another page only
     * while it equals YES, ignoring case, and otherwise shows the total count.
     */
    String NextDATA = "YES";
    /**
     * Body of the last reply, written by doInBackground on the worker thread and read by
     * onPostExecute; an empty string marks a failed request.
     */
    String responseServer;
    ProgressBar mprogressBar;
    String statusmsg;
    /**
     * Page size and offset, sent as limit and end. Every request sends limit 100. End is empty for
     * a first page and the current count plus 100 for a next page, so with 200 leads loaded end is
     * 300.
     */
    String LimitValue,EndValue;
    /**
     * Current text of the search box, updated on every change and sent as the search parameter;
     * each task keeps its own copy in sent_word.
     */
    String search_word = "";
    SearchView searchViewAndroidActionBar;
    /**
     * Kept in a field so the request tasks can call it directly to replay a word typed while they
     * ran.
     */
    SearchView.OnQueryTextListener queryTextListener;
    /**
     * Becomes 1 once a non-empty search word is typed and is never set back to 0 here. So clearing
     * the box reloads the full list only after some search has been typed.
     */
    int searchemptyvalue=0;
    int searchwordfilter=0;
    FloatingActionButton fab;
    CoordinatorLayout coordinatellayout;
    Snackbar snackbar;
    /**
     * Guard that allows one list request at a time. Each task clears it in onPreExecute and sets
     * it again in onPostExecute. While it is false, a refresh, search or next-page call starts no
     * request. A search word typed meanwhile is not lost: the running task, when it ends, starts
     * the first page for the word now in the box.
     */
    Boolean call_asyntask=true;
    Boolean flag_loading;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);
        MenuItem icon_Item = menu.findItem(R.id.filter_lead);
        searchViewAndroidActionBar.clearFocus();
        if(Sessiondata.getInstance().getFilter_apply_session_List().size()!=0){
            icon_Item.setIcon(getResources().getDrawable(R.mipmap.filter_white));
        }else{
            icon_Item.setIcon(getResources().getDrawable(R.mipmap.filter));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.mInflater = inflater;
        View view = inflater.inflate(R.layout.listfragment, container, false);
        mprogressBar=(ProgressBar)view.findViewById(R.id.progress_bar_id);
        mListView = (PinnedHeaderListView) view.findViewById(R.id.list);
        coordinatellayout = (CoordinatorLayout) view.findViewById(R.id.coordinatellayout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        empty_msg = (TextView) view.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        // Without a connection no request starts; the list is built from lead_lists as it stands
        // and only a toast is shown.
        if(checkInternetConenction()) {
            LimitValue = "100";
            EndValue = "";
            if(call_asyntask) {
                // A first load starts from a new empty list, so the reply is not appended to leads
                // from an earlier load.
                lead_lists = new ArrayList<Lead_List>();
                new Asyncleadlist().execute();
            }
        }else
        {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // getContacts reads the session list, so it is set here first; it is the same list object
        // the request task appends to.
        Sessiondata.getInstance().setLead_lists_array(lead_lists);
        contacts = getContacts();
        // Orders by the upper-cased first letter, so case does not split sections, and compares
        // full names case-sensitively only on a tie. Example: alice against Bob gives 'A' minus
        // 'B' = -1, so alice comes first. alice against Adam ties on 'A', and compareTo then puts
        // Adam first because 'A' sorts before 'a'. An empty name counts as a space and so sorts
        // before letters.
        Collections.sort(contacts, new Comparator<Lead_List>() {
            @Override
            public int compare(Lead_List lhs, Lead_List rhs) {
                char lhsFirstLetter = TextUtils.isEmpty(lhs.getLead_name()) ? ' ' : lhs.getLead_name().charAt(0);
                char rhsFirstLetter = TextUtils.isEmpty(rhs.getLead_name()) ? ' ' : rhs.getLead_name().charAt(0);
                int firstLetterComparison = Character.toUpperCase(lhsFirstLetter) - Character.toUpperCase(rhsFirstLetter);
                if (firstLetterComparison == 0)
                    return lhs.getLead_name().compareTo(rhs.getLead_name());
                return firstLetterComparison;
            }
        });
        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();
        // The theme's colorBackground attribute is resolved to a color resource id, which getColor
        // turns into the pinned header background.
        int headerBackgroundID = getResIdFromAttribute(getActivity(), android.R.attr.colorBackground);
        int color = getResources().getColor(headerBackgroundID);
        mAdapter.setPinnedHeaderBackgroundColor(color);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));
        // Set the pinned header view.
        mListView.setPinnedHeaderView(mInflater.inflate(R.layout.pinned_header_listview_side_header, mListView, false));
        mListView.setAdapter(mAdapter);
        // The adapter is also the scroll listener, so its onScroll and onScrollStateChanged drive
        // the pinned header, the pull-to-refresh toggle and next-page loading.
        mListView.setOnScrollListener(mAdapter);

        mListView.setEnableHeaderTransparencyChanges(false);
        // Queues a second notifyDataSetChanged on the main thread, so it runs after the setup in
        // this method has finished.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
        // Pull-to-refresh clears the search word and paging and, if no request is running, reloads
        // the first page with the refresh task. If one is running, the spinner stops at once.
        // Because search_word is now empty, that running task, on ending with a different sent
        // word, replays the empty word through the search listener, which reloads the full list if
        // a search had been typed.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if(checkInternetConenction()) {
                    // Rebuilds the menu, so onPrepareOptionsMenu updates the filter icon and
                    // clears search focus.
                    getActivity().invalidateOptionsMenu();
                    LimitValue = "100";
                    EndValue = "";
                    search_word = "";
                    old_end_value = 0;
                    if(call_asyntask) {
                        lead_lists = new ArrayList<Lead_List>();
                        new AsyncleadlistRefresh().execute();
                    }else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }else
                {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        return view;
    }
    /**
     * Requests the page after the leads already loaded. The plain and refresh tasks set the
     * session variant to Yes and the search task sets it to No, so the next page goes through the
     * same kind of task that filled the list. With 100 leads loaded, old_end_value becomes 100 and
     * end becomes 200 while lead_lists is kept, so the reply is appended. An empty list asks for
     * nothing, and a running request makes the call do nothing.
     */
    private void additems() {
        int lastposition = lead_lists.size();
        if (Sessiondata.getInstance().getLead_search_list_variant().equalsIgnoreCase("Yes")) {
            if (NextDATA.equalsIgnoreCase("YES")) {
                if (lastposition != 0) {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            old_end_value = lastposition;
                            lastposition = lastposition + 100;
                            String end_int = String.valueOf(lastposition);
                            LimitValue = "100";
                            EndValue = end_int;
                            new Asyncleadlist().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Once the server reports no further data, a long snackbar on the coordinator
                // layout shows the count, for example Total 250 Leads, in white centered text on
                // the lead colour.
                String msg = "Total " + lastposition + " Leads";
                snackbar = Snackbar.make(coordinatellayout, msg, Snackbar.LENGTH_LONG);
                // Changing message colors
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                // setTextAlignment exists from API 17; older devices center the text with gravity
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        } else {
            // Same paging as above, but the search task fetches the next page, sending the current
            // search word, and leaves the variant at No.
            if (NextDATA.equalsIgnoreCase("YES")) {
                if (lastposition != 0) {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            old_end_value = lastposition;
                            lastposition = lastposition + 100;
                            String end_int = String.valueOf(lastposition);
                            LimitValue = "100";
                            EndValue = end_int;
                            new AsyncleadlistSearch().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                String msg = "Total " + lastposition + " Leads";
                snackbar = Snackbar.make(coordinatellayout, msg, Snackbar.LENGTH_LONG);
                // Changing message colors
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        }
    }
    /**
     * Rebuilds the whole list view from the session list after a reply has been parsed. It shows
     * the server's status message when the list is empty, makes a fresh sorted copy, builds a new
     * adapter and scroll listener on it, then selects row old_end_value. Callers set the session
     * list just before calling, since the size check and getContacts both read it.
     */
    private void LoadData(){
        if(Sessiondata.getInstance().getLead_lists_array().size()==0){
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
        }else{
            empty_msg.setVisibility(View.GONE);
        }
        contacts = new ArrayList<Lead_List>();
        contacts = getContacts();
        Collections.sort(contacts, new Comparator<Lead_List>() {
            @Override
            public int compare(Lead_List lhs, Lead_List rhs) {
                char lhsFirstLetter = TextUtils.isEmpty(lhs.getLead_name()) ? ' ' : lhs.getLead_name().charAt(0);
                char rhsFirstLetter = TextUtils.isEmpty(rhs.getLead_name()) ? ' ' : rhs.getLead_name().charAt(0);
                int firstLetterComparison = Character.toUpperCase(lhsFirstLetter) - Character.toUpperCase(rhsFirstLetter);
                if (firstLetterComparison == 0)
                    return lhs.getLead_name().compareTo(rhs.getLead_name());
                return firstLetterComparison;
            }
        });
        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();
        int headerBackgroundID = getResIdFromAttribute(getActivity(), android.R.attr.colorBackground);
        int color = getResources().getColor(headerBackgroundID);
        mAdapter.setPinnedHeaderBackgroundColor(color);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));
        // Set the pinned header view.
        mListView.setPinnedHeaderView(mInflater.inflate(R.layout.pinned_header_listview_side_header, mListView, false));
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mAdapter);

        mListView.setEnableHeaderTransparencyChanges(false);
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
        // Selection follows the sorted order. After a second page of 100 it lands on the 101st
        // name alphabetically, not necessarily on a newly loaded lead; after a first page it is
        // row 0.
        mListView.setSelection(old_end_value);
    }
    /**
     * Per-row cache of child views, stored as the row's tag so a recycled row skips findViewById;
     * updateTask is the row's pending image job.
     */
    private static class ViewHolder {
        TextView headerView;
        TextView friendName;
        public CircularContactView friendProfileCircularContactView;
        public AsyncTaskEx<Void, Void, Bitmap> updateTask;
        LinearLayout layout_list;
        TextView txt_companyname;
    }
    /**
     * Adapter over one sorted snapshot of the leads. Its sections come from an alphabet indexer
     * over the names in that order. Rows show an initial on a coloured circle unless a bitmap is
     * cached under the name. Filtering matches names, and its scroll callbacks feed paging and
     * pull-to-refresh.
     */
    private class ContactsAdapter extends SearchablePinnedHeaderListViewAdapter<Lead_List> {

        private ArrayList<Lead_List> mContacts;
        /**
         * Pool whose tasks onDestroy cancels when the fragment is destroyed.
         */
        private final AsyncTaskThreadPool mAsyncTaskThreadPool = new AsyncTaskThreadPool(1, 2, 10);
        /**
         * Circle colours read from resources; a row's colour is its position modulo this array's
         * length, so with five colours row 7 gets index 7 % 5 = 2.
         */
        private final int[] PHOTO_TEXT_BACKGROUND_COLORS;
        private final int CONTACT_PHOTO_IMAGE_SIZE;

        @Override
        public CharSequence getSectionTitle(int sectionIndex) {
            return ((StringArrayAlphabetIndexer.AlphaBetSection) getSections()[sectionIndex]).getName();
        }
        /**
         * Keeps the given list as the unfiltered data, indexes its names, and loads the colours
         * and photo size. Both callers sort the list first, and setData indexes the names in the
         * order given.
         */
        public ContactsAdapter(ArrayList<Lead_List> contacts) {

            mContacts = contacts;
            setData(mContacts);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
        }

        /**
         * Replaces the section indexer with one built from this list's names; it leaves mContacts
         * unchanged.
         */
        public void setData(ArrayList<Lead_List> contacts) {
            String[] generatedStrings = generateContactNames(contacts);
            setSectionIndexer(new StringArrayAlphabetIndexer(generatedStrings, true));
        }
        /**
         * Returns the lead names in list order; a null list gives an empty array.
         */
        private String[] generateContactNames(List<Lead_List> contacts) {
            ArrayList<String> generated = new ArrayList<String>();
            if (contacts != null) {
                for (Lead_List contact : contacts) {
                    generated.add(contact.getLead_name());
                }
            }
            String[] stringArray = new String[generated.size()];
            return generated.toArray(stringArray);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.listview_item, parent, false);
                holder.friendProfileCircularContactView = (CircularContactView)view.findViewById(R.id.listview_item__friendPhotoImageView);
                holder.friendProfileCircularContactView.getTextView().setTextColor(Color.WHITE);
                holder.friendName = (TextView) view.findViewById(R.id.listview_item__friendNameTextView);
                holder.txt_companyname = (TextView) view.findViewById(R.id.txt_companyname);
                holder.headerView = (TextView) view.findViewById(R.id.header_text);
                holder.layout_list = (LinearLayout)view.findViewById(R.id.layout_list) ;
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final Lead_List contact = getItem(position);

            final String contactName = contact.getLead_name();
            final String company_name = contact.getLead_company_name();
            holder.friendName.setText(contactName);
            holder.txt_companyname.setText(company_name);

            // Records only that the lead has a name, which is the cache key; a nameless lead never
            // looks up the cache.
            final boolean hasPhoto = !TextUtils.isEmpty(contact.getLead_name());
            // A recycled row may still hold the job started for the lead it showed before; it is
            // cancelled because the row now shows another lead.
            if (holder.updateTask != null && !holder.updateTask.isCancelled()) {
                holder.updateTask.cancel(true);
            }

            // Try and fetch the cached image first
            Bitmap bitmap = !hasPhoto ? null : ImageCache.INSTANCE.getBitmapFromMemCache(contact.getLead_name());

            if (bitmap != null) {
                // If we have the image in cache use it
                holder.friendProfileCircularContactView.setImageBitmap(bitmap);

            } else {
                // No cached image: show a circle coloured by list position with the first letter
                // of the contact on top of it
                final int backgroundColor = PHOTO_TEXT_BACKGROUND_COLORS[position
                        % PHOTO_TEXT_BACKGROUND_COLORS.length];
                if (TextUtils.isEmpty(contactName)) {

                    // We don't have a contact name so just use the default image
                    holder.friendProfileCircularContactView.setImageResource(R.drawable.ic_person_white_120dp,
                            backgroundColor);
                } else {
                    // Only the first character is shown, upper-cased with the default locale; for
                    // the name maria it shows M.
                    final String firstLetterOfContactName = TextUtils.isEmpty(contactName) ? "" : contactName
                            .substring(0, 1).toUpperCase(Locale.getDefault());
                    holder.friendProfileCircularContactView.setTextAndBackgroundColor(firstLetterOfContactName,
                            backgroundColor);
                    holder.friendProfileCircularContactView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    holder.friendProfileCircularContactView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

                }
                // The click listener is attached in this no-cached-image branch. It opens
                // LeadInfoActivity and then stores the row's lead id and tab index 1 in the
                // session.
                holder.layout_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // startActivity only queues the launch, so the session values set on the
                        // next lines are in place before the new activity is created on this
                        // thread.
                        Intent LeadInfo = new Intent(getActivity().getApplicationContext(), LeadInfoActivity.class);
                        startActivity(LeadInfo);
                        Sessiondata.getInstance().setLead_details_id(contact.getLead_id());
                        Sessiondata.getInstance().setTab_lead(1);
                    }
                });
            }

            bindSectionHeader(holder.headerView, null, position);

            return view;
        }

        @Override
        public boolean doFilter(Lead_List item, CharSequence constraint) {
            if (TextUtils.isEmpty(constraint)) {
                return true;
            }
            final String contactName = item.getLead_name();
            if (TextUtils.isEmpty(contactName)) {
                return false;
            }
            return contactName.toLowerCase(Locale.getDefault()).contains(
                    constraint.toString().toLowerCase(Locale.getDefault()));
        }

        @Override
        public ArrayList<Lead_List> getOriginalList() {
            return mContacts;
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // load the next page once the last item is visible and scrolling has stopped
            if (firstVisibleItem + visibleItemCount == totalItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                additems();
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            if (mListView == null || mListView.getChildCount() <= 0) {
                mSwipeRefreshLayout.setEnabled(true);
            } else {
                boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                boolean enable = firstItemVisible && topOfFirstItemVisible;
                mSwipeRefreshLayout.setEnabled(enable);
            }
            // The counts go into the fragment's fields, not into the parameters of the same name.
            LeadListFragment.this.firstVisibleItem = firstVisibleItem;
            LeadListFragment.this.visibleItemCount = visibleItemCount;
            LeadListFragment.this.totalItemCount = totalItemCount;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter.mAsyncTaskThreadPool.cancelAllTasks(true);
    }
    private String getPostDataString(HashMap<String, String> params)
            throws UnsupportedEncodingException {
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
    /**
     * Fetches one page for the current search word and applied filters; after the reply it sets
     * the session variant to Yes. The caller picks first page or next page by resetting or keeping
     * lead_lists and EndValue.
     */
    public class Asyncleadlist extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        /**
         * Search word captured at start and compared on completion with search_word, to see
         * whether the user typed on meanwhile.
         */
        String sent_word = "";
        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            sent_word = search_word;
            if(Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);
            }
        }
        @Override
        protected String doInBackground(Void... params) {
            // Build the POST parameters
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "list");
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);
            // Uses the captured word, not search_word, which can change on the main thread while
            // this runs.
            postDataParams.put("search", sent_word);
            if(Sessiondata.getInstance().getFilter_apply_session_List().size()!=0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session_List().size(); i++) {
                    postDataParams.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }
            String postUrl = "https://crm-api.example/crm/Rest/leads";
            URL url = null;
            try {
                url = new URL(postUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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
                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;

                    // Each line read replaces the one before, so responseServer ends with the
                    // final line of the body, and only that line is parsed as JSON. A 200 reply
                    // with no lines leaves the field as the previous request left it.
                    while ((line=in.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";
                }
            }catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            }catch (Exception e){
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;

            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setLead_lists_array(null);
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            // getActivity() is null once the fragment is detached, and the toasts and resource
            // lookups below need it.
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                // The listener finds the guard already true, so it starts a fresh first page for
                // the new word. This reply is dropped, and the session list stays null until that
                // request completes.
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // responseServer holds the same value as result here.
            if (responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", ""+responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String status = jsonObject.getString("status");
                    String status_code = jsonObject.getString("status_code");
                    statusmsg = jsonObject.getString("statusMessage");
                    // nextData is read before the status check, so an error reply that carries the
                    // key still updates the flag used by additems.
                    NextDATA = jsonObject.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", ""+statusmsg.toString());
                    // status_code arrives as a string and is compared with 200 as text.
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("leads");
                        // Each lead must carry lead_name, lead_id, company_name and
                        // lead_create_date. A missing key makes getString throw JSONException and
                        // ends the parsing: leads already appended stay in lead_lists, but the
                        // session list remains null and LoadData is not called.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Lead_List lead_list = new Lead_List();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            String lead_name = jsonObject1.getString("lead_name");
                            String lead_id = jsonObject1.getString("lead_id");
                            String company_name = jsonObject1.getString("company_name");
                            String lead_create_date = jsonObject1.getString("lead_create_date");
                            lead_list.setLead_name(lead_name);
                            lead_list.setLead_id(lead_id);
                            lead_list.setLead_company_name(company_name);
                            lead_list.setLead_create_date(lead_create_date);
                            lead_lists.add(lead_list);
                        }
                        // The session gets the same list object that later pages append to, and
                        // LoadData reads it back through getContacts.
                        Sessiondata.getInstance().setLead_lists_array(lead_lists);
                        Log.d("arraysize", ""+Sessiondata.getInstance().getLead_lists_array().size());
                        LoadData();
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
     * Same request as Asyncleadlist, used for a non-empty search word and its next pages. After
     * the reply it sets the variant to No, so additems keeps paging through this task. It leaves
     * the swipe spinner alone, and it shows or hides the empty message by the size of the page
     * just received.
     */
    public class AsyncleadlistSearch extends AsyncTask<Void, Void, String>
    {
        HttpResponse response;
        String sent_word = "";
        @Override
        protected void onPreExecute(){
            call_asyntask=false;
            sent_word = search_word;
            if(Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);
            }
        }
        @Override
        protected String doInBackground(Void... params) {
            // Build the POST parameters
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "list");
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);
            postDataParams.put("search", sent_word);
            if(Sessiondata.getInstance().getFilter_apply_session_List().size()!=0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session_List().size(); i++) {
                    postDataParams.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }
            String postUrl = "https://crm-api.example/crm/Rest/leads";
            URL url = null;
            try {
                url = new URL(postUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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
                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;

                    while ((line=in.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            }catch (Exception e){
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setLead_lists_array(null);
            Sessiondata.getInstance().setLead_search_list_variant("No");
            Sessiondata.getInstance().setBACK_Condition(true);
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            if (responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", ""+responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String status = jsonObject.getString("status");
                    String status_code = jsonObject.getString("status_code");
                    statusmsg = jsonObject.getString("statusMessage");
                    NextDATA = jsonObject.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", ""+statusmsg.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("leads");
                        // The message here reflects this page alone, but LoadData runs right after
                        // and decides again from the whole list. A next page with 0 leads after
                        // 100 earlier ones shows the message here, and LoadData hides it again.
                        if(jsonArray.length()==0)
                        {
                            empty_msg.setVisibility(View.VISIBLE);
                            empty_msg.setText(statusmsg);
                        }else {
                            empty_msg.setVisibility(View.GONE);
                        }
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Lead_List lead_list = new Lead_List();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            String lead_name = jsonObject1.getString("lead_name");
                            String lead_id = jsonObject1.getString("lead_id");
                            String company_name = jsonObject1.getString("company_name");
                            String lead_create_date = jsonObject1.getString("lead_create_date");
                            lead_list.setLead_name(lead_name);
                            lead_list.setLead_id(lead_id);
                            lead_list.setLead_company_name(company_name);
                            lead_list.setLead_create_date(lead_create_date);
                            lead_lists.add(lead_list);
                        }
                        Sessiondata.getInstance().setLead_lists_array(lead_lists);
                        Log.d("arraysize", ""+Sessiondata.getInstance().getLead_lists_array().size());
                        LoadData();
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
     * Request task started only by pull-to-refresh. It never shows the progress bar, though it
     * still clears the session's dialog flag. It stops the swipe spinner and sets the variant to
     * Yes like Asyncleadlist.
     */
    public class AsyncleadlistRefresh extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        String sent_word = "";
        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            sent_word = search_word;
            if(Sessiondata.getInstance().getDialogsession()) {
                Sessiondata.getInstance().setDialogsession(false);
                Sessiondata.getInstance().setBACK_Condition(false);
            }
        }
        @Override
        protected String doInBackground(Void... params) {
            // Build the POST parameters
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "list");
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);
            postDataParams.put("search", sent_word);
            if(Sessiondata.getInstance().getFilter_apply_session_List().size()!=0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session_List().size(); i++) {
                    postDataParams.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }
            String postUrl = "https://crm-api.example/crm/Rest/leads";
            URL url = null;
            try {
                url = new URL(postUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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
                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;

                    while ((line=in.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            }catch (Exception e){
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setLead_lists_array(null);
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            if (responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", ""+responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String status = jsonObject.getString("status");
                    String status_code = jsonObject.getString("status_code");
                    statusmsg = jsonObject.getString("statusMessage");
                    NextDATA = jsonObject.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", ""+statusmsg.toString());
                    if (status_code.equalsIgnoreCase("200")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("leads");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Lead_List lead_list = new Lead_List();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            String lead_name = jsonObject1.getString("lead_name");
                            String lead_id = jsonObject1.getString("lead_id");
                            String company_name = jsonObject1.getString("company_name");
                            String lead_create_date = jsonObject1.getString("lead_create_date");
                            lead_list.setLead_name(lead_name);
                            lead_list.setLead_id(lead_id);
                            lead_list.setLead_company_name(company_name);
                            lead_list.setLead_create_date(lead_create_date);
                            lead_lists.add(lead_list);
                        }
                        Sessiondata.getInstance().setLead_lists_array(lead_lists);
                        Log.d("arraysize", ""+Sessiondata.getInstance().getLead_lists_array().size());
                        LoadData();

                    } else {
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
        if(Sessiondata.getInstance().getFilter_apply_value_List().equalsIgnoreCase("yes"))
        {
            if(checkInternetConenction()){
                old_end_value=0;
                LimitValue = "100";
                EndValue="";
                if(call_asyntask) {
                    lead_lists = new ArrayList<Lead_List>();
                    new Asyncleadlist().execute();
                }
            }else{
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Resolves a theme attribute, following references, to the resource id it points at; attribute
     * 0 returns 0 without any lookup.
     */
    public static int getResIdFromAttribute(final Activity activity, final int attr) {
        if (attr == 0)
            return 0;
        final TypedValue typedvalueattr = new TypedValue();
        activity.getTheme().resolveAttribute(attr, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }
    /**
     * Filters the current adapter locally through doFilter and passes whether the query is empty
     * to setHeaderViewVisible.
     */
    public void performSearch(String query) {
        mAdapter.getFilter().filter(query);
        mAdapter.setHeaderViewVisible(TextUtils.isEmpty(query));
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.leads, menu);
        // Get the SearchView and listen for query changes
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchViewAndroidActionBar.setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search_word=newText;
                if(search_word.equalsIgnoreCase("")){
                    if(searchemptyvalue!=0){
                        if(checkInternetConenction()){
                            if(call_asyntask) {
                                lead_lists = new ArrayList<Lead_List>();
                                old_end_value=0;
                                LimitValue = "100";
                                EndValue="";
                                new Asyncleadlist().execute();
                            }
                        }else{
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }else {
                    if(checkInternetConenction()){
                        searchemptyvalue=1;
                        // Each keystroke restarts from the first page. A keystroke that arrives
                        // while a request is running sends nothing now; the running task sends
                        // the latest word when it ends.
                        if(call_asyntask) {
                            old_end_value=0;
                            LimitValue = "100";
                            EndValue = "";
                            // A new list and an empty end value make the search reply replace, not
                            // extend, the leads shown.
                            lead_lists = new ArrayList<Lead_List>();
                            new AsyncleadlistSearch().execute();
                        }
                    }else{
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Copies every lead from the session list into new Lead_List objects with the four string
     * fields, so sorting the copy leaves the session list's order untouched. The session list must
     * be set and non-null, and each field must be non-null because toString is called on it.
     */
    private ArrayList<Lead_List> getContacts(){
        ArrayList<Lead_List> contacts = new ArrayList<Lead_List>();

        for (int i = 0; i < Sessiondata.getInstance().getLead_lists_array().size(); i++) {
            Lead_List contact = new Lead_List();
            contact.setLead_name(Sessiondata.getInstance().getLead_lists_array().get(i).getLead_name().toString());
            contact.setLead_company_name(Sessiondata.getInstance().getLead_lists_array().get(i).getLead_company_name().toString());
            contact.setLead_id(Sessiondata.getInstance().getLead_lists_array().get(i).getLead_id().toString());
            contact.setLead_create_date(Sessiondata.getInstance().getLead_lists_array().get(i).getLead_create_date().toString());
            contacts.add(contact);
        }

        return contacts;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if(itemId==R.id.filter_lead){
            Intent filter = new Intent(getActivity().getApplicationContext(), FilterActivityLeadList.class);
            startActivity(filter);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when there is an active network and it reports connected; it does not test whether
     * the server can be reached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // check Internet connection

        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected())
            return true;
        else
            return false;
    }

}
