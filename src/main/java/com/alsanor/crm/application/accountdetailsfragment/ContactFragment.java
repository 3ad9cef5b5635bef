/*
 * Shows the contacts of the account whose id is held in Sessiondata, fetched from a REST endpoint
 * and drawn as a fully expanded list inside a scroll view. onCreateView and onResume both start
 * AsyncrecentlistContact when a network is up and no fetch is running. The task posts the session
 * token and account id, parses the JSON reply into contatcRecents_array, and calls
 * Displaylistview, which builds a new CustomAdapter and resizes the list to fit every row. The
 * call_asyntask flag and several Sessiondata values are shared across these steps. Tapping a row
 * stores that contact's id in Sessiondata and opens ContactDetailsPage.
 */
package com.alsanor.crm.application.accountdetailsfragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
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
import com.alsanor.crm.application.contact.ContactDetailsPage;
import com.alsanor.crm.application.object.ContactrecentObject;
import com.alsanor.crm.application.others.NonScrollListView;
import com.alsanor.crm.application.utils.CircularContactView;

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

public class ContactFragment extends Fragment {
    NonScrollListView po_list;
    TextView empty_msg;
    ProgressBar mprogressBar;
    LinearLayout nolist_layout;
    NestedScrollView list_layout;
    /**
     * Guard against overlapping fetches: onPreExecute sets it false and onPostExecute sets it true
     * again, so a start from onCreateView blocks a second start from the onResume that follows.
     */
    Boolean call_asyntask = true;
    /**
     * Written on the background thread in doInBackground and handed to onPostExecute as its
     * result; empty string means the request failed.
     */
    String responseServer;
    String responseServer_pipeline;
    ArrayList<String> array_product;
    /**
     * Rows for the adapter; the background task appends to whatever list this field holds when
     * onPostExecute runs.
     */
    ArrayList<ContactrecentObject> contatcRecents_array = new ArrayList();
    private CustomAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_contact_fragment, container, false);


        empty_msg = (TextView) view.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);


        po_list = (NonScrollListView) view.findViewById(R.id.po_list);

        mprogressBar = (ProgressBar) view.findViewById(R.id.progress_bar_id);
        nolist_layout = (LinearLayout) view.findViewById(R.id.nolist_layout);
        list_layout = (NestedScrollView) view.findViewById(R.id.list_layout);

        // AsyncTask.execute runs onPreExecute on this thread before returning, so call_asyntask is
        // already false when onResume checks it.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                contatcRecents_array = new ArrayList();
                new AsyncrecentlistContact().execute();
            }

        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

        }
        // The adapter starts on a fresh empty list; rows appear only once the task finishes and
        // Displaylistview builds a new adapter over the filled list.
        contatcRecents_array = new ArrayList();

        adapter = new CustomAdapter(getActivity().getApplicationContext(), contatcRecents_array);
        po_list.setAdapter(adapter);
        // With no rows the height works out to 0, since the divider term is divider height times
        // max(0, -1), which is 0.
        justifyListViewHeightBasedOnChildren(po_list);
        return view;
    }

    /**
     * Sets the list's height to the sum of its rows plus the dividers between them, so a list
     * inside a NestedScrollView shows all items instead of scrolling on its own.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified specs, so each row reports its natural height; for
            // example 3 rows of 120 px with a 2 px divider give 360 + 2 * 2 = 364.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Called after parsing; a new adapter over the current array replaces the old one, and the
     * height is measured again for the new row count.
     */
    private void Displaylistview() {
        adapter = new CustomAdapter(getActivity().getApplicationContext(), contatcRecents_array);
        po_list.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(po_list);

    }

    /**
     * Fetches the account's contacts off the main thread and fills the list on completion; it must
     * be started from the UI thread so that its pre and post steps can touch views.
     */
    public class AsyncrecentlistContact extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {

            call_asyntask = false;
            // The progress bar shows only while the shared dialog flag is true; clearing it here
            // and setting it true in onPostExecute stops a second spinner until this fetch ends.
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
            }


        }

        @Override
        protected String doInBackground(Void... voids) {
            // Sent as a form-encoded POST body built by getPostDataString.
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("id", Sessiondata.getInstance().getAccount_details_id());

            try {
                URL url = new URL("https://crm-backend.example/crm/Rest/accountContact");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both connect and read time out after 15 seconds; a timeout lands in the first
                // catch and yields an empty result.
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

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // the last line of the body is kept as the response
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    // Any status other than 200 is turned into an empty string, which
                    // onPostExecute treats the same as a network error.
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared before anything else so a later onResume can start a new fetch even if
            // parsing below fails.
            call_asyntask = true;

            mprogressBar.setVisibility(View.GONE);
            // These Sessiondata resets run before the activity check, so they apply even when the
            // fragment has been detached.
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setFilter_apply_value("no");
            Sessiondata.getInstance().setContactRecents_session(null);
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            if (getActivity() == null) {
                return;
            }

            // Empty result means the request failed; the message shown comes from Sessiondata, not
            // from the server.
            if (result.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + result.toString());
                String student_response = result;

                try {
                    // The reply must carry status, status_code and statusMessage; getString throws
                    // JSONException when any is missing, which is caught below and leaves the list
                    // unchanged.
                    JSONObject rootObject = new JSONObject(student_response);
                    String statusValue = rootObject.getString("status");
                    String statuscode = rootObject.getString("status_code");
                    String statuusmsg = rootObject.getString("statusMessage");
                    Log.d("status", "" + statusValue.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statuusmsg.toString());

                    // status_code is compared as text, so it must be the string or number 200 in
                    // the JSON.
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray contactsArray = rootObject.getJSONArray("contacts");
                        // An empty contacts array shows statusMessage in the empty-state view;
                        // otherwise that view is hidden before the rows are added.
                        if (contactsArray.length() == 0)
                        {
                            empty_msg.setVisibility(View.VISIBLE);
                            empty_msg.setText(statuusmsg);
                            nolist_layout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            empty_msg.setVisibility(View.GONE);
                            nolist_layout.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < contactsArray.length(); i++) {
                            ContactrecentObject contactrecentObject = new ContactrecentObject();
                            JSONObject recentobject = contactsArray.getJSONObject(i);
                            String contact_id = recentobject.getString("contact_id");
                            String contact_name = recentobject.getString("contact_name");
                            contactrecentObject.setContact_cratedate(recentobject.getString("create_date"));
                            contactrecentObject.setContact_name(contact_name);
                            // The contact_id value is stored through setContact_companyid and read
                            // back in the row click handler as the id to open.
                            contactrecentObject.setContact_companyid(contact_id);
                            // Every row shows the same account name from the session, not a value
                            // from the reply.
                            contactrecentObject.setContact_companyname(Sessiondata.getInstance().getAccount_details_id_Name());
                            contatcRecents_array.add(contactrecentObject);
                        }
                        Displaylistview();

                    } else {
                        Toast.makeText(getActivity(), statuusmsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network gives null and therefore false.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        if (activeNetwork != null &&
                activeNetwork.isConnected()) {
            return true;
        } else {

            return false;
        }

    }

    /**
     * Joins each pair as key=value with & between them, URL-encoding both sides as UTF-8; for
     * example tokenId "a b" and id "7" give tokenId=a+b&id=7, though the pair order follows
     * HashMap iteration, not insertion.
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

    /**
     * Repeats the fetch each time the fragment returns to the foreground, starting from an empty
     * list so old rows are not added twice.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (checkInternetConenction()) {
            if (call_asyntask) {
                contatcRecents_array = new ArrayList();
                new AsyncrecentlistContact().execute();
            }

        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Binds ContactrecentObject rows to the contact_tab_child layout, with a colored letter badge
     * per contact.
     */
    public class CustomAdapter extends BaseAdapter {

        int[] imageId;
        private LayoutInflater inflater = null;
        Context context;
        ArrayList<ContactrecentObject> result;

        public CustomAdapter() {
        }

        private int CONTACT_PHOTO_IMAGE_SIZE;
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;

        /**
         * Keeps the given list itself as its data, and reads the badge size and color palette from
         * the fragment's resources, so the fragment must be attached.
         */
        public CustomAdapter(Context mainActivity, ArrayList<ContactrecentObject> prgmNameList) {
            result = prgmNameList;
            context = mainActivity;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        /**
         * Returns the position, not the contact object.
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
            // Inflating and getting the custom row design layout
            ViewHolder viewHolder;

            // A ViewHolder cached in the row's tag saves repeated findViewById calls when a row
            // view is reused.
            LayoutInflater in = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //Creatign the layout view
            if (convertView == null) {
                convertView = in.inflate(R.layout.contact_tab_child, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txt_name = (TextView) convertView.findViewById(R.id.text_name);
                viewHolder.txt_companyname = (TextView) convertView.findViewById(R.id.txt_companyname);
                viewHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                viewHolder.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);
                viewHolder.friendProfileCircularContactView = (CircularContactView) convertView.findViewById(R.id.img_letter);
                viewHolder.friendProfileCircularContactView.getTextView().setTextColor(Color.WHITE);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Badge colors cycle through the palette by position; with 5 colors, position 7 uses
            // index 2.
            final int colorPosition = position % PHOTO_TEXT_BACKGROUND_COLORS.length;
            final int backgroundColor = PHOTO_TEXT_BACKGROUND_COLORS[colorPosition];
            // The badge shows the name's first character upper-cased in the default locale, or
            // nothing when the name is null or empty.
            String contactLetter = TextUtils.isEmpty(result.get(position).getContact_name()) ? "" : result.get(position).getContact_name().substring(0, 1).toUpperCase(Locale.getDefault());
            viewHolder.friendProfileCircularContactView.setTextAndBackgroundColor(contactLetter, backgroundColor);
            viewHolder.friendProfileCircularContactView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            viewHolder.friendProfileCircularContactView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

            viewHolder.txt_name.setText(result.get(position).getContact_name());
            viewHolder.txt_date.setText(result.get(position).getContact_cratedate());
            viewHolder.txt_companyname.setText(result.get(position).getContact_companyname());

            // The listener is set on every bind so a reused row opens the contact at its current
            // position rather than the one it was first inflated for.
            viewHolder.layout_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // ContactDetailsPage is started only after these two Sessiondata values are
                    // set.
                    Sessiondata.getInstance().setContact_details_id(result.get(position).getContact_companyid());

                    Sessiondata.getInstance().setOppo_con_session("5");
                    Intent intent_acc = new Intent(getActivity(), ContactDetailsPage.class);
                    startActivity(intent_acc);
                }
            });
            return convertView;
        }

        /**
         * Holds the child views looked up once when a row is inflated.
         */
        private class ViewHolder {
            TextView txt_name;
            LinearLayout layout_list;
            TextView txt_companyname;
            TextView txt_date;
            CircularContactView friendProfileCircularContactView;


        }
    }
}
