/*
 * Shows one quote's details and lets the user change its stage. On creation it posts the session
 * token and the quote id to a details endpoint, fills the text fields and the item list from the
 * JSON reply, and then requests the quote settings to build the status spinner with the current
 * stage selected. When the user picks a spinner entry, a status update is posted and, on success,
 * the details are loaded again, which loads the settings again in turn. The three AsyncTask
 * subclasses share the call_asyntask flag, which blocks a new request while one is running, and
 * the first two share the responseServer field. Tapping the company, contact or deal field opens
 * that record's page after storing its id in Sessiondata, and the host activity's refresh callback
 * restarts the same details-then-settings chain.
 */
package com.alsanor.crm.application.quotedetailspagefragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountDetailsPage;
import com.alsanor.crm.application.contact.ContactDetailsPage;
import com.alsanor.crm.application.object.AddQuoteItem;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
import com.alsanor.crm.application.quotes.QuoteDeatailsPageActivity;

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
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by QuoteDeatailsPageActivity, because onCreateView casts getActivity() to that
 * type to register the refresh listener; in any other host the cast throws ClassCastException.
 */
public class Infofragment extends Fragment {

    /**
     * Display fields filled in AsyndetailsQuote.onPostExecute from keys of the quote JSON object;
     * the company, contact and deal fields also act as links to those records when they hold text.
     */
    EditText  edt_quoteno,edt_companyname,edt_contact,edt_oppo,edt_currency,edt_carrier,edt_validtill
            ,edt_delivery, edt_discount_per,edt_discount_main,edt_discount_pack, edt_discount_main_pck, edt_shipping_chrg,edt_install_chrg,
            edt_taxname,edt_taxper,edt_amount,edt_taxname1,edt_taxper1, edt_amount1,edt_total_amt,edt_term,edt_bank,edt_remark,bill_edt_address,bill_edt_address1,bill_edt_city,
            bill_edt_state,bill_edt_zip,bill_country,shipp_edt_address,shipp_edt_address1,shipp_edt_city,shipp_edt_state,shipp_edt_zip,shipp_country,edt_sharewith,edt_gstin;

    /**
     * Replaced with a new instance each time item data arrives, rather than being told that its
     * list changed.
     */
    private CustomAdapter adapter;
    ListView po_list;

    /**
     * Request gate. Every task's onPreExecute sets it false and its onPostExecute sets it back to
     * true, and each launch site checks it, so a second request is skipped while one is in flight.
     * Because onPostExecute restores it before starting the next task, the details-then-settings
     * chain can go on.
     */
    Boolean call_asyntask =true;
    ProgressBar mprogressBar;
    /**
     * Ids of the linked account, contact and deal, copied from company_id, contact_id and deal_id
     * of the last successful details reply; null until then, and handed to Sessiondata by the
     * click listeners.
     */
    String con_ID,acc_ID,oppo_ID;

    /**
     * Raw reply body shared by AsyndetailsQuote and AsynAddQuoteDeails. Each doInBackground
     * overwrites it, and each onPostExecute reads it back instead of its result argument. An empty
     * string means no usable reply: a timeout, an exception or a non-200 HTTP code.
     */
    String responseServer ="";


    /**
     * Rows for the item list, rebuilt from the items object of each successful details reply.
     */
    ArrayList<AddQuoteItem> subcategory_details_productss;

    /**
     * One Add_lead_object per key of the settings reply, each holding that key's id/name pairs. It
     * starts empty, so senddata_spinner does nothing before settings arrive.
     */
    ArrayList<Add_lead_object> settings_array =new ArrayList<>();

    Spinner spinner_status;

    /**
     * Stage names shown in the spinner. categories_status_ID holds the matching ids at the same
     * index, so one spinner position maps to both a name and an id.
     */
    ArrayList<String> categories_status;
    ArrayList<String> categories_status_ID;
    int stage_ID=0;
    /**
     * Stage id of the quote (quote_stage) from the last details reply; senddata_spinner matches it
     * against the settings ids to choose the spinner selection.
     */
    String stage_status="";
    String status_Cureentname; //current status name of quote

