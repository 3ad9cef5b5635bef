/*
 * Loads one contact from the CRM server, lets the user edit it and posts the changes back.
 * onCreate binds the form and starts a chain of background requests: the details request fills the
 * fields through Alldata, and only after it finishes does the settings request fill the salutation
 * and country spinners, so those spinners can preselect the contact's stored values. Saving copies
 * every field, checks the required ones and sends an update; on success it opens the contact
 * details page with the id the server returns. The three tasks share the call_asyntask guard, the
 * session's BACK_Condition flag and the session singleton, whose selected-account list supplies
 * the company name and id.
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
import com.alsanor.crm.application.accountdetailsfragment.contact_details_page_another;
import com.alsanor.crm.application.object.Accouname_Object;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.object.ContactDetailObject;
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

public class EditContactActivity extends AppCompatActivity {
    String title = "Edit Contact";
    FloatingActionButton fabbutton;
    ProgressBar mprogressBar;
    /**
     * Copied from the form by validationallfields and sent by AsynSaveContact. str_accname starts
     * as the shown company name and is replaced by the account id before sending.
     */
    String
            str_accname, str_saluation, str_firstname, str_lastname, str_email, str_summary, str_address1, str_address2, str_city, str_state,
            str_zip, str_country, str_department, str_alterphn, str_alteremail, str_designation;
    /**
     * categories_title and categories_title_ID are filled together and share indices, so
     * salutation option i has id categories_title_ID.get(i). catrgories_country holds names only.
     */
    List<String> categories_title_ID, categories_title, catrgories_country;
    CardView card_address, card_more;
    /**
     * Holds at most the one contact parsed by AsyndetailsContact. It stays empty until that
     * request succeeds, and every reader checks its size before calling get(0).
     */
    ArrayList<ContactDetailObject> contactDetailsObjects = new ArrayList<>();
    LinearLayout layout_arrow, more_layout, layout_address;
    ImageView img_accnamesearch, img_contactsearch;
    String Str_phn;
    Spinner spinner_salutation;
    SearchableSpinner spinner_country;
    /**
     * Form settings parsed by AsynAddContact, with one entry per key of the response's settings
     * object.
     */
    ArrayList<Add_lead_object> settings_array = new ArrayList<>();
    EditText edt_companyname, edt_phone, edt_summary, edt_firstname, edt_lastname, edt_email, edt_city, edt_state, edt_address, edt_address2, edt_zipcode, edt_department, edt_desgnation,
            edt_alternaticephone, edt_alteremail;
    /**
     * Last body from the settings request. onPostExecute reads this field rather than its result
     * parameter, and an empty string means the request failed.
     */
    String responseServer = "";
    /**
     * Guards against overlapping requests. Each task sets it to false in onPreExecute and back to
     * true in onPostExecute, and every place that starts a task checks it first.
     */
    Boolean call_asyntask = true;
    String responseServer_submit = "";
    String responseServer_info = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_contact_page);
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#08b9cd"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        //EditText fields

        edt_firstname = (EditText) findViewById(R.id.edt_firstname);
        edt_lastname = (EditText) findViewById(R.id.edt_lastname);
        edt_companyname = (EditText) findViewById(R.id.edt_companyname);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_desgnation = (EditText) findViewById(R.id.edt_desgnation);
        edt_department = (EditText) findViewById(R.id.edt_department);
        edt_alternaticephone = (EditText) findViewById(R.id.edt_alternaticephone);
        edt_alteremail = (EditText) findViewById(R.id.edt_alteremail);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_address2 = (EditText) findViewById(R.id.edt_address2);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_state = (EditText) findViewById(R.id.edt_state);
        edt_zipcode = (EditText) findViewById(R.id.edt_zipcode);
        edt_summary = (EditText) findViewById(R.id.edt_summary);
        spinner_country = (SearchableSpinner) findViewById(R.id.spinner_country);
        // Image view fields
        img_accnamesearch = (ImageView) findViewById(R.id.img_accnamesearch);
        layout_arrow = (LinearLayout) findViewById(R.id.layout_arrow);
        //Progress bar
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        //Cardview fields
        card_address = (CardView) findViewById(R.id.card_address);
        card_more = (CardView) findViewById(R.id.card_more);
        //Linaear layout fields
        more_layout = (LinearLayout) findViewById(R.id.more_layout);
        layout_address = (LinearLayout) findViewById(R.id.layout_address);
        //Arraylist used
        settings_array = new ArrayList<>();
        contactDetailsObjects = new ArrayList<>();
        // Only the details request starts here. Its onPostExecute starts the settings request, so
        // the two never run at the same time.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyndetailsContact().execute();
            }
        } else {
            Toast.makeText(EditContactActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        //Setting the Values for the EdittextBox
        if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
            edt_companyname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
        } else {
            edt_companyname.setText("");
        }
        //SetOnclicl Listner--->>> Click more tab Open Button
        card_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the extra section. Focus moves to the designation field, with the cursor
                // at the end of its text, only when the section opens.
                if (more_layout.getVisibility() == View.VISIBLE) {
                    more_layout.setVisibility(View.GONE);
                } else {
                    more_layout.setVisibility(View.VISIBLE);
                    edt_desgnation.requestFocus();
                    edt_desgnation.setSelection(edt_desgnation.getText().length());
                }
            }
        });
        //SetOnclicl Listner--->>>Click Address tab
        card_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the address section, with focus going to the first address line.
                if (layout_address.getVisibility()==View.VISIBLE){
                    layout_address.setVisibility(View.GONE);
                }else{
                    layout_address.setVisibility(View.VISIBLE);
                    edt_address.requestFocus();
                    edt_address.setSelection(edt_address.getText().length());
                }
            }
        });
        // Searchable Company Name Page Forward
        layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout arrow, the search icon and the company field all open the same
                // account search and set both session markers to "editcontact". When this screen
                // comes back, onResume refreshes the company field from the session.
                Intent intent = new Intent(EditContactActivity.this, SearchAccountName.class);
                startActivity(intent);
                Sessiondata.getInstance().setForward("editcontact");
                Sessiondata.getInstance().setBackward("editcontact");
            }
        });
        // Searchable Company Name Page Forward
        img_accnamesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditContactActivity.this, SearchAccountName.class);
                startActivity(intent);
                Sessiondata.getInstance().setForward("editcontact");
                Sessiondata.getInstance().setBackward("editcontact");
            }
        });
        // Searchable Company Name Page Forward
        edt_companyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditContactActivity.this, SearchAccountName.class);
                startActivity(intent);
                Sessiondata.getInstance().setForward("editcontact");
                Sessiondata.getInstance().setBackward("editcontact");
            }
        });
        spinner_salutation = (Spinner) findViewById(R.id.spinner_salutation);   //Salutation spinner
        fabbutton = (FloatingActionButton) findViewById(R.id.fabbutton);    //Save Button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "another" flag decides which details page to return to. It is reset before
                // leaving, so a later visit returns to ContactDetailsPage by default. ClearSession
                // then drops the selected contact and account.
                if (Sessiondata.getInstance().getContact_another_session().equalsIgnoreCase("another")) {
                    Sessiondata.getInstance().setContact_another_session("");
                    Intent intent = new Intent(EditContactActivity.this, contact_details_page_another.class);
                    startActivity(intent);
                    ClearSession();
                } else {

                    Intent intent = new Intent(EditContactActivity.this, ContactDetailsPage.class);
                    startActivity(intent);
                    ClearSession();
                }
            }
        });
        //Save button
        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates the form and, if it passes, starts the save request.
                validationallfields();

            }
        });
        // Starts empty. senddata_spinner later sets a new adapter over new lists, so these list
        // instances stop being the ones shown.
        categories_title = new ArrayList<String>();
        categories_title_ID = new ArrayList<String>();
        ArrayAdapter<String> adapter_name = new ArrayAdapter<String>(EditContactActivity.this, android.R.layout.simple_spinner_item, categories_title);
        adapter_name.setDropDownViewResource(R.layout.spinner_task);
        spinner_salutation.setAdapter(adapter_name);
        //Spinner Country Dynamically
        catrgories_country = new ArrayList<String>();
        // The placeholder means getSelectedItem in validationallfields is not null even if the
        // country list never loads.
        catrgories_country.add("Select option");
        ArrayAdapter<String> adapter_country = new ArrayAdapter<String>(EditContactActivity.this, android.R.layout.simple_spinner_item, catrgories_country);
        adapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_country.setAdapter(adapter_country);
        spinner_salutation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Copies every field into the str_ fields that AsynSaveContact sends, checks the required
     * input and then starts the save request.
     */
    private void validationallfields() {
        //Values for the Edit text field validate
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
        // The country spinner always holds at least one item, so with no country loaded the
        // placeholder text is what gets sent.
        str_country = spinner_country.getSelectedItem().toString();
        // The salutation list is empty until the settings load. In that case nothing is selected
        // and the title is sent as empty.
        str_saluation = spinner_salutation.getSelectedItem() != null ? spinner_salutation.getSelectedItem().toString() : "";
        // The visible company name is replaced by the id of the first selected account in the
        // session. This relies on that list being non-empty whenever the field shows text.
        if (!str_accname.equalsIgnoreCase("")) {
            str_accname = Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id();
        }
        // all_fields_check sets inline errors for name and phone first. Only when it passes is the
        // account checked, so the missing-account toast appears only after name and phone are
        // filled.
        if (all_fields_check()) {
            if (str_accname.equalsIgnoreCase("")) {
                Toast.makeText(EditContactActivity.this, "Please enter the account name !", Toast.LENGTH_LONG).show();
            } else if (str_firstname.equalsIgnoreCase("") && str_lastname.equalsIgnoreCase("")) {
                Toast.makeText(EditContactActivity.this, "Please enter the first name !", Toast.LENGTH_LONG).show();
            } else if (Str_phn.equalsIgnoreCase("")) {
                Toast.makeText(EditContactActivity.this, "Please enter the phone number !", Toast.LENGTH_LONG).show();
            } else {

                // Uses the same connectivity and call_asyntask guard as the load, so a save cannot
                // start while a request is running.
                if (checkInternetConenction()) {
                    if (call_asyntask) {
                        new AsynSaveContact().execute();
                    }
                } else {
                    Toast.makeText(EditContactActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Rebuilds the spinners from settings_array. Entries named "name_title" or "country"
     * (case-insensitive) each replace their spinner's list and adapter; entries with any other
     * name are ignored.
     */
    private void senddata_spinner() {
        int setting_size = settings_array.size();
        if (setting_size != 0) {
            for (int i = 0; i < setting_size; i++) {
                String field_name = settings_array.get(i).getLead_field_name();
                // Dynamically send salutations to spinner
                if (field_name.equalsIgnoreCase("name_title")) {
                    int status_size = settings_array.get(i).getAdd_lead_datas().size();
                    // With an empty option array the spinner keeps its earlier list.
                    if (status_size != 0) {
                        //Selection for the Spinner
                        int Editselect = 0;
                        // New lists are built together so names and ids stay index-aligned.
                        categories_title = new ArrayList<String>();
                        categories_title_ID = new ArrayList<String>();
                        for (int status_i = 0; status_i < status_size; status_i++) {
                            categories_title.add(settings_array.get(i).getAdd_lead_datas().get(status_i).getName());
                            categories_title_ID.add(settings_array.get(i).getAdd_lead_datas().get(status_i).getId());
                            if (contactDetailsObjects.size()!=0){
                                // Preselect the contact's current title
                                if (contactDetailsObjects.get(0).getContact_title().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(status_i).getName())) {
                                    Editselect = status_i;
                                }
                            }

                        }

                        ArrayAdapter<String> adapter_timepas = new ArrayAdapter<String>(EditContactActivity.this, android.R.layout.simple_spinner_item, categories_title);
                        adapter_timepas.setDropDownViewResource(R.layout.spinner_task);
                        // The new adapter is set first and the selection second, so the index
                        // refers to the new list.
                        spinner_salutation.setAdapter(adapter_timepas);
                        spinner_salutation.setSelection(Editselect);
                    }
                }
                // Dynamically send countries to spinner
                else if (field_name.equalsIgnoreCase("country")) {
                    int industry_size = settings_array.get(i).getAdd_lead_datas().size();
                    if (industry_size != 0) {
                        int Editselect = 0;
                        // Replacing the list drops the "Select option" placeholder, so index 0
                        // becomes the first country from the server.
                        catrgories_country = new ArrayList<String>();
                        for (int industry_i = 0; industry_i < industry_size; industry_i++) {
                            catrgories_country.add(settings_array.get(i).getAdd_lead_datas().get(industry_i).getName());
                            if (contactDetailsObjects.size()!=0){
                                // Matches the contact's country by name, ignoring case. The last
                                // matching option wins and the default is 0, as for titles.
                                if (contactDetailsObjects.get(0).getContact_country().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(industry_i).getName())) {
                                    Editselect = industry_i;
                                }
                            }

                        }

                        ArrayAdapter<String> adapter_source = new ArrayAdapter<String>(EditContactActivity.this, android.R.layout.simple_spinner_item, catrgories_country);
                        adapter_source.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_country.setAdapter(adapter_source);
                        spinner_country.setSelection(Editselect);
                    }
                }
            }
        }
    }

    /**
     * True only when there is an active network and it reports as connected. It does not test
     * whether the server can be reached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    // Builds the URL-encoded form body for the POST requests
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Joins URL-encoded key=value pairs with "&" in HashMap iteration order, which is
        // unspecified. Example: tokenId "a b" and id "7" give "tokenId=a+b&id=7" or
        // "id=7&tokenId=a+b".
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

    @Override
    public void onBackPressed() {
        // BACK_Condition is false while any task runs, so back presses are ignored until the
        // request finishes.
        if (Sessiondata.getInstance().getBACK_Condition()) {
            if (Sessiondata.getInstance().getContact_another_session().equalsIgnoreCase("another")) {
                Sessiondata.getInstance().setContact_another_session("");
                // super.onBackPressed finishes this screen, and the details page is started after
                // it.
                super.onBackPressed();
                Intent intent = new Intent(EditContactActivity.this, contact_details_page_another.class);
                startActivity(intent);
                ClearSession();
            } else {
                super.onBackPressed();
                Intent intent = new Intent(EditContactActivity.this, ContactDetailsPage.class);
                startActivity(intent);
                ClearSession();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //Setting the Values for the EdittextBox
        if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
            edt_companyname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
        } else {
            edt_companyname.setText("");
        }
    }

    // Clear the selected contact and account from the session
    private void ClearSession() {
        // Calls clear() on the session's selected contact and account lists, so other screens that
        // read those lists see them empty afterwards.
        if (Sessiondata.getInstance().getContactname_object_select().size() != 0) {
            Sessiondata.getInstance().getContactname_object_select().clear();
        }
        if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
            Sessiondata.getInstance().getAccouname_object_select().clear();
        }

    }
    // Edit contact details Alldata send to preload
    private void Alldata() {

        // Copies the loaded contact into the text fields and does nothing until AsyndetailsContact
        // has filled the list. Title and country are set later by senddata_spinner.
        if (contactDetailsObjects.size() != 0) {
            // An account already in the session takes priority over the contact's stored company.
            // Otherwise the contact's company name and id go into the session, so
            // validationallfields can later turn the name into company_id.
            if (Sessiondata.getInstance().getAccouname_object_select().size() == 0) {
                // The text "null" is treated as an absent value, here and for every field below.
                if (contactDetailsObjects.get(0).getContact_company_name().equalsIgnoreCase("null")) {
                    edt_companyname.setText("");
                } else {

                    ArrayList<Accouname_Object> accouname_objects = new ArrayList<>();
                    Accouname_Object object = new Accouname_Object();
                    object.setAccount_name(contactDetailsObjects.get(0).getContact_company_name());
                    object.setAccount_id(contactDetailsObjects.get(0).getContact_company_id());
                    object.setAccount_check(false);
                    accouname_objects.add(object);
                    Sessiondata.getInstance().setAccouname_object_select(accouname_objects);
                }
                if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
                    edt_companyname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
                } else {
                    edt_companyname.setText("");
                }
            }
            // The cursor moves to the end of the name so that typing appends to it.
            if (contactDetailsObjects.get(0).getContact_firstname().equalsIgnoreCase("null")) {
                edt_firstname.setText("");
                edt_firstname.setSelection(edt_firstname.getText().length());
            } else {
                edt_firstname.setText(contactDetailsObjects.get(0).getContact_firstname().toString());
                edt_firstname.setSelection(edt_firstname.getText().length());
            }

            if (contactDetailsObjects.get(0).getContact_lastname().equalsIgnoreCase("null")) {
                edt_lastname.setText("");
                edt_lastname.setSelection(edt_lastname.getText().length());
            } else {
                edt_lastname.setText(contactDetailsObjects.get(0).getContact_lastname().toString());
                edt_lastname.setSelection(edt_lastname.getText().length());
            }
            if (contactDetailsObjects.get(0).getContact_email().equalsIgnoreCase("null")) {
                edt_email.setText("");
            } else {
                edt_email.setText(contactDetailsObjects.get(0).getContact_email().toString());
            }
            // The server's mobile value fills the main phone field and its phone value fills the
            // alternate phone field. AsynSaveContact sends them back under the same keys.
            if (contactDetailsObjects.get(0).getContact_mobile().equalsIgnoreCase("null")) {
                edt_phone.setText("");
            } else {
                edt_phone.setText(contactDetailsObjects.get(0).getContact_mobile().toString());
            }
            if (contactDetailsObjects.get(0).getContact_designation().equalsIgnoreCase("null")) {
                edt_desgnation.setText("");
            } else {
                edt_desgnation.setText(contactDetailsObjects.get(0).getContact_designation().toString());
            }
            if (contactDetailsObjects.get(0).getContact_department().equalsIgnoreCase("null")) {
                edt_department.setText("");
            } else {
                edt_department.setText(contactDetailsObjects.get(0).getContact_department().toString());
            }
            if (contactDetailsObjects.get(0).getContact_phone().equalsIgnoreCase("null")) {
                edt_alternaticephone.setText("");
            } else {
                edt_alternaticephone.setText(contactDetailsObjects.get(0).getContact_phone().toString());
            }

            if (contactDetailsObjects.get(0).getContact_alt_email().equalsIgnoreCase("null")) {
                edt_alteremail.setText("");
            } else {
                edt_alteremail.setText(contactDetailsObjects.get(0).getContact_alt_email().toString());
            }
            if (contactDetailsObjects.get(0).getContact_summary().equalsIgnoreCase("null")) {
                edt_summary.setText("");
            } else {
                edt_summary.setText(contactDetailsObjects.get(0).getContact_summary().toString());
            }
            // The server's address value fills the first address line and address1 fills the
            // second, matching the keys used on save.
            if (contactDetailsObjects.get(0).getContact_address().equalsIgnoreCase("null")) {
                edt_address.setText("");
            } else {
                edt_address.setText(contactDetailsObjects.get(0).getContact_address().toString());
            }

            if (contactDetailsObjects.get(0).getContact_address1().equalsIgnoreCase("null")) {
                edt_address2.setText("");
            } else {
                edt_address2.setText(contactDetailsObjects.get(0).getContact_address1().toString());
            }

            if (contactDetailsObjects.get(0).getContact_city().equalsIgnoreCase("null")) {
                edt_city.setText("");
            } else {
                edt_city.setText(contactDetailsObjects.get(0).getContact_city().toString());
            }
            if (contactDetailsObjects.get(0).getContact_state().equalsIgnoreCase("null")) {
                edt_state.setText("");
            } else {
                edt_state.setText(contactDetailsObjects.get(0).getContact_state().toString());
            }

            if (contactDetailsObjects.get(0).getContact_postal_code().equalsIgnoreCase("null")) {
                edt_zipcode.setText("");
            } else {
                edt_zipcode.setText(contactDetailsObjects.get(0).getContact_postal_code().toString());
            }

        }
    }


    //AlltheValidatons
    public boolean all_fields_check() {
        // Requires at least one of first or last name, plus a phone number. Both checks run every
        // time, so both errors can show together. Text is not trimmed, so a name made only of
        // spaces counts as filled. Example: first "" and last "Lee" pass the name rule.
        String firstname = edt_firstname.getText().toString();
        String lastnae = edt_lastname.getText().toString();
        String companyname = edt_companyname.getText().toString();
        String phn = edt_phone.getText().toString();
        boolean status = true;
        if (firstname.isEmpty() && lastnae.equalsIgnoreCase("")) {
            edt_firstname.setError("Please enter the first name");
            status = false;
        }

        if (phn.isEmpty()) {
            edt_phone.setError("Please enter the phone number");
            status = false;
        }

        return status;
    }
// Asyntask loading the contact form settings (titles and countries)
public class AsynAddContact extends AsyncTask<Void, Void, String> {

        HttpResponse response;
        /**
         * The same busy state is used in all three tasks: new requests are blocked, progress is
         * shown, back is disabled, and the window ignores touches until onPostExecute clears the
         * flag.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // An empty 200 response keeps the previous value
            String userpass_addcontact = responseServer;

            // Only the session token is sent. The reply carries form options, not contact data.
            Map m = new HashMap<>();
            m.put("tokenId", Sessiondata.getInstance().getUser_token());

            HttpURLConnection conn;
            URL url = null;
            OutputStream os;
            try {
                url = new URL("https://crm.example/Rest/addContact");
                conn = (HttpURLConnection) url.openConnection();
                // Allows 15 seconds to connect and 15 seconds per read. A timeout reaches the
                // catch below and gives an empty result.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString((HashMap<String, String>) m));
                writer.flush();
                writer.close();
                os.close();
                // getResponseCode waits for the server's reply. Any code other than 200 counts as
                // a failure.
                int responsecode = conn.getResponseCode();
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line overwrites the previous one, so for a multi-line body only the
                    // final line is kept and parsed. The other two tasks read their responses the
                    // same way.
                    while ((line = br.readLine()) != null) {
                        userpass_addcontact = line;
                    }
                    br.close();
                } else {
                    userpass_addcontact = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException ce) {
                userpass_addcontact = "";
            } catch (Exception e) {
                e.printStackTrace();
                userpass_addcontact = "";
            }
            // Stored in the field because onPostExecute reads the field.
            responseServer = userpass_addcontact;
            return userpass_addcontact;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Empty covers a non-200 code, a timeout or any other exception. The session's stored
            // message is shown instead.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(EditContactActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", responseServer.toString() + "");
                String responstring = responseServer;
                String status, statuscode;
                try {
                    JSONObject jobj = new JSONObject(responstring);
                    status = jobj.getString("status");
                    statuscode = jobj.getString("status_code");
                    Log.d("status", status.toString() + "");
                    Log.d("statuscode", statuscode.toString() + "");
                    // Only status_code "200" rebuilds the settings. Any other code leaves the
                    // spinners as they were.
                    if (statuscode.equalsIgnoreCase("200")) {
                        settings_array = new ArrayList<>();
                        ArrayList<String> names = new ArrayList<>();
                        // Expects settings to be an object whose keys are field names, each
                        // mapping to an array of objects with name and id, e.g.
                        // {"name_title":[{"id":"1","name":"Mr"}]}. Any other shape throws
                        // JSONException and the spinners stay unchanged.
                        JSONObject object_setting = jobj.getJSONObject("settings");
                        int setting_length = object_setting.length();
                        // All keys are collected first, then each key is read as an array in that
                        // order.
                        Iterator<?> keys = object_setting.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            names.add(key);
                        }
                        for (int i = 0; i < names.size(); i++) {
                            JSONArray array_setting = object_setting.getJSONArray(names.get(i));
                            Add_lead_object add_lead_object = new Add_lead_object();
                            add_lead_object.setLead_field_name(names.get(i));
                            ArrayList<Add_lead_data> add_lead_datas = new ArrayList<>();
                            for (int array_settings = 0; array_settings < array_setting.length(); array_settings++) {
                                Add_lead_data lead_data = new Add_lead_data();
                                JSONObject obj_array = array_setting.getJSONObject(array_settings);
                                String status_name = obj_array.getString("name");
                                String setting_id = obj_array.getString("id");
                                lead_data.setId(setting_id);
                                lead_data.setName(status_name);
                                add_lead_datas.add(lead_data);
                            }
                            add_lead_object.setAdd_lead_datas(add_lead_datas);
                            settings_array.add(add_lead_object);
                        }
                        // This request runs after the details request, so the spinner preselection
                        // can compare against the loaded contact.
                        senddata_spinner();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

}
    // Asyntask for the Edit Details
    public class AsyndetailsContact extends AsyncTask<Void, Void, String> {

        HttpResponse response;
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // An empty 200 response keeps the previous value
            String userpass_details = responseServer_info;

            // Sends the token and the contact id held in the session.
            Map m = new HashMap<>();
            m.put("tokenId", Sessiondata.getInstance().getUser_token());
            m.put("id", Sessiondata.getInstance().getContact_details_id().toString());

            HttpURLConnection conn;
            URL url = null;
            OutputStream os;
            try {
                url = new URL("https://crm.example/Rest/contactDetails");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString((HashMap<String, String>) m));

                writer.flush();
                writer.close();
                os.close();
                int responsecode = conn.getResponseCode();
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        userpass_details = line;
                    }
                    br.close();
                } else {
                    userpass_details = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException ce) {
                userpass_details = "";
            } catch (Exception e) {
                e.printStackTrace();
                userpass_details = "";
            }
            responseServer_info = userpass_details;
            return userpass_details;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reset to true before the settings request is started below, so that request's
            // call_asyntask check passes.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer_info.equalsIgnoreCase("")) {
                Toast.makeText(EditContactActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", responseServer_info.toString() + "");
                String responstring = responseServer_info;
                String status, statuscode, statusmessage;
                try {
                    JSONObject jobj = new JSONObject(responstring);
                    status = jobj.getString("status");
                    statuscode = jobj.getString("status_code");
                    statusmessage = jobj.getString("statusMessage");
                    Log.d("status", status.toString() + "");
                    Log.d("statuscode", statuscode.toString() + "");
                    Log.d("statusmsg", statusmessage.toString() + "");
                    // A key missing from the contact object throws JSONException. That skips both
                    // the form fill and the settings request.
                    if (statuscode.equalsIgnoreCase("200")) {
                        contactDetailsObjects = new ArrayList<>();
                        ContactDetailObject object = new ContactDetailObject();
                        JSONObject object_contact = jobj.getJSONObject("contact");
                        object.setContact_id(object_contact.getString("contact_id"));
                        object.setContact_title(object_contact.getString("title"));
                        object.setContact_firstname(object_contact.getString("first_name"));
                        object.setContact_lastname(object_contact.getString("last_name"));
                        object.setContact_designation(object_contact.getString("designation"));
                        object.setContact_department(object_contact.getString("department"));
                        object.setContact_mobile(object_contact.getString("mobile"));
                        object.setContact_phone(object_contact.getString("phone"));
                        object.setContact_email(object_contact.getString("email"));
                        object.setContact_alt_email(object_contact.getString("alt_email"));
                        object.setContact_address(object_contact.getString("address"));
                        object.setContact_address1(object_contact.getString("address1"));
                        object.setContact_city(object_contact.getString("city"));
                        object.setContact_state(object_contact.getString("state"));
                        object.setContact_postal_code(object_contact.getString("postal_code"));
                        object.setContact_country(object_contact.getString("country"));
                        object.setContact_company_id(object_contact.getString("company_id"));
                        object.setContact_create_date(object_contact.getString("create_date"));
                        object.setContact_create_time(object_contact.getString("create_time"));
                        object.setContact_company_name(object_contact.getString("company_name"));
                        object.setContact_create_user(object_contact.getString("create_user"));
                        object.setContact_summary(object_contact.getString("con_description"));
                        // The list now holds exactly this one contact, which Alldata and
                        // senddata_spinner read at index 0.
                        contactDetailsObjects.add(object);
                        // Load the details contacts
                        Alldata();
                        // The settings request starts only after the fields are filled, so the
                        // spinners can match the contact's title and country.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddContact().execute();
                            }
                        } else {
                            Toast.makeText(EditContactActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A non-200 code still loads the settings, with no contact, so both
                        // spinners default to their first option.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddContact().execute();
                            }
                        } else {
                            Toast.makeText(EditContactActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }
    /**
     * Posts the edited fields to contactUpdate. The str_ fields must already be filled by
     * validationallfields, which is the only place this task is started.
     */
    public class AsynSaveContact extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // An empty 200 response keeps the previous value
            String userpass_save = responseServer_submit;

            Map m = new HashMap<>();
            m.put("tokenId", Sessiondata.getInstance().getUser_token());
            // The keys mirror those read in AsyndetailsContact. con_description carries the
            // summary, and mobile and phone come from the main and alternate phone fields.
            m.put("title", str_saluation);
            m.put("contact_id", Sessiondata.getInstance().getContact_details_id());
            m.put("first_name", str_firstname);
            m.put("last_name", str_lastname);
            // Holds the account id substituted in validationallfields, not the company name shown
            // on screen.
            m.put("company_id", str_accname);
            m.put("mobile", Str_phn);
            m.put("email", str_email);
            m.put("designation", str_designation);
            m.put("department", str_department);
            m.put("alt_email", str_alteremail);
            m.put("phone", str_alterphn);
            m.put("address", str_address1);
            m.put("address1", str_address2);
            m.put("city", str_city);
            m.put("state", str_state);
            m.put("postal_code", str_zip);
            m.put("country", str_country);
            // Fixed value sent with every update.
            m.put("associate_to", "company");
            m.put("con_description",str_summary);


            HttpURLConnection conn;
            URL url = null;
            OutputStream os;
            try {
                url = new URL("https://crm.example/Rest/contactUpdate");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString((HashMap<String, String>) m));

                writer.flush();
                writer.close();
                os.close();
                int responsecode = conn.getResponseCode();
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        userpass_save = line;
                    }
                    br.close();
                } else {
                    userpass_save = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException ce) {
                userpass_save = "";
            } catch (Exception e) {
                e.printStackTrace();
                userpass_save = "";
            }
            responseServer_submit = userpass_save;
            return userpass_save;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // As in the other tasks, empty means the request failed and the session's message is
            // shown.
            if (responseServer_submit.equalsIgnoreCase("")) {
                Toast.makeText(EditContactActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", responseServer_submit.toString() + "");
                String responstring = responseServer_submit;
                String status, statuscode, statusmessage;
                try {
                    JSONObject jobj = new JSONObject(responstring);
                    status = jobj.getString("status");
                    statuscode = jobj.getString("status_code");
                    statusmessage = jobj.getString("statusMessage");
                    Log.d("status", status.toString() + "");
                    Log.d("statuscode", statuscode.toString() + "");
                    Log.d("statusmsg", statusmessage.toString() + "");
                    if (statuscode.equalsIgnoreCase("200")) {
                        // On success the response's url value is used as the contact id. It is
                        // stored in the session right after the details page is started, and the
                        // selected contact and account are then cleared.
                        String contactid = jobj.getString("url");
                        Intent intent = new Intent(EditContactActivity.this, ContactDetailsPage.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setContact_details_id(contactid);
                        ClearSession();
                    } else {
                        // Any other code shows the server's statusMessage and keeps the form open
                        // so the user can try again.
                        Toast.makeText(EditContactActivity.this, statusmessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
