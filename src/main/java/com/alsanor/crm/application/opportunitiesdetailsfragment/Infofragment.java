/*
 * Shows one opportunity's details and lets the user move it to another stage through a spinner. It
 * talks to a REST server through four AsyncTasks, each of which POSTs a form-encoded body and
 * reads a JSON reply. Loading runs Asyndetailsoppo, which fills the fields through Alldata and
 * then chains AsynAddLead_ststus to build the stage spinner and select the current stage. A
 * user-touched spinner change runs AsynLeadstatuspopup to fetch won and lost reasons; ShowDialogs
 * then either asks for a reason and amount in a dialog or goes straight to AsynLeadstatusupdate,
 * whose success reloads the details. The call_asyntask flag lets only one task start at a time,
 * and spinnerTouched keeps programmatic selections from starting an update; the tasks pass the
 * picked stage, current stage name and reason strings to each other through fragment fields.
 */
package com.alsanor.crm.application.opportunitiesdetailsfragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountDetailsPage;
import com.alsanor.crm.application.contact.ContactDetailsPage;
import com.alsanor.crm.application.lead.ViewSummary;
import com.alsanor.crm.application.object.Add_lead_users;
import com.alsanor.crm.application.object.Lead_details_product;
import com.alsanor.crm.application.object.OppoDetailsObject;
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
 * Fragment hosted by OpportunitiesDetailsPage: onCreateView casts getActivity() to that class to
 * register a refresh listener, so attaching it to any other activity throws ClassCastException.
 * Listener callbacks, each task's onPreExecute and onPostExecute, and the dialog handlers all run
 * on the main thread. doInBackground reads the request fields and writes the response strings from
 * a worker thread.
 */
public class Infofragment extends Fragment {
    Spinner spinner_status;
    /**
     * Single-flight guard shared by all four tasks. Each onPreExecute sets it false and each
     * onPostExecute sets it true, and every place that starts a task checks it first, so a start
     * requested while another request is running is dropped without notice.
     */
    Boolean call_asyntask = true;
    ProgressBar mprogressBar;
    List<String> categories_status;
    EditText edt_companyname, edt_value, edt_contact, edt_closedate, edt_assignto, edt_source;
    EditText edt_product, edt_part, edt_summary, edt_leadno, edt_currency, edt_sharewith;
    /**
     * Holds the one opportunity parsed from the last successful details reply; Alldata and the
     * stage matching read only element 0. Stays null until the first such reply arrives.
     */
    ArrayList<OppoDetailsObject> oppoDetailsObjects;
    /**
     * Parallel to categories_status: index i holds the id of the stage whose name sits at index i,
     * so one spinner position gives both. Both lists are replaced rather than cleared when the
     * stage list is reloaded.
     */
    List<String> categories_status_ID;
    /**
     * Raw reply bodies written by doInBackground of the details and stage tasks and read back in
     * their onPostExecute; an empty string marks a failed request.
     */
    String responseServer, responseServer_status;
    /**
     * Set by the spinner's touch listener so onItemSelected can tell a user pick from the
     * selection made by setAdapter and setSelection. It is reset in onResume, on refresh and after
     * a stage-update reply.
     */
    private Boolean spinnerTouched = false;
    LinearLayout partner_layout, leadno_layout, layout_sharewith;
    /**
     * Id and name of the stage the user last picked. The name decides which dialog ShowDialogs
     * opens, and AsynLeadstatusupdate sends both as the target stage.
     */
    String status_select_id = "", status_select_name = "";
    String responseServer_update;
    /**
     * Account and contact ids of the loaded opportunity, handed to the session before their detail
     * pages open. Each is set only when the matching name is not the string "null".
     */
    String Acc_ID, Con_ID;
    /**
     * Name of the stage that was selected when the stage list was last built, sent as the "from"
     * value of a stage update.
     */
    String status_Cureentname;
    /**
     * Form values for the next stage update. They start as empty strings and only the Won and Lost
     * dialogs' update buttons set them; a Won submission, for example, sets str_lost_reason back
     * to empty.
     */
    String str_deal_amount = "";
    String str_won_reason = "";
    String str_deal_remark = "";
    String str_lost_reason = "";
    /**
     * Reason lists for the Won and Lost dialogs. After AsynLeadstatuspopup fills them, each starts
     * with a placeholder entry: id "" and name "Choose option".
     */
    ArrayList<String> won_popup_id, won_popup_name, lost_popup_id, lost_popup_name;
    String responseServer_popup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View v = inflater.inflate(R.layout.info_opportunity_fragment, container, false);

        spinner_status = (Spinner) v.findViewById(R.id.spinner_status);
        mprogressBar = (ProgressBar) v.findViewById(R.id.progress_bar_id);
        partner_layout = (LinearLayout) v.findViewById(R.id.partner_layout);
        edt_leadno = (EditText) v.findViewById(R.id.edt_leadno);
        edt_companyname = (EditText) v.findViewById(R.id.edt_companyname);
        edt_value = (EditText) v.findViewById(R.id.edt_value);
        edt_contact = (EditText) v.findViewById(R.id.edt_contact);
        edt_closedate = (EditText) v.findViewById(R.id.edt_closedate);
        edt_assignto = (EditText) v.findViewById(R.id.edt_assignto);
        edt_product = (EditText) v.findViewById(R.id.edt_product);
        edt_source = (EditText) v.findViewById(R.id.edt_source);
        edt_part = (EditText) v.findViewById(R.id.edt_part);
        edt_summary = (EditText) v.findViewById(R.id.edt_summary);
        edt_currency = (EditText) v.findViewById(R.id.edt_currency);
        leadno_layout = (LinearLayout) v.findViewById(R.id.leadno_layout);

