/*
 * Shows a compose-mail form prefilled from the launching intent's "id", "module", "to" and "from"
 * extras, and posts it as URL-encoded form data to a REST endpoint when the send menu item is
 * picked. SendMail validates the fields, copies them into the send_* fields and starts
 * Asynmailsend, whose doInBackground reads those fields and writes the reply into responseServer
 * for onPostExecute to parse. call_asyntask and a non-touchable window keep a second send from
 * starting while one is in flight. A JSON reply with status_code "200" closes the screen. Any
 * other reply shows the server's message, and failures show the session's fallback message.
 */
package com.alsanor.crm.application.task;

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
import org.json.JSONException;
import org.json.JSONObject;

public class TaskMailActivity extends AppCompatActivity {

    EditText edt_from, edt_to, edt_cc, edt_bcc, edt_sub, edt_content;
    ProgressBar mprogressBar;
    ImageView img_to_add;
    LinearLayout layut_to, layout_bcc;
    String title = "Compose Mail";
    String responseServer;
    /**
     * Cleared in onPreExecute and set again in onPostExecute, so send taps during a request are
     * ignored.
     */
    Boolean call_asyntask = true;
    // ------------------ Compose Mail Response Object define ----------------

    ArrayList<ComposeMail> composeMails_array;

    // ------------------ Send Mail String define ---------------------------------
    String send_from, send_to, send_cc, send_bcc, send_subject, send_content;
    /**
     * Raw extras from the intent. List_ID and Module_name are later posted as "id" and "type".
     */
    String From, To;
    String str_from_mail, str_to_mail, str_bcc_mail;
    String List_ID;
    String Module_name;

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


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            List_ID = bundle.getString("id");
            Module_name = bundle.getString("module");
            To = bundle.getString("to");
            From = bundle.getString("from");

            edt_from.setText(From);
            edt_to.setText(To);

