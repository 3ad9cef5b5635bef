/*
 * Android screen that collects a new contact's details, loads salutation and country choices from
 * a server, and submits the contact. onCreate restores a draft kept in the Sessiondata singleton
 * and starts AsynAddContact, whose parsed settings senddata_spinner turns into spinner adapters.
 * Picking an account first copies the form into Sessiondata with alldetailsave, then opens
 * SearchAccountName; onResume reads the chosen account back into the company field. The floating
 * button runs validationallfields, which snapshots the fields into the str_ members that
 * AsynSaveContact posts; on success it opens ContactDetailsPage and ClearSession wipes the draft.
 * Both tasks share call_asyntask and Sessiondata's BACK_Condition to skip new requests and ignore
 * back navigation while one is running.
 */
package com.alsanor.crm.application.contact;

import android.content.Context;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Accouname_Object;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.opportunities.SearchAccountName;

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

public class AddContactActivity extends AppCompatActivity {
    /**
     * Toolbar title applied in onCreate.
     */
    String title = "Add Contact";

    /**
     * Salutation names and their server ids, filled in step by index, so position n in one list
     * matches position n in the other; senddata_spinner swaps in new lists when settings arrive.
     */
    List<String> categories_title;
    List<String> categories_title_ID;

    EditText edt_firstname, edt_lastname, edt_companyname, edt_email, edt_phone, edt_desgnation, edt_department, edt_alternaticephone, edt_alteremail, edt_address, edt_address2, edt_city, edt_state, edt_zipcode, edt_summary;
    LinearLayout layout_address, more_layout, layout_arrow;

    Spinner spinner_salutation;
    SearchableSpinner spinner_country;
    ImageView img_accnamesearch, img_contactsearch;
    FloatingActionButton fabbutton;
    CardView card_address, card_more;

    /**
     * True while no request is running; each task sets it false in onPreExecute and true again in
     * onPostExecute, and both start sites check it, so a tap during a request starts nothing.
     */
    Boolean call_asyntask = true;
    ProgressBar mprogressBar;
    /**
     * Last line of the addContact and contactSubmit responses; an empty string stands for every
     * failure (non-200 HTTP code, timeout, any exception) and makes onPostExecute show the session
     * toast message.
     */
    String responseServer, responseServer_submit;
    /**
     * Starts with one placeholder entry, so the country spinner has a selected item before the
     * server list arrives; alldetailsave and validationallfields call toString on that selection
     * without a null check.
     */
    List<String> catrgories_country;
    /**
     * Snapshot taken by validationallfields on the UI thread and read by
     * AsynSaveContact.doInBackground; after validation str_accname holds the account id, not the
     * shown name.
     */
    String str_firstname, str_lastname, str_accname, str_email, Str_phn, str_designation, str_department, str_alterphn, str_alteremail, str_summary, str_address1, str_address2, str_city, str_state, str_zip, str_country, str_saluation;

    /**
     * One entry per key of the response's "settings" object, each with its id/name pairs; rebuilt
     * in AsynAddContact.onPostExecute and read only by senddata_spinner.
     */
    ArrayList<Add_lead_object> settings_array = new ArrayList<>();

