/*
 * Shows one CRM lead's details in fields and lets the user change the lead's status from a
 * spinner, with every server call sent as a form-encoded POST from an AsyncTask. Loading runs as a
 * chain: the settings task stores option groups in the Sessiondata singleton and starts the
 * details task, which stores the lead, fills the fields, maps option ids to names and starts the
 * status-list task, which fills and preselects the spinner and then starts the campaign task. A
 * status change posts the old and new status and, on success, reruns the details load. The tasks
 * share the responseServer field and the call_asyntask flag, which each task clears when it starts
 * and sets again when it finishes; the starts from onCreateView, onResume, the refresh listener
 * and the spinner check that flag first.
 */
package com.alsanor.crm.application.leadDetailsFragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.lead.LeadInfoActivity;
import com.alsanor.crm.application.lead.LeadMailActivity;
import com.alsanor.crm.application.lead.ViewSummary;
import com.alsanor.crm.application.object.Add_lead_campaign;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.object.Add_lead_users;
import com.alsanor.crm.application.object.LeadDetailsObject;
import com.alsanor.crm.application.object.Lead_details_product;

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
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view references bound in onCreateView and the state the five request tasks share. The
 * tasks are inner classes, so their callbacks read and write these fields directly, and their UI
 * work runs on the main thread in onPostExecute.
 */
public class Infofragment extends Fragment {
    /**
     * Fields filled from the lead details. The source, customer type and campaign fields first
     * receive raw values from the details reply, and are then overwritten with names found in the
     * settings and campaign lists when an id matches.
     */
    EditText edt_companyname, edt_phone,edt_address2,edt_city,edt_state,edt_zipcode,edtciuntry,edt_summary,edt_address,edt_leadno,edt_product,edt_leadsource,edt_campign,edt_alteremail,edt_alternaticephone,edt_email,edt_assign,edt_customertype,edt_desgnation,edt_department,edt_sharewith;
    Spinner spinner_status;
    /**
     * partner_layout and leadno_layout are the rows that Alldata hides or shows depending on the
     * partner and lead number values.
     */
    LinearLayout partner_layout,layout_sharewith,layout_partner,leadno_layout;
    EditText edt_part;
    /**
     * True while no request task is running: every task sets it false in onPreExecute and true at
     * the start of onPostExecute. AsyncTask.execute runs onPreExecute on the calling thread before
     * it returns, so the flag is already false for any check made right after a start.
     */
    Boolean call_asyntask = true;
    int status_ID = 0;
    ProgressBar mprogressBar;
    /**
     * status_select_id and status_select_name hold the entry the user just picked and are sent as
     * the new status. status_Cureentname holds the entry the status-list task preselected; it is
     * sent as the old status and is where the spinner returns when an update is refused or
     * skipped.
     */
    String status_select_id = "", status_select_name = "",status_Cureentname;
    /**
     * categories_status and categories_status_ID are parallel lists, so one spinner position
     * indexes both the shown name and the id sent to the server. The status-list task replaces
     * both lists together.
     */
    List<String> categories_status;
    List<String> categories_status_ID;
    String strtext = "";
    /**
     * Body of the last reply. It is written on the background thread in doInBackground and read by
     * onPostExecute instead of its result argument; an empty string stands for any failure.
     */
    String responseServer;

    /**
     * Set by a touch on the spinner and cleared by the first selection after it, so only a
     * selection the user made starts a status update. Selections caused by setSelection or by
     * installing a new adapter arrive with it false and are ignored.
     */
    private Boolean spinnerTouched = false;
    /**
     * Becomes true after the first successful details load and stays true. It lets a later details
     * reply with a non-200 code still request the status list, because that task reads the lead
     * stored in the session.
     */
    private boolean leadDetailsLoaded = false;
    public Infofragment() {


    }




