/*
 * Fetches the current ticket's timeline from a REST endpoint and shows it as rows in a
 * non-scrolling list. onCreateView, onResume and setUserVisibleHint each check connectivity and,
 * if call_asyntask is true, start AsyndetailsTimeline. The task clears that flag in onPreExecute
 * and sets it again in onPostExecute, so a trigger that arrives while a fetch is running is
 * skipped. The background step posts a form body built by getPostDataString and leaves the reply
 * in responseServer, where an empty string means failure. onPostExecute parses the JSON into
 * LeadTimeLineObject items, and Nextdata turns them into TimelineRow entries behind a new adapter.
 */
package com.alsanor.crm.application.tickets_details_fragment;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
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

public class Timelinefragment extends Fragment {
    private ArrayList<TimelineRow> timelineRowsList;
    ArrayAdapter<TimelineRow> myAdapter;
    ProgressBar mprogressBar;
    /**
     * Guard shared by the three trigger points and the task. execute() runs onPreExecute on the UI
     * thread before returning, so the flag is already false when the next trigger checks it.
     */
    Boolean call_asyntask=true;
    NonScrollListView myListView;
    ArrayList<LeadTimeLineObject> leadTimeLineObjects;
    /**
     * Written by doInBackground and read by onPostExecute instead of its parameter. Both hold the
     * same string, and "" stands for any failure.
     */
    String responseServer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timelinefragment, container, false);
        myListView = (NonScrollListView) view.findViewById(R.id.timeline_listView);
        mprogressBar=(ProgressBar)view.findViewById(R.id.progress_bar_id);
        boolean isNetworkAvailable;
        isNetworkAvailable = checkInternetConenction();
        if (isNetworkAvailable) {
            // onResume runs right after onCreateView, so without this check both would start a
            // fetch when the view is first created.
            if (call_asyntask) {
                AsyndetailsTimeline rdt = new AsyndetailsTimeline();
                rdt.execute();
            }
        } else {
            Toast.makeText((getContext()), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Starts with an empty list so the view has an adapter until the response arrives.
        // Nextdata later replaces both the list and the adapter, not the contents of this one.
        timelineRowsList = new ArrayList<TimelineRow>();

        myAdapter = new TimelineViewAdapter(getActivity().getApplicationContext(), 0, this.timelineRowsList, false);
        myListView.setAdapter(myAdapter);

        AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TimelineRow dateOrArticle = timelineRowsList.get(position);

            }
        };
        myListView.setOnItemClickListener(itemClickListener2);
        return view;

    }
    /**
     * Picks a time uniformly from the fixed start date, parsed as dd/MM/yyyy, up to the current
     * instant. nextLong excludes the upper bound. If parsing fails, the current time is returned,
     * because startDate was first set to new Date().
     */
    public Date getRandomDate() {
        long time;
        Date startDate = new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
        try {
            startDate = sdf.parse("02/09/2015");
            Date endDate = new Date();
            long start = startDate.getTime();
            long end = endDate.getTime();
            //that generates a random long in the range you want
            //(more or less).
          time =  ThreadLocalRandom.current().nextLong(start, end);
            Date randomDate = new Date(time);
            return randomDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate;
    }
    /**
     * Reads the service through getActivity(), so the fragment must be attached. It returns false
     * when there is no active network as well as when that network is not connected.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body, with each key and value URL-encoded as
     * UTF-8 and pairs joined by "&". For {type=case, id=7} it produces "type=case&id=7" or
     * "id=7&type=case", because the pair order follows HashMap iteration, not insertion.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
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
    /**
     * Runs one POST round trip. Failures are reported only through an empty responseServer, never
     * through an exception, so onPostExecute always runs with a string.
     */
    public class AsyndetailsTimeline extends AsyncTask<Void,Void,String> {
        HttpResponse httpResponse;
        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            //START PROGRESS BAR
            mprogressBar.setVisibility(View.VISIBLE);

        }
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postData_timeline = new HashMap<>();
            postData_timeline.put("tokenId", Sessiondata.getInstance().getUser_token());
            postData_timeline.put("type" , "case");
            // The ticket id comes from the session singleton and is sent as its string form.
            postData_timeline.put("id",Sessiondata.getInstance().getTicket_details_id().toString());
            try{

                URL url = new URL("https://api.example/Rest/timeLine");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both the connect and read phases give up after 15 seconds. The resulting timeout
                // exceptions land in the catch below as an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);

                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postData_timeline));

                // The body must be flushed and the stream closed before getResponseCode, which
                // sends the request and waits for the reply.
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line overwrites the previous one, so only the last line is kept. The
                    // JSON is expected on a single line.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }

                }
                else {
                    // Any HTTP status other than 200 is treated the same as a network error.
                    responseServer = "";

                }
            }catch (SocketTimeoutException | ConnectTimeoutException e){
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }
        @Override
        protected void onPostExecute(String webServu) {
            super.onPostExecute(webServu);
            //STOP PROGRESS BAR
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            // If the fragment has been detached there is no activity for toasts or adapters, so
            // the result is dropped.
            if (getActivity() == null) {
                return;
            }
            if(responseServer.equalsIgnoreCase("")){
                // The error text comes from the session singleton rather than from the server
                // reply.
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
            else{
                Log.d("Lead_save","" + responseServer.toString());

                String jsonStr = responseServer;


                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("statusCode");
                    String statusmsg = jsonObj.getString("statusMessage");
                    Log.d("status","" + status.toString());
                    Log.d("statuscode","" + statuscode.toString());
                    Log.d("statusmsg","" + statusmsg.toString());
                    // This is the statusCode field of the JSON body, compared as a string, not the
                    // HTTP status. Any other value leaves the list unchanged without a message.
                    if(statuscode.equalsIgnoreCase("200"))
                    {
                        leadTimeLineObjects = new ArrayList<>();
                        JSONArray timeline = jsonObj.getJSONArray("timeline");
                        // Every entry must have user_name, action, text, createdate and a location
                        // object with latitude, longitude and address. A missing key throws
                        // JSONException, which skips the rest of the loop and the call to
                        // Nextdata, so no rows from this response are shown.
                        for(int i=0;i<timeline.length();i++)
                        {
                             JSONObject timeline_object = timeline.getJSONObject(i);
                             LeadTimeLineObject leadTimeLineObject = new LeadTimeLineObject();
                             String timeline_username = timeline_object.getString("user_name");
                             String timeline_action = timeline_object.getString("action");
                             String timeline_text = timeline_object.getString("text");
                             String timeline_createdate =timeline_object.getString("createdate");
                             JSONObject timeline_object_location = timeline_object.getJSONObject("location");
                             String timeline_latitude  = timeline_object_location.getString("latitude");
                             String timeline_longtitude = timeline_object_location.getString("longitude");
                             String timeline_address = timeline_object_location.getString("address");
                            leadTimeLineObject.setTimeline_username(timeline_username);
                            leadTimeLineObject.setTimeline_action(timeline_action);
                            leadTimeLineObject.setTimeline_text(timeline_text);
                            leadTimeLineObject.setTimeline_createdate(timeline_createdate);
                             leadTimeLineObject.setTimeline_address(timeline_address);
                             leadTimeLineObject.setTimeline_latitude(timeline_latitude);
                             leadTimeLineObject.setTimeline_longtitude(timeline_longtitude);

                            leadTimeLineObjects.add(leadTimeLineObject);

                        }
                        Nextdata();

                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

    }
    /**
     * Called only from onPostExecute after the detached check, so getActivity() is non-null here.
     * An empty result keeps whatever adapter is already showing.
     */
    private void Nextdata() {
        if(leadTimeLineObjects.size() == 0){

        }else{
            timelineRowsList = new ArrayList<TimelineRow>();
            for(int a= 0;a<leadTimeLineObjects.size();a++)
            {
                String timeline_username = leadTimeLineObjects.get(a).getTimeline_username();
                String timeline_text   = leadTimeLineObjects.get(a).getTimeline_text();
                String timeline_createdate = leadTimeLineObjects.get(a).getTimeline_createdate();
                String timeline_action = leadTimeLineObjects.get(a).getTimeline_action();
                String timeline_latitude  = leadTimeLineObjects.get(a).getTimeline_latitude();
                String timeline_longtitude  =leadTimeLineObjects.get(a).getTimeline_longtitude();
                String timeline_address  =leadTimeLineObjects.get(a).getTimeline_address();
                // TimelineRow takes the text before the action, which is the reverse of the order
                // the values are read above.
                timelineRowsList.add(new TimelineRow(timeline_username, timeline_text,timeline_action,
                        timeline_createdate, timeline_latitude, timeline_longtitude, timeline_address));

            }
            // A fresh adapter is created and attached instead of notifying the old one, because
            // timelineRowsList now points to a new list.
            myAdapter = new TimelineViewAdapter(getActivity().getApplicationContext(), 0, this.timelineRowsList, false);
            myListView.setAdapter(myAdapter);
        }
    }
     @Override
    public void onResume()
    {
        super.onResume();
        boolean isNetworkAvailable;
        isNetworkAvailable = checkInternetConenction();
        if (isNetworkAvailable) {
            if (call_asyntask) {
                AsyndetailsTimeline rdt = new AsyndetailsTimeline();
                rdt.execute();
            }
        } else {
            Toast.makeText((getContext()), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Fires when a pager-style host shows this fragment, so every time the page becomes visible
     * the timeline is fetched again unless a fetch is already running.
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);

        if (isFragmentVisible_) {

            boolean isNetworkAvailable;
            isNetworkAvailable = checkInternetConenction();
            if (isNetworkAvailable) {
                if (call_asyntask) {
                    AsyndetailsTimeline rdt = new AsyndetailsTimeline();
                    rdt.execute();
                }
            } else {
                Toast.makeText((getContext()), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
           }

    }
}