            // Puts the cursor after the prefilled recipient so the user can append more addresses.
            edt_to.setSelection(edt_to.getText().length());
        }


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskMailActivity.this.finish();
            }
        });

        img_to_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add icon only reveals the BCC row and hides itself. It never hides the row
                // again.
                layout_bcc.setVisibility(View.VISIBLE);
                img_to_add.setVisibility(View.INVISIBLE);
            }
        });


        /*-----------------Composemail Object payload Response  ------------------*/
        composeMails_array = new ArrayList<>();

    }

    /**
     * Copies str_from_mail, str_to_mail and str_bcc_mail into the form; str_bcc_mail must be
     * non-null because equalsIgnoreCase is called on it.
     */
    private void Extendat() {
        edt_from.setText(str_from_mail);
        edt_from.setSelection(edt_from.getText().length());

        edt_to.setText(str_to_mail);
        edt_to.setSelection(edt_to.getText().length());

        // An empty BCC leaves the row's visibility unchanged, while a non-empty one forces the row
        // open just as the add icon would.
        if (str_bcc_mail.equalsIgnoreCase("")) {
            edt_bcc.setText("");
        } else {
            edt_bcc.setText(str_bcc_mail);
            layout_bcc.setVisibility(View.VISIBLE);
            img_to_add.setVisibility(View.INVISIBLE);
        }

        edt_bcc.setSelection(edt_bcc.getText().length());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // The send item comes from R.menu.mail; other items fall through to the default handling.
        if (id == R.id.send) {
            // Send Mail data //
            SendMail();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void SendMail() {


        // getCurrentFocus returns null when no view has focus, hence the guard before hiding the
        // keyboard.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        send_from = edt_from.getText().toString();
        send_to = edt_to.getText().toString();
        send_cc = edt_cc.getText().toString();
        send_bcc = edt_bcc.getText().toString();
        send_subject = edt_sub.getText().toString();
        send_content = edt_content.getText().toString();


        // Checks run in the order From, To, Subject, Message, and only the first empty field is
        // reported. CC and BCC are optional. A value of only spaces passes, since it is compared
        // with "" exactly.
        if (send_from.equalsIgnoreCase("")) {
            Toast.makeText(TaskMailActivity.this, "Please enter the From address !", Toast.LENGTH_LONG).show();
        } else if (send_to.equalsIgnoreCase("")) {
            Toast.makeText(TaskMailActivity.this, "Please enter the To address !", Toast.LENGTH_LONG).show();
        } else if (send_subject.equalsIgnoreCase("")) {
            Toast.makeText(TaskMailActivity.this, "Please enter the Subject !", Toast.LENGTH_LONG).show();
        } else if (send_content.equalsIgnoreCase("")) {
            Toast.makeText(TaskMailActivity.this, "Please enter the Message !", Toast.LENGTH_LONG).show();
        } else if (checkInternetConenction()) {
            if (call_asyntask) {
                new Asynmailsend().execute();
            }
        } else {
            Toast.makeText(TaskMailActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }


    /***
     * ====== Check Internet Connectivity ======
     **/
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network at all, which counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * ============================= get the data in url format (hashmap values) =============================
     *
     * @param params
     * @return encode the data
     * @throws UnsupportedEncodingException
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds key=value pairs joined by "&" in HashMap iteration order, which is unspecified.
        // For example {"a":"x y","b":"1&2"} gives "a=x+y&b=1%262" or the reverse order.
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // URLEncoder.encode throws on a null value, so a missing extra such as List_ID makes
            // the whole request fail in the generic catch with an empty response.
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));

        }

        return result.toString();
    }


    /*------- Send Mail -----*/

    public class Asynmailsend extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the flag is cleared before the
            // worker thread starts.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            // Blocks all touch input on the window until onPostExecute clears the flag, so the
            // fields cannot change mid-send.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {

            /* Build the POST parameters */
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            // The session singleton supplies the user token that authenticates the request.
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("id", List_ID);
            postDataParams.put("type", Module_name);
            postDataParams.put("from", send_from);
            postDataParams.put("to", send_to);
            postDataParams.put("cc", send_cc);
            postDataParams.put("bcc", send_bcc);
            postDataParams.put("message", send_content);
            postDataParams.put("subject", send_subject);


            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://mailhost.example/app/Rest/sendMail");
                conn = (HttpURLConnection) url.openConnection();
                // Both the connect and read limits are 15 seconds; exceeding either ends in the
                // timeout catch below with an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                // The body is fully written and closed before getResponseCode, which waits for the
                // server's reply.
                writer.close();
                os.close();

                // read the POST response; the last line is kept

                int HttpResult = conn.getResponseCode();
                // Any HTTP status other than 200 becomes an empty string, the same as a network
                // failure.
                if (HttpResult == HttpURLConnection.HTTP_OK) {
                    String line;
                    responseServer = "";
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {


                        // Each line overwrites the previous one, so only the last line is kept. A
                        // JSON reply must therefore end in one complete line to parse later.
                        responseServer = line;

                    }
                    br.close();
                } else {

                    responseServer = "";

                }

            } catch (SocketTimeoutException | ConnectTimeoutException connectTimeoutException) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                // Runs on every path, including exceptions, so the connection is always released.
                if (conn != null) {
                    conn.disconnect();
                }
            }


            // onPostExecute reads the responseServer field rather than its result argument, but
            // both hold this same value.
            return responseServer;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Re-enables sending and restores touch before the reply is examined, so the form is
            // usable again whatever the outcome.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // An empty response stands for every failure: a thrown exception, a timeout, a non-200
            // HTTP status or an empty body.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(TaskMailActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String responsedetails = responseServer;
                try {
                    JSONObject object = new JSONObject(responsedetails);
                    // getString throws JSONException when a key is missing, which falls to the
                    // catch and its fallback toast. Numeric values are returned as their text.
                    String status = object.getString("status");
                    String statuscode = object.getString("status_code");
                    String statusmsg = object.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // This is the status inside the JSON body, separate from the HTTP status. For
                    // example {"status":"ok","status_code":"200","statusMessage":"Sent"} closes
                    // the screen and shows "Sent", while "400" keeps the form open with its
                    // message.
                    if (statuscode.equalsIgnoreCase("200")) {
                        // The toast is shown after finish is called; it still appears because a
                        // toast is not drawn in the activity's window.
                        TaskMailActivity.this.finish();
                        Toast.makeText(TaskMailActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(TaskMailActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TaskMailActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }

            }

        }

    }

    /**
     * Back, like the toolbar's navigation icon, closes the screen without sending anything.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
