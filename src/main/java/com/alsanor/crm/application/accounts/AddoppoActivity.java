/*
 * Builds an opportunity for an account from one form and posts it to the server, then returns to
 * the account details screen. On start it restores any snapshot kept in Sessiondata and runs a
 * chain of three requests: opportunity settings, then users, then partners. Each request fills its
 * spinners in onPostExecute and then starts the next one. The call_asyntask flag stops a new
 * request from starting while another is in flight. Account, contact and product picks are made on
 * other screens and come back through Sessiondata, which onResume reads. getalldata snapshots the
 * form before it leaves for contact search, validationallfields starts the save, and ClearSession
 * empties the shared session lists when the user leaves.
 */
package com.alsanor.crm.application.accounts;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.lead.ProductMulitipleAddPage;
import com.alsanor.crm.application.location.LocationTrack;
import com.alsanor.crm.application.location.PermissionUtils;
import com.alsanor.crm.application.object.Accouname_Object;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.object.Add_lead_users;
import com.alsanor.crm.application.object.ChooseProductObject;
import com.alsanor.crm.application.object.Contactname_Object;
import com.alsanor.crm.application.object.Lead_details_product;
import com.alsanor.crm.application.object.OppoDetailsObject;
import com.alsanor.crm.application.opportunities.SearchContactName;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * add opporunity
 */

