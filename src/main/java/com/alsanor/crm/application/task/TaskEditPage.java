/*
 * Shows a form for editing an existing task and posts the edited values back to the server. On
 * start it posts the session token and the current task ID to fetch the task. Alldata fills the
 * form from that task. A second request then fetches the option lists, which Sharedatas loads into
 * the status and assignee spinners with the task's own values preselected. The floating button
 * copies the form into the fab_ fields and AsynSavetask posts them; on success the value the
 * server returns is stored in Sessiondata as the task ID and the details page opens. While any
 * request runs, call_asyntask is false, the window ignores touches and Sessiondata's back flag is
 * off, until onPostExecute restores all three.
 */
package com.alsanor.crm.application.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.LeadTaskPageObject;
import com.alsanor.crm.application.object.TaskDetailsObject;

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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields hold both the widgets and the values shared between the click handlers and
 * the three background requests; each request task reads and writes these fields directly instead
 * of passing values through AsyncTask parameters.
 */
public class TaskEditPage extends AppCompatActivity {

    Toolbar toolbar_lead;
    String title = "Edit Task";
    ProgressBar mprogressBar;
    /**
     * Guard against starting a second request: each task's onPreExecute clears it, its
     * onPostExecute sets it again, and every launch site checks it first.
     */
    Boolean call_asyntask = true;
    SwitchCompat priority;
    TextView txt_priority;
    Spinner spinner_status,spinner_assignedto;
    /**
     * Raw body of the last response. responseServer is shared by the save and settings requests,
     * and responseServer_info belongs to the details request; each onPostExecute reads the field
     * rather than its parameter.
     */
    String responseServer,responseServer_info;
    ImageButton img_call,img_msg,img_meet;
    FloatingActionButton floatingActionButton;
    EditText edt_title,mDateEditText,mTimeEditText;
    /**
     * Spinner positions, not server IDs: they index into category_task_userID and
     * category_task_statusID when the task is saved. Example: status IDs ["4","5"] with status_ID
     * 1 sends "5".
     */
    int assignedto_ID = 0,status_ID = 0;
    /**
     * Snapshot of the form taken by the floating button's click handler; AsynSavetask reads these
     * fields on its background thread, so they must be filled before it starts. fab_type is call,
     * email or meeting and picks fab_type_id.
     */
    String fab_type = "" ,fab_tile,fab_duedate,fab_time,fab_priority,fab_sms,fab_status,fab_type_id = "",fab_email,
            fab_assignto,associateID = "",associate_name="";
    /**
     * Shared calendar: the initial date and time are formatted from it, both pickers open at its
     * values, and both picker listeners write into it, so a picked date keeps the previously
     * picked time and the reverse.
     */
    Calendar dateTime = Calendar.getInstance();
    RelativeLayout mRlRoot;
    /**
     * Quick date buttons inside the reveal panel mRlRoot.
     */
    ImageButton custom_date,tomo_date,today_date,nextweek_date;
    CheckBox sms_check,email_check;
    /**
     * Names and server IDs are parallel lists: index j of a name list and index j of its ID list
     * describe the same option, which is what lets a spinner position be turned into an ID.
     */
    ArrayList<String> category_task_status;
    ArrayList<String> category_task_statusID;
    ArrayList<String> category_task_type;
    ArrayList<String> category_task_typeID;
    ArrayList<String> category_task_user;
    ArrayList<String> category_task_userID;
    ArrayList<String> category_task_prority;
    ArrayList<String> category_task_prorityID;
    /**
     * One entry per key of the server's settings object, each holding that key and its id/name
     * pairs; rebuilt by AsynAddtask and read by Sharedatas.
     */
    ArrayList<LeadTaskPageObject> settings_array;
    /**
     * Holds the fetched task as its single element; Sharedatas and Alldata read index 0 and treat
     * an empty list as no task.
     */
    ArrayList<TaskDetailsObject> taskDetailsObjects;
    String Module_name,List_ID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_task_page);
        toolbar_lead = (Toolbar) findViewById(R.id.toolbar_lead);
        setSupportActionBar(toolbar_lead);
        getSupportActionBar().setTitle(title);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        priority = (SwitchCompat) findViewById(R.id.priority);
        txt_priority = (TextView) findViewById(R.id.txt_priority);
        spinner_status = (Spinner) findViewById(R.id.spinner_status);
        spinner_assignedto = (Spinner) findViewById(R.id.spinner_assignedto);
        img_call = (ImageButton) findViewById(R.id.img_call);
        img_msg = (ImageButton) findViewById(R.id.img_msg);
        img_meet = (ImageButton) findViewById(R.id.img_meet);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        edt_title = (EditText) findViewById(R.id.edt_title);
        mDateEditText = (EditText) findViewById(R.id.editDate);
        mTimeEditText = (EditText) findViewById(R.id.edittime);
        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        custom_date = (ImageButton) findViewById(R.id.custom);
        today_date = (ImageButton) findViewById(R.id.today);
        tomo_date = (ImageButton) findViewById(R.id.tomo);
        nextweek_date = (ImageButton) findViewById(R.id.nextweek);
        sms_check = (CheckBox) findViewById(R.id.sms_check);
        email_check = (CheckBox) findViewById(R.id.email_check);


        // The due date field starts at today's date with English month names from Locale.US, so
        // the text does not depend on the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "MMM dd, yyyy", Locale.US);
        String strDate = dateFormat.format(dateTime.getTime());
        mDateEditText.setText(strDate);

        // The time field starts ten minutes ahead of now, and the shift stays in dateTime, so the
        // time picker opens at it too. Example: at 14:55 an English locale shows 03 : 05 PM.
        // Because the date is formatted before the shift, a start at 23:55 shows today's date with
        // 12 : 05 AM.
        dateTime.add(Calendar.MINUTE,10);
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh : mm aa", Locale.getDefault());
        String strTime = timeFormat.format(dateTime.getTime());
        mTimeEditText.setText(strTime);
        img_call.setImageResource(R.mipmap.blue_call);
        img_msg.setImageResource(R.mipmap.white_mail);
        img_meet.setImageResource(R.mipmap.white_meet);
        // The defaults match the call type, so the form looks like a call until Alldata overwrites
        // it with the fetched task.
        edt_title.setText("Call");
        fab_type = "call";
        edt_title.setSelection(edt_title.getText().length());

        // Start with empty lists so Sharedatas and Alldata see no task, rather than null, if the
        // details request fails.
        settings_array = new ArrayList<LeadTaskPageObject>();
        taskDetailsObjects = new ArrayList<TaskDetailsObject>();
        // Starts the chain of the details request, then the settings request; without a connection
        // nothing is fetched and the spinners stay empty, which also blocks saving.
        if (checkInternetConenction()){
            if (call_asyntask){
                new Asyndetailsytask().execute();
            }
        }else{
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks saving until the option lists have arrived. category_task_statusID stays
                // null until Sharedatas reads a task_status setting, and category_task_userID,
                // created empty further down, fills only when users arrive.
                if (category_task_statusID == null || category_task_userID.isEmpty()) {
                    Toast.makeText(TaskEditPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                    return;
                }
                // Copies the form into the fab_ fields on the UI thread so the background save
                // reads stable values.
                fab_tile = edt_title.getText().toString();
                fab_status = spinner_status.getSelectedItem().toString();
                fab_duedate = mDateEditText.getText().toString();
                fab_time = mTimeEditText.getText().toString();
                fab_priority = txt_priority.getText().toString();
                // Turns the selected spinner positions into server IDs through the parallel ID
                // lists.
                fab_assignto = category_task_userID.get(assignedto_ID);
                // The status sent is the ID at status_ID, replacing the label read from the
                // spinner just above.
                fab_status = category_task_statusID.get(status_ID);
                // The SMS and email flags are sent as "1" or "0".
                if (sms_check.isChecked()){
                    fab_sms = "1";
                }else{
                    fab_sms = "0";
                }
                if (email_check.isChecked()){
                    fab_email = "1";
                }else{
                    fab_email = "0";
                }
                // Maps the chosen type to the ID the server uses (call 36, email 38, meeting 37),
                // the same IDs Alldata reads back. fab_type is only ever set to one of these
                // three, so one branch always fills fab_type_id.
                if (fab_type.equalsIgnoreCase("call")){
                    fab_type_id ="36";
                }
                else if (fab_type.equalsIgnoreCase("email")){
                    fab_type_id ="38";
                }
                else if (fab_type.equalsIgnoreCase("meeting")){
                    fab_type_id = "37";
                }

                // Only an exactly empty title is rejected; a title made of spaces passes.
                if (fab_tile.equalsIgnoreCase("")){
                    Toast.makeText(TaskEditPage.this, "Please enter the title !", Toast.LENGTH_LONG).show();
                }
                else{
                    // The save starts only with a connection and when no other request is running.
                    if (checkInternetConenction()){
                        if (call_asyntask){
                            new AsynSavetask().execute();
                        }
                    }else{
                        Toast.makeText(TaskEditPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        // Up navigation opens the details page only while no request runs; it starts a new
        // activity without finishing this one.
        toolbar_lead.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Sessiondata.getInstance().getBACK_Condition()){
                    Intent mainIntent = new Intent(TaskEditPage.this, TaskDetailsPage.class);
                    TaskEditPage.this.startActivity(mainIntent);
                }
            }
        });

        // The label next to the switch is what the save sends as pty, so it must follow the switch
        // state.
        priority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(priority.isChecked()){
                    txt_priority.setText("High");
                }else{
                    txt_priority.setText("Normal");
                }


            }
        });

        // Each type button highlights its own icon and resets the others. It then replaces the
        // title with a type-specific prefix and puts the cursor at the end so typing continues
        // after it. Any title typed before is discarded.
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_call.setImageResource(R.mipmap.blue_call);
                img_msg.setImageResource(R.mipmap.white_mail);
                img_meet.setImageResource(R.mipmap.white_meet);
                edt_title.setText("Call");
                fab_type = "call";
                edt_title.setSelection(edt_title.getText().length());
            }
        });

        img_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_call.setImageResource(R.mipmap.white_call);
                img_meet.setImageResource(R.mipmap.white_meet);
                img_msg.setImageResource(R.mipmap.blue_mail);
                edt_title.setText("E-mail to");
                fab_type = "email";
                edt_title.setSelection(edt_title.getText().length());
            }
        });

        img_meet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_call.setImageResource(R.mipmap.white_call);
                img_msg.setImageResource(R.mipmap.white_mail);
                img_meet.setImageResource(R.mipmap.blue_meet);
                edt_title.setText("Meeting with");
                fab_type = "meeting";
                edt_title.setSelection(edt_title.getText().length());
            }
        });

        // Opens the quick-date panel with a circular reveal; tapping the panel background closes
        // it again.
        mDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterReveal(mRlRoot);
            }
        });

        // Opens the 12-hour time picker at dateTime's time.
        mTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTime();
            }
        });

        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitReveal(mRlRoot);
            }
        });
        // Quick dates count from the current day, not from dateTime, and use the same pattern as
        // the initial date; each closes the panel. They do not update dateTime, so the date picker
        // still opens at its earlier date.
        today_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_YEAR, 0);
                Date todarDate = cal.getTime();
                String t_Date = "MMM dd, yyyy";
                SimpleDateFormat tod_Date = new SimpleDateFormat(t_Date, Locale.US);
                mDateEditText.setText(tod_Date.format(todarDate.getTime()));
                exitReveal(mRlRoot);
            }
        });
        tomo_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_YEAR, 1);
                Date todarDate = cal.getTime();
                String t_Date = "MMM dd, yyyy";
                SimpleDateFormat tod_Date = new SimpleDateFormat(t_Date, Locale.US);
                mDateEditText.setText(tod_Date.format(todarDate.getTime()));
                exitReveal(mRlRoot);
            }
        });
        nextweek_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                // Next week means six days ahead: from a Monday this gives the following Sunday.
                cal.add(Calendar.DAY_OF_YEAR, 6);
                Date todarDate = cal.getTime();
                String t_Date = "MMM dd, yyyy";
                SimpleDateFormat tod_Date = new SimpleDateFormat(t_Date, Locale.US);
                mDateEditText.setText(tod_Date.format(todarDate.getTime()));
                exitReveal(mRlRoot);
            }
        });
        custom_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the date picker and starts closing the panel at the same moment, so the
                // dialog appears over the shrinking panel.
                updateDate();
                exitReveal(mRlRoot);
            }
        });
        // Empty adapter until Sharedatas replaces it with one built from the fetched statuses.
        category_task_status = new ArrayList<String>();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(TaskEditPage.this, R.layout.spinner_item, category_task_status);
        dataAdapter.setDropDownViewResource(R.layout.spinner_task);
        spinner_status.setAdapter(dataAdapter);
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                // Keeps the position, which the save maps to a status ID.
                status_ID = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Created empty so the floating button's isEmpty check works before the users arrive.
        category_task_user = new ArrayList<String>();
        category_task_userID = new ArrayList<String>();
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(TaskEditPage.this, android.R.layout.simple_spinner_item, category_task_user);
        dataAdapter1.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_assignedto.setAdapter(dataAdapter1);
        spinner_assignedto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                // The position indexes category_task_userID when saving.
                assignedto_ID = i ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Grows a circle from the view's centre to a radius equal to its larger side. Example: 1080 by
     * 1920 gives centre (540, 960) and radius 1920, more than the 1101 needed to reach a corner.
     */
    private void enterReveal(View myView) {
        // get the center for the clipping circle
        int cx = myView.getMeasuredWidth() / 2;
        int cy = myView.getMeasuredHeight() / 2;
        int finalRadius = Math.max(myView.getWidth(), myView.getHeight());
        Animator anim = null;
        // create the animator for this view (the start radius is zero)
        if (Build.VERSION.SDK_INT >= 21) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        }
        // make the view visible and start the animation
        myView.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * Shrinks a circle around the view's centre from the view's width to zero, then hides the view
     * when the animation ends; hiding it earlier would cut the animation off.
     */
    private void exitReveal(final View myView) {
        // get the center for the clipping circle
        int cx = myView.getMeasuredWidth() / 2;
        int cy = myView.getMeasuredHeight() / 2;
        Animator anim = null;
        int finalRadius = myView.getWidth();
        // create the animation (the final radius is zero)
        if (Build.VERSION.SDK_INT >= 21) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0);
        }
        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE rather than GONE keeps the view measured, so the next enterReveal
                // still has a width and height to work from.
                myView.setVisibility(View.INVISIBLE);
            }
        });
        // start the animation
        anim.start();
    }


    /**
     * Writes the picked year, month and day into dateTime, keeping its time, and shows the date as
     * MMM dd yyyy, a pattern with no comma, unlike the initial and quick dates.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            // monthOfYear is zero-based, which matches Calendar.MONTH, so it is stored unchanged.
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            String myFormat = "MMM dd yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            mDateEditText.setText(sdf.format(dateTime.getTime()));
        }
    };
    /**
     * The picker reports a 24-hour hour in i and the minutes in i1; they go into dateTime and come
     * back out in 12-hour form. Example: i 15 and i1 5 give 03 : 05 PM.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener =  new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int i, int i1) {
            dateTime.set(Calendar.HOUR_OF_DAY, i);
            dateTime.set(Calendar.MINUTE, i1);

            String myTimeFormat = "hh : mm aa";
            SimpleDateFormat stf = new SimpleDateFormat(myTimeFormat, Locale.US);
            mTimeEditText.setText(stf.format(dateTime.getTime()));
        }
    };

    /**
     * Opens at dateTime's current date; setMinDate with the current time disables days before
     * today.
     */
    private void updateDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,  R.style.DialogTheme1, dateSetListener, dateTime
                .get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime
                .get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("");
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void updateTime() {
        // false asks for a 12-hour clock, matching the hh : mm aa text.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.DialogTheme1, timeSetListener,dateTime
                .get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE),false);
        timePickerDialog.setTitle("");
        timePickerDialog.show();
    }

    /**
     * Fetches the task being edited; its result drives Alldata and then the settings request.
     */
    public class Asyndetailsytask extends AsyncTask<Void, Void, String> {
        HttpResponse response ;
        @Override
        protected void onPreExecute() {
            // Blocks touches, new requests and back navigation until onPostExecute clears all
            // three.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> params_val=new HashMap<>();
            params_val.put("tokenId", Sessiondata.getInstance().getUser_token());
            // The task ID is read from Sessiondata; a successful save in AsynSavetask overwrites
            // it with the value the server returns.
            params_val.put("id",Sessiondata.getInstance().getTask_details_id().toString());
            HttpURLConnection conn = null;
            try {
                // Form-encoded POST with 15-second connect and read limits; a timeout lands in the
                // catch blocks below and yields an empty response.
                URL url = new URL("https://crm.example/crm/Rest/taskDetails");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // A null token or ID makes URLEncoder throw, and the generic catch turns that into
                // an empty response.
                writer.write(getPostDataString(params_val));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // Any status other than 200 is treated like a failure and empties the response.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    // the last line read is kept as the response
                    while ((line = br.readLine()) != null) {
                        responseServer_info = line;
                    }
                    br.close();
                } else {
                    responseServer_info = "";
                }
            } catch (SocketTimeoutException se){
                responseServer_info ="";
            }
            catch (ConnectTimeoutException ce){
                responseServer_info ="";
            }
            catch (Exception e) {
                e.printStackTrace();
                responseServer_info ="";
            }
            finally {
                // Runs in every case, including after an exception, so the connection is always
                // released.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_info;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // Set back before the chained request below is launched; otherwise that request's
            // call_asyntask check would fail and the spinners would never fill.
            call_asyntask =true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // An empty response means the request failed: the user sees the shared message from
            // Sessiondata and no settings request follows.
            if(responseServer_info.equalsIgnoreCase("")){
                Toast.makeText(TaskEditPage.this, Sessiondata.getInstance().getToast_msg() , Toast.LENGTH_LONG).show();
            }
            else{
                Log.d("Lead_save",""+responseServer_info.toString());
                String parsedata = responseServer_info;
                try {
                    // getString throws when a key is missing, and the catch below then skips both
                    // the form fill and the settings request.
                    JSONObject my_object = new JSONObject(parsedata);
                    String status = my_object.getString("status");
                    String status_code = my_object.getString("status_code");
                    String statusMessage = my_object.getString("statusMessage");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+statusMessage.toString());
                    // status_code arrives as a string and is compared as text.
                    if (status_code.equalsIgnoreCase("200")){

                        // Reset to a single element so index 0 is always this task.
                        taskDetailsObjects = new ArrayList<TaskDetailsObject>();
                        TaskDetailsObject taskDetailsObject = new TaskDetailsObject();
                        // A JSON null comes back from getString as the text null, which Alldata
                        // treats as empty.
                        JSONObject jsonObject = my_object.getJSONObject("task");
                        taskDetailsObject.setTask_id(jsonObject.getString("task_id"));
                        taskDetailsObject.setTask_name(jsonObject.getString("task_name"));
                        taskDetailsObject.setTask_assignto_ID(jsonObject.getString("assign_to"));
                        taskDetailsObject.setTask_associateto_ID(jsonObject.getString("associate_id"));
                        taskDetailsObject.setTask_associateto_Name(jsonObject.getString("associate_to"));
                        taskDetailsObject.setTask_duedate(jsonObject.getString("due_date"));
                        taskDetailsObject.setTask_duetime(jsonObject.getString("due_time"));
                        taskDetailsObject.setTask_statusID(jsonObject.getString("status"));
                        taskDetailsObject.setTask_pty(jsonObject.getString("pty"));
                        taskDetailsObject.setTask_ownerID(jsonObject.getString("task_owner_id"));
                        taskDetailsObject.setTask_sms_send(jsonObject.getString("sms"));
                        taskDetailsObject.setTask_email_send(jsonObject.getString("email"));
                        taskDetailsObject.setTask_createuser(jsonObject.getString("create_user"));
                        taskDetailsObject.setTask_createtime(jsonObject.getString("create_time"));
                        taskDetailsObject.setTask_create_Date(jsonObject.getString("create_date"));
                        taskDetailsObject.setTask_ownername(jsonObject.getString("owner"));
                        taskDetailsObject.setTask_type(jsonObject.getString("type"));
                        taskDetailsObjects.add(taskDetailsObject);

                        // The form is filled before the settings request starts, so Sharedatas can
                        // later match the task's status and assignee against the fetched lists.
                        Alldata();

                        if (checkInternetConenction()){
                            if (call_asyntask){
                                new AsynAddtask().execute();
                            }
                        }else{
                            Toast.makeText(TaskEditPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        if (checkInternetConenction()){
                            if (call_asyntask){
                                new AsynAddtask().execute();
                            }
                        }else{
                            Toast.makeText(TaskEditPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

        }
    }

    /**
     * Posts the edited task; the fab_ fields it sends were filled by the floating button just
     * before it started.
     */
    public class AsynSavetask extends AsyncTask<Void, Void, String> {
        HttpResponse response ;
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> params_val=new HashMap<>();
            params_val.put("tokenId", Sessiondata.getInstance().getUser_token());
            params_val.put("type", fab_type_id);
            params_val.put("task_name", fab_tile);
            params_val.put("due_date", fab_duedate);
            params_val.put("due_time",fab_time);
            params_val.put("pty", fab_priority);
            params_val.put("sms", fab_sms);
            params_val.put("email", fab_email);
            params_val.put("assign_to", fab_assignto);
            params_val.put("status", fab_status);
            // task_id tells the server which task to update.
            params_val.put("task_id",Sessiondata.getInstance().getTask_details_id());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/crm/Rest/taskUpdate");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params_val));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    // the last line read is kept as the response
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException se){
                responseServer ="";
            }
            catch (ConnectTimeoutException ce){
                responseServer ="";
            }
            catch (Exception e) {
                e.printStackTrace();
                responseServer ="";
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            call_asyntask =true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty response means the request failed; the shared message is shown and the form
            // stays open.
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(TaskEditPage.this, Sessiondata.getInstance().getToast_msg() , Toast.LENGTH_LONG).show();
            }
            else{
                Log.d("Lead_save",""+responseServer.toString());
                String parsedata = responseServer;
                try {
                    JSONObject my_object = new JSONObject(parsedata);
                    String status = my_object.getString("status");
                    String status_code = my_object.getString("status_code");
                    String statusMessage = my_object.getString("statusMessage");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+statusMessage.toString());
                    // On success the server's url value replaces the stored task ID, so the
                    // details page opens for whatever the server returned. A missing url key
                    // throws before the toast, so nothing is shown and the page stays open.
                    if (status_code.equalsIgnoreCase("200")){
                        String url = my_object.getString("url");
                        Toast.makeText(TaskEditPage.this, statusMessage, Toast.LENGTH_LONG).show();
                        Intent mainIntent = new Intent(TaskEditPage.this, TaskDetailsPage.class);
                        Sessiondata.getInstance().setTask_details_id(url);
                        TaskEditPage.this.startActivity(mainIntent);
                    }else{
                        // Other codes show the server's message and keep the form for another try.
                        Toast.makeText(TaskEditPage.this, statusMessage, Toast.LENGTH_LONG).show();
                    }



                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

        }
    }

    /**
     * Fetches the option lists. Only the token is sent, and the reply's settings object maps each
     * field name to an array of id/name pairs.
     */
    public class AsynAddtask extends AsyncTask<Void, Void, String> {
        HttpResponse response ;
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> params_val=new HashMap<>();
            params_val.put("tokenId", Sessiondata.getInstance().getUser_token());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/crm/Rest/addTask");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params_val));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    // the last line read is kept as the response
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException se){
                responseServer ="";
            }
            catch (ConnectTimeoutException ce){
                responseServer ="";
            }
            catch (Exception e) {
                e.printStackTrace();
                responseServer ="";
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            call_asyntask =true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(TaskEditPage.this, Sessiondata.getInstance().getToast_msg() , Toast.LENGTH_LONG).show();
            }
            else{
                Log.d("Lead_save",""+responseServer.toString());
                String parsedata = responseServer;
                try {
                    JSONObject my_object = new JSONObject(parsedata);
                    String status = my_object.getString("status");
                    String status_code = my_object.getString("status_code");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());


                    // Any other code leaves the spinners as they were and shows nothing.
                    if (status_code.equalsIgnoreCase("200")){
                        // Rebuilt from scratch so lists from an earlier response never mix with
                        // these.
                        settings_array = new ArrayList<LeadTaskPageObject>(); //array have setting list//
                        List<String> keysList = new ArrayList<String>();
                        LeadTaskPageObject leadObject = null;
                        JSONObject jsonObject = my_object.getJSONObject("settings");
                        jsonObject.length();
                        // Keys are collected first and then read in the iterator's order; that
                        // order only decides which settings entry Sharedatas handles first.
                        Iterator<String> iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            keysList.add(key);
                        }
                        for (int k = 0; k < keysList.size(); k++) {
                            JSONArray jsonArray = jsonObject.getJSONArray(keysList.get(k));

                            leadObject = new LeadTaskPageObject();
                            leadObject.setTask_field_name(keysList.get(k));
                            ArrayList<Add_lead_data> lead_data = new ArrayList<Add_lead_data>();
                            // Each element needs both id and name; a single missing key throws and
                            // abandons the whole response, so Sharedatas is not called.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Add_lead_data addLead_data = new Add_lead_data();
                                JSONObject object_addlead = jsonArray.getJSONObject(i);
                                String name = object_addlead.getString("name");
                                addLead_data.setId(object_addlead.getString("id"));
                                addLead_data.setName(name);
                                lead_data.add(addLead_data);
                            }
                            leadObject.setAdd_lead_datas(lead_data);
                            settings_array.add(leadObject);
                        }

                        // Pushes the lists into the spinners; this runs on the UI thread, as
                        // onPostExecute does.
                        Sharedatas();

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

        }
    }

    /**
     * Loads the fetched settings into the spinners. task_type and priority entries are skipped,
     * task_status and users each replace their spinner's lists and adapter, and other keys are
     * ignored.
     */
    private void Sharedatas() {
        int lead_size = settings_array.size();
        if (lead_size!=0){
            for (int i = 0; i < lead_size; i++) {
                String data = settings_array.get(i).getTask_field_name();
                if (data.equalsIgnoreCase("task_type")
                        || data.equalsIgnoreCase("priority")){

                }
                else if (data.equalsIgnoreCase("task_status")){
                    int task_status_size = settings_array.get(i).getAdd_lead_datas().size();
                    if (task_status_size!=0){
                        // New lists, not cleared ones, so the adapter built in onCreate keeps its
                        // old list and has to be replaced below.
                        category_task_status = new ArrayList<String>();
                        category_task_statusID = new ArrayList<String>();
                        int position =0;
                        for (int j = 0; j < task_status_size; j++) {
                            category_task_status.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            category_task_statusID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                            // Picks the position whose ID equals the fetched task's status; if
                            // none matches, position stays 0. Example: IDs ["4","5","6"] and
                            // status "5" give position 1. With duplicate IDs the last match wins.
                            if (!taskDetailsObjects.isEmpty()
                                    && category_task_statusID.get(j).equalsIgnoreCase(taskDetailsObjects.get(0).getTask_statusID())){
                                status_ID = j;
                                position = j;
                            }
                        }
                        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(TaskEditPage.this, R.layout.spinner_item, category_task_status);
                        dataAdapter3.setDropDownViewResource(R.layout.spinner_task);
                        spinner_status.setAdapter(dataAdapter3);
                        // setSelection can also fire the spinner listener, which stores the same
                        // position in status_ID as the loop did.
                        spinner_status.setSelection(position);

                    }
                }
                else if (data.equalsIgnoreCase("users")){
                    int assigned_size = settings_array.get(i).getAdd_lead_datas().size();
                    if (assigned_size!=0){
                        category_task_user = new ArrayList<String>();
                        category_task_userID = new ArrayList<String>();
                        int position =0;
                        for (int j = 0; j < assigned_size; j++) {
                            category_task_user.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            category_task_userID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                            if (!taskDetailsObjects.isEmpty()
                                    && settings_array.get(i).getAdd_lead_datas().get(j).getId().equalsIgnoreCase(taskDetailsObjects.get(0).getTask_assignto_ID())){
                                assignedto_ID = j;
                                position = j;
                            }
                        }
                        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(TaskEditPage.this, android.R.layout.simple_spinner_item, category_task_user);
                        dataAdapter3.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_assignedto.setAdapter(dataAdapter3);
                        spinner_assignedto.setSelection(position);
                    }
                }
            }
        }

    }

    /**
     * True only when an active network reports itself connected; this says nothing about whether
     * the server answers.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Builds a form body of key=value pairs joined by &, each part UTF-8 URL-encoded, in the
     * HashMap's iteration order. Example: tokenId "a b" and id "7" give tokenId=a+b&id=7 or the
     * same pairs in reverse order, since a space encodes to +.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) first = false;
            else result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();

    }

    /**
     * Back is ignored while a request runs. Otherwise the default handling finishes this activity
     * and the details page is started in its place.
     */
    @Override
    public void onBackPressed() {
        if (Sessiondata.getInstance().getBACK_Condition()) {
            super.onBackPressed();
            Intent mainIntent3 = new Intent(TaskEditPage.this, TaskDetailsPage.class);
            startActivity(mainIntent3);
        }
    }

    /**
     * Fills the form from the fetched task; a field holding the text null is shown as empty or
     * left at its default.
     */
    private void Alldata() {
        if (taskDetailsObjects.size()!=0){
            // The literal text null stands for a missing associate.
            if (taskDetailsObjects.get(0).getTask_associateto_ID().equalsIgnoreCase("null")){
                associateID = "";
            }else{
                associateID = taskDetailsObjects.get(0).getTask_associateto_ID().toString();
            }
            if (taskDetailsObjects.get(0).getTask_associateto_Name().equalsIgnoreCase("null")){
                associate_name = "";
            }else{
                associate_name = taskDetailsObjects.get(0).getTask_associateto_Name().toString();
            }
            if (taskDetailsObjects.get(0).getTask_duedate().equalsIgnoreCase("null")){
                mDateEditText.setText("");
            }else{
                mDateEditText.setText(taskDetailsObjects.get(0).getTask_duedate().toString());
            }
            if (taskDetailsObjects.get(0).getTask_duetime().equalsIgnoreCase("null")){
                mTimeEditText.setText("");
            }else{
                mTimeEditText.setText(taskDetailsObjects.get(0).getTask_duetime().toString());
            }
            // A null priority leaves the switch as it is, and any value other than High, in any
            // letter case, turns it off. The label is then synced to the switch, because
            // setChecked does not fire the switch's click listener.
            if (!taskDetailsObjects.get(0).getTask_pty().equalsIgnoreCase("null")){
                if (taskDetailsObjects.get(0).getTask_pty().equalsIgnoreCase("High")){
                    priority.setChecked(true);
                }else{
                    priority.setChecked(false);
                }
            }
            if(priority.isChecked()){
                txt_priority.setText("High");
            }else{
                txt_priority.setText("Normal");
            }
            // Only exact 1/0 pairs set the boxes; any other pair, such as 1 with an empty email
            // flag, leaves both unchecked.
            if (taskDetailsObjects.get(0).getTask_sms_send().equalsIgnoreCase("1") &&
                    taskDetailsObjects.get(0).getTask_email_send().equalsIgnoreCase("1")){
                sms_check.setChecked(true);
                email_check.setChecked(true);
            }
            else if (taskDetailsObjects.get(0).getTask_sms_send().equalsIgnoreCase("1") &&
                    taskDetailsObjects.get(0).getTask_email_send().equalsIgnoreCase("0")){
                sms_check.setChecked(true);
                email_check.setChecked(false);
            }
            else if (taskDetailsObjects.get(0).getTask_sms_send().equalsIgnoreCase("0") &&
                    taskDetailsObjects.get(0).getTask_email_send().equalsIgnoreCase("1")){
                sms_check.setChecked(false);
                email_check.setChecked(true);
            }
            else {
                sms_check.setChecked(false);
                email_check.setChecked(false);
            }
            // Type IDs map back to icons the same way the save maps them out (36 call, 37 meeting,
            // 38 email), and any other value is shown as a call. Unlike the type buttons, this
            // keeps the saved task name as the title.
            if (taskDetailsObjects.get(0).getTask_type().equalsIgnoreCase("36")){
                img_call.setImageResource(R.mipmap.blue_call);
                img_msg.setImageResource(R.mipmap.white_mail);
                img_meet.setImageResource(R.mipmap.white_meet);
                edt_title.setText(taskDetailsObjects.get(0).getTask_name());
                fab_type = "call";
                edt_title.setSelection(edt_title.getText().length());
            }
            else if (taskDetailsObjects.get(0).getTask_type().equalsIgnoreCase("37")){
                img_call.setImageResource(R.mipmap.white_call);
                img_msg.setImageResource(R.mipmap.white_mail);
                img_meet.setImageResource(R.mipmap.blue_meet);
                edt_title.setText(taskDetailsObjects.get(0).getTask_name());
                fab_type = "meeting";
                edt_title.setSelection(edt_title.getText().length());
            }
            else if (taskDetailsObjects.get(0).getTask_type().equalsIgnoreCase("38")){
                img_call.setImageResource(R.mipmap.white_call);
                img_meet.setImageResource(R.mipmap.white_meet);
                img_msg.setImageResource(R.mipmap.blue_mail);
                edt_title.setText(taskDetailsObjects.get(0).getTask_name());
                fab_type = "email";
                edt_title.setSelection(edt_title.getText().length());
            }else{
                img_call.setImageResource(R.mipmap.blue_call);
                img_msg.setImageResource(R.mipmap.white_mail);
                img_meet.setImageResource(R.mipmap.white_meet);
                edt_title.setText(taskDetailsObjects.get(0).getTask_name());
                fab_type = "call";
                edt_title.setSelection(edt_title.getText().length());
            }

        }
    }
}
