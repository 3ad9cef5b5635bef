/*
 * Shows a paged list of recent contacts fetched from a REST endpoint, with search, filters,
 * pull-to-refresh and load-more on scroll. Three AsyncTask classes POST the same form fields
 * (token, type, limit, end, search word and any filter pairs held in Sessiondata). Their
 * onPostExecute parses the JSON reply, appends rows to contatcRecents_array, stores that list in
 * Sessiondata and calls Displaylistview, which copies it back and rebuilds the adapter as one
 * group with a hidden header. The listeners and tasks share LimitValue, EndValue, old_end_value,
 * NextDATA, search_word and call_asyntask, and doInBackground reads them, so they must be set
 * before a task is executed. A reload or new search empties contatcRecents_array first, while a
 * next page keeps it so the new rows follow the old ones.
 */
package com.alsanor.crm.application.contactfragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.contact.ContactDetailsPage;
import com.alsanor.crm.application.contact.ContactFilter;
import com.alsanor.crm.application.object.ContactrecentObject;
import com.alsanor.crm.application.object.LeadFilterchild;
import com.alsanor.crm.application.utils.CircularContactView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactRecenttFragment extends Fragment {

    /**
     * These two fields are static, so every instance of this class shares them. onCreateView sets
     * both, and Displaylistview replaces the adapter after each parsed reply.
     */
    private static ExpandableAdapter adapter;
    private static ExpandableListView expandableListView;
    /**
     * Model behind the adapter: group titles, and the rows stored under each title.
     * Displaylistview uses a single title "" whose list holds every loaded contact.
     */
    HashMap<String, List<ContactrecentObject>> hashMaps_list;
    ArrayList<String> header_arraylist;
    /**
     * Rows gathered so far. A reload or new search replaces it with an empty list before its task
     * runs. A next page keeps it, so onPostExecute appends the new rows after the old ones.
     */
    ArrayList<ContactrecentObject> contatcRecents_array = new ArrayList<>();
    /**
     * Page size and end, sent as the limit and end form fields as strings. A first page sends
     * limit "100" and end "". additems sends end as the current row count plus 100, e.g. "200"
     * when 100 rows are loaded.
     */
    String LimitValue, EndValue;
    DrawerLayout dashboard_layout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Row count before the latest page was asked for. Displaylistview passes it to setSelection so
     * a next page keeps the view near where it was; resetting it to 0 on a reload returns to the
     * top.
     */
    int old_end_value = 0;
    /**
     * Last nextData value from the server. additems asks for another page only while it equals
     * "YES", ignoring case; otherwise it shows the total count.
     */
    String NextDATA = "YES";
    /**
     * Last reply body. responseServer is written by both list tasks and responseServer_Search by
     * the search task; "" means no usable reply.
     */
    String responseServer, responseServer_Search;
    CoordinatorLayout coordinatellayout;
    FloatingActionButton fab;
    Snackbar snackbar;
    /**
     * Text now in the search box. Each task copies it into sent_word at start, and a mismatch at
     * the end shows it changed while the request ran.
     */
    String search_word = "";
    /**
     * Set to 1 once a non-empty word is typed while online. Until then an empty query text starts
     * no reload.
     */
    int searchemptyvalue = 0;
    ProgressBar mprogressBar;
    TextView empty_msg;
    /**
     * Copied from the list's onScroll callback so onScrollStateChanged can tell when the last row
     * is on screen.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * statusMessage from the last parsed reply; Displaylistview shows it in empty_msg when there
     * are no rows.
     */
    String statusmsg;
    /**
     * Set false by each task's onPreExecute and back to true in onPostExecute, so at most one
     * request runs at a time. Any reload, page or search asked for while one is running is
     * dropped, not queued, except a search word typed meanwhile: the running request, when it
     * ends, starts the first page for the word now in the box.
     */
    Boolean call_asyntask = true;
    /**
     * Kept so that a finished task can call onQueryTextChange again with a word typed while it
     * ran. It is assigned in onCreateOptionsMenu.
     */
    SearchView.OnQueryTextListener queryTextListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework does not call onCreateOptionsMenu or onPrepareOptionsMenu for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem mSearch = menu.findItem(R.id.filter_lead);
        // The filter item shows the filter_white drawable while Sessiondata holds any applied
        // filter pairs, and the plain one otherwise. invalidateOptionsMenu in onResume and
        // onRefresh makes this run again.
        if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
            mSearch.setIcon(getResources().getDrawable(R.mipmap.filter_white));
        } else {
            mSearch.setIcon(getResources().getDrawable(R.mipmap.filter));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.contact_recent_fragment, container, false);
        coordinatellayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatellayout);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.simple_expandable);
        mprogressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_id);
        // Seeds the session with the still empty list, so Displaylistview, which reads from the
        // session, sees zero rows until a reply arrives.
        Sessiondata.getInstance().setContactRecents_session(contatcRecents_array);
        empty_msg = (TextView) rootView.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
        if (checkInternetConenction()) {
            LimitValue = "100";
            EndValue = "";
            // The first page is started before the adapter below exists. onPostExecute runs later
            // on the main thread, after onCreateView has returned, and rebuilds the adapter
            // through Displaylistview.
            if (call_asyntask) {
                contatcRecents_array = new ArrayList<>();
                new AsyncrecentlistContact().execute();
            }

        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        header_arraylist = new ArrayList<String>();
        hashMaps_list = new HashMap<String, List<ContactrecentObject>>();
        // Replaces the list made just above. The running task appends to whatever list the field
        // holds when onPostExecute runs, which is this one.
        contatcRecents_array = new ArrayList<ContactrecentObject>();

        expandableListView.setGroupIndicator(null);
        adapter = new ContactRecenttFragment.ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        // Measured while the adapter has no groups. Displaylistview runs this again after rows
        // arrive.
        justifyListViewHeightBasedOnChildren(expandableListView);

        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load more when the last row is visible and scrolling has stopped. Example: first
                // 90, visible 11, total 101 gives 90 + 11 == 101, so additems runs. The total
                // counts the group header row as well as the contacts.
                if (firstVisibleItem + visibleItemCount == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
                    additems();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows on screen there is nothing to scroll, so pull-to-refresh stays
                // enabled.
                if (expandableListView == null || expandableListView.getChildCount() <= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    boolean firstItemVisible = (expandableListView.getFirstVisiblePosition() == 0);
                    boolean topOfFirstItemVisible = (expandableListView.getChildAt(0).getTop() == 0);
                    // pull-to-refresh only when the list is scrolled to the very top
                    boolean enabling = firstItemVisible && topOfFirstItemVisible;
                    mSwipeRefreshLayout.setEnabled(enabling);
                }
                // The parameters shadow the fields of the same names, so the outer-class prefix is
                // needed to store them.
                ContactRecenttFragment.this.firstVisibleItem = firstVisibleItem;
                ContactRecenttFragment.this.visibleItemCount = visibleItemCount;
                ContactRecenttFragment.this.totalItemCount = totalItemCount;
            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh clears the search word and the paging state, then starts the
                        // refresh task. That task leaves the progress bar alone because the swipe
                        // spinner is already showing. If a request is running, nothing is sent and
                        // the spinner stops at once.
                        if (checkInternetConenction()) {
                            getActivity().invalidateOptionsMenu();
                            LimitValue = "100";
                            EndValue = "";
                            search_word = "";
                            old_end_value = 0;
                            if (call_asyntask) {
                                contatcRecents_array = new ArrayList<>();
                                new AsyncrecentlistContactrefresh().execute();
                            } else {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }

                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                    }
                }
        );
        return rootView;
    }

    /**
     * Asks for the next page using the same kind of request as the last reply. It uses the list
     * task when lead_search_recent_variant is "Yes" (set after a list or refresh reply) and the
     * search task otherwise (set to "No" after a search reply). Nothing is asked for with zero
     * rows loaded. When nextData is not "YES", a snackbar shows the total instead. Example: 100
     * rows loaded gives old_end_value 100, limit "100" and end "200".
     */
    private void additems() {
        int tmp = contatcRecents_array.size();
        if (Sessiondata.getInstance().getLead_search_recent_variant().equalsIgnoreCase("Yes")) {
            if (NextDATA.equalsIgnoreCase("YES")) {
                if (tmp != 0) {
                    if (checkInternetConenction()) {
                        old_end_value = tmp;
                        tmp = tmp + 100;
                        String tmpstring = String.valueOf(tmp);
                        LimitValue = "100";
                        EndValue = tmpstring;
                        // While a request runs, call_asyntask is false and this page is not sent.
                        if (call_asyntask) {
                            new AsyncrecentlistContact().execute();
                        }

                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            } else {
                // The snackbar has the lead colour and white, centred text. setTextAlignment needs
                // API 17 (JELLY_BEAN_MR1), so older devices centre the text by gravity instead.
                snackbar = Snackbar
                        .make(coordinatellayout, "Total " + tmp + " Contacts", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        } else {
            if (NextDATA.equalsIgnoreCase("YES")) {
                if (tmp != 0) {
                    if (checkInternetConenction()) {
                        old_end_value = tmp;
                        tmp = tmp + 100;
                        String tmpstring = String.valueOf(tmp);
                        LimitValue = "100";
                        EndValue = tmpstring;
                        if (call_asyntask) {
                            // Search paging sends the current search_word, read by the task in
                            // onPreExecute, with the new end.
                            new AsyncrecentSearchContact().execute();
                        }

                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            } else {
                snackbar = Snackbar
                        .make(coordinatellayout, "Total " + tmp + " Contacts", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        }
    }

    /**
     * Rebuilds the list from the session copy. mnnn is the size of the session list, and each row
     * is copied field by field into a fresh contatcRecents_array under one group titled "". A new
     * adapter is set each time rather than refreshing the old one; then setSelection and the
     * height fix run. Each caller in this class stores a list in the session just before calling
     * this.
     */
    private void Displaylistview() {
        int mnnn = Sessiondata.getInstance().getContactRecents_session().size();
        header_arraylist = new ArrayList<String>();
        hashMaps_list = new HashMap<String, List<ContactrecentObject>>();
        header_arraylist = new ArrayList<String>();
        hashMaps_list = new HashMap<String, List<ContactrecentObject>>();

        contatcRecents_array = new ArrayList<ContactrecentObject>();
        // With no rows, the server's statusMessage is shown in place of the list.
        if (mnnn == 0) {
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);

        } else {
            empty_msg.setVisibility(View.GONE);
        }
        if (mnnn != 0) {
            for (int i = 0; i < mnnn; i++) {
                ContactrecentObject pojo = new ContactrecentObject();

                pojo.setContact_companyname(Sessiondata.getInstance().getContactRecents_session().get(i).getContact_companyname());
                pojo.setContact_companyid(Sessiondata.getInstance().getContactRecents_session().get(i).getContact_companyid());
                pojo.setContact_cratedate(Sessiondata.getInstance().getContactRecents_session().get(i).getContact_cratedate());
                pojo.setContact_name(Sessiondata.getInstance().getContactRecents_session().get(i).getContact_name());
                contatcRecents_array.add(pojo);
            }
            // The group is added only for non-empty data, so an empty reply leaves zero groups and
            // nothing to draw.
            if(contatcRecents_array.size()!=0)
            {
                hashMaps_list.put("", contatcRecents_array);
                header_arraylist.add("");
            }
        }
        expandableListView.setGroupIndicator(null);
        adapter = new ContactRecenttFragment.ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        // Asks the list to show flat position old_end_value, so a next page leaves the view near
        // the rows already seen; 0 after a reload is the top.
        expandableListView.setSelection(old_end_value);
        justifyListViewHeightBasedOnChildren(expandableListView);
    }

    /**
     * Builds an application/x-www-form-urlencoded body. Each key and value is UTF-8
     * percent-encoded, and pairs are joined by &. HashMap order is unspecified, so field order can
     * vary: limit=100 and end="" give "limit=100&end=" or "end=&limit=100". A null key or value
     * makes URLEncoder throw, and the caller's catch turns that into an empty reply.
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

    /**
     * Returns true only when an active network exists and reports itself connected; this does not
     * show that the server is reachable.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the list's layout height to the sum of its adapter rows' measured heights, plus one
     * divider between each pair. Example: 3 rows of 80 px with 2 px dividers give 240 + 2 × 2 =
     * 244. For an ExpandableListView, getAdapter returns the flattened adapter, so rows are the
     * visible headers and children.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // With no rows this is 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Serves the titles as groups and, for each group, the rows stored under its title in the
     * child map. Looking up a title that is not a key of the map fails with a null list.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {
        private Context _context;
        private List<String> header; // header titles
        String type, id;
        // Child data in format of header title, child title
        private HashMap<String, List<ContactrecentObject>> child;

        /**
         * 定义联系人图标的像素大小
         */
        private int CONTACT_PHOTO_IMAGE_SIZE;

        /**
         * 定义一个字母图标偶尔的背景颜色数据
         */
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;


        /**
         * Reads the photo size dimension and the tile colour array from resources. Displaylistview
         * builds a new adapter for each parsed reply, so these are read again each time.
         */
        public ExpandableAdapter(Context context,
                                 List<String> listDataHeader,
                                 HashMap<String, List<ContactrecentObject>> listChildData) {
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

        /**
         * Rows are looked up by the group's title string, not by position.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return this.child.get(this.header.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.header.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.child.get(this.header.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Ids are plain positions and hasStableIds is false, so the list does not match rows
         * across data changes by id.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Expands the group whenever its header is drawn, so the single group opens without a tap,
         * and hides the title text. A new header view is inflated on each call and convertView is
         * not reused.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.header_lead_recent, parent, false);
            TextView txt_head = (TextView) convertView.findViewById(R.id.recent_head);
            txt_head.setText(header.get(groupPosition));

            txt_head.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Fills a newly inflated row with the name, company and create date, and draws a letter
         * tile. The tile holds the name's first character upper-cased in the default locale, or ""
         * for an empty name. Tapping the row opens ContactDetailsPage and stores that row's id in
         * Sessiondata.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.contact_child_row, parent, false);
            TextView txt_name = (TextView) convertView.findViewById(R.id.text_name);
            TextView txt_companyname = (TextView) convertView.findViewById(R.id.txt_companyname);
            TextView txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            TextView txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            LinearLayout layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);
            CircularContactView CircularContactView_img_letter = (CircularContactView) convertView.findViewById(R.id.img_letter);
            CircularContactView_img_letter.getTextView().setTextColor(Color.WHITE);

            txt_name.setText(child.get(this.header.get(groupPosition)).get(childPosition).getContact_name());
            txt_companyname.setText(child.get(this.header.get(groupPosition)).get(childPosition).getContact_companyname());
            txt_date.setText(child.get(this.header.get(groupPosition)).get(childPosition).getContact_cratedate());
            //负责更新图标的颜色
            final int tileLetterIconColor =
                    PHOTO_TEXT_BACKGROUND_COLORS[childPosition % PHOTO_TEXT_BACKGROUND_COLORS.length];

            CircularContactView_img_letter.setTextAndBackgroundColor(TextUtils.isEmpty(child.get(this.header.get(groupPosition)).get(childPosition).getContact_name()) ? "" :
                    child.get(this.header.get(groupPosition)).get(childPosition).getContact_name().substring(0, 1).toUpperCase(Locale.getDefault()), tileLetterIconColor);
            CircularContactView_img_letter.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            CircularContactView_img_letter.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            layout_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored id is the field filled from the reply's contact_id. Both session
                    // values are set in the same click handler, after startActivity.
                    Intent mIntent = new Intent(getActivity().getApplicationContext(), ContactDetailsPage.class);
                    startActivity(mIntent);
                    Sessiondata.getInstance().setContact_details_id(child.get(header.get(groupPosition)).get(childPosition).getContact_companyid());
                    Sessiondata.getInstance().setOppo_con_session("0");
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.leads, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        // Searching is driven by text changes. Each change resets paging and starts a first-page
        // request, as described in the listener.
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchViewAndroidActionBar.setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only clears focus; the request was already made by onQueryTextChange.
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change sends a request, subject to call_asyntask. One made while a
                // request runs sends nothing now; the running task sends the latest word when it
                // ends.
                search_word = newText;
                // Clearing the box reloads the unsearched first page, but only after a word has
                // been typed once, so an early empty change sends nothing.
                if (search_word.equalsIgnoreCase("")) {
                    if (searchemptyvalue != 0) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                contatcRecents_array = new ArrayList<>();
                                old_end_value = 0;
                                LimitValue = "100";
                                EndValue = "";
                                new AsyncrecentlistContact().execute();
                            }

                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    // A non-empty word starts a first-page search that replaces the rows.
                    // searchemptyvalue is set only when online.
                    if (checkInternetConenction()) {
                        searchemptyvalue = 1;

                        if (call_asyntask) {
                            old_end_value = 0;
                            LimitValue = "100";
                            EndValue = "";
                            contatcRecents_array = new ArrayList<>();
                            new AsyncrecentSearchContact().execute();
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
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.filter_lead) {
            // Filter pairs and filter_apply_value are read back from Sessiondata when this
            // fragment resumes.
            Intent mIntent = new Intent(getActivity().getApplicationContext(), ContactFilter.class);
            startActivity(mIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes onPrepareOptionsMenu run again so the filter icon matches the current filters.
        getActivity().invalidateOptionsMenu();
        // Reloads the first page when filter_apply_value is "yes". The list and refresh tasks set
        // it to "no" when they finish, so a later resume skips this.
        if (Sessiondata.getInstance().getFilter_apply_value().equalsIgnoreCase("yes")) {
            if (checkInternetConenction()) {
                old_end_value = 0;
                LimitValue = "100";
                EndValue = "";
                if (call_asyntask) {
                    contatcRecents_array = new ArrayList<>();
                    new AsyncrecentlistContact().execute();
                }
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends a search for sent_word and then replaces or extends the rows with the reply. It sets
     * lead_search_recent_variant to "No" so additems pages with this task. Unlike the list tasks,
     * it does not touch filter_apply_value or the swipe spinner.
     */
    public class AsyncrecentSearchContact extends AsyncTask<Void, Void, String> {
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            // Copied at start, so doInBackground sends a fixed word and onPostExecute can tell
            // whether the box changed meanwhile.
            sent_word = search_word;
            // getDialogsession gates the progress bar. The flag and BACK_Condition are restored in
            // onPostExecute.
            if(Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setBACK_Condition(false);
                Sessiondata.getInstance().setDialogsession(false);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String Url = "https://api.example/crm/Rest/contacts";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            params.put("type", "recent");
            params.put("limit", LimitValue);
            params.put("end", EndValue);
            params.put("search", sent_word);
            // Each applied filter adds a field named by getLead_head with getLead_id as its value.
            // A head equal to a fixed field name, such as search, would overwrite that field in
            // the map.
            if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session().size(); i++) {
                    params.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(),
                            Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());
                }
            }

            try {
                URL url = new URL(Url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15-second connect and read timeouts. A timeout lands in the first catch and
                // gives "".
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // Any status other than 200 is treated as no reply.
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine = "";
                    // Each line overwrites the field, so only the last line of the body is kept; a
                    // one-line JSON reply is read whole.
                    while ((inputLine = in.readLine()) != null) {
                        responseServer_Search = inputLine;
                    }
                } else {
                    responseServer_Search = "";
                }
            } catch (org.apache.http.conn.ConnectTimeoutException | java.net.SocketTimeoutException e) {
                responseServer_Search = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer_Search = "";
            }
            return responseServer_Search;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // call_asyntask is reset before the checks below so that the onQueryTextChange call
            // can start a new task. It also comes before the getActivity check, so a detached
            // fragment does not block later requests.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setDialogsession(true);
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            // The field is read rather than the parameter s, but both hold the same string. An
            // empty reply shows the session's toast text and leaves the list as it was.
            if (!responseServer_Search.equalsIgnoreCase("")) {
                Log.d("Lead", "" + responseServer_Search.toString());
                String mresult = responseServer_Search;
                // The session list is cleared before parsing; on success it is set again before
                // Displaylistview reads it.
                Sessiondata.getInstance().setContactRecents_session(null);
                Sessiondata.getInstance().setLead_search_recent_variant("No");
                try {
                    JSONObject jobj = new JSONObject(mresult);
                    String status = jobj.getString("status");
                    String statuscode = jobj.getString("status_code");
                    statusmsg = jobj.getString("statusMessage");
                    // nextData decides, in additems, whether reaching the end of the list asks for
                    // more.
                    NextDATA = jobj.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // status_code is compared as text. Any other code shows statusMessage and
                    // leaves the rows unchanged.
                    if (statuscode.equalsIgnoreCase("200")) {
                        // Each contact's contact_id goes into the companyid field. getString
                        // throws for a missing key; the catch below logs it, and Displaylistview
                        // is not called.
                        JSONArray jarray1 = jobj.getJSONArray("contacts");
                        for (int i = 0; i < jarray1.length(); i++) {
                            ContactrecentObject pojo = new ContactrecentObject();
                            JSONObject jobj1 = jarray1.getJSONObject(i);
                            String company_name = jobj1.getString("company_name");
                            String contact_id = jobj1.getString("contact_id");
                            String contact_name = jobj1.getString("contact_name");
                            String createdate = jobj1.getString("createdate");
                            pojo.setContact_companyname(company_name);
                            pojo.setContact_companyid(contact_id);
                            pojo.setContact_cratedate(createdate);
                            pojo.setContact_name(contact_name);
                            contatcRecents_array.add(pojo);
                        }
                        Sessiondata.getInstance().setContactRecents_session(contatcRecents_array);
                        Displaylistview();
                    } else {
                        Toast.makeText(getActivity(),statusmsg,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the same request as the search task but stores the reply in responseServer and sets
     * lead_search_recent_variant to "Yes". It stops the swipe spinner on a non-empty reply. It
     * also sets filter_apply_value to "no" so onResume does not reload again.
     */
    public class AsyncrecentlistContact extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            sent_word = search_word;
            if(Sessiondata.getInstance().getDialogsession()) {
                Sessiondata.getInstance().setBACK_Condition(false);
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String Url = "https://api.example/crm/Rest/contacts";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            params.put("type", "recent");
            params.put("limit", LimitValue);
            params.put("end", EndValue);
            params.put("search", sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session().size(); i++) {
                    params.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(),
                            Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());
                }
            }

            try {
                URL url = new URL(Url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine = "";
                    while ((inputLine = in.readLine()) != null) {
                        responseServer = inputLine;
                    }
                } else {
                    responseServer = "";
                }
            } catch (org.apache.http.conn.ConnectTimeoutException | java.net.SocketTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setDialogsession(true);
            // Cleared even when the fragment is detached, the search word changed or the reply is
            // empty.
            Sessiondata.getInstance().setFilter_apply_value("no");
            if (getActivity() == null) {
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                return;
            }
            if (!responseServer.equalsIgnoreCase("")) {
                Log.d("Lead", "" + responseServer.toString());
                // The spinner is stopped here only for a non-empty reply.
                mSwipeRefreshLayout.setRefreshing(false);
                String mresult = responseServer;
                Sessiondata.getInstance().setContactRecents_session(null);
                Sessiondata.getInstance().setLead_search_recent_variant("Yes");
                try {
                    JSONObject jobj = new JSONObject(mresult);
                    String status = jobj.getString("status");
                    String statuscode = jobj.getString("status_code");
                    statusmsg = jobj.getString("statusMessage");
                    NextDATA = jobj.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jarray1 = jobj.getJSONArray("contacts");
                        for (int i = 0; i < jarray1.length(); i++) {
                            ContactrecentObject pojo = new ContactrecentObject();
                            JSONObject jobj1 = jarray1.getJSONObject(i);
                            String company_name = jobj1.getString("company_name");
                            String contact_id = jobj1.getString("contact_id");
                            String contact_name = jobj1.getString("contact_name");
                            String createdate = jobj1.getString("createdate");
                            pojo.setContact_companyname(company_name);
                            pojo.setContact_companyid(contact_id);
                            pojo.setContact_cratedate(createdate);
                            pojo.setContact_name(contact_name);
                            contatcRecents_array.add(pojo);
                        }

                        Sessiondata.getInstance().setContactRecents_session(contatcRecents_array);
                        Displaylistview();
                    } else {
                        Toast.makeText(getActivity(),statusmsg,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Started only by pull-to-refresh. It shows no progress bar and stops the swipe spinner on
     * each of its four exit paths: detached fragment, changed word, non-empty reply and empty
     * reply. Otherwise it parses and displays exactly like AsyncrecentlistContact.
     */
    public class AsyncrecentlistContactrefresh extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        String sent_word = "";

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            sent_word = search_word;
            if(Sessiondata.getInstance().getDialogsession()) {
                Sessiondata.getInstance().setBACK_Condition(false);
                Sessiondata.getInstance().setDialogsession(false);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String Url = "https://api.example/crm/Rest/contacts";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            params.put("type", "recent");
            params.put("limit", LimitValue);
            params.put("end", EndValue);
            params.put("search", sent_word);
            if (Sessiondata.getInstance().getFilter_apply_session().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session().size(); i++) {
                    params.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(),
                            Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());
                }
            }

            try {
                URL url = new URL(Url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine = "";
                    while ((inputLine = in.readLine()) != null) {
                        responseServer = inputLine;
                    }
                } else {
                    responseServer = "";
                }
            } catch (org.apache.http.conn.ConnectTimeoutException | java.net.SocketTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask = true;
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setFilter_apply_value("no");
            if (getActivity() == null) {
                // The spinner must stop here too, or it would keep turning after the early return.
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            // A word typed while this request ran: handle it now, as if just typed.
            if (!sent_word.equals(search_word)) {
                queryTextListener.onQueryTextChange(search_word);
                // Stopped before returning because the restarted request may be a search, which
                // does not stop the spinner.
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            if (!responseServer.equalsIgnoreCase("")) {
                Log.d("Lead", "" + responseServer.toString());
                mSwipeRefreshLayout.setRefreshing(false);
                String mresult = responseServer;
                Sessiondata.getInstance().setContactRecents_session(null);
                Sessiondata.getInstance().setLead_search_recent_variant("Yes");

                try {
                    JSONObject jobj = new JSONObject(mresult);
                    String status = jobj.getString("status");
                    String statuscode = jobj.getString("status_code");
                    statusmsg = jobj.getString("statusMessage");
                    NextDATA = jobj.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jarray1 = jobj.getJSONArray("contacts");
                        int mjarray_length = jarray1.length();
                        for (int i = 0; i < jarray1.length(); i++) {
                            ContactrecentObject pojo = new ContactrecentObject();
                            JSONObject jobj1 = jarray1.getJSONObject(i);
                            String company_name = jobj1.getString("company_name");
                            String contact_id = jobj1.getString("contact_id");
                            String contact_name = jobj1.getString("contact_name");
                            String createdate = jobj1.getString("createdate");
                            pojo.setContact_companyname(company_name);
                            pojo.setContact_companyid(contact_id);
                            pojo.setContact_cratedate(createdate);
                            pojo.setContact_name(contact_name);
                            contatcRecents_array.add(pojo);
                        }

                        Sessiondata.getInstance().setContactRecents_session(contatcRecents_array);
                        Displaylistview();
                    } else {
                        Toast.makeText(getActivity(),statusmsg,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
