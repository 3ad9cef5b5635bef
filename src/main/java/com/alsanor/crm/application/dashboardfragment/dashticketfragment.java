package com.alsanor.crm.application.dashboardfragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.alsanor.crm.application.object.TicketObject;
import com.alsanor.crm.application.tickets.TicketDetailsPage;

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
 * Dashboard tab "TICKETS": the open tickets, 100 per request from tickets (type "open"), with a
 * "More" row for the next page. A tap opens TicketDetailsPage with TicketdBack 3, whose back
 * returns to this tab (Dash_Main_Tab "3").
 */
public class dashticketfragment extends Fragment {
    ListView po_list;
    ProgressBar mprogressBar;
    TextView more_data, empty_msg;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<TicketObject> ticket_array = new ArrayList<>();
    Boolean call_asyntask = true;
    String responseServer, statusmsg, EndValue = "", NextDATA = "YES", prg = "yes";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dash_ticket_fragment, container, false);
        po_list = (ListView) view.findViewById(R.id.po_list);
        mprogressBar = (ProgressBar) view.findViewById(R.id.progress_bar_id);
        more_data = (TextView) view.findViewById(R.id.more_data);
        empty_msg = (TextView) view.findViewById(R.id.empty_msg);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        po_list.setAdapter(new TicketAdapter());
        load("", "yes");
        more_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NextDATA.equalsIgnoreCase("YES") && ticket_array.size() != 0) {
                    load(String.valueOf(ticket_array.size() + 100), "yes");
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!load("", "no")) mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        return view;
    }

    /** end "" loads the first page again; otherwise the page is appended. */
    private boolean load(String end, String progress) {
        if (!checkInternetConenction()) {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!call_asyntask) return false;
        EndValue = end;
        prg = progress;
        new AsyncOpenTickets().execute();
        return true;
    }

    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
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

    private class TicketAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ticket_array.size();
        }

        @Override
        public Object getItem(int position) {
            return ticket_array.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.created_ticket_child, parent, false);
            }
            final TicketObject ticket = ticket_array.get(position);
            ((TextView) convertView.findViewById(R.id.txt_ticketname1)).setText(ticket.getTicket_title());
            ((TextView) convertView.findViewById(R.id.txt_companyname1)).setText(ticket.getTicket_companyname());
            ((TextView) convertView.findViewById(R.id.txt_name1)).setText(ticket.getTicket_name());
            ((TextView) convertView.findViewById(R.id.txt_ticket1)).setText(ticket.getTicket_no());
            ((TextView) convertView.findViewById(R.id.txt_status1)).setText(ticket.getTicket_status());
            ((TextView) convertView.findViewById(R.id.txt_days1)).setText(ticket.getTicket_createdate());
            convertView.findViewById(R.id.layout_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sessiondata.getInstance().setDash_Main_Tab("3");
                    Sessiondata.getInstance().setTicketdBack(3);
                    Sessiondata.getInstance().setTicket_details_id(ticket.getTicket_id());
                    startActivity(new Intent(getActivity(), TicketDetailsPage.class));
                }
            });
            return convertView;
        }
    }

    public class AsyncOpenTickets extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            Sessiondata.getInstance().setDashboard_Asyntask(false);
            call_asyntask = false;
            if (prg.equalsIgnoreCase("yes")) mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "open");
            data.put("limit", "100");
            data.put("end", EndValue);
            data.put("search", "");
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://tickets-service.example/crm/Rest/tickets");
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
                if (conn != null) conn.disconnect();
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Sessiondata.getInstance().setDashboard_Asyntask(true);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if (getActivity() == null) return;
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Tickets", responseServer);
            try {
                JSONObject jobj = new JSONObject(responseServer);
                String status = jobj.getString("status");
                String status_code = jobj.getString("status_code");
                statusmsg = jobj.getString("statusMessage");
                NextDATA = jobj.getString("nextData");
                Log.d("status", status);
                if (status_code.equalsIgnoreCase("200")) {
                    if (EndValue.equalsIgnoreCase("")) ticket_array = new ArrayList<>();
                    JSONArray tickets = jobj.getJSONArray("tickets");
                    for (int i = 0; i < tickets.length(); i++) {
                        JSONObject c = tickets.getJSONObject(i);
                        TicketObject ticket = new TicketObject();
                        ticket.setTicket_no(c.getString("ticket_no"));
                        ticket.setTicket_title(c.getString("ticket_title"));
                        ticket.setTicket_name(c.getString("name"));
                        ticket.setTicket_id(c.getString("id"));
                        ticket.setTicket_createdate(c.getString("createdate"));
                        ticket.setTicket_status(c.getString("status"));
                        ticket.setTicket_companyname(c.getString("company_name"));
                        ticket_array.add(ticket);
                    }
                    empty_msg.setVisibility(ticket_array.size() == 0 ? View.VISIBLE : View.GONE);
                    empty_msg.setText(statusmsg);
                    more_data.setVisibility(ticket_array.size() == 0 ? View.GONE : View.VISIBLE);
                    more_data.setText(NextDATA.equalsIgnoreCase("YES") ? "More" : "Total " + ticket_array.size() + " Open Tickets");
                    ((BaseAdapter) po_list.getAdapter()).notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
