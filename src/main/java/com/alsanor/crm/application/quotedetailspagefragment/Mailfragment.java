/*
 * Loads the emails linked to the current quote from a REST endpoint and shows them as a list whose
 * height is fixed to fit every row. AsyndetailsMail posts the user token, the type "quote" and the
 * quote id from Sessiondata. It parses the JSON reply into Lead_Mail_Object items, and
 * Extendeddata then installs a CustomAdapter over them. The call_asyntask flag is cleared in
 * onPreExecute and set again in onPostExecute, so onCreateView and onResume never start a second
 * fetch while one is running. Tapping a row stores a copy of that mail in Sessiondata and opens
 * MailContentView.
 */
package com.alsanor.crm.application.quotedetailspagefragment;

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
import com.alsanor.crm.application.lead.MailContentView;
import com.alsanor.crm.application.object.Lead_Mail_Object;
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
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mailfragment extends Fragment {
    NonScrollListView po_list;
    ArrayList<Lead_Mail_Object> lead_mail_objects;
    private CustomAdapter adapter;
    ProgressBar mprogressBar;
    LinearLayout nolist_layout;
    /**
     * Guards against overlapping fetches: execute() runs onPreExecute on the caller's thread
     * before returning, so the onResume that follows onCreateView sees false while the first
     * request is still in flight.
     */
    Boolean call_asyntask = true;
    /**
     * Holds the reply written by doInBackground; onPostExecute reads this field rather than its
     * message parameter, and both carry the same value.
     */
    String responseServer;
    NestedScrollView list_layout;
    TextView empty_msg;

    public Mailfragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.mailfragment, container, false);
        po_list = (NonScrollListView) v.findViewById(R.id.po_list);
        mprogressBar = (ProgressBar) v.findViewById(R.id.progress_bar_id);
        nolist_layout=(LinearLayout)v.findViewById(R.id.nolist_layout);
        list_layout=(NestedScrollView) v.findViewById(R.id.list_layout);
        empty_msg=(TextView) v.findViewById(R.id.empty_msg);


        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyndetailsMail().execute();
            }
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

        }
        // Starts with an empty list and adapter so the view renders immediately; onPostExecute
        // later replaces the list on the UI thread.
        lead_mail_objects = new ArrayList<>();
        adapter = new CustomAdapter(getActivity()
                .getApplicationContext(), lead_mail_objects);


        po_list.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(po_list);


        return v;
    }

    /**
     * Fixes a ListView's height to the sum of its rows so it can sit inside the NestedScrollView
     * without scrolling itself; it must run again whenever the adapter changes.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Adds one divider between each pair of rows; for example 3 rows of 100 px with 2 px
        // dividers give 300 + 2 × 2 = 304, and an empty adapter gives 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
    private void Extendeddata(){
        // Only a non-empty result replaces the adapter; with an empty result the previous adapter
        // stays and only nolist_layout signals the empty state.
        if(lead_mail_objects.size()!=0){
            adapter = new CustomAdapter(getActivity()
                    .getApplicationContext(), lead_mail_objects);


            po_list.setAdapter(adapter);
            justifyListViewHeightBasedOnChildren(po_list);
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // Also fetches on resume, but on first display call_asyntask is already false here, so the
        // request from onCreateView is not duplicated.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyndetailsMail().execute();
            }
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

        }
    }

    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null
                && connec.getActiveNetworkInfo().isConnected())
            return true;
        else
            return false;
    }

    // http API call loading the mails of the quote

    public class AsyndetailsMail extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Cleared on the UI thread before the background work starts, so any further execute
            // attempt is skipped until onPostExecute resets it.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {

            // The three form fields the email endpoint receives.
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("tokenId",Sessiondata.getInstance().getUser_token());
            values.put("type","quote");
            values.put("id",Sessiondata.getInstance().getQuote_details_id().toString());

            HttpURLConnection conn;
            try {
                // Defined URL  where to send data
                URL url = new URL("https://crm-server.example/app/Rest/email");

                // Send POST data request

                conn = (HttpURLConnection) url.openConnection();
                // Reads and connects that exceed 15 seconds throw SocketTimeoutException, which
                // the catch below turns into an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Sends the body as application/x-www-form-urlencoded text in UTF-8.
                writer.write(getPostDataString(values));
                writer.flush();
                writer.close();
                os.close();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    // keeps only the last line of the response
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    // Any status other than 200 counts as no reply, as do the timeout and the
                    // general exception below.
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";

            }

            return responseServer;

        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // The flag and progress bar are reset before the detached-fragment check so a fragment
            // that has lost its activity can still fetch again later.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }

            if (responseServer.equalsIgnoreCase("")) {
                // An empty reply shows the session's stored message instead of parsing.
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String json = responseServer;
                try {

                    // All three status keys are required; a missing key throws JSONException,
                    // which the catch only logs.
                    JSONObject jsonObj = new JSONObject(json);
                    String status = jsonObj.getString("status");
                    String statusCode = jsonObj.getString("statusCode");
                    String statusmsg = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // statusCode is compared as a string, so the server must send "200" in a form
                    // whose string value is exactly that text.
                    if (statusCode.equalsIgnoreCase("200")) {
                        // Replaces the list before parsing, so the old list is not mutated; if a
                        // JSONException stops the loop midway, Extendeddata is never reached and
                        // the displayed adapter keeps its earlier rows.
                        lead_mail_objects = new ArrayList<>();
                        JSONArray jsonArray = jsonObj.getJSONArray("email");
                       if(jsonArray.length()==0){
                           nolist_layout.setVisibility(View.VISIBLE);

                       }else {
                           nolist_layout.setVisibility(View.GONE);

                       }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Lead_Mail_Object P_object = new Lead_Mail_Object();
                            JSONObject obj = jsonArray.getJSONObject(i);

                            // Every mail object must carry all eight keys, otherwise getString
                            // throws and the rest of the array is skipped.
                            String mail_message = obj.getString("message");
                            String from = obj.getString("from");
                            String to = obj.getString("to");
                            String cc = obj.getString("cc");
                            String bcc = obj.getString("bcc");
                            String subject = obj.getString("subject");
                            String date = obj.getString("date");
                            String time = obj.getString("time");

                            P_object.setMail_msg(mail_message);
                            P_object.setMail_from(from);
                            P_object.setMail_to(to);
                            P_object.setMail_cc(cc);
                            P_object.setMail_bcc(bcc);
                            P_object.setMail_subject(subject);
                            P_object.setMail_date(date);
                            P_object.setMail_time(time);


                            lead_mail_objects.add(P_object);
                        }
                        // Installs the new list and resizes the ListView to fit it.
                        Extendeddata();
                    } else {
                        Toast.makeText(getContext(), statusmsg, Toast.LENGTH_LONG).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // http params passed

    private String getPostDataString(HashMap<String, String> params)
            throws UnsupportedEncodingException {
        // Joins entries as key=value pairs separated by "&", URL-encoding each side in UTF-8; for
        // example type "quote" and id "7" give "type=quote&id=7", though HashMap leaves the pair
        // order unspecified. A null value makes URLEncoder throw, which the caller's catch turns
        // into an empty reply.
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

    // custom Adapter defined for the mail list

    private class ViewHolder {
        /**
         * Caches a row's child views in the row's tag so recycled rows skip the findViewById
         * calls.
         */
        LinearLayout layout_row;
        TextView txt_date, txt_time, txt_msg;
        CheckBox img_checkbox;
    }

    public class CustomAdapter extends BaseAdapter {
        Context context;

        private LayoutInflater inflater = null;
        /**
         * Snapshot of the rows taken at construction, used by filter as the full set to search.
         */
        ArrayList<Lead_Mail_Object> result;
        int[] imageId;
        /**
         * The caller's list itself, not a copy, so filter's clear and add calls change the
         * fragment's lead_mail_objects too.
         */
        private ArrayList<Lead_Mail_Object> worldpopulationlist = null;

        public CustomAdapter() {

        }

        public CustomAdapter(Context context,ArrayList<Lead_Mail_Object> worldpopulationlist  )
        {
            this.context = context;
            this.worldpopulationlist = worldpopulationlist;
            this.result = new ArrayList<Lead_Mail_Object>();
            // Copies the elements now, so later edits to worldpopulationlist do not reach result.
            this.result.addAll(this.worldpopulationlist);
            inflater = ( LayoutInflater )context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count follows the filtered list, so it shrinks after filter runs.
            return worldpopulationlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index; row data is read from worldpopulationlist directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates and tags a row only when no recycled view is supplied; otherwise the tagged
            // holder is reused and only the texts and listener are set again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mail_child_row, parent,
                        false);
                holder = new ViewHolder();

                holder.layout_row = (LinearLayout) convertView
                        .findViewById(R.id.layout_row);
                holder.txt_date = (TextView) convertView
                        .findViewById(R.id.txt_date);
                holder.txt_time = (TextView) convertView
                        .findViewById(R.id.txt_time);
                holder.txt_msg = (TextView) convertView
                        .findViewById(R.id.txt_msg);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txt_date.setText(worldpopulationlist.get(position).getMail_date());
            holder.txt_time.setText(worldpopulationlist.get(position).getMail_time());
            // The row's message field shows the subject, not the body.
            holder.txt_msg.setText(worldpopulationlist.get(position).getMail_subject());

            // Set again on every bind so a recycled row's listener captures its current position
            // rather than the old one.
            holder.layout_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Lead_Mail_Object> lead_mail_objectses = new ArrayList<Lead_Mail_Object>();
                    // Copies all eight fields into a new object so the session entry is
                    // independent of the adapter's list item.
                    Lead_Mail_Object sessionObject = new Lead_Mail_Object();

                    sessionObject.setMail_from(worldpopulationlist.get(position).getMail_from());
                    sessionObject.setMail_to(worldpopulationlist.get(position).getMail_to());
                    sessionObject.setMail_time(worldpopulationlist.get(position).getMail_time());
                    sessionObject.setMail_date(worldpopulationlist.get(position).getMail_date());
                    sessionObject.setMail_msg(worldpopulationlist.get(position).getMail_msg());
                    sessionObject.setMail_bcc(worldpopulationlist.get(position).getMail_bcc());
                    sessionObject.setMail_cc(worldpopulationlist.get(position).getMail_cc());
                    sessionObject.setMail_subject(worldpopulationlist.get(position).getMail_subject());

                    lead_mail_objectses.add(sessionObject);
                    // MailContentView reads the tapped mail from this one-element session list.
                    Sessiondata.getInstance().setLead_mail_objects_session(lead_mail_objectses);
                    Intent intent=new Intent(context,MailContentView.class);
                    // Started through the fragment rather than the stored application context, so
                    // the launch happens from the hosting activity.
                    startActivity(intent);

                }
            });


            return convertView;
        }



        public void filter(String charText) {
            // Lower-cases the query with the default locale; for example "Ann" becomes "ann" and
            // matches a sender written as "JoAnn".
            charText = charText.toLowerCase(Locale.getDefault());
            worldpopulationlist.clear();
            if (charText.length() == 0) {
                // An empty query restores every row from the snapshot.
                worldpopulationlist.addAll(result);
            }
            else
            {
                for (Lead_Mail_Object wp : result)
                {
                    // Matches on the sender only, and anywhere in it, not just at the start.
                    if (wp.getMail_from().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        worldpopulationlist.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

}
