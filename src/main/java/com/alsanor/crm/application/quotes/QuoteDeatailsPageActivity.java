package com.alsanor.crm.application.quotes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.home.CreatedActivity;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
import com.alsanor.crm.application.quotedetailspagefragment.Documentfragment;
import com.alsanor.crm.application.quotedetailspagefragment.Infofragment;
import com.alsanor.crm.application.quotedetailspagefragment.Mailfragment;
import com.alsanor.crm.application.quotedetailspagefragment.Mapfragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for the quote whose id is in Sessiondata (Quote_details_id): a header from
 * quoteDetails, the Info, Mail, Document and Map tabs, edit and mail actions, and a button on the
 * Document tab that uploads a picked image. Back goes to the screen named by HOME_Quote_Back
 * ("1" home list, "oppotab" opportunity details), else to the quotes home.
 */
public class QuoteDeatailsPageActivity extends AppCompatActivity {

    private static final int PICK_FROM_FILE = 2;
    private ViewPager mViewPager;
    CollapsingToolbarLayout collapsingToolbarLayout;
    TextView txt_quoteno, txt_total, txt_user, txt_date;
    FloatingActionButton fab_doc;
    ProgressBar mprogressBar;
    String responseServer = "", base64 = "";
    byte[] picked;
    Boolean call_asyntask = true;

    private final String[] PAGE_TITLES = new String[]{
            "Info",
            "Mail",
            "Document",
            "Map"
    };
    private final Fragment[] PAGES = new Fragment[]{
            new Infofragment(),
            new Mailfragment(),
            new Documentfragment(),
            new Mapfragment()
    };

    /**
     * Tabs register a reload callback here. One is kept per registering place (the listener's
     * class), so the Info and Document tabs both stay registered.
     */
    public interface FragmentRefreshListener {
        void onRefresh();
    }

