package com.alsanor.crm.application.lead;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Lead_List;
import com.alsanor.crm.application.utils.CircularContactView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recent tab of the leads screen: the leads from leads (type "recent"), 100 per page, loaded on
 * scrolling to the end while nextData is "YES". The search box reloads per keystroke,
 * pull-to-refresh starts over, and the filters FilterActivity stores in the plain (not "_List")
 * slots are sent with every request.
 */
public class LeadRecenttFragment extends Fragment {
    ListView listView;
    ProgressBar mprogressBar;
    TextView empty_msg;
    CoordinatorLayout coordinatellayout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<Lead_List> lead_recent = new ArrayList<>();
    BaseAdapter adapter;
    String LimitValue = "100", EndValue = "", NextDATA = "YES", search_word = "", responseServer, statusmsg;
    int old_end_value = 0, searchemptyvalue = 0;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    Boolean call_asyntask = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem icon_Item = menu.findItem(R.id.filter_lead);
        icon_Item.setIcon(getResources().getDrawable(Sessiondata.getInstance().getFilter_apply_session().size() != 0
                ? R.mipmap.filter_white : R.mipmap.filter));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lead_recent_fragment, container, false);
        coordinatellayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatellayout);
        listView = (ListView) rootView.findViewById(R.id.list_recent);
        mprogressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_id);
        empty_msg = (TextView) rootView.findViewById(R.id.empty_msg);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
        adapter = new RecentAdapter();
        listView.setAdapter(adapter);
        reload();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
                    additems();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Pull-to-refresh only while the list is at its very top.
                mSwipeRefreshLayout.setEnabled(listView.getChildCount() == 0
                        || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0));
                firstVisibleItem = first;
                visibleItemCount = visible;
                totalItemCount = total;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getActivity().invalidateOptionsMenu();
                search_word = "";
                if (!reload()) mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        return rootView;
    }

    /** Loads the first page again; returns whether a request started. */
    private boolean reload() {
        old_end_value = 0;
        EndValue = "";
        return load();
    }

    private boolean load() {
        if (!checkInternetConenction()) {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!call_asyntask) return false;
        new AsyncleadRecent().execute();
        return true;
    }

    /** Next page while the server has more, else a snackbar with the total. */
    private void additems() {
        int tmp = lead_recent.size();
        if (NextDATA.equalsIgnoreCase("YES")) {
            if (tmp != 0 && call_asyntask) {
                old_end_value = tmp;
                EndValue = String.valueOf(tmp + 100);
                load();
            }
        } else {
            Snackbar snackbar = Snackbar.make(coordinatellayout, "Total " + tmp + " Leads", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            snackbar.show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.leads, menu);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search_word = newText;
                // An empty box reloads the plain list, but only after a search has run.
                if (!search_word.equalsIgnoreCase("") || searchemptyvalue != 0) {
                    searchemptyvalue = 1;
                    reload();
                }
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter_lead) {
            startActivity(new Intent(getActivity(), FilterActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
        if (Sessiondata.getInstance().getFilter_apply_value().equalsIgnoreCase("yes")) {
            reload();
        }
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

    private class RecentAdapter extends BaseAdapter {
        private final int[] PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);

        @Override
        public int getCount() {
            return lead_recent.size();
        }

        @Override
        public Object getItem(int position) {
            return lead_recent.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_recent_child_row, parent, false);
            }
            final Lead_List lead = lead_recent.get(position);
            ((TextView) convertView.findViewById(R.id.text_name)).setText(lead.getLead_name());
            ((TextView) convertView.findViewById(R.id.txt_companyname)).setText(lead.getLead_company_name());
            ((TextView) convertView.findViewById(R.id.txt_date)).setText(lead.getLead_create_date());
            CircularContactView img_letter = (CircularContactView) convertView.findViewById(R.id.img_letter);
            img_letter.getTextView().setTextColor(Color.WHITE);
            img_letter.setTextAndBackgroundColor(TextUtils.isEmpty(lead.getLead_name()) ? ""
                            : lead.getLead_name().substring(0, 1).toUpperCase(Locale.getDefault()),
                    PHOTO_TEXT_BACKGROUND_COLORS[position % PHOTO_TEXT_BACKGROUND_COLORS.length]);
            convertView.findViewById(R.id.layout_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sessiondata.getInstance().setLead_details_id(lead.getLead_id());
                    Sessiondata.getInstance().setTab_lead(0);
                    startActivity(new Intent(getActivity(), LeadInfoActivity.class));
                }
            });
            return convertView;
        }
    }

    /** One page of recent leads; EndValue "" starts the list over, any other end appends. */
    public class AsyncleadRecent extends AsyncTask<Void, Void, String> {
        private String sent_word = "";

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            sent_word = search_word;
            Sessiondata.getInstance().setBACK_Condition(false);
            if (!mSwipeRefreshLayout.isRefreshing()) mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            params.put("type", "recent");
            params.put("limit", LimitValue);
            params.put("end", EndValue);
            params.put("search", sent_word);
            for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session().size(); i++) {
                params.put(Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_head(),
                        Sessiondata.getInstance().getFilter_apply_session().get(i).getLead_id());
            }
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-api.example/crm/Rest/leads");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();
                if (conn.getResponseCode() == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        responseServer = inputLine;
                    }
                    in.close();
                } else {
                    responseServer = "";
                }
            } catch (org.apache.http.conn.ConnectTimeoutException | java.net.SocketTimeoutException e) {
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
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setBACK_Condition(true);
            Sessiondata.getInstance().setFilter_apply_value("no");
            if (getActivity() == null) return;
            if (!sent_word.equals(search_word) && reload()) return;
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Lead", responseServer);
            try {
                JSONObject jobj = new JSONObject(responseServer);
                String status = jobj.getString("status");
                String statuscode = jobj.getString("status_code");
                statusmsg = jobj.getString("statusMessage");
                NextDATA = jobj.getString("nextData");
                Log.d("status", status);
                if (statuscode.equalsIgnoreCase("200")) {
                    if (EndValue.equalsIgnoreCase("")) lead_recent = new ArrayList<>();
                    JSONArray leads = jobj.getJSONArray("leads");
                    for (int i = 0; i < leads.length(); i++) {
                        JSONObject object = leads.getJSONObject(i);
                        Lead_List lead = new Lead_List();
                        lead.setLead_name(object.getString("lead_name"));
                        lead.setLead_id(object.getString("lead_id"));
                        lead.setLead_company_name(object.getString("company_name"));
                        lead.setLead_create_date(object.getString("lead_create_date"));
                        lead_recent.add(lead);
                    }
                    Sessiondata.getInstance().setLead_recent_array(lead_recent);
                    empty_msg.setVisibility(lead_recent.size() == 0 ? View.VISIBLE : View.GONE);
                    empty_msg.setText(statusmsg);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(old_end_value);
                } else {
                    Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
