/*
 * Shows a paged list of unnoticed opportunities fetched from a REST endpoint, and opens an
 * opportunity's details page when a row is tapped. onCreateView sets the first page request and
 * starts AsyncrLeadlist, which POSTs form-encoded parameters, parses the JSON reply into
 * UnoticedOppo objects and appends them to one shared list. Displaylistview then rebinds
 * CustomAdapters_lead to that list and resizes the ListView. The "More" label calls additems to
 * fetch the next page. The call_asyntask flag and the server's nextData value decide when another
 * request may start.
 */
package com.alsanor.crm.application.dashemployeefragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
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
import com.alsanor.crm.application.object.UnoticedOppo;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;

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
import java.util.Random;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all paging state in fields shared by the UI code and the background task, so each request
 * reads EndValue and LimitValue as they were set just before execute().
 */
public class unoticed_oppo extends Fragment {

    private int visibleItemCount;
    private int totalItemCount;


    CoordinatorLayout coordinatellayout;

    ListView po_list;
     /**
      * One list that grows page by page; the adapter holds this same reference, and onPostExecute
      * appends to it.
      */
     ArrayList<UnoticedOppo> unoticedObjects_array;
    LinearLayout layout_list;
    LinearLayout layout_more;
    TextView empty_msg;
    private int firstVisibleItem;
    TextView more_data;

    int[] androidColors;
    int randomAndroidColor;
    /**
     * Sent as the "start" form value; empty for the first page and set by additems for later ones.
     */
    String EndValue;
    String LimitValue;
    ProgressBar mprogressBar;
    Snackbar snackbar;
    String statusmsg;
    String responseServer;
    /**
     * Cleared in onPreExecute and set again in onPostExecute, so a tap on "More" while a request
     * is running starts no second task.
     */
    Boolean call_asyntask=true;
    /**
     * Copied from the reply's "nextData" field and compared without regard to case; "NO" hides the
     * More row and replaces its label with a total.
     */
    String NextDATA="YES";



    /**
     * Size of the list before the latest page was requested; Displaylistview scrolls to it so the
     * first new row is in view. With 10 rows loaded, setSelection(10) lands on the 11th row.
     */
    int old_end_value=0;

