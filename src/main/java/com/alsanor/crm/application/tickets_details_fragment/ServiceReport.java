/*
 * Loads and lists the service reports for the ticket whose id is held in session data, and opens a
 * detail screen when a report is tapped. onCreateView and onResume each start an Asyndetailsreport
 * task, which POSTs the session token and ticket id in the background and leaves the raw reply in
 * responseServer. onPostExecute parses that reply into ServiceReportObject items, builds a new
 * CustomAdapter over them and resizes the list to fit its rows. The call_asyntask flag is cleared
 * when a task starts and set again when it finishes, so a second request is skipped while one is
 * still running.
 */
package com.alsanor.crm.application.tickets_details_fragment;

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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.ServiceReportObject;
import com.alsanor.crm.application.others.NonScrollListView;
import com.alsanor.crm.application.tickets.ServiceReportViewpage;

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

public class ServiceReport extends Fragment {

    /**
     * Expands to its content, so it sits inside list_layout and that scroll view does the
     * scrolling.
     */
    NonScrollListView po_list;
    ProgressBar mprogressBar;
    NestedScrollView list_layout;
    LinearLayout nolist_layout;
    /**
     * Written on the background thread and read in onPostExecute; it is set to an empty string on
     * every failure path, and the UI treats an empty string as failure.
     */
    String responseServer;
    ArrayList<String> array_product;
    private CustomAdapter adapter;

    /**
     * Replaced by a new list on each successful load rather than cleared, so the adapter must be
     * rebuilt to show fresh data.
     */
    ArrayList<ServiceReportObject> serviceReportObjects;

