/*
 * Lets the user compose and send an email tied to a record whose id and module type arrive as
 * intent extras. When an id is given and a network is up, onCreate starts Asynmaildetails, which
 * posts the token, id and type to the server and, on a 200 status, fills From, To and Bcc through
 * Extendat. The Send menu item runs SendMail, which validates the fields and starts Asynmailsend
 * to post the message; a 200 reply closes the screen. Both tasks share the responseServer field
 * and the call_asyntask flag, which stops a second request from starting while one is running, and
 * both block touches until they finish.
 */
package com.alsanor.crm.application.lead;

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

public class LeadMailActivity extends AppCompatActivity {
    LinearLayout layut_to, layout_bcc;
    /**
     * Snapshot of the form taken in SendMail just before Asynmailsend starts; doInBackground reads
     * these strings rather than the views, which must not be touched off the UI thread.
     */
    String send_from, send_to, send_cc, send_bcc, send_subject, send_content;
    String title = "Compose Mail";
    EditText edt_from, edt_to, edt_bcc, edt_cc, edt_sub, edt_content;
    ProgressBar mprogressBar;
    ImageView img_to_add;
    /**
     * Record id and module name from the intent extras; both are sent as id and type with every
     * request.
     */
    String List_ID, Module_name;
    /**
     * Last body line read by whichever task ran most recently, or empty after any failure; each
     * onPostExecute reads this field rather than its argument.
     */
    String responseServer;
    /**
     * True when no request is running; each task clears it in onPreExecute and sets it again in
     * onPostExecute, so a tap during a request starts nothing.
     */
    Boolean call_asyntask = true;
    /**
     * Filled with one ComposeMail per entry of the users array in a successful details reply.
     */
    ArrayList<ComposeMail> composeMails_array;
    /**
     * From, To and Bcc addresses taken from the details reply and copied into the form by
     * Extendat.
     */
    String str_from_mail, str_to_mail, str_bcc_mail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        edt_from = (EditText) findViewById(R.id.edt_from);
        edt_to = (EditText) findViewById(R.id.edt_to);
        edt_bcc = (EditText) findViewById(R.id.edt_bcc);
        edt_cc = (EditText) findViewById(R.id.edt_cc);
        edt_sub = (EditText) findViewById(R.id.edt_sub);
        edt_content = (EditText) findViewById(R.id.edt_content);
        img_to_add = (ImageView) findViewById(R.id.img_to_add);
        layut_to = (LinearLayout) findViewById(R.id.layut_to);
        layout_bcc = (LinearLayout) findViewById(R.id.layout_bcc);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        // The id and module come from the launching intent; the details fetch below runs only when
        // the id is non-empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            List_ID = bundle.getString("id");
            Module_name = bundle.getString("module");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping the add icon reveals the Bcc row and hides the icon, so it can be used once per
        // screen.
        img_to_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_bcc.setVisibility(View.VISIBLE);
                img_to_add.setVisibility(View.INVISIBLE);
            }
        });
        composeMails_array = new ArrayList<>();
        // An empty id means a new mail with nothing to prefill, so no request is made.
        if (List_ID.equalsIgnoreCase("")) {
        } else {
            // The network is checked first and the call_asyntask guard second; without a
            // connection only a toast is shown.
            if (checkInternetConenction()) {
                if (call_asyntask)
                    new Asynmaildetails().execute();
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies the addresses from the details reply into the form and puts each cursor at the end of
     * its text, so it must run after Asynmaildetails has set the str_ fields. An empty Bcc clears
     * that field and leaves the row as it was; a non-empty one also shows the Bcc row and hides
     * the add icon, as the icon's own click would.
     */
    private void Extendat() {
        edt_from.setText(str_from_mail);
        edt_from.setSelection(edt_from.getText().length());
        edt_to.setText(str_to_mail);
        edt_to.setSelection(edt_to.getText().length());
        if (str_bcc_mail.equalsIgnoreCase("")) {
            edt_bcc.setText("");

        } else {
            edt_bcc.setText(str_bcc_mail);
            layout_bcc.setVisibility(View.VISIBLE);
            img_to_add.setVisibility(View.INVISIBLE);
        }
        edt_bcc.setSelection(edt_bcc.getText().length());
    }

    // ---------------------------Options Menu--------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the Send action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.mail, menu);
        return true;
    }

    // ---------------------------Options Item Selected--------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send item is consumed here; every other item, such as the home button, falls
        // through to the superclass.
        switch (item.getItemId()) {
            case R.id.send:
                SendMail();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the form and starts the send request. Checks run in the order From, To, Subject,
     * Message and stop at the first empty one with a toast; Cc and Bcc may be empty. The text is
     * copied into the send_ fields here, on the UI thread, for the background task to read.
     */
    private void SendMail() {

        // Hides the soft keyboard first so it does not cover the toast or progress bar; with no
        // focused view there is no window token to hide it with.
        View view1 = this.getCurrentFocus();
        if (view1 != null) {
            InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanager.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }

        send_from = edt_from.getText().toString();
        send_to = edt_to.getText().toString();
        send_cc = edt_cc.getText().toString();
        send_bcc = edt_bcc.getText().toString();
        send_subject = edt_sub.getText().toString();
        send_content = edt_content.getText().toString();
        // Comparing with an empty string is only an emptiness test, so text made of spaces counts
        // as filled in.
        if (send_from.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter the From address !", Toast.LENGTH_LONG).show();
        } else if (send_to.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter the To address !", Toast.LENGTH_LONG).show();
        } else if (send_subject.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter the Subject !", Toast.LENGTH_LONG).show();
        } else if (send_content.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter the Message !", Toast.LENGTH_LONG).show();
        } else {
            if (checkInternetConenction()) {
                if (call_asyntask)
                    new Asynmailsend().execute();
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    // ----------------------- Calling Webservice for send mail ---------------------
    public class Asynmailsend extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before the request so SendMail and onCreate refuse to start
            // another task until onPostExecute resets it.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            // FLAG_NOT_TOUCHABLE makes the window ignore touches while the request runs, so the
            // form cannot be edited mid-send; onPostExecute clears it.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Request parameters are the session token, the record id and type, and the fields
            // captured in SendMail; cc and bcc are sent even when empty.
            HashMap<String, String> SendMail = new HashMap<>();
            SendMail.put("tokenId", Sessiondata.getInstance().getUser_token());
            SendMail.put("id", List_ID);
            SendMail.put("type", Module_name);
            SendMail.put("from", send_from);
            SendMail.put("to", send_to);
            SendMail.put("cc", send_cc);
            SendMail.put("bcc", send_bcc);
            SendMail.put("message", send_content);
            SendMail.put("subject", send_subject);
            HttpURLConnection httpURLConnection = null;
            try {
                //Create a URL object holding our url
                URL url = new URL("https://crm-server.example/crm/Rest/sendMail");
                //Creating a HttpURLConnection
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Connecting and reading each time out after 15000 ms, that is 15 seconds; a
                // timeout lands in the catch blocks below and yields an empty response.
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                // The body is written and the stream closed before getResponseCode, which sends
                // the request and waits for the reply.
                OutputStream os = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(SendMail));
                writer.flush();
                writer.close();
                os.close();
                // Any status other than 200 is treated like a failure: responseServer becomes
                // empty and onPostExecute shows the session's generic message.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String line;
                    // Each line overwrites the one before, so for a two-line body only the second
                    // line is kept; a one-line JSON reply arrives whole.
                    while ((line = reader.readLine()) != null) {
                        //Assigning each line of the response to the responseServer string
                        responseServer = line;
                    }
                    reader.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException se) {
                responseServer = "";
            } catch (ConnectTimeoutException ce) {
                responseServer = "";
            } catch (Exception e) {
                // Any other failure, such as an I/O error, is printed and also mapped to an empty
                // response.
                e.printStackTrace();
                responseServer = "";
            } finally {
                // Disconnect runs on every path, failures included; the null check covers a
                // failure before openConnection returned.
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Reset first so the user can retry even when the reply reports an error.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Reads the shared field, which holds the same value as s because doInBackground
            // returned it.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(LeadMailActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String jsonData = responseServer;
                try {
                    // A reply without status, status_code or statusMessage throws JSONException
                    // and falls to the generic toast below.
                    JSONObject jsonObj = new JSONObject(jsonData);
                    String status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    // status_code is compared as a string; only "200" closes the screen, and any
                    // other code keeps the form filled and shows the server's message so the user
                    // can correct it and resend.
                    if (status_code.equalsIgnoreCase("200")) {
                        finish();
                        Toast.makeText(LeadMailActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LeadMailActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LeadMailActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // ----------------------- Calling Webservice for show details  ---------------------
    public class Asynmaildetails extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Same guard and touch blocking as Asynmailsend; because onCreate starts this task,
            // Send is refused until the prefill finishes.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Only the token, id and type are sent; the reply supplies the addresses and the user
            // list.
            HashMap<String, String> SendMail = new HashMap<>();
            SendMail.put("tokenId", Sessiondata.getInstance().getUser_token());
            SendMail.put("id", List_ID);
            SendMail.put("type", Module_name);
            HttpURLConnection httpURLConnection = null;
            try {
                //Create a URL object holding our url
                URL url = new URL("https://crm-server.example/crm/Rest/addMail");
                //Creating a HttpURLConnection
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream os = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(SendMail));
                writer.flush();
                writer.close();
                os.close();
                // Same response handling as Asynmailsend: a non-200 status, a timeout or any other
                // error leaves responseServer empty.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        //Assigning each line of the response to the responseServer string
                        responseServer = line;
                    }
                    reader.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException se) {
                responseServer = "";
            } catch (ConnectTimeoutException ce) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty response shows the session's generic message, and the form stays as the
            // user left it.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(LeadMailActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead_save", "" + responseServer.toString());
                String jsonData = responseServer;
                try {
                    JSONObject object = new JSONObject(jsonData);
                    String status = object.getString("status");
                    String status_code = object.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    // Only a "200" status fills the form; any other code, or a JSONException,
                    // leaves it untouched with no message.
                    if (status_code.equalsIgnoreCase("200")) {
                        str_from_mail = object.getString("from");
                        str_to_mail = object.getString("to");
                        str_bcc_mail = object.getString("bcc");
                        // A missing users array throws before Extendat runs, so the addresses are
                        // stored but not shown.
                        JSONArray dataArr = object.getJSONArray("users");
                        // Rebuilt on each successful reply so entries from an earlier call are not
                        // kept.
                        composeMails_array = new ArrayList<>();
                        for (int j = 0; j < dataArr.length(); j++) {
                            // object is reused for each user entry, since the top-level reply is
                            // no longer needed once from, to and bcc are read.
                            object = dataArr.getJSONObject(j);
                            ComposeMail composeMail_object = new ComposeMail();
                            composeMail_object.setMail_name(object.getString("name"));
                            composeMail_object.setMail_email(object.getString("email"));
                            composeMail_object.setMail_id(object.getString("id"));
                            composeMails_array.add(composeMail_object);
                        }
                        // Called only after every user entry parses; an entry missing name, email
                        // or id aborts the loop and skips the prefill.
                        Extendat();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // --------------------- Check network connection ---------------------
    private boolean checkInternetConenction() {
        // True only when an active network exists and reports connected; no active network gives
        // false. This tests the device link, not whether the server can be reached.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else return false;
    }

    //------------------CONVERT HASHMAP PARAMETERS INTO URL-ENCODED POST DATA-------------------------
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Joins key=value pairs with &, both sides URL-encoded as UTF-8 by URLEncoder, which turns
        // a space into + and @ into %40, so a to value of "a b@x" becomes to=a+b%40x. Pair order
        // follows HashMap iteration, not insertion order, which form-encoded bodies allow.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first pair gets no leading & and every later one does, so {id=1, type=lead}
            // gives id=1&type=lead or type=lead&id=1.
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // Values must be non-null, since URLEncoder.encode throws NullPointerException on
            // null.
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    // ------------------------- Onbackpressed ----------------------
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
