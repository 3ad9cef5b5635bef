/*
 * Builds the form for creating a CRM account, fills its dropdowns from the server and submits the
 * result. On creation, background requests run one after another: the settings request fills the
 * source, customer type, country and industry lists, the users request then fills the assignee
 * list, and the partners request fills the partner list. Submitting checks the name field and the
 * email format, asks the server to check the account name, and only on a "200" status code posts
 * the full form and opens the account details screen. Each request blocks touches and clears the
 * shared call_asyntask flag and the session back flag while it runs, then restores all three in
 * onPostExecute before starting the next step.
 */
package com.alsanor.crm.application.accounts;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.object.Add_lead_users;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared between the main-thread callbacks and the inner AsyncTask
 * classes. The doInBackground methods read the str_ fields and write the responseServer_ fields,
 * and onPostExecute reads those results back on the main thread.
 */
public class AddAccountActivity extends AppCompatActivity {


    String title = "Add Account";
    Spinner spinner_industry, spinner_assignedto, spinner_lead, spinner_customertype;
    /**
     * Each label list is kept in step with its _ID twin. Index 0 of the lead, customer type,
     * industry and partner pairs is a placeholder label with an empty id, so a spinner position
     * can index the id list directly. The assignee pair has no placeholder. catrgories_country has
     * no id twin and holds only names.
     */
    List<String> categories_partenr, categories_spinner_lead, categories_spinner_lead_ID, categories_customertype, categories_customertype_ID, categories_industry, categories_industry_ID, categories_assignedto, categories_assignedto_ID, categories_partenr_id, catrgories_country;
    /**
     * Raw response bodies, one per request. Each is set to the empty string on a non-OK status or
     * on any exception, so onPostExecute only has to test for emptiness. The partners request
     * writes into responseServer_product.
     */
    String responseServer_users, responseServer_product, responseServer_account, responseServer_accnamevalid, responseServer_submit;
    /**
     * Stops a second request from starting while one runs. Every task sets it to false in
     * onPreExecute and back to true in onPostExecute, and every launch site checks it first. A
     * chain can continue from inside onPostExecute because the flag is restored before the next
     * task is created.
     */
    Boolean call_asyntask = true;
    ProgressBar mprogressBar;
    SearchableSpinner spinner_partner;
    LinearLayout layout_partner;
    CardView card_address, card_more;
    /**
     * Snapshot of the form taken by validationallfields. AsynSaveAccount reads these fields on its
     * background thread, and str_accvalidate is the name sent to the checker, so all of them must
     * be filled before the checker starts.
     */
    String str_accvalidate, str_accname, str_email, Str_phn, str_assignto, str_industry, str_website, str_customertype, str_leadsource, str_gstin, str_pan, str_rating, str_summary, str_address1, str_address2, str_city, str_state, str_zip, str_country, str_partner_id;
    LinearLayout more_layout;
    LinearLayout layout_address;
    RatingBar ratingBar;
    EditText edt_address1, edt_address2, edt_city, edt_zipcode, edt_state, edt_gstin, edt_pan, edt_title, edt_email, edt_phone, edt_website, edt_summary;
    SearchableSpinner spinner_country;
    /**
     * Index into categories_partenr_id. Its value 0 maps to the placeholder's empty id, and it is
     * reset to 0 whenever the chosen source is not Partner.
     */
    int partner_ID = 0;
    FloatingActionButton fabbutton;
    /**
     * Label of the currently selected source. The partner picker is shown or hidden by comparing
     * this value with "Partner".
     */
    String lead_source_value = "";
    /**
     * Settings parsed from the first request: one Add_lead_object per key of the "settings" JSON
     * object, each holding that key's name/id pairs. senddata_spinner reads this list.
     */
    ArrayList<Add_lead_object> settings_array;
    /**
     * Selected spinner positions, used as indexes into the matching _ID lists at submit time.
     * assignedto_ID is also set by the users request to the row of the logged-in user.
     */
    int lead_ID = 0, assignedto_ID = 0, customertype_ID = 0, industry_ID = 0, MobilevalidateID = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Binds the views, starts the startup request chain, and installs the placeholder
        // adapters, section toggles and selection listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addaccountactivity);
        Toolbar tool_bar = (Toolbar) findViewById(R.id.toolbar_lead);
        tool_bar.setBackgroundColor(Color.parseColor("#5e6cb3"));
        setSupportActionBar(tool_bar);
        getSupportActionBar().setTitle(title);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        spinner_industry = (Spinner) findViewById(R.id.spinner_industry);
        spinner_assignedto = (Spinner) findViewById(R.id.spinner_assignedto);
        spinner_lead = (Spinner) findViewById(R.id.spinner_lead);
        spinner_customertype = (Spinner) findViewById(R.id.spinner_customertype);
        spinner_partner = (SearchableSpinner) findViewById(R.id.spinner_partner);
        layout_partner = (LinearLayout) findViewById(R.id.layout_partner);
        edt_title = (EditText) findViewById(R.id.edt_title);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_gstin = (EditText) findViewById(R.id.edt_gstin);
        edt_pan = (EditText) findViewById(R.id.edt_pan);
        edt_website = (EditText) findViewById(R.id.edt_website);
        edt_summary = (EditText) findViewById(R.id.edt_summary);
        edt_address1 = (EditText) findViewById(R.id.edt_address1);
        edt_address2 = (EditText) findViewById(R.id.edt_address2);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_state = (EditText) findViewById(R.id.edt_state);
        edt_zipcode = (EditText) findViewById(R.id.edt_zipcode);
        card_address = (CardView) findViewById(R.id.card_address);
        card_more = (CardView) findViewById(R.id.card_more);
        more_layout = (LinearLayout) findViewById(R.id.more_layout);
        layout_address = (LinearLayout) findViewById(R.id.layout_address);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        spinner_country = (SearchableSpinner) findViewById(R.id.spinner_country);


