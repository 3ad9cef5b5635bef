/*
 * Converts a lead into an opportunity. On launch it posts the session token to the server, reads
 * back the stage and currency choices, and loads them into two spinners. The user enters a name, a
 * value and a close date. The floating button checks these fields and posts them with the lead ID
 * kept in the session; on success the new opportunity's ID goes back into the session and its
 * details page opens. Both background tasks share the call_asyntask gate and write their reply
 * into a field of this activity, and the submit task reads the str_ fields that validation fills
 * in just before it starts.
 */
package com.alsanor.crm.application.lead;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;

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

public class ConvertToOpportunity extends AppCompatActivity {

    String title = "Convert to Opportunity";
    /**
     * Each holds the last line of its task's HTTP reply, or an empty string when the request
     * failed or the status was not HTTP 200; onPostExecute reads the field rather than its own
     * argument, and the two hold the same value.
     */
    String responseServer, responseServer_submit, title_name, companyname;
    RelativeLayout mRlRoot;
    ImageButton custom_date, today_date, tomo_date, nextweek_date;
    FloatingActionButton floatingActionButton;
    EditText editDate, edt_opp0name, edtvalue;
    /**
     * The date the picker opens on. Only the picker's callback changes it; the quick-date buttons
     * write the text field alone, so the picker still opens on the last date picked there, or on
     * launch time.
     */
    Calendar dateTime = Calendar.getInstance();
    Spinner spinner_status, spinner_currency;
    ProgressBar mprogressBar;
    /**
     * Gate shared by both tasks: cleared in onPreExecute and set again in onPostExecute, so no new
     * task starts while one is in flight. Both checks and both callbacks run on the main thread.
     */
    Boolean call_asyntask = true;
    /**
     * Filled by ValidateAlldfields on the main thread just before the submit task starts, then
     * read by that task's doInBackground.
     */
    String str_name, str_vale, str_stage, str_currency, str_close_date;
    ArrayList<Add_lead_object> settings_array;
    /**
     * Each name list and its ID list are built in one loop, so the same index gives a choice's
     * shown name and its server ID.
     */
    List<String> categories_status, categories_currency, categories_status_ID, categories_currency_ID;
    /**
     * Spinner positions as last reported by the selection listeners; stage_ID indexes
     * categories_status_ID.
     */
    int currency_ID = 0, stage_ID = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_converttoopportunity);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar_lead);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        spinner_status= (Spinner) findViewById(R.id.spinner_lead);
        edt_opp0name= (EditText) findViewById(R.id.edt_opp0name);
        edtvalue= (EditText) findViewById(R.id.edtvalue);
        editDate = (EditText) findViewById(R.id.editDate);
        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        custom_date=(ImageButton) findViewById(R.id.custom);
        today_date=(ImageButton) findViewById(R.id.today);
        tomo_date=(ImageButton)findViewById(R.id.tomo);
        nextweek_date=(ImageButton)findViewById(R.id.nextweek);
        spinner_currency= (Spinner) findViewById(R.id.spinner_currency);
        floatingActionButton=(FloatingActionButton) findViewById(R.id.floatingActionButton);
        // Pattern gives a short US month name, a two-digit day and a four-digit year; every place
        // that writes editDate uses this same pattern and locale.
        SimpleDateFormat df2 = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        String valueText = df2.format(dateTime.getTime());
        editDate.setText(valueText);
        settings_array = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        // With no extras both names stay null; "accname" prefills the opportunity name and "name"
        // is stored but not read again here.
        if (extras != null) {
            title_name = extras.getString("name");
            companyname=extras.getString("accname");
        }
       edt_opp0name.setText(companyname);
        // Puts the cursor after the prefilled text.
        edt_opp0name.setSelection(edt_opp0name.getText().length());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValidateAlldfields();
            }
        });
        // Loads the stage and currency choices. Its onPostExecute can run only after onCreate
        // returns, so the empty adapters set below are always in place before the loaded ones
        // replace them.
        if(checkInternetConenction())
        {
            if (call_asyntask) {
                new Asynconvettoopp().execute();
            }
        }
        else{
            Toast.makeText(this,"No Internet Connection",Toast.LENGTH_LONG).show();         }

        // Empty placeholders until the settings reply arrives; until then validation refuses to
        // submit.
        categories_currency = new ArrayList<String>();
        categories_currency_ID=new ArrayList<String>();

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapters_two = new ArrayAdapter<String>(ConvertToOpportunity.this, R.layout.spinner_repeat, categories_currency);

        // Drop down layout style
        dataAdapters_two.setDropDownViewResource(R.layout.spinner_task);

        // attaching data adapter to spinner
        spinner_currency.setAdapter(dataAdapters_two);

        spinner_currency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                // Stores the position only; the submitted currency is read from the spinner's
                // selected item text.
                currency_ID=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        categories_status = new ArrayList<String>();
        categories_status_ID=new ArrayList<String>();
        ArrayAdapter<String> dataAdapters_three = new ArrayAdapter<String>(ConvertToOpportunity.this, R.layout.spinner_repeat, categories_status);
        dataAdapters_three.setDropDownViewResource(R.layout.spinner_task);

        // attaching data adapter to spinner
        spinner_status.setAdapter(dataAdapters_three);
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                // Keeps stage_ID in step with the shown stage, so validation can map it to the
                // stage's ID.
                stage_ID=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDate();
            }
        });
        // A tap on the root starts the circular hide animation on the root itself.
        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitReveal(mRlRoot);
            }
        });
        today_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                // Adding zero days gives today's date; the text is formatted like the launch
                // value.
                cal.add(Calendar.DAY_OF_YEAR, 0);
                Date maturityDate = cal.getTime();
                SimpleDateFormat df1 = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                editDate.setText(df1.format(maturityDate.getTime()));
                exitReveal(mRlRoot);
            }
        });
        tomo_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                // Calendar.add moves larger fields as needed, so one day after the last day of a
                // month lands on the first of the next.
                cal.add(Calendar.DAY_OF_YEAR, 1);
                Date maturityDate = cal.getTime();
                SimpleDateFormat df1 = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                editDate.setText(df1.format(maturityDate.getTime()));
                exitReveal(mRlRoot);
            }
        });
        nextweek_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                // Adds six days to the current date.
                cal.add(Calendar.DAY_OF_YEAR, 6);
                Date maturityDate = cal.getTime();
                SimpleDateFormat df1 = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                editDate.setText(df1.format(maturityDate.getTime()));
                exitReveal(mRlRoot);
            }
        });
        custom_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker and starts the hide animation together; the dialog is shown in
                // its own window, and the date it sets arrives later through dateSetListener.
                updateDate();
                exitReveal(mRlRoot);
            }
        });
    }


    /**
     * Reads the form, checks it and, if it passes, starts the submit task. The first failed check
     * shows a toast and stops, in this order: choices not loaded, empty name, empty value, no
     * network.
     */
    private void ValidateAlldfields() {
        str_name=edt_opp0name.getText().toString();
        str_vale=edtvalue.getText().toString();
        // Stops here before the lists are indexed: until the settings reply has loaded the stages,
        // categories_status_ID is empty and get(stage_ID) would throw.
        if(categories_status_ID.isEmpty() || spinner_currency.getSelectedItem()==null)
        {
            Toast.makeText(this,"Stage and currency options are not loaded yet !",Toast.LENGTH_LONG).show();
            return;
        }
        // The stage is sent by its server ID; for example position 2 sends
        // categories_status_ID.get(2).
        str_stage=categories_status_ID.get(stage_ID);
        // Unlike the stage, the currency is sent by its shown name, not its ID.
        str_currency=spinner_currency.getSelectedItem().toString();
        // The close date is sent exactly as the field shows it. The launch value, the quick
        // buttons and the picker all write it in US English with a comma.
        str_close_date=editDate.getText().toString();
        // Only an exactly empty string fails this check; a name of spaces passes and is sent as
        // typed.
        if(str_name.equalsIgnoreCase(""))
        {
            Toast.makeText(this,"Please Enter the opportunity Name !",Toast.LENGTH_LONG).show();
        }
        else if(str_vale.equalsIgnoreCase(""))
        {
            Toast.makeText(this,"Please Enter the Value !",Toast.LENGTH_LONG).show();
        }
        else
        {
            if(checkInternetConenction())
            {
                // If a task is still running the tap does nothing, with no message.
                if (call_asyntask) {
                    new Asynconvettoopp_submit().execute();
                }
            }
            else{
                Toast.makeText(this,"No Internet Connection",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Goes through the parsed settings and rebuilds a spinner for each entry whose field name is
     * "stage" or "currency" (any case). An entry with no choices leaves that spinner's earlier
     * lists and adapter as they were; names that match neither of those two are skipped.
     */
    private void senddata_spinner() {
        int set_ary_size=settings_array.size();
        if(set_ary_size!=0)
        {
            for(int i=0;i<set_ary_size;i++)
            {
                String field_name=settings_array.get(i).getLead_field_name();
                if(field_name.equalsIgnoreCase("stage"))
                {
                    int data_size= settings_array.get(i).getAdd_lead_datas().size();
                    if(data_size!=0)
                    {
                        // Fresh lists rather than clearing the old ones, because the old adapter
                        // still holds the old lists; the new adapter set below takes their place,
                        // and its first choice becomes the selection.
                        categories_status = new ArrayList<String>();
                        categories_status_ID=new ArrayList<String>();
                        for(int j=0;j<data_size;j++)
                        {
                            categories_status.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_status_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                        }
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapters_three = new ArrayAdapter<String>(ConvertToOpportunity.this, R.layout.spinner_repeat, categories_status);

                        // Drop down layout style
                        dataAdapters_three.setDropDownViewResource(R.layout.spinner_task);

                        // attaching data adapter to spinner
                        spinner_status.setAdapter(dataAdapters_three);
                    }
                }
                else if(field_name.equalsIgnoreCase("currency"))
                {
                    int data_size= settings_array.get(i).getAdd_lead_datas().size();
                    if(data_size!=0)
                    {
                        categories_currency = new ArrayList<String>();
                        categories_currency_ID=new ArrayList<String>();
                        for(int j=0;j<data_size;j++)
                        {
                            categories_currency.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_currency_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                        }
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapters_two = new ArrayAdapter<String>(ConvertToOpportunity.this, R.layout.spinner_repeat, categories_currency);

                        // Drop down layout style
                        dataAdapters_two.setDropDownViewResource(R.layout.spinner_task);

                        // attaching data adapter to spinner
                        spinner_currency.setAdapter(dataAdapters_two);
                    }
                }
                else if(field_name.equalsIgnoreCase("user_id"))
                {

                }
            }
        }
    }
    private void updateDate() {
        // Opens on the date held in dateTime; the chosen date arrives in dateSetListener.
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.DialogTheme1, dateSetListener,
                dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("");
        // Days before the current moment cannot be picked; today stays selectable.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picker gives a zero-based month, which is what Calendar.MONTH expects; updating
            // dateTime makes the next picker open on this date.
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            editDate.setText(sdf.format(dateTime.getTime()));
        }
    };
    /**
     * Shrinks a circular clip centred in the view from a radius equal to its width down to zero,
     * then hides the view. The centre comes from the measured size, so the view must already be
     * laid out.
     */
    private void exitReveal(final View myView) {
        // get the center for the clipping circle

        int cx = myView.getMeasuredWidth() / 2;
        int cy = myView.getMeasuredHeight() / 2;

        // get the initial radius for the clipping circle
        int initialRadius = myView.getWidth();

        // create the animation (the final radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(myView, cx, cy, initialRadius, 0);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Set only once the animation ends; the view stays laid out and keeps its space
                // while hidden.
                myView.setVisibility(View.INVISIBLE);
            }
        });

        // start the animation
        anim.start();
    }
    /**
     * Grows a circular clip from zero to the larger of width and height, centred in the view; the
     * view is made visible first so the growing circle can be seen.
     */
    private void enterReveal(View myView) {
        // get the center for the clipping circle
        int cx = myView.getMeasuredWidth() / 2;
        int cy = myView.getMeasuredHeight() / 2;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(myView.getWidth(), myView.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);

        // make the view visible and start the animation
        myView.setVisibility(View.VISIBLE);
        anim.start();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes this screen after the default back handling.
        finish();
    }
    /**
     * True only when an active network reports itself connected; this says nothing about whether
     * the server answers.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Builds a form-encoded body from the map. For example tokenId "ab" and deal_name "Big & new"
     * give "tokenId=ab&deal_name=Big+%26+new"; the pair order follows the map's iteration order. A
     * null key or value makes URLEncoder throw.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // The first flag puts "&" between pairs only, never before the first pair or after the
        // last.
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
     * Fetches the form's choices: posts the session token, then parses the "settings" reply into
     * settings_array and hands it to senddata_spinner.
     */
    public class Asynconvettoopp extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            // Shows the progress bar and blocks touches on the whole window until onPostExecute
            // runs.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            // Only the session token is sent; the reply carries every choice list at once.
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            URL url = null;
            HttpURLConnection conn = null;
            try {
                url = new URL("https://crm.example/app/Rest/addOpportunity");
                conn = (HttpURLConnection) url.openConnection();
                // Both limits are 15000 ms, 15 seconds each for connecting and for waiting on
                // data.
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
                // Only HTTP 200 is read; any other code is treated like a failure.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line overwrites the previous one, so the field ends up holding the
                    // final line; the reply is parsed as JSON from that line alone.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException e) {
                // Timeouts and any other failure all leave an empty string, which onPostExecute
                // turns into the session's toast message.
                responseServer = "";
            } catch (ConnectTimeoutException e) {
                responseServer = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";

            } finally {
                // Runs on success and failure alike, so the connection is always released.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Reopens the gate and restores touch before the reply is looked at, so the screen is
            // usable whatever the reply holds.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty reply means the request failed; the message shown comes from the session.
            if ((responseServer.equalsIgnoreCase(""))) {
                Toast.makeText(ConvertToOpportunity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String json_result = responseServer;
                try {
                    JSONObject responsedata = new JSONObject(json_result);
                    String status = responsedata.getString("status");
                    String statuscode = responsedata.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // Only a "status_code" of "200" loads the choices; any other code leaves the
                    // spinners as they were with no message.
                    if (statuscode.equalsIgnoreCase("200")) {
                        settings_array = new ArrayList<Add_lead_object>();
                        ArrayList<String> name = new ArrayList<String>();
                        // Expected shape: {"settings": {"stage": [{"name": "A", "id": "3"}],
                        // "currency": [...]}}. Each key becomes one Add_lead_object holding its
                        // name and id pairs, so this example gives a stage entry with one choice,
                        // shown as A and sent as 3.
                        JSONObject dataresponse = responsedata.getJSONObject("settings");
                        int list_size = dataresponse.length();
                        Iterator keys = dataresponse.keys();
                        while (keys.hasNext()) {
                            // loop to get the dynamic key
                            String currentDynamicKey = (String) keys.next();
                            name.add(currentDynamicKey);
                        }
                        // The keys are collected first, and each key's array is then read in a
                        // second pass.
                        for (int j = 0; j < name.size(); j++) {
                            JSONArray all_status = dataresponse.getJSONArray(name.get(j));
                            Add_lead_object add_lead_object = new Add_lead_object();
                            add_lead_object.setLead_field_name(name.get(j));
                            ArrayList<Add_lead_data> add_lead_datas = new ArrayList<>();
                            for (int k = 0; k < all_status.length(); k++) {
                                Add_lead_data add_lead_data = new Add_lead_data();
                                JSONObject lead_status = all_status.getJSONObject(k);
                                String lead_status_name = lead_status.getString("name");
                                String lead_ststus_id = lead_status.getString("id");
                                add_lead_data.setId(lead_ststus_id);
                                add_lead_data.setName(lead_status_name);
                                add_lead_datas.add(add_lead_data);
                            }
                            add_lead_object.setAdd_lead_datas(add_lead_datas);
                            settings_array.add(add_lead_object);
                        }
                        senddata_spinner();

                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged here; unlike the submit task, no toast is
                    // shown.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the filled-in form to the server and, on success, opens the new opportunity's details
     * page.
     */
    public class Asynconvettoopp_submit extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Same gate and touch block as the settings task, so a double tap cannot send the form
            // twice.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            // The lead being converted comes from the session, not from this screen's extras.
            postDataParams.put("lead_id", Sessiondata.getInstance().getLead_details_id().toString());
            postDataParams.put("deal_name",str_name);
            postDataParams.put("deal_amount",str_vale);
            // The close date goes as the field text, in the "MMM dd, yyyy" US form.
            postDataParams.put("exp_close",str_close_date);
            postDataParams.put("stage",str_stage);
            postDataParams.put("deal_currency",str_currency);
            URL url = null;
            HttpURLConnection conn = null;
            try {
                url = new URL("https://crm.example/app/Rest/convertToOpp");
                conn = (HttpURLConnection) url.openConnection();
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
                // Only HTTP 200 is read; each line overwrites the previous, so the final line is
                // what gets parsed.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_submit = line;
                    }
                    br.close();
                } else {
                    responseServer_submit = "";

                }
            } catch (SocketTimeoutException e) {
                // Timeouts and any other failure leave an empty string, which onPostExecute shows
                // as the session's toast message.
                responseServer_submit = "";
            } catch (ConnectTimeoutException e) {
                responseServer_submit = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer_submit = "";

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer_submit;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Reopens the gate and restores touch before the reply is parsed.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if ((responseServer_submit.equalsIgnoreCase(""))) {
                Toast.makeText(ConvertToOpportunity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_submit.toString());
                String json_result = responseServer_submit;
                try {
                    JSONObject jsonObject = new JSONObject(json_result);
                    String status = jsonObject.getString("status");
                    // Unlike the settings reply, this one uses "statusCode" and also needs
                    // "statusMessage". If either is missing, parsing stops and the session's toast
                    // message is shown.
                    String status_code = jsonObject.getString("statusCode");
                    String status_message = jsonObject.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + status_message.toString());
                    // The server's own message is shown whether the conversion succeeded or not.
                    if (status_code.equalsIgnoreCase("200")) {
                        String oppo_id = jsonObject.getString("id");
                        // The new opportunity's "id" is stored in the session before the details
                        // page is started. If "id" is missing, the catch below shows the session
                        // message and no page opens.
                        Sessiondata.getInstance().setOppo_details_id(oppo_id);
                        Intent in = new Intent(ConvertToOpportunity.this, OpportunitiesDetailsPage.class);
                        // This screen is not finished, so going back from the details page returns
                        // here.
                        startActivity(in);
                        Toast.makeText(ConvertToOpportunity.this, status_message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ConvertToOpportunity.this, status_message, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any missing or malformed field in the reply ends here and shows the
                    // session's message.
                    Toast.makeText(ConvertToOpportunity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
