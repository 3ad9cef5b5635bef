/*
 * Builds a new task from a form (type, title, due date and time, priority, status, assignee, SMS
 * and e-mail flags) and posts it to the server. On create, AsynAddtask fetches the task settings,
 * parses them into settings_array, and Sharedatas turns the status and user entries into parallel
 * name and ID lists behind the two spinners. The floating button copies the form into the fab_*
 * fields and starts AsynSavetask, which posts them and then opens TaskDetailsPage with the id the
 * server returns. While either request runs, call_asyntask is false, the window ignores touches
 * and Sessiondata's back flag is false, so back and toolbar navigation do nothing until
 * onPostExecute restores them.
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
 * Fields are shared between the click listeners on the UI thread and the two background tasks,
 * which read the fab_* values and write responseServer.
 */
public class AddTaskActivity extends AppCompatActivity {
    ImageButton img_call, img_msg, img_meet,today_date,tomo_date,nextweek_date,custom_date;
    CheckBox email_check,sms_check;
    /**
     * Each name list pairs with the ID list on the next name: the spinner shows the names, and the
     * same position is used to read the ID that is sent.
     */
    ArrayList<String> category_task_type, category_task_typeID;
    ArrayList<String> category_task_status, category_task_statusID;
    ArrayList<String> category_task_prority, category_task_prorityID;
    ArrayList<String> category_task_user, category_task_userID;
    Spinner spinner_assignedto, spinner_status, spinner_priority;
    /**
     * The fab_* values are captured by the floating button handler just before AsynSavetask
     * starts; doInBackground reads them, so they must be set first.
     */
    String responseServer, List_ID, fab_tile, fab_status, fab_duedate, fab_time, fab_priority, fab_assignto, fab_sms, fab_email, Module_name;
    /**
     * fab_type_id keeps its previous value if fab_type matches none of the three known types.
     */
    String fab_type = "", fab_type_id = "";
    /**
     * One calendar seeded to the current moment; onCreate adds ten minutes to it, and the time
     * picker and the custom date picker both start from and write back into it.
     */
    Calendar dateTime = Calendar.getInstance();
    FloatingActionButton floatingActionButton;
    EditText edt_title;
    TextView txt_priority;
    String title = "Add Task";
    RelativeLayout mRlRoot;
    EditText mDateEditText;
    EditText mTimeEditText;
    /**
     * Cleared in onPreExecute and set again in onPostExecute of both tasks; every start site
     * checks it, so a tap during a request starts nothing.
     */
    Boolean call_asyntask = true;
    /**
     * Spinner positions, used as indexes into category_task_userID and category_task_statusID.
     */
    int assignedto_ID = 0, status_ID = 0;
    ProgressBar mprogressBar;
    /**
     * Rebuilt from scratch by AsynAddtask each time the settings arrive.
     */
    ArrayList<LeadTaskPageObject> settings_array;
    SwitchCompat priority;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.add_task_page);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(title);

        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);

        priority = (SwitchCompat)findViewById(R.id.priority);
        txt_priority = (TextView)findViewById(R.id.txt_priority);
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

        custom_date = (ImageButton)findViewById(R.id.custom);
        today_date = (ImageButton)findViewById(R.id.today);
        tomo_date = (ImageButton)findViewById(R.id.tomo);
        nextweek_date = (ImageButton)findViewById(R.id.nextweek);

        sms_check = (CheckBox)findViewById(R.id.sms_check);
        email_check = (CheckBox)findViewById(R.id.email_check);

        // The date field uses the US locale pattern with an abbreviated month, two-digit day, a
        // comma and the year.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        String star_formate = format.format(dateTime.getTime());
        mDateEditText.setText(star_formate);

        // The ten minutes are added after the date text is formatted, so near midnight the fields
        // disagree: at 23:55 the date shows today while the time shows 12:05 AM, which falls on
        // the next day.
        dateTime.add(Calendar.MINUTE, 10);

        // Uses the default locale here, whereas the time picker callback formats with Locale.US.
        SimpleDateFormat format2 = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        String start_time=format2.format(dateTime.getTime());
        mTimeEditText.setText(start_time);

        // Starts in the call type, with the same icons, title prefix and fab_type that the
        // img_call handler sets.
        img_call.setImageResource(R.mipmap.blue_call);
        img_msg.setImageResource(R.mipmap.white_mail);
        img_meet.setImageResource(R.mipmap.white_meet);
        edt_title.setText("Call");
        fab_type="call";
        // Puts the cursor after the prefix so the user can type straight after it.
        edt_title.setSelection(edt_title.getText().length());

        settings_array = new ArrayList<LeadTaskPageObject>();

        // Without a connection the settings are never fetched, the spinners stay empty, and the
        // floating button guard keeps rejecting saves.
        if (checkInternetConenction()) {
            if (call_asyntask)
                new AsynAddtask().execute();
        }
        else{
            Toast.makeText(AddTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before settings load, the status list is empty (so no item is selected) and the
                // user ID list is empty, so this guard stops the index reads below from failing.
                if (spinner_status.getSelectedItem() == null || category_task_userID.isEmpty()) {
                    Toast.makeText(AddTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                    return;
                }
                fab_tile = edt_title.getText().toString();
                // This label is overwritten two lines down by the status ID, which is what the
                // server receives.
                fab_status = spinner_status.getSelectedItem().toString();
                fab_duedate = mDateEditText.getText().toString();
                fab_time = mTimeEditText.getText().toString();
                fab_priority = txt_priority.getText().toString();
                // assignedto_ID is the spinner position, set by the spinner listener or by the
                // default that Sharedatas chooses.
                fab_assignto = category_task_userID.get(assignedto_ID);
                fab_status = category_task_statusID.get(status_ID);

                // Both flags are sent as the strings "1" or "0".
                if(sms_check.isChecked()){
                    fab_sms="1";
                }
                else{
                    fab_sms="0";
                }
                if(email_check.isChecked()){
                    fab_email="1";
                }
                else{
                    fab_email="0";
                }

                // The type name is mapped to the numeric id sent as "type"; the comparison ignores
                // case.
                if (fab_type.equalsIgnoreCase("call")){
                    fab_type_id="36";
                }
                else if (fab_type.equalsIgnoreCase("email")){
                    fab_type_id="38";
                }
                else if (fab_type.equalsIgnoreCase("meeting")){
                    fab_type_id="37";
                }

                // Only an exactly empty title is rejected; a title of spaces passes. This check
                // runs after the other fields are captured, which is harmless because nothing is
                // sent on failure.
                if (fab_tile.equalsIgnoreCase("")) {
                    Toast.makeText(AddTaskActivity.this, "Please enter the title !", Toast.LENGTH_LONG).show();
                } else {
                    if (checkInternetConenction()) {
                        // If a request is already running, the tap is ignored without any message.
                        if (call_asyntask){
                            new AsynSavetask().execute();
                        }
                    }
                    else{
                        Toast.makeText(AddTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation works only while no request is in flight. It starts TaskMainPage but
                // does not finish this activity.
                if (Sessiondata.getInstance().getBACK_Condition()) {
                    Intent intent = new Intent(AddTaskActivity.this, TaskMainPage.class);
                    startActivity(intent);
                }
            }
        });

        priority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state becomes the text "High" or "Normal", and that text is sent as
                // the "pty" field.
                if(priority.isChecked()){
                    txt_priority.setText("High");
                }else{
                    txt_priority.setText("Normal");
                }
            }
        });

        // Each type button highlights its own icon, whitens the other two, and replaces the whole
        // title with its prefix, discarding anything typed.
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_call.setImageResource(R.mipmap.blue_call);
                img_msg.setImageResource(R.mipmap.white_mail);
                img_meet.setImageResource(R.mipmap.white_meet);
                edt_title.setText("Call");
                fab_type="call";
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
                fab_type="email";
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
                fab_type="meeting";
                edt_title.setSelection(edt_title.getText().length());
            }
        });
        // Shows the mRlRoot panel, which holds the quick date buttons, with a circular reveal.
        mDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open your layout
                enterReveal(mRlRoot);
            }
        });

        mTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTime();
            }
        });

        // Tapping the panel itself hides it again.
        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitReveal(mRlRoot);
            }
        });

        today_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quick picks use a fresh calendar rather than dateTime, so they change only
                // the text; the due date sent is that text, not dateTime.
                Calendar calendar = Calendar.getInstance();
                // Adding zero days leaves the date at today.
                calendar.add(Calendar.DAY_OF_YEAR, 0);
                Date newDate = calendar.getTime();
                SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                mDateEditText.setText(format.format(newDate.getTime()));
                exitReveal(mRlRoot);
            }
        });
        tomo_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                Date newDate = calendar.getTime();
                SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                mDateEditText.setText(format.format(newDate.getTime()));
                exitReveal(mRlRoot);
            }
        });

        nextweek_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Adds six days, so a pick on day 10 of a month shows day 16.
                calendar.add(Calendar.DAY_OF_YEAR, 6);
                Date newDate = calendar.getTime();
                SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                mDateEditText.setText(format.format(newDate.getTime()));
                exitReveal(mRlRoot);
            }
        });

        custom_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker dialog opens and the panel starts hiding at once; the dialog stays on
                // top while the panel animates away.
                updateDate();
                exitReveal(mRlRoot);
            }
        });

        // An empty list and adapter are attached first, so the spinner reports no selection until
        // Sharedatas replaces them. category_task_statusID stays null until then, which the
        // floating button guard relies on.
        category_task_status = new ArrayList<>();
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddTaskActivity.this, R.layout.spinner_item, category_task_status);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_task);
        // attaching data adapter to spinner
        spinner_status.setAdapter(dataAdapter);
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                // The position is stored so the save handler can read the matching status ID.
                status_ID = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Starting with empty lists lets the floating button guard's isEmpty check work before the
        // settings arrive.
        category_task_user = new ArrayList<>();
        category_task_userID = new ArrayList<>();
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(AddTaskActivity.this, android.R.layout.simple_spinner_item, category_task_user);

        // Drop down layout style
        dataAdapter2.setDropDownViewResource(R.layout.spinner_addlead_status);
        // attaching data adapter to spinner
        spinner_assignedto.setAdapter(dataAdapter2);
        spinner_assignedto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                assignedto_ID = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Grows a circle from the view centre, from radius 0 to the larger of width and height, and
     * makes the view visible. For a 400 by 300 view, the radius is 400 against a half-diagonal of
     * 250, so the circle ends up covering the whole view. The animator is built only on API 21 and
     * above.
     */
    private void enterReveal(View view) {
        final View myView = view;
        int cx = (myView.getMeasuredWidth()) / 2;
        int cy = (myView.getMeasuredHeight()) / 2;

        int finalRadius = Math.max(view.getWidth(), view.getHeight());
        Animator anim = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        }
        // Visibility is set before start so the growing circle is drawn.
        myView.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * Shrinks the circle from the view's width down to 0 about the centre.
     */
    private void exitReveal(View view) {
        final View myView = view;
        int cx = (myView.getMeasuredWidth()) / 2;
        int cy = (myView.getMeasuredHeight()) / 2;

        int initialRadius = myView.getWidth();

        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, initialRadius, 0);
        }

        // The view is hidden only when the animation ends; hiding it earlier would cut the
        // shrinking circle off at once.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                myView.setVisibility(View.INVISIBLE);
            }
        });
        anim.start();
    }

    /**
     * Writes the picked date into dateTime and keeps its time. The text pattern here has no comma,
     * unlike the quick-pick buttons, so the due_date string differs in shape depending on how it
     * was chosen.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            // Calendar.DATE is the day of the month; the picker's month is zero-based, matching
            // Calendar.MONTH.
            dateTime.set(Calendar.DATE, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            mDateEditText.setText(sdf.format(dateTime.getTime()));

        }

    };

    /**
     * Writes hour and minute into dateTime and shows them in 12-hour form, so 14:05 becomes "2:05
     * PM".
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa", Locale.US);
            mTimeEditText.setText(sdf.format(dateTime.getTime()));
        }
    };

    /**
     * Opens the date picker on the date held in dateTime. Days before today are disabled by the
     * minimum date.
     */
    private void updateDate() {
        DatePickerDialog dpd = new DatePickerDialog(AddTaskActivity.this, R.style.DialogTheme1, dateSetListener,
                dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DATE));
        dpd.setTitle("");
        dpd.getDatePicker().setMinDate(System.currentTimeMillis());
        dpd.show();
    }

    /**
     * Opens the time picker on dateTime's hour and minute; the false argument selects 12-hour
     * mode.
     */
    private void updateTime() {
        TimePickerDialog tpd = new TimePickerDialog(AddTaskActivity.this, R.style.DialogTheme1, timeSetListener,
                dateTime.get(Calendar.HOUR_OF_DAY),
                dateTime.get(Calendar.MINUTE), false);
        tpd.setTitle("");
        tpd.show();
    }

    /**
     * Walks settings_array and, for the "task_status" and "users" entries, builds fresh name and
     * ID lists and new adapters for the spinners; any other field name is skipped. An entry with
     * an empty array leaves the earlier lists in place, so the save guard keeps blocking.
     */
    private void Sharedatas() {
        int data_length = settings_array.size();
        if (data_length != 0) {
            for (int i = 0; i < data_length; i++) {
                String field_data_name = settings_array.get(i).getTask_field_name();

                // "task_type" and "priority" settings are not shown on this page
                if (field_data_name.equalsIgnoreCase("task_type") || field_data_name.equalsIgnoreCase("priority")) {
                    continue;
                }

                if (field_data_name.equalsIgnoreCase("task_status")) {
                    int arraysize = settings_array.get(i).getAdd_lead_datas().size();
                    if (arraysize != 0) {
                        // New list objects replace the ones the old adapter holds, which is why a
                        // new adapter is attached below.
                        category_task_status = new ArrayList<>();
                        category_task_statusID = new ArrayList<>();

                        for (int j = 0; j < arraysize; j++) {
                            category_task_status.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            category_task_statusID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                        }
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddTaskActivity.this, R.layout.spinner_item, category_task_status);
                        // Drop down layout style
                        dataAdapter.setDropDownViewResource(R.layout.spinner_task);
                        // attaching data adapter to spinner
                        spinner_status.setAdapter(dataAdapter);
                    }
                } else if (field_data_name.equalsIgnoreCase("users")) {
                    int arraysize = settings_array.get(i).getAdd_lead_datas().size();
                    if (arraysize != 0) {
                        category_task_user = new ArrayList<>();
                        category_task_userID = new ArrayList<>();
                        // The default assignee is the last user whose id matches the logged-in
                        // user id, ignoring case; it stays at 0 if none matches.
                        int default_position = 0;
                        for (int j = 0; j < arraysize; j++) {
                            category_task_user.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            category_task_userID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                            if (settings_array.get(i).getAdd_lead_datas().get(j).getId().equalsIgnoreCase(Sessiondata.getInstance().getLogin_userid())) {
                                // assignedto_ID is set directly so it holds the default even
                                // before the spinner's listener fires.
                                assignedto_ID = j;
                                default_position=j;
                            }
                        }

                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(AddTaskActivity.this, android.R.layout.simple_spinner_item, category_task_user);
                        // Drop down layout style
                        dataAdapter2.setDropDownViewResource(R.layout.spinner_addlead_status);
                        // attaching data adapter to spinner
                        spinner_assignedto.setAdapter(dataAdapter2);
                        // Selecting the default also fires the item listener later, which stores
                        // the same position in assignedto_ID.
                        spinner_assignedto.setSelection(default_position);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; this does not
     * mean the server is reachable.
     */
    private boolean checkInternetConenction() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();

        // Check for network connections
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;

    }

    /**
     * Builds an application/x-www-form-urlencoded body, with each key and value UTF-8 encoded and
     * pairs joined by "&". For example, task_name "Meeting with" becomes "task_name=Meeting+with".
     * Pair order follows HashMap iteration, which is unspecified. A null value makes
     * URLEncoder.encode throw, and doInBackground turns that into an empty response.
     */
    private String getPostDataString(HashMap<String, String> params) throws
            UnsupportedEncodingException {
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

    /* Sub-class for data save API's  */
    public class AsynSavetask extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request: it blocks new tasks, shows progress, makes
            // the window ignore touches and disables back navigation. onPostExecute undoes all
            // four.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... params) {

            // associate_id is empty and associate_to is fixed to "task", so the task is sent
            // without a link to another record.
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            dataToSend.put("type", fab_type_id);
            dataToSend.put("task_name", fab_tile);
            dataToSend.put("due_date", fab_duedate);
            dataToSend.put("due_time", fab_time);
            dataToSend.put("pty", fab_priority);
            dataToSend.put("associate_id", "");
            dataToSend.put("associate_to", "task");
            dataToSend.put("sms", fab_sms);
            dataToSend.put("email", fab_email);
            dataToSend.put("status", fab_status);
            dataToSend.put("assign_to", fab_assignto);
            HttpURLConnection conn = null;
            try {

                // Posts to the task submit endpoint.
                URL url = new URL("https://tasks.example/crmapp/Rest/taskSubmit");
                conn = (HttpURLConnection) url.openConnection();
                // Fifteen seconds each for connecting and for reading; if either runs out, the
                // timeout handler below sets the response to empty.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body must be fully written and the stream closed before getResponseCode
                // sends the request.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));
                writer.flush();
                writer.close();
                os.close();

                // Any status other than 200 is turned into an empty response.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK/* 200 */) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Each line overwrites the previous one, so only the last line read is kept; a
                    // one-line JSON body arrives whole.
                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }
                    in.close();
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                //Handle timeout here
                responseServer = "";
            } catch (Exception e) {
                // Every failure path leaves responseServer empty, and onPostExecute treats an
                // empty response as failure.
                e.printStackTrace();
                responseServer = "";
            } finally {
                // Runs on success and on failure, so the connection is always released.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The UI lock is lifted before parsing, so the screen becomes usable again even if the
            // JSON below is malformed.
            Sessiondata.getInstance().setBACK_Condition(true);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty response shows the generic message kept in Sessiondata.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(AddTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                JSONObject obj = null;
                try {
                    obj = new JSONObject(responseServer);
                    // Needs the keys "status", "statusCode" and "statusMessage"; a missing key
                    // throws JSONException, which is only logged, so the user sees no message.
                    String status = obj.getString("status");
                    String statuscode = obj.getString("statusCode");
                    String statusmsg = obj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // getString turns a numeric 200 into the text "200", so the comparison works
                    // whether the server sends a number or a string.
                    if (statuscode.equalsIgnoreCase("200")) {
                        // The "url" field carries the new task id. It is stored in Sessiondata
                        // before TaskDetailsPage starts, because that page reads it from there.
                        String id = obj.getString("url");
                        Toast.makeText(AddTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(AddTaskActivity.this, TaskDetailsPage.class);
                        Sessiondata.getInstance().setTask_details_id(id);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AddTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /* Sub-class to get the task settings from server API's  */
    public class AsynAddtask extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Applies the same UI lock as AsynSavetask; onPostExecute releases it.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... params) {

            // Only the session token is sent; the reply carries the settings for every field.
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            HttpURLConnection conn = null;
            try {

                // Posts to the endpoint that returns the task form settings.
                URL url = new URL("https://tasks.example/crmapp/Rest/addTask");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));
                writer.flush();
                writer.close();
                os.close();

                // A non-200 status leaves responseServer empty, and onPostExecute reports that as
                // a failure.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK/* 200 */) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line;
                    // As in the save task, only the last line of the body is kept.
                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }
                    in.close();
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                //Handle timeout here
                responseServer = "";
            } catch (Exception e) {
                // Any failure here also produces an empty response.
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
            // Unlocks the screen before parsing, so a bad reply cannot leave it untouchable.
            Sessiondata.getInstance().setBACK_Condition(true);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(AddTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                JSONObject obj = null;
                try {
                    obj = new JSONObject(responseServer);
                    String status = obj.getString("status");
                    // This reply uses the key "status_code", not the "statusCode" that the save
                    // reply uses.
                    String statuscode = obj.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // A reply other than 200 does nothing more, so the spinners stay empty and
                    // saving stays blocked.
                    if (statuscode.equalsIgnoreCase("200")) {
                        settings_array = new ArrayList<LeadTaskPageObject>();
                        LeadTaskPageObject leadhomeobject;
                        ArrayList<Add_lead_data> settings_details;
                        ArrayList<String> names = new ArrayList<String>();
                        // "settings" maps each field name to an array of objects that have "id"
                        // and "name".
                        JSONObject jsonGroup = obj.getJSONObject("settings");
                        jsonGroup.length();
                        // Keys are collected first and then read by index; the order follows the
                        // JSONObject's key iteration.
                        Iterator<String> iter = jsonGroup.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            names.add(key);
                        }

                        for (int i = 0; i < names.size(); i++) {
                            // A value that is not an array, or an item without "id" or "name",
                            // throws and stops the whole parse, so Sharedatas never runs.
                            JSONArray jsonArray = jsonGroup.getJSONArray(names.get(i));
                            leadhomeobject = new LeadTaskPageObject();
                            leadhomeobject.setTask_field_name(names.get(i));
                            settings_details = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                Add_lead_data leadobject = new Add_lead_data();
                                JSONObject jsonObj = jsonArray.getJSONObject(j);
                                String task_value = jsonObj.getString("name");
                                leadobject.setId(jsonObj.getString("id"));
                                leadobject.setName(task_value);
                                settings_details.add(leadobject);
                            }
                            leadhomeobject.setAdd_lead_datas(settings_details);
                            settings_array.add(leadhomeobject);
                        }
                        // The spinners are filled only after every settings entry has been parsed.
                        Sharedatas();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Back is ignored while a request runs. Otherwise super finishes this activity, and
     * TaskMainPage is then started explicitly.
     */
    @Override
    public void onBackPressed() {
        if (Sessiondata.getInstance().getBACK_Condition()) {
            super.onBackPressed();
            Intent intent_lead_main_page = new Intent(AddTaskActivity.this, TaskMainPage.class);
            startActivity(intent_lead_main_page);
        }

    }
}
