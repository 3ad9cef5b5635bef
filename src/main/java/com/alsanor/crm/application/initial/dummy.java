/*
 * Shows a "today" dashboard as a fragment with two sections, today's tasks and today's targets,
 * and six floating buttons that each open a creation screen. AsynTodayDashList and
 * AsynTodayDashListRefresh post the session token to a today-activity endpoint, turn the JSON
 * arrays into DashboardTodayActivity items (tasks first, then targets) and pass them to
 * ExpandedData, which builds the headers and binds an ExpandableAdapter. Ticking an open task's
 * checkbox asks for confirmation; on OK, AsynLeadTask_delete posts that task's id to a
 * status-update endpoint and then starts AsynTodayDashList again to reload. The call_asyntask flag
 * is cleared in every task's onPreExecute and set again in onPostExecute, and new requests start
 * only while it is true. The fields responseServer, statusmsg and task_update_ID carry values
 * between click handlers, background work and UI-thread callbacks.
 */
package com.alsanor.crm.application.initial;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.alsanor.crm.application.Dialogbox.PromptFeedback;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AddAccountActivity;
import com.alsanor.crm.application.contact.AddContactActivity;
import com.alsanor.crm.application.lead.AddLeadActivity;
import com.alsanor.crm.application.object.DashboardTodayActivity;
import com.alsanor.crm.application.object.Oppo_Pipeline_object;
import com.alsanor.crm.application.object.TaskTodayObject;
import com.alsanor.crm.application.opportunities.Addopportunity;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
import com.alsanor.crm.application.task.AddTaskActivity;
import com.alsanor.crm.application.task.TaskDetailsPage;
import com.alsanor.crm.application.tickets.AddTicketsActivity;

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
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dummy extends Fragment {
    /**
     * Flat list of items from the last successful response: one entry per task, then one per
     * target, in server order. Each list task replaces it with a new list on a "200" response, and
     * AsynLeadTask_delete replaces it before starting a reload.
     */
    ArrayList<DashboardTodayActivity> dashboardTodayActivities_array = new ArrayList<>();
    ArrayList<DashboardTodayActivity> dashboard_array = new ArrayList<>();
    /**
     * Maps each header string to its children. ExpandedData puts the same full list under every
     * header, so each group holds every item, and getChildView hides the rows that do not belong
     * to that group.
     */
    HashMap<String, List<DashboardTodayActivity>> hashMaps_list = new HashMap<>();
    /**
     * Holds "todayTasks", "todayTarget", or both in that order, with at most one of each. It stays
     * null until ExpandedData first runs with a non-empty list.
     */
    ArrayList<String> header_arraylist;

    /**
     * Each instance of this fragment holds its own adapter and list view.
     */
    private ExpandableAdapter adapter;
    /**
     * ExpandedData sets the adapter on this view and then resizes it, so it must refer to a view
     * by the time ExpandedData runs.
     */
    private ExpandableListView expandableListView;
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton floatingActionButton1, floatingActionButton2, floatingActionButton3, floatingActionButton4,
                         fabaccount, fabcontact;
    /**
     * The list tasks call setRefreshing(false) only on the path where the server returned a
     * non-empty body.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Login-state preferences. On a "700" status code the list tasks clear their "status" key
     * before opening LoginActivity.
     */
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    /**
     * empty_msg and nolist_layout form the empty state. When the list has no items, ExpandedData
     * shows the layout and puts the last server statusMessage in the text.
     */
    TextView empty_msg;
    LinearLayout nolist_layout;
    /**
     * responseServer holds the last line of the latest HTTP body, or "" after a non-200 code or
     * any exception. All three tasks write to it, and each onPostExecute reads the field rather
     * than its parameter. task_update_ID is set by the checkbox handler just before
     * AsynLeadTask_delete runs.
     */
    String responseServer,statusmsg,task_msg,target_msg, task_update_ID;
    /**
     * True while no request started by this fragment is running. Each task sets it to false in
     * onPreExecute and back to true in onPostExecute.
     */
    Boolean call_asyntask = true;
    /**
     * AsynTodayDashList and AsynLeadTask_delete show this bar while they run.
     * AsynTodayDashListRefresh does not touch it.
     */
    ProgressBar mprogressBar;
    private boolean socketTimedOut = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.today_activity, container, false);
        floatingActionMenu=(FloatingActionMenu)v.findViewById(R.id.social_floating_menu);
        floatingActionButton1=(FloatingActionButton)v.findViewById(R.id.fablead);
        floatingActionButton2=(FloatingActionButton)v.findViewById(R.id.faboppo);
        floatingActionButton3=(FloatingActionButton)v.findViewById(R.id.fabtask);
        floatingActionButton4=(FloatingActionButton)v.findViewById(R.id.fabticket);
        fabaccount=(FloatingActionButton)v.findViewById(R.id.fabaccount);
        fabcontact=(FloatingActionButton)v.findViewById(R.id.fabcontact);
        mprogressBar = (ProgressBar) v.findViewById(R.id.progress_bar_id);
        mSwipeRefreshLayout= (SwipeRefreshLayout)v.findViewById(R.id.swipeToRefresh);

        // The editor is created once here and reused by the list tasks whenever the server answers
        // with code "700".
        loginstatus=getActivity().getSharedPreferences("loginPrefs_status",Context.MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();

        // Every tap starts a new instance of the matching activity, with getActivity() as the
        // context.
        floatingActionButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),AddLeadActivity.class);
                startActivity(intent);
            }
        });

        floatingActionButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),Addopportunity.class);
                startActivity(intent);
            }
        });

        floatingActionButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),AddTaskActivity.class);
                startActivity(intent);
            }
        });

        floatingActionButton4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),AddTicketsActivity.class);
                startActivity(intent);
            }
        });

        fabaccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),AddAccountActivity.class);
                startActivity(intent);
            }
        });

        fabcontact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),AddContactActivity.class);
                startActivity(intent);
            }
        });
        // A swipe calls this listener. Whatever runs here decides what a pull-to-refresh does;
        // AsynTodayDashListRefresh performs the same request without the progress bar.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        return v;

    }

    /**
     * Rebuilds groups from dashboardTodayActivities_array. For 2 tasks and 1 target, size is 3 and
     * the headers become ["todayTasks","todayTarget"], with both keys mapped to the same 3-item
     * list. The task group then draws 3 rows, and the target row among them is hidden.
     */
    private void ExpandedData() {
        int size = dashboardTodayActivities_array.size();

        // With zero items the empty layout is shown with statusmsg, and the adapter already on the
        // list is left as it was.
        if (size == 0) {
            nolist_layout.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
        } else {
            nolist_layout.setVisibility(View.GONE);
        }

        if(size != 0) {
            //Initialize Data and Adapter
            header_arraylist = new ArrayList<>();
            hashMaps_list = new HashMap<>();
            dashboard_array = new ArrayList<>();

            // Adds the task header once if any item carries the task header name. The break stops
            // after the first match, so the header is never added twice. Items built by the list
            // tasks set the task name to "" for targets, so the call never sees null for them.
            for (int i = 0; i < size; i++) {
                String task = dashboardTodayActivities_array.get(i).getHeader_Name_Task();
                if (task.equalsIgnoreCase("todayTasks")) {
                    header_arraylist.add("todayTasks");
                    break;
                }
            }

            // Same check for targets. Because this loop runs second, the target header always
            // follows the task header when both exist.
            for (int i = 0; i < size; i++) {
                String target = dashboardTodayActivities_array.get(i).getHeader_Name_Target();
                if (target.equalsIgnoreCase("todayTarget")) {
                    header_arraylist.add("todayTarget");
                    break;
                }
            }

            // Every header key gets the same list reference, not a filtered copy.
            for (int i = 0; i < header_arraylist.size(); i++) {
                hashMaps_list.put(header_arraylist.get(i), dashboardTodayActivities_array);
            }

            // getActivity() is null once the fragment is detached. Nothing is bound then (the
            // tasks' onPostExecute already return early in that case).
            if (getActivity() != null) {
                // A new adapter is built on each call, so it replaces the previous groups
                // entirely.
                adapter = new ExpandableAdapter(getActivity(), header_arraylist, hashMaps_list);
                expandableListView.setAdapter(adapter);
                expandableListView.setGroupIndicator(null);

                // Sets the view's height to the total height of its rows, so a list placed inside
                // a scrolling parent shows every row at once.
                justifyListViewHeightBasedOnChildren(expandableListView);
            }
        }
    }

    /**
     * Measures each row the adapter can produce and sets the list's height to their sum plus the
     * dividers between rows. For example, 3 rows of 100 px with a 2 px divider give 300 + 2*2 =
     * 304 px. For an ExpandableListView, the count covers the groups and the children of whichever
     * groups are expanded at that moment.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        // Without an adapter there are no rows to measure, and the layout params are left
        // unchanged.
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports the height it wants
            // rather than a height bounded by the parent.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Math.max keeps the divider term at zero for an empty adapter, so 0 rows give height 0
        // instead of subtracting one divider.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }


    /**
     * Serves the header strings as groups and looks up children in the map by header key. Each
     * getGroupView and getChildView call inflates a new layout instead of reusing convertView, so
     * no row state carries over from a recycled view.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {
        private Context _context;
        private List<String> header;
        private HashMap<String, List<DashboardTodayActivity>> child;
        int pos =0;
        String id,type;

            public ExpandableAdapter(Context context, List<String> header, HashMap<String, List<DashboardTodayActivity>> child) {
            this._context = context;
            this.header = header;
            this.child = child;
        }

            @Override
            public int getGroupCount() {
                return this.header.size();

            }


            @Override
            public int getChildrenCount(int groupPosition) {
                // Both the header list and the map come from ExpandedData, which puts every header
                // in the map, so this lookup finds a list for every group built there.
                return this.child.get(this.header.get(groupPosition)).size();
            }


            @Override
            public Object getGroup(int groupPosition) {
                return this.header.get(groupPosition);
            }


            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return this.child.get(this.header.get(groupPosition)).get(childPosition);
            }

            /**
             * Group and child ids are plain positions. hasStableIds returns false, so these ids
             * are not expected to stay the same after the data changes.
             */
            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            /**
             * Expands the group every time its header is drawn, so each section stays open.
             * ExpandedData also removes the group indicator, so headers act as fixed section
             * titles.
             */
            @Override
            public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

                ((ExpandableListView) parent).expandGroup(groupPosition);

                LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The task header uses header_todayview. Any other header, in practice the target
                // header, uses header_todayview2.
                if (this.header.get(groupPosition).equalsIgnoreCase("todayTasks")) {
                    convertView = inflater.inflate(R.layout.header_todayview, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.header_todayview2, parent, false);
                }
                return convertView;
            }

            /**
             * Builds one row. Rows in the task group show an item's first TaskTodayObject only
             * when that item carries the task header name. Rows in the other group show the first
             * Oppo_Pipeline_object only when the item carries the target header name. All other
             * rows have both layouts set to GONE, so they take no space.
             */
            @Override
            public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // convertView is overwritten with a fresh inflation, so the paint flags and
                // checkbox state set below always start from the layout defaults.
                convertView = inflater.inflate(R.layout.child_todayview1, parent, false);

                RelativeLayout task_layout = (RelativeLayout) convertView.findViewById(R.id.task1);
                RelativeLayout target_layout = (RelativeLayout) convertView.findViewById(R.id.rl7);

                final CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.primary_address_2);

                TextView name = (TextView) convertView.findViewById(R.id.text_name);
                TextView date = (TextView) convertView.findViewById(R.id.txt_date);
                TextView company = (TextView)convertView.findViewById(R.id.txt_company);
                TextView dealname = (TextView) convertView.findViewById(R.id.txt_name);
                TextView dealamount = (TextView) convertView.findViewById(R.id.txt_rate);
                TextView dealstage = (TextView) convertView.findViewById(R.id.txt_stage);
                ImageView img_view = (ImageView)convertView.findViewById(R.id.img_imgview);

                // Each item built by the list tasks holds exactly one TaskTodayObject or one
                // Oppo_Pipeline_object, which is why index 0 is read.
                if (this.header.get(groupPosition).equalsIgnoreCase("todayTasks")) {
                    if (child.get(header.get(groupPosition)).get(childPosition).getHeader_Name_Task().equalsIgnoreCase("todayTasks")) {
                        task_layout.setVisibility(View.VISIBLE);
                        target_layout.setVisibility(View.GONE);

                        name.setText(child.get(header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_taskname());
                        date.setText(child.get(header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_duetime());
                        String taskstatus = child.get(header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_status();

                        // Status "0" marks a completed task: strike it through and lock the checkbox
                        if (taskstatus.equalsIgnoreCase("0")) {
                            name.setPaintFlags(name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            checkBox.setFocusable(false);
                            checkBox.setChecked(true);
                            checkBox.setClickable(false);
                        } else {
                            // Clears only the strike-through bit with AND NOT and keeps the other
                            // paint flags, so an open task shows plain text with a checkbox that
                            // can be focused and clicked.
                            name.setPaintFlags(name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            checkBox.setFocusable(true);
                            checkBox.setChecked(false);
                            checkBox.setClickable(true);
                        }

                        String Task_type = child.get(header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_type();
                        // The icon is chosen by task type, ignoring case. Any type other than
                        // Call, Meeting or Email falls back to the call icon.
                        if (Task_type.equalsIgnoreCase("Call")) {
                            img_view.setImageResource(R.mipmap.blue_call);
                        } else if (Task_type.equalsIgnoreCase("Meeting")) {
                            img_view.setImageResource(R.mipmap.blue_meet);
                        } else if (Task_type.equalsIgnoreCase("Email")) {
                            img_view.setImageResource(R.mipmap.blue_mail);
                        } else {
                            img_view.setImageResource(R.mipmap.blue_call);
                        }
                    } else {
                        task_layout.setVisibility(View.GONE);
                        target_layout.setVisibility(View.GONE);
                    }
                } else if (child.get(header.get(groupPosition)).get(childPosition).getHeader_Name_Target().equalsIgnoreCase("todayTarget")){
                        task_layout.setVisibility(View.GONE);
                        target_layout.setVisibility(View.VISIBLE);

                        company.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_company_name());
                        dealname.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_name());
                        dealstage.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_deal_stage());
                        dealamount.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_deal_amount());
                } else {
                    task_layout.setVisibility(View.GONE);
                    target_layout.setVisibility(View.GONE);
                }

                // CheckBox flips its checked state before onClick runs, so isChecked() here is the
                // new state. A click that unchecks is undone at once. A click that checks opens
                // the confirmation dialog, and each dialog path either starts the update or
                // unchecks the box again.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(!checkBox.isChecked())
                        {
                            checkBox.setChecked(true);
                        }
                        else {

                            // The dialog cannot be cancelled by back or by an outside touch, so
                            // only its two buttons close it. That keeps the checkbox from being
                            // left checked with no request sent.
                            PromptFeedback pDialog = new PromptFeedback(getActivity());
                            pDialog.setDialogType(2);
                            pDialog.setAnimationEnable(true);
                            pDialog.setTitleText(getString(R.string.task_complete));
                            pDialog.setContentText(getString(R.string.task_complete_msg));
                            pDialog.setCanceledOnTouchOutside(false);
                            pDialog.setCancelable(false);

                            pDialog.setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                                @Override
                                public void onClick(PromptFeedback dialog) {
                                    if (checkInternetConenction()) {
                                        // call_asyntask is false while any request of this
                                        // fragment is running. A confirmation made during that
                                        // time sends nothing and unchecks the box.
                                        if (call_asyntask) {
                                            // The id goes into the shared field before execute,
                                            // because doInBackground of AsynLeadTask_delete reads
                                            // task_update_ID rather than receiving it as a
                                            // parameter.
                                            task_update_ID = child.get(header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_id();
                                            new AsynLeadTask_delete().execute();
                                        } else {
                                            checkBox.setChecked(false);
                                        }
                                    } else {
                                        // Without a network the box is unchecked and a toast is
                                        // shown; no request is made.
                                        checkBox.setChecked(false);
                                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            // Cancel reverts the tick, so the row again shows an open task.
                            pDialog.setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
                                        @Override
                                        public void onClick(PromptFeedback dialog) {
                                            checkBox.setChecked(false);
                                            dialog.dismiss();
                                        }
                                    });
                            pDialog.show();
                        }
                    }
                });

                // A tap on a task row opens TaskDetailsPage and stores the task id in the
                // Sessiondata singleton. The id is stored right after startActivity returns,
                // within the same click handler on the main thread.
                task_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), TaskDetailsPage.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setTask_details_id(child.get(header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_id());
                    }
                });

                // A tap on a target row opens OpportunitiesDetailsPage and passes the deal id the
                // same way, through Sessiondata.
                target_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity().getApplicationContext(),OpportunitiesDetailsPage.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setOppo_details_id(child.get(header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_deal_id());
                    }
                });

                return convertView;
            }


            /**
             * Children report themselves as selectable, so the list view treats taps on child rows
             * as item selections.
             */
            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        }

    /**
     * Returns true only when there is an active network and it reports itself connected. A null
     * NetworkInfo, meaning no default network, gives false. The method calls getActivity(), so it
     * needs the fragment to be attached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = (networkInfo != null && networkInfo.isConnected());

        // Check for network connections
        if (isConnected){
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Loads the dashboard with the progress bar visible. It also clears the session-wide
     * Dashboard_Asyntask flag for the duration, in addition to call_asyntask.
     */
    public class AsynTodayDashList extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        /**
         * Before starting background thread
         * Show Progress Bar
         */
        @Override
        protected void onPreExecute() {
            // Both flags go false before the background work starts, so checks elsewhere see a
            // request in flight.
            Sessiondata.getInstance().setDashboard_Asyntask(false);
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Async calling webservies
         */
        @Override
        protected String doInBackground(Void... params) {

            // The only parameter is tokenId, sent form-encoded by getPostDataString.
            HashMap<String, String> postDataParams = new HashMap<String, String>();

            postDataParams.put("tokenId",Sessiondata.getInstance().getUser_token());

            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL("https://backend.example/service/Rest/todayActivity");

                conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 15 seconds. Either timeout lands in the
                // first catch and yields "".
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
                // The body is read only for HTTP 200. The loop keeps only the last line, so a body
                // split over several lines is parsed from its last line alone; the code expects
                // the JSON on one line.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn. getInputStream()));
                    String line;
                    while ((line=br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                }
                else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException |ConnectTimeoutException ce) {
                responseServer = "";
            } catch(Exception e){
                e.printStackTrace();
                responseServer = "";
            } finally {
                // The connection is released in finally, on success and on every exception after
                // it was opened.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // The returned value is the shared field. onPostExecute reads the field again instead
            // of its parameter.
            return responseServer;

        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            Sessiondata.getInstance().setDashboard_Asyntask(true);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }
            // An empty response shows the session-wide toast message. The list and the swipe
            // indicator are left as they were.
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead_save", responseServer.toString());
                String resultstring = "";
                resultstring = responseServer;
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    // Every key is read with getString or getJSONArray, so a missing key or
                    // malformed JSON throws JSONException. That exception is logged and nothing on
                    // screen changes. The code "200" rebuilds the list, "700" logs the user out,
                    // and any other code shows statusMessage.
                    JSONObject jsonObject = new JSONObject(resultstring);

                    String status = jsonObject.getString("status");
                    String status_code = jsonObject.getString("status_code");
                    statusmsg = jsonObject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {

                        // task_message and target_message are required as well: if either is
                        // absent, the exception skips the whole rebuild.
                        task_msg = jsonObject.getString("task_message");
                        target_msg = jsonObject.getString("target_message");
                        JSONArray child1 = jsonObject.getJSONArray("todayTasks");

                        // A new list is started so that ExpandedData sees only the items from this
                        // response.
                        dashboardTodayActivities_array = new ArrayList<>();

                        // Each task becomes its own DashboardTodayActivity holding a one-item task
                        // list and an empty opportunity list. The target header name is set to ""
                        // so that the equalsIgnoreCase calls in ExpandedData and getChildView
                        // never run on null.
                        for (int i = 0; i < child1.length(); i++) {
                            JSONObject childJson = child1.getJSONObject(i);
                            DashboardTodayActivity dashboardActivity = new DashboardTodayActivity();
                            TaskTodayObject taskTodayObject = new TaskTodayObject();
                            ArrayList<TaskTodayObject> taskTodayObjects = new ArrayList<>();
                            ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects = new ArrayList<>();

                                dashboardActivity.setHeader_Name_Task("todayTasks");
                                dashboardActivity.setHeader_Name_Target("");

                                String task_id = childJson.getString("task_id");
                                String task_taskname = childJson.getString("task_name");
                                String task_name = childJson.getString("name");
                                String task_duedate = childJson.getString("duedate");
                                String task_duetime = childJson.getString("due_time");
                                String task_createdate = childJson.getString("task_create_date");
                                String task_taskstatus = childJson.getString("taskstatus");
                                String task_status = childJson.getString("status");
                                String task_type = childJson.getString("task_type");

                                taskTodayObject.setTask_id(task_id);
                                taskTodayObject.setTask_taskname(task_taskname);
                                taskTodayObject.setTask_name(task_name);
                                taskTodayObject.setTask_duedate(task_duedate);
                                taskTodayObject.setTask_duetime(task_duetime);
                                taskTodayObject.setTask_createdate(task_createdate);
                                taskTodayObject.setTask_status(task_status);
                                taskTodayObject.setTask_taskstatus(task_taskstatus);
                                taskTodayObject.setTask_type(task_type);

                                taskTodayObjects.add(taskTodayObject);

                            dashboardActivity.setTaskTodayObjects(taskTodayObjects);
                            dashboardActivity.setOppo_pipeline_objects(oppo_pipeline_objects);
                            dashboardTodayActivities_array.add(dashboardActivity);
                        }

                        // Targets are added after all tasks. Each gets a one-item opportunity
                        // list, an empty task list and an empty task header name.
                        JSONArray child2 = jsonObject.getJSONArray("todayTarget");
                        for (int i = 0; i < child2.length(); i++) {

                            DashboardTodayActivity dashboardActivity = new DashboardTodayActivity();
                            ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects = new ArrayList<>();
                            ArrayList<TaskTodayObject> taskTodayObjects = new ArrayList<>();
                            Oppo_Pipeline_object oppo_pipeline_object = new Oppo_Pipeline_object();
                            JSONObject childJson = child2.getJSONObject(i);

                            dashboardActivity.setHeader_Name_Target("todayTarget");
                            dashboardActivity.setHeader_Name_Task("");

                                 String probability = childJson.getString("probability");
                                 String deal_name = childJson.getString("deal_name");
                                 String name = childJson.getString("name");
                                 String deal_id = childJson.getString("deal_id");
                                 String dealstage = childJson.getString("deal_stage");
                                 String deal_amount = childJson.getString("deal_amount");
                                 String deal_currency = childJson.getString("deal_currency");
                                 String company_name = childJson.getString("company_name");
                                 String deal_create_date = childJson.getString("deal_create_date");
                                 String createdate = childJson.getString("createdate");

                                 oppo_pipeline_object.setOppo_probability(probability);
                                 oppo_pipeline_object.setOppo_deal_name(deal_name);
                                 oppo_pipeline_object.setOppo_name(name);
                                 oppo_pipeline_object.setOppo_deal_id(deal_id);
                                 oppo_pipeline_object.setOppo_deal_stage(dealstage);
                                 oppo_pipeline_object.setOppo_deal_amount(deal_amount);
                                 oppo_pipeline_object.setOppo_deal_currency(deal_currency);
                                 oppo_pipeline_object.setOppo_company_name(company_name);
                                 oppo_pipeline_object.setOppo_deal_create_date(deal_create_date);
                                 oppo_pipeline_object.setOppo_createdate(createdate);

                                 oppo_pipeline_objects.add(oppo_pipeline_object);
                                 dashboardActivity.setOppo_pipeline_objects(oppo_pipeline_objects);
                                 dashboardActivity.setTaskTodayObjects(taskTodayObjects);

                                 dashboardTodayActivities_array.add(dashboardActivity);
                        }
                        // Called only on code "200", after both arrays have been parsed.
                        ExpandedData();
                    }else if (status_code.equalsIgnoreCase("700")) {
                        // commit() writes the cleared login status synchronously before the login
                        // screen is started. The dashboard data is left as it was.
                        loginstatus_editor.putString("status", "");
                        loginstatus_editor.commit();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {

                        Toast.makeText(getContext(),statusmsg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Sends the same request and runs the same parsing as AsynTodayDashList. It never shows or
     * hides the progress bar.
     */
    public class AsynTodayDashListRefresh extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            // Only the two flags change before the request; the progress bar is not shown.
            Sessiondata.getInstance().setDashboard_Asyntask(false);
            call_asyntask = false;
        }

        /**
         * Async calling webservies
         */
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();

            // The body carries the session token alone, like the initial load.
            postDataParams.put("tokenId",Sessiondata.getInstance().getUser_token());

            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL("https://backend.example/service/Rest/todayActivity");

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
                // Only HTTP 200 bodies are read, and only the last line is kept.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn. getInputStream()));
                    String line;
                    while ((line=br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                }
                else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException |ConnectTimeoutException ce) {
                responseServer = "";
            } catch(Exception e){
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
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // The flags are released before the detached check, for the same reason as in
            // AsynTodayDashList.
            Sessiondata.getInstance().setDashboard_Asyntask(true);
            call_asyntask = true;
            if (getActivity() == null) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead_save", responseServer.toString());
                String resultstring = "";
                resultstring = responseServer;
                // The swipe indicator is stopped only when the body is non-empty; the
                // empty-response toast path leaves it as it was.
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(resultstring);

                    String status = jsonObject.getString("status");
                    String status_code = jsonObject.getString("status_code");
                    statusmsg = jsonObject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {

                        task_msg = jsonObject.getString("task_message");
                        target_msg = jsonObject.getString("target_message");
                        JSONArray child1 = jsonObject.getJSONArray("todayTasks");

                        // The list is replaced only after the "200" check, so an error code leaves
                        // the current rows shown.
                        dashboardTodayActivities_array = new ArrayList<>();

                        for (int i = 0; i < child1.length(); i++) {
                            JSONObject childJson = child1.getJSONObject(i);
                            DashboardTodayActivity dashboardActivity = new DashboardTodayActivity();
                            TaskTodayObject taskTodayObject = new TaskTodayObject();
                            ArrayList<TaskTodayObject> taskTodayObjects = new ArrayList<>();
                            ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects = new ArrayList<>();

                            dashboardActivity.setHeader_Name_Task("todayTasks");
                            dashboardActivity.setHeader_Name_Target("");

                            String task_id = childJson.getString("task_id");
                            String task_taskname = childJson.getString("task_name");
                            String task_name = childJson.getString("name");
                            String task_duedate = childJson.getString("duedate");
                            String task_duetime = childJson.getString("due_time");
                            String task_createdate = childJson.getString("task_create_date");
                            String task_taskstatus = childJson.getString("taskstatus");
                            String task_status = childJson.getString("status");
                            String task_type = childJson.getString("task_type");

                            taskTodayObject.setTask_id(task_id);
                            taskTodayObject.setTask_taskname(task_taskname);
                            taskTodayObject.setTask_name(task_name);
                            taskTodayObject.setTask_duedate(task_duedate);
                            taskTodayObject.setTask_duetime(task_duetime);
                            taskTodayObject.setTask_createdate(task_createdate);
                            taskTodayObject.setTask_status(task_status);
                            taskTodayObject.setTask_taskstatus(task_taskstatus);
                            taskTodayObject.setTask_type(task_type);

                            taskTodayObjects.add(taskTodayObject);

                            dashboardActivity.setTaskTodayObjects(taskTodayObjects);
                            dashboardActivity.setOppo_pipeline_objects(oppo_pipeline_objects);
                            dashboardTodayActivities_array.add(dashboardActivity);
                        }

                        JSONArray child2 = jsonObject.getJSONArray("todayTarget");
                        for (int i = 0; i < child2.length(); i++) {

                            DashboardTodayActivity dashboardActivity = new DashboardTodayActivity();
                            ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects = new ArrayList<>();
                            ArrayList<TaskTodayObject> taskTodayObjects = new ArrayList<>();
                            Oppo_Pipeline_object oppo_pipeline_object = new Oppo_Pipeline_object();
                            JSONObject childJson = child2.getJSONObject(i);

                            dashboardActivity.setHeader_Name_Target("todayTarget");
                            dashboardActivity.setHeader_Name_Task("");

                            String probability = childJson.getString("probability");
                            String deal_name = childJson.getString("deal_name");
                            String name = childJson.getString("name");
                            String deal_id = childJson.getString("deal_id");
                            String dealstage = childJson.getString("deal_stage");
                            String deal_amount = childJson.getString("deal_amount");
                            String deal_currency = childJson.getString("deal_currency");
                            String company_name = childJson.getString("company_name");
                            String deal_create_date = childJson.getString("deal_create_date");
                            String createdate = childJson.getString("createdate");

                            oppo_pipeline_object.setOppo_probability(probability);
                            oppo_pipeline_object.setOppo_deal_name(deal_name);
                            oppo_pipeline_object.setOppo_name(name);
                            oppo_pipeline_object.setOppo_deal_id(deal_id);
                            oppo_pipeline_object.setOppo_deal_stage(dealstage);
                            oppo_pipeline_object.setOppo_deal_amount(deal_amount);
                            oppo_pipeline_object.setOppo_deal_currency(deal_currency);
                            oppo_pipeline_object.setOppo_company_name(company_name);
                            oppo_pipeline_object.setOppo_deal_create_date(deal_create_date);
                            oppo_pipeline_object.setOppo_createdate(createdate);

                            oppo_pipeline_objects.add(oppo_pipeline_object);
                            dashboardActivity.setOppo_pipeline_objects(oppo_pipeline_objects);
                            dashboardActivity.setTaskTodayObjects(taskTodayObjects);

                            dashboardTodayActivities_array.add(dashboardActivity);
                        }
                        // Rebinds the adapter with the refreshed items, or shows the empty state
                        // when both arrays are empty.
                        ExpandedData();
                    } else if (status_code.equalsIgnoreCase("700")) {
                        // A "700" code clears the stored login status and opens the login screen,
                        // as in the initial load.
                        loginstatus_editor.putString("status", "");
                        loginstatus_editor.commit();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {

                        Toast.makeText(getContext(),statusmsg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Posts the session token and task_update_ID to the task status-update endpoint, with the
     * progress bar visible. It changes call_asyntask but not the session-wide Dashboard_Asyntask
     * flag.
     */
    public class AsynLeadTask_delete extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        /**
         * Before starting background thread
         * Show Progress Bar
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Async calling webservies
         */
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            // task_id is read from the field at the moment the background thread runs; the
            // checkbox handler sets it just before execute.
            postDataParams.put("tokenId",Sessiondata.getInstance().getUser_token());
            postDataParams.put("task_id", task_update_ID);
            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL("https://backend.example/service/Rest/taskStatusUpdate");

                conn = (HttpURLConnection) url.openConnection();
                // Same 15-second connect and read limits as the list requests.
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

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn. getInputStream()));
                    String line;
                    while ((line=br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                }
                else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException |ConnectTimeoutException ce) {
                responseServer = "";
            } catch(Exception e){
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
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // The flag is released first, so the reload check further down can pass.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }
            // An empty body means the update request failed. The shared toast is shown and no
            // reload starts, so the checked box stays checked.
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead", responseServer.toString());
                String resultstring = "";
                resultstring = responseServer;

                try {
                    JSONObject jsonObject = new JSONObject(resultstring);

                    String status = jsonObject.getString("status");
                    String status_code = jsonObject.getString("status_code");
                    statusmsg = jsonObject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // Both status branches do the same thing: if online, they clear the list and
                    // start AsynTodayDashList, and then they toast statusMessage. call_asyntask
                    // was set to true earlier in this method on the same thread, so the inner
                    // check passes here.
                    if (status_code.equalsIgnoreCase("200")) {

                        if(checkInternetConenction()) {
                            if (call_asyntask) {
                                // Clearing the list first leaves an empty list in memory until the
                                // reload responds; a "200" response replaces it anyway.
                                dashboardTodayActivities_array = new ArrayList<>();
                                new AsynTodayDashList().execute();
                            }
                        }else
                        {
                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        // The server's message is shown after the reload has been started, so it
                        // appears while the list is loading.
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();

                    } else {

                        // A non-200 code still reloads the list, which brings the checkboxes back
                        // in line with the server's state for each task.
                        if(checkInternetConenction()) {
                            if (call_asyntask) {
                                dashboardTodayActivities_array = new ArrayList<>();
                                new AsynTodayDashList().execute();
                            }
                        }else
                        {
                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Joins the entries as key=value pairs separated by "&", with each key and value URL-encoded
     * as UTF-8. For example, the value "a b&c" is written as "a+b%26c". Pair order follows HashMap
     * iteration and is not fixed.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for(Map.Entry<String, String> entry : params.entrySet()){
            // The first flag keeps the output from starting with "&".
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

    /**
     * Calls only the superclass, so coming back to this screen does not start a request.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Returns the superclass value unchanged.
     */
    @Override
    public boolean getUserVisibleHint() {

        return super.getUserVisibleHint();
    }
}
