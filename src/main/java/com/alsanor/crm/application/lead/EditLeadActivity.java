/*
 * Edits an existing lead: it loads reference lists and the lead's saved values from the server,
 * prefills the form, and posts the edited fields back. Loading is one chain of AsyncTasks, each
 * started from the previous one's onPostExecute once a non-empty JSON reply has been parsed:
 * products, partners, the lead's details (Alldata fills the text fields, partner and products),
 * lead settings (senddata_spinner fills status, source, customer type, salutation and country),
 * campaigns, then users. Because the details arrive before settings, campaigns and users, each
 * later list can preselect the lead's stored id. Saving runs validationallfields, then a
 * mobile-number check, and only a "200" reply from that check starts the update request. The
 * call_asyntask flag keeps new requests out while a task runs, the loading tasks also block
 * touches and back navigation, and the chosen products travel to and from the product picker
 * through Sessiondata.
 */
package com.alsanor.crm.application.lead;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.initial.OptAnimationLoader;
import com.alsanor.crm.application.object.Add_lead_campaign;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.object.Add_lead_products;
import com.alsanor.crm.application.object.Add_lead_users;
import com.alsanor.crm.application.object.ChooseProductObject;
import com.alsanor.crm.application.object.LeadDetailsObject;
import com.alsanor.crm.application.object.Lead_details_product;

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

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditLeadActivity extends AppCompatActivity {

    String title = "Edit Lead";
    private static final String LOG_TAG = EditLeadActivity.class.getSimpleName();
    /**
     * Each name list is paired with the _ID list of the same prefix: the text at index i is shown
     * in the spinner and the id at index i is what gets posted. Status starts empty and is filled
     * only from the settings reply. Lead source starts with a "Select option" / "" pair, which
     * senddata_spinner replaces with server entries that have no placeholder.
     */
    List<String> categories_status;
    List<String> categories_status_ID;
    List<String> categories_spinner_lead;
    List<String> categories_spinner_lead_ID;
    /**
     * Country names only, with no id list: the chosen name itself is posted. Index 0 holds "Select
     * option", so the country at settings index i sits at spinner position i + 1.
     */
    List<String> catrgories_country;
    /**
     * Salutation names only. The selected text is posted as title. The list stays empty until the
     * settings reply fills it, and validationallfields refuses to save while nothing is selected.
     */
    List<String> categories_salutation;
    /**
     * Starts with a "Select option" / "" pair. AsynAddLead_users replaces both lists with the
     * users from the server and adds no placeholder, so after that spinner position i maps
     * directly to user i.
     */
    List<String> categories_assignedto;
    List<String> categories_assignedto_ID;
    /**
     * Campaign and customer-type lists keep "Select option" / "" at index 0 even after they are
     * reloaded, so server entry i always sits at position i + 1.
     */
    List<String> categories_campaign;
    List<String> categories_customertype;
    List<String> categories_customertype_ID;
    List<String> categories_campaign_ID;

    /**
     * Partner names and ids. Index 0 is "Choose partner" with id "". Asyndetailsaddpartner clears
     * and refills these same list objects rather than replacing them.
     */
    List<String> categories_partenr;
    List<String> categories_partenr_id;

    CardView card_address, card_more;
    LinearLayout more_layout, layout_address, layout_partner;
    /**
     * Built by the pre-draw listeners in onCreate, each running from 0 to its panel's measured
     * natural height.
     */
    ValueAnimator mAnimator, mAnimator1;

    ProgressBar mprogressBar;
    CoordinatorLayout coordinatellayout;
    /**
     * Raw reply bodies, where an empty string means the request failed or did not return HTTP 200.
     * responseServer is shared by the partner, settings, campaign, user and detail tasks; this
     * works because the chain runs them one after another. Each of the other tasks has its own
     * field.
     */
    String responseServer, responseServer_product, responseServer_Savelead, responseServer_mobl;
    /**
     * False from a task's onPreExecute until its onPostExecute. Every place that starts a task
     * checks it first, so these call sites never run two requests at once. Each onPostExecute sets
     * it back to true before choosing the next task, which is what lets the chain continue.
     */
    Boolean call_asyntask = true;
    /**
     * Snapshot of the form taken by validationallfields on the main thread and read by
     * AsynSaveLead on its background thread. str_moblvalidate holds the phone number that the
     * mobile check posts.
     */
    String str_firstname, str_lastname, str_saluation, str_status, str_accname, str_email, str_alterphn, str_alteremail, str_address1, str_address2,
            str_city, str_state, str_zip, str_country, str_leadsource, str_campaign, str_customertype, str_summary, str_designation, str_department, str_assignto, str_moblvalidate = "";
    /**
     * Product ids and quantities, each joined with ",," in the same order, so the n-th id pairs
     * with the n-th quantity.
     */
    String str_product_id,str_product_qty ;
    FloatingActionButton fabbutton;
    Spinner spinner_status, spinner_lead, spinner_salutation, spinner_assignedto, spinner_campaign, spinner_customertype;
    String str_partner_id;
    /**
     * Full product catalogue from AsynAddLead_product. Alldata uses it only to find the catalogue
     * position of each product already saved on the lead.
     */
    ArrayList<Add_lead_products> arrayList_product = new ArrayList<>();

    String Str_phn;
    SearchableSpinner spinner_partner, spinner_country;
    ArrayAdapter<String> dataAdapter_partenr;
    EditText edt_companyname, edt_email, edt_phone, edt_address1, edt_address2, edt_city, edt_state, edt_zipcode, edt_product, edt_summary, edt_desgnation, edt_department, edt_alternaticephone, edt_alteremail, edt_firstname, edt_lastname;
    String lead_value;

    /**
     * choose_product_array is the selection that gets posted; onResume rebuilds it from
     * Sessiondata after the product picker returns. choose_product_array_back is the list Alldata
     * hands to Sessiondata, and it holds the same objects as choose_product_array at that moment.
     */
    ArrayList<ChooseProductObject> choose_product_array, choose_product_array_back;
    String lead_source_value = "";
    /**
     * Spinner positions, not server ids: each one indexes the matching _ID list and is kept in
     * step by the spinner listeners and by the loaders' preselection. Example: a customer type
     * matched at settings index 2 gives customertype_ID 3, because of the placeholder at 0.
     */
    int status_ID = 0, lead_ID = 0, assignedto_ID = 0, customertype_ID = 0, campaign_ID = 0;


    /**
     * Holds the lead loaded by AsyndetailsLead. Every reader uses element 0 and checks the size
     * first, so spinners built before the details arrive get no preselection.
     */
    ArrayList<LeadDetailsObject> leadDetailsObjectsarray = new ArrayList<>();
    /**
     * Position in the partner spinner. Position 0 maps to the "" id, which is what gets posted
     * when the lead source is not Partner.
     */
    int partner_ID = 0;


    ScrollView scroll_view;
    AnimationSet versionAnim;
    ImageView img_product, img_part;


    /**
     * Binds the views, starts the loading chain and wires the listeners. The first task's
     * onPreExecute runs synchronously inside execute() and uses mprogressBar and the window, so
     * the progress bar is looked up before that call. Its onPostExecute is posted to the main
     * thread and runs only after onCreate returns. By then the edit texts, adapters and listeners
     * set up below all exist.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_lead);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        coordinatellayout = (CoordinatorLayout) findViewById(R.id.coordinatellayout);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        fabbutton = (FloatingActionButton) findViewById(R.id.fabbutton);
        choose_product_array = new ArrayList<>();
        choose_product_array_back = new ArrayList<>();
        spinner_country = (SearchableSpinner) findViewById(R.id.spinner_country);
        img_product = (ImageView) findViewById(R.id.img_product);
        edt_product = (EditText) findViewById(R.id.edt_product);
        edt_address2 = (EditText) findViewById(R.id.edt_address2);
        edt_address1 = (EditText) findViewById(R.id.edt_address1);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_state = (EditText) findViewById(R.id.edt_state);
        edt_zipcode = (EditText) findViewById(R.id.edt_zipcode);
        spinner_salutation = (Spinner) findViewById(R.id.spinner_salutation);
        spinner_status = (Spinner) findViewById(R.id.spinner_status);
        spinner_lead = (Spinner) findViewById(R.id.spinner_lead);
        spinner_customertype = (Spinner) findViewById(R.id.spinner_customertype);
        spinner_campaign = (Spinner) findViewById(R.id.spinner_campaign);
        spinner_assignedto = (Spinner) findViewById(R.id.spinner_assignedto);
        spinner_partner = (SearchableSpinner) findViewById(R.id.spinner_partner);
        card_address = (CardView) findViewById(R.id.card_address);
        card_more = (CardView) findViewById(R.id.card_more);
        more_layout = (LinearLayout) findViewById(R.id.more_layout);
        layout_address = (LinearLayout) findViewById(R.id.layout_address);
        versionAnim = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.popup_in_dialog);
        layout_partner = (LinearLayout) findViewById(R.id.layout_partner);
        // With no connection nothing loads and no message is shown. The form keeps its placeholder
        // lists, and a save attempt stops at the empty salutation list.
        if (checkInternetConenction() && call_asyntask) {
            new AsynAddLead_product().execute();
        }
        edt_firstname = (EditText) findViewById(R.id.edt_firstname);
        edt_lastname = (EditText) findViewById(R.id.edt_lastname);
        edt_companyname = (EditText) findViewById(R.id.edt_companyname);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_desgnation = (EditText) findViewById(R.id.edt_desgnation);
        edt_department = (EditText) findViewById(R.id.edt_department);
        edt_alternaticephone = (EditText) findViewById(R.id.edt_alternaticephone);
        edt_alteremail = (EditText) findViewById(R.id.edt_alteremail);
        edt_summary = (EditText) findViewById(R.id.edt_summary);

        // Save button. All checks and the request chain begin in validationallfields.
        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validationallfields();
            }
        });

        // Acts only when no loading task is running, because those tasks set BACK_Condition to
        // false in onPreExecute and back to true in onPostExecute. It opens LeadInfoActivity with
        // lead_value as the lead_id extra, then empties the chosen-product list held in
        // Sessiondata.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Sessiondata.getInstance().getBACK_Condition() == true) {
                    Intent i = new Intent(EditLeadActivity.this, LeadInfoActivity.class);
                    i.putExtra("lead_id", lead_value);
                    startActivity(i);
                    ClearSession();
                }
            }
        });

        // Shows or hides the extra-details panel. When the panel is shown, the designation field
        // gets focus with the cursor placed after its text.
        card_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (more_layout.getVisibility() == View.VISIBLE) {
                    more_layout.setVisibility(View.GONE);
                } else {
                    more_layout.setVisibility(View.VISIBLE);
                    edt_desgnation.requestFocus();
                    edt_desgnation.setSelection(edt_desgnation.getText().length());
                }
            }
        });

        // Same toggle for the address panel. On show, the first address line gets focus with the
        // cursor at its end.
        card_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layout_address.getVisibility() == View.VISIBLE) {
                    layout_address.setVisibility(View.GONE);
                } else {
                    layout_address.setVisibility(View.VISIBLE);
                    edt_address1.requestFocus();
                    edt_address1.setSelection(edt_address1.getText().length());

                }
            }
        });

        // Runs once before the first frame. The listener removes itself, hides the panel so it
        // starts collapsed, and measures it with UNSPECIFIED specs to get its full natural height
        // for the 0-to-height animator. Returning true lets that frame draw.
        more_layout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first so that later frames do not hide the
                        // panel again after the user opens it.
                        more_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        more_layout.setVisibility(View.GONE);

                        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        more_layout.measure(widthSpec, heightSpec);

                        mAnimator = slideAnimator(0, more_layout.getMeasuredHeight());
                        return true;
                    }
                });
        // Same once-only collapse and measurement for the address panel; the result feeds
        // slideAnimator1.
        layout_address.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        layout_address.getViewTreeObserver().removeOnPreDrawListener(this);
                        layout_address.setVisibility(View.GONE);

                        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        layout_address.measure(widthSpec, heightSpec);

                        mAnimator1 = slideAnimator1(0, layout_address.getMeasuredHeight());
                        return true;
                    }
                });

        // dataAdapter_partenr wraps these exact list objects. Asyndetailsaddpartner refills them
        // in place and calls notifyDataSetChanged on this adapter, which only works while both
        // refer to the same lists.
        categories_partenr = new ArrayList<String>();
        categories_partenr.add("Choose partner");
        categories_partenr_id = new ArrayList<String>();
        categories_partenr_id.add("");
        dataAdapter_partenr = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_partenr);
        dataAdapter_partenr.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_partner.setAdapter(dataAdapter_partenr);
        spinner_partner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Records the chosen partner's position. validationallfields turns it into an id
                // through categories_partenr_id.
                partner_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Opens the product picker. The selection comes back through Sessiondata's chosen-product
        // list, which onResume reads when this screen is shown again.
        edt_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditLeadActivity.this, ProductMulitipleEditPage.class);
                startActivity(intent);
            }
        });

        // Until the settings arrive, the only country entry is the placeholder, which
        // validationallfields turns into an empty bill_country.
        catrgories_country = new ArrayList<String>();
        catrgories_country.add("Select option");
        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, catrgories_country);
        dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_country.setAdapter(dataAdapter_country);


        // Salutation and status start empty. With no selected item, validationallfields shows the
        // generic message and refuses to save.
        categories_salutation = new ArrayList<String>();


        ArrayAdapter<String> dataAdapter_salutation = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_salutation);
        dataAdapter_salutation.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_salutation.setAdapter(dataAdapter_salutation);


        categories_status = new ArrayList<String>();
        categories_status_ID = new ArrayList<String>();

        ArrayAdapter<String> dataAdapter_status = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_status);
        dataAdapter_status.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_status.setAdapter(dataAdapter_status);

        // Lead source starts as a single placeholder, so lead_ID 0 looks up the "" id until the
        // settings reply rebuilds the list.
        categories_spinner_lead = new ArrayList<String>();
        categories_spinner_lead_ID = new ArrayList<String>();


        categories_spinner_lead.add("Select option");
        categories_spinner_lead_ID.add("");

        ArrayAdapter<String> dataAdapter_lead = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_spinner_lead);
        dataAdapter_lead.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_lead.setAdapter(dataAdapter_lead);


        categories_customertype = new ArrayList<String>();
        categories_customertype_ID = new ArrayList<String>();


        categories_customertype_ID.add("");
        categories_customertype.add("Select option");

        ArrayAdapter<String> dataAdapter_customertype = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_customertype);
        dataAdapter_customertype.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_customertype.setAdapter(dataAdapter_customertype);


        categories_campaign = new ArrayList<String>();
        categories_campaign_ID = new ArrayList<String>();

        categories_campaign_ID.add("");
        categories_campaign.add("Select option");

        ArrayAdapter<String> dataAdapter_campaign = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_campaign);
        dataAdapter_campaign.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_campaign.setAdapter(dataAdapter_campaign);


        categories_assignedto = new ArrayList<String>();
        categories_assignedto_ID = new ArrayList<String>();
        categories_assignedto.add("Select option");
        categories_assignedto_ID.add("");


        ArrayAdapter<String> dataAdapter_assignedto = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_assignedto);
        dataAdapter_assignedto.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_assignedto.setAdapter(dataAdapter_assignedto);

        // No state to keep here: the country is read straight from the spinner's selected item
        // when saving.
        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Colours the spinner's first child view and records the position used to index
        // categories_assignedto_ID.
        spinner_assignedto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                assignedto_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Records the campaign position; position 0 posts the "" id of the placeholder.
        spinner_campaign.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                campaign_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Records the customer-type position; position 0 posts the "" id of the placeholder.
        spinner_customertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                customertype_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Matching is on the shown text and ignores case. Choosing "Partner" reveals the partner
        // picker and copies its current position. Any other source hides it and resets partner_ID
        // to 0, so the posted partner_id becomes the "" at index 0. Example: the source changes
        // from Partner to another source while partner 3 is chosen, giving partner_ID 0 and
        // partner_id "".
        spinner_lead.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                lead_source_value = String.valueOf(parent.getItemAtPosition(position).toString());
                lead_ID = position;

                if (lead_source_value.equalsIgnoreCase("Partner")) {
                    partner_ID = spinner_partner.getSelectedItemPosition();
                    layout_partner.setVisibility(View.VISIBLE);
                } else {
                    layout_partner.setVisibility(View.GONE);
                    partner_ID=0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Only sets the shown text to white. The salutation text is read straight from the spinner
        // when saving.
        spinner_salutation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Records the status position used to pick the posted id from categories_status_ID.
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                status_ID = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Empties the chosen-product list shared through Sessiondata; it is called when leaving for
     * LeadInfoActivity and after a successful save. The size check only skips clearing a list that
     * is already empty.
     */
    private void ClearSession() {
        if (Sessiondata.getInstance().getChooseProductObjects_session().size() != 0) {
            Sessiondata.getInstance().getChooseProductObjects_session().clear();
        }
    }


    /**
     * Reads every field into the str_ fields that AsynSaveLead posts, then validates. AsynSaveLead
     * reads these fields on its background thread, so they are filled here before Asynmobilevalid
     * starts. A request is sent only when the salutation and status options are loaded,
     * all_fields_check passes, every filled email matches Patterns.EMAIL_ADDRESS, the device is
     * online and no other request is running.
     */
    private void validationallfields() {
        ArrayList<String> array_key = new ArrayList<>();
        ArrayList<String> array_value = new ArrayList<>();
        str_firstname = edt_firstname.getText().toString();
        str_lastname = edt_lastname.getText().toString();
        // Without the salutation and status options from the settings reply nothing is sent.
        if (spinner_salutation.getSelectedItem() == null || categories_status_ID.isEmpty()) {
            Toast.makeText(EditLeadActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            return;
        }
        // Salutation is posted as its display text. Status is posted as the id found at status_ID.
        str_saluation = spinner_salutation.getSelectedItem().toString();
        str_status = categories_status_ID.get(status_ID);
        str_accname = edt_companyname.getText().toString();
        str_email = edt_email.getText().toString();
        Str_phn = edt_phone.getText().toString();
        // The display texts of lead source and assigned-to are kept only to catch the "Select
        // option" placeholder below. The posted values are the ids looked up by position.
        String str_leadsource_name = spinner_lead.getSelectedItem().toString();
        String str_assignedTo = spinner_assignedto.getSelectedItem().toString();
        // Position-to-id lookups. Each position comes from a spinner whose adapter was built
        // together with its ID list, so the index stays in range while the two lists are rebuilt
        // together. Example: campaign_ID 2 gives categories_campaign_ID.get(2), the second
        // campaign from the server.
        str_leadsource = categories_spinner_lead_ID.get(lead_ID);
        str_campaign = categories_campaign_ID.get(campaign_ID);
        str_assignto = categories_assignedto_ID.get(assignedto_ID);
        str_customertype = categories_customertype_ID.get(customertype_ID);
        str_designation = edt_desgnation.getText().toString();
        str_department = edt_department.getText().toString();
        str_alterphn = edt_alternaticephone.getText().toString();
        str_alteremail = edt_alteremail.getText().toString();
        str_summary = edt_summary.getText().toString();


        str_address1 = edt_address1.getText().toString();
        str_address2 = edt_address2.getText().toString();
        str_city = edt_city.getText().toString();
        str_state = edt_state.getText().toString();
        str_zip = edt_zipcode.getText().toString();
        // The country name is posted as text; the placeholder is mapped to an empty value below.
        str_country = spinner_country.getSelectedItem().toString();
        // partner_ID 0 gives "", so a lead without a partner posts an empty partner_id.
        str_partner_id = categories_partenr_id.get(partner_ID);

        StringBuffer stringBuffer_id = new StringBuffer();
        StringBuffer stringBuffer_qty = new StringBuffer();

        // Example: chosen ids 5 and 9 with quantities 2 and 1 build "5,,9,," and "2,,1,,", which
        // are trimmed to "5,,9" and "2,,1". With nothing chosen, both are posted as empty strings.
        if (choose_product_array.size() != 0) {

            for (int i = 0; i < choose_product_array.size(); i++) {
                stringBuffer_id.append(choose_product_array.get(i).getId() + ",,");
                stringBuffer_qty.append(choose_product_array.get(i).getQuantity() + ",,");
            }
            str_product_id = String.valueOf(stringBuffer_id);
            str_product_qty = String.valueOf(stringBuffer_qty);

            // drop the trailing ",," separator
            int len = str_product_id.length();
            int len1 = str_product_qty.length();
            str_product_id = str_product_id.substring(0, len - 2);
            str_product_qty = str_product_qty.substring(0, len1 - 2);
        } else {
            str_product_id = "";
            str_product_qty = "";
        }
        Log.d("sample","empty");


        // The placeholder is sent as an empty country rather than as its label.
        if (str_country.equalsIgnoreCase("Select option")) {
            str_country = "";
        }

        // all_fields_check marks every empty required field with an error at once. The toasts
        // below then name only the first problem, in this order: name, account, phone, lead
        // source, assigned-to, emails.
        if (all_fields_check() == true) {
            // A lead needs at least one of first name or last name; only when both are empty does
            // this message appear.
            if (str_firstname.equalsIgnoreCase("") && str_lastname.equalsIgnoreCase("")) {
                Toast.makeText(EditLeadActivity.this, "Please enter the first name !", Toast.LENGTH_LONG).show();
            } else if (str_accname.equalsIgnoreCase("")) {
                Toast.makeText(EditLeadActivity.this, "Please enter the account name !", Toast.LENGTH_LONG).show();
            } else if (Str_phn.equalsIgnoreCase("")) {
                Toast.makeText(EditLeadActivity.this, "Please enter the phone number !", Toast.LENGTH_LONG).show();
            } else if (str_leadsource_name.equalsIgnoreCase("Select option")) {
                Toast.makeText(EditLeadActivity.this, "Please select the lead source !", Toast.LENGTH_LONG).show();
            } else if (str_assignedTo.equalsIgnoreCase("Select option")) {
                Toast.makeText(EditLeadActivity.this, "Please select the assigned to !", Toast.LENGTH_LONG).show();
            } else if (!str_email.equalsIgnoreCase("") && !str_alteremail.equalsIgnoreCase("")) {
                if (emial_validate_only() == true && emial_validate_alteronly() == true) {
                    str_moblvalidate = edt_phone.getText().toString();
                    // When call_asyntask is false, a request is already running and the tap is
                    // dropped without a message.
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new Asynmobilevalid().execute();
                        }
                    } else {
                        Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (str_email.equalsIgnoreCase("") && !str_alteremail.equalsIgnoreCase("")) {
                if (emial_validate_alteronly() == true) {
                    str_moblvalidate = edt_phone.getText().toString();
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new Asynmobilevalid().execute();
                        }
                    } else {
                        Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (!str_email.equalsIgnoreCase("") && str_alteremail.equalsIgnoreCase("")) {
                if (emial_validate_only() == true) {
                    str_moblvalidate = edt_phone.getText().toString();
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new Asynmobilevalid().execute();
                        }
                    } else {
                        Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                str_moblvalidate = edt_phone.getText().toString();
                if (checkInternetConenction()) {
                    if (call_asyntask) {
                        new Asynmobilevalid().execute();
                    }
                } else {
                    Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Returns true only when an active network exists and reports itself connected.
     * getActiveNetworkInfo returns null when there is no default network, which gives false.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo()
                .isConnected()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * First step of saving: asks the server whether the phone number is acceptable for this lead.
     * It posts the token, type "lead", the lead id from Sessiondata and str_moblvalidate. A
     * status_code of "200" starts AsynSaveLead. Any other code, "300" included, shows the server's
     * statusMessage and stops there.
     */
    public class Asynmobilevalid extends AsyncTask<Void, Void, String> {
        public Asynmobilevalid() {
        }

        @Override
        protected void onPreExecute() {
            // Blocks new requests and touches on the window until onPostExecute clears them.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "lead");
            postDataParams.put("id", Sessiondata.getInstance().getLead_details_id());
            postDataParams.put("mob", str_moblvalidate);
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/crm/Rest/mobileChecker");

                conn = (HttpURLConnection) url.openConnection();
                // Connect and read are each limited to 15 seconds. A timeout lands in the catch
                // below and yields an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body is the form-encoded UTF-8 string from getPostDataString. It is written
                // and the stream closed before getResponseCode, which sends the request and waits
                // for the status.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // Only an HTTP 200 body is read. Each line overwrites the previous one, so the
                // field ends up holding the last line of the body, which is the whole body when
                // the server sends a single line.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_mobl = line;
                    }
                    br.close();
                } else {
                    responseServer_mobl = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_mobl = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_mobl = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_mobl;
        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            // Resets the guard before AsynSaveLead may be started; that task's call_asyntask check
            // would otherwise stop it.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty reply shows the generic message from Sessiondata. A body that is not JSON
            // or lacks status, status_code or statusMessage throws JSONException. That exception
            // is only logged, so nothing further happens.
            if (responseServer_mobl.equalsIgnoreCase("")) {
                Toast.makeText(EditLeadActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_mobl.toString());
                String responceString = responseServer_mobl;

                try {
                    JSONObject reader = new JSONObject(responceString);
                    String str_status = reader.getString("status");
                    String str_statuscode = reader.getString("status_code");
                    String str_statusmessge = reader.getString("statusMessage");
                    Log.d("status", "" + str_status.toString());
                    Log.d("statuscode", "" + str_statuscode.toString());
                    Log.d("statusmsg", "" + str_statusmessge.toString());


                    if (str_statuscode.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynSaveLead().execute();
                            }
                        } else {
                            Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else if (str_statuscode.equalsIgnoreCase("300")) {
                        Toast.makeText(EditLeadActivity.this, str_statusmessge, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(EditLeadActivity.this, str_statusmessge, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Posts the form snapshot to the lead update service. Form values map to server keys: the main
     * phone goes as mobile and the alternate phone as phone, the address lines as bill_addr and
     * bill_addr1, campaign as lead_application and owner as lead_owner_id. The lead id comes from
     * Sessiondata, the same id used to load the details.
     */
    public class AsynSaveLead extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        public AsynSaveLead() {
        }

        @Override
        protected void onPreExecute() {
            // Only the request guard and the progress bar change here; the window flags and
            // BACK_Condition are left as they are.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("first_name", str_firstname);
            postDataParams.put("last_name", str_lastname);
            postDataParams.put("title", str_saluation);
            postDataParams.put("lead_status", str_status);
            postDataParams.put("company_name", str_accname);
            postDataParams.put("email", str_email);
            postDataParams.put("mobile", Str_phn);
            postDataParams.put("lead_source", str_leadsource);
            postDataParams.put("lead_owner_id", str_assignto);
            postDataParams.put("lead_application", str_campaign);
            postDataParams.put("customer_type", str_customertype);
            postDataParams.put("designation", str_designation);
            postDataParams.put("department", str_department);
            postDataParams.put("phone", str_alterphn);
            postDataParams.put("alt_email", str_alteremail);
            postDataParams.put("lead_description", str_summary);
            postDataParams.put("bill_addr", str_address1);
            postDataParams.put("bill_addr1", str_address2);
            postDataParams.put("bill_city", str_city);
            postDataParams.put("bill_state", str_state);
            postDataParams.put("bill_postal_code", str_zip);
            postDataParams.put("bill_country", str_country);
            postDataParams.put("lead_product_id", str_product_id);
            postDataParams.put("lead_product_qty", str_product_qty);
            postDataParams.put("lead_id", Sessiondata.getInstance().getLead_details_id());
            postDataParams.put("partner_id", str_partner_id);
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/crm/Rest/leadUpdate");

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

                // As in the other tasks, only the last line of an HTTP 200 body is kept; any other
                // status becomes an empty reply.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_Savelead = line;
                    }
                    br.close();
                } else {
                    responseServer_Savelead = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_Savelead = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_Savelead = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_Savelead;

        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            // Resets the guard so another save can start if the server rejects this one.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer_Savelead.equalsIgnoreCase("")) {
                Toast.makeText(EditLeadActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_Savelead.toString());
                String responceString = responseServer_Savelead;

                try {
                    JSONObject reader = new JSONObject(responceString);
                    String str_status = reader.getString("status");
                    String str_statuscode = reader.getString("status_code");
                    String str_statusmessge = reader.getString("statusMessage");
                    Log.d("status", "" + str_status.toString());
                    Log.d("statuscode", "" + str_statuscode.toString());
                    Log.d("statusmsg", "" + str_statusmessge.toString());
                    // Only "200" counts as saved and opens LeadInfoActivity (the chosen products are
                    // cleared, as after adding). Any other code shows the server's message and
                    // leaves the form as it is.
                    if (str_statuscode.equalsIgnoreCase("200")) {
                        Intent intent = new Intent(EditLeadActivity.this, LeadInfoActivity.class);
                        startActivity(intent);
                        Toast.makeText(EditLeadActivity.this, str_statusmessge, Toast.LENGTH_LONG).show();
                        ClearSession();
                    } else {

                        Toast.makeText(EditLeadActivity.this, str_statusmessge, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Loading step 1: fetches the product catalogue into arrayList_product, so Alldata can later
     * give each of the lead's saved products its position in that catalogue. Whether or not the
     * status_code is 200, partners load next. An empty reply or a JSON error stops the chain after
     * the progress bar is hidden and touches and back navigation are restored.
     */
    public class AsynAddLead_product extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        public AsynAddLead_product() {
        }

        @Override
        protected void onPreExecute() {
            // Back navigation and touches stay blocked until onPostExecute restores them. Every
            // loading step sets and clears these flags the same way.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL("https://crm.example/crm/Rest/listProducts");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_product = line;
                    }
                } else {
                    responseServer_product = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_product = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_product = "";
            }
            return responseServer_product;
        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (responseServer_product.equalsIgnoreCase("")) {
                Toast.makeText(EditLeadActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_product.toString());
                String responceString = responseServer_product;

                try {
                    JSONObject reader = new JSONObject(responceString);
                    String str_status = reader.getString("status");
                    String str_statuscode = reader.getString("status_code");
                    Log.d("status", "" + str_status.toString());
                    Log.d("statuscode", "" + str_statuscode.toString());
                    // On 200 the catalogue is replaced as a whole. Each product needs id and name;
                    // if one is missing, the JSON error skips the partner request and the rest of
                    // the chain.
                    if (str_statuscode.equalsIgnoreCase("200")) {
                        arrayList_product = new ArrayList<>();
                        JSONArray array_product = reader.getJSONArray("products");
                        for (int i = 0; i < array_product.length(); i++) {
                            Add_lead_products object_products = new Add_lead_products();
                            JSONObject object_product = array_product.getJSONObject(i);
                            String str_id = object_product.getString("id");
                            String str_name = object_product.getString("name");
                            object_products.setProduct_id(str_id);
                            object_products.setProduct_name(str_name);
                            arrayList_product.add(object_products);
                        }


                        // Partners load next whether or not the products loaded; the 200 branch
                        // and the other branch start the same task.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new Asyndetailsaddpartner().execute();
                            }
                        } else {
                            Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else {

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new Asyndetailsaddpartner().execute();
                            }
                        } else {
                            Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Loading step 2: fetches the partners before the lead's details, so Alldata can find the
     * saved partner's position. Any status_code moves on to AsyndetailsLead. An empty reply or a
     * missing company_name or company_id ends the chain.
     */
    public class Asyndetailsaddpartner extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        public Asyndetailsaddpartner() {
        }

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL("https://crm.example/crm/Rest/partnersList");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(EditLeadActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String responceString = responseServer;

                try {
                    JSONObject reader = new JSONObject(responceString);
                    String str_status = reader.getString("status");
                    String str_statuscode = reader.getString("status_code");
                    Log.d("status", "" + str_status.toString());
                    Log.d("statuscode", "" + str_statuscode.toString());
                    if (str_statuscode.equalsIgnoreCase("200")) {
                        // Refills the lists with the "Choose partner" / "" entry at index 0, so
                        // the partner at JSON index i sits at position i + 1. Alldata binds them
                        // to the spinner only when the lead has a partner; the adapter set in
                        // onCreate holds the same list object and is notified once it is filled.
                        categories_partenr.clear();
                        categories_partenr_id.clear();


                        JSONArray array_partner = reader.getJSONArray("partners");
                        categories_partenr.add("Choose partner");
                        categories_partenr_id.add("");
                        for (int i = 0; i < array_partner.length(); i++) {
                            JSONObject object_partner = array_partner.getJSONObject(i);
                            categories_partenr.add(object_partner.getString("company_name"));
                            categories_partenr_id.add(object_partner.getString("company_id"));

                        }
                        dataAdapter_partenr.notifyDataSetChanged();
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsyndetailsLead().execute();
                            }
                        } else {
                            Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsyndetailsLead().execute();
                            }
                        } else {
                            Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Loading step 6 and the last: fetches the users for the assigned-to spinner. No task follows
     * it, so the loading chain ends here whatever the reply.
     */
    public class AsynAddLead_users extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        public AsynAddLead_users() {
        }

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL("https://crm.example/crm/Rest/users");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;

        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(EditLeadActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String responceString = responseServer;

                try {
                    JSONObject reader = new JSONObject(responceString);
                    String str_status = reader.getString("status");
                    String str_statuscode = reader.getString("status_code");
                    Log.d("status", "" + str_status.toString());
                    Log.d("statuscode", "" + str_statuscode.toString());
                    if (str_statuscode.equalsIgnoreCase("200")) {
                        // The session's user list is replaced by the freshly parsed one rather
                        // than added to.
                        Sessiondata.getInstance().setAdd_lead_users_sesssion(null);
                        ArrayList<Add_lead_users> array_leadusers = new ArrayList<>();
                        JSONArray array_users = reader.getJSONArray("users");
                        for (int i = 0; i < array_users.length(); i++) {
                            Add_lead_users object_users = new Add_lead_users();
                            JSONObject object_user = array_users.getJSONObject(i);
                            String userid = object_user.getString("id");
                            String username = object_user.getString("name");
                            object_users.setUser_id(userid);
                            object_users.setUser_name(username);
                            array_leadusers.add(object_users);
                        }
                        Sessiondata.getInstance().setAdd_lead_users_sesssion(array_leadusers);
                        int size = Sessiondata.getInstance().getAdd_lead_users_sesssion().size();
                        // With zero users, the placeholder lists and adapter from onCreate stay in
                        // place.
                        if (size != 0) {
                            categories_assignedto = new ArrayList<>();
                            categories_assignedto_ID = new ArrayList<>();
                            // s ends as the index of the last user whose id equals the lead's
                            // lead_owner_id, or 0 if none match. Example: owner id "12" found as
                            // users[3] gives selection 3 and assignedto_ID 3. There is no
                            // placeholder here, so position equals user index.
                            int s = 0;
                            for (int i = 0; i < size; i++) {

                                categories_assignedto.add(Sessiondata.getInstance().getAdd_lead_users_sesssion().get(i).getUser_name());
                                categories_assignedto_ID.add(Sessiondata.getInstance().getAdd_lead_users_sesssion().get(i).getUser_id());
                                if (leadDetailsObjectsarray.size() != 0) {
                                    if (leadDetailsObjectsarray.get(0).getDetail_ownerid().equalsIgnoreCase(Sessiondata.getInstance().getAdd_lead_users_sesssion().get(i).getUser_id())) {
                                        s = i;
                                        assignedto_ID = i;
                                    }
                                }
                            }

                            // A new adapter is needed because the lists were replaced, and the old
                            // adapter still points at the old lists.
                            ArrayAdapter<String> dataAdapter_assignedto = new ArrayAdapter<String>(EditLeadActivity.this, android.R.layout.simple_spinner_item, categories_assignedto);
                            dataAdapter_assignedto.setDropDownViewResource(R.layout.spinner_addlead_status);
                            spinner_assignedto.setAdapter(dataAdapter_assignedto);
                            spinner_assignedto.setSelection(s);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Loading step 5: fetches the campaigns, stores them in Sessiondata and rebuilds the campaign
     * spinner with the lead's saved lead_application preselected. AsynAddLead_users starts next on
     * any status_code.
     */
    public class AsynAddLead_campaign extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        public AsynAddLead_campaign() {
        }

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL("https://crm.example/crm/Rest/listCampaigns");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;

        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(EditLeadActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String responceString = responseServer;

                try {
                    JSONObject reader = new JSONObject(responceString);
                    String str_status = reader.getString("status");
                    String str_statuscode = reader.getString("status_code");
                    Log.d("status", "" + str_status.toString());
                    Log.d("statuscode", "" + str_statuscode.toString());
                    if (str_statuscode.equalsIgnoreCase("200")) {
                        ArrayList<Add_lead_campaign> arrayList_campaign = new ArrayList<>();
                        JSONArray array_campaigns = reader.getJSONArray("campaigns");
                        for (int i = 0; i < array_campaigns.length(); i++) {
                            Add_lead_campaign object_campaign = new Add_lead_campaign();
                            JSONObject object_campaigns = array_campaigns.getJSONObject(i);
                            String campaign_id = object_campaigns.getString("id");
                            String campaign_name = object_campaigns.getString("name");
                            object_campaign.setCampaign_id(campaign_id);
                            object_campaign.setCampaign_name(campaign_name);
                            arrayList_campaign.add(object_campaign);
                        }
                        Sessiondata.getInstance().setAdd_lead_campaigns_sesssion(arrayList_campaign);
                        categories_campaign = new ArrayList<>();
                        categories_campaign_ID = new ArrayList<>();
                        categories_campaign_ID.add("");
                        categories_campaign.add("Select option");
                        // c is the spinner position, i + 1 because of the "Select option" entry.
                        // Example: a saved lead_application "7" matched at campaigns[0] gives
                        // position 1. With no match c stays 0 and the placeholder is selected.
                        int c = 0;
                        for (int i = 0; i < Sessiondata.getInstance().getAdd_lead_campaigns_sesssion().size(); i++) {
                            categories_campaign.add(Sessiondata.getInstance().getAdd_lead_campaigns_sesssion().get(i).getCampaign_name());
                            categories_campaign_ID.add(Sessiondata.getInstance().getAdd_lead_campaigns_sesssion().get(i).getCampaign_id());
                            if (leadDetailsObjectsarray.size() != 0) {
                                if (leadDetailsObjectsarray.get(0).getDetail_application().equalsIgnoreCase(Sessiondata
                                        .getInstance().getAdd_lead_campaigns_sesssion().get(i).getCampaign_id())) {
                                    c = i + 1;
                                    campaign_ID = c;
                                }
                            }
                        }
                        ArrayAdapter<String> dataAdapter_campaign = new ArrayAdapter<String>(EditLeadActivity.this, android.R.layout.simple_spinner_item, categories_campaign);
                        dataAdapter_campaign.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_campaign.setAdapter(dataAdapter_campaign);
                        spinner_campaign.setSelection(c);

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddLead_users().execute();
                            }
                        } else {
                            Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddLead_users().execute();
                            }
                        } else {
                            Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Loading step 4: fetches the lead settings, an object whose keys name a field (lead_status,
     * source, customer_type, name_title, country and others) and whose values are arrays of
     * id/name pairs. These are stored in Sessiondata and turned into spinners by senddata_spinner.
     * The lead's details are already in leadDetailsObjectsarray at this point, so its saved values
     * can be preselected. Campaigns load next on any status_code.
     */
    public class AsynAddLead extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        public AsynAddLead() {
        }

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL("https://crm.example/crm/Rest/leadSettings");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;

        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(EditLeadActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String responceString = responseServer;

                try {
                    JSONObject reader = new JSONObject(responceString);
                    String str_status = reader.getString("status");
                    String str_statuscode = reader.getString("status_code");
                    Log.d("status", "" + str_status.toString());
                    Log.d("statuscode", "" + str_statuscode.toString());
                    if (str_statuscode.equalsIgnoreCase("200")) {
                        ArrayList<Add_lead_object> arrayList = new ArrayList<>();
                        JSONObject object_setting = reader.getJSONObject("settings");
                        int size = object_setting.length();
                        ArrayList<String> arrayList_key = new ArrayList<>();
                        // All keys are collected first, then each key's array is read.
                        // senddata_spinner dispatches on the field name, so the order of the keys
                        // does not decide which spinner each list fills.
                        Iterator iterator = object_setting.keys();
                        while (iterator.hasNext()) {
                            Object myKeys = iterator.next();
                            arrayList_key.add((String) myKeys);
                        }
                        for (int i = 0; i < arrayList_key.size(); i++) {
                            JSONArray array_obj = object_setting.getJSONArray(arrayList_key.get(i));
                            Add_lead_object object = new Add_lead_object();
                            object.setLead_field_name(arrayList_key.get(i));
                            ArrayList<Add_lead_data> arrayList_data = new ArrayList<>();
                            for (int j = 0; j < array_obj.length(); j++) {
                                Add_lead_data object_data = new Add_lead_data();
                                // Every entry must be an object with id and name. Otherwise the
                                // JSONException skips the spinners, the campaigns and the users.
                                JSONObject object_val = array_obj.getJSONObject(j);
                                String keys_value = object_val.getString("name");
                                object_data.setId(object_val.getString("id"));
                                object_data.setName(keys_value);
                                arrayList_data.add(object_data);
                            }
                            object.setAdd_lead_datas(arrayList_data);
                            arrayList.add(object);
                        }
                        int size1 = arrayList.size();
                        Sessiondata.getInstance().setAdd_lead_objects_session(arrayList);
                        Log.e("SIZE", "" + size1);
                        // Runs before AsynAddLead_campaign starts, so the status, source, type,
                        // salutation and country spinners are rebuilt while the guard is already
                        // reset.
                        senddata_spinner();
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddLead_campaign().execute();
                            }
                        } else {
                            Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddLead_campaign().execute();
                            }
                        } else {
                            Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loading step 3: fetches the lead being edited, identified by Sessiondata's lead details id,
     * and copies each field into a LeadDetailsObject. The object is appended to
     * leadDetailsObjectsarray, whose element 0 is what Alldata and the later loaders read. Alldata
     * then fills the text fields, partner and products at once. Settings load next on any
     * status_code.
     */
    public class AsyndetailsLead extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        public AsyndetailsLead() {
        }

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("lead_id", Sessiondata.getInstance().getLead_details_id());
            try {
                URL url = new URL("https://crm.example/crm/Rest/editLead");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;

        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(EditLeadActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String responceString = responseServer;

                try {
                    JSONObject reader = new JSONObject(responceString);
                    String str_status = reader.getString("status");
                    String str_statuscode = reader.getString("status_code");
                    Log.d("status", "" + str_status.toString());
                    Log.d("statuscode", "" + str_statuscode.toString());
                    if (str_statuscode.equalsIgnoreCase("200")) {

                        // getString throws on any missing key, so a reply that lacks one of these
                        // fields skips Alldata and the rest of the chain. A JSON null comes back
                        // from getString as the text "null", which Alldata turns into an empty
                        // field.
                        LeadDetailsObject objects_detail = new LeadDetailsObject();
                        JSONObject object_detail = reader.getJSONObject("lead");
                        objects_detail.setDetail_lead_id(object_detail.getString("lead_id"));
                        objects_detail.setDetail_lead_no(object_detail.getString("Lead_no"));
                        objects_detail.setDetail_title(object_detail.getString("title"));
                        objects_detail.setDetail_firstname(object_detail.getString("first_name"));
                        objects_detail.setDetail_lastname(object_detail.getString("last_name"));
                        objects_detail.setDetail_designation(object_detail.getString("designation"));
                        objects_detail.setDetail_department(object_detail.getString("department"));
                        objects_detail.setDetail_mobile(object_detail.getString("mobile"));
                        objects_detail.setDetail_phone(object_detail.getString("phone"));
                        objects_detail.setDetail_email(object_detail.getString("email"));
                        objects_detail.setDetail_altemail(object_detail.getString("alt_email"));
                        objects_detail.setDetail_companyname(object_detail.getString("company_name"));
                        objects_detail.setDetail_productid(object_detail.getString("lead_product_id"));
                        objects_detail.setDetail_productqty(object_detail.getString("lead_product_qty"));
                        objects_detail.setDetail_customertype(object_detail.getString("customer_type"));
                        objects_detail.setDetail_fax(object_detail.getString("fax"));
                        objects_detail.setDetail_website(object_detail.getString("website"));
                        objects_detail.setDetail_address1(object_detail.getString("bill_addr"));
                        objects_detail.setDetail_address2(object_detail.getString("bill_addr1"));
                        objects_detail.setDetail_city(object_detail.getString("bill_city"));
                        objects_detail.setDetail_state(object_detail.getString("bill_state"));
                        objects_detail.setDetail_zip(object_detail.getString("bill_postal_code"));
                        objects_detail.setDetail_country(object_detail.getString("bill_country"));
                        objects_detail.setDetail_description(object_detail.getString("lead_description"));
                        objects_detail.setDetail_source(object_detail.getString("lead_source"));
                        objects_detail.setDetail_status(object_detail.getString("lead_status"));
                        objects_detail.setDetail_application(object_detail.getString("lead_application"));
                        objects_detail.setDetail_application_lead(object_detail.getString("application_lead"));
                        objects_detail.setDetail_industry(object_detail.getString("lead_industry"));
                        objects_detail.setDetail_partnerid(object_detail.getString("partner_id"));
                        objects_detail.setDetail_createdate(object_detail.getString("lead_create_date"));
                        objects_detail.setDetail_modifydate(object_detail.getString("lead_modify_date"));
                        objects_detail.setDetail_ownerid(object_detail.getString("lead_owner_id"));
                        objects_detail.setDetail_reportid(object_detail.getString("report_to_id"));
                        objects_detail.setDetail_assignfrom(object_detail.getString("lead_assigned_from"));
                        objects_detail.setDetail_createuser(object_detail.getString("lead_create_user"));
                        objects_detail.setDetail_partnerid(object_detail.getString("partner_id"));
                        // Each product entry must have product (the name), id and qty.
                        JSONArray array_product = object_detail.getJSONArray("products");
                        ArrayList<Lead_details_product> array_products = new ArrayList<>();
                        for (int j = 0; j < array_product.length(); j++) {
                            Lead_details_product objects_product = new Lead_details_product();
                            JSONObject oobj = array_product.getJSONObject(j);
                            String product_name = oobj.getString("product");
                            objects_product.setDetails_product_name(product_name);
                            String product_id = oobj.getString("id");
                            objects_product.setDetails_product_id(product_id);
                            String product_qty = oobj.getString("qty");
                            objects_product.setDetails_product_qty(product_qty);
                            array_products.add(objects_product);
                        }
                        objects_detail.setLead_details_products(array_products);
                        leadDetailsObjectsarray.add(objects_detail);
                        Alldata();

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddLead().execute();
                            }
                        } else {
                            Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddLead().execute();
                            }
                        } else {
                            Toast.makeText(EditLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Copies element 0 of leadDetailsObjectsarray into the form; text fields treat the string
     * "null" as empty. The partner and products use lists loaded earlier in the chain. The status,
     * source, customer type, salutation, country, campaign and owner spinners are left to the
     * loaders that run after it.
     */
    private void Alldata() {
        if (leadDetailsObjectsarray.size() != 0) {
            if (leadDetailsObjectsarray.get(0).getDetail_companyname().equalsIgnoreCase("null")) {
                edt_companyname.setText("");
            } else {
                String companyname = leadDetailsObjectsarray.get(0).getDetail_companyname();
                edt_companyname.setText(companyname);
            }
            if (leadDetailsObjectsarray.get(0).getDetail_email().equalsIgnoreCase("null")) {
                edt_email.setText("");
            } else {
                String email = leadDetailsObjectsarray.get(0).getDetail_email();
                edt_email.setText(email);
            }
            if (leadDetailsObjectsarray.get(0).getDetail_mobile().equalsIgnoreCase("null")) {
                edt_phone.setText("");
            } else {
                String mobile = leadDetailsObjectsarray.get(0).getDetail_mobile();
                edt_phone.setText(mobile);
            }
            if (leadDetailsObjectsarray.get(0).getDetail_phone().equalsIgnoreCase("null")) {
                edt_alternaticephone.setText("");
            } else {
                String phone = leadDetailsObjectsarray.get(0).getDetail_phone();
                edt_alternaticephone.setText(phone);
            }
            if (leadDetailsObjectsarray.get(0).getDetail_altemail().equalsIgnoreCase("null")) {
                edt_alteremail.setText("");
            } else {
                String altemail = leadDetailsObjectsarray.get(0).getDetail_altemail();
                edt_alteremail.setText(altemail);
            }
            if (leadDetailsObjectsarray.get(0).getDetail_description().equalsIgnoreCase("null")) {
                edt_summary.setText("");
            } else {
                String detailsummary = leadDetailsObjectsarray.get(0).getDetail_description();
                edt_summary.setText(detailsummary);
            }
            if (leadDetailsObjectsarray.get(0).getDetail_address1().equalsIgnoreCase("null")) {
                edt_address1.setText("");
            } else {

                String address11 = leadDetailsObjectsarray.get(0).getDetail_address1();
                edt_address1.setText(address11);
            }
            if (leadDetailsObjectsarray.get(0).getDetail_address2().equalsIgnoreCase("null")) {
                edt_address2.setText("");
            } else {
                String address22 = leadDetailsObjectsarray.get(0).getDetail_address2();
                edt_address2.setText(address22);
            }
            if (leadDetailsObjectsarray.get(0).getDetail_city().equalsIgnoreCase("null")) {
                edt_city.setText("");
            } else {
                String detailcity = leadDetailsObjectsarray.get(0).getDetail_city();
                edt_city.setText(detailcity);
            }
            if (leadDetailsObjectsarray.get(0).getDetail_state().equalsIgnoreCase("null")) {
                edt_state.setText("");
            } else {
                String detailstate = leadDetailsObjectsarray.get(0).getDetail_state();
                edt_state.setText(detailstate);
            }
            if (leadDetailsObjectsarray.get(0).getDetail_zip().equalsIgnoreCase("null")) {
                edt_zipcode.setText("");
            } else {
                String detailzip = leadDetailsObjectsarray.get(0).getDetail_zip();
                edt_zipcode.setText(detailzip);
            }
            if (leadDetailsObjectsarray.get(0).getDetail_designation().equalsIgnoreCase("null")) {
                edt_desgnation.setText("");
            } else {
                String detaildesignation = leadDetailsObjectsarray.get(0).getDetail_designation();
                edt_desgnation.setText(detaildesignation.toString());
            }
            if (leadDetailsObjectsarray.get(0).getDetail_department().equalsIgnoreCase("null")) {
                edt_department.setText("");
            } else {
                String detaildepartment = leadDetailsObjectsarray.get(0).getDetail_department();
                edt_department.setText(detaildepartment.toString());
            }
            if (leadDetailsObjectsarray.get(0).getDetail_firstname().equalsIgnoreCase("null")) {
                edt_firstname.setText("");
            } else {
                String firstname = leadDetailsObjectsarray.get(0).getDetail_firstname();
                edt_firstname.setText(firstname.toString());
                // Puts the cursor after the first name, the field that has focus when the form
                // opens.
                edt_firstname.setSelection(edt_firstname.getText().length());
            }
            if (leadDetailsObjectsarray.get(0).getDetail_lastname().equalsIgnoreCase("null")) {
                edt_lastname.setText("");
            } else {
                String lastname = leadDetailsObjectsarray.get(0).getDetail_lastname();
                edt_lastname.setText(lastname.toString());
            }
            // An empty partner_id hides the partner picker. Otherwise the saved id is looked up in
            // categories_partenr_id, where index 0 holds "" and so cannot match a real id.
            // Example: saved id "44" at index 3 gives partner_ID 3 and spinner position 3. With no
            // match, partner_ID keeps its current value.
            if (leadDetailsObjectsarray.get(0).getDetail_partnerid().equalsIgnoreCase("")) {
                layout_partner.setVisibility(View.GONE);
            } else {
                if (categories_partenr.size() != 0) {
                    layout_partner.setVisibility(View.VISIBLE);
                    for (int i = 0; i < categories_partenr.size(); i++) {
                        if (leadDetailsObjectsarray.get(0).getDetail_partnerid().equalsIgnoreCase(categories_partenr_id.get(i))) {
                            partner_ID = i;
                            break;
                        }
                    }
                    // A new adapter is bound over the refilled lists before the saved partner is
                    // selected.
                    dataAdapter_partenr = new ArrayAdapter<String>(EditLeadActivity.this, android.R.layout.simple_spinner_item, categories_partenr);
                    dataAdapter_partenr.setDropDownViewResource(R.layout.spinner_addlead_status);
                    spinner_partner.setAdapter(dataAdapter_partenr);
                    spinner_partner.setSelection(partner_ID);
                }
            }

            // Each saved product becomes one ChooseProductObject, and the same object is added to
            // both lists. Its position is taken from the catalogue loaded by AsynAddLead_product
            // and stored as text. Example: saved product id "9" found at catalogue index 4 gives
            // position "5". A product missing from the catalogue gets no position.
            int size = leadDetailsObjectsarray.get(0).getLead_details_products().size();
            if (size != 0) {
                choose_product_array_back = new ArrayList<>();
                choose_product_array = new ArrayList<>();

                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < size; i++) {

                    ChooseProductObject chooseProductObject = new ChooseProductObject();

                    chooseProductObject.setName(leadDetailsObjectsarray.get(0).getLead_details_products().get(i).getDetails_product_name());
                    chooseProductObject.setId(leadDetailsObjectsarray.get(0).getLead_details_products().get(i).getDetails_product_id());
                    chooseProductObject.setQuantity(leadDetailsObjectsarray.get(0).getLead_details_products().get(i).getDetails_product_qty());

                    // position is 1-based within the product list
                    for (int j = 0; j < arrayList_product.size(); j++) {
                        if (leadDetailsObjectsarray.get(0).getLead_details_products().get(i).getDetails_product_id().equalsIgnoreCase(arrayList_product.get(j).getProduct_id())) {
                            int v = j + 1;
                            chooseProductObject.setPosition(String.valueOf(v));
                            break;
                        }

                    }
                    choose_product_array_back.add(chooseProductObject);
                    choose_product_array.add(chooseProductObject);
                    // Names are joined with commas and the trailing comma is cut after the loop:
                    // "Pen,Ink," becomes "Pen,Ink".
                    stringBuffer.append(choose_product_array_back.get(i).getName() + ",");

                }
                // Stored in Sessiondata so that the product picker and onResume see the lead's
                // saved products.
                Sessiondata.getInstance().setChooseProductObjects_session(choose_product_array_back);
                edt_product.setText(stringBuffer);
                int len = edt_product.getText().length();
                String str = String.valueOf(edt_product.getText().toString());
                edt_product.setText(str.substring(0, len - 1));
            } else {
                // A lead without products empties the shared selection and the product field.
                Sessiondata.getInstance().getChooseProductObjects_session().clear();
                edt_product.setText("");
            }

        }
    }

    /**
     * Builds the settings-driven spinners from Sessiondata's settings list, dispatching on each
     * entry's field name. user_id is skipped here because assigned-to comes from
     * AsynAddLead_users. Each branch replaces its lists, builds a new adapter and preselects the
     * lead's saved value. An empty data array leaves that spinner as it was.
     */
    private void senddata_spinner() {
        int size = Sessiondata.getInstance().getAdd_lead_objects_session().size();
        if (size != 0) {
            for (int j = 0; j < size; j++) {
                String str_field_name = Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getLead_field_name();
                if (str_field_name.equalsIgnoreCase("lead_status")) {
                    int size1 = Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().size();
                    if (size1 != 0) {
                        categories_status = new ArrayList<>();
                        categories_status_ID = new ArrayList<>();

                        // Status has no placeholder, so index i is position i. The lead's saved
                        // status id is matched; s keeps the last match, or 0 if none. Example:
                        // saved status at index 2 gives selection 2 and status_ID 2.
                        int s = 0;
                        for (int i = 0; i < size1; i++) {

                            categories_status.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().get(i).getName());
                            categories_status_ID.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().get(i).getId());
                            if (leadDetailsObjectsarray.size() != 0) {
                                if (leadDetailsObjectsarray.get(0).getDetail_status().equalsIgnoreCase(
                                        Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().get(i).getId())) {
                                    s = i;
                                    status_ID = i;
                                }
                            }
                        }
                        ArrayAdapter<String> dataAdapter_status = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_status);
                        dataAdapter_status.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_status.setAdapter(dataAdapter_status);
                        spinner_status.setSelection(s);

                    }
                } else if (str_field_name.equalsIgnoreCase("source")) {
                    int size1 = Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().size();
                    if (size1 != 0) {
                        categories_spinner_lead = new ArrayList<>();
                        categories_spinner_lead_ID = new ArrayList<>();

                        // Lead source is also rebuilt without a placeholder and matched by id, so
                        // lead_ID equals the index of the saved source.
                        int s = 0;
                        for (int i = 0; i < size1; i++) {

                            categories_spinner_lead.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().get(i).getName());
                            categories_spinner_lead_ID.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().get(i).getId());
                            if (leadDetailsObjectsarray.size() != 0) {
                                if (leadDetailsObjectsarray.get(0).getDetail_source().equalsIgnoreCase(Sessiondata.getInstance().getAdd_lead_objects_session()
                                        .get(j).getAdd_lead_datas().get(i).getId())) {
                                    s = i;
                                    lead_ID = i;
                                }
                            }
                        }
                        ArrayAdapter<String> dataAdapter_lead = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_spinner_lead);
                        dataAdapter_lead.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_lead.setAdapter(dataAdapter_lead);
                        spinner_lead.setSelection(s);

                    }
                } else if (str_field_name.equalsIgnoreCase("user_id")) {

                } else if (str_field_name.equalsIgnoreCase("customer_type")) {
                    int size1 = Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().size();
                    if (size1 != 0) {
                        categories_customertype = new ArrayList<>();
                        categories_customertype_ID = new ArrayList<>();
                        categories_customertype_ID.add("");
                        categories_customertype.add("Select option");


                        // Customer type keeps the placeholder, so a match at index i selects
                        // position i + 1. Example: saved type at i = 0 gives position 1 and
                        // customertype_ID 1.
                        int s = 0;
                        for (int i = 0; i < size1; i++) {

                            categories_customertype.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().get(i).getName());
                            categories_customertype_ID.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().get(i).getId());
                            if (leadDetailsObjectsarray.size() != 0) {
                                if (leadDetailsObjectsarray.get(0).getDetail_customertype().equalsIgnoreCase(Sessiondata.getInstance().getAdd_lead_objects_session()
                                        .get(j).getAdd_lead_datas().get(i).getId())) {
                                    s = i + 1;
                                    customertype_ID = s;
                                }
                            }

                        }
                        ArrayAdapter<String> dataAdapter_customertype = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_customertype);
                        dataAdapter_customertype.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_customertype.setAdapter(dataAdapter_customertype);
                        spinner_customertype.setSelection(s);

                    }
                } else if (str_field_name.equalsIgnoreCase("name_title")) {
                    int size1 = Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().size();
                    if (size1 != 0) {
                        categories_salutation = new ArrayList<>();


                        // Salutation is matched by name against the lead's title, not by id, since
                        // the name is what gets posted. There is no placeholder, so s equals the
                        // index.
                        int s = 0;
                        for (int i = 0; i < size1; i++) {

                            categories_salutation.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().get(i).getName());
                            if (leadDetailsObjectsarray.size() != 0) {
                                if (leadDetailsObjectsarray.get(0).getDetail_title().equalsIgnoreCase(Sessiondata.getInstance().getAdd_lead_objects_session()
                                        .get(j).getAdd_lead_datas().get(i).getName())) {
                                    s = i;
                                }
                            }
                        }
                        ArrayAdapter<String> dataAdapter_salutation = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_salutation);
                        dataAdapter_salutation.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_salutation.setAdapter(dataAdapter_salutation);
                        spinner_salutation.setSelection(s);

                    }
                } else if (str_field_name.equalsIgnoreCase("country")) {
                    int size1 = Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().size();
                    if (size1 != 0) {
                        catrgories_country = new ArrayList<String>();
                        catrgories_country.add("Select option");

                        // Country is matched by name and shifted by the placeholder. Example: the
                        // saved country at i = 4 gives position 5. No match leaves "Select option"
                        // selected.
                        int s = 0;
                        for (int i = 0; i < size1; i++) {

                            catrgories_country.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(j).getAdd_lead_datas().get(i).getName());
                            if (leadDetailsObjectsarray.size() != 0) {
                                if (leadDetailsObjectsarray.get(0).getDetail_country().equalsIgnoreCase(Sessiondata.getInstance().getAdd_lead_objects_session()
                                        .get(j).getAdd_lead_datas().get(i).getName())) {
                                    s = i + 1;
                                }
                            }
                        }
                        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, catrgories_country);
                        dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_country.setAdapter(dataAdapter_country);
                        spinner_country.setSelection(s);

                    }
                }
            }
        }
    }

    /**
     * Joins URL-encoded key=value pairs with "&" in the HashMap's iteration order. Example:
     * tokenId "a b" and type "lead" give "tokenId=a+b&type=lead", or the same pairs in the other
     * order. URLEncoder.encode throws NullPointerException on a null key or value; the calling
     * task's catch turns that into an empty reply.
     */
    private String getPostDataString(HashMap<String, String> params) throws
            UnsupportedEncodingException {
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
     * Runs when the screen first shows and each time it returns from the product picker. It
     * rebuilds choose_product_array as copies of Sessiondata's chosen products and shows their
     * names comma-joined with the last comma removed. An empty selection clears both the list and
     * the field.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int size = Sessiondata.getInstance().getChooseProductObjects_session().size();
        if (size != 0) {
            choose_product_array = new ArrayList<>();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < size; i++) {
                ChooseProductObject chooseProductObject = new ChooseProductObject();
                chooseProductObject.setName(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getName());
                chooseProductObject.setId(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getId());
                chooseProductObject.setQuantity(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getQuantity());
                chooseProductObject.setPosition(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getPosition());
                choose_product_array.add(chooseProductObject);
                stringBuffer.append(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getName() + ",");

            }
            edt_product.setText(stringBuffer);
            int len = edt_product.getText().length();
            String str = String.valueOf(edt_product.getText().toString());
            edt_product.setText(str.substring(0, len - 1));
        } else {
            choose_product_array = new ArrayList<>();
            edt_product.setText("");
        }
    }


    /**
     * Ignored while a loading task runs, because BACK_Condition is false then. Otherwise the
     * default back handling runs first, then LeadInfoActivity opens with lead_value as lead_id,
     * and the shared product selection is emptied.
     */
    @Override
    public void onBackPressed() {
        if (Sessiondata.getInstance().getBACK_Condition() == true) {
            super.onBackPressed();
            Intent i = new Intent(EditLeadActivity.this, LeadInfoActivity.class);
            i.putExtra("lead_id", lead_value);
            startActivity(i);
            ClearSession();
        }
    }

    /**
     * Returns true only when the primary email is non-empty and matches Patterns.EMAIL_ADDRESS.
     * Otherwise it shows a toast and returns false. A match also clears any error shown on the
     * field. validationallfields calls it only when the field has text.
     */
    public boolean emial_validate_only() {
        boolean valid = true;

        String email = edt_email.getText().toString();
        String alter_email = edt_alteremail.getText().toString();

        if (!email.isEmpty()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(EditLeadActivity.this, "Enter a valid email address", Toast.LENGTH_LONG).show();
                valid = false;
            } else {
                edt_email.setError(null);
            }
        } else {
            Toast.makeText(EditLeadActivity.this, "Enter a valid email address", Toast.LENGTH_LONG).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Same check for the alternate email: non-empty and matching Patterns.EMAIL_ADDRESS, with a
     * toast on failure and the field's error cleared on success.
     */
    public boolean emial_validate_alteronly() {
        boolean valid = true;
        String alter_email = edt_alteremail.getText().toString();
        if (!alter_email.isEmpty()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(alter_email).matches()) {
                Toast.makeText(EditLeadActivity.this, "Enter a valid alter email address", Toast.LENGTH_LONG).show();
                valid = false;
            } else {
                edt_alteremail.setError(null);
            }
        } else {
            Toast.makeText(EditLeadActivity.this, "Enter a valid alter email address", Toast.LENGTH_LONG).show();
            valid = false;
        }
        return valid;
    }


    /**
     * Returns an animator, not yet started, whose every frame sets more_layout's layout height to
     * the animated int, moving from start to end. Example: (0, 480) grows the panel from 0 to 480
     * pixels.
     */
    private ValueAnimator slideAnimator(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = more_layout.getLayoutParams();
                layoutParams.height = value;
                more_layout.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }


    /**
     * Same height animator for layout_address, built by the address panel's pre-draw listener.
     */
    private ValueAnimator slideAnimator1(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = layout_address.getLayoutParams();
                layoutParams.height = value;
                layout_address.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }


    /**
     * Marks each empty required field with an error and returns false if any was empty. Unlike the
     * toasts in validationallfields, it flags all of them together. The name counts as filled when
     * either first or last name has text. Example: empty company and phone with a first name set
     * give two errors and false.
     */
    public boolean all_fields_check() {
        boolean valid = true;

        String firstname = edt_firstname.getText().toString();
        String lastname = edt_lastname.getText().toString();
        String companyname = edt_companyname.getText().toString();
        String phn = edt_phone.getText().toString();

        if (firstname.isEmpty() && lastname.equalsIgnoreCase("")) {
            edt_firstname.setError("Please enter the first name");
            valid = false;
        }

        if (companyname.isEmpty()) {
            edt_companyname.setError("Please enter the account name");
            valid = false;
        }
        if (phn.isEmpty()) {
            edt_phone.setError("Please enter the phone number");
            valid = false;
        }


        return valid;
    }
}
