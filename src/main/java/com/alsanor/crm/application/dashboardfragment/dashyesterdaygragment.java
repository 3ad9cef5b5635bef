/*
 * Fragment showing four counts (to-do, created, notes, overdue) for the "yesterday" period, and
 * opening the matching detail or add screens on taps. onCreateView finds the views, attaches click
 * listeners, and starts AsynTodayDashList once if a network is connected; swipe-to-refresh starts
 * it again. The task posts the session token with type "yesterday", keeps the raw reply in
 * responseServer, and on the UI thread fills the count views or reacts to the status code. The
 * call_asyntask flag is cleared when a task starts and set again when it finishes, so a new load
 * only begins when none is running. A second task class posts only the token to another endpoint
 * and rebuilds dashboardTodayActivities_array from task and target arrays.
 */
package com.alsanor.crm.application.dashboardfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AddAccountActivity;
import com.alsanor.crm.application.contact.AddContactActivity;
import com.alsanor.crm.application.home.CreatedActivity;
import com.alsanor.crm.application.home.HomeNotesActivity;
import com.alsanor.crm.application.home.OverdueActvity;
import com.alsanor.crm.application.home.TODOActivity;
import com.alsanor.crm.application.initial.LoginActivity;
import com.alsanor.crm.application.lead.AddLeadActivity;
import com.alsanor.crm.application.object.DashboardTodayActivity;
import com.alsanor.crm.application.object.Oppo_Pipeline_object;
import com.alsanor.crm.application.object.TaskTodayObject;
import com.alsanor.crm.application.opportunities.Addopportunity;
import com.alsanor.crm.application.task.AddTaskActivity;
import com.alsanor.crm.application.tickets.AddTicketsActivity;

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

/**
 * The support-library Fragment is hosted by an activity; getActivity() and getContext() calls
 * below depend on it being attached.
 */
public class dashyesterdaygragment extends Fragment {
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton floatingActionButton1;
    FloatingActionButton floatingActionButton2;
    FloatingActionButton floatingActionButton3;
    FloatingActionButton floatingActionButton4;
    FloatingActionButton fabaccount,fabcontact;
    /**
     * Each label view has a matching _value view; both views of a pair open the same screen, and
     * only the _value views are filled from the server reply.
     */
    TextView txt_todo,txt_todo_value,txt_created,txt_created_value,
            txt_notes,txt_notes_value,txt_overdue,txt_overdue_value;
    ProgressBar mprogressBar;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Opened in onCreateView from the "loginPrefs_status" file; the editor is only used to blank
     * the "status" key when the server answers with status_code 700.
     */
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;

