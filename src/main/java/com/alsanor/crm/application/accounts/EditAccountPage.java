/*
 * Loads one CRM account from the server into an edit form and posts the edited values back.
 * Loading is a chain of AsyncTasks, each started from the previous one's onPostExecute: the
 * partner list, then the account record (written into the fields by Alldata), then the settings
 * lists for source, customer type, country and industry (built by senddata_spinner), then the
 * users for the assigned-to spinner. Saving starts at the floating button: validationallfields
 * snapshots the form and checks the name and email, the server then checks the name, and on
 * success AsynSaveAccount posts the update and opens AccountDetailsPage. Spinner choices are kept
 * as positions and turned into server ids through parallel name and id lists, so each id list must
 * stay in step with its spinner's adapter. While a request runs, call_asyntask and the session
 * back flag are false and the window ignores touches; onPostExecute restores all three.
 */
package com.alsanor.crm.application.accounts;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.AccountDetailsObject;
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
 * The state lives in plain fields shared by the main-thread callbacks and the inner AsyncTasks.
 * Each doInBackground runs off the main thread and reads the str_* snapshots and session values,
 * and in the name check also accountDetailsObjects and edt_title. Every list, adapter and view
 * change happens on the main thread, in onCreate, the listeners and the onPostExecute methods.
 */
public class EditAccountPage extends AppCompatActivity{
    EditText edt_title, edt_email, edt_phone, edt_gstin, edt_pan, edt_website, edt_summary, edt_address1, edt_address2,
            edt_city, edt_state, edt_zipcode;
    ProgressBar mprogressBar;
    CardView card_address, card_more;
    /**
     * Phone text copied by validationallfields and posted under the phone key by AsynSaveAccount.
     */
    String Str_phn;
    String title = "Edit Account";
    /**
     * Holds at most one AccountDetailsObject, the account record built by AsyndetailsAccount,
     * which replaces the list on each successful load. Readers use only index 0 and check for
     * emptiness first. The list stays empty until the details arrive, and it stays empty if that
     * request fails or returns a non-200 status code.
     */
    ArrayList<AccountDetailsObject> accountDetailsObjects;
    LinearLayout more_layout, layout_address, layout_partner;
    /**
     * Each responseServer_* field holds the raw reply of one task. doInBackground sets it to the
     * last line read on HTTP 200, or to "" on any other code or any exception. onPostExecute then
     * reads the field again rather than its result parameter.
     */
    String responseServer_info;
    FloatingActionButton fabbutton;
    String responseServer_account, responseServer_submit, responseServer_users;
    /**
     * Guard for starting tasks. Every task's onPreExecute sets it false and its onPostExecute sets
     * it true, and most launch points start a task only while it is true, so a tap or chain step
     * cannot start a second request while one is in flight. Because each onPostExecute resets it
     * before chaining, the next task in the load chain still starts.
     */
    Boolean call_asyntask = true;
    /**
     * Plain spinners whose lists come from the settings and users replies; the two searchable
     * spinners hold the partners and the countries.
     */
    Spinner spinner_industry, spinner_assignedto, spinner_lead, spinner_customertype;
    SearchableSpinner spinner_partner, spinner_country;
    /**
     * Kept as a field because Asyndetailsaddpartner refills categories_partenr and
     * categories_partenr_id in place, then calls notifyDataSetChanged on this same adapter so the
     * spinner shows the new partners.
     */
    ArrayAdapter<String> dataAdapter_partner;
    /**
     * Display lists paired with id lists: the id at index i belongs to the name at index i, and
     * the spinner position is used directly as that index. Source, customer type and industry put
     * "Select option" with id "" at index 0, and assigned-to has no placeholder.
     * catrgories_country has no id list because the country is sent by name.
     */
    List<String> categories_industry, categories_assignedto,
            categories_assignedto_ID, catrgories_country,
            categories_spinner_lead, categories_spinner_lead_ID, categories_customertype, categories_customertype_ID,
            categories_industry_ID, categories_partenr, categories_partenr_id;
    /**
     * One Add_lead_object per key of the settings reply, each holding that key's name and id
     * pairs; AsynAddAccount rebuilds it and senddata_spinner reads it.
     */
    ArrayList<Add_lead_object> settings_array;
    /**
     * Label of the selected lead source; the lead listener compares it with "Partner" to show or
     * hide the partner row.
     */
    String lead_source_value = "";
    /**
     * Spinner positions, not server ids; validationallfields turns each into an id through the
     * matching id list. Example: lead_ID 2 with categories_spinner_lead_ID ["", "4", "7"] gives
     * "7", while 0 gives the placeholder id "".
     */
    int industry_ID = 0, lead_ID = 0, assignedto_ID = 0, customertype_ID = 0;
    String responseServer_accnamevalid;
    RatingBar ratingBar;
    int MobilevalidateID = 0, stage_ID = 0;
    String responseServer_product;
    /**
     * Form snapshot taken by validationallfields when the button is tapped. AsynSaveAccount reads
     * these on its background thread, so the values sent are the ones the form held at the tap;
     * str_accvalidate is the name sent to the name check.
     */
    String str_accname, str_email, str_leadsource, str_assignto, str_customertype, str_industry, str_gstin, str_pan,
            str_address1, str_address2, str_city, str_state, str_zip, str_country, str_partner_id,
            str_summary, str_website, str_rating, str_accvalidate;
    /**
     * Position in the partner spinner, where 0 is "Choose partner" with the empty id;
     * validationallfields maps it through categories_partenr_id.
     */
    int partner_ID = 0;