    /**
     * Binds the fields, starts the load chain with the settings task when online and idle, and
     * wires the click, spinner and refresh listeners. The spinner starts with an empty adapter and
     * shows nothing until the status-list task installs its own. The host must be
     * LeadInfoActivity, since the refresh listener is registered through a cast to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.infofragment, container, false);

        // Every task shows this bar in onPreExecute and hides it in onPostExecute.
        mprogressBar = (ProgressBar) view.findViewById(R.id.progress_bar_id);
        edt_companyname = (EditText) view.findViewById(R.id.edt_companyname);
        edt_leadno = (EditText) view.findViewById(R.id.edt_leadno);
        edt_email= (EditText) view.findViewById(R.id.edt_email);
        edt_phone = (EditText) view.findViewById(R.id.edt_phone);
        edt_product = (EditText) view.findViewById(R.id.edt_product);
        edt_alternaticephone = (EditText) view.findViewById(R.id.edt_alternaticephone);
        edt_alteremail = (EditText) view.findViewById(R.id.edt_alteremail);
        edt_summary = (EditText) view.findViewById(R.id.edt_summary);
        edt_address = (EditText) view.findViewById(R.id.edt_address);
        edt_address2 = (EditText) view.findViewById(R.id.edt_address2);
        edt_city = (EditText) view.findViewById(R.id.edt_city);
        edt_state  = (EditText) view.findViewById(R.id.edt_state);
        edt_zipcode = (EditText) view.findViewById(R.id.edt_zipcode);
        edt_part = (EditText) view.findViewById(R.id.edt_part);
        spinner_status = (Spinner) view.findViewById(R.id.spinner_status);
        partner_layout = (LinearLayout) view.findViewById(R.id.partner_layout);
        leadno_layout = (LinearLayout) view.findViewById(R.id.leadno_layout);
        edt_sharewith = (EditText) view.findViewById(R.id.edt_sharewith);
        edt_leadsource=(EditText)view.findViewById(R.id.edt_leadsource);
        edt_campign=(EditText)view.findViewById(R.id.edt_campign);
        edt_assign=(EditText)view.findViewById(R.id.edt_assign);
        edt_customertype=(EditText)view.findViewById(R.id.edt_customertype);
        edtciuntry=(EditText)view.findViewById(R.id.edtciuntry);
        edt_desgnation =(EditText)view.findViewById(R.id.edt_desgnation);
        edt_department  = (EditText)view.findViewById(R.id.edt_department);
        // Without a network nothing is loaded here; onResume and the refresh listener can start a
        // details load later, but that path skips the settings request.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsynAddLead().execute();
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }



         // Tapping the summary hands its current text to ViewSummary through the Sessiondata
         // singleton rather than through an intent extra.
         edt_summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Sessiondata.getInstance().setViewsummarycontent(edt_summary.getText().toString());

                Intent intent=new Intent(getActivity(),ViewSummary.class);

                startActivity(intent);
            }
        });

        edt_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user; the field text follows the tel: prefix as it stands.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+ edt_phone.getText().toString()));
                startActivity(intent);
            }
        });

        edt_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // LeadMailActivity receives the lead id held in the session and the module name
                // lead.
                Intent intent=new Intent(getActivity(),LeadMailActivity.class);
                intent.putExtra("id",Sessiondata.getInstance().getLead_details_id());
                intent.putExtra("module","lead");
                startActivity(intent);
            }
        });



        /* Lead status adding  spinner value  */

