/*
 * Fetches the quotes for the account held in Sessiondata and shows them as rows in a list. When
 * the view is created and the device is online, an AsyncQuoteObject task posts the user token and
 * account id as form data. It parses the JSON reply and fills quoteRecents_array with
 * QuoteTabObject entries. It then rebuilds a CustomAdapter over that list and resizes the list
 * view to the summed height of its rows. The fragment fields responseServer, statusmsg and
 * call_asyntask are shared between the fragment and the task, and call_asyntask keeps a second
 * fetch from starting while one is still running.
 */
package com.alsanor.crm.application.accountdetailsfragment;

import android.app.Fragment;
import android.content.Context;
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

public class Quotefragment extends Fragment {
    TextView empty_msg;
    ProgressBar mprogressBar;
    LinearLayout nolist_layout;
    NestedScrollView list_layout;
    /**
     * Starts true so the first onCreateView launches a fetch; the task clears it before it runs
     * and sets it again when it finishes.
     */
    Boolean call_asyntask = true;
    /**
     * Raw body of the last quote request, written on the background thread and read in
     * onPostExecute; it is empty for any failure.
     */
    String responseServer;
    String responseServer_pipeline;
    String statusmsg;
    ArrayList<String> array_product;
    NonScrollListView po_list;
    /**
     * Replaced on every successful reply, because onPostExecute builds a new adapter rather than
     * notifying this one.
     */
    private CustomAdapter adapter;
    ArrayList<QuoteTabObject> quoteRecents_array = new ArrayList<>();

    public Quotefragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //-- Inflate the layout for this fragment
        View v = inflater.inflate(
                R.layout.quote_fragment_tab3, container, false);
        empty_msg = (TextView) v.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        po_list = (NonScrollListView) v.findViewById(R.id.po_list);
        mprogressBar = (ProgressBar) v.findViewById(R.id.progress_bar_id);
        nolist_layout = (LinearLayout) v.findViewById(R.id.nolist_layout);
        list_layout = (NestedScrollView) v.findViewById(R.id.list_layout);

