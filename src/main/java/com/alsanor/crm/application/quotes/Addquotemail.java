/*
 * Shows a compose-mail screen for a quote. When an id is passed in, it fills the sender, recipient
 * and bcc fields from the server, then posts the typed mail back to the server, with the quote's
 * attachment if the box is ticked. onCreate reads the id and module extras and starts
 * Asynmaildetails, whose onPostExecute parses the JSON reply and calls Extendat to fill the
 * fields. The send menu item runs SendMail, which copies the form into the send_* fields and
 * starts Asynmailsend; that reply either closes the screen or shows the server's message. Both
 * tasks share responseServer and the call_asyntask flag, block touch on the window while running,
 * and take the token, attachment value and fallback toast text from Sessiondata.
 */
package com.alsanor.crm.application.quotes;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.ComposeMail;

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

public class Addquotemail extends AppCompatActivity {

    LinearLayout layut_to,layout_bcc;
    EditText edt_from, edt_to, edt_bcc, edt_cc, edt_sub, edt_content,edt_pdf;
    String title = "Compose Mail";

    /**
     * The str_* mail values hold the addresses from the details reply until Extendat copies them
     * into the fields; str_pdf holds the attachment value chosen at send time.
     */
    String str_from_mail, str_to_mail, str_bcc_mail,str_pdf;

    /**
     * The send_* values are copied from the form on the UI thread in SendMail and read by
     * Asynmailsend.doInBackground. List_ID and Module_name come from the intent extras and stay
     * null when none were passed.
     */
    String send_from, send_to, send_cc, send_bcc, send_subject, send_content,List_ID,Module_name;

