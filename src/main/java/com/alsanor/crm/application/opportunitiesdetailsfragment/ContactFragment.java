/*
 * Loads the contacts linked to the current deal from a REST endpoint and shows them as a list that
 * is stretched to full height inside a scroll view. onCreateView and onResume each check
 * connectivity and start AsyncrecentlistContact, unless the call_asyntask flag says a request is
 * already running. The task posts the session token and deal id as a form, then parses the JSON
 * reply into ContactrecentObject rows. Displaylistview then rebuilds CustomAdapter and resizes the
 * list. Tapping a row stores the contact id in the Sessiondata singleton and opens one of two
 * contact detail screens, chosen by a session flag.
 */
package com.alsanor.crm.application.opportunitiesdetailsfragment;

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
import com.alsanor.crm.application.accountdetailsfragment.contact_details_page_another;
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

public class ContactFragment extends Fragment{
    /**
     * responseServer holds the raw reply body, or "" after any failure; onPostExecute reads this
     * field rather than its result argument.
     */
    String responseServer_pipeline, responseServer;
    /**
     * False from onPreExecute until onPostExecute, so only one request runs at a time across
     * onCreateView and onResume.
     */
    Boolean call_asyntask = true;
    ArrayList<ContactrecentObject> contatcRecents_array = new ArrayList<>();

