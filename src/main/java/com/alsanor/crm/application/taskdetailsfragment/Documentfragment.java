package com.alsanor.crm.application.taskdetailsfragment;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Lead_DocumentObject;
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
 * Document tab of TaskDetailsPage: the files attached to the task (documents, type "task"). The
 * host uploads photos and files and then calls its refresh listener; the host keeps one listener,
 * so this tab's listener also calls the one it replaced (the Info tab's).
 */
public class Documentfragment extends Fragment {
    ListView doc_list;
    TextView empty_msg;
    ProgressBar mprogressBar;
    ArrayList<Lead_DocumentObject> documents = new ArrayList<>();
    String responseServer;
    Boolean call_asyntask = true;
    TaskDetailsPage.FragmentRefreshListener other;
    final TaskDetailsPage.FragmentRefreshListener refresher = new TaskDetailsPage.FragmentRefreshListener() {
        @Override
        public void onRefresh() {
            if (other != null) {
                other.onRefresh();
            }
            load();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.task_document_fragment, container, false);
        doc_list = (ListView) v.findViewById(R.id.doc_list);
        empty_msg = (TextView) v.findViewById(R.id.empty_msg);
        mprogressBar = (ProgressBar) v.findViewById(R.id.progress_bar_id);
        doc_list.setAdapter(new CustomAdapter());
        doc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(documents.get(position).getDocu_filepath())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No app can open this file", Toast.LENGTH_LONG).show();
                }
            }
        });
        TaskDetailsPage host = (TaskDetailsPage) getActivity();
        if (host.getFragmentRefreshListener() != refresher) {
            other = host.getFragmentRefreshListener();
            host.setFragmentRefreshListener(refresher);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyncDocuments().execute();
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public class CustomAdapter extends BaseAdapter {
        public int getCount() {
            return documents.size();
        }

        public Object getItem(int position) {
            return documents.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_document_row, parent, false);
            }
            Lead_DocumentObject document = documents.get(position);
            ((TextView) view.findViewById(R.id.txt_docname)).setText(document.getDocu_name());
            ((TextView) view.findViewById(R.id.txt_docdate)).setText(document.getDocu_createdate() + "  " + document.getDocu_createtime());
            return view;
        }
    }

    public class AsyncDocuments extends AsyncTask<Void, Void, String> {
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
                URL url = new URL("https://crm-api.example/crm/Rest/documents");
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
            Log.d("Documents", "" + responseServer);
            try {
                JSONObject jsonObject = new JSONObject(responseServer);
                String statuscode = jsonObject.getString("status_code");
                String statusmsg = jsonObject.getString("statusMessage");
                if (statuscode.equalsIgnoreCase("200")) {
                    ArrayList<Lead_DocumentObject> list = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("documents");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Lead_DocumentObject document = new Lead_DocumentObject();
                        document.setDocu_name(object.getString("name"));
                        document.setDocu_filepath(object.getString("url"));
                        document.setDocu_createdate(object.getString("createdate"));
                        document.setDocu_createtime(object.getString("createtime"));
                        list.add(document);
                    }
                    documents = list;
                    empty_msg.setVisibility(documents.size() == 0 ? View.VISIBLE : View.GONE);
                    empty_msg.setText(statusmsg);
                    doc_list.setAdapter(new CustomAdapter());
                } else {
                    Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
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
