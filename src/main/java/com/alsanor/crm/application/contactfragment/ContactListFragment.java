/*
 * Shows CRM contacts in an alphabetically sectioned list with a pinned header, loaded page by page
 * from a REST endpoint. Three AsyncTasks (plain list, swipe refresh and search) each POST a form
 * with the token, paging values, search word and any session filters. Each parses the JSON reply
 * into ContactrecentObject rows appended to contatct_list, stores that list in the Sessiondata
 * instance and calls LoadData, which copies, sorts and rebinds it through a new ContactsAdapter.
 * Scrolling to the bottom calls additems, which fetches the next page with the list task after a
 * list or refresh reply and with the search task after a search reply, while the search box starts
 * a first-page search on each change. The fields call_asyntask, search_word, LimitValue, EndValue,
 * NextDATA and old_end_value are shared by all these paths, and every caller sets the paging
 * values before it starts a task.
 */
package com.alsanor.crm.application.contactfragment;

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
import com.alsanor.crm.application.contact.ContactDetailsPage;
import com.alsanor.crm.application.contact.ContactListFilter;
import com.alsanor.crm.application.library.PinnedHeaderListView;
import com.alsanor.crm.application.library.SearchablePinnedHeaderListViewAdapter;
import com.alsanor.crm.application.library.StringArrayAlphabetIndexer;
import com.alsanor.crm.application.object.ContactrecentObject;
import com.alsanor.crm.application.object.LeadFilterchild;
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
 * Request parameters and list state live in plain fields of the fragment, and the inner tasks and
 * the adapter read and write them directly, so no method receives its paging or search values as
 * arguments.
 */
