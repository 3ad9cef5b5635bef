/*
 * Shows a user's overdue tasks and overdue opportunities, fetched from a remote service, in two
 * lists that are stretched to full height so that every row is visible. onCreate attaches adapters
 * over empty lists. If a network is up, it starts AsyncgetData, which POSTs the session token and
 * a type value, parses the JSON reply into two new lists and hands them to ExpandedData, which
 * rebuilds the adapters and shows or hides each section. Two fields are shared by both background
 * tasks: the call_asyntask flag refuses a new request while one is running, and responseServer
 * carries the reply from doInBackground to onPostExecute. Ticking a task row asks for
 * confirmation, stores the task id and runs AsynLeadTask_delete. That task posts the id and then
 * reloads the lists through AsyncgetData.
 */
package com.alsanor.crm.application.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alsanor.crm.application.object.Oppo_Pipeline_object;
import com.alsanor.crm.application.object.TaskTodayObject;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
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

public class OverdueActvity extends AppCompatActivity {

    /**
     * Replaced by a fresh list on each successful load, so an adapter built earlier keeps pointing
     * at the old list until ExpandedData builds a new adapter.
     */
    private ArrayList<TaskTodayObject> taskTodayObjects;
    TaskAdapter taskAdapter;
    ProgressBar mprogressBar;
    /**
     * Starts true so the first load can run. Each task's onPreExecute sets it to false and its
     * onPostExecute sets it back to true, so the checks on it start no second request while one is
     * in flight.
     */
    Boolean call_asyntask = true;
    /**
     * Written on the background thread and read in onPostExecute, which uses this field rather
     * than its result parameter. Both tasks write it. An empty string marks a failed or non-200
     * request.
     */
    String responseServer = "";
    /**
     * Carries the id of the task being completed into AsynLeadTask_delete, because that task's
     * execute takes no parameters.
     */
    String task_update_ID;
    TextView txt_task_head, txt_task_count, txt_oppo, txt_oppo_count;
    LinearLayout layout_task, layout_oppo;
    /**
     * Count texts from the last successful load. They come straight from the server and are not
     * derived from the list sizes.
     */
    String str_task_count = "";
    String str_task_oppo = "";
    ListView oppo_list;
    private ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects;
    Oppo_Adapter oppo_adapter;
    ListView task_list;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_activity);
        Toolbar toolbar_broad = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar_broad.setBackgroundColor(Color.parseColor("#5770a3"));
        setSupportActionBar(toolbar_broad);
        getSupportActionBar().setTitle("OVERDUE");
        layout_task=findViewById(R.id.layout_task);
        layout_oppo=findViewById(R.id.layout_oppo);
        oppo_list=findViewById(R.id.oppo_list);
        task_list=findViewById(R.id.task_list);
        txt_task_head=findViewById(R.id.txt_task_head);
        txt_task_count=findViewById(R.id.txt_task_count);
        txt_oppo=findViewById(R.id.txt_oppo);
        txt_oppo_count=findViewById(R.id.txt_oppo_count);
        mprogressBar =  findViewById(R.id.progress_bar_id);
        taskTodayObjects=new ArrayList<>();
        taskAdapter =new TaskAdapter(this,taskTodayObjects);
        task_list.setAdapter(taskAdapter);
        justifyListViewHeightBasedOnChildren(task_list);
        oppo_pipeline_objects=new ArrayList<>();
        oppo_adapter=new Oppo_Adapter(this,oppo_pipeline_objects);
        oppo_list.setAdapter(oppo_adapter);
        justifyListViewHeightBasedOnChildren(oppo_list);
        layout_task.setBackgroundColor(getResources().getColor(R.color.home_overdue));
        layout_oppo.setBackgroundColor(getResources().getColor(R.color.home_overdue));
        // Without an active connection nothing is fetched. A toast is shown and the lists stay
        // empty until the screen is created again.
        if (checkInternetConenction()) {
            if (call_asyntask){
                new AsyncgetData().execute();
            }
        } else {
            Toast.makeText(OverdueActvity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Opens the dashboard with a slide animation. This screen is not finished here, so it
        // stays on the back stack.
        toolbar_broad.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(OverdueActvity.this,UpdataDashboard.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_to_right_enter , R.anim.slide_left_to_right_leave);
            }
        });
    }
    /**
     * Loads the overdue data. It POSTs a form body, keeps the reply in responseServer and, on a
     * status code of "200", rebuilds both lists and shows them through ExpandedData.
     */
    public class AsyncgetData extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request, so the flag is already false by the time
            // any other click or callback checks it.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<>();
            // The body holds two pairs: the session token, and a type taken from the session's
            // home-page title value.
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", Sessiondata.getInstance().getHome_Page_title_view().toString());
            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL("https://api.example/service/Rest/homeOverdue");
                conn = (HttpURLConnection) url.openConnection();
                // Read and connect timeouts of 15000 ms each, so a dead server fails after about
                // 15 seconds per phase.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The writer is closed in finally, so the output stream is released even if
                // encoding or writing throws.
                try {
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                } finally {
                    writer.close();
                }
                os.close();
                // Blocks until the server answers. Any status other than 200 is treated as a
                // failure with an empty reply.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Each line overwrites the last, so only the final line is kept. A body of
                    // "{...}\n{...}" keeps only the second object, which means the reply must
                    // arrive as one line of JSON.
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
                // Disconnects in finally, so the connection is dropped on success and on every
                // caught failure.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reset before parsing, so a malformed reply that throws below still leaves new
            // requests allowed.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);

            // An empty reply means the request failed or returned a non-200 code. The lists keep
            // whatever they showed before.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(OverdueActvity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String str = responseServer;
                try {
                    // A reply that is not valid JSON, or that lacks any key read below, throws a
                    // JSONException. That exception is caught at the end, so ExpandedData is
                    // skipped and the screen keeps its previous data.
                    final JSONObject jsonObj = new JSONObject(str);
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // The code is compared as text. Any other value, such as "401", leaves the
                    // screen unchanged apart from the log lines.
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONObject jsonObject = null;
                        taskTodayObjects = new ArrayList<>();
                        TaskTodayObject modal = null;
                        JSONArray all_array = jsonObj.getJSONArray("tasks");
                        // The counts are set before the arrays are read. If a later key is
                        // missing, the counts change while the lists do not.
                        str_task_count=jsonObj.getString("tasksCount");
                        str_task_oppo=jsonObj.getString("targetCount");
                        txt_task_count.setText(str_task_count);
                        txt_oppo_count.setText(str_task_oppo);
                        // Each entry must contain every key read here, because getString throws on
                        // a missing key and aborts the whole parse, including entries already
                        // read.
                        for (int i = 0; i < all_array.length(); i++) {
                            jsonObject = all_array.getJSONObject(i);
                            modal = new TaskTodayObject();
                            String task_id = jsonObject.getString("task_id");
                            String task_name = jsonObject.getString("task_name");
                            String name = jsonObject.getString("name");
                            String duedate = jsonObject.getString("duedate");
                            String due_time = jsonObject.getString("due_time");
                            String task_create_date = jsonObject.getString("task_create_date");
                            String task_status = jsonObject.getString("taskstatus");
                            String active_status = jsonObject.getString("status");
                            String task_type = jsonObject.getString("task_type");

                            String contact = jsonObject.getString("contact");
                            String contact_no = jsonObject.getString("contact_no");
                            String company_name = jsonObject.getString("company_name");
                            String contact_type = jsonObject.getString("contact_type");

                            modal.setTask_id(task_id);

                            modal.setTask_taskname(task_name);
                            modal.setTask_name(name);

                            modal.setTask_duedate(duedate);
                            modal.setTask_duetime(due_time);
                            modal.setTask_createdate(task_create_date);
                            // The entry's "status" goes into Task_status, which the adapter
                            // compares with "0" to draw a row as completed. "taskstatus" goes into
                            // a separate field.
                            modal.setTask_status(active_status);
                            modal.setTask_taskstatus(task_status);
                            modal.setTask_type(task_type);


                            modal.setTask_company_name(company_name);
                            modal.setTask_contact_person(contact);
                            modal.setTask_number(contact_no);
                            modal.setContact_type(contact_type);
                            taskTodayObjects.add(modal);

                        }
                        // Opportunities come from the "target" array. Its count was shown above
                        // from "targetCount".
                        JSONArray all_oppo_array = jsonObj.getJSONArray("target");
                        JSONObject jsonObject_opp = null;
                        oppo_pipeline_objects = new ArrayList<>();
                        for (int i = 0; i < all_oppo_array.length(); i++) {
                            jsonObject_opp = all_oppo_array.getJSONObject(i);
                            Oppo_Pipeline_object oppo_object = new Oppo_Pipeline_object();
                            String probability = jsonObject_opp.getString("probability");
                            String deal_name = jsonObject_opp.getString("deal_name");
                            String name = jsonObject_opp.getString("name");
                            String deal_id = jsonObject_opp.getString("deal_id");
                            String deal_stage = jsonObject_opp.getString("deal_stage");
                            String deal_amount = jsonObject_opp.getString("deal_amount");
                            String deal_currency = jsonObject_opp.getString("deal_currency");
                            String company_name = jsonObject_opp.getString("company_name");
                            String exp_close = jsonObject_opp.getString("exp_close");

                            oppo_object.setOppo_probability(probability);
                            oppo_object.setOppo_deal_name(deal_name);
                            oppo_object.setOppo_name(name);
                            oppo_object.setOppo_deal_id(deal_id);
                            oppo_object.setOppo_deal_stage(deal_stage);
                            oppo_object.setOppo_deal_amount(deal_amount);
                            oppo_object.setOppo_deal_currency(deal_currency);
                            oppo_object.setOppo_company_name(company_name);
                            // The expected close date is stored through the create-date setter, so
                            // readers of getOppo_createdate receive exp_close.
                            oppo_object.setOppo_createdate(exp_close);
                            oppo_pipeline_objects.add(oppo_object);
                        }
                        // Reached only when both arrays parsed fully, so the two lists always
                        // update together.
                        ExpandedData();
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Builds new adapters because the list fields now point to lists that the adapters made in
     * onCreate do not hold. A section with zero items has its header and list hidden, and
     * otherwise both are shown.
     */
    private void ExpandedData() {

        if (taskTodayObjects.size()!=0){
            layout_task.setVisibility(View.VISIBLE);
            task_list.setVisibility(View.VISIBLE);
            taskAdapter=new TaskAdapter(this, taskTodayObjects);
            task_list.setAdapter(taskAdapter);
            // Resizing must follow setAdapter, because the height code reads the adapter back from
            // the ListView.
            justifyListViewHeightBasedOnChildren(task_list);
        }else{
            layout_task.setVisibility(View.GONE);
            task_list.setVisibility(View.GONE);
        }

        if (oppo_pipeline_objects.size()!=0){
            layout_oppo.setVisibility(View.VISIBLE);
            oppo_list.setVisibility(View.VISIBLE);
            oppo_adapter=new Oppo_Adapter(this, oppo_pipeline_objects);
            oppo_list.setAdapter(oppo_adapter);
            justifyListViewHeightBasedOnChildren(oppo_list);
        }else{
            layout_oppo.setVisibility(View.GONE);
            oppo_list.setVisibility(View.GONE);
        }
    }
    // Sizes the list to the summed height of its rows so it shows every row without scrolling.
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // A list with no adapter is left at its current height.
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh (no recycled view) and measured with unspecified width
            // and height, so every row reports its natural size. This is a full getView call, so
            // row listeners are bound again as a side effect.
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Example: 3 rows of 60 px with 2 px dividers gives 180 + 2 * 2 = 184 px. With no rows the
        // divider term is zero.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        // setLayoutParams with the new height, followed by requestLayout, makes the list take the
        // new size on the next layout pass.
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
    /**
     * Builds an application/x-www-form-urlencoded body, with keys and values URL-encoded as UTF-8.
     * HashMap iteration order is unspecified, so {tokenId="a b", task_id="7"} may come out as
     * "task_id=7&tokenId=a+b" or with the pairs reversed.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag skips the separator before the first pair only, so "&" appears strictly
            // between pairs.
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
     * True only when an active network exists and reports itself connected. This says nothing
     * about whether the service itself is reachable.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }
    /**
     * Binds TaskTodayObject rows. It holds the list it was given, not a copy, and reads it on
     * every getView.
     */
    public class TaskAdapter extends BaseAdapter {
        Context context;
        int imageId[];
        private LayoutInflater inflater = null;
        ArrayList<TaskTodayObject> result;
        public TaskAdapter(Context context, ArrayList<TaskTodayObject> employeeList) {
            this.context = context;
            result = employeeList;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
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
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolders holder;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated and its views cached in a holder only when no recycled view is
            // passed in. Recycled rows reuse the holder from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.todo_task_child_row, parent, false);
                holder = new ViewHolders();
                holder.chk_complete = (CheckBox) convertView.findViewById(R.id.chk_complete);
                holder.layout_check_diecrt=convertView.findViewById(R.id.layout_check_diecrt);
                holder.layout_call=convertView.findViewById(R.id.layout_call);
                holder.txt_time= (TextView)convertView.findViewById(R.id.txt_time);
                holder.txt_task_name=convertView.findViewById(R.id.txt_task_name);
                holder.txt_task_company=convertView.findViewById(R.id.txt_task_company);
                holder.txt_task_person=convertView.findViewById(R.id.txt_task_person);
                holder.txt_day=convertView.findViewById(R.id.txt_day);
                holder.layout_list=convertView.findViewById(R.id.layout_list);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }

            // A contact type of "task", matched after trimming and ignoring case, hides
            // layout_check_diecrt. Both branches set visibility because recycled rows carry the
            // previous row's state.
            if (result.get(position).getContact_type().toString().trim().equalsIgnoreCase("task")){
                holder.layout_check_diecrt.setVisibility(View.GONE);
            }else{
                holder.layout_check_diecrt.setVisibility(View.VISIBLE);
            }
            // The call area is hidden but keeps its space when the number is empty or the literal
            // text "null", which is what arrives when the server sends JSON null.
            if (result.get(position).getTask_number().equalsIgnoreCase("") || result.get(position).getTask_number().equalsIgnoreCase("null")){
                holder.layout_call.setVisibility(View.INVISIBLE);
            }else{
                holder.layout_call.setVisibility(View.VISIBLE);
            }

            // A status of "0" draws the task as done: checked and not clickable. Any other status
            // gives an unchecked box that can be tapped. Both branches reset all three properties
            // for recycled rows.
            if (result.get(position).getTask_status().equalsIgnoreCase("0")) {
                holder.chk_complete.setFocusable(false);
                holder.chk_complete.setChecked(true);
                holder.chk_complete.setClickable(false);
            } else {
                holder.chk_complete.setFocusable(true);
                holder.chk_complete.setChecked(false);
                holder.chk_complete.setClickable(true);
            }
            holder.txt_day.setText(result.get(position).getTask_duedate());
            holder.txt_time.setText(result.get(position).getTask_duetime());
            holder.txt_task_name.setText(result.get(position).getTask_taskname());
            holder.txt_task_company.setText(result.get(position).getTask_company_name());
            holder.txt_task_person.setText(result.get(position).getTask_contact_person());
            // Listeners are bound again on every bind, so the captured position matches the row
            // currently shown.
            holder.layout_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + result.get(position).getTask_number()));
                    startActivity(intent);
                }
            });
            final ViewHolders finalHolder = holder;
            // The click has already toggled the box when this runs. If the box is now unchecked,
            // it is ticked again. If it is now checked, completion is confirmed through the
            // dialog.
            holder.chk_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (!finalHolder.chk_complete.isChecked()) {
                        finalHolder.chk_complete.setChecked(true);
                    }else{
                        // The dialog cannot be dismissed by touching outside or pressing back, so
                        // one of its two buttons always decides whether the box stays ticked.
                        final PromptFeedback dialog_delete = new PromptFeedback(OverdueActvity.this);
                        dialog_delete.setDialogType(2);
                        dialog_delete.setAnimationEnable(true);
                        dialog_delete.setTitleText(getString(R.string.task_complete));
                        dialog_delete.setContentText(getString(R.string.task_complete_msg));

                        dialog_delete.setCanceledOnTouchOutside(false);
                        dialog_delete.setCancelable(false);
                        dialog_delete.setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                            @Override
                            public void onClick(PromptFeedback dialog) {
                                if (checkInternetConenction()) {
                                    // If another request is still running, nothing is sent and the
                                    // box is unchecked so completion can be tried again.
                                    if (call_asyntask){
                                        // The id is stored before execute because the background
                                        // task reads it from the field.
                                        task_update_ID=result.get(position).getTask_id();
                                        new AsynLeadTask_delete().execute();
                                    } else {
                                        finalHolder.chk_complete.setChecked(false);
                                    }
                                } else {
                                    finalHolder.chk_complete.setChecked(false);
                                    Toast.makeText(OverdueActvity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog_delete.setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
                            @Override
                            public void onClick(PromptFeedback dialog) {
                                // Cancel leaves the task open, so the tick is undone.
                                finalHolder.chk_complete.setChecked(false);
                                dialog.dismiss();
                            }
                        });
                        dialog_delete.show();

                    }

                }
            });
            // Tapping a row saves the task id and the value "9" in the session before opening the
            // task details screen.
            holder.layout_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sessiondata.getInstance().setTask_details_id(result.get(position).getTask_id());
                    Sessiondata.getInstance().setLead_Session_back("9");
                    Intent intent = new Intent(OverdueActvity.this, TaskDetailsPage.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }
        private class ViewHolders {
            CheckBox chk_complete;
            LinearLayout layout_check_diecrt;
            LinearLayout layout_call;
            TextView txt_time;
            TextView txt_task_name;
            TextView txt_task_company;
            TextView txt_task_person;
            TextView txt_day;
            LinearLayout layout_list;
        }
    }
    /**
     * Marks the task in task_update_ID through a POST. Once a reply parses, it reloads the lists
     * and toasts the server's message.
     */
    public class AsynLeadTask_delete extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            // Shares the flag with AsyncgetData, so a load and a status update never start while
            // either one runs.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            // Read on the background thread. It was set on the UI thread just before execute.
            postDataParams.put("task_id", task_update_ID);
            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL("https://api.example/service/Rest/taskStatusUpdate");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                try {
                    writer.write(getPostDataString(postDataParams));
                    writer.flush();
                } finally {
                    writer.close();
                }
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        // As in the loader, only the last line of the body is kept.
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Resetting here lets the reload below start. The flag was just set to true on this
            // same thread, so the call_asyntask checks below pass.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);

            // On failure the list is not reloaded, so the ticked box stays ticked until the next
            // load rebuilds the row.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(OverdueActvity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());

                String str = responseServer;
                try {
                    JSONObject jsonObj = new JSONObject(str);
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    // statusMessage is required. Without it a JSONException is thrown, and neither
                    // the reload nor the toast happens.
                    String statusMessage=jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    // Both branches reload and toast the server message. The status code changes
                    // only what is logged.
                    if (statuscode.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()) {
                            if (call_asyntask){
                                new AsyncgetData().execute();
                            }
                        } else {
                            Toast.makeText(OverdueActvity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(OverdueActvity.this, statusMessage, Toast.LENGTH_LONG).show();
                    } else {
                        if (checkInternetConenction()) {
                            if (call_asyntask){
                                new AsyncgetData().execute();
                            }
                        } else {
                            Toast.makeText(OverdueActvity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(OverdueActvity.this, statusMessage, Toast.LENGTH_LONG).show();
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    /**
     * Binds opportunity rows, showing company, name, deal stage and amount. Values such as
     * probability and currency are stored in the objects but not displayed here.
     */
    public class Oppo_Adapter extends BaseAdapter {
        Context context;

        int imageId[];
        private LayoutInflater inflater = null;
        ArrayList<Oppo_Pipeline_object> result;

        public Oppo_Adapter(Context context, ArrayList<Oppo_Pipeline_object> employeeList) {
            this.context = context;
            result = employeeList;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolders holder;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                // Same holder pattern as the task list: lookups happen once per inflated row and
                // are reused from the tag.
                convertView = inflater.inflate(R.layout.todo_oppo_child_row, parent, false);
                holder = new ViewHolders();
                holder.txt_ticketname = (TextView) convertView.findViewById(R.id.txt_ticketname);
                holder.txt_companyname = (TextView) convertView.findViewById(R.id.txt_companyname);
                holder.txt_value4 = (TextView) convertView.findViewById(R.id.txt_value4);
                holder.txt_value5 = (TextView) convertView.findViewById(R.id.txt_value5);
                holder.img_colour = (TextView) convertView.findViewById(R.id.img_colour);
                holder.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }
            holder.txt_companyname.setText(result.get(position).getOppo_company_name());
            holder.txt_ticketname.setText(result.get(position).getOppo_name());
            holder.txt_value5.setText(result.get(position).getOppo_deal_stage());
            holder.txt_value4.setText(result.get(position).getOppo_deal_amount());
            // Tapping a row saves the deal id and the value "9" in the session before opening the
            // opportunity details screen.
            holder.layout_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Sessiondata.getInstance().setOppo_details_id(result.get(position).getOppo_deal_id());
                    Sessiondata.getInstance().setOppo_con_session("9");
                    Intent intent=new Intent(OverdueActvity.this,OpportunitiesDetailsPage.class);
                    startActivity(intent);

                }
            });
            return convertView;
        }

        private class ViewHolders {
            TextView txt_ticketname;
            TextView txt_companyname;
            TextView txt_value4;
            TextView txt_value5;
            TextView img_colour;
            LinearLayout layout_list;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(OverdueActvity.this, UpdataDashboard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_to_right_enter , R.anim.slide_left_to_right_leave);
    }
}
