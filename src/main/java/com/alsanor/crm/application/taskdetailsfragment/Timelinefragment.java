package com.alsanor.crm.application.taskdetailsfragment;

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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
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

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timeline tab of TaskDetailsPage: the history of the task whose id is in Sessiondata, fetched
 * from timeLine (type "task") and shown as TimelineRow items. Reloads on every resume.
 */
public class Timelinefragment extends Fragment {
    private ArrayList<TimelineRow> timelineRowsList;
    ArrayAdapter<TimelineRow> myAdapter;
    ListView myListView;
    ProgressBar mprogressBar;
    Boolean call_asyntask = true;
    String responseServer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timelinefragment, container, false);
        myListView = (ListView) view.findViewById(R.id.timeline_listView);
        mprogressBar = (ProgressBar) view.findViewById(R.id.progress_bar_id);
        timelineRowsList = new ArrayList<TimelineRow>();
        myAdapter = new TimelineViewAdapter(getActivity().getApplicationContext(), 0, timelineRowsList, false);
        myListView.setAdapter(myAdapter);
        return view;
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

    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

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

    public class AsyndetailsTimeline extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postData_timeline = new HashMap<>();
            postData_timeline.put("tokenId", Sessiondata.getInstance().getUser_token());
            postData_timeline.put("type", "task");
            postData_timeline.put("id", Sessiondata.getInstance().getTask_details_id());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-api.example/crm/Rest/timeLine");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postData_timeline));
                writer.flush();
                writer.close();
                os.close();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String line;
                    responseServer = "";
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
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
            if (getActivity() == null) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Lead_save", "" + responseServer);
            try {
                JSONObject jsonObj = new JSONObject(responseServer);
                String statuscode = jsonObj.getString("statusCode");
                String statusmsg = jsonObj.getString("statusMessage");
                Log.d("statusmsg", "" + statusmsg);
                if (statuscode.equalsIgnoreCase("200")) {
                    ArrayList<TimelineRow> rows = new ArrayList<TimelineRow>();
                    JSONArray timeline = jsonObj.getJSONArray("timeline");
                    for (int i = 0; i < timeline.length(); i++) {
                        JSONObject timeline_object = timeline.getJSONObject(i);
                        JSONObject location = timeline_object.getJSONObject("location");
                        rows.add(new TimelineRow(timeline_object.getString("user_name"), timeline_object.getString("text"),
                                timeline_object.getString("action"), timeline_object.getString("createdate"),
                                location.getString("latitude"), location.getString("longitude"), location.getString("address")));
                    }
                    timelineRowsList = rows;
                    myAdapter = new TimelineViewAdapter(getActivity().getApplicationContext(), 0, timelineRowsList, false);
                    myListView.setAdapter(myAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
