/*
 * Shows a task form for a lead with a title, a type picked by three icon buttons, a due date and
 * time, a priority switch, status and assignee spinners, and SMS and e-mail check boxes. On start,
 * when the intent's module is "Lead" and a network is up, a background POST fetches the settings
 * lists, and Sharedatas turns them into spinner adapters. The floating button copies the form into
 * the fab_* fields, maps spinner positions to server IDs and posts them in a second background
 * request; a 200 reply closes the screen. A shared flag, a progress bar and an untouchable window
 * keep the user from starting another request while one runs.
 */
package com.alsanor.crm.application.lead;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form state in fields that the click handlers, both AsyncTask inner classes and
 * Sharedatas read and write; only the two doInBackground methods run off the main thread.
 */
public class EditTaskActivity extends AppCompatActivity {

    EditText mDateEditText, mTimeEditText;

    RelativeLayout mRlRoot;
    /**
     * Shared by the initial text, the date picker and the time picker. Each picker opens at its
     * current value and writes back only its own parts, so a chosen date survives a later time
     * choice and the reverse.
     */
    Calendar dateTime = Calendar.getInstance();
    String title = "Edit Task";
    SwitchCompat priority;
    Spinner spinner_priority, spinner_status, spinner_assignedto;
    ImageButton img_call, img_msg, img_meet;
    FloatingActionButton floatingActionButton;
    /**
     * The fab_* fields hold the form values copied at the floating-button click, and AsynSavetask
     * reads them later on its worker thread. fab_type is one of "call", "email" or "meeting", set
     * by the icon buttons.
     */
    String fab_type = "", fab_tile, fab_duedate, fab_time, fab_priority, fab_email, fab_sms, fab_status, fab_assignto, fab_type_id = "";
    EditText edt_title;
    CheckBox sms_check, email_check;
    TextView txt_priority;
    ProgressBar mprogressBar;
    /**
     * False from a task's onPreExecute until its onPostExecute. Both the load and the save start a
     * task only while it is true.
     */
    Boolean call_asyntask = true;
    /**
     * Each name list pairs with its ID list by index: the status and user names fill the spinners,
     * and the ID at the selected index is what gets posted.
     */
    ArrayList<String> category_task_type, category_task_typeID;
    ArrayList<String> category_task_status, category_task_statusID;
    ArrayList<String> category_task_prority, category_task_prorityID;
    ArrayList<String> category_task_user, category_task_userID;
    /**
     * Settings from the load reply, one entry per key of its "settings" object, each holding that
     * key as field name and the key's {name, id} items.
     */
    ArrayList<LeadTaskPageObject> settings_array;
    /**
     * Written by whichever request ran last and read back in its onPostExecute. An empty string
     * stands for any failure or a non-200 HTTP status.
     */
    String responseServer;
    /**
     * Index into category_task_userID of the chosen assignee, set by the assignee spinner and by
     * the logged-in-user preselection in Sharedatas.
     */
    int assignedto_ID = 0;

    ImageButton today_date, tomo_date, nextweek_date, custom_date;

    /**
     * Read from the intent extras "id" and "module". The id is posted by the settings request, and
     * only a module equal to "Lead", ignoring case, lets either request start.
     */
    String List_ID, Module_name;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskactivity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        setSupportActionBar(toolbar);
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

        // The date field starts at today with an English month, for example "Mar 04, 2024".
        String currentDateString = new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(dateTime.getTime());
        mDateEditText.setText(currentDateString);

        // The default time is ten minutes from now, and dateTime keeps that offset for the time
        // picker; at 14:55 the field reads "03 :05 PM" in an English locale. At 23:55 the date
        // text still shows today, since it was formatted before the shift, while dateTime moves to
        // the next day.
        dateTime.add(Calendar.MINUTE, 10);
        String currentTimeString1 = new SimpleDateFormat("hh : mm aa", Locale.getDefault()).format(dateTime.getTime());
        mTimeEditText.setText(currentTimeString1);

        img_call.setImageResource(R.mipmap.blue_call);
        img_msg.setImageResource(R.mipmap.white_mail);
        img_meet.setImageResource(R.mipmap.white_meet);
        edt_title.setText("Call");
        fab_type = "call";
        // Puts the cursor after the default title so typed text extends it, as in "Call" followed
        // by a name.
        edt_title.setSelection(edt_title.getText().length());

        settings_array = new ArrayList<>();

