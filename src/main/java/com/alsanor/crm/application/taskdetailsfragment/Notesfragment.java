package com.alsanor.crm.application.taskdetailsfragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.alsanor.crm.application.object.LeadNotesObject;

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
 * Notes tab of TaskDetailsPage: the notes of the task whose id is in Sessiondata, from notes
 * (type "task"). Reloads on every resume, so a note added with the Notes button shows on return;
 * a row opens the full note.
 */
public class Notesfragment extends Fragment {
    ListView po_list;
    ProgressBar mprogressBar;
    View nolist_layout, list_layout;
    ArrayList<LeadNotesObject> leadNotesObjects = new ArrayList<>();
    String responseServer;
    Boolean call_asyntask = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notesfragment, container, false);
        po_list = (ListView) rootView.findViewById(R.id.po_list);
        mprogressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_id);
        nolist_layout = rootView.findViewById(R.id.nolist_layout);
        list_layout = rootView.findViewById(R.id.list_layout);
        showList();
        return rootView;
    }

    private void showList() {
        nolist_layout.setVisibility(leadNotesObjects.size() == 0 ? View.VISIBLE : View.GONE);
        list_layout.setVisibility(leadNotesObjects.size() == 0 ? View.GONE : View.VISIBLE);
        po_list.setAdapter(new CustomAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new Asyndetailsnotes().execute();
            }
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static class ViewHolder {
        TextView txt_time, txt_date, txt_user, note_data;
        View layout_row;
    }

    public class CustomAdapter extends BaseAdapter {
        public int getCount() {
            return leadNotesObjects.size();
        }

        public Object getItem(int position) {
            return leadNotesObjects.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_notes_child_row, parent, false);
                holder = new ViewHolder();
                holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
                holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
                holder.txt_user = (TextView) view.findViewById(R.id.txt_user);
                holder.note_data = (TextView) view.findViewById(R.id.note_data);
                holder.layout_row = view.findViewById(R.id.layout_row);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            LeadNotesObject note = leadNotesObjects.get(position);
            holder.txt_time.setText(note.getNote_time());
            holder.txt_date.setText(note.getNote_date());
            holder.txt_user.setText(note.getNote_username());
            holder.note_data.setText(note.getNotes());
            holder.layout_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The note text goes to the viewer through Sessiondata.
                    Sessiondata.getInstance().setViewnotescontent(leadNotesObjects.get(position).getNotes());
                    Sessiondata.getInstance().setNotes_Content("content");
                    startActivity(new Intent(getActivity(), ViewNotesActivity.class));
                }
            });
            return view;
        }
    }

    public class Asyndetailsnotes extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "task");
            postDataParams.put("id", Sessiondata.getInstance().getTask_details_id());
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
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Lead_save", "" + responseServer);
            try {
                JSONObject jsonObject = new JSONObject(responseServer);
                String statuscode = jsonObject.getString("statusCode");
                String statusmsg = jsonObject.getString("statusMessage");
                if (statuscode.equalsIgnoreCase("200")) {
                    ArrayList<LeadNotesObject> notes = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("notes");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        LeadNotesObject leadNotes = new LeadNotesObject();
                        leadNotes.setNote_id(object.getString("note_id"));
                        leadNotes.setNotes(object.getString("note"));
                        leadNotes.setNote_username(object.getString("user_name"));
                        leadNotes.setNote_createdate(object.getString("createdate"));
                        leadNotes.setNote_date(object.getString("date"));
                        leadNotes.setNote_time(object.getString("time"));
                        notes.add(leadNotes);
                    }
                    leadNotesObjects = notes;
                    showList();
                } else {
                    Toast.makeText(getContext(), statusmsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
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
}