        fabbutton = (FloatingActionButton) findViewById(R.id.fabbutton);
        settings_array = new ArrayList<Add_lead_object>();
        // The startup chain begins here. AsyncTask runs onPostExecute on the main thread, which
        // happens only after onCreate returns, so the placeholder adapters set below are already
        // in place when server data replaces them. Without a connection nothing is loaded: the
        // spinners keep only their placeholders and the assignee spinner stays empty.
        if (checkInternetConenction()) {
            if (call_asyntask)
                new AsynAddAccount().execute();
        } else
            Toast.makeText(AddAccountActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        // The floating button is the only submit path. It snapshots the form and may start the
        // name-check request, which in turn may start the save request.
        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validationallfields();
            }
        });
        card_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the extra-details section. When the section opens, focus moves to the
                // GSTIN field and the cursor is placed after any existing text.
                if (more_layout.getVisibility() == View.VISIBLE)
                    more_layout.setVisibility(View.GONE);
                else {
                    more_layout.setVisibility(View.VISIBLE);
                    edt_gstin.requestFocus();
                    edt_gstin.setSelection(edt_gstin.getText().length());
                }
            }
        });
        card_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the address section. Opening it focuses the first address line
                // and puts the cursor at the end of its text.
                if (layout_address.getVisibility() == View.VISIBLE)
                    layout_address.setVisibility(View.GONE);
                else {
                    layout_address.setVisibility(View.VISIBLE);
                    edt_address1.requestFocus();
                    edt_address1.setSelection(edt_address1.getText().length());
                }
            }
        });
        // Country selection is not tracked here. validationallfields reads the country name
        // straight from getSelectedItem when submitting.
        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //--------------------------PARTNER SPINNER----------------------------
        categories_partenr = new ArrayList<String>();
        // Placeholder pair: the label "Choose partner" with the empty id "". When no real partner
        // is chosen, this empty id is sent as partner_id.
        categories_partenr.add("Choose partner");
        categories_partenr_id = new ArrayList<String>();
        categories_partenr_id.add("");
        ArrayAdapter<String> dataAdapter_partner = new ArrayAdapter<String>(AddAccountActivity.this,
                android.R.layout.simple_spinner_item, categories_partenr);
        dataAdapter_partner.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_partner.setAdapter(dataAdapter_partner);
        spinner_partner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored directly as the id index. For example, with labels
                // [Choose partner, X, Y], picking Y gives partner_ID 2, and Y's company_id is
                // sent.
                partner_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //--------------------------LEAD SPINNER----------------------------
        categories_spinner_lead = new ArrayList<String>();
        categories_spinner_lead_ID = new ArrayList<String>();
        categories_spinner_lead.add("Select option");
        categories_spinner_lead_ID.add("");
        ArrayAdapter<String> dataAdapter_lead_status = new ArrayAdapter<String>(AddAccountActivity.this,
                android.R.layout.simple_spinner_item, categories_spinner_lead);
        dataAdapter_lead_status.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_lead.setAdapter(dataAdapter_lead_status);
        spinner_lead.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is kept for the Partner test, and the position becomes the index into
                // categories_spinner_lead_ID used at submit time.
                lead_source_value = String.valueOf(parent.getItemAtPosition(position).toString());
                lead_ID = position;
                // Only a source labelled Partner, in any letter case, reveals the partner picker
                // and adopts its current selection. Any other source hides the picker and resets
                // partner_ID to 0, so the empty placeholder id is sent.
                if (lead_source_value.equalsIgnoreCase("Partner")) {
                    partner_ID = spinner_partner.getSelectedItemPosition();
                    layout_partner.setVisibility(View.VISIBLE);
                } else {
                    partner_ID = 0;
                    layout_partner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //--------------------------CUSTOMER TYPE SPINNER----------------------------
        categories_customertype = new ArrayList<String>();
        categories_customertype_ID = new ArrayList<String>();
        categories_customertype_ID.add("");
        categories_customertype.add("Select option");
        ArrayAdapter<String> dataAdapter_customertype = new ArrayAdapter<String>(AddAccountActivity.this,
                android.R.layout.simple_spinner_item, categories_customertype);
        dataAdapter_customertype.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_customertype.setAdapter(dataAdapter_customertype);
        spinner_customertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                customertype_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //--------------------------COUNTRY SPINNER----------------------------
        catrgories_country = new ArrayList<String>();
        // The country placeholder has no id list. If the settings reply has no country entries,
        // the submitted country is the literal label "Select option".
        catrgories_country.add("Select option");
        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(AddAccountActivity.this,
                android.R.layout.simple_spinner_item, catrgories_country);
        dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_country.setAdapter(dataAdapter_country);
        //--------------------------INDUSTRY SPINNER----------------------------
        categories_industry = new ArrayList<String>();
        categories_industry_ID = new ArrayList<String>();
        categories_industry_ID.add("");
        categories_industry.add("Select option");
        ArrayAdapter<String> dataAdapter_industry = new ArrayAdapter<String>(AddAccountActivity.this,
                android.R.layout.simple_spinner_item, categories_industry);
        dataAdapter_industry.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_industry.setAdapter(dataAdapter_industry);
        spinner_industry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                industry_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //--------------------------ASSIGNED TO SPINNER----------------------------
        categories_assignedto = new ArrayList<String>();
        // The assignee lists start empty with no placeholder. Until the users request fills them,
        // the bounds check in validationallfields makes the submitted assignee "".
        categories_assignedto_ID = new ArrayList<String>();
        ArrayAdapter<String> dataAdapter_assignedto = new ArrayAdapter<String>(AddAccountActivity.this,
                android.R.layout.simple_spinner_item, categories_assignedto);
        dataAdapter_assignedto.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_assignedto.setAdapter(dataAdapter_assignedto);
        spinner_assignedto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                assignedto_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is ignored while a request holds the back flag false. Unlike
                // onBackPressed, this handler does not call super.onBackPressed; it only starts
                // the accounts main page and clears the text fields.
                if (Sessiondata.getInstance().getBACK_Condition()) {
                    Intent intent = new Intent(AddAccountActivity.this, AccountMainpageActivity.class);
                    startActivity(intent);
                    ClearSession();
                }
            }
        });

    }

    /**
     * Copies every input into the str_ fields, then checks in order: the name must be present, and
     * the email format is tested only if an email was typed. When both pass, it starts the
     * account-name check, which on success chains to the save request.
     */
    private void validationallfields() {
        str_accname = edt_title.getText().toString();
        str_email = edt_email.getText().toString();
        Str_phn = edt_phone.getText().toString();
        str_gstin = edt_gstin.getText().toString();
        str_pan = edt_pan.getText().toString();
        // Positions map to ids through the parallel lists. For example, source labels [Select
        // option, Web, Referral] with ids ["", "3", "7"] and position 2 give str_leadsource "7",
        // while position 0 gives "".
        str_leadsource = categories_spinner_lead_ID.get(lead_ID);
        // The assignee list may still be empty when the form is submitted (users request not done
        // or failed), so an out-of-range position yields "" instead of calling get.
        str_assignto = assignedto_ID < categories_assignedto_ID.size() ? categories_assignedto_ID.get(assignedto_ID) : "";
        str_customertype = categories_customertype_ID.get(customertype_ID);
        str_industry = categories_industry_ID.get(industry_ID);
        str_summary = edt_summary.getText().toString();
        str_address1 = edt_address1.getText().toString();
        str_address2 = edt_address2.getText().toString();
        str_city = edt_city.getText().toString();
        str_state = edt_state.getText().toString();
        str_zip = edt_zipcode.getText().toString();
        // The country is sent as its displayed name rather than an id, taken from whatever item
        // the spinner currently shows.
        str_country = spinner_country.getSelectedItem().toString();
        str_partner_id = categories_partenr_id.get(partner_ID);
        str_website = edt_website.getText().toString();
        // RatingBar returns a float, so 3.5 stars becomes "3.5" and no rating becomes "0.0".
        str_rating = String.valueOf(ratingBar.getRating());
        // all_fields_check marks the title field with an inline error when it is empty. The empty
        // test below adds a toast for the same case.
        if (all_fields_check()) {
            if (str_accname.equalsIgnoreCase(""))
                Toast.makeText(AddAccountActivity.this, "Please enter the account name !", Toast.LENGTH_LONG).show();
            else {
                // Email is optional. An empty email skips the format check and goes straight to
                // the name check.
                if (!str_email.equalsIgnoreCase("")) {
                    if (emial_validate_only()) {
                        // The checker request reads this separate copy of the name, captured at
                        // the moment of submit.
                        str_accvalidate = str_accname;
                        if (checkInternetConenction()) {
                            if (call_asyntask)
                                new Asynaccounhtnameevalid().execute();
                        } else
                            Toast.makeText(AddAccountActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();

                    }
                } else {
                    str_accvalidate = str_accname;
                    if (checkInternetConenction()) {
                        if (call_asyntask)
                            new Asynaccounhtnameevalid().execute();
                    } else
                        Toast.makeText(AddAccountActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request holds the back flag false. Otherwise the activity is
        // finished through super, the accounts main page is started, and the text fields are
        // cleared.
        if (Sessiondata.getInstance().getBACK_Condition()) {
            super.onBackPressed();
            Intent intent = new Intent(AddAccountActivity.this, AccountMainpageActivity.class);
            startActivity(intent);
            ClearSession();
        }
    }

    /**
     * Rebuilds the dropdowns from settings_array, matching each entry's field name
     * case-insensitively against source, customer_type, country and industry. Entries with other
     * names are skipped. An entry with no items leaves that spinner's existing lists and adapter
     * as they were.
     */
    private void senddata_spinner() {
        int settings_count = settings_array.size();
        if (settings_count != 0) {
            for (int i = 0; i < settings_count; i++) {
                String lead_field_name = settings_array.get(i).getLead_field_name();
                if (lead_field_name.equalsIgnoreCase("source")) {
                    int t_ram_count = settings_array.get(i).getAdd_lead_datas().size();
                    if (t_ram_count != 0) {
                        // New list objects are built with the placeholder pair at index 0, so
                        // spinner positions still line up with ids. A new adapter is then set,
                        // because the old adapter holds the old list.
                        categories_spinner_lead = new ArrayList<String>();
                        categories_spinner_lead_ID = new ArrayList<String>();
                        categories_spinner_lead_ID.add("");
                        categories_spinner_lead.add("Select option");
                        for (int y = 0; y < t_ram_count; y++) {
                            categories_spinner_lead.add(settings_array.get(i).getAdd_lead_datas().get(y).getName());
                            categories_spinner_lead_ID.add(settings_array.get(i).getAdd_lead_datas().get(y).getId());
                        }
                        ArrayAdapter<String> dataAdapter_expense = new ArrayAdapter<String>(AddAccountActivity.this,
                                android.R.layout.simple_spinner_item, categories_spinner_lead);
                        dataAdapter_expense.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_lead.setAdapter(dataAdapter_expense);
                    }
                } else if (lead_field_name.equalsIgnoreCase("user_id")) {
                    // assignees are filled from the users request
                } else if (lead_field_name.equalsIgnoreCase("customer_type")) {
                    int t_ram_count = settings_array.get(i).getAdd_lead_datas().size();
                    if (t_ram_count != 0) {
                        categories_customertype = new ArrayList<String>();
                        categories_customertype_ID = new ArrayList<String>();
                        categories_customertype_ID.add("");
                        categories_customertype.add("Select option");
                        for (int y = 0; y < t_ram_count; y++) {
                            categories_customertype.add(settings_array.get(i).getAdd_lead_datas().get(y).getName());
                            categories_customertype_ID.add(settings_array.get(i).getAdd_lead_datas().get(y).getId());
                        }
                        ArrayAdapter<String> dataAdapter_expense = new ArrayAdapter<String>(AddAccountActivity.this,
                                android.R.layout.simple_spinner_item, categories_customertype);
                        dataAdapter_expense.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_customertype.setAdapter(dataAdapter_expense);
                    }
                } else if (lead_field_name.equalsIgnoreCase("country")) {
                    int t_ram_count = settings_array.get(i).getAdd_lead_datas().size();
                    if (t_ram_count != 0) {
                        // The country list has no placeholder and no ids. The default selection is
                        // the last item named India, ignoring case, and otherwise index 0. For
                        // example, names [Nepal, India, Oman] select position 1.
                        catrgories_country = new ArrayList<String>();
                        int icount;
                        icount = 0;
                        for (int y = 0; y < t_ram_count; y++) {
                            catrgories_country.add(settings_array.get(i).getAdd_lead_datas().get(y).getName());
                            if (settings_array.get(i).getAdd_lead_datas().get(y).getName().equalsIgnoreCase("India"))
                                icount = y;
                        }
                        ArrayAdapter<String> dataAdapter_expense = new ArrayAdapter<String>(AddAccountActivity.this,
                                android.R.layout.simple_spinner_item, catrgories_country);
                        dataAdapter_expense.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_country.setAdapter(dataAdapter_expense);
                        spinner_country.setSelection(icount);
                    }
                } else if (lead_field_name.equalsIgnoreCase("industry")) {
                    // Industry follows the same pattern as source: placeholder pair first, then
                    // the server's name/id pairs in reply order.
                    int t_ram_count = settings_array.get(i).getAdd_lead_datas().size();
                    if (t_ram_count != 0) {
                        categories_industry = new ArrayList<String>();
                        categories_industry_ID = new ArrayList<String>();
                        categories_industry_ID.add("");
                        categories_industry.add("Select option");
                        for (int y = 0; y < t_ram_count; y++) {
                            categories_industry.add(settings_array.get(i).getAdd_lead_datas().get(y).getName());
                            categories_industry_ID.add(settings_array.get(i).getAdd_lead_datas().get(y).getId());
                        }
                        ArrayAdapter<String> dataAdapter_expense = new ArrayAdapter<String>(AddAccountActivity.this,
                                android.R.layout.simple_spinner_item, categories_industry);
                        dataAdapter_expense.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_industry.setAdapter(dataAdapter_expense);
                    }
                }
            }
        }
    }

    /**
     * Reads the email field directly rather than str_email. It returns false with a toast when the
     * text is empty or does not match the platform email pattern; otherwise it clears any error
     * shown on the field.
     */
    public boolean emial_validate_only() {
        String email_id = edt_email.getText().toString();
        if (email_id.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email_id).matches()) {
            Toast.makeText(AddAccountActivity.this, "Enter a valid email address", Toast.LENGTH_LONG).show();
            return false;
        } else {
            edt_email.setError(null);
            return true;
        }
    }

    /**
     * Posts the token and the account name to the account checker. A status_code of "200" in the
     * reply is the only path to AsynSaveAccount; any other code shows the server's statusMessage.
     */
    public class Asynaccounhtnameevalid extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // This request shows no progress bar. It only blocks touches and back navigation until
            // the reply arrives.
            call_asyntask = false;
            Sessiondata.getInstance().setBACK_Condition(false);
            // FLAG_NOT_TOUCHABLE makes the window ignore touches, so no form edits or button taps
            // happen while the request is in flight. onPostExecute clears the flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("tokenId", Sessiondata.getInstance().getUser_token());
            hashMap.put("account", str_accvalidate);
            HttpURLConnection conn = null;
            URL url = null;
            try {
                url = new URL("https://crm.example/app/Rest/accountChecker");
                conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 15000 ms, that is 15 seconds. A timeout
                // lands in the catch below and produces an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body is form-encoded by getPostDataString and written as UTF-8. The writer
                // is flushed and closed before getResponseCode, so the whole body is sent first.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(hashMap));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line = "";
                    responseServer_accnamevalid = "";
                    // Each line read overwrites the previous one, so the field ends up holding the
                    // body's last line.
                    while ((line = br.readLine()) != null) {
                        responseServer_accnamevalid = line;
                    }
                    br.close();
                } else {
                    responseServer_accnamevalid = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_accnamevalid = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_accnamevalid = "";
            } finally {
                // The connection is released in finally, so it is disconnected on success, on a
                // non-OK status and on an exception alike.
                if (conn != null)
                    conn.disconnect();
            }
            return responseServer_accnamevalid;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The flag is restored before the chained save request is created, so the
            // call_asyntask check further down passes.
            call_asyntask = true;
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty body means a network or HTTP failure, and the generic message held in the
            // session is shown.
            if (responseServer_accnamevalid.equalsIgnoreCase("")) {
                Toast.makeText(AddAccountActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_accnamevalid.toString());
                String param_account = responseServer_accnamevalid;
                JSONObject jsonObj = null;
                try {
                    // getString throws JSONException if status, status_code or statusMessage is
                    // missing. The catch only logs it, so the user sees no message in that case.
                    jsonObj = new JSONObject(param_account);
                    String status_stg = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status_stg.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    // Status codes are compared as strings. "300" and every other non-200 code
                    // both just show the server's message.
                    if (status_code.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()) {
                            if (call_asyntask)
                                new AsynSaveAccount().execute();
                        } else
                            Toast.makeText(AddAccountActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    } else if (status_code.equalsIgnoreCase("300"))
                        Toast.makeText(AddAccountActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(AddAccountActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the full form snapshot. On a "200" reply it records the new account's url value and
     * name in the session and opens the details page.
     */
    public class AsynSaveAccount extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("tokenId", Sessiondata.getInstance().getUser_token());
            // The field values come from the str_ snapshot taken in validationallfields, not from
            // the views, so edits made after submit are not sent.
            hashMap.put("company_name", str_accname);
            hashMap.put("phone", Str_phn);
            hashMap.put("com_email", str_email);
            hashMap.put("website", str_website);
            hashMap.put("assign_to", str_assignto);
            hashMap.put("com_cust_type", str_customertype);
            hashMap.put("source", str_leadsource);
            // com_rating is always sent empty, while the star value goes under rating_com.
            hashMap.put("com_rating", "");
            hashMap.put("com_industry", str_industry);
            hashMap.put("pan_no", str_pan);
            hashMap.put("gstin", str_gstin);
            hashMap.put("bill_address", str_address1);
            hashMap.put("bill_address1", str_address2);
            hashMap.put("bill_city", str_city);
            hashMap.put("bill_state", str_state);
            hashMap.put("bill_postal_code", str_zip);
            hashMap.put("bill_country", str_country);
            // Fixed value sent with every save; it is not taken from the form.
            hashMap.put("associate_to", "company");
            hashMap.put("com_description", str_summary);
            hashMap.put("partner_id", str_partner_id);
            hashMap.put("rating_com", str_rating);
            HttpURLConnection conn = null;
            URL url = null;
            try {
                url = new URL("https://crm.example/app/Rest/accountSubmit");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(hashMap));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line = "";
                    responseServer_submit = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_submit = line;
                    }
                    br.close();
                } else {
                    responseServer_submit = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_submit = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_submit = "";
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            return responseServer_submit;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer_submit.equalsIgnoreCase("")) {
                Toast.makeText(AddAccountActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_submit.toString());
                String param_account = responseServer_submit;
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(param_account);
                    String status_stg = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status_stg.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    // On success the reply's url value becomes the account details id in the
                    // session, the name is stored alongside it, and the text fields are cleared
                    // before the details page is started. This activity itself is not finished
                    // here.
                    if (status_code.equalsIgnoreCase("200")) {
                        String url_stg = jsonObj.getString("url");
                        Sessiondata.getInstance().setAccount_details_id(url_stg);
                        Sessiondata.getInstance().setAccount_details_id_Name(str_accname);
                        ClearSession();
                        Intent intent = new Intent(AddAccountActivity.this, AccountDetailsPage.class);
                        startActivity(intent);
                    } else
                        Toast.makeText(AddAccountActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    // Unlike the checker, a malformed reply here shows the generic session message
                    // instead of failing silently.
                    e.printStackTrace();
                    Toast.makeText(AddAccountActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Last step of the startup chain: fetches the partner list and rebuilds the partner spinner on
     * a "200" reply. Any other code leaves the placeholder-only list in place.
     */
    public class Asyndetailsaddpartner extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("tokenId", Sessiondata.getInstance().getUser_token());
            HttpURLConnection conn = null;
            URL url = null;
            try {
                url = new URL("https://crm.example/app/Rest/partnersList");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(hashMap));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line = "";
                    // The partners reply is stored in responseServer_product.
                    responseServer_product = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_product = line;
                    }
                    br.close();
                } else {
                    responseServer_product = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_product = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_product = "";
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            return responseServer_product;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer_product.equalsIgnoreCase("")) {
                Toast.makeText(AddAccountActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_product.toString());
                String param_account = responseServer_product;
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(param_account);
                    String status_stg = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    Log.d("status", "" + status_stg.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // The partner lists are rebuilt with the "Choose partner" placeholder and
                        // empty id at index 0, then one name/id pair per partner in reply order.
                        categories_partenr = new ArrayList<String>();
                        categories_partenr_id = new ArrayList<String>();
                        JSONArray jsonArray_company = jsonObj.getJSONArray("partners");
                        categories_partenr.add("Choose partner");
                        categories_partenr_id.add("");
                        for (int j = 0; j < jsonArray_company.length(); j++) {
                            JSONObject object_items = jsonArray_company.getJSONObject(j);
                            categories_partenr.add(object_items.getString("company_name"));
                            categories_partenr_id.add(object_items.getString("company_id"));
                        }
                        // The placeholder is added first, so the size is at least 1 and the
                        // adapter is replaced on every "200" reply, even one with no partners.
                        int t_ram_count = categories_partenr.size();
                        if (t_ram_count != 0) {
                            ArrayAdapter<String> dataAdapter_expense = new ArrayAdapter<String>(AddAccountActivity.this,
                                    android.R.layout.simple_spinner_item, categories_partenr);
                            dataAdapter_expense.setDropDownViewResource(R.layout.spinner_addlead_status);
                            spinner_partner.setAdapter(dataAdapter_expense);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Second step of the startup chain: fetches the users for the assignee spinner, then starts
     * the partners request whatever the status code is.
     */
    public class AsynAddLead_users extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("tokenId", Sessiondata.getInstance().getUser_token());
            HttpURLConnection conn = null;
            URL url = null;
            try {
                url = new URL("https://crm.example/app/Rest/users");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(hashMap));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line = "";
                    responseServer_users = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_users = line;
                    }
                    br.close();
                } else {
                    responseServer_users = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_users = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_users = "";
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            return responseServer_users;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer_users.equalsIgnoreCase("")) {
                Toast.makeText(AddAccountActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_users.toString());
                String param_account = responseServer_users;
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(param_account);
                    String status_stg = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    Log.d("status", "" + status_stg.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // Clears the user list held in the session before this reply is parsed.
                        Sessiondata.getInstance().setAdd_lead_users_sesssion(null);
                        ArrayList<Add_lead_users> add_lead_users = new ArrayList<Add_lead_users>();
                        JSONArray jsonArray_company = jsonObj.getJSONArray("users");
                        for (int j = 0; j < jsonArray_company.length(); j++) {
                            Add_lead_users add_lead_users1 = new Add_lead_users();
                            JSONObject object_items = jsonArray_company.getJSONObject(j);
                            String id_stg = object_items.getString("id");
                            String name_stg = object_items.getString("name");
                            add_lead_users1.setUser_id(id_stg);
                            add_lead_users1.setUser_name(name_stg);
                            add_lead_users.add(add_lead_users1);
                        }
                        int t_ram_count = add_lead_users.size();
                        if (t_ram_count != 0) {
                            // The default assignee is the logged-in user. For example, users [A
                            // (id 5), B (id 9)] with login id "9" give position 1 and
                            // assignedto_ID 1. If no id matches, the selection stays at 0 and
                            // assignedto_ID keeps its earlier value.
                            int positin = 0;
                            categories_assignedto = new ArrayList<String>();
                            categories_assignedto_ID = new ArrayList<String>();
                            for (int y = 0; y < add_lead_users.size(); y++) {
                                categories_assignedto.add(add_lead_users.get(y).getUser_name());
                                categories_assignedto_ID.add(add_lead_users.get(y).getUser_id());
                                if (add_lead_users.get(y).getUser_id().equalsIgnoreCase(Sessiondata.getInstance().getLogin_userid())) {
                                    positin = y;
                                    assignedto_ID = y;
                                }
                            }
                            ArrayAdapter<String> dataAdapter_expense = new ArrayAdapter<String>(AddAccountActivity.this,
                                    android.R.layout.simple_spinner_item, categories_assignedto);
                            dataAdapter_expense.setDropDownViewResource(R.layout.spinner_addlead_status);
                            spinner_assignedto.setAdapter(dataAdapter_expense);
                            spinner_assignedto.setSelection(positin);
                        }
                        // Both the 200 and non-200 branches continue to the partners request. Only
                        // an empty body or a JSON parse error stops the chain here.
                        if (checkInternetConenction()) {
                            if (call_asyntask)
                                new Asyndetailsaddpartner().execute();
                        } else
                            Toast.makeText(AddAccountActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    } else {
                        if (checkInternetConenction()) {
                            if (call_asyntask)
                                new Asyndetailsaddpartner().execute();
                        } else
                            Toast.makeText(AddAccountActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * First step of the startup chain: fetches the form settings, builds the dropdowns through
     * senddata_spinner, then starts the users request.
     */
    public class AsynAddAccount extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            Sessiondata.getInstance().setBACK_Condition(false);
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("tokenId", Sessiondata.getInstance().getUser_token());
            HttpURLConnection conn = null;
            URL url = null;
            try {
                url = new URL("https://crm.example/app/Rest/addAccount");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(hashMap));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line = "";
                    responseServer_account = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_account = line;
                    }
                    br.close();
                } else {
                    responseServer_account = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_account = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_account = "";
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            return responseServer_account;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer_account.equalsIgnoreCase("")) {
                Toast.makeText(AddAccountActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_account.toString());
                String param_account = responseServer_account;
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(param_account);
                    String status_stg = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    Log.d("status", "" + status_stg.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // "settings" is an object whose keys are field names and whose values are
                        // arrays of {name, id} objects. Each key becomes one Add_lead_object
                        // holding its items in array order.
                        settings_array = new ArrayList<Add_lead_object>();
                        ArrayList<String> names = new ArrayList<String>();
                        JSONObject jsonObject_settings = jsonObj.getJSONObject("settings");
                        int settings_count = jsonObject_settings.length();
                        // Keys are collected in the JSON object's iteration order.
                        // senddata_spinner picks each entry by name, so this order does not
                        // matter.
                        Iterator<String> iter = jsonObject_settings.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            names.add(key);
                        }
                        for (int i = 0; i < names.size(); i++) {
                            JSONArray jsonArray_company = jsonObject_settings.getJSONArray(names.get(i));
                            Add_lead_object add_lead_object = new Add_lead_object();
                            add_lead_object.setLead_field_name(names.get(i));
                            ArrayList<Add_lead_data> add_lead_datas = new ArrayList<Add_lead_data>();
                            for (int j = 0; j < jsonArray_company.length(); j++) {
                                Add_lead_data add_lead_data = new Add_lead_data();
                                JSONObject object_items = jsonArray_company.getJSONObject(j);
                                String name_stg = object_items.getString("name");
                                String id_stg = object_items.getString("id");
                                add_lead_data.setId(id_stg);
                                add_lead_data.setName(name_stg);
                                add_lead_datas.add(add_lead_data);
                            }
                            add_lead_object.setAdd_lead_datas(add_lead_datas);
                            settings_array.add(add_lead_object);
                        }
                        // The dropdowns are filled before the users request starts, so the source,
                        // customer type, country and industry lists are ready first.
                        senddata_spinner();
                        if (checkInternetConenction()) {
                            if (call_asyntask)
                                new AsynAddLead_users().execute();
                        } else
                            Toast.makeText(AddAccountActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    } else {
                        // A non-200 status still moves on to the users request, so the spinners
                        // keep their placeholders but the chain goes on.
                        if (checkInternetConenction()) {
                            if (call_asyntask)
                                new AsynAddLead_users().execute();
                        } else
                            Toast.makeText(AddAccountActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A parse error, such as a missing key or a non-array value, only logs the
                    // exception, and the users and partners requests are never started.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body by joining URL-encoded key=value pairs with
     * "&". For example, {tokenId: "a b", account: "x&y"} gives "tokenId=a+b&account=x%26y". Pairs
     * follow HashMap iteration order, which is not fixed.
     */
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


    /**
     * Returns true only when there is an active network and it reports itself connected. It says
     * nothing about whether the server can be reached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(AddAccountActivity.this.CONNECTIVITY_SERVICE);
        // Check for network connections
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Resets only the text fields. Spinner selections, the rating bar and the str_ snapshot keep
     * their values.
     */
    private void ClearSession() {
        edt_title.setText("");
        edt_email.setText("");
        edt_phone.setText("");
        edt_gstin.setText("");
        edt_pan.setText("");
        edt_website.setText("");
        edt_address1.setText("");
        edt_address2.setText("");
        edt_city.setText("");
        edt_state.setText("");
        edt_zipcode.setText("");
        edt_summary.setText("");
    }

    /**
     * Only the account name is required. When it is empty, the field shows an inline error and the
     * method returns false, which stops the submit.
     */
    public boolean all_fields_check() {
        boolean check = true;
        if (edt_title.getText().toString().isEmpty()) {
            edt_title.setError("Please enter the account name");
            check = false;
        }
        return check;
    }
}
