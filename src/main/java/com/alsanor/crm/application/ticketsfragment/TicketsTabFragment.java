package com.alsanor.crm.application.ticketsfragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
 * "Open Tickets" tab of TicketMainActivity: the open tickets from the tickets endpoint (type
 * "open"), 100 at a time, with search, pull-to-refresh and more rows when scrolled to the end.
 * Loaded rows are kept in Sessiondata's open-ticket list.
 */
public class TicketsTabFragment extends Fragment {

    ListView mListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar mprogressBar;
    TextView empty_msg;
    CoordinatorLayout coordinatellayout;
    ArrayList<TicketObject> ticket_list = new ArrayList<>();
    String responseServer, statusmsg, LimitValue = "100", EndValue = "", search_word = "";
    /** The server's "nextData": paging goes on only while it is "YES". */
    String NextDATA = "YES";
    /** One request at a time: a trigger while one runs starts nothing; a new search word loads after it. */
    Boolean call_asyntask = true;
    int old_end_value = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ticket_open_fragment, container, false);
        mprogressBar = (ProgressBar) view.findViewById(R.id.progress_bar_id);
        mListView = (ListView) view.findViewById(R.id.list);
        coordinatellayout = (CoordinatorLayout) view.findViewById(R.id.coordinatellayout);
        empty_msg = (TextView) view.findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        Sessiondata.getInstance().setTicketopenlist_session(ticket_list);
        mListView.setAdapter(new CustomAdapter());
        load(true);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                search_word = "";
                if (!load(true)) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == ticket_list.size() - 1) {
                    additems();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh only while the first row is at the top.
                mSwipeRefreshLayout.setEnabled(firstVisibleItem == 0 && (view.getChildCount() == 0 || view.getChildAt(0).getTop() == 0));
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Sessiondata.getInstance().setTicket_details_id(ticket_list.get(position).getTicket_id());
                Sessiondata.getInstance().setTicket_session("0");
                startActivity(new Intent(getActivity().getApplicationContext(), TicketDetailsPage.class));
            }
        });
        return view;
    }

    /** Starts a load: the first page when fresh is true, else the page after the loaded rows. */
    private boolean load(boolean fresh) {
        if (!checkInternetConenction()) {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!call_asyntask) {
            return false;
        }
        old_end_value = fresh ? 0 : ticket_list.size();
        EndValue = fresh ? "" : String.valueOf(ticket_list.size() + 100);
        new AsyncOpenTicket(fresh).execute();
        return true;
    }

    /** At the end of the list: the next page, or the total once the server has no more. */
    private void additems() {
        if (ticket_list.size() == 0) {
            return;
        }
        if (NextDATA.equalsIgnoreCase("YES")) {
            load(false);
        } else {
            Snackbar snackbar = Snackbar.make(coordinatellayout, "Total " + ticket_list.size() + " Tickets", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.lead_colour));
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            snackbar.show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Search only: the open tab has no filter screen of its own.
        inflater.inflate(R.menu.acc_ser, menu);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String search) {
                // Each change reloads from the first page; clearing reloads only after a search.
                if (!search.equals(search_word)) {
                    search_word = search;
                    load(true);
                }
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    private boolean checkInternetConenction() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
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

    /** One page of open tickets; a fresh load replaces the rows, a next page appends. */
    public class AsyncOpenTicket extends AsyncTask<Void, Void, String> {
        boolean fresh;
        private String sent_word = "";

        AsyncOpenTicket(boolean fresh) {
            this.fresh = fresh;
        }

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            sent_word = search_word;
            Sessiondata.getInstance().setBACK_Condition(false);
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mprogressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "open");
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", sent_word);
            try {
                URL url = new URL("https://tickets-service.example/crm/Rest/tickets");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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
                    responseServer = "";
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            Sessiondata.getInstance().setBACK_Condition(true);
            mprogressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if (getActivity() == null) {
                return;
            }
            if (!sent_word.equals(search_word) && load(true)) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Lead", "" + responseServer);
            try {
                JSONObject jsonObj = new JSONObject(responseServer);
                String status = jsonObj.getString("status");
                String status_code = jsonObj.getString("status_code");
                statusmsg = jsonObj.getString("statusMessage");
                NextDATA = jsonObj.getString("nextData");
                Log.d("status", "" + status);
                if (status_code.equalsIgnoreCase("200")) {
                    ArrayList<TicketObject> rows = fresh ? new ArrayList<TicketObject>() : ticket_list;
                    JSONArray ticket_array = jsonObj.getJSONArray("tickets");
                    for (int i = 0; i < ticket_array.length(); i++) {
                        JSONObject c = ticket_array.getJSONObject(i);
                        TicketObject ticket_object = new TicketObject();
                        ticket_object.setTicket_no(c.getString("ticket_no"));
                        ticket_object.setTicket_title(c.getString("ticket_title"));
                        ticket_object.setTicket_name(c.getString("name"));
                        ticket_object.setTicket_id(c.getString("id"));
                        ticket_object.setTicket_createdate(c.getString("createdate"));
                        ticket_object.setTicket_status(c.getString("status"));
                        ticket_object.setTicket_companyname(c.getString("company_name"));
                        ticket_object.setTicket_open(c.getString("open"));
                        rows.add(ticket_object);
                    }
                    ticket_list = rows;
                    Sessiondata.getInstance().setTicketopenlist_session(ticket_list);
                    empty_msg.setVisibility(ticket_list.size() == 0 ? View.VISIBLE : View.GONE);
                    empty_msg.setText(statusmsg);
                    mListView.setAdapter(new CustomAdapter());
                    mListView.setSelection(old_end_value);
                } else {
                    Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private static class ViewHolder {
        TextView txt_ticketname, txt_companyname, txt_name, txt_ticket, txt_status, txt_days;
    }

    /** Rows of ticket_list: title, company, owner, number, status and how long it is open. */
    public class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ticket_list.size();
        }

        @Override
        public Object getItem(int position) {
            return ticket_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_list_child_row, parent, false);
                holder = new ViewHolder();
                holder.txt_ticketname = (TextView) convertView.findViewById(R.id.txt_ticketname);
                holder.txt_companyname = (TextView) convertView.findViewById(R.id.txt_companyname);
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_ticket = (TextView) convertView.findViewById(R.id.txt_ticket);
                holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
                holder.txt_days = (TextView) convertView.findViewById(R.id.txt_days);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TicketObject ticket = ticket_list.get(position);
            holder.txt_ticketname.setText(ticket.getTicket_title());
            holder.txt_companyname.setText(ticket.getTicket_companyname());
            holder.txt_name.setText(ticket.getTicket_name());
            holder.txt_ticket.setText(ticket.getTicket_no());
            holder.txt_status.setText(ticket.getTicket_status());
            holder.txt_days.setText(ticket.getTicket_open());
            return convertView;
        }
    }
}
