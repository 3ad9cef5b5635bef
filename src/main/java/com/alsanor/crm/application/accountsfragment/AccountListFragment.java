/*
 * Shows the user's accounts in an alphabetically sectioned list with a pinned header, loading them
 * from a REST endpoint one page of 100 at a time. Three AsyncTask subclasses post the same form
 * request (token, paging values, search word, applied filters). On success they append the
 * returned accounts to accountRecents_array, store that list in the Sessiondata singleton and call
 * LoadData, which copies, sorts and rebinds it through ContactsAdapter. First display, a filter
 * change, swipe-to-refresh, the search box and reaching the list's bottom each start a fetch,
 * sharing call_asyntask, search_word and the paging fields.
 */
package com.alsanor.crm.application.accountsfragment;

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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountDetailsPage;
import com.alsanor.crm.application.accounts.AccountListFilter;
import com.alsanor.crm.application.library.PinnedHeaderListView;
import com.alsanor.crm.application.library.SearchablePinnedHeaderListViewAdapter;
import com.alsanor.crm.application.library.StringArrayAlphabetIndexer;
import com.alsanor.crm.application.object.AccountRecent;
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

public class AccountListFragment extends Fragment {
    /**
     * Accumulates every page fetched so far. Callers replace it with a fresh list before asking
     * for page one, and paging appends to it. The same reference is handed to Sessiondata, so
     * LoadData sees whatever the tasks have added.
     */
    ArrayList<AccountRecent> accountRecents_array = new ArrayList<AccountRecent>();
    /**
     * Last line of the body read by AsynAccountlist and AsynAccountlistrefrresh, or "" after a
     * non-200 reply or any exception; both tasks write and read this one field.
     */
    String responseServer;
    ProgressBar mprogressBar;
    /**
     * Number of rows held before the latest page request. additems sets it, first-page requests
     * reset it to 0, and LoadData scrolls the rebuilt list to this position.
     */
    int old_end_value = 0;
    /**
     * statusMessage from the last parsed reply, shown in empty_msg when the loaded list is empty.
     */
    String statusmsg;
    TextView empty_msg;
    /**
     * nextData from the last parsed reply, compared to YES without case. Until a reply arrives it
     * is YES, so the first bottom scroll may page; once it holds anything else, additems shows a
     * total count instead of fetching.
     */
    String NextDATA = "YES";
    /**
     * Current text of the search box, sent as the search parameter. Each task copies it in
     * onPreExecute so it can tell afterwards whether the user typed something new.
     */
    String search_word = "";
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays 0 until the first non-empty word is typed and is never reset. Clearing the box before
     * any search therefore fetches nothing, while clearing it after a search reloads the
     * unfiltered list.
     */
    int searchemptyvalue = 0;
    int searchwordfilter = 0;
    /**
     * Reply body for AsyncAccountlistSearch, kept apart from responseServer; "" marks a failed
     * request.
     */
    String responseServer_search;
    private ContactsAdapter mAdapter;
    private LayoutInflater mInflater;
    private PinnedHeaderListView mListView;
    /**
     * Paging values posted as limit and end. They are Strings because they go straight into the
     * form map, and the running task reads them in doInBackground, so they must be set before
     * execute().
     */
    String LimitValue;
    String EndValue;
    /**
     * Last values reported to onScroll; onScrollStateChanged compares them to decide that the
     * bottom row is on screen.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * This flag lets only one fetch run at a time. Every task clears it in onPreExecute and sets
     * it again in onPostExecute, and every caller checks it before execute(). A request made while
     * a fetch is running is dropped, not queued, except a search word typed meanwhile: the running
     * fetch, when it ends, starts the first page for the word now in the box.
     */
    Boolean call_asyntask = true;
    /**
     * Kept so that a finished task can replay the latest search word through the same logic the
     * SearchView uses; it is null until onCreateOptionsMenu has run.
     */
    SearchView.OnQueryTextListener queryTextListener;

    /**
     * Sorted copy of the session list that backs the current adapter.
     */
    ArrayList<AccountRecent> contacts;

    Boolean flag_loading;

    int currentScrollState = 0;

    /**
     * Parent view the paging snackbar is attached to.
     */
    CoordinatorLayout coordinatellayout;
    Snackbar snackbar;


    public AccountListFragment() {
    }

