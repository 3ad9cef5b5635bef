/*
 * Shows one CRM task's details in read-only fields and lets the user change the task's status from
 * a spinner. onCreateView starts a details request (Asyndetailsytask). Its result goes into
 * Alldata and the session, and then starts a settings request (AsynAddtask). That result is parsed
 * into settings_array, and Sharedatas fills the spinner with the status list and selects the
 * task's current status. When the user picks a status, AsynStatustatusupdate posts the change and,
 * on success, starts the details request again, so the whole chain reloads. The call_asyntask and
 * spinnerTouched fields coordinate these steps on the UI thread.
 */
package com.alsanor.crm.application.taskdetailsfragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountDetailsPage;
import com.alsanor.crm.application.contact.ContactDetailsPage;
import com.alsanor.crm.application.lead.LeadInfoActivity;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.LeadTaskPageObject;
import com.alsanor.crm.application.object.TaskDetailsObject;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
import com.alsanor.crm.application.task.TaskDetailsPage;
import com.alsanor.crm.application.tickets.TicketDetailsPage;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Infofragment extends Fragment {

    String strtext = "";
    /**
     * True only while no request started by this fragment is running: onPreExecute of each task
     * clears it and onPostExecute sets it back, so every launch site checks it to keep two
     * requests from overlapping.
     */
    Boolean call_asyntask = true;

    /**
     * responseServer_info holds the details response body; responseServer is shared by the
     * status-update and settings tasks, which the call_asyntask check keeps from running together.
     */
    String responseServer_info, responseServer;
    ProgressBar mprogressBar;
    Spinner spinner_status;
    EditText editDate, edittime, editpriority, editassign, editreminder, editassociate;
    List<String> category_task_status, category_task_statusID;
    String status_Cureentname;
    /**
     * Filled by AsynAddtask with one entry per key of the server's settings object, each holding
     * that key's id/name pairs.
     */
    ArrayList<LeadTaskPageObject> settings_array;
    /**
     * Holds at most the one task parsed from the details response; index 0 is the task shown.
     */
    ArrayList<TaskDetailsObject> taskDetailsObjects;
    /**
     * Set by a touch on the spinner and cleared when a selection is handled, so only a selection
     * that follows a real touch sends a status update; setSelection calls made in code leave it
     * false and are ignored.
     */
    private Boolean spinnerTouched = false;
    /**
     * Id and name of the status the user just picked, read by AsynStatustatusupdate; type holds
     * the task type text from the last details load.
     */
    String status_select_id = "", status_select_name = "", type = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.task_info_fragment, container, false);

        mprogressBar = (ProgressBar) view.findViewById(R.id.progress_bar_id);

        spinner_status = (Spinner) view.findViewById(R.id.spinner_status);

        editDate = (EditText) view.findViewById(R.id.editDate);
        edittime = (EditText) view.findViewById(R.id.edittime);
        editpriority = (EditText) view.findViewById(R.id.editpriority);
        editassign = (EditText) view.findViewById(R.id.editassign);
        editreminder = (EditText) view.findViewById(R.id.editreminder);
        editassociate = (EditText) view.findViewById(R.id.editassociate);


        // Both lists start empty so that Sharedatas and Alldata see a size of zero until the
        // server answers.
        settings_array = new ArrayList<LeadTaskPageObject>();
        taskDetailsObjects = new ArrayList<TaskDetailsObject>();

        // Starts the load chain (details, then settings) when the fragment's view is built; with
        // no network, only a toast is shown and the fields stay empty.
        if (checkInternetConenction()) {
            if (call_asyntask)
                new Asyndetailsytask().execute();
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // The spinner is first bound to these empty lists; Sharedatas later replaces both lists
        // and the adapter together.
        category_task_status = new ArrayList<>();
        category_task_statusID = new ArrayList<>();


        ArrayAdapter mAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_white_item, category_task_status);
        mAdapter.setDropDownViewResource(R.layout.spinner_task);
        spinner_status.setAdapter(mAdapter);


        // Returning false lets the spinner still handle the touch normally; the listener only
        // records that the user interacted.
        spinner_status.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched = true;
                return false;
            }
        });

        // On position p, the id and name at index p of the two parallel lists are the ones sent to
        // the server, so the lists must always match the adapter currently set on the spinner.
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the flag first means one touch allows exactly one update; the next
                // selection needs a new touch.
                if (spinnerTouched) {
                    spinnerTouched = false;

                    status_select_id = category_task_statusID.get(position);
                    status_select_name = category_task_status.get(position);

                    // The status update runs only if no other request is in progress; otherwise
                    // the pick is dropped and the spinner keeps showing it without anything being
                    // sent.
                    if (checkInternetConenction()) {
                        if (call_asyntask)
                            new AsynStatustatusupdate().execute();

                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        ((TaskDetailsPage) getActivity()).setFragmentRefreshListener(new TaskDetailsPage.FragmentRefreshListener() {
            // Registered with the host activity, which must be a TaskDetailsPage for the cast to
            // succeed; each refresh resets spinnerTouched so the selection made by the reload is
            // not taken as a user choice, then restarts the details-then-settings chain.
            @Override
            public void onRefresh() {
                spinnerTouched = false;

                if (checkInternetConenction()) {
                    if (call_asyntask)
                        new Asyndetailsytask().execute();

                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });


        // Opens the record the task is linked to, chosen by the text shown in the associate field
        // (lead, deal, contact, company or case, any case); any other text does nothing.
        editassociate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (editassociate.getText().toString().equalsIgnoreCase("lead")) {
                    Intent i = new Intent(getActivity(), LeadInfoActivity.class);
                    startActivity(i);
                    // Reads the linked record's id from the first task stored in the session, so
                    // this needs a successful details load first; each branch also sets session
                    // values that the opened screen is given.
                    Sessiondata.getInstance().setLead_details_id(Sessiondata.getInstance().getTaskDetailsObjectsession().get(0).getTask_associateto_ID().toString());
                    Sessiondata.getInstance().setLeadBack(1);
                } else if (editassociate.getText().toString().equalsIgnoreCase("deal")) {
                    Intent i = new Intent(getActivity(), OpportunitiesDetailsPage.class);
                    startActivity(i);
                    Sessiondata.getInstance().setOppo_details_id(Sessiondata.getInstance().getTaskDetailsObjectsession().get(0).getTask_associateto_ID().toString());
                    Sessiondata.getInstance().setOppo_con_session("task");
                } else if (editassociate.getText().toString().equalsIgnoreCase("contact")) {
                    Intent i = new Intent(getActivity(), ContactDetailsPage.class);
                    startActivity(i);
                    Sessiondata.getInstance().setContact_details_id(Sessiondata.getInstance().getTaskDetailsObjectsession().get(0).getTask_associateto_ID().toString());
                    Sessiondata.getInstance().setOppo_con_session("task");
                } else if (editassociate.getText().toString().equalsIgnoreCase("company")) {
                    Intent i = new Intent(getActivity(), AccountDetailsPage.class);
                    startActivity(i);
                    Sessiondata.getInstance().setAccount_details_id(Sessiondata.getInstance().getTaskDetailsObjectsession().get(0).getTask_associateto_ID().toString());
                    Sessiondata.getInstance().setOppo_acc_session("company");
                } else if (editassociate.getText().toString().equalsIgnoreCase("case")) {
                    Intent i = new Intent(getActivity(), TicketDetailsPage.class);
                    startActivity(i);
                    Sessiondata.getInstance().setTicket_details_id(Sessiondata.getInstance().getTaskDetailsObjectsession().get(0).getTask_associateto_ID().toString());
                    Sessiondata.getInstance().setTicketdBack(1);

                }

            }
        });


        return view;
    }


    /**
     * Walks the parsed settings and acts only on the task_status entry; the task_type, priority
     * and users branches are empty, so those entries are skipped.
     */
    private void Sharedatas() {

        int lengthsettings = settings_array.size();
        if (lengthsettings != 0) {

            for (int j = 0; j < lengthsettings; j++) {

                String settingsdetails = settings_array.get(j).getTask_field_name();

                if (settingsdetails.equalsIgnoreCase("task_type")) {

                } else if (settingsdetails.equalsIgnoreCase("priority")) {

                } else if (settingsdetails.equalsIgnoreCase("task_status")) {
                    // An empty status list leaves the spinner, lists and status_Cureentname
                    // unchanged.
                    int length_status = settings_array.get(j).getAdd_lead_datas().size();
                    if (length_status != 0) {

                        // Index to select; stays 0, the first status, when no id matches the
                        // task's status id or no task has loaded.
                        int tasklenth = 0;

                        // New lists rather than clearing the old ones, so the adapter set in
                        // onCreateView keeps its old list while this one gets the fresh list.
                        category_task_status = new ArrayList<>();
                        category_task_statusID = new ArrayList<>();


                        for (int l = 0; l < length_status; l++) {

                            category_task_status.add(settings_array.get(j).getAdd_lead_datas().get(l).getName());
                            category_task_statusID.add(settings_array.get(j).getAdd_lead_datas().get(l).getId());

                            // Compares ids without regard to case. Example: ids ["1","2","3"] with
                            // task status "2" gives tasklenth 1; if ids repeat, the last match
                            // wins because the loop does not stop.
                            if (!taskDetailsObjects.isEmpty()
                                    && category_task_statusID.get(l).equalsIgnoreCase(taskDetailsObjects.get(0).getTask_statusID())) {
                                tasklenth = l;
                            }

                        }

                        // A new adapter is needed because the lists were replaced; the adapter
                        // from onCreateView still points at the old lists.
                        ArrayAdapter category_status_index = new ArrayAdapter(getActivity(), R.layout.spinner_white_item, category_task_status);
                        category_status_index.setDropDownViewResource(R.layout.spinner_task);
                        spinner_status.setAdapter(category_status_index);

                        // This selection happens in code, so onItemSelected sees spinnerTouched
                        // false and does not send an update.
                        spinner_status.setSelection(tasklenth);

                        // Records the name of the status selected now; AsynStatustatusupdate later
                        // sends it as the from value when the user picks another status.
                        if (category_task_status.size() != 0) {

                            status_Cureentname = spinner_status.getSelectedItem().toString();
                        }


                    }
                } else if (settingsdetails.equalsIgnoreCase("users")) {

                }


            }


        }

    }


    /**
     * Copies the first parsed task into the read-only fields; with no task loaded it does nothing
     * and the fields keep their old text.
     */
    private void Alldata() {

        int length_task_details = taskDetailsObjects.size();
        if (length_task_details != 0) {
            // A value equal to the text null (in any case) is shown as empty rather than as the
            // word; each field below follows the same rule.
            if (taskDetailsObjects.get(0).getTask_duedate().equalsIgnoreCase("null")) {
                editDate.setText("");
            } else {
                editDate.setText(taskDetailsObjects.get(0).getTask_duedate().toString());
            }
            if (taskDetailsObjects.get(0).getTask_duetime().equalsIgnoreCase("null")) {
                edittime.setText("");
            } else {
                edittime.setText(taskDetailsObjects.get(0).getTask_duetime().toString());
            }
            if (taskDetailsObjects.get(0).getTask_pty().equalsIgnoreCase("null")) {
                editpriority.setText("");
            } else {
                editpriority.setText(taskDetailsObjects.get(0).getTask_pty().toString());
            }
            if (taskDetailsObjects.get(0).getTask_ownername().equalsIgnoreCase("null")) {
                editassign.setText("");
            } else {
                editassign.setText(taskDetailsObjects.get(0).getTask_ownername().toString());
            }
            // Builds the reminder text from the sms and email flags, which are compared as "1" and
            // "0": sms "1" with email "0" gives "SMS", both "1" gives "SMS , EMAIL", and any other
            // pair, including both "0" or unexpected values, gives "-".
            if (taskDetailsObjects.get(0).getTask_sms_send().equalsIgnoreCase("1") && taskDetailsObjects.get(0).getTask_email_send().equalsIgnoreCase("1")) {
                editreminder.setText("SMS , EMAIL");
            } else if (taskDetailsObjects.get(0).getTask_sms_send().equalsIgnoreCase("1") && taskDetailsObjects.get(0).getTask_email_send().equalsIgnoreCase("0")) {
                editreminder.setText("SMS");
            } else if (taskDetailsObjects.get(0).getTask_sms_send().equalsIgnoreCase("0") && taskDetailsObjects.get(0).getTask_email_send().equalsIgnoreCase("1")) {
                editreminder.setText("EMAIL");
            } else {
                editreminder.setText("-");
            }
            if (taskDetailsObjects.get(0).getTask_associateto_Name().equalsIgnoreCase("null")) {
                editassociate.setText("");
            } else {
                editassociate.setText(taskDetailsObjects.get(0).getTask_associateto_Name().toString());
            }
            // The task type is not shown in any view; it is only kept in the type field.
            if (taskDetailsObjects.get(0).getTask_type().equalsIgnoreCase("null")) {
                type = "";
            } else {
                type = taskDetailsObjects.get(0).getTask_type().toString();
            }

        }


    }


    /**
     * Fetches the task named by the session's task details id. On success it stores the task in
     * this fragment and the session, fills the fields, and then always chains into the settings
     * request, whether or not the status code is 200.
     */
    public class Asyndetailsytask extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Marks a request as running and sets the session's BACK_Condition to false until
            // onPostExecute sets it back to true.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);

        }

        @Override
        protected String doInBackground(Void... voids) {
            // Form fields are the session token and the task id; both are URL-encoded by
            // getPostDataString.
            HashMap<String, String> postDataParams = new HashMap<>();

            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("id", Sessiondata.getInstance().getTask_details_id().toString());

            HttpURLConnection conn = null;
            try {
                String urlString = "https://crm.example/crm/Rest/taskDetails"; // URL to call

                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                // Both the connect and read limits are 15 seconds; going past either one falls
                // into the catch below and yields an empty response.
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds*/);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The request body is written and the stream closed before getResponseCode, which
                // sends the request and waits for the status line.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));

                    String line = "";
                    // Each line read overwrites the previous one, so only the final line of the
                    // body reaches the JSON parser.
                    while ((line = in.readLine()) != null) {
                        responseServer_info = line;
                    }
                    in.close();
                } else {
                    responseServer_info = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                // Timeouts, a non-200 HTTP code and any other exception all end as an empty
                // string, which onPostExecute reports with the session's generic toast message.
                responseServer_info = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer_info = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_info;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The flag and progress bar are reset before the activity check, so a fragment that
            // has been detached is not left in the running state.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (getActivity() == null) {
                return;
            }

            // Reads the field rather than s; both hold the same value returned from
            // doInBackground.
            if (responseServer_info.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_info.toString());
                String jsonStr = responseServer_info;

                try {
                    // The body must be a JSON object with status, status_code and statusMessage; a
                    // missing key or bad JSON throws JSONException, which is only printed, so the
                    // screen stays as it was.
                    JSONObject jsonObj = new JSONObject(jsonStr);


                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    String statusmsg = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // status_code is a string in the body and is compared with "200"; this is
                    // separate from the HTTP code already checked.
                    if (statuscode.equalsIgnoreCase("200")) {
                        // A new list replaces the old one, so the fragment and the session share
                        // this list from now on.
                        taskDetailsObjects = new ArrayList<>();

                        TaskDetailsObject taskDetailsObject = new TaskDetailsObject();
                        JSONObject Taskdetails_object = jsonObj.getJSONObject("task");

                        taskDetailsObject.setTask_id(Taskdetails_object.getString("task_id"));
                        taskDetailsObject.setTask_name(Taskdetails_object.getString("task_name"));
                        taskDetailsObject.setTask_assignto_ID(Taskdetails_object.getString("assign_to"));
                        taskDetailsObject.setTask_associateto_ID(Taskdetails_object.getString("associate_id"));
                        taskDetailsObject.setTask_associateto_Name(Taskdetails_object.getString("associate_to"));
                        taskDetailsObject.setTask_duedate(Taskdetails_object.getString("due_date"));
                        taskDetailsObject.setTask_duetime(Taskdetails_object.getString("due_time"));
                        taskDetailsObject.setTask_statusID(Taskdetails_object.getString("status"));
                        taskDetailsObject.setTask_pty(Taskdetails_object.getString("pty"));
                        taskDetailsObject.setTask_ownerID(Taskdetails_object.getString("task_owner_id"));
                        taskDetailsObject.setTask_sms_send(Taskdetails_object.getString("sms"));
                        taskDetailsObject.setTask_email_send(Taskdetails_object.getString("email"));
                        taskDetailsObject.setTask_createuser(Taskdetails_object.getString("create_user"));
                        taskDetailsObject.setTask_createtime(Taskdetails_object.getString("create_time"));
                        taskDetailsObject.setTask_create_Date(Taskdetails_object.getString("create_date"));
                        taskDetailsObject.setTask_ownername(Taskdetails_object.getString("owner"));
                        taskDetailsObject.setTask_type(Taskdetails_object.getString("type"));

                        // The session copy is what the associate click handler reads to find the
                        // linked record's id.
                        taskDetailsObjects.add(taskDetailsObject);
                        Sessiondata.getInstance().setTaskDetailsObjectsession(taskDetailsObjects);

                        // Fields are filled before the settings request so that Sharedatas can
                        // match the task's status id when the status list arrives.
                        Alldata();

                        if (checkInternetConenction()) {
                            if (call_asyntask)
                                new AsynAddtask().execute();
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // Even when the task did not load, the settings request still runs, and
                        // the spinner then selects index 0.
                        if (checkInternetConenction()) {
                            if (call_asyntask)
                                new AsynAddtask().execute();
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }


                } catch (final JSONException e) {
                    // Json parsing error
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Posts a status change for the current task. The from name is the status selected at the last
     * list load, and the to name and id come from the user's pick. A 200 answer shows the server
     * message and reloads details, which reloads settings and reselects the spinner. Any other
     * code only shows the message.
     */
    public class AsynStatustatusupdate extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<>();

            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("id", Sessiondata.getInstance().getTask_details_id().toString());
            // status_Cureentname can still be null if no status list has loaded; it is set only in
            // Sharedatas.
            postDataParams.put("from", status_Cureentname);
            postDataParams.put("to", status_select_name);
            postDataParams.put("type", "task");
            postDataParams.put("status", status_select_id);

            HttpURLConnection conn = null;
            try {
                String urlString = "https://crm.example/crm/Rest/statusUpdateTask"; // URL to call

                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds*/);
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

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));

                    String line = "";
                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }
                    in.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Unlike the other two tasks, this one leaves the session's BACK_Condition unchanged.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }

            // An empty body covers timeouts, non-200 HTTP codes and exceptions, and shows the
            // session's generic message.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String jsonStr = responseServer;
                // Cleared here as well, so the selections made when the list is rebuilt after this
                // update are not sent as further updates.
                spinnerTouched = false;

                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);


                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    String statusmsg = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());


                    // call_asyntask was set back to true above, so the reload below is not blocked
                    // by this request.
                    if (statuscode.equalsIgnoreCase("200")) {

                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();


                        if (checkInternetConenction()) {

                            if (call_asyntask) {

                                new Asyndetailsytask().execute();
                            }
                        } else {

                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }


                    } else {

                        // On a status code other than 200 nothing is reloaded, so
                        // status_Cureentname keeps the previous status name.
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (final JSONException e) {
                    // Json parsing error
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Reports whether the active network is connected; it uses getActivity(), so it is called only
     * while the fragment is attached.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();

        // A null active network, meaning none at all, counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Builds an application/x-www-form-urlencoded body. Example: tokenId "a b" and id "7" give
     * "tokenId=a+b&id=7". Pair order follows HashMap iteration, not insertion order.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // The first flag puts an ampersand between pairs only, never before the first or after the
        // last.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            // Keys and values are both encoded as UTF-8, so spaces become plus signs and reserved
            // characters become percent escapes.
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }


    /**
     * Fetches the settings lists for tasks, sending only the session token, parses every key of
     * the settings object into settings_array, and hands off to Sharedatas to fill the status
     * spinner. It runs after every details load.
     */
    public class AsynAddtask extends AsyncTask<Void, Void, String> {

        HttpResponse response;


        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();

            // No task id is sent; the answer depends only on the user's token.
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());

            HttpURLConnection conn = null;
            try {
                String urlString = "https://crm.example/crm/Rest/addTask"; // URL to call

                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds*/);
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

                // Writes into the same responseServer field as the status update; the
                // call_asyntask check keeps the two from running at once.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));

                    String line = "";
                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }
                    in.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;

        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Resets the running flag, progress bar and BACK_Condition first, so they recover even
            // when the fragment has been detached.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (getActivity() == null) {
                return;
            }

            // Failure shows the generic session message and keeps the previous settings_array and
            // spinner contents.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String jsonStr = responseServer;

                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);


                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    // On a status code other than 200 nothing is shown, and the spinner keeps
                    // whatever it held before.
                    if (statuscode.equalsIgnoreCase("200")) {

                        // Rebuilt from scratch on each success, so keys the server no longer sends
                        // disappear from settings_array.
                        settings_array = new ArrayList<LeadTaskPageObject>();

                        ArrayList<String> NAMES = new ArrayList<String>();

                        // Every key of the settings object must map to an array of objects that
                        // each have id and name; one bad entry throws and drops the whole parse
                        // before Sharedatas runs.
                        JSONObject settings_object = jsonObj.getJSONObject("settings");
                        int keysCount = settings_object.length();

                        // Key names are collected first and then looked up by name; their order is
                        // whatever the JSON object's iterator gives.
                        Iterator<String> keys = settings_object.keys();

                        while (keys.hasNext()) {
                            String k = keys.next();
                            NAMES.add(k);
                        }

                        // Each key becomes one LeadTaskPageObject whose field name is the key.
                        // Example: "task_status": [{"id":"1","name":"Open"}] gives field
                        // task_status with one entry, id 1 and name Open.
                        for (int i = 0; i < NAMES.size(); i++) {

                            JSONArray jsonarray = settings_object.getJSONArray(NAMES.get(i));

                            LeadTaskPageObject leadSettingsObject = new LeadTaskPageObject();
                            leadSettingsObject.setTask_field_name(NAMES.get(i));

                            ArrayList<Add_lead_data> add_lead_datas = new ArrayList<>();
                            for (int j = 0; j < jsonarray.length(); j++) {
                                Add_lead_data add_lead_data = new Add_lead_data();
                                JSONObject jsonObject = jsonarray.getJSONObject(j);
                                String name = jsonObject.getString("name");
                                add_lead_data.setId(jsonObject.getString("id"));
                                add_lead_data.setName(name);
                                add_lead_datas.add(add_lead_data);
                            }
                            leadSettingsObject.setAdd_lead_datas(add_lead_datas);
                            settings_array.add(leadSettingsObject);
                        }
                        // Runs on the UI thread in onPostExecute, so Sharedatas can replace the
                        // spinner adapter directly.
                        Sharedatas();

                    }


                } catch (final JSONException e) {
                    // Json parsing error
                    e.printStackTrace();
                }

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears any touch left over from before the pause, so a selection made in code after
        // resuming is not sent as a status update.
        spinnerTouched = false;
    }


}
