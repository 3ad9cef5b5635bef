/*
 * Collects sign-up details from six input fields, checks them on the main thread, and posts them
 * as a form-encoded request from a background task. The sign-up click handler copies the field
 * text into the str_* fields, which Asyncsignup later reads, so those fields must be filled before
 * execute() is called. When the reply's status_code is "200", the task stores credentials in
 * "loginPrefs", stores user and module values in "loginPrefs_status", fills the Sessiondata
 * singleton and opens UpdataDashboard; any other reply only shows its message. The "already have
 * an account" link and the back key both lead to LoginActivity with the same slide animation.
 */
package com.alsanor.crm.application.initial;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.home.UpdataDashboard;
import com.alsanor.crm.application.object.Billing_Address_Sqlite;
import com.alsanor.crm.application.object.LoginObject;
import com.alsanor.crm.application.object.ModuleObject;
import com.alsanor.crm.application.object.User;
import com.alsanor.crm.application.others.ProgressBar;
import com.alsanor.crm.application.sql.DatabaseHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends Activity {

    Button signup;
    TextView already_acc;
    /**
     * Snapshots of the inputs taken at click time, so that doInBackground works from plain strings
     * and never reads the EditText views.
     */
    String str_username,str_emai,str_password,str_confirmpassword,str_phone,str_orgname;
    

    LinearLayout signup_layout;
    ScrollView scrollview;
    ImageView img_signup;
    /**
     * Reply text set by doInBackground and read again in onPostExecute; it is "" after a non-200
     * status or any exception.
     */
    String responseServer;

    /**
     * Preference file "loginPrefs_status", filled with the token and profile values after a
     * successful sign-up.
     */
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
 
    EditText edt_username,edt_email,edt_password,edt_confrimpass,edt_phone,edt_org;
    private User user;
    private Billing_Address_Sqlite billingAddress_sqlite;
    private DatabaseHelper databaseHelper;
    /**
     * Preference file "loginPrefs", which receives the saveLogin flag, the email as username and
     * the password.
     */
    SharedPreferences loginPreferences;
    SharedPreferences.Editor loginPrefsEditor;
    /**
     * Value of ANDROID_ID, sent to the server as the android_id field.
     */
    String device_id;






    /**
     * Binds the views, opens both preference files and their editors, and reads the device id
     * before any listener can start the task, because Asyncsignup relies on loginPrefsEditor,
     * loginstatus_editor and device_id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        signup=(Button)findViewById(R.id.btn_signup);
        img_signup = (ImageView)findViewById(R.id.img_signup);
        edt_username=(EditText)findViewById(R.id.edt_user);
        edt_email=(EditText)findViewById(R.id.edt_email);
        edt_phone=(EditText)findViewById(R.id.edt_phone);
        edt_password=(EditText)findViewById(R.id.edt_pass);
        edt_confrimpass=(EditText)findViewById(R.id.edt_cnfrmpass);
        edt_org=(EditText)findViewById(R.id.edt_org);
        signup_layout=(LinearLayout)findViewById(R.id.signup_layout);
        already_acc=(TextView)findViewById(R.id.already_acc);
        scrollview=(ScrollView)findViewById(R.id.scrollview);
        databaseHelper = new DatabaseHelper(this);


        user = new User();
        billingAddress_sqlite=new Billing_Address_Sqlite();
        loginPreferences = getSharedPreferences("loginPrefs", Activity.MODE_PRIVATE);
        loginstatus=getSharedPreferences("loginPrefs_status", Activity.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        loginstatus_editor=loginstatus.edit();
        device_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Log.d("Device_id",""+device_id);


                // Opens LoginActivity without calling finish(), so this screen stays on the back
                // stack beneath it.
                already_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SignupActivity.this,LoginActivity.class);
                SignupActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave); //for slide
            }
        });


        // The button runs a chain of checks and starts at most one Asyncsignup per click, and only
        // after every check has passed.
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raw, untrimmed values are captured here; the empty checks below trim only for
                // the test, so " bob " is sent with its spaces.
                str_username=edt_username.getText().toString();
                str_emai=edt_email.getText().toString();
                str_password=edt_password.getText().toString();
                str_confirmpassword=edt_confrimpass.getText().toString();
                str_phone=edt_phone.getText().toString();
                str_orgname=edt_org.getText().toString();


                // Checks run in the order username, email, organization, phone, password, and only
                // the first blank field (after trimming) is reported; with both email and phone
                // blank, only the email toast appears.
                if(edt_username.getText().toString().trim().equalsIgnoreCase(""))
                {
                    Toast.makeText(SignupActivity.this,"Please enter the username !",Toast.LENGTH_LONG).show();
                }
                else if(edt_email.getText().toString().trim().equalsIgnoreCase(""))
                {
                    Toast.makeText(SignupActivity.this,"Please enter the email !",Toast.LENGTH_LONG).show();
                }
                else if(edt_org.getText().toString().trim().equalsIgnoreCase(""))
                {
                    Toast.makeText(SignupActivity.this,"Please enter the organization !",Toast.LENGTH_LONG).show();
                }
                else if(edt_phone.getText().toString().trim().equalsIgnoreCase(""))
                {
                    Toast.makeText(SignupActivity.this,"Please enter the phone number !",Toast.LENGTH_LONG).show();
                }
                else if(edt_password.getText().toString().trim().equalsIgnoreCase(""))
                {
                    Toast.makeText(SignupActivity.this,"Please enter the password !",Toast.LENGTH_LONG).show();
                }
               
                else
                {
                    // Checks email format and confirmation match and sets field errors; the
                    // password strength rules in validate() are not checked on this path.
                    if(emial_validate_only())
                    {
                        // The request starts only when an active network reports itself connected;
                        // otherwise a toast is shown and nothing is sent.
                        if(checkInternetConenction())
                        {
                            new Asyncsignup().execute();
                        }
                        else
                            {
                                Toast.makeText(SignupActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();

                            }
                    }
                }

            }
        });

    }



    /**
     * Clears five of the inputs; the organization field keeps its text.
     */
    private void emptyInputEditText() {
        edt_username.setText(null);
        edt_email.setText(null);
        edt_password.setText(null);
        edt_phone.setText(null);
        edt_confrimpass.setText(null);
       
    }


    /**
     * Evaluates every rule without stopping at the first failure, so all field errors are set in
     * one pass and the result is false if any rule fails. Password messages are joined with
     * newlines into a single error: "abc" gets the length, upper-case, number and
     * special-character messages, four lines in all.
     */
    public boolean validate() {
        boolean valid = true;

        String password = edt_password.getText().toString();
        String email = edt_email.getText().toString();
        String first_name = edt_username.getText().toString();
        String confirmPassword = edt_confrimpass.getText().toString();
        String check="[A-Za-z0-9 ]*";
        password.matches(check);
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edt_email.setError("Enter a valid email address");
            valid = false;
        } else {
            edt_email.setError(null);
        }
        String passError="";
        if (password.isEmpty() || password.length() < 8)
        {
            passError="The password must be 8-character minimum.";
            valid = false;
        }
        if (!password.matches(".*[A-Z].*"))
        {
            passError=passError.length()==0?"The password must have at least one Upper Case letter.":passError+"\nThe password must have at least one Upper Case letter.";
            valid = false;
        }
        if (!password.matches(".*[a-z].*"))
        {

            passError=passError.length()==0?"The password must have at least one Lower Case letter.":passError+"\nThe password must have at least one Lower Case letter.";
            valid = false;

        }
        if (!password.matches(".*[0-9].*"))
        {
            passError=passError.length()==0?"The password must have at least one number.":passError+"\nThe password must have at least one number.";
            valid = false;
        }
        // Only the characters listed in this class count as special, so "-" or "." does not
        // satisfy the rule. Clearing the error here is undone by the check below whenever an
        // earlier rule has already added a message.
        if (password.matches(".*[~!@#$%^&*()_+><:{}|`].*"))
        {
            edt_password.setError(null);
        }else {
            passError=passError.length()==0?"The password must have at least one Special character.":passError+"\nThe password must have at least one Special character.";
            valid = false;
        }
        if (passError.length()!=0)
        {
            edt_password.setError(passError);
        }

        // Exact, case-sensitive comparison; "Pass1!" and "pass1!" do not match.
        if (!confirmPassword.equals(password)) {
            edt_confrimpass.setError("Your password and confirmation password should be same.");
            valid = false;
        } else {
            edt_confrimpass.setError(null);
        }
        // The length check does not trim, so a name made only of spaces passes here.
        if (first_name.toString().length()==0) {
            edt_username.setError("First name should not be empty");
            valid = false;
        } else {
            edt_username.setError(null);
        }


        return valid;
    }

    /**
     * Checks only three things (email format, a non-empty password and a matching confirmation),
     * and evaluates all three so that each field gets its own error. With both password fields
     * empty, the password error is set while the confirmation error is cleared, because "" equals
     * "".
     */
    public boolean emial_validate_only() {
        boolean valid = true;

        String password = edt_password.getText().toString();
        String email = edt_email.getText().toString();
        String confirmPassword = edt_confrimpass.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edt_email.setError("Enter a valid email address");
            valid = false;
        } else {
            edt_email.setError(null);
        }
        if (password.isEmpty()) {
            edt_password.setError("Your password is empty.");
            valid = false;
        }

        if (!confirmPassword.equals(password)) {
            edt_confrimpass.setError("Your password and confirmation password should be same.");
            valid = false;
        } else {
            edt_confrimpass.setError(null);
        }


        return valid;
    }


    /**
     * The default back handling finishes this activity first, so unlike the link, the back key
     * leaves LoginActivity on top without this screen beneath it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent1=new Intent(SignupActivity.this,LoginActivity.class);
        startActivity(intent1);
        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave); //for slide



    }


    /**
     * onPreExecute shows the shared progress dialog, doInBackground posts the form off the main
     * thread, and onPostExecute dismisses the dialog and handles the reply back on the main
     * thread.
     */
    public class Asyncsignup extends AsyncTask<Void, Void, String>
    {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(SignupActivity.this);
        }
        @Override
        protected String doInBackground(Void... params) {


            // Preparing post params
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("name", str_username);
            hm.put("org_name", str_orgname);
            hm.put("mobile", str_phone);
            hm.put("password", str_password);
            hm.put("email", str_emai);
            hm.put("android_id", device_id);
            hm.put("crmApp", "1");


            // Make POST request to the given URL
            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://crm-api.example/crm/Rest/signup");

                conn = (HttpURLConnection) url.openConnection();
                // Connect and read timeouts of 15 seconds each; a timeout throws and ends in the
                // catch below with an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body is written and closed before getResponseCode(), which sends the request
                // and waits for the status line.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(hm));
                writer.flush();
                writer.close();
                os.close();
                int responseCode=conn.getResponseCode();
                // Only a 200 body is read; any other status, such as 400 or 500, yields "" even if
                // the server sent a JSON body.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Only the last line of the response body is kept; an empty body gives ""
                    responseServer="";
                    while ((line=br.readLine()) != null) {
                        responseServer=line;
                    }
                    br.close();
                }
                else {

                    responseServer ="";

                }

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
            ProgressBar.dismiss();
            // Reads the field rather than the result argument; both hold the same string. An empty
            // string makes the JSONObject constructor throw, and the catch below only prints the
            // trace, so no toast is shown and the form stays open.
            String str_response = responseServer.toString();
            try {
                JSONObject jobj = new JSONObject(str_response);
                // All three keys are required; if any is missing, getString throws and everything
                // after it, including the toasts, is skipped.
                String status = jobj.getString("status");
                String statuscode=jobj.getString("status_code");
                String statusmsg=jobj.getString("statusMessage");
                Log.d("status",""+status);
                Log.d("statuscode",""+statuscode);
                Log.d("statusmsg",""+statusmsg);
                // Success is decided by the body's status_code compared as the text "200", not by
                // the HTTP status or the status field.
                if(statuscode.equalsIgnoreCase("200")) {
                    // The email is stored as the username. These values are committed before the
                    // rest of the reply is parsed, so they stay saved even if a later key is
                    // missing.
                    loginPrefsEditor.putBoolean("saveLogin", true);
                    loginPrefsEditor.putString("username", str_emai);
                    loginPrefsEditor.putString("password", str_password);
                    loginPrefsEditor.commit();
                    LoginObject loginObject=new LoginObject();
                    ModuleObject moduleObject=new ModuleObject();
                    // The token and, a few lines later, the user id go into Sessiondata as soon as
                    // they are read, ahead of the remaining keys.
                    String tokenId=jobj.getString("tokenId");
                    Sessiondata.getInstance().setUser_token(tokenId);
                    // userInfo must contain every key read below, including a nested organization
                    // object with name and website; any missing key throws and stops the sign-up
                    // at that point.
                    JSONObject jobj_userinfo = jobj.getJSONObject("userInfo");

                    String name=jobj_userinfo.getString("name");
                    String user_mobile=jobj_userinfo.getString("user_mobile");
                    String userid=jobj_userinfo.getString("user_id");
                    Sessiondata.getInstance().setLogin_userid(userid);
                    String user_email=jobj_userinfo.getString("user_email");
                    String profile_pic=jobj_userinfo.getString("profile_pic");

                    JSONObject jobj_org=jobj_userinfo.getJSONObject("organization");
                    String organization_name=jobj_org.getString("name");
                    String website=jobj_org.getString("website");

                    // Module values are kept as the server's strings, with no conversion, and are
                    // both saved to preferences and set on ModuleObject.
                    String con_campaigns=jobj_userinfo.getString("con_campaigns");
                    String con_documents=jobj_userinfo.getString("con_documents");
                    String con_invoices=jobj_userinfo.getString("con_invoices");
                    String con_leads=jobj_userinfo.getString("con_leads");
                    String con_opportunities=jobj_userinfo.getString("con_opportunities");
                    String con_orders=jobj_userinfo.getString("con_orders");
                    String con_quotes=jobj_userinfo.getString("con_quotes");
                    String con_service=jobj_userinfo.getString("con_service");
                    String con_tickets=jobj_userinfo.getString("con_tickets");


                    // The token is stored under the key "status" in the second preference file.
                    loginstatus_editor.putString("status", tokenId);
                    loginstatus_editor.putString("name", name);
                    loginstatus_editor.putString("user_mobile", user_mobile);
                    loginstatus_editor.putString("user_email", user_email);
                    loginstatus_editor.putString("profile_pic", profile_pic);
                    loginstatus_editor.putString("organization_name", organization_name);
                    loginstatus_editor.putString("website", website);
                    loginstatus_editor.putString("userid", userid);
                    loginstatus_editor.putString("con_campaigns", con_campaigns);
                    loginstatus_editor.putString("con_documents",con_documents);
                    loginstatus_editor.putString("con_invoices", con_invoices);
                    loginstatus_editor.putString("con_leads", con_leads);
                    loginstatus_editor.putString("con_opportunities",con_opportunities);
                    loginstatus_editor.putString("con_orders",con_orders);
                    loginstatus_editor.putString("con_quotes", con_quotes);
                    loginstatus_editor.putString("con_service",con_service);
                    loginstatus_editor.putString("con_tickets",con_tickets);

                    // commit() writes synchronously, so the values are on disk before the
                    // dashboard starts.
                    loginstatus_editor.commit();

                    moduleObject.setModule_Campaigns(con_campaigns);
                    moduleObject.setModule_Document(con_documents);
                    moduleObject.setModule_Invoice(con_invoices);
                    moduleObject.setModule_Leads(con_leads);
                    moduleObject.setModule_Opportunities(con_opportunities);
                    moduleObject.setModule_Orders(con_orders);
                    moduleObject.setModule_Quotes(con_quotes);
                    moduleObject.setModule_Service(con_service);
                    moduleObject.setModule_Tickets(con_tickets);

                    loginObject.setUsername(name);
                    loginObject.setUser_mobile(user_mobile);
                    loginObject.setUser_email(user_email);
                    loginObject.setUser_organization_name(organization_name);
                    loginObject.setUser_website(website);
                    loginObject.setUser_profile(profile_pic);
                    loginObject.setUser_id(userid);

                    // The profile and module objects are placed in the session before the
                    // dashboard intent is sent.
                    Sessiondata.getInstance().setLoginObject_session(loginObject);
                    Sessiondata.getInstance().setModuleObject_session(moduleObject);
                    // This activity is not finished, so it remains on the back stack beneath the
                    // dashboard.
                    Intent loginIntent=new Intent(SignupActivity.this,UpdataDashboard.class);
                    startActivity(loginIntent);
                    overridePendingTransition(R.anim.slide_bottom_to_top_enter,R.anim.slide_bottom_to_top_leave);
                    Toast.makeText(SignupActivity.this,statusmsg,Toast.LENGTH_LONG).show();
                } else {

                    // A failed sign-up resets the session token to "", so no earlier token stays
                    // in Sessiondata.
                    Sessiondata.getInstance().setUser_token("");
                    Toast.makeText(SignupActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    Log.d("error",""+statusmsg);
                } } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }



    /**
     * getActiveNetworkInfo() returns null when no network is active; the result is true only when
     * a network exists and reports itself connected.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // Check for network connections
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
            return true;

        } else {
            return false;
        }

    }


    /**
     * Builds an application/x-www-form-urlencoded body: keys and values are UTF-8 percent-encoded,
     * spaces become "+", and "&" goes between pairs but not before the first. For example, name="A
     * B" and crmApp="1" give "name=A+B&crmApp=1", or the two pairs in the other order. A null
     * value makes URLEncoder.encode throw, which the caller's catch turns into an empty reply.
     */
    private String getPostDataString(HashMap<String, String> hm) throws UnsupportedEncodingException{
        StringBuilder stringBuilder=new StringBuilder();
        boolean first=true;
        for (Map.Entry<String , String> entry:hm.entrySet())
        {
            if (first)
                first=false;
            else
                stringBuilder.append("&");
            stringBuilder.append(URLEncoder.encode(entry.getKey(),"UTF-8"));
            stringBuilder.append("=");
            stringBuilder.append(URLEncoder.encode(entry.getValue(),"UTF-8"));
        }
        return stringBuilder.toString();
    }

}
