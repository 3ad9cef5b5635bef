/*
 * Shows a paged list of won or lost sales-trend opportunities for a week, month or year range
 * chosen in Sessiondata, fetched from one of two REST endpoints. onCreate sets the title from the
 * won/lost tab and starts one of three AsyncTasks according to the range. Each task posts the user
 * token, range type and limit/end values, then parses the reply's "sales" array into
 * Dash_Sales_Trend rows appended to openticket_array, and calls Displaylistview1 to rebuild a
 * single-group ExpandableAdapter. Tapping "More" runs additems, which raises EndValue by 50 and
 * repeats the same task; call_asyntask stops a second request from starting while one is in
 * flight, and each reply's nextData decides whether the More bar stays. Tapping a row stores its
 * deal id in Sessiondata and opens OpportunitiesDetailsPage.
 */
package com.alsanor.crm.application.initial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alsanor.crm.application.object.Dash_Sales_Trend;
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
 * Activity state lives in fields shared by onCreate, additems and the tasks' onPostExecute, which
 * all run on the main thread. The exception is doInBackground, which reads the paging fields and
 * writes responseServer on a worker thread.
 */
public class DashsalesTrandActivityLost extends AppCompatActivity{
    private ExpandableListView expandableListView;
    private ExpandableAdapter adapter;
    HashMap<String, List<Dash_Sales_Trend>> hashMaps_list;
    ArrayList<String> header_arraylist;
    /**
     * All rows loaded so far. Each page is appended to this list; only onCreate replaces it with a
     * new list.
     */
    ArrayList<Dash_Sales_Trend> openticket_array = new ArrayList<>();
    /**
     * Sent as the "limit" and "end" form fields. The first load sends 50 and 50. Each More tap
     * sends limit 50 and end equal to the loaded count plus 50, so with 50 rows loaded end becomes
     * "100".
     */
    String LimitValue = "0", EndValue = "0";
    /**
     * Row count before the latest More request. Displaylistview1 scrolls back to it after the list
     * is rebuilt.
     */
    int old_end_value = 0;
    /**
     * Copied from each reply's nextData. "YES" lets additems request another page; "NO" makes
     * Displaylistview1 hide the More bar.
     */
    String NextDATA = "YES";
    String search_word = "";
    int searchemptyvalue = 0;
    /**
     * False from a task's onPreExecute until its onPostExecute. Every launch site checks it, so
     * taps made during a request start nothing.
     */
    Boolean call_asyntask = Boolean.valueOf(true);
    String section = "", title = "";
    /**
     * Shared by all three tasks: doInBackground writes it and onPostExecute reads it instead of
     * its own argument, though both hold the same string.
     */
    String responseServer, responseServer_Search;
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    TextView empty_msg, more_data;
    LinearLayout layout_more;
    DrawerLayout dashboard_layout;
    FloatingActionButton fab;
    CoordinatorLayout coordinatellayout;
    ProgressBar mprogressBar;
    Snackbar snackbar;
    String statusmsg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dash_sales_trend_lost);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#00c4a9"));
        setSupportActionBar(toolbar);
        coordinatellayout = (CoordinatorLayout) findViewById(R.id.coordinatellayout);
        expandableListView = (ExpandableListView) findViewById(R.id.simple_expandable);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        more_data = (TextView) findViewById(R.id.more_data);
        layout_more = (LinearLayout) findViewById(R.id.layout_more);
        empty_msg.setVisibility(View.GONE);
        openticket_array = new ArrayList<>();
        layout_more.setVisibility(View.GONE);

        // Any tab value other than "won", compared case-insensitively, gets the LOST title.
        if(Sessiondata.getInstance().getDash_sales_trend_tab().equalsIgnoreCase("won")){
            getSupportActionBar().setTitle("OPPORTUNITY WON");
        }
        else{
            getSupportActionBar().setTitle("OPPORTUNITY LOST");
        }

        // The range chooser picks the task: "week" runs AsyncOpenTicket, "month" runs
        // AsynWeeksalesdata and "year" runs AsynWeeksalesdata1. Any other value starts no request,
        // shows no message and leaves the list empty.
        if(Sessiondata.getInstance().getDash_sales_trend_tab_chs().equalsIgnoreCase("week")){
                if (checkInternetConenction()) {
                    if (call_asyntask){
                        LimitValue = "50";
                        EndValue = "50";
                        openticket_array = new ArrayList<>();
                        new AsyncOpenTicket().execute();
                    }
                } else {
                    Toast.makeText(DashsalesTrandActivityLost.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
            else if(Sessiondata.getInstance().getDash_sales_trend_tab_chs().equalsIgnoreCase("month")){
            if (checkInternetConenction()) {
                if (call_asyntask) {
                    LimitValue = "50";
                    EndValue = "50";
                    openticket_array = new ArrayList<>();
                    new AsynWeeksalesdata().execute();
                }
            } else {
                Toast.makeText(DashsalesTrandActivityLost.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
        else if(Sessiondata.getInstance().getDash_sales_trend_tab_chs().equalsIgnoreCase("year")){
            if (checkInternetConenction()) {
                if (call_asyntask) {
                    LimitValue = "50";
                    EndValue = "50";
                    openticket_array = new ArrayList<>();
                    new AsynWeeksalesdata1().execute();
                }
            } else {
                Toast.makeText(DashsalesTrandActivityLost.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

        // These lines run before any task's onPostExecute, because that callback is posted to the
        // main thread only after onCreate returns. The first page is therefore added to the fresh
        // list made here, and the adapter starts with no groups.
        header_arraylist = new ArrayList<String>();
        hashMaps_list = new HashMap<>();
        openticket_array = new ArrayList<Dash_Sales_Trend>();
        expandableListView.setGroupIndicator(null);
        adapter = new ExpandableAdapter(DashsalesTrandActivityLost.this, header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        // With no groups the summed height is 0, since the divider term uses max(0, count - 1).
        justifyListViewHeightBasedOnChildren(expandableListView);


        // Starts HomePageActivity without finishing this activity, unlike onBackPressed, so this
        // screen stays on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashsalesTrandActivityLost.this, HomePageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);

            }
        });

        more_data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the literal "More" triggers paging. Once Displaylistview1 or additems has
                // changed the text to a total, taps do nothing.
                if (more_data.getText().toString().equalsIgnoreCase("More")) {
                    additems();

                }
            }
        });

    }

    /**
     * Rebuilds the adapter from scratch after every page, because the adapter keeps the header and
     * child collections it was given and this method swaps in new ones. With no rows, no group is
     * added and the More bar keeps its previous visibility.
     */
    private void Displaylistview1() {
        header_arraylist = new ArrayList<String>();
        hashMaps_list = new HashMap<String, List<Dash_Sales_Trend>>();
        if (openticket_array.size() != 0) {
            // All rows go into one group under the empty-string key. The adapter looks children up
            // by that key, and getGroupView hides the header text.
            hashMaps_list.put("", openticket_array);
            header_arraylist.add("");
            // On "NO" the bar is hidden, so the "Total N" text set here is only seen if the bar is
            // shown again. Any other value, including "YES", shows "More".
            if (NextDATA.equalsIgnoreCase("NO")) {
                layout_more.setVisibility(View.GONE);
                more_data.setText("Total " + openticket_array.size());
            } else {
                layout_more.setVisibility(View.VISIBLE);
                more_data.setText("More");
            }
        }
        expandableListView.setGroupIndicator(null);
        adapter = new DashsalesTrandActivityLost.ExpandableAdapter(DashsalesTrandActivityLost.this, header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        // setSelection takes a flat position in which the group row is 0. With 50 rows before a
        // More tap, position 50 is the 50th child, so the view lands at the last old row and the
        // new rows follow below it.
        expandableListView.setSelection(old_end_value);
        // Re-measures after each rebuild so the view's fixed height covers the grown list.
        justifyListViewHeightBasedOnChildren(expandableListView);

    }

    /**
     * Presents rows as groups keyed by header strings, with each child list found in the map by
     * its group's header. The header list and map must share keys, or the lookups below return
     * null.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<String> header; // header titles
        String id, type;
        // child data in format of header title, child title
        private HashMap<String, List<Dash_Sales_Trend>> child;
        private int CONTACT_PHOTO_IMAGE_SIZE;
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;

        public ExpandableAdapter(Context context, List<String> listDataHeader, HashMap<String, List<Dash_Sales_Trend>> listChildData) {
            this._context = context;
            this.header = listDataHeader;
            this.child = listChildData;
            CONTACT_PHOTO_IMAGE_SIZE = DashsalesTrandActivityLost.this.getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);

            PHOTO_TEXT_BACKGROUND_COLORS = DashsalesTrandActivityLost.this.getResources().getIntArray(R.array.contacts_text_background_colors);
        }


        @Override
        public int getGroupCount() {
            return this.header.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // Looks the child list up by header text rather than by index. Two groups with the
            // same header would share one list.
            return this.child.get(this.header.get(i)).size();
        }

        @Override
        public Object getGroup(int i) {
            return this.header.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return this.child.get(this.header.get(i)).get(i1);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions and hasStableIds is false, so the list cannot match rows
            // across adapter rebuilds.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            // Groups are always shown expanded; the header text itself is hidden
            ((ExpandableListView) viewGroup).expandGroup(i);
            // The header row is still inflated and bound even though its text is hidden, so the
            // group takes up the layout's height in the list.
            LayoutInflater layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View temp = layoutInflater.inflate(R.layout.header_lead_recent, viewGroup, false);
            TextView tv = (TextView) temp.findViewById(R.id.recent_head);
            tv.setText(header.get(i));
            tv.setVisibility(View.GONE);
            return temp;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
            // A new row is inflated on each call and the recycled view argument is ignored, so no
            // state carries over between bindings.
            LayoutInflater layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View temp = layoutInflater.inflate(R.layout.sales_trend_childrow, viewGroup, false);

            TextView txt_name = (TextView) temp.findViewById(R.id.txt_name);
            TextView txt_date = (TextView) temp.findViewById(R.id.txt_date);
            TextView txt_amount = (TextView) temp.findViewById(R.id.txt_amunt);
            TextView txt_owner = (TextView) temp.findViewById(R.id.txt_subname);
            LinearLayout layout_childrow = (LinearLayout) temp.findViewById(R.id.layout_childrow);


            txt_name.setText(this.child.get(this.header.get(groupPosition)).get(childPosition).getDeal_name());
            // The date column shows the value each task parsed from the reply's "create_date" key,
            // which was stored through setDeal_won_date.
            txt_date.setText(this.child.get(this.header.get(groupPosition)).get(childPosition).getDeal_won_date());
            txt_amount.setText(this.child.get(this.header.get(groupPosition)).get(childPosition).getAmount());
            txt_owner.setText(this.child.get(this.header.get(groupPosition)).get(childPosition).getOwner());

            layout_childrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Sessiondata.getInstance().setOppo_con_session("16");
                    // The listener re-reads the row through the adapter's own collections at click
                    // time. It uses the final positions captured when the view was bound.
                    Sessiondata.getInstance().setOppo_details_id(((Dash_Sales_Trend) ((List) ExpandableAdapter.this.child.get(ExpandableAdapter.this.header.get(groupPosition))).get(childPosition)).getDeal_id());
                    Intent intent = new Intent(_context.getApplicationContext(), OpportunitiesDetailsPage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    _context.startActivity(intent);
                }
            });
            return temp;
        }
        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body, encoding keys and values as UTF-8 and
     * joining pairs with "&". The pair order follows HashMap iteration, which is unspecified. A
     * null value makes URLEncoder.encode throw, and the caller's catch-all turns that into an
     * empty response.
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
     * Returns true only when an active network exists and reports itself connected. It does not
     * check that the server can be reached.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the list's height to the sum of every row's measured height, so the list can sit inside
     * a parent that would not otherwise size it. For an ExpandableListView, getAdapter returns the
     * flattened list of group and child rows.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs in both directions, so each row reports its
            // natural height regardless of the parent's width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // The height is the rows plus one divider between each pair. For example, three rows of
        // 120 px with a 2 px divider give 360 + 2 × 2 = 364.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Week-range request. It is identical to the other two tasks except for the "type" field.
     */
    public class AsyncOpenTicket extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread inside execute(), so the flag is already false
            // when the caller returns.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }


        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> param_login = new HashMap();
            param_login.put("tokenId", Sessiondata.getInstance().getUser_token());
            // The range type is fixed per task class. The paging fields are read here on the
            // worker thread, after additems or onCreate has set them.
            param_login.put("type", "week");
            param_login.put("limit", LimitValue);
            param_login.put("end", EndValue);

            HttpURLConnection urlConnection = null;
            try {
                URL url12;
                // Won and lost trends are served by different endpoints
                if (Sessiondata.getInstance().getDash_sales_trend_tab().equalsIgnoreCase("won")) {
                    url12 = new URL("https://crm-backend.example/app/Rest/salesTrendFullData");
                } else {
                    url12 = new URL("https://crm-backend.example/app/Rest/lostSalesTrendFullData");
                }
                urlConnection = (HttpURLConnection) url12.openConnection();
                // The connect and read timeouts are 15 seconds each; either one expiring ends up
                // as an empty response.
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // A body looks like "type=week&limit=50&end=100&tokenId=…", in whatever order the
                // map yields.
                writer.write(getPostDataString(param_login));

                // The output stream is closed before getResponseCode, which is the call that
                // completes the request and reads the status.
                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();
                // Any status other than 200 is treated the same as a network failure.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;

                    // Each line overwrites the last, so only the final line of the body is kept
                    // for parsing.
                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }
                    in.close();
                } else {
                    responseServer = "";
                }

            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                // The connection is disconnected on every path, including after an exception.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The flag is reset before any branching, so a failed or unparsable reply still lets
            // the next More tap start a request.
            call_asyntask = true;

            mprogressBar.setVisibility(View.GONE);
            // An empty string means the request failed. The list and NextDATA are left as they
            // were.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(DashsalesTrandActivityLost.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                String trimmedResponse;
                String status, status_code;
                Log.d("Lead_save", "" + responseServer.toString());
                trimmedResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(trimmedResponse);
                    status = jsonObject.getString("status");
                    status_code = jsonObject.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    // nextData is read before the status check, so a reply without it falls into
                    // the JSONException catch and shows no toast.
                    NextDATA = jsonObject.getString("nextData");
                    // status_code is compared as a string. Only "200" adds rows; other codes show
                    // statusMessage.
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray tempArray = jsonObject.getJSONArray("sales");
                        // Each element needs every key read below. A missing key throws, and the
                        // rows already added from this page stay in the list without a redraw.
                        for (int i = 0; i < tempArray.length(); i++) {
                            JSONObject jobject1 = tempArray.getJSONObject(i);
                            Dash_Sales_Trend dashoardObject = new Dash_Sales_Trend();
                            dashoardObject.setAmount(jobject1.getString("amount"));
                            dashoardObject.setCompany_name(jobject1.getString("company_name"));
                            dashoardObject.setCreatedate(jobject1.getString("createdate"));
                            dashoardObject.setDeal_create_date(jobject1.getString("deal_create_date"));
                            dashoardObject.setDeal_id(jobject1.getString("deal_id"));
                            dashoardObject.setOwner(jobject1.getString("owner"));
                            dashoardObject.setDeal_name(jobject1.getString("deal_name"));
                            // The reply's "create_date" is stored as the won date that
                            // getChildView shows in the date column.
                            dashoardObject.setDeal_won_date(jobject1.getString("create_date"));
                            openticket_array.add(dashoardObject);
                        }
                        // The redraw happens only after the whole page has been added, so a page
                        // shows at once.
                        Displaylistview1();
                    } else {
                        // If the reply has no statusMessage, the session's generic message is
                        // shown instead.
                        statusmsg = jsonObject.optString("statusMessage", Sessiondata.getInstance().getToast_msg());
                        Toast.makeText(DashsalesTrandActivityLost.this, statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


    }


    /**
     * Requests the next page by keeping limit at 50 and moving end to the loaded count plus 50,
     * then reruns the task that matches the current range. Nothing happens when the list is empty.
     * When NextDATA is anything but "YES", it only changes the bar text.
     */
    private void additems() {

        if (NextDATA.equalsIgnoreCase("YES")) {
            if (openticket_array.size() != 0) {
                if (checkInternetConenction()) {
                    // Saved before the request so Displaylistview1 can scroll back to the old
                    // boundary once the new rows arrive.
                    old_end_value = openticket_array.size();
                    String s1, r2;
                    s1 = "50";
                    // With 100 rows loaded, end becomes "150" while limit stays "50".
                    r2 = String.valueOf(openticket_array.size() + 50);
                    LimitValue = s1;
                    EndValue = r2;
                    // This is the same dispatch as onCreate, but without clearing
                    // openticket_array, so new rows append to the loaded ones.
                    if(Sessiondata.getInstance().getDash_sales_trend_tab_chs().equalsIgnoreCase("week")){
                        if (checkInternetConenction()) {
                            // If a request is still running, the tap is dropped. The paging values
                            // above are already updated, and the running task may read them.
                            if (call_asyntask){

                                new AsyncOpenTicket().execute();
                            }
                        } else {
                            Toast.makeText(DashsalesTrandActivityLost.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                    else if(Sessiondata.getInstance().getDash_sales_trend_tab_chs().equalsIgnoreCase("month")){
                        if (checkInternetConenction()) {
                            if (call_asyntask) {

                                new AsynWeeksalesdata().execute();
                            }
                        } else {
                            Toast.makeText(DashsalesTrandActivityLost.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                    else if(Sessiondata.getInstance().getDash_sales_trend_tab_chs().equalsIgnoreCase("year")){
                        if (checkInternetConenction()) {
                            if (call_asyntask) {

                                new AsynWeeksalesdata1().execute();
                            }
                        } else {
                            Toast.makeText(DashsalesTrandActivityLost.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else{
                    // This branch is reached only when the outer connectivity check fails.
                    Toast.makeText(DashsalesTrandActivityLost.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Once this text is set, the "More" check in the click listener no longer passes, so
            // further taps do nothing.
            more_data.setText("Total " + openticket_array.size() + " Leads");
        }
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    /**
     * super.onBackPressed finishes this activity before HomePageActivity is started, so going back
     * does not return here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(DashsalesTrandActivityLost.this, HomePageActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);

    }

    /**
     * Year-range request. It follows the same request and parse steps as AsyncOpenTicket with
     * "type" set to "year".
     */
    public class AsynWeeksalesdata1 extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }


        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> param_login = new HashMap();
            param_login.put("tokenId", Sessiondata.getInstance().getUser_token());
            // Only this field differs from the week and month tasks.
            param_login.put("type", "year");
            param_login.put("limit", LimitValue);
            param_login.put("end", EndValue);

            HttpURLConnection urlConnection = null;
            try {
                URL url12;
                if (Sessiondata.getInstance().getDash_sales_trend_tab().equalsIgnoreCase("won")) {
                    url12 = new URL("https://crm-backend.example/app/Rest/salesTrendFullData");
                } else {
                    url12 = new URL("https://crm-backend.example/app/Rest/lostSalesTrendFullData");
                }
                urlConnection = (HttpURLConnection) url12.openConnection();
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(param_login));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();
                // As in the other tasks, only the last line of a 200 body is kept.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;

                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }
                    in.close();
                } else {
                    responseServer = "";
                }

            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The flag is restored here, as in the week task, so a failed year request still
            // allows retries.
            call_asyntask = true;

            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(DashsalesTrandActivityLost.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                String trimmedResponse;
                String status, status_code;
                Log.d("Lead_save", "" + responseServer.toString());
                trimmedResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(trimmedResponse);
                    status = jsonObject.getString("status");
                    status_code = jsonObject.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    // The reply must carry nextData even on an error status, or the catch below
                    // skips the error toast.
                    NextDATA = jsonObject.getString("nextData");
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray tempArray = jsonObject.getJSONArray("sales");
                        for (int i = 0; i < tempArray.length(); i++) {
                            JSONObject jobject1 = tempArray.getJSONObject(i);
                            Dash_Sales_Trend dashoardObject = new Dash_Sales_Trend();
                            dashoardObject.setAmount(jobject1.getString("amount"));
                            dashoardObject.setCompany_name(jobject1.getString("company_name"));
                            dashoardObject.setCreatedate(jobject1.getString("createdate"));
                            dashoardObject.setDeal_create_date(jobject1.getString("deal_create_date"));
                            dashoardObject.setDeal_id(jobject1.getString("deal_id"));
                            dashoardObject.setOwner(jobject1.getString("owner"));
                            dashoardObject.setDeal_name(jobject1.getString("deal_name"));
                            dashoardObject.setDeal_won_date(jobject1.getString("create_date"));
                            openticket_array.add(dashoardObject);
                        }
                        // Rows from this range append to the same openticket_array the other tasks
                        // use.
                        Displaylistview1();
                    } else {
                        statusmsg = jsonObject.optString("statusMessage", Sessiondata.getInstance().getToast_msg());
                        Toast.makeText(DashsalesTrandActivityLost.this, statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


    }


    /**
     * Month-range request. It follows the same steps as AsyncOpenTicket with "type" set to
     * "month".
     */
    public class AsynWeeksalesdata extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }


        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> param_login = new HashMap();
            param_login.put("tokenId", Sessiondata.getInstance().getUser_token());
            // Only this field differs from the week and year tasks.
            param_login.put("type", "month");
            param_login.put("limit", LimitValue);
            param_login.put("end", EndValue);

            HttpURLConnection urlConnection = null;
            try {
                URL url12;
                if (Sessiondata.getInstance().getDash_sales_trend_tab().equalsIgnoreCase("won")) {
                    url12 = new URL("https://crm-backend.example/app/Rest/salesTrendFullData");
                } else {
                    url12 = new URL("https://crm-backend.example/app/Rest/lostSalesTrendFullData");
                }
                urlConnection = (HttpURLConnection) url12.openConnection();
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(param_login));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;

                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }
                    in.close();
                } else {
                    // A non-200 status clears responseServer so that onPostExecute shows the
                    // generic message.
                    responseServer = "";
                }

            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Restoring the flag here is what lets additems start the next month page.
            call_asyntask = true;

            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(DashsalesTrandActivityLost.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                String trimmedResponse;
                String status, status_code;
                Log.d("Lead_save", "" + responseServer.toString());
                trimmedResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(trimmedResponse);
                    status = jsonObject.getString("status");
                    status_code = jsonObject.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    // "NO" stops later More taps from requesting, and Displaylistview1 then hides
                    // the bar.
                    NextDATA = jsonObject.getString("nextData");
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray tempArray = jsonObject.getJSONArray("sales");
                        for (int i = 0; i < tempArray.length(); i++) {
                            JSONObject jobject1 = tempArray.getJSONObject(i);
                            Dash_Sales_Trend dashoardObject = new Dash_Sales_Trend();
                            dashoardObject.setAmount(jobject1.getString("amount"));
                            dashoardObject.setCompany_name(jobject1.getString("company_name"));
                            dashoardObject.setCreatedate(jobject1.getString("createdate"));
                            dashoardObject.setDeal_create_date(jobject1.getString("deal_create_date"));
                            dashoardObject.setDeal_id(jobject1.getString("deal_id"));
                            dashoardObject.setOwner(jobject1.getString("owner"));
                            dashoardObject.setDeal_name(jobject1.getString("deal_name"));
                            dashoardObject.setDeal_won_date(jobject1.getString("create_date"));
                            openticket_array.add(dashoardObject);
                        }
                        // The list is rebuilt with all rows so far, and the view scrolls to
                        // old_end_value.
                        Displaylistview1();
                    } else {
                        statusmsg = jsonObject.optString("statusMessage", Sessiondata.getInstance().getToast_msg());
                        Toast.makeText(DashsalesTrandActivityLost.this, statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // As in the other tasks, a malformed reply is only logged.
                    e.printStackTrace();
                }

            }
        }


    }
}
