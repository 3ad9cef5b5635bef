package com.alsanor.crm.application.initial;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.others.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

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

/**
 * Forgot password, opened from the login screen: asks the server (forgotPassword) to send a
 * password reset to the given email, shows its message and goes back to the login on success.
 */
public class ForgetActivity extends AppCompatActivity {

    EditText edt_email;
    String str_email = "", responseServer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        edt_email = (EditText) findViewById(R.id.edt_email);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            str_email = edt_email.getText().toString().trim();
            if (str_email.isEmpty()) {
                Toast.makeText(ForgetActivity.this, "Please enter email id !", Toast.LENGTH_LONG).show();
            } else if (!Patterns.EMAIL_ADDRESS.matcher(str_email).matches()) {
                edt_email.setError("Enter a valid email address");
            } else if (!checkInternetConenction()) {
                Toast.makeText(ForgetActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            } else {
                new Asyncforget().execute();
            }
        });
    }

    public class Asyncforget extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            ProgressBar.showCommonProgressDialog(ForgetActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> map_param = new HashMap<String, String>();
            map_param.put("email", str_email);
            responseServer = "";
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://app-backend.example/service/Rest/forgotPassword");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(map_param));
                writer.flush();
                writer.close();
                os.close();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String line;
                        while ((line = in.readLine()) != null) {
                            responseServer = line;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (conn != null) conn.disconnect();
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ProgressBar.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(ForgetActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(responseServer);
                String status_code = jsonObj.getString("status_code");
                String statusMessage = jsonObj.getString("statusMessage");
                Log.d("statuscode", status_code);
                Toast.makeText(ForgetActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                if (status_code.equalsIgnoreCase("200")) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connec.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
