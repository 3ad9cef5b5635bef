/*
 * Shows a to-do screen with two lists, one of tasks and one of opportunities, for the view type
 * held in the session singleton. onCreate binds empty adapters and, when online, starts
 * AsyncgetData, which posts to the server and parses the reply into both lists; ExpandedData then
 * rebuilds the adapters and shows or hides each section. Ticking a task's checkbox asks for
 * confirmation and runs AsynLeadTask_delete, which posts the task id and then triggers
 * AsyncgetData to reload. Both tasks share the call_asyntask flag, which callers check before
 * starting a request, and write their reply into the shared responseServer field. Tapping a row
 * stores its id in Sessiondata and opens the matching details screen.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TODOActivity extends AppCompatActivity
{

    LinearLayout layout_task, layout_oppo;
    TextView txt_task_count, txt_oppo_count, txt_task_head, txt_oppo;
    ListView task_list, oppo_list;
    /**
     * Backing list for the task section. AsyncgetData replaces it with a new list object, not
     * clearing it, so adapters built earlier keep pointing at the old list.
     */
    private ArrayList<TaskTodayObject> taskTodayObjects;
    private ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects;
    TaskAdapter taskAdapter;
    Oppo_Adapter oppo_adapter;
    ProgressBar mprogressBar;
    /**
     * False from a task's onPreExecute until its onPostExecute. Every place that starts a request
     * checks it first, so a second request is not started while one is running.
     */
    Boolean call_asyntask = true;
    /**
     * Set by the confirm dialog just before AsynLeadTask_delete runs, and read in that task's
     * doInBackground as the task_id sent to the server.
     */
    String task_update_ID;
    /**
     * Reply body shared by both AsyncTasks. It is an empty string whenever a request fails, and
     * each onPostExecute takes empty as the failure case.
     */
    String responseServer = "", str_task_count = "", str_task_oppo = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#5770a3"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("TO DO");


        layout_task = (LinearLayout) findViewById(R.id.layout_task);
        layout_oppo = (LinearLayout) findViewById(R.id.layout_oppo);
        oppo_list = (ListView) findViewById(R.id.oppo_list);
        task_list = (ListView) findViewById(R.id.task_list);

        txt_task_head = (TextView) findViewById(R.id.txt_task_head);
        txt_task_count = (TextView) findViewById(R.id.txt_task_count);
        txt_oppo = (TextView) findViewById(R.id.txt_oppo);
        txt_oppo_count = (TextView) findViewById(R.id.txt_oppo_count);

        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);


        // Both lists start empty and bound, so the screen has adapters before any data arrives.
        // Each justify call then sets the list's height to 0.
        taskTodayObjects = new ArrayList<>();
        taskAdapter = new TaskAdapter(TODOActivity.this, taskTodayObjects);
        task_list.setAdapter(taskAdapter);
        justifyListViewHeightBasedOnChildren(task_list);

        oppo_pipeline_objects = new ArrayList<>();
        oppo_adapter = new Oppo_Adapter(TODOActivity.this, oppo_pipeline_objects);
        oppo_list.setAdapter(oppo_adapter);
        justifyListViewHeightBasedOnChildren(oppo_list);


        // Data is requested only when a network is connected and no request is already running;
        // offline, the lists stay empty and only a toast is shown.
        if (checkInternetConenction())
        {
            if (call_asyntask)
            {
                new AsyncgetData().execute();
            }
        } else
        {
            Toast.makeText(TODOActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        // The navigation icon starts the dashboard with the slide animation but does not finish
        // this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(TODOActivity.this, UpdataDashboard.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            }
        });


    }

    /**
     * Runs only after a successful load. New adapters are built here because AsyncgetData assigned
     * new list objects to the fields, and the old adapters still hold the previous lists.
     */
    private void ExpandedData()
    {

        // A section with no rows is hidden entirely, header layout included, rather than shown as
        // an empty list.
        if (taskTodayObjects.size() != 0)
        {
            layout_task.setVisibility(View.VISIBLE);
            task_list.setVisibility(View.VISIBLE);
            taskAdapter = new TaskAdapter(TODOActivity.this, taskTodayObjects);
            task_list.setAdapter(taskAdapter);
            // Resizes the list to fit every row, since its height was fixed to the row count when
            // the list was last justified.
            justifyListViewHeightBasedOnChildren(task_list);
        } else
        {
            layout_task.setVisibility(View.GONE);
            task_list.setVisibility(View.GONE);
        }

        if (oppo_pipeline_objects.size() != 0)
        {
            layout_oppo.setVisibility(View.VISIBLE);
            oppo_list.setVisibility(View.VISIBLE);
            oppo_adapter = new Oppo_Adapter(TODOActivity.this, oppo_pipeline_objects);
            oppo_list.setAdapter(oppo_adapter);
            justifyListViewHeightBasedOnChildren(oppo_list);
        } else
        {
            layout_oppo.setVisibility(View.GONE);
            oppo_list.setVisibility(View.GONE);
        }

    }

    public class TaskAdapter extends BaseAdapter
    {

        Context context;
        int imageId[];
        ArrayList<TaskTodayObject> result;
        private LayoutInflater inflater = null;

        public TaskAdapter(Context todayActivity, ArrayList<TaskTodayObject> resultMy)
        {
            context = todayActivity;
            result = resultMy;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return result.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            View rowView = convertView;
            TaskAdapter.ViewHolders holder = null;

            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Views are looked up once per inflated row and cached in the tag, so recycled rows
            // reuse the holder and only rebinding happens below.
            if (rowView == null)
            {
                rowView = infalInflater.inflate(R.layout.todo_task_child_row, parent, false);
                holder = new TaskAdapter.ViewHolders();

                holder.chk_complete = rowView.findViewById(R.id.chk_complete);
                holder.layout_check_diecrt = rowView.findViewById(R.id.layout_check_diecrt);
                holder.layout_call = rowView.findViewById(R.id.layout_call);
                holder.layout_list = rowView.findViewById(R.id.layout_list);
                holder.txt_time = rowView.findViewById(R.id.txt_time);
                holder.txt_task_name = rowView.findViewById(R.id.txt_task_name);
                holder.txt_task_company = rowView.findViewById(R.id.txt_task_company);
                holder.txt_task_person = rowView.findViewById(R.id.txt_task_person);
                holder.txt_day = rowView.findViewById(R.id.txt_day);
                holder.txt_owner = rowView.findViewById(R.id.txt_owner);

                holder.txt_owner.setText(result.get(position).getTask_name());
                rowView.setTag(holder);
            } else
            {
                holder = (TaskAdapter.ViewHolders) rowView.getTag();
            }

            // Rows whose contact type is "task" (any case, surrounding spaces ignored) hide this
            // layout; every other type shows it.
            if (result.get(position).getContact_type().toString().trim().equalsIgnoreCase("task"))
            {
                holder.layout_check_diecrt.setVisibility(View.GONE);
            } else
            {
                holder.layout_check_diecrt.setVisibility(View.VISIBLE);
            }

            // org.json's getString turns a JSON null into the text "null", so both that and an
            // empty number hide the call button. INVISIBLE keeps the button's space so the row
            // layout does not shift.
            if (result.get(position).getTask_number().equalsIgnoreCase("") || result.get(position).getTask_number().equalsIgnoreCase("null"))
            {
                holder.layout_call.setVisibility(View.INVISIBLE);
            } else
            {
                holder.layout_call.setVisibility(View.VISIBLE);
            }

            // A status of "0" shows the box checked and locks it, so it cannot be clicked. Any
            // other status shows an unchecked, clickable box, and because rows are recycled both
            // states must be set every time.
            if (result.get(position).getTask_status().equalsIgnoreCase("0"))
            {
                holder.chk_complete.setFocusable(false);
                holder.chk_complete.setChecked(true);
                holder.chk_complete.setClickable(false);
            } else
            {
                holder.chk_complete.setFocusable(true);
                holder.chk_complete.setChecked(false);
                holder.chk_complete.setClickable(true);
            }


            // In the "today" view the label is the literal word Today; any other view shows the
            // task's due date string.
            if (Sessiondata.getInstance().getHome_Page_title_view().equalsIgnoreCase("today"))
            {
                holder.txt_day.setText("Today");
            } else
            {
                holder.txt_day.setText(result.get(position).getTask_duedate());
            }
            holder.txt_time.setText(result.get(position).getTask_duetime());
            holder.txt_task_name.setText(result.get(position).getTask_taskname());
            holder.txt_task_person.setText(result.get(position).getTask_contact_person());
            holder.txt_task_company.setText(result.get(position).getTask_company_name());
            holder.txt_owner.setText(result.get(position).getTask_name());


            // Listeners are set again on every bind because recycled rows would otherwise keep the
            // listener of the row they last showed; position is captured final for the same
            // reason.
            holder.layout_call.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only fills in the dialer with a tel: URI built from the stored
                    // number; the user still has to place the call.
                    callIntent.setData(Uri.parse("tel:" + result.get(position).getTask_number()));
                    startActivity(callIntent);
                }
            });


            // The anonymous listeners need an effectively final reference, and holder is
            // reassigned above, so it is copied here.
            TaskAdapter.ViewHolders finalHolder = holder;
            holder.chk_complete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // CompoundButton toggles its checked state before calling this listener.
                    // Unchecked here means the user tried to clear a ticked box, so it is ticked
                    // again; checked means it was just ticked, so confirmation is asked.
                    if (!finalHolder.chk_complete.isChecked())
                    {
                        finalHolder.chk_complete.setChecked(true);
                    } else
                    {
                        PromptFeedback promptDialog = new PromptFeedback(TODOActivity.this);
                        promptDialog.setDialogType(2);
                        promptDialog.setAnimationEnable(true);
                        promptDialog.setTitleText(getString(R.string.task_complete));
                        promptDialog.setContentText(getString(R.string.task_complete_msg));
                        promptDialog.setCanceledOnTouchOutside(false);
                        promptDialog.setCancelable(false);
                        promptDialog.setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                            @Override
                            public void onClick(PromptFeedback promptDialog) {

                                // The box stays ticked while the update request runs. The reload
                                // after that request rebuilds the rows from the server's statuses.
                                if (checkInternetConenction()) {
                                    if (call_asyntask) {
                                        task_update_ID = result.get(position).getTask_id();
                                        new AsynLeadTask_delete().execute();
                                    } else {
                                        // Nothing is sent, so the box is cleared for a retry.
                                        finalHolder.chk_complete.setChecked(false);
                                    }
                                } else {
                                    finalHolder.chk_complete.setChecked(false);
                                    Toast.makeText(TODOActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                                }

                                promptDialog.dismiss();

                            }
                        });

                        // Cancelling clears the tick that the click just set, leaving the row as
                        // it was.
                        promptDialog.setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
                            @Override
                            public void onClick(PromptFeedback promptDialog) {
                                finalHolder.chk_complete.setChecked(false);
                                promptDialog.dismiss();
                            }
                        });
                        promptDialog.show();


                    }
                }
            });

            holder.layout_list.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The details screen gets the task through the session singleton, not through
                    // intent extras, so the id must be stored before the activity starts.
                    Sessiondata.getInstance().setTask_details_id(result.get(position).getTask_id());
                    Sessiondata.getInstance().setLead_Session_back("8");
                    Intent intent = new Intent(TODOActivity.this, TaskDetailsPage.class);
                    startActivity(intent);
                }
            });


            return rowView;
        }

        private class ViewHolders
        {
            LinearLayout layout_list, layout_check_diecrt, layout_call;
            TextView txt_day, txt_task_name, txt_time, txt_owner, txt_task_person, txt_task_company;
            CheckBox chk_complete;
        }
    }

    public class Oppo_Adapter extends BaseAdapter
    {

        Context context;
        int imageId[];
        ArrayList<Oppo_Pipeline_object> result;
        private LayoutInflater inflater = null;

        public Oppo_Adapter(Context todayActivity, ArrayList<Oppo_Pipeline_object> resultMy)
        {
            context = todayActivity;
            result = resultMy;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return result.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View rowView = convertView;
            Oppo_Adapter.ViewHolders holder = null;

            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (rowView == null)
            {
                rowView = infalInflater.inflate(
                        R.layout.todo_oppo_child_row, parent, false);
                holder = new Oppo_Adapter.ViewHolders();


                holder.txt_ticketname = (TextView) rowView.findViewById(R.id.txt_ticketname);
                holder.txt_companyname = (TextView) rowView.findViewById(R.id.txt_companyname);
                holder.txt_value4 = (TextView) rowView.findViewById(R.id.txt_value4);
                holder.txt_value5 = (TextView) rowView.findViewById(R.id.txt_value5);
                holder.img_colour = (TextView) rowView.findViewById(R.id.img_colour);
                holder.layout_list = (LinearLayout) rowView.findViewById(R.id.layout_list);

                rowView.setTag(holder);
            } else
            {
                holder = (Oppo_Adapter.ViewHolders) rowView.getTag();
            }

            // Binding runs on every call, since recycled rows keep the text of the item they last
            // showed.
            holder.txt_companyname.setText(result.get(position).getOppo_company_name());
            holder.txt_ticketname.setText(result.get(position).getOppo_name());
            holder.txt_value5.setText(result.get(position).getOppo_deal_stage());
            holder.txt_value4.setText(result.get(position).getOppo_deal_amount());
            holder.layout_list.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // As with tasks, the chosen deal id is handed to the details screen through
                    // Sessiondata before the intent starts.
                    Sessiondata.getInstance().setOppo_details_id(result.get(position).getOppo_deal_id());
                    Sessiondata.getInstance().setOppo_con_session("7");
                    Intent intent = new Intent(TODOActivity.this, OpportunitiesDetailsPage.class);
                    startActivity(intent);
                }
            });

            return rowView;
        }

        private class ViewHolders
        {
            LinearLayout layout_list;
            TextView txt_ticketname, txt_companyname, txt_value4, txt_value5, img_colour;


        }
    }

    /**
     * Builds a form-encoded body by URL-encoding each key and value as UTF-8 and joining the pairs
     * with "&". For example, tokenId "a b" and task_id "7" give "tokenId=a+b&task_id=7", though
     * the pair order follows HashMap iteration and is not fixed.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet())
        {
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
     * Gives a ListView a fixed height equal to all of its rows, so the full list shows without
     * scrolling inside its parent layout.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
        {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // Each row is inflated fresh without a recycled view and measured with unspecified
            // specs (0, 0), so it reports its natural height.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only sit between rows. Three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304; zero rows give 0, and Math.max stops the count from going negative.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    /**
     * Posts the chosen task's id with the session token to the task-status endpoint, then
     * refreshes the to-do data whatever status comes back.
     */
    public class AsynLeadTask_delete extends AsyncTask<Void, Void, String>
    {

        HttpResponse response;

        @Override
        protected void onPreExecute()
        {
            // Clearing the flag blocks new requests from the dialog and from onCreate until
            // onPostExecute sets it back.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params)
        {
            HashMap<String, String> param = new HashMap<>();
            param.put("tokenId", Sessiondata.getInstance().getUser_token());
            param.put("task_id", task_update_ID);
            try
            {
                URL url = new URL("https://crm.example/app/Rest/taskStatusUpdate");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15000 ms, that is 15 seconds, for connecting and for each
                // read.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Writing the body before getResponseCode is required: the request is sent when
                // the response is first asked for, and the output stream cannot be used after
                // that.
                writer.write(getPostDataString(param));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                // Only HTTP 200 reads the body. Any other code leaves an empty string, which
                // onPostExecute reports with the session's toast message.
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line overwrites the field, so after the loop it holds only the last
                    // line of the body.
                    while ((line = br.readLine()) != null)
                    {
                        responseServer = line;
                    }
                    br.close();
                    conn.disconnect();
                } else
                {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | org.apache.http.conn.ConnectTimeoutException es)
            {
                responseServer = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // The flag is reset before the reply is parsed, so the reload below can start.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // The field holds the same value that doInBackground returned as result.
            if (responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(TODOActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else
            {
                Log.d("Lead", "" + responseServer.toString());

                String finalJson = responseServer;
                try
                {
                    JSONObject jsonObject = new JSONObject(finalJson);
                    // getString throws JSONException if any of these three keys is missing. The
                    // catch below only logs it, so no reload and no toast happen in that case.
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    String statusmsg = jsonObject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());


                    // Both branches do the same thing: reload the lists if online, then show the
                    // server's statusMessage. So the reload also runs when the server rejects the
                    // update.
                    if (statuscode.equalsIgnoreCase("200"))
                    {
                        if (checkInternetConenction())
                        {
                            if (call_asyntask)
                            {
                                new AsyncgetData().execute();
                            }
                        } else
                        {
                            Toast.makeText(TODOActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        Toast.makeText(TODOActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else
                    {
                        if (checkInternetConenction())
                        {
                            if (call_asyntask)
                            {
                                new AsyncgetData().execute();
                            }
                        } else
                        {
                            Toast.makeText(TODOActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(TODOActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

        }


    }

    private boolean checkInternetConenction()
    {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Check for network connections
        if (netInfo != null && netInfo.isConnected())
        {
            return true;
        } else
        {
            return false;

        }
    }

    public class AsyncgetData extends AsyncTask<Void, Void, String>
    {

        @Override
        protected void onPreExecute()
        {
            // Same flag handshake as the update task: requests are blocked until onPostExecute.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params)
        {
            HashMap<String, String> param = new HashMap<>();
            param.put("tokenId", Sessiondata.getInstance().getUser_token());
            // The view type sent here is the same session value the task adapter checks to decide
            // on the "Today" label.
            param.put("type", Sessiondata.getInstance().getHome_Page_title_view().toString());
            try
            {
                URL url = new URL("https://crm.example/app/Rest/homeTodo");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(param));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null)
                    {
                        responseServer = line;
                    }
                    br.close();
                    conn.disconnect();
                } else
                {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | org.apache.http.conn.ConnectTimeoutException es)
            {
                responseServer = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(TODOActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else
            {
                Log.d("Lead_save", "" + responseServer.toString());

                String finalJson = responseServer;
                try
                {
                    JSONObject jsonObject = new JSONObject(finalJson);
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // Any status code other than "200" leaves the lists, counts and views as they
                    // were, with no message shown.
                    if (statuscode.equalsIgnoreCase("200"))
                    {
                        // A fresh list replaces the field rather than clearing the old one. This
                        // is why ExpandedData has to rebuild the adapters.
                        taskTodayObjects = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("tasks");
                        // The two header counts are shown as the server sends them, without
                        // parsing.
                        str_task_count = jsonObject.getString("todayTasks");
                        str_task_oppo = jsonObject.getString("todayTarget");
                        txt_task_count.setText(str_task_count);
                        txt_oppo_count.setText(str_task_oppo);
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            TaskTodayObject taskObject = new TaskTodayObject();

                            // Every key is read with getString, so a single missing key in any row
                            // throws and ends all parsing for this reply.
                            String task_id = obj.getString("task_id");
                            String task_taskname = obj.getString("task_name");
                            String task_name = obj.getString("name");
                            String task_duedate = obj.getString("duedate");
                            String task_duetime = obj.getString("due_time");
                            String task_createdate = obj.getString("task_create_date");
                            String taskstatus = obj.getString("taskstatus");
                            String task_status = obj.getString("status");
                            String task_type = obj.getString("task_type");
                            String contact_person = obj.getString("contact");
                            String contact_no = obj.getString("contact_no");
                            String company_name = obj.getString("company_name");
                            String contact_type = obj.getString("contact_type");


                            taskObject.setTask_id(task_id);
                            taskObject.setTask_taskname(task_taskname);
                            taskObject.setTask_name(task_name);
                            taskObject.setTask_duedate(task_duedate);
                            taskObject.setTask_duetime(task_duetime);
                            taskObject.setTask_createdate(task_createdate);
                            taskObject.setTask_status(task_status);
                            taskObject.setTask_taskstatus(taskstatus);
                            taskObject.setTask_type(task_type);
                            taskObject.setTask_company_name(company_name);
                            taskObject.setTask_contact_person(contact_person);
                            taskObject.setTask_number(contact_no);
                            taskObject.setContact_type(contact_type);

                            taskTodayObjects.add(taskObject);

                        }

                        // The "target" array fills the opportunity section in the same way that
                        // "tasks" fills the task section.
                        JSONArray jsonArrayOppo = jsonObject.getJSONArray("target");
                        oppo_pipeline_objects = new ArrayList<>();
                        for (int i = 0; i < jsonArrayOppo.length(); i++)
                        {
                            JSONObject obj = jsonArrayOppo.getJSONObject(i);
                            Oppo_Pipeline_object pipeline_object = new Oppo_Pipeline_object();

                            String probability = obj.getString("probability");
                            String deal_name = obj.getString("deal_name");
                            String name = obj.getString("name");
                            String deal_id = obj.getString("deal_id");
                            String deal_stage = obj.getString("deal_stage");
                            String deal_amount = obj.getString("deal_amount");
                            String deal_currency = obj.getString("deal_currency");
                            String company_name = obj.getString("company_name");
                            String deal_create_date = obj.getString("deal_create_date");
                            String createdate = obj.getString("createdate");


                            pipeline_object.setOppo_probability(probability);
                            pipeline_object.setOppo_deal_name(deal_name);
                            pipeline_object.setOppo_name(name);
                            pipeline_object.setOppo_deal_id(deal_id);
                            pipeline_object.setOppo_deal_stage(deal_stage);
                            pipeline_object.setOppo_deal_amount(deal_amount);
                            pipeline_object.setOppo_deal_currency(deal_currency);
                            pipeline_object.setOppo_company_name(company_name);
                            pipeline_object.setOppo_deal_create_date(deal_create_date);
                            pipeline_object.setOppo_createdate(createdate);


                            oppo_pipeline_objects.add(pipeline_object);

                        }

                        // Views are updated only after both arrays have parsed fully.
                        ExpandedData();

                    }

                } catch (JSONException e)
                {
                    // If parsing fails partway, the fields may hold partly filled new lists while
                    // the views still show the previous adapters. The next successful load
                    // replaces both.
                    e.printStackTrace();
                }

            }
        }
    }


    @Override
    public void onBackPressed()
    {
        // The default back handling runs first, then the dashboard is started explicitly with the
        // same slide animation as the toolbar icon.
        super.onBackPressed();
        Intent toDashboard = new Intent(this, UpdataDashboard.class);
        startActivity(toDashboard);
        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
    }
}
