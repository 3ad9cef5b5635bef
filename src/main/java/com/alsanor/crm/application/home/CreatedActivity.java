/*
 * Shows the records listed under a CREATED title, fetched in one POST request and split into five
 * sections: leads, converted opportunities, direct opportunities, tickets and quotes. onCreate
 * binds the views, attaches adapters over empty lists and, when a network connection is up, starts
 * AsyncgetData1, which posts the session token and the home page type in the background and
 * returns the raw response text. Its onPostExecute runs on the main thread, parses the JSON, fills
 * the five count labels and replaces the five list fields with new lists, then ExpandedData
 * rebinds adapters and shows or hides each section. Each list is stretched to the full height of
 * its rows by justifyListViewHeightBasedOnChildren. The inner Oppo_Adapter draws both opportunity
 * lists and opens the opportunity detail screen on a tap, and both the toolbar icon and the back
 * key lead to the dashboard.
 */
package com.alsanor.crm.application.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.adapter.Lead_Adapter;
import com.alsanor.crm.application.adapter.Quote_Adapter;
import com.alsanor.crm.application.adapter.Tikcet_Adapter;
import com.alsanor.crm.application.object.Lead_List;
import com.alsanor.crm.application.object.Oppo_Pipeline_object;
import com.alsanor.crm.application.object.QuoteTabObject;
import com.alsanor.crm.application.object.TicketObject;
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
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list fields below are replaced by new ArrayList instances on each successful load, not
 * cleared, so any adapter built before a load keeps pointing at the old list until ExpandedData
 * builds a new one.
 */
public class CreatedActivity extends AppCompatActivity {
    /**
     * Each layout wraps one section and is hidden or shown together with its ListView, depending
     * on whether that section's list is empty.
     */
    LinearLayout layout_lead,layout_direct_oppo,layout_converted,layout_ticket,layout_quote;
    ListView lead_list,converted_list,direct_oppo_list,ticket_list,quote_list;
    /**
     * Raw response body written by doInBackground and read by onPostExecute; the empty string
     * stands for every failure (non-200 status, timeout or any other exception).
     */
    String responseServer;
    private ArrayList<Lead_List> lead_lists;
    private ArrayList<Oppo_Pipeline_object> oppo_converted;
    private ArrayList<Oppo_Pipeline_object> oppo_direct;
    private ArrayList<TicketObject> ticketObjects;
    private ArrayList<QuoteTabObject> quoteTabObjects;
    Lead_Adapter lead_adapter;
    Oppo_Adapter oppo_converted_adapter;
    Oppo_Adapter oppo_direct_adapter;
    Tikcet_Adapter tikcet_adapter;
    Quote_Adapter quote_adapter;
    /**
     * Count labels; txt_ticket and txt_quote receive the ticketCount and quoteCount values from
     * the response, like the other three.
     */
    TextView txt_lead_count,txt_converted_count,txt_direct_oppo_count,txt_ticket,txt_quote;
    /**
     * Set to false while a request is running and back to true in onPostExecute; onCreate starts a
     * request only while it is true.
     */
    Boolean call_asyntask =true;
    /**
     * Counts are kept as the strings received and stay empty until a response with status_code
     * "200" arrives.
     */
    String str_cerated_leadCount="",str_cerated_convertedCount="",str_cerated_directCount="",str_cerated_quoteCount="",str_cerated_ticketCount="";
   /**
    * Shown in onPreExecute and hidden in onPostExecute, on success and on failure alike.
    */
   ProgressBar mprogressBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.created_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#5770a3"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("CREATED");
        layout_lead = (LinearLayout) findViewById(R.id.layout_lead);
        layout_converted = (LinearLayout) findViewById(R.id.layout_converted);
        layout_direct_oppo = (LinearLayout) findViewById(R.id.layout_direct_oppo);
        layout_ticket = (LinearLayout) findViewById(R.id.layout_ticket);
        layout_quote = (LinearLayout) findViewById(R.id.layout_quote);
        lead_list = (ListView) findViewById(R.id.lead_list);
        converted_list = (ListView) findViewById(R.id.converted_list);
        direct_oppo_list = (ListView) findViewById(R.id.direct_oppo_list);
        ticket_list = (ListView) findViewById(R.id.ticket_list);
        quote_list = (ListView) findViewById(R.id.quote_list);
        txt_lead_count = (TextView) findViewById(R.id.txt_lead_count);
        txt_converted_count = (TextView) findViewById(R.id.txt_converted_count);
        txt_direct_oppo_count = (TextView) findViewById(R.id.txt_direct_oppo_count);
        txt_ticket = (TextView) findViewById(R.id.txt_ticket);
        txt_quote = (TextView) findViewById(R.id.txt_quote);
        mprogressBar = (ProgressBar)findViewById(R.id.progress_bar_id);
         /*lead_list*/
        lead_lists = new ArrayList<>();
        lead_adapter = new Lead_Adapter(CreatedActivity.this, lead_lists);
        lead_list.setAdapter(lead_adapter);
        justifyListViewHeightBasedOnChildren(lead_list);
        /*converted_list*/
        oppo_converted = new ArrayList<>();
        oppo_converted_adapter = new Oppo_Adapter(CreatedActivity.this, oppo_converted);
        converted_list.setAdapter(oppo_converted_adapter);
        justifyListViewHeightBasedOnChildren(converted_list);
        /*direct_oppo_list*/
        oppo_direct = new ArrayList<>();
        oppo_direct_adapter = new Oppo_Adapter(CreatedActivity.this, oppo_direct);
        direct_oppo_list.setAdapter(oppo_direct_adapter);
        justifyListViewHeightBasedOnChildren(direct_oppo_list);
        /*ticket_list*/
        ticketObjects = new ArrayList<>();
        tikcet_adapter = new Tikcet_Adapter(CreatedActivity.this, ticketObjects);
        ticket_list.setAdapter(tikcet_adapter);
        justifyListViewHeightBasedOnChildren(ticket_list);
        /*quote_list*/
        quoteTabObjects = new ArrayList<>();
        quote_adapter = new Quote_Adapter(CreatedActivity.this, quoteTabObjects);
        quote_list.setAdapter(quote_adapter);
        justifyListViewHeightBasedOnChildren(quote_list);