public class AddoppoActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionResultCallback {
    String title = "Add Opportunity";
    /**
     * Request code given to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_REQUEST = 1000;
    /**
     * Request code for the system location-settings dialog started from the settings check in
     * buildGoogleApiClient.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2000;
    LinearLayout layout_partner,layout_contact,layout_moreinfo,layout_arrow;
    SearchableSpinner spinner_partner;
    Spinner spinner_assignedto,spinner_status,spinner_lead,spinner_currency;
    ImageButton custom_date,today_date,tomo_date,nextweek_date;
    EditText edt_accname,edt_contact,edt_product,edt_value,edt_title,editDate,edt_summary;
    CardView card_more;
    FloatingActionButton fabbutton;
    ImageView img_accnamesearch,img_contactsearch,img_product;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Gate shared by all four AsyncTasks. onPreExecute sets it false and onPostExecute sets it
     * true, and every launch site checks it, so a click during a load or save is ignored. The load
     * chain still runs because each task resets it to true before it starts the next one.
     */
    Boolean call_asyntask=true;
    /**
     * Last line of each response body, or "" for any failure. responseServer is written by both
     * the settings load and the save, responseServer_user by the users load, and
     * responseServer_product by the partner load.
     */
    String responseServer,responseServer_user,responseServer_product;
    /**
     * One entry per key of the "settings" object in the opportunity-settings response, each
     * holding that field's name/id options; senddata_spinner turns it into spinner content.
     */
    ArrayList<Add_lead_object> settings_array=new ArrayList<>();
    /**
     * Names and ids are kept in parallel lists so that one spinner position indexes both; the
     * loaded partner lists start with a "Choose partner" row whose id is empty.
     */
    List<String> categories_currency,categories_partenr;
    List<String> categories_currency_ID,categories_partenr_id;
    /**
     * Stage and assignee lists hold only server options, while the source list keeps a "Select
     * option" row with an empty id at index 0.
     */
    ArrayList<String> categories_assignedto,categories_status,categories_spinner_lead;
    ArrayList<String> categories_status_ID,categories_assignedto_ID,categories_spinner_lead_ID;
    /**
     * These are spinner positions, not server ids; validationallfields and getalldata turn them
     * into ids by indexing the matching _ID list.
     */
    int assignedto_ID=0;
    int stage_ID=0;
    int partner_ID=0;
    /**
     * Text of the selected source row; "Partner" in any letter case shows the partner row.
     */
    String lead_source_value="";
    int lead_ID=0;
    /**
     * Holds the chosen close date; it starts at the current time and also gives the date picker
     * its starting day.
     */
    Calendar dateTime = Calendar.getInstance();
    RelativeLayout mRlRoot;
    /**
     * Values captured by validationallfields and read by AsynSaveOppo on its worker thread; after
     * validation the account and contact fields hold ids from Sessiondata, not the names shown on
     * screen.
     */
    String str_accountname,str_currency,str_opponame,str_status,str_value,str_contact,str_targetdate;
    String str_assigntto,str_source,str_summary;
    /**
     * Product ids and quantities joined with ",," between items, so ids 4 and 9 become "4,,9";
     * both are "" when no product is chosen.
     */
    String str_product_id,str_product_qty;
    ProgressBar mprogressBar;
    //get current location
    double longitude;
    /**
     * Coordinates read from LocationTrack and sent with the save as strings; a longitude of
     * exactly zero is treated as no fix and read again.
     */
    double latitude;
    LocationTrack locationTrack;
    int currency_ID=0;
    ArrayAdapter<String> dataAdapter_partenr;
    String str_partner;
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    PermissionUtils permissionUtils;
    boolean isPermissionGranted;
    /**
     * Products chosen for this opportunity. getAlldatareceive refills it from the navigation
     * snapshot and onResume from the product session; both the save and getalldata read it.
     */
    ArrayList<ChooseProductObject> choose_product_array;
    ArrayList<String> permissions=new ArrayList<>();
    /**
     * Binds the form, asks for location permission, reads a first location, and checks Play
     * services. It then restores a snapshot, starts the settings load, and attaches listeners and
     * placeholder adapters. The load is started before the adapters below are built. Its results
     * are posted to the main thread and so arrive only after onCreate returns, when those adapters
     * already exist to be replaced.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_opportunity);

        permissionUtils=new PermissionUtils(AddoppoActivity.this);

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // The answer comes back through the PermissionResultCallback methods further down, under
        // request code 1.
        permissionUtils.check_permission(permissions, "Need GPS permission for getting your location", 1);

        // A VM policy built with no detect or penalty calls replaces any earlier one with a policy
        // that reports nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        //get current location

        locationTrack = new LocationTrack(AddoppoActivity.this);

        // This first reading may be zero; the save button and onResume both read the location
        // again in that case.
        longitude =locationTrack.getLongitude();
        latitude = locationTrack.getLatitude();

        // The Google API client is built only when Play services report success; otherwise
        // checkPlayServices has already shown a dialog or finished the activity.
        if (checkPlayServices())
        {
            buildGoogleApiClient();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);

        toolbar.setBackgroundColor(Color.parseColor("#D2515C"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        mRlRoot = (RelativeLayout)findViewById(R.id.rl_root);
        custom_date=(ImageButton)findViewById(R.id.custom);
        today_date=(ImageButton)findViewById(R.id.today);
        tomo_date=(ImageButton)findViewById(R.id.tomo);
        nextweek_date=(ImageButton)findViewById(R.id.nextweek);
        img_product=(ImageView)findViewById(R.id.img_product);

        edt_product=(EditText)findViewById(R.id.edt_product);

        spinner_status=(Spinner)findViewById(R.id.spinner_status);
        mprogressBar=(ProgressBar)findViewById(R.id.progress_bar_id);
        img_accnamesearch=(ImageView)findViewById(R.id.img_accnamesearch);
        img_contactsearch=(ImageView)findViewById(R.id.img_contactsearch);
        spinner_partner=(SearchableSpinner)findViewById(R.id.spinner_partner);
        spinner_lead=(Spinner)findViewById(R.id.spinner_lead);
        spinner_assignedto=(Spinner)findViewById(R.id.spinner_assignedto);
        layout_partner=(LinearLayout)findViewById(R.id.layout_partner);
        fabbutton=(FloatingActionButton)findViewById(R.id.fabbutton);
        spinner_currency=(Spinner)findViewById(R.id.spinner_currency);
        layout_arrow=(LinearLayout)findViewById(R.id.layout_arrow);
        layout_contact=(LinearLayout)findViewById(R.id.layout_contact);
        edt_title=(EditText)findViewById(R.id.edt_title);
        edt_accname=(EditText)findViewById(R.id.edt_accname);
        edt_value=(EditText)findViewById(R.id.edt_value);
        edt_contact=(EditText)findViewById(R.id.edt_contact);
        editDate=(EditText)findViewById(R.id.editDate);
        edt_summary=(EditText)findViewById(R.id.edt_summary);
        layout_moreinfo=(LinearLayout)findViewById(R.id.layout_moreinfo);
        card_more=(CardView)findViewById(R.id.card_more);
        // Seeds the close date in the same "MMM dd yyyy" US-month format the picker writes;
        // getAlldatareceive may overwrite it with a saved value.
        String cur_date = new SimpleDateFormat(
                "MMM dd yyyy", Locale.US).format(dateTime.getTime());
        editDate.setText(cur_date);
        settings_array =new ArrayList<>();
        // choose_product_array must exist before getAlldatareceive and the product-joining code
        // below read it.
        choose_product_array=new ArrayList<>();
        layout_arrow.setVisibility(View.GONE);

        //get edit page data

        getAlldatareceive();

        //Get opportunity settings

        if (checkInternetConenction()) {
            // call_asyntask is still true here, so the settings load starts whenever a network is
            // up; being offline at start leaves every spinner with its placeholder list.
            if (call_asyntask) {
                new AsynAddOppoDeails().execute();
            }
        } else {
            Toast.makeText(AddoppoActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        //more info
        card_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the extra fields each time the card is tapped.
                if (layout_moreinfo.getVisibility()==View.VISIBLE)
                {
                    layout_moreinfo.setVisibility(View.GONE);
                }
                else
                {
                    layout_moreinfo.setVisibility(View.VISIBLE);
                }
            }
        });

        //save

        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf gives "0.0" only for a longitude of exactly positive zero. In
                // that case a new LocationTrack is asked for a position before validating, and
                // both branches then validate.
                if (String.valueOf(longitude).equalsIgnoreCase("0.0")) {

                    locationTrack = new LocationTrack(AddoppoActivity.this);

                    longitude = locationTrack.getLongitude();
                    latitude = locationTrack.getLatitude();

                    validationallfields();
                } else {

                    validationallfields();
                }
            }
        });

        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDate();
            }
        });

        //contact search

        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty account field is taken to mean Sessiondata holds a selected account,
                // because get(0) below depends on it.
                if (edt_accname.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AddoppoActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
                } else {

                    // Snapshots the form into Sessiondata before leaving, so the typed fields and
                    // spinner choices can be restored from it.
                    getalldata();

                    // The selected account id is handed to the contact search through Sessiondata.
                    // The backward/forward markers are set after startActivity, which still works
                    // because the new activity is only created after this click handler returns.
                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                    Intent intent = new Intent(AddoppoActivity.this, SearchContactName.class);
                    startActivity(intent);
                    Sessiondata.getInstance().setBackward("account_addoppo");
                    Sessiondata.getInstance().setForward("account_addoppo");
                }
            }
        });

        // Same contact-search flow as the layout_contact click above.
        img_contactsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_accname.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AddoppoActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
                } else {

                    getalldata();

                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                    Intent intent = new Intent(AddoppoActivity.this, SearchContactName.class);
                    startActivity(intent);
                    Sessiondata.getInstance().setBackward("account_addoppo");
                    Sessiondata.getInstance().setForward("account_addoppo");
                }
            }
        });

        // Same contact-search flow, started by tapping the contact field itself.
        edt_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_accname.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AddoppoActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
                } else {

                    getalldata();

                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                    Intent intent = new Intent(AddoppoActivity.this, SearchContactName.class);
                    startActivity(intent);
                    Sessiondata.getInstance().setBackward("account_addoppo");
                    Sessiondata.getInstance().setForward("account_addoppo");
                }
            }
        });

        // Up navigation opens the account details screen and then empties the shared session
        // lists.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AddoppoActivity.this, AccountDetailsPage.class);
                startActivity(intent);
                ClearSession();
            }
        });

        img_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the multi-product picker with page "addoppo"; the chosen products come
                // back through the product session list, which onResume reads.
                Intent intent=new Intent(AddoppoActivity.this, ProductMulitipleAddPage.class);
                intent.putExtra("page","addoppo");
                startActivity(intent);
            }
        });

        edt_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(AddoppoActivity.this, ProductMulitipleAddPage.class);
                intent.putExtra("page","addoppo");
                startActivity(intent);
            }
        });

        // onResume runs after onCreate and sets these two fields again, also blanking them when
        // the session holds no selection.
        if (Sessiondata.getInstance().getAccouname_object_select().size()!=0){

            edt_accname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
        }

        if (Sessiondata.getInstance().getContactname_object_select().size()!=0){

            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }

        //set product obje

        StringBuffer product_strin_id=new StringBuffer();
        StringBuffer product_strin_qty=new StringBuffer();

        // Products are joined into ",,"-separated strings, then the trailing ",," is cut. For ids
        // 4 and 9 the buffer is "4,,9,," of length 6, and substring(0, 4) leaves "4,,9".
        // validationallfields rebuilds these strings before saving.
        if (choose_product_array.size()!=0){

            for (int i=0;i<choose_product_array.size();i++){

                product_strin_id.append(choose_product_array.get(i).getId()+",,");
                product_strin_qty.append(choose_product_array.get(i).getQuantity()+",,");
            }

            str_product_id = String.valueOf(product_strin_id);
            str_product_qty = String.valueOf(product_strin_qty);

            int aa=str_product_id.length();
            int bb=str_product_qty.length();


            str_product_id= str_product_id.substring(0, aa-2);
            str_product_qty= str_product_qty.substring(0, bb-2);
        }

        else
        {
            str_product_id="";
            str_product_qty="";
        }

        //Currency

        categories_currency = new ArrayList<String>();
        categories_currency_ID = new ArrayList<String>();

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter0 = new ArrayAdapter<String>(this, R.layout.spinner_repeat, categories_currency);

        // Drop down layout style - list view with radio button
        dataAdapter0.setDropDownViewResource(R.layout.spinner_task);

        // attaching data adapter to spinner
        spinner_currency.setAdapter(dataAdapter0);
        // Empty until senddata_spinner gives the spinner a new adapter; the save reads the
        // selected item's text rather than this position.
        spinner_currency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

                currency_ID=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Placeholder partner lists used until Asyndetailsaddpartner replaces both lists and
        // partnerlist gives the spinner a new adapter.
        categories_partenr = new ArrayList<String>();
        categories_partenr.add("Choose partner");
        categories_partenr_id = new ArrayList<String>();

        categories_partenr.add("");
        categories_partenr_id.add("");

        dataAdapter_partenr = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_partenr);
        dataAdapter_partenr.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_partner.setAdapter(dataAdapter_partenr);
        spinner_partner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the row position; the partner id is looked up from categories_partenr_id
                // at save time.
                partner_ID=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //_assign to
        categories_assignedto = new ArrayList<String>();
        categories_assignedto_ID = new ArrayList<String>();

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_assignedto);

        // Drop down layout style - list view with radio button
        dataAdapter2.setDropDownViewResource(R.layout.spinner_addlead_status);

        // attaching data adapter to spinner
        spinner_assignedto.setAdapter(dataAdapter2);

        //Lead source
        categories_spinner_lead = new ArrayList<>();
        categories_spinner_lead_ID =new ArrayList<>();
        // The placeholder row's id is "", so position 0 yields an empty source and
        // validationallfields asks for a lead source.
        categories_spinner_lead_ID.add("");
        categories_spinner_lead.add("Select option");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_spinner_lead);

        dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);

        spinner_lead.setAdapter(dataAdapter);

        //status
        categories_status = new ArrayList<String>();
        categories_status_ID = new ArrayList<String>();
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_info_status, categories_status);

        // Drop down layout style - list view with radio button
        dataAdapter1.setDropDownViewResource(R.layout.spinner_task);

        // attaching data adapter to spinner
        spinner_status.setAdapter(dataAdapter1);

        // Text colour is set on the first child view, which is the selected row shown in the
        // closed spinner.
        spinner_assignedto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));

                assignedto_ID=position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The stage spinner shows its selected text in white, unlike the other spinners.
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                stage_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_lead.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A rebuilt form's restored selection is reported while the spinner is measured,
                // before it holds its row; the colour is then set by the next selection.
                if (parent.getChildAt(0) != null) ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));

                // Both the shown text and the position are kept: the text picks the partner case,
                // and the position indexes categories_spinner_lead_ID.
                lead_source_value = String.valueOf(parent.getItemAtPosition(position).toString());
                lead_ID = position;

                // Choosing "Partner" shows the partner row and takes that spinner's current
                // position. Any other source sets partner_ID to 0, which maps to the empty id at
                // index 0 of categories_partenr_id, so no partner id is sent.
                if (lead_source_value.equalsIgnoreCase("Partner")){

                    partner_ID = spinner_partner.getSelectedItemPosition();
                    layout_partner.setVisibility(View.VISIBLE);
                }
                else {

                    partner_ID = 0;

                    layout_partner.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Refills title, value, close date, summary and products from the first snapshot in
     * Sessiondata's opportunity navigation list, which getalldata writes before contact search.
     * The spinner choices in the snapshot cannot be applied here because those lists load later.
     * senddata_spinner, AsynAddLead_users and partnerlist apply them once their lists exist.
     */
    private void getAlldatareceive(){

        if (Sessiondata.getInstance().getNavigaton_array_oppo().size()!=0){

            edt_title.setText(""+Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getOppo_deal_name().toString());
            // Puts the cursor after the restored title.
            edt_title.setSelection(edt_title.getText().length());
            edt_value.setText(""+Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getOppo_value().toString());
            editDate.setText(""+Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getOppo_closedate().toString());
            edt_summary.setText(""+Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getOppo_summary().toString());
            if (Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getLead_details_products().size()!=0) {

                // The restored products replace the array, so the later save and the next snapshot
                // use them.
                choose_product_array=new ArrayList<>();

                StringBuffer buffer=new StringBuffer();

                for (int i = 0; i < Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getLead_details_products().size(); i++) {

                    ChooseProductObject p_obj=new ChooseProductObject();
                    p_obj.setName(Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getLead_details_products().get(i).getDetails_product_name());
                    p_obj.setId(Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getLead_details_products().get(i).getDetails_product_id());
                    p_obj.setQuantity(Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getLead_details_products().get(i).getDetails_product_qty());
                    p_obj.setPosition(Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getLead_details_products().get(i).getDetails_product_postiin());
                    choose_product_array.add(p_obj);
                    buffer.append(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getName()+",");

                }

                // Names are joined with a trailing comma that is then cut: "A,B," has length 4,
                // and substring(0, 3) leaves "A,B".
                edt_product.setText(buffer);

                int aa=edt_product.getText().length();

                String hh=edt_product.getText().toString();

                edt_product.setText(hh.substring(0, aa-1));
            }
            else
            {
                edt_product.setText("");
            }
        }
    }

