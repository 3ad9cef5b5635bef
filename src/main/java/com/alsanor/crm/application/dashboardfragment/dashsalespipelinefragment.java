package com.alsanor.crm.application.dashboardfragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.initial.DashSalesPipeLineActivity;
import com.alsanor.crm.application.object.SalesPipeLineObject;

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
 * Dashboard tab "SALES PIPELINE": one row per opportunity stage with its count and amount, from
 * salesPipeline. A tap stores the stage in Sales_PipeLine_ID/NAME and opens the stage's
 * opportunities in DashSalesPipeLineActivity, whose back returns here (Dash_Main_Tab "2").
 */
public class dashsalespipelinefragment extends Fragment {
    ListView po_list;
    ProgressBar mprogressBar;
    TextView txt_total, empty_msg;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<SalesPipeLineObject> pipeline_array = new ArrayList<>();
    Boolean call_asyntask = true;
    String responseServer, statusmsg, prg = "yes";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dash_pipeline_fragment, container, false);
        po_list = (ListView) view.findViewById(R.id.po_list);
        mprogressBar = (ProgressBar) view.findViewById(R.id.progress_bar_id);
        txt_total = (TextView) view.findViewById(R.id.txt_total);
        empty_msg = (TextView) view.findViewById(R.id.empty_msg);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        po_list.setAdapter(new PipelineAdapter());
        load("yes");
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!load("no")) mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        return view;
    }

    /** Starts a load unless one runs or there is no network; returns whether one started. */
    private boolean load(String progress) {
        if (!checkInternetConenction()) {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!call_asyntask) return false;
        prg = progress;
        new AsyncPipeline().execute();
        return true;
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
            if (first) first = false;
            else result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    private class PipelineAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pipeline_array.size();
        }

        @Override
        public Object getItem(int position) {
            return pipeline_array.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dash_pipeline_child_row, parent, false);
            }
            final SalesPipeLineObject stage = pipeline_array.get(position);
            ((TextView) convertView.findViewById(R.id.txt_stage)).setText(stage.getPipe_stage());
            ((TextView) convertView.findViewById(R.id.txt_count)).setText(stage.getPipe_count());
            ((TextView) convertView.findViewById(R.id.txt_amount)).setText(stage.getPipe_amount());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sessiondata.getInstance().setDash_Main_Tab("2");
                    Sessiondata.getInstance().setSales_PipeLine_ID(stage.getPipe_stage_id());
                    Sessiondata.getInstance().setSales_PipeLine_NAME(stage.getPipe_stage());
                    startActivity(new Intent(getActivity(), DashSalesPipeLineActivity.class));
                }
            });
            return convertView;
        }
    }

    public class AsyncPipeline extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            Sessiondata.getInstance().setDashboard_Asyntask(false);
            call_asyntask = false;
            if (prg.equalsIgnoreCase("yes")) mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/app/Rest/salesPipeline");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    try {
                        while ((line = br.readLine()) != null) {
                            responseServer = line;
                        }
                    } finally {
                        br.close();
                    }
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (conn != null) conn.disconnect();
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Sessiondata.getInstance().setDashboard_Asyntask(true);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if (getActivity() == null) return;
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Pipeline", responseServer);
            try {
                JSONObject jobj = new JSONObject(responseServer);
                String status = jobj.getString("status");
                String status_code = jobj.getString("status_code");
                statusmsg = jobj.getString("statusMessage");
                Log.d("status", status);
                if (status_code.equalsIgnoreCase("200")) {
                    pipeline_array = new ArrayList<>();
                    int total = 0;
                    JSONArray stages = jobj.getJSONArray("pipeline");
                    for (int i = 0; i < stages.length(); i++) {
                        JSONObject object = stages.getJSONObject(i);
                        SalesPipeLineObject stage = new SalesPipeLineObject();
                        stage.setPipe_stage_id(object.getString("stage_id"));
                        stage.setPipe_stage(object.getString("stage"));
                        stage.setPipe_count(object.getString("count"));
                        stage.setPipe_amount(object.getString("amount"));
                        total += Integer.parseInt(stage.getPipe_count());
                        pipeline_array.add(stage);
                    }
                    txt_total.setText("TOTAL OPPORTUNITIES - " + total);
                    empty_msg.setVisibility(pipeline_array.size() == 0 ? View.VISIBLE : View.GONE);
                    empty_msg.setText(statusmsg);
                    ((BaseAdapter) po_list.getAdapter()).notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
