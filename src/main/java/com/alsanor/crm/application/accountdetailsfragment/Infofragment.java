/*
 * Shows one account's details in read-only fields and lets the user change the account's status
 * from a spinner, talking to the server through three AsyncTasks that post form-encoded requests.
 * Loading runs as a chain: the details task fills the fields and then starts the status-list task,
 * which fills the spinner and preselects the account's current stage. A status change picked by
 * touch starts the update task, and after a success it starts the details task again, so the whole
 * chain reruns. The tasks share the call_asyntask flag so only one starts at a time, and
 * spinnerTouched keeps programmatic spinner changes from sending updates.
 */
package com.alsanor.crm.application.accountdetailsfragment;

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
import com.alsanor.crm.application.accounts.AccountDetailsPage;
import com.alsanor.crm.application.lead.LeadMailActivity;
import com.alsanor.crm.application.lead.ViewSummary;
import com.alsanor.crm.application.object.AccountDetailsObject;
import com.alsanor.crm.application.object.Add_lead_users;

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

public class Infofragment extends Fragment
    {
        /**
         * Status names shown in the spinner; kept index-aligned with categories_status_ID so a
         * spinner position maps to the server id at the same index.
         */
        List<String> categories_status;
        /**
         * Status ids from the server, at the same positions as their names in categories_status.
         */
        List<String> categories_status_ID;

        /**
         * Holds at most the one account parsed by the details task; index 0 is read by Alldata and
         * by the status task to find the current stage.
         */
        ArrayList<AccountDetailsObject> accountDetailsObjects;
        /**
         * One response field per task: details in responseServer_info, status list in
         * responseServer_status, status update in responseServer; each is set to "" on any
         * failure.
         */
        String responseServer,responseServer_info,responseServer_status;
        String strtext="";



        EditText edt_email,edt_phone,edt_gstin,edt_pan,edt_source,edt_part;
        EditText edt_industry,edt_assignto,edt_summary,edt_customer,edt_website;
        EditText edt_address,edt_address2,edt_city,edt_state,edt_zipcode,edtciuntry;
        ProgressBar mprogressBar;
        LinearLayout partner_layout;
        Spinner spinner_status;

        /**
         * Spinner text selected when the status list was last loaded; the update task sends it as
         * the "from" value, so it must be set before a touch-driven update runs.
         */
        String status_Cureentname;


        /**
         * Guard that lets only one request start at a time: every task sets it false in
         * onPreExecute and back to true in onPostExecute, and each start site checks it first.
         */
        Boolean call_asyntask = true;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // The rest of the setup needs this view, so all lookups below run against it before it
            // is returned.
            final View v=inflater.inflate(R.layout.accountdetails_info_fragment,container,false);

            mprogressBar= (ProgressBar)v.findViewById(R.id.progress_bar_id);

            spinner_status= (Spinner)v.findViewById(R.id.spinner_status);

            edt_email= (EditText)v.findViewById(R.id.edt_email);
            edt_phone= (EditText)v.findViewById(R.id.edt_phone);
            edt_gstin= (EditText)v.findViewById(R.id.edt_gstin);
            edt_pan= (EditText)v.findViewById(R.id.edt_pan);
            edt_source= (EditText)v.findViewById(R.id.edt_source);
            edt_part= (EditText)v.findViewById(R.id.edt_part);
            edt_industry= (EditText)v.findViewById(R.id.edt_industry);

            edt_assignto= (EditText)v.findViewById(R.id.edt_assignto);
            edt_customer= (EditText)v.findViewById(R.id.edt_customer);
            edt_website= (EditText)v.findViewById(R.id.edt_website);
            edt_summary= (EditText)v.findViewById(R.id.edt_summary);

            edt_address= (EditText)v.findViewById(R.id.edt_address);
            edt_address2= (EditText)v.findViewById(R.id.edt_address2);
            edt_address2= (EditText)v.findViewById(R.id.edt_address2);
            edt_city= (EditText)v.findViewById(R.id.edt_city);
            edt_state= (EditText)v.findViewById(R.id.edt_state);
            edt_zipcode= (EditText)v.findViewById(R.id.edt_zipcode);
            edtciuntry= (EditText)v.findViewById(R.id.edtciuntry);

            partner_layout=(LinearLayout)v.findViewById(R.id.partner_layout);

            // Starts empty so Alldata and the status task see size 0 until the details request has
            // succeeded.
            accountDetailsObjects=new ArrayList<>();

            // The first load starts here; if the details request succeeds it goes on to load the
            // status list, so both reach the screen from this one call.
            if(checkInternetConenction())
            {
                if(call_asyntask)
                {
                    new Asyndetailsaccount().execute();
                }
            }
            else
            {
                Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
            }

            // Tapping the summary hands its current text to the summary screen through
            // Sessiondata, not an Intent extra.
            edt_summary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    Sessiondata.getInstance().setViewsummarycontent(edt_summary.getText().toString());
                    Intent intent = new Intent(getActivity(), ViewSummary.class);
                    startActivity(intent);
                }
            });

            edt_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user must
                    // still place the call, so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:"+edt_phone.getText().toString()));
                    startActivity(callIntent);
                }
            });

            edt_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The mail screen gets the account id from Sessiondata and the module name
                    // "company", not the address in the field.
                    Intent intent = new Intent(getActivity(), LeadMailActivity.class);
                    intent.putExtra("id",Sessiondata.getInstance().getAccount_details_id());
                    intent.putExtra("module","company");
                    startActivity(intent);
                }
            });


            // These lists start empty and the status task later replaces them with new instances,
            // which is why that task also builds and sets a new adapter.
            categories_status =new ArrayList<>();
            categories_status_ID =new ArrayList<>();

            ArrayAdapter<String> dataAdapter_status=new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_spinner_item, categories_status);
            dataAdapter_status.setDropDownViewResource(R.layout.spinner_task);
            spinner_status.setAdapter(dataAdapter_status);
            // Marks the selection as user-driven; returning false lets the spinner handle the
            // touch as usual and open its dropdown.
            spinner_status.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    spinnerTouched = true;
                    return false;
                }
            });

            // Selection events also fire when an adapter is set or setSelection is called, so only
            // a selection that follows a touch sends an update.
            spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    if (spinnerTouched) {

                        // Cleared at once so one touch sends at most one update request.
                        spinnerTouched = false;
                        // Reads the id and name at the same position from the index-aligned lists;
                        // the update task posts them as "status" and "to".
                        status_select_id = categories_status_ID.get(position);
                        status_select_name = categories_status.get(position);


                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAccounttatusupdate().execute();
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


            ((AccountDetailsPage) getActivity()).setFragmentRefreshListener(new AccountDetailsPage.FragmentRefreshListener() {
                @Override
                public void onRefresh()
                {
                    // Cleared so the spinner reset done by the reload cannot pass for a user
                    // choice.
                    spinnerTouched = false;
                    if(checkInternetConenction())
                    {
                        if(call_asyntask)
                        {
                            new Asyndetailsaccount().execute();
                        }
                    }
                    else
                    {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });


            return v;
        }

        /**
         * Copies the first parsed account into the fields, turning the text "null" (any case) into
         * an empty field; with an empty list nothing changes.
         */
        private void Alldata()
        {
            if(accountDetailsObjects.size()!=0)
            {

                    if(accountDetailsObjects.get(0).getAccount_email().equalsIgnoreCase("null"))
                    {
                        edt_email.setText("");
                    }
                    else
                    {
                        edt_email.setText(accountDetailsObjects.get(0).getAccount_email().toString());
                    }

                    if(accountDetailsObjects.get(0).getAccount_phone().equalsIgnoreCase("null"))
                    {
                        edt_phone.setText("");
                    }
                    else
                    {
                        edt_phone.setText(accountDetailsObjects.get(0).getAccount_phone().toString());
                    }

                    if(accountDetailsObjects.get(0).getAccount_gstin().equalsIgnoreCase("null"))
                    {
                        edt_gstin.setText("");
                    }
                    else
                    {
                        edt_gstin.setText(accountDetailsObjects.get(0).getAccount_gstin().toString());
                    }


                    if(accountDetailsObjects.get(0).getAccount_pan().equalsIgnoreCase("null"))
                    {
                        edt_pan.setText("");
                    }
                    else
                    {
                        edt_pan.setText(accountDetailsObjects.get(0).getAccount_pan().toString());
                    }

                    if(accountDetailsObjects.get(0).getAccount_sourcename().equalsIgnoreCase("null"))
                   {
                        edt_source.setText("");
                    }
                    else
                    {
                        edt_source.setText(accountDetailsObjects.get(0).getAccount_sourcename().toString());
                    }

                    // The partner row is hidden for both "null" and an empty string and only shown
                    // with text in it; for the empty string edt_part keeps whatever text it had.
                    if(accountDetailsObjects.get(0).getAccount_partner().equalsIgnoreCase("null"))
                    {
                        edt_part.setText("");
                        partner_layout.setVisibility(View.GONE);
                    }
                    else if(accountDetailsObjects.get(0).getAccount_partner().equalsIgnoreCase(""))
                    {
                        partner_layout.setVisibility(View.GONE);
                    }
                    else
                    {

                        partner_layout.setVisibility(View.VISIBLE);
                        edt_part.setText(accountDetailsObjects.get(0).getAccount_partner().toString());
                    }


                    if(accountDetailsObjects.get(0).getAccount_industry().equalsIgnoreCase("null"))
                    {
                        edt_industry.setText("");
                    }
                    else
                    {
                        edt_industry.setText(accountDetailsObjects.get(0).getAccount_industry().toString());
                    }

                    if(accountDetailsObjects.get(0).getAccount_assignto().equalsIgnoreCase("null"))
                    {
                        edt_assignto.setText("");
                    }
                    else
                    {
                        edt_assignto.setText(accountDetailsObjects.get(0).getAccount_assignto().toString());
                    }

                    if(accountDetailsObjects.get(0).getAccount_cust_type_name().equalsIgnoreCase("null"))
                    {
                        edt_customer.setText("");
                    }
                    else
                    {
                        edt_customer.setText(accountDetailsObjects.get(0).getAccount_cust_type_name().toString());
                    }

                    if(accountDetailsObjects.get(0).getAccount_wesite().equalsIgnoreCase("null"))
                    {
                        edt_website.setText("");
                    }
                    else
                    {
                        edt_website.setText(accountDetailsObjects.get(0).getAccount_wesite().toString());
                    }

                    if(accountDetailsObjects.get(0).getAccount_summary().equalsIgnoreCase("null"))
                    {
                        edt_summary.setText("");
                    }
                    else
                    {
                        edt_summary.setText(accountDetailsObjects.get(0).getAccount_summary().toString());
                    }

                    if(accountDetailsObjects.get(0).getAccount_address1().equalsIgnoreCase("null"))
                    {
                        edt_address.setText("");
                    }
                    else
                    {
                        edt_address.setText(accountDetailsObjects.get(0).getAccount_address1().toString());
                    }

                    if(accountDetailsObjects.get(0).getAccount_address2().equalsIgnoreCase("null"))
                    {
                        edt_address2.setText("");
                    }
                    else
                    {
                        edt_address2.setText(accountDetailsObjects.get(0).getAccount_address2().toString());
                    }

                    if(accountDetailsObjects.get(0).getAccount_city().equalsIgnoreCase("null"))
                    {
                        edt_city.setText("");
                    }
                    else
                    {
                        edt_city.setText(accountDetailsObjects.get(0).getAccount_city().toString());
                    }

                   if(accountDetailsObjects.get(0).getAccount_state().equalsIgnoreCase("null"))
                    {
                        edt_state.setText("");
                    }
                    else
                   {
                        edt_state.setText(accountDetailsObjects.get(0).getAccount_state().toString());
                    }

                    if(accountDetailsObjects.get(0).getAccount_zipcode().equalsIgnoreCase("null"))
                    {
                        edt_zipcode.setText("");
                    }
                    else
                    {
                        edt_zipcode.setText(accountDetailsObjects.get(0).getAccount_zipcode().toString());
                    }

                   if(accountDetailsObjects.get(0).getAccount_country().equalsIgnoreCase("null"))
                    {
                        edtciuntry.setText("");
                    }
                    else
                    {
                        edtciuntry.setText(accountDetailsObjects.get(0).getAccount_country().toString());
                    }



            }

        }
        /**
         * Fetches one account by the id held in Sessiondata, fills the fields, stores the result
         * in Sessiondata, and then starts the status-list task.
         */
        public class Asyndetailsaccount extends AsyncTask<Void, Void, String>
        {
            HttpResponse response;
            @Override
            protected void onPreExecute()
            {
                // The flag and progress bar are changed here, on the main thread, before the
                // request starts; Sessiondata's back condition is set false while the request runs
                // and set true again in onPostExecute.
                call_asyntask = false;
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setBACK_Condition(false);
            }
            @Override
            protected String doInBackground(Void... params)
            {
                // The form body carries the user's token and the account id, both read from
                // Sessiondata when the task runs.
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
                postDataParams.put("id",Sessiondata.getInstance().getAccount_details_id().toString());


                URL url = null;
                try
                {
                    url = new URL("https://crm-server.example/app/Rest/accountDetails");

                    HttpURLConnection urlConnection;
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Both the connect and the read timeout are 15000 ms, so a stalled server
                    // fails after about 15 seconds per phase and leads to the empty-response path.
                    urlConnection.setReadTimeout(15000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

                    // The body is written, flushed and closed before getResponseCode, because
                    // asking for the response code ends the request body.
                    writer.write(getPostDataString(postDataParams));
                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode=urlConnection.getResponseCode();

                    // Any code other than 200 is turned into "" just as a timeout or exception is,
                    // so onPostExecute cannot tell these cases apart.
                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        String line;
                        BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        while ((line=br.readLine()) != null)
                        {
                            // Each line overwrites the field, so the last line read is what gets
                            // parsed.
                            responseServer_info=line;
                        }
                    }
                    else
                    {
                        responseServer_info="";
                    }
                }
                catch (SocketTimeoutException | ConnectTimeoutException e)
                {
                    responseServer_info="";
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    responseServer_info="";
                }

                return responseServer_info;
            }

            @Override
            protected void onPostExecute(String result)
            {
                super.onPostExecute(result);
                // The flag and progress bar are restored before the detach check, so a detached
                // fragment does not stay locked out of new requests.
                call_asyntask=true;
                mprogressBar.setVisibility(View.GONE);
                Sessiondata.getInstance().setBACK_Condition(true);
                // After the fragment is detached there is no activity for Toasts or the adapter,
                // so the result is dropped.
                if (getActivity() == null)
                {
                    return;
                }

                // "" means the request failed; the user sees the message held in Sessiondata and
                // the status list is not loaded.
                if(responseServer_info.equalsIgnoreCase(""))
                {
                    Toast.makeText(getActivity(),Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
                }
                else
                {
                    Log.d("Lead_save", "" + responseServer_info.toString());
                    String s = responseServer_info;

                    try
                    {
                        JSONObject mainjsonobject=new JSONObject(s);

                        String status=mainjsonobject.getString("status");
                        // This endpoint reports its code under "statusCode", while the other two
                        // endpoints use "status_code".
                        String statuscode=mainjsonobject.getString("statusCode");
                        String statusmsg=mainjsonobject.getString("statusMessage");
                        Log.d("status",""+status.toString());
                        Log.d("statuscode",""+statuscode.toString());
                        Log.d("statusmsg",""+statusmsg.toString());

                        if (statuscode.equalsIgnoreCase("200"))
                        {
                            // A new list replaces the old one, so index 0 always holds the account
                            // just parsed.
                            accountDetailsObjects = new ArrayList<>();

                            AccountDetailsObject accountDetailsObject = new AccountDetailsObject();

                            // Every getString below throws JSONException if its key is missing;
                            // that skips Alldata and the status load, leaving the old field values
                            // on screen.
                            JSONObject jsonobject = mainjsonobject.getJSONObject("account");
                            accountDetailsObject.setAccount_company_name(jsonobject.getString("company_name"));
                            accountDetailsObject.setAccount_email(jsonobject.getString("com_email"));
                            accountDetailsObject.setAccount_phone(jsonobject.getString("phone"));
                            accountDetailsObject.setAccount_gstin(jsonobject.getString("gstin"));
                            accountDetailsObject.setAccount_pan(jsonobject.getString("pan_no"));
                            accountDetailsObject.setAccount_sourcename(jsonobject.getString("source_name"));
                            accountDetailsObject.setAccount_partner(jsonobject.getString("partner"));
                            accountDetailsObject.setAccount_industry(jsonobject.getString("industry"));
                            accountDetailsObject.setAccount_assignto(jsonobject.getString("owner"));
                            accountDetailsObject.setAccount_cust_type_name(jsonobject.getString("customer_type"));
                            accountDetailsObject.setAccount_wesite(jsonobject.getString("website"));
                            accountDetailsObject.setAccount_summary(jsonobject.getString("com_description"));
                            accountDetailsObject.setAccount_address1(jsonobject.getString("bill_address"));
                            accountDetailsObject.setAccount_address2(jsonobject.getString("bill_address1"));
                            accountDetailsObject.setAccount_city(jsonobject.getString("bill_city"));
                            accountDetailsObject.setAccount_state(jsonobject.getString("bill_state"));
                            accountDetailsObject.setAccount_zipcode(jsonobject.getString("bill_postal_code"));
                            accountDetailsObject.setAccount_country(jsonobject.getString("bill_country"));

                            // The stage id from "com_action" is matched later against the status
                            // ids to preselect the spinner.
                            accountDetailsObject.setAccount_stage(jsonobject.getString("com_action"));

                            accountDetailsObjects.add(accountDetailsObject);

                            Sessiondata.getInstance().setAccountDetailsObjectsession(accountDetailsObjects);

                            Alldata();

                            // call_asyntask was set true at the start of this method, so the check
                            // passes unless another task started in between.
                            if(checkInternetConenction())
                            {
                                if(call_asyntask)
                                {
                                    new AsynAccount_ststus().execute();
                                }
                            }
                            else
                            {
                                Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }

                        }
                        else
                        {
                            // The status list is loaded even when the code is not "200", though
                            // accountDetailsObjects may then still be empty.
                            if(checkInternetConenction())
                            {
                                if(call_asyntask)
                                {
                                    new AsynAccount_ststus().execute();
                                }
                            }
                            else
                            {
                                Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }
        }
        /**
         * The status chosen by the latest touch-driven selection, read by the update task when it
         * builds its request.
         */
        String status_select_id="", status_select_name="";
        /**
         * Loads every status the server offers, rebuilds the spinner from them and preselects the
         * one matching the loaded account's stage.
         */
        public class AsynAccount_ststus extends AsyncTask<Void, Void, String>
        {
            HttpResponse response;
            @Override
            protected void onPreExecute()
            {
                call_asyntask = false;
                Sessiondata.getInstance().setBACK_Condition(false);
                mprogressBar.setVisibility(View.VISIBLE);
            }
            @Override
            protected String doInBackground(Void... params)
            {
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                // Only the token is sent, so the list does not depend on the account.
                postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());

                URL url = null;

                try
                {
                    url = new URL("https://crm-server.example/app/Rest/accountStatus");

                    HttpURLConnection urlConnection;
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setReadTimeout(15000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

                    writer.write(getPostDataString(postDataParams));
                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode=urlConnection.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        String line;
                        BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        while ((line=br.readLine()) != null)
                        {
                            responseServer_status=line;
                        }
                    }
                    else
                    {
                        responseServer_status="";
                    }
                }

                catch (SocketTimeoutException | ConnectTimeoutException e)
                {
                    responseServer_status="";
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    responseServer_status="";
                }
                return responseServer_status;
            }

            @Override
            protected void onPostExecute(String result)
            {
                super.onPostExecute(result);
                call_asyntask=true;
                mprogressBar.setVisibility(View.GONE);
                Sessiondata.getInstance().setBACK_Condition(true);
                if (getActivity() == null)
                {
                    return;
                }


                    // There is no empty check here: a failed request leaves "", which makes the
                    // JSONObject constructor throw, and the catch leaves the spinner as it was.
                    Log.d("Lead", "" + responseServer_status.toString());
                    String s = responseServer_status;
                    try
                    {
                        JSONObject mainjsonobject=new JSONObject(s);
                        String status=mainjsonobject.getString("status");
                        String statuscode=mainjsonobject.getString("status_code");
                        String statusmsg=mainjsonobject.getString("statusMessage");
                        Log.d("status",""+status.toString());
                        Log.d("statuscode",""+statuscode.toString());
                        Log.d("statusmsg",""+statusmsg.toString());

                        if (statuscode.equalsIgnoreCase("200"))
                        {
                            // Clears the shared user list in Sessiondata before the stage list is
                            // parsed from the "stage" array.
                            Sessiondata.getInstance().setAdd_lead_users_sesssion(null);
                            ArrayList<Add_lead_users> addlead_stageobjects=new ArrayList<>();
                            JSONArray jsonArray=mainjsonobject.getJSONArray("stage");
                            for (int i=0; i<jsonArray.length(); i++)
                            {
                                // Each stage is read into an Add_lead_users object, with its id
                                // and name stored as user id and user name.
                                Add_lead_users obj_va_lead_stage= new Add_lead_users();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                String user_id=jsonObject1.getString("id");
                                String user_name=jsonObject1.getString("name");
                                obj_va_lead_stage.setUser_id(user_id);
                                obj_va_lead_stage.setUser_name(user_name);

                                addlead_stageobjects.add(obj_va_lead_stage);

                            }
                            int get_list_size=addlead_stageobjects.size();
                            // An empty stage array leaves the spinner and both lists untouched.
                            if(get_list_size!=0)
                            {
                                categories_status =new ArrayList<>();
                                categories_status_ID =new ArrayList<>();
                                int get_current_position=0;

                                // With no account loaded the new lists stay empty, so the spinner
                                // gets an empty adapter and no current name is stored.
                                if(accountDetailsObjects.size()!=0)
                                {
                                    for (int i=0; i<get_list_size;i++)
                                    {
                                        categories_status.add(addlead_stageobjects.get(i).getUser_name());
                                        categories_status_ID.add(addlead_stageobjects.get(i).getUser_id());

                                        // Picks the position whose id equals the account stage;
                                        // with stage "3" and ids "1","3","5" the position is 1,
                                        // with no match it stays 0, and if several match the last
                                        // one wins.
                                        if(accountDetailsObjects.get(0).getAccount_stage().toString().equalsIgnoreCase(addlead_stageobjects.get(i).getUser_id()))
                                        {
                                            get_current_position=i;
                                        }
                                    }
                                }
                                // A new adapter is needed because categories_status now refers to
                                // a new list that the old adapter does not hold.
                                ArrayAdapter<String> dataAdapter_status=new ArrayAdapter<String>(getActivity(), R.layout.spinner_white_item, categories_status);
                                dataAdapter_status.setDropDownViewResource(R.layout.spinner_addlead_status);
                                spinner_status.setAdapter(dataAdapter_status);
                                // This programmatic selection can fire onItemSelected, and
                                // spinnerTouched keeps it from sending an update.
                                spinner_status.setSelection(get_current_position);
                                if (categories_status.size()!=0)
                                {
                                    // Records the preselected name as the current status, to be
                                    // sent as "from" by the next update.
                                    status_Cureentname=spinner_status.getSelectedItem().toString();
                                }

                            }
                        }
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
            }
        }
        /**
         * Posts the account's move from the current status to the one the user picked, and after a
         * success reloads the account so the fields and spinner match the server.
         */
        public class AsynAccounttatusupdate extends AsyncTask<Void, Void, String>
        {
            HttpResponse response;
            @Override
            protected void onPreExecute()
            {
                call_asyntask = false;
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setBACK_Condition(false);
            }
            @Override
            protected String doInBackground(Void... params)
            {
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                    postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
                    postDataParams.put("id", Sessiondata.getInstance().getAccount_details_id().toString());
                    // From and to are sent as display names, while "status" carries the id of the
                    // new choice, and "type" is the fixed text "company".
                    postDataParams.put("from", status_Cureentname);
                    postDataParams.put("to", status_select_name);
                    postDataParams.put("type", "company");
                    postDataParams.put("status",status_select_id);


                URL url = null;
                try
                {
                    url = new URL("https://crm-server.example/app/Rest/accountStatusUpdate");

                    HttpURLConnection urlConnection;
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setReadTimeout(15000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

                    writer.write(getPostDataString(postDataParams));
                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode=urlConnection.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        String line;
                        BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        while ((line=br.readLine()) != null)
                        {
                            responseServer=line;
                        }
                    }
                    else
                    {
                        responseServer="";
                    }
                }
                catch (SocketTimeoutException | ConnectTimeoutException e)
                {
                    responseServer="";
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    responseServer="";
                }
                return responseServer;
            }

            @Override
            protected void onPostExecute(String result)
            {
                super.onPostExecute(result);
                call_asyntask = true;
                mprogressBar.setVisibility(View.GONE);
                Sessiondata.getInstance().setBACK_Condition(true);
                // Cleared here too, so the reload of the spinner after this update cannot start
                // another update.
                spinnerTouched=false;
                if (getActivity() == null)
                {
                    return;
                }

                // On failure the spinner keeps showing the user's choice even though the server
                // may not have changed; nothing reloads it.
                if(responseServer.equalsIgnoreCase(""))
                {
                    Toast.makeText(getActivity(),Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
                }
                else
                {
                    Log.d("Lead", "" + responseServer.toString());

                    String s = responseServer;

                    try
                    {
                        JSONObject mainjsonobject=new JSONObject(s);

                        String status=mainjsonobject.getString("status");
                        String statuscode=mainjsonobject.getString("status_code");
                        String statusmsg=mainjsonobject.getString("statusMessage");
                        Log.d("status",""+status.toString());
                        Log.d("statuscode",""+statuscode.toString());
                        Log.d("statusmsg",""+statusmsg.toString());

                        if (statuscode.equalsIgnoreCase("200"))
                        {

                            // The server's message is shown whether the code is "200" or not; only
                            // a success starts the reload.
                            Toast.makeText(getActivity(),statusmsg,Toast.LENGTH_LONG).show();

                            if(checkInternetConenction())
                            {
                                if(call_asyntask)
                                {
                                    new Asyndetailsaccount().execute();
                                }
                            }
                            else
                            {
                                Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(getActivity(),statusmsg,Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }
        }
        @Override
        public void onResume()
        {
            super.onResume();
            // Returning to the fragment can set the spinner's selection again, so a touch left
            // over from before must not count as a new choice.
            spinnerTouched=false;
        }

        /**
         * Builds an application/x-www-form-urlencoded body: each key and value is URL-encoded as
         * UTF-8 and the pairs are joined with "&", e.g. {"id":"7","to":"On hold"} gives
         * id=7&to=On+hold; keys and values must be non-null.
         */
        private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException
        {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            // HashMap gives no fixed order, so the pairs may appear in any order, which form
            // decoding does not depend on.
            for(Map.Entry<String, String> entry : params.entrySet())
            {
                // Only the pairs after the first get a leading "&", so the body never starts or
                // ends with one.
                if (first)
                {
                    first = false;
                }
                else
                {
                    result.append("&");
                }
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return result.toString();
        }

        /**
         * Reports whether any network is active and connected at this moment; it uses
         * getActivity(), so it is only called while the fragment is attached.
         */
        private boolean checkInternetConenction()
        {
            // get Connectivity Manager object to check connection
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // A null active network means no connection at all, and a network that exists but is
            // not connected also counts as offline.
            if (activeNetwork != null && activeNetwork.isConnected())
            {
                return true;
            }
            else
            {
                return false;

            }

        }

        /**
         * Set by a touch on the spinner and cleared on resume, on refresh, after an update and
         * once a selection has been handled.
         */
        private boolean spinnerTouched=false;
    }
