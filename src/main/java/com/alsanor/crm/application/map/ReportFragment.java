/*
 * Shows the locations recorded for one chosen user on one chosen day, fetched from a REST service.
 * On view creation it posts the session token to get the user list (AsyngetLocation) and fills the
 * pick dialog's name and id lists. It then chains a second request (AsyngetAllLocation) for that
 * user's locations. Picking a user in the dialog or a day in the date picker sets UserID or
 * STR_date and repeats the second request. GetAllLocation copies the response into Report_object
 * rows and hands them to ExpandableAdapter under one hidden, always expanded group, while the
 * shared flag call_asyntask stops a new request from starting during another.
 */
package com.alsanor.crm.application.map;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Report_object;
import com.alsanor.crm.application.object.UserLoaction;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends Fragment {

    TextView text_date, text_id, empty_msg;
    ProgressBar mprogressBar;
    /**
     * Static, so the view and its adapter are shared by every instance of this fragment; both are
     * replaced each time onCreateView or GetAllLocation runs.
     */
    private static ExpandableListView expandableListView;
    private static ExpandableAdapter adapter;
    /**
     * Raw response bodies: responseServer for the user list, responseServer_location for the
     * locations. Each holds the last line read, or an empty string when the request failed, and
     * the onPostExecute methods read these fields rather than their result argument.
     */
    String responseServer_location, responseServer, statusmsg;
    /**
     * Child rows keyed by group header; every entry of header_arraylist must be a key here, or
     * ExpandableAdapter's lookups get null.
     */
    HashMap<String, List<Report_object>> hashMaps_list;
    /**
     * arraylist_name and arraylist_id are parallel: index i of both describes the same user, which
     * the pick dialog relies on when it maps a tapped row back to an id.
     */
    ArrayList<String> header_arraylist, arraylist_name, arraylist_id;
    /**
     * False while a request task is running and set back to true in each onPostExecute; every
     * place that starts a task checks it first.
     */
    Boolean call_asyntask = true;
    Dialog Dialog;
    ArrayList<Report_object> reportFragments;
    int[] androidColors;

    /**
     * Holds the last picked day, which the date picker opens on.
     */
    Calendar dateTime = Calendar.getInstance();

    /**
     * Sent as the date and user_id parameters; both start empty, so requests made before a date or
     * user is picked carry empty values.
     */
    String STR_date = "", UserID = "";

    /**
     * Locations for the current user and date, replaced as a whole on each successful response.
     */
    ArrayList<UserLoaction> array_user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_fragment, container, false);

        mprogressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_id);

        expandableListView = (ExpandableListView) rootView.findViewById(R.id.simple_expandable);

        empty_msg = (TextView) rootView.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);

        text_id = (TextView) rootView.findViewById(R.id.text_id);
        text_date = (TextView) rootView.findViewById(R.id.text_date);

        androidColors = getActivity().getResources().getIntArray(R.array.androidcolors);
        arraylist_name = new ArrayList<>();
        arraylist_id = new ArrayList<>();
        array_user = new ArrayList<>();

        // array_user was created empty just above, so each new view starts this fetch whenever the
        // network is up and no task is running.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                if (array_user.size() == 0) {
                    new AsyngetLocation().execute();
                }
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Assigning these after the task starts is fine: onPostExecute runs on the main thread and
        // so cannot run before this method returns.
        header_arraylist = new ArrayList<>();
        hashMaps_list = new HashMap<>();

        reportFragments = new ArrayList<>();

        // Starts with an empty adapter so the list is valid until the first response; with no rows
        // the measured height comes out as zero. GetAllLocation later swaps in a new adapter
        // rather than changing these lists.
        expandableListView.setGroupIndicator(null);
        adapter = new ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(expandableListView);

        text_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDate();
            }
        });

        // select user
        text_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap, listing whatever arraylist_name holds now;
                // before the user list arrives it is empty.
                Dialog = new Dialog(getActivity());
                Dialog.setCanceledOnTouchOutside(true);
                Dialog.setCancelable(true);
                Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Dialog.setContentView(R.layout.map_dialog);

                ListView reassign_list = (ListView) Dialog.findViewById(R.id.reassign_list);

                ArrayAdapter arrayAdapter = new ArrayAdapter(
                        getActivity(), android.R.layout.simple_list_item_1, arraylist_name);
                reassign_list.setAdapter(arrayAdapter);

                reassign_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes both parallel lists. An empty id leaves UserID
                        // unchanged, but the dialog still closes.
                        String user_id = arraylist_id.get(position);
                        String name = arraylist_name.get(position);

                        if (!user_id.equalsIgnoreCase("")) {
                            UserID = user_id;
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    // The shown name changes only when a request actually starts,
                                    // so a tap while a task runs or while offline keeps the old
                                    // name.
                                    text_id.setText(name);
                                    new AsyngetAllLocation().execute();
                                }
                            } else {
                                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                        Dialog.dismiss();
                    }
                });
                Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
                Dialog.show();
            }
        });
        return rootView;
    }

    // reload the locations for the picked date
    DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only the calendar date changes and dateTime keeps its time of day, so the picker
            // reopens on this day next time.
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The pattern gives an English month abbreviation, a two-digit day and a four-digit
            // year, so day 5 prints as 05; this exact text is what the server receives as date.
            SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            text_date.setText(format.format(dateTime.getTime()));

            STR_date = text_date.getText().toString();

            if (checkInternetConenction()) {
                if (call_asyntask) {
                    new AsyngetAllLocation().execute();
                }
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    };

    private void updateDate() {
        // Opens the picker on the last chosen day; listener d handles the result.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.DialogTheme1, d, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));

        dialog.setTitle("");

        // The allowed range runs from one month before now to one day after now, both measured
        // when the dialog opens.
        java.util.Calendar calendar1 = java.util.Calendar.getInstance();
        calendar1.add(java.util.Calendar.DAY_OF_MONTH, 1);
        dialog.getDatePicker().setMaxDate(calendar1.getTimeInMillis());

        calendar1 = java.util.Calendar.getInstance();
        calendar1.add(java.util.Calendar.MONTH, -1);
        dialog.getDatePicker().setMinDate(calendar1.getTimeInMillis());

        dialog.show();
    }

    // check Internet connection
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected()) {
            // True only when an active network exists and reports itself connected; no request is
            // made to test whether the server can be reached.
            return true;
        } else {
            return false;
        }
    }

    // get post String data
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds a form-encoded body: each key and value is URL-encoded as UTF-8 and pairs are
        // joined with &, so tokenId with value a b becomes tokenId=a+b. Pair order follows HashMap
        // iteration, not insertion, and an empty map gives an empty string.
        StringBuilder result = new StringBuilder();
        // Skips the & before the first pair only.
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
     * Makes the list exactly as tall as all its rows plus dividers, so it does not scroll on its
     * own; returns early when no adapter is set.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        // For an ExpandableListView this is the flattened adapter, so its count covers groups plus
        // the children of expanded groups.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        // getCount is re-read on each pass, and getGroupView expands its group while being
        // measured, so children revealed during the loop are measured too.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight = totalHeight + listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // One divider sits between each pair of rows: three 100-pixel rows with a 2-pixel divider
        // give 304. With no rows, max keeps the divider term at 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }


    // get the user list
    public class AsyngetLocation extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        /**
         * Marks a request as running so other triggers wait; onPostExecute clears the flag.
         */
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                // connect to the server
                URL url = new URL("https://api.example/crm/Rest/getUserListRole");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15-second limits apply to both connecting and reading; a timeout ends in the
                // catch blocks below.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The form body is written first; getResponseCode then completes the request and
                // waits for the reply.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // Checking response; the last line read is kept
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException e) {
                // Every failure, timeout or otherwise, becomes an empty string, which
                // onPostExecute turns into the session's toast message.
                responseServer = "";
            } catch (org.apache.http.conn.ConnectTimeoutException e) {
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
            // The flag and progress bar are reset before the detached check, so a task that
            // finishes after the fragment leaves its activity still lets the next request start.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("location", "" + responseServer.toString());
                try {
                    // Expects an object with status, status_code and a users array of name and
                    // user_id pairs. A missing key throws JSONException, which is only printed,
                    // and a status_code other than 200 changes nothing.
                    JSONObject jsonObj = new JSONObject(responseServer);
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        // Fresh lists replace the old ones, so the dialog built on the next tap
                        // shows only this response.
                        arraylist_name = new ArrayList<String>();
                        arraylist_id = new ArrayList<String>();
                        // Getting JSON Array node
                        JSONArray array = jsonObj.getJSONArray("users");
                        if (array.length() == 0) {
                            Toast.makeText(getActivity(), "Unable to locate !",
                                    Toast.LENGTH_LONG).show();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject responseDealit = array
                                    .getJSONObject(i);
                            String name = responseDealit.getString("name");
                            String user_id = responseDealit.getString("user_id");

                            String id = name;
                            arraylist_name.add(id);
                            arraylist_id.add(user_id);

                            // Shows the first user's name only when nothing is shown yet. UserID
                            // is not set here, so the following location request sends whatever
                            // UserID holds.
                            if (text_id.getText().toString().isEmpty())
                                text_id.setText(arraylist_name.get(0));
                        }
                        // call_asyntask was reset above, so this chained request can start; it
                        // loads locations for the current UserID and STR_date.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsyngetAllLocation().execute();
                            }
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // get the selected user's locations
    public class AsyngetAllLocation extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            // Sends the token, the picked user id and the date exactly as text_date shows it.
            params.put("user_id", UserID);
            params.put("date", STR_date);
            try {
                // connect to the server
                URL url = new URL("https://api.example/crm/Rest/userDirectionLocation");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // Checking response; the last line read is kept
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_location = line;
                    }
                } else {
                    responseServer_location = "";
                }
            } catch (SocketTimeoutException e) {
                responseServer_location = "";
            } catch (org.apache.http.conn.ConnectTimeoutException e) {
                responseServer_location = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_location = "";
            }
            return responseServer_location;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }
            if (responseServer_location.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("location", "" + responseServer_location.toString());
                try {
                    // Expects status, status_code and a users array whose items each carry lat,
                    // lng, title, time, date, address and mob; getString throws JSONException if
                    // any of them is missing.
                    JSONObject jsonObj = new JSONObject(responseServer_location);
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        // array_user is replaced before parsing. If an item fails to parse,
                        // GetAllLocation is skipped, so the screen keeps the old rows while
                        // array_user holds only the rows parsed so far.
                        array_user = new ArrayList<>();
                        // Getting JSON Array node
                        JSONArray array = jsonObj.getJSONArray("users");
                        // An empty array still reaches GetAllLocation, which then clears the list.
                        if (array.length() == 0) {
                            Toast.makeText(getActivity(), "Unable to locate !",
                                    Toast.LENGTH_LONG).show();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            UserLoaction countryModel = new UserLoaction();

                            JSONObject responseDealit = array.getJSONObject(i);
                            String lat = responseDealit.getString("lat");
                            String lng = responseDealit.getString("lng");
                            String title = responseDealit.getString("title");
                            String time = responseDealit.getString("time");
                            String date = responseDealit.getString("date");
                            String address = responseDealit.getString("address");
                            String mob = responseDealit.getString("mob");

                            // The description is always blank, and the title is stored but
                            // GetAllLocation does not copy it into report rows.
                            countryModel.setUser_desc("");
                            countryModel.setUser_lat(lat);
                            countryModel.setUser_long(lng);
                            countryModel.setUser_title(title);
                            countryModel.setUser_time(time);
                            countryModel.setUser_date(date);
                            countryModel.setUser_address(address);
                            countryModel.setUser_mob(mob);
                            array_user.add(countryModel);
                        }

                        GetAllLocation();
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // rebuild the list from the fetched locations
    private void GetAllLocation() {
        // Copies the address, time, date, mobile and coordinates of each location into a
        // Report_object, in response order.
        if (array_user.size() != 0) {
            header_arraylist = new ArrayList<>();
            hashMaps_list = new HashMap<>();
            reportFragments = new ArrayList<>();
            for (int j = 0; j < array_user.size(); j++) {
                Report_object report_object = new Report_object();
                report_object.setReport_address(array_user.get(j).getUser_address());
                report_object.setReport_time(array_user.get(j).getUser_time());
                report_object.setReport_date(array_user.get(j).getUser_date());
                report_object.setReport_mob(array_user.get(j).getUser_mob());
                report_object.setReport_lat(array_user.get(j).getUser_lat());
                report_object.setReport_long(array_user.get(j).getUser_long());
                reportFragments.add(report_object);
            }

            if (reportFragments.size() != 0) {
                // All rows go under one group whose key and header are both the empty string. The
                // map and header list are filled together, so the adapter's lookups by header
                // always find the list.
                hashMaps_list.put("", reportFragments);
                header_arraylist.add("");
            }

            expandableListView.setGroupIndicator(null);
            // A new adapter is built on the fresh lists each time instead of changing the old
            // adapter's lists, then the list height is recomputed.
            adapter = new ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
            expandableListView.setAdapter(adapter);
            justifyListViewHeightBasedOnChildren(expandableListView);
        } else {
            // With no locations the same steps run on empty lists, which leaves an empty list of
            // zero height.
            header_arraylist = new ArrayList<>();
            hashMaps_list = new HashMap<>();
            reportFragments = new ArrayList<>();
            expandableListView.setGroupIndicator(null);
            adapter = new ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
            expandableListView.setAdapter(adapter);
            justifyListViewHeightBasedOnChildren(expandableListView);
        }
    }

    // shows the location rows
    private class ExpandableAdapter extends BaseExpandableListAdapter {

        private Context _context;
        /**
         * header and child are used as passed, not copied, so they must stay in step with each
         * other.
         */
        private List<String> header;
        private HashMap<String, List<Report_object>> child;
        private int CONTACT_PHOTO_IMAGE_SIZE;
        private int[] PHOTO_TEXT_BACKGROUND_COLORS;

        String id, type;

        public ExpandableAdapter(Context context, List<String> listDataHeader, HashMap<String, List<Report_object>> listChildData) {
            this._context = context;
            this.header = listDataHeader;
            this.child = listChildData;
            // getResources resolves to the enclosing fragment, so building the adapter needs the
            // fragment attached.
            CONTACT_PHOTO_IMAGE_SIZE = getResources().
                    getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
        }

        @Override
        public int getGroupCount() {
            return this.header.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Finds the children by the group's header string; a header with no map entry would
            // give null here.
            return this.child.get(this.header.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.header.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.child.get(this.header.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // Expands each group as soon as it is drawn and hides its header text, so the single
            // group shows as a flat list of rows.
            ExpandableListView elv = (ExpandableListView) parent;
            elv.expandGroup(groupPosition);

            LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.header_lead_recent, parent, false);

            TextView lblListHeader = (TextView) convertView.findViewById(R.id.recent_head);
            lblListHeader.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is not reused.
            convertView = infalInflater.inflate(R.layout.report_child_row, parent, false);

            LinearLayout layout_colour = (LinearLayout) convertView.findViewById(R.id.layout_colour);

            TextView txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            TextView txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            TextView txt_address = (TextView) convertView.findViewById(R.id.txt_address);

            txt_time.setText(child.get(this.header.get(groupPosition)).get(childPosition).getReport_time());
            txt_date.setText(child.get(this.header.get(groupPosition)).get(childPosition).getReport_date());

            // An empty address shows a fallback message. A latitude string equal to 0.0 then
            // overrides either text, so lat 0.0 with a real address still shows Location is not
            // enabled. The check is a text match, so 0 or 0.00 do not trigger it.
            if (child.get(this.header.get(groupPosition)).get(childPosition).getReport_address().isEmpty()) {
                txt_address.setText("Unable to find location");
            } else {
                txt_address.setText(child.get(this.header.get(groupPosition)).get(childPosition).getReport_address());
            }

            if (child.get(this.header.get(groupPosition)).get(childPosition).getReport_lat().toString().equalsIgnoreCase("0.0")) {
                txt_address.setText("Location is not enabled");
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows report as selectable, but this fragment attaches no click listener to them.
            return true;
        }

    }
}