        // Get activity data from Intent
        Bundle i_data = getIntent().getExtras();
        if (i_data != null) {
            List_ID = i_data.getString("id");
            Module_name = i_data.getString("module");
        }

        // Nothing is loaded for other modules, so both spinners stay empty and a save click stops
        // at its settings check.
        if (Module_name.equalsIgnoreCase("Lead")) {

            boolean internet = checkInternetConenction();

            if (internet) {

                if (call_asyntask) {
                    new AsynEdittask().execute();
                }
            } else {
                Toast.makeText(EditTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }




        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // category_task_statusID is created only once a load reply lists statuses, and a
                // spinner has no selected item while its list is empty, so this stops a save
                // before settings arrive.
                if (spinner_status.getSelectedItem() == null || spinner_assignedto.getSelectedItem() == null
                        || category_task_statusID == null) {
                    Toast.makeText(EditTaskActivity.this, "Task settings are not available", Toast.LENGTH_LONG).show();
                    return;
                }

                fab_tile = edt_title.getText().toString();
                fab_status = spinner_status.getSelectedItem().toString();
                fab_duedate = mDateEditText.getText().toString();
                fab_time = mTimeEditText.getText().toString();
                fab_priority = txt_priority.getText().toString();
                fab_assignto = spinner_assignedto.getSelectedItem().toString();
                // Sent by ID, as the add-task form does.
                fab_assignto = category_task_userID.get(assignedto_ID);
                // Status is sent by ID too. The spinner position indexes the parallel ID list, so
                // with statuses ["Open","Done"] and IDs ["1","2"], choosing Done posts "2".
                fab_status = category_task_statusID.get(spinner_status.getSelectedItemPosition());

                // Both check boxes are posted as "1" or "0".
                if(sms_check.isChecked()){
                    fab_sms = "1";
                }else{
                    fab_sms = "0";
                }

                if(email_check.isChecked()){
                    fab_email = "1";
                }else{
                    fab_email = "0";
                }


                // Each type maps to the fixed code that the save posts as "type". If no branch
                // matches, fab_type_id keeps its last value.
                if (fab_type.equalsIgnoreCase("call")) {
                    fab_type_id = "36";
                } else if (fab_type.equalsIgnoreCase("email")) {
                    fab_type_id = "38";
                } else if (fab_type.equalsIgnoreCase("meeting")) {
                    fab_type_id = "37";
                }

                // Only an exactly empty title is refused; a title made only of spaces passes.
                if(fab_tile.equalsIgnoreCase("")){
                    Toast.makeText(EditTaskActivity.this, "Please enter the title !", Toast.LENGTH_LONG).show();
                }else {
                    // As in onCreate, a save starts only for the Lead module, with a network up
                    // and no request running.
                    if (Module_name.equalsIgnoreCase("Lead")) {

                        boolean internet = checkInternetConenction();

                        if (internet) {

                            if (call_asyntask) {
                                new AsynSavetask().execute();
                            }
                        } else {
                            Toast.makeText(EditTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        priority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label text, not the switch state, is what the save posts as priority: "High"
                // or "Normal".
                if (priority.isChecked()) {
                    txt_priority.setText("High");
                } else {
                    txt_priority.setText("Normal");
                }

            }
        });


        // Each type button highlights its own icon, whitens the other two, resets the title to
        // that type's default and sets fab_type.
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
                img_call.setImageResource(R.mipmap.white_call);
                img_msg.setImageResource(R.mipmap.white_mail);
                img_meet.setImageResource(R.mipmap.blue_meet);
                edt_title.setText("Meeting with");
                fab_type = "meeting";
                edt_title.setSelection(edt_title.getText().length());
            }
        });


