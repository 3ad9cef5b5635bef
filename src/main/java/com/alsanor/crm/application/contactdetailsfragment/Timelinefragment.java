/*
 * Fetches a contact's timeline from the server and shows it as a list. When the view is created,
 * and again on each resume, a network check gates an AsyncTask. The task POSTs the session token,
 * the type "contact" and the contact id as form data, keeps one line of the response, and parses
 * it on the UI thread into LeadTimeLineObject items. Nextdata then maps those items to TimelineRow
 * rows and installs a fresh TimelineViewAdapter. The call_asyntask flag is cleared before the
 * request and set again after it, so a second request is not started while one is running.
 */
package com.alsanor.crm.application.contactdetailsfragment;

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

/**
 * Shows the timeline of the contact whose id is in Sessiondata, fetched from the server by POST
 * and rendered as TimelineRow items in a NonScrollListView.
 */
public class Timelinefragment extends Fragment {
    NonScrollListView myListView;
    private ArrayList<TimelineRow> timelineRowsList;
    ArrayAdapter<TimelineRow> myAdapter;
    /**
     * Filled by onPostExecute from the parsed JSON and read by Nextdata; it stays null until a
     * response with statusCode 200 arrives.
     */
    ArrayList<LeadTimeLineObject> leadTimeLineObjects;
    /**
     * True when idle and false from onPreExecute until onPostExecute. Because execute runs
     * onPreExecute before it returns, the onResume that follows onCreateView sees false and skips
     * a duplicate request.
     */
    Boolean call_asyntask = true;
    ProgressBar mprogressBar;
    /**
     * Response text shared by doInBackground and onPostExecute; it is set to the empty string on
     * any failure, which onPostExecute treats as an error.
     */
    String responseServer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timelinefragment, container, false);

        myListView = (NonScrollListView) view.findViewById(R.id.timeline_listView);
        mprogressBar = (ProgressBar) view.findViewById(R.id.progress_bar_id);

        // Without an active connection no request is made and only a toast is shown; the list
        // still gets its empty adapter below.
        if (checkInternetConenction()){
            if (call_asyntask){
                new AsyndetailsTimeline().execute();
            }
        }
        else {
            Toast.makeText(getContext(), "No Internet Connection",Toast.LENGTH_LONG).show();
        }


        // An empty adapter is set at once so the list has one before the response arrives;
        // Nextdata later replaces both the list and the adapter.
        timelineRowsList = new ArrayList<TimelineRow>();
        myAdapter = new TimelineViewAdapter(getActivity().getApplicationContext(), 0, timelineRowsList, false);
        myListView.setAdapter(myAdapter);



        AdapterView.OnItemClickListener myListItemListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                TimelineRow selectedFromList = (timelineRowsList.get(position));
            }
        };
        myListView.setOnItemClickListener(myListItemListener);



        return view;
    }

    /**
     * Turns leadTimeLineObjects into TimelineRow items in server order and swaps in a new adapter.
     * It runs only after a 200 response; with zero entries it returns without touching the list,
     * so the previous adapter stays.
     */
    private void Nextdata() {
        if (leadTimeLineObjects.size() != 0) {

            timelineRowsList = new ArrayList<TimelineRow>();
            for (int m = 0 ; m < leadTimeLineObjects.size() ; m++){

                String name = leadTimeLineObjects.get(m).getTimeline_username();
                String timeline_text = leadTimeLineObjects.get(m).getTimeline_text();
                String createdate = leadTimeLineObjects.get(m).getTimeline_createdate();
                String actio = leadTimeLineObjects.get(m).getTimeline_action();
                String latitude = leadTimeLineObjects.get(m).getTimeline_latitude();
                String longtitude = leadTimeLineObjects.get(m).getTimeline_longtitude();
                String address = leadTimeLineObjects.get(m).getTimeline_address();

                // Arguments are passed as name, text, action, date, latitude, longitude, address,
                // so action comes before createdate here.
                timelineRowsList.add(new TimelineRow(name,timeline_text,actio,createdate ,latitude,longtitude ,address));
            }

            // A new adapter is built because timelineRowsList was reassigned to a fresh list above
            // rather than cleared.
            myAdapter = new TimelineViewAdapter(getActivity().getApplicationContext(), 0, timelineRowsList, false);
            myListView.setAdapter(myAdapter);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the timeline unless a fetch is
        // still in flight.
        if (checkInternetConenction()){
            if (call_asyntask){
                new AsyndetailsTimeline().execute();
            }
        }
        else {
            Toast.makeText(getContext(), "No Internet Connection",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when an active network exists and reports connected; a null NetworkInfo gives
     * false.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected()){
            return true;
        }else {
            return false;
        }
    }
    /**
     * Builds a form-urlencoded body with each key and value UTF-8 URL-encoded and pairs joined by
     * '&'. For {type=contact, id=12} it yields either type=contact&id=12 or id=12&type=contact,
     * because HashMap iteration order is not fixed.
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
     * Runs the timeline request off the UI thread and parses the result back on it; onPreExecute
     * and onPostExecute bracket the call_asyntask flag and the progress bar.
     */
    public class AsyndetailsTimeline extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... params) {

            String httpGet_timeline = "https://crm-server.example/app/Rest/timeLine";
            HashMap<String, String> Hashmaptimeline = new HashMap<String, String>();
            Hashmaptimeline.put("tokenId", Sessiondata.getInstance().getUser_token());
            Hashmaptimeline.put("type", "contact");
            // getContact_details_id() must be non-null when this runs, since toString is called on
            // it.
            Hashmaptimeline.put("id", Sessiondata.getInstance().getContact_details_id().toString());


            HttpURLConnection con = null;
            try {
                URL obj = new URL(httpGet_timeline);
                con = (HttpURLConnection) obj.openConnection();
                // Both timeouts are 15 seconds; when either expires, the timeout catch below
                // yields an empty response.
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                // The body must be written before getResponseCode, because reading the response
                // code sends the request.
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(Hashmaptimeline));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = con.getResponseCode();
                // Any status other than 200 is treated like a failure, which leads to the empty
                // response and the session toast.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    responseServer = "";
                    // only the last line of the body is kept
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return responseServer ;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The flag is reset before the detach check so that a later onResume can fetch again
            // even if this result is dropped.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // The fragment may have been detached while the request ran; without an activity, the
            // toast and the adapter setup in Nextdata would have no context.
            if (getActivity() == null) {
                return;
            }
            // An empty response means a timeout, a non-200 HTTP status or an exception; the user
            // then sees the shared message from Sessiondata instead of a list.
            if (responseServer.equalsIgnoreCase("")){
                Toast.makeText(getActivity(),Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();

            }
            else {
                Log.d("Lead_save", "" + responseServer.toString());
                try {
                    // Expects status, statusCode and statusMessage fields; if any is missing, a
                    // JSONException is thrown and the update is skipped.
                    JSONObject object = new JSONObject(responseServer);
                    String my_status = object.getString("status");
                    String my_statuecoder = object.getString("statusCode");
                    String my_statusmsr = object.getString("statusMessage");


                    Log.d("status", "" + my_status.toString());
                    Log.d("statuscode", "" + my_statuecoder.toString());
                    Log.d("statusmsg", "" + my_statusmsr.toString());

                    // statusCode is compared as text, and a numeric 200 also passes because
                    // getString converts it. Any other value leaves the list unchanged with no
                    // message.
                    if (my_statuecoder.equalsIgnoreCase("200")){
                        leadTimeLineObjects = new ArrayList<>() ;
                        JSONArray jsonarray = object.getJSONArray("timeline");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject my_object = jsonarray.getJSONObject(i);

                            LeadTimeLineObject leadTimeLineObject = new LeadTimeLineObject();

                            String timeline_username = my_object.getString("user_name");
                            String timeline_action = my_object.getString("action");
                            String timeline_text = my_object.getString("text");
                            String timeline_createdate = my_object.getString("createdate");
                            // Each entry must have a location object with latitude, longitude and
                            // address. One missing field aborts the whole parse before Nextdata
                            // runs, so no partial list is shown.
                            JSONObject my_locationobjec = my_object.getJSONObject("location");
                            String timeline_latitude = my_locationobjec.getString("latitude");
                            String timeline_longtitude = my_locationobjec.getString("longitude");
                            String timeline_address = my_locationobjec.getString("address");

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
                    } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }


    }
}