    /**
     * Needed so the fragment receives onCreateOptionsMenu and can add the search and filter items.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Swaps the filter icon to its white variant whenever the session holds at least one applied
     * filter, and to the plain one otherwise. onResume and onRefresh call invalidateOptionsMenu,
     * so this runs again after the filter screen returns.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.filter_lead);
        if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
            item.setIcon(getResources().getDrawable(
                    R.mipmap.filter_white));
        } else {
            item.setIcon(getResources().getDrawable(R.mipmap.filter));
        }

    }

    /**
     * Binds the views and starts the first page fetch when online and idle. It then builds the
     * adapter at once from whatever the session list holds, so the list exists before the reply
     * arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        View rootView = inflater.inflate(R.layout.accountlistfragment, container, false);
        coordinatellayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatellayout);

        empty_msg = (TextView) rootView.findViewById(R.id.empty_msg);
        mprogressBar = (ProgressBar) rootView
                .findViewById(R.id.progress_bar_id);

        mListView = (PinnedHeaderListView) rootView.findViewById(R.id.list);
        empty_msg.setVisibility(View.GONE);
        // Points the session at the current array before getContacts reads it below. A finished
        // task may have left the session value null, and getContacts calls size() on it.
        Sessiondata.getInstance().setAccountList_session(accountRecents_array);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
        if (checkInternetConenction()) {
            // First page: 100 rows with an empty end value.
            LimitValue = "100";
            EndValue = "";

            // A fetch already running is left to finish; nothing is queued.
            if (call_asyntask) {
                // The array is replaced only after the session got the previous reference. The
                // copy made below therefore shows the rows already loaded, while the new fetch
                // fills a fresh list.
                accountRecents_array = new ArrayList<AccountRecent>();
                new AsynAccountlist().execute();
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connection",
                    Toast.LENGTH_LONG).show();
        }
        contacts = getContacts();
        // Orders by first character compared without case, with an empty name counting as a space
        // so it sorts ahead of letters. Names that share a first letter fall back to
        // case-sensitive String order. Example: 'apple' precedes 'Banana' since 'A' minus 'B' is
        // -1, while 'Apple' precedes 'alpha' since their first letters tie and 'A' (65) is less
        // than 'a' (97).
        Collections.sort(contacts, new Comparator<AccountRecent>() {
            public int compare(AccountRecent c1, AccountRecent c2) {
                char char1 = TextUtils.isEmpty(c1.getAccount_companyname()) ? ' ' : c1.getAccount_companyname().charAt(0);

                char char2 = TextUtils.isEmpty(c2.getAccount_companyname()) ? ' ' : c2.getAccount_companyname().charAt(0);
                int diff = Character.toUpperCase(char1) - Character.toUpperCase(char2);
                if (diff == 0) {
                    return c1.getAccount_companyname().compareTo(c2.getAccount_companyname());
                } else {
                    return diff;
                }


            }
        });
        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();
        // Pinned headers take the colour resolved from android.R.attr.colorBackground in the
        // activity theme, and the text colour from a resource.
        final int resId = AccountListFragment.getResIdFromAttribute(getActivity(),
                android.R.attr.colorBackground);
        final int color = getResources().getColor(resId);
        mAdapter.setPinnedHeaderBackgroundColor(color);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(
                R.color.pinned_header_text));


        mListView.setPinnedHeaderView(mInflater.inflate(R.layout.pinned_header_listview_side_header, mListView, false));

        mListView.setAdapter(mAdapter);
        // The adapter is also the scroll listener: it moves the pinned header, gates
        // swipe-to-refresh and triggers paging.
        mListView.setOnScrollListener(mAdapter);
        mListView.setEnableHeaderTransparencyChanges(false);
        // A second notify is posted to the list's message queue, so it runs after the work already
        // queued there.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
        // Pull-to-refresh starts over from page one with no search word. When a fetch is already
        // running, it stops the spinner at once, since no new task will stop it. search_word has
        // still been cleared, so the running fetch sees a changed word when it ends and replays it
        // through onQueryTextChange.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                     @Override
                                                     public void onRefresh() {
                                                         if (checkInternetConenction()) {
                                                             getActivity().invalidateOptionsMenu();
                                                             LimitValue = "100";
                                                             EndValue = "";
                                                             search_word = "";
                                                             old_end_value = 0;
                                                             if (call_asyntask) {
                                                                 accountRecents_array = new ArrayList<AccountRecent>();
                                                                 new AsynAccountlistrefrresh().execute();
                                                             } else {
                                                                 mSwipeRefreshLayout.setRefreshing(false);
                                                             }
                                                         } else {
                                                             Toast.makeText(getActivity(), "No Internet Connection",
                                                                     Toast.LENGTH_LONG).show();
                                                             mSwipeRefreshLayout.setRefreshing(false);
                                                         }

                                                     }
                                                 }

        );
        return rootView;
    }

    /**
     * Called from onScrollStateChanged when the list rests at its last row.
     * Lead_search_list_variant is Yes after a plain list or refresh fetch and No after a search.
     * The next page is therefore asked of the same kind of task, and a search keeps paging through
     * search results. Example: with 100 rows loaded, old_end_value becomes 100, EndValue "200" and
     * LimitValue "100". An empty list asks for nothing.
     */
    private void additems() {
        int old_end = accountRecents_array.size();
        if (Sessiondata.getInstance().getLead_search_list_variant().equalsIgnoreCase("Yes")) {
            if (NextDATA.equalsIgnoreCase("YES")) {
                if (old_end != 0) {
                    if (checkInternetConenction()) {
                        // The array is not replaced here, so the new page is appended to the rows
                        // already loaded.
                        if (call_asyntask) {
                            old_end_value = old_end;
                            old_end = old_end + 100;
                            String concatvalue = String.valueOf(old_end);
                            LimitValue = "100";
                            EndValue = concatvalue;
                            new AsynAccountlist().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection",
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Reports how many rows are loaded, for example "Total 250 Accounts", in white on
                // the lead colour. setTextAlignment exists only from API 17, so older versions
                // centre the text with gravity instead.
                snackbar = Snackbar
                        .make(coordinatellayout, "Total " + old_end +" " + "Accounts", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                snackbar.show();
            }

        } else {

            // Same paging as above, but through the search task, so the current search_word is
            // sent again with the next page.
            if (NextDATA.equalsIgnoreCase("YES")) {
                if (old_end != 0) {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            old_end_value = old_end;
                            old_end = old_end + 100;
                            String concatvalue = String.valueOf(old_end);
                            LimitValue = "100";
                            EndValue = concatvalue;
                            new AsyncAccountlistSearch().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection",
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                snackbar = Snackbar
                        .make(coordinatellayout, "Total " + old_end +" " + "Accounts", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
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
     * Builds a fresh list of new AccountRecent objects, copying five fields from each session
     * entry, so sorting and binding never touch the session's list. It calls size() on the session
     * value, which must therefore be non-null, and each copied field must be non-null for its
     * toString().
     */
    private ArrayList<AccountRecent> getContacts() {
        ArrayList<AccountRecent> contacts = new ArrayList<>();
        int account_session_list = Sessiondata.getInstance().getAccountList_session().size();
        for (int i = 0; i < account_session_list; i++) {
            AccountRecent nature = new AccountRecent();
            nature.setAccount_companyname(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_companyname().toString());
            nature.setAccount_companyid(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_companyid().toString());
            nature.setAccount_rating(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_rating().toString());
            nature.setAccount_cratedate(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_cratedate().toString());
            nature.setAccount_username(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_username().toString());
            contacts.add(nature);
        }
        return contacts;
    }

    /**
     * Refreshes the menu icon. When the session's filter-apply value reads yes (any case), it
     * reloads page one, so the filters that doInBackground reads from the session take effect.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
        if (Sessiondata.getInstance().getFilter_apply_value_List()
                .equalsIgnoreCase("yes")) {
            if (checkInternetConenction()) {
                old_end_value = 0;
                LimitValue = "100";
                EndValue = "";
                if (call_asyntask) {
                    accountRecents_array = new ArrayList<AccountRecent>();
                    new AsynAccountlist().execute();
                }
            } else {
                Toast.makeText(getActivity(), "No Internet Connection",
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Inflates the menu and wires the search view. The listener is stored in queryTextListener
     * because each task's onPostExecute calls onQueryTextChange itself to catch up on words typed
     * during a fetch.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.leads, menu);
        //returns the view of the search bar
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchViewAndroidActionBar.setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {

            //defines what happens whenever the text is submited
            @Override
            public boolean onQueryTextSubmit(String query) {
                //makes the keyboard disappear after pressing the keyboard's "Find" button
                searchViewAndroidActionBar.clearFocus();
                // Submitting fetches nothing, since every text change already started a search;
                // true tells the SearchView the event is handled.
                return true;
            }

            //defines what happens in real time while searching
            @Override
            public boolean onQueryTextChange(String newText) {
                // The word is stored before any check, so even when no fetch starts now, a running
                // task sees the newest text when it finishes.
                search_word = newText;
                if (search_word.equalsIgnoreCase("")) {
                    if (searchemptyvalue != 0) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                // Clearing the box goes back to the plain list task with page-one
                                // values, which also sets the paging mode back to Yes when it
                                // ends.
                                accountRecents_array = new ArrayList<AccountRecent>();
                                old_end_value = 0;
                                LimitValue = "100";
                                EndValue = "";
                                new AsynAccountlist().execute();
                            }
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Each keystroke starts a search from the first page. Keystrokes that arrive
                    // while a fetch runs start nothing now; the running fetch starts the search
                    // for the latest word when it ends.
                    if (checkInternetConenction()) {
                        // Set even when offline or busy, so a later empty box is treated as
                        // leaving a search.
                        searchemptyvalue = 1;
                        if (call_asyntask) {
                            old_end_value = 0;
                            LimitValue = "100";
                            EndValue = "";
                            accountRecents_array = new ArrayList<AccountRecent>();
                            new AsyncAccountlistSearch().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection",
                                Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            }


        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The filter item opens AccountListFilter. On return, onResume reloads when the session's
     * filter-apply value reads yes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter_lead) {
            Intent connect_save = new Intent(getActivity()
                    .getApplicationContext(),
                    AccountListFilter.class);
            startActivity(connect_save);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * True only when there is an active network reported as connected; with no active network,
     * getActiveNetworkInfo returns null and the result is false. It needs an attached activity for
     * getSystemService.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resolves a theme attribute to the resource id it points at, following references because
     * resolveRefs is true. Attribute 0 short-circuits to 0. An attribute that resolves to a plain
     * value rather than a resource leaves resourceId at its default of 0.
     */
    public static int getResIdFromAttribute(final Activity activity,
                                            final int attr) {
        if (attr == 0)
            return 0;
        final TypedValue typedvalueattr = new TypedValue();
        activity.getTheme().resolveAttribute(attr, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }

    /**
     * List adapter over the sorted account copy. It overrides doFilter and getOriginalList for the
     * base class's search filtering, binds rows and builds the alphabet index. As the list's
     * scroll listener, it also drives paging and the swipe-refresh gate.
     */
    private class ContactsAdapter extends
            SearchablePinnedHeaderListViewAdapter<AccountRecent> {
        private ArrayList<AccountRecent> mContacts;
        /**
         * Palette for letter avatars; a row's colour comes from its position modulo the palette
         * length.
         */
        private final int[] PHOTO_TEXT_BACKGROUND_COLORS;

        private final int CONTACT_PHOTO_IMAGE_SIZE;
        private final AsyncTaskThreadPool mAsyncTaskThreadPool = new AsyncTaskThreadPool(1, 2, 10);


        /**
         * Keeps the given list as the original list and indexes it at once. Both callers pass a
         * list already sorted by the comparator above, and the indexer is built from the names in
         * that order.
         */
        public ContactsAdapter(ArrayList<AccountRecent> mContacts) {
            super();
            this.mContacts = mContacts;
            setData(mContacts);

            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(
                    R.array.contacts_text_background_colors);
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(
                    R.dimen.list_item__contact_imageview_size);

        }

        @Override
        public CharSequence getSectionTitle(final int sectionIndex) {
            // The section indexer returns AlphaBetSection instances, so we
            // cast to that type here to grab the section title.
            return ((StringArrayAlphabetIndexer.AlphaBetSection) getSections()[sectionIndex])
                    .getName();
        }

        /**
         * Rebuilds the section indexer from the company names in list order; it does not replace
         * mContacts.
         */
        public void setData(final ArrayList<AccountRecent> contacts) {
            // Generate an array of company names from the provided list.
            final String[] contactNames = generateContactNames(contacts);

            setSectionIndexer(new StringArrayAlphabetIndexer(contactNames, true));
        }

        private String[] generateContactNames(
                final List<AccountRecent> accountRecents_list) {
            // This method just generates an array of company names
            // from the list of accounts.

            final ArrayList<String> contacts = new ArrayList<String>();

            // A null list yields an empty array rather than an exception.
            if (accountRecents_list != null) {
                for (AccountRecent nat : accountRecents_list) {
                    contacts.add(nat.getAccount_companyname());
                }
            }

            return contacts.toArray(new String[contacts.size()]);
        }


        /**
         * Reuses the row's ViewHolder when the list hands back a recycled view, then binds name,
         * user, date and rating. The rating string must parse as a float; for example, "3.5"
         * becomes 3.5f.
         */
        @Override
        public View getView(final int position, final View convertView,
                            final ViewGroup parent) {
            ViewHolder h;
            final View view;
            if (convertView == null) {
                h = new ViewHolder();
                view = mInflater.inflate(
                        R.layout.account_list_chid_row, parent,
                        false);

                h.friendProfileCircularContactView = (CircularContactView) view
                        .findViewById(R.id.listview_item__friendPhotoImageView);
                // Avatar text is white on every row, so it is set once when the row is created.
                h.friendProfileCircularContactView.getTextView().setTextColor(
                        Color.WHITE);
                h.listview_item = (TextView) view
                        .findViewById(R.id.listview_item);
                h.txt_name = (TextView) view.findViewById(R.id.txt_name);
                h.txt_date = (TextView) view.findViewById(R.id.txt_date);
                h.rating = (RatingBar) view.findViewById(R.id.rating);
                h.layout_list = (LinearLayout) view
                        .findViewById(R.id.layout_list);
                h.headerView = (TextView) view.findViewById(R.id.header_text);
                view.setTag(h);

            } else {
                view = convertView;
                h = (ViewHolder) view.getTag();
            }

            final AccountRecent lead = getItem(position);
            // Bind the data to the ViewHolder.

            String item_listview_company_name = lead.getAccount_companyname();
            String item_listview_username = lead.getAccount_username();
            String item_listview_date = lead.getAccount_cratedate();
            float item_listview_rating = Float.parseFloat(lead
                    .getAccount_rating());
            h.listview_item.setText(item_listview_company_name);
            h.txt_name.setText(item_listview_username);
            h.txt_date.setText(item_listview_date);
            h.rating.setRating(item_listview_rating);
            final boolean hasContactName = !TextUtils
                    .isEmpty(lead.getAccount_companyname());
            if (h.updateTask != null && !h.updateTask.isCancelled()) {
                h.updateTask.cancel(true);
            }
            Bitmap bm = null;
            // The avatar bitmap cache is keyed by company name, so rows without a name skip the
            // lookup.
            if (hasContactName) {
                bm = ImageCache.INSTANCE.getBitmapFromMemCache(lead
                        .getAccount_companyname());
            }
            if (bm != null) {

                h.friendProfileCircularContactView.setImageBitmap(bm);
            } else {

                // Fallback colour cycles through the palette by position: with 5 colours, position
                // 7 uses index 2.
                final int defaultBackgroundColorIndex = position
                        % PHOTO_TEXT_BACKGROUND_COLORS.length;

                if (TextUtils.isEmpty(item_listview_company_name)) {

                    // No contact information, show a default thumbnail image.
                    h.friendProfileCircularContactView
                            .setImageResource(
                                    R.drawable.ic_person_white_120dp,
                                    PHOTO_TEXT_BACKGROUND_COLORS[defaultBackgroundColorIndex]);
                } else {
                    // The avatar letter is the first character upper-cased in the default locale,
                    // so 'acme' shows 'A'.
                    final String text = TextUtils
                            .isEmpty(item_listview_company_name) ? ""
                            : item_listview_company_name.substring(0, 1)
                            .toUpperCase(Locale.getDefault());
                    h.friendProfileCircularContactView
                            .setTextAndBackgroundColor(
                                    text,
                                    PHOTO_TEXT_BACKGROUND_COLORS[defaultBackgroundColorIndex]);

                    h.friendProfileCircularContactView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    h.friendProfileCircularContactView.setTextDirection((View.TEXT_DIRECTION_LOCALE));

                }
                // Tapping the row starts AccountDetailsPage and writes into Sessiondata the
                // account's id and name, tab index 1 and Oppo_acc_session "0".
                h.layout_list.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent details_page = new Intent(getActivity()
                                .getApplicationContext(), AccountDetailsPage.class);
                        startActivity(details_page);
                        Sessiondata.getInstance().setAccount_details_id(lead.getAccount_companyid());
                        Sessiondata.getInstance().setAccount_details_id_Name(lead.getAccount_companyname());
                        Sessiondata.getInstance().setTab_account(1);
                        Sessiondata.getInstance().setOppo_acc_session("0");


                    }
                });
            }

            bindSectionHeader(h.headerView, null, position);
            return view;
        }

        /**
         * Case-insensitive substring match on company name in the default locale. An empty
         * constraint keeps every account, an account without a name is dropped for any non-empty
         * constraint, and "corp" keeps "Acme Corp".
         */
        @Override
        public boolean doFilter(final AccountRecent contact,
                                final CharSequence constraint) {
            if (TextUtils.isEmpty(constraint)) {
                return true;
            }
            final String contactName = contact.getAccount_companyname();
            if (TextUtils.isEmpty(contactName)) {
                return false;
            }
            return (contactName.toLowerCase(Locale.getDefault())
                    .contains(constraint.toString().toLowerCase(Locale.getDefault())));

        }

        /**
         * The full, unfiltered list the base class filters from.
         */
        @Override
        public ArrayList<AccountRecent> getOriginalList() {
            return mContacts;
        }


        /**
         * Pages only when scrolling comes to rest with the last row visible. With first visible
         * 90, 10 visible and 100 in total, 90 + 10 equals 100 and additems runs. It relies on the
         * fragment fields onScroll last stored.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (firstVisibleItem + visibleItemCount == totalItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                additems();
            }
        }

        /**
         * Moves the pinned header for the new first row. Pull-to-refresh is enabled only when row
         * 0 is on screen with its top at the list's top edge, so a downward swipe elsewhere
         * scrolls the list instead. An empty list always allows refresh.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);

            if (mListView != null && mListView.getChildCount() > 0) {
                boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                boolean enabling = firstItemVisible && topOfFirstItemVisible;
                mSwipeRefreshLayout.setEnabled(enabling);

            } else {
                mSwipeRefreshLayout.setEnabled(true);
            }

            // Saved for onScrollStateChanged, which receives no counts of its own.
            AccountListFragment.this.firstVisibleItem = firstVisibleItem;
            AccountListFragment.this.visibleItemCount = visibleItemCount;
            AccountListFragment.this.totalItemCount = totalItemCount;
        }

    }

    /**
     * Per-row cache of child views stored as the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView listview_item;
        TextView txt_name;
        TextView txt_date;
        RatingBar rating;
        TextView headerView;

        public CircularContactView friendProfileCircularContactView;
        LinearLayout layout_list;
        public AsyncTaskEx<Void, Void, Bitmap> updateTask;
    }

    /**
     * Rebuilds the whole list from the session after a successful reply. It toggles the empty
     * message, copies and sorts the rows, builds a new ContactsAdapter and re-attaches it with the
     * pinned header and scroll listener. Setting a new adapter starts the list from the top, so
     * the list is then moved to old_end_value. That value is 0 after a first-page request and the
     * previous row count after paging, for example 100 when the second page arrives.
     */
    private void LoadData() {
        if (Sessiondata.getInstance().getAccountList_session().size() == 0) {
            // statusmsg comes from the same reply, so an empty result shows the server's own
            // message.
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
        } else {
            empty_msg.setVisibility(View.GONE);
        }
        contacts = new ArrayList<AccountRecent>();
        contacts = getContacts();
        Collections.sort(contacts, new Comparator<AccountRecent>() {
            public int compare(AccountRecent c1, AccountRecent c2) {
                char char1 = TextUtils.isEmpty(c1.getAccount_companyname()) ? ' ' : c1.getAccount_companyname().charAt(0);
                char char2 = TextUtils.isEmpty(c2.getAccount_companyname()) ? ' ' : c2.getAccount_companyname().charAt(0);
                int diff = Character.toUpperCase(char1) - Character.toUpperCase(char2);
                if (diff == 0) {
                    return c1.getAccount_companyname().compareTo(c2.getAccount_companyname());
                } else {
                    return diff;
                }
            }
        });
        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();
        final int resId = AccountListFragment.getResIdFromAttribute(getActivity(),
                android.R.attr.colorBackground);
        final int color = getResources().getColor(resId);
        mAdapter.setPinnedHeaderBackgroundColor(color);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(
                R.color.pinned_header_text));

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
     * Fetches a page of accounts matching sent_word. It differs from AsynAccountlist in keeping
     * its body in responseServer_search and in setting Lead_search_list_variant to No, so additems
     * keeps paging with this task.
     */
    public class AsyncAccountlistSearch extends AsyncTask<Void, Void, String> {
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            // Claims the single-fetch flag on the UI thread before doInBackground, and freezes the
            // word so the request and the later comparison use the same text.
            call_asyntask = false;
            sent_word = search_word;
            // The dialog-session flag gates the progress bar: the bar is shown only while the flag
            // is true, and the flag is then cleared. A task started while it is false shows no
            // bar; onPostExecute sets it back to true.
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {


            // Form fields: session token, type list, paging limit and end, and the search word.
            // One more field follows for each applied filter, named by its lead head with its lead
            // id as value; a filter whose head matches a key already put replaces that value.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token()); // set attribute to params
            params.put("type", "list");
            params.put("limit", LimitValue);
            params.put("end", EndValue);
            params.put("search", sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List()
                    .size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance()
                        .getFilter_apply_session_List().size(); i++) {
                    params.put(Sessiondata.getInstance()
                                    .getFilter_apply_session_List().get(i)
                                    .getLead_head(), Sessiondata.getInstance()
                                    .getFilter_apply_session_List().get(i)
                                    .getLead_id()
                    );
                }

            }
            String Full_URL = "https://api.example/crm/Rest/accounts";
            try {

                URL url = new URL(Full_URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Hitting either 15-second timeout fails the request, and the catch blocks turn
                // that into an empty reply.
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body is written and closed before getResponseCode, which completes the
                // request and waits for the status.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));

                    // Every line overwrites the field, so only the last line of the body survives;
                    // the JSON reply has to sit on that line to be parsed.
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        responseServer_search = line;
                    }

                } else {
                    // A non-200 status, a timeout or any other exception leaves "", which
                    // onPostExecute treats as failure.
                    responseServer_search = "";

                }
            } catch (SocketTimeoutException
                    | ConnectTimeoutException e) {
                responseServer_search = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_search = "";
            }

            return responseServer_search;

        }

        /**
         * Releases the flag before anything else, so the replay below and any later scroll can
         * start a new fetch. The session list is set to null here and restored only on a 200
         * reply. The paging mode is switched to search even when the request failed.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setAccountList_session(null);
            Sessiondata.getInstance().setLead_search_list_variant("No");
            // A fragment detached during the request has no activity for toasts or connectivity
            // checks, so handling stops here with the flag already released.
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                // The reply belongs to an older word and is dropped. onQueryTextChange then starts
                // page one for the current word or, if the box is now empty and a search was made,
                // for the plain list.
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // An empty reply shows the session's toast message rather than statusMessage, since
            // there is nothing to parse.
            if (responseServer_search.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance()
                                .getToast_msg(),
                        Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_search.toString());
                String resultdata = responseServer_search;
                try {
                    // getString throws if status, status_code, statusMessage or nextData is
                    // absent. The JSONException is caught below, so the adapter keeps its old
                    // rows, and any of these fields read before the missing one keep their new
                    // values.
                    JSONObject jobj = new JSONObject(resultdata);
                    String status = jobj.getString("status");
                    String statuscode = jobj.getString("status_code");
                    statusmsg = jobj.getString("statusMessage");
                    NextDATA = jobj.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // status_code is compared as text, so "200" is the only success; any other
                    // code shows statusMessage.
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jarray = jobj.getJSONArray("accounts");
                        // Each account is appended to accountRecents_array, which callers emptied
                        // for page one and left intact for later pages.
                        for (int i = 0; i < jarray.length(); i++) {
                            AccountRecent leadpublish = new AccountRecent();
                            jobj = jarray.getJSONObject(i);
                            String company_name = jobj
                                    .getString("company_name");
                            String company_id = jobj.getString("company_id");
                            String username = jobj.getString("name");
                            String rating = jobj.getString("rating");

                            String createdate = jobj.getString("createdate");

                            leadpublish.setAccount_companyname(company_name);
                            leadpublish.setAccount_companyid(company_id);
                            leadpublish.setAccount_username(username);
                            leadpublish.setAccount_rating(rating);
                            leadpublish.setAccount_cratedate(createdate);
                            accountRecents_array.add(leadpublish);

                        }
                        // The session gets the same list reference, and LoadData then copies it
                        // into the adapter.
                        Sessiondata.getInstance().setAccountList_session(
                                accountRecents_array);
                        LoadData();

                    } else {
                        Toast.makeText(getActivity(), statusmsg,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Swipe-to-refresh variant of AsynAccountlist: same request and parsing into responseServer.
     * It shows no progress bar and only clears the dialog-session flag. When it ends, it always
     * stops the refresh spinner and sets the paging mode to Yes.
     */
    public class AsynAccountlistrefrresh extends
            AsyncTask<Void, Void, String> {
        HttpResponse response;
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            // Same flag handling as the other tasks: claimed here and released first thing in
            // onPostExecute.
            call_asyntask = false;
            sent_word = search_word;
            Sessiondata.getInstance().setBACK_Condition(true);
            if (Sessiondata.getInstance().getDialogsession()) {
                Sessiondata.getInstance().setDialogsession(false);
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {


            // Identical form to the search task; onRefresh cleared search_word before execute(),
            // so sent_word is empty for a refresh.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token()); // set attribute to params
            params.put("type", "list");
            params.put("limit", LimitValue);
            params.put("end", EndValue);
            params.put("search", sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List()
                    .size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance()
                        .getFilter_apply_session_List().size(); i++) {
                    params.put(Sessiondata.getInstance()
                                    .getFilter_apply_session_List().get(i)
                                    .getLead_head(), Sessiondata.getInstance()
                                    .getFilter_apply_session_List().get(i)
                                    .getLead_id()
                    );
                }

            }


            String Full_URL = "https://api.example/crm/Rest/accounts";


            try {

                URL url = new URL(Full_URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));

                    String line = null;
                    while ((line = in.readLine()) != null) {
                        // As in the search task, only the final line of the body is kept.
                        responseServer = line;
                    }

                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException
                    | ConnectTimeoutException e) {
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
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setBACK_Condition(true);
            // The spinner stops whatever the outcome, including a replay, a detached fragment or a
            // failed request.
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setAccountList_session(null);
            // Paging after a refresh goes back to AsynAccountlist.
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // Failure handling and parsing match the search task, but the body comes from the
            // shared responseServer field.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance()
                                .getToast_msg(),
                        Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String resultdata = responseServer;
                try {
                    JSONObject jobj = new JSONObject(resultdata);
                    String status = jobj.getString("status");
                    String statuscode = jobj.getString("status_code");
                    statusmsg = jobj.getString("statusMessage");
                    NextDATA = jobj.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jarray = jobj.getJSONArray("accounts");
                        for (int i = 0; i < jarray.length(); i++) {
                            AccountRecent leadpublish = new AccountRecent();
                            jobj = jarray.getJSONObject(i);
                            String company_name = jobj
                                    .getString("company_name");
                            String company_id = jobj.getString("company_id");
                            String username = jobj.getString("name");
                            String rating = jobj.getString("rating");

                            String createdate = jobj.getString("createdate");

                            leadpublish.setAccount_companyname(company_name);
                            leadpublish.setAccount_companyid(company_id);
                            leadpublish.setAccount_username(username);
                            leadpublish.setAccount_rating(rating);
                            leadpublish.setAccount_cratedate(createdate);
                            accountRecents_array.add(leadpublish);

                        }
                        Sessiondata.getInstance().setAccountList_session(
                                accountRecents_array);
                        LoadData();

                    } else {
                        Toast.makeText(getActivity(), statusmsg,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Main page fetch, used for the first page, for reloads after a filter or a cleared search
     * box, and for paging while Lead_search_list_variant is Yes. It shows the progress bar when
     * the dialog-session flag allows, and on completion it also stops the swipe spinner.
     */
    public class AsynAccountlist extends
            AsyncTask<Void, Void, String> {
        HttpResponse response;
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before doInBackground, so other callers checking in the
            // meantime see a fetch as running.
            call_asyntask = false;
            sent_word = search_word;
            Sessiondata.getInstance().setBACK_Condition(true);
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
            }

        }

        @Override
        protected String doInBackground(Void... arg0) {


            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token()); // set attribute to params
            params.put("type", "list");
            params.put("limit", LimitValue);
            params.put("end", EndValue);
            // Sends search_word as copied in onPreExecute, so a filter reload made while a word is
            // in the box still narrows by that word.
            params.put("search", sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List()
                    .size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance()
                        .getFilter_apply_session_List().size(); i++) {
                    params.put(Sessiondata.getInstance()
                                    .getFilter_apply_session_List().get(i)
                                    .getLead_head(), Sessiondata.getInstance()
                                    .getFilter_apply_session_List().get(i)
                                    .getLead_id()
                    );
                }

            }


            String Full_URL = "https://api.example/crm/Rest/accounts";


            try {

                URL url = new URL(Full_URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));

                    String line = null;
                    while ((line = in.readLine()) != null) {
                        // Last line wins here too.
                        responseServer = line;
                    }

                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException
                    | ConnectTimeoutException e) {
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
            // Released first so the replay below can start a task.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setBACK_Condition(true);
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setAccountList_session(null);
            // Marks plain-list mode for additems, also after a failure.
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // An empty body means a non-200 status or an exception in doInBackground.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance()
                                .getToast_msg(),
                        Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String resultdata = responseServer;
                try {
                    JSONObject jobj = new JSONObject(resultdata);
                    String status = jobj.getString("status");
                    String statuscode = jobj.getString("status_code");
                    statusmsg = jobj.getString("statusMessage");
                    NextDATA = jobj.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // Only "200" counts as success; otherwise statusMessage is shown and the list
                    // is not rebuilt.
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jarray = jobj.getJSONArray("accounts");
                        // Rows are appended: page-one callers already replaced
                        // accountRecents_array, while paging did not.
                        for (int i = 0; i < jarray.length(); i++) {
                            AccountRecent leadpublish = new AccountRecent();
                            jobj = jarray.getJSONObject(i);
                            String company_name = jobj
                                    .getString("company_name");
                            String company_id = jobj.getString("company_id");
                            String username = jobj.getString("name");
                            String rating = jobj.getString("rating");

                            String createdate = jobj.getString("createdate");

                            leadpublish.setAccount_companyname(company_name);
                            leadpublish.setAccount_companyid(company_id);
                            leadpublish.setAccount_username(username);
                            leadpublish.setAccount_rating(rating);
                            leadpublish.setAccount_cratedate(createdate);
                            accountRecents_array.add(leadpublish);

                        }
                        Sessiondata.getInstance().setAccountList_session(
                                accountRecents_array);
                        LoadData();

                    } else {
                        Toast.makeText(getActivity(), statusmsg,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Encodes the map as form data: each key and value is URL-encoded as UTF-8, and the pairs are
     * joined with &. Order follows HashMap iteration, which is unspecified. Example: limit 100 and
     * search "a b" give limit=100&search=a+b, in either order; an empty map gives "". A null value
     * makes URLEncoder.encode throw, and the calling task's catch turns that into an empty reply.
     */
    private String getPostDataString(HashMap<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag puts & only between pairs, never before the first.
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

}