    /**
     * Cleared in onPreExecute and set back in onPostExecute of either task, so a launch from
     * onCreateView or a swipe is skipped while a request is still running.
     */
    Boolean call_asyntask =true;
    /**
     * responseServer is written on the background thread and read again in onPostExecute; it holds
     * the last line of a 200 reply, or "" after any failure.
     */
    String responseServer,statusmsg,task_msg,target_msg;
    /**
     * Replaced by a fresh list on each successful AsynTodayDashListRefresh run, then task entries
     * and target entries are appended in that order.
     */
    ArrayList<DashboardTodayActivity> dashboardTodayActivities_array=new ArrayList<>();
    ArrayList<DashboardTodayActivity> dashboard_array=new ArrayList<>();
    /**
     * "yes" makes AsynTodayDashList show and hide the progress bar; a swipe sets "no" so only the
     * swipe indicator is visible during that load.
     */
    String prg ="yes";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.today_activity, container, false);

        floatingActionMenu=(FloatingActionMenu)v.findViewById(R.id.social_floating_menu);
        floatingActionButton1=(FloatingActionButton)v.findViewById(R.id.fablead);
        floatingActionButton2=(FloatingActionButton)v.findViewById(R.id.faboppo);
        floatingActionButton3=(FloatingActionButton)v.findViewById(R.id.fabtask);
        floatingActionButton4=(FloatingActionButton)v.findViewById(R.id.fabticket);

        fabaccount=(FloatingActionButton)v.findViewById(R.id.fabaccount);
        fabcontact=(FloatingActionButton)v.findViewById(R.id.fabcontact);

        mprogressBar=(ProgressBar)v.findViewById(R.id.progress_bar_id);
        mSwipeRefreshLayout=(SwipeRefreshLayout)v.findViewById(R.id.swipeToRefresh);

        txt_todo=(TextView)v.findViewById(R.id.txt_todo);
        txt_todo_value=(TextView)v.findViewById(R.id.txt_todo_value);

        txt_created=(TextView)v.findViewById(R.id.txt_created);
        txt_created_value=(TextView)v.findViewById(R.id.txt_created_value);

        txt_notes=(TextView)v.findViewById(R.id.txt_notes);
        txt_notes_value=(TextView)v.findViewById(R.id.txt_notes_value);

        txt_overdue=(TextView)v.findViewById(R.id.txt_overdue);
        txt_overdue_value=(TextView)v.findViewById(R.id.txt_overdue_value);

        loginstatus =getActivity().getSharedPreferences("loginPrefs_status", 0); // 0 - for private mode
        loginstatus_editor = loginstatus.edit();

        txt_overdue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every detail-screen click writes tab "1" and view title "yesterday" into the
                // session singleton before startActivity, so those values are already set when the
                // next screen is created.
                Sessiondata.getInstance().setHOME_Main_Tab("1");
                Sessiondata.getInstance().setHome_Page_title_view("yesterday");
                Intent i=new Intent(getActivity(), OverdueActvity.class);
                startActivity(i);
            }
        });

        txt_overdue_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("1");
                Sessiondata.getInstance().setHome_Page_title_view("yesterday");
                Intent i=new Intent(getActivity(), OverdueActvity.class);
                startActivity(i);
            }
        });

        txt_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("1");
                Sessiondata.getInstance().setHome_Page_title_view("yesterday");
                Intent i= new Intent(getActivity(), TODOActivity.class);
                startActivity(i);
            }
        });
        txt_todo_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("1");
                Sessiondata.getInstance().setHome_Page_title_view("yesterday");
                Intent i=new Intent(getActivity(), TODOActivity.class);
                startActivity(i);
            }
        });

        txt_created.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("1");
                Sessiondata.getInstance().setHome_Page_title_view("yesterday");
                Intent i=new Intent(getActivity(), CreatedActivity.class);
                startActivity(i);
            }
        });

        txt_created_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("1");
                Sessiondata.getInstance().setHome_Page_title_view("yesterday");
                Intent i=new Intent(getActivity(), CreatedActivity.class);
                startActivity(i);
            }
        });

        txt_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("1");
                Sessiondata.getInstance().setHome_Page_title_view("yesterday");
                Intent i=new Intent(getActivity(), HomeNotesActivity.class);
                startActivity(i);
            }
        });

        txt_notes_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("1");
                Sessiondata.getInstance().setHome_Page_title_view("yesterday");
                Intent i=new Intent(getActivity(), HomeNotesActivity.class);
                startActivity(i);
            }
        });

        // The floating-menu buttons each start one add screen with a plain Intent and no extras.
        floatingActionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddLeadActivity.class);
                startActivity(i);
            }
        });
        floatingActionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Addopportunity.class);
                startActivity(i);
            }
        });

        floatingActionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddTaskActivity.class);
                startActivity(i);
            }
        });

        floatingActionButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddTicketsActivity.class);
                startActivity(i);
            }
        });

        fabaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddAccountActivity.class);
                startActivity(i);
            }
        });

        fabcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),AddContactActivity.class);
                startActivity(i);
            }
        });

        // First load: runs only with a connected network and no task in flight, with prg "yes" so
        // the progress bar appears; offline, only a toast is shown and no request is made.
        if (checkInternetConenction()){
            if (call_asyntask){
                prg ="yes";
                new AsynTodayDashList().execute();
            }
        } else {
            Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
        }

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Offline, the spinner must be stopped here because no task will run to stop it.
                // If a task is already running, the swipe is ignored and that task's onPostExecute
                // clears the spinner.
                if (checkInternetConenction()){
                    if (call_asyntask){

                        prg ="no";
                        new AsynTodayDashList().execute();
                    }
                } else {
                    Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        });

         return v;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network, as in airplane mode, gives false. Needs the fragment attached, since it asks the
     * activity for the system service.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body. For {tokenId="a b", type="yesterday"} it
     * yields "tokenId=a+b&type=yesterday", with pairs in HashMap iteration order rather than
     * insertion order. A null value makes URLEncoder.encode throw, which the catch-all in
     * doInBackground turns into an empty reply.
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
     * Adds nothing to the base behaviour; the data is not reloaded when the fragment resumes.
     */
    public void onResume() {
        super.onResume();

    }

    /**
     * Loads the four "yesterday" counts. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground on a worker thread, so only the first and last touch views.
     */
    public class AsynTodayDashList extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            // Both the session flag and call_asyntask are cleared before the request starts, which
            // blocks a second launch from onCreateView or a swipe.
            Sessiondata.getInstance().setDashboard_Asyntask(false);
            call_asyntask=false;
            if (prg.equalsIgnoreCase("yes")){
                mprogressBar.setVisibility(View.VISIBLE);
            }
        }
        @Override
        protected String doInBackground(Void... voids) {
            // The request carries the session token and the fixed period type "yesterday".
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "yesterday");
            try {
                URL url = new URL("https://crm-backend.example/crm/Rest/salesHome");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Each timeout is 15 seconds: 15 for connecting and 15 for any single read.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // setDoOutput(true) with POST lets the body be written to the output stream; the
                // writer and stream are closed before the response code is requested.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();

                // Only a 200 reply is read; any other code gives an empty responseServer, which
                // onPostExecute shows as the session's toast message.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Each line overwrites responseServer, so only the final line survives; the
                    // JSON must arrive on one line to be parsed below.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            // The returned string and the shared field hold the same value; onPostExecute reads
            // the field.
            return responseServer;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Flags are reset before the detach check, so a fragment that left its activity during
            // the request does not leave call_asyntask stuck false.
            Sessiondata.getInstance().setDashboard_Asyntask(true);
            call_asyntask=true;

            if (prg.equalsIgnoreCase("yes")){
                mprogressBar.setVisibility(View.GONE);
            }

            // The swipe spinner is stopped on every outcome, whether or not the swipe started this
            // run.
            mSwipeRefreshLayout.setRefreshing(false);
            // With no activity the fragment is detached, so the toasts and Intents below, which
            // need a context, are skipped.
            if (getActivity() == null) {
                return;
            }

            // An empty reply covers non-200 codes, timeouts and other exceptions; all of them show
            // the same session-supplied message.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String jsonStr = responseServer;
                try {
                    // getString throws JSONException if a key is missing; the catch below only
                    // prints it, so the count views keep their previous text.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    statusmsg = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());

                    // status_code is compared as a string, and getString also turns a numeric 200
                    // into "200", so either JSON form matches.
                    if (status_code.equalsIgnoreCase("200")) {

                        String todo = jsonObj.getString("todo");
                        String created = jsonObj.getString("created");
                        String notes = jsonObj.getString("notes");
                        String overdue = jsonObj.getString("overdue");

                        // The four counts are shown exactly as the server sent them, with no
                        // number parsing or formatting.
                        txt_todo_value.setText(todo);
                        txt_created_value.setText(created);
                        txt_notes_value.setText(notes);
                        txt_overdue_value.setText(overdue);


                    }  else if (status_code.equalsIgnoreCase("700")){
                        // commit() writes the blank status synchronously before LoginActivity
                        // starts; the current activity is not finished here.
                        loginstatus_editor.putString("status","");
                        loginstatus_editor.commit();
                        Intent i=new Intent(getActivity(),LoginActivity.class);
                        startActivity(i);

                    } else {
                        // Any other status code shows the server's statusMessage.
                        Toast.makeText(getContext(),statusmsg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same request flow as AsynTodayDashList, but posts only the token to a different endpoint,
     * does not touch the progress bar or swipe spinner, and stores parsed lists instead of filling
     * views.
     */
    public class AsynTodayDashListRefresh extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            Sessiondata.getInstance().setDashboard_Asyntask(false);
            call_asyntask=false;
        }
        @Override
        protected String doInBackground(Void... voids) {
            // No "type" key is sent, so the body is just the encoded token.
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL("https://crm-backend.example/crm/Rest/todayActivity");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Sessiondata.getInstance().setDashboard_Asyntask(true);
            call_asyntask=true;

            // An empty reply shows the session toast message, and the existing list is kept.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String jsonStr = responseServer;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");

                    // statusMessage is read before the status branch, so it is also available for
                    // the toast in the last else branch.
                    statusmsg = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {

                        // These two messages are kept in fields and are not shown on screen
                        // anywhere in this fragment.
                        task_msg = jsonObj.getString("task_message");
                        target_msg = jsonObj.getString("target_message");
                        JSONArray jsonArray = jsonObj.getJSONArray("todayTasks");
                        // A fresh list replaces the old one only on status 200. If parsing fails
                        // partway, the new list keeps only the entries added before the failing
                        // element.
                        dashboardTodayActivities_array = new ArrayList<>();
                        // Each todayTasks element becomes one entry whose task header is
                        // "todayTasks" and target header is empty, holding a one-element task list
                        // and an empty pipeline list. For example, 2 tasks and 3 targets give 5
                        // entries, tasks first.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            DashboardTodayActivity todayActivity = new DashboardTodayActivity();
                            TaskTodayObject taskObject = new TaskTodayObject();
                            ArrayList<TaskTodayObject> taskObjects = new ArrayList<>();
                            ArrayList<Oppo_Pipeline_object> oppoPipelineObjects = new ArrayList<>();
                            todayActivity.setHeader_Name_Task("todayTasks");
                            todayActivity.setHeader_Name_Target("");
                            // Every listed key must be present in each task object, or getString
                            // throws and parsing stops at that element.
                            String task_id = jsonObject.getString("task_id");
                            String task_taskname = jsonObject.getString("task_name");
                            String task_name = jsonObject.getString("name");
                            String task_duedate = jsonObject.getString("duedate");
                            String task_duetime = jsonObject.getString("due_time");
                            String task_createdate = jsonObject.getString("task_create_date");
                            String task_taskstatus = jsonObject.getString("taskstatus");
                            String task_status = jsonObject.getString("status");
                            String task_type = jsonObject.getString("task_type");

                            taskObject.setTask_id(task_id);
                            taskObject.setTask_taskname(task_taskname);
                            taskObject.setTask_name(task_name);
                            taskObject.setTask_duedate(task_duedate);
                            taskObject.setTask_duetime(task_duetime);
                            taskObject.setTask_createdate(task_createdate);
                            taskObject.setTask_status(task_status);
                            taskObject.setTask_taskstatus(task_taskstatus);
                            taskObject.setTask_type(task_type);
                            taskObjects.add(taskObject);
                            todayActivity.setTaskTodayObjects(taskObjects);
                            todayActivity.setOppo_pipeline_objects(oppoPipelineObjects);

                            dashboardTodayActivities_array.add(todayActivity);
                        }

                        // Each todayTarget element becomes one entry with the opposite shape:
                        // target header "todayTarget", empty task header, one pipeline object and
                        // an empty task list.
                        JSONArray jsonArrayTarget = jsonObj.getJSONArray("todayTarget");
                        for (int i = 0; i < jsonArrayTarget.length(); i++) {
                            DashboardTodayActivity todayActivity = new DashboardTodayActivity();
                            ArrayList<Oppo_Pipeline_object> oppoPipelineObjects = new ArrayList<>();
                            ArrayList<TaskTodayObject> taskTodayObjects = new ArrayList<>();
                            Oppo_Pipeline_object pipeline_object = new Oppo_Pipeline_object();
                            JSONObject jsonObject = jsonArrayTarget.getJSONObject(i);

                            // Exactly one of the two header names is non-empty in every entry,
                            // which tells whether the entry holds a task or a target.
                            todayActivity.setHeader_Name_Target("todayTarget");
                            todayActivity.setHeader_Name_Task("");
                            String oppo_probability = jsonObject.getString("probability");
                            String oppo_deal_name = jsonObject.getString("deal_name");
                            String oppo_name = jsonObject.getString("name");
                            String oppo_deal_id = jsonObject.getString("deal_id");
                            String oppo_deal_stage = jsonObject.getString("deal_stage");
                            String oppo_deal_amount = jsonObject.getString("deal_amount");
                            String oppo_deal_currency = jsonObject.getString("deal_currency");
                            String oppo_company_name = jsonObject.getString("company_name");
                            String oppo_deal_create_date = jsonObject.getString("deal_create_date");
                            String oppo_createdate = jsonObject.getString("createdate");

                            pipeline_object.setOppo_probability(oppo_probability);
                            pipeline_object.setOppo_deal_name(oppo_deal_name);
                            pipeline_object.setOppo_name(oppo_name);
                            pipeline_object.setOppo_deal_id(oppo_deal_id);
                            pipeline_object.setOppo_deal_stage(oppo_deal_stage);
                            pipeline_object.setOppo_deal_amount(oppo_deal_amount);
                            pipeline_object.setOppo_deal_currency(oppo_deal_currency);
                            pipeline_object.setOppo_company_name(oppo_company_name);
                            pipeline_object.setOppo_deal_create_date(oppo_deal_create_date);
                            pipeline_object.setOppo_createdate(oppo_createdate);
                            oppoPipelineObjects.add(pipeline_object);
                            // Both lists are set on every entry, so a reader of the list never
                            // meets an unset list, only an empty one.
                            todayActivity.setOppo_pipeline_objects(oppoPipelineObjects);
                            todayActivity.setTaskTodayObjects(taskTodayObjects);
                            dashboardTodayActivities_array.add(todayActivity);
                        }

                        }  else if (status_code.equalsIgnoreCase("700")){

                        // Status 700 handling matches the other task: the saved status is blanked
                        // and the login screen is started.
                        loginstatus_editor.putString("status","");
                        loginstatus_editor.commit();
                        Intent i=new Intent(getActivity(),LoginActivity.class);
                        startActivity(i);

                    } else {
                        // Any other status code shows the server's statusMessage.
                        Toast.makeText(getContext(),statusmsg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }
}