        categories_status = new ArrayList<String>();
        categories_status_ID = new ArrayList<String>();
        // This adapter wraps the list object created just above. The status-list task later
        // assigns new lists to the fields and installs a new adapter instead of adding to this
        // one.
        ArrayAdapter dataAdapter_becAddress = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, categories_status);
        dataAdapter_becAddress.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_status.setAdapter(dataAdapter_becAddress);

        Sessiondata.getInstance().setCheck_info_stausValue(0);
        // Returning false lets the spinner handle the touch as usual, so its dropdown still opens;
        // the listener only records that the user touched it.
        spinner_status.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched = true;
                return false;
            }
        });


        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android also calls onItemSelected when an adapter is set and after setSelection;
                // those calls arrive with the flag false and send nothing.
                if (spinnerTouched) {
                    spinnerTouched = false; // Reset the flag

                    // Both values are read by the same position, so the id sent matches the name
                    // shown.
                    status_select_id = categories_status_ID.get(position);
                    status_select_name = categories_status.get(position);

                    if (checkInternetConenction()) {

                        // While another request runs, the choice is not sent and the spinner
                        // returns to the status last loaded from the server.
                        if (call_asyntask) {
                            new AsynLeadstatusupdate().execute();
                        } else {
                            revertStatusSelection();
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
        ((LeadInfoActivity) getActivity()).setFragmentRefreshListener(new LeadInfoActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {

                // Clears any pending touch so the selection made when the reloaded status list is
                // installed is not sent as an update, then reloads the details, which chains on to
                // the status list and campaigns again.
                spinnerTouched = false;
                if (checkInternetConenction()) {

                    if (call_asyntask) {
                        new AsyndetailsLead().execute();
                    }

                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });

        return  view;
    }

    /**
     * Copies the first lead held in the session into the fields and does nothing when the list is
     * empty. It runs after the details task has stored a one-element list. Each text field shows
     * an empty string when its value reads "null" in any letter case, and the value as received
     * otherwise.
     */
    private void Alldata()
    {


        if(Sessiondata.getInstance().getLeadDetailsObject().size()!=0)
        {

           // The lead number row is hidden when the value is "null" in any case, empty or a single
           // space, and shown with the value otherwise.
           if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_lead_no().equalsIgnoreCase("null")||Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_lead_no().equalsIgnoreCase("")||Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_lead_no().equalsIgnoreCase(" "))
            {
                edt_leadno.setText("");
                leadno_layout.setVisibility(View.GONE);

            }
            else
           {
               edt_leadno.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_lead_no());
               leadno_layout.setVisibility(View.VISIBLE);
           }


           if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_companyname().equalsIgnoreCase("null"))
            {
                edt_companyname.setText("");
            }
            else
            {
                edt_companyname.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_companyname());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_email().equalsIgnoreCase("null"))
            {
                edt_email.setText("");
            }
            else
            {
                edt_email.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_email());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_mobile().equalsIgnoreCase("null"))
            {
                edt_phone.setText("");
            }
            else
            {
                edt_phone.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_mobile());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_phone().equalsIgnoreCase("null"))
            {
                edt_alternaticephone.setText("");
            }
            else
            {
                edt_alternaticephone.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_phone());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_altemail().equalsIgnoreCase("null"))
            {
                edt_alteremail.setText("");
            }
            else
            {
                edt_alteremail.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_altemail());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_description().equalsIgnoreCase("null"))
            {
                edt_summary.setText("");
            }
            else
            {
                edt_summary.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_description());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_address1().equalsIgnoreCase("null"))
            {
                edt_address.setText("");
            }
            else
            {
                edt_address.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_address1());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_address2().equalsIgnoreCase("null"))
            {
                edt_address2.setText("");
            }
            else
            {
                edt_address2.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_address2());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_city().equalsIgnoreCase("null"))
            {
                edt_city.setText("");
            }
            else
            {
                edt_city.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_city());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_state().equalsIgnoreCase("null"))
            {
                edt_state.setText("");
            }
            else
            {
                edt_state.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_state());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_zip().equalsIgnoreCase("null"))
            {
                edt_zipcode.setText("");
            }
            else
            {
                edt_zipcode.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_zip());
            }



            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_country().equalsIgnoreCase("null"))
            {
                edtciuntry.setText("");
            }
            else
            {
                edtciuntry.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_country().toString());
            }



            // The campaign, source and customer type fields show raw values here; the campaign
            // task and senddata_spinner replace them with names when an id in their lists matches.
            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_application().equalsIgnoreCase("null"))
            {
                edt_campign.setText("");
            }
            else
            {
                edt_campign.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_application().toString());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_source().equalsIgnoreCase("null"))
            {
                edt_leadsource.setText("");
            }
            else
            {
                edt_leadsource.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_source().toString());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_name().equalsIgnoreCase("null"))
            {
                edt_assign.setText("");
            }
            else
            {
                edt_assign.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_name().toString());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_customertype().equalsIgnoreCase("null"))
            {
                edt_customertype.setText("");
            }
            else
            {
                edt_customertype.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_customertype().toString());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_designation().equalsIgnoreCase("null"))
            {
                edt_desgnation.setText("");
            }
            else
            {
                edt_desgnation.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_designation().toString());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_department().equalsIgnoreCase("null"))
            {
                edt_department.setText("");
            }
            else
            {
                edt_department.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_department().toString());
            }


            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_share().equalsIgnoreCase("null"))
            {
                edt_sharewith.setText("");
            }
            else
            {
                edt_sharewith.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_share().toString());
            }


            // Unlike the fields above, the partner row is hidden only for an empty value; any
            // other value, including "null", is shown in the row.
            if (Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_partner().equalsIgnoreCase("")) {
                partner_layout.setVisibility(View.GONE);
            } else {
                partner_layout.setVisibility(View.VISIBLE);
                edt_part.setText(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_partner().toString());
            }


             if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getLead_details_products().size()!=0)
             {
                 // Builds "name (qty)," for each product and then drops the final character, which
                 // is the trailing comma because the list is not empty. For products A with qty 2
                 // and B with qty 1 the text goes from "A (2),B (1)," to "A (2),B (1)".
                 StringBuffer sb=new StringBuffer();
                 for(int i=0;i<Sessiondata.getInstance().getLeadDetailsObject().get(0).getLead_details_products().size();i++)
                 {
                     sb.append(Sessiondata.getInstance().getLeadDetailsObject().get(0).getLead_details_products().get(i).getDetails_product_name()+ " (" + Sessiondata.getInstance().getLeadDetailsObject().get(0).getLead_details_products().get(i).getDetails_product_qty()+ "),");
                 }

                 edt_product.setText(sb);
                 int length=edt_product.getText().length();
                 String value=edt_product.getText().toString();
                 edt_product.setText(value.substring(0,length-1));

             }
             else
             {
                 edt_product.setText("");
             }


         }


    }

    /**
     * Replaces the raw source and customer type values shown by Alldata with names from the
     * settings groups stored by the settings task; the lead_status, user_id, name_title and
     * country groups are passed over. When no group with those names exists, the fields keep the
     * raw values.
     */
    private void senddata_spinner()
    {

        int size = Sessiondata.getInstance().getAdd_lead_objects_session().size();
        if (size != 0)
        {
            for (int i = 0; i < size; i++)
            {
                String sss = Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getLead_field_name();

                if (sss.equalsIgnoreCase("lead_status"))
                {

                }

                else if (sss.equalsIgnoreCase("source"))
                {
                    int sizesssss = Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().size();
                    if (sizesssss != 0)
                    {

                        // Each entry that does not match clears the field, and a match sets the
                        // name and stops the loop, so the field ends with the matched name or
                        // empty. For a source of 3 and entries with ids 1 and 3, the first pass
                        // clears the field and the second sets the name. Ids are compared ignoring
                        // case.
                        for (int hh = 0; hh < sizesssss; hh++)
                        {

                            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_source().equalsIgnoreCase(Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().get(hh).getId()))
                            {
                                edt_leadsource.setText(Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().get(hh).getName());
                                break;
                            }
                            else
                            {
                               edt_leadsource.setText("");
                            }
                        }

                    }
                    else
                    {
                      edt_leadsource.setText("");
                    }
                }

                else if (sss.equalsIgnoreCase("user_id"))
                {



                }


                else if(sss.equalsIgnoreCase("customer_type"))
                {

                    int sizesssss = Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().size();

                    if (sizesssss != 0)
                    {

                        // Same scan as for source: a match sets the name and stops, and with no
                        // match the field ends empty.
                        for (int hh = 0; hh < sizesssss; hh++) {

                            if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_customertype().equalsIgnoreCase(Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().get(hh).getId()))
                            {
                                edt_customertype.setText(Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().get(hh).getName());
                                break;
                            }
                            else
                            {
                                edt_customertype.setText("");
                            }

                        }
                    }
                    else
                    {
                        edt_customertype.setText("");
                    }

                }

                else if (sss.equalsIgnoreCase("name_title"))
                {

                }

                else if (sss.equalsIgnoreCase("country"))
                {

                }


            }
        }

    }

    /**
     * Moves the spinner back to the name preselected by the last status-list load. indexOf gives
     * -1 when that name is absent or was never set, and the spinner then stays where it is. Each
     * caller runs with spinnerTouched false, so the selection callback this causes sends nothing.
     */
    private void revertStatusSelection() {
        int position = categories_status.indexOf(status_Cureentname);
        if (position >= 0) {
            spinner_status.setSelection(position);
        }
    }

    /**
     * Returns true only when the system reports an active network that is connected;
     * getActiveNetworkInfo returns null when there is none. It reaches the system service through
     * getActivity(), so it needs the fragment to be attached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        } else {

            return false;
        }
    }

    /* Lead status Update details */
    public class AsynLeadstatusupdate extends AsyncTask<Void, Void, String> {

        HttpResponse response;


        /**
         * Runs on the main thread before the request: it blocks other task starts, shows the
         * progress bar and clears the session's BACK_Condition value until onPostExecute sets it
         * again. The other four tasks start the same way.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);

        }

        /**
         * Posts the token, the lead id, the old status name as from, the new status name as to,
         * the type lead and the new status id.
         */
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("id", Sessiondata.getInstance().getLead_details_id().toString());
            postDataParams.put("from", status_Cureentname);
            postDataParams.put("to", status_select_name);
            postDataParams.put("type", "lead");
            postDataParams.put("status", status_select_id);

            // Both timeouts are 15000 ms. Writing and closing the output stream sends the form
            // body, and getResponseCode then waits for the reply. A non-200 HTTP code, a timeout
            // or any other exception leaves responseServer empty, which onPostExecute reports with
            // the session's toast message. The other tasks make their requests the same way.
            URL url = null;
            try {
                responseServer = "";
                url = new URL("https://crm-server.example/appCRM/Rest/statusUpdate");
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
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = "";

                    // Each line overwrites the one before, so only the last line of the body is
                    // kept: a reply sent on one line arrives whole, while a body of three lines
                    // leaves just the third.
                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }

                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException se) {
                responseServer = "";
            } catch (ConnectTimeoutException ce) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        /**
         * Resets the busy flag before anything else, so the follow-up details load below passes
         * its call_asyntask check. It returns early after that reset when the fragment is no
         * longer attached, because the toasts and the connectivity check need the activity.
         */
        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (getActivity() == null) {
                return;
            }
            // An empty body from any failure in doInBackground shows the session's generic message
            // and nothing more.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead", "" + responseServer.toString());

                String responseJSON = responseServer;
                // Cleared again so spinner moves caused by the reload or the revert below are not
                // taken as a new user choice.
                spinnerTouched = false;
                try {

                    JSONObject jsonObject = new JSONObject(responseJSON);
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    String statusmsg= jsonObject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // The server's code in status_code decides success, not the HTTP code. On 200
                    // the details are reloaded, which rebuilds the spinner and the current name
                    // from the stored status.
                    if (statuscode.equalsIgnoreCase("200")) {
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsyndetailsLead().execute();
                            }

                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // A refused change shows the server's message and puts the spinner back on
                        // the previous status.
                        Toast.makeText(getActivity(),statusmsg, Toast.LENGTH_LONG).show();
                        revertStatusSelection();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                    // An unreadable reply still reloads the details when online and idle, so the
                    // spinner is rebuilt from the server's state; otherwise the spinner returns to
                    // the previous status.
                    if (checkInternetConenction() && call_asyntask) {
                        new AsyndetailsLead().execute();
                    } else {
                        revertStatusSelection();
                    }
                }

            }
        }
    }

    /* Lead status call */
    public class AsynAddLead_ststus extends AsyncTask<Void, Void, String> {

        HttpResponse response;


        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

            Sessiondata.getInstance().setBACK_Condition(false);

        }

        /**
         * Posts only the token to the status-list endpoint; the request steps match the status
         * update task.
         */
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());

            URL url = null;
            try {
                responseServer = "";
                url = new URL("https://crm-server.example/appCRM/Rest/leadStatus");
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
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = "";

                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }

                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException se) {
                responseServer = "";
            } catch (ConnectTimeoutException ce) {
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
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (getActivity() == null) {
                return;
            }
            // An empty reply shows the session message and stops the chain here, so campaigns are
            // not loaded.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead", "" + responseServer.toString());

                String responseJSON = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(responseJSON);
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    if (statuscode.equalsIgnoreCase("200")) {
                        // The session's user list is set to null before parsing; the parsed
                        // statuses are not stored back into the session and live only in this
                        // fragment's spinner lists.
                        Sessiondata.getInstance().setAdd_lead_users_sesssion(null);

                        ArrayList<Add_lead_users> al_lead_users = new ArrayList<>();

                        JSONArray jsonarr_add_lead = jsonObject.getJSONArray("lead_status");

                        // Each lead_status entry must carry id and name; a missing key throws
                        // JSONException, which skips the rest of this method, the campaign load
                        // included.
                        for (int i = 0; i < jsonarr_add_lead.length(); i++) {
                            Add_lead_users add_lead_users = new Add_lead_users();
                            JSONObject object_favourite = jsonarr_add_lead.getJSONObject(i);
                            String user_id = object_favourite.getString("id");
                            String user_name = object_favourite.getString("name");

                            add_lead_users.setUser_id(user_id);
                            add_lead_users.setUser_name(user_name);
                            al_lead_users.add(add_lead_users);

                        }

                        // An empty list keeps the old spinner contents and the old current name,
                        // but the campaign load below still runs.
                        int sizr_users = al_lead_users.size();
                        if (sizr_users != 0) {

                            categories_status = new ArrayList<String>();
                            categories_status_ID = new ArrayList<String>();
                            int status_selected=0;

                            for (int i = 0; i < sizr_users; i++) {
                                categories_status.add(al_lead_users.get(i).getUser_name());
                                categories_status_ID.add(al_lead_users.get(i).getUser_id());

                                // Preselects the entry whose id equals the lead's status ignoring
                                // case; with no match the spinner opens on position 0, and with
                                // several matches the last one wins. For status 4 and ids 2, 4, 7
                                // it opens on position 1. This reads the first stored lead, so it
                                // needs a details load to have stored one.
                                if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_status().toString().equalsIgnoreCase(al_lead_users.get(i).getUser_id()))
                                {
                                    status_selected = i;
                                }


                            }

                            // A new adapter replaces the one from onCreateView because the fields
                            // now point at new lists.
                            ArrayAdapter dataAdapter_becAddress = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, categories_status);
                            dataAdapter_becAddress.setDropDownViewResource(R.layout.spinner_addlead_status);
                            spinner_status.setAdapter(dataAdapter_becAddress);

                            spinner_status.setSelection(status_selected);

                            if(categories_status.size()!=0)
                            {
                                // The preselected name becomes the from value of the next update
                                // and the target of revertStatusSelection.
                                status_Cureentname = spinner_status.getSelectedItem().toString();
                            }

                        }
                        // Started only on a 200 reply; the campaign task is the last step of the
                        // chain and starts nothing further.
                        new AsynAddLead_campaign().execute();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /* Lead Campaign call */

    public class AsynAddLead_campaign extends AsyncTask<Void, Void, String> {

        HttpResponse response;


        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);

        }

        /**
         * Posts the token to the campaign list endpoint and returns the last body line, or an
         * empty string on failure, like the other tasks.
         */
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());

            URL url = null;
            try {
                responseServer = "";
                url = new URL("https://crm-server.example/appCRM/Rest/listCampaigns");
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
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = "";

                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }

                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException se) {
                responseServer = "";
            } catch (ConnectTimeoutException ce) {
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
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (getActivity() == null) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead", "" + responseServer.toString());

                String responseJSON = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(responseJSON);
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    // Parses the campaigns array of id and name pairs and stores it in the
                    // session, replacing any earlier list.
                    if (statuscode.equalsIgnoreCase("200")) {

                        ArrayList<Add_lead_campaign> al_lead_users = new ArrayList<>();
                        JSONArray jsonarr_add_lead = jsonObject.getJSONArray("campaigns");
                        for (int i = 0; i < jsonarr_add_lead.length(); i++) {

                            Add_lead_campaign add_lead_campaign = new Add_lead_campaign();
                            JSONObject object_favourite = jsonarr_add_lead.getJSONObject(i);
                            String user_id = object_favourite.getString("id");
                            String user_name = object_favourite.getString("name");

                            add_lead_campaign.setCampaign_id(user_id);
                            add_lead_campaign.setCampaign_name(user_name);
                            al_lead_users.add(add_lead_campaign);

                        }

                        Sessiondata.getInstance().setAdd_lead_campaigns_sesssion(al_lead_users);

                        if(Sessiondata.getInstance().getAdd_lead_campaigns_sesssion().size()!=0)
                        {
                             // Same scan as senddata_spinner: the lead's application value is
                             // compared with each campaign id ignoring case, a match sets the name
                             // and stops, and with no match the field ends empty. Alldata showed
                             // the raw value until this point.
                             for(int i=0;i<Sessiondata.getInstance().getAdd_lead_campaigns_sesssion().size();i++)
                             {
                                 if(Sessiondata.getInstance().getLeadDetailsObject().get(0).getDetail_application().equalsIgnoreCase(Sessiondata.getInstance().getAdd_lead_campaigns_sesssion().get(i).getCampaign_id()))
                                 {
                                     edt_campign.setText(Sessiondata.getInstance().getAdd_lead_campaigns_sesssion().get(i).getCampaign_name());
                                     break;
                                 }
                                 else
                                 {
                                     edt_campign.setText("");
                                 }
                             }
                        }

                        else
                        {

                          edt_campign.setText("");

                        }



                    }


                } catch (JSONException e) {
                    // A parse failure here only logs, and the campaign field keeps the raw value
                    // Alldata set.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * First task of the load chain. Its reply fills the session's settings groups, and on a 200
     * reply, another code or unreadable JSON it ends by starting the details task; only an empty
     * reply, a detached fragment or no network stops the chain here.
     */
    public class AsynAddLead extends AsyncTask<Void, Void, String> {

        HttpResponse response;


        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);

        }

        /**
         * Posts the token to the settings endpoint, whose reply holds a settings object mapping
         * field names such as source or customer_type to arrays of id and name options.
         */
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());

            URL url = null;
            try {
                responseServer = "";
                url = new URL("https://crm-server.example/appCRM/Rest/leadSettings");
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
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = "";

                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }

                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException se) {
                responseServer = "";
            } catch (ConnectTimeoutException ce) {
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
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (getActivity() == null) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead", "" + responseServer.toString());

                String responseJSON = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(responseJSON);
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    if (statuscode.equalsIgnoreCase("200")) {
                        ArrayList<Add_lead_object> array_add_lead_object = new ArrayList<>();

                        // Keys are copied out first, and each becomes an Add_lead_object named
                        // after the key that holds its options in reply order; the group order
                        // follows the JSONObject's key iterator.
                        ArrayList<String> keysArray = new ArrayList<String>();
                        JSONObject jsonObject_Object = jsonObject.getJSONObject("settings");
                        int j_size = jsonObject_Object.length();
                        Iterator<String> keys = jsonObject_Object.keys();

                        while (keys.hasNext()) {
                            keysArray.add(keys.next());
                        }

                        for (int k = 0; k < keysArray.size(); k++) {
                            // getJSONArray throws when a settings key maps to something other than
                            // an array, and a missing name or id throws too; either sends the
                            // whole reply to the catch branch, where the details load still
                            // follows.
                            JSONArray jsonarr_add_lead = jsonObject_Object.getJSONArray(keysArray.get(k));
                            Add_lead_object add_lead_object = new Add_lead_object();

                            add_lead_object.setLead_field_name(keysArray.get(k));

                            ArrayList<Add_lead_data> array_addlead_datas = new ArrayList<>();

                            for (int i = 0; i < jsonarr_add_lead.length(); i++) {
                                Add_lead_data add_lead_data = new Add_lead_data();
                                JSONObject object_favourite = jsonarr_add_lead.getJSONObject(i);
                                String name = object_favourite.getString("name");

                                String user_id = object_favourite.getString("id");

                                add_lead_data.setId(user_id);
                                add_lead_data.setName(name);
                                array_addlead_datas.add(add_lead_data);


                            }

                            add_lead_object.setAdd_lead_datas(array_addlead_datas);
                            array_add_lead_object.add(add_lead_object);
                        }

                        int size = array_add_lead_object.size();

                        // The groups replace the session's settings list, which senddata_spinner
                        // scans after each details load.
                        Sessiondata.getInstance().setAdd_lead_objects_session(array_add_lead_object);
                        Log.e("SIZE", "" + size);

                        // The details load follows whether the reply reports 200 or another code,
                        // so the lead is still shown; only the name lookups depend on the
                        // settings.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsyndetailsLead().execute();
                            }

                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }


                    } else {

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsyndetailsLead().execute();
                            }

                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsyndetailsLead().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
    }

    /**
     * Loads the lead itself, fills the fields and then starts the status-list task. It is the task
     * most entry points start, and the only one whose success sets leadDetailsLoaded.
     */
    public class AsyndetailsLead extends AsyncTask<Void, Void, String> {

        HttpResponse response;


        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);

        }

        /**
         * Posts the token and the session's lead id. It runs from the settings task, onResume, the
         * refresh listener and after a status update that succeeded or got an unreadable reply.
         */
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("lead_id", Sessiondata.getInstance().getLead_details_id().toString());

            URL url = null;
            try {
                responseServer = "";
                url = new URL("https://crm-server.example/appCRM/Rest/leadDetails");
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
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = "";

                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }

                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException se) {
                responseServer = "";
            } catch (ConnectTimeoutException ce) {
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

            // Reset before the chained status-list start below, which checks the flag.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (getActivity() == null) {
                return;
            }
            // An empty reply shows the session message and leaves the fields as they were; the
            // status list is not requested.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead_save", "" + responseServer.toString());

                String responseJSON = responseServer;
                try {

                    JSONObject jsonObject = new JSONObject(responseJSON);
                    String status = jsonObject.getString("status");
                    // This reply carries its code under statusCode, while the other four are read
                    // from status_code. Every key read below must be present, or JSONException
                    // skips the rest of this method.
                    String statuscode = jsonObject.getString("statusCode");
                    String statusMessage = jsonObject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());

                    if (statuscode.equalsIgnoreCase("200")) {
                        // The single lead is wrapped in a one-element list because the session and
                        // Alldata work with a list and read element 0.
                        ArrayList<LeadDetailsObject> al_leads = new ArrayList<>();
                        LeadDetailsObject leadsclass = new LeadDetailsObject();

                        JSONObject jsonObject_Object = jsonObject.getJSONObject("lead");

                        leadsclass.setDetail_lead_id(jsonObject_Object.getString("lead_id"));
                        leadsclass.setDetail_lead_no(jsonObject_Object.getString("Lead_no"));
                        leadsclass.setDetail_title(jsonObject_Object.getString("title"));
                        leadsclass.setDetail_firstname(jsonObject_Object.getString("first_name"));
                        leadsclass.setDetail_lastname(jsonObject_Object.getString("last_name"));
                        leadsclass.setDetail_designation(jsonObject_Object.getString("designation"));
                        leadsclass.setDetail_department(jsonObject_Object.getString("department"));
                        leadsclass.setDetail_mobile(jsonObject_Object.getString("mobile"));
                        leadsclass.setDetail_phone(jsonObject_Object.getString("phone"));
                        leadsclass.setDetail_email(jsonObject_Object.getString("email"));
                        leadsclass.setDetail_altemail(jsonObject_Object.getString("alt_email"));
                        leadsclass.setDetail_companyname(jsonObject_Object.getString("company_name"));
                        leadsclass.setDetail_productid(jsonObject_Object.getString("lead_product_id"));
                        leadsclass.setDetail_productqty(jsonObject_Object.getString("lead_product_qty"));
                        leadsclass.setDetail_customertype(jsonObject_Object.getString("customer_type"));
                        leadsclass.setDetail_fax(jsonObject_Object.getString("fax"));
                        leadsclass.setDetail_website(jsonObject_Object.getString("website"));
                        leadsclass.setDetail_address1(jsonObject_Object.getString("bill_addr"));
                        leadsclass.setDetail_address2(jsonObject_Object.getString("bill_addr1"));
                        leadsclass.setDetail_city(jsonObject_Object.getString("bill_city"));
                        leadsclass.setDetail_state(jsonObject_Object.getString("bill_state"));
                        leadsclass.setDetail_zip(jsonObject_Object.getString("bill_postal_code"));
                        leadsclass.setDetail_country(jsonObject_Object.getString("bill_country"));
                        leadsclass.setDetail_description(jsonObject_Object.getString("lead_description"));
                        leadsclass.setDetail_source(jsonObject_Object.getString("lead_source"));
                        leadsclass.setDetail_status(jsonObject_Object.getString("lead_status"));
                        leadsclass.setDetail_application(jsonObject_Object.getString("lead_application"));
                        leadsclass.setDetail_application_lead(jsonObject_Object.getString("application_lead"));
                        leadsclass.setDetail_industry(jsonObject_Object.getString("lead_industry"));
                        leadsclass.setDetail_partnerid(jsonObject_Object.getString("partner_id"));
                        leadsclass.setDetail_createdate(jsonObject_Object.getString("lead_create_date"));
                        leadsclass.setDetail_modifydate(jsonObject_Object.getString("lead_modify_date"));
                        leadsclass.setDetail_ownerid(jsonObject_Object.getString("lead_owner_id"));
                        leadsclass.setDetail_reportid(jsonObject_Object.getString("report_to_id"));
                        leadsclass.setDetail_assignfrom(jsonObject_Object.getString("lead_assigned_from"));
                        leadsclass.setDetail_createuser(jsonObject_Object.getString("lead_create_user"));

                        leadsclass.setDetail_mainuser(jsonObject_Object.getString("create_user"));
                        leadsclass.setDetail_maindate(jsonObject_Object.getString("create_date"));

                        leadsclass.setDetail_name(jsonObject_Object.getString("name"));
                        leadsclass.setDetail_share(jsonObject_Object.getString("share"));
                        leadsclass.setDetail_partner(jsonObject_Object.getString("partner"));



                        // Each product entry gives product, id and qty as strings; Alldata joins
                        // them for the product field.
                        JSONArray jsonArray_product = jsonObject_Object.getJSONArray("products");

                        ArrayList<Lead_details_product> al_products = new ArrayList<>();
                        for (int i = 0; i < jsonArray_product.length(); i++) {
                            Lead_details_product proclass = new Lead_details_product();
                            JSONObject object_favourite = jsonArray_product.getJSONObject(i);
                            String name = object_favourite.getString("product");
                            String id = object_favourite.getString("id");
                            String qty = object_favourite.getString("qty");

                            proclass.setDetails_product_name(name);
                            proclass.setDetails_product_id(id);
                            proclass.setDetails_product_qty(qty);
                            al_products.add(proclass);
                        }


                        leadsclass.setLead_details_products(al_products);
                        al_leads.add(leadsclass);

                        // Stores the lead before Alldata and senddata_spinner read it from the
                        // session and before the status-list task matches its status; the flag
                        // records that a lead is now held.
                        Sessiondata.getInstance().setLeadDetailsObject(al_leads);
                        leadDetailsLoaded = true;

                        // Alldata must run before senddata_spinner, which overwrites the source
                        // and customer type fields that Alldata filled with raw values.
                        Alldata();
                        senddata_spinner();

                        /* Load lead status list */
                        if (checkInternetConenction()) {

                            if (call_asyntask) {
                                new AsynAddLead_ststus().execute();
                            }

                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }


                    } else {
                        // The status list is still requested when the details call reports a
                        // non-200 code, once this screen has loaded the lead's details. It then
                        // preselects from those details in the session.
                        if (checkInternetConenction()) {

                            if (call_asyntask && leadDetailsLoaded) {
                                new AsynAddLead_ststus().execute();
                            }

                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }


                } catch (JSONException e) {
                    // A parse failure only logs: the fields keep what they showed, and no status
                    // list is requested.
                    e.printStackTrace();
                }

            }
        }
    }
    /**
     * Joins the entries as key=value pairs separated by &, each key and value URL-encoded as
     * UTF-8, in HashMap iteration order; a value of a b&c is sent as a+b%26c. An empty map gives
     * an empty string. A null value makes URLEncoder.encode throw, which the callers' catch-all
     * turns into an empty reply.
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
     * Drops a touch recorded before the pause, so a selection made in code after returning is not
     * sent as a status change.
     */
    @Override
    public void onPause() {
        super.onPause();
        spinnerTouched = false;
    }

    /**
     * Clears the touch flag here as well, the same as onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        spinnerTouched =false;
    }

    /**
     * Reloads the details each time the fragment resumes if no task is running. When the settings
     * task started in onCreateView has not finished yet, this check skips the load and that task
     * starts it when done.
     */
    @Override
    public void onResume() {
        super.onResume();
        spinnerTouched=false;

        if (checkInternetConenction()) {

            if (call_asyntask) {
                new AsyndetailsLead().execute();
            }

        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }
}
