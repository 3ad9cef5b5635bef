package com.alsanor.crm.application.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.lead.ViewNotesActivity;
import com.alsanor.crm.application.object.Notes_Object;
import com.alsanor.crm.application.task.TaskDetailsPage;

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

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notes written on the day the dashboard shows (Home_Page_title_view "today" or
 * "yesterday"), from notes with that day as its type. A row opens the note text; a task note's
 * record label opens the task, whose back (Lead_Session_back "10") returns here.
 */
public class HomeNotesActivity extends AppCompatActivity {
    ListView po_list;
    ProgressBar mprogressBar;
    TextView empty_msg;
    ArrayList<Notes_Object> notes_array = new ArrayList<>();
    Boolean call_asyntask = true;
    String responseServer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_notes_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#5770a3"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("NOTES");
        po_list = (ListView) findViewById(R.id.po_list);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        po_list.setAdapter(new NotesAdapter());
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyncgetNotes().execute();
            }
        } else
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeNotesActivity.this, UpdataDashboard.class));
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            }
        });
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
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

    private boolean checkInternetConenction() {
        ConnectivityManager conn_manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn_manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private class NotesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notes_array.size();
        }

        @Override
        public Object getItem(int position) {
            return notes_array.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(HomeNotesActivity.this).inflate(R.layout.home_notes_child_row, parent, false);
            }
            final Notes_Object note = notes_array.get(position);
            ((TextView) view.findViewById(R.id.note_data)).setText(note.getNote_note());
            ((TextView) view.findViewById(R.id.txt_user)).setText(note.getNote_name());
            ((TextView) view.findViewById(R.id.txt_date)).setText(note.getNote_createdate());
            ((TextView) view.findViewById(R.id.txt_time)).setText(note.getNote_createtime());
            TextView txt_associate = (TextView) view.findViewById(R.id.txt_associate);
            txt_associate.setText(note.getNote_associate_to());
            txt_associate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (note.getNote_associate_to().equalsIgnoreCase("task")) {
                        Sessiondata.getInstance().setTask_details_id(note.getNote_associate_id());
                        Sessiondata.getInstance().setLead_Session_back("10");
                        startActivity(new Intent(HomeNotesActivity.this, TaskDetailsPage.class));
                    }
                }
            });
            view.findViewById(R.id.layout_row).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sessiondata.getInstance().setViewnotescontent(note.getNote_note());
                    startActivity(new Intent(HomeNotesActivity.this, ViewNotesActivity.class));
                }
            });
            return view;
        }
    }

    public class AsyncgetNotes extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", Sessiondata.getInstance().getHome_Page_title_view());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-server.example/app/Rest/notes");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        responseServer = line;
                    }
                    in.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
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

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(HomeNotesActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("HomeNotes", responseServer);
            try {
                JSONObject jobj = new JSONObject(responseServer);
                String status = jobj.getString("status");
                String status_code = jobj.getString("statusCode");
                String statusMessage = jobj.getString("statusMessage");
                Log.d("status", status);
                if (status_code.equalsIgnoreCase("200")) {
                    notes_array = new ArrayList<>();
                    JSONArray notes = jobj.getJSONArray("notes");
                    for (int i = 0; i < notes.length(); i++) {
                        JSONObject object = notes.getJSONObject(i);
                        Notes_Object note = new Notes_Object();
                        note.setNote_note(object.getString("note"));
                        note.setNote_name(object.getString("user_name"));
                        note.setNote_createdate(object.getString("date"));
                        note.setNote_createtime(object.getString("time"));
                        note.setNote_associate_to(object.getString("type"));
                        note.setNote_associate_id(object.getString("id"));
                        notes_array.add(note);
                    }
                    empty_msg.setVisibility(notes_array.size() == 0 ? View.VISIBLE : View.GONE);
                    empty_msg.setText(statusMessage);
                    ((BaseAdapter) po_list.getAdapter()).notifyDataSetChanged();
                } else {
                    Toast.makeText(HomeNotesActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(HomeNotesActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
