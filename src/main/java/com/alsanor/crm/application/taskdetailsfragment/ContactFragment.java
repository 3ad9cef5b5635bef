/*
 * Fetches one task's contact details from a REST endpoint and shows them as a single row in a list
 * that is stretched to full height inside a scroll view. onCreateView and onResume each start
 * AsyncrecentlistContact when the device is online and no fetch is pending. The task posts the
 * session token and task id, built into a form body by getPostDataString, and parses the JSON
 * reply in onPostExecute. A row is added to contatcRecents_array only when the company name is not
 * blank, and Displaylistview then rebuilds CustomAdapter and resizes the list. call_asyntask is
 * the shared guard: it is cleared when a fetch starts and set again when it ends, while the
 * Sessiondata singleton supplies the token and id and carries the progress-bar flag.
 */
package com.alsanor.crm.application.taskdetailsfragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import com.alsanor.crm.application.object.ContactrecentObject;
import com.alsanor.crm.application.others.NonScrollListView;
import com.alsanor.crm.application.task.TaskMailActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends Fragment {

    /**
     * responseServer receives the last line of the reply body, or "" on a timeout, error or
     * non-200 status; it is written on the background thread and read in onPostExecute.
     */
    String responseServer, responseServer_pipeline;
    /**
     * Backs the list; it is replaced with a new empty list before each fetch, and onPostExecute
     * adds to whatever list this field holds when the reply arrives.
     */
    ArrayList<ContactrecentObject> contatcRecents_array = new ArrayList<>();
    NonScrollListView po_list;
    ProgressBar mprogressBar;
    /**
     * True when no fetch is running, so onCreateView and onResume can each start one without
     * overlapping a fetch that is still pending.
     */
    Boolean call_asyntask = true;
    LinearLayout nolist_layout;
    NestedScrollView list_layout;
    TextView empty_msg;
    /**
     * Rebuilt on every Displaylistview call, so it always wraps the current contatcRecents_array.
     */
    private CustomAdapter adapter;


    ArrayList<String> array_product;

    public ContactFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.account_contact_fragment, container, false);
        empty_msg = (TextView) rootView.findViewById(R.id.empty_msg);
        // Stays hidden unless a reply carries a blank company name, in which case it shows the
        // reply's contact_message text.
        empty_msg.setVisibility(View.GONE);
        po_list = (NonScrollListView) rootView.findViewById(R.id.po_list);
        mprogressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_id);
        nolist_layout = (LinearLayout) rootView.findViewById(R.id.nolist_layout);
        list_layout = (NestedScrollView) rootView.findViewById(R.id.list_layout);

        // AsyncTask.execute runs onPreExecute on this thread before returning, so call_asyntask is
        // already false when onResume runs next and no second request is sent.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                contatcRecents_array = new ArrayList<>();
                new AsyncrecentlistContact().execute();
            }
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // Replaces the list once more and attaches it empty, so nothing shows until the reply
        // arrives; onPostExecute reads the field and adds to this newer list.
        contatcRecents_array = new ArrayList<>();
        adapter = new CustomAdapter(getActivity().getApplicationContext(), contatcRecents_array);
        po_list.setAdapter(adapter);
        // With zero rows this sets the list height to 0.
        justifyListViewHeightBasedOnChildren(po_list);


        return rootView;
    }

    /**
     * Sets the list's height to the sum of its rows' heights plus dividers, so every row is laid
     * out inside the NestedScrollView instead of the list scrolling by itself.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, and measure(0, 0) uses UNSPECIFIED on
            // both axes, so the row reports its natural height.
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // The dividers fall only between rows. For example, 3 rows of 120px with a 2px divider
        // give 360 + 2*2 = 364px, and Math.max keeps an empty list at 0 instead of -2px.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();

    }

    /**
     * Needed because contatcRecents_array may have been replaced since the last adapter was built,
     * so a new adapter over the current list is set and the height is measured again.
     */
    private void Displaylistview() {

        adapter = new CustomAdapter(getActivity().getApplicationContext(), contatcRecents_array);
        po_list.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(po_list);

    }

    /**
     * Returns true only when there is an active network that reports itself connected; no active
     * network counts as offline.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        if (activeNetworkInfo != null &&
                activeNetworkInfo.isConnected()) {

            return true;

        } else {

            return false;
        }
    }

    public class AsyncrecentlistContact extends AsyncTask<Void, Void, String> {
        HttpResponse response;


        @Override
        protected void onPreExecute() {
            // Blocks new fetches until onPostExecute runs.
            call_asyntask = false;

            // The progress bar is shown only while the session flag is true, and the flag is
            // cleared here; onPostExecute sets it back to true.
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams;
            postDataParams = new HashMap<>();
            // The server identifies the task by the session's task id and authorises the call with
            // the user token.
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("id", Sessiondata.getInstance().getTask_details_id());

            String url = "https://crm-service.example/api/Rest/taskDetails";

            try {
                URL url_get = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) url_get.openConnection();
                // Both the connect and read timeouts are 15 seconds; going over either ends up in
                // the catch blocks with an empty result.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The body is form-encoded, for example tokenId=abc&id=42, although the key order
                // comes from HashMap iteration.
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                // Any status other than 200 leaves responseServer empty, which onPostExecute
                // reports with the session's toast message.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String Response;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // only the last line of the body is kept
                    while ((Response = br.readLine()) != null) {
                        responseServer = Response;
                    }
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                //Please check your internet connection.
                responseServer = "";
            } catch (Exception e) {
                // Any other failure, such as a bad URL or I/O error, is logged and mapped to the
                // same empty result as a timeout.
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Fetching is allowed again, and the progress bar is hidden whether or not the request
            // worked.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);

            // Clears the cached recent contacts and resets the session's search and filter markers
            // each time a fetch finishes.
            Sessiondata.getInstance().setContactRecents_session(null);
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            Sessiondata.getInstance().setFilter_apply_value("no");
            // If the fragment was detached while the request ran, it returns before any Toast or
            // view work, since those need an activity.
            if (getActivity() == null) {
                return;
            }

            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String response = responseServer;
                try {

                    // getString throws JSONException when a key is missing, and the catch below
                    // only logs it, so a malformed reply leaves the screen unchanged.
                    JSONObject JO = new JSONObject(response);
                    String status = JO.getString("status");
                    String status_code = JO.getString("status_code");
                    String msg = JO.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + msg.toString());

                    // The status code is compared as a string, so only the exact text "200" fills
                    // the list.
                    switch (status_code) {

                        case "200": {

                            ContactrecentObject contactrecentObject = new ContactrecentObject();
                            JSONObject jsonObject_data = JO.getJSONObject("task");
                            String company_name_server_contact = jsonObject_data.getString("company_name");
                            String contact_name_server_contact = jsonObject_data.getString("contact");
                            // The reply fields are mapped across: contact_email goes into
                            // cratedate, contact_no into companyid, contact_type_id into contactid
                            // and contact_type into contact_type, while contact_message is used
                            // only as the empty-state text.
                            String contact_cratedate_contact = jsonObject_data.getString("contact_email");
                            String company_id_server_contact = jsonObject_data.getString("contact_no");
                            String contact_id_server_contact = jsonObject_data.getString("contact_message");
                            String contact_type_id_server_contact = jsonObject_data.getString("contact_type");
                            String contact_contactid_contact = jsonObject_data.getString("contact_type_id");

                            contactrecentObject.setContact_companyname(company_name_server_contact);
                            contactrecentObject.setContact_name(contact_name_server_contact);
                            contactrecentObject.setContact_cratedate(contact_cratedate_contact);
                            contactrecentObject.setContact_companyid(company_id_server_contact);
                            contactrecentObject.setContact_contactid(contact_contactid_contact);
                            contactrecentObject.setContact_contact_type(contact_type_id_server_contact);

                            // A company name that is empty or a single space is treated as "no
                            // contact": the message is shown, nothing is added, and the list stays
                            // empty.
                            if (company_name_server_contact.equalsIgnoreCase("") || company_name_server_contact.equalsIgnoreCase(" "))
                            {
                                empty_msg.setVisibility(View.VISIBLE);
                                empty_msg.setText(contact_id_server_contact);
                                nolist_layout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                contatcRecents_array.add(contactrecentObject);
                                empty_msg.setVisibility(View.GONE);
                                nolist_layout.setVisibility(View.GONE);
                            }

                            // Runs in both branches, so the list height is recalculated for either
                            // 0 or 1 row.
                            Displaylistview();

                            break;
                        }

                        default:

                            // For any other status code, the server's statusMessage is shown as it
                            // stands.
                            Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
                            toast.show();
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Joins the map into key=value pairs separated by "&", each key and value URL-encoded as
     * UTF-8, for example a token "a b" becomes tokenId=a+b.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator is written before every entry except the first, so the body has no
            // leading or trailing "&".
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Holds a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView text_compantname, txt_contactname, txt_phno, txt_email;
        LinearLayout layout_list;
        CircularContactView friendProfileCircularContactView;

    }

    /**
     * Creates one row per ContactrecentObject, with a coloured initial badge, the company, contact
     * name, phone and email, plus tap actions for phone and email.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        int[] imageId;
        ArrayList<ContactrecentObject> result;
        private LayoutInflater inflater = null;

        private int CONTACT_PHOTO_IMAGE_SIZE;
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;

        public CustomAdapter() {
        }


        public CustomAdapter(Context mainActivity, ArrayList<ContactrecentObject> contatcRecents_array) {
            // Keeps a reference to the caller's list; getCount reads its size on each call.
            result = contatcRecents_array;
            context = mainActivity;

            inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // getResources() belongs to the enclosing Fragment, so the adapter can only be built
            // while the fragment is attached.
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(
                    R.dimen.list_item__contact_imageview_size);

            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position number, not the ContactrecentObject.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A row is inflated and its holder built only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.task_contact_details_child, parent, false);
                holder = new ViewHolder();
                holder.text_compantname = (TextView) convertView.findViewById(R.id.text_compantname);
                holder.txt_contactname = (TextView) convertView.findViewById(R.id.txt_contactname);
                holder.txt_phno = (TextView) convertView.findViewById(R.id.txt_phno);
                holder.txt_email = (TextView) convertView.findViewById(R.id.txt_email);
                holder.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);
                holder.friendProfileCircularContactView = (CircularContactView) convertView.findViewById(R.id.img_letter);
                holder.friendProfileCircularContactView.getTextView().setTextColor(Color.WHITE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The badge colour cycles through the palette by position; with 5 colours, position 7
            // uses index 7 % 5 = 2.
            int backgroundColorToUse = PHOTO_TEXT_BACKGROUND_COLORS[position % PHOTO_TEXT_BACKGROUND_COLORS.length];

            String bitmapInBytes = "";
            // The badge text is the company name's first character in upper case under the default
            // locale, or blank when the name is empty.
            if (TextUtils.isEmpty(result.get(position).getContact_companyname())) {
                bitmapInBytes = "";
            } else {
                bitmapInBytes = result.get(position).getContact_companyname().substring(0, 1).toUpperCase(Locale.getDefault());
            }
            holder.friendProfileCircularContactView.setTextAndBackgroundColor(bitmapInBytes, backgroundColorToUse);

            holder.friendProfileCircularContactView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            holder.friendProfileCircularContactView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

            holder.text_compantname.setText(result.get(position).getContact_companyname());
            holder.txt_contactname.setText(result.get(position).getContact_name());
            // The phone field shows contact_no, which was stored as companyid, and the email field
            // shows contact_email, which was stored as cratedate.
            holder.txt_phno.setText(result.get(position).getContact_companyid());
            holder.txt_email.setText(result.get(position).getContact_cratedate());

            // Fields that are empty or a single space are hidden, matching the blank test in
            // onPostExecute.
            if (holder.text_compantname.getText().toString().equalsIgnoreCase("") || holder.text_compantname.getText().toString().equalsIgnoreCase(" "))
                holder.text_compantname.setVisibility(View.GONE);

            if (holder.txt_contactname.getText().toString().equalsIgnoreCase("") || holder.txt_contactname.getText().toString().equalsIgnoreCase(" "))
                holder.txt_contactname.setVisibility(View.GONE);
			
			if (holder.txt_phno.getText().toString().equalsIgnoreCase("") || holder.txt_phno.getText().toString().equalsIgnoreCase(" "))
                holder.txt_phno.setVisibility(View.GONE);

            if (holder.txt_email.getText().toString().equalsIgnoreCase("") || holder.txt_email.getText().toString().equalsIgnoreCase(" "))
                holder.txt_email.setVisibility(View.GONE);


            // Tapping the phone number opens the dialer with the number filled in but does not
            // place the call.
            holder.txt_phno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + holder.txt_phno.getText().toString()));
                    startActivity(intent);
                }
            });

            // Tapping the email opens TaskMailActivity with the contact id, its type as the
            // module, the logged-in user's email as sender and this address as recipient.
            holder.txt_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on an empty email field does nothing.
                    if (!holder.txt_email.getText().toString().equalsIgnoreCase("")) {

                        Intent intent = new Intent(getActivity(), TaskMailActivity.class);
                        intent.putExtra("id", result.get(position).getContact_contactid());
                        intent.putExtra("module", result.get(position).getContact_contact_type());
                        intent.putExtra("from", Sessiondata.getInstance().getLoginObject_session().getUser_email().toString());
                        intent.putExtra("to", holder.txt_email.getText().toString());
                        startActivity(intent);
                    }
                }
            });



            // The row's click handler is empty, so tapping the row itself has no effect.
            holder.layout_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


            return convertView;
        }

    }

    /**
     * Fetches again on each resume when online and idle, starting from a fresh list so the reply
     * is not added next to the previous row.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (checkInternetConenction()) {
            if (call_asyntask) {
                contatcRecents_array = new ArrayList<>();
                new AsyncrecentlistContact().execute();
            }
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }
}