    /**
     * Written on the background thread by whichever task is running and read again in its
     * onPostExecute; an empty string stands for no usable reply.
     */
    String responseServer;
    ImageView img_to_add;
    /**
     * Cleared in each task's onPreExecute and set again in its onPostExecute, so no new load or
     * send starts while a request is in flight.
     */
    Boolean call_asyntask = true;
    ProgressBar mprogressBar;
    /**
     * Rebuilt from the users array of each successful details reply.
     */
    ArrayList<ComposeMail> composeMails_array;
    CheckBox sms_pdf ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quotemail);

        /*ToolBar Design Coding*/

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        /*Ediitext Design Coding*/
        edt_from = (EditText) findViewById(R.id.edt_from);
        edt_to = (EditText) findViewById(R.id.edt_to);
        edt_bcc = (EditText) findViewById(R.id.edt_bcc);
        edt_cc = (EditText) findViewById(R.id.edt_cc);
        edt_sub = (EditText) findViewById(R.id.edt_sub);
        edt_content = (EditText) findViewById(R.id.edt_content);
        edt_pdf = (EditText) findViewById(R.id.edt_pdf);

        img_to_add = (ImageView) findViewById(R.id.img_to_add);
        layut_to = (LinearLayout) findViewById(R.id.layut_to);
        layout_bcc = (LinearLayout) findViewById(R.id.layout_bcc);

        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);

        sms_pdf = (CheckBox) findViewById(R.id.sms_pdf);

        // Only shows the session's pdf name; the value actually posted as attachments is read from
        // the session separately in SendMail.
        edt_pdf.setText(Sessiondata.getInstance().getQuote_pdfname());

        /*Getting the intent values*/

        Bundle extras = getIntent().getExtras();

        // Without extras both values stay null, which skips the server load below.
        if (extras != null) {
            List_ID = extras.getString("id");
            Module_name = extras.getString("module");
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Addquotemail.this.finish();
            }
        });

        /*To add Bcc in Layout*/

        img_to_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bcc row stays hidden until the add icon is tapped; the icon then becomes
                // INVISIBLE, so it keeps its space in the layout.
                layout_bcc.setVisibility(View.VISIBLE);
                img_to_add.setVisibility(View.INVISIBLE);

            }
        });

        // Starts empty so the list is never null, even when no details load happens.
        composeMails_array = new ArrayList<>();

        // A missing or empty id skips the server load and leaves the fields blank for manual entry.
        if (List_ID != null && !List_ID.equalsIgnoreCase("")) {

            /*Load the mail details from the server*/
            if (checkInternetConenction()) {

                if (call_asyntask) {
                    new Asynmaildetails().execute();
                }
            } else
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();

        }
    }

    /*To set the value in Edit text*/

    private void Extendat() {
        // Called only after a details reply with status_code 200, once all three str_* values were
        // set from the JSON. Each setSelection moves the cursor to the end of the filled text.
        edt_from.setText(str_from_mail);
        edt_from.setSelection(edt_from.getText().length());

        edt_to.setText(str_to_mail);
        edt_to.setSelection(edt_to.getText().length());

        // An empty bcc leaves the row as it was; a non-empty one reveals it exactly as tapping the
        // add icon would.
        if (str_bcc_mail.equalsIgnoreCase("")) {
            edt_bcc.setText("");
        } else {
            edt_bcc.setText(str_bcc_mail);
            layout_bcc.setVisibility(View.VISIBLE);
            img_to_add.setVisibility(View.INVISIBLE);
        }
        edt_bcc.setSelection(edt_bcc.getText().length());
    }

    /*To cretae the Tool bar item */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the send item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.mail, menu);
        return true;
    }

    /*To get selected Tool bar Item */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Returns true to mark the send item as consumed; other items fall through to the default
        // handling.
        if (id == R.id.send) {
            SendMail();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*Method To compose the mail */
    private void SendMail() {

        // Hides the soft keyboard first so it does not cover the toasts and progress bar.
        // getCurrentFocus returns null when no view has focus, hence the check.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


        // Copied here on the UI thread because Asynmailsend reads these fields from its background
        // thread.
        send_from = edt_from.getText().toString();
        send_to = edt_to.getText().toString();
        send_cc = edt_cc.getText().toString();
        send_bcc = edt_bcc.getText().toString();
        send_subject = edt_sub.getText().toString();
        send_content = edt_content.getText().toString();

        // With the box unticked, an empty attachments value is still posted. It is never null,
        // because a null value would make the URL encoding throw.
        if(sms_pdf.isChecked()){
            str_pdf = Sessiondata.getInstance().getQuote_attachements();
        }
        else {
            str_pdf= "";
        }

        /*Validate the mail fields before sending*/

        if (send_from.equalsIgnoreCase(""))
            Toast.makeText(this, "Please enter the From address !", Toast.LENGTH_LONG).show();
        else if (send_to.equalsIgnoreCase(""))
            Toast.makeText(this, "Please enter the To address !", Toast.LENGTH_LONG).show();
        else if (send_subject.equalsIgnoreCase(""))
            Toast.makeText(this, "Please enter the Subject !", Toast.LENGTH_LONG).show();
        else if (send_content.equalsIgnoreCase(""))
            Toast.makeText(this, "Please enter the Message !", Toast.LENGTH_LONG).show();
        else {
           /*Send the mail to the server*/
            if (checkInternetConenction()) {

                // Reached only after from, to, subject and message all passed. They are checked in
                // that order and only the first empty one is reported; cc and bcc may be empty,
                // and a field of just spaces passes. The flag stops a second tap from posting
                // again while a send is running.
                if (call_asyntask) {
                    new Asynmailsend().execute();
                }
            } else
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Returns true only when an active network exists and reports itself connected; it does not
     * show whether the server can be reached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Check for network connections
        if (activeNetwork != null && activeNetwork.isConnected()) {

            return true;
        } else {

            return false;
        }
    }

    /*To get the post data for service call*/

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds a form-urlencoded body. Each key and value is URL-encoded as UTF-8 and the pairs
        // are joined with &, so {id=7, type=Quote} gives id=7&type=Quote, in HashMap iteration
        // order. Spaces become + and a & inside a value becomes %26, so a value cannot split a
        // pair. A null value makes URLEncoder.encode throw NullPointerException, which the tasks'
        // catch-all turns into an empty reply.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first flag keeps a & from leading the string; an empty map yields an empty
            // string.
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
     * Loads the default from, to and bcc addresses plus a user list for the given id and module.
     * It is started only from onCreate, when an id was passed and a network is up.
     */
    public class Asynmaildetails extends AsyncTask<Void, Void, String> {

        //GET , POST values and  the client run as background task that why used Asyntask method
        public Asynmaildetails() {
        }

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Touch stays blocked on the whole window until onPostExecute clears the flag, so the
            // fields cannot be edited while the reply is pending.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        // post the values for service call
        protected String doInBackground(Void... param) {

            URL url;

            HashMap<String, String> params = new HashMap<>();

            // Posts only the session token, the id and the module.
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            params.put("id", List_ID);
            params.put("type", Module_name);

            HttpURLConnection conn = null;
            try {
                url = new URL("https://crm.example/crm/Rest/addMail");

                conn = (HttpURLConnection) url.openConnection();
                // Allows 15000 ms each for connecting and for reading, so an unresponsive server
                // fails after about 15 seconds per stage instead of hanging the task.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000); //for connection purpose set time-out
                conn.setRequestMethod("POST"); //get set from webservice call
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // With setDoOutput(true) the request carries a body; closing the writer and stream
                // before getResponseCode completes the upload.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();

                // getResponseCode sends the request and blocks until the status line arrives; any
                // code other than 200 is treated like no reply.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line = "";

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    // Each line read overwrites the previous one, so the value kept is the body's
                    // last line, and only that line is parsed as JSON.
                    responseServer = "";
                    while ((line = br.readLine()) != null) {

                        responseServer = line;
                    }
                    br.close();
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
            } finally {
                // disconnect runs on every path, including failures after openConnection.
                if (conn != null) {
                    conn.disconnect();
                }
            }


            return responseServer;
        }

        // Handle the server response

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Unlocked before parsing, so a JSON error below cannot leave the flag cleared or the
            // window untouchable.
            call_asyntask = true;

            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // responseServer and result hold the same string here, since doInBackground returned
            // the field.
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(Addquotemail.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead_save", "" + responseServer.toString());

                String res = responseServer.toString();

                try {

                    JSONObject obj = new JSONObject(res);

                    // getString throws JSONException for a missing key. The catch below only logs
                    // it, so the fields stay as they were.
                    String status = obj.getString("status");
                    String statuscode = obj.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    // status_code is compared as text. A reply with any other code changes nothing
                    // and shows no message.
                    if (statuscode.equalsIgnoreCase("200")) {

                        str_from_mail = obj.getString("from");
                        str_to_mail = obj.getString("to");
                        str_bcc_mail = obj.getString("bcc");

                        /*Get the json array value*/

                        JSONArray users_value = obj.getJSONArray("users");

                        // A fresh list replaces the previous one, so repeated loads do not
                        // duplicate entries. Each user needs name, email and id, or the whole
                        // parse stops before Extendat.
                        composeMails_array = new ArrayList<>();

                        for (int i = 0; i < users_value.length(); i++) {

                            JSONObject mail_objects = users_value.getJSONObject(i);

                            ComposeMail email_send = new ComposeMail();

                            email_send.setMail_name(mail_objects.getString("name"));
                            email_send.setMail_email(mail_objects.getString("email"));
                            email_send.setMail_id(mail_objects.getString("id"));
                            composeMails_array.add(email_send);

                        }
                        /*After get the details from server to set in edit text*/

                        Extendat();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the composed mail; it is started from SendMail only after validation and a network
     * check.
     */
    public class Asynmailsend extends AsyncTask<Void, Void, String> {

        //GET , POST values and  the client run as background task that why used Asyntask method
        public Asynmailsend() {
        }

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        // post the values for service call
        protected String doInBackground(Void... param) {

            URL url;

            HashMap<String, String> params = new HashMap<>();

            /*To add the values in service parameters*/

            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            // id and type are null when the screen was opened without extras; encoding a null
            // value throws, so the send then ends as an empty reply.
            params.put("id", List_ID);
            params.put("type", Module_name);
            params.put("from", send_from);
            params.put("to", send_to);
            params.put("cc", send_cc);
            params.put("bcc", send_bcc);
            params.put("message", send_content);
            params.put("subject", send_subject);
            // Empty unless the pdf box was ticked when SendMail ran.
            params.put("attachments",str_pdf);

            HttpURLConnection conn = null;
            try {
                url = new URL("https://crm.example/crm/Rest/sendMail");

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000); //for connection purpose set time-out
                conn.setRequestMethod("POST"); //get set from webservice call
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line = "";

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    while ((line = br.readLine()) != null) {

                        // As in the details task, only the last line read is kept as the reply.
                        responseServer = line;
                    }
                    br.close();
                } else {
                    //set the response to an empty value for any response code other than HTTP_OK, so the caller can check for it
                    responseServer = "";
                }
            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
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

        // Handle the server response

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Unlocks the window as the details task does, before the reply decides whether the
            // screen closes.
            call_asyntask = true;

            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(Addquotemail.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead_save", "" + responseServer.toString());

                String res = responseServer.toString();

                try {

                    JSONObject obj = new JSONObject(res);

                    String status = obj.getString("status");
                    String statuscode = obj.getString("status_code");
                    // statusMessage must be present even on failure; a missing key throws
                    // JSONException, so the generic toast is shown and the activity stays open.
                    String statusmsg = obj.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // On 200 the screen closes; finish() does not end this method, so the
                    // statusMessage toast is still shown. Any other code keeps the form filled, so
                    // the user can correct it and send again.
                    if (statuscode.equalsIgnoreCase("200")) {

                        /*If got successfull result finied the current activity*/

                        Addquotemail.this.finish();

                        Toast.makeText(Addquotemail.this, statusmsg, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(Addquotemail.this, statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing key falls back to the session's generic message.
                    Toast.makeText(Addquotemail.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen like the toolbar arrow does, without cancelling a request that is
        // still running.
        super.onBackPressed();
        this.finish();
    }

}