    /**
     * Set true only by a touch on the spinner, so selections made by setSelection or by an adapter
     * swap do not send a status update. It is cleared when a touch-driven selection is handled, on
     * refresh, when a status reply is parsed and in onResume.
     */
    private Boolean spinnerTouched = false;

    /**
     * Id and name of the stage the user picked; AsynLeadstatusupdate sends them as stage and to.
     */
    String status_select_id="";
    String status_select_name="";


    String oppo_name;
    /**
     * Separate body holder for the status update, so its reply never lands in responseServer,
     * which the other two tasks use.
     */
    String responseServer_status ="";


    /**
     * The framework recreates fragments through a public no-argument constructor, so this one has
     * to stay public and take no arguments.
     */
    public Infofragment() {

    }


    /**
     * Binds the views, wires the navigation and spinner listeners, installs empty adapters and
     * starts AsyndetailsQuote when online. Data arrives later in the tasks' onPostExecute, so
     * every view starts blank here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.quote_info_fragment, container, false);

        spinner_status=rootView.findViewById(R.id.spinner_status);
        mprogressBar = rootView.findViewById(R.id.progress_bar_id);

        edt_quoteno = rootView.findViewById(R.id.edt_quoteno);
        edt_companyname = rootView.findViewById(R.id.edt_companyname);
        edt_contact = rootView.findViewById(R.id.edt_contact);
        edt_oppo = rootView.findViewById(R.id.edt_oppo);
        edt_currency = rootView.findViewById(R.id.edt_currency);
        edt_carrier = rootView.findViewById(R.id.edt_carrier);
        edt_validtill = rootView.findViewById(R.id.edt_validtill);
        edt_delivery = rootView.findViewById(R.id.edt_delivery);
        edt_discount_per = rootView.findViewById(R.id.edt_discount_per);
        edt_discount_main = rootView.findViewById(R.id.edt_discount_main);
        edt_discount_pack = rootView.findViewById(R.id.edt_discount_pack);
        edt_discount_main_pck = rootView.findViewById(R.id.edt_discount_main_pck);
        edt_shipping_chrg = rootView.findViewById(R.id.edt_shipping_chrg);
        edt_install_chrg = rootView.findViewById(R.id.edt_install_chrg);
        edt_taxname = rootView.findViewById(R.id.edt_taxname);
        edt_taxper = rootView.findViewById(R.id.edt_taxper);
        edt_amount = rootView.findViewById(R.id.edt_amount);
        edt_taxname1 = rootView.findViewById(R.id.edt_taxname1);
        edt_taxper1 = rootView.findViewById(R.id.edt_taxper1);
        edt_amount1 = rootView.findViewById(R.id.edt_amount1);
        edt_total_amt = rootView.findViewById(R.id.edt_total_amt);
        edt_term = rootView.findViewById(R.id.edt_term);
        edt_bank = rootView.findViewById(R.id.edt_bank);
        edt_remark = rootView.findViewById(R.id.edt_remark);
        bill_edt_address = rootView.findViewById(R.id.bill_edt_address);
        bill_edt_address1 = rootView.findViewById(R.id.bill_edt_address1);
        bill_edt_city = rootView.findViewById(R.id.bill_edt_city);
        bill_edt_state = rootView.findViewById(R.id.bill_edt_state);
        bill_edt_zip = rootView.findViewById(R.id.bill_edt_zip);
        bill_country = rootView.findViewById(R.id.bill_country);
        shipp_edt_address = rootView.findViewById(R.id.shipp_edt_address);
        shipp_edt_address1 = rootView.findViewById(R.id.shipp_edt_address1);
        shipp_edt_city = rootView.findViewById(R.id.shipp_edt_city);
        shipp_edt_state = rootView.findViewById(R.id.shipp_edt_state);
        shipp_edt_zip = rootView.findViewById(R.id.shipp_edt_zip);
        shipp_country = rootView.findViewById(R.id.shipp_country);
        edt_sharewith = rootView.findViewById(R.id.edt_sharewith);
        edt_gstin = rootView.findViewById(R.id.edt_gstin);


        po_list =  rootView.findViewById(R.id.po_list);

        //for avoid scrollview of listview
        po_list.setEnabled(false);
        // Disabled and unfocusable, so the list takes no touches or focus of its own;
        // justifyListViewHeightBasedOnChildren gives it a full height instead.
        po_list.setFocusable(false);

//to go account details page
        edt_companyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates only when the field has text, which means a details reply has filled
                // in a company name; while the field is empty a tap does nothing.
                if(!edt_companyname.getText().toString().equalsIgnoreCase("")){

                    // The intent is built from the application context. The account id and display
                    // name are stored in the Sessiondata singleton right after, still inside this
                    // click callback.
                    Intent todetailspage = new Intent(getActivity().getApplicationContext(), AccountDetailsPage.class);
                    startActivity(todetailspage);

                    Sessiondata.getInstance().setAccount_details_id(acc_ID);
                    Sessiondata.getInstance().setAccount_details_id_Name(edt_companyname.getText().toString());
                    Sessiondata.getInstance().setOppo_acc_session("2");
                }

            }
        });


        //to go Contact details page
        edt_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the company link: ignored while empty. Only the contact id is
                // stored, not the name.
                if(!edt_contact.getText().toString().equalsIgnoreCase("")){

                    Intent todetailspage = new Intent(getActivity().getApplicationContext(), ContactDetailsPage.class);
                    startActivity(todetailspage);

                    Sessiondata.getInstance().setContact_details_id(con_ID);
                    Sessiondata.getInstance().setOppo_con_session("2");

                }

            }
        });


        //to go opportunities details page
        edt_oppo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!edt_oppo.getText().toString().equalsIgnoreCase("")){

                    Intent todetailspage = new Intent(getActivity().getApplicationContext(), OpportunitiesDetailsPage.class);
                    startActivity(todetailspage);
                    // Stores the deal id and writes "3" into the same setOppo_con_session slot
                    // that the contact link sets to "2".
                    Sessiondata.getInstance().setOppo_details_id(oppo_ID);

                    Sessiondata.getInstance().setOppo_con_session("3");
                }

            }
        });



        //list of po_item
        subcategory_details_productss = new ArrayList<>();
        // Starts with an empty list, so the ListView has an adapter and zero height before any
        // items load; AsyndetailsQuote later puts in a new adapter.
        adapter = new CustomAdapter(getActivity(), subcategory_details_productss);
        po_list.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(po_list);


        //API for quotes data details
        if(checkInternetConenction()){
            // The details task is started before the status lists and the spinner adapter below
            // are created. This is fine because its onPostExecute cannot run on the main thread
            // until this method has returned.
            if (call_asyntask) {
                new AsyndetailsQuote().execute();
            }

        }else{
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();

        }


        // Empty lists and adapter so the spinner is valid before settings arrive. senddata_spinner
        // later assigns new lists and a new adapter, after which adapter11 is no longer used.
        categories_status = new ArrayList<String>();
        categories_status_ID = new ArrayList<String>();

        //for set the Quotes Status spinner List
        ArrayAdapter<String> adapter11 = new ArrayAdapter<>(getActivity(), R.layout.spinner_white_item, categories_status);
        adapter11.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_status.setAdapter(adapter11);

//Info page status value change check condition
        Sessiondata.getInstance().setCheck_info_stausValue(0);


        //Selected status name or ID
        spinner_status.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Marks the next selection as made by the user. Returning false leaves the event
                // unconsumed, so the spinner still opens its dropdown.
                spinnerTouched = true;
                return false;
            }
        });

        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A selection with no touch before it, such as the one set in senddata_spinner,
                // falls through here and sends nothing.
                if(spinnerTouched){
                    spinnerTouched = false;
                    // Reads the list fields at call time, so after senddata_spinner reassigns them
                    // the position indexes the current names and ids.
                    status_select_id = categories_status_ID.get(position);
                    status_select_name=categories_status.get(position);

                    if(checkInternetConenction()){
                        if (call_asyntask) {
                            // If a request is running, call_asyntask is false and the pick is
                            // dropped without a message; the spinner still shows the picked entry.
                            new AsynLeadstatusupdate().execute();
                        }
                    }else{
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        ((QuoteDeatailsPageActivity) getActivity()).setFragmentRefreshListener(new QuoteDeatailsPageActivity.FragmentRefreshListener() {
            // Called by the host activity. Clears any stale touch flag and reloads the details,
            // and that reload also reloads the settings and the spinner.
            @Override
            public void onRefresh() {

                spinnerTouched = false;
                //API for quote data details
                if(checkInternetConenction()){
                    if (call_asyntask) {
                        new AsyndetailsQuote().execute();
                    }
                }else{
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });

        return rootView;
    }

//set the sttaus list get from API
    private void senddata_spinner() {
        // Looks for the settings entry whose field name is quote_stage, ignoring case, then
        // rebuilds the name and id lists from it and selects the quote's current stage. If there
        // is no such entry, or it has no options, the spinner keeps what it showed before.
        int one_realative_size = settings_array.size();
        if(one_realative_size!=0){
            for(int c=0;c<one_realative_size;c++){

                //check the feild name and get values from that feild name
                if( settings_array.get(c).getLead_field_name().equalsIgnoreCase("quote_stage")){

                    int realative_sec_size = settings_array.get(c).getAdd_lead_datas().size();
                    if(realative_sec_size!=0){
                        int stage_id = 0;
                        categories_status = new ArrayList<String>();
                        categories_status_ID = new ArrayList<String>();

                        for (int l=0; l<realative_sec_size; l++) {

                            //adding the status data in a Array list for bind in spinner
                            categories_status.add(settings_array.get(c).getAdd_lead_datas().get(l).getName());
                            categories_status_ID.add(settings_array.get(c).getAdd_lead_datas().get(l).getId());

                            // Example: ids "1", "2", "3" with stage_status "2" select position 1.
                            // If no id matches, stage_id stays 0 and the first stage is shown; if
                            // several match, the last one wins.
                            if(stage_status.equalsIgnoreCase(categories_status_ID.get(l))){
                                stage_id = l;
                            }
                        }

                        //for set the status spinner List
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_white_item, categories_status);
                        adapter.setDropDownViewResource(R.layout.spinner_addlead_status);
                        // A new adapter over the new list objects keeps the displayed entries and
                        // the listener's index lookups in step.
                        spinner_status.setAdapter(adapter);

                        //for set the current status in spinner
                        spinner_status.setSelection(stage_id);

                        //current selected status name
                        if(categories_status.size()!=0){
                            // Captured right after setSelection, so it holds the stage from before
                            // any user change; AsynLeadstatusupdate sends it as from.
                            status_Cureentname =spinner_status.getSelectedItem().toString();

                        }

                    }

                }


            }
        }


    }

    //for check internet Connection
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs the fragment to be attached, since getActivity() supplies the system service.
        // Returns true only when a network is present and connected, which says nothing about
        // whether the server answers.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // Check for network connections
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;
        else
            return false;
    }

    //api post parameter
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds a form-encoded body: each key and value is URL-encoded as UTF-8, with = between
        // them and & between pairs. Pair order follows HashMap iteration, not insertion order.
        // Example: tokenId "a b" and id "7" give tokenId=a+b&id=7, or the same two pairs the other
        // way round. An empty map gives an empty string.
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

    //for Quote details Get by Quote ID
    public class AsyndetailsQuote extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Closes the request gate, shows the progress bar and clears the Sessiondata back
            // flag; onPostExecute reverses all three.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }


        @Override
        protected String doInBackground(Void... arg0) {
            // Both values come from Sessiondata rather than from fragment arguments, so they
            // reflect whatever the session holds when the task runs.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            params.put("id", Sessiondata.getInstance().getQuote_details_id());
            HttpURLConnection conn = null;
            try {


                URL url = new URL("https://crm-api.example/crm/Rest/quoteDetails");
                conn = (HttpURLConnection) url.openConnection();
                // 15000 ms, so an unresponsive server is given up on after 15 s while connecting
                // and again after 15 s while reading.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                try {
                    // Written inside try/finally, so the writer is closed even if encoding or
                    // writing throws.
                    writer.write(getPostDataString(params));

                    writer.flush();
                } finally {
                    writer.close();
                }
                os.close();

                int responseCode = conn.getResponseCode();

                // Only HTTP 200 is read. Any other code, such as 500, becomes an empty reply.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Each line overwrites the one before, so only the last line of the body
                    // reaches the JSON parser.
                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }
                    in.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (conn != null) {
                    // Releases the connection whether the request succeeded or failed.
                    conn.disconnect();
                }
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reopened first, so the settings request started further down is allowed to run.
            call_asyntask = true;

            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            // Stops here if the fragment was detached while the request ran, so no Toast or view
            // work happens without an activity; the gate, the progress bar and the back flag have
            // already been reset above.
            if (getActivity() == null) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String jsondata = responseServer;
                try {
                    JSONObject json = new JSONObject(jsondata);
                    // getString throws JSONException for a missing key, and that is caught at the
                    // end. Fields set before the missing key keep their new values, while the item
                    // list and the settings request are skipped.
                    String status = json.getString("status");
                    String statuscode = json.getString("status_code");
                    String statusmsg = json.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // The status code is compared as a string, not a number.
                    if (statuscode.equalsIgnoreCase("200")) {
                        subcategory_details_productss = new ArrayList<>();
                        ArrayList<String> keys = new ArrayList<String>();
                        // Every later lookup is inside the quote object except items, which sits
                        // at the top level of the reply.
                        JSONObject quote = json.getJSONObject("quote");

                        String sub_quote = quote.getString("subject");
                        String cur_quote = quote.getString("quote_currency");
                        String create_quote = quote.getString("create_date");
                        String create_user = quote.getString("create_user");
                        String total = quote.getString("total");
                        // Kept so that senddata_spinner can choose the spinner position once the
                        // settings arrive.
                        stage_status = quote.getString("quote_stage");
                        String owner_id = quote.getString("quote_owner_id");

                        Sessiondata.getInstance().setQuote_Owner_ID(owner_id);


                        //get ID from response
                        acc_ID = quote.getString("company_id");
                        con_ID = quote.getString("contact_id");
                        oppo_ID = quote.getString("deal_id");


                        //set values to UI objects
                        edt_quoteno.setText(quote.getString("quote_no"));
                        edt_companyname.setText(quote.getString("company_name"));
                        edt_contact.setText(quote.getString("contact_name"));
                        edt_oppo.setText(quote.getString("deal_name"));
                        edt_currency.setText(quote.getString("quote_currency"));
                        edt_carrier.setText(quote.getString("carrier"));
                        edt_validtill.setText(quote.getString("valid_till"));
                        edt_delivery.setText(quote.getString("delivery"));
                        edt_discount_per.setText(quote.getString("overall_discount_percent"));
                        edt_discount_main.setText(quote.getString("overall_discount"));
                        edt_discount_pack.setText(quote.getString("packing_percent"));
                        edt_discount_main_pck.setText(quote.getString("tot_packing"));
                        edt_shipping_chrg.setText(quote.getString("frieght"));
                        edt_install_chrg.setText(quote.getString("install"));
                        edt_taxname.setText(quote.getString("total_tax_type"));
                        edt_taxper.setText(quote.getString("total_tax"));
                        edt_amount.setText(quote.getString("total_tax_amt"));
                        edt_taxname1.setText(quote.getString("total_tax_type_two"));
                        edt_taxper1.setText(quote.getString("total_tax_two"));
                        edt_amount1.setText(quote.getString("total_tax_amt_two"));
                        edt_total_amt.setText(quote.getString("total"));

                        String term = quote.getString("terms");
                        String bank = quote.getString("bank");
                        String remark = quote.getString("remarks");

                        bill_edt_address.setText(quote.getString("bill_addr"));
                        bill_edt_address1.setText(quote.getString("bill_addr2"));
                        bill_edt_city.setText(quote.getString("bill_city"));
                        bill_edt_state.setText(quote.getString("bill_state"));
                        bill_edt_zip.setText(quote.getString("bill_pcode"));
                        bill_country.setText(quote.getString("bill_country"));

                        shipp_edt_address.setText(quote.getString("ship_addr"));
                        shipp_edt_address1.setText(quote.getString("ship_addr2"));
                        shipp_edt_city.setText(quote.getString("ship_city"));
                        shipp_edt_state.setText(quote.getString("ship_state"));
                        shipp_edt_zip.setText(quote.getString("ship_pcode"));
                        shipp_country.setText(quote.getString("ship_country"));

                        edt_sharewith.setText(quote.getString("share"));
                        edt_oppo.setText(quote.getString("deal_name"));


                        // use this to convert html to String to show
                        Spanned sp = Html.fromHtml(term);
                        char[] chars = new char[sp.length()];
                        TextUtils.getChars(sp, 0, sp.length(), chars, 0);
                        String result_term=new String(chars);

                        edt_term.setText(result_term);


                        Spanned sp1 = Html.fromHtml(bank);
                        char[] chars1 = new char[sp1.length()];
                        TextUtils.getChars(sp1, 0, sp1.length(), chars1, 0);
                        String result_bank=new String(chars1);

                        edt_bank.setText(result_bank);

                        Spanned sp2 = Html.fromHtml(remark);
                        char[] chars2 = new char[sp2.length()];
                        TextUtils.getChars(sp2, 0, sp2.length(), chars2, 0);
                        String result_remark=new String(chars2);

                        edt_remark.setText(result_remark);

                        // items is a JSON object whose values are the line entries, not an array,
                        // so its keys are collected first and each entry is then looked up by key.
                        // Row order follows the JSONObject key iteration.
                        JSONObject items = json.getJSONObject("items");

                        Iterator<String> loop_array = items.keys();
                        while (loop_array.hasNext()) {
                            keys.add(loop_array.next());
                        }

                        for (int i = 0; i < keys.size(); i++) {
                            AddQuoteItem ad_item = new AddQuoteItem();

                            JSONObject inner_array = items.getJSONObject(keys.get(i));
                            // Each entry holds qty, price and amount directly, and the product
                            // name inside a nested product object.
                            JSONObject product_array = inner_array.getJSONObject("product");

                            String item_name =product_array.getString("product_name");
                            String item_qty =inner_array.getString("qty");
                            String item_price =inner_array.getString("price");
                            String item_tot =inner_array.getString("amount");

                            ad_item.setItem_name(item_name);
                            ad_item.setItem_qty(item_qty);
                            ad_item.setItem_price(item_price);
                            ad_item.setItem_total_price(item_tot);
                            subcategory_details_productss.add(ad_item);

                        }


                        // A new adapter over the new list, then the list height is worked out
                        // again so every row shows without scrolling.
                        adapter = new CustomAdapter(getActivity(), subcategory_details_productss);
                        po_list.setAdapter(adapter);
                        justifyListViewHeightBasedOnChildren(po_list);

                        //API for Quote settings data details
                        if(checkInternetConenction()){
                            // Allowed to start because call_asyntask was set back to true at the
                            // top of this method.
                            if (call_asyntask) {
                                new AsynAddQuoteDeails().execute();
                            }
                        }else{
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();

                        }


                    }else {
                        //API for Quote settings data details
                        if(checkInternetConenction()){
                            if (call_asyntask) {
                                new AsynAddQuoteDeails().execute();
                            }
                        }else{
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();

                        }
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    }



    //api for get settings data(module details)
    public class AsynAddQuoteDeails extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Same gate, progress bar and back-flag handling as the details task.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }


        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> params = new HashMap<String, String>();
            // Only the token is sent; this request carries no quote id.
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            HttpURLConnection conn = null;
            try {


                URL url = new URL("https://crm-api.example/crm/Rest/quoteSettings");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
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
                    String line;
                    while ((line = in.readLine()) != null) {
                        // Writes the same responseServer field as the details task. The shared
                        // gate keeps the launch sites in this fragment from running the two tasks
                        // at the same time.
                        responseServer = line;
                    }
                    in.close();
                } else {
                    responseServer = "";
                }
            }catch (SocketTimeoutException | ConnectTimeoutException e){
                responseServer = "";
            }catch (Exception e){
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reopened before the reply is handled, so any later request from this fragment can
            // start.
            call_asyntask = true;

            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (getActivity() == null) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer.toString());
                String jsondata = responseServer;
                try {
                    JSONObject json = new JSONObject(jsondata);
                    String status = json.getString("status");
                    String statuscode = json.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());


                    // A non-200 code or a JSON error leaves settings_array and the spinner
                    // unchanged, and no message is shown.
                    if (statuscode.equalsIgnoreCase("200")) {

                        // Rebuilt from scratch on each reply, so repeated refreshes do not pile up
                        // duplicate stages.
                        settings_array = new ArrayList<Add_lead_object>();

                        ArrayList<String> keys = new ArrayList<String>();
                        JSONObject settings = json.getJSONObject("settings");

                        int length_c = settings.length();

                        Iterator<String> loop_array_com = settings.keys();

                        while (loop_array_com.hasNext()) {
                            keys.add(loop_array_com.next());
                        }

                        // Each key becomes a field name, and its array of id/name objects becomes
                        // that field's option list. For example, a quote_stage key with two stages
                        // gives one Add_lead_object holding two Add_lead_data entries.
                        for (int f = 0; f < keys.size(); f++) {
                            JSONArray inner_array_com = settings.getJSONArray(keys.get(f));

                            Add_lead_object obj_settings = new Add_lead_object();
                            obj_settings.setLead_field_name(keys.get(f));

                            ArrayList<Add_lead_data> product_list = new ArrayList<>();

                            for (int k = 0; k < inner_array_com.length(); k++) {
                                Add_lead_data add_data = new Add_lead_data();

                                JSONObject object_add_data = inner_array_com.getJSONObject(k);

                                String inner_name_com = object_add_data.getString("name");


                                add_data.setId(object_add_data.getString("id"));
                                add_data.setName(inner_name_com);

                                product_list.add(add_data);
                            }
                            obj_settings.setAdd_lead_datas(product_list);
                            settings_array.add(obj_settings);
                        }
                        // Of all the fields collected, the spinner uses only the quote_stage
                        // entry.
                        senddata_spinner();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        }
    }



    //status update API call
    public class AsynLeadstatusupdate extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Same gate, progress bar and back-flag handling as the other two tasks.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            // from holds the stage name captured when the spinner was last filled, to holds the
            // newly picked name, and stage holds the picked id.
            params.put("id", Sessiondata.getInstance().getQuote_details_id().toString());
            params.put("from", status_Cureentname);
            params.put("to", status_select_name);
            params.put("type", "quote");
            params.put("stage", status_select_id);


            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-api.example/crm/Rest/quoteStatusUpdate");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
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
                    String line;
                    while ((line = in.readLine()) != null) {
                        // Writes its own field, so a details reply held in responseServer is not
                        // overwritten.
                        responseServer_status = line;
                    }
                    in.close();
                } else {
                    responseServer_status = "";
                }
            }catch (SocketTimeoutException | ConnectTimeoutException e){
                responseServer_status = "";
            }catch (Exception e){
                e.printStackTrace();
                responseServer_status = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;

            mprogressBar.setVisibility(View.GONE);

            Sessiondata.getInstance().setBACK_Condition(true);
            if (getActivity() == null) {
                return;
            }

            if (responseServer_status.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer_status.toString());
                String jsondata = responseServer_status;
                // Cleared again before parsing, so a later programmatic selection cannot be taken
                // for a touch.
                spinnerTouched = false;

                try {
                    JSONObject json = new JSONObject(jsondata);
                    String status = json.getString("status");
                    String statuscode = json.getString("status_code");
                    String statusmsg = json.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());


                    // On success the message is shown and the details are reloaded. That reload
                    // refreshes status_Cureentname through the settings step, so the next change
                    // sends the new stage as from.
                    if (statuscode.equalsIgnoreCase("200")) {

                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();

                        //API for quote data details
                        if(checkInternetConenction()){
                            if (call_asyntask) {
                                new AsyndetailsQuote().execute();
                            }

                        }else{
                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }else{
                        // On a failure code only the server message is shown; nothing is reloaded.
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }


    }


    //adapter for quote item list in Listview
    public class CustomAdapter extends BaseAdapter {

        /**
         * Lists quote items as product name, quantity * price and line total. It keeps a reference
         * to the caller's list rather than a copy, so changes to that list show on the next
         * redraw.
         */
        Context context;
        int[] imageId;
        private LayoutInflater inflater=null;

