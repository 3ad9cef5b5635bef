/*
 * Shows one of two server lists in an expandable list, chosen by a session value: a TO DO list of
 * today's tasks and ending opportunities, or a CREATED list of leads, converted and direct
 * opportunities, tickets and quotes. onCreate starts a background POST. Its onPostExecute parses
 * the JSON reply into a flat list of DashboardTodayActivity records, each tagged with one group
 * key, and calls ExpandedData, which derives the group headers and installs a fresh
 * ExpandableAdapter. The adapter gives every group the same flat list and hides rows whose tag
 * does not match that group. Ticking a task posts a status update and then reloads the TO DO list,
 * and all requests share the call_asyntask flag and the responseServer field.
 */
package com.alsanor.crm.application.initial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.Dialogbox.PromptFeedback;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.home.UpdataDashboard;
import com.alsanor.crm.application.object.DashboardTodayActivity;
import com.alsanor.crm.application.object.Lead_List;
import com.alsanor.crm.application.object.Oppo_Pipeline_object;
import com.alsanor.crm.application.object.QuoteTabObject;
import com.alsanor.crm.application.object.TaskTodayObject;
import com.alsanor.crm.application.object.TicketObject;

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
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_List_Page extends AppCompatActivity {

    //Expandable Listview Property
    HashMap<String, List<DashboardTodayActivity>> hashMaps_list = new HashMap<String, List<DashboardTodayActivity>>();
    private ExpandableListView expandableListView;
    /**
     * Replaced rather than updated on each load: ExpandedData builds a new adapter over new
     * containers instead of changing the old one and notifying it.
     */
    private ExpandableAdapter adapter;
    /**
     * True while no request from this page is running. Each AsyncTask clears it in onPreExecute
     * and sets it again at the start of onPostExecute. Every place that starts a request checks it
     * first, so a second request cannot start while one is in flight.
     */
    Boolean call_asyntask = true;
    /**
     * Spinner shown from each request's onPreExecute until its onPostExecute runs.
     */
    ProgressBar mprogressBar;
    /**
     * Holds statusMessage from the last task-update reply. It is shown as a toast whether or not
     * the server reports success.
     */
    String statusmsg = "";
    /**
     * Group keys in display order. ExpandedData builds the list and the adapter reads it by group
     * position.
     */
    ArrayList<String> header_arraylist;
    ArrayList<DashboardTodayActivity> dashboard_array = new ArrayList<DashboardTodayActivity>();
    /**
     * Flat list of parsed records, one per server item. Each parse assigns a new list here and
     * fills it, then ExpandedData groups it. On every record the tag of its own kind holds that
     * kind's key and the other six tags are empty strings.
     */
    ArrayList<DashboardTodayActivity> dashboardTodayActivities_array = new ArrayList<DashboardTodayActivity>();
    /**
     * Colour palette loaded from resources in onCreate, before any reply can arrive. Opportunity
     * and lead rows pick a random entry for their colour stripe each time they are drawn.
     */
    int[] androidColors;
    int randomAndroidColor;



    /**
     * Counts shown beside the TO DO group titles, copied as strings from the todayTasks and
     * todayTarget fields of the TO DO reply. They stay empty until a reply is parsed, so a header
     * drawn before then shows no number.
     */
    String str_task_count = "", str_task_oppo = "";
    /**
     * Counts shown beside the CREATED group titles, copied as strings from leadCount,
     * convertedCount, directCount, quoteCount and ticketCount of the CREATED reply.
     */
    String str_cerated_leadCount = "", str_cerated_convertedCount = "", str_cerated_directCount = "";
    String str_cerated_quoteCount = "", str_cerated_ticketCount = "";

    //Json Data
    String responseServer;
    /**
     * Id of the task being marked complete. It is set on the main thread just before
     * AsynLeadTask_delete starts and read in its doInBackground as the task_id form field.
     */
    String task_update_ID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_list_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#007ab3"));
        setSupportActionBar(toolbar);


        //Expandable Listview Findview
        expandableListView = (ExpandableListView) findViewById(R.id.simple_expandable);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);

        //AndroidColor
        androidColors = getResources().getIntArray(R.array.androidcolors);


        dashboardTodayActivities_array = new ArrayList<DashboardTodayActivity>();


        if (Sessiondata.getInstance().getHome_Page_title_view().equalsIgnoreCase("todo")) {
            getSupportActionBar().setTitle("TO DO");
            if (checkInternetConenction()){
                // The flag still holds its initial true here, since nothing on this new instance
                // has started a request yet.
                if (call_asyntask) {
                    new AsyncgetData().execute();
                }
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } else if (Sessiondata.getInstance().getHome_Page_title_view().equalsIgnoreCase("created")) {
            getSupportActionBar().setTitle("CREATED");
            if (checkInternetConenction()){
                if (call_asyntask) {
                    // CREATED mode uses AsyncgetData1, while the TO DO branch above uses
                    // AsyncgetData. Both end in ExpandedData.
                    new AsyncgetData1().execute();
                }
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }


        // Fresh empty containers for the placeholder adapter below. ExpandedData later builds its
        // own, so these are never filled.
        header_arraylist = new ArrayList<String>();
        hashMaps_list = new HashMap<String, List<DashboardTodayActivity>>();
        dashboard_array = new ArrayList<DashboardTodayActivity>();


        // Removes the default expand/collapse arrow from group headers. getGroupView keeps every
        // group expanded in any case.
        expandableListView.setGroupIndicator(null);
        adapter = new ExpandableAdapter(this, header_arraylist, hashMaps_list);
        expandableListView.setAdapter(adapter);
        // With the empty adapter the computed height is 0. There are no rows, and the divider term
        // is max(0, -1) = 0, so the list takes no space until data arrives.
        justifyListViewHeightBasedOnChildren(expandableListView);


        // The navigation icon opens the dashboard with a slide animation. The same transition is
        // used by onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent drawer_home = new Intent(Home_List_Page.this, UpdataDashboard.class);
                startActivity(drawer_home);
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);

            }
        });


    }



    //Convert the dashboardList into HeadercontentData
    private void ExpandedData() {
        // Reads the flat list the last parse left in the field. Both parsers assign and fill it
        // before calling here.
        int dashboard_data_list_count = dashboardTodayActivities_array.size();
        // With an empty list an empty adapter replaces the one on screen, so no rows from an
        // earlier load remain.
        if (dashboard_data_list_count != 0) {

            // New containers are made instead of clearing the old ones, because the adapter on
            // screen still holds references to the old ones until it is replaced below.
            header_arraylist = new ArrayList<String>();
            hashMaps_list = new HashMap<String, List<DashboardTodayActivity>>();
            dashboard_array = new ArrayList<DashboardTodayActivity>();


            //Today's Task
            for (int i = 0; i < dashboard_data_list_count; i++) {
                if (dashboardTodayActivities_array.get(i).getHeader_Name_Task().equalsIgnoreCase("todayTasks")) {
                    header_arraylist.add("todayTasks");
                    break;
                }
            }
            //Today's Target
            for (int i = 0; i < dashboard_data_list_count; i++) {
                if (dashboardTodayActivities_array.get(i).getHeader_Name_Target().equalsIgnoreCase("todayTarget")) {
                    header_arraylist.add("todayTarget");
                    break;
                }
            }
            //Created_Lead
            for (int i = 0; i < dashboard_data_list_count; i++) {
                if (dashboardTodayActivities_array.get(i).getHead_Created_Lead().equalsIgnoreCase("created_lead")) {
                    header_arraylist.add("created_lead");
                    break;
                }
            }

            //Created_Converted
            for (int i = 0; i < dashboard_data_list_count; i++) {
                if (dashboardTodayActivities_array.get(i).getHead_Created_Converted().equalsIgnoreCase("created_converted")) {
                    header_arraylist.add("created_converted");
                    break;
                }
            }

            //Created_Direct
            for (int i = 0; i < dashboard_data_list_count; i++) {
                if (dashboardTodayActivities_array.get(i).getHead_Created_Direct().equalsIgnoreCase("created_direct")) {
                    header_arraylist.add("created_direct");
                    break;
                }
            }

            //Created_Ticket
            for (int i = 0; i < dashboard_data_list_count; i++) {
                if (dashboardTodayActivities_array.get(i).getHead_Created_Ticket().equalsIgnoreCase("created_ticket")) {
                    header_arraylist.add("created_ticket");
                    break;
                }
            }

            //Created_Quote
            for (int i = 0; i < dashboard_data_list_count; i++) {
                if (dashboardTodayActivities_array.get(i).getHead_Created_Quote().equalsIgnoreCase("created_quote")) {
                    header_arraylist.add("created_quote");
                    break;
                }
            }


            //Add the header contentdata into the List
            for (int i = 0; i < header_arraylist.size(); i++) {
                hashMaps_list.put(header_arraylist.get(i), dashboardTodayActivities_array);
            }


            // The new adapter replaces the old one. justifyListViewHeightBasedOnChildren then
            // sizes the list to every header plus every expanded child.
            adapter = new ExpandableAdapter(this, header_arraylist, hashMaps_list);
            expandableListView.setAdapter(adapter);
            expandableListView.setGroupIndicator(null);
            justifyListViewHeightBasedOnChildren(expandableListView);


        } else {
            // Empty reply arrays end here: no groups are shown and the list height becomes 0.
            header_arraylist = new ArrayList<String>();
            hashMaps_list = new HashMap<String, List<DashboardTodayActivity>>();
            adapter = new ExpandableAdapter(this, header_arraylist, hashMaps_list);
            expandableListView.setAdapter(adapter);
            justifyListViewHeightBasedOnChildren(expandableListView);
        }

    }


    //Expandable ListView Setting
    private class ExpandableAdapter extends BaseExpandableListAdapter {
        /**
         * Group keys in display order and the map from key to records, passed in by ExpandedData
         * or onCreate and only read here. Every key in header must have an entry in child, because
         * getChildrenCount and getChildView look records up by key.
         */
        private List<String> header; // header titles
        private HashMap<String, List<DashboardTodayActivity>> child;
        private Context _context;
        int pos = 0;
        String id, type;

        public ExpandableAdapter(Context context, List<String> headerlist, HashMap<String, List<DashboardTodayActivity>> listdata) {
            this._context = context;
            this.header = headerlist;
            this.child = listdata;
        }

        @Override
        public int getGroupCount() {
            // One group per key ExpandedData found, or zero for the empty placeholder adapter.
            return this.header.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The count is the size of the shared flat list, not the number of records of this
            // group's kind.
            return this.child.get(this.header.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.header.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the record at that position of the shared list, so it may belong to another
            // group's kind.
            return this.child.get(this.header.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions and hasStableIds reports false, so the list does not rely on
            // ids to follow rows across data changes.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }


        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ExpandableListView mExpandableListView = (ExpandableListView) parent;
            mExpandableListView.expandGroup(groupPosition);


            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on every call and convertView is not reused. attachToRoot is
            // false because the list adds the view itself.
            convertView = infalInflater.inflate(R.layout.home_header_view, parent, false);


            TextView txt_head = (TextView) convertView.findViewById(R.id.txt_head);
            TextView txt_count = (TextView) convertView.findViewById(R.id.txt_count);
            LinearLayout layout_back = (LinearLayout) convertView.findViewById(R.id.layout_back);

            // Title, count and background colour are chosen by the group key, and the counts are
            // the strings stored from the last reply. A key matching none of the seven leaves the
            // header as inflated.
            if (this.header.get(groupPosition).equalsIgnoreCase("todayTasks")) {
                txt_head.setText("TASK SCHEDULED - ");
                txt_count.setText(str_task_count);
                layout_back.setBackgroundColor(getResources().getColor(R.color.fabtask));
            } else if (this.header.get(groupPosition).equalsIgnoreCase("todayTarget")) {
                txt_head.setText("OPPORTUNITY ENDING - ");
                txt_count.setText(str_task_oppo);
                layout_back.setBackgroundColor(getResources().getColor(R.color.opportunity));

            } else if (this.header.get(groupPosition).equalsIgnoreCase("created_lead")) {
                txt_head.setText("LEAD - ");
                txt_count.setText(str_cerated_leadCount);
                layout_back.setBackgroundColor(getResources().getColor(R.color.fablead));

            } else if (this.header.get(groupPosition).equalsIgnoreCase("created_converted")) {
                txt_head.setText("Converted - ");
                txt_count.setText(str_cerated_convertedCount);
                layout_back.setBackgroundColor(getResources().getColor(R.color.usermanual));

            } else if (this.header.get(groupPosition).equalsIgnoreCase("created_direct")) {
                txt_head.setText("Direct Opportunity - ");
                txt_count.setText(str_cerated_directCount);
                layout_back.setBackgroundColor(getResources().getColor(R.color.opportunity));

            } else if (this.header.get(groupPosition).equalsIgnoreCase("created_ticket")) {
                txt_head.setText("Ticket - ");
                txt_count.setText(str_cerated_ticketCount);
                layout_back.setBackgroundColor(getResources().getColor(R.color.tickets));

            } else if (this.header.get(groupPosition).equalsIgnoreCase("created_quote")) {
                txt_head.setText("Quote - ");
                txt_count.setText(str_cerated_quoteCount);
                layout_back.setBackgroundColor(getResources().getColor(R.color.quotes));

            }


            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.home_child_view, parent, false);


            //Define the Variables
            LinearLayout layout_task = (LinearLayout) convertView.findViewById(R.id.layout_task);
            LinearLayout layout_oppo = (LinearLayout) convertView.findViewById(R.id.layout_oppo);
            LinearLayout layout_call = (LinearLayout) convertView.findViewById(R.id.layout_call);
            LinearLayout layout_check_diecrt = (LinearLayout) convertView.findViewById(R.id.layout_check_diecrt);

            LinearLayout layout_ticket = (LinearLayout) convertView.findViewById(R.id.layout_ticket);
            LinearLayout layout_quote = (LinearLayout) convertView.findViewById(R.id.layout_quote);

            //Task Homepage
            final CheckBox chk_complete = (CheckBox) convertView.findViewById(R.id.chk_complete);
            TextView txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            TextView txt_task_name = (TextView) convertView.findViewById(R.id.txt_task_name);
            TextView txt_task_company = (TextView) convertView.findViewById(R.id.txt_task_company);
            TextView txt_task_person = (TextView) convertView.findViewById(R.id.txt_task_person);


            //OppoLayout Homepage
            TextView txt_ticketname = (TextView) convertView.findViewById(R.id.txt_ticketname);
            TextView txt_companyname = (TextView) convertView.findViewById(R.id.txt_companyname);
            TextView txt_value4 = (TextView) convertView.findViewById(R.id.txt_value4);
            TextView txt_value5 = (TextView) convertView.findViewById(R.id.txt_value5);
            TextView img_colour = (TextView) convertView.findViewById(R.id.img_colour);

            //Ticket Homepage
            TextView txt_ticketname1 = (TextView) convertView.findViewById(R.id.txt_ticketname1);
            TextView txt_companyname1 = (TextView) convertView.findViewById(R.id.txt_companyname1);
            TextView txt_name1 = (TextView) convertView.findViewById(R.id.txt_name1);
            TextView txt_ticket1 = (TextView) convertView.findViewById(R.id.txt_ticket1);
            TextView txt_status1 = (TextView) convertView.findViewById(R.id.txt_status1);
            TextView txt_days1 = (TextView) convertView.findViewById(R.id.txt_days1);

            //Quote Homepage
            TextView txt_companyname2 = (TextView) convertView.findViewById(R.id.txt_companyname2);
            TextView txt_quoteno = (TextView) convertView.findViewById(R.id.txt_quoteno);
            TextView txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            TextView txt_rate = (TextView) convertView.findViewById(R.id.txt_rate);
            TextView txt_stage = (TextView) convertView.findViewById(R.id.txt_stagre);

            //Today's tasks
            if (this.header.get(groupPosition).equalsIgnoreCase("todayTasks")) {
                if (child.get(this.header.get(groupPosition)).get(childPosition).getHeader_Name_Task().equalsIgnoreCase("todayTasks")) {

                    layout_task.setVisibility(View.VISIBLE);
                    layout_oppo.setVisibility(View.GONE);
                    layout_ticket.setVisibility(View.GONE);
                    layout_quote.setVisibility(View.GONE);

                    // Text is set straight from the parsed strings. A JSON null arrives as the
                    // text "null", since org.json getString turns null into that text.
                    txt_time.setText(child.get(this.header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_duetime());
                    txt_task_name.setText(child.get(this.header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_taskname());

                    // A contact_type of task, ignoring case and surrounding spaces, hides
                    // layout_check_diecrt; any other value shows it.
                    if (child.get(this.header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getContact_type().toString().trim().equalsIgnoreCase("task")) {
                        layout_check_diecrt.setVisibility(View.GONE);
                    } else {
                        layout_check_diecrt.setVisibility(View.VISIBLE);
                    }
                    // An empty value or the text null, which getString gives for a JSON null, is
                    // shown as a dash.
                    if (child.get(this.header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_contact_person().toString().trim().equalsIgnoreCase("") ||
                            child.get(this.header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_contact_person().toString().trim().equalsIgnoreCase("null")) {
                        txt_task_person.setText("-");
                    } else {
                        txt_task_person.setText(child.get(this.header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_contact_person());
                    }

                    if (child.get(this.header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_company_name().toString().trim().equalsIgnoreCase("") ||
                            child.get(this.header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_company_name().toString().trim().equalsIgnoreCase("null")) {
                        txt_task_company.setText("-");
                    } else {
                        txt_task_company.setText(child.get(this.header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_company_name());
                    }
                    // The dial button appears only for a number that is neither empty nor the text
                    // null. INVISIBLE, unlike GONE, keeps the button's space in the row.
                    if (!child.get(this.header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_number().equalsIgnoreCase("") &&
                            !child.get(this.header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_number().equalsIgnoreCase("null")) {
                        layout_call.setVisibility(View.VISIBLE);
                    } else {
                        layout_call.setVisibility(View.INVISIBLE);
                    }


                    // Reads the value parsed from the reply's status field, not from taskstatus.
                    // Example: "0" shows the box ticked and locked. "1" or any other value shows
                    // it unticked and tappable, and a tap leads to the completion prompt.
                    String taskstatus = child.get(this.header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_status();
                    if (taskstatus.equalsIgnoreCase("0")) {
                        chk_complete.setFocusable(false);
                        chk_complete.setChecked(true);
                        chk_complete.setClickable(false);

                    } else {
                        chk_complete.setFocusable(true);
                        chk_complete.setChecked(false);
                        chk_complete.setClickable(true);

                    }


                } else {
                    // A record of another kind inside the task group: all sections are hidden.
                    layout_task.setVisibility(View.GONE);
                    layout_oppo.setVisibility(View.GONE);
                    layout_ticket.setVisibility(View.GONE);
                    layout_quote.setVisibility(View.GONE);
                }
            } else if (this.header.get(groupPosition).equalsIgnoreCase("todayTarget")) {
                if (child.get(this.header.get(groupPosition)).get(childPosition).getHeader_Name_Target().equalsIgnoreCase("todayTarget")) {
                    layout_task.setVisibility(View.GONE);
                    layout_oppo.setVisibility(View.VISIBLE);
                    layout_ticket.setVisibility(View.GONE);
                    layout_quote.setVisibility(View.GONE);
                    // Opportunity rows: company name into txt_companyname, opportunity name into
                    // txt_ticketname, stage into txt_value5 and amount into txt_value4.
                    txt_companyname.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_company_name());
                    txt_ticketname.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_name());
                    txt_value5.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_deal_stage());
                    txt_value4.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_deal_amount());

                    // A new colour is picked each time the row is drawn, so the stripe can change
                    // on scroll or reload. nextInt needs a positive bound, so the colour array
                    // must hold at least one entry.
                    randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
                    img_colour.setBackgroundColor(randomAndroidColor);
                } else {
                    layout_task.setVisibility(View.GONE);
                    layout_oppo.setVisibility(View.GONE);
                    layout_ticket.setVisibility(View.GONE);
                    layout_quote.setVisibility(View.GONE);
                }

            } else if (this.header.get(groupPosition).equalsIgnoreCase("created_lead")) {

                if (child.get(this.header.get(groupPosition)).get(childPosition).getHead_Created_Lead().equalsIgnoreCase("created_lead")) {
                    layout_task.setVisibility(View.GONE);
                    layout_oppo.setVisibility(View.VISIBLE);
                    layout_ticket.setVisibility(View.GONE);
                    layout_quote.setVisibility(View.GONE);

                    // Lead rows reuse the opportunity section. Lead name goes into
                    // txt_companyname, company name into txt_ticketname, status into txt_value5
                    // and the createdate field into txt_value4.
                    txt_companyname.setText(child.get(this.header.get(groupPosition)).get(childPosition).getLead_lists().get(0).getLead_name());
                    txt_ticketname.setText(child.get(this.header.get(groupPosition)).get(childPosition).getLead_lists().get(0).getLead_company_name());
                    txt_value5.setText(child.get(this.header.get(groupPosition)).get(childPosition).getLead_lists().get(0).getLead_status());
                    txt_value4.setText(child.get(this.header.get(groupPosition)).get(childPosition).getLead_lists().get(0).getLead_date());

                    randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
                    img_colour.setBackgroundColor(randomAndroidColor);
                } else {
                    layout_task.setVisibility(View.GONE);
                    layout_oppo.setVisibility(View.GONE);
                    layout_ticket.setVisibility(View.GONE);
                    layout_quote.setVisibility(View.GONE);
                }


            } else if (this.header.get(groupPosition).equalsIgnoreCase("created_converted")) {
                // Converted records are parsed as opportunities and drawn the same way as targets.
                if (child.get(this.header.get(groupPosition)).get(childPosition).getHead_Created_Converted().equalsIgnoreCase("created_converted")) {
                    layout_task.setVisibility(View.GONE);
                    layout_oppo.setVisibility(View.VISIBLE);
                    layout_ticket.setVisibility(View.GONE);
                    layout_quote.setVisibility(View.GONE);

                    txt_companyname.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_company_name());
                    txt_ticketname.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_name());
                    txt_value5.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_deal_stage());
                    txt_value4.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_deal_amount());
                    randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
                    img_colour.setBackgroundColor(randomAndroidColor);
                } else {
                    layout_task.setVisibility(View.GONE);
                    layout_oppo.setVisibility(View.GONE);
                    layout_ticket.setVisibility(View.GONE);
                    layout_quote.setVisibility(View.GONE);
                }


            } else if (this.header.get(groupPosition).equalsIgnoreCase("created_direct")) {
                // Direct records use the same section and fields as converted ones.
                if (child.get(this.header.get(groupPosition)).get(childPosition).getHead_Created_Direct().equalsIgnoreCase("created_direct")) {
                    layout_task.setVisibility(View.GONE);
                    layout_oppo.setVisibility(View.VISIBLE);
                    layout_ticket.setVisibility(View.GONE);
                    layout_quote.setVisibility(View.GONE);

                    txt_companyname.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_company_name());
                    txt_ticketname.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_name());
                    txt_value5.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_deal_stage());
                    txt_value4.setText(child.get(this.header.get(groupPosition)).get(childPosition).getOppo_pipeline_objects().get(0).getOppo_deal_amount());

                    randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
                    img_colour.setBackgroundColor(randomAndroidColor);
                } else {
                    layout_task.setVisibility(View.GONE);
                    layout_oppo.setVisibility(View.GONE);
                    layout_ticket.setVisibility(View.GONE);
                    layout_quote.setVisibility(View.GONE);
                }


            } else if (this.header.get(groupPosition).equalsIgnoreCase("created_ticket")) {
                // Ticket rows use their own section: title, company, name, number, status and
                // createdate. No colour stripe is set for them.
                if (child.get(this.header.get(groupPosition)).get(childPosition).getHead_Created_Ticket().equalsIgnoreCase("created_ticket")) {
                    layout_task.setVisibility(View.GONE);
                    layout_oppo.setVisibility(View.GONE);
                    layout_ticket.setVisibility(View.VISIBLE);
                    layout_quote.setVisibility(View.GONE);

                    txt_ticketname1.setText(child.get(this.header.get(groupPosition)).get(childPosition).getTicketObjects().get(0).getTicket_title());
                    txt_companyname1.setText(child.get(this.header.get(groupPosition)).get(childPosition).getTicketObjects().get(0).getTicket_companyname());
                    txt_name1.setText(child.get(this.header.get(groupPosition)).get(childPosition).getTicketObjects().get(0).getTicket_name());
                    txt_ticket1.setText(child.get(this.header.get(groupPosition)).get(childPosition).getTicketObjects().get(0).getTicket_no());
                    txt_status1.setText(child.get(this.header.get(groupPosition)).get(childPosition).getTicketObjects().get(0).getTicket_status());
                    txt_days1.setText(child.get(this.header.get(groupPosition)).get(childPosition).getTicketObjects().get(0).getTicket_createdate());
                } else {
                    layout_task.setVisibility(View.GONE);
                    layout_oppo.setVisibility(View.GONE);
                    layout_ticket.setVisibility(View.GONE);
                    layout_quote.setVisibility(View.GONE);
                }


            } else if (this.header.get(groupPosition).equalsIgnoreCase("created_quote")) {
                // Quote rows show company, quote number, createdate, total and stage in the quote
                // section.
                if (child.get(this.header.get(groupPosition)).get(childPosition).getHead_Created_Quote().equalsIgnoreCase("created_quote")) {
                    layout_task.setVisibility(View.GONE);
                    layout_oppo.setVisibility(View.GONE);
                    layout_ticket.setVisibility(View.GONE);
                    layout_quote.setVisibility(View.VISIBLE);

                    txt_companyname2.setText(child.get(this.header.get(groupPosition)).get(childPosition).getQuoteTabObjects().get(0).getQuote_companyname());
                    txt_quoteno.setText(child.get(this.header.get(groupPosition)).get(childPosition).getQuoteTabObjects().get(0).getQuote_quoteno());
                    txt_date.setText(child.get(this.header.get(groupPosition)).get(childPosition).getQuoteTabObjects().get(0).getQuote_createdate());
                    txt_rate.setText(child.get(this.header.get(groupPosition)).get(childPosition).getQuoteTabObjects().get(0).getQuote_total());
                    txt_stage.setText(child.get(this.header.get(groupPosition)).get(childPosition).getQuoteTabObjects().get(0).getQuote_stage());
                } else {
                    layout_task.setVisibility(View.GONE);
                    layout_oppo.setVisibility(View.GONE);
                    layout_ticket.setVisibility(View.GONE);
                    layout_quote.setVisibility(View.GONE);
                }
            }


            //Add the TaskOnclick in CALL Layout
            layout_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with tel: plus the raw number filled in. The
                    // user still has to place the call.
                    call.setData(Uri.parse("tel:" + child.get(header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_number()));
                    startActivity(call);
                }
            });


            //Checkbox listener: asks for confirmation before marking the task complete

            chk_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked
                    // already gives the new state. If the tap unticked the box, it is ticked again
                    // at once, so a task cannot be marked incomplete here. If the tap ticked it,
                    // the box stays ticked while the prompt decides.
                    if (!chk_complete.isChecked()) {
                        chk_complete.setChecked(true);

                    } else {
                        //PromptFeedback Dialog Box
                        PromptFeedback promptFeedback = new PromptFeedback(Home_List_Page.this);
                        promptFeedback.setDialogType(2);
                        promptFeedback.setAnimationEnable(true);
                        promptFeedback.setTitleText(Home_List_Page.this.getString(R.string.task_complete));
                        promptFeedback.setContentText(Home_List_Page.this.getString(R.string.task_complete_msg));
                        // Neither a back press nor a touch outside closes the prompt. So one of
                        // the two buttons always settles the box: ticked when the request starts,
                        // unticked otherwise.
                        promptFeedback.setCanceledOnTouchOutside(false);
                        promptFeedback.setCancelable(false);
                        promptFeedback.setPositiveListener(Home_List_Page.this.getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                            @Override
                            public void onClick(PromptFeedback dialog) {
                                // The connection is checked again when OK is pressed, since it may
                                // have dropped while the prompt was open.
                                if (checkInternetConenction()){
                                    // call_asyntask is false while any request from this page
                                    // runs. If it is false here, or there is no connection,
                                    // nothing is sent and the box is unticked again.
                                    if (call_asyntask){
                                        // The task id is read when OK is pressed, from the group
                                        // and child positions captured when this row was drawn.
                                        task_update_ID = child.get(header.get(groupPosition)).get(childPosition).getTaskTodayObjects().get(0).getTask_id();
                                        // When the request finishes, onPostExecute reloads the
                                        // list whatever the server answered. The reload redraws
                                        // this box from the status the server returns.
                                        new AsynLeadTask_delete().execute();
                                    } else {
                                        chk_complete.setChecked(false);
                                    }
                                }else {
                                    chk_complete.setChecked(false);
                                    Toast.makeText(Home_List_Page.this,"No Internet Connection",Toast. LENGTH_LONG).show();
                                }
                                // Dismissed whatever happened above.
                                dialog.dismiss();
                            }
                        });
                        promptFeedback.setNegativeListener(Home_List_Page.this.getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
                            @Override
                            public void onClick(PromptFeedback dialog) {
                                // Cancel unticks the box and sends nothing.
                                chk_complete.setChecked(false);
                                dialog.dismiss();
                            }
                        });
                        promptFeedback.show();
                    }

                }
            });

            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    //Check the Internet Connection Available or Not
    private boolean checkInternetConenction() {
        // True only when an active network exists and reports connected. It says nothing about
        // whether the server answers; a server that does not answer ends in a request timeout and
        // the empty-reply toast.
        boolean connected = false;
        ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connec.getActiveNetworkInfo();
        connected = networkInfo != null && networkInfo.isConnected();
        return connected;
    }


    //Build the URL-encoded form body sent with the request
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Joins entries as key=value pairs separated by &, with each side URL-encoded as UTF-8.
        // The order follows HashMap iteration, which is not fixed. Example: tokenId "a b" and
        // task_id "7" can give task_id=7&tokenId=a+b, since URLEncoder writes a space as +. A null
        // value makes URLEncoder.encode throw, and the calling doInBackground catches that and
        // treats it as an empty reply.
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


    //ListVIew Adjust the Height
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        // For an ExpandableListView this returns the flattened adapter, so group headers and
        // expanded children are both measured. The count is read on every pass, since groups
        // expand while their headers are drawn.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        // The adapter builds each row, and measure(0, 0) uses MeasureSpec.UNSPECIFIED for both
        // sides, so each row's natural height is added to the total.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // One divider is added per gap between rows. Example: three rows of 100 px with a 2 px
        // divider give 300 + 2 * 2 = 304 px. That becomes the list's fixed height, so the list
        // shows every row instead of scrolling inside itself.
        par.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(par);
        listView.requestLayout();
    }


    //Activity Stack Back Using Android Mobile
    @Override
    public void onBackPressed() {
        // super runs the default back handling, then the dashboard is started explicitly with the
        // same slide animation the toolbar button uses.
        super.onBackPressed();
        Intent intent = new Intent(this, UpdataDashboard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
    }


    //Marks the selected task complete on the server, then reloads the TO DO list
    public class AsynLeadTask_delete extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            //PostdataType To send Server
            HashMap<String, String> postDataparams = new HashMap<String, String>();
            postDataparams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataparams.put("task_id", task_update_ID);

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-backend.example/Rest/taskStatusUpdate");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataparams));

                writer.flush();
                writer.close();
                os.close();

                // getResponseCode waits for the server's answer, so a read timeout while waiting
                // lands in the catch below.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line;
                    while ((line = in.readLine()) != null) {
                        responseServer = line;

                    }
                    in.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException |ConnectTimeoutException e) {
                responseServer = "";
            }

            catch (Exception e) {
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
        protected void onPostExecute(String resultJson) {
            super.onPostExecute(resultJson);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(Home_List_Page.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", responseServer + "");
                JSONObject root;
                try {
                    root = new JSONObject(responseServer);
                    String status = root.getString("status");
                    String statuscode = root.getString("status_code");
                    statusmsg = root.getString("statusMessage");
                    Log.d("status", status + "");
                    Log.d("statuscode", statuscode + "");
                    Log.d("statusmsg", statusmsg + "");

                    // Both outcomes do the same thing: clear the flat list, reload the TO DO list
                    // if online, and show statusMessage. Only the server's own message tells the
                    // user whether the update worked.
                    if (statuscode.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()){
                            if (call_asyntask){
                                // A new list is assigned before the request. The adapter on screen
                                // still holds the old one, so its rows stay visible until the
                                // reload's ExpandedData replaces the adapter.
                                dashboardTodayActivities_array = new ArrayList<DashboardTodayActivity>();
                                new AsyncgetData().execute();
                            }
                        }else {
                            Toast.makeText(Home_List_Page.this,"No Internet Connection",Toast. LENGTH_LONG).show();
                        }
                        // The message toast is shown even when the reload could not start for lack
                        // of a connection.
                        Toast.makeText(Home_List_Page.this, statusmsg, Toast.LENGTH_LONG).show();

                    } else {
                        if (checkInternetConenction()){
                            if (call_asyntask){
                                dashboardTodayActivities_array = new ArrayList<DashboardTodayActivity>();
                                new AsyncgetData().execute();
                            }
                        }else {
                            Toast.makeText(Home_List_Page.this,"No Internet Connection",Toast. LENGTH_LONG).show();
                        }
                        Toast.makeText(Home_List_Page.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }




    //Json CREATED Data
    public class AsyncgetData1 extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            // Same lock and spinner handling as the other two requests.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            //PostdataType To send Server
            HashMap<String, String> postDataparams = new HashMap<String, String>();
            postDataparams.put("tokenId", Sessiondata.getInstance().getUser_token());

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-backend.example/Rest/homeCreated");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataparams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line;
                    while ((line = in.readLine()) != null) {
                        responseServer = line;

                    }
                    in.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException |ConnectTimeoutException e) {
                responseServer = "";
            }

            catch (Exception e) {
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
        protected void onPostExecute(String resultJson) {
            super.onPostExecute(resultJson);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(Home_List_Page.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", responseServer + "");
                JSONObject root;
                try {
                    root = new JSONObject(responseServer);
                    String status = root.getString("status");
                    String statuscode = root.getString("status_code");
                    Log.d("status", status + "");
                    Log.d("statuscode", statuscode + "");

                    if (statuscode.equalsIgnoreCase("200")){
                        // Counts are read first, and getString throws if any of them is missing.
                        // That ends the parse before the flat list is touched.
                        str_cerated_leadCount = root.getString("leadCount");
                        str_cerated_convertedCount = root.getString("convertedCount");
                        str_cerated_directCount = root.getString("directCount");
                        str_cerated_quoteCount = root.getString("quoteCount");
                        str_cerated_ticketCount = root.getString("ticketCount");

                        //created leads from server
                        dashboardTodayActivities_array = new ArrayList<DashboardTodayActivity>();
                        JSONArray created_leads_array = root.getJSONArray("leads");
                        for (int i=0;i<created_leads_array.length();i++){
                            JSONObject created_leads = created_leads_array.getJSONObject(i);
                            DashboardTodayActivity dashboardTodayActivity = new DashboardTodayActivity();
                            Lead_List lead_list = new Lead_List();
                            ArrayList<Lead_List> lead_lists = new ArrayList<Lead_List>();
                            ArrayList<TaskTodayObject> taskTodayObjects = new ArrayList<TaskTodayObject>();
                            ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects = new ArrayList<Oppo_Pipeline_object>();
                            ArrayList<TicketObject> ticketObjects = new ArrayList<TicketObject>();
                            ArrayList<QuoteTabObject> quoteTabObjects = new ArrayList<QuoteTabObject>();

                            // Each lead becomes one record tagged created_lead, with the other six
                            // tags blank. It holds one Lead_List in its lead list and empty lists
                            // for the other kinds, which is the shape getChildView relies on when
                            // it reads element 0.
                            dashboardTodayActivity.setHead_Created_Lead("created_lead");
                            dashboardTodayActivity.setHeader_Name_Target("");
                            dashboardTodayActivity.setHead_Created_Converted("");
                            dashboardTodayActivity.setHead_Created_Direct("");
                            dashboardTodayActivity.setHead_Created_Ticket("");
                            dashboardTodayActivity.setHead_Created_Quote("");
                            dashboardTodayActivity.setHeader_Name_Task("");

                            String lead_name = created_leads.getString("lead_name");
                            String lead_id = created_leads.getString("lead_id");
                            String company_name = created_leads.getString("company_name");
                            String lead_create_date = created_leads.getString("lead_create_date");
                            String status1 = created_leads.getString("status");
                            String createdate = created_leads.getString("createdate");

                            lead_list.setLead_name(lead_name);
                            lead_list.setLead_id(lead_id);
                            lead_list.setLead_company_name(company_name);
                            lead_list.setLead_create_date(lead_create_date);
                            // The row shows createdate, stored via setLead_date; lead_create_date
                            // is kept separately.
                            lead_list.setLead_date(createdate);
                            lead_list.setLead_status(status1);

                            lead_lists.add(lead_list);

                            dashboardTodayActivity.setLead_lists(lead_lists);
                            dashboardTodayActivity.setOppo_pipeline_objects(oppo_pipeline_objects);
                            dashboardTodayActivity.setTaskTodayObjects(taskTodayObjects);
                            dashboardTodayActivity.setTicketObjects(ticketObjects);
                            dashboardTodayActivity.setQuoteTabObjects(quoteTabObjects);
                            dashboardTodayActivities_array.add(dashboardTodayActivity);
                        }

                        // Converted items are stored as opportunities under the created_converted
                        // tag. All ten fields are kept, though the row shows only four.
                        JSONArray created_converted_array = root.getJSONArray("converted");
                        for (int i=0;i<created_converted_array.length();i++){
                            DashboardTodayActivity dashboardTodayActivity = new DashboardTodayActivity();
                            ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects = new ArrayList<Oppo_Pipeline_object>();
                            ArrayList<Lead_List> lead_lists = new ArrayList<Lead_List>();
                            ArrayList<TaskTodayObject> taskTodayObjects = new ArrayList<TaskTodayObject>();
                            ArrayList<TicketObject> ticketObjects = new ArrayList<TicketObject>();
                            ArrayList<QuoteTabObject> quoteTabObjects = new ArrayList<QuoteTabObject>();
                            Oppo_Pipeline_object oppo_pipeline_object = new Oppo_Pipeline_object();
                            JSONObject created_converted_objects = created_converted_array.getJSONObject(i);

                            dashboardTodayActivity.setHead_Created_Converted("created_converted");
                            dashboardTodayActivity.setHeader_Name_Target("");
                            dashboardTodayActivity.setHead_Created_Lead("");
                            dashboardTodayActivity.setHead_Created_Direct("");
                            dashboardTodayActivity.setHead_Created_Ticket("");
                            dashboardTodayActivity.setHead_Created_Quote("");
                            dashboardTodayActivity.setHeader_Name_Task("");


                            String probability = created_converted_objects.getString("probability");
                            String deal_name = created_converted_objects.getString("deal_name");
                            String name = created_converted_objects.getString("name");
                            String deal_id = created_converted_objects.getString("deal_id");
                            String deal_stage = created_converted_objects.getString("deal_stage");
                            String deal_amount = created_converted_objects.getString("deal_amount");
                            String deal_currency = created_converted_objects.getString("deal_currency");
                            String company_name1 = created_converted_objects.getString("company_name");
                            String deal_create_date = created_converted_objects.getString("deal_create_date");
                            String createdate = created_converted_objects.getString("createdate");

                            oppo_pipeline_object.setOppo_probability(probability);
                            oppo_pipeline_object.setOppo_deal_name(deal_name);
                            oppo_pipeline_object.setOppo_name(name);
                            oppo_pipeline_object.setOppo_deal_id(deal_id);
                            oppo_pipeline_object.setOppo_deal_stage(deal_stage);
                            oppo_pipeline_object.setOppo_deal_amount(deal_amount);
                            oppo_pipeline_object.setOppo_deal_currency(deal_currency);
                            oppo_pipeline_object.setOppo_company_name(company_name1);
                            oppo_pipeline_object.setOppo_deal_create_date(deal_create_date);
                            oppo_pipeline_object.setOppo_createdate(createdate);
                            oppo_pipeline_objects.add(oppo_pipeline_object);

                            dashboardTodayActivity.setOppo_pipeline_objects(oppo_pipeline_objects);
                            dashboardTodayActivity.setLead_lists(lead_lists);
                            dashboardTodayActivity.setTaskTodayObjects(taskTodayObjects);
                            dashboardTodayActivity.setTicketObjects(ticketObjects);
                            dashboardTodayActivity.setQuoteTabObjects(quoteTabObjects);
                            dashboardTodayActivities_array.add(dashboardTodayActivity);
                        }

                        // Direct items have exactly the converted shape, tagged created_direct.
                        JSONArray created_direct_array = root.getJSONArray("direct");
                        for (int i=0;i<created_direct_array.length();i++){
                            DashboardTodayActivity dashboardTodayActivity = new DashboardTodayActivity();
                            ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects = new ArrayList<Oppo_Pipeline_object>();
                            ArrayList<Lead_List> lead_lists = new ArrayList<Lead_List>();
                            ArrayList<TaskTodayObject> taskTodayObjects = new ArrayList<TaskTodayObject>();
                            ArrayList<TicketObject> ticketObjects = new ArrayList<TicketObject>();
                            ArrayList<QuoteTabObject> quoteTabObjects = new ArrayList<QuoteTabObject>();
                            Oppo_Pipeline_object oppo_pipeline_object = new Oppo_Pipeline_object();
                            JSONObject created_direct_objects = created_direct_array.getJSONObject(i);

                            dashboardTodayActivity.setHead_Created_Direct("created_direct");
                            dashboardTodayActivity.setHeader_Name_Target("");
                            dashboardTodayActivity.setHead_Created_Lead("");
                            dashboardTodayActivity.setHead_Created_Converted("");
                            dashboardTodayActivity.setHead_Created_Ticket("");
                            dashboardTodayActivity.setHead_Created_Quote("");
                            dashboardTodayActivity.setHeader_Name_Task("");


                            String probability = created_direct_objects.getString("probability");
                            String deal_name = created_direct_objects.getString("deal_name");
                            String name = created_direct_objects.getString("name");
                            String deal_id = created_direct_objects.getString("deal_id");
                            String deal_stage = created_direct_objects.getString("deal_stage");
                            String deal_amount = created_direct_objects.getString("deal_amount");
                            String deal_currency = created_direct_objects.getString("deal_currency");
                            String company_name1 = created_direct_objects.getString("company_name");
                            String deal_create_date = created_direct_objects.getString("deal_create_date");
                            String createdate = created_direct_objects.getString("createdate");

                            oppo_pipeline_object.setOppo_probability(probability);
                            oppo_pipeline_object.setOppo_deal_name(deal_name);
                            oppo_pipeline_object.setOppo_name(name);
                            oppo_pipeline_object.setOppo_deal_id(deal_id);
                            oppo_pipeline_object.setOppo_deal_stage(deal_stage);
                            oppo_pipeline_object.setOppo_deal_amount(deal_amount);
                            oppo_pipeline_object.setOppo_deal_currency(deal_currency);
                            oppo_pipeline_object.setOppo_company_name(company_name1);
                            oppo_pipeline_object.setOppo_deal_create_date(deal_create_date);
                            oppo_pipeline_object.setOppo_createdate(createdate);
                            oppo_pipeline_objects.add(oppo_pipeline_object);

                            dashboardTodayActivity.setOppo_pipeline_objects(oppo_pipeline_objects);
                            dashboardTodayActivity.setLead_lists(lead_lists);
                            dashboardTodayActivity.setTaskTodayObjects(taskTodayObjects);
                            dashboardTodayActivity.setTicketObjects(ticketObjects);
                            dashboardTodayActivity.setQuoteTabObjects(quoteTabObjects);
                            dashboardTodayActivities_array.add(dashboardTodayActivity);
                        }

                        // Tickets become one TicketObject per record, tagged created_ticket.
                        JSONArray ticket_array = root.getJSONArray("tickets");
                        for (int i=0;i<ticket_array.length();i++){
                            DashboardTodayActivity dashboardTodayActivity = new DashboardTodayActivity();
                            ArrayList<TicketObject> ticketObjects = new ArrayList<TicketObject>();
                            ArrayList<Lead_List> lead_lists = new ArrayList<Lead_List>();
                            ArrayList<TaskTodayObject> taskTodayObjects = new ArrayList<TaskTodayObject>();
                            ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects = new ArrayList<Oppo_Pipeline_object>();
                            ArrayList<QuoteTabObject> quoteTabObjects = new ArrayList<QuoteTabObject>();
                            TicketObject ticketObject = new TicketObject();
                            JSONObject ticket_list_objects = ticket_array.getJSONObject(i);

                            dashboardTodayActivity.setHead_Created_Ticket("created_ticket");
                            dashboardTodayActivity.setHeader_Name_Target("");
                            dashboardTodayActivity.setHead_Created_Lead("");
                            dashboardTodayActivity.setHead_Created_Converted("");
                            dashboardTodayActivity.setHead_Created_Direct("");
                            dashboardTodayActivity.setHead_Created_Quote("");
                            dashboardTodayActivity.setHeader_Name_Task("");

                            String ticket_no = ticket_list_objects.getString("ticket_no");
                            String ticket_title = ticket_list_objects.getString("ticket_title");
                            String name = ticket_list_objects.getString("name");
                            String id = ticket_list_objects.getString("id");
                            String createdate = ticket_list_objects.getString("createdate");
                            String status1 = ticket_list_objects.getString("status");
                            String company_name = ticket_list_objects.getString("company_name");

                            ticketObject.setTicket_no(ticket_no);
                            ticketObject.setTicket_title(ticket_title);
                            ticketObject.setTicket_name(name);
                            ticketObject.setTicket_id(id);
                            ticketObject.setTicket_createdate(createdate);
                            ticketObject.setTicket_status(status1);
                            ticketObject.setTicket_companyname(company_name);
                            ticketObjects.add(ticketObject);

                            dashboardTodayActivity.setTicketObjects(ticketObjects);
                            dashboardTodayActivity.setLead_lists(lead_lists);
                            dashboardTodayActivity.setOppo_pipeline_objects(oppo_pipeline_objects);
                            dashboardTodayActivity.setTaskTodayObjects(taskTodayObjects);
                            dashboardTodayActivity.setQuoteTabObjects(quoteTabObjects);

                            dashboardTodayActivities_array.add(dashboardTodayActivity);
                        }

                        // Quotes are read from the array named quote, one QuoteTabObject per
                        // record, tagged created_quote.
                        JSONArray quote_list_array = root.getJSONArray("quote");
                        for (int i=0;i<quote_list_array.length();i++){
                            DashboardTodayActivity dashboardTodayActivity = new DashboardTodayActivity();
                            ArrayList<QuoteTabObject> quoteTabObjects = new ArrayList<QuoteTabObject>();
                            ArrayList<Lead_List> lead_lists = new ArrayList<Lead_List>();
                            ArrayList<TaskTodayObject> taskTodayObjects = new ArrayList<TaskTodayObject>();
                            ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects = new ArrayList<Oppo_Pipeline_object>();
                            ArrayList<TicketObject> ticketObjects = new ArrayList<TicketObject>();
                            QuoteTabObject quoteTabObject = new QuoteTabObject();
                            JSONObject quote_list_objects = quote_list_array.getJSONObject(i);

                            dashboardTodayActivity.setHead_Created_Quote("created_quote");
                            dashboardTodayActivity.setHeader_Name_Target("");
                            dashboardTodayActivity.setHead_Created_Lead("");
                            dashboardTodayActivity.setHead_Created_Converted("");
                            dashboardTodayActivity.setHead_Created_Direct("");
                            dashboardTodayActivity.setHead_Created_Ticket("");
                            dashboardTodayActivity.setHeader_Name_Task("");

                            String company_name = quote_list_objects.getString("company_name");
                            String id = quote_list_objects.getString("id");
                            String quote_no = quote_list_objects.getString("quote_no");
                            String createdate = quote_list_objects.getString("createdate");
                            String name = quote_list_objects.getString("name");
                            String stage = quote_list_objects.getString("stage");
                            String total = quote_list_objects.getString("total");

                            quoteTabObject.setQuote_companyname(company_name);
                            quoteTabObject.setQuote_id(id);
                            quoteTabObject.setQuote_quoteno(quote_no);
                            quoteTabObject.setQuote_createdate(createdate);
                            quoteTabObject.setQuote_name(name);
                            quoteTabObject.setQuote_stage(stage);
                            quoteTabObject.setQuote_total(total);
                            quoteTabObjects.add(quoteTabObject);

                            dashboardTodayActivity.setQuoteTabObjects(quoteTabObjects);
                            dashboardTodayActivity.setLead_lists(lead_lists);
                            dashboardTodayActivity.setOppo_pipeline_objects(oppo_pipeline_objects);
                            dashboardTodayActivity.setTaskTodayObjects(taskTodayObjects);
                            dashboardTodayActivity.setTicketObjects(ticketObjects);

                            dashboardTodayActivities_array.add(dashboardTodayActivity);
                        }

                        // Runs only after all five arrays have parsed. The record order in the
                        // flat list (leads, converted, direct, tickets, quotes) is the child order
                        // inside every group.
                        ExpandedData();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
    }


    //Json TODOList Data
    public class AsyncgetData extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            //PostdataType To send Server
            HashMap<String, String> postDataparams = new HashMap<String, String>();
            postDataparams.put("tokenId", Sessiondata.getInstance().getUser_token());

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm-backend.example/Rest/homeTodo");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataparams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line;
                    while ((line = in.readLine()) != null) {
                        responseServer = line;

                    }
                    in.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException |ConnectTimeoutException e) {
                responseServer = "";
            }
            catch (Exception e) {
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
        protected void onPostExecute(String resultJson) {
            super.onPostExecute(resultJson);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(Home_List_Page.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", responseServer + "");
                JSONObject root;
                try {
                    root = new JSONObject(responseServer);
                    String status = root.getString("status");
                    String statuscode = root.getString("status_code");
                    Log.d("status", status + "");
                    Log.d("statuscode", statuscode + "");

                    if (statuscode.equalsIgnoreCase("200")){
                        // The flat list is cleared before the tasks array and the two counts are
                        // read. A missing key here leaves this field empty, while the old adapter,
                        // which holds the previous list, stays on screen.
                        dashboardTodayActivities_array = new ArrayList<DashboardTodayActivity>();
                        //tasks get from server
                        JSONArray task_array = root.getJSONArray("tasks");

                        // Counts for the two TO DO headers, read even when the arrays are empty.
                        str_task_count = root.getString("todayTasks");
                        str_task_oppo = root.getString("todayTarget");

                        for (int i=0;i<task_array.length();i++){
                            JSONObject task_list_objects = task_array.getJSONObject(i);
                            // Each task becomes one record tagged todayTasks, with one
                            // TaskTodayObject and empty lists for the other kinds.
                            DashboardTodayActivity todayActivity = new DashboardTodayActivity();
                            TaskTodayObject taskTodayObject = new TaskTodayObject();
                            ArrayList<TaskTodayObject> taskTodayObjects = new ArrayList<TaskTodayObject>();
                            ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects = new ArrayList<Oppo_Pipeline_object>();
                            ArrayList<Lead_List> lead_lists = new ArrayList<Lead_List>();
                            ArrayList<TicketObject> ticket_lists = new ArrayList<TicketObject>();
                            ArrayList<QuoteTabObject> quote_lists = new ArrayList<QuoteTabObject>();

                            todayActivity.setHeader_Name_Task("todayTasks");
                            todayActivity.setHeader_Name_Target("");
                            todayActivity.setHead_Created_Lead("");
                            todayActivity.setHead_Created_Converted("");
                            todayActivity.setHead_Created_Direct("");
                            todayActivity.setHead_Created_Ticket("");
                            todayActivity.setHead_Created_Quote("");


                            String task_id = task_list_objects.getString("task_id");
                            String task_name = task_list_objects.getString("task_name");
                            String name = task_list_objects.getString("name");
                            String duedate = task_list_objects.getString("duedate");
                            String due_time = task_list_objects.getString("due_time");
                            String task_create_date = task_list_objects.getString("task_create_date");
                            String taskstatus = task_list_objects.getString("taskstatus");
                            String status1 = task_list_objects.getString("status");
                            String task_type = task_list_objects.getString("task_type");
                            String contact = task_list_objects.getString("contact");
                            // contact_no becomes the dial number. An empty value or the text null
                            // hides the dial button.
                            String contact_no = task_list_objects.getString("contact_no");
                            String company_name = task_list_objects.getString("company_name");
                            String contact_type = task_list_objects.getString("contact_type");


                            taskTodayObject.setTask_id(task_id);
                            taskTodayObject.setTask_taskname(task_name);
                            taskTodayObject.setTask_name(name);
                            taskTodayObject.setTask_duedate(duedate);
                            taskTodayObject.setTask_duetime(due_time);
                            taskTodayObject.setTask_createdate(task_create_date);
                            // The reply's status field drives the checkbox through setTask_status.
                            // taskstatus is stored separately and is not read anywhere on this
                            // page.
                            taskTodayObject.setTask_status(status1);
                            taskTodayObject.setTask_taskstatus(taskstatus);
                            taskTodayObject.setTask_type(task_type);
                            taskTodayObject.setTask_company_name(company_name);
                            taskTodayObject.setTask_contact_person(contact);
                            taskTodayObject.setTask_number(contact_no);
                            taskTodayObject.setContact_type(contact_type);

                            taskTodayObjects.add(taskTodayObject);
                            todayActivity.setTaskTodayObjects(taskTodayObjects);
                            todayActivity.setOppo_pipeline_objects(oppo_pipeline_objects);
                            todayActivity.setLead_lists(lead_lists);
                            todayActivity.setTicketObjects(ticket_lists);
                            todayActivity.setQuoteTabObjects(quote_lists);
                            dashboardTodayActivities_array.add(todayActivity);
                        }

                        //Targets get from server
                        JSONArray target_array = root.getJSONArray("target");
                        // Targets are opportunities tagged todayTarget, with the same ten fields
                        // as the CREATED opportunity records.
                        for (int i=0;i<target_array.length();i++){
                            DashboardTodayActivity dashboardTodayActivity = new DashboardTodayActivity();
                            ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects = new ArrayList<Oppo_Pipeline_object>();
                            ArrayList<TaskTodayObject> taskTodayObjects = new ArrayList<TaskTodayObject>();
                            ArrayList<Lead_List> lead_lists = new ArrayList<Lead_List>();
                            ArrayList<TicketObject> ticketObjects = new ArrayList<TicketObject>();
                            ArrayList<QuoteTabObject> quoteTabObjects = new ArrayList<QuoteTabObject>();
                            Oppo_Pipeline_object oppo_pipeline_object = new Oppo_Pipeline_object();
                            JSONObject target_list_objects = target_array.getJSONObject(i);

                            dashboardTodayActivity.setHeader_Name_Target("todayTarget");
                            dashboardTodayActivity.setHeader_Name_Task("");
                            dashboardTodayActivity.setHead_Created_Lead("");
                            dashboardTodayActivity.setHead_Created_Converted("");
                            dashboardTodayActivity.setHead_Created_Direct("");
                            dashboardTodayActivity.setHead_Created_Ticket("");
                            dashboardTodayActivity.setHead_Created_Quote("");

                            String probability = target_list_objects.getString("probability");
                            String deal_name = target_list_objects.getString("deal_name");
                            String name = target_list_objects.getString("name");
                            String deal_id = target_list_objects.getString("deal_id");
                            String deal_stage = target_list_objects.getString("deal_stage");
                            String deal_amount = target_list_objects.getString("deal_amount");
                            String deal_currency = target_list_objects.getString("deal_currency");
                            String company_name = target_list_objects.getString("company_name");
                            String deal_create_date = target_list_objects.getString("deal_create_date");
                            String createdate = target_list_objects.getString("createdate");

                            oppo_pipeline_object.setOppo_probability(probability);
                            oppo_pipeline_object.setOppo_deal_name(deal_name);
                            oppo_pipeline_object.setOppo_name(name);
                            oppo_pipeline_object.setOppo_deal_id(deal_id);
                            oppo_pipeline_object.setOppo_deal_stage(deal_stage);
                            oppo_pipeline_object.setOppo_deal_amount(deal_amount);
                            oppo_pipeline_object.setOppo_deal_currency(deal_currency);
                            oppo_pipeline_object.setOppo_company_name(company_name);
                            oppo_pipeline_object.setOppo_deal_create_date(deal_create_date);
                            oppo_pipeline_object.setOppo_createdate(createdate);

                            oppo_pipeline_objects.add(oppo_pipeline_object);
                            dashboardTodayActivity.setOppo_pipeline_objects(oppo_pipeline_objects);
                            dashboardTodayActivity.setTaskTodayObjects(taskTodayObjects);
                            dashboardTodayActivity.setLead_lists(lead_lists);
                            dashboardTodayActivity.setTicketObjects(ticketObjects);
                            dashboardTodayActivity.setQuoteTabObjects(quoteTabObjects);
                            dashboardTodayActivities_array.add(dashboardTodayActivity);
                        }

                        // Tasks come before targets in the flat list, and that is the child order
                        // in both groups.
                        ExpandedData();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
    }

}
