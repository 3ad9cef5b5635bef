/*
 * Shows the quotes linked to the opportunity whose id is held in the session singleton, fetching
 * them from a REST endpoint and listing them in a fully expanded list. onCreateView binds the
 * views and an empty adapter, then starts AsyncQuoteObject. That task posts a form-encoded request
 * off the main thread and, back on it, parses the JSON, fills the shared quote list, rebinds the
 * adapter and resizes the list. The call_asyntask flag and the responseServer field are state
 * shared between the fragment and the task. Tapping a row stores that quote's id in the session
 * and opens the quote details screen.
 */
package com.alsanor.crm.application.opportunitiesdetailsfragment;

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
import com.alsanor.crm.application.object.QuoteTabObject;
import com.alsanor.crm.application.others.NonScrollListView;
import com.alsanor.crm.application.quotes.QuoteDeatailsPageActivity;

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

public class Quotefragment extends Fragment
{
    NestedScrollView list_layout;

    LinearLayout nolist_layout;

    TextView empty_msg;


    /**
     * Gate that stops a second fetch from starting while one is running: cleared in onPreExecute
     * and set again in onPostExecute.
     */
    Boolean call_asyntask = true;
    private CustomAdapter adapter;
    ProgressBar mprogressBar;

    /**
     * responseServer carries the raw reply from doInBackground to onPostExecute; an empty string
     * there means the request failed.
     */
    String responseServer, statusmsg, responseServer_pipeline;
    ArrayList<String> array_product;

    NonScrollListView po_list;