        ArrayList<AddQuoteItem> result;

        /**
         * The fragment uses only the two-argument constructor; with this one, result stays null.
         */
        public CustomAdapter() {

        }

        public CustomAdapter(Context mainActivity, ArrayList<AddQuoteItem> result)

        {
            context = mainActivity;

            this.result = result;

            inflater = ( LayoutInflater )context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        }

        @Override
        public int getCount() {
            // Row count is the list size at the time of the call.
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the AddQuoteItem; a caller has to index result to
            // get the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates through the fragment's activity, so rows can only be built while the
            // fragment is attached.
            LayoutInflater inflater1 = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;
            View v = convertView;


                // Recycled rows reuse the ViewHolder stored in their tag, while new rows inflate
                // quote_items_child and cache its four child views.
                if (convertView == null){
                    v = inflater1.inflate(R.layout.quote_items_child, parent, false);

                    holder = new ViewHolder();

                    holder.img_delete = v.findViewById(R.id.img_delete);
                    holder.txt_productname = v.findViewById(R.id.txt_productname);
                    holder.text_qty = v.findViewById(R.id.text_qty);
                    holder.txt_price = v.findViewById(R.id.txt_price);

                    v.setTag(holder);
                }else{
                    holder = (ViewHolder)v.getTag();
                }

                holder.txt_productname.setText(result.get(position).getItem_name());
                // Joins quantity and unit price as text with " * ", for example 2 * 50.00, with no
                // arithmetic; the total comes from the server's amount field.
                holder.text_qty.setText(result.get(position).getItem_qty() +" * "+ result.get(position).getItem_price());
                holder.txt_price.setText(result.get(position).getItem_total_price());
                // The delete icon is hidden because this list only displays items.
                holder.img_delete.setVisibility(View.GONE);


            return v;
        }

    }

    //quote item list Listview
    private class ViewHolder {
        /**
         * Cached child views of one row, stored as that row's tag.
         */
        TextView txt_productname,txt_gm,text_qty,txt_price;
        ImageView img_delete;
    }

    //for set listview height
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        // Sets the ListView's height to fit all its rows at once. Every row is built and measured,
        // so the cost grows with the number of items; with no adapter nothing changes.
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both axes, so each row reports its
            // natural height instead of one limited by the list.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Rows plus the gaps between them. For example 3 rows of 120 px with a 2 px divider give
        // 360 + 2 × 2 = 364. With no rows the formula yields 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        // The new layout params plus requestLayout make the parent lay the list out again at the
        // new height.
        listView.setLayoutParams(par);
        listView.requestLayout();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears a touch flag that may still be set from before the pause, so a selection made on
        // return is not taken for a user pick.
        spinnerTouched = false;
    }
}
