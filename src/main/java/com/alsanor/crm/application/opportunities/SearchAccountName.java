/*
 * Lets the user pick an account from a server-backed list that pages in blocks of 100 and can be
 * searched by name, and opens an add-account screen from the action button. Both background tasks
 * post the same form to the accounts endpoint, append the parsed rows to accountRecents_array and
 * publish that list through the Sessiondata singleton. LoadData then copies the session list,
 * sorts it and binds a fresh pinned-header adapter. Scrolling to the end of the list calls
 * additems, which asks for the next page from whichever task loaded the current list. Picking a
 * row stores the chosen account in Sessiondata and closes the screen.
 */
package com.alsanor.crm.application.opportunities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.alsanor.crm.application.accounts.AddAccountActivityNavigation;
import com.alsanor.crm.application.library.PinnedHeaderListView;
import com.alsanor.crm.application.library.SearchablePinnedHeaderListViewAdapter;
import com.alsanor.crm.application.library.StringArrayAlphabetIndexer;
import com.alsanor.crm.application.object.Accouname_Object;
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

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is split between these fields and the Sessiondata singleton: the account list, the
 * paging mode, the progress-dialog flag and the navigation markers all pass through the singleton,
 * so other screens read what this one leaves there.
 */
public class SearchAccountName extends AppCompatActivity {

