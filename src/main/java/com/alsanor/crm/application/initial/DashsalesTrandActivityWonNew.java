/*
 * Shows a paged list of sales-trend deals for the model and period (week, month or year) stored
 * earlier in the Sessiondata singleton, loaded from either a won or a lost endpoint. onCreate
 * picks one of three AsyncTask classes by the period. Each task posts form-encoded fields, parses
 * the JSON "sales" array on the main thread, appends the rows to openticket_array and calls
 * Displaylistview1, which rebuilds an ExpandableAdapter with a single hidden group. The fields
 * call_asyntask, LimitValue, EndValue, NextDATA and responseServer are shared by all three tasks,
 * and call_asyntask stops a second request from starting while one is running. Tapping "More"
 * calls additems, which raises EndValue by 50 and reruns the same task; tapping a row stores the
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

public class DashsalesTrandActivityWonNew extends AppCompatActivity {

    Snackbar snackbar;
    CoordinatorLayout coordinatellayout;

    private  ExpandableAdapter adapter;
    String statusmsg;
    /**
     * Holds the body read by whichever task ran last. onPostExecute reads this field rather than
     * its result argument; both carry the same string, and the empty string stands for any
     * failure.
     */
    String responseServer,responseServer_Search;
    /**
     * Every row fetched so far, in arrival order. Each successful response appends to it, so a
     * later page adds rows after the earlier ones instead of replacing them. This same list object
     * becomes the adapter's only child list.
     */
    ArrayList<Dash_Sales_Trend> openticket_array = new ArrayList<Dash_Sales_Trend>();
    /**
     * Rebuilt by Displaylistview1 on each refresh: one key, the empty string, mapped to
     * openticket_array, plus one matching entry in header_arraylist.
     */
    HashMap<String, List<Dash_Sales_Trend>> hashMaps_list;
    ArrayList<String> header_arraylist;

    ProgressBar mprogressBar;
    TextView empty_msg ,more_data;
    /**
     * Size of openticket_array just before the latest More request. Displaylistview1 passes it to
     * setSelection so the list opens near the join between old and new rows. It stays 0 for the
     * first page, which opens at the top.
     */
    int old_end_value = 0;
    FloatingActionButton fab;
    LinearLayout layout_more;

    DrawerLayout dashboard_layout;
    private int firstVisibleItem, visibleItemCount,totalItemCount;
    /**
     * LimitValue and EndValue are sent as the "limit" and "end" form fields. NextDATA holds the
     * server's "nextData" flag. It starts at YES so additems can ask for a second page, and only
     * the text NO, ignoring case, hides the More control.
     */
    String LimitValue,EndValue,NextDATA = "YES",search_word = "";
    int searchemptyvalue = 0;
    private ExpandableListView expandableListView ;
    /**
     * Cleared by a task's onPreExecute and set again in its onPostExecute, so a second tap cannot
     * start another request while one is in flight. This also keeps the three tasks from writing
     * the shared fields at the same time.
     */
    Boolean call_asyntask = true;
    String section="",title="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dash_sales_trend);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#0098df"));
        setSupportActionBar(toolbar);

        coordinatellayout = (CoordinatorLayout) findViewById(R.id.coordinatellayout);
        expandableListView = (ExpandableListView) findViewById(R.id.simple_expandable);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        more_data = (TextView) findViewById(R.id.more_data);
        layout_more=(LinearLayout) findViewById(R.id.layout_more);

        empty_msg.setVisibility(View.GONE);

        openticket_array = new ArrayList<>();
        layout_more.setVisibility(View.GONE);

        // Both values must be set in Sessiondata before this activity starts, since toString() is
        // called on them directly.
        if (Sessiondata.getInstance().getDash_sales_trend_tab().equalsIgnoreCase("won")) {
            getSupportActionBar().setTitle(Sessiondata.getInstance().getSeparate_Model().toString()+" (Count - "+Sessiondata.getInstance().getSeparate_Model_Count().toString()+")");
        } else {
            getSupportActionBar().setTitle(Sessiondata.getInstance().getSeparate_Model().toString() + " (Count - " + Sessiondata.getInstance().getSeparate_Model_Count().toString() + ")");
        }

        // The stored period picks the task: week runs AsyncOpenTicket, month runs
        // AsynWeeksalesdata and year runs AsynWeeksalesdata1. They differ only in the "type" form
        // field. Any other value starts no request and leaves the list empty.
        if(Sessiondata.getInstance().getDash_sales_trend_tab_chs().equalsIgnoreCase("week")){
            if(checkInternetConenction()) {
                if (call_asyntask) {
                    // The first page sends limit 50 and end 50. additems later keeps limit at 50
                    // and raises end by 50 on each More tap.
                    LimitValue = "50";
                    EndValue = "50";
                    openticket_array = new ArrayList<>();
                    // execute() runs onPreExecute synchronously on this thread, so call_asyntask
                    // is already false before onCreate continues. doInBackground then runs off the
                    // main thread.
                    new AsyncOpenTicket().execute();
                }
            }else{
                Toast.makeText(DashsalesTrandActivityWonNew.this,"No Internet Connection",Toast.LENGTH_LONG).show();
            }

        }else if(Sessiondata.getInstance().getDash_sales_trend_tab_chs().equalsIgnoreCase("month")){
            if(checkInternetConenction()) {
                if (call_asyntask) {
                    LimitValue = "50";
                    EndValue = "50";
                    openticket_array = new ArrayList<>();
                    new AsynWeeksalesdata().execute();
                }
            }else{
                Toast.makeText(DashsalesTrandActivityWonNew.this,"No Internet Connection",Toast.LENGTH_LONG).show();
            }

        }else if(Sessiondata.getInstance().getDash_sales_trend_tab_chs().equalsIgnoreCase("year")){
            if(checkInternetConenction()) {
                if (call_asyntask) {
                    LimitValue = "50";
                    EndValue = "50";
                    openticket_array = new ArrayList<>();
                    new AsynWeeksalesdata1().execute();
                }
            }else{
                Toast.makeText(DashsalesTrandActivityWonNew.this,"No Internet Connection",Toast.LENGTH_LONG).show();
            }

        }

        // These assignments run before any task's onPostExecute. That method is posted to the main
        // thread and cannot run until onCreate returns, so the fresh openticket_array made below
        // is the list the first page's rows are added to.
        header_arraylist = new ArrayList<>();
        hashMaps_list = new HashMap<>();

        openticket_array = new ArrayList<>();

        // The arrow is dropped because the single group header is hidden and always expanded.
        expandableListView.setGroupIndicator(null);
        // An empty adapter is attached so the list exists before data arrives; Displaylistview1
        // later replaces it with a filled one.
        adapter = new ExpandableAdapter(DashsalesTrandActivityWonNew.this, header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);

        // With no groups the adapter count is 0, so the list height is set to 0 until the first
        // page is shown.
        justifyListViewHeightBasedOnChildren(expandableListView);

        // Opens HomePageActivity without finishing this activity, unlike onBackPressed, which
        // finishes it first.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashsalesTrandActivityWonNew.this,HomePageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            }
        });

        more_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while the label reads More. Once it shows a Total text, taps do
                // nothing.
                if (more_data.getText().toString().equalsIgnoreCase("More")) {
                    additems();
                }
            }
        });
    }

    /**
     * Rebuilds the adapter from the whole openticket_array on every call, not only from the new
     * rows. With an empty array no group is added and the list shows nothing, while layout_more
     * and more_data keep whatever state they had before.
     */
    private void Displaylistview1(){
        header_arraylist = new ArrayList<>();
        hashMaps_list = new HashMap<>();
        if (openticket_array.size() != 0) {
            // The empty string is the only group key. getChildrenCount and getChildView look it up
            // through header_arraylist, so the map key and the header entry must match.
            hashMaps_list.put("", openticket_array);
            header_arraylist.add("");

            // Example: a page of 50 rows with nextData NO hides layout_more and sets the label to
            // "Total 50". Any other nextData value shows layout_more with the label "More".
            if (NextDATA.equalsIgnoreCase("NO")) {
                layout_more.setVisibility(View.GONE);
                more_data.setText("Total " + openticket_array.size());
            } else {
                layout_more.setVisibility(View.VISIBLE);
                more_data.setText("More");
            }
        }
        expandableListView.setGroupIndicator(null);

        adapter = new ExpandableAdapter(DashsalesTrandActivityWonNew.this, header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        // setSelection takes a flat position that counts the hidden group header as row 0. With 50
        // old rows, position 50 is the 50th child, the last row of the previous page.
        expandableListView.setSelection(old_end_value);
        // Run again because the number of child rows has changed since the last sizing.
        justifyListViewHeightBasedOnChildren(expandableListView);

    }


    /**
     * Builds an application/x-www-form-urlencoded body: each key and value is UTF-8
     * percent-encoded and the pairs are joined with "&". HashMap has no fixed order, so the field
     * order can vary between calls. A null value makes URLEncoder.encode throw
     * NullPointerException, which the caller's generic catch turns into an empty response.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // Suppresses the separator before the first pair. For example, limit=50 and end=100 give
        // "limit=50&end=100", or the same pairs in the other order.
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

    //----------------------------------------Check Internet----------------------------
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and isConnected then
        // confirms the network can carry traffic. This checks only the device state, not whether
        // the server answers.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Sets the list's height to the sum of every row's height so the whole list is laid out at
     * full length. For an ExpandableListView, getAdapter returns the flattened adapter, so the
     * count includes the group header plus each expanded child. Dividers add (count - 1) times the
     * divider height: 1 header plus 50 children with a 2 px divider adds 100 px.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }

        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the recycled view inflates a new view for every row. Each view is
            // measured with unspecified size through measure(0, 0).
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
     * Loads the next page by keeping limit at 50 and setting end to the current row count plus 50.
     * With 50 rows loaded this gives end 100 and old_end_value 50; with 100 rows it gives end 150.
     * Nothing happens before the first rows arrive. When NextDATA is not YES, only the label
     * changes, to the total.
     */
    private void additems(){

        if(NextDATA.equalsIgnoreCase("YES")) {

            if (openticket_array.size() != 0) {
                // Connectivity is checked here and again inside each branch; both checks show the
                // same toast on failure.
                if(checkInternetConenction()) {
                    old_end_value = openticket_array.size();
                    String value = String.valueOf(openticket_array.size() + 50);

                    LimitValue = "50";
                    EndValue = value;

                    // Same period-to-task mapping as onCreate, so a More tap reruns the kind of
                    // request that produced the first page.
                    if(Sessiondata.getInstance().getDash_sales_trend_tab_chs().equalsIgnoreCase("week")){
                        if(checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsyncOpenTicket().execute();
                            }
                        }else{
                            Toast.makeText(DashsalesTrandActivityWonNew.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }

                    }else if(Sessiondata.getInstance().getDash_sales_trend_tab_chs().equalsIgnoreCase("month")){
                        if(checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynWeeksalesdata().execute();
                            }
                        }else{
                            Toast.makeText(DashsalesTrandActivityWonNew.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }

                    }else if(Sessiondata.getInstance().getDash_sales_trend_tab_chs().equalsIgnoreCase("year")){
                        if(checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynWeeksalesdata1().execute();
                            }
                        }else{
                            Toast.makeText(DashsalesTrandActivityWonNew.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }

                    }
                }else{
                    Toast.makeText(DashsalesTrandActivityWonNew.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                }
            }

        } else {
            // This label adds " Leads", unlike the "Total N" text set by Displaylistview1.
            more_data.setText("Total " + openticket_array.size() +" Leads");
        }

    }


    /**
     * Fetches one page for the week period. onPreExecute and onPostExecute run on the main thread
     * and toggle call_asyntask and the progress bar. doInBackground makes the network call and
     * leaves its outcome in responseServer, where the empty string means any failure.
     */
    public class AsyncOpenTicket extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            // The token, model and paging values are read when doInBackground starts, so changes
            // made after that do not affect this request.
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "week");
            postDataParams.put("value", Sessiondata.getInstance().getSeparate_Model());
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);

            HttpURLConnection conn = null;
            try {

                URL url;
                // The session tab picks the path: "won", ignoring case, uses salesTrendGroupData,
                // and any other value uses lostSalesTrendGroupData.
                if(Sessiondata.getInstance().getDash_sales_trend_tab().equalsIgnoreCase("won")) {
                    url = new URL("https://salescrm.example/app/Rest/salesTrendGroupData");
                }else{
                    url = new URL("https://salescrm.example/app/Rest/lostSalesTrendGroupData");
                }

                conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15000 ms, and exceeding either one ends in an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                // setDoOutput(true) lets the form body be written, so the fields travel in the
                // POST body and not in the URL.
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                // Closing the writer ends the body. getResponseCode then sends the request if it
                // has not gone yet and waits for the status.
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // Only HTTP 200 is read. Any other status, including other 2xx codes, gives an
                // empty response.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line read replaces responseServer, so only the body's last line reaches
                    // the JSON parser.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ex) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                // Runs on every path once the connection object exists, including after an
                // exception.
                if (conn != null) conn.disconnect();
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Re-enabled before parsing, so a later More tap can start a request even if this
            // response fails to parse.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);

            // An empty body, from a non-200 status or any exception, shows Sessiondata's generic
            // toast and leaves the list unchanged.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(DashsalesTrandActivityWonNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();


            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    // status, status_code and nextData are all required. A missing key throws
                    // JSONException, which is caught below, and NextDATA keeps its earlier value
                    // if any of them is missing.
                    NextDATA = jsonObject.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    // The status code is compared as text. getString turns a numeric 200 into
                    // "200", so either JSON form matches.
                    if (statuscode.equalsIgnoreCase("200")) {

                        // A missing "sales" array, or any missing field in a row, throws
                        // JSONException. Rows already appended from this response stay in
                        // openticket_array, but Displaylistview1 is not called, so they appear
                        // only after the next successful refresh.
                        JSONArray jsonArray_emp = jsonObject.getJSONArray("sales");

                        for (int i = 0; i < jsonArray_emp.length(); i++) {
                            JSONObject jsonObject_emp = jsonArray_emp.getJSONObject(i);

                            Dash_Sales_Trend single_employee = new Dash_Sales_Trend();


                            single_employee.setAmount(jsonObject_emp.getString("amount"));
                            single_employee.setCompany_name(jsonObject_emp.getString("company_name"));
                            single_employee.setCreatedate(jsonObject_emp.getString("createdate"));
                            single_employee.setDeal_create_date(jsonObject_emp.getString("deal_create_date"));
                            single_employee.setDeal_id(jsonObject_emp.getString("deal_id"));
                            single_employee.setOwner(jsonObject_emp.getString("owner"));
                            single_employee.setDeal_name(jsonObject_emp.getString("deal_name"));
                            // The won date comes from the "create_date" key, which is a different
                            // key from the "createdate" used two lines above.
                            single_employee.setDeal_won_date(jsonObject_emp.getString("create_date"));

                            // Appends to the shared list, so earlier pages stay and rows build up
                            // across More taps.
                            openticket_array.add(single_employee);
                        }

                        Displaylistview1();

                    } else {

                        // For any other status, shows statusMessage if present, otherwise the
                        // generic session toast. NextDATA has already been updated from this
                        // response.
                        statusmsg = jsonObject.optString("statusMessage", Sessiondata.getInstance().getToast_msg());
                        Toast.makeText(DashsalesTrandActivityWonNew.this, statusmsg, Toast.LENGTH_LONG).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Same request and parsing as AsyncOpenTicket but for the month period. It writes the same
     * shared fields and relies on call_asyntask to avoid running alongside another task.
     */
    public class AsynWeeksalesdata extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            // The only form field that differs from the week task.
            postDataParams.put("type", "month");
            postDataParams.put("value", Sessiondata.getInstance().getSeparate_Model());
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);

            HttpURLConnection conn = null;
            try {

                URL url;
                if(Sessiondata.getInstance().getDash_sales_trend_tab().equalsIgnoreCase("won")) {
                    url = new URL("https://salescrm.example/app/Rest/salesTrendGroupData");
                }else{
                    url = new URL("https://salescrm.example/app/Rest/lostSalesTrendGroupData");
                }

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // As in the week task, only status 200 is read and only the body's last line is
                // kept.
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
            } catch (SocketTimeoutException | ConnectTimeoutException ex) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (conn != null) conn.disconnect();
            }
            return responseServer;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);

            // Same failure rule as the week task: an empty body leaves the list as it was.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(DashsalesTrandActivityWonNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();


            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    // NextDATA is taken from this response before status_code is checked, so an
                    // error reply still changes what the next More tap does.
                    NextDATA = jsonObject.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    if (statuscode.equalsIgnoreCase("200")) {

                        JSONArray jsonArray_emp = jsonObject.getJSONArray("sales");

                        for (int i = 0; i < jsonArray_emp.length(); i++) {
                            JSONObject jsonObject_emp = jsonArray_emp.getJSONObject(i);

                            Dash_Sales_Trend single_employee = new Dash_Sales_Trend();

                            single_employee.setAmount(jsonObject_emp.getString("amount"));
                            single_employee.setCompany_name(jsonObject_emp.getString("company_name"));
                            single_employee.setCreatedate(jsonObject_emp.getString("createdate"));
                            single_employee.setDeal_create_date(jsonObject_emp.getString("deal_create_date"));
                            single_employee.setDeal_id(jsonObject_emp.getString("deal_id"));
                            single_employee.setOwner(jsonObject_emp.getString("owner"));
                            single_employee.setDeal_name(jsonObject_emp.getString("deal_name"));
                            single_employee.setDeal_won_date(jsonObject_emp.getString("create_date"));

                            // Rows are appended to the same list the week and year tasks use, so
                            // only one period's rows should be loaded per activity.
                            openticket_array.add(single_employee);
                        }

                        Displaylistview1();

                    } else {

                        statusmsg = jsonObject.optString("statusMessage", Sessiondata.getInstance().getToast_msg());
                        Toast.makeText(DashsalesTrandActivityWonNew.this, statusmsg, Toast.LENGTH_LONG).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Year variant, with the same flow as the other two tasks. It sends type "year" and posts to
     * the won or lost path chosen by the same session tab.
     */
    public class AsynWeeksalesdata1 extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            // Only the "type" value differs; limit and end come from the shared paging fields set
            // by onCreate or additems.
            postDataParams.put("type", "year");
            postDataParams.put("value", Sessiondata.getInstance().getSeparate_Model());
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);

            HttpURLConnection conn = null;
            try {

                URL url;
                if(Sessiondata.getInstance().getDash_sales_trend_tab().equalsIgnoreCase("won")) {
                    url = new URL("https://salescrm.example/app/Rest/salesTrendGroupData");
                }else{
                    url = new URL("https://salescrm.example/app/Rest/lostSalesTrendGroupData");
                }

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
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
            } catch (SocketTimeoutException | ConnectTimeoutException ex) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (conn != null) conn.disconnect();
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);

            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(DashsalesTrandActivityWonNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();


            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    // Overwrites NextDATA even when status_code is not 200. After an error reply
                    // that says NO, a More tap only shows the total.
                    NextDATA = jsonObject.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    if (statuscode.equalsIgnoreCase("200")) {

                        JSONArray jsonArray_emp = jsonObject.getJSONArray("sales");

                        for (int i = 0; i < jsonArray_emp.length(); i++) {
                            JSONObject jsonObject_emp = jsonArray_emp.getJSONObject(i);

                            Dash_Sales_Trend single_employee = new Dash_Sales_Trend();

                            single_employee.setAmount(jsonObject_emp.getString("amount"));
                            single_employee.setCompany_name(jsonObject_emp.getString("company_name"));
                            single_employee.setCreatedate(jsonObject_emp.getString("createdate"));
                            single_employee.setDeal_create_date(jsonObject_emp.getString("deal_create_date"));
                            single_employee.setDeal_id(jsonObject_emp.getString("deal_id"));
                            single_employee.setOwner(jsonObject_emp.getString("owner"));
                            single_employee.setDeal_name(jsonObject_emp.getString("deal_name"));
                            single_employee.setDeal_won_date(jsonObject_emp.getString("create_date"));

                            openticket_array.add(single_employee);
                        }

                        // Rebuilds the adapter from every row loaded so far, not just this page.
                        Displaylistview1();

                    } else {

                        statusmsg = jsonObject.optString("statusMessage", Sessiondata.getInstance().getToast_msg());
                        Toast.makeText(DashsalesTrandActivityWonNew.this, statusmsg, Toast.LENGTH_LONG).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    //------------------------------------------ON RESUME------------------------------------
    @Override
    public void onResume() {
        // Nothing is reloaded here; the list keeps the rows fetched in onCreate and by More taps.
        super.onResume();

    }
    //------------------------------------------BACK PRESS-----------------------------------

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. HomePageActivity is then started with
        // the same slide animation as the toolbar button.
        super.onBackPressed();
        startActivity(new Intent(DashsalesTrandActivityWonNew.this, HomePageActivity.class));
        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);

    }

    //---------------------------------------EXPANDABLE ADAPTER------------------------------
    private class ExpandableAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<String> header;
        private HashMap<String, List<Dash_Sales_Trend>> child;
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;
        private int CONTACT_PHOTO_IMAGE_SIZE;
        String id,type;

        /**
         * Keeps references to the lists passed in rather than copies, so the adapter reads
         * openticket_array directly. Displaylistview1 replaces the adapter instead of notifying
         * this one.
         */
        public ExpandableAdapter(Context context, List<String> list, HashMap<String, List<Dash_Sales_Trend>> listhash) {
            this._context = context;
            this.header = list;
            this.child = listhash;

            CONTACT_PHOTO_IMAGE_SIZE=getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
        }

        @Override
        public int getGroupCount() {
            return this.header.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // Throws NullPointerException if a header has no entry in the map; Displaylistview1
            // always adds the two together.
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
            // Ids are plain positions and hasStableIds is false, so the ids shift as rows are
            // added.
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Expands the group every time it is drawn and hides its title, so the single group looks
         * like a plain list of its children. The header row is still counted when the list height
         * is measured.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
            LayoutInflater layoutInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.header_lead_recent, parent, false);
            TextView title = (TextView) convertView.findViewById(R.id.recent_head);
            title.setText(this.header.get(groupPosition));
            title.setVisibility(View.GONE);
            return convertView;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLast, View view, ViewGroup viewGroup) {
                // A new row is inflated on each call; the recycled view passed in is not used.
                view = ((LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sales_trend_childrow, viewGroup, false);

                TextView name = (TextView) view.findViewById(R.id.txt_name);
                TextView amt = (TextView) view.findViewById(R.id.txt_date);
                TextView txt_amunt = (TextView) view.findViewById(R.id.txt_amunt);
                TextView txt_subname = (TextView) view.findViewById(R.id.txt_subname);
                LinearLayout layout_childrow = (LinearLayout) view.findViewById(R.id.layout_childrow);

                // The variable amt holds the txt_date view and shows the won date, while txt_amunt
                // shows the amount and txt_subname shows the owner.
                name.setText(child.get(header.get(groupPosition)).get(childPosition).getDeal_name());
                amt.setText(child.get(header.get(groupPosition)).get(childPosition).getDeal_won_date());
                txt_amunt.setText(child.get(header.get(groupPosition)).get(childPosition).getAmount());
                txt_subname.setText(child.get(header.get(groupPosition)).get(childPosition).getOwner());

                layout_childrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before opening the details page, the handler stores the marker "14" and
                        // this row's deal id in Sessiondata. The intent itself carries no extras.
                        Sessiondata.getInstance().setOppo_con_session("14");
                        Sessiondata.getInstance().setOppo_details_id(child.get(header.get(groupPosition)).get(childPosition).getDeal_id());

                        Intent intent = new Intent(_context.getApplicationContext(), OpportunitiesDetailsPage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        _context.startActivity(intent);
                    }
                });

            return view;

        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Returning true lets child rows be selected. Taps are handled by the listener set on
            // layout_childrow in getChildView.
            return true;
        }
    }

}