    /**
     * Copies the form into the str_ fields, turning spinner positions into ids. It then checks
     * required values in this order: name, stage, account, value, currency, contact, target date
     * with assignee, and source. The first missing value stops the save, with a toast or, for
     * stage, currency, date and assignee, silently. AsynSaveOppo starts only when every check
     * passes and a network is up.
     */
    private void validationallfields(){

        str_opponame=edt_title.getText().toString();
        // Before the stage options load, categories_status_ID is empty and this yields "", which
        // stops the save silently below.
        str_status=stage_ID<categories_status_ID.size()?categories_status_ID.get(stage_ID):"";
        str_accountname=edt_accname.getText().toString();
        str_value=edt_value.getText().toString();
        str_currency=spinner_currency.getSelectedItem()!=null?spinner_currency.getSelectedItem().toString():"";
        str_contact = edt_contact.getText().toString();
        str_targetdate=editDate.getText().toString();
        str_assigntto=assignedto_ID<categories_assignedto_ID.size()?categories_assignedto_ID.get(assignedto_ID):"";
        // Source and partner lists always keep their index-0 row, and lead_ID and partner_ID are
        // positions in those lists.
        str_source=categories_spinner_lead_ID.get(lead_ID);
        str_partner=categories_partenr_id.get(partner_ID);
        str_summary=edt_summary.getText().toString();

        //set product obje

        StringBuffer product_strin_id=new StringBuffer();
        StringBuffer product_strin_qty=new StringBuffer();

        // Same ",,"-joining as in onCreate, recomputed here so that products picked since then are
        // included.
        if (choose_product_array.size()!=0){

            for (int i=0;i<choose_product_array.size();i++){

                product_strin_id.append(choose_product_array.get(i).getId()+",,");
                product_strin_qty.append(choose_product_array.get(i).getQuantity()+",,");
            }

            str_product_id = String.valueOf(product_strin_id);
            str_product_qty = String.valueOf(product_strin_qty);

            int aa=str_product_id.length();
            int bb=str_product_qty.length();


            str_product_id= str_product_id.substring(0, aa-2);
            str_product_qty= str_product_qty.substring(0, bb-2);
        }

        else
        {
            str_product_id="";
            str_product_qty="";
        }

        // The shown account name is swapped for the selected account's id; a non-empty field needs
        // a matching Sessiondata entry, or get(0) throws.
        if (!str_accountname.equalsIgnoreCase("")){

            str_accountname=Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id();

        }

        // The contact name is likewise swapped for the selected contact's id.
        if (!str_contact.equalsIgnoreCase("")){

            str_contact=Sessiondata.getInstance().getContactname_object_select().get(0).getContact_id();
        }
        if (str_opponame.equalsIgnoreCase("")){

            Toast.makeText(AddoppoActivity.this, "Please enter the opportunity name !", Toast.LENGTH_LONG).show();
        }

        // an empty status, currency, target date or assignee stops silently
        else if (!str_status.equalsIgnoreCase(""))
        {

            if (str_accountname.equalsIgnoreCase("")){

                Toast.makeText(AddoppoActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
            }

            else
            {

                if (str_value.equalsIgnoreCase("")){

                    Toast.makeText(AddoppoActivity.this,"Please enter the value !",Toast.LENGTH_LONG).show();
                }

                else if (!str_currency.equalsIgnoreCase(""))
                {
                    if (str_contact.equalsIgnoreCase("")){

                        Toast.makeText(AddoppoActivity.this,"Please select the contact name !",Toast.LENGTH_LONG).show();
                    }

                    else if (!str_targetdate.equalsIgnoreCase("") && !str_assigntto.equalsIgnoreCase(""))
                    {
                        if (str_source.equalsIgnoreCase("")){

                            Toast.makeText(AddoppoActivity.this,"Please select the lead source !",Toast.LENGTH_LONG).show();
                        }

                        else {


                            if (checkInternetConenction()) {
                                // A save clicked while a load or an earlier save is still running
                                // is dropped without a message.
                                if (call_asyntask) {
                                    new AsynSaveOppo().execute();
                                }
                            } else {
                                Toast.makeText(AddoppoActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                }
            }
        }

    }

    /**
     * Opens the picker on the day held in dateTime; the result is handled by dateSetListener.
     */
    private void updateDate() {
        DatePickerDialog dialogBuilder = new DatePickerDialog(this,R.style.DialogTheme1, dateSetListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH));
        dialogBuilder.setTitle("");
        // The minimum date is the current moment, so earlier days cannot be picked.
        dialogBuilder.getDatePicker().setMinDate(System.currentTimeMillis());
        dialogBuilder.show();
    }
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // dateTime keeps the picked day, so the next picker opens on it.
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Picked dates are written as "MMM dd yyyy" with US month names, the same shape the
            // first value from onCreate uses. exp_close is sent as the field holds it.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            editDate.setText(sdf.format(dateTime.getTime()));
        }

    };

    @Override
    public void PermissionGranted(int request_code) {
        // Only the granted case records anything; partial, denied and never-ask results are left
        // without handling.
        isPermissionGranted=true;

    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

    }

    @Override
    public void PermissionDenied(int request_code) {

    }

    @Override
    public void NeverAskAgain(int request_code) {

    }

    //parnet list
    private void partnerlist(){

        // Runs after the partner list loads. It finds the row whose id matches the snapshot's
        // partner id; the last match wins, and with no match partner_ID keeps its value. The
        // adapter is rebuilt because the old one still holds the list object that
        // Asyndetailsaddpartner replaced.
        if (categories_partenr.size() != 0) {

            for (int i = 0; i < categories_partenr.size(); i++) {
                if (Sessiondata.getInstance().getNavigaton_array_oppo().size() != 0) {

                    if (Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getOppo_partner_ID().equalsIgnoreCase(categories_partenr_id.get(i))) {
                        partner_ID = i;
                    }
                }
            }

            dataAdapter_partenr = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_partenr);
            dataAdapter_partenr.setDropDownViewResource(R.layout.spinner_addlead_status);
            spinner_partner.setAdapter(dataAdapter_partenr);

            // Selecting here also fires the partner listener later, which stores the same
            // position.
            spinner_partner.setSelection(partner_ID);

        }
    }

    //spinner
    private void senddata_spinner(){

        // Builds spinner content from settings_array by field name. Only "stage", "source" and
        // "currency" are used, and other keys are ignored. A field with no options keeps its
        // previous list and adapter.
        int asize=settings_array.size();
        if (asize!=0){

            for (int i=0;i<asize;i++){

                String spiner_title=settings_array.get(i).getLead_field_name();

                if (spiner_title.equalsIgnoreCase("stage")){

                    int csize=settings_array.get(i).getAdd_lead_datas().size();

                    if (csize!=0){

                        // Stage has no placeholder either: stage_ID is the spinner position and
                        // indexes categories_status_ID directly. A saved stage id is restored the
                        // same way as the source below.
                        categories_status = new ArrayList<String>();
                        categories_status_ID = new ArrayList<String>();
                        int aa=0;

                        for (int j=0;j<csize;j++){

                            categories_status.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_status_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                            if (Sessiondata.getInstance().getNavigaton_array_oppo().size() != 0
                                    && Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getOppo_status().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getId())) {
                                aa = j;
                            }
                        }

                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_status);

                        // Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);

                        // attaching data adapter to spinner
                        spinner_status.setAdapter(dataAdapter);
                        // aa is the matching stage from the snapshot, or 0, the first server
                        // stage, when there is no snapshot or no match.
                        spinner_status.setSelection(aa);
                    }
                }

                else if (spiner_title.equalsIgnoreCase("source")){

                    int csize=settings_array.get(i).getAdd_lead_datas().size();

                    if (csize!=0){

                        // The list is rebuilt with the "Select option" placeholder first, so
                        // server options start at position 1.
                        categories_spinner_lead = new ArrayList<>();
                        categories_spinner_lead_ID =new ArrayList<>();

                        categories_spinner_lead_ID.add("");
                        categories_spinner_lead.add("Select option");

                        int aa=0;

                        for (int j=0;j<csize;j++){

                            categories_spinner_lead.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_spinner_lead_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());

                            if (Sessiondata.getInstance().getNavigaton_array_oppo().size() != 0) {

                                if (Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getOppo_source_ID().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getId())) {
                                    // The placeholder shifts positions by one: a saved id matching
                                    // option j=2 gives position 3. lead_ID is set at once because
                                    // the listener only reports the selection later.
                                    aa = j+1;
                                    lead_ID = aa;
                                }

                            }

                        }

                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_spinner_lead);

                        dataAdapter1.setDropDownViewResource(R.layout.spinner_addlead_status);

                        spinner_lead.setAdapter(dataAdapter1);

                        spinner_lead.setSelection(aa);

                    }
                }

                else if (spiner_title.equalsIgnoreCase("currency")){

                    int b= settings_array.get(i).getAdd_lead_datas().size();

                    if (b!=0){

                        categories_currency = new ArrayList<String>();
                        categories_currency_ID = new ArrayList<String>();
                        int aa=0;

                        for (int j=0;j<b;j++){

                            categories_currency.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_currency_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                            if (Sessiondata.getInstance().getNavigaton_array_oppo().size() != 0) {

                                // Currency is matched by name, not id, because getalldata stores
                                // the selected currency's display text in the snapshot.
                                if (Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getOppo_currency().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getName())) {
                                    aa = j;
                                }
                            }
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_repeat, categories_currency);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_task);
                        spinner_currency.setAdapter(dataAdapter);
                        // The save sends this spinner's selected text as deal_currency.
                        spinner_currency.setSelection(aa);

                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; the account details screen is then
        // opened and the shared session lists are emptied.
        super.onBackPressed();

        Intent intent=new Intent(AddoppoActivity.this, AccountDetailsPage.class);
        startActivity(intent);
        ClearSession();
    }

    /**
     * Blanks the typed fields and empties every shared list this form reads, so the next opening
     * of the form starts empty. The size checks only skip clearing lists that are already empty.
     */
    private void ClearSession(){

        edt_title.setText("");
        edt_value.setText("");
        edt_summary.setText("");

        if (Sessiondata.getInstance().getNavigaton_array_oppo().size()!=0) {
            Sessiondata.getInstance().getNavigaton_array_oppo().clear();
        }
        if (Sessiondata.getInstance().getAdd_lead_products_sesssion().size()!=0){
            Sessiondata.getInstance().getAdd_lead_products_sesssion().clear();
        }
        if (Sessiondata.getInstance().getChooseProductObjects_session().size()!=0){
            Sessiondata.getInstance().getChooseProductObjects_session().clear();
        }
        if (Sessiondata.getInstance().getContactname_object_select().size()!=0){
            Sessiondata.getInstance().getContactname_object_select().clear();
        }
        if (Sessiondata.getInstance().getAccouname_object_select().size()!=0){
            Sessiondata.getInstance().getAccouname_object_select().clear();
        }

        // The selected account id is reset to "" as well.
        Sessiondata.getInstance().setAccount_ID_select("");

    }

    //check internet connecton
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports only that a network is connected, not that the server answers; with no active
        // network the info is null and this returns false.
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        // Check for network connections
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //encode post parameters
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds a form-urlencoded body, with each key and value UTF-8 encoded and the pairs
        // joined by "&". For example, tokenId "a b" becomes "tokenId=a+b". The pairs follow
        // HashMap iteration order. A null value makes URLEncoder.encode throw, which the callers'
        // catch blocks turn into an empty response.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    //savedata opportunty
    public class AsynSaveOppo extends AsyncTask<Void, Void, String> {
        /**
         * Posts the validated opportunity and, on success, opens the account details screen with
         * the new record's id.
         */
        HttpResponse response;


        @Override
        protected void onPreExecute() {
            // Clearing the gate first keeps a second save from being queued. The window ignores
            // touches until onPostExecute clears the flag.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {

            // Every value comes from the str_ fields set by validationallfields, plus the session
            // token and the current coordinates.
            HashMap<String, String> dataToSend = new HashMap<String, String>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            dataToSend.put("deal_name", str_opponame);
            dataToSend.put("deal_company_id", str_accountname);
            dataToSend.put("deal_contact_id", str_contact);
            dataToSend.put("deal_owner_id",str_assigntto);
            dataToSend.put("deal_amount",str_value);
            dataToSend.put("deal_currency",str_currency);
            dataToSend.put("stage",str_status);
            dataToSend.put("source",str_source);
            dataToSend.put("partner_id",str_partner);
            dataToSend.put("exp_close",str_targetdate);
            dataToSend.put("summary",str_summary);
            dataToSend.put("deal_product_id",str_product_id);
            dataToSend.put("deal_product_qty",str_product_qty);
            dataToSend.put("latitude", String.valueOf(latitude));
            dataToSend.put("longitude", String.valueOf(longitude));




            HttpURLConnection conn;

            try {
                URL url = new URL("https://crm.example/app/Rest/opportunitySubmit");
                conn = (HttpURLConnection) url.openConnection();

                // Connecting and reading each give up after 15 seconds and land in the timeout
                // catch below.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // Any status other than HTTP 200 counts as failure; for a 200 only the last line
                // read is kept, so a body split over several lines is cut to its final line.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer = "";
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                // Timeouts and every other exception become an empty response, which onPostExecute
                // turns into the session's generic toast.
                responseServer = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The gate and touch blocking are restored before the result is handled, on both the
            // success and the failure paths.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(AddoppoActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String result1 = responseServer;
                try {
                    JSONObject parentObject = new JSONObject(result1);
                    String status = parentObject.getString("status");
                    String msg_code = parentObject.getString("status_code");
                    String statusMessage = parentObject.getString("statusMessage");


                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + msg_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());

                    // Success is decided by the JSON "status_code" string, not the HTTP code; the
                    // "url" field is stored as the opportunity details id for the next screen.
                    if (msg_code.equalsIgnoreCase("200")) {
                        String urlObject = parentObject.getString("url");

                        Sessiondata.getInstance().setOppo_account_detailspage("");
                        Sessiondata.getInstance().setOppo_details_id(urlObject);
                        Sessiondata.getInstance().setOppo_detail_Session("7");

                        Intent intent = new Intent(AddoppoActivity.this, AccountDetailsPage.class);
                        startActivity(intent);

                        Toast.makeText(AddoppoActivity.this, statusMessage, Toast.LENGTH_LONG).show();

                        // The session is cleared after the details screen is started; this
                        // activity itself stays on the back stack.
                        ClearSession();

                    } else {
                        // A non-200 status_code shows the server's statusMessage and keeps the
                        // form as it is.
                        Toast.makeText(AddoppoActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not the expected JSON shows the generic session message.
                    Toast.makeText(AddoppoActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //partner data get
    public class Asyndetailsaddpartner extends AsyncTask<Void, Void, String> {
        /**
         * Last link of the load chain: fetches partner companies and hands them to partnerlist.
         */
        HttpResponse response;


        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> dataToSend = new HashMap<String, String>();

            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());

            HttpURLConnection conn1;

            try {
                URL url = new URL("https://crm.example/app/Rest/partnersList");
                conn1 = (HttpURLConnection) url.openConnection();

                conn1.setReadTimeout(15000 /* milliseconds */);
                conn1.setConnectTimeout(15000 /* milliseconds */);
                conn1.setRequestMethod("POST");
                conn1.setDoInput(true);
                conn1.setDoOutput(true);

                OutputStream os = conn1.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn1.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br1 = new BufferedReader(new InputStreamReader(conn1.getInputStream()));
                    responseServer_product = "";
                    while ((line = br1.readLine()) != null) {
                        responseServer_product = line;
                    }
                    br1.close();
                } else {
                    responseServer_product = "";
                }
                conn1.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_product = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer_product = "";
            }

            return responseServer_product;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // On failure the placeholder partner lists from onCreate stay in place.
            if (responseServer_product.equalsIgnoreCase("")) {

                Toast.makeText(AddoppoActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer_product.toString());
                String result1 = responseServer_product;
                try {
                    JSONObject parentObject = new JSONObject(result1);
                    String status = parentObject.getString("status");
                    String msg_code = parentObject.getString("status_code");


                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + msg_code.toString());

                    if (msg_code.equalsIgnoreCase("200")) {

                        // New lists are built with "Choose partner" and an empty id at index 0, so
                        // position 0 means no partner.
                        categories_partenr = new ArrayList<String>();
                        categories_partenr_id = new ArrayList<String>();

                        JSONArray jsonArray = parentObject.getJSONArray("partners");

                        categories_partenr.add("Choose partner");
                        categories_partenr_id.add("");


                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject detail_object = jsonArray.getJSONObject(i);
                            String company_name = detail_object.getString("company_name");
                            String company_id = detail_object.getString("company_id");

                            categories_partenr.add(company_name);
                            categories_partenr_id.add(company_id);


                        }

                        partnerlist();

                    }


                } catch (JSONException e) {
                    // A parse error leaves the earlier partner lists untouched without telling the
                    // user.
                    e.printStackTrace();
                }
            }
        }
    }

    //assigned user
    public class AsynAddLead_users extends AsyncTask<Void, Void, String> {
        /**
         * Second link of the load chain: fills the assignee spinner and then starts the partner
         * load.
         */
        HttpResponse response;


        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> dataToSend = new HashMap<String, String>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());

            HttpURLConnection conn2;

            try {
                URL url = new URL("https://crm.example/app/Rest/users");
                conn2 = (HttpURLConnection) url.openConnection();

                conn2.setReadTimeout(15000 /* milliseconds */);
                conn2.setConnectTimeout(15000 /* milliseconds */);
                conn2.setRequestMethod("POST");
                conn2.setDoInput(true);
                conn2.setDoOutput(true);

                OutputStream os = conn2.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn2.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br2 = new BufferedReader(new InputStreamReader(conn2.getInputStream()));
                    responseServer_user = "";
                    while ((line = br2.readLine()) != null) {
                        responseServer_user = line;
                    }
                    br2.close();
                } else {
                    responseServer_user = "";
                }
                conn2.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_user = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer_user = "";
            }

            return responseServer_user;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty response ends the chain here, so partners are not loaded.
            if (responseServer_user.equalsIgnoreCase("")) {

                Toast.makeText(AddoppoActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer_user.toString());
                String result2 = responseServer_user;
                try {
                    JSONObject parentObject = new JSONObject(result2);
                    String status = parentObject.getString("status");
                    String msg_code = parentObject.getString("status_code");


                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + msg_code.toString());

                    if (msg_code.equalsIgnoreCase("200")) {

                        ArrayList<Add_lead_users> arr_users = new ArrayList<>();

                        JSONArray jsonArray = parentObject.getJSONArray("users");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Add_lead_users add_project_user = new Add_lead_users();
                            JSONObject detail_object = jsonArray.getJSONObject(i);
                            String id = detail_object.getString("id");
                            String name = detail_object.getString("name");
                            add_project_user.setUser_id(id);
                            add_project_user.setUser_name(name);
                            arr_users.add(add_project_user);
                        }


                        // With no users returned, the assignee spinner keeps its empty list and
                        // validationallfields stops silently on the empty assignee.
                        if (arr_users.size() != 0) {

                            categories_assignedto = new ArrayList<String>();
                            categories_assignedto_ID = new ArrayList<String>();

                            int aa = 0;
                            for (int k = 0; k < arr_users.size(); k++) {
                                categories_assignedto.add(arr_users.get(k).getUser_name());
                                categories_assignedto_ID.add(arr_users.get(k).getUser_id());

                                // With a snapshot, the saved assignee is preselected; otherwise
                                // the logged-in user is. With no match, position 0 is used.
                                // assignedto_ID is set directly because the listener only reports
                                // the selection later.
                                if (Sessiondata.getInstance().getNavigaton_array_oppo().size() != 0) {
                                    if (Sessiondata.getInstance().getNavigaton_array_oppo().get(0).getOppo_assigned_to_ID().equalsIgnoreCase(arr_users.get(k).getUser_id())) {
                                        aa = k;
                                        assignedto_ID = k;
                                    }
                                } else {
                                    if (arr_users.get(k).getUser_id().equalsIgnoreCase(Sessiondata.getInstance().getLogin_userid())) {
                                        aa = k;
                                        assignedto_ID = k;
                                    }

                                }

                            }


                            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(AddoppoActivity.this, android.R.layout.simple_spinner_item, categories_assignedto);
                            dataAdapter2.setDropDownViewResource(R.layout.spinner_addlead_status);
                            spinner_assignedto.setAdapter(dataAdapter2);
                            spinner_assignedto.setSelection(aa);

                        }

                        // call_asyntask was reset above, so the partner load starts whenever a
                        // network is up; a non-200 reply below starts it the same way.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new Asyndetailsaddpartner().execute();
                            }
                        } else {
                            Toast.makeText(AddoppoActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }


                    } else {

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new Asyndetailsaddpartner().execute();
                            }
                        } else {
                            Toast.makeText(AddoppoActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }


                } catch (JSONException e) {
                    // A parse error ends the chain before the partner load.
                    e.printStackTrace();
                }
            }
        }
    }

    //addadata for addopportunit
    public class AsynAddOppoDeails extends AsyncTask<Void, Void, String> {
        /**
         * First link of the load chain: fetches the field options for stage, source and currency,
         * then starts the users load.
         */
        HttpResponse response;


        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> dataToSend = new HashMap<String, String>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());


            HttpURLConnection conn3;

            try {
                URL url = new URL("https://crm.example/app/Rest/opportunitySettings");
                conn3 = (HttpURLConnection) url.openConnection();

                conn3.setReadTimeout(15000 /* milliseconds */);
                conn3.setConnectTimeout(15000 /* milliseconds */);
                conn3.setRequestMethod("POST");
                conn3.setDoInput(true);
                conn3.setDoOutput(true);

                OutputStream os = conn3.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn3.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br3 = new BufferedReader(new InputStreamReader(conn3.getInputStream()));
                    responseServer = "";
                    while ((line = br3.readLine()) != null) {
                        responseServer = line;
                    }
                    br3.close();
                } else {
                    responseServer = "";
                }
                conn3.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty response ends the chain, leaving all spinners with their placeholder lists.
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(AddoppoActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer.toString());
                String result2 = responseServer;
                try {
                    JSONObject parentObject = new JSONObject(result2);
                    String status = parentObject.getString("status");
                    String msg_code = parentObject.getString("status_code");


                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + msg_code.toString());

                    if (msg_code.equalsIgnoreCase("200")) {

                        settings_array =new ArrayList<>();
                        ArrayList<String> add_lead_array =new ArrayList<>();

                        // "settings" is an object whose keys name fields and whose values are
                        // arrays of {name, id}; the keys are collected first and each array is
                        // then read into one Add_lead_object.
                        JSONObject object=parentObject.getJSONObject("settings");
                        int asize=object.length();
                        Iterator keysToCopyIterator = object.keys();
                        while(keysToCopyIterator.hasNext()) {
                            String key = (String) keysToCopyIterator.next();
                            add_lead_array.add(key);
                        }

                        for (int i=0;i<add_lead_array.size();i++){
                            JSONArray jsonArray = object.getJSONArray(add_lead_array.get(i));
                            Add_lead_object add_lead_object=new Add_lead_object();
                            add_lead_object.setLead_field_name(add_lead_array.get(i));

                            ArrayList<Add_lead_data> arr_datas=new ArrayList<>();

                            for (int j=0;j<jsonArray.length();j++){

                                Add_lead_data add_lead_data=new Add_lead_data();

                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                String name = jsonObject.getString("name");
                                String name_id = jsonObject.getString("id");
                                add_lead_data.setId(name_id);
                                add_lead_data.setName(name);
                                arr_datas.add(add_lead_data);
                            }
                            add_lead_object.setAdd_lead_datas(arr_datas);
                            settings_array.add(add_lead_object);
                        }

                        // Spinners are filled before the users load starts, so stage, source and
                        // currency are ready first.
                        senddata_spinner();

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddLead_users().execute();
                            }
                        } else {
                            Toast.makeText(AddoppoActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    } else {

                        // A non-200 settings reply still moves on to the users load.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddLead_users().execute();
                            }
                        } else {
                            Toast.makeText(AddoppoActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Saves the form as one OppoDetailsObject in Sessiondata's navigation list, replacing the old
     * list. Stage and assignee are stored as ids, with an index guard for lists not yet loaded.
     * Currency is stored as display text. Source and partner are stored as ids taken by position.
     * The chosen products are copied into Lead_details_product entries.
     */
    public void getalldata(){

        ArrayList<OppoDetailsObject> navigton_array_oppo=new ArrayList<>();
        OppoDetailsObject oppo_obj=new OppoDetailsObject();
        oppo_obj.setOppo_deal_name(edt_title.getText().toString());
        oppo_obj.setOppo_value(edt_value.getText().toString());
        oppo_obj.setOppo_currency(spinner_currency.getSelectedItem()!=null?spinner_currency.getSelectedItem().toString():"");
        oppo_obj.setOppo_closedate(editDate.getText().toString());
        oppo_obj.setOppo_assigned_to_ID(assignedto_ID<categories_assignedto_ID.size()?categories_assignedto_ID.get(assignedto_ID):"");
        oppo_obj.setOppo_status(stage_ID<categories_status_ID.size()?categories_status_ID.get(stage_ID):"");

        oppo_obj.setOppo_source_ID(categories_spinner_lead_ID.get(lead_ID));
        oppo_obj.setOppo_summary(edt_summary.getText().toString());
        oppo_obj.setOppo_partner_ID(categories_partenr_id.get(partner_ID));


        navigton_array_oppo.add(oppo_obj);

        ArrayList<Lead_details_product> details_products=new ArrayList<>();

        for (int k = 0; k < choose_product_array.size(); k++) {
            Lead_details_product lead_details_product=new Lead_details_product();
            lead_details_product.setDetails_product_name(choose_product_array.get(k).getName());
            lead_details_product.setDetails_product_id(choose_product_array.get(k).getId());
            lead_details_product.setDetails_product_qty(choose_product_array.get(k).getQuantity());
            lead_details_product.setDetails_product_postiin(choose_product_array.get(k).getPosition());
            details_products.add(lead_details_product);
        }

        oppo_obj.setLead_details_products(details_products);

        Sessiondata.getInstance().setNavigaton_array_oppo(navigton_array_oppo);// navigation session data get
    }

    private boolean checkPlayServices() {

        // Returns true only when Play services report SUCCESS. A fixable problem shows the
        // services dialog, and any other problem shows a toast and finishes the activity.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS)
        {
            if (googleAPI.isUserResolvableError(result))
            {
                googleAPI.getErrorDialog(this, result,PLAY_SERVICES_REQUEST).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(),"This device is not supported.", Toast.LENGTH_LONG).show();

                finish();
            }
            return false;
        }

        return true;
    }

    protected synchronized void buildGoogleApiClient()
    {
        // connect() returns before the client is connected; the callbacks below are left empty.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
        // This request is used only to check the device's location settings: high accuracy,
        // 10-second interval, 5-second fastest. No location updates are requested here.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>()
        {
            @Override
            public void onResult(LocationSettingsResult result)
            {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                // SUCCESS needs nothing, and RESOLUTION_REQUIRED shows the system dialog; any
                // other status code, and a failure to send the dialog intent, is left without
                // handling.
                switch (status.getStatusCode())
                {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try
                        {
                            status.startResolutionForResult(AddoppoActivity.this, REQUEST_CHECK_SETTINGS);
                        }
                        catch (IntentSender.SendIntentException e)
                        {
                        }
                        break;
                }
            }
        });
    }

    /**
     * The connection callbacks only satisfy the interfaces; nothing here waits for the client to
     * connect.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Runs after onCreate and again each time the form returns from a picker. It reads the
     * location again if it is still zero, and it copies the account, contact and product picks
     * from Sessiondata into the form.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (String.valueOf(longitude).equalsIgnoreCase("0.0")) {

            locationTrack = new LocationTrack(AddoppoActivity.this);

            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();
        }

        // With no selected account the field is blanked, and that blank field is what
        // validationallfields reports as a missing account.
        if (Sessiondata.getInstance().getAccouname_object_select().size()!=0){

            edt_accname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
        }

        else
        {
            edt_accname.setText("");
        }

        if (Sessiondata.getInstance().getContactname_object_select().size()!=0){

            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }

        else
        {
            edt_contact.setText("");
        }

        int p_size=Sessiondata.getInstance().getChooseProductObjects_session().size();

        // A non-empty product session replaces choose_product_array. An empty one clears both the
        // text and the array.
        if (p_size!=0) {

            choose_product_array=new ArrayList<>();

            StringBuffer buffer=new StringBuffer();

            for (int i = 0; i < p_size; i++) {

                ChooseProductObject p_obj=new ChooseProductObject();
                p_obj.setName(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getName());
                p_obj.setId(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getId());
                p_obj.setQuantity(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getQuantity());
                p_obj.setPosition(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getPosition());
                choose_product_array.add(p_obj);
                buffer.append(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getName()+",");

            }

            edt_product.setText(buffer);

            // The trailing comma is cut as in getAlldatareceive: "A,B," becomes "A,B".
            int aa=edt_product.getText().length();

            String hh=edt_product.getText().toString();

            edt_product.setText(hh.substring(0, aa-1));
        }

        else
        {
            // An empty product session also empties choose_product_array, which discards products
            // restored from a snapshot in getAlldatareceive.
            edt_product.setText("");
            choose_product_array.clear();
        }

    }
}