    private final Map<Class<?>, FragmentRefreshListener> fragmentRefreshListeners = new LinkedHashMap<>();

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        fragmentRefreshListeners.put(fragmentRefreshListener.getClass(), fragmentRefreshListener);
    }

    private void refreshTabs() {
        for (FragmentRefreshListener listener : new ArrayList<>(fragmentRefreshListeners.values())) {
            listener.onRefresh();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quote_details_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.quotes));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.quotes));
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        txt_quoteno = (TextView) findViewById(R.id.txt_quoteno);
        txt_total = (TextView) findViewById(R.id.txt_total);
        txt_user = (TextView) findViewById(R.id.txt_user);
        txt_date = (TextView) findViewById(R.id.txt_date);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        fab_doc = (FloatingActionButton) findViewById(R.id.fab_doc);
        // The Document tab shows the images kept in this list; it starts empty for each quote.
        Sessiondata.getInstance().setArray_imageData(new ArrayList<byte[]>());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new MyPagerAdapter(getFragmentManager()));
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(mViewPager);
        fab_doc.hide();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 2) {
                    fab_doc.show();
                } else {
                    fab_doc.hide();
                }
            }
        });
        fab_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                try {
                    startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(QuoteDeatailsPageActivity.this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyndetailsQuote().execute();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.quote_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.quote_edit) {
            // The edit screen opens a fresh details page when it closes.
            startActivity(new Intent(QuoteDeatailsPageActivity.this, EditQuoteActivity.class));
            finish();
            return true;
        } else if (id == R.id.quote_mail) {
            // The mail screen shows the PDF name and sends the PDF link when its box is ticked.
            Sessiondata.getInstance().setQuote_attachements(Sessiondata.getInstance().getQuote_pdfurl());
            Intent intent = new Intent(QuoteDeatailsPageActivity.this, Addquotemail.class);
            intent.putExtra("id", Sessiondata.getInstance().getQuote_details_id());
            intent.putExtra("module", "quote");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The picked image is scaled down to a quarter, re-encoded as JPEG 50 and uploaded. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode != PICK_FROM_FILE || resultCode != RESULT_OK || resultData == null || resultData.getData() == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(resultData.getData());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            byte[] bytes = baos.toByteArray();
            if (checkInternetConenction()) {
                if (call_asyntask) {
                    picked = bytes;
                    base64 = Base64.encodeToString(picked, Base64.DEFAULT);
                    new Asyndoucmentupload().execute();
                }
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Exception in choosing file", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /** Nothing happens while a request runs. The HOME_Quote_Back code is used once and cleared. */
    private void goBack() {
        if (!Sessiondata.getInstance().getBACK_Condition()) {
            return;
        }
        String back = Sessiondata.getInstance().getHOME_Quote_Back();
        Sessiondata.getInstance().setHOME_Quote_Back("");
        Class<?> target = "1".equalsIgnoreCase(back) ? CreatedActivity.class
                : "oppotab".equalsIgnoreCase(back) ? OpportunitiesDetailsPage.class : QuoteMainActivity.class;
        startActivity(new Intent(QuoteDeatailsPageActivity.this, target));
        finish();
    }

    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected();
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return PAGES[pos];
        }

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PAGE_TITLES[position];
        }
    }

    /** Posts a form and returns the last line of a 200 reply, or "" on any failure. */
    private String post(String address, HashMap<String, String> obj) {
        String reply = "";
        HttpURLConnection conn_conn = null;
        try {
            conn_conn = (HttpURLConnection) new URL(address).openConnection();
            conn_conn.setReadTimeout(15000);
            conn_conn.setConnectTimeout(15000);
            conn_conn.setRequestMethod("POST");
            conn_conn.setDoInput(true);
            conn_conn.setDoOutput(true);
            OutputStream os = conn_conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(obj));
            writer.flush();
            writer.close();
            os.close();
            if (conn_conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn_conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    reply = line;
                }
                br.close();
            }
        } catch (SocketTimeoutException | ConnectTimeoutException s) {
            reply = "";
        } catch (Exception e) {
            e.printStackTrace();
            reply = "";
        } finally {
            if (conn_conn != null) {
                conn_conn.disconnect();
            }
        }
        return reply;
    }

    /** Header: subject as title, number, total, creator and date; also the quote's PDF. */
    public class AsyndetailsQuote extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> obj = new HashMap<>();
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());
            obj.put("id", Sessiondata.getInstance().getQuote_details_id());
            responseServer = post("https://crm-api.example/crm/Rest/quoteDetails", obj);
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            Sessiondata.getInstance().setBACK_Condition(true);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(QuoteDeatailsPageActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Quote", "" + responseServer);
            try {
                JSONObject jsonObj = new JSONObject(responseServer);
                String status_code = jsonObj.getString("status_code");
                if (status_code.equalsIgnoreCase("200")) {
                    JSONObject quote = jsonObj.getJSONObject("quote");
                    collapsingToolbarLayout.setTitle(quote.getString("subject"));
                    txt_quoteno.setText(quote.getString("quote_no"));
                    txt_total.setText(quote.getString("quote_currency") + " " + quote.getString("total"));
                    txt_user.setText(quote.getString("create_user"));
                    txt_date.setText(quote.getString("create_date"));
                    Sessiondata.getInstance().setQuote_pdfname(quote.getString("pdf_name"));
                    Sessiondata.getInstance().setQuote_pdfurl(quote.getString("pdf_url"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Uploads the picked image to the quote; on success it joins the Document tab's images. */
    public class Asyndoucmentupload extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> obj = new HashMap<>();
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());
            obj.put("id", Sessiondata.getInstance().getQuote_details_id());
            obj.put("uploaded_file", base64);
            obj.put("type", "quote");
            base64 = "";
            return post("https://crm-api.example/crm/Rest/imageUpload", obj);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (result.equalsIgnoreCase("")) {
                Toast.makeText(QuoteDeatailsPageActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                String status_code = jsonObj.getString("status_code");
                String statusMessage = jsonObj.getString("statusMessage");
                if (status_code.equalsIgnoreCase("200")) {
                    Sessiondata.getInstance().getArray_imageData().add(picked);
                    refreshTabs();
                }
                Toast.makeText(QuoteDeatailsPageActivity.this, statusMessage, Toast.LENGTH_LONG).show();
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