    /**
     * Binds the views, installs the listeners and placeholder spinner lists, and starts the load
     * chain with Asyndetailsaddpartner when a network is up. The task is started before the
     * partner lists below are created. This works because its onPostExecute is posted to the main
     * thread and cannot run until onCreate returns, and its onPreExecute, which runs at once, only
     * uses mprogressBar, bound above.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addaccountactivity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#5e6cb3"));
        setSupportActionBar(toolbar);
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
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        card_address = (CardView) findViewById(R.id.card_address);
        card_more = (CardView) findViewById(R.id.card_more);
        more_layout = (LinearLayout) findViewById(R.id.more_layout);
        layout_address = (LinearLayout) findViewById(R.id.layout_address);
        spinner_country = (SearchableSpinner) findViewById(R.id.spinner_country);
        fabbutton = (FloatingActionButton) findViewById(R.id.fabbutton);
        settings_array = new ArrayList<>();
        accountDetailsObjects = new ArrayList<>();
        // With no network the toast is all that happens: nothing in this class restarts the load,
        // so the fields and spinners keep their placeholders.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new Asyndetailsaddpartner().execute();
            }
        } else {
            Toast.makeText(EditAccountPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // Tapping the card toggles the extra fields. When it opens them, it focuses the GSTIN
        // field with the cursor after its text, so typing appends to a loaded value.
        card_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (more_layout.getVisibility() == View.VISIBLE) {
                    more_layout.setVisibility(View.GONE);
                } else {
                    more_layout.setVisibility(View.VISIBLE);
                    edt_gstin.requestFocus();
                    edt_gstin.setSelection(edt_gstin.getText().length());

                }
            }
        });
        // Same toggle for the address block; opening it focuses the first address line with the
        // cursor at its end.
        card_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_address.getVisibility() == View.VISIBLE) {
                    layout_address.setVisibility(View.GONE);
                } else {
                    layout_address.setVisibility(View.VISIBLE);
                    edt_address1.requestFocus();
                    edt_address1.setSelection(edt_address1.getText().length());
                }
            }
        });
        // The only way into saving; validationallfields decides whether the name check, and after
        // it the update request, runs at all.
        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validationallfields();
            }
        });
        // Country selections are not tracked here; validationallfields reads the country name from
        // spinner_country's selected item when saving.
        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starting list for the partner spinner. Asyndetailsaddpartner refills both lists in place,
        // putting "Choose partner" with id "" at index 0, and notifies this adapter.
        categories_partenr = new ArrayList<String>();
        categories_partenr.add("Choose partner");
        categories_partenr_id = new ArrayList<String>();
        categories_partenr_id.add("");
        dataAdapter_partner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_partenr);
        dataAdapter_partner.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_partner.setAdapter(dataAdapter_partner);
        spinner_partner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int POSITION, long id) {
                // Stores the position, not the id. It lines up with categories_partenr_id because
                // Asyndetailsaddpartner clears and refills both lists together and puts the same
                // placeholder pair at index 0.
                partner_ID = POSITION;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Placeholder lists for the lead source. senddata_spinner later swaps in new lists and a
        // new adapter from the settings reply, but this listener stays attached to the spinner and
        // keeps storing positions.
        categories_spinner_lead = new ArrayList<String>();
        categories_spinner_lead_ID = new ArrayList<String>();
        categories_spinner_lead.add("Select option");
        categories_spinner_lead_ID.add("");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_spinner_lead);
        dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_lead.setAdapter(dataAdapter);
        // The lead-source listener colours the shown item black, stores the position in lead_ID,
        // and shows the partner row only for a source labelled "Partner" in any letter case.
        // Switching to that source takes the partner spinner's current position. Any other source
        // resets partner_ID to 0, whose id is "", so no partner id is sent for it unless the
        // partner spinner is changed afterwards.
        spinner_lead.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int POSITION, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                lead_source_value = String.valueOf(parent.getItemAtPosition(POSITION).toString());
                lead_ID = POSITION;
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
        // Customer type starts with the same "Select option" and "" pair, so position 0 maps to an
        // empty id; its listener only stores the position.
        categories_customertype = new ArrayList<String>();
        categories_customertype_ID = new ArrayList<String>();
        categories_customertype_ID.add("");
        categories_customertype.add("Select option");
        ArrayAdapter<String> dataAdapter_customertype = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_customertype);
        dataAdapter_customertype.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_customertype.setAdapter(dataAdapter_customertype);
        spinner_customertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int POSITION, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                customertype_ID = POSITION;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Country starts with a single "Select option" entry and no id list. If the settings reply
        // has countries, senddata_spinner replaces it with their names and no placeholder.
        catrgories_country = new ArrayList<String>();
        catrgories_country.add("Select option");
        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, catrgories_country);
        dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_country.setAdapter(dataAdapter_country);
        // Industry mirrors customer type: a placeholder pair at index 0, the position stored by
        // the listener, and the lists replaced by senddata_spinner when the settings reply has
        // industries.
        categories_industry = new ArrayList<String>();
        categories_industry_ID = new ArrayList<String>();
        categories_industry_ID.add("");
        categories_industry.add("Select option");
        ArrayAdapter<String> dataAdapter_industry = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_industry);
        dataAdapter_industry.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_industry.setAdapter(dataAdapter_industry);
        spinner_industry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int POSITION, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                industry_ID = POSITION;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Assigned-to starts with two empty lists and no placeholder. That is why
        // validationallfields checks categories_assignedto_ID for emptiness before indexing it;
        // AsynAddLead_users fills both lists.
        categories_assignedto = new ArrayList<String>();
        categories_assignedto_ID = new ArrayList<String>();
        ArrayAdapter<String> dataAdapter_assignedto = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_assignedto);
        dataAdapter_assignedto.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_assignedto.setAdapter(dataAdapter_assignedto);
        spinner_assignedto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int POSITION, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                assignedto_ID = POSITION;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The toolbar arrow acts only when the session back flag is true, which the tasks clear
        // while a request runs. It opens AccountDetailsPage and empties the text fields but,
        // unlike onBackPressed, does not call the default back handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Sessiondata.getInstance().getBACK_Condition()) {
                    Intent intent = new Intent(EditAccountPage.this, AccountDetailsPage.class);
                    startActivity(intent);
                    ClearSession();
                }
            }
        });
    }

    /**
     * Snapshots the form into the str_* fields. If the name is present and any email given is
     * valid, it starts the name check, and the save itself happens later from that task's
     * onPostExecute. Each spinner position is mapped to its id here; for example, industry_ID 1
     * with categories_industry_ID ["", "12"] gives "12", while 0 gives "".
     */
    private void validationallfields() {
        str_accname = edt_title.getText().toString();
        str_email = edt_email.getText().toString();
        Str_phn = edt_phone.getText().toString();
        str_gstin = edt_gstin.getText().toString();
        str_pan = edt_pan.getText().toString();
        str_leadsource = categories_spinner_lead_ID.get(lead_ID);
        // Until the users reply arrives the assigned-to id list is empty, so "" is used instead of
        // indexing an empty list.
        str_assignto = categories_assignedto_ID.isEmpty() ? "" : categories_assignedto_ID.get(assignedto_ID);
        str_customertype = categories_customertype_ID.get(customertype_ID);
        str_industry = categories_industry_ID.get(industry_ID);
        str_summary = edt_summary.getText().toString();
        str_address1 = edt_address1.getText().toString();
        str_address2 = edt_address2.getText().toString();
        str_city = edt_city.getText().toString();
        str_state = edt_state.getText().toString();
        str_zip = edt_zipcode.getText().toString();
        // The country is sent by its display name, not an id, because its spinner has no parallel
        // id list.
        str_country = spinner_country.getSelectedItem().toString();
        // partner_ID indexes categories_partenr_id, whose entry 0 is the empty id that goes with
        // "Choose partner".
        str_partner_id = categories_partenr_id.get(partner_ID);
        str_website = edt_website.getText().toString();
        // The rating is sent as the float's text; for example three and a half stars becomes "3.5"
        // and no stars "0.0".
        str_rating = String.valueOf(ratingBar.getRating());
        // all_fields_check must pass, which needs a non-empty title, before any request can start;
        // when it fails it marks the title field itself.
        if (all_fields_check()) {
            if (str_accname.equalsIgnoreCase("")) {
                Toast.makeText(EditAccountPage.this, "Please enter the account name !", Toast.LENGTH_LONG).show();
            } else if (!str_email.equalsIgnoreCase("")) {
                if (emial_validate_only()) {
                    // The name check sends this copy, taken here on the main thread, so the
                    // background thread does not read the field for the account key.
                    str_accvalidate = str_accname;
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new Asynaccounhtnameevalid().execute();
                        }
                    } else {
                        Toast.makeText(EditAccountPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                str_accvalidate = str_accname;
                if (checkInternetConenction()) {
                    if (call_asyntask) {
                        new Asynaccounhtnameevalid().execute();
                    }
                } else {
                    Toast.makeText(EditAccountPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * System back is ignored while the session back flag is false, that is while a request runs.
     * Otherwise the default back handling runs, AccountDetailsPage is started and the text fields
     * are emptied.
     */
    @Override
    public void onBackPressed() {
        if (Sessiondata.getInstance().getBACK_Condition()) {
            super.onBackPressed();
            Intent intent = new Intent(EditAccountPage.this, AccountDetailsPage.class);
            startActivity(intent);
            ClearSession();
        }
    }

    /**
     * Rebuilds the source, customer type, country and industry spinners from settings_array and
     * preselects the loaded account's values. A list is rebuilt only when its settings entry has
     * items; otherwise the placeholder list from onCreate stays. Ids are matched ignoring letter
     * case, except country, which is matched by name. With no match the selection is position 0.
     */
    private void senddata_spinner() {
        int spinner_array = settings_array.size();
        if (spinner_array != 0) {
            for (int k = 0; k < spinner_array; k++) {
                String add_lead_name = settings_array.get(k).getLead_field_name();
                // The settings keys are matched ignoring case; keys other than the five named
                // below are ignored.
                if (add_lead_name.equalsIgnoreCase("source")) {
                    int add_lead_spinner = settings_array.get(k).getAdd_lead_datas().size();
                    if (add_lead_spinner != 0) {
                        categories_spinner_lead = new ArrayList<String>();
                        categories_spinner_lead_ID = new ArrayList<String>();
                        categories_spinner_lead_ID.add("");
                        categories_spinner_lead.add("Select option");
                        int INT_spinner_lead = 0;
                        for (int s = 0; s < add_lead_spinner; s++) {
                            categories_spinner_lead.add(settings_array.get(k).getAdd_lead_datas().get(s).getName());
                            categories_spinner_lead_ID.add(settings_array.get(k).getAdd_lead_datas().get(s).getId());
                            if (accountDetailsObjects.size() != 0) {
                                if (accountDetailsObjects.get(0).getAccount_sourceID().equalsIgnoreCase(settings_array.get(k).getAdd_lead_datas().get(s).getId())) {
                                    // A server entry at loop index s sits at position s + 1
                                    // because of the placeholder. Example: ids ["4", "7"] and an
                                    // account source of "7" give s = 1 and position 2, and
                                    // categories_spinner_lead_ID.get(2) is "7". The loop does not
                                    // stop on a match, so with duplicate ids the last one wins.
                                    INT_spinner_lead = s + 1;
                                    lead_ID = INT_spinner_lead;
                                }
                            }
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_spinner_lead);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_lead.setAdapter(dataAdapter);
                        // Once this selection change is dispatched, the lead listener from
                        // onCreate runs with the new position and updates lead_ID and the partner
                        // row again. lead_ID is also set in the loop above, so it holds the right
                        // position even before that callback.
                        spinner_lead.setSelection(INT_spinner_lead);
                    }
                } else if (add_lead_name.equalsIgnoreCase("user_id")) {

                } else if (add_lead_name.equalsIgnoreCase("customer_type")) {
                    // Same pattern as the source list: a placeholder at 0, server entries at s +
                    // 1, matched on the account's customer type id.
                    int add_cust_spinner = settings_array.get(k).getAdd_lead_datas().size();
                    if (add_cust_spinner != 0) {
                        categories_customertype = new ArrayList<String>();
                        categories_customertype_ID = new ArrayList<String>();
                        categories_customertype_ID.add("");
                        categories_customertype.add("Select option");
                        int INT_spinner_cust = 0;
                        for (int s = 0; s < add_cust_spinner; s++) {
                            categories_customertype.add(settings_array.get(k).getAdd_lead_datas().get(s).getName());
                            categories_customertype_ID.add(settings_array.get(k).getAdd_lead_datas().get(s).getId());
                            if (accountDetailsObjects.size() != 0) {
                                if (accountDetailsObjects.get(0).getAccount_cust_type_ID().equalsIgnoreCase(settings_array.get(k).getAdd_lead_datas().get(s).getId())) {
                                    INT_spinner_cust = s + 1;
                                    customertype_ID = INT_spinner_cust;
                                }
                            }
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_customertype);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_customertype.setAdapter(dataAdapter);
                        spinner_customertype.setSelection(INT_spinner_cust);
                    }
                } else if (add_lead_name.equalsIgnoreCase("country")) {
                    int add_lead_spinner_country = settings_array.get(k).getAdd_lead_datas().size();
                    if (add_lead_spinner_country != 0) {
                        catrgories_country = new ArrayList<String>();
                        int INT_spinner_country = 0;
                        for (int s = 0; s < add_lead_spinner_country; s++) {
                            catrgories_country.add(settings_array.get(k).getAdd_lead_datas().get(s).getName());
                            if (accountDetailsObjects.size() != 0) {
                                if (accountDetailsObjects.get(0).getAccount_country().equalsIgnoreCase(settings_array.get(k).getAdd_lead_datas().get(s).getName())) {
                                    // No + 1 here because there is no placeholder. Example: names
                                    // ["France", "Spain"] and an account country of "spain" give
                                    // position 1.
                                    INT_spinner_country = s;
                                }
                            }
                        }
                        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, catrgories_country);
                        dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_country.setAdapter(dataAdapter_country);
                        spinner_country.setSelection(INT_spinner_country);
                    }
                } else if (add_lead_name.equalsIgnoreCase("industry")) {
                    int add_lead_spinner_industry = settings_array.get(k).getAdd_lead_datas().size();
                    if (add_lead_spinner_industry != 0) {
                        categories_industry = new ArrayList<String>();
                        categories_industry_ID = new ArrayList<String>();
                        categories_industry_ID.add("");
                        categories_industry.add("Select option");
                        int INT_spinner_industry = 0;
                        for (int s = 0; s < add_lead_spinner_industry; s++) {
                            categories_industry.add(settings_array.get(k).getAdd_lead_datas().get(s).getName());
                            categories_industry_ID.add(settings_array.get(k).getAdd_lead_datas().get(s).getId());
                            if (accountDetailsObjects.size() != 0) {
                                if (accountDetailsObjects.get(0).getAccount_industryID().equalsIgnoreCase(settings_array.get(k).getAdd_lead_datas().get(s).getId())) {
                                    INT_spinner_industry = s + 1;
                                    industry_ID = INT_spinner_industry;
                                }
                            }
                        }
                        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_industry);
                        dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_industry.setAdapter(dataAdapter_country);
                        spinner_industry.setSelection(INT_spinner_industry);
                    }
                }
            }
        }
    }

    /**
     * Second step of the load chain. It posts the token and the session's account id, turns the
     * reply's account object into one AccountDetailsObject, fills the form through Alldata and
     * then starts AsynAddAccount. A non-200 status code still starts AsynAddAccount so the
     * spinners load, while an empty reply or a JSON error ends the chain here.
     */
    public class AsyndetailsAccount extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        /**
         * Blocks touches, shows the progress bar and clears the back flag for the length of the
         * request; onPostExecute undoes each of these.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("id", Sessiondata.getInstance().getAccount_details_id().toString());
            try {
                URL url = new URL("https://crm-server.example/crm/Rest/accountDetails");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15 seconds; a timeout reaches one of the catch branches below
                // and leaves an empty reply.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is the URL-encoded form from getPostDataString, written as UTF-8 and
                // flushed and closed before getResponseCode waits for the reply.
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer_info = "";
                    // Only the last line survives the loop, so the reply must be a single line of
                    // JSON for the parse in onPostExecute to see all of it.
                    while ((line = br.readLine()) != null) {
                        responseServer_info = line;
                    }
                } else {
                    responseServer_info = "";
                }

            } catch (SocketTimeoutException  e) {
                responseServer_info = "";
            } catch (ConnectTimeoutException e) {
                responseServer_info = "";
            } catch (Exception e) {
                responseServer_info = "";
                e.printStackTrace();
            }
            return responseServer_info;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty reply stands for an HTTP error, a timeout or an exception. The user sees
            // the session's stored toast message, and no later step starts.
            if (responseServer_info.equalsIgnoreCase("")) {
                Toast.makeText(EditAccountPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_info.toString());
                String jsonStr = responseServer_info;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String status = jsonObj.getString("status");
                    // This reply and the update reply carry their code under statusCode, while the
                    // partner, settings, users and name-check replies use status_code. getString
                    // throws JSONException when its key is missing.
                    String statuscode = jsonObj.getString("statusCode");
                    String statusmsg = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        // A fresh list replaces the old one, so the list holds only this record
                        // after a reload.
                        accountDetailsObjects = new ArrayList<>();
                        AccountDetailsObject add_contact_dynamic_object = new AccountDetailsObject();
                        // Each getString on the account object throws JSONException when its key
                        // is missing, which skips Alldata and the rest of the chain.
                        JSONObject account = jsonObj.getJSONObject("account");
                        String company_name = account.getString("company_name");
                        String com_email = account.getString("com_email");
                        String phone = account.getString("phone");
                        String gstin = account.getString("gstin");
                        String pan_no = account.getString("pan_no");
                        String source_name = account.getString("source_name");
                        String partner = account.getString("partner");
                        String industry = account.getString("industry");
                        String owner = account.getString("owner");
                        String customer_type = account.getString("customer_type");
                        String website = account.getString("website");
                        String com_description = account.getString("com_description");
                        String bill_address = account.getString("bill_address");
                        String bill_address1 = account.getString("bill_address1");
                        String bill_city = account.getString("bill_city");
                        String bill_state = account.getString("bill_state");
                        String bill_postal_code = account.getString("bill_postal_code");
                        String bill_country = account.getString("bill_country");
                        String com_action = account.getString("com_action");
                        String source = account.getString("source");
                        String com_industry = account.getString("com_industry");
                        String assign_to = account.getString("assign_to");
                        String com_cust_type = account.getString("com_cust_type");
                        String partner_id = account.getString("partner_id");
                        String rating_com = account.getString("rating_com");
                        add_contact_dynamic_object.setAccount_company_name(company_name);
                        add_contact_dynamic_object.setAccount_email(com_email);
                        add_contact_dynamic_object.setAccount_phone(phone);
                        add_contact_dynamic_object.setAccount_gstin(gstin);
                        add_contact_dynamic_object.setAccount_pan(pan_no);
                        add_contact_dynamic_object.setAccount_sourcename(source_name);
                        add_contact_dynamic_object.setAccount_partner(partner);
                        add_contact_dynamic_object.setAccount_industry(industry);
                        // owner is the assignee's display name while assign_to is its id;
                        // AsynAddLead_users matches the id to preselect the user.
                        add_contact_dynamic_object.setAccount_assignto(owner);
                        add_contact_dynamic_object.setAccount_cust_type_name(customer_type);
                        add_contact_dynamic_object.setAccount_wesite(website);
                        add_contact_dynamic_object.setAccount_summary(com_description);
                        add_contact_dynamic_object.setAccount_address1(bill_address);
                        add_contact_dynamic_object.setAccount_address2(bill_address1);
                        add_contact_dynamic_object.setAccount_city(bill_city);
                        add_contact_dynamic_object.setAccount_state(bill_state);
                        add_contact_dynamic_object.setAccount_zipcode(bill_postal_code);
                        add_contact_dynamic_object.setAccount_country(bill_country);
                        add_contact_dynamic_object.setAccount_stage(com_action);
                        // The *ID setters receive the raw ids that senddata_spinner compares with
                        // the settings ids to pick each spinner's position.
                        add_contact_dynamic_object.setAccount_sourceID(source);
                        add_contact_dynamic_object.setAccount_industryID(com_industry);
                        add_contact_dynamic_object.setAccount_assigntoID(assign_to);
                        add_contact_dynamic_object.setAccount_cust_type_ID(com_cust_type);
                        add_contact_dynamic_object.setAccount_country(bill_country);
                        add_contact_dynamic_object.setAccount_partnerID(partner_id);
                        add_contact_dynamic_object.setAccount_ratingbar(rating_com);

                        accountDetailsObjects.add(add_contact_dynamic_object);
                        // Alldata reads index 0, so it must run after the record has been added
                        // above.
                        Alldata();
                        if (checkInternetConenction()) {
                            // Settings load after the record so senddata_spinner can preselect
                            // from accountDetailsObjects. This call does not test call_asyntask,
                            // which this onPostExecute has already set true.
                            new AsynAddAccount().execute();
                        } else {
                            Toast.makeText(EditAccountPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Without account data the settings still load, but accountDetailsObjects
                        // keeps its earlier contents, empty on a first load, so every spinner
                        // stays at position 0.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddAccount().execute();
                            }
                        } else {
                            Toast.makeText(EditAccountPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encodes each key and value with URLEncoder in UTF-8 and joins the pairs with "&", adding one
     * before every pair except the first. For {tokenId: "a b"} it returns "tokenId=a+b", and an
     * empty map gives "". With more keys the pair order follows HashMap iteration, not necessarily
     * the order of the put calls.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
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
     * Final step of saving, started by a 200 from the name check. It posts every snapshot field
     * plus the token and the session's account id. On a 200 status code it stores the reply's url
     * value as the account id in the session, opens AccountDetailsPage and empties the fields; any
     * other code shows the server's statusMessage and leaves the form as it is.
     */
    public class AsynSaveAccount extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        /**
         * Same guard as the other tasks: no touches and no back, with the progress bar shown until
         * onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("company_name", str_accname);
            postDataParams.put("phone", Str_phn);
            postDataParams.put("com_email", str_email);
            postDataParams.put("website", str_website);
            postDataParams.put("assign_to", str_assignto);
            postDataParams.put("com_cust_type", str_customertype);
            postDataParams.put("source", str_leadsource);
            // com_rating is sent empty, while the star value travels under rating_com, the key the
            // details reply also uses.
            postDataParams.put("com_rating", "");
            postDataParams.put("com_industry", str_industry);
            postDataParams.put("pan_no", str_pan);
            postDataParams.put("gstin", str_gstin);
            postDataParams.put("bill_address", str_address1);
            postDataParams.put("bill_address1", str_address2);
            postDataParams.put("bill_city", str_city);
            postDataParams.put("bill_state", str_state);
            postDataParams.put("bill_postal_code", str_zip);
            postDataParams.put("bill_country", str_country);
            // associate_to is always the text "company" for this request.
            postDataParams.put("associate_to", "company");
            postDataParams.put("com_description", str_summary);
            postDataParams.put("partner_id", str_partner_id);
            postDataParams.put("rating_com", str_rating);
            // company_id names the account being updated; it is the same session id that
            // AsyndetailsAccount loaded.
            postDataParams.put("company_id", Sessiondata.getInstance().getAccount_details_id());
            try {
                URL url = new URL("https://crm-server.example/crm/Rest/accountUpdate");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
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
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer_submit = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_submit = line;
                    }
                } else {
                    responseServer_submit = "";
                }

            } catch (SocketTimeoutException  e) {
                responseServer_submit = "";
            } catch (ConnectTimeoutException e) {
                responseServer_submit = "";
            } catch (Exception e) {
                responseServer_submit = "";
                e.printStackTrace();
            }
            return responseServer_submit;
        }

        /**
         * Unlike the other tasks, a JSON error here also shows the session's toast message, so a
         * failed save is never silent.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer_submit.equalsIgnoreCase("")) {
                Toast.makeText(EditAccountPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_submit.toString());
                String jsonStr = responseServer_submit;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("statusCode");
                    String statusmsg = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        // A missing url key throws JSONException before any navigation, and the
                        // catch below shows the toast instead.
                        String url = jsonObj.getString("url");
                        Intent intent = new Intent(EditAccountPage.this, AccountDetailsPage.class);
                        startActivity(intent);
                        // The id is stored right after startActivity. The new page's onCreate runs
                        // only after this callback returns on the main thread, so it sees the
                        // stored value.
                        Sessiondata.getInstance().setAccount_details_id(url);
                        ClearSession();
                        Toast.makeText(EditAccountPage.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(EditAccountPage.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EditAccountPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // Asks the server whether the account name can be used before saving
    public class Asynaccounhtnameevalid extends AsyncTask<Void, Void, String> {

        /**
         * Unlike the other tasks this one shows no progress bar, but it still blocks touches and
         * back until onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            // str_accvalidate was copied from the title when the button was tapped.
            postDataParams.put("account", str_accvalidate);
            // The account id is added only when the typed name equals the loaded name, ignoring
            // case. No id is added when the account details have not loaded.
            if (!accountDetailsObjects.isEmpty() && accountDetailsObjects.get(0).getAccount_company_name().equalsIgnoreCase(edt_title.getText().toString())) {
                postDataParams.put("id", Sessiondata.getInstance().getAccount_details_id());
            }
            try {
                URL url = new URL("https://crm-server.example/crm/Rest/accountChecker");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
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
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer_accnamevalid = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_accnamevalid = line;
                    }
                } else {
                    responseServer_accnamevalid = "";
                }

            } catch (SocketTimeoutException e) {
                responseServer_accnamevalid = "";
            } catch (ConnectTimeoutException e) {
                responseServer_accnamevalid = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_accnamevalid = "";
            }
            return responseServer_accnamevalid;
        }

        /**
         * Touches and back are restored before the result is examined, so after any failure below
         * the user can edit and tap again.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer_accnamevalid.equalsIgnoreCase("")) {
                Toast.makeText(EditAccountPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_accnamevalid.toString());
                String jsonStr = responseServer_accnamevalid;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    String statusmsg = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // A 200 means the name is accepted. The update starts if a network is up and
                    // call_asyntask is true, which holds here because it was set true above.
                    if (statuscode.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynSaveAccount().execute();
                            }
                        } else {
                            Toast.makeText(EditAccountPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else if (statuscode.equalsIgnoreCase("300")) {
                        Toast.makeText(EditAccountPage.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(EditAccountPage.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (final
                JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true when the email field holds a valid address, despite the variable name. Empty
     * text, or a value that Patterns.EMAIL_ADDRESS rejects such as "abc" with no at sign, shows a
     * toast and returns false. It reads the field again rather than str_email.
     */
    public boolean emial_validate_only() {
        String email = edt_email.getText().toString();
        boolean error = false;
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            error = false;
            Toast.makeText(EditAccountPage.this, "Enter a valid email address", Toast.LENGTH_LONG).show();
        } else {
            error = true;
            edt_email.setError(null);
        }

        return error;
    }

    /**
     * Returns true when the title has any text, including only spaces. An empty title gets an
     * inline error and false, which stops validationallfields before any request.
     */
    public boolean all_fields_check() {
        boolean error = false;
        if (edt_title.getText().toString().isEmpty()) {
            error = false;
            edt_title.setError("Please enter the account name");
        } else {
            error = true;
        }
        return error;
    }

    /**
     * Copies the loaded record into the form. Each text field gets "" when its stored value is the
     * text "null" in any letter case, which is what getString yields for a JSON null, and gets the
     * value itself otherwise.
     */
    private void Alldata() {
        if (accountDetailsObjects.size() != 0) {
            // The rating is parsed only when it is not "null"; for example "4.5" shows four and a
            // half stars, within the bar's own step and maximum.
            if (!accountDetailsObjects.get(0).getAccount_ratingbar().equalsIgnoreCase("null")) {
                ratingBar.setRating(Float.parseFloat(accountDetailsObjects.get(0).getAccount_ratingbar()));
            }
            if (accountDetailsObjects.get(0).getAccount_company_name().equalsIgnoreCase("null")) {
                edt_title.setText("");
                // The cursor goes to the end of the loaded name so editing continues after it.
                edt_title.setSelection(edt_title.getText().length());
            } else {
                edt_title.setText(accountDetailsObjects.get(0).getAccount_company_name().toString());
                edt_title.setSelection(edt_title.getText().length());
            }
            if (accountDetailsObjects.get(0).getAccount_email().equalsIgnoreCase("null")) {
                edt_email.setText("");
            } else {
                edt_email.setText(accountDetailsObjects.get(0).getAccount_email().toString());
            }
            if (accountDetailsObjects.get(0).getAccount_phone().equalsIgnoreCase("null")) {
                edt_phone.setText("");
            } else {
                edt_phone.setText(accountDetailsObjects.get(0).getAccount_phone().toString());
            }
            if (accountDetailsObjects.get(0).getAccount_gstin().equalsIgnoreCase("null")) {
                edt_gstin.setText("");
            } else {
                edt_gstin.setText(accountDetailsObjects.get(0).getAccount_gstin().toString());
            }
            if (accountDetailsObjects.get(0).getAccount_pan().equalsIgnoreCase("null")) {
                edt_pan.setText("");
            } else {
                edt_pan.setText(accountDetailsObjects.get(0).getAccount_pan().toString());
            }
            if (accountDetailsObjects.get(0).getAccount_wesite().equalsIgnoreCase("null")) {
                edt_website.setText("");
            } else {
                edt_website.setText(accountDetailsObjects.get(0).getAccount_wesite().toString());
            }
            if (accountDetailsObjects.get(0).getAccount_summary().equalsIgnoreCase("null")) {
                edt_summary.setText("");
            } else {
                edt_summary.setText(accountDetailsObjects.get(0).getAccount_summary().toString());
            }
            if (accountDetailsObjects.get(0).getAccount_address1().equalsIgnoreCase("null")) {
                edt_address1.setText("");
            } else {
                edt_address1.setText(accountDetailsObjects.get(0).getAccount_address1().toString());
            }
            if (accountDetailsObjects.get(0).getAccount_address2().equalsIgnoreCase("null")) {
                edt_address2.setText("");
            } else {
                edt_address2.setText(accountDetailsObjects.get(0).getAccount_address2().toString());
            }
            if (accountDetailsObjects.get(0).getAccount_city().equalsIgnoreCase("null")) {
                edt_city.setText("");
            } else {
                edt_city.setText(accountDetailsObjects.get(0).getAccount_city().toString());
            }
            if (accountDetailsObjects.get(0).getAccount_state().equalsIgnoreCase("null")) {
                edt_state.setText("");
            } else {
                edt_state.setText(accountDetailsObjects.get(0).getAccount_state().toString());
            }
            if (accountDetailsObjects.get(0).getAccount_zipcode().equalsIgnoreCase("null")) {
                edt_zipcode.setText("");
            } else {
                edt_zipcode.setText(accountDetailsObjects.get(0).getAccount_zipcode().toString());
            }
            // An empty partner id hides the partner row. Otherwise the row is shown and the
            // partner whose id matches is selected.
            if (accountDetailsObjects.get(0).getAccount_partnerID().equalsIgnoreCase("")) {
                layout_partner.setVisibility(View.GONE);
            } else {
                if (categories_partenr.size() != 0) {
                    layout_partner.setVisibility(View.VISIBLE);
                    // Position 0 holds the empty id and never matches here. With no match,
                    // partner_ID keeps its earlier value, which is 0 unless the partner listener
                    // has already changed it.
                    for (int p = 0; p < categories_partenr.size(); p++) {
                        if (accountDetailsObjects.get(0).getAccount_partnerID().equalsIgnoreCase(categories_partenr_id.get(p))) {
                            partner_ID = p;
                            break;
                        }
                    }
                    // The new adapter holds the same partner lists that Asyndetailsaddpartner
                    // refilled, so the positions match categories_partenr_id.
                    ArrayAdapter<String> dataAdapter_industry = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_partenr);
                    dataAdapter_industry.setDropDownViewResource(R.layout.spinner_addlead_status);
                    spinner_partner.setAdapter(dataAdapter_industry);
                    // The selection triggers the partner listener, which stores the same position
                    // again in partner_ID.
                    spinner_partner.setSelection(partner_ID);
                }

            }
        }
    }

    /**
     * Empties all twelve text fields after the page hands over to AccountDetailsPage. Spinners,
     * the rating bar, the position fields and the str_* snapshots keep their values.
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
     * True only when an active network exists and reports itself connected. It says nothing about
     * whether the server answers; that shows up later as an empty reply.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec
                = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        // Check for network connections
        if (connec.getActiveNetworkInfo() != null &&
                connec.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Third step of the load chain. It fetches the settings lists with only the token, parses them
     * into settings_array, fills the spinners through senddata_spinner and starts
     * AsynAddLead_users. A non-200 status code skips the settings but still starts the users
     * request.
     */
    public class AsynAddAccount extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        /**
         * This task catches every exception in a single branch; timeouts end up there too and
         * leave an empty reply.
         */
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL("https://crm-server.example/crm/Rest/addAccount");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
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
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer_account = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_account = line;
                    }
                } else {
                    responseServer_account = "";
                }

            } catch (Exception e) {
                responseServer_account = "";
                e.printStackTrace();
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
            Log.d("Lead", "" + responseServer_account.toString());
            // There is no empty-reply check here. An empty reply makes the JSONObject constructor
            // throw JSONException, which the catch at the end handles, so the chain stops without
            // a toast.
            String jsonStr = responseServer_account;
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String status = jsonObj.getString("status");
                String statuscode = jsonObj.getString("status_code");
                Log.d("status", "" + status.toString());
                Log.d("statuscode", "" + statuscode.toString());
                if (statuscode.equalsIgnoreCase("200")) {
                    settings_array = new ArrayList<>();
                    List<String> categories = new ArrayList<String>();
                    // settings maps each field name to an array of objects with name and id. For
                    // example {"source":[{"name":"Web","id":"4"}]} becomes one Add_lead_object
                    // named source with one pair, and the key order follows the object's key
                    // iterator.
                    JSONObject birthobj = jsonObj.getJSONObject("settings");
                    int count = birthobj.length();
                    Iterator<String> iter = birthobj.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        categories.add(key);
                    }
                    // Any entry lacking a name or id, or a value that is not an array, throws
                    // JSONException and stops the whole parse, including the users request.
                    for (int fi = 0; fi < categories.size(); fi++) {
                        JSONArray jsonArray = birthobj.getJSONArray(categories.get(fi));
                        Add_lead_object add_lead_object1 = new Add_lead_object();
                        add_lead_object1.setLead_field_name(categories.get(fi));
                        ArrayList<Add_lead_data> add_lead_data = new ArrayList<>();
                        for (int n = 0; n < jsonArray.length(); n++) {
                            Add_lead_data add_lead_data1 = new Add_lead_data();
                            JSONObject add_lead_details = jsonArray.getJSONObject(n);
                            String name = add_lead_details.getString("name");
                            String id = add_lead_details.getString("id");
                            add_lead_data1.setId(id);
                            add_lead_data1.setName(name);
                            add_lead_data.add(add_lead_data1);
                        }
                        add_lead_object1.setAdd_lead_datas(add_lead_data);
                        settings_array.add(add_lead_object1);
                    }
                    // The spinners are built before the users request starts, and both run after
                    // the account record, so each preselection can match the loaded ids.
                    senddata_spinner();
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsynAddLead_users().execute();
                        }
                    } else {
                        Toast.makeText(EditAccountPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Even without settings the users request runs, so the assigned-to spinner can
                    // still be filled.
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsynAddLead_users().execute();
                        }
                    } else {
                        Toast.makeText(EditAccountPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }

            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First step of the load chain, started from onCreate. It fetches the partner companies,
     * refills the partner lists and then starts AsyndetailsAccount. Only a 200 status code
     * continues the chain; any other code, an empty reply or a JSON error leaves the form
     * unloaded.
     */
    public class Asyndetailsaddpartner extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        /**
         * The back flag is cleared and touches are blocked from the first moments of the page
         * until this reply is handled.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            Sessiondata.getInstance().setBACK_Condition(false);
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL("https://crm-server.example/crm/Rest/partnersList");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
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
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer_product = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_product = line;
                    }
                } else {
                    responseServer_product = "";
                }

            } catch (SocketTimeoutException e) {
                responseServer_product = "";
            } catch (ConnectTimeoutException e) {
                responseServer_product = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_product = "";
            }
            return responseServer_product;
        }

        /**
         * This runs only after onCreate has returned, so categories_partenr and
         * dataAdapter_partner already exist when it refills them.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer_product.equalsIgnoreCase("")) {
                Toast.makeText(EditAccountPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_product.toString());
                String jsonStr = responseServer_product;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        // The lists are cleared rather than replaced, so dataAdapter_partner,
                        // which holds these same list objects, sees the new contents when
                        // notified.
                        categories_partenr.clear();
                        categories_partenr_id.clear();
                        JSONArray array_partner = jsonObj.getJSONArray("partners");
                        // The placeholder pair goes back at index 0 so that position 0 still maps
                        // to the empty partner id.
                        categories_partenr.add("Choose partner");
                        categories_partenr_id.add("");
                        for (int y = 0; y < array_partner.length(); y++) {
                            JSONObject partner_details = array_partner.getJSONObject(y);
                            String company_name = partner_details.getString("company_name");
                            String company_id = partner_details.getString("company_id");
                            categories_partenr.add(company_name);
                            categories_partenr_id.add(company_id);
                        }
                        dataAdapter_partner.notifyDataSetChanged();
                        // Partners load before the account details so that Alldata can find the
                        // account's partner in these lists.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsyndetailsAccount().execute();
                            }
                        } else {
                            Toast.makeText(EditAccountPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Last step of the load chain: it fetches the users, rebuilds the assigned-to spinner and
     * preselects the account's assignee. Nothing is started after it.
     */
    public class AsynAddLead_users extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL("https://crm-server.example/crm/Rest/users");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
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
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer_users = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_users = line;
                    }
                } else {
                    responseServer_users = "";
                }

            } catch (SocketTimeoutException e) {
                responseServer_users = "";
            } catch (ConnectTimeoutException e) {
                responseServer_users = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_users = "";
            }
            return responseServer_users;
        }

        /**
         * An empty reply shows the session toast. A non-200 code or a JSON error leaves the
         * assigned-to spinner as it was, which is empty on a first load.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer_users.equalsIgnoreCase("")) {
                Toast.makeText(EditAccountPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_users.toString());
                String jsonStr = responseServer_users;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        // The session's user list is set to null; the list built below only feeds
                        // this spinner and is not put back into the session here.
                        Sessiondata.getInstance().setAdd_lead_users_sesssion(null);
                        ArrayList<Add_lead_users> add_lead_users = new ArrayList<>();
                        JSONArray jsonArray = jsonObj.getJSONArray("users");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Add_lead_users add_lead_users1 = new Add_lead_users();
                            JSONObject addleadusers = jsonArray.getJSONObject(i);
                            String id = addleadusers.getString("id");
                            String name = addleadusers.getString("name");
                            add_lead_users1.setUser_id(id);
                            add_lead_users1.setUser_name(name);
                            add_lead_users.add(add_lead_users1);
                        }
                        // With no users the assigned-to lists are left as they were, so
                        // validationallfields sends "" when they are still empty.
                        if (add_lead_users.size() != 0) {
                            categories_assignedto = new ArrayList<String>();
                            categories_assignedto_ID = new ArrayList<String>();
                            int INT_assignedto_ID = 0;
                            for (int y = 0; y < add_lead_users.size(); y++) {
                                categories_assignedto.add(add_lead_users.get(y).getUser_name());
                                categories_assignedto_ID.add(add_lead_users.get(y).getUser_id());
                                if (accountDetailsObjects.size() != 0) {
                                    // There is no placeholder, so the user at index y is at
                                    // spinner position y. Example: user ids ["3", "9"] and an
                                    // account assign_to of "9" give position 1. With no match,
                                    // position 0 is kept and the first user is sent at save.
                                    if (accountDetailsObjects.get(0).getAccount_assigntoID().equalsIgnoreCase(categories_assignedto_ID.get(y))) {
                                        INT_assignedto_ID = y;
                                        assignedto_ID = y;
                                    }
                                }
                            }
                            ArrayAdapter<String> dataAdapter_assigned = new ArrayAdapter<String>(EditAccountPage.this, android.R.layout.simple_spinner_item, categories_assignedto);
                            dataAdapter_assigned.setDropDownViewResource(R.layout.spinner_addlead_status);
                            spinner_assignedto.setAdapter(dataAdapter_assigned);
                            // Selecting the position also triggers the assigned-to listener, which
                            // stores the same position in assignedto_ID.
                            spinner_assignedto.setSelection(INT_assignedto_ID);
                        }

                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
