/*
 * Shows the task list for the contact whose id is held in the Sessiondata singleton, fetched from
 * a REST endpoint and drawn as rows inside a scroll view. onCreateView and onResume each start
 * Asyndetailstask when a network is up; it posts the token, type and id as a form body off the
 * main thread, then parses the JSON reply on the main thread, rebuilds the adapter and resizes the
 * list. Both AsyncTask subclasses share the call_asyntask flag, which is cleared in onPreExecute
 * and set again in onPostExecute, so a new request starts only while none is running. Ticking a
 * row's box asks for confirmation and then posts that task's id through AsynLeadTask_delete, which
 * starts a fresh list load once its reply parses; tapping a row opens TaskDetailsPage.
 */
package com.alsanor.crm.application.contactdetailsfragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.Dialogbox.PromptFeedback;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.LeadTaskObject;
import com.alsanor.crm.application.others.NonScrollListView;
import com.alsanor.crm.application.task.TaskDetailsPage;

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

public class Taskfragment extends Fragment {
    /**
     * Replaced on every successful load rather than updated, so its list always matches
     * leadTaskObjects at the time of the last load.
     */
    private CustomAdapter adapter;
    NonScrollListView po_list;
    /**
     * responseServer is written by both background tasks and read in their onPostExecute;
     * task_update_ID must be set before AsynLeadTask_delete runs, because its doInBackground reads
     * it.
     */
    String responseServer, task_update_ID;
    /**
     * Replaced with a new list on each successful load; the adapter holds a reference to whichever
     * list it was built with.
     */
    ArrayList<LeadTaskObject> leadTaskObjects;
    ProgressBar mprogressBar;
    /**
     * True when no request is running; each task clears it in onPreExecute and sets it back in
     * onPostExecute.
     */
    Boolean call_asyntask = true;
    NestedScrollView list_layout;
    LinearLayout nolist_layout;