        // The load runs only when an active network is connected; otherwise a toast is shown and
        // the lists stay empty with no retry in this activity.
        if (checkInternetConenction()){
            if (call_asyntask){
                new AsyncgetData1().execute();
            }
        }else
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        /*Backpress navigation dashboard*/
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar icon starts the dashboard without finishing this activity, unlike
                // onBackPressed, which calls super first.
                Intent go_todo = new Intent(CreatedActivity.this, UpdataDashboard.class);
                startActivity(go_todo);
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            }
        });
    }

    /*Update data*/
    private void ExpandedData(){
        // Called only after all five arrays parsed. Each section follows the same rule: a
        // non-empty list shows its layout and ListView, gets a new adapter over the current list
        // instance and is resized; an empty list hides both views. The new adapter is required
        // because the fields now reference the lists built in onPostExecute, not the ones wrapped
        // by the adapters made in onCreate.
        if (lead_lists.size()!=0) {
            layout_lead.setVisibility(View.VISIBLE);
            lead_list.setVisibility(View.VISIBLE);
            lead_adapter = new Lead_Adapter(CreatedActivity.this, lead_lists);
            lead_list.setAdapter(lead_adapter);
            // Resizing must follow setAdapter, since the height method reads the adapter back from
            // the ListView and measures its rows.
            justifyListViewHeightBasedOnChildren(lead_list);
        }else{
            layout_lead.setVisibility(View.GONE);
            lead_list.setVisibility(View.GONE);
        }
        // Converted and direct opportunities use the same Oppo_Adapter class, each with its own
        // instance and list.
        if (oppo_converted.size()!=0) {
            layout_converted.setVisibility(View.VISIBLE);
            converted_list.setVisibility(View.VISIBLE);
            oppo_converted_adapter = new Oppo_Adapter(CreatedActivity.this, oppo_converted);
            converted_list.setAdapter(oppo_converted_adapter);
            justifyListViewHeightBasedOnChildren(converted_list);
        }else{
            layout_converted.setVisibility(View.GONE);
            converted_list.setVisibility(View.GONE);
        }

        if (oppo_direct.size()!=0) {
            layout_direct_oppo.setVisibility(View.VISIBLE);
            direct_oppo_list.setVisibility(View.VISIBLE);
            oppo_direct_adapter = new Oppo_Adapter(CreatedActivity.this, oppo_direct);
            direct_oppo_list.setAdapter(oppo_direct_adapter);
            justifyListViewHeightBasedOnChildren(direct_oppo_list);
        }else{
            layout_direct_oppo.setVisibility(View.GONE);
            direct_oppo_list.setVisibility(View.GONE);
        }

        // Tickets and quotes follow the same show-rebind-resize or hide rule as the sections
        // above.
        if (ticketObjects.size()!=0) {
            layout_ticket.setVisibility(View.VISIBLE);
            ticket_list.setVisibility(View.VISIBLE);
            tikcet_adapter = new Tikcet_Adapter(CreatedActivity.this, ticketObjects);
            ticket_list.setAdapter(tikcet_adapter);
            justifyListViewHeightBasedOnChildren(ticket_list);
        }else{
            layout_ticket.setVisibility(View.GONE);
            ticket_list.setVisibility(View.GONE);
        }

        if (quoteTabObjects.size()!=0) {
            layout_quote.setVisibility(View.VISIBLE);
            quote_list.setVisibility(View.VISIBLE);
            quote_adapter = new Quote_Adapter(CreatedActivity.this, quoteTabObjects);
            quote_list.setAdapter(quote_adapter);
            justifyListViewHeightBasedOnChildren(quote_list);
        }else{
            layout_quote.setVisibility(View.GONE);
            quote_list.setVisibility(View.GONE);
        }
    }


    /*Expand_List*/
    public void justifyListViewHeightBasedOnChildren (ListView listView) {
        // Sets the ListView's height to the sum of all row heights plus the dividers between them,
        // so it shows every row at once instead of scrolling inside itself.
        ListAdapter adapter = listView.getAdapter();
        // With no adapter attached the layout parameters are left untouched.
        if (adapter == null){
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++){
            // Passing null as the recycled view makes the adapter build a fresh row for each
            // position; for Oppo_Adapter that inflates and binds a new row every time.
            View listItem = adapter.getView(i, null, listView);
            // A spec of 0 for both axes is MeasureSpec.UNSPECIFIED, so each row reports its
            // natural height with no width limit applied.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one, with Math.max keeping it at 0 for
        // an empty list; for example three rows of 120 px with a 2 px divider give 360 + 2 × 2 =
        // 364 px.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /*post*/
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds an application/x-www-form-urlencoded body from the map; keys come out in HashMap
        // iteration order, so with tokenId=abc and type=X the result may be "tokenId=abc&type=X"
        // or the same pairs reversed.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag puts '&' only between pairs, never before the first one.
            if (first) first = false;
            else result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // Keys and values are UTF-8 percent-encoded, so a space becomes '+' and an '&' inside
            // a value becomes %26 and cannot split a pair.
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /*checkInternetConnection*/
    private boolean checkInternetConenction() {
        ConnectivityManager conn_manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which this method
        // reports as false.
        NetworkInfo networkInfo = conn_manager.getActiveNetworkInfo();
        // Check for network connections
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /*asyntask1*/
    public class AsyncgetData1 extends AsyncTask<Void,Void,String> {
        @Override
        protected void onPreExecute() {
            // Clearing the flag here, before the background work, marks a request as running until
            // onPostExecute sets it back.
            call_asyntask =false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> data = new HashMap<>();
            // Both parameters come from the Sessiondata singleton; type is the toString of the
            // home page title view value.
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", Sessiondata.getInstance().getHome_Page_title_view().toString());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/crm/Rest/homeCreated");
                conn = (HttpURLConnection) url.openConnection();
                // Both connecting and reading each time out after 15 seconds; a timeout ends in
                // the first catch and yields an empty response.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The encoded form body is written and the streams closed before getResponseCode,
                // which completes the request and reads the status line.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Reset before reading so text from an earlier run cannot leak into this one.
                    responseServer = "";
                    while ((line = in.readLine()) != null) {
                        // Each line overwrites the previous one, so only the last line of the body
                        // is kept for parsing.
                        responseServer = line;
                    }
                    in.close();
                } else {
                    // Any status other than 200 is treated the same as a failure: an empty
                    // response.
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                // Timeouts are not logged; other exceptions below print a stack trace, and both
                // paths leave an empty response.
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                // The connection is released in every path, including after exceptions.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Returns the field, so the parameter s in onPostExecute and responseServer hold the
            // same text.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask =true;
            mprogressBar.setVisibility(View.GONE);
            // An empty response covers non-200 status, timeouts and exceptions; the toast text is
            // taken from Sessiondata rather than written here.
            if (responseServer.equalsIgnoreCase("")){
                Toast.makeText(CreatedActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }else {
                Log.d("Lead_save", "" + responseServer.toString());
                try {
                    // A body that is not a JSON object, or any missing key read with getString or
                    // getJSONArray, throws JSONException, which is caught at the end and only
                    // printed.
                    JSONObject jsonObject = new JSONObject(responseServer);
                    String status = jsonObject.getString("status");
                    String status_code = jsonObject.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    // status_code is read as a string and compared to "200"; any other value
                    // leaves every section as it was, with no toast.
                    if (status_code.equalsIgnoreCase("200")) {
                        str_cerated_leadCount = jsonObject.getString("leadCount");
                        str_cerated_convertedCount = jsonObject.getString("convertedCount");
                        str_cerated_directCount = jsonObject.getString("directCount");
                        str_cerated_quoteCount = jsonObject.getString("quoteCount");
                        str_cerated_ticketCount = jsonObject.getString("ticketCount");
                        // The labels are set before the arrays are parsed, so a JSONException in a
                        // later array leaves new counts shown beside the old lists.
                        txt_lead_count.setText(str_cerated_leadCount);
                        txt_converted_count.setText(str_cerated_convertedCount);
                        txt_direct_oppo_count.setText(str_cerated_directCount);
                        txt_quote.setText(str_cerated_quoteCount);
                        txt_ticket.setText(str_cerated_ticketCount);
                        /*Lead tabs*/
                        lead_lists = new ArrayList<>();
                        JSONArray post_lead = jsonObject.getJSONArray("leads");
                        for (int i = 0; i < post_lead.length(); i++) {
                            JSONObject json_data = post_lead.getJSONObject(i);
                            Lead_List lead_list = new Lead_List();
                            String lead_name = json_data.getString("lead_name");
                            String lead_id = json_data.getString("lead_id");
                            String company_name = json_data.getString("company_name");
                            String lead_create_date = json_data.getString("lead_create_date");
                            String status1 = json_data.getString("status");
                            String createdate = json_data.getString("createdate");
                            String name = json_data.getString("name");

                            lead_list.setLead_name(lead_name);
                            lead_list.setLead_id(lead_id);
                            lead_list.setLead_company_name(company_name);
                            lead_list.setLead_create_date(lead_create_date);
                            // lead_create_date and createdate are both read and stored through
                            // separate setters, in addition to the status and owner name.
                            lead_list.setLead_date(createdate);
                            lead_list.setLead_status(status1);
                            lead_list.setLead_owner(name);
                            lead_lists.add(lead_list);
                        }
                        /*converted*/
                        JSONArray post_converted = jsonObject.getJSONArray("converted");
                        oppo_converted = new ArrayList<>();
                        for (int i = 0; i < post_converted.length(); i++) {
                            Oppo_Pipeline_object oppo_pipeline_object = new Oppo_Pipeline_object();
                            JSONObject json_data = post_converted.getJSONObject(i);
                            String probability = json_data.getString("probability");
                            String deal_name = json_data.getString("deal_name");
                            String name = json_data.getString("name");
                            String deal_id = json_data.getString("deal_id");
                            String deal_stage = json_data.getString("deal_stage");
                            String deal_amount = json_data.getString("deal_amount");
                            String deal_currency = json_data.getString("deal_currency");
                            String company_name = json_data.getString("company_name");
                            String deal_create_date = json_data.getString("deal_create_date");
                            String createdate = json_data.getString("createdate");
                            oppo_pipeline_object.setOppo_probability(probability);
                            oppo_pipeline_object.setOppo_deal_name(deal_name);
                            oppo_pipeline_object.setOppo_name(name);
                            oppo_pipeline_object.setOppo_deal_id(deal_id);
                            oppo_pipeline_object.setOppo_deal_stage(deal_stage);
                            oppo_pipeline_object.setOppo_deal_amount(deal_amount);
                            oppo_pipeline_object.setOppo_deal_currency(deal_currency);
                            oppo_pipeline_object.setOppo_company_name(company_name);
                            oppo_pipeline_object.setOppo_deal_create_date(deal_create_date);
                            oppo_pipeline_object.setOppo_createdate(createdate);
                            oppo_converted.add(oppo_pipeline_object);
                        }
                        /*direct*/
                        JSONArray post_direct = jsonObject.getJSONArray("direct");
                        oppo_direct = new ArrayList<>();
                        for (int i = 0; i < post_direct.length(); i++) {
                            Oppo_Pipeline_object oppo_pipeline_object = new Oppo_Pipeline_object();
                            JSONObject json_data = post_direct.getJSONObject(i);
                            String probability = json_data.getString("probability");
                            String deal_name = json_data.getString("deal_name");
                            String name = json_data.getString("name");
                            String deal_id = json_data.getString("deal_id");
                            String deal_stage = json_data.getString("deal_stage");
                            String deal_amount = json_data.getString("deal_amount");
                            String deal_currency = json_data.getString("deal_currency");
                            String company_name = json_data.getString("company_name");
                            String deal_create_date = json_data.getString("deal_create_date");
                            String createdate = json_data.getString("createdate");
                            oppo_pipeline_object.setOppo_probability(probability);
                            oppo_pipeline_object.setOppo_deal_name(deal_name);
                            oppo_pipeline_object.setOppo_name(name);
                            oppo_pipeline_object.setOppo_deal_id(deal_id);
                            oppo_pipeline_object.setOppo_deal_stage(deal_stage);
                            oppo_pipeline_object.setOppo_deal_amount(deal_amount);
                            oppo_pipeline_object.setOppo_deal_currency(deal_currency);
                            oppo_pipeline_object.setOppo_company_name(company_name);
                            oppo_pipeline_object.setOppo_deal_create_date(deal_create_date);
                            oppo_pipeline_object.setOppo_createdate(createdate);
                            oppo_direct.add(oppo_pipeline_object);
                        }
                        /*ticket*/
                        JSONArray post_ticket = jsonObject.getJSONArray("tickets");
                        ticketObjects = new ArrayList<>();
                        for (int i = 0; i < post_ticket.length(); i++) {
                            TicketObject ticketObject = new TicketObject();
                            JSONObject json_data = post_ticket.getJSONObject(i);
                            String ticket_no = json_data.getString("ticket_no");
                            String ticket_title = json_data.getString("ticket_title");
                            String name = json_data.getString("name");
                            String id = json_data.getString("id");
                            String createdate = json_data.getString("createdate");
                            String ticket_status = json_data.getString("status");
                            String company_name = json_data.getString("company_name");
                            ticketObject.setTicket_no(ticket_no);
                            ticketObject.setTicket_title(ticket_title);
                            ticketObject.setTicket_name(name);
                            ticketObject.setTicket_id(id);
                            ticketObject.setTicket_createdate(createdate);
                            ticketObject.setTicket_status(ticket_status);
                            ticketObject.setTicket_companyname(company_name);
                            ticketObjects.add(ticketObject);
                        }
                        /*quote*/
                        JSONArray post_quote = jsonObject.getJSONArray("quote");
                        quoteTabObjects = new ArrayList<>();
                        for (int i = 0; i < post_quote.length(); i++) {
                            QuoteTabObject quoteTabObject = new QuoteTabObject();
                            JSONObject json_data = post_quote.getJSONObject(i);
                            String company_name = json_data.getString("company_name");
                            String id = json_data.getString("id");
                            String quote_no = json_data.getString("quote_no");
                            String createdate = json_data.getString("createdate");
                            String name = json_data.getString("name");
                            String stage = json_data.getString("stage");
                            String total = json_data.getString("total");
                            quoteTabObject.setQuote_companyname(company_name);
                            quoteTabObject.setQuote_id(id);
                            quoteTabObject.setQuote_quoteno(quote_no);
                            quoteTabObject.setQuote_createdate(createdate);
                            quoteTabObject.setQuote_name(name);
                            quoteTabObject.setQuote_stage(stage);
                            quoteTabObject.setQuote_total(total);
                            quoteTabObjects.add(quoteTabObject);
                        }
                        // Runs only when all five arrays parsed without error; this is the only
                        // place new adapters are bound to the rebuilt lists.
                        ExpandedData();
                    }
                } catch (JSONException e) {
                    // After a parse error the ListViews keep their earlier adapters, even though
                    // some list fields may already reference new lists.
                    e.printStackTrace();
                }
            }
        }
    }

    /*Adapter_used*/
        /*Oppo_Adapter*/
        public class Oppo_Adapter extends BaseAdapter {
            ArrayList<Oppo_Pipeline_object> result;
            Context context;
            int imageId[];
            private LayoutInflater inflater=null;
            public Oppo_Adapter(Context context,ArrayList<Oppo_Pipeline_object> prgmNameList ) {
                this.context = context;
                result = prgmNameList;
                inflater = ( LayoutInflater )context.
                        getSystemService(context.LAYOUT_INFLATER_SERVICE);
            }
            @Override
            public int getCount() {
                // The row count follows the list given at construction, so a later reassignment of
                // the activity's list field does not change it.
                return result.size();
            }
            @Override
            public Object getItem(int position) {
                // getItem returns the position index rather than the object at that position.
                return position;
            }
            @Override
            public long getItemId(int position) {
                return position;
            }
            /**
             * Caches a row's child views in its tag so recycled rows skip the findViewById
             * lookups.
             */
            private class ViewHolders {
                TextView txt_ticketname,txt_companyname,txt_value4,txt_value5;
                TextView img_colour;
                LinearLayout layout_list;
            }
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolders viewHolders;
                LayoutInflater infalater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new row is inflated only when no recycled view is passed; otherwise its cached
                // holder is reused.
                if (convertView == null) {
                    convertView = infalater.inflate(R.layout.todo_oppo_child_row, parent, false);
                    viewHolders = new ViewHolders();
                    viewHolders.txt_ticketname = (TextView) convertView.findViewById(R.id.txt_ticketname);
                    viewHolders.txt_companyname = (TextView) convertView.findViewById(R.id.txt_companyname);
                    viewHolders.txt_value4 = (TextView) convertView.findViewById(R.id.txt_value4);
                    viewHolders.txt_value5 = (TextView) convertView.findViewById(R.id.txt_value5);
                    viewHolders.img_colour = (TextView) convertView.findViewById(R.id.img_colour);
                    viewHolders.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);
                    convertView.setTag(viewHolders);
                } else {
                    viewHolders = (ViewHolders) convertView.getTag();
                }
                // Row fields: company name, the entry's name in txt_ticketname, deal stage in
                // txt_value5 and deal amount in txt_value4.
                viewHolders.txt_companyname.setText(result.get(position).getOppo_company_name());
                viewHolders.txt_ticketname.setText(result.get(position).getOppo_name());
                viewHolders.txt_value5.setText(result.get(position).getOppo_deal_stage());
                viewHolders.txt_value4.setText(result.get(position).getOppo_deal_amount());
                // The listener is set on every bind, so a recycled row always opens the record at
                // its current position, which the final parameter captures.
                viewHolders.layout_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Before opening the detail screen, the tapped row's deal id and the value
                        // "8" for oppo_con_session are stored in the Sessiondata singleton.
                        Sessiondata.getInstance().setOppo_details_id(result.get(position).getOppo_deal_id());
                        Sessiondata.getInstance().setOppo_con_session("8");
                        Intent intent = new Intent(CreatedActivity.this,OpportunitiesDetailsPage.class);
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        }
    /*back*/
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, which by default finishes this activity; the dashboard
        // is then started with the same slide animation used by the toolbar icon.
        super.onBackPressed();
        Intent dashboard = new Intent(CreatedActivity.this, UpdataDashboard.class);
        startActivity(dashboard);
        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
    }
}