    CustomAdapters_lead adapter;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {


        final View rootView = inflater.inflate(R.layout.employee_thismonth, container, false);
        coordinatellayout=(CoordinatorLayout)rootView.findViewById(R.id.coordinatellayout);

        po_list=(ListView)rootView.findViewById(R.id.po_list);
        mprogressBar=(ProgressBar)rootView.findViewById(R.id.progress_bar_id);
        layout_list=(LinearLayout)rootView.findViewById(R.id.layout_list);
        layout_more=(LinearLayout)rootView.findViewById(R.id.layout_more);
        more_data=(TextView)rootView.findViewById(R.id.more_data);
        empty_msg=(TextView)rootView.findViewById(R.id.empty_msg);

        // Both sections stay hidden until a successful reply makes Displaylistview show them.
        layout_list.setVisibility(View.GONE);
        layout_more.setVisibility(View.GONE);
        unoticedObjects_array=new ArrayList<>() ;

        // Colour table used by the adapter to colour each row's marker.
        androidColors = getActivity().getResources().getIntArray(R.array.androidcolors);

        if(checkInternetConenction())
        {

            LimitValue ="10";
            EndValue="";

            if(call_asyntask) {
                unoticedObjects_array = new ArrayList<>() ;

                new AsyncrLeadlist().execute();
            }

        }
        else
        {
            if(getActivity()!=null)
            {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        }
        // Binds the still empty list straight away; the request finishes later, and
        // Displaylistview binds a fresh adapter once rows arrive.
        if(getActivity()!=null)
        {
            adapter = new CustomAdapters_lead(getActivity(), unoticedObjects_array);

            po_list.setAdapter(adapter);
            justifyListViewHeightBasedOnChildren(po_list);
        }
        more_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reacts only while the label reads "More"; once it shows the total, taps do
                // nothing.
                if(more_data.getText().toString().equalsIgnoreCase("More"))
                {
                    additems();
                }

            }
        });




        return rootView;

    }
    /**
     * Requests the next page only when the server said more data exists and at least one row is
     * already loaded; with an empty list it does nothing.
     */
    private void additems()
    {
        if(NextDATA.equalsIgnoreCase("YES"))
        {
            if(unoticedObjects_array.size()!=0) {


                if (checkInternetConenction()) {

                    old_end_value=unoticedObjects_array.size();
                    // With 10 rows already loaded this sends start "20" and limit "10": the server
                    // reads start as the end of the wanted page (rows held plus the limit), as on
                    // the first load where an empty start means the first 10 rows.
                    int strend = (unoticedObjects_array.size() + 10);
                    LimitValue ="10";
                    EndValue = String.valueOf(strend);
                    if (call_asyntask) {
                        new AsyncrLeadlist().execute();
                    }

                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            }
            }
        else
        {
            // The server reported no further data, so the label becomes a total. For example, 23
            // rows gives "Total 23 Opportunities".
            more_data.setText("Total "+unoticedObjects_array.size()+" Opportunities");

        }
    }
    /**
     * Called only after a reply with status_code "200" has been parsed. It either shows the
     * accumulated rows or shows the server's status message when none exist.
     */
    private void Displaylistview()
    {
        if(unoticedObjects_array.size()!=0)
        {

            layout_list.setVisibility(View.VISIBLE );
            if(NextDATA.equalsIgnoreCase("NO"))
            {
                layout_more.setVisibility(View.GONE);
                more_data.setText("Total "+unoticedObjects_array.size()+" Opportunities");

            }
            else
            {

                layout_more.setVisibility(View.VISIBLE);
                more_data.setText("More");

            }

            if(getActivity()!=null) {
                // A new adapter over the same list makes the ListView rebuild every row, and the
                // height is measured again because the list has grown.
                adapter = new CustomAdapters_lead(getActivity(), unoticedObjects_array);

                po_list.setAdapter(adapter);
                justifyListViewHeightBasedOnChildren(po_list);
                po_list.setSelection(old_end_value);
                mprogressBar.setVisibility(View.GONE);


            }

        }
        else
        {
            mprogressBar.setVisibility(View.GONE);
            layout_list.setVisibility(View.GONE );
            // statusmsg holds the latest reply's "statusMessage", so an empty first page shows the
            // server's own text.
            empty_msg.setText(statusmsg);
        }
    }
    /**
     * Reads rows directly from the fragment's list, so getCount follows every append without
     * copying.
     */
    private class CustomAdapters_lead extends BaseAdapter {

        Context context;
         ArrayList<UnoticedOppo> result;
        int[] imageId;
        private LayoutInflater inflater = null;

        public CustomAdapters_lead() {
        }

        public CustomAdapters_lead(Context mainActivity, ArrayList<UnoticedOppo> dataarray) {

            result = dataarray;
            context = mainActivity;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        public int getCount() {
            return result.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView txt_name;
            TextView txt_companyname;
            TextView txt_value3;
            TextView txt_value4;
            TextView txt_value5;
            TextView txt_value6;
            LinearLayout layout_row;
            TextView img_colour;

        }

        /**
         * Inflates a row only when no recycled view is passed, and keeps the looked-up child views
         * in a ViewHolder tag for reuse.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.employee_childrow, parent, false);
                holder = new ViewHolder();
                holder.txt_name=(TextView)convertView.findViewById(R.id.txt_ticketname);
                holder.txt_companyname=(TextView)convertView.findViewById(R.id.txt_companyname);
                holder.txt_value3=(TextView)convertView.findViewById(R.id.txt_value3);
                holder.txt_value4=(TextView)convertView.findViewById(R.id.txt_value4);
                holder.txt_value5=(TextView)convertView.findViewById(R.id.txt_value5);
                holder.txt_value6=(TextView)convertView.findViewById(R.id.txt_value6);
                holder.img_colour=(TextView)convertView.findViewById(R.id.img_colour);

                holder.layout_row=(LinearLayout)convertView.findViewById(R.id.layout_row);



                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }


            // The marker colour is picked again each time a row is bound, so a row can change
            // colour when it scrolls back or the list is rebuilt.
            randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];

            Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));


            holder.img_colour.setBackgroundColor(randomAndroidColor);


            holder.txt_value6.setTextColor(getResources().getColor(R.color.accounts));
            holder.txt_value5.setTextColor(getResources().getColor(R.color.grar_dark));






            holder.txt_name.setText(result.get(position).getUnoticed_company_name());
            holder.txt_companyname.setText(result.get(position).getUnoticed_deal_name());

            holder.txt_value4.setText(result.get(position).getUnoticed_amount());
            holder.txt_value5.setText(result.get(position).getUnoticed_name());

            holder.txt_value3.setText(result.get(position).getUnoticed_stage());




            holder.txt_value6.setText(result.get(position).getUnoticed_datsago());
            // The listener is set on every bind so the captured position always matches the row
            // now shown in a recycled view.
            holder.layout_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Stores the dashboard tab values and the chosen opportunity's id in the
                    // Sessiondata singleton before starting OpportunitiesDetailsPage.
                    Sessiondata.getInstance().setDash_Main_Tab("0");
                    Sessiondata.getInstance().setDash_Unoticed_Tab("1");
                    Sessiondata.getInstance().setOppo_con_session("5");
                    Sessiondata.getInstance().setOppo_details_id(result.get(position).getUnoticed_id());


                    Intent quoteintent = new Intent(context, OpportunitiesDetailsPage.class);
                    quoteintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(quoteintent);



                }
            });

            return convertView;
        }

    }


    /**
     * Measures every row unconstrained and sums the heights, then adds one divider between each
     * pair of rows, so the ListView is as tall as all its rows. Three rows of 100 px with 2 px
     * dividers give 300 + 2 × 2 = 304 px. An empty adapter gives max(0, -1) = 0 dividers and a
     * height of 0.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(android.view.View.MeasureSpec.UNSPECIFIED,
                    android.view.View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null &&
                connec.getActiveNetworkInfo().isConnected()) {

            return true;

        } else {

            return false;
        }

    }
    /**
     * Builds an application/x-www-form-urlencoded body. Each key and value is UTF-8 URL-encoded,
     * and pairs are joined with "&" in HashMap iteration order. For example, {limit=10} gives
     * "limit=10", and an empty map gives "".
     */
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
    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Runs one page request. onPreExecute and onPostExecute run on the UI thread, while
     * doInBackground runs off it and only builds the request and reads the reply.
     */
    public class AsyncrLeadlist extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            // The flag is cleared before the background work begins, so checks in additems see the
            // request as running.
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... params) {


            HashMap<String, String> params1 = new HashMap<>();

            // The session token is sent with every request next to the fixed type "opportunity".
            params1.put("tokenId", Sessiondata.getInstance().getUser_token());
            params1.put("type", "opportunity");

            params1.put("limit", LimitValue);
            // The server reads "start" as the end of the wanted page; EndValue holds it as a string.
            params1.put("start", EndValue);



            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://crm-server.example/crm/Rest/unnoticedData");

                conn = (HttpURLConnection) url.openConnection();
                // Waits 15 seconds for both connect and read; a timeout ends in the empty result
                // below.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The whole body is written and the stream closed before getResponseCode, which
                // sends the request and reads the status.
                writer.write(getPostDataString(params1));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line read replaces the previous one, so only the reply's last line
                    // reaches onPostExecute.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();

                } else {
                    // Any non-200 status, and every exception below, yields "", which
                    // onPostExecute treats as a failed request.
                    responseServer = "";

                }
            } catch (SocketTimeoutException e) {
                responseServer = "";

            } catch (ConnectTimeoutException e) {
                responseServer = "";

            }
            catch (Exception e) {
                e.printStackTrace();
                responseServer = "";

            } finally {
                // The connection is released in every case, including after a timeout or other
                // exception.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result1) {
            super.onPostExecute(result1);
            // Re-enabled before parsing, so a failed or unparsable reply still lets the user try
            // "More" again.
            call_asyntask = true;


            // An empty result covers timeouts, network errors and non-200 statuses; all of them
            // show the generic message kept in Sessiondata.
            if (result1.equalsIgnoreCase("")) {

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
                mprogressBar.setVisibility(View.GONE);
            } else {

                Log.d("Lead", "" + result1.toString());
                String response = result1;

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    statusmsg = jsonObj.getString("statusMessage");
                    // nextData is stored before status_code is checked, so a reply whose code is
                    // not "200" can still change whether "More" appears.
                    NextDATA = jsonObj.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // The code is compared as a string, so the JSON may hold it as "200" or 200.
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jSonArray = jsonObj.getJSONArray("unnoticed");


                        // Rows are appended rather than replacing the list, so pages accumulate in
                        // the order they arrive.
                        for (int i = 0; i < jSonArray.length(); i++) {
                            JSONObject c = jSonArray.getJSONObject(i);


                            UnoticedOppo UnoticedObject=new UnoticedOppo();
                            UnoticedObject.setUnoticed_name(c.getString("name"));
                            UnoticedObject.setUnoticed_company_name(c.getString("company_name"));
                            UnoticedObject.setUnoticed_amount(c.getString("deal_amount"));
                            UnoticedObject.setUnoticed_datsago(c.getString("dayAgo"));
                            UnoticedObject.setUnoticed_stage(c.getString("deal_stage"));
                            UnoticedObject.setUnoticed_id(c.getString("deal_id"));
                            UnoticedObject.setUnoticed_deal_name(c.getString("contact_name"));

                            // A missing field on any row throws JSONException, and rows added
                            // before it stay in the list while Displaylistview is skipped.
                            unoticedObjects_array.add(UnoticedObject);





                        }
                        Displaylistview();
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                        }
                        mprogressBar.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    // A parse error is logged and reported; the list is left as it was.
                    e.printStackTrace();
                    mprogressBar.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                    }
                }

            }

        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

}