    /**
     * Binds the views, restores the draft, starts the settings fetch and wires every click and
     * selection listener; the spinner adapters set further down are placeholders that the fetch
     * later replaces.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_contact_page);

        Toolbar toolbar = findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#08b9cd"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        edt_firstname = findViewById(R.id.edt_firstname);
        edt_lastname = findViewById(R.id.edt_lastname);
        edt_companyname = findViewById(R.id.edt_companyname);
        edt_email = findViewById(R.id.edt_email);
        edt_phone = findViewById(R.id.edt_phone);
        edt_desgnation = findViewById(R.id.edt_desgnation);
        edt_department = findViewById(R.id.edt_department);
        edt_alternaticephone = findViewById(R.id.edt_alternaticephone);
        edt_alteremail = findViewById(R.id.edt_alteremail);
        edt_address = findViewById(R.id.edt_address);
        edt_address2 = findViewById(R.id.edt_address2);
        edt_city = findViewById(R.id.edt_city);
        edt_state = findViewById(R.id.edt_state);
        edt_zipcode = findViewById(R.id.edt_zipcode);
        edt_summary = findViewById(R.id.edt_summary);

        spinner_country = findViewById(R.id.spinner_country);
        img_accnamesearch = findViewById(R.id.img_accnamesearch);
        layout_arrow = findViewById(R.id.layout_arrow);

        mprogressBar = findViewById(R.id.progress_bar_id);

        card_address = findViewById(R.id.card_address);
        card_more = findViewById(R.id.card_more);

        more_layout = findViewById(R.id.more_layout);
        layout_address = findViewById(R.id.layout_address);
        // Reset so that senddata_spinner sees nothing until a fresh settings response has been
        // parsed.
        settings_array = new ArrayList<>();
        // Puts back the text saved by alldetailsave, so a form rebuilt after the account search
        // shows the earlier input; salutation and country are restored later in senddata_spinner
        // by name.
        alldataget();
        // The settings fetch runs only when a connected network is reported; without one the
        // spinners keep their placeholder lists (an empty salutation list and "Select option" for
        // country).
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsynAddContact().execute();
            }
        } else {
            Toast.makeText(AddContactActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // The company field shows the first selected account's name, or stays empty when nothing
        // is selected; onResume repeats this after returning from the search screen.
        if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
            edt_companyname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
        }else{
            edt_companyname.setText("");
        }

        // Toggles the extra-details section; on opening it focuses designation and puts the cursor
        // after its existing text.
        card_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (more_layout.getVisibility() == View.VISIBLE) {
                    more_layout.setVisibility(View.GONE);
                } else {
                    more_layout.setVisibility(View.VISIBLE);
                    edt_desgnation.requestFocus();
                    edt_desgnation.setSelection(edt_desgnation.getText().length());
                }
            }
        });

        // Toggles the address section the same way, focusing the first address line on opening.
        card_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_address.getVisibility() == View.VISIBLE) {
                    layout_address.setVisibility(View.GONE);
                } else {
                    layout_address.setVisibility(View.VISIBLE);
                    edt_address.requestFocus();
                    edt_address.setSelection(edt_address.getText().length());
                }
            }
        });

        // The arrow, the search icon and the company field all do the same thing: save the draft,
        // open the account search and mark "addcontact" as the screen to come back to. The save
        // comes first so that typed text survives the switch.
        layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alldetailsave();
                Intent intent = new Intent(AddContactActivity.this, SearchAccountName.class);
                startActivity(intent);
                Sessiondata.getInstance().setForward("addcontact");
                Sessiondata.getInstance().setBackward("addcontact");
            }
        });
        img_accnamesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alldetailsave();
                Intent intent = new Intent(AddContactActivity.this, SearchAccountName.class);
                startActivity(intent);
                Sessiondata.getInstance().setForward("addcontact");
                Sessiondata.getInstance().setBackward("addcontact");
            }
        });
        edt_companyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alldetailsave();
                Intent intent = new Intent(AddContactActivity.this, SearchAccountName.class);
                startActivity(intent);
                Sessiondata.getInstance().setForward("addcontact");
                Sessiondata.getInstance().setBackward("addcontact");

            }
        });

        spinner_salutation = findViewById(R.id.spinner_salutation);
        fabbutton = findViewById(R.id.fabbutton);

        // Does nothing while BACK_Condition is false, i.e. while either request is running;
        // otherwise opens the contact list and wipes the draft.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Sessiondata.getInstance().getBACK_Condition()) {
                    Intent intent = new Intent(AddContactActivity.this, ContactMainActivity.class);
                    startActivity(intent);

                    ClearSession();
                }

            }
        });


        // Validation decides whether AsynSaveContact starts; errors surface as inline field errors
        // and toasts.
        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validationallfields();
            }
        });

        // These empty or placeholder adapters are in place before the settings task's
        // onPostExecute can run, since that callback is posted to the UI thread and runs only
        // after onCreate returns.
        categories_title = new ArrayList<>();
        categories_title_ID = new ArrayList<>();

        ArrayAdapter<String> titledataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories_title);
        titledataAdapter.setDropDownViewResource(R.layout.spinner_task);
        spinner_salutation.setAdapter(titledataAdapter);

        catrgories_country = new ArrayList<>();

        catrgories_country.add("Select option");
        ArrayAdapter<String> countrydata = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, catrgories_country);
        countrydata.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_country.setAdapter(countrydata);

        // Recolors the shown selection white on every pick; child 0 of the spinner is the view
        // that displays the selected item.
        spinner_salutation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(0xFFFFFFFF);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Copies draft strings from Sessiondata into the edit texts. The company field is filled from
     * the account selection instead, and the two spinners are matched by name in senddata_spinner.
     */
    private void alldataget() {
        edt_firstname.setText(Sessiondata.getInstance().getCon_str_firstname());
        edt_lastname.setText(Sessiondata.getInstance().getCon_str_lastname());
        edt_email.setText(Sessiondata.getInstance().getCon_str_email());
        edt_phone.setText(Sessiondata.getInstance().getCon_str_phone());
        edt_desgnation.setText(Sessiondata.getInstance().getCon_str_designation());
        edt_department.setText(Sessiondata.getInstance().getCon_str_department());
        edt_alternaticephone.setText(Sessiondata.getInstance().getCon_str_altphone());
        edt_alteremail.setText(Sessiondata.getInstance().getCon_str_altemail());
        edt_summary.setText(Sessiondata.getInstance().getCon_str_summary());
        edt_city.setText(Sessiondata.getInstance().getCon_str_city());
        edt_state.setText(Sessiondata.getInstance().getCon_str_state());
        edt_zipcode.setText(Sessiondata.getInstance().getCon_str_zip());
        edt_address.setText(Sessiondata.getInstance().getCon_str_add1());
        edt_address2.setText(Sessiondata.getInstance().getCon_str_add2());

    }