    private CustomAdapter adapter;
    ArrayList<String> array_product;
    NonScrollListView po_list;
    TextView empty_msg;
    LinearLayout nolist_layout;
    NestedScrollView list_layout;
    ProgressBar mprogressBar;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.account_contact_fragment, viewGroup, false);
        empty_msg = (TextView) v.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        po_list = (NonScrollListView) v.findViewById(R.id.po_list);
        mprogressBar = (ProgressBar) v.findViewById(R.id.progress_bar_id);
        nolist_layout = (LinearLayout) v.findViewById(R.id.nolist_layout);
        list_layout = (NestedScrollView) v.findViewById(R.id.list_layout);
        // execute() runs onPreExecute synchronously on the main thread, so the flag is already
        // false when onResume follows and no second request starts while this one is pending.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                contatcRecents_array = new ArrayList<ContactrecentObject>();
                new AsyncrecentlistContact().execute();
            }
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // The field gets a fresh empty list after the task has started; the task later appends to
        // whatever list the field holds when the reply arrives, so the list shows no rows until
        // then.
        contatcRecents_array = new ArrayList<ContactrecentObject>();
        adapter = new CustomAdapter(getActivity().getApplicationContext(), contatcRecents_array);
        po_list.setAdapter(adapter);
        // With zero rows this sets the list height to 0.
        justifyListViewHeightBasedOnChildren(po_list);
        return v;
    }

    // Sizes the list so that all rows are shown without scrolling
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        // Each row is built with no recycled view and measured with spec 0 (UNSPECIFIED), so its
        // natural height is summed.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Adds one divider between each pair of rows: three 60px rows with a 2px divider give 180
        // + 2*2 = 184px; Math.max keeps an empty list at 0 instead of minus one divider.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Skipped when the fragment is detached, because getActivity() is then null and the adapter
     * needs a context.
     */
    private void Displaylistview() {
        if (getActivity() != null) {
            adapter = new CustomAdapter(getActivity().getApplicationContext(), contatcRecents_array);
            po_list.setAdapter(adapter);
            justifyListViewHeightBasedOnChildren(po_list);
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Builds a URL-encoded form body from the params, for example tokenId=a+b&type=deal. Pairs
     * follow HashMap iteration order, not insertion order. An empty map gives "", and a null value
     * makes URLEncoder throw, which doInBackground catches as a failure.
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
        // Also runs each time the fragment resumes, so the list refreshes after returning from a
        // detail screen; the flag skips the start while a request is pending.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                contatcRecents_array = new ArrayList<ContactrecentObject>();
                new AsyncrecentlistContact().execute();
            }
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the contacts request off the main thread and fills contatcRecents_array on the main
     * thread when it finishes.
     */
    public class AsyncrecentlistContact extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Cleared before the request so repeated lifecycle calls do not start overlapping
            // downloads; onPostExecute sets it back to true.
            call_asyntask = false;
            // The spinner shows only if the session dialog flag is set; the flag is cleared here
            // and restored in onPostExecute.
            if (Sessiondata.getInstance().getDialogsession()) {
                mprogressBar.setVisibility(View.VISIBLE);
                Sessiondata.getInstance().setDialogsession(false);
            }
        }

        protected String doInBackground(Void... params) {
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            dataToSend.put("id", Sessiondata.getInstance().getOppo_details_id());
            // Fixed type "deal" with the opportunity id from the session selects the deal's
            // contacts.
            dataToSend.put("type", "deal");
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL("https://crm-api.example/crm/Rest/contactsTypeList");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Both the connect and read waits are capped at 15 seconds.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));
                writer.flush();
                // The body must be written and closed before getResponseCode, which sends the
                // request and waits for the reply.
                writer.close();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                // A non-200 status is treated like a network failure, with an empty reply.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    // Only the last line of the response is kept
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The session values are reset before the detachment check, so they are restored even
            // if the fragment is gone.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setDialogsession(true);
            Sessiondata.getInstance().setFilter_apply_value("no");
            Sessiondata.getInstance().setContactRecents_session(null);
            Sessiondata.getInstance().setLead_search_recent_variant("Yes");
            // When the fragment is detached, no views or toasts are touched and the parsed data is
            // dropped.
            if (getActivity() == null) {
                return;
            }
            // An empty reply shows the session's generic toast message and leaves the list as it
            // was.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", responseServer.toString() + "");
                int i = 0;
                String result_json = responseServer;
                try {
                    // The reply must carry status, status_code and statusMessage. A missing key
                    // throws JSONException, which is only printed, so nothing is shown.
                    JSONObject jsonObject = new JSONObject(result_json);
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    String statusmsg = jsonObject.getString("statusMessage");
                    Log.d("status", status.toString() + "");
                    Log.d("statuscode", statuscode.toString() + "");
                    Log.d("statusmsg", statusmsg.toString() + "");
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray recent_array = jsonObject.getJSONArray("contacts");
                        // When the contacts array is empty, the server's statusMessage is shown as
                        // the empty-list text.
                        if (recent_array.length() == 0) {
                            empty_msg.setVisibility(View.VISIBLE);
                            empty_msg.setText(statusmsg);

                        } else {
                            empty_msg.setVisibility(View.GONE);
                        }
                        // Each contact maps contact_id into the company id field. Every row gets
                        // the same company name, the session's account name. A missing key stops
                        // the loop: rows added before it stay in the list, but Displaylistview is
                        // not called.
                        while (i < recent_array.length()) {
                            ContactrecentObject recentObject_cont = new ContactrecentObject();
                            JSONObject recnt_objects = recent_array.getJSONObject(i);
                            String task_id = recnt_objects.getString("contact_id");
                            String task_name = recnt_objects.getString("contact_name");
                            String create_date = recnt_objects.getString("create_date");
                            recentObject_cont.setContact_cratedate(create_date);
                            recentObject_cont.setContact_name(task_name);
                            recentObject_cont.setContact_companyid(task_id);
                            recentObject_cont.setContact_companyname(Sessiondata.getInstance().getAccount_details_id_Name());
                            contatcRecents_array.add(recentObject_cont);
                            i++;
                        }
                        // A new adapter is built over the filled list, and the list height is
                        // measured again.
                        Displaylistview();
                    } else {
                        // Any status code other than "200" only shows the server message.
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView txt_name;
        TextView txt_date, txt_companyname;
        LinearLayout layout_list;
        CircularContactView friendProfileCircularContactView;
    }

    /**
     * Wraps the list passed in without copying it, so later changes to that list show up on the
     * next redraw.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        int imageId[];
        private LayoutInflater inflater = null;
        ArrayList<ContactrecentObject> result;
        private int CONTACT_PHOTO_IMAGE_SIZE;
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;

        public CustomAdapter() {
        }

        public CustomAdapter(Context mainActivity, ArrayList<ContactrecentObject> resu) {
            result = resu;
            context = mainActivity;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reads the fragment's resources, so the adapter can only be built while the fragment
            // is attached.
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);

        }

        @Override
        public int getCount() {
            // Row count comes straight from the shared list.
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated and its views looked up only when no recycled view is given;
            // otherwise the cached holder is reused.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.oppo_contact_tab, parent, false);
                holder = new ViewHolder();
                holder.txt_name = (TextView) vi.findViewById(R.id.text_name);
                holder.txt_date = (TextView) vi.findViewById(R.id.txt_date);
                holder.layout_list = (LinearLayout) vi.findViewById(R.id.layout_list);

                holder.friendProfileCircularContactView = (CircularContactView) vi.findViewById(R.id.img_letter);
                holder.friendProfileCircularContactView.getTextView().setTextColor(Color.WHITE);

                vi.setTag(holder);

            } else {
                holder = (ViewHolder) vi.getTag();
            }

            // Colours cycle by position: with five colours, position 7 uses index 7 % 5 = 2.
            final int backgroundColorToUse = PHOTO_TEXT_BACKGROUND_COLORS[position % PHOTO_TEXT_BACKGROUND_COLORS.length];
            // The badge shows the name's first character, upper-cased in the default locale; a
            // null or empty name gives a blank badge.
            String customer_name = TextUtils.isEmpty(result.get(position).getContact_name()) ? ""
                    : result.get(position).getContact_name().substring(0, 1).toUpperCase(Locale.getDefault());
            holder.friendProfileCircularContactView.setTextAndBackgroundColor(customer_name, backgroundColorToUse);
            holder.friendProfileCircularContactView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            holder.friendProfileCircularContactView.setTextDirection(View.TEXT_DIRECTION_RTL);

            holder.txt_name.setText(result.get(position).getContact_name());
            holder.txt_date.setText(result.get(position).getContact_cratedate());
            // A new listener is attached on each bind, capturing this row's position.
            holder.layout_list.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // When the session flag is "account", the click opens
                    // contact_details_page_another and keeps the flag; otherwise it opens
                    // ContactDetailsPage and sets the flag to "1". Either way, the row's contact
                    // id is stored in the session right after startActivity.
                    if (Sessiondata.getInstance().getOppo_con_session().equalsIgnoreCase("account")) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), contact_details_page_another.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setContact_details_id(result.get(position).getContact_companyid());
                        Sessiondata.getInstance().setOppo_con_session("account");
                    } else {
                        Intent intent = new Intent(getActivity().getApplicationContext(), ContactDetailsPage.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setContact_details_id(result.get(position).getContact_companyid());
                        Sessiondata.getInstance().setOppo_con_session("1");
                    }
                }
            });
            return vi;
        }
    }

}
