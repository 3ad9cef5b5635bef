/*
 * Shows an account's activity timeline as a list of TimelineRow items in a fragment.
 * AsyndetailsTimeline posts the session token and account id to the timeline service off the main
 * thread and parses each entry, with its location, into LeadTimeLineObject values. Nextdata then
 * turns those into TimelineRow items behind a fresh TimelineViewAdapter. onCreateView and onResume
 * both start a request, but only while call_asyntask is true, which it is not during a run.
 * Failures show the shared Sessiondata toast.
 */
package com.alsanor.crm.application.accountdetailsfragment;

import android.app.Fragment;
import android.content.Context;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Timelinefragment extends Fragment{
    NonScrollListView myListView;
    ProgressBar mprogressBar;
    /**
     * False while a request is in flight; both onCreateView and onResume check it before starting
     * one.
     */
    Boolean call_asyntask = true;
    String responseServer;
    ArrayAdapter<TimelineRow> myAdapter;
    /**
     * Null until the first reply with statusCode 200 is parsed; Nextdata runs only after that.
     */
    ArrayList<LeadTimeLineObject> leadTimeLineObjects;
    /**
     * Backing list of the adapter; Nextdata swaps in a new list and adapter rather than changing
     * this one.
     */
    private ArrayList<TimelineRow> timelineRowsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timelinefragment, container, false);
        myListView = (NonScrollListView)view.findViewById(R.id.timeline_listView);
        mprogressBar = (ProgressBar)view.findViewById(R.id.progress_bar_id);
        // On first display onResume runs right after this; onPreExecute has already cleared
        // call_asyntask inside execute(), so onResume does not start a second request.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyndetailsTimeline().execute();
            }
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // The list starts empty until a reply arrives.
        timelineRowsList = new ArrayList<TimelineRow>();
        myAdapter = new TimelineViewAdapter(getActivity().getApplicationContext(),
                0, timelineRowsList,false);
        myListView.setAdapter(myAdapter);

        AdapterView.OnItemClickListener myListListener =
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id)
                    {
                        TimelineRow tlr=timelineRowsList.get(position);
                    }
                };
        myListView.setOnItemClickListener(myListListener);
        return view;
    }
    /**
     * Copies each parsed entry into a TimelineRow (username, text, action, date, coordinates,
     * address) and shows the rows through a new adapter.
     */
    private void Nextdata(){
        // Zero entries skip the rebuild, leaving the rows already shown in place.
        if(leadTimeLineObjects.size() != 0) {
            timelineRowsList = new ArrayList<TimelineRow>();
            for (int i = 0; i< leadTimeLineObjects.size(); i++){


                String username=leadTimeLineObjects.get(i).getTimeline_username();
                String text=leadTimeLineObjects.get(i).getTimeline_text();
                String createdate=leadTimeLineObjects.get(i).getTimeline_createdate();
                String action=leadTimeLineObjects.get(i).getTimeline_action();
                String latitude=leadTimeLineObjects.get(i).getTimeline_latitude();
                String longtitude=leadTimeLineObjects.get(i).getTimeline_longtitude();
                String address=leadTimeLineObjects.get(i).getTimeline_address();
                TimelineRow tlr=new TimelineRow(username, text, action,
                        createdate,latitude,longtitude,address);
                timelineRowsList.add(tlr);
            }
            // The click listener reads the timelineRowsList field, so it sees this new list as
            // well.
            myAdapter = new TimelineViewAdapter(getActivity().getApplicationContext(),
                    0, timelineRowsList,false);
            myListView.setAdapter(myAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyndetailsTimeline().execute();
            }
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            // if no network is available networkInfo will be null
            return false;
        }
    }
    /**
     * Same form encoding as the ticket list: URL-encoded UTF-8 key=value pairs joined by '&' in
     * HashMap order, which is not fixed.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()){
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
    // Asynctask for timeline web service integration
    public class AsyndetailsTimeline extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Cleared on the main thread before the background work begins, which blocks the
            // onResume start that follows onCreateView.
            call_asyntask = false;
            // The spinner shows on every request here, with no Sessiondata flag involved.
            mprogressBar.setVisibility(View.VISIBLE);

        }
        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String>	params = new HashMap<String, String>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            params.put("type", "company");
            String st;
            // Declared outside try so the finally block can disconnect whatever was opened.
            HttpURLConnection conn = null;
            try {
                // Inside try, so a null account id throws here and is caught as an empty response.
                params.put("id", Sessiondata.getInstance().getAccount_details_id().toString());
                URL url = new URL("https://crm-backend.example/appCRM/Rest/timeLine");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000); /*milliseconds*/
                conn.setConnectTimeout(15000); /*milliseconds*/
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();
                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer = "";
                    // Only the last line read survives, so the reply must be one line of JSON.
                    while((st = reader.readLine()) != null)
                    {
                        responseServer = st;
                    }
                    reader.close();
                } else {
                    responseServer = "";
                }


            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
                responseServer = "";
            } catch(Exception e){
                e.printStackTrace();
                responseServer = "";
            } finally {
                // Runs on success and on failure alike, releasing the connection.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // The flag and spinner are already reset, so a detached fragment can stop here without
            // leaving the guard stuck.
            if (getActivity() == null) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String jsontext=responseServer;
                try{
                    JSONObject jsonObject=new JSONObject(jsontext);
                    String status=jsonObject.getString("status");
                    // This service reports its code under statusCode rather than status_code.
                    String statuscode=jsonObject.getString("statusCode");
                    String statusmsg=jsonObject.getString("statusMessage");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+statuscode.toString());
                    Log.d("statusmsg",""+statusmsg.toString());
                    // Any other code is ignored: no toast, and the list stays as it was.
                    if (statuscode.equalsIgnoreCase("200")) {

                        // A fresh list for each reply, so repeated resumes replace entries instead
                        // of appending them.
                        leadTimeLineObjects = new ArrayList<LeadTimeLineObject>();
                        JSONArray jsonArray = jsonObject.getJSONArray("timeline");
                        for (int i = 0; i< jsonArray.length(); i++){
                            JSONObject embedJsonObject = jsonArray.getJSONObject(i);
                            LeadTimeLineObject timelineObject = new LeadTimeLineObject();
                            String username=embedJsonObject.getString("user_name");
                            String action=embedJsonObject.getString("action");
                            String text=embedJsonObject.getString("text");
                            String createdate=embedJsonObject.getString("createdate");

                            /*Parsing timeline location*/
                            JSONObject jsonObject_location = embedJsonObject.getJSONObject("location");
                            // getJSONObject("location") above throws when an entry lacks a
                            // location object; the JSONException aborts the loop, Nextdata is
                            // never called, and the old rows stay shown.
                            String latitude=jsonObject_location.getString("latitude");
                            String longitude=jsonObject_location.getString("longitude");
                            String address=jsonObject_location.getString("address");

                            timelineObject.setTimeline_username(username);
                            timelineObject.setTimeline_action(action);
                            timelineObject.setTimeline_text(text);
                            timelineObject.setTimeline_createdate(createdate);
                            timelineObject.setTimeline_address(address);
                            timelineObject.setTimeline_latitude(latitude);
                            timelineObject.setTimeline_longtitude(longitude);

                            leadTimeLineObjects.add(timelineObject);

                        }
                        Nextdata();

                    }

                }
                catch(JSONException e){
                    e.printStackTrace();
                }
            }

        }

    }
}