        // A fetch starts only when the device reports a connected network and no earlier task is
        // still pending; offline, only a toast appears and the list stays empty.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                quoteRecents_array = new ArrayList<>();
                // execute() calls onPreExecute on this thread before returning, so call_asyntask
                // is already false when this method continues.
                new AsyncQuoteObject().execute();
            }
        } else
        {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // This list, not the one made above, is the one the task fills: onPostExecute runs on the
        // main thread only after this method has returned and the field has been reassigned.
        quoteRecents_array = new ArrayList<>();
        adapter = new CustomAdapter(getActivity().getApplicationContext(), quoteRecents_array);
        po_list.setAdapter(adapter);
        // The list is empty at this point, so the first pass sizes the list view to zero height
        // until the task sets a new adapter.
        justifyListViewHeightBasedOnChildren(po_list);
        return v;
    }

    //-- Checks Internet connection
    private boolean checkInternetConenction() {
        /** Initialize Connectivity Manager */
        ConnectivityManager cm = null;
        /** Initialize Network Information */
        NetworkInfo info = null;

        /** Initialize Connectivity Manager */
        cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        /** get All Network Information */
        info = cm.getActiveNetworkInfo();

        /** if Network is available */
        if (info != null) {
            /** if Network is connected */
            if (info.isConnected())
                return true;
        }

        // Reached when there is no active network or it is not connected.
        return false;
    }//-- checkInternetConenction method End here..

    //-- AsynTask For Quote Object
    public class AsyncQuoteObject extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        //-- Before Execute
        @Override
        protected void onPreExecute() {
            // Runs before the background work, so a view recreated mid-request sees false and does
            // not start a duplicate task.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setDialogsession(false);
        }//-- Before Execute End Here...

        //-- Background Processing
        @Override
        protected String doInBackground(Void... voids) {
            //-- Parameters For Request...
            HashMap<String, String> hashMap = new HashMap<>();
            // Sessiondata must already hold the login token and the selected account id, as they
            // are sent unchanged as request parameters.
            hashMap.put("tokenId", Sessiondata.getInstance().getUser_token());
            hashMap.put("type", "company");
            hashMap.put("id", Sessiondata.getInstance().getAccount_details_id());

            try {
                URL url = new URL("https://api.example/crm/Rest/quotesList");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is form-encoded, e.g. tokenId=...&type=company&id=..., in the map's
                // iteration order.
                writer.write(getPostDataString(hashMap));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // Any status other than 200 is treated like a network failure: an empty body and
                // the generic toast.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        // Each line overwrites the last, so only the final line of the body is
                        // kept; the reply is expected to be a single line of JSON.
                        responseServer = line;
                    }
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException ste) {
                responseServer = "";
            } catch (ConnectTimeoutException cte) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                // Every other failure, including a bad URL or a broken stream, also yields an
                // empty string, so onPostExecute has one failure path to check.
                responseServer = "";
            }

            return responseServer;
        }

        //-- AfterPostExecute
        @Override
        protected void onPostExecute(String serverReposnse) {
            super.onPostExecute(serverReposnse);
            // Reset and the spinner hidden before the activity check, so a detached fragment can
            // still start a new fetch later.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // Ends here once the fragment is detached, since toasts, views and getResources() in
            // the adapter all need an attached activity.
            if (getActivity() == null) {
                return;
            }
            // Reads the shared field rather than the parameter; both hold the same string returned
            // by doInBackground.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(),
                        Sessiondata.getInstance().getToast_msg(),
                        Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());

                try {
                    //-- Getting Response from server
                    JSONObject jsonObjMain = new JSONObject(responseServer);
                    //-- Getting the status fields of the response
                    String status = jsonObjMain.getString("status");
                    String statuscode = jsonObjMain.getString("status_code");
                    // getString throws JSONException when a key is missing, which skips the rest
                    // of this block and leaves the screen unchanged apart from the hidden spinner.
                    statusmsg = jsonObjMain.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // The code is compared as a string, so a reply with status_code "200" lists
                    // quotes and any other value only shows statusMessage in a toast.
                    if (statuscode.equalsIgnoreCase("200")) {

                        JSONArray jsonEnquiryArray = jsonObjMain.getJSONArray("quotes");

                        // With zero quotes, the server's statusMessage is used as the empty-list
                        // text instead of a fixed label.
                        if (jsonEnquiryArray.length() == 0) {
                            empty_msg.setVisibility(View.VISIBLE);
                            empty_msg.setText(statusmsg);
                            nolist_layout.setVisibility(View.VISIBLE);
                        } else {
                            empty_msg.setVisibility(View.GONE);
                            nolist_layout.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < jsonEnquiryArray.length(); i++) {

                            QuoteTabObject quoteTabObject = new QuoteTabObject();
                            // All seven keys must be present in each quote; a missing one throws
                            // and stops the loop, leaving earlier quotes in the list.
                            final JSONObject jsonEnquiryObject = jsonEnquiryArray.getJSONObject(i);
                            final String quote_companyname = jsonEnquiryObject.getString("company_name");
                            final String quote_id = jsonEnquiryObject.getString("id");
                            final String quote_quoteno = jsonEnquiryObject.getString("quote_no");
                            final String quote_createdate = jsonEnquiryObject.getString("createdate");
                            final String quote_name = jsonEnquiryObject.getString("name");
                            final String quote_stage = jsonEnquiryObject.getString("stage");
                            final String quote_total = jsonEnquiryObject.getString("total");

                            quoteTabObject.setQuote_companyname(quote_companyname);
                            quoteTabObject.setQuote_id(quote_id);
                            quoteTabObject.setQuote_quoteno(quote_quoteno);
                            quoteTabObject.setQuote_createdate(quote_createdate);
                            quoteTabObject.setQuote_name(quote_name);
                            quoteTabObject.setQuote_stage(quote_stage);
                            quoteTabObject.setQuote_total(quote_total);
                            quoteRecents_array.add(quoteTabObject);
                        }
                        // A new adapter over the filled list, then a new height pass, makes the
                        // rows appear; the existing adapter is never notified.
                        adapter = new CustomAdapter(getActivity().getApplicationContext(), quoteRecents_array);
                        po_list.setAdapter(adapter);
                        justifyListViewHeightBasedOnChildren(po_list);
                    } else {
                        Toast.makeText(getActivity(),statusmsg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }//-- AfterPostExecute End Here...
    }//-- AsyncTask End Here...

    //-- Making Postdata
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds key=value pairs joined by '&', with keys and values URL-encoded as UTF-8; for
        // example a token "a b" becomes tokenId=a+b.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Skips the separator before the first pair, so the result never starts with '&'; an
            // empty map gives an empty string.
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }//-- Making Post data

    //-- Custom adapter
    public class CustomAdapter extends BaseAdapter {
        int[] imageId;
        ArrayList<QuoteTabObject> result;
        Context context;
        private LayoutInflater inflater = null;
        private int CONTACT_PHOTO_IMAGE_SIZE;
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;

        public CustomAdapter() {
        }

        public CustomAdapter(Context context,
                             ArrayList<QuoteTabObject> arraylist) {
            // Holds the caller's list by reference, so items added to it later are counted by
            // getCount.
            result = arraylist;
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // getResources() belongs to the enclosing fragment, so this constructor must run while
            // the fragment is attached.
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        /**
         * Returns the position itself, not the QuoteTabObject; callers must look the item up in
         * result by that index.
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
        public View getView(final int i, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder;

            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // A recycled row already carries its ViewHolder in its tag, so the view lookups run
            // only when a row is first inflated.
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.quote_list_child_row,
                        parent, false);
                holder = new ViewHolder();
                holder.txt_companyname = (TextView) rowView
                        .findViewById(R.id.txt_companyname);
                holder.txt_quoteno = (TextView) rowView
                        .findViewById(R.id.txt_quoteno);
                holder.txt_date = (TextView) rowView
                        .findViewById(R.id.txt_date);
                holder.txt_rate = (TextView) rowView
                        .findViewById(R.id.txt_rate);
                holder.txt_stagre = (TextView) rowView
                        .findViewById(R.id.txt_stagre);
                holder.layout_row = (LinearLayout) rowView.findViewById(R.id.layout_row);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            // Fields are set on every call, because a reused row still shows the values of the
            // quote it held before.
            holder.txt_companyname.setText(result.get(i).getQuote_companyname());
            holder.txt_quoteno.setText(result.get(i).getQuote_quoteno());
            holder.txt_date.setText(result.get(i).getQuote_createdate());
            holder.txt_rate.setText(result.get(i).getQuote_total());
            holder.txt_stagre.setText(result.get(i).getQuote_stage());

            holder.layout_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return rowView;
        }//-- getView end

    }//-- CustomAdapter end

    private class ViewHolder {
        LinearLayout layout_row;
        TextView txt_companyname;
        TextView txt_quoteno;
        TextView txt_date;
        TextView txt_rate;
        TextView txt_stagre;

    }//-- ViewHolder End Here...

    /**
     * Sets the list view's fixed height to the total height of all its rows, so every row is laid
     * out at once instead of scrolling inside the list.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        // No adapter means nothing to measure, and the current height is kept.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built afresh with no recycled view so its measured height reflects its
            // own content.
            View listItem = adapter.getView(i, null, listView);
            // A measure spec of 0 has mode UNSPECIFIED, so each row reports its natural height
            // with no width or height limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers fall only between rows: three rows of 120 px with a 2 px divider give 360 + 2 ×
        // 2 = 364 px, and zero rows give 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
}
