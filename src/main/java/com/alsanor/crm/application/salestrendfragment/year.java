/*
 * Shows a yearly sales-trend page with two bar charts: won sales on mChart and lost sales on
 * chart2, one bar each for the current year and the three years before it, with won and lost
 * opportunity counts beneath. The data comes from four AsyncTasks that run one after another.
 * AsynWeeksales fills the won figures and calls dataset(), which starts AsynWeeksales1. That task
 * fills the lost figures and calls dataset1(), which starts AsyncOpenTicket for the won count,
 * which then starts AsyncOpenTicket1 for the lost count. The tasks share the responseServer string
 * and the call_asyntask flag, which stays false while the chain runs. Tapping a bar, a count label
 * or its image writes the chosen tab, year and count into the Sessiondata singleton before a
 * detail activity is started.
 */
package com.alsanor.crm.application.salestrendfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.initial.DashsalesTrandActivityLost;
import com.alsanor.crm.application.initial.DashsalesTrandActivityWonNew;
import com.alsanor.crm.application.object.Dash_Sales_Trend;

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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class year extends Fragment {
    ListView po_list;
    ImageView img_nav, img_nav1;
    protected BarChart mChart, chart2;
    /**
     * All four tasks share this field. Each doInBackground overwrites it with the last line of the
     * reply, or with an empty string on any failure. Each onPostExecute then reads the field, not
     * its parameter, which was returned from the same field. statusmsg keeps the statusMessage of
     * the latest reply that had one.
     */
    String responseServer, statusmsg;
    /**
     * Filled at view creation with the entries of the session's yearly trend list; it is a
     * separate ArrayList, so adding to or removing from it leaves the session's list as it was.
     */
    ArrayList<Dash_Sales_Trend> dash_sales_trends_year;
    /**
     * Won sales per year as strings, exactly as the server sent them: str_year18 is thisYear,
     * str_year17 one year back, down to str_year14 four years back. The c-suffixed fields hold the
     * matching counts, which the won chart's tap handler passes to the detail page.
     */
    String str_year14, str_year15, str_year16, str_year17, str_year18;
    String str_year14c, str_year15c, str_year16c, str_year17c, str_year18c;

    /**
     * Lost figures in the same layout as the won ones: str_year118 is thisYear down to str_year114
     * four years back, with c-suffixed counts. AsynWeeksales1 fills them; dataset1() and chart2's
     * tap handler read them.
     */
    String str_year114, str_year115, str_year116, str_year117, str_year118;
    String str_year114c, str_year115c, str_year116c, str_year117c, str_year118c;
    TextView txt_oppo_tab, txt_oppo_tab1, empty_msg;
    YAxis yl, yr;
    YAxis yl1, yr1;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Busy gate for the task chain. Each task's onPreExecute clears it, and its onPostExecute sets
     * it again just before starting the next task, whose onPreExecute runs at once on the same
     * thread and clears it again. So it stays false from the first request until the chain stops,
     * and a new chain starts only while it is true.
     */
    Boolean call_asyntask = true;
    ProgressBar mprogressBar;
    /**
     * Won and lost opportunity counts from AsyncOpenTicket and AsyncOpenTicket1. They stay empty
     * until those replies arrive, and the label and image click handlers do nothing while a count
     * is empty or "0".
     */
    String count = "", count1 = "";
    /** The newest of the five years the page reads, shows and passes on; the other four go back from it. */
    final int thisYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * "yes" makes every task show and hide the progress bar; a swipe refresh sets "no" so that
     * only the swipe spinner shows. The first load sets "yes" again because the field keeps its
     * value when the view is recreated.
     */
    String prg = "yes";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's returned view is added to the container by
        // the framework, not here.
        View view=inflater.inflate(R.layout.year_fragment,container,false);
        po_list = (ListView)view.findViewById(R.id.po_list);
        mprogressBar = (ProgressBar)view.findViewById(R.id.progress_bar_id);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        txt_oppo_tab = (TextView)view.findViewById(R.id.txt_oppo_tab);
        txt_oppo_tab1 = (TextView)view.findViewById(R.id.txt_oppo_tab1);
        img_nav = (ImageView)view.findViewById(R.id.img_nav);
        img_nav1 = (ImageView)view.findViewById(R.id.img_nav1);
        mChart = (BarChart)view.findViewById(R.id.chart1);
        chart2= (BarChart)view.findViewById(R.id.chart2);
        // Both charts get the same setup: no bar shadow, values drawn above the bars, no
        // description, pinch zoom or grid background, and touch on with drag off, so a tap selects
        // a bar and fires the listeners set below without panning the chart.
        mChart.setDrawBarShadow(false);
        chart2.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        chart2.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        chart2.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);
        chart2.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        chart2.setDrawGridBackground(false);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(false);
        chart2.setTouchEnabled(true);
        chart2.setDragEnabled(false);

        // Axis lines, grid lines and labels are all hidden; the year a bar stands for is known
        // only from its x position, as mapped in the tap handlers.
        XAxis xl = chart2.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(false);
        xl.setGranularity(10f);
        xl.setDrawLabels(false);

        yl1 = chart2.getAxisLeft();
        yl1.setDrawAxisLine(false);
        yl1.setDrawGridLines(false);
        yl1.setDrawLabels(false);
        // Pinning both y axes at zero keeps bar heights proportional to the values instead of
        // letting the range start near the smallest value.
        yl1.setAxisMinimum(0f);

        yr1 = chart2.getAxisRight();
        yr1.setDrawAxisLine(false);
        yr1.setDrawGridLines(false);
        yr1.setDrawLabels(false);
        yr1.setAxisMinimum(0f);

        // setFitBars pads the x range by half a bar width on each side, so the outer bars at x = 8
        // and x = 32 are drawn whole.
        chart2.setFitBars(true);
        chart2.animateY(2500);
        Legend leg1 = chart2.getLegend();
        // With the legend off, the data set label given in dataset1() never appears on screen.
        leg1.setEnabled(false);


        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(10f);
        xAxis.setDrawLabels(false);

        yl = mChart.getAxisLeft();
        yl.setDrawAxisLine(false);
        yl.setDrawGridLines(false);
        yl.setDrawLabels(false);
        yl.setAxisMinimum(0f);

        yr = mChart.getAxisRight();
        yr.setDrawAxisLine(false);
        yr.setDrawGridLines(false);
        yr.setDrawLabels(false);
        yr.setAxisMinimum(0f);

        // Same fit and legend settings as chart2; the label passed in dataset() is likewise never
        // shown.
        mChart.setFitBars(true);
        mChart.animateY(2500);
        Legend leg = mChart.getLegend();
        leg.setEnabled(false);

        // A tap on a won bar stores the won tab, the yearly view, that bar's year and that year's
        // won count in the session, then starts DashsalesTrandActivityWonNew.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Bars sit at x = 8, 16, 24, 32; strip the trailing ".0" of the float value
                String matchString = String.valueOf(e.getX());
                String needed = matchString.substring(0, matchString.length() - 2);
                // The x positions map to years, newest first: 8 is this year, 16 the year before,
                // 24 two years back and 32 three back, matching the entries built in dataset().
                // Moving a bar there means changing the match here too.
                if (needed.equalsIgnoreCase("8")) {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("2");
                    Sessiondata.getInstance().setDash_sales_trend_tab("won");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("year");
                    // The year goes in as a plain number string, and the count set next must be
                    // the one parsed for that same year, so a branch keeps the two in step:
                    // thisYear pairs with str_year18c, thisYear - 1 with str_year17c, and so on.
                    Sessiondata.getInstance().setSeparate_Model(String.valueOf(thisYear));
                    // A bar exists to be tapped only after dataset() has run, and by then
                    // AsynWeeksales has already parsed the count strings this branch reads.
                    Sessiondata.getInstance().setSeparate_Model_Count(str_year18c);
                    Intent intent = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(intent);
                } else if (needed.equalsIgnoreCase("16")) {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("2");
                    Sessiondata.getInstance().setDash_sales_trend_tab("won");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("year");
                    Sessiondata.getInstance().setSeparate_Model(String.valueOf(thisYear - 1));
                    Sessiondata.getInstance().setSeparate_Model_Count(str_year17c);
                    Intent intent = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(intent);
                } else if (needed.equalsIgnoreCase("24")) {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("2");
                    Sessiondata.getInstance().setDash_sales_trend_tab("won");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("year");
                    Sessiondata.getInstance().setSeparate_Model(String.valueOf(thisYear - 2));
                    Sessiondata.getInstance().setSeparate_Model_Count(str_year16c);
                    Intent intent = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(intent);
                } else if (needed.equalsIgnoreCase("32")) {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("2");
                    Sessiondata.getInstance().setDash_sales_trend_tab("won");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("year");
                    Sessiondata.getInstance().setSeparate_Model(String.valueOf(thisYear - 3));
                    Sessiondata.getInstance().setSeparate_Model_Count(str_year15c);
                    Intent intent = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        chart2.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // Counterpart for the lost chart: the same x-to-year mapping and the same target
            // activity, but it stores "lost" as the tab and passes the lost counts parsed by
            // AsynWeeksales1.
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                String matchString = String.valueOf(e.getX());
                // For example, x 24f prints as "24.0" and becomes "24" once the last two
                // characters are cut. The cut relies on the float printing with exactly one
                // decimal digit, which holds for the whole-number positions used here.
                String needed = matchString.substring(0, matchString.length() - 2);

                if (needed.equalsIgnoreCase("8")) {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("2");
                    Sessiondata.getInstance().setDash_sales_trend_tab("lost");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("year");
                    Sessiondata.getInstance().setSeparate_Model(String.valueOf(thisYear));
                    Sessiondata.getInstance().setSeparate_Model_Count(str_year118c);
                    Intent intent = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(intent);
                } else if (needed.equalsIgnoreCase("16")) {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("2");
                    Sessiondata.getInstance().setDash_sales_trend_tab("lost");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("year");
                    Sessiondata.getInstance().setSeparate_Model(String.valueOf(thisYear - 1));
                    Sessiondata.getInstance().setSeparate_Model_Count(str_year117c);
                    Intent intent = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(intent);

                } else if (needed.equalsIgnoreCase("24")) {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("2");
                    Sessiondata.getInstance().setDash_sales_trend_tab("lost");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("year");
                    Sessiondata.getInstance().setSeparate_Model(String.valueOf(thisYear - 2));
                    Sessiondata.getInstance().setSeparate_Model_Count(str_year116c);
                    Intent intent = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(intent);
                } else if (needed.equalsIgnoreCase("32")) {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("2");
                    Sessiondata.getInstance().setDash_sales_trend_tab("lost");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("year");
                    Sessiondata.getInstance().setSeparate_Model(String.valueOf(thisYear - 3));
                    Sessiondata.getInstance().setSeparate_Model_Count(str_year115c);
                    Intent intent = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Created fresh each time the view is built, so repeated onCreateView calls do not add the
        // session's entries onto an older copy.
        dash_sales_trends_year = new ArrayList<>();
        dash_sales_trends_year.addAll(Sessiondata.getInstance().getDash_sales_trends_year());

        // Starts the chain for the first load. The fragment's fields outlive its view, so if the
        // view is recreated while an earlier chain is still running, call_asyntask is false and
        // nothing new starts.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                prg = "yes";
                new AsynWeeksales().execute();
            }
        } else {
            // checkInternetConenction also returns false once the fragment is detached, so this
            // offline branch must check the activity before showing a toast.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reruns the whole chain with prg set to "no". When offline, or while a
                // chain is still running, no task will stop the spinner, so it is stopped here.
                if (checkInternetConenction()) {
                    if (call_asyntask) {
                        prg = "no";
                        new AsynWeeksales().execute();
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Opens the opportunity list only after a won count other than "0" has arrived. The
        // session keys match those of the bar taps, except that no year or count is stored here.
        txt_oppo_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!count.equalsIgnoreCase("0") && !count.equalsIgnoreCase("")) {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("2");
                    Sessiondata.getInstance().setDash_sales_trend_tab("won");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("year");
                    Intent intent = new Intent(getActivity(), DashsalesTrandActivityLost.class);
                    startActivity(intent);
                }
            }
        });

        // Same pattern as the won label, but gated on count1 and storing the lost tab.
        txt_oppo_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!count1.equalsIgnoreCase("0") && !count1.equalsIgnoreCase("")) {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("2");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("2");
                    Sessiondata.getInstance().setDash_sales_trend_tab("lost");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("year");
                    Intent intent = new Intent(getActivity(), DashsalesTrandActivityLost.class);
                    startActivity(intent);
                }

            }
        });

        // img_nav repeats txt_oppo_tab's handler and img_nav1 repeats txt_oppo_tab1's, so a change
        // to one of a pair's session keys must be copied to the other.
        img_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!count.equalsIgnoreCase("0") && !count.equalsIgnoreCase("")) {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("2");
                    Sessiondata.getInstance().setDash_sales_trend_tab("won");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("year");
                    Intent intent = new Intent(getActivity(), DashsalesTrandActivityLost.class);
                    startActivity(intent);
                }

            }
        });
        img_nav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!count1.equalsIgnoreCase("0") && !count1.equalsIgnoreCase("")) {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("2");
                    Sessiondata.getInstance().setDash_sales_trend_tab("lost");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("year");
                    Intent intent = new Intent(getActivity(), DashsalesTrandActivityLost.class);
                    startActivity(intent);
                }

            }
        });


        return view;
    }

    /**
     * First task of the chain. It posts the session token with type=year to the won-count
     * endpoint; on status 200 it stores five years of won sales and counts and plots them through
     * dataset().
     */
    public class AsynWeeksales extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request starts, so the gate is already false by the
            // time execute() returns to its caller.
            call_asyntask = false;
            if (prg.equalsIgnoreCase("yes")) {
                mprogressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<>();
            // These form fields are encoded into the POST body by getPostDataString.
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "year");


            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://crm.example/appCRM/Rest/salesTrendCount");

                conn = (HttpURLConnection) url.openConnection();
                // The server has up to 15 s to accept the connection and 15 s between reads;
                // either timeout ends in the empty-reply branch of onPostExecute.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                // getResponseCode waits for the server's status line after the body has been
                // written and the writer and stream closed.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Each line overwrites responseServer, so only the last one survives; the
                    // reply's whole JSON object has to be on its final line.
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
                // Disconnecting in finally releases the connection whether the exchange succeeded
                // or threw.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Reset before anything else, so that the next task can be started from inside this
            // method.
            call_asyntask = true;
            if (prg.equalsIgnoreCase("yes")) {
                mprogressBar.setVisibility(View.GONE);
            }
            // Past this check the fragment is attached; a detached fragment ends the chain here,
            // after the gate and progress bar have been reset.
            if (getActivity() == null) {
                return;
            }
            // Empty reply: the spinner is stopped and the session's generic message shown, and no
            // further task starts.
            if (responseServer.equalsIgnoreCase("")) {
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String jsonStr = responseServer;
                try {
                    JSONObject object = new JSONObject(jsonStr);

                    // getString throws JSONException for a missing key, and the catch below then
                    // ends the chain. status_code is compared as text, so "200" in the JSON body
                    // is the success test, separate from the HTTP code already checked.
                    String status = object.getString("status");
                    String status_code = object.getString("status_code");
                    statusmsg = object.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // sales and count are nested objects keyed by year. The local variable
                        // count below shadows the count field, which this method leaves untouched.
                        JSONObject sales = object.getJSONObject("sales");
                        // Each year is looked up with its number as a string key. With thisYear =
                        // N, the object must hold keys N down to N - 4; one missing key throws
                        // before dataset() runs.
                        str_year18 = sales.getString(String.valueOf(thisYear));
                        str_year17 = sales.getString(String.valueOf(thisYear - 1));
                        str_year16 = sales.getString(String.valueOf(thisYear - 2));
                        str_year15 = sales.getString(String.valueOf(thisYear - 3));
                        str_year14 = sales.getString(String.valueOf(thisYear - 4));

                        JSONObject count = object.getJSONObject("count");
                        str_year18c = count.getString(String.valueOf(thisYear));
                        str_year17c = count.getString(String.valueOf(thisYear - 1));
                        str_year16c = count.getString(String.valueOf(thisYear - 2));
                        str_year15c = count.getString(String.valueOf(thisYear - 3));
                        str_year14c = count.getString(String.valueOf(thisYear - 4));
                        // dataset() plots the won bars and then starts AsynWeeksales1, so the lost
                        // request depends on this call.
                        dataset();

                    } else {

                        // A status other than 200 skips the won chart but still moves on to the
                        // lost request, then shows the server's statusMessage.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynWeeksales1().execute();
                            }
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                        Toast.makeText(getContext(), statusmsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }
        }
    }

    /**
     * Plots won sales for this year and the three before it on mChart, then starts AsynWeeksales1
     * for the lost figures.
     * Offline, the chain stops here with a toast.
     */
    private void dataset() {
        float value=max(Float.parseFloat(str_year15), Float.parseFloat(str_year16), Float.parseFloat(str_year17),
                Float.parseFloat(str_year18));

        final ArrayList<Float> xVals = new ArrayList<Float>();
        final ArrayList<String> xVals2 = new ArrayList<String>();
        final ArrayList<String> xVals3 = new ArrayList<String>();
        final ArrayList<String> xVals4 = new ArrayList<String>();
        final ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // Bars sit at x 8, 16, 24 and 32, newest year first. parseFloat trims the appended space,
        // so "1250.5 " gives 1250.5f. Each string must be numeric, though: otherwise parseFloat
        // throws NumberFormatException, and the caller catches only JSONException.
        yVals1.add(new BarEntry(8f, Float.parseFloat(str_year18 + " "), "B"));
        yVals1.add(new BarEntry(16f, Float.parseFloat(str_year17 + " "), "C"));
        yVals1.add(new BarEntry(24f, Float.parseFloat(str_year16 + " "), "D"));
        yVals1.add(new BarEntry(32f, Float.parseFloat(str_year15 + " "), "E"));

        final ArrayList<Integer> colors = new ArrayList<Integer>();

        // Two colors for four bars. The chart library picks colors by entry index modulo the list
        // size, so this year and two years back get the first color and the other two the second.
        colors.add(Color.parseColor("#46c4f4"));
        colors.add(Color.parseColor("#bb9ce0"));

        BarDataSet set;

        // On a refresh the existing data set is updated in place. notifyDataChanged recomputes the
        // data's minimum and maximum, and notifyDataSetChanged recomputes the chart's axes from
        // them, so the new heights fit the axis range.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set.setValues(yVals1);
            set.setColors(colors);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();

            // Both branches start AsynWeeksales1 the same way. The gate is true here because
            // dataset() runs inside AsynWeeksales.onPostExecute after the flag has been reset.
            if (checkInternetConenction()) {

                if (call_asyntask) {
                    new AsynWeeksales1().execute();
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }


        } else {
            set = new BarDataSet(yVals1, str_year15);


            set.setDrawIcons(false);

            set.setColors(colors);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // Bars 5 x units wide against the 8-unit spacing leave a gap of 3 units between
            // neighbouring bars.
            data.setBarWidth(5f);

            // setData draws the new bars using the axis settings made in onCreateView.
            mChart.setData(data);

            if (checkInternetConenction()) {

                if (call_asyntask) {
                    new AsynWeeksales1().execute();
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }

        }


    }


    /**
     * Second task: the same request form as AsynWeeksales, sent to the lost-count endpoint. On
     * status 200 it fills the lost fields and calls dataset1(); on any other status it moves on to
     * AsyncOpenTicket without a toast.
     */
    public class AsynWeeksales1 extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            if (prg.equalsIgnoreCase("yes")) {
                mprogressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "year");

            HttpURLConnection conn = null;
            try {

                // Request building, timeouts, last-line reading and failure handling match
                // AsynWeeksales step for step; only the endpoint differs.
                URL url = new URL("https://crm.example/appCRM/Rest/lostSalesTrendCount");

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask = true;
            if (prg.equalsIgnoreCase("yes")) {
                mprogressBar.setVisibility(View.GONE);
            }
            // Clears the swipe indicator once the second request has returned. It is also turned
            // off by the offline and busy branches of the refresh listener and when the first
            // request fails.
            mSwipeRefreshLayout.setRefreshing(false);
            // Once this task's onPostExecute runs, the spinner is off, because it is stopped
            // before the detachment check.
            if (getActivity() == null) {
                return;
            }
            // An empty reply ends the chain; the count labels keep whatever text they had before.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String jsonStr = responseServer;
                try {
                    JSONObject object = new JSONObject(jsonStr);

                    String status = object.getString("status");
                    String status_code = object.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // statusMessage is not read in this task, so a status other than 200 moves
                        // on with no message shown.
                        JSONObject sales = object.getJSONObject("sales");
                        // Fills the lost fields for thisYear down to thisYear - 4. A missing year
                        // key throws before dataset1() runs, and the chain stops in the catch.
                        str_year118 = sales.getString(String.valueOf(thisYear));
                        str_year117 = sales.getString(String.valueOf(thisYear - 1));
                        str_year116 = sales.getString(String.valueOf(thisYear - 2));
                        str_year115 = sales.getString(String.valueOf(thisYear - 3));
                        str_year114 = sales.getString(String.valueOf(thisYear - 4));

                        // The local count again shadows the field of the same name, which keeps
                        // the won opportunity count.
                        JSONObject count = object.getJSONObject("count");
                        str_year118c = count.getString(String.valueOf(thisYear));
                        str_year117c = count.getString(String.valueOf(thisYear - 1));
                        str_year116c = count.getString(String.valueOf(thisYear - 2));
                        str_year115c = count.getString(String.valueOf(thisYear - 3));
                        str_year114c = count.getString(String.valueOf(thisYear - 4));
                        dataset1();

                    } else {
                        if (checkInternetConenction()) {

                            if (call_asyntask) {
                                new AsyncOpenTicket().execute();
                            }
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Plots lost sales on chart2 the same way dataset() plots won sales on mChart, then starts
     * AsyncOpenTicket for the won opportunity count.
     */
    private void dataset1() {
        float value=max(Float.parseFloat(str_year115), Float.parseFloat(str_year116), Float.parseFloat(str_year117),
                Float.parseFloat(str_year118));
        int type= 0;
        if (50000>=value){
            type=1;
        }else if (100000>=value){
            type=1;
        } else if (1000000>=value){
            type=1;
        } else if (5000000>=value){
            type=1;
        } else if (9999999>=value){
            type=1;
        }else if (50000000>=value){
            type=1;
        }else if (100000000>=value){
            type=1;
        }


        final ArrayList<Float> xVals = new ArrayList<Float>();

        final ArrayList<String> xVals2 = new ArrayList<String>();
        final ArrayList<String> xVals3 = new ArrayList<String>();
        final ArrayList<String> xVals4 = new ArrayList<String>();
        final ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // Same x positions as the won chart, so chart2's tap handler maps x back to a year the
        // same way; the lost value for thisYear sits at x 8.
        yVals1.add(new BarEntry(8f, Float.parseFloat(str_year118 + " "), "B"));
        yVals1.add(new BarEntry(16f, Float.parseFloat(str_year117 + " "), "C"));
        yVals1.add(new BarEntry(24f, Float.parseFloat(str_year116 + " "), "D"));
        yVals1.add(new BarEntry(32f, Float.parseFloat(str_year115 + " "), "E"));

        // The same two colors as the won chart, reused by entry index, so matching years share a
        // color across both charts.
        final ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(Color.parseColor("#46c4f4"));
        colors.add(Color.parseColor("#bb9ce0"));


        BarDataSet set;

        // Updated in place on a refresh and built fresh on the first load, as in dataset().
        if (chart2.getData() != null &&
                chart2.getData().getDataSetCount() > 0) {
            set = (BarDataSet) chart2.getData().getDataSetByIndex(0);
            set.setValues(yVals1);
            set.setColors(colors);
            chart2.getData().notifyDataChanged();
            chart2.notifyDataSetChanged();
            if (checkInternetConenction()) {

                if (call_asyntask) {
                    new AsyncOpenTicket().execute();
                }
            } else {
                Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        } else {
            set = new BarDataSet(yVals1, str_year115);


            set.setDrawIcons(false);

            set.setColors(colors);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(5f);

            chart2.setData(data);
            if (checkInternetConenction()) {

                if (call_asyntask) {
                    new AsyncOpenTicket().execute();
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Returns the largest of four floats by pairwise comparison; for example (3, 9, 2, 9) gives 9.
     * Because NaN never wins a comparison, NaN is returned only when it is number1.
     */
    public static float max(float number1, float number2, float number3, float number4) {
        float max = number1;
        if (number2 > max) max = number2;
        if (number3 > max) max = number3;
        if (number4 > max) max = number4;
        return max;
    }

    /**
     * Third task: asks the won-data endpoint for just the count and shows it on the won label; a
     * count of "12" reads "OPPORTUNITY WON - 12". Whatever the status, it then moves on to
     * AsyncOpenTicket1.
     */
    public class AsyncOpenTicket extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            if (prg.equalsIgnoreCase("yes")) {
                mprogressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "year");
            // data=count is a form field that the first two tasks do not send.
            postDataParams.put("data", "count");


            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://crm.example/appCRM/Rest/salesTrendData");

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask = true;
            if (prg.equalsIgnoreCase("yes")) {
                mprogressBar.setVisibility(View.GONE);
            }
            if (getActivity() == null) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String jsonStr = responseServer;
                try {
                    JSONObject object = new JSONObject(jsonStr);

                    String status = object.getString("status");
                    String status_code = object.getString("status_code");
                    statusmsg = object.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // The count stays the server's string. The click handlers compare it with
                        // "0" and "" as text, so a value such as "00" counts as non-zero.
                        count = object.getString("count");
                        txt_oppo_tab.setText("OPPORTUNITY WON - " + count);
                        // The last task starts whether or not this reply succeeded.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsyncOpenTicket1().execute();
                            }
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        // On a status other than 200, count and the label keep their previous
                        // values, so after a failed refresh the old count stays clickable.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsyncOpenTicket1().execute();
                            }
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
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
     * Last task: the same request as AsyncOpenTicket, sent to the lost-data endpoint. It fills
     * count1 and the lost label and starts nothing further, so call_asyntask is left true when it
     * returns.
     */
    public class AsyncOpenTicket1 extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            if (prg.equalsIgnoreCase("yes")) {
                mprogressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "year");
            postDataParams.put("data", "count");


            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://crm.example/appCRM/Rest/lostSalesTrendData");

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Setting the gate here ends the busy period for the whole chain, which lets the next
            // refresh start one.
            call_asyntask = true;
            if (prg.equalsIgnoreCase("yes")) {
                mprogressBar.setVisibility(View.GONE);
            }
            if (getActivity() == null) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String jsonStr = responseServer;
                try {
                    JSONObject object = new JSONObject(jsonStr);

                    String status = object.getString("status");
                    String status_code = object.getString("status_code");
                    statusmsg = object.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // count1 gates both lost click handlers, the label and the image.
                        count1 = object.getString("count");
                        txt_oppo_tab1.setText("OPPORTUNITY LOST - " + count1);

                    } else {
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Returns true only when the fragment is attached and the active network reports itself
     * connected. A detached fragment reads as offline, so every chain step stops once the fragment
     * has gone.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        boolean check_status=false;
        if(getActivity()!=null)
        {

            ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            // Check for network connections
            NetworkInfo activeInfo = connec.getActiveNetworkInfo();

            // getActiveNetworkInfo gives null when there is no default network, which counts as
            // offline here.
            if (activeInfo != null && activeInfo.isConnected()) {

                check_status=true;

            } else {

                check_status=false;
            }
        }
        return check_status;
    }

    /**
     * Builds a form-encoded body. For example, tokenId "a b" and type "year" give
     * "tokenId=a+b&type=year", or the reverse order, since HashMap iteration order is unspecified.
     * A null value makes URLEncoder.encode throw, and doInBackground's general catch turns that
     * into an empty reply.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag puts "&" only between pairs, never before the first one or after the last.
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Sets the list's height to the sum of its row heights plus the dividers between them. For
     * example, three 40 px rows with 2 px dividers give 120 + 2 × 2 = 124 px. An empty adapter
     * gives 0, and a missing adapter leaves the height unchanged.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) means UNSPECIFIED in both directions, so each row reports its natural
            // size without the list's width limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers fall only between rows, hence count - 1, clamped at zero so an empty list adds
        // nothing.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
}