    /**
     * Guard shared by onCreateView, onResume and the task; it is false only while a request is in
     * progress.
     */
    Boolean call_asyntask = true;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.servicereport_fragment, container, false);

        po_list = (NonScrollListView) v.findViewById(R.id.po_list);
        mprogressBar = (ProgressBar)v. findViewById(R.id.progress_bar_id);
        nolist_layout = (LinearLayout)v. findViewById(R.id.nolist_layout);
        list_layout = (NestedScrollView) v.findViewById(R.id.list_layout);

        serviceReportObjects = new ArrayList<>();

        // The list was created empty just above, so this always shows the placeholder until the
        // first load succeeds.
        if(serviceReportObjects.size() == 0){
            nolist_layout.setVisibility(View.VISIBLE);
            list_layout.setVisibility(View.GONE);
        }else {
            nolist_layout.setVisibility(View.GONE);
            list_layout.setVisibility(View.VISIBLE);
        }

        adapter = new  CustomAdapter(getActivity().getApplicationContext(), serviceReportObjects);
        po_list.setAdapter(adapter);
        // Run again after each load, because the list's height is fixed from the rows present at
        // the time it is measured.
        justifyListViewHeightBasedOnChildren(po_list);

        // onResume also runs after this on first display, but execute() calls onPreExecute on this
        // thread, which clears call_asyntask first, so onResume skips a second request.
        if (checkInternetConenction()) {
            if (call_asyntask)
            {
                Asyndetailsreport mauthLoginTask = new Asyndetailsreport();
                mauthLoginTask.execute();
            }

        }
        else {
            Toast toast= Toast.makeText(getContext(),
                    "No Internet Connection", Toast.LENGTH_LONG);


            toast.show();
        }

        return v;
    }

    // Sizes the list to the full height of its rows so it can sit inside the scroll view.
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh, with no recycled view, and measured with an unspecified
            // size, so it reports its natural height.
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers sit only between rows; for example, 3 rows of 60 px with a 2 px divider give
        // 180 + 2 × 2 = 184 px, and an empty list gives 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment comes back to the foreground, unless a request is already
        // running.
        if (checkInternetConenction()) {
            if (call_asyntask)
            {
                Asyndetailsreport mauthLoginTask = new Asyndetailsreport();
                mauthLoginTask.execute();
            }

        }
        else {
            Toast toast= Toast.makeText(getContext(),
                    "No Internet Connection", Toast.LENGTH_LONG);


            toast.show();
        }
    }

    /**
     * True only when an active network exists and reports itself connected; this does not show
     * that the server can be reached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        if ( activeNetworkInfo != null &&
                activeNetworkInfo.isConnected() )
        {
            return true;
        } else
        {
            return false;
        }
    }
    /**
     * Builds a form-encoded body such as tokenId=a%26b&id=7, with keys and values UTF-8 encoded;
     * pair order follows HashMap iteration, not insertion order.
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
     * Caches a row's views in its tag so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        TextView txt_time, txt_date, txt_user, note_data;
        LinearLayout layout_row;
        CheckBox img_checkbox;
    }
    /**
     * Reads directly from the list it is given, so the rows reflect that list's contents at the
     * time they are drawn.
     */
    public class CustomAdapter extends BaseAdapter {
        ArrayList<ServiceReportObject> result;
        Context context;
        int[] imageId;
        private LayoutInflater inflater=null;
        public CustomAdapter() {
        }

        public CustomAdapter(Context mainActivity, ArrayList<ServiceReportObject> array) {
            result=array;
            context=mainActivity;
            inflater = ( LayoutInflater )context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        /**
         * Returns the position itself as an Integer, not the report at that position.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            LayoutInflater inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;

            // A null convertView means a new row must be inflated and its holder created; recycled
            // rows reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.serivce_child_row, parent,
                        false);
                holder = new ViewHolder();
                holder.txt_time= (TextView) convertView.findViewById(R.id.txt_time);
                holder.txt_date= (TextView) convertView.findViewById(R.id.txt_date);
                holder.txt_user= (TextView) convertView.findViewById(R.id.txt_user);
                holder.note_data= (TextView)convertView.findViewById(R.id.note_data);
                holder.layout_row=(LinearLayout)convertView.findViewById(R.id.layout_row);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Columns map as time, date, owner and report number.
            holder.txt_time.setText(result.get(position).getService_createtime());
            holder.txt_date.setText(result.get(position).getService_createdate());
            holder.txt_user.setText(result.get(position).getService_owner_service());
            holder.note_data.setText(result.get(position).getService_reportno());



            // The listener is reattached on every bind so that a recycled row captures its current
            // position, not the one it was first built for.
            holder.layout_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent next=new Intent(context, ServiceReportViewpage.class);
                    startActivity(next);

                    // startActivity only queues the launch, so the id stored here is in place
                    // before the new screen reads session data.
                    Sessiondata.getInstance().setService_report_ID(result.get(position).getService_id());
                }
            });

            return convertView;
        }

    }



    /**
     * Fetches the report list off the UI thread and updates the views in onPostExecute.
     */
    public class Asyndetailsreport extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        protected void onPreExecute(){

            // Runs on the thread that called execute(), before doInBackground, which is why the
            // flag is already false when onResume checks it.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);


        }

        @Override

        protected String doInBackground(Void... params) {

            String url = "https://crm-backend.example/crm/Rest/serviceReprt";
            URL object=null;
            HttpURLConnection con = null;

            HashMap<String, String> map_Values = new HashMap<String, String>();
            map_Values.put("tokenId", Sessiondata.getInstance().getUser_token());
            // This runs before the try block, so a null ticket id makes the task throw instead of
            // producing an empty response.
            map_Values.put("id", Sessiondata.getInstance().getTicket_details_id().toString());
            try {
                object = new URL(url);
                con = (HttpURLConnection) object.openConnection();
                // Allows 15 seconds each for connecting and for waiting on data; a timeout ends in
                // the empty-response path.
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(map_Values));


                // The body must be fully written and the stream closed before getResponseCode,
                // which completes the request and waits for the reply.
                writer.flush();
                writer.close();
                os.close();

                int responseCode=con.getResponseCode();

                // Any status other than 200 is handled the same way as a network failure.
                if (responseCode == HttpURLConnection.HTTP_OK) {


                    BufferedReader br=new BufferedReader(new InputStreamReader(con.getInputStream()));

                    String line=null;
                    responseServer="";

                    // Each line overwrites the last, so only the final line of the body is kept;
                    // the reply is expected to be a single JSON line.
                    while((line = br.readLine()) != null){
                        responseServer = line;

                    }
                    br.close();


                } else {
                    responseServer="";
                }

            } catch (SocketTimeoutException e) {
                responseServer="";

            } catch (ConnectTimeoutException e) {
                responseServer="";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer="";
            } finally {
                // Runs on success and on failure, releasing the connection either way.
                if (con != null) {
                    con.disconnect();
                }
            }

            return responseServer;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The flag is reset before the detached check, so a later onResume can start a new
            // request even if this result is dropped.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // If the fragment is no longer attached to an activity, the views and context cannot
            // be used, so the result is discarded.
            if (getActivity() == null) {
                return;
            }

            // An empty response covers timeouts, non-200 statuses and exceptions; all of them show
            // the generic message held in session data.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String response = responseServer;
                try {
                    // A missing key or a non-JSON body throws JSONException, which is only logged
                    // below, so the list stays as it was.
                    JSONObject jsnobject = new JSONObject(response);
                    String status = jsnobject.getString("status");

                    String statuscode = jsnobject.getString("status_code");
                    String statusmessage = jsnobject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmessage.toString());

                    // The status code is compared as text taken from the body, separately from the
                    // HTTP status already checked.
                    if (statuscode.equalsIgnoreCase("200")) {


                        serviceReportObjects = new ArrayList<ServiceReportObject>();
                        // Each element must contain all six keys read below; if any key is
                        // missing, the whole parse stops and nothing is shown.
                        JSONArray jArray = jsnobject.getJSONArray("serviceReprt");

                        for (int j = 0; j < jArray.length(); j++) {
                            ServiceReportObject objAdvObj = new ServiceReportObject();
                            JSONObject object = jArray.getJSONObject(j);


                            String id = object.getString("id");
                            String owner_service_histort = object.getString("owner_service_histort");
                            String created = object.getString("created");
                            String service_report_no = object.getString("service_report_no");
                            String createdate = object.getString("createdate");
                            String createtime = object.getString("createtime");

                            objAdvObj.setService_id(id);
                            objAdvObj.setService_owner_service(owner_service_histort);
                            objAdvObj.setService_created(created);
                            objAdvObj.setService_reportno(service_report_no);
                            objAdvObj.setService_createdate(createdate);
                            objAdvObj.setService_createtime(createtime);

                            serviceReportObjects.add(objAdvObj);


                        }




                        // A successful reply with an empty array shows the placeholder instead of
                        // an empty list.
                        if(serviceReportObjects.size() == 0){
                            nolist_layout.setVisibility(View.VISIBLE);
                            list_layout.setVisibility(View.GONE);
                        }else{
                            nolist_layout.setVisibility(View.GONE);
                            list_layout.setVisibility(View.VISIBLE);
                        }


                        // A new adapter is built over the new list because the old adapter still
                        // points at the replaced list.
                        adapter = new  CustomAdapter(getActivity().getApplicationContext(), serviceReportObjects);
                        po_list.setAdapter(adapter);
                        justifyListViewHeightBasedOnChildren(po_list);

                    }
                    else {
                        // A non-200 status code shows the server's statusMessage and leaves the
                        // current list unchanged.
                        Toast toast= Toast.makeText(getContext(),
                                statusmessage, Toast.LENGTH_LONG);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

        }

    }

}
