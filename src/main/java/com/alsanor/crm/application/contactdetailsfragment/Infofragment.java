/*
 * Shows one CRM contact's details in a fragment made of text fields. When its view is built, the
 * fragment checks for a network connection and, if no load is already running, starts
 * AsyndetailsContact. That task posts the session token and the selected contact id as a form body
 * and reads the JSON reply off the UI thread. Back on the UI thread, the reply is parsed into a
 * ContactDetailObject, stored in a fresh list that is also handed to Sessiondata, and copied into
 * the fields by Alldata. Taps on the summary, phone and email fields open a summary screen, the
 * dialer and a mail screen.
 */
package com.alsanor.crm.application.contactdetailsfragment;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.lead.LeadMailActivity;
import com.alsanor.crm.application.lead.ViewSummary;
import com.alsanor.crm.application.object.ContactDetailObject;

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
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class Infofragment extends Fragment
{
    EditText edt_companyname,edt_email,edt_phone,edt_address,edt_address2,edt_city,edt_state,edt_zipcode,edt_country,edt_summary,edt_firstname,edt_lastname,edt_desgnation,edt_department,edt_alternaticephone,edt_alteremail;
    /**
     * Holds at most one parsed contact, at index 0. It starts empty in onCreateView and is
     * replaced by a new list on each successful load, so Alldata fills nothing until a reply has
     * arrived.
     */
    ArrayList<ContactDetailObject> contactDetailsObjects;
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute on the UI thread.
     * AsyncTask orders those two steps. If the request throws, the field keeps whatever it held
     * before: null on the first load, or the previous reply.
     */
    String responseServer_info;
    /**
     * Guards against starting a second load while one is running. onPreExecute clears it and
     * onPostExecute sets it again. Because it is an instance field, a view rebuilt on the same
     * fragment during a load does not start another task.
     */
    Boolean call_asyntask=true;
    ProgressBar mprogressBar;
    String strtext="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated without being attached, because the fragment manager attaches the
        // returned view itself.
        final View v=  inflater.inflate(R.layout.contact_info_fragment,container,false);

        mprogressBar=(ProgressBar)v.findViewById(R.id.progress_bar_id);

        edt_companyname=(EditText)v.findViewById(R.id.edt_companyname);
        edt_email=(EditText)v.findViewById(R.id.edt_email);
        edt_phone=(EditText)v.findViewById(R.id.edt_phone);

        edt_summary=(EditText)v.findViewById(R.id.edt_summary);

        edt_address=(EditText)v.findViewById(R.id.edt_address);
        edt_address2=(EditText)v.findViewById(R.id.edt_address2);
        edt_city=(EditText)v.findViewById(R.id.edt_city);
        edt_state=(EditText)v.findViewById(R.id.edt_state);
        edt_zipcode=(EditText)v.findViewById(R.id.edt_zipcode);
        edt_country=(EditText)v.findViewById(R.id.edt_country);
        edt_firstname=(EditText)v.findViewById(R.id.edt_firstname);
        edt_lastname=(EditText)v.findViewById(R.id.edt_lastname);
        edt_desgnation=(EditText)v.findViewById(R.id.edt_desgnation);
        edt_department=(EditText)v.findViewById(R.id.edt_department);
        edt_alternaticephone=(EditText)v.findViewById(R.id.edt_alternaticephone);
        edt_alteremail=(EditText)v.findViewById(R.id.edt_alteremail);

        // Resetting the list here means a rebuilt view shows empty fields until the new reply has
        // been parsed.
        contactDetailsObjects =new ArrayList<>();

        // The load runs only when a network is connected. Otherwise a toast is shown and the
        // fields stay empty, with no later retry from this class.
        if (checkInternetConenction())
        {
            if (call_asyntask) {

                new Infofragment.AsyndetailsContact().execute();
            }
        }
        else
        {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }



        edt_summary.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The summary text is passed to ViewSummary through the shared Sessiondata
                // singleton rather than as an Intent extra. It must therefore be stored before
                // startActivity runs.
                Sessiondata.getInstance().setViewsummarycontent(edt_summary.getText().toString());
                Intent i=new Intent(getActivity(),ViewSummary.class);
                startActivity(i);
            }
        });

        edt_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed. For example, a field holding 5550100
                // becomes the Uri tel:5550100.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + edt_phone.getText().toString()));
                startActivity(callIntent);
            }
        });

        edt_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The mail screen receives the contact id from Sessiondata and the module name
                // "contact", not the text of the email field.
                Intent i = new Intent(getActivity(),LeadMailActivity.class);
                i.putExtra("id", Sessiondata.getInstance().getContact_details_id());
                i.putExtra("module", "contact");
                startActivity(i);
            }
        });


        return v;
    }

    /**
     * Copies the first contact in the list into the fields and does nothing when the list is
     * empty. Each value that equals "null" in any letter case is shown as an empty field. The
     * literal text "null" is what org.json's getString returns for a JSON null. Each getter is
     * called without a null check, so every field read here must have been set, as the parser in
     * onPostExecute does. Title, ids and creation data are parsed but not shown.
     */
    private void Alldata()
    {
        if (contactDetailsObjects.size()!=0)
        {
            // For a reply with "first_name": null, the getter returns "null" and the field is set
            // to "". A real name such as "Ana" is shown as it is.
            edt_firstname.setText(contactDetailsObjects.get(0).getContact_firstname().equalsIgnoreCase("null") ? "" : contactDetailsObjects.get(0).getContact_firstname());
            edt_lastname.setText(contactDetailsObjects.get(0).getContact_lastname().equalsIgnoreCase("null") ? "" : contactDetailsObjects.get(0).getContact_lastname());
            if (contactDetailsObjects.get(0).getContact_company_name().equalsIgnoreCase("null"))
            {
                edt_companyname.setText("");
            }
            else
            {
                edt_companyname.setText(contactDetailsObjects.get(0).getContact_company_name().toString());
            }

            if (contactDetailsObjects.get(0).getContact_email().equalsIgnoreCase("null"))
            {
                edt_email.setText("");
            }
            else
            {
                edt_email.setText(contactDetailsObjects.get(0).getContact_email().toString());
            }

            if (contactDetailsObjects.get(0).getContact_mobile().equalsIgnoreCase("null"))
            {
                edt_phone.setText("");
            } else
            {
                edt_phone.setText(contactDetailsObjects.get(0).getContact_mobile().toString());
            }

            if (contactDetailsObjects.get(0).getContact_designation().equalsIgnoreCase("null"))
            {
                edt_desgnation.setText("");
            } else
            {
                edt_desgnation.setText(contactDetailsObjects.get(0).getContact_designation().toString());
            }

            if (contactDetailsObjects.get(0).getContact_department().equalsIgnoreCase("null"))
            {
                edt_department.setText("");
            } else
            {
                edt_department.setText(contactDetailsObjects.get(0).getContact_department().toString());
            }

            if (contactDetailsObjects.get(0).getContact_phone().equalsIgnoreCase("null"))
            {
                edt_alternaticephone.setText("");
            } else
            {
                edt_alternaticephone.setText(contactDetailsObjects.get(0).getContact_phone().toString());
            }

            if (contactDetailsObjects.get(0).getContact_alt_email().equalsIgnoreCase("null"))
            {
                edt_alteremail.setText("");
            } else
            {
                edt_alteremail.setText(contactDetailsObjects.get(0).getContact_alt_email().toString());
            }

            if (contactDetailsObjects.get(0).getContact_summary().equalsIgnoreCase("null"))
            {
                edt_summary.setText("");
            }
            else
            {
                edt_summary.setText(contactDetailsObjects.get(0).getContact_summary().toString());
            }

            if (contactDetailsObjects.get(0).getContact_address().equalsIgnoreCase("null"))
            {
                edt_address.setText("");
            }
            else
            {
                edt_address.setText(contactDetailsObjects.get(0).getContact_address().toString());
            }

            // The second address line comes from the address1 key of the reply.
            if (contactDetailsObjects.get(0).getContact_address1().equalsIgnoreCase("null"))
            {
                edt_address2.setText("");
            }
            else
            {
                edt_address2.setText(contactDetailsObjects.get(0).getContact_address1().toString());

            }

            if (contactDetailsObjects.get(0).getContact_city().equalsIgnoreCase("null"))
            {
                edt_city.setText("");
            }
            else
            {
                edt_city.setText(contactDetailsObjects.get(0).getContact_city().toString());
            }

            if (contactDetailsObjects.get(0).getContact_state().equalsIgnoreCase("null"))
            {
                edt_state.setText("");
            }
            else
            {
                edt_state.setText(contactDetailsObjects.get(0).getContact_state().toString());
            }

            if (contactDetailsObjects.get(0).getContact_postal_code().equalsIgnoreCase("null"))
            {
                edt_zipcode.setText("");
            }
            else
            {
                edt_zipcode.setText(contactDetailsObjects.get(0).getContact_postal_code().toString());
            }

            if (contactDetailsObjects.get(0).getContact_country().equalsIgnoreCase("null"))
            {
                edt_country.setText("");
            }
            else
            {
                edt_country.setText(contactDetailsObjects.get(0).getContact_country().toString());
            }
        }

    }
    /**
     * Loads one contact from the server and shows it. It must be started from the UI thread so
     * that onPreExecute and onPostExecute can touch the views.
     */
    public class AsyndetailsContact extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // The guard is cleared and the progress bar shown before the request starts. The back
            // condition in Sessiondata is turned off for the length of the load and restored in
            // onPostExecute.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The form holds two fields: the session token and the contact id.
            // getContact_details_id must not be null, or toString throws before the request is
            // made.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("id", Sessiondata.getInstance().getContact_details_id().toString());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crmserver.example/crmapp/Rest/contactDetails");
                conn = (HttpURLConnection) url.openConnection();
                // Connecting and each read may each wait up to 15000 ms, which is 15 seconds,
                // before throwing.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body is written as UTF-8 before getResponseCode is called, because reading
                // the response code sends the request.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                try {
                    writer.write(getPostDataString(data));

                    writer.flush();
                } finally {
                    writer.close();
                }
                os.close();
                int responseCode = conn.getResponseCode();

                // Any status other than 200 stores an empty string. In onPostExecute that string
                // fails JSON parsing, the exception is caught, and the fields are left unchanged.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // keeps only the last line of the response
                    while ((line = br.readLine()) != null) {
                        responseServer_info = line;
                    }
                    br.close();
                } else {
                    responseServer_info = "";

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // disconnect runs on both the success and the failure path and releases the
                // connection.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_info;
        }

        @Override
        protected void onPostExecute(String s) {
            // The progress bar, guard and back condition are reset before the null check and the
            // parsing. This means they are restored even when the reply is missing or malformed.
            super.onPostExecute(s);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);

            Sessiondata.getInstance().setBACK_Condition(true);

            Log.d("Lead_save", "" + responseServer_info);

            // The field is read instead of the parameter s. Both hold the same value, because
            // doInBackground returns the field.
            String result = responseServer_info;
            if (result == null) {
                return;
            }

            try {
                // getString throws JSONException when any of the three keys is missing. The
                // contact is then not updated.
                JSONObject mainObject = new JSONObject(result);
                String status = mainObject.getString("status");
                String statuscode = mainObject.getString("status_code");
                String statusmsg = mainObject.getString("statusMessage");

                Log.d("status", "" + status.toString());
                Log.d("statuscode", "" + statuscode.toString());
                Log.d("statusmsg", "" + statusmsg.toString());


                // The status code is compared as text. A JSON number 200 also matches, since
                // getString returns a number's text form.
                if (statuscode.equalsIgnoreCase("200")) {


                    // A new list is built, not the old one cleared. The list handed to Sessiondata
                    // earlier is therefore left as it was.
                    contactDetailsObjects = new ArrayList<>();
                    ContactDetailObject dealsDetailObject = new ContactDetailObject();

                    // Every key read below must be present in the contact object. One missing key
                    // throws before the list is stored, so neither Sessiondata nor the fields
                    // change.
                    JSONObject account = mainObject.getJSONObject("contact");

                    dealsDetailObject.setContact_id(account.getString("contact_id"));
                    dealsDetailObject.setContact_title(account.getString("title"));
                    dealsDetailObject.setContact_firstname(account.getString("first_name"));
                    dealsDetailObject.setContact_lastname(account.getString("last_name"));
                    dealsDetailObject.setContact_designation(account.getString("designation"));
                    dealsDetailObject.setContact_department(account.getString("department"));
                    dealsDetailObject.setContact_mobile(account.getString("mobile"));
                    dealsDetailObject.setContact_phone(account.getString("phone"));
                    dealsDetailObject.setContact_email(account.getString("email"));
                    dealsDetailObject.setContact_alt_email(account.getString("alt_email"));
                    dealsDetailObject.setContact_address(account.getString("address"));
                    dealsDetailObject.setContact_address1(account.getString("address1"));
                    dealsDetailObject.setContact_city(account.getString("city"));
                    dealsDetailObject.setContact_state(account.getString("state"));
                    dealsDetailObject.setContact_postal_code(account.getString("postal_code"));
                    dealsDetailObject.setContact_country(account.getString("country"));
                    dealsDetailObject.setContact_company_id(account.getString("company_id"));
                    dealsDetailObject.setContact_create_date(account.getString("create_date"));
                    dealsDetailObject.setContact_create_time(account.getString("create_time"));
                    dealsDetailObject.setContact_company_name(account.getString("company_name"));
                    dealsDetailObject.setContact_create_user(account.getString("create_user"));
                    // The summary field is filled from the con_description key.
                    dealsDetailObject.setContact_summary(account.getString("con_description"));
                    contactDetailsObjects.add(dealsDetailObject);


                    // Sessiondata receives the list before the fields are filled, so other screens
                    // can read the parsed contact.
                    Sessiondata.getInstance().setContactDetailsObjectsession(contactDetailsObjects);

                    Alldata();



                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Reports only whether the active network is connected, not whether the server can be reached.
     * getActiveNetworkInfo returns null when there is no default network, which yields false.
     * getActivity must not be null, so this may only run while the fragment is attached.
     */
    private boolean checkInternetConenction()
    {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected = false;
        // Check for network connections
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected())
        {
            isConnected = true;

        }
        return isConnected;
    }
    /**
     * Builds an application/x-www-form-urlencoded body. Each key and value is encoded as UTF-8,
     * with = between them and & between pairs. HashMap gives no fixed order, so the pairs may
     * appear in any order. For example, id 42 and token a b&c give id=42&tokenId=a+b%26c, or the
     * same pairs the other way round. A null value makes URLEncoder throw.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // The first flag puts & only between pairs, never before the first one or after the last.
        // An empty map gives an empty string.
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
     * Adds nothing to the base behaviour. Data is loaded only when the view is built, not on each
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();

    }


}
