/*
 * Shows weekly sales as two bar charts, one for won amounts and one for lost amounts, plus two tab
 * labels that carry opportunity counts. All of it is filled from four POST requests to the CRM
 * REST service. onCreateView sets up the views and starts a sequential load in which each
 * AsyncTask parses its JSON reply on the main thread, stores strings in fragment fields and starts
 * the next task. The shared call_asyntask flag keeps requests one at a time, and prg picks the
 * progress bar or the swipe-refresh spinner as the busy sign. A tap on a bar or tab writes the
 * chosen filter into the Sessiondata singleton before it opens a detail activity.
 */
package com.alsanor.crm.application.salestrendfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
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

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class Week extends Fragment {
    /**
     * mChart plots won amounts and chart2 plots lost amounts. Each has four bars, at x = 8, 16, 24
     * and 32.
     */
    protected BarChart mChart,chart2;
    TextView  empty_msg;
    ImageView img_nav,img_nav1;
    /**
     * Tab labels whose text becomes the won and lost opportunity totals once AsyncOpenTicket and
     * AsyncOpenTicket1 succeed. Together with the two icons they open the list screen.
     */
    TextView txt_oppo_tab,txt_oppo_tab1;
    /**
     * responseServer is shared by every request task and holds the reply that was read last.
     * week1-week4 are won amounts and week11-week14 are lost amounts, kept as the server's strings
     * until dataset() or dataset1() parse them.
     */
    String responseServer,statusmsg,week1,week2,week3,week4,week11,week12,week13,week14;
    ProgressBar mprogressBar;
    /**
     * Busy flag. Each task sets it false in onPreExecute and back to true in onPostExecute, before
     * it may start the next task, so a refresh cannot start a second chain while a request is in
     * flight. Its start value of true lets the first load run.
     */
    Boolean call_asyntask=true;
    YAxis yr,yl,yr1,yl1;
    /**
     * Per-week item counts taken from the "count" object of the two count replies. hint1-hint4
     * belong to won weeks and hint11-hint14 to lost weeks, and each is handed to the detail screen
     * when its bar is tapped.
     */
    String hint1="",hint2="",hint3="",hint4="",hint11="",hint12="",hint13="",hint14="";
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * count and count1 hold the won and lost opportunity totals; the tab and icon handlers do
     * nothing while they are "" or "0". prg is "yes" for the first load, which shows the progress
     * bar, and "no" for a swipe refresh, which shows the refresh spinner instead. The value stays
     * in force for every task of the chain.
     */
    String count="",count1="",prg="yes";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.week_fragment, container, false);
        mprogressBar =view.findViewById(R.id.progress_bar_id);
        txt_oppo_tab=view.findViewById(R.id.txt_oppo_tab);
        txt_oppo_tab1=view.findViewById(R.id.txt_oppo_tab1);
        img_nav=view.findViewById(R.id.img_nav);
        img_nav1=view.findViewById(R.id.img_nav1);
        mChart = view.findViewById(R.id.chart1);
        chart2 = view.findViewById(R.id.chart2);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);

        // The first load starts only when a network is reported and no chain is running. When
        // offline, only a toast appears and both charts stay empty until a swipe refresh succeeds.
        if(checkInternetConenction()) {
            if (call_asyntask) {
                prg="yes";
                new AsynWeeksales().execute();
            }
        }
        else
        {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh runs the same chain with prg set to "no". The spinner is cleared here
                // only when nothing will start; otherwise AsynWeeksales or AsynWeeksalesLost
                // clears it when it finishes.
                if(checkInternetConenction()) {
                    if (call_asyntask) {
                        prg="no";
                        new AsynWeeksales().execute();
                    } else {
                        // While a chain is still running the refresh is declined and the spinner
                        // stops at once, and the running chain goes on to update the charts.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    mSwipeRefreshLayout.setRefreshing(false);

                }
            }
        });
        // Both charts get the same look: no bar shadow, values drawn above bars and no description
        // text.
        mChart.setDrawBarShadow(false);
        chart2.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        chart2.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        chart2.getDescription().setEnabled(false);
        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        chart2.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        chart2.setDrawGridBackground(false);

        // chart2's axes are set up the same way as mChart's below. Axis lines, grid lines and
        // labels are all hidden, so only the bars and their value text are drawn.
        XAxis xAxis1 = chart2.getXAxis();
        xAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis1.setDrawAxisLine(false);
        xAxis1.setDrawGridLines(false);
        xAxis1.setGranularity(10f);
        xAxis1.setDrawLabels(false);

        yl1 = chart2.getAxisLeft();
        yl1.setDrawAxisLine(false);
        yl1.setDrawGridLines(false);
        yl1.setDrawLabels(false);
        // Starting both Y axes at 0 makes bar heights proportional to the amounts, not to how far
        // each amount sits above the smallest one.
        yl1.setAxisMinimum(0f);

        yr1 = chart2.getAxisRight();
        yr1.setDrawAxisLine(false);
        yr1.setDrawGridLines(false);
        yr1.setDrawLabels(false);
        yr1.setAxisMinimum(0f);

        chart2.setFitBars(true);
        chart2.animateY(2500);
        chart2.getLegend().setEnabled(false);

        chart2.setFitBars(true);
        chart2.animateY(2500);
        chart2.getLegend().setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(10f);
        xAxis.setDrawLabels(false);

        yl =mChart.getAxisLeft();
        yl.setDrawAxisLine(false);
        yl.setDrawGridLines(false);
        yl.setDrawLabels(false);
        yl.setAxisMinimum(0f);

        yr = mChart.getAxisRight();
        yr.setDrawAxisLine(false);
        yr.setDrawGridLines(false);
        yr.setDrawLabels(false);
        yr.setAxisMinimum(0f);

        mChart.setFitBars(true);
        mChart.animateY(2500);
        mChart.getLegend().setEnabled(false);
        // Touch stays enabled so bars can be tapped to open the detail screen, while dragging is
        // off so the chart does not pan.
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(false);

        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(false);

        chart2.setTouchEnabled(true);
        chart2.setDragEnabled(false);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The tapped bar is identified from its x value as text. 8f prints as "8.0", and
                // dropping the last two characters leaves "8". Only the four x positions set in
                // dataset() match a branch. x 8 carries week4 and x 32 carries week1, so the
                // mapping runs opposite to the week numbers.
                String Stotal=String.valueOf(e.getX());
                String stx=Stotal.substring(0,Stotal.length()-2);
                // Each branch stores the main tab, the trend tab, "won", the week range, the
                // chosen week name and that week's item count in Sessiondata. Only after every
                // value is set does it open DashsalesTrandActivityWonNew.
                if(stx.equalsIgnoreCase("8"))
                {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("0");
                    Sessiondata.getInstance().setDash_sales_trend_tab("won");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("week");
                    Sessiondata.getInstance().setSeparate_Model("week4");
                    Sessiondata.getInstance().setSeparate_Model_Count(hint4);
                    Intent i = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(i);
                }
                else if(stx.equalsIgnoreCase("16"))
                {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("0");
                    Sessiondata.getInstance().setDash_sales_trend_tab("won");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("week");
                    Sessiondata.getInstance().setSeparate_Model("week3");
                    Sessiondata.getInstance().setSeparate_Model_Count(hint3);
                    Intent i = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(i);
                }
                else if(stx.equalsIgnoreCase("24"))
                {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("0");
                    Sessiondata.getInstance().setDash_sales_trend_tab("won");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("week");
                    Sessiondata.getInstance().setSeparate_Model("week2");
                    Sessiondata.getInstance().setSeparate_Model_Count(hint2);
                    Intent i = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(i);
                }
                else if(stx.equalsIgnoreCase("32"))
                {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("0");
                    Sessiondata.getInstance().setDash_sales_trend_tab("won");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("week");
                    Sessiondata.getInstance().setSeparate_Model("week1");
                    Sessiondata.getInstance().setSeparate_Model_Count(hint1);
                    Intent i = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(i);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        chart2.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Decodes the x value the same way as the won chart. Here the chosen week is
                // stored with the "lost" tab and its count comes from hint11-hint14, while the
                // same DashsalesTrandActivityWonNew class is opened for both charts.
                String Stotal=String.valueOf(e.getX());
                String stx=Stotal.substring(0,Stotal.length()-2);
                if(stx.equalsIgnoreCase("8"))
                {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("0");
                    Sessiondata.getInstance().setDash_sales_trend_tab("lost");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("week");
                    Sessiondata.getInstance().setSeparate_Model("week4");
                    Sessiondata.getInstance().setSeparate_Model_Count(hint14);
                    Intent i = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(i);
                }
                else if(stx.equalsIgnoreCase("16"))
                {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("0");
                    Sessiondata.getInstance().setDash_sales_trend_tab("lost");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("week");
                    Sessiondata.getInstance().setSeparate_Model("week3");
                    Sessiondata.getInstance().setSeparate_Model_Count(hint13);
                    Intent i = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(i);
                }
                else if(stx.equalsIgnoreCase("24"))
                {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("0");
                    Sessiondata.getInstance().setDash_sales_trend_tab("lost");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("week");
                    Sessiondata.getInstance().setSeparate_Model("week2");
                    Sessiondata.getInstance().setSeparate_Model_Count(hint12);
                    Intent i = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(i);
                }
                else if(stx.equalsIgnoreCase("32"))
                {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("0");
                    Sessiondata.getInstance().setDash_sales_trend_tab("lost");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("week");
                    Sessiondata.getInstance().setSeparate_Model("week1");
                    Sessiondata.getInstance().setSeparate_Model_Count(hint11);
                    Intent i = new Intent(getActivity(), DashsalesTrandActivityWonNew.class);
                    startActivity(i);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        txt_oppo_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The won tab opens DashsalesTrandActivityLost only when the won total is known
                // and non-zero. Before AsyncOpenTicket succeeds, count is "" and a tap does
                // nothing. Unlike a bar tap, no week name or week count is written here.
                if (!count.equalsIgnoreCase("0") && !count.equalsIgnoreCase(""))
                {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("0");
                    Sessiondata.getInstance().setDash_sales_trend_tab("won");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("week");
                    Intent i = new Intent(getActivity(), DashsalesTrandActivityLost.class);
                    startActivity(i);
                }
            }
        });

        txt_oppo_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same guard for the lost tab, using count1, which only AsyncOpenTicket1 sets.
                if (!count1.equalsIgnoreCase("0") && !count1.equalsIgnoreCase(""))
                {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("0");
                    Sessiondata.getInstance().setDash_sales_trend_tab("lost");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("week");
                    Intent i = new Intent(getActivity(), DashsalesTrandActivityLost.class);
                    startActivity(i);
                }
            }
        });

        // The icon beside the won tab repeats the won tab's own click handler.
        img_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!count.equalsIgnoreCase("0") && !count.equalsIgnoreCase(""))
                {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("0");
                    Sessiondata.getInstance().setDash_sales_trend_tab("won");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("week");
                    Intent i = new Intent(getActivity(), DashsalesTrandActivityLost.class);
                    startActivity(i);
                }
            }
        });

        // The icon beside the lost tab repeats the lost tab's own click handler.
        img_nav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!count1.equalsIgnoreCase("0") && !count1.equalsIgnoreCase(""))
                {
                    Sessiondata.getInstance().setDash_Main_Tab("1");
                    Sessiondata.getInstance().setDash_Sales_Trend_Tab("0");
                    Sessiondata.getInstance().setDash_sales_trend_tab("lost");
                    Sessiondata.getInstance().setDash_sales_trend_tab_chs("week");
                    Intent i = new Intent(getActivity(), DashsalesTrandActivityLost.class);
                    startActivity(i);
                }
            }
        });
        return view;
    }

    /**
     * Turns the four won amounts into bars, then moves on to the lost request. It runs on the main
     * thread from AsynWeeksales.onPostExecute, only after a 200 reply filled week1-week4. A value
     * Float.parseFloat cannot read throws NumberFormatException out of this method, and the
     * JSONException handler around the call does not catch it.
     */
    private void dataset()
    {
        float w1= Float.parseFloat(week1); float w2= Float.parseFloat(week2); float w3= Float.parseFloat(week3); float w4= Float.parseFloat(week4);
        float max = max(w1, w2, w3, w4);
        if(50000>= max)
        {
            max= (float) 50000;

        }
        else if(100000>= max)
        {
            max= (float) 100000;

        }
        else if(1000000>= max)
        {
            max= (float) 1000000;

        }

        else if(5000000>= max)
        {
            max= (float) 5000000;
        }

        else if(9999999>= max)
        {
            max= (float) 9999999;
        }

        ArrayList<BarEntry> vals1 = new ArrayList<>();
        ArrayList<BarEntry> vals2 = new ArrayList<>();
        ArrayList<BarEntry> vals3 = new ArrayList<>();
        ArrayList<BarEntry> vals4 = new ArrayList<>();


        // Bars run from week4 at x 8 to week1 at x 32, eight units apart. The appended space has
        // no effect because Float.parseFloat trims surrounding whitespace: "1250.5 " gives 1250.5.
        // The strings "A" to "D" are attached to the entries as their data objects.
        vals1.add(new BarEntry(8f,Float.parseFloat(week4+" "), "A"));
        vals1.add(new BarEntry(16f, Float.parseFloat(week3+" "), "B"));
        vals1.add(new BarEntry(24f,Float.parseFloat(week2+" "), "C"));
        vals1.add(new BarEntry(32f,Float.parseFloat(week1+" "), "D"));

        // A newly built data set cycles through both colours, so its four bars alternate. The
        // refresh branch calls setColor with the first colour only, so after a refresh all bars
        // share one colour.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#46c4f4"));
        colors.add(Color.parseColor("#bb9ce0"));

        // On a refresh the chart already holds a data set, so its entries are swapped in place and
        // both the data and the chart are told to recompute their bounds. On the first load a new
        // BarData is built instead.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(vals1);
            set1.setColor(colors.get(0));

            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            // call_asyntask is true here because AsynWeeksales reset it before calling this
            // method, so the lost request normally starts. When offline, the chain stops after the
            // won chart.
            if (checkInternetConenction()) {
                if (call_asyntask){
                    new AsynWeeksalesLost().execute();
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            BarDataSet set1;
            // The data set's label is the week4 amount. The legend is disabled, so the label is
            // never drawn.
            set1 = new BarDataSet(vals1, week4);
            set1.setDrawIcons(false);
            set1.setColors(colors);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // Bar width is measured in x-axis units, so each bar fills 5 of the 8 units between
            // positions and leaves a 3-unit gap.
            data.setBarWidth(5f);

            mChart.setData(data);

            if (checkInternetConenction()) {
                if (call_asyntask){
                    new AsynWeeksalesLost().execute();
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Builds chart2's bars from the lost amounts week11-week14, using the same positions, colour
     * rules and width as dataset(), with week14 at x 8 and week11 at x 32. It continues with
     * AsyncOpenTicket, not AsynWeeksalesLost. A non-numeric amount throws NumberFormatException,
     * as it does in dataset().
     */
    private void dataset1()
    {
        float w11= Float.parseFloat(week11); float w12= Float.parseFloat(week12); float w13= Float.parseFloat(week13); float w14= Float.parseFloat(week14);
        float max = max(w11, w12, w13, w14);
        if(50000>= max)
        {
            max= (float) 50000;

        }
        else if(100000>= max)
        {
            max= (float) 100000;

        }
        else if(1000000>= max)
        {
            max= (float) 1000000;

        }

        else if(5000000>= max)
        {
            max= (float) 5000000;
        }

        else if(9999999>= max)
        {
            max= (float) 9999999;
        }

        ArrayList<BarEntry> vals11 = new ArrayList<>();
        ArrayList<BarEntry> vals12 = new ArrayList<>();
        ArrayList<BarEntry> vals13 = new ArrayList<>();
        ArrayList<BarEntry> vals14 = new ArrayList<>();


        vals11.add(new BarEntry(8f,Float.parseFloat(week14+" "), "A"));
        vals11.add(new BarEntry(16f, Float.parseFloat(week13+" "), "B"));
        vals11.add(new BarEntry(24f,Float.parseFloat(week12+" "), "C"));
        vals11.add(new BarEntry(32f,Float.parseFloat(week11+" "), "D"));

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#46c4f4"));
        colors.add(Color.parseColor("#bb9ce0"));

        // As on the won chart, a refresh swaps entries into the existing data set and keeps only
        // the first colour, while the first load builds new BarData with alternating colours.
        if (chart2.getData() != null && chart2.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) chart2.getData().getDataSetByIndex(0);
            set1.setValues(vals11);
            set1.setColor(colors.get(0));

            chart2.getData().notifyDataChanged();
            chart2.notifyDataSetChanged();
            // Reached from AsynWeeksalesLost.onPostExecute after it reset the flag, so the
            // won-total request starts unless the device has gone offline.
            if (checkInternetConenction()) {
                if (call_asyntask){
                    new AsyncOpenTicket().execute();
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            BarDataSet set1;
            set1 = new BarDataSet(vals11, week14);
            set1.setDrawIcons(false);
            set1.setColors(colors);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(5f);

            chart2.setData(data);

            if (checkInternetConenction()) {
                if (call_asyntask){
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
     * First request of the load chain. The chain runs AsynWeeksales, then dataset(),
     * AsynWeeksalesLost, dataset1(), AsyncOpenTicket and AsyncOpenTicket1. Each step starts the
     * next only while call_asyntask is true. An empty reply, or a JSONException after the first
     * step, ends the chain at that step.
     */
    public class AsynWeeksales extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            // Marks the chain busy before the request goes out. The progress bar is shown only on
            // the first load, because a refresh already shows its spinner.
            call_asyntask = false;
            if (prg.equalsIgnoreCase("yes"))
                mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {

            // The body is form-encoded with tokenId and type=week. The token is read from the
            // session singleton when the task runs.
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "week");

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/app/Rest/salesTrendCount");

                conn = (HttpURLConnection) url.openConnection();
                // Connect and read waits are each capped at 15 seconds. Reaching either cap lands
                // in the timeout catch and produces an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os =  conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // Only HTTP 200 is read; any other status is handled like a failure and gives an
                // empty reply. The loop overwrites responseServer on every line, so only the
                // body's last line survives, and a reply sent on a single line is kept whole.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    String vResponse;
                    while ((vResponse = in.readLine()) != null) {
                        responseServer = vResponse;
                    }
                    in.close();
                } else {
                    responseServer="";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer="";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer="";

            } finally {
                // Disconnecting in finally releases the connection whether the request succeeded
                // or threw.
                if (conn != null)
                    conn.disconnect();
            }
            // The same string is also in the shared field, and onPostExecute reads the field
            // rather than its argument.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The flag is reset before the reply is handled, so that dataset() or the fallback
            // branches below can start AsynWeeksalesLost.
            call_asyntask = true;
            if (prg.equalsIgnoreCase("yes"))
                mprogressBar.setVisibility(View.GONE);
            // If the fragment was detached while the request ran, nothing is updated and the chain
            // stops here. The busy flag and progress bar have already been restored.
            if (getActivity() == null) {
                return;
            }
            // An empty reply ends the chain. The refresh spinner is cleared here because no later
            // task will run to clear it, and the session's general message is shown.
            if (responseServer.equalsIgnoreCase("")) {
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;
                try {
                    // status, status_code and statusMessage must all be present, and on 200 so
                    // must the "sales" and "count" objects with keys week1-week4. Any missing key
                    // makes the JSON getters throw into the catch below. status_code is compared
                    // as text with "200".
                    JSONObject jObj = new JSONObject(response);
                    String Status = jObj.getString("status");
                    String StrStatuscode = jObj.getString("status_code");
                    statusmsg = jObj.getString("statusMessage");
                    Log.d("status", "" + Status.toString());
                    Log.d("statuscode", "" + StrStatuscode.toString());
                    if(StrStatuscode.equalsIgnoreCase("200")) {
                        JSONObject jobj = jObj.getJSONObject("sales");
                        week1 = jobj.getString("week1");
                        week2 = jobj.getString("week2");
                        week3 = jobj.getString("week3");
                        week4 = jobj.getString("week4");

                        JSONObject jobj1 = jObj.getJSONObject("count");
                        hint1 = jobj1.getString("week1");
                        hint2 = jobj1.getString("week2");
                        hint3 = jobj1.getString("week3");
                        hint4 = jobj1.getString("week4");

                        dataset();
                    }
                    else {
                        // A non-200 reply leaves the won chart as it was but still moves on to the
                        // lost request, then shows the server's statusMessage.
                        if (checkInternetConenction()) {
                            if (call_asyntask){
                                new AsynWeeksalesLost().execute();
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
                    Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                    // A reply that is not the expected JSON still moves on to the lost request
                    // when possible. Otherwise the spinner is stopped, since no later task would
                    // stop it.
                    if (checkInternetConenction() && call_asyntask)
                        new AsynWeeksalesLost().execute();
                    else
                        mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }


    /**
     * Second request. It fetches lost amounts and per-week counts from lostSalesTrendCount, with
     * the same body, timeouts and last-line reading as AsynWeeksales.
     */
    public class AsynWeeksalesLost extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            if (prg.equalsIgnoreCase("yes"))
                mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "week");

            try {
                URL url = new URL("https://crm.example/app/Rest/lostSalesTrendCount");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os =  conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    String vResponse;
                    while ((vResponse = in.readLine()) != null) {
                        responseServer = vResponse;
                    }
                } else {
                    responseServer="";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer="";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer="";

            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask = true;
            if (prg.equalsIgnoreCase("yes"))
                mprogressBar.setVisibility(View.GONE);
            // The refresh spinner is stopped here, even when the activity is gone, so a swipe
            // refresh shows as finished once both chart requests are back. The count requests that
            // may follow do not touch it.
            mSwipeRefreshLayout.setRefreshing(false);
            if (getActivity() == null) {
                return;
            }
            // An empty reply ends the chain with the general message, and chart2 and both tab
            // totals keep their earlier values.
            if (responseServer.equalsIgnoreCase(""))
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            else {
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;
                try {
                    JSONObject jObj = new JSONObject(response);
                    String Status = jObj.getString("status");
                    String StrStatuscode = jObj.getString("status_code");
                    Log.d("status", "" + Status.toString());
                    Log.d("statuscode", "" + StrStatuscode.toString());

                    // The lost reply uses the same keys week1-week4, which fill week11-week14, so
                    // week11 is the lost figure for week1. The same holds for hint11-hint14.
                    if(StrStatuscode.equalsIgnoreCase("200")) {
                        JSONObject jobj = jObj.getJSONObject("sales");
                        week11 = jobj.getString("week1");
                        week12 = jobj.getString("week2");
                        week13 = jobj.getString("week3");
                        week14 = jobj.getString("week4");

                        JSONObject jobj1 = jObj.getJSONObject("count");
                        hint11 = jobj1.getString("week1");
                        hint12 = jobj1.getString("week2");
                        hint13 = jobj1.getString("week3");
                        hint14 = jobj1.getString("week4");
                        dataset1();
                    }
                    else
                    {
                        // A non-200 reply skips chart2 but continues to the won-total request, and
                        // no statusMessage toast is shown here.
                        if (checkInternetConenction()) {
                            if (call_asyntask){
                                new AsyncOpenTicket().execute();
                            }
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply ends the chain quietly and leaves chart2 and both tab
                    // totals as they were.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports whether the system has an active network that is connected. It returns false
     * whenever the fragment has no activity, so callers treat a detached fragment as offline. It
     * checks device connectivity only, not whether the server answers.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        if (getActivity() != null) {
            ConnectivityManager cm = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Check for network connections
            if (cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isConnected()) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body: each key and value is URL-encoded as UTF-8
     * and the pairs are joined with "&". Pair order follows HashMap iteration and is not fixed, so
     * {tokenId="a b", type="week"} may come out as "type=week&tokenId=a+b". A null value makes
     * URLEncoder throw NullPointerException, which the callers' catch-all turns into an empty
     * reply.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // The flag puts "&" before every pair except the first, so the body has no leading or
        // trailing separator.
        boolean first = true;

        for(Map.Entry<String, String> entry : params.entrySet()){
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
     * Sets a ListView's height to fit all its rows. Each row view is created from the adapter,
     * measured unconstrained with measure(0, 0), and the heights are summed; one divider height is
     * added between each pair of rows. For 3 rows of 40 px with 2 px dividers the height is 120 +
     * 2 × 2 = 124 px. Without an adapter nothing changes, and with zero rows Math.max keeps the
     * divider term at 0, giving a height of 0.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh view for every row, so
            // each measurement is independent of the others.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }


    /**
     * Last request of the chain. It fetches the lost opportunity total from lostSalesTrendData,
     * sending data=count along with the token and type. It starts nothing further, so its
     * onPostExecute ends the chain whatever the reply.
     */
    public class AsyncOpenTicket1 extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            if (prg.equalsIgnoreCase("yes"))
                mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "week");
            postDataParams.put("data", "count");

            try {
                URL url = new URL("https://crm.example/app/Rest/lostSalesTrendData");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os =  conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    String vResponse;
                    while ((vResponse = in.readLine()) != null) {
                        responseServer = vResponse;
                    }
                } else {
                    responseServer="";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer="";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer="";

            }
            return responseServer;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask = true;
            if (prg.equalsIgnoreCase("yes"))
                mprogressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }

            if (responseServer.equalsIgnoreCase("")) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
            else {
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;
                try {
                    JSONObject jObj = new JSONObject(response);
                    String Status = jObj.getString("status");
                    String StrStatuscode = jObj.getString("status_code");
                    statusmsg = jObj.getString("statusMessage");
                    Log.d("status", "" + Status.toString());
                    Log.d("statuscode", "" + StrStatuscode.toString());
                    // On 200 the top-level "count" fills count1 and the lost tab label, which also
                    // enables the lost tab and its icon. Otherwise the server message is shown and
                    // count1 keeps its last value.
                    if(StrStatuscode.equalsIgnoreCase("200")) {
                        count1 = jObj.getString("count");
                        txt_oppo_tab1.setText("OPPORTUNITY LOST - "+count1);
                    }
                    else
                    {
                        Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fifth request. It fetches the won opportunity total from salesTrendData with data=count,
     * using the same body encoding and timeouts as the other tasks.
     */
    public class AsyncOpenTicket extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            if (prg.equalsIgnoreCase("yes"))
                mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "week");
            postDataParams.put("data", "count");

            try {
                URL url = new URL("https://crm.example/app/Rest/salesTrendData");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os =  conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    String vResponse;
                    while ((vResponse = in.readLine()) != null) {
                        responseServer = vResponse;
                    }
                } else {
                    responseServer="";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer="";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer="";

            }
            return responseServer;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask = true;
            if (prg.equalsIgnoreCase("yes"))
                mprogressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }

            if (responseServer.equalsIgnoreCase(""))
                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            else {
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;
                try {
                    JSONObject jObj = new JSONObject(response);
                    String Status = jObj.getString("status");
                    String StrStatuscode = jObj.getString("status_code");
                    statusmsg = jObj.getString("statusMessage");
                    Log.d("status", "" + Status.toString());
                    Log.d("statuscode", "" + StrStatuscode.toString());
                    // On 200 the total goes into count and the won tab label, which enables the
                    // won tab and its icon. Both the 200 and the non-200 branch continue to
                    // AsyncOpenTicket1, so the lost total still loads after a failed won total. An
                    // empty or malformed reply does not continue.
                    if(StrStatuscode.equalsIgnoreCase("200")) {
                        count = jObj.getString("count");
                        txt_oppo_tab.setText("OPPORTUNITY WON - "+count);

                        if (checkInternetConenction()) {
                            if (call_asyntask){
                                new AsyncOpenTicket1().execute();
                            }
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else
                    {
                        if (checkInternetConenction()) {
                            if (call_asyntask){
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
     * Returns the largest of four floats by comparing b, c and d in turn against a running maximum
     * that starts at a; on a tie the earlier value is kept. For (1200, 4500, 300, 4500) it takes
     * 4500 at the b check, and the c and d checks change nothing. Any comparison with NaN is
     * false, so a NaN in b, c or d is skipped, while a NaN in a is returned unchanged.
     */
    public static float max(float a, float b, float c, float d) {
        float max = a;
        if (b > max)
            max = b;

        if (c > max)
            max = c;

        if (d > max)
            max = d;

        return max;

    }
}
