/*
 * Displays the activity timeline of the opportunity held in Sessiondata as a list of timeline
 * rows. onCreateView and onResume each check connectivity and then start AsyndetailsTimeline,
 * guarded by call_asyntask. The task posts the user token, the type "deal" and the opportunity id
 * as a form body, and keeps the reply in responseServer. onPostExecute then parses the JSON into
 * leadTimeLineObjects, and Nextdata turns those into TimelineRow entries behind a new adapter.
 */
package com.alsanor.crm.application.opportunitiesdetailsfragment;

import android.app.Fragment;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.others.NonScrollListView;
import com.alsanor.crm.application.object.LeadTimeLineObject;
import com.alsanor.crm.application.timelineview.TimelineRow;
import com.alsanor.crm.application.timelineview.TimelineViewAdapter;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Timelinefragment extends Fragment{
    NonScrollListView myListView;

    private ArrayList<TimelineRow> timelineRowsList;
    ArrayAdapter<TimelineRow> myAdapter;
    ArrayList<LeadTimeLineObject> leadTimeLineObjects;
    /**
     * Guard that is cleared in onPreExecute and set again in onPostExecute, so a new request
     * starts only when no earlier one is still running.
     */
    Boolean call_asyntask=true;
    ProgressBar mprogressBar;
    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute; an empty string marks any failure.
     */
    String responseServer;

    public Timelinefragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.timelinefragment, container, false);
        myListView = (NonScrollListView) rootView.findViewById(R.id.timeline_listView);

        mprogressBar=(ProgressBar)rootView.findViewById(R.id.progress_bar_id);
        boolean isNetworkAvailable = checkInternetConenction();
        if (isNetworkAvailable){
            // execute() runs onPreExecute at once on this thread, so call_asyntask is already
            // false when the first onResume follows, and no second request starts.
            if (call_asyntask)
                new AsyndetailsTimeline().execute();

        }else {
            Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_LONG).show();

        }
        // Starts with an empty list and adapter so the list view has an adapter before data
        // arrives; Nextdata later replaces both.
        this.timelineRowsList = new ArrayList<TimelineRow>();
        if (getActivity() != null) {
            myAdapter = new TimelineViewAdapter(getActivity().getApplicationContext(), 0, timelineRowsList,false);
            myListView.setAdapter(myAdapter);
        }
        AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                // Reads the field when the click happens, so it sees whichever list Nextdata built
                // last.
                TimelineRow sc = timelineRowsList.get(position);
            }
        };
        myListView.setOnItemClickListener(mMessageClickedHandler);
        return rootView;
    }
    public Date getRandomDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date strDate = new Date();
        try {
            strDate = sdf.parse("02/09/2015");
            long random = ThreadLocalRandom.current().nextLong(strDate.getTime(), new Date().getTime());
            return new Date(random);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) this.getActivity().getSystemService(getContext().CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        // A null NetworkInfo means there is no default network, so both null and not-connected
        // give false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // Builds key=value pairs joined by "&", with keys and values URL-encoded as UTF-8. HashMap
        // order is not fixed, so {type=deal, id=7} may come out as "type=deal&id=7" or
        // "id=7&type=deal". An empty map gives "", and a null value makes URLEncoder throw.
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
    public class AsyndetailsTimeline extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        @Override
        protected void onPreExecute(){
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> post_data = new HashMap<>();
            post_data.put("tokenId",Sessiondata.getInstance().getUser_token());
            post_data.put("type","deal");
            post_data.put("id",Sessiondata.getInstance().getOppo_details_id().toString());
            HttpURLConnection conn = null;
            try {

                final URL url = new URL("https://crm-host.example/app/Rest/timeLine");
                conn = (HttpURLConnection) url.openConnection();

                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /*milliseconds*/);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The form body has to be fully written and closed before getResponseCode, which
                // sends the request.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(post_data));
                writer.flush();
                writer.close();
                os.close();
                // Any HTTP status other than 200 leaves an empty string, which onPostExecute
                // reports with the session's toast message.
                if (conn.getResponseCode() == 200) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = "";
                    while ((line = rd.readLine()) != null) {
                        // Each line read replaces the previous one, so the last line of the body
                        // is what gets returned.
                        responseServer=line;
                    }
                    rd.close();
                }else {
                    responseServer="";

                }
            }catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer="";
            }catch (Exception e) {
                e.printStackTrace();
                responseServer="";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // The same string reaches onPostExecute both as result and through the field.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            // The progress bar is already hidden at this point; when the fragment is detached,
            // nothing else touches the UI.
            if (getActivity() == null) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")){
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }else {
                Log.d("Lead_save",""+responseServer.toString());
                String response=responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status   = jsonObject.getString("status");
                    String statuscode   = jsonObject.getString("statusCode");
                    String statusmessage   = jsonObject.getString("statusMessage");

                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+statuscode.toString());
                    Log.d("statusmsg",""+statusmessage.toString());
                    // This is the statusCode inside the JSON, compared as text and separate from
                    // the HTTP code checked in doInBackground.
                    if (statuscode.equalsIgnoreCase("200")) {
                        leadTimeLineObjects=new ArrayList<>();
                        // Each entry needs user_name, action, text, createdate and a location
                        // object with latitude, longitude and address. One missing key ends the
                        // whole parse before Nextdata runs.
                        JSONArray jsonArray =  jsonObject.getJSONArray("timeline");
                        for(int i=0;i<jsonArray.length();i++) {
                            JSONObject opport = jsonArray.getJSONObject(i);
                            LeadTimeLineObject leadarray = new LeadTimeLineObject();
                            String tusername=opport.getString("user_name");
                            String tactions=opport.getString("action");
                            String tstext=opport.getString("text");
                            String tcreatedate=opport.getString("createdate");
                            JSONObject json_location = opport.getJSONObject("location");
                            String tlatitute=json_location.getString("latitude");
                            String tlongitute=json_location.getString("longitude");
                            String taddress=json_location.getString("address");
                            leadarray.setTimeline_username(tusername);
                            leadarray.setTimeline_action(tactions);
                            leadarray.setTimeline_text(tstext);
                            leadarray.setTimeline_createdate(tcreatedate);
                            leadarray.setTimeline_address(taddress);
                            leadarray.setTimeline_latitude(tlatitute);
                            leadarray.setTimeline_longtitude(tlongitute);
                            leadTimeLineObjects.add(leadarray);


                        }
                        Nextdata();
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();

                }
            }
        }
    }

    private void Nextdata(){
        // An empty timeline leaves the current adapter, and so any rows shown before, in place.
        if (leadTimeLineObjects.size()!=0){
            timelineRowsList = new ArrayList<TimelineRow>();
            for (int i = 0; i < leadTimeLineObjects.size(); i++) {
                String usernamevalue = leadTimeLineObjects.get(i).getTimeline_username();
                String textvalue = leadTimeLineObjects.get(i).getTimeline_text();
                String datevalue = leadTimeLineObjects.get(i).getTimeline_createdate();
                String actionvalue = leadTimeLineObjects.get(i).getTimeline_action();
                String latitudevalue= leadTimeLineObjects.get(i).getTimeline_latitude();
                String longitudevalue= leadTimeLineObjects.get(i).getTimeline_longtitude();
                String addressvalue= leadTimeLineObjects.get(i).getTimeline_address();
                // The constructor takes username, text, action, then date, which is not the order
                // the values were read in above.
                timelineRowsList.add(new TimelineRow(usernamevalue, textvalue, actionvalue, datevalue,latitudevalue,longitudevalue,addressvalue));
            }
            if (getActivity() != null) {
                // Each refresh installs a new adapter over the new list instead of updating the
                // old one.
                myAdapter = new TimelineViewAdapter(getActivity().getApplicationContext(), 0, timelineRowsList,false);
                myListView.setAdapter(myAdapter);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isNetworkAvailable = checkInternetConenction();
        if (isNetworkAvailable){
            if (call_asyntask)
                new AsyndetailsTimeline().execute();
        }else {
            Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_LONG).show();

        }

    }
}