    /**
     * Inverse of alldataget, called before leaving for the account search. Salutation is saved as
     * an empty string when its spinner has no selection, which is the case while its list is still
     * empty.
     */
    private void alldetailsave() {
        Sessiondata.getInstance().setCon_str_firstname(edt_firstname.getText().toString());
        // Moves the cursor to the end of the text; this has no effect on what is saved.
        edt_firstname.setSelection(edt_firstname.getText().length());
        Sessiondata.getInstance().setCon_str_lastname(edt_lastname.getText().toString());
        edt_lastname.setSelection(edt_lastname.getText().length());
        Sessiondata.getInstance().setCon_str_saluation(spinner_salutation.getSelectedItem() != null ? spinner_salutation.getSelectedItem().toString() : "");
        Sessiondata.getInstance().setCon_str_email(edt_email.getText().toString());
        Sessiondata.getInstance().setCon_str_phone(edt_phone.getText().toString());
        Sessiondata.getInstance().setCon_str_designation(edt_desgnation.getText().toString());
        Sessiondata.getInstance().setCon_str_department(edt_department.getText().toString());
        Sessiondata.getInstance().setCon_str_altphone(edt_alternaticephone.getText().toString());
        Sessiondata.getInstance().setCon_str_altemail(edt_alteremail.getText().toString());
        Sessiondata.getInstance().setCon_str_summary(edt_summary.getText().toString());
        Sessiondata.getInstance().setCon_str_city(edt_city.getText().toString());
        Sessiondata.getInstance().setCon_str_state(edt_state.getText().toString());
        // Saves the country by its display name, so senddata_spinner can find it again by a
        // case-insensitive match.
        Sessiondata.getInstance().setCon_str_country(spinner_country.getSelectedItem().toString());
        Sessiondata.getInstance().setCon_str_zip(edt_zipcode.getText().toString());
        Sessiondata.getInstance().setCon_str_add1(edt_address.getText().toString());
        Sessiondata.getInstance().setCon_str_add2(edt_address2.getText().toString());

    }