    /**
     * Backing list shared by reference with the adapter; onPostExecute appends parsed quotes to
     * whatever list this field holds at that time.
     */
    ArrayList<QuoteTabObject> quoteRecents_array = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.quote_fragment_tab3, container, false);

        empty_msg = (TextView) v.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);



        po_list = (NonScrollListView) v.findViewById(R.id.po_list);
        mprogressBar = (ProgressBar) v.findViewById(R.id.progress_bar_id);
        nolist_layout = (LinearLayout) v.findViewById(R.id.nolist_layout);
        list_layout = (NestedScrollView) v.findViewById(R.id.list_layout);

        // execute() runs onPreExecute on the spot, so the flag is already false when it returns;
        // onPostExecute is posted to the main thread and so can only run after this method has
        // finished.
        if (checkInternetConenction())
        {
            if (call_asyntask)
            {
                quoteRecents_array = new ArrayList<>();
                new AsyncQuoteObject().execute();
            }
        } else
        {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Because onPostExecute cannot run before this method returns, the task appends to this
        // list, the same one the adapter below is given, not the one created just above.
        quoteRecents_array = new ArrayList<>();
        adapter = new CustomAdapter(getActivity().getApplicationContext(), quoteRecents_array);

        po_list.setAdapter(adapter);
        // With no rows yet, this sets the list height to zero until the task fills it.
        justifyListViewHeightBasedOnChildren(po_list);

        return v;
    }


    private boolean checkInternetConenction()
    {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all, which is treated like a
        // disconnected one.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
        {
            return true;
        } else
        {
            return false;
        }

    }

    /**
     * Builds an application/x-www-form-urlencoded body, joining URL-encoded key=value pairs with
     * '&'. For example {"type":"deal","id":"7"} gives "type=deal&id=7" or "id=7&type=deal", since
     * pair order follows HashMap iteration. An empty map yields an empty string; a null value
     * makes URLEncoder throw, which in doInBackground ends in the generic catch and an empty
     * response.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet())
        {
            if (first)
            {
                first = false;
            } else
            {
                result.append("&");
            }

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }


    /**
     * Runs the quote fetch: onPreExecute and onPostExecute run on the main thread around
     * doInBackground, which performs the network request on a worker thread.
     */
    public class AsyncQuoteObject extends AsyncTask<Void, Void, String>
    {

        HttpResponse response;

        @Override
        protected void onPreExecute()
        {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setDialogsession(false);

        }

        @Override
        protected String doInBackground(Void... params)
        {

            String url = "https://crm-host.example/crmapp/Rest/quotesList";
            // The token, the fixed type "deal" and the opportunity id are read from the session
            // when the request is built, so they must be set before the fragment is shown.
            HashMap<String, String> jsonField = new HashMap<>();

                jsonField.put("tokenId", (Sessiondata.getInstance().getUser_token()));
                jsonField.put("type", "deal");
                jsonField.put("id", (Sessiondata.getInstance().getOppo_details_id()));


            try
            {

                URL u = new URL(url);

                HttpURLConnection httpConnection = (HttpURLConnection) u.openConnection();
                // Both connect and read give up after 15 seconds (15 * 1000 ms); a timeout lands
                // in the catch below and yields an empty response.
                httpConnection.setReadTimeout(15 * 1000);
                httpConnection.setConnectTimeout(15 * 1000);
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoInput(true);
                httpConnection.setDoOutput(true);

                OutputStream os = httpConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(jsonField));

                // The body must be flushed and the stream closed before getResponseCode, which
                // sends the request and waits for the status line.
                writer.flush();
                writer.close();
                os.close();
                int responseCode = httpConnection.getResponseCode();

                // Any status other than 200, including other 2xx codes, is treated as failure.
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));

                    // only the last line of the response is kept
                    String line;
                    while ((line = in.readLine()) != null)
                    {
                        responseServer = line;
                    }
                } else
                {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // The flag is reset and the spinner hidden before the attachment check, so a fragment
            // detached mid-request can still start a fresh fetch later.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // getActivity returns null once the fragment is detached; everything below needs an
            // Activity for toasts and the adapter context.
            if (getActivity() == null)
            {
                return;
            }

            // Reads the field rather than the result parameter; both hold the same string returned
            // by doInBackground.
            if (responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else
            {
                Log.d("Lead", "" + responseServer.toString());

                String resultjsonstr = responseServer;

                try
                {
                    JSONObject jsonObj = new JSONObject(resultjsonstr);

                    // Each getString throws JSONException when its key is missing, so a reply
                    // lacking any of these three keys jumps to the catch below before any quote is
                    // added. Android's org.json returns the text form of a number, so a numeric
                    // status_code of 200 still matches "200".
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    statusmsg = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());


                    // status itself is only logged; the branch depends on status_code alone.
                    if (statuscode.equalsIgnoreCase("200"))
                    {


                        JSONArray personArray = jsonObj.getJSONArray("quotes");

                        // For an empty quotes array the server's statusMessage becomes the
                        // empty-state text, and the loop below adds nothing.
                        if (personArray.length() == 0)
                        {
                            nolist_layout.setVisibility(View.VISIBLE);

                            empty_msg.setVisibility(View.VISIBLE);
                            empty_msg.setText(statusmsg);
                        } else
                        {

                            nolist_layout.setVisibility(View.GONE);
                            empty_msg.setVisibility(View.GONE);
                        }

                        // Every quote object must carry all seven keys; a missing one throws and
                        // ends the loop, and quotes appended before it stay in the list without
                        // the adapter being rebound or the height recomputed.
                        for (int i = 0; i < personArray.length(); i++)
                        {
                            QuoteTabObject quoteObject = new QuoteTabObject();

                            JSONObject person = personArray.getJSONObject(i);

                            String t1 = person.getString("company_name");
                            String t2 = person.getString("id");
                            String t3 = person.getString("quote_no");
                            String t4 = person.getString("createdate");
                            String t5 = person.getString("name");
                            String t6 = person.getString("stage");
                            String t7 = person.getString("total");


                            quoteObject.setQuote_companyname(t1);
                            quoteObject.setQuote_id(t2);
                            quoteObject.setQuote_quoteno(t3);
                            quoteObject.setQuote_createdate(t4);
                            quoteObject.setQuote_name(t5);
                            quoteObject.setQuote_stage(t6);
                            quoteObject.setQuote_total(t7);


                            quoteRecents_array.add(quoteObject);

                        }

                        // A new adapter over the same list makes the ListView redraw its rows, and
                        // the height must be recomputed afterwards since it is fixed to the rows
                        // measured.
                        adapter = new CustomAdapter(getActivity().getApplicationContext(), quoteRecents_array);

                        po_list.setAdapter(adapter);
                        justifyListViewHeightBasedOnChildren(po_list);


                    } else
                    {

                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds each QuoteTabObject to a quote_list_child_row view, reusing recycled rows through
     * ViewHolder tags.
     */
    public class CustomAdapter extends BaseAdapter
    {
        Context context;
        private LayoutInflater inflater = null;
        ArrayList<QuoteTabObject> result;
        int[] imageId;
        private int CONTACT_PHOTO_IMAGE_SIZE;
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;

        /**
         * Leaves result null, so getCount and getView need the two-argument constructor.
         */
        public CustomAdapter()
        {

        }

        public CustomAdapter(Context conversationActivity, ArrayList<QuoteTabObject> quoteRecents_array)
        {
            result = quoteRecents_array;
            context = conversationActivity;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // getResources here is the enclosing fragment's, so the adapter must be built while
            // the fragment is attached.
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);

        }

        @Override
        public int getCount()
        {
            return result.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position, not the quote; code needing the quote reads result directly.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        private class ViewHolder
        {
            TextView txt_companyname, txt_quoteno, txt_date, txt_rate, txt_stagre;
            LinearLayout layout_row;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CustomAdapter.ViewHolder holder;

            // A fresh row is inflated and its child views looked up once, then cached in the tag;
            // recycled rows take the cached holder so findViewById is not repeated.
            if (convertView == null)
            {
                convertView = infalInflater.inflate(R.layout.quote_list_child_row, parent, false);
                holder = new CustomAdapter.ViewHolder();

                holder.txt_companyname = (TextView) convertView.findViewById(R.id.txt_companyname);
                holder.txt_quoteno = (TextView) convertView.findViewById(R.id.txt_quoteno);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                holder.txt_rate = (TextView) convertView.findViewById(R.id.txt_rate);
                holder.txt_stagre = (TextView) convertView.findViewById(R.id.txt_stagre);


                holder.layout_row = (LinearLayout) convertView.findViewById(R.id.layout_row);
                convertView.setTag(holder);
            } else
            {
                holder = (CustomAdapter.ViewHolder) convertView.getTag();
            }

            holder.txt_companyname.setText(result.get(position).getQuote_companyname());
            holder.txt_quoteno.setText(result.get(position).getQuote_quoteno());

            holder.txt_date.setText(result.get(position).getQuote_createdate());

            holder.txt_rate.setText(result.get(position).getQuote_total());
            holder.txt_stagre.setText(result.get(position).getQuote_stage());

            // A new listener is set on every bind so a recycled row opens the quote for its
            // current position, captured through the final parameter.
            holder.layout_row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Sessiondata.getInstance().setOppoContact_detail_Session("8");
                    // The new activity is created on the main thread after this handler returns,
                    // so the session values set below startActivity are in place before it reads
                    // them.
                    Intent qir = new Intent(getActivity().getApplicationContext(), QuoteDeatailsPageActivity.class);
                    startActivity(qir);
                    Sessiondata.getInstance().setQuote_details_id((result.get(position).getQuote_id()));
                    Sessiondata.getInstance().setHOME_Quote_Back("oppotab");
                }
            });

            return convertView;
        }
    }



    /**
     * Sets the list's layout height to the sum of all row heights so it can sit inside a scroll
     * container without scrolling itself. Each row is built by the adapter and measured with
     * unspecified specs (0, 0), then one divider per gap is added: three rows of 100 px with a 2
     * px divider give 300 + 2 * 2 = 304. With no rows, Math.max keeps the divider term at zero,
     * giving height 0.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView)
    {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null)
        {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // Passing a null convertView makes getView inflate a new row for each item, so this
            // costs one inflation per quote.
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
}