public class ContactListFragment extends Fragment {
   FloatingActionButton fab;
    private LayoutInflater mInflater;
    private PinnedHeaderListView mListView;
    /**
     * Scroll metrics that ContactsAdapter.onScroll copies in and onScrollStateChanged reads to
     * tell when the last row is on screen.
     */
    private int totalItemCount;
    private int visibleItemCount;
    private int firstVisibleItem;
    ProgressBar mprogressBar;
    Snackbar snackbar;
    TextView empty_msg;
    CoordinatorLayout coordinatellayout;
    /**
     * Holds every page parsed by the tasks. First-page loads replace it with a new list before
     * starting a task, while additems keeps it so the next page is appended to the rows already
     * held.
     */
    ArrayList<ContactrecentObject> contatct_list = new ArrayList<>();
    /**
     * Sorted copy built from the session list and shown by the adapter; its objects are new
     * copies, so changes here do not reach contatct_list.
     */
    ArrayList<ContactrecentObject> contacts;
    private ContactsAdapter mAdapter;
    /**
     * Raw reply bodies: responseServer is written by both the list and the refresh task, and
     * responseServer_search only by the search task. An empty string marks a timeout, a non-200
     * status or any other failure.
     */
    String responseServer, responseServer_search;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * statusmsg holds the server's statusMessage and becomes the empty-list text in LoadData;
     * LimitValue and EndValue are the limit and end form values that the next task sends.
     */
    String statusmsg,LimitValue,EndValue;
    Boolean flag_loading;
    /**
     * old_end_value is the index of the first row of the page that additems requests, or 0 for a
     * first-page load; LoadData selects that row so new rows appear where the user stopped
     * scrolling.
     */
    int currentScrollState = 0 ,old_end_value=0;
    /**
     * The reply's nextData value. additems asks for another page only while it equals YES,
     * ignoring case, and otherwise shows the loaded total.
     */
    String NextDATA = "YES";
    /**
     * Latest text in the search box. Each task copies it when it starts and compares it when it
     * finishes to notice typing that happened in between.
     */
    String search_word="";
    /**
     * searchemptyvalue becomes 1 after the first non-empty query and is never set back to 0, so
     * clearing the box reloads the full list only once a search has been made.
     */
    int searchemptyvalue = 0,searchwordfilter=0;
    //Asynctask calling
    Boolean call_asyntask = true;
    /**
     * Set when the menu is built, so a finishing task can replay the newest search word through
     * the same handler.
     */
    SearchView.OnQueryTextListener queryTextListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.filter_lead);
        // Picks the filter icon by whether any session filter is applied. onResume and swipe
        // refresh call invalidateOptionsMenu, so the icon is chosen again when the user returns
        // from the filter screen.
        if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
            item.setIcon(getResources().getDrawable(R.mipmap.filter_white));
        } else {
            item.setIcon(getResources().getDrawable(R.mipmap.filter));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.contact_listfragment, container, false);
        mprogressBar = (ProgressBar)view.findViewById(R.id.progress_bar_id);
        mListView = (PinnedHeaderListView)view.findViewById(R.id.list);
        coordinatellayout = (CoordinatorLayout)view.findViewById(R.id.coordinatellayout);
        empty_msg = (TextView)view.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        // Publishes contatct_list as the session list, so that getContacts below shows whatever it
        // already holds (nothing on first creation) until the first reply arrives.
        Sessiondata.getInstance().setContactList_session(contatct_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        if (checkInternetConenction()) {
            // The first page is requested with limit 100 and an empty end. execute runs
            // onPreExecute at once on this thread, so call_asyntask is already false when onResume
            // runs right after.
            LimitValue="100";
            EndValue="";
            if (call_asyntask) {
                contatct_list = new ArrayList<>();
                new AsynContactlist().execute();
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // Builds the adapter from the session list right away, without waiting for the task;
        // LoadData repeats these steps once a reply has been parsed.
        contacts = getContacts();
        // Orders by first letter ignoring case, with an empty name counted as a space, and breaks
        // ties by a case-sensitive compare of the whole name. For example alice comes before Bob
        // because 'A' minus 'B' is negative, and Bob comes before bob because 'B' sorts before
        // 'b'.
        Collections.sort(contacts, new Comparator<ContactrecentObject>() {
            @Override
            public int compare(ContactrecentObject lhs, ContactrecentObject rhs) {

                char lhsFirstLetter = TextUtils.isEmpty(lhs.getContact_name()) ? ' ' : lhs.getContact_name().charAt(0);
                char rhsFirstLetter = TextUtils.isEmpty(rhs.getContact_name()) ? ' ' : rhs.getContact_name().charAt(0);

                int firstLetterComparison = Character.toUpperCase(lhsFirstLetter) - Character.toUpperCase(rhsFirstLetter);

                if (firstLetterComparison == 0)
                    return lhs.getContact_name().compareTo(rhs.getContact_name());

                return firstLetterComparison;
            }
        });
        // The adapter builds its section indexer from this list in its current order, which is why
        // the sort has to come first.
        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();

        // The pinned header takes the theme's background color, which is first resolved from the
        // colorBackground attribute into a resource id.
        final int color = getResources().getColor(getResIdFromAttribute(getActivity(), android.R.attr.colorBackground));
        mAdapter.setPinnedHeaderBackgroundColor(color);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));

        // The header view is inflated with the list as parent for its layout params but is not
        // attached to it.
        mListView.setPinnedHeaderView(mInflater.inflate(R.layout.pinned_header_listview_side_header, mListView, false));

        mListView.setAdapter(mAdapter);
        // The adapter is also the scroll listener, and its callbacks drive paging and turn swipe
        // refresh on and off.
        mListView.setOnScrollListener(mAdapter);
        mListView.setEnableHeaderTransparencyChanges(false);

        // Queues one more notifyDataSetChanged to run later on the main thread, after this setup
        // has returned.
        mListView.post(new Runnable() {

            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets paging and clears search_word, so it asks for the first page with
                // no search text while session filters are still sent. If a task is already
                // running, the spinner is stopped and nothing is fetched.
                if (checkInternetConenction()) {
                    // Runs onPrepareOptionsMenu again so the filter icon matches the current
                    // session filters.
                    getActivity().invalidateOptionsMenu();
                    LimitValue="100";
                    EndValue="";
                    search_word="";
                        old_end_value=0;
                    if (call_asyntask) {
                        contatct_list = new ArrayList<>();
                        new AsynContactlistrefresh().execute();
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }else {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }


            }
        });
        return view;
    }

    /**
     * Rebuilds the whole list from the session data after a successful reply: it shows statusmsg
     * when the session list is empty, makes a sorted copy, binds a new adapter and scroll
     * listener, and then selects old_end_value. For example, after a second page arrives on top of
     * 100 rows, old_end_value is 100, so row 100, the first new row, is selected instead of the
     * top of the list.
     */
    private void LoadData() {
        if (Sessiondata.getInstance().getContactList_session().size()==0){
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
        }else {
            empty_msg.setVisibility(View.GONE);
        }
        contacts = new ArrayList<>();
        contacts = getContacts();
        // Same ordering as in onCreateView.
        Collections.sort(contacts, new Comparator<ContactrecentObject>() {
            @Override
            public int compare(ContactrecentObject lhs, ContactrecentObject rhs) {

                char lhsFirstLetter = TextUtils.isEmpty(lhs.getContact_name()) ? ' ' : lhs.getContact_name().charAt(0);
                char rhsFirstLetter = TextUtils.isEmpty(rhs.getContact_name()) ? ' ' : rhs.getContact_name().charAt(0);

                int firstLetterComparison = Character.toUpperCase(lhsFirstLetter) - Character.toUpperCase(rhsFirstLetter);

                if (firstLetterComparison == 0)
                    return lhs.getContact_name().compareTo(rhs.getContact_name());

                return firstLetterComparison;
            }
        });
        // A new adapter on every load also rebuilds the section indexer from the new sorted list
        // through setData.
        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();

        final int color = getResources().getColor(getResIdFromAttribute(getActivity(), android.R.attr.colorBackground));
        mAdapter.setPinnedHeaderBackgroundColor(color);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));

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
        mListView.setSelection(old_end_value);
    }

    /**
     * Copies each session entry into a new ContactrecentObject with its four text fields, so
     * sorting and display never touch the session objects. Each field must be non-null because
     * toString is called on it, and an empty session list gives an empty result.
     */
    private ArrayList<ContactrecentObject> getContacts() {
        ArrayList<ContactrecentObject> contacts = new ArrayList<>();
        int x = Sessiondata.getInstance().getContactList_session().size();
        for (int i = 0; i < x; i++) {
            ContactrecentObject crc = new ContactrecentObject();
            crc.setContact_companyname(Sessiondata.getInstance().getContactList_session().get(i).getContact_companyname().toString());
            crc.setContact_companyid(Sessiondata.getInstance().getContactList_session().get(i).getContact_companyid().toString());
            crc.setContact_cratedate(Sessiondata.getInstance().getContactList_session().get(i).getContact_cratedate().toString());
            crc.setContact_name(Sessiondata.getInstance().getContactList_session().get(i).getContact_name().toString());
            contacts.add(crc);
        }
        return contacts;
    }

    // Network call
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds a form-encoded body: each key and value is UTF-8 percent-encoded, and the pairs
        // are joined with &. Pair order follows HashMap iteration, so it is not fixed; for example
        // type=list and end= may come in either order, and a search for a b is sent as search=a+b.
        StringBuilder result = new StringBuilder();
        // Keeps the separator off the first pair, so the body never starts with &.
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

    // Get the resId for the color that depicts background color attribute of a theme
    public static int getResIdFromAttribute(final Activity activity, final int attr) {
        // Zero stands for no attribute, so the method returns 0 without touching the theme.
        if (attr == 0) {
            return 0;
        }
        final TypedValue typedValue = new TypedValue();
        // Passing true makes resolveAttribute follow references, and the id of the resource the
        // attribute points to is returned.
        activity.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    /*********************** Displaying and filter Contacts into listview ***************************/
    private class ContactsAdapter extends SearchablePinnedHeaderListViewAdapter<ContactrecentObject> {

        /**
         * Avatar background colors, read once from resources; a row uses the entry at its position
         * modulo the array length.
         */
        private final int[] PHOTO_TEXT_BACKGROUND_COLORS;
        private final int CONTACT_PHOTO_IMAGE_SIZE;
        private final AsyncTaskThreadPool mAsyncTaskThreadPool = new AsyncTaskThreadPool(1, 2, 10);
        /**
         * The full list passed to the constructor and returned by getOriginalList; doFilter
         * decides which of its items match a search constraint.
         */
        private ArrayList<ContactrecentObject> mContacts;

        public ContactsAdapter(ArrayList<ContactrecentObject> contacts) {
            mContacts = contacts;
            // The section indexer is built from the names in the list's current order, so its
            // headers line up with the rows only when callers pass a sorted list.
            setData(contacts);

            //Defining Different types of colors
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
        }

        @Override
        public CharSequence getSectionTitle(int sectionIndex) {
            // Sections come from the StringArrayAlphabetIndexer set in setData, so the cast holds,
            // and the title shown is that section's name.
            return ((StringArrayAlphabetIndexer.AlphaBetSection) getSections()[sectionIndex]).getName();
        }

        public void setData(ArrayList<ContactrecentObject> contacts) {
            String[] generatedNames = generateContactNames(contacts);
            setSectionIndexer(new StringArrayAlphabetIndexer(generatedNames, true));
        }

        /**
         * Collects one name per contact in list order, null names included; a null list gives an
         * empty array.
         */
        private String[] generateContactNames(List<ContactrecentObject> contacts) {
            ArrayList<String> names = new ArrayList<>();
            if (contacts != null) {
                for (ContactrecentObject contact : contacts) {
                    names.add(contact.getContact_name());
                }
            }
            return names.toArray(new String[names.size()]);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // The row's views are inflated and looked up only for a new row; a recycled row reuses
            // the ViewHolder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.contact_list_childrow, parent, false);
                holder.friendProfileCircularContactView = (CircularContactView) convertView.findViewById(R.id.listview_item__friendPhotoImageView);
                holder.friendProfileCircularContactView.getTextView().setTextColor(Color.WHITE);
                holder.friendName = (TextView) convertView.findViewById(R.id.listview_item__friendNameTextView);
                holder.txt_companyname = (TextView) convertView.findViewById(R.id.txt_companyname);
                holder.headerView = (TextView) convertView.findViewById(R.id.header_text);
                holder.layout_list = (LinearLayout)convertView.findViewById(R.id.layout_list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //Creating instance for list_details
            final ContactrecentObject contact = getItem(position);

            // Bind the data to the view
            String name = contact.getContact_name();
            String com_name = contact.getContact_companyname();
            holder.friendName.setText(name);
            holder.txt_companyname.setText(com_name);


            /**************** Check images In Contact List ***************/
            final boolean hasThumb = !TextUtils.isEmpty(contact.getContact_name());
            // Reset the view (in case of re-used view)
            if (holder.updateTask != null && !holder.updateTask.isCancelled()) {
                holder.updateTask.cancel(true);
            }
            Bitmap cachedBitmap = null;
            if (hasThumb) {
                cachedBitmap = ImageCache.INSTANCE.getBitmapFromMemCache(contact.getContact_name());
            }
            // A cached bitmap for this name replaces the letter avatar. Otherwise the row gets a
            // colored circle with an initial, or a person icon when the name is empty.
            if (cachedBitmap != null) {
                holder.friendProfileCircularContactView.setImageBitmap(cachedBitmap);
            }else{

                // The color depends on the row position, not on the contact: with 5 colors,
                // position 7 uses index 2, so a contact's color can change when the list is
                // rebuilt.
                final int backgroundColorToUse = PHOTO_TEXT_BACKGROUND_COLORS[position % PHOTO_TEXT_BACKGROUND_COLORS.length];
                if (TextUtils.isEmpty(name)) {
                    holder.friendProfileCircularContactView.setImageResource(R.drawable.ic_person_white_120dp, backgroundColorToUse);
                } else {
                    final String displayName = TextUtils.isEmpty(name) ? "" : name;
                    // The initial is the first character upper-cased in the default locale, so
                    // maria shows M.
                    final String letter = TextUtils.isEmpty(displayName) ? "" : displayName.substring(0, 1).toUpperCase(Locale.getDefault());

                    holder.friendProfileCircularContactView.setTextAndBackgroundColor(letter, backgroundColorToUse);
                    holder.friendProfileCircularContactView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    holder.friendProfileCircularContactView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                }
                /**************** Click listener opening the contact details ***************/
                holder.layout_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens ContactDetailsPage and leaves the chosen contact's id in the
                        // session; getContact_companyid holds the contact_id field of the reply,
                        // not a company id.
                        Intent cus_chrl = new Intent(getActivity().getApplicationContext(), ContactDetailsPage.class);
                        startActivity(cus_chrl);
                        Sessiondata.getInstance().setContact_details_id(contact.getContact_companyid());
                        Sessiondata.getInstance().setOppo_con_session("0");
                    }
                });
            }
            // Bind the section header
            bindSectionHeader(holder.headerView, null, position);

            return convertView;
        }


        @Override
        public boolean doFilter(ContactrecentObject item, CharSequence constraint) {
            // Matching is a case-insensitive substring test in the default locale: an empty
            // constraint keeps every contact, an empty name never matches, and ann matches Joanne.
            if (TextUtils.isEmpty(constraint)) {
                return true;
            }

            String contactName = item.getContact_name();

            if (TextUtils.isEmpty(contactName)) {
                return false;
            }
            if (contactName.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
                return true;
            }
            return false;
        }

        @Override
        public ArrayList<ContactrecentObject> getOriginalList() {
            return mContacts;
        }


        // Load the next page when the list is scrolled to its end
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Uses the metrics that onScroll saved. With 100 rows and rows 90 to 99 on screen, 90
            // + 10 = 100, so additems runs as soon as scrolling stops.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                additems();
            }
        }

        // Scroll Listener for Swipe and List View and Header Pinging and Header Scroll
        @Override
        public void onScroll(final AbsListView listView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

            final PinnedHeaderListView pinnedHeaderListView = (PinnedHeaderListView) listView;
            // Positions the pinned header for the first visible row on every scroll event.
            pinnedHeaderListView.configureHeaderView(firstVisibleItem);
            //    Swipe refresh is enabled only when the list is empty or scrolled to the top
            if (mListView == null || mListView.getChildCount() <= 0){
                mSwipeRefreshLayout.setEnabled(true);
            }  else {
                // Refresh is allowed only when row 0 is the first visible row and its top edge is
                // at the top of the list; otherwise a downward swipe scrolls the list instead of
                // refreshing it.
                boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;

                boolean enable = firstItemVisible && topOfFirstItemVisible;
                mSwipeRefreshLayout.setEnabled(enable);
            }
            // The parameters hide the outer fields of the same names, so the outer instance is
            // named explicitly to store them.
            ContactListFragment.this.firstVisibleItem = firstVisibleItem;
            ContactListFragment.this.visibleItemCount = visibleItemCount;
            ContactListFragment.this.totalItemCount = totalItemCount;
        }
    }


    /**
     * View references for one row, cached in the row's tag by getView.
     */
    private static class ViewHolder {
        TextView friendName;
        TextView txt_companyname;
        LinearLayout layout_list;
        public CircularContactView friendProfileCircularContactView;
        public AsyncTaskEx<Void, Void, Bitmap> updateTask;
        TextView headerView;
    }

    // Contacts List from the CRM api
    public class AsynContactlist extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        /**
         * Search word captured in onPreExecute. It is sent as the search value and compared with
         * search_word when the reply arrives.
         */
        String sent_word = "";
        @Override
        protected void onPreExecute() {
            // Runs on the main thread inside execute, so the guard is closed before the caller's
            // next statement runs.
            call_asyntask = false;
            sent_word = search_word;
            // The progress bar shows only while the session dialog flag is set. This method clears
            // that flag and BACK_Condition, and onPostExecute sets both back to true.
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setBACK_Condition(false);
                Sessiondata.getInstance().setDialogsession(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Form fields are the session token, type list, the paging values and the captured
            // word, plus one pair for each applied filter keyed by its lead head.
            HashMap<String, String> yourDataFor_POST = new HashMap<>();
            yourDataFor_POST.put("tokenId", Sessiondata.getInstance().getUser_token());
            yourDataFor_POST.put("type", "list");
            yourDataFor_POST.put("limit", LimitValue);
            yourDataFor_POST.put("end", EndValue);
            yourDataFor_POST.put("search",sent_word);
            // A filter whose head equals an earlier key, such as limit, replaces that value
            // because HashMap.put overwrites it.
            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for (int pa = 0; pa < Sessiondata.getInstance().getFilter_apply_session_List().size(); pa++) {
                    yourDataFor_POST.put(Sessiondata.getInstance().getFilter_apply_session_List().get(pa).getLead_head(),
                            Sessiondata.getInstance().getFilter_apply_session_List().get(pa).getLead_id());
                }
            }
            try {
                URL url = new URL("https://crm-service.example/crm/Rest/contacts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connecting and reading each time out after 15 seconds; a timeout lands in the
                // first catch and gives an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // setDoOutput gives the request a body. Closing the writer sends the encoded form
                // before getResponseCode waits for the status.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(yourDataFor_POST));
                writer.flush();
                writer.close();
                os.close();
                // Only HTTP 200 is read. Each line overwrites responseServer, so the last line of
                // the body is what gets parsed, and any other status gives an empty string.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";
                }
            }catch (SocketTimeoutException | ConnectTimeoutException e){
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // The guard, progress bar, session flags and swipe spinner are reset before the
            // activity check, so they recover even when the fragment is detached. The session
            // contact list is cleared and set again only when the reply parses with status code
            // 200. Variant Yes tells additems to page with this task.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setBACK_Condition(true);
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setContactList_session(null);
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            // With no activity the fragment is detached, and both the toasts and LoadData need it,
            // so the reply is dropped.
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                // This reply belongs to the old word and is discarded. The replay starts a search
                // for a non-empty word or a plain list load for an empty one, under the same
                // checks as typing.
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // An empty reply covers timeouts, non-200 statuses and exceptions, and its toast text
            // comes from the session rather than the server.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", responseServer.toString() + "");
                String mResult = responseServer;
                try {
                    JSONObject mjsonobject = new JSONObject(mResult);
                    // getString throws JSONException when any of these keys is missing, which
                    // drops the whole reply. statusMessage and nextData are stored even when the
                    // status code is not 200.
                    String mStatus = mjsonobject.getString("status");
                    String status_code = mjsonobject.getString("status_code");
                    statusmsg = mjsonobject.getString("statusMessage");
                    NextDATA = mjsonobject.getString("nextData");
                    Log.d("status", mStatus.toString() + "");
                    Log.d("statuscode", status_code.toString() + "");
                    Log.d("statusmsg", statusmsg.toString() + "");
                    // The status code is compared as text; getString also turns a numeric 200 into
                    // the text 200.
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray mJsonArray = mjsonobject.getJSONArray("contacts");
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            ContactrecentObject co = new ContactrecentObject();
                            JSONObject cobj = mJsonArray.getJSONObject(i);
                            String com_name = cobj.getString("company_name");
                            String com_id = cobj.getString("contact_id");
                            String con_name = cobj.getString("contact_name");
                            String cre_date = cobj.getString("createdate");
                            co.setContact_companyname(com_name);
                            co.setContact_companyid(com_id);
                            co.setContact_cratedate(cre_date);
                            co.setContact_name(con_name);
                            // Rows are appended, so a paging load adds to the pages already held,
                            // while a first-page load starts from the new list its caller created.
                            contatct_list.add(co);
                        }
                        // The list must be in the session before LoadData runs, because LoadData
                        // and getContacts read the session and not contatct_list.
                        Sessiondata.getInstance().setContactList_session(contatct_list);
                       LoadData();
                    } else {
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed: the session list stays cleared and the
                    // shown list is not rebuilt.
                    e.printStackTrace();
                }
            }
        }
    }

    // Contact Refresh
    public class AsynContactlistrefresh extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        /**
         * Same capture-and-compare word as in AsynContactlist.
         */
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            // Same as the list task, except that no progress bar is shown; the swipe layout's
            // spinner is stopped in onPostExecute.
            call_asyntask = false;
            sent_word = search_word;
            if (Sessiondata.getInstance().getDialogsession()) {
                Sessiondata.getInstance().setBACK_Condition(false);
                Sessiondata.getInstance().setDialogsession(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Sends the same form as AsynContactlist; the refresh listener has already cleared
            // EndValue and the search word.
            HashMap<String, String> yourDataFor_POST = new HashMap<>();
            yourDataFor_POST.put("tokenId", Sessiondata.getInstance().getUser_token());
            yourDataFor_POST.put("type", "list");
            yourDataFor_POST.put("limit", LimitValue);
            yourDataFor_POST.put("end", EndValue);
            yourDataFor_POST.put("search",sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for (int pa = 0; pa < Sessiondata.getInstance().getFilter_apply_session_List().size(); pa++) {
                    yourDataFor_POST.put(Sessiondata.getInstance().getFilter_apply_session_List().get(pa).getLead_head(),
                            Sessiondata.getInstance().getFilter_apply_session_List().get(pa).getLead_id());
                }
            }
            try {
                URL url = new URL("https://crm-service.example/crm/Rest/contacts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(yourDataFor_POST));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Writes the same responseServer field as the list task.
                        responseServer = line;
                    }
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e){
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Unlike the list task, this does not hide the progress bar. It ends the refresh
            // spinner and sets variant Yes, so later paging uses AsynContactlist.
            call_asyntask = true;
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setBACK_Condition(true);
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
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", responseServer.toString() + "");
                String mResult = responseServer;
                try {
                    JSONObject mjsonobject = new JSONObject(mResult);
                    String mStatus = mjsonobject.getString("status");
                    String status_code = mjsonobject.getString("status_code");
                    statusmsg = mjsonobject.getString("statusMessage");
                    NextDATA = mjsonobject.getString("nextData");
                    Log.d("status", mStatus.toString() + "");
                    Log.d("statuscode", status_code.toString() + "");
                    Log.d("statusmsg", statusmsg.toString() + "");
                    if (status_code.equalsIgnoreCase("200")) {
                        // Parsing mirrors AsynContactlist. The refresh listener gave contatct_list
                        // a new empty list, so the result holds only the fresh first page.
                        JSONArray mJsonArray = mjsonobject.getJSONArray("contacts");
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            ContactrecentObject co = new ContactrecentObject();
                            JSONObject cobj = mJsonArray.getJSONObject(i);
                            String com_name = cobj.getString("company_name");
                            String com_id = cobj.getString("contact_id");
                            String con_name = cobj.getString("contact_name");
                            String cre_date = cobj.getString("createdate");
                            co.setContact_companyname(com_name);
                            co.setContact_companyid(com_id);
                            co.setContact_cratedate(cre_date);
                            co.setContact_name(con_name);
                            contatct_list.add(co);
                        }
                        Sessiondata.getInstance().setContactList_session(contatct_list);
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

    // Add Items to Listview while scrolling
    private void additems() {
        // Page size stays 100, and EndValue is the current count plus 100: with 100 rows loaded,
        // old_end_value becomes 100 and end is sent as 200. The variant set by the last reply
        // picks the task, Yes for AsynContactlist and anything else for AsyncContactlistSearch,
        // and both send the current search word.
        int itemcount = contatct_list.size();
        if (Sessiondata.getInstance().getLead_search_list_variant().equalsIgnoreCase("Yes")) {
            if (NextDATA.equalsIgnoreCase("YES")) {
                // An empty list never asks for a next page, so paging starts only after a first
                // page has loaded.
                if (itemcount != 0) {
                    if (checkInternetConenction()) {
                        old_end_value=itemcount;
                        itemcount = itemcount + 100;
                        String end_val = String.valueOf(itemcount);
                        LimitValue= "100";
                        EndValue=end_val;
                        // call_asyntask is a single-flight guard shared by all three tasks. Each
                        // onPreExecute sets it false and each onPostExecute sets it true, so a
                        // request made while another is running is dropped, not queued, except a
                        // search word typed meanwhile, which the running task sends when it ends.
                        if (call_asyntask) {
                            new AsynContactlist().execute();
                        }
                    }else {
                        Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // With no more data, a snackbar shows the loaded count, such as Total 250
                // Contacts. It shows again each time the list comes to rest at its end.
                snackbar = Snackbar
                        .make(coordinatellayout, "Total " + itemcount + " Contacts", Snackbar.LENGTH_LONG);
                View sb = snackbar.getView();
                sb.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sb.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                // setTextAlignment exists from API 17 (JELLY_BEAN_MR1), so older devices center
                // the text with gravity instead.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        }else{
            // Search paging follows the same rules and starts the search task; after a search
            // reply the variant is No.
            if (NextDATA.equalsIgnoreCase("YES")) {
                if (itemcount != 0) {
                    if (checkInternetConenction()) {
                        old_end_value=itemcount;
                        itemcount = itemcount + 100;
                        String end_val = String.valueOf(itemcount);
                        LimitValue= "100";
                        EndValue=end_val;
                        if (call_asyntask) {
                            new AsyncContactlistSearch().execute();
                        }
                    }else {
                        Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                snackbar = Snackbar
                        .make(coordinatellayout, "Total " + itemcount + " Contacts", Snackbar.LENGTH_LONG);
                View sb = snackbar.getView();
                sb.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sb.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        }

    }

    // Checking Wifi or Mobile data connection
    private boolean checkInternetConenction() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null &&
                connec.getActiveNetworkInfo().isConnected()) {

            // Connected means an active network exists and reports isConnected. The check needs
            // getActivity, so it only works while the fragment is attached.
            return true;

        } else {

            return false;
        }

    }

    //Search View and filter Slide View top
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The leads menu supplies the search action and the filter item that onPrepareOptionsMenu
        // and onOptionsItemSelected use.
        inflater.inflate(R.menu.leads, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(menuItem);
        // The listener is stored in queryTextListener in the same statement, so the tasks can
        // replay a word through it later.
        searchViewAndroidActionBar.setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only clears focus from the search view; searches are started by
                // onQueryTextChange as the text changes.
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The word is saved before any check, so even a keystroke that starts no request
                // is seen by a running task when it finishes.
                search_word = newText;
                if (search_word.equalsIgnoreCase("")){
                    // Clearing the box reloads the plain first page only after a search has been
                    // made; empty text before any query does nothing.
                    if (searchemptyvalue!=0){
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                contatct_list = new ArrayList<>();
                                old_end_value=0;
                                LimitValue= "100";
                                EndValue="";
                                new AsynContactlist().execute();
                            }
                        }else {
                            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }

                }else{
                    // Every change in the query starts a new first-page search while the guard
                    // allows it. Keystrokes typed during a running request send nothing now; the
                    // running task sends the latest word when it ends.
                    if (checkInternetConenction()) {
                        searchemptyvalue=1;
                        if (call_asyntask) {
                            old_end_value=0;
                            LimitValue= "100";
                            EndValue="";
                            contatct_list = new ArrayList<>();
                            new AsyncContactlistSearch().execute();
                        }
                    }else {
                        Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                    }
                }

                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    // Search Option Select and Filter Select
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item opens ContactListFilter, and onResume reloads the list when the session
        // says a filter was applied.
        if (item.getItemId() == R.id.filter_lead) {
            Intent fill = new Intent(getActivity().getApplicationContext(), ContactListFilter.class);
            startActivity(fill);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Chooses the filter icon again every time the fragment comes back into view.
        getActivity().invalidateOptionsMenu();
        // Reloads the first page while the session filter flag reads yes. The flag is not cleared
        // here, so every resume reloads while it stays set. When onCreateView has just started a
        // load, the guard is already closed and no second request goes out.
        if (Sessiondata.getInstance().getFilter_apply_value_List().equalsIgnoreCase("yes")) {
            if (checkInternetConenction()) {
                old_end_value=0;
                LimitValue= "100";
                EndValue="";
                if (call_asyntask) {
                    contatct_list = new ArrayList<>();
                    new AsynContactlist().execute();
                }
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }
    // Contacts Search List from the CRM api
    public class AsyncContactlistSearch extends AsyncTask<Void, Void, String> {
        /**
         * Same capture-and-compare word as in AsynContactlist.
         */
        String sent_word = "";
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            sent_word = search_word;
            // Shows the progress bar under the same dialog flag as the list task but leaves
            // BACK_Condition unchanged.
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
            }
        }
        @Override
        protected String doInBackground(Void... params) {
            // Same form fields as the list task. A page request from additems carries the new end
            // value together with the same word.
            HashMap<String, String> yourDataFor_POST = new HashMap<>();
            yourDataFor_POST.put("tokenId", Sessiondata.getInstance().getUser_token());
            yourDataFor_POST.put("type", "list");
            yourDataFor_POST.put("limit", LimitValue);
            yourDataFor_POST.put("end", EndValue);
            yourDataFor_POST.put("search",sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for (int pa = 0; pa < Sessiondata.getInstance().getFilter_apply_session_List().size(); pa++) {
                    yourDataFor_POST.put(Sessiondata.getInstance().getFilter_apply_session_List().get(pa).getLead_head(),
                            Sessiondata.getInstance().getFilter_apply_session_List().get(pa).getLead_id());
                }
            }
            try {
                URL url = new URL("https://crm-service.example/crm/Rest/contacts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(yourDataFor_POST));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Writes the separate responseServer_search field, not responseServer.
                        responseServer_search = line;
                    }
                } else {
                    responseServer_search = "";
                }
            }catch (SocketTimeoutException | ConnectTimeoutException e){
                responseServer_search = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_search = "";
            }
            return responseServer_search;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setContactList_session(null);
            // Variant No makes additems page with this task until a list or refresh reply sets Yes
            // again.
            Sessiondata.getInstance().setLead_search_list_variant("No");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            if (responseServer_search.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", responseServer_search.toString() + "");
                String mResult = responseServer_search;
                try {
                    JSONObject mjsonobject = new JSONObject(mResult);
                    String mStatus = mjsonobject.getString("status");
                    String status_code = mjsonobject.getString("status_code");
                    statusmsg = mjsonobject.getString("statusMessage");
                    NextDATA = mjsonobject.getString("nextData");
                    Log.d("status", mStatus.toString() + "");
                    Log.d("statuscode", status_code.toString() + "");
                    Log.d("statusmsg", statusmsg.toString() + "");
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray mJsonArray = mjsonobject.getJSONArray("contacts");
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            ContactrecentObject co = new ContactrecentObject();
                            JSONObject cobj = mJsonArray.getJSONObject(i);
                            String com_name = cobj.getString("company_name");
                            String com_id = cobj.getString("contact_id");
                            String con_name = cobj.getString("contact_name");
                            String cre_date = cobj.getString("createdate");
                            co.setContact_companyname(com_name);
                            co.setContact_companyid(com_id);
                            co.setContact_cratedate(cre_date);
                            co.setContact_name(con_name);
                            // Appends to contatct_list. onQueryTextChange gave it a new empty list
                            // for a new word, while additems kept it for the next page.
                            contatct_list.add(co);
                        }
                        Sessiondata.getInstance().setContactList_session(contatct_list);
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
}