    /**
     * Snapshots every field into the str_ members, swaps the account name for its id, then runs
     * the checks in order: inline errors, the name toast, the account toast, the phone toast, and
     * finally the network check before submitting.
     */
    private void validationallfields() {
        str_designation = edt_desgnation.getText().toString();
        str_department = edt_department.getText().toString();
        str_alterphn = edt_alternaticephone.getText().toString();
        str_alteremail = edt_alteremail.getText().toString();

        str_firstname = edt_firstname.getText().toString();
        str_lastname = edt_lastname.getText().toString();
        str_accname = edt_companyname.getText().toString();
        str_email = edt_email.getText().toString();
        Str_phn = edt_phone.getText().toString();
        str_summary = edt_summary.getText().toString();

        str_address1 = edt_address.getText().toString();
        str_address2 = edt_address2.getText().toString();
        str_city = edt_city.getText().toString();
        str_state = edt_state.getText().toString();
        str_zip = edt_zipcode.getText().toString();

        str_country = spinner_country.getSelectedItem().toString();
        str_saluation = spinner_salutation.getSelectedItem() != null ? spinner_salutation.getSelectedItem().toString() : "";

        // The shown account name is replaced by the selected account's id
        if (!str_accname.equalsIgnoreCase("")) {
            // The company field is only filled from this same selection list in onCreate and
            // onResume, so a non-empty name maps to entry 0's id; for example, a shown name of an
            // account with id "12" becomes "12".
            str_accname = Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id();
        }

        // all_fields_check passes when at least one of first or last name is filled and the phone
        // is filled; it does not look at the account. So a form with name and phone but no account
        // passes it and reaches the account-name toast.
        if (all_fields_check()) {
            if (str_firstname.equalsIgnoreCase("") && str_lastname.equalsIgnoreCase("")) {
                Toast.makeText(AddContactActivity.this, "Please enter the first name !", Toast.LENGTH_LONG).show();
            } else if (str_accname.equalsIgnoreCase("")) {
                Toast.makeText(AddContactActivity.this, "Please enter the account name !", Toast.LENGTH_LONG).show();
            } else if (Str_phn.equalsIgnoreCase("")) {
                Toast.makeText(AddContactActivity.this, "Please enter the phone number !", Toast.LENGTH_LONG).show();
            } else {
                // The same network and call_asyntask guards as in onCreate; the second guard keeps
                // repeated taps from posting the contact twice.
                if (checkInternetConenction()) {
                    if (call_asyntask) {
                        new AsynSaveContact().execute();
                    }
                } else {
                    Toast.makeText(AddContactActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Walks the parsed settings and rebuilds only the groups keyed "name_title" and "country"
     * (case-insensitive); other keys are ignored, and an empty group leaves its placeholder
     * adapter in place. Each spinner then selects the entry matching the saved draft, else
     * position 0. For country, an empty draft instead preselects "India": with the list [A, India,
     * B] and no saved country, position 1 is selected.
     */
    private void senddata_spinner() {
        int main_size = settings_array.size();
        if (main_size != 0) {
            for (int i = 0; i < main_size; i++) {
                String field_name = settings_array.get(i).getLead_field_name();
                if (field_name.equalsIgnoreCase("name_title")) {
                    int title_size = settings_array.get(i).getAdd_lead_datas().size();
                    if (title_size != 0) {
                        // New lists rather than clearing the old ones, because the previous
                        // adapter still holds the old list objects.
                        categories_title = new ArrayList<>();
                        categories_title_ID = new ArrayList<>();
                        int saluation_position = 0;
                        for (int j = 0; j < title_size; j++) {
                            categories_title.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_title_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                            // When several names match the saved salutation ignoring case, the
                            // last match wins because the loop keeps overwriting the position.
                            if (!Sessiondata.getInstance().getCon_str_saluation().equalsIgnoreCase("")) {
                                if (Sessiondata.getInstance().getCon_str_saluation().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getName())) {
                                    saluation_position = j;
                                }
                            }
                        }
                        ArrayAdapter<String> titledataAdapter = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item, categories_title);
                        titledataAdapter.setDropDownViewResource(R.layout.spinner_task);
                        spinner_salutation.setAdapter(titledataAdapter);
                        spinner_salutation.setSelection(saluation_position);
                    }
                } else if (field_name.equalsIgnoreCase("country")) {
                    int size = settings_array.get(i).getAdd_lead_datas().size();
                    if (size != 0) {

                        catrgories_country = new ArrayList<>();

                        int selectedPosition = 0;

                        for (int j = 0; j < size; j++) {

                            catrgories_country.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            // A saved country is matched by name; only when none was saved does
                            // the "India" default apply, so a saved name missing from the list
                            // falls back to position 0.
                            if (!Sessiondata.getInstance().getCon_str_country().equalsIgnoreCase("")) {
                                if (Sessiondata.getInstance().getCon_str_country().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getName())) {
                                    selectedPosition = j;
                                }
                            } else {
                                if (settings_array.get(i).getAdd_lead_datas().get(j).getName().equalsIgnoreCase("India")) {
                                    selectedPosition = j;
                                }
                            }
                        }

                        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item, catrgories_country);
                        countryAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_country.setAdapter(countryAdapter);
                        spinner_country.setSelection(selectedPosition);

                    }
                }

            }
        }
    }

    /**
     * Fetches the form's option lists (salutations, countries and others) for the current user
     * token and hands them to senddata_spinner.
     */
    public class AsynAddContact extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread as soon as execute() is called, so the lock and the
            // untouchable window are in place before any background work starts.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Only the session token is posted; the server's settings answer does not depend on
            // the form's contents.
            HashMap<String, String> post_data_value = new HashMap<>();
            post_data_value.put("tokenId", Sessiondata.getInstance().getUser_token());

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/app/Rest/addContact");
                conn = (HttpURLConnection) url.openConnection();
                // A 15-second limit on both connecting and reading; a timeout lands in the catches
                // below and yields an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(post_data_value));

                writer.flush();
                writer.close();
                os.close();

                int responsecode = conn.getResponseCode();

                if (responsecode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer = "";
                    // Only the last line of the response is kept
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // onPostExecute reads the field rather than this return value, but both hold the same
            // string.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The lock is released before any parsing, so a malformed response still restores
            // touch and back navigation.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(AddContactActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String requestedValue = responseServer;
                try {
                    JSONObject getjsonvalue = new JSONObject(requestedValue);
                    String status = getjsonvalue.getString("status");
                    String statuscode = getjsonvalue.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    // status_code is compared as text; any other value leaves the spinners
                    // unchanged and shows no message.
                    if (statuscode.equalsIgnoreCase("200")) {
                        settings_array = new ArrayList<>();

                        ArrayList<String> add_leads_settings_key = new ArrayList<>();
                        // Every key under "settings" must map to an array of objects with "name"
                        // and "id". A missing one throws JSONException, which skips
                        // senddata_spinner and leaves settings_array partly filled.
                        JSONObject settings_jsonobject = getjsonvalue.getJSONObject("settings");
                        int settings_length = settings_jsonobject.length();
                        Iterator<String> settings_iterator = settings_jsonobject.keys();
                        while (settings_iterator.hasNext()) {
                            String settings_key = settings_iterator.next();
                            add_leads_settings_key.add(settings_key);
                        }
                        for (int i = 0; i < add_leads_settings_key.size(); i++) {
                            JSONArray settings_JsonArray = settings_jsonobject.getJSONArray(add_leads_settings_key.get(i));
                            Add_lead_object add_lead_object = new Add_lead_object();
                            add_lead_object.setLead_field_name(add_leads_settings_key.get(i));

                            ArrayList<Add_lead_data> add_lead_datas = new ArrayList<>();

                            for (int j = 0; j < settings_JsonArray.length(); j++) {
                                Add_lead_data add_lead_data = new Add_lead_data();

                                JSONObject settings_array_JsonObject = settings_JsonArray.getJSONObject(j);
                                String name = settings_array_JsonObject.getString("name");

                                add_lead_data.setId(settings_array_JsonObject.getString("id"));
                                add_lead_data.setName(name);

                                add_lead_datas.add(add_lead_data);
                            }

                            add_lead_object.setAdd_lead_datas(add_lead_datas);

                            settings_array.add(add_lead_object);
                        }

                        senddata_spinner();

                    }

                } catch (JSONException e1) {
                    // Parse errors are only printed; the UI was already unlocked above.
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the validated form as a new contact; on success it opens the new contact's details
     * page, otherwise it toasts the server message.
     */
    public class AsynSaveContact extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Same lock as AsynAddContact: no new requests, no back navigation and no touches
            // until onPostExecute.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(false);

        }

        @Override
        protected String doInBackground(Void... voids) {
            // Field mapping: the main phone goes as "mobile", the alternate phone as "phone", the
            // second address line as "address1", and company_id is the account id set by
            // validationallfields. A null value would make URLEncoder.encode throw inside the try
            // below, which ends as an empty response.
            HashMap<String, String> post_data_value = new HashMap<>();

            post_data_value.put("tokenId", Sessiondata.getInstance().getUser_token());
            post_data_value.put("title", str_saluation);
            post_data_value.put("first_name", str_firstname);
            post_data_value.put("last_name", str_lastname);
            post_data_value.put("company_id", str_accname);
            post_data_value.put("mobile", Str_phn);
            post_data_value.put("email", str_email);
            post_data_value.put("designation", str_designation);
            post_data_value.put("department", str_department);
            post_data_value.put("alt_email", str_alteremail);
            post_data_value.put("phone", str_alterphn);
            post_data_value.put("address", str_address1);
            post_data_value.put("address1", str_address2);
            post_data_value.put("city", str_city);
            post_data_value.put("state", str_state);
            post_data_value.put("postal_code", str_zip);
            post_data_value.put("country", str_country);
            // A fixed value sent with every contact submitted from this screen.
            post_data_value.put("associate_to", "company");
            post_data_value.put("con_description", str_summary);

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/app/Rest/contactSubmit");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(post_data_value));

                writer.flush();
                writer.close();
                os.close();

                int responsecode = conn.getResponseCode();

                if (responsecode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer_submit = "";
                    // Only the last line of the response is kept
                    while ((line = br.readLine()) != null) {
                        responseServer_submit = line;
                    }
                    br.close();
                } else {
                    responseServer_submit = "";

                }
            } catch (SocketTimeoutException e) {
                responseServer_submit = "";
            } catch (ConnectTimeoutException e) {
                responseServer_submit = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_submit = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_submit;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Released first, as in AsynAddContact, so any parse failure still leaves the screen
            // usable.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer_submit.equalsIgnoreCase("")) {
                Toast.makeText(AddContactActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_submit.toString());
                String requestedValue = responseServer_submit;
                try {
                    JSONObject getjsonvalue = new JSONObject(requestedValue);
                    String status = getjsonvalue.getString("status");
                    String statuscode = getjsonvalue.getString("status_code");
                    // statusMessage is read before the code check, so a success response without
                    // it throws JSONException and neither navigates nor shows a toast.
                    String statusmsg = getjsonvalue.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        // The new contact's identifier comes from the response's "url" field and
                        // is stored in the session for ContactDetailsPage.
                        String contactId = getjsonvalue.getString("url");
                        Intent intent = new Intent(AddContactActivity.this, ContactDetailsPage.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setContact_details_id(contactId);
                        // The draft is wiped only after a successful save, so a rejected submit
                        // keeps everything the user typed.
                        ClearSession();
                    } else {
                        Toast.makeText(AddContactActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * counts as offline.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Builds an application/x-www-form-urlencoded body: UTF-8 encoded key=value pairs joined by
     * "&" in the HashMap's iteration order. For example, first_name "A B" and city "X&Y" give
     * first_name=A+B&city=X%26Y in some order; an empty map gives "".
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
     * Ignored while a request is running; otherwise performs the default back, opens the contact
     * list and wipes the draft.
     */
    @Override
    public void onBackPressed() {
        if (Sessiondata.getInstance().getBACK_Condition()) {
            super.onBackPressed();
            Intent intent = new Intent(AddContactActivity.this, ContactMainActivity.class);
            startActivity(intent);

            ClearSession();
        }
    }

    /**
     * Runs after onCreate and again on returning from the account search, so the company field
     * reflects whatever account is selected at that moment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
            edt_companyname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
        }else{
            edt_companyname.setText("");
        }
    }
    /**
     * Empties both selection lists and every draft string in Sessiondata, then blanks the edit
     * texts. The spinners keep their current selection.
     */
    private void ClearSession() {
        if (Sessiondata.getInstance().getContactname_object_select().size() != 0) {
            Sessiondata.getInstance().getContactname_object_select().clear();
        }
        if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
            Sessiondata.getInstance().getAccouname_object_select().clear();
        }
        Sessiondata.getInstance().setCon_str_firstname("");
        Sessiondata.getInstance().setCon_str_lastname("");
        Sessiondata.getInstance().setCon_str_saluation("");
        Sessiondata.getInstance().setCon_str_email("");
        Sessiondata.getInstance().setCon_str_phone("");
        Sessiondata.getInstance().setCon_str_designation("");
        Sessiondata.getInstance().setCon_str_department("");
        Sessiondata.getInstance().setCon_str_altphone("");
        Sessiondata.getInstance().setCon_str_altemail("");
        Sessiondata.getInstance().setCon_str_summary("");
        Sessiondata.getInstance().setCon_str_city("");
        Sessiondata.getInstance().setCon_str_state("");
        Sessiondata.getInstance().setCon_str_country("");
        Sessiondata.getInstance().setCon_str_zip("");
        Sessiondata.getInstance().setCon_str_add1("");
        Sessiondata.getInstance().setCon_str_add2("");

        edt_firstname.setText("");
        edt_email.setText("");
        edt_phone.setText("");
        edt_lastname.setText("");
        edt_companyname.setText("");
        edt_desgnation.setText("");
        edt_department.setText("");
        edt_alternaticephone.setText("");
        edt_alteremail.setText("");
        edt_address.setText("");
        edt_address2.setText("");
        edt_city.setText("");
        edt_state.setText("");
        edt_zipcode.setText("");
        edt_summary.setText("");

    }

    /**
     * Sets inline errors and returns false when both first and last name are empty, or when the
     * phone is empty. For example, first "", last "Lee", phone "" gives no name error, a phone
     * error, and false.
     */
    public boolean all_fields_check() {
        boolean valid = true;

        String strFirst_name = edt_firstname.getText().toString();
        String strAccount_name = edt_companyname.getText().toString();
        String strPhone = edt_phone.getText().toString();

        if (strFirst_name.isEmpty()) {
            // A last name alone satisfies the name rule, so the first-name error appears only when
            // both name fields are empty.
            if (edt_lastname.getText().toString().equalsIgnoreCase("")) {
                edt_firstname.setError("Please enter the first name");
                valid = false;
            }
        }
        if (strPhone.isEmpty()) {
            edt_phone.setError("Please enter the phone number");
            valid = false;
        }

        return valid;

    }

}
