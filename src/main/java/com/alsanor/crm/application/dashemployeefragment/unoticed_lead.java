/*
 * Loads a paged list of unnoticed leads from the server and shows them in a list stretched to fit
 * every row. onCreateView requests the first page through AsyncrLeadlist, which posts the session
 * token and paging values, then on the UI thread appends parsed rows to the shared
 * unoticedObjects_array and calls Displaylistview to rebuild the adapter and the More/total
 * footer. Tapping More calls additems, which computes the next start value and starts another
 * request, and call_asyntask keeps a second request from starting while one runs. Tapping a row
 * stores the lead id in the session and opens the lead detail screen.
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
import com.alsanor.crm.application.lead.LeadInfoActivity;
import com.alsanor.crm.application.object.UnoticedObject;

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

public class unoticed_lead extends Fragment
{
    CoordinatorLayout coordinatellayout;
    ListView po_list;
    ProgressBar mprogressBar;
    LinearLayout layout_list,layout_more;
    TextView more_data;
    TextView empty_msg;

    /**
     * Rebuilt on every successful load, each time wrapping the current unoticedObjects_array.
     */
    CustomAdapters_lead adapter;

    int randomAndroidColor;
    /**
     * Colour palette read from the androidcolors resource array; each row bind picks one entry at
     * random into randomAndroidColor.
     */
    int[] androidColors;

    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    Snackbar snackbar;

    /**
     * Cleared in onPreExecute and set again in onPostExecute, so onCreateView and additems only
     * start a request when none is running.
     */
    Boolean call_asyntask=true;
    /**
     * Written on the background thread by doInBackground and read in onPostExecute; an empty
     * string means the request failed or returned a non-200 HTTP code.
     */
    String responseServer;

    /**
     * statusMessage from the last parsed reply, shown in empty_msg when no rows are loaded.
     */
    String statusmsg;

    /**
     * Sent as the limit and start form fields; LimitValue is set to 10 wherever it is assigned,
     * and EndValue starts empty for the first page.
     */
    String LimitValue,EndValue;

    /**
     * Every loaded row in server order; each page is appended to it, and nothing after
     * onCreateView clears it.
     */
    ArrayList<UnoticedObject> unoticedObjects_array;

    /**
     * Paging flag from the reply's nextData field. additems only requests more while it equals YES
     * (ignoring case), and Displaylistview hides the More footer only when it equals NO.
     */
    String NextDATA="YES";

    /**
     * Row count before the latest More request; Displaylistview scrolls to this index so the first
     * newly appended row shows.
     */
    int old_end_value=0;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.employee_thismonth,container,false);

        coordinatellayout=(CoordinatorLayout) view.findViewById(R.id.coordinatellayout);
        po_list =(ListView)view.findViewById(R.id.po_list);
        mprogressBar = (ProgressBar)view.findViewById(R.id.progress_bar_id);
        layout_list=(LinearLayout)view.findViewById(R.id.layout_list);
        layout_more=(LinearLayout)view.findViewById(R.id.layout_more);
        more_data=(TextView)view.findViewById(R.id.more_data);
        empty_msg=(TextView)view.findViewById(R.id.empty_msg);

        // Both sections stay hidden until Displaylistview finds at least one row.
        layout_list.setVisibility(View.GONE);
        layout_more.setVisibility(View.GONE);

        unoticedObjects_array=new ArrayList<>();

        androidColors = getActivity().getResources().getIntArray(R.array.androidcolors);

        // Without a connection no request is made and the list stays empty and hidden.
        if (checkInternetConenction())
        {
            LimitValue="10";
            EndValue="";

            if (call_asyntask)
            {
                // A fresh list replaces the one above; the adapter built below wraps this
                // instance, which the task later appends to.
                unoticedObjects_array=new ArrayList<>();
                new AsyncrLeadlist().execute();
            }
        }
        else
        {
            if (getActivity() != null)
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        if (getActivity() != null)
        {
            // Set up with the still-empty list; the request runs asynchronously, so rows appear
            // only when Displaylistview rebuilds the adapter.
            adapter = new CustomAdapters_lead(getActivity(), unoticedObjects_array);
            po_list.setAdapter(adapter);
            justifyListViewHeightBasedOnChildren(po_list);
        }


        more_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The same view shows either More or a Total N Leads text, so only the More state
                // triggers loading.
                if (more_data.getText().toString().equalsIgnoreCase("More"))
                additems();

            }
        });



        return view;
    }

    /**
     * Requests the next page. It does nothing while the list is empty, and once NextDATA is no
     * longer YES it just shows the total. Example: with 10 rows loaded, old_end_value becomes 10
     * and start is sent as 20 with limit 10.
     */
    private void additems()
    {
        if (NextDATA.equalsIgnoreCase("YES"))
        {
            if (unoticedObjects_array.size()!=0)
            {
                if (checkInternetConenction())
                {
                    old_end_value=unoticedObjects_array.size();

                    int  Valueend=unoticedObjects_array.size()+10;

                    String Strvalueend=String.valueOf(Valueend);

                    LimitValue="10";
                    EndValue=Strvalueend;

                    // A tap while a request is still running is ignored rather than queued.
                    if (call_asyntask)
                    {
                        new AsyncrLeadlist().execute();
                    }
                }
                else
                {
                    if (getActivity() != null)
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            more_data.setText("Total "+unoticedObjects_array.size()+" Leads");
        }
    }

    /**
     * Called after a page is parsed; rebuilds the adapter over the whole list and picks the footer
     * from NextDATA, where any value other than NO keeps the More footer visible.
     */
    private void Displaylistview()
    {
        if (unoticedObjects_array.size() != 0)
        {
            layout_list.setVisibility(View.VISIBLE);

            if (NextDATA.equalsIgnoreCase("NO"))
            {
                layout_more.setVisibility(View.GONE);

                more_data.setText("Total "+unoticedObjects_array.size()+" Leads");
            }
            else
            {
                layout_more.setVisibility(View.VISIBLE);

                more_data.setText("More");
            }

            if (getActivity() != null)
            {
                adapter = new CustomAdapters_lead(getActivity(), unoticedObjects_array);
                po_list.setAdapter(adapter);
                // The height is recomputed after each rebuild, since the list grows by a page each
                // time.
                justifyListViewHeightBasedOnChildren(po_list);

                // old_end_value is 0 for the first page, so the list starts at its top; after More
                // it jumps to the first new row.
                po_list.setSelection(old_end_value);

                mprogressBar.setVisibility(View.GONE);
            }
        }
        else
        {
            // With no rows, the server's statusMessage explains the empty state in place of the
            // list.
            layout_list.setVisibility(View.GONE);
            empty_msg.setText(statusmsg);
            mprogressBar.setVisibility(View.GONE);
        }
    }
    /**
     * Binds each UnoticedObject to an employee_childrow view, reusing rows through ViewHolder;
     * getItem and getItemId both return the position.
     */
    private class CustomAdapters_lead extends BaseAdapter
    {
        ArrayList<UnoticedObject> result;
        Context context;
        int[] imageId;
        private LayoutInflater inflater=null;

        public CustomAdapters_lead()
        {

        }
        public CustomAdapters_lead(Context mainActivity, ArrayList<UnoticedObject> result)
        {
            this.context = mainActivity;
            this.result = result;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return result.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        private class ViewHolder
        {
            TextView txt_name,txt_companyname,img_colour,txt_value3,txt_value4,txt_value5,txt_value6,img_hide;

            LinearLayout layout_row;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            LayoutInflater inflater1=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Views are looked up once per new row and cached in the tag; recycled rows reuse the
            // holder.
            if (convertView == null)
            {
                convertView = inflater1.inflate(R.layout.employee_childrow, parent, false);
                holder = new ViewHolder();

                holder.txt_name=(TextView)convertView.findViewById(R.id.txt_ticketname);
                holder.txt_companyname=(TextView)convertView.findViewById(R.id.txt_companyname);
                holder.txt_value3=(TextView)convertView.findViewById(R.id.txt_value3);
                holder.txt_value4=(TextView)convertView.findViewById(R.id.txt_value4);
                holder.txt_value5=(TextView)convertView.findViewById(R.id.txt_value5);
                holder.txt_value6=(TextView)convertView.findViewById(R.id.txt_value6);
                holder.img_colour=(TextView)convertView.findViewById(R.id.img_colour);
                holder.img_hide=(TextView)convertView.findViewById(R.id.img_hide);

                holder.layout_row=(LinearLayout)convertView.findViewById(R.id.layout_row);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            Random rnd = new Random();

             // The colour strip is picked at random on every bind, so a row can change colour when
             // it is rebound after scrolling or a reload.
             randomAndroidColor = androidColors[rnd.nextInt(androidColors.length)];

            // These three views are hidden for every row; this list shows only name, company,
            // status and days-ago text.
            holder.txt_value3.setVisibility(View.GONE);
            holder.txt_value6.setVisibility(View.GONE);
            holder.img_hide.setVisibility(View.GONE);

            Random rnd1 = new Random();
             int color = Color.argb(255, rnd1.nextInt(256), rnd1.nextInt(256), rnd1.nextInt(256));

            holder.img_colour.setBackgroundColor(randomAndroidColor);

            holder.txt_name.setText(result.get(position).getUnoticed_name());
            holder.txt_companyname.setText(result.get(position).getUnoticed_company_name());
            holder.txt_value4.setText(result.get(position).getUnoticed_status());
            holder.txt_value5.setText(result.get(position).getUnoticed_datsago());

            holder.layout_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Session values are set before starting LeadInfoActivity; the lead id travels
                    // only through Sessiondata, since the intent carries no extras.
                    Sessiondata.getInstance().setDash_Main_Tab("0");
                    Sessiondata.getInstance().setDash_Unoticed_Tab("0");
                    Sessiondata.getInstance().setLeadBack(2);
                    Sessiondata.getInstance().setLead_details_id(result.get(position).getUnoticed_id());
                    Intent it=new Intent(context, LeadInfoActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                }
            });

            return  convertView;
        }
    }
    /**
     * Fetches one page of unnoticed leads using LimitValue and EndValue. The network call runs in
     * doInBackground; parsing, list updates and UI changes happen in onPostExecute on the UI
     * thread.
     */
    public class AsyncrLeadlist extends AsyncTask<Void,Void,String>
    {
        @Override
        protected void onPreExecute()
        {
            // Blocks further requests until onPostExecute runs.
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params)
        {
            // Form fields: the session token, a fixed type of lead, and the paging window.
            HashMap<String,String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type","lead");
            data.put("limit",LimitValue);
            data.put("start",EndValue);

            try
            {
                URL url=new URL("https://crm.example/app/Rest/unnoticedData");

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try
                {
                    // Both connect and read give up after 15 seconds; a timeout lands in the catch
                    // below and becomes an empty result.
                    connection.setReadTimeout(15000);
                    connection.setConnectTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    OutputStream os = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    try
                    {
                        // The body is form-encoded text such as limit=10&start=20 joined with the
                        // other fields, in HashMap iteration order.
                        writer.write(getPostDataString(data));
                        writer.flush();
                    }
                    finally
                    {
                        writer.close();
                    }
                    os.close();
                    // Any HTTP status other than 200 yields an empty result, which onPostExecute
                    // reports with the session's generic toast message.
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        String line;
                        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        try
                        {
                            // keeps only the last line of the response body
                            while ((line = br.readLine()) != null)
                            {
                                responseServer = line;
                            }
                        }
                        finally
                        {
                            br.close();
                        }
                    }
                    else
                    {
                        responseServer = "";
                    }
                }
                finally
                {
                    connection.disconnect();
                }
            }

            catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                // Timeouts map to the same empty string as other failures, so onPostExecute needs
                // only one failure check.
                responseServer = "";
            }
            catch (Exception e)
            {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            // Reset first, so a later More tap can retry even if this reply failed.
            call_asyntask=true;

            // Reads the field written in doInBackground, which holds the same value as s.
            if (responseServer.equalsIgnoreCase(""))
            {
                if (getActivity() != null)
                Toast.makeText(getActivity(),Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
                mprogressBar.setVisibility(View.GONE);
            }
            else
            {
                Log.d("Lead",""+responseServer.toString());
                String jsonData=responseServer;

                try
                {
                    JSONObject jobj = new JSONObject(jsonData);

                    String status=jobj.getString("status");
                    String status_code=jobj.getString("status_code");
                    statusmsg=jobj.getString("statusMessage");
                    // All four keys are read before the status check, so an error reply still
                    // updates the paging flag. If any key is missing, a JSONException is thrown,
                    // the progress bar is hidden and a message is shown.
                    NextDATA=jobj.getString("nextData");

                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+statusmsg.toString());

                    // Success is decided by the status_code field inside the JSON, separate from
                    // the HTTP code checked earlier.
                    if (status_code.equalsIgnoreCase("200"))
                    {
                        JSONArray jsonArray = jobj.getJSONArray("unnoticed");

                        // Rows are appended to the shared list; if a row lacks a key, the
                        // JSONException stops the loop, earlier rows of this page stay in the list
                        // and Displaylistview is not called.
                        for (int listSize = 0; listSize < jsonArray.length();listSize++)
                        {
                            JSONObject object= jsonArray.getJSONObject(listSize);

                            UnoticedObject unoticedObject=new UnoticedObject();

                            unoticedObject.setUnoticed_name(object.getString("lead_name"));
                            unoticedObject.setUnoticed_company_name(object.getString("company_name"));
                            unoticedObject.setUnoticed_createdate(object.getString("createdate"));
                            unoticedObject.setUnoticed_datsago(object.getString("dayAgo"));
                            unoticedObject.setUnoticed_status(object.getString("status"));
                            unoticedObject.setUnoticed_modifydate(object.getString("lead_modify_date"));
                            unoticedObject.setUnoticed_id(object.getString("lead_id"));

                            unoticedObjects_array.add(unoticedObject);
                        }

                        Displaylistview();
                    }
                    else
                    {
                        // A non-200 status_code leaves the list as it was and shows the server's
                        // statusMessage.
                        mprogressBar.setVisibility(View.GONE);
                        if (getActivity() != null)
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    mprogressBar.setVisibility(View.GONE);
                    if (getActivity() != null)
                    Toast.makeText(getActivity(),Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Returns true only when an active network exists and reports connected; it reads the system
     * service through getActivity(), so the fragment has to be attached.
     */
    private boolean checkInternetConenction()
    {
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        return isConnected;
    }
    /**
     * Joins each entry as key=value, URL-encoded with UTF-8 and separated by &, with the first
     * flag keeping a leading & off. Example: limit 10 and an empty start give limit=10&start=, in
     * HashMap iteration order.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet())
        {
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
     * Sets the ListView height to fit all rows: each row is built through the adapter, measured
     * with no size limit and the heights summed, plus one divider between each pair. Example: 3
     * rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. With no adapter it returns
     * unchanged.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView)
    {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
    /**
     * Only defers to Fragment; the list is loaded in onCreateView, not from this callback or
     * setUserVisibleHint.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

    }
}
