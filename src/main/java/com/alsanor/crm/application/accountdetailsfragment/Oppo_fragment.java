/*
 * Loads the opportunities linked to the account whose id is held in Sessiondata and shows them in
 * a list that grows to fit every row. onCreateView and onResume each start an Asyncpipelinelist
 * task, but only when a network is connected and call_asyntask is true. The task clears that flag
 * before it runs and sets it back when it ends, so a second load cannot start while one is
 * running. The background step POSTs a form-encoded request and keeps the raw reply in
 * responseServer_pipeline. onPostExecute then parses the JSON, appends rows to oppo_pipeline_array
 * and calls Displaylistview, which rebuilds the adapter and resizes the list; tapping a row stores
 * its deal id in Sessiondata and opens the details page.
 */
package com.alsanor.crm.application.accountdetailsfragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Oppo_Pipeline_object;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
import com.alsanor.crm.application.others.NonScrollListView;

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

public class Oppo_fragment extends Fragment {
    NonScrollListView po_list;
    private CustomAdapter adapter;
    /**
     * Guard against overlapping loads: onPreExecute sets it to false and onPostExecute sets it
     * back to true, and both load sites check it first.
     */
    Boolean call_asyntask = true;
    ProgressBar mprogressBar;
    /**
     * Rows shown by the adapter; each load replaces it with a new list before the task appends to
     * it.
     */
    ArrayList<Oppo_Pipeline_object> oppo_pipeline_array = new ArrayList<>();
    ArrayList<String> array_product;
    /**
     * responseServer_pipeline holds the last line of the reply body, or "" after any failure;
     * onPostExecute reads this field rather than its parameter.
     */
    String responseServer_pipeline, responseServer;
    LinearLayout nolist_layout;
    NestedScrollView list_layout;
    TextView empty_msg;