    String title = "Account Name";
    private ContactsAdapter mAdapter;
    private LayoutInflater mInflater;
    private PinnedHeaderListView mListView;
    /**
     * Sorted copy of the session list that the adapter shows; it is rebuilt by each LoadData call
     * and never modified in place.
     */
    ArrayList<AccountRecent> contacts;
    /**
     * Rows gathered so far for the current list or search; each reply appends to it, and a new
     * search or a reload replaces it with an empty list so that paging restarts.
     */
    ArrayList<AccountRecent> accountRecents_array = new ArrayList<AccountRecent>();
    FloatingActionButton fab;
    /**
     * NextDATA holds the server's "nextData" answer and gates paging in additems; LimitValue and
     * EndValue are the page size and end offset sent as strings, with an empty EndValue for the
     * first page.
     */
    String responseServer, statusmsg, NextDATA = "YES", LimitValue, EndValue, search_word = "";
    /**
     * Stays 0 until the first non-empty query, so clearing an untouched search box does not start
     * a reload.
     */
    int searchemptyvalue = 0;
    int searchwordfilter = 0;
    ProgressBar mprogressBar;
    CoordinatorLayout coordinatellayout;
    Snackbar snackbar;
    TextView empty_msg;
    /**
     * Row index the list scrolls to after LoadData: the row count before the last page was asked
     * for, or 0 for a fresh list.
     */
    int old_end_value = 0;
    /**
     * Written by AsyncAccountlistSearch in the background and read in its onPostExecute; it is
     * separate from responseServer so the two tasks do not share a reply field.
     */
    String responseServer_search;
    /**
     * Request guard. Each task sets it false in onPreExecute and true in onPostExecute, so a load
     * asked for while one is in flight is dropped, not queued; text typed during a search is
     * searched when that search ends.
     */
    Boolean call_asyntask=true;
    SearchView.OnQueryTextListener queryTextListener;
    Boolean flag_loading;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Builds the toolbar and list, starts loading the first page when a network is up, and wires
     * the action button; the list starts from whatever is in the session and is rebuilt when the
     * reply arrives.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchaccountname);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        mListView = (PinnedHeaderListView) findViewById(R.id.list);
        coordinatellayout = (CoordinatorLayout) findViewById(R.id.coordinatellayout);
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        // Publishes an empty list first so that getContacts below, and any LoadData before the
        // first reply, read a non-null list.
        Sessiondata.getInstance().setAccountList_session(accountRecents_array);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        boolean available = checkInternetConenction();
        if (available) {
            // First page: 100 rows with no end offset.
            LimitValue = "100";
            EndValue = "";
            if (call_asyntask) {
                // The task appends to this new list, not to the one just handed to the session.
                accountRecents_array = new ArrayList<AccountRecent>();
                new AsynAccountlist().execute();
            }
        } else
            Toast.makeText(SearchAccountName.this, "No Internet Connection", Toast.LENGTH_LONG).show();

        toolbar.setNavigationOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick (View v){
                finish();
            }
        });

        contacts = getContacts();
        // Sorts case-insensitively by first letter and breaks ties with the case-sensitive
        // String.compareTo; for example "apple" and "Banana" give 'A' - 'B' = -1, so "apple" comes
        // first, while "alpha" and "Alpha" tie on the letter and "Alpha" wins because 'A' (65) is
        // less than 'a' (97).
        Collections.sort(contacts, new Comparator<AccountRecent>() {
            @Override
            public int compare(AccountRecent lhs, AccountRecent rhs) {

                // Empty names compare as a space, which sorts before every letter.
                char lhsFirstLetter = TextUtils.isEmpty(lhs.getAccount_companyname()) ? ' ' : lhs.getAccount_companyname().charAt(0);
                char rhsFirstLetter = TextUtils.isEmpty(rhs.getAccount_companyname()) ? ' ' : rhs.getAccount_companyname().charAt(0);

                int firstLetterComparison = Character.toUpperCase(lhsFirstLetter) - Character.toUpperCase(rhsFirstLetter);

                if (firstLetterComparison == 0)
                    return lhs.getAccount_companyname().compareTo(rhs.getAccount_companyname());
                return firstLetterComparison;
            }
        });



        // The section indexer is built from this sorted order, so the sort has to run before the
        // adapter is created.
        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();
        int color = getResources().getColor(getResIdFromAttribute(this, android.R.attr.colorBackground));
        mAdapter.setPinnedHeaderBackgroundColor(color);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));
        mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.pinned_header_listview_side_header, mListView, false));
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mAdapter);
        mListView.setEnableHeaderTransparencyChanges(false);
        // Queues a second refresh on the list's message queue so that it runs after the current
        // layout pass.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
        fab = (FloatingActionButton) findViewById(R.id.fab);

        // The session's forward marker says which flow opened this screen; each known value opens
        // the add-account screen and sets the backward and forward markers that screen reads next,
        // and any other value leaves the button doing nothing.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){

                String forwardis =Sessiondata.getInstance().getForward();
                if (forwardis.equalsIgnoreCase("oppofor")) {
                    Intent i = new Intent(SearchAccountName.this, AddAccountActivityNavigation.class);
                    startActivity(i);
                    Sessiondata.getInstance().setBackward("search_account_oppo");
                    Sessiondata.getInstance().setForward("addoppo");
                } else if (forwardis.equalsIgnoreCase("addcontact")) {
                    Intent i = new Intent(SearchAccountName.this, AddAccountActivityNavigation.class);
                    startActivity(i);
                    Sessiondata.getInstance().setBackward("search_account");
                    Sessiondata.getInstance().setForward("addcontact");
                } else if (forwardis.equalsIgnoreCase("editcontact")) {
                    Intent i = new Intent(SearchAccountName.this, AddAccountActivityNavigation.class);
                    startActivity(i);
                    Sessiondata.getInstance().setBackward("search_account");
                    Sessiondata.getInstance().setForward("editcontact");
                } else if (forwardis.equalsIgnoreCase("ticketfor")) {
                    Intent i = new Intent(SearchAccountName.this, AddAccountActivityNavigation.class);
                    startActivity(i);
                    Sessiondata.getInstance().setBackward("search_ticket");
                    Sessiondata.getInstance().setForward("addticket");
                } else if (forwardis.equalsIgnoreCase("oppofor_details")) {
                    Intent i = new Intent(SearchAccountName.this, AddAccountActivityNavigation.class);
                    startActivity(i);
                    Sessiondata.getInstance().setBackward("search_account_oppo");
                    Sessiondata.getInstance().setForward("detailsoppo");
                } else if (forwardis.equalsIgnoreCase("ticketfor_details")) {
                    Intent i = new Intent(SearchAccountName.this, AddAccountActivityNavigation.class);
                    startActivity(i);
                    Sessiondata.getInstance().setBackward("search_ticket_details");
                    Sessiondata.getInstance().setForward("addticket_details");
                }
            }

        });
    }

    /**
     * Rebinds the list after a reply: it shows the server's status message when the session list
     * is empty, rebuilds the sorted copy and a new adapter, then scrolls to the first row of the
     * page just added.
     */
    private void LoadData() {

        // statusmsg is the statusMessage of the last parsed reply, so the empty text comes from
        // the server.
        if (Sessiondata.getInstance().getAccountList_session().size() == 0) {
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
        } else {
            empty_msg.setVisibility(View.GONE);
        }

        // Each call builds a new adapter instead of updating the old one, so filters and section
        // headers start again from the new data.
        contacts = new ArrayList<AccountRecent>();
        contacts = getContacts();
        Collections.sort(contacts, new Comparator<AccountRecent>() {
            @Override
            public int compare(AccountRecent lhs, AccountRecent rhs) {

                char lhsFirstLetter = TextUtils.isEmpty(lhs.getAccount_companyname()) ? ' ' : lhs.getAccount_companyname().charAt(0);
                char rhsFirstLetter = TextUtils.isEmpty(rhs.getAccount_companyname()) ? ' ' : rhs.getAccount_companyname().charAt(0);

                int firstLetterComparison = Character.toUpperCase(lhsFirstLetter) - Character.toUpperCase(rhsFirstLetter);

                if (firstLetterComparison == 0)
                    return lhs.getAccount_companyname().compareTo(rhs.getAccount_companyname());
                return firstLetterComparison;
            }
        });

        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();
        int color = getResources().getColor(getResIdFromAttribute(this, android.R.attr.colorBackground));
        mAdapter.setPinnedHeaderBackgroundColor(color);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));
        mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.pinned_header_listview_side_header, mListView, false));
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mAdapter);
        mListView.setEnableHeaderTransparencyChanges(false);
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });

        // For example, with 100 rows loaded and a second page appended, old_end_value is 100 and
        // the list lands on the first new row; after a new search it is 0, the top.
        mListView.setSelection(old_end_value);
    }

    /**
     * True only when an active network exists and reports itself connected; both tasks are started
     * only after this check passes.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a URL-encoded form body as key=value pairs joined by '&', for example
     * "type=list&limit=100"; each key and value is encoded as UTF-8.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        // HashMap iteration order is unspecified, so the order of the pairs in the body is not
        // fixed.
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
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates the search menu and keeps the query listener in a field so that
     * AsyncAccountlistSearch can replay a query typed while it ran.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.acc_ser, menu);
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchViewAndroidActionBar.setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {
            // Searching already runs on each text change, so submitting only drops focus from the
            // search view and reports the event as handled.
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Runs on every keystroke. Each non-empty change starts a new search from the
                // first page, unless a request is already running; a running search then searches
                // the latest text when it ends.
                search_word = newText;

                // An emptied box goes back to the unfiltered list, reloaded from its first page
                // with search_word now empty.
                if (search_word.equalsIgnoreCase("")) {
                    // Only after a non-empty search has run; clearing an untouched box does
                    // nothing.
                    if (searchemptyvalue != 0) {

                        boolean available = checkInternetConenction();
                        if (available) {
                            accountRecents_array = new ArrayList<AccountRecent>();
                            old_end_value = 0;
                            LimitValue = "100";
                            EndValue = "";
                            if (call_asyntask) {
                                new AsynAccountlist().execute();
                            }

                        } else
                            Toast.makeText(SearchAccountName.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                } else {
                    boolean available = checkInternetConenction();
                    if (available) {
                        // Marks that a search has run, so that clearing the box later reloads the
                        // full list.
                        searchemptyvalue = 1;
                        old_end_value = 0;
                        LimitValue = "100";
                        EndValue = "";
                        accountRecents_array = new ArrayList<AccountRecent>();
                        if (call_asyntask) {
                            new AsyncAccountlistSearch().execute();
                        }
                    } else
                        Toast.makeText(SearchAccountName.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        return true;
    }


    /**
     * Called when the list comes to rest at its end: it either asks for the next page or, when the
     * server reported no more data, shows the row count in a snackbar.
     */
    private void additems() {

        int contactcallcount_sub = accountRecents_array.size();
        // The variant is "Yes" after a full-list reply and "No" after a search reply, so the next
        // page comes from the same kind of request as the rows already shown.
        if (Sessiondata.getInstance().getLead_search_list_variant().equalsIgnoreCase("Yes")) {
            if (NextDATA.equalsIgnoreCase("YES")) {
                // An empty list never pages, so a scroll event on an empty list starts no request.
                if (contactcallcount_sub != 0) {
                    boolean available = checkInternetConenction();
                    if (available) {
                        // For example, with 100 rows loaded this sends limit "100" and end "200",
                        // and old_end_value becomes 100 so that LoadData lands on the first new
                        // row.
                        old_end_value = contactcallcount_sub;
                        int contacts_call_end=contactcallcount_sub+100;
                        String end=String.valueOf(contacts_call_end);
                        LimitValue = "100";
                        EndValue = end;
                        if (call_asyntask) {
                            new AsynAccountlist().execute();
                        }
                    } else
                        Toast.makeText(SearchAccountName.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }else{
                // No more pages: shows the total row count, centred in white on the accent colour.
                snackbar = Snackbar.make(coordinatellayout, "Total " + contactcallcount_sub + " Accounts", Snackbar.LENGTH_LONG);
                // Changing message text color
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                // setTextAlignment exists from API 17 only, so older devices centre the text with
                // gravity instead.
                if (Build.VERSION.SDK_INT >= 17) {
                    textView.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }

        } else {
            // Paging during a search: the search task sends search_word as it stands when the task
            // starts.
            if (NextDATA.equalsIgnoreCase("YES")) {
                if (contactcallcount_sub != 0) {
                    boolean available = checkInternetConenction();
                    if (available) {
                        old_end_value = contactcallcount_sub;
                        int contacts_call_end=contactcallcount_sub+100;
                        String end_item=String.valueOf(contacts_call_end);
                        LimitValue = "100";
                        EndValue = end_item;
                        if (call_asyntask) {
                            new AsyncAccountlistSearch().execute();
                        }
                    } else
                        Toast.makeText(SearchAccountName.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            } else {
                snackbar = Snackbar.make(coordinatellayout, "Total " + contactcallcount_sub + " Accounts", Snackbar.LENGTH_LONG);
                // Changing message text color
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= 17) {
                    textView.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        }
    }


    /**
     * Copies each session entry into a new AccountRecent, so that sorting and binding never touch
     * the session's objects; toString is called on every field, so each one must be non-null.
     */
    private ArrayList<AccountRecent> getContacts() {
        ArrayList<AccountRecent> contact = new ArrayList<>();

        int count_contact = Sessiondata.getInstance().getAccountList_session().size();
        for(int i=0;i<count_contact;i++){
            AccountRecent con =  new AccountRecent();
            con.setAccount_companyname(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_companyname().toString());
            con.setAccount_companyid(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_companyid().toString());
            con.setAccount_rating(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_rating().toString());
            con.setAccount_cratedate(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_cratedate().toString());
            con.setAccount_username(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_username().toString());
            contact.add(con);
        }
        return contact;
    }

    /**
     * No menu item is handled here; every selection goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:

                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Resolves a theme attribute to the resource id it points to; an attribute of 0 returns 0
     * without touching the theme.
     */
    public static int getResIdFromAttribute(final Activity activity, final int attr) {
        if (attr == 0)
            return 0;
        final TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }


    /**
     * Adapter for the pinned-header list: it builds the alphabet sections from company names,
     * binds rows with a letter avatar, filters by name and triggers paging from the scroll
     * callbacks.
     */
    private class ContactsAdapter extends SearchablePinnedHeaderListViewAdapter<AccountRecent> {

        private final AsyncTaskThreadPool mAsyncTaskThreadPool = new AsyncTaskThreadPool(1, 2, 10);
        private final int[] PHOTO_TEXT_BACKGROUND_COLORS;
        private final int CONTACT_PHOTO_IMAGE_SIZE;

        private ArrayList<AccountRecent> mContacts;

        /**
         * mContacts keeps the unfiltered list that getOriginalList returns to the searchable base
         * class.
         */
        public ContactsAdapter(ArrayList<AccountRecent> contacts) {
            mContacts = contacts;
            setData(contacts);
            // The avatar background is picked by row position from this colour array.
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
        }

        @Override
        public CharSequence getSectionTitle(int sectionIndex) {
            return ((StringArrayAlphabetIndexer.AlphaBetSection) getSections()[sectionIndex]).getName();
        }

        /**
         * Builds the section indexer from the names in list order, so the list passed in must
         * already be sorted by first letter for the sections to match.
         */
        public void setData(ArrayList<AccountRecent> contacts) {
            String[] generatedStrings = generateContactNames(contacts);
            StringArrayAlphabetIndexer indexer = new StringArrayAlphabetIndexer(generatedStrings, true);
            setSectionIndexer(indexer);
        }

        /**
         * A null list yields an empty array, and empty names are kept so that positions stay
         * aligned with the rows.
         */
        private String[] generateContactNames(List<AccountRecent> contacts) {

            ArrayList<String> names = new ArrayList<String>();
            if (contacts != null) {
                for (AccountRecent contact : contacts)
                    names.add(contact.getAccount_companyname());
            }
            return names.toArray(new String[names.size()]);
        }

        /**
         * Binds one row, reusing the cached child views of a recycled row through its ViewHolder.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            View rowView = convertView;

            // Looks up the child views only when a new row is inflated; recycled rows keep their
            // holder in the view tag.
            if (rowView == null) {
                holder = new ViewHolder();
                rowView = getLayoutInflater().inflate(R.layout.account_list_chid_row, parent, false);
                holder.friendProfileCircularContactView = (CircularContactView)
                        rowView.findViewById(R.id.listview_item__friendPhotoImageView);
                holder.friendProfileCircularContactView.getTextView().setTextColor(Color.WHITE);
                holder.listview_item = (TextView) rowView.findViewById(R.id.listview_item);
                holder.txt_name = (TextView) rowView.findViewById(R.id.txt_name);
                holder.txt_date = (TextView) rowView.findViewById(R.id.txt_date);
                holder.rating = (RatingBar) rowView.findViewById(R.id.rating);
                holder.layout_list = (LinearLayout) rowView.findViewById(R.id.layout_list);
                holder.headerView = (TextView) rowView.findViewById(R.id.header_text);

                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            final AccountRecent contact = getItem(position);
            final String othercontactname = contact.getAccount_companyname();
            String txtusername = contact.getAccount_username();
            String txtdate = contact.getAccount_cratedate();
            String txtrate = contact.getAccount_rating();
            // The rating arrives as a string, so it must parse as a float, for example "3.5".
            float ratefloat = Float.parseFloat(txtrate);

            holder.listview_item.setText(othercontactname);
            holder.txt_name.setText(txtusername);
            holder.txt_date.setText(txtdate);
            holder.rating.setRating(ratefloat);


            final boolean hasName = !TextUtils.isEmpty(contact.getAccount_companyname());

            if (holder.updateTask != null && !holder.updateTask.isCancelled()) {
                holder.updateTask.cancel(true);
            }


            // A bitmap cached in memory under the company name takes the place of the letter
            // avatar; a row without a name skips the lookup.
            final Bitmap cachedBitmap = hasName ? ImageCache.INSTANCE.getBitmapFromMemCache(contact.getAccount_companyname()) : null;
            if (cachedBitmap != null) {
                holder.friendProfileCircularContactView.setImageBitmap(cachedBitmap);
            } else {

                // For example, with 5 colours the row at position 7 uses index 7 % 5 = 2, so
                // neighbouring rows get different colours.
                final int backgroundColorToUse = PHOTO_TEXT_BACKGROUND_COLORS[position % PHOTO_TEXT_BACKGROUND_COLORS.length];

                if (TextUtils.isEmpty(othercontactname)) {
                    holder.friendProfileCircularContactView.setImageResource(R.drawable.ic_person_white_120dp, backgroundColorToUse);
                } else {

                    final String displayName = TextUtils.isEmpty(othercontactname) ? "" : othercontactname;
                    // The avatar shows the first character of the name, upper-cased in the default
                    // locale.
                    String firstLetter = TextUtils.isEmpty(othercontactname) ? "" : displayName.substring(0, 1);
                    firstLetter = firstLetter.toUpperCase(Locale.getDefault());
                    holder.friendProfileCircularContactView.setTextAndBackgroundColor(firstLetter, backgroundColorToUse);
                    holder.friendProfileCircularContactView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    holder.friendProfileCircularContactView.setTextDirection(View.TEXT_DIRECTION_LOCALE);


                }
                // Tapping the row hands the choice back through the session: a one-item list
                // holding the account name and id with its check flag set, and the contact-name
                // selection is cleared before the screen closes.
                holder.layout_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<Accouname_Object> list_contact = new ArrayList<Accouname_Object>();
                        Accouname_Object ob = new Accouname_Object();
                        ob.setAccount_name(contact.getAccount_companyname());
                        ob.setAccount_id(contact.getAccount_companyid());
                        ob.setAccount_check(true);
                        list_contact.add(ob);
                        Sessiondata.getInstance().setAccouname_object_select(list_contact);
                        Sessiondata.getInstance().getContactname_object_select().clear();
                        finish();
                    }

                });
            }

            bindSectionHeader(holder.headerView, null, position);

            return rowView;
        }

        /**
         * Keeps a row when the query is empty or when the company name contains the query,
         * ignoring case in the default locale; for example "acme" matches "ACME Corp", and a row
         * with no name never matches a non-empty query.
         */
        @Override
        public boolean doFilter(AccountRecent item, CharSequence constraint) {

            if (TextUtils.isEmpty(constraint))
                return true;
            final String contactName = item.getAccount_companyname();
            if (TextUtils.isEmpty(contactName))
                return false;
            if (!contactName.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                return false;
            return true;

        }

        /**
         * The unfiltered list the base class filters from.
         */
        @Override
        public ArrayList<AccountRecent> getOriginalList() {
            return mContacts;
        }

        /**
         * Uses the counts saved by the last onScroll call; a scroll state of 0 is the idle state.
         * For example, a first visible row of 90, 10 visible rows and 100 in total means the last
         * row is on screen, so the next page is requested; an empty list also meets the test at 0
         * + 0 == 0.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // load the next page once the list has come to rest at its end
            if (SearchAccountName.this.firstVisibleItem + SearchAccountName.this.visibleItemCount
                    == SearchAccountName.this.totalItemCount && scrollState == 0) {
                additems();
            }
        }

        /**
         * Moves the pinned header to match the first visible row and saves the three counts in
         * outer-class fields for onScrollStateChanged.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            if (mListView != null && mListView.getChildCount() > 0) {
                boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
            }
            SearchAccountName.this.firstVisibleItem = firstVisibleItem;
            SearchAccountName.this.visibleItemCount = visibleItemCount;
            SearchAccountName.this.totalItemCount = totalItemCount;
        }
    }

    /**
     * Child views of one row, looked up once when the row is inflated and stored in its tag.
     */
    private static class ViewHolder {

        public CircularContactView friendProfileCircularContactView;
        TextView headerView,txt_date,txt_name,listview_item;
        RatingBar rating;
        LinearLayout layout_list;
        public AsyncTaskEx<Void, Void, Bitmap> updateTask;
    }

    /**
     * finish() follows the default back handling so the screen closes without storing a selection.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Loads a page of the unfiltered list, or a page for search_word when it is non-empty, and on
     * success marks the session paging mode as "Yes".
     */
    public class AsynAccountlist extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Also turns the session's back condition on, and shows the progress bar only when the
            // session's dialog flag allows it, clearing that flag so that one load does not show
            // the bar twice.
            call_asyntask = false;
            Sessiondata.getInstance().setBACK_Condition(true);
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // search_word is read here on the background thread; for a full-list load it is empty.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "list");
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", search_word);

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-server.example/api/Rest/accounts");
                conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 15 seconds; a timeout leaves an empty
                // reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // Any status other than 200 counts as a failed request and gives an empty reply.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    responseServer = "";
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line read overwrites the last, so only the final line of the body is
                    // kept and the JSON reply has to be on that line.
                    while ((line = br.readLine()) != null) {

                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";

                }
            }catch(final SocketTimeoutException | ConnectTimeoutException e){
                // Timeouts and any other failure end the same way as a non-200 status: an empty
                // reply, which onPostExecute shows as the session's toast message.
                responseServer = "";
            }catch(Exception e){
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // The reply also stays in the responseServer field, and onPostExecute reads that field
            // instead of its argument.
            return responseServer;
        }

        /**
         * Runs on the UI thread: it frees the guard and restores the progress state before
         * parsing, so a later load can start even if parsing fails.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setBACK_Condition(true);
            // The session list is emptied before parsing; it is set again only when the reply
            // carries status_code "200".
            Sessiondata.getInstance().setAccountList_session(null);
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SearchAccountName.this,Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String data_content = responseServer;
                try {
                    JSONObject json = new JSONObject(data_content);
                    String status = json.getString("status");
                    String status_code = json.getString("status_code");
                    statusmsg = json.getString("statusMessage");
                    // nextData decides whether additems may ask for another page; any value other
                    // than "YES", ignoring case, stops paging.
                    NextDATA = json.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // The status code is compared as a string; any other code shows the server's
                    // status message and leaves the list as it was.
                    if (status_code.equalsIgnoreCase("200")) {

                        JSONArray jsonArraysub = json.getJSONArray("accounts");
                        int length_lead = jsonArraysub.length();
                        for (int i = 0; i < jsonArraysub.length(); i++) {
                            AccountRecent account = new AccountRecent();
                            JSONObject obpr = jsonArraysub.getJSONObject(i);
                            String company_name = obpr.getString("company_name");
                            String company_id = obpr.getString("company_id");
                            String username = obpr.getString("name");
                            String rating = obpr.getString("rating");
                            String createdate = obpr.getString("createdate");

                            account.setAccount_companyname(company_name);
                            account.setAccount_companyid(company_id);
                            account.setAccount_username(username);
                            account.setAccount_rating(rating);
                            account.setAccount_cratedate(createdate);

                            // Rows are appended, so a later page adds to the earlier ones until a
                            // new search or reload replaces the list.
                            accountRecents_array.add(account);
                        }
                        Sessiondata.getInstance().setAccountList_session(accountRecents_array);
                        // Publishing the list before LoadData matters, because LoadData and
                        // getContacts read from the session.
                        LoadData();
                    } else {
                        Toast.makeText(SearchAccountName.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same request as AsynAccountlist, but with the query taken once when the task starts, and a
     * reply that the user has already typed past is not shown.
     */
    public class AsyncAccountlistSearch extends AsyncTask<Void, Void, String> {
        String sent_word;


        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            // The query is copied on the UI thread, so the background request sends the text that
            // was current when the task started, even if search_word changes while it runs.
            sent_word = search_word;
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
            }

        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "list");
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", sent_word);

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-server.example/api/Rest/accounts");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Only the last line of the body is kept; if a 200 reply has no lines, the
                    // field keeps its earlier value.
                    while ((line = br.readLine()) != null) {

                        responseServer_search = line;
                    }
                    br.close();
                } else {
                    responseServer_search = "";

                }
            }catch(final SocketTimeoutException | ConnectTimeoutException e){
                responseServer_search = "";
            }catch(Exception e){
                e.printStackTrace();
                responseServer_search = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer_search;
        }

        /**
         * The guard is freed before the replay check, so the replayed onQueryTextChange call can
         * start its task at once.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            // Text typed while this request ran is searched now, and this stale reply is dropped.
            if (!search_word.equals(sent_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // Past this point the reply matches the current text; the session list is emptied and
            // the paging mode becomes "No", so additems pages through searches.
            Sessiondata.getInstance().setAccountList_session(null);
            Sessiondata.getInstance().setLead_search_list_variant("No");

            if (responseServer_search.equalsIgnoreCase("")) {
                Toast.makeText(SearchAccountName.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_search.toString());
                String data_d = responseServer_search;
                try {
                    JSONObject json = new JSONObject(data_d);
                    String status = json.getString("status");
                    String status_code = json.getString("status_code");
                    statusmsg = json.getString("statusMessage");
                    NextDATA = json.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {

                        JSONArray jsonArraysub = json.getJSONArray("accounts");
                        for (int i = 0; i < jsonArraysub.length(); i++) {
                            AccountRecent account = new AccountRecent();
                            JSONObject obpr = jsonArraysub.getJSONObject(i);
                            String company_name = obpr.getString("company_name");
                            String company_id = obpr.getString("company_id");
                            String username = obpr.getString("name");
                            String rating = obpr.getString("rating");
                            String createdate = obpr.getString("createdate");

                            account.setAccount_companyname(company_name);
                            account.setAccount_companyid(company_id);
                            account.setAccount_username(username);
                            account.setAccount_rating(rating);
                            account.setAccount_cratedate(createdate);

                            accountRecents_array.add(account);
                        }
                        Sessiondata.getInstance().setAccountList_session(accountRecents_array);
                        // The session list is set first because LoadData reads the rows from the
                        // session.
                        LoadData();
                    } else {
                        Toast.makeText(SearchAccountName.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    int currentScrollState = 0;

    /**
     * Scroll counts saved by onScroll and read by onScrollStateChanged to tell when the last row
     * is on screen.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;



}
