package com.alsanor.crm.application.location;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.support.v4.app.JobIntentService;
import android.util.Log;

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
 * Posts this device's position and battery level to updateUserLocation for the logged-in user
 * (prefs loginPrefs_status "token"), the way the team map does. Started by
 * SensorRestarterBroadcastReceiver on each alarm; nothing is sent when logged out or without a fix.
 */
public class LocationTrackService extends JobIntentService {

    static final int JOB_ID = 1207;
    String responseServer_location = "";

    public static void start(Context context) {
        enqueueWork(context, LocationTrackService.class, JOB_ID, new Intent(context, LocationTrackService.class));
    }

    @Override
    protected void onHandleWork(Intent intent) {
        SharedPreferences loginstatus = getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE);
        String user_token = loginstatus.getString("token", "");
        if (user_token.equalsIgnoreCase("")) return;
        LocationTrack locationTrack = new LocationTrack(this);
        double latitude = locationTrack.getLatitude(), longitude = locationTrack.getLongitude();
        if (latitude == 0.0 && longitude == 0.0) return;

        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("tokenId", user_token);
        hashMap.put("latitude", String.valueOf(latitude));
        hashMap.put("longitude", String.valueOf(longitude));
        hashMap.put("battery_level", level < 0 || scale <= 0 ? "" : String.valueOf(level * 100 / scale));
        try {
            URL url = new URL("https://crm-backend.example/crm/Rest/updateUserLocation");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setReadTimeout(15000);
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(getPostDataString(hashMap));
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                String data;
                while ((data = bufferedReader.readLine()) != null) {
                    responseServer_location = data;
                }
            } else {
                responseServer_location = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseServer_location = "";
        }
        Log.d("updateUserLocation", responseServer_location);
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
}