    public Oppo_fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.account_oppo_fragment, container, false);
        po_list = (NonScrollListView) v.findViewById(R.id.po_list);
        mprogressBar = (ProgressBar) v.findViewById(R.id.progress_bar_id);
        nolist_layout = (LinearLayout) v.findViewById(R.id.nolist_layout);
        list_layout = (NestedScrollView) v.findViewById(R.id.list_layout);

        // The list is new and empty here, so the branch below always shows the empty layout until
        // a load finishes.
        oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
        empty_msg = (TextView) v.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        if (oppo_pipeline_array.size() == 0) {
            nolist_layout.setVisibility(View.VISIBLE);
            list_layout.setVisibility(View.GONE);
        } else {
            nolist_layout.setVisibility(View.GONE);
            list_layout.setVisibility(View.VISIBLE);
        }
        if (checkInternetConenction()) {
            if (call_asyntask) {
                oppo_pipeline_array = new ArrayList<>();
                // execute() runs onPreExecute on this thread before returning, so call_asyntask is
                // already false when onResume runs right after; only one task starts on first
                // display.
                new Asyncpipelinelist().execute();
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // The adapter is built on the list the task will fill; the list is still empty here, so
        // the height set below is 0 until Displaylistview runs.
        adapter = new CustomAdapter(getActivity().getApplicationContext(), oppo_pipeline_array);
        po_list.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(po_list);
        return v;
    }

    // Sets the list height to the sum of all row heights so it shows every row without scrolling.
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height. For
        // example, 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px; with zero rows,
        // Math.max keeps the divider term at 0.
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes getView inflate a fresh row for each measurement.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkInternetConenction()) {
            if (call_asyntask) {
                // The new list is not yet the one the current adapter holds; the rows appear only
                // once Displaylistview builds a new adapter on it.
                oppo_pipeline_array = new ArrayList<>();
                new Asyncpipelinelist().execute();
            }
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Called only after parsing succeeds with status code "200". It switches between the empty and
     * list layouts and binds a new adapter to the filled list.
     */
    private void Displaylistview() {
        if (oppo_pipeline_array.size() == 0) {
            nolist_layout.setVisibility(View.VISIBLE);
            list_layout.setVisibility(View.GONE);
        } else {
            nolist_layout.setVisibility(View.GONE);
            list_layout.setVisibility(View.VISIBLE);
        }
        adapter = new CustomAdapter(getActivity().getApplicationContext(), oppo_pipeline_array);
        po_list.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(po_list);
    }

    /**
     * Binds each Oppo_Pipeline_object to a pipe_line_child_row view. result refers to the same
     * list that was passed in, so it tracks what the fragment had at construction.
     */
    public class CustomAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        ArrayList<Oppo_Pipeline_object> result;
        Context context;
        int[] imageId;

        public CustomAdapter() {
        }

        public CustomAdapter(Context context, ArrayList<Oppo_Pipeline_object> pending_array) {
            result = pending_array;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, boxed, not the row object; row data is read through result.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            // A recycled row keeps its ViewHolder in its tag, so findViewById runs only once per
            // inflated row.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.pipe_line_child_row, parent, false);

                holder = new ViewHolder();
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                holder.txt_amunt = (TextView) convertView.findViewById(R.id.txt_amunt);
                holder.txt_subname = (TextView) convertView.findViewById(R.id.txt_subname);
                holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
                holder.layout_row = (LinearLayout) convertView.findViewById(R.id.layout_childrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            holder.txt_name.setText(result.get(position).getOppo_deal_name());
            holder.txt_date.setText(result.get(position).getOppo_createdate());
            holder.txt_amunt.setText(result.get(position).getOppo_deal_amount());
            holder.txt_subname.setText(result.get(position).getOppo_name());
            holder.txt_status.setText(result.get(position).getOppo_deal_stage());

            // The listener is set again on each bind, so a recycled row opens the deal at its
            // current position, not the one it showed before.
            holder.layout_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The details page reads the deal id and the "account" source from the session
                    // singleton, so both must be set before startActivity.
                    Sessiondata.getInstance().setOppo_details_id(result.get(position).getOppo_deal_id());
                    Sessiondata.getInstance().setOppo_con_session("account");
                    Intent in = new Intent(context, OpportunitiesDetailsPage.class);
                    startActivity(in);
                }
            });

            return convertView;
        }

    }

    private class ViewHolder {
        TextView txt_name, txt_date, txt_amunt, txt_subname, txt_status;
        LinearLayout layout_row;
    }

    /**
     * Progress values are Strings so that timeout messages can be sent to the UI thread as toasts.
     */
    public class Asyncpipelinelist extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            // The progress bar shows only while the session's dialog flag is true; clearing it
            // here keeps other screens from showing their own bar at the same time, and
            // onPostExecute sets it back.
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
            }

        }

        @Override
        protected String doInBackground(Void... voids) {
            String url_select = "https://crm-host.example/app/Rest/opportunitiesItems";


            // Form fields: the user token, the fixed type "company", and the account id whose
            // opportunities are requested.
            HashMap<String, String> data = new HashMap<String, String>();

            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "company");
            data.put("id", Sessiondata.getInstance().getAccount_details_id());


            try {
                URL url = new URL(url_select);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // Each timeout is 15 seconds: one for connecting and one for each read.
                httpURLConnection.setReadTimeout(15000 /*milliseconds*/);
                httpURLConnection.setConnectTimeout(15000 /*milliseconds*/);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                // The body is written and the stream closed before getResponseCode, which sends
                // the request and waits for the status.
                OutputStream os = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = httpURLConnection.getResponseCode();

                // Any status other than 200 stores "", which onPostExecute treats as a failure.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String server_response;
                    BufferedReader reader =
                            new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                    // Each line overwrites the last, so only the final line is kept; the parse
                    // below expects the JSON on one line.
                    while ((server_response = reader.readLine()) != null) {
                        responseServer_pipeline = server_response;
                    }
                } else {
                    responseServer_pipeline = "";

                }

            } catch (SocketTimeoutException e) {
                // publishProgress hands the message to onProgressUpdate on the UI thread; the
                // empty reply then leads to the generic failure toast as well.
                publishProgress("Socket Timeout");
                responseServer_pipeline = "";
            } catch (ConnectTimeoutException e) {
                publishProgress("Connection Timeout");
                responseServer_pipeline = "";
            } catch (Exception e) {
                // Any other failure, such as a bad URL, an I/O error or no network mid-request, is
                // logged and handled like an empty reply.
                e.printStackTrace();
                responseServer_pipeline = "";
            }

            return responseServer_pipeline;
        }

        @Override
        protected void onProgressUpdate(String... message) {
            // A toast can only be made on the UI thread, so the timeout message is shown here.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), message[0], Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Set before the detached check below, so later loads are allowed even if this
            // fragment has left its activity.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setOppo_pipeline_objects_seesion(null);
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            // The fragment may be detached by now; returning here avoids toasts and view updates
            // without a context, after the session state is reset.
            if (getActivity() == null) {
                return;
            }


            // Covers non-200 replies, timeouts and other exceptions; the toast text comes from the
            // session, not from the server.
            if (responseServer_pipeline.equalsIgnoreCase("")) {

                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();


            } else {


                Log.d("Lead", responseServer_pipeline.toString() + "");
                String JsonResponse_pipelinelist = responseServer_pipeline;                                      // pipelinelist API  Response

                try {
                    // getString and getJSONArray throw JSONException when a key is missing; the
                    // catch below only logs it, so nothing is shown.
                    JSONObject jsonObject_pipelinelist = new JSONObject(JsonResponse_pipelinelist);
                    String status_pipelinelist = jsonObject_pipelinelist.getString("status");
                    String code_pipelinelist = jsonObject_pipelinelist.getString("status_code");
                    String statusMessage_pipelinelist = jsonObject_pipelinelist.getString("statusMessage");
                    Log.d("status", status_pipelinelist.toString() + "");
                    Log.d("statuscode", code_pipelinelist.toString() + "");
                    Log.d("statusmsg", statusMessage_pipelinelist.toString() + "");
                    // The status code is compared as a string, so the JSON value must read "200"
                    // for the rows to load.
                    if (code_pipelinelist.equalsIgnoreCase("200")) {
                        JSONArray jsarray_pipelinelist = jsonObject_pipelinelist.getJSONArray("opportunities");

                        // An empty array shows the server's statusMessage in empty_msg;
                        // Displaylistview still runs and shows the empty layout.
                        if (jsarray_pipelinelist.length() == 0) {
                            empty_msg.setVisibility(View.VISIBLE);
                            empty_msg.setText(statusMessage_pipelinelist);
                        } else {
                            empty_msg.setVisibility(View.GONE);
                        }

                        // If any element lacks one of these keys, the loop stops with a
                        // JSONException; rows already added stay in the list, but Displaylistview
                        // is not called.
                        for (int i = 0; i < jsarray_pipelinelist.length(); i++) {
                            Oppo_Pipeline_object pipelinelist_object = new Oppo_Pipeline_object();
                            JSONObject jsobj = jsarray_pipelinelist.getJSONObject(i);
                            String Otp_probability = jsobj.getString("probability");
                            String Otp_deal_name = jsobj.getString("deal_name");
                            String Otp_name = jsobj.getString("name");
                            String Otp_deal_id = jsobj.getString("deal_id");
                            String Otp_deal_stage = jsobj.getString("deal_stage");
                            String Otp_deal_amount = jsobj.getString("deal_amount");
                            String Otp_deal_currency = jsobj.getString("deal_currency");
                            String Otp_company_name = jsobj.getString("company_name");
                            String Otp_deal_create_date = jsobj.getString("deal_create_date");
                            String Otp_createdate = jsobj.getString("createdate");


                            pipelinelist_object.setOppo_probability(Otp_probability);
                            pipelinelist_object.setOppo_deal_name(Otp_deal_name);
                            pipelinelist_object.setOppo_name(Otp_name);
                            pipelinelist_object.setOppo_deal_id(Otp_deal_id);
                            pipelinelist_object.setOppo_deal_stage(Otp_deal_stage);
                            pipelinelist_object.setOppo_deal_amount(Otp_deal_amount);
                            pipelinelist_object.setOppo_deal_currency(Otp_deal_currency);
                            pipelinelist_object.setOppo_company_name(Otp_company_name);
                            pipelinelist_object.setOppo_deal_create_date(Otp_deal_create_date);
                            pipelinelist_object.setOppo_createdate(Otp_createdate);

                            oppo_pipeline_array.add(pipelinelist_object);

                        }
                        // Runs once after all rows are added, so the height is measured over the
                        // full list.
                        Displaylistview();

                    } else {
                        // Status codes other than "200" show the server's message, and the list
                        // stays as it was.
                        Toast.makeText(getActivity(), statusMessage_pipelinelist, Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Needs an attached activity for getSystemService. Returns true only when there is an active
     * network and it reports itself connected.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        } else {

            return false;

        }
    }

    /**
     * Joins URL-encoded key=value pairs with "&", in HashMap iteration order, not insertion order.
     * For example, a token "a b" is sent as tokenId=a+b; an empty map gives "".
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Only the first pair skips the "&", so the string has no leading or trailing
            // separator.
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
}