        edt_sharewith = (EditText) v.findViewById(R.id.edt_sharewith);

        // Starts the details load right away. execute returns at once, and onPostExecute runs
        // later on the main thread after onCreateView has finished, so the lists and adapter
        // created below already exist when the reply is handled.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new Asyndetailsoppo().execute();
            }
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        edt_summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The summary text travels through the session rather than as an intent extra;
                // ViewSummary is started with an intent that carries nothing.
                Sessiondata.getInstance().setViewsummarycontent(edt_summary.getText().toString());
                Intent intent = new Intent(getActivity(), ViewSummary.class);
                startActivity(intent);
            }
        });

        // Created empty here so the spinner adapter below has a list to bind to before any stage
        // data arrives. AsynAddLead_ststus later swaps in new lists with a new adapter.
        categories_status = new ArrayList<String>();
        categories_status_ID = new ArrayList<String>();

        // These stay empty until the reason request returns; only then do they get their
        // placeholder entries.
        won_popup_id = new ArrayList<String>();
        won_popup_name = new ArrayList<String>();

        lost_popup_id = new ArrayList<String>();
        lost_popup_name = new ArrayList<String>();

        edt_companyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the account page only when a company name is shown. Alldata sets the name
                // and Acc_ID in the same branch and leaves the field empty for "null", so this
                // handler does nothing for an opportunity without a company.
                if (!edt_companyname.getText().toString().equalsIgnoreCase("")) {
                    Intent i = new Intent(getActivity().getApplicationContext(), AccountDetailsPage.class);
                    startActivity(i);
                    Sessiondata.getInstance().setAccount_details_id(Acc_ID);
                    Sessiondata.getInstance().setAccount_details_id_Name(edt_companyname.getText().toString());
                    Sessiondata.getInstance().setOppo_acc_session("1");
                }
            }
        });

        edt_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same rule as the company field: the contact page opens only when a contact name
                // is shown, and Con_ID is set together with that name.
                if (!edt_contact.getText().toString().equalsIgnoreCase("")) {
                    Intent i = new Intent(getActivity().getApplicationContext(), ContactDetailsPage.class);
                    startActivity(i);
                    Sessiondata.getInstance().setContact_details_id(Con_ID);
                    Sessiondata.getInstance().setOppo_con_session("1");
                }
            }
        });

        //Spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_white_item, categories_status);
        // Drop down layout style - list item when spinner clicked
        dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
        // attaching data adapter to spinner
        spinner_status.setAdapter(dataAdapter);

        Sessiondata.getInstance().setCheck_info_stausValue(0);

        // Returns false so the touch is not consumed and the spinner still opens its drop-down;
        // the listener only records that a touch happened.
        spinner_status.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                spinnerTouched = true;
                return false;
            }
        });

        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Only react to selections made by the user, not programmatic ones
                if (spinnerTouched) {
                    // Cleared at once so that later programmatic selections, such as the
                    // setSelection after a reload, are not taken as user picks.
                    spinnerTouched = false;
                    // pos indexes both parallel lists, which one reply filled in the same order;
                    // for example, pos 2 gives the third stage's id and name.
                    status_select_id = categories_status_ID.get(pos);
                    status_select_name = categories_status.get(pos);

                    // The chosen stage is not sent yet. The reasons request runs first, and
                    // ShowDialogs decides whether a dialog is needed before the update.
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsynLeadstatuspopup().execute();
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ((OpportunitiesDetailsPage) getActivity()).setFragmentRefreshListener(new OpportunitiesDetailsPage.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the touch flag before reloading, because the reload ends in setSelection
                // on the spinner and must not start a stage update.
                spinnerTouched = false;
                if (checkInternetConenction()) {
                    if (call_asyntask) {
                        new Asyndetailsoppo().execute();
                    }
                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        return v;
    }

    /**
     * Returns false when the fragment has no activity, or when there is no active network or it is
     * not connected. It does not test whether the server can be reached.
     */
    private boolean checkInternetConenction() {
        if (getActivity() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Loads the opportunity named by the session's details id, then hands off to the stage list
     * load. The reply must be JSON with status, status_code, statusMessage and an opportunity
     * object. A missing key throws JSONException, which is only printed, so the fields stay
     * unchanged and the stage list is not loaded.
     */
    public class Asyndetailsoppo extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            // Runs on the main thread inside execute(), so the guard is already false before any
            // other start can check it.
            call_asyntask = false;
            //Progressbar
            mprogressBar.setVisibility(View.VISIBLE);
            // The session's back flag is false while the request runs and is set true again in
            // onPostExecute, even if the fragment has since detached.
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDetails = new HashMap<>();
            String SERVER_URL = "https://sales-server.example/api/Rest/opportunityDetails";
            // Both values go through getPostDataString, which needs them non-null. A null makes
            // the encoding throw; the catch-all below turns that into an empty reply, and the user
            // sees the session's toast message.
            postDetails.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDetails.put("deal_id",Sessiondata.getInstance().getOppo_details_id().toString());


            HttpURLConnection httpConn = null;
            try {
                //Start Httpconnection
                URL url = new URL(SERVER_URL);
                httpConn = (HttpURLConnection) url.openConnection();
                // 15000 ms each: up to 15 s to connect and up to 15 s waiting for data. A timeout
                // lands in one of the catches and gives an empty reply.
                httpConn.setReadTimeout(15000);
                httpConn.setConnectTimeout(15000);
                httpConn.setRequestMethod("POST");
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                //Write
                OutputStream os = httpConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is form-encoded, for example tokenId=abc&deal_id=42, with pairs in the
                // HashMap's iteration order.
                writer.write(getPostDataString(postDetails));
                writer.flush();
                writer.close();
                os.close();

                // Only HTTP 200 is read; any other HTTP status is handled like a network failure.
                // The JSON status_code is checked separately in onPostExecute.
                if (httpConn.getResponseCode() == 200) //successfully connect the network
                {
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                    String responsedata;
                    // response from the server
                    while ((responsedata = br.readLine()) != null) {
                        responseServer = responsedata;
                    }
                    br.close();
                } else {
                    responseServer = ""; //failure to connect the network
                }
            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                responseServer = "";
                e.printStackTrace();
            } finally {
                // Runs on both success and failure to release the connection. httpConn is still
                // null only if building or opening the URL threw.
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reset before the success branch chains AsynAddLead_ststus; if it were still false
            // there, the call_asyntask check below would skip the stage list load.
            call_asyntask = true;
            //Progressbar
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            // The guard, progress bar and session flag are restored first, so a detached fragment
            // does not leave them stuck; only the UI work after this point is skipped.
            if (getActivity() == null) {
                return;
            }

            // Reads the field, which holds the same string as result.
            if (responseServer.equalsIgnoreCase("")) { //network connectivity error
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String res_regid = responseServer;
                try {
                    JSONObject response_obj = new JSONObject(res_regid);

                    String response_status = response_obj.getString("status");
                    String response_code = response_obj.getString("status_code");
                    String response_MSG = response_obj.getString("statusMessage");

                    Log.d("status", "" + response_status.toString());
                    Log.d("statuscode", "" + response_code.toString());
                    Log.d("statusmsg", "" + response_MSG.toString());

                    // The server's status_code inside the JSON is compared as text. "200" passes,
                    // and a reply with HTTP 200 but any other code goes to the failure branch.
                    if (response_code.equalsIgnoreCase("200")) {
                        //Sucess

                        oppoDetailsObjects = new ArrayList<OppoDetailsObject>();

                        // Every key below is read with getString, so each must be present. A JSON
                        // null comes back as the string "null", which Alldata treats as empty.
                        JSONObject jsonObject = response_obj.getJSONObject("opportunity");
                            final OppoDetailsObject oppoDetailsObject1 = new OppoDetailsObject();

                            String oppor_deal_id = jsonObject.getString("deal_id");
                            oppoDetailsObject1.setOppo_deal_id(oppor_deal_id);

                            String oppor_company = jsonObject.getString("company_name");
                            oppoDetailsObject1.setOppo_accountname(oppor_company);

                            String oppor_deal_amount = jsonObject.getString("deal_amount");
                            oppoDetailsObject1.setOppo_value(oppor_deal_amount);

                            String oppor_contact_name = jsonObject.getString("contact_name");
                            oppoDetailsObject1.setOppo_contact(oppor_contact_name);

                            String oppor_deal_name = jsonObject.getString("deal_name");
                            oppoDetailsObject1.setOppo_deal_name(oppor_deal_name);

                            String oppor_owner = jsonObject.getString("owner");
                            oppoDetailsObject1.setOppo_assigned_to(oppor_owner);

                            String oppor_source = jsonObject.getString("source_name");
                            oppoDetailsObject1.setOppo_source(oppor_source);

                            String oppor_partner = jsonObject.getString("partner");
                            oppoDetailsObject1.setOppo_partner(oppor_partner);

                            String oppor_summary = jsonObject.getString("summary");
                            oppoDetailsObject1.setOppo_summary(oppor_summary);

                            String oppor_stage = jsonObject.getString("stage");
                            oppoDetailsObject1.setOppo_status(oppor_stage);

                            String oppor_create_date = jsonObject.getString("create_date");
                            oppoDetailsObject1.setOppo_createdate(oppor_create_date);

                            String oppor_create_user = jsonObject.getString("create_user");
                            oppoDetailsObject1.setOppo_createdateuser(oppor_create_user);

                            String oppor_exp_close = jsonObject.getString("exp_close");
                            oppoDetailsObject1.setOppo_closedate(oppor_exp_close);

                            String oppor_deal_currency = jsonObject.getString("deal_currency");
                            oppoDetailsObject1.setOppo_currency(oppor_deal_currency);


                            String oppor_deal_owner = jsonObject.getString("deal_owner_id");
                            oppoDetailsObject1.setOppo_assigned_to_ID(oppor_deal_owner);

                            String oppor_deal_share = jsonObject.getString("share");
                            oppoDetailsObject1.setOppo_share(oppor_deal_share);

                            String oppo_deal_contact_id = jsonObject.getString("deal_contact_id");
                            oppoDetailsObject1.setOppo_contact_ID(oppo_deal_contact_id);

                            String oppo_deal_company_id = jsonObject.getString("deal_company_id");
                            oppoDetailsObject1.setOppo_accountname_ID(oppo_deal_company_id);

                            String oppo_opportunity_no = jsonObject.getString("opportunity_no");
                            oppoDetailsObject1.setOppo_oppono(oppo_opportunity_no);

                            //Products
                            JSONArray jsonArray_products = jsonObject.getJSONArray("products");
                            ArrayList<Lead_details_product> lead_details_products1 = new ArrayList<Lead_details_product>();

                            // Each product needs product, id and qty. An empty products array is
                            // allowed; it gives an empty list, which Alldata shows as an empty
                            // product field.
                            for (int k = 0; k < jsonArray_products.length(); k++) {

                                final Lead_details_product lead_details_product = new Lead_details_product();
                                JSONObject jsonObject_products = jsonArray_products.getJSONObject(k);

                                String lead_task_name = jsonObject_products.getString("product");
                                lead_details_product.setDetails_product_name(lead_task_name);

                                String product_id = jsonObject_products.getString("id");
                                lead_details_product.setDetails_product_id(product_id);

                                String product_qty = jsonObject_products.getString("qty");
                                lead_details_product.setDetails_product_qty(product_qty);
                                lead_details_products1.add(lead_details_product);

                            }

                            oppoDetailsObject1.setLead_details_products(lead_details_products1);

                            // The list holds exactly this one object. It is stored in the session
                            // as well as in the field before Alldata fills the views.
                            oppoDetailsObjects.add(oppoDetailsObject1);

                            Sessiondata.getInstance().setOppoDetailsObjectsession(oppoDetailsObjects);
                            Alldata();

                            //Load the stage list
                        if (checkInternetConenction()) {
                            // The stage list is loaded after the details because its selection is
                            // matched against the stage just parsed.
                            if (call_asyntask) {
                                new AsynAddLead_ststus().execute();
                            }
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // Failure
                        if (checkInternetConenction()) {
                            // The stage list is loaded even when the details reply reports
                            // failure. oppoDetailsObjects then keeps its earlier value, null on a
                            // first load, and when it is null or empty the spinner gets no
                            // entries.
                            if (call_asyntask) {
                                new AsynAddLead_ststus().execute();
                            }
                        } else {
                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }

                } catch (JSONException e) {
                    // Malformed or incomplete JSON ends the chain here: only a stack trace is
                    // printed and no stage list load starts.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body from the map. Keys and values are UTF-8
     * encoded and pairs are joined by &, so {tokenId=a b, id=7} becomes tokenId=a+b&id=7, or the
     * reverse order. An empty map gives an empty string, and a null key or value makes URLEncoder
     * throw NullPointerException.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag places & only between pairs, never before the first or after the last.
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
     * Loads every stage the server offers and rebuilds the stage spinner, selecting the stage of
     * the loaded opportunity. It is started only from the details task's reply, so
     * oppoDetailsObjects is current whenever that details load succeeded.
     */
    public class AsynAddLead_ststus extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            //Progressbar
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDetails = new HashMap<>();
            // Only the token is sent, so this request does not depend on which opportunity is
            // shown.
            String SERVER_URL = "https://sales-server.example/api/Rest/opportunityStage";
            postDetails.put("tokenId", Sessiondata.getInstance().getUser_token());


            HttpURLConnection httpConn = null;
            try {
                //Start Httpconnection
                URL url = new URL(SERVER_URL);
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setReadTimeout(15000);
                httpConn.setConnectTimeout(15000);
                httpConn.setRequestMethod("POST");
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                //Write
                OutputStream os = httpConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDetails));
                writer.flush();
                writer.close();
                os.close();

                if (httpConn.getResponseCode() == 200) //successfully connect the network
                {
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                    String responsedata;
                    // response from the server
                    while ((responsedata = br.readLine()) != null) {
                        responseServer_status = responsedata;
                    }
                    br.close();
                } else {
                    responseServer_status = ""; //failure to connect the network
                }
            } catch (SocketTimeoutException e) {
                responseServer_status = "";
            } catch (ConnectTimeoutException e) {
                responseServer_status = "";
            } catch (Exception e) {
                responseServer_status = "";
                e.printStackTrace();
            } finally {
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }

            return responseServer_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            //Progressbar
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (getActivity() == null) {
                return;
            }

            if (responseServer_status.equalsIgnoreCase("")) { //network connectivity error
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_status.toString());
                String res_regid = responseServer_status;
                try {
                    JSONObject response_obj = new JSONObject(res_regid);

                    String response_status = response_obj.getString("status");
                    String response_code = response_obj.getString("status_code");
                    String response_MSG = response_obj.getString("statusMessage");

                    Log.d("status", "" + response_status.toString());
                    Log.d("statuscode", "" + response_code.toString());
                    Log.d("statusmsg", "" + response_MSG.toString());

                    if (response_code.equalsIgnoreCase("200")) {
                        //Sucess
                        Sessiondata.getInstance().setAdd_lead_users_sesssion(null);

                        // Stages are first collected as id/name pairs in Add_lead_users objects,
                        // then copied into the two spinner lists.
                        ArrayList<Add_lead_users> add_lead_usersArrayList_stausul = new ArrayList<Add_lead_users>();

                        // Each stage needs id and name; a missing key throws and leaves the old
                        // spinner as it was.
                        JSONArray jsonArray_stats = response_obj.getJSONArray("stage");

                        for (int k = 0; k < jsonArray_stats.length(); k++) {
                            final Add_lead_users add_lead_users = new Add_lead_users();
                            JSONObject jsonObject_stats = jsonArray_stats.getJSONObject(k);
                            String user_id = jsonObject_stats.getString("id");
                            String user_name = jsonObject_stats.getString("name");
                            add_lead_users.setUser_id(user_id);
                            add_lead_users.setUser_name(user_name);
                            add_lead_usersArrayList_stausul.add(add_lead_users);
                        }

                        int date_count_not = add_lead_usersArrayList_stausul.size();

                        // With an empty stage array, the old lists and adapter are kept unchanged.
                        if (date_count_not != 0) {
                            //Previous Data clear
                            categories_status = new ArrayList<String>();
                            // New lists rather than clear(): the old adapter still refers to the
                            // old list, and a new adapter is set below, so the spinner and the two
                            // id/name lists stay in step.
                            categories_status_ID = new ArrayList<String>();

                            int select_position = 0;

                            // Without a loaded opportunity the loop is skipped, so both lists stay
                            // empty and the spinner gets an empty adapter.
                            if (oppoDetailsObjects != null && oppoDetailsObjects.size() != 0) {
                                for (int i = 0; i < date_count_not; i++) {
                                    categories_status.add(add_lead_usersArrayList_stausul.get(i).getUser_name());
                                    categories_status_ID.add(add_lead_usersArrayList_stausul.get(i).getUser_id());

                                    // The opportunity's stage field is compared with each stage
                                    // id, ignoring case. For example, stage "3" against ids [1, 3,
                                    // 5] selects position 1; with no match the selection stays at
                                    // 0, the first stage.
                                    if (oppoDetailsObjects.get(0).getOppo_status().toString().equalsIgnoreCase(add_lead_usersArrayList_stausul.get(i).getUser_id())) {
                                        select_position = i;
                                    }
                                }
                            }

                            // The adapter needs the activity as its context, so nothing is bound
                            // once the fragment is detached.
                            if (getActivity() != null) {
                                //Status
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_white_item, categories_status);
                                // Drop down layout style - list item when spinner clicked
                                dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
                                // attaching data adapter to spinner
                                spinner_status.setAdapter(dataAdapter);
                                // A programmatic selection. spinnerTouched is false here unless
                                // the user has touched the spinner in the meantime, so
                                // onItemSelected ignores it.
                                spinner_status.setSelection(select_position);
                                // getSelectedItem returns null on an empty adapter, so the current
                                // name is taken only when stages exist; otherwise
                                // status_Cureentname keeps its earlier value.
                                if (categories_status.size() != 0) {
                                    status_Cureentname = spinner_status.getSelectedItem().toString();
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Sends the stage change and, on success, reloads the details so the fields and spinner show
     * the server's new state. doInBackground reads the stage, current name and reason fields when
     * it runs, so they must be set before execute is called.
     */
    public class AsynLeadstatusupdate extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            //Progressbar
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDetails = new HashMap<>();
            String SERVER_URL = "https://sales-server.example/api/Rest/stageUpdate";
            postDetails.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDetails.put("id", Sessiondata.getInstance().getOppo_details_id().toString());
            // from is the stage name captured when the spinner was built, to is the name just
            // picked, and stage carries the picked id. Moving from Proposal to Won, for example,
            // sends from=Proposal, to=Won and stage set to the Won id. If the stage list never
            // loaded, from is null and encoding throws, which ends in the empty-reply toast.
            postDetails.put("from", status_Cureentname);
            postDetails.put("to", status_select_name);
            // type is always deal on this screen. The amount, remark and reason values are
            // whatever the dialogs last stored, and empty strings if no dialog has run.
            postDetails.put("type", "deal");
            postDetails.put("stage", status_select_id);
            postDetails.put("deal_amount", str_deal_amount);
            postDetails.put("won_reason", str_won_reason);
            postDetails.put("deal_remark", str_deal_remark);
            postDetails.put("lost_reason", str_lost_reason);


            HttpURLConnection httpConn = null;
            try {
                //Start Httpconnection
                URL url = new URL(SERVER_URL);
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setReadTimeout(15000);
                httpConn.setConnectTimeout(15000);
                httpConn.setRequestMethod("POST");
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                //Write
                OutputStream os = httpConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDetails));
                writer.flush();
                writer.close();
                os.close();

                if (httpConn.getResponseCode() == 200) //successfully connect the network
                {
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                    String responsedata;
                    // response from the server
                    while ((responsedata = br.readLine()) != null) {
                        responseServer_update = responsedata;
                    }
                    br.close();
                } else {
                    responseServer_update = ""; //failure to connect the network
                }
            } catch (SocketTimeoutException e) {
                responseServer_update = "";
            } catch (ConnectTimeoutException e) {
                responseServer_update = "";
            } catch (Exception e) {
                responseServer_update = "";
                e.printStackTrace();
            } finally {
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }

            return responseServer_update;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            //Progressbar
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (getActivity() == null) {
                return;
            }

            if (responseServer_update.equalsIgnoreCase("")) { //network connectivity error
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_update.toString());
                String res_regid = responseServer_update;
                // Reset before the reload below ends in setSelection, so that selection is not
                // mistaken for a new user pick.
                spinnerTouched = false;

                try {
                    JSONObject response_obj = new JSONObject(res_regid);

                    String response_status = response_obj.getString("status");
                    String response_code = response_obj.getString("status_code");
                    String response_MSG = response_obj.getString("statusMessage");

                    Log.d("status", "" + response_status.toString());
                    Log.d("statuscode", "" + response_code.toString());
                    Log.d("statusmsg", "" + response_MSG.toString());

                    // On success the server message is shown and the details reload; that reply
                    // chains the stage load, which reselects the spinner at the new stage.
                    if (response_code.equalsIgnoreCase("200")) {

                        Toast.makeText(getActivity(), response_MSG, Toast.LENGTH_LONG).show();

                        // call_asyntask was set true at the top of this method, so the reload is
                        // allowed to start.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new Asyndetailsoppo().execute();
                            }
                        } else {
                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // Failure
                        Toast.makeText(getActivity(), response_MSG, Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Fetches the won and lost reason lists after each user stage pick, then calls ShowDialogs
     * whether or not the reply reports success. An empty reply or unparseable JSON stops here,
     * with no dialog and no update.
     */
    public class AsynLeadstatuspopup extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            //Progressbar
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDetails = new HashMap<>();
            // Only the token is sent; the picked stage is not part of this request.
            String SERVER_URL = "https://sales-server.example/api/Rest/opportunityClose";
            postDetails.put("tokenId", Sessiondata.getInstance().getUser_token());


            HttpURLConnection httpConn = null;
            try {
                //Start Httpconnection
                URL url = new URL(SERVER_URL);
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setReadTimeout(15000);
                httpConn.setConnectTimeout(15000);
                httpConn.setRequestMethod("POST");
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                //Write
                OutputStream os = httpConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDetails));
                writer.flush();
                writer.close();
                os.close();

                if (httpConn.getResponseCode() == 200) //successfully connect the network
                {
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                    String responsedata;
                    // response from the server
                    while ((responsedata = br.readLine()) != null) {
                        responseServer_popup = responsedata;
                    }
                    br.close();
                } else {
                    responseServer_popup = ""; //failure to connect the network
                }
            } catch (SocketTimeoutException e) {
                responseServer_popup = "";
            } catch (ConnectTimeoutException e) {
                responseServer_popup = "";
            } catch (Exception e) {
                responseServer_popup = "";
                e.printStackTrace();
            } finally {
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }

            return responseServer_popup;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            //Progressbar
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (getActivity() == null) {
                return;
            }

            if (responseServer_popup.equalsIgnoreCase("")) { //network connectivity error
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_popup.toString());
                String res_regid = responseServer_popup;
                try {
                    JSONObject response_obj = new JSONObject(res_regid);

                    String response_status = response_obj.getString("status");
                    String response_code = response_obj.getString("status_code");
                    String response_MSG = response_obj.getString("statusMessage");

                    Log.d("status", "" + response_status.toString());
                    Log.d("statuscode", "" + response_code.toString());
                    Log.d("statusmsg", "" + response_MSG.toString());

                    // Both arrays must be present even for a stage other than Won or Lost;
                    // otherwise the JSONException skips ShowDialogs and no update is sent.
                    if (response_code.equalsIgnoreCase("200")) {

                        JSONArray jsonArray_won_reason = response_obj.getJSONArray("won_reason");
                        JSONArray jsonArray_lost_reason = response_obj.getJSONArray("lost_reason");

                        //Previous Data clear
                        won_popup_id = new ArrayList<String>();
                        won_popup_name = new ArrayList<String>();

                        lost_popup_id = new ArrayList<String>();
                        lost_popup_name = new ArrayList<String>();

                        // Index 0 of each list is the placeholder, so a server reason at array
                        // index k lands at list index k+1; the dialogs reject the placeholder
                        // name.
                        won_popup_id.add("");
                        lost_popup_id.add("");
                        won_popup_name.add("Choose option");
                        lost_popup_name.add("Choose option");

                        // Each reason needs name and id. The names feed the dialog spinner, and
                        // the ids are kept at the same index.
                        for (int k = 0; k < jsonArray_won_reason.length(); k++) {
                            JSONObject jsonObject_won_reason = jsonArray_won_reason.getJSONObject(k);
                            String user_name = jsonObject_won_reason.getString("name");
                            String user_id = jsonObject_won_reason.getString("id");
                            won_popup_name.add(user_name);
                            won_popup_id.add(user_id);
                        }

                        for (int k = 0; k < jsonArray_lost_reason.length(); k++) {
                            JSONObject jsonObject_lost_reason = jsonArray_lost_reason.getJSONObject(k);
                            String user_name = jsonObject_lost_reason.getString("name");
                            String user_id = jsonObject_lost_reason.getString("id");
                            lost_popup_name.add(user_name);
                            lost_popup_id.add(user_id);
                        }

                        ShowDialogs();

                    } else {
                        // Failure
                        won_popup_id = new ArrayList<String>();
                        won_popup_id.add("");
                        won_popup_name = new ArrayList<String>();
                        won_popup_name.add("Choose option");

                        lost_popup_id = new ArrayList<String>();
                        lost_popup_id.add("");
                        lost_popup_name = new ArrayList<String>();
                        lost_popup_name.add("Choose option");

                        ShowDialogs();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Chooses the next step from the picked stage name, ignoring case. Won and Lost open a reason
     * dialog that starts AsynLeadstatusupdate only after its input passes the checks; any other
     * name starts the update directly. The dialogs read won_popup_name or lost_popup_name, so
     * AsynLeadstatuspopup must have filled them first.
     */
    private void ShowDialogs() {
        if (status_select_name.equalsIgnoreCase("Won")) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Neither back nor an outside touch closes it, so only Cancel or Update does, and
            // Cancel's reload always runs.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.won_dialog);
            TextView txt_title = (TextView) dialog.findViewById(R.id.title);
            TextView txt_reason = (TextView) dialog.findViewById(R.id.textVie8);
            final EditText editvalue = (EditText) dialog.findViewById(R.id.editvalue);
            final Spinner spinner_reason = (Spinner) dialog.findViewById(R.id.spinner_reason);
            final EditText editremark = (EditText) dialog.findViewById(R.id.editremark);
            Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
            Button btn_update = (Button) dialog.findViewById(R.id.btn_update);
            LinearLayout value_layout = (LinearLayout) dialog.findViewById(R.id.value_layout);

            txt_title.setText("Mark as Won");
            txt_reason.setText("Won reason");
            // Always visible for Won, so the amount can be edited before it is sent.
            value_layout.setVisibility(View.VISIBLE);

            // Prefilled with the value currently shown on the info screen.
            editvalue.setText(edt_value.getText().toString());
            editvalue.setSelection(editvalue.getText().length()); //cursor will move to last position

            //SPinner Values set
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, won_popup_name);
            // The spinner lists reason names; its first entry is the placeholder, so it opens on
            // Choose option.
            dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
            spinner_reason.setAdapter(dataAdapter);

            // Cancel sends no update but reloads the details, because the spinner still shows the
            // user's pick; the reload's stage load reselects the stage the server holds.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new Asyndetailsoppo().execute();
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                    dialog.dismiss();
                }
            });

            btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Stores the reason's display name, not its id, as the won reason, and clears
                    // the lost reason so the update carries only one reason.
                    str_deal_amount = editvalue.getText().toString();
                    str_won_reason = spinner_reason.getSelectedItem().toString();
                    str_deal_remark = editremark.getText().toString();
                    str_lost_reason = "";

                    // Both a reason and an amount must be given. Leaving the spinner on Choose
                    // option shows the select-reason toast and keeps the dialog open; an empty
                    // amount shows the enter-value toast.
                    if (!str_won_reason.equalsIgnoreCase("Choose option") && !str_won_reason.equalsIgnoreCase("")) {
                        if (!str_deal_amount.equalsIgnoreCase("")) {

                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynLeadstatusupdate().execute();
                                }
                            } else {
                                Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }

                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please enter the value !", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please select the reason !", Toast.LENGTH_LONG).show();
                    }

                }
            });

            // Window size and animation are set before show(): the dialog is full width and as
            // tall as its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
            dialog.show();
        } else if (status_select_name.equalsIgnoreCase("Lost")) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.won_dialog);
            TextView txt_title = (TextView) dialog.findViewById(R.id.title);
            TextView txt_reason = (TextView) dialog.findViewById(R.id.textVie8);
            final EditText editvalue = (EditText) dialog.findViewById(R.id.editvalue);
            final Spinner spinner_reason = (Spinner) dialog.findViewById(R.id.spinner_reason);
            final EditText editremark = (EditText) dialog.findViewById(R.id.editremark);
            Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
            Button btn_update = (Button) dialog.findViewById(R.id.btn_update);
            LinearLayout value_layout = (LinearLayout) dialog.findViewById(R.id.value_layout);

            txt_title.setText("Mark as Lost");
            txt_reason.setText("Lost reason");
            // The value row is hidden for Lost when the opportunity has a value; editvalue is
            // still prefilled from it and sent as the deal amount. With no value the row is shown.
            value_layout.setVisibility(edt_value.getText().toString().equalsIgnoreCase("") ? View.VISIBLE : View.GONE);

            editvalue.setText(edt_value.getText().toString());
            editvalue.setSelection(editvalue.getText().length()); //cursor will move to last position

            //SPinner Values set
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lost_popup_name);
            dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
            spinner_reason.setAdapter(dataAdapter);

            // As for Won, Cancel reloads the details to put the spinner back on the stored stage.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new Asyndetailsoppo().execute();
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                    dialog.dismiss();
                }
            });

            btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sets the lost reason name and clears the won reason. The amount is still
                    // required even when its row is hidden; the prefill meets that whenever the
                    // opportunity has a value.
                    str_deal_amount = editvalue.getText().toString();
                    str_lost_reason = spinner_reason.getSelectedItem().toString();
                    str_deal_remark = editremark.getText().toString();
                    str_won_reason = "";

                    if (!str_lost_reason.equalsIgnoreCase("Choose option") && !str_lost_reason.equalsIgnoreCase("")) {
                        if (!str_deal_amount.equalsIgnoreCase("")) {
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynLeadstatusupdate().execute();
                                }
                            } else {
                                Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please enter the value !", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please select the reason !", Toast.LENGTH_LONG).show();
                    }

                }
            });

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
            dialog.show();
        } else {
            // Stages other than Won and Lost need no extra input, so the update is sent with
            // whatever the amount, remark and reason fields hold.
            if (checkInternetConenction()) {
                if (call_asyntask) {
                    new AsynLeadstatusupdate().execute();
                }
            } else {
                Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Copies the single parsed opportunity into the form fields. Most text fields show the literal
     * "null" as empty. The opportunity number also hides its row when it is empty or a single
     * space, and the partner row hides only for an empty string. Called only after
     * oppoDetailsObjects has been rebuilt with one object.
     */
    private void Alldata() {
        if (oppoDetailsObjects.size() != 0) {

            // For example, "null", "" or " " clears the number and hides its row, while "OPP-12"
            // is shown.
            if (oppoDetailsObjects.get(0).getOppo_oppono().equalsIgnoreCase("null") || oppoDetailsObjects.get(0).getOppo_oppono().equalsIgnoreCase("") || oppoDetailsObjects.get(0).getOppo_oppono().equalsIgnoreCase(" ")) {
                edt_leadno.setText("");
                leadno_layout.setVisibility(View.GONE);
            } else {
                edt_leadno.setText(oppoDetailsObjects.get(0).getOppo_oppono());
                leadno_layout.setVisibility(View.VISIBLE);
            }

            if (oppoDetailsObjects.get(0).getOppo_share().equalsIgnoreCase("null")) {
                edt_sharewith.setText("");
            }else{
                edt_sharewith.setText(oppoDetailsObjects.get(0).getOppo_share().toString());
            }

            if (oppoDetailsObjects.get(0).getOppo_currency().equalsIgnoreCase("null")) {
                edt_currency.setText("");
            }else{
                edt_currency.setText(oppoDetailsObjects.get(0).getOppo_currency().toString());
            }

            if (oppoDetailsObjects.get(0).getOppo_accountname().equalsIgnoreCase("null")) {
                edt_companyname.setText("");
            }else{
                edt_companyname.setText(oppoDetailsObjects.get(0).getOppo_accountname().toString());
                // Acc_ID changes only when a name is present; with "null" it keeps any earlier id,
                // but the empty field then stops the click handler.
                Acc_ID = oppoDetailsObjects.get(0).getOppo_accountname_ID().toString();
            }

            if (oppoDetailsObjects.get(0).getOppo_value().equalsIgnoreCase("null")) {
                edt_value.setText("");
            }else{
                edt_value.setText(oppoDetailsObjects.get(0).getOppo_value().toString());
            }

            if (oppoDetailsObjects.get(0).getOppo_contact().equalsIgnoreCase("null")) {
                edt_contact.setText("");
            }else{
                edt_contact.setText(oppoDetailsObjects.get(0).getOppo_contact().toString());
                // Con_ID follows the same rule as Acc_ID.
                Con_ID = oppoDetailsObjects.get(0).getOppo_contact_ID().toString();
            }

            if (oppoDetailsObjects.get(0).getOppo_closedate().equalsIgnoreCase("null")) {
                edt_closedate.setText("");
            }else{
                edt_closedate.setText(oppoDetailsObjects.get(0).getOppo_closedate().toString());
            }

            if (oppoDetailsObjects.get(0).getOppo_assigned_to().equalsIgnoreCase("null")) {
                edt_assignto.setText("");
            }else{
                edt_assignto.setText(oppoDetailsObjects.get(0).getOppo_assigned_to().toString());
            }

            if (oppoDetailsObjects.get(0).getOppo_source().equalsIgnoreCase("null")) {
                edt_source.setText("");
            }else{
                edt_source.setText(oppoDetailsObjects.get(0).getOppo_source().toString());
            }

            if (oppoDetailsObjects.get(0).getOppo_summary().equalsIgnoreCase("null")) {
                edt_summary.setText("");
            }else{
                edt_summary.setText(oppoDetailsObjects.get(0).getOppo_summary().toString());
            }

            if (oppoDetailsObjects.get(0).getOppo_partner().equalsIgnoreCase("")) {
                partner_layout.setVisibility(View.GONE);
            } else {
                partner_layout.setVisibility(View.VISIBLE);
                edt_part.setText(oppoDetailsObjects.get(0).getOppo_partner().toString());
            }
            // Products are joined as name (qty) with a comma after each. For example, Pen x2 and
            // Ink x1 build "Pen (2),Ink (1),", and the last character is then cut to leave "Pen
            // (2),Ink (1)".
            int date_count_not = oppoDetailsObjects.get(0).getLead_details_products().size();
            if (date_count_not != 0) {
                StringBuffer stringbuffer = new StringBuffer();
                for (int m = 0; m < oppoDetailsObjects.get(0).getLead_details_products().size(); m++) {
                    stringbuffer.append(oppoDetailsObjects.get(0).getLead_details_products().get(m).getDetails_product_name() + " (" + oppoDetailsObjects.get(0).getLead_details_products().get(m).getDetails_product_qty() + ")" + ",");
                }
                edt_product.setText(stringbuffer);
                //Remove the trailing comma
                int lngth = edt_product.getText().length();
                String convetr = edt_product.getText().toString();
                // Each entry adds at least " (", ")" and ",", so lngth is at least 4 here and the
                // substring end never goes negative.
                convetr = convetr.substring(0, lngth - 1);
                edt_product.setText(convetr);
            } else {
                edt_product.setText("");
            }

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume so a touch recorded before leaving the screen cannot turn the
        // next programmatic selection into a stage update.
        spinnerTouched = false;
    }

}