        // Tapping the date field reveals the quick-date panel mRlRoot. Any choice in it, or a tap
        // on the panel itself, hides it again.
        mDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterReveal(mRlRoot);
            }
        });

        // Opens a 12-hour time picker seeded from dateTime.
        mTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTime();
            }
        });

        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitReveal(mRlRoot);
            }
        });


        // The three quick buttons differ only in the day offset, 0, 1 and 6, so on Mar 04 they
        // show Mar 04, Mar 05 and Mar 10.
        today_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_YEAR, 0);
                Date ent_date = cal.getTime();

                SimpleDateFormat dateAndTime = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                // These buttons change only the text. dateTime is left as is, so a later custom
                // picker still opens at its earlier date.
                mDateEditText.setText(dateAndTime.format(ent_date.getTime()));
                exitReveal(mRlRoot);
            }
        });

        tomo_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_YEAR, 1);
                Date ent_date = cal.getTime();

                SimpleDateFormat dateAndTime = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                mDateEditText.setText(dateAndTime.format(ent_date.getTime()));
                exitReveal(mRlRoot);
            }

        });

        nextweek_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_YEAR, 6);
                Date ent_date = cal.getTime();

                SimpleDateFormat dateAndTime = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                mDateEditText.setText(dateAndTime.format(ent_date.getTime()));
                exitReveal(mRlRoot);
            }
        });

        // Opens the date picker and closes the panel at once; the chosen date arrives later
        // through dateSetListener.
        custom_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDate();
                exitReveal(mRlRoot);
            }
        });



        // Empty lists and adapters let the spinners exist before the load reply. Sharedatas later
        // builds new lists and adapters rather than filling these.
        category_task_status = new ArrayList<>();
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, category_task_status);
        stringArrayAdapter.setDropDownViewResource(R.layout.spinner_task);
        spinner_status.setAdapter(stringArrayAdapter);
        spinner_status.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    // Colors the selected item white; getChildAt(0) is the view the spinner shows
                    // for its current item.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });




        category_task_user = new ArrayList<>();
        category_task_userID = new ArrayList<>();
        ArrayAdapter<String> status_arrapAdapter = new ArrayAdapter<String>(EditTaskActivity.this, android.R.layout.simple_spinner_item, category_task_user);
        status_arrapAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_assignedto.setAdapter(status_arrapAdapter);


        spinner_assignedto.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                        // Only the position is kept here; the click handler turns it into a user
                        // ID through category_task_userID.
                        assignedto_ID = position;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });




    }


    /**
     * Circular reveal from the view's center, with the radius growing from 0 to the longer side.
     * For a 1080 by 1920 view the circle is centered at (540, 960) and ends at radius 1920, which
     * covers the corners about 1101 away.
     */
    private void enterReveal(View myView) {
        // previously invisible view
        View myView1 = myView;

        // get the center for the clipping circle
        int cx = myView1.getMeasuredWidth() / 2;
        int cy = myView1.getMeasuredHeight() / 2;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(myView1.getWidth(), myView1.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= 21) {
            anim = ViewAnimationUtils.createCircularReveal(myView1, cx, cy, 0, finalRadius);
        }
        // make the view visible and start the animation
        myView1.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * Shrinks the circle from the view's width to 0 around its center, then hides the view.
     * INVISIBLE keeps its layout space, and the next enterReveal makes it visible again.
     */
    private void exitReveal(final View myView) {
        // previously visible view
        final View myView1 = myView;

        // get the center for the clipping circle
        int cx = myView1.getMeasuredWidth() / 2;
        int cy = myView1.getMeasuredHeight() / 2;

        // get the initial radius for the clipping circle
        int initialRadius = myView1.getWidth();

        // create the animation (the final radius is zero)
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= 21) {
            anim = ViewAnimationUtils.createCircularReveal(myView1, cx, cy, initialRadius, 0);
        }

        // make the view invisible when the animation is done
        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is hidden only once the animation ends, so the shrinking circle stays
                // drawn until then.
                myView1.setVisibility(View.INVISIBLE);
            }
        };
        anim.addListener(listenerAdapter);
        // start the animation
        anim.start();
    }

    /**
     * Opens at dateTime's date, with the current moment as the earliest allowed day, so past dates
     * cannot be picked.
     */
    private void updateDate() {

        DatePickerDialog datePickerDialog = new DatePickerDialog(EditTaskActivity.this, R.style.DialogTheme1, dateSetListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("");
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }


    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only the date parts of dateTime change; the hour and minute chosen earlier are kept.
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat dateAndTime = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            mDateEditText.setText(dateAndTime.format(dateTime.getTime()));
        }
    };

    private void updateTime() {

        // The last argument, false, gives a 12-hour clock that matches the "hh : mm aa" text.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.DialogTheme1, timeSetListener, dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE), false);
        timePickerDialog.setTitle("");
        timePickerDialog.show();
    }

    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only hour and minute change. The text uses Locale.US, so the marker reads AM or PM.
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);

            SimpleDateFormat dateAndTime = new SimpleDateFormat("hh : mm aa", Locale.US);
            mTimeEditText.setText(dateAndTime.format(dateTime.getTime()));
        }
    };

    /**
     * Turns settings_array into spinner data. For each "task_status" or "users" entry with at
     * least one item, it builds new name and ID lists and a new adapter; an empty item list leaves
     * the current adapter in place.
     */
    private void Sharedatas() {

        int count = settings_array.size();

        if (count != 0) {

            for (int i = 0; i < count; i++) {

                String field_name = settings_array.get(i).getTask_field_name();

                if(field_name.equalsIgnoreCase("task_type")){

                }else if(field_name.equalsIgnoreCase("priority")){

                }else if(field_name.equalsIgnoreCase("task_status")){

                    int c = settings_array.get(i).getAdd_lead_datas().size();

                    if (c != 0) {

                        // New lists rather than cleared ones: the click handler reads these
                        // fields, so they must point at the lists the new adapter shows.
                        category_task_status = new ArrayList<>();
                        category_task_statusID = new ArrayList<>();

                        for (int j = 0; j < c; j++) {

                            category_task_status.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            category_task_statusID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                        }

                        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, category_task_status);
                        stringArrayAdapter.setDropDownViewResource(R.layout.spinner_task);
                        spinner_status.setAdapter(stringArrayAdapter);
                    }

                }else if(field_name.equalsIgnoreCase("users")){


                    int k = settings_array.get(i).getAdd_lead_datas().size();
                    if (k != 0) {

                        int def_assigned_user = 0;


                        category_task_user = new ArrayList<>();
                        category_task_userID = new ArrayList<>();

                        for (int j = 0; j < k; j++) {

                            category_task_user.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            category_task_userID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());

                            // preselect the logged-in user
                            if(settings_array.get(i).getAdd_lead_datas().get(j).getId().equalsIgnoreCase(Sessiondata.getInstance().getLogin_userid())){
                                assignedto_ID = j;
                                def_assigned_user = j;
                            }

                        }

                        ArrayAdapter<String> status_arrapAdapter = new ArrayAdapter<String>(EditTaskActivity.this, android.R.layout.simple_spinner_item, category_task_user);
                        status_arrapAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_assignedto.setAdapter(status_arrapAdapter);
                        spinner_assignedto.setSelection(def_assigned_user);



                    }

                }
            }

        }
    }


    /**
     * True only when an active network exists and reports itself connected. It does not check that
     * the server can be reached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Loads the task settings. It posts the session token and the intent's id, and on success
     * fills settings_array and calls Sharedatas.
     */
    public class AsynEdittask extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        /**
         * Runs on the main thread before the request. It clears call_asyntask and makes the window
         * ignore touches until onPostExecute clears the flag.
         */
        @Override
        protected void onPreExecute() {
            // Show progress bar and block touches
            call_asyntask = false;

            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... voids) {

            // getPostDataString encodes each value, so a null token or id makes URLEncoder throw
            // inside the try, and the request ends as an empty reply.
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("id", List_ID);


            URL url = null;
            try {
                url = new URL("https://crm.example/app/Rest/taskStatusUpdate");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Allows 15 seconds for connecting and 15 for waiting on data. A timeout lands in
                // the catch blocks and yields an empty reply.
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

                // getResponseCode sends the request and reads the status. Any code other than 200
                // counts as failure, and the body is not read.
                int responseCode = conn.getResponseCode();
                String line;


                if (responseCode == 200) {
                    BufferedReader br =
                            new BufferedReader(
                                    new InputStreamReader(
                                            conn.getInputStream()));
                    // Each line overwrites the previous one, so only the final line is kept; the
                    // JSON parse below therefore sees only that line.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException e) {

                responseServer = "";

            } catch (ConnectTimeoutException e) {

                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";

            }
            return responseServer;
        }

        /**
         * Back on the main thread, it re-enables requests and touches first, so they return even
         * when parsing fails.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            call_asyntask = true;

            mprogressBar.setVisibility(View.GONE);
            // clear the FLAG_NOT_TOUCHABLE
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


            // An empty reply means a network failure or a non-200 status, so the message stored in
            // the session is shown.
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(EditTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();


            } else {

                Log.d("Lead_save", "" + responseServer.toString());

                String json_string = responseServer;


                try {
                    JSONObject jobj = new JSONObject(json_string);

                    String status = jobj.getString("status");
                    String statuscode = jobj.getString("status_code");


                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    // Only a status_code of "200" is processed. Any other code leaves the form
                    // unchanged with no message.
                    if (statuscode.equalsIgnoreCase("200")) {


                        settings_array = new ArrayList<>();
                        ArrayList<String> key_Array = new ArrayList<>();

                        // The reply must hold a "settings" object whose every key maps to an array
                        // of objects with "name" and "id", such as
                        // {"task_status":[{"name":"Open","id":"1"}]}. A missing key throws, and
                        // the general message is shown.
                        JSONObject object_Array = jobj.getJSONObject("settings");
                        int s_c = object_Array.length();

                        // Keys are collected first, in the JSONObject's iteration order, and then
                        // each key becomes one LeadTaskPageObject.
                        Iterator<String> keys = object_Array.keys();
                        while (keys.hasNext()) {
                            String currentKey = keys.next();
                            key_Array.add(currentKey);
                        }

                        for (int t = 0; t < key_Array.size(); t++) {

                            JSONArray main_array = object_Array.getJSONArray(key_Array.get(t));

                            LeadTaskPageObject feed = new LeadTaskPageObject();
                            feed.setTask_field_name(key_Array.get(t));

                            ArrayList<Add_lead_data> add_lead_datas = new ArrayList<>();

                            int l = main_array.length();

                            for (int p = 0; p < l; p++) {

                                Add_lead_data Add_leadobj = new Add_lead_data();

                                JSONObject eme = main_array.getJSONObject(p);

                                String name = eme.getString("name");
                                String id = eme.getString("id");

                                Add_leadobj.setId(id);
                                Add_leadobj.setName(name);

                                add_lead_datas.add(Add_leadobj);

                            }

                            feed.setAdd_lead_datas(add_lead_datas);

                            settings_array.add(feed);

                        }

                        // Runs only after the whole reply parsed. A parse error partway leaves
                        // settings_array partly built and Sharedatas uncalled.
                        Sharedatas();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EditTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }

            }
        }

    }



    /**
     * Saves the task. It posts the fab_* values copied at click time, with the lead from the
     * session as associate, and a 200 reply closes the screen.
     */
    public class AsynSavetask extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Show progress bar and block touches
            call_asyntask = false;

            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            // The fab_* fields were filled by the click handler just before execute() was called.
            postDataParams.put("type", fab_type_id);
            postDataParams.put("task_name", fab_tile);
            postDataParams.put("due_date", fab_duedate);
            postDataParams.put("due_time", fab_time);
            postDataParams.put("pty", fab_priority);
            // The lead ID comes from the session, not from the intent's id. If it is null,
            // toString() throws, and the catch turns that into an empty reply.
            postDataParams.put("associate_id", Sessiondata.getInstance().getLead_details_id().toString());
            postDataParams.put("associate_to", "lead");
            postDataParams.put("sms", fab_sms);
            postDataParams.put("email", fab_email);
            postDataParams.put("status", fab_status);
            postDataParams.put("assign_to", fab_assignto);


            URL url = null;
            try {
                url = new URL("https://crm.example/app/Rest/taskSubmit");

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
                String line;


                // Reads the reply the same way as the load: only a 200 body is read, and only its
                // last line is kept.
                if (responseCode == 200) {
                    BufferedReader br =
                            new BufferedReader(
                                    new InputStreamReader(
                                            conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException e) {

                responseServer = "";

            } catch (ConnectTimeoutException e) {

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

            call_asyntask = true;

            mprogressBar.setVisibility(View.GONE);
            // clear the FLAG_NOT_TOUCHABLE
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(EditTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();


            } else {

                Log.d("Lead_save", "" + responseServer.toString());

                String json_string = responseServer;


                try {
                    JSONObject jobj = new JSONObject(json_string);

                    String status = jobj.getString("status");
                    // This reply uses camel-case keys ("statusCode", "statusMessage"). A missing
                    // key throws JSONException, and then the general error message is shown.
                    String statuscode = jobj.getString("statusCode");
                    String statusmsg = jobj.getString("statusMessage");


                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // On "200" the server's message is shown and the activity finishes. Any other
                    // code shows the message and keeps the form for another try.
                    if (statuscode.equalsIgnoreCase("200")) {


                        Toast.makeText(EditTaskActivity.this,statusmsg, Toast.LENGTH_LONG).show();

                        // The transition is set before finish() so the screen closes with the
                        // slide animations.
                        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
                        finish();

                    } else {
                        Toast.makeText(EditTaskActivity.this,statusmsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EditTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }

            }
        }

    }


    /**
     * Builds a form-encoded body: each key and value is UTF-8 encoded and the pairs are joined by
     * "&", in HashMap order rather than insertion order. {"id":"5","task_name":"Call back"} gives,
     * for example, "id=5&task_name=Call+back", and an empty map gives an empty string.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag puts "&" before every pair except the first.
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
}
