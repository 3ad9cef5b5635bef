/*
 * Shows the sales home screen's counts for today (to-do, created, notes, overdue) and offers
 * shortcut buttons that open the add-lead, opportunity, task, ticket, account and contact screens.
 * onCreateView wires every label and count so a tap records the tab and title in the Sessiondata
 * singleton and then opens the matching detail screen. It also starts an AsynTodayDashList fetch
 * when a network is up, and swipe-to-refresh starts it again. That task sends a form-encoded POST
 * with the session token in the background and keeps the raw body in responseServer. On the UI
 * thread it fills the four counts, or clears the saved login status and opens LoginActivity when
 * the status code is "700". The call_asyntask flag, cleared while a fetch runs, stops a second
 * fetch from starting; AsynTodayDashListRefresh follows the same pattern but parses task and
 * target lists into dashboardTodayActivities_array.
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

public class dashtodayfragment extends Fragment {
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton floatingActionButton1,floatingActionButton2,floatingActionButton3,floatingActionButton4,fabaccount,fabcontact;
    /**
     * Login-status preferences file; a "700" reply writes an empty "status" into it through
     * loginstatus_editor.
     */
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    ProgressBar mprogressBar;
    TextView txt_todo,txt_todo_value,txt_created,txt_created_value,txt_notes,txt_notes_value,txt_overdue,txt_overdue_value;
    /**
     * Busy guard shared by both task classes: onPreExecute sets it false and onPostExecute sets it
     * back to true, and both triggers in onCreateView start a fetch only while it is true.
     */
    Boolean call_asyntask = true;
    /**
     * Filled only by AsynTodayDashListRefresh, which replaces the list on each successful parse.
     */
    ArrayList<DashboardTodayActivity> dashboardTodayActivities_array = new ArrayList<DashboardTodayActivity>();
    ArrayList<DashboardTodayActivity> dashboard_array = new ArrayList<DashboardTodayActivity>();
    /**
     * Written on the background thread and read in onPostExecute, which uses this field rather
     * than its result parameter; both hold the same string because doInBackground returns it.
     */
    String responseServer;
    String statusmsg;
    String task_msg,target_msg;
    /**
     * "yes" means the centre progress bar is shown during the fetch; a swipe refresh sets "no"
     * because the swipe layout already shows its own spinner. onPreExecute and onPostExecute must
     * both read the same value, which holds because a new fetch cannot start while call_asyntask
     * is false.
     */
    String prg = "yes";
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Inflates the layout, binds views, attaches click handlers and starts the first fetch; it
     * runs again each time the view is recreated, so a fetch is also issued then if a network is
     * up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.today_activity, container, false);

        floatingActionMenu = (FloatingActionMenu) view.findViewById(R.id.social_floating_menu);
        floatingActionButton1 = (FloatingActionButton) view.findViewById(R.id.fablead);
        floatingActionButton2 = (FloatingActionButton) view.findViewById(R.id.faboppo);
        floatingActionButton3 = (FloatingActionButton) view.findViewById(R.id.fabtask);
        floatingActionButton4 = (FloatingActionButton) view.findViewById(R.id.fabticket);
        fabaccount = (FloatingActionButton) view.findViewById(R.id.fabaccount);
        fabcontact = (FloatingActionButton) view.findViewById(R.id.fabcontact);
        mprogressBar = (ProgressBar) view.findViewById(R.id.progress_bar_id);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        txt_todo = (TextView) view.findViewById(R.id.txt_todo);
        txt_todo_value = (TextView) view.findViewById(R.id.txt_todo_value);
        txt_created = (TextView) view.findViewById(R.id.txt_created);
        txt_created_value = (TextView) view.findViewById(R.id.txt_created_value);
        txt_notes = (TextView) view.findViewById(R.id.txt_notes);
        txt_notes_value = (TextView) view.findViewById(R.id.txt_notes_value);
        txt_overdue = (TextView) view.findViewById(R.id.txt_overdue);
        txt_overdue_value = (TextView) view.findViewById(R.id.txt_overdue_value);
        // The editor is created once here and reused by the "700" branches of both tasks.
        loginstatus = getActivity().getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        // Each label and its count share one destination. The handler writes tab "0" and title
        // "today" into Sessiondata before startActivity, so those values are already set when the
        // new activity is created.
        txt_overdue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("0");
                Sessiondata.getInstance().setHome_Page_title_view("today");
                Intent i = new Intent(getActivity(),OverdueActvity.class);
                startActivity(i);
            }
        });
        txt_overdue_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("0");
                Sessiondata.getInstance().setHome_Page_title_view("today");
                Intent i = new Intent(getActivity(),OverdueActvity.class);
                startActivity(i);
            }
        });
        txt_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("0");
                Sessiondata.getInstance().setHome_Page_title_view("today");
                Intent i = new Intent(getActivity(),TODOActivity.class);
                startActivity(i);
            }
        });
        txt_todo_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("0");
                Sessiondata.getInstance().setHome_Page_title_view("today");
                Intent i = new Intent(getActivity(),TODOActivity.class);
                startActivity(i);
            }
        });
        txt_created.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("0");
                Sessiondata.getInstance().setHome_Page_title_view("today");
                Intent i = new Intent(getActivity(),CreatedActivity.class);
                startActivity(i);
            }
        });
        txt_created_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("0");
                Sessiondata.getInstance().setHome_Page_title_view("today");
                Intent i = new Intent(getActivity(),CreatedActivity.class);
                startActivity(i);
            }
        });
        txt_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("0");
                Sessiondata.getInstance().setHome_Page_title_view("today");
                Intent i = new Intent(getActivity(),HomeNotesActivity.class);
                startActivity(i);
            }
        });
        txt_notes_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sessiondata.getInstance().setHOME_Main_Tab("0");
                Sessiondata.getInstance().setHome_Page_title_view("today");
                Intent i = new Intent(getActivity(),HomeNotesActivity.class);
                startActivity(i);
            }
        });
        // Shortcut buttons only start their add screens and change no session state.
        floatingActionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),AddLeadActivity.class);
                startActivity(i);
            }
        });
        floatingActionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),Addopportunity.class);
                startActivity(i);
            }
        });
        floatingActionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),AddTaskActivity.class);
                startActivity(i);
            }
        });
        floatingActionButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),AddTicketsActivity.class);
                startActivity(i);
            }
        });
        fabaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),AddAccountActivity.class);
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
        // Without a network only a toast appears and the counts keep whatever the layout shows.
        if(checkInternetConenction()){

            // Always true on a fresh fragment instance, so the first load runs with the centre
            // progress bar ("yes").
            if(call_asyntask){
                prg = "yes";
                new AsynTodayDashList().execute();
            }

        }else{
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Swipe refresh repeats the fetch without the centre bar. If a fetch is already running,
        // call_asyntask is false and nothing starts here, but the spinner still stops because the
        // running task calls setRefreshing(false) when it finishes.
        mSwipeRefreshLayout.setOnRefreshListener(     new SwipeRefreshLayout.OnRefreshListener() {
                                                          @Override
                                                          public void onRefresh() {

                                                              if(checkInternetConenction()){


                                                                  if(call_asyntask){
                                                                      prg ="no";
                                                                      new AsynTodayDashList().execute();
                                                                  }

                                                              }else{
                                                                  Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                                                  // No fetch started, so the spinner has to be stopped
                                                                  // here or it would keep spinning.
                                                                  mSwipeRefreshLayout.setRefreshing(false);
                                                              }


                                                          }
                                                      }
        );
        return view;
    }
    /**
     * Uses the active network from the system ConnectivityManager; this is a local check only and
     * does not prove the server is reachable.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();

        // connected only when an active network reports a connection
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds an application/x-www-form-urlencoded body: each key and value is URL-encoded in UTF-8
     * and pairs are joined with "&". For example, tokenId "a b" and type "today" give
     * "tokenId=a+b&type=today", though the pair order follows HashMap iteration rather than
     * insertion. An empty map yields "".
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        // The first flag puts "&" only between pairs, never before the first or after the last.
        for (Map.Entry<String, String> entry : params.entrySet()) {

            if (first)
                first = false;
            else
                result.append("&");

            // URLEncoder.encode throws NullPointerException on a null value, so a null token would
            // fail here and end up in doInBackground's generic catch as an empty response.
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));

        }
        return result.toString();
    }

    /**
     * Fetches the four today counts. The control path is: onPreExecute on the UI thread marks the
     * fragment busy, doInBackground posts the token with type "today", and onPostExecute clears
     * the busy state and then applies the reply.
     */
    public class AsynTodayDashList extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute()
        {
            // Runs synchronously inside execute() on the UI thread, so the busy flags are already
            // false before any other tap or swipe can be handled.
            Sessiondata.getInstance().setDashboard_Asyntask(false);
            call_asyntask = false;
            if(prg.equalsIgnoreCase("yes")){
                mprogressBar.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Returns the body's last line, or "" on a non-200 HTTP status, a timeout or any other
         * exception. The caller therefore sees one value, "", for every failure.
         */
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> param_auth = new HashMap<>();
            param_auth.put("tokenId", Sessiondata.getInstance().getUser_token());
            param_auth.put("type", "today");
            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://api.example/crm/Rest/salesHome");

                conn = (HttpURLConnection) url.openConnection();
                // Each timeout is 15000 ms: the connect may take up to 15 s, and each read may
                // wait up to 15 s for data.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Writing to the output stream sends the request; getResponseCode below then
                // blocks until the status line arrives.
                writer.write(getPostDataString(param_auth));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line overwrites the previous one, so only the last line survives. For
                    // example, a two-line body of "x" then "{...}" leaves only "{...}", so the
                    // JSON has to arrive on one line or as the final line.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    // Any non-200 HTTP status is flattened to "", which onPostExecute reports with
                    // the generic session toast.
                    responseServer = "";

                }

            } catch (SocketTimeoutException e)
            {
                // Timeouts also map to "", the same value as an HTTP error, so onPostExecute
                // cannot tell them apart.
                responseServer = "";
            }
            catch (ConnectTimeoutException e)
            {
                responseServer = "";

            }
            catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                // Runs on success and on every failure path; conn stays null only if the URL or
                // openConnection step threw.
                if (conn != null) conn.disconnect();
            }
            return responseServer;

        }


        /**
         * Clears the busy state first, so even a failed or discarded reply lets the next swipe
         * start a new fetch.
         */
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Restores the Sessiondata busy flag together with call_asyntask so both always agree
            // after a fetch ends.
            Sessiondata.getInstance().setDashboard_Asyntask(true);
            call_asyntask = true;
            if(prg.equalsIgnoreCase("yes")){
                mprogressBar.setVisibility(View.GONE);
            }

            // Placed before the detach check so the swipe spinner is stopped even when the reply
            // is ignored.
            mSwipeRefreshLayout.setRefreshing(false);
            // When the fragment is no longer attached, getActivity() is null and the toasts and
            // intents below would have no context, so the reply is dropped.
            if (getActivity() == null) return;
            // An empty body covers every transport failure from doInBackground and shows the
            // generic message kept in Sessiondata.
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead_save", "" + responseServer.toString());

                String responseString = responseServer;

                try {
                    // Any missing key or a body that is not a JSON object throws JSONException,
                    // which the catch below only prints, so the counts keep their previous text.
                    JSONObject jsonResponse = new JSONObject(responseString);
                    String status = jsonResponse.getString("status");
                    String statuscode = jsonResponse.getString("status_code");
                    statusmsg = jsonResponse.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    // org.json's getString turns a numeric status_code into text, so both 200 and
                    // "200" match this branch.
                    if (statuscode.equalsIgnoreCase("200"))
                    {

                        // All four keys are read before any view is set, so a missing key leaves
                        // every count unchanged instead of updating only some.
                        String todo = jsonResponse.getString("todo");
                        String created = jsonResponse.getString("created");
                        String notes = jsonResponse.getString("notes");
                        String overdue = jsonResponse.getString("overdue");
                        txt_todo_value.setText(todo);
                        txt_created_value.setText(created);
                        txt_notes_value.setText(notes);
                        txt_overdue_value.setText(overdue);
                    }
                    else if (statuscode.equalsIgnoreCase("700"))
                    {
                        // commit() writes synchronously, so the empty status is on disk before
                        // LoginActivity starts.
                        loginstatus_editor.putString("status","");
                        loginstatus_editor.commit();

                        Intent i = new Intent(getActivity(),LoginActivity.class);
                        startActivity(i);
                    }
                    else
                        {
                        // Any other status code shows the server's statusMessage and leaves the
                        // counts as they are.
                        Toast.makeText(getContext(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the user gets no toast in this case.
                    e.printStackTrace();
                }

            }

        }

    }
    /**
     * Posts only the token to the second fixed URL. On status "200" it rebuilds
     * dashboardTodayActivities_array from the "todayTasks" and "todayTarget" arrays. It sets and
     * clears the same busy flags as AsynTodayDashList but touches neither the progress bar nor the
     * swipe spinner.
     */
    public class AsynTodayDashListRefresh extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        /**
         * Same guard as AsynTodayDashList, so the two tasks cannot start while either one is
         * marked running through call_asyntask.
         */
        @Override
        protected void onPreExecute() {
            Sessiondata.getInstance().setDashboard_Asyntask(false);
            call_asyntask = false;
        }

        /**
         * Same request and read loop as AsynTodayDashList except for the URL and the missing
         * "type" parameter. Only the last body line is kept, and every failure becomes "".
         */
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> param_auth = new HashMap<>();
            param_auth.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {

                URL url = new URL("https://api.example/crm/Rest/todayActivity");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(param_auth));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // A non-200 HTTP status gives "" and the read loop is skipped.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";
                }

            } catch (SocketTimeoutException e)
            {
                responseServer = "";

            }
            catch (ConnectTimeoutException e)
            {
                responseServer = "";

            }
            catch (Exception e) {
                e.printStackTrace();
                responseServer = "";

            }
            return responseServer;

        }

        /**
         * Here the reply is parsed without checking getActivity(), so the toast and intent paths
         * assume the fragment is still attached.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Sessiondata.getInstance().setDashboard_Asyntask(true);
            call_asyntask = true;

            // Like AsynTodayDashList, an empty body shows the generic session toast and keeps the
            // previous list.
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead_save", "" + responseServer.toString());

                String responseString = responseServer;

                try {
                    JSONObject jsonResponse = new JSONObject(responseString);
                    String status = jsonResponse.getString("status");
                    String statuscode = jsonResponse.getString("status_code");
                    statusmsg = jsonResponse.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // task_msg and target_msg are read first, so if either key is missing a
                    // JSONException is thrown before the list is replaced.
                    if (statuscode.equalsIgnoreCase("200")) {
                        task_msg = jsonResponse.getString("task_message");
                        target_msg = jsonResponse.getString("target_message");

                        JSONArray jsonArray_task = jsonResponse.getJSONArray("todayTasks");
                        // The list is replaced, not appended to. If a later key is missing, the
                        // exception leaves this new list holding only the entries added so far.
                        dashboardTodayActivities_array = new ArrayList<DashboardTodayActivity>();
                        // Adds one DashboardTodayActivity per task. Each holds a single-element
                        // task list and an empty opportunity list, so readers can tell the kind by
                        // which list is filled or by the header.
                        for (int i = 0; i < jsonArray_task.length(); i++) {
                            JSONObject jsonObject = jsonArray_task.getJSONObject(i);
                            DashboardTodayActivity dashboardTodayActivity = new DashboardTodayActivity();
                            TaskTodayObject taskTodayObject = new TaskTodayObject();
                            ArrayList<TaskTodayObject> taskTodayObjectArrayList = new ArrayList<TaskTodayObject>();
                            ArrayList<Oppo_Pipeline_object> oppo_pipeline_objectArrayList = new ArrayList<Oppo_Pipeline_object>();
                            // Task entries carry the header "todayTasks" and an empty target
                            // header; target entries below use the reverse.
                            dashboardTodayActivity.setHeader_Name_Task("todayTasks");
                            dashboardTodayActivity.setHeader_Name_Target("");

                            String task_id = jsonObject.getString("task_id");
                            String task_taskname = jsonObject.getString("task_name");
                            String task_name = jsonObject.getString("name");
                            String task_duedate = jsonObject.getString("duedate");
                            String task_duetime = jsonObject.getString("due_time");
                            String task_createdate = jsonObject.getString("task_create_date");
                            String task_taskstatus = jsonObject.getString("taskstatus");
                            String taskstatus = jsonObject.getString("status");
                            String task_type = jsonObject.getString("task_type");

                            taskTodayObject.setTask_id(task_id);
                            taskTodayObject.setTask_taskname(task_taskname);
                            taskTodayObject.setTask_name(task_name);
                            taskTodayObject.setTask_duedate(task_duedate);
                            taskTodayObject.setTask_duetime(task_duetime);
                            taskTodayObject.setTask_createdate(task_createdate);
                            taskTodayObject.setTask_status(taskstatus);
                            taskTodayObject.setTask_taskstatus(task_taskstatus);
                            taskTodayObject.setTask_type(task_type);

                            taskTodayObjectArrayList.add(taskTodayObject);
                            dashboardTodayActivity.setTaskTodayObjects(taskTodayObjectArrayList);
                            dashboardTodayActivity.setOppo_pipeline_objects(oppo_pipeline_objectArrayList);
                            dashboardTodayActivities_array.add(dashboardTodayActivity);

                        }
                        // Targets are appended after all tasks. For example, 2 tasks and 1 target
                        // give three entries in the order task, task, target.
                        JSONArray jsonArray_target = jsonResponse.getJSONArray("todayTarget");
                        //todayTargetArray Opportunity
                        for (int j = 0; j < jsonArray_target.length(); j++) {
                            DashboardTodayActivity dashboardTodayActivity = new DashboardTodayActivity();
                            ArrayList<Oppo_Pipeline_object> oppo_pipeline_objectArrayList = new ArrayList<Oppo_Pipeline_object>();
                            ArrayList<TaskTodayObject> taskTodayObjectArrayList = new ArrayList<TaskTodayObject>();
                            Oppo_Pipeline_object opp_pipeline_object = new Oppo_Pipeline_object();
                            JSONObject jsonObject = jsonArray_target.getJSONObject(j);
                            // Each target entry holds one opportunity object and an empty task
                            // list, mirroring the task entries.
                            dashboardTodayActivity.setHeader_Name_Target("todayTarget");
                            dashboardTodayActivity.setHeader_Name_Task("");

                            String probability = jsonObject.getString("probability");
                            String deal_name = jsonObject.getString("deal_name");
                            String name = jsonObject.getString("name");
                            String dealId = jsonObject.getString("deal_id");
                            String dealStage = jsonObject.getString("deal_stage");
                            String dealAmount = jsonObject.getString("deal_amount");
                            String companyname = jsonObject.getString("deal_currency");
                            String company_name = jsonObject.getString("company_name");
                            String deal_createDate = jsonObject.getString("deal_create_date");
                            String createdate = jsonObject.getString("createdate");

                            opp_pipeline_object.setOppo_probability(probability);
                            opp_pipeline_object.setOppo_deal_name(deal_name);
                            opp_pipeline_object.setOppo_name(name);
                            opp_pipeline_object.setOppo_deal_id(dealId);
                            opp_pipeline_object.setOppo_deal_stage(dealStage);
                            opp_pipeline_object.setOppo_deal_amount(dealAmount);
                            opp_pipeline_object.setOppo_deal_currency(companyname);
                            opp_pipeline_object.setOppo_company_name(company_name);
                            opp_pipeline_object.setOppo_deal_create_date(deal_createDate);
                            opp_pipeline_object.setOppo_createdate(createdate);
                            oppo_pipeline_objectArrayList.add(opp_pipeline_object);

                            dashboardTodayActivity.setOppo_pipeline_objects(oppo_pipeline_objectArrayList);
                            dashboardTodayActivity.setTaskTodayObjects(taskTodayObjectArrayList);
                            dashboardTodayActivities_array.add(dashboardTodayActivity);

                        }

                    } else if (statuscode.equalsIgnoreCase("700")) {
                        // Same handling as AsynTodayDashList: the saved login status is cleared
                        // and LoginActivity is started.
                        loginstatus_editor.putString("status","");
                        loginstatus_editor.commit();

                        Intent i = new Intent(getActivity(),LoginActivity.class);
                        startActivity(i);
                    } else {
                        // Other codes show statusMessage, and the list keeps its previous
                        // contents.
                        Toast.makeText(getContext(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON errors are only printed; no message is shown to the user.
                    e.printStackTrace();
                }

            }

        }

    }
}