    ArrayList<String> array_product;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Defines the xml file for the fragment
        View rootView = inflater.inflate(R.layout.taskfragment, container, false);
        // NonScrollListView is used so the list can be placed inside the NestedScrollView without
        // scrolling on its own.
        po_list = (NonScrollListView) rootView.findViewById(R.id.po_list);
        mprogressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_id);
        nolist_layout = (LinearLayout) rootView.findViewById(R.id.nolist_layout);
        list_layout = (NestedScrollView) rootView.findViewById(R.id.list_layout);

        // The list is new and empty at this point, so the first branch always runs and the
        // empty-state layout shows until the first load finishes.
        leadTaskObjects = new ArrayList<LeadTaskObject>();
        if (leadTaskObjects.size() == 0) {
            nolist_layout.setVisibility(View.VISIBLE);
            list_layout.setVisibility(View.GONE);
        } else {
            nolist_layout.setVisibility(View.GONE);
            list_layout.setVisibility(View.VISIBLE);
        }
        adapter = new CustomAdapter(getActivity().getApplicationContext(), leadTaskObjects);
        po_list.setAdapter(adapter);
        // With no rows the height works out to 0 (no row heights, and the divider count is max(0,
        // -1) = 0).
        justifyListViewHeightBasedOnChildren(po_list);

        // A request is started only when a connected network is reported; otherwise a toast is
        // shown and the empty layout stays.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new Asyndetailstask().execute();
            }
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    // Sizes the list to the sum of its rows so it can sit inside a scroll view
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        // Without an adapter there is nothing to measure, so the height is left as it was.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is inflated fresh with a null convertView and measured with unspecified specs,
        // so its height is its natural content height.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px; one row
        // gets no divider added.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreateView on first display; execute() calls
        // onPreExecute synchronously, so the flag is already false and no second request starts.
        // Returning from another screen, such as TaskDetailsPage, triggers a reload here.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new Asyndetailstask().execute();
            }
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the contact's tasks; the empty string stands for any failure and is turned into a
     * toast in onPostExecute.
     */
    public class Asyndetailstask extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Cleared before the request so onResume and the checkbox dialog do not start
            // overlapping requests.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            // Blocks touches on the whole window until onPostExecute clears the flag, so rows
            // cannot be tapped while the list is reloading.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "contact");
            // The contact id comes from the session, so the contact screen must have stored it
            // before this fragment loads.
            postDataParams.put("id", Sessiondata.getInstance().getContact_details_id().toString());

            try {
                URL url = new URL("https://crm-server.example/crmapp/Rest/tasks");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Closing the writer and stream completes the form body before the response code
                // is read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                // Reading the response code sends the request and waits for the status line,
                // subject to the 15-second connect and read timeouts.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer = "";
                    // Each line replaces the previous value, so a body of several lines leaves
                    // only its last line in responseServer.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
                conn.disconnect();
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
            // The flag and progress bar are reset before the attachment check, so a detached
            // fragment does not leave them stuck.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // The fragment may have been detached while the request ran; everything below needs an
            // activity.
            if (getActivity() == null) {
                return;
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // An empty string covers a non-200 HTTP status, a timeout or any exception in
            // doInBackground.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String status, statusmsg, statuscode;
                try {
                    JSONObject mainObject = new JSONObject(responseServer);
                    status = mainObject.getString("status");
                    statuscode = mainObject.getString("statusCode");
                    statusmsg = mainObject.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // The list reply carries its code under "statusCode"; any other value shows
                    // the server's message and keeps the current rows.
                    if (statuscode.equalsIgnoreCase("200")) {
                        // Any missing key in the reply or in a task throws JSONException, which is
                        // caught below and leaves the previously shown list unchanged.
                        leadTaskObjects = new ArrayList<LeadTaskObject>();
                        JSONArray taskobj = mainObject.getJSONArray("tasks");
                        for (int i = 0; i < taskobj.length(); i++) {
                            LeadTaskObject leadtask = new LeadTaskObject();
                            JSONObject obj = taskobj.getJSONObject(i);
                            String task_id = obj.getString("task_id");
                            String task_name = obj.getString("task_name");
                            String due_date = obj.getString("due_date");
                            String due_time = obj.getString("due_time");
                            String description = obj.getString("description");
                            String task_create_date = obj.getString("task_create_date");
                            String taskstatus = obj.getString("taskstatus");
                            String status_task = obj.getString("status");

                            leadtask.setTask_id(task_id);
                            leadtask.setTask_name(task_name);
                            leadtask.setTask_due_date(due_date);
                            leadtask.setTask_due_time(due_time);
                            leadtask.setTask_description(description);
                            leadtask.setTask_create_date(task_create_date);
                            leadtask.setTask_task_status(taskstatus);
                            leadtask.setTask_status(status_task);
                            leadTaskObjects.add(leadtask);
                        }
                        // The empty layout and the list swap visibility so that exactly one of
                        // them shows.
                        if (leadTaskObjects.size() == 0) {
                            nolist_layout.setVisibility(View.VISIBLE);
                            list_layout.setVisibility(View.GONE);
                        } else {
                            nolist_layout.setVisibility(View.GONE);
                            list_layout.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is built because leadTaskObjects now points at a new list
                        // that the old adapter does not hold.
                        adapter = new CustomAdapter(getActivity().getApplicationContext(), leadTaskObjects);
                        po_list.setAdapter(adapter);
                        // The height must be recomputed after the rows change, or the list keeps
                        // the height it had for the old rows.
                        justifyListViewHeightBasedOnChildren(po_list);
                    } else {
                        Toast.makeText(getContext(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Needs the fragment to be attached, since it reads the service from getActivity(); it reports
     * only whether a network is connected, not whether the server answers.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnected();
    }

    /**
     * Builds an application/x-www-form-urlencoded body: keys and values are UTF-8 URL-encoded and
     * joined as key=value pairs separated by "&". Example: type=contact and id=7 give
     * "type=contact&id=7" or "id=7&type=contact", since the order follows HashMap iteration; a
     * space in a value becomes "+".
     */
    private String getPostDataString(HashMap<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first pair gets no leading separator; every later pair is preceded by "&".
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
     * Binds each LeadTaskObject to a row showing due time, due date, name and a completion
     * checkbox.
     */
    public class CustomAdapter extends BaseAdapter {
        ArrayList<LeadTaskObject> result;
        Context context;
        int[] imageId;
        private LayoutInflater inflater = null;

        public CustomAdapter() {
        }

        /**
         * Keeps a reference to the given list, not a copy, so getCount follows that list's size.
         */
        public CustomAdapter(Context mainActivity, ArrayList<LeadTaskObject> img) {
            result = img;
            context = mainActivity;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return result.size();
        }

        /**
         * Returns the position itself rather than the task; the click handlers read tasks from
         * result by position instead.
         */
        public Object getItem(int arg0) {
            return arg0;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Recycled rows reuse the ViewHolder stored in their tag, so every field below must be set
         * on each bind to clear state left from another task.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            final ViewHolder holder;
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (vi == null) {
                vi = inflater.inflate(R.layout.task_upcoming_childrow, parent, false);
                holder = new ViewHolder();
                holder.txt_time = (TextView) vi.findViewById(R.id.txt_time);
                holder.txt_date = (TextView) vi.findViewById(R.id.txt_date);
                holder.txt_product = (TextView) vi.findViewById(R.id.txt_product);
                holder.primary_address_2 = (CheckBox) vi.findViewById(R.id.primary_address_2);
                holder.layout_row = (LinearLayout) vi.findViewById(R.id.layout_row);

                vi.setTag(holder);

            } else {
                holder = (ViewHolder) vi.getTag();
            }

            holder.txt_time.setText(result.get(position).getTask_due_time());
            holder.txt_date.setText(result.get(position).getTask_due_date());
            holder.txt_product.setText(result.get(position).getTask_name());

            // A status of "0" draws the row as done: box ticked, not clickable, and the name
            // struck through.
            if (result.get(position).getTask_status().equalsIgnoreCase("0")) {
                holder.primary_address_2.setFocusable(false);
                holder.primary_address_2.setChecked(true);
                holder.primary_address_2.setClickable(false);
                holder.txt_product.setPaintFlags(holder.txt_product.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // The strike flag is removed with a bit mask, because a recycled row may still
                // carry it from a completed task.
                holder.txt_product.setPaintFlags(holder.txt_product.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                holder.primary_address_2.setFocusable(true);
                holder.primary_address_2.setChecked(false);
                holder.primary_address_2.setClickable(true);
            }

            // The listener is replaced on every bind so it captures the current position and
            // holder.
            holder.primary_address_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A CheckBox toggles itself before onClick runs. If the box is now unticked,
                    // it is ticked again so it cannot be cleared from the list; if it has just
                    // been ticked, the dialog asks for confirmation.
                    if (!holder.primary_address_2.isChecked()) {
                        holder.primary_address_2.setChecked(true);

                    } else {
                        final PromptFeedback promptFeedback = new PromptFeedback(getActivity());
                        promptFeedback.setDialogType(2);
                        promptFeedback.setAnimationEnable(true);
                        promptFeedback.setTitleText(getString(R.string.task_complete));
                        promptFeedback
                                .setContentText(getString(R.string.task_complete_msg));

                        // The dialog cannot be dismissed by tapping outside or pressing back, so
                        // either OK or Cancel always decides what happens to the box.
                        promptFeedback.setCanceledOnTouchOutside(false);
                        promptFeedback.setCancelable(false);
                        promptFeedback.setPositiveListener(
                                getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptFeedback dialog) {
                                        if (checkInternetConenction()) {
                                            if (call_asyntask) {
                                                // The id goes into the shared field first because
                                                // AsynLeadTask_delete takes no arguments and reads
                                                // task_update_ID in doInBackground.
                                                task_update_ID = result.get(position).getTask_id();
                                                new AsynLeadTask_delete().execute();
                                            } else {
                                                // Nothing is sent, so the box is cleared for a retry.
                                                holder.primary_address_2.setChecked(false);
                                            }
                                        } else {
                                            holder.primary_address_2.setChecked(false);
                                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                        }
                                        // The dialog closes even when nothing is sent, because
                                        // another request is running or the device is offline;
                                        // the box is then cleared.
                                        dialog.dismiss();
                                    }
                                });
                        promptFeedback.setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
                            @Override
                            public void onClick(PromptFeedback dialog) {
                                // Cancelling clears the tick that the click set, so the row shows
                                // as open again.
                                holder.primary_address_2.setChecked(false);
                                dialog.dismiss();
                            }
                        });
                        promptFeedback.show();

                    }
                }
            });

            // Tapping anywhere on the row opens the detail screen for that task.
            holder.layout_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent details = new Intent(getActivity(), TaskDetailsPage.class);
                    // The session values are set before startActivity so they are in place when
                    // TaskDetailsPage starts.
                    Sessiondata.getInstance().setTask_details_id(result.get(position).getTask_id());
                    Sessiondata.getInstance().setLead_Session_back("3");
                    Sessiondata.getInstance().setCommonTab("3");
                    startActivity(details);
                }
            });
            return vi;
        }
    }

    /**
     * Holds one row's views so getView looks them up once per inflated row instead of on every
     * bind.
     */
    private class ViewHolder {
        TextView txt_time, txt_date, txt_product;
        CheckBox primary_address_2;
        LinearLayout layout_row;
    }

    /**
     * Posts the token and task_update_ID to the status-update endpoint; the empty string stands
     * for any failure, as in Asyndetailstask.
     */
    public class AsynLeadTask_delete extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Only the flag and the progress bar are set here; window touches stay enabled while
            // this request runs.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("task_id", task_update_ID);

            try {
                URL url = new URL("https://crm-server.example/crmapp/Rest/taskStatusUpdate");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // responseServer is not cleared before reading here, so each line read replaces
                // whatever the field held before.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
                conn.disconnect();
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
            // The flag is set back before the reply is handled, so the reload below can pass its
            // call_asyntask check.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }

            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String status, statusmsg, statuscode;
                try {
                    JSONObject mainObject = new JSONObject(responseServer);
                    status = mainObject.getString("status");
                    // This reply's code is read from "status_code", a different key from the
                    // "statusCode" read in the list reply.
                    statuscode = mainObject.getString("status_code");
                    statusmsg = mainObject.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // Both branches start a reload and show the server's message, so the rows are
                    // redrawn from the server's state whether or not the update was accepted. A
                    // JSONException skips the reload and leaves the ticked box as it is.
                    if (statuscode.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new Asyndetailstask().execute();
                            }
                        } else {
                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new Asyndetailstask().execute();
                            }
                        } else {
                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
