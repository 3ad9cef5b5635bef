/*
 * Collects a new lead's details, fills the screen's choice lists from the server, checks the
 * mobile number with the server and then submits the lead together with the device coordinates. On
 * start, background requests run one after another: lead settings, campaigns, users, then
 * partners, each started from the previous task's onPostExecute. Saving runs validationallfields,
 * then Asynmobilevalid, then AsynSaveLead, which opens LeadInfoActivity on success. While a
 * request runs, the shared call_asyntask flag and the Sessiondata back condition are both false,
 * so requests do not overlap and back navigation waits. A Play services location client keeps
 * latitude and longitude current for the submit.
 */
package com.alsanor.crm.application.lead;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.initial.OptAnimationLoader;
import com.alsanor.crm.application.location.LocationTrackService;
import com.alsanor.crm.application.location.PermissionUtils;
import com.alsanor.crm.application.object.Add_lead_campaign;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.object.Add_lead_products;
import com.alsanor.crm.application.object.Add_lead_users;
import com.alsanor.crm.application.object.ChooseProductObject;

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
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * The activity is its own listener for the location client's connection events, for
 * PermissionUtils results and for fused location updates, so all of these callbacks land in the
 * methods further down this class.
 */
public class AddLeadActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionResultCallback, LocationListener
{

    CoordinatorLayout coordinatellayout;
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    ProgressBar mprogressBar;

    String title = "Add Lead";
    /**
     * responseServer is shared by the settings, campaign, users, products, partner and save tasks;
     * because those run one at a time, each onPostExecute reads the value its own doInBackground
     * stored. responseServer_mobl belongs to the mobile check alone.
     */
    String responseServer,responseServer_mobl,responseServer_Savelead;

    /**
     * Plain spinners whose selected positions are copied into the *_ID index fields by their
     * listeners; the searchable ones below hold partners and countries.
     */
    Spinner spinner_salutation,spinner_status,spinner_lead,spinner_customertype,spinner_assignedto,spinner_campaign;
    SearchableSpinner spinner_partner,spinner_country;
    /**
     * Gate for starting requests: every launch checks it, each task's onPreExecute sets it false
     * and its onPostExecute sets it true again before deciding whether to start the next task. A
     * second save tap while a request runs therefore starts nothing.
     */
    Boolean call_asyntask = true;
    /**
     * lead_source_value holds the display text of the selected lead source, not its id; the
     * partner picker is shown or hidden from it.
     */
    String str_product_qty,str_product_id,lead_source_value = "",str_saluation,str_status,str_accname,
            str_email,str_leadsource,str_assignto,str_customertype,str_country,str_city,
            str_state,str_zip,str_department,str_alterphn,str_alteremail,
            str_address1,str_address2,str_firstname,str_lastname,str_designation,str_campaign,str_summary;
    /**
     * These are spinner positions, not server ids; validationallfields turns each into an id by
     * indexing the matching *_ID list at the same position.
     */
    int status_ID = 0,lead_ID = 0,assignedto_ID = 0,customertype_ID = 0,campaign_ID = 0;
    /**
     * Id taken from categories_partenr_id at partner_ID; position 0 is the placeholder, whose id
     * is the empty string.
     */
    String str_partner_id;
    FloatingActionButton fabbutton;
    EditText edt_firstname,edt_lastname,edt_companyname,edt_email,edt_phone,edt_desgnation,edt_department,edt_alternaticephone,
            edt_alteremail,edt_summary,edt_address1,edt_address2,edt_city,edt_state,edt_zipcode,edt_product;
    CardView card_address,card_more;
    LinearLayout more_layout,layout_address,layout_partner;
    /**
     * Each display list is kept in step with the *_ID list of the same name below, so a position
     * picks the name in one and the id in the other. The customer type, campaign and partner lists
     * carry a placeholder with an empty id at position 0; status, source and assigned-to do not.
     */
    List<String> categories_spinner_lead,categories_salutation,categories_status,categories_partenr,categories_assignedto,categories_customertype,categories_campaign;
    List<String> catrgories_country;
    List<String> categories_spinner_lead_ID,categories_assignedto_ID,categories_status_ID,categories_customertype_ID,categories_campaign_ID,categories_partenr_id;
    ArrayAdapter<String> dataAdapter_partenr;
    /**
     * Position in the partner spinner; it is reset to 0 whenever a lead source other than Partner
     * is chosen.
     */
    int partner_ID = 0;

    //exp and close
    ValueAnimator mAnimator,mAnimator1;
    AnimationSet versionAnim;

    ImageView img_product,img_part;

    ScrollView scroll_view;
    /**
     * Coordinates sent with the lead; they stay 0.0 until updateUI receives a non-null location,
     * in which case the submit carries the strings 0.0.
     */
    double longitude,latitude;

    /**
     * Phone text captured just before the mobile check runs and posted as mob; Str_phn is the copy
     * sent with the lead itself.
     */
    String str_moblvalidate = "",Str_phn;
    /**
     * Set to 0 after a 200 reply from the mobile check and to 1 after a 300 reply.
     */
    int MobilevalidateID = 0;

    //gps
    LocationTrackService locationTrack;
    /**
     * Both location permissions are handed to PermissionUtils in onCreate.
     */
    ArrayList<String> permissions = new ArrayList<>();
    PermissionUtils permissionUtils;
    /**
     * Set to true only by the PermissionGranted callback.
     */
    boolean isPermissionGranted;

    /**
     * Preferred location update period of 10 seconds; the fastest period below lets updates arrive
     * every 5 seconds when other clients request them.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000L;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000L;
    private static final String TAG = "LeadLocation";
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_REQUEST = 1000;
    /**
     * Request code for the location settings dialog; onActivityResult matches it to restart
     * updates after the user accepts.
     */
    private static final int REQUEST_CHECK_SETTINGS = 10;
    /**
     * Bundle keys used by onSaveInstanceState and read back by updateValuesFromBundle; they must
     * match in both places.
     */
    private static final String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string-key";
    private  static final String LOG_TAG = "AddLeadActivity";
    private static final String LOCATION_KEY = "location-key";
    private static final String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
    /**
     * Created only when checkPlayServices succeeds, so it can be null; onDestroy checks for that
     * before disconnecting.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Value 1, equal to the callBackCode handled in onRequestPermissionsResult, so a re-request
     * from the rationale dialog comes back to the same branch.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    private LocationRequest mLocationRequest;
    String mLastUpdateTime = "";
    /**
     * Latest fix from getLastLocation or onLocationChanged; updateUI copies its coordinates into
     * latitude and longitude.
     */
    private Location mCurrentLocation;
    /**
     * Decides whether onConnected starts updates; it is saved and restored through the instance
     * state bundle.
     */
    private Boolean mRequestingLocationUpdates;
    /**
     * Shown after the user accepts the settings dialog and dismissed by onConnected or by the
     * first location update.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lead);

        //GPS ACCESS

        permissionUtils = new PermissionUtils(AddLeadActivity.this);
        // The 1 passed with these permissions is the same value onRequestPermissionsResult accepts
        // as callBackCode.
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionUtils.check_permission(permissions,"Need GPS permission for getting your location",1);
        // Replaces the process VM policy with one built without any detections enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        // Reads the saved location state before the client is built, so a restored
        // mCurrentLocation stops onConnected from replacing it with the last known location.
        updateValuesFromBundle(savedInstanceState);
        // When Play services are missing, no client is built and no location is gathered, so the
        // lead is sent with 0.0 coordinates.
        if(checkPlayServices())
        {
            // Building the GoogleApi client
            buildGoogleApiClient();
        }

        //SharedPref
        loginstatus = this.getSharedPreferences("loginPrefs_status",this.MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();


        // This runs after the bundle has been read, so it overrides any restored value; updates
        // are instead started through createLocationRequest, the permission result and
        // onActivityResult.
        mRequestingLocationUpdates = false;

        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        coordinatellayout = findViewById(R.id.coordinatellayout);
        mprogressBar = findViewById(R.id.progress_bar_id);
        fabbutton = findViewById(R.id.fabbutton);

        // The first link of the loading chain starts here; call_asyntask is still at its initial
        // true, so the check passes. The chain runs on, task by task, only while the device stays
        // online.
        if(checkInternetConenction())
        {
            if (call_asyntask)
            {
                new AsynAddLead().execute();
            }

        }
        else
        {
            Toast.makeText(AddLeadActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
        }

        // choose_product_array must exist before onResume runs, because onResume's empty-session
        // branch calls clear on it.
        versionAnim = (AnimationSet) OptAnimationLoader.loadAnimation(AddLeadActivity.this, R.anim.popup_in_dialog);
        //product
        choose_product_array = new ArrayList<>();




        spinner_country = (SearchableSpinner)findViewById(R.id.spinner_country);

        img_product = (ImageView)findViewById(R.id.img_product);
        edt_product = (EditText)findViewById(R.id.edt_product);
        edt_address2 = (EditText)findViewById(R.id.edt_address2);
        edt_address1 = (EditText)findViewById(R.id.edt_address1);
        edt_city = (EditText)findViewById(R.id.edt_city);
        edt_state = (EditText)findViewById(R.id.edt_state);
        edt_zipcode = (EditText)findViewById(R.id.edt_zipcode);
        scroll_view = (ScrollView)findViewById(R.id.scroll_view);
        spinner_salutation = (Spinner)findViewById(R.id.spinner_salutation);
        spinner_status = (Spinner)findViewById(R.id.spinner_status);
        spinner_lead = (Spinner)findViewById(R.id.spinner_lead);
        spinner_customertype = (Spinner)findViewById(R.id.spinner_customertype);
        spinner_campaign = (Spinner)findViewById(R.id.spinner_campaign);
        spinner_assignedto = (Spinner)findViewById(R.id.spinner_assignedto);
        layout_partner = findViewById(R.id.layout_partner) ;
        more_layout = (LinearLayout)findViewById(R.id.more_layout);
        layout_address = (LinearLayout)findViewById(R.id.layout_address);
        spinner_partner = findViewById(R.id.spinner_partner);
        card_address = (CardView)findViewById(R.id.card_address);
        card_more = (CardView)findViewById(R.id.card_more);

        edt_firstname = (EditText)findViewById(R.id.edt_firstname);
        edt_lastname = (EditText)findViewById(R.id.edt_lastname);
        edt_companyname = (EditText)findViewById(R.id.edt_companyname);
        edt_email = (EditText)findViewById(R.id.edt_email);
        edt_phone = (EditText)findViewById(R.id.edt_phone);
        edt_desgnation = (EditText)findViewById(R.id.edt_desgnation);
        edt_department = (EditText)findViewById(R.id.edt_department);
        edt_alternaticephone = (EditText)findViewById(R.id.edt_alternaticephone);
        edt_alteremail = (EditText)findViewById(R.id.edt_alteremail);
        edt_summary = (EditText)findViewById(R.id.edt_summary);



        // The partner lists start with a placeholder whose id is empty, so partner_ID 0 yields an
        // empty partner_id until the partner request replaces both lists.
        categories_partenr = new ArrayList<>();
        categories_partenr.add("Choose partner");
        categories_partenr_id = new ArrayList<>();
        categories_partenr_id.add("");

        dataAdapter_partenr = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_partenr);
        dataAdapter_partenr.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_partner.setAdapter(dataAdapter_partenr);

        // Toggles the extra details panel directly, with no animation; on opening, focus moves to
        // the designation field with the cursor at the end of its text.
        card_more.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (more_layout.getVisibility() == View.VISIBLE)
                {
                    more_layout.setVisibility(View.GONE);
                }

                else
                {
                    more_layout.setVisibility(View.VISIBLE);

                    edt_desgnation.requestFocus();
                    edt_desgnation.setSelection(edt_desgnation.getText().length());
                }

            }
        });

        // Same toggle for the address panel, focusing the first address line when it opens.
        card_address.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (layout_address.getVisibility() == View.VISIBLE)
                {
                    layout_address.setVisibility(View.GONE);
                }

                else
                {
                    layout_address.setVisibility(View.VISIBLE);

                    edt_address1.requestFocus();
                    edt_address1.setSelection(edt_address1.getText().length());

                }

            }
        });

        // Runs once before the first draw and removes itself so it does not run again. The panel
        // is hidden and then measured with UNSPECIFIED specs, which gives its full natural height;
        // mAnimator is then built to grow from 0 to that height.
        more_layout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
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

        // Same one-time measurement for the address panel, feeding mAnimator1.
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

        // Each selection first hides the soft keyboard if a view has focus; the same pattern
        // repeats in the spinner listeners below.
        spinner_partner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                View view_focus = getCurrentFocus();
                if (view_focus != null)
                {
                    InputMethodManager input_method = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    input_method.hideSoftInputFromWindow(view_focus.getWindowToken(), 0);
                }


                // Stores the position; validationallfields maps it to an id through
                // categories_partenr_id.
                partner_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                validationallfields();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(Sessiondata.getInstance().getBACK_Condition())
                {
                    Intent intent = new Intent(AddLeadActivity.this,LeadActivity.class);
                    startActivity(intent);
                    ClearSession();
                }


            }
        });


        img_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AddLeadActivity.this,ProductMulitipleAddPage.class);
                intent.putExtra("page","addlead");
                startActivity(intent);
            }
        });

        edt_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AddLeadActivity.this,ProductMulitipleAddPage.class);
                intent.putExtra("page","addlead");
                startActivity(intent);
            }
        });






        // Placeholder country list; senddata_spinner replaces it when the settings reply carries
        // countries. A placeholder still selected at save time is sent as an empty country.
        catrgories_country = new ArrayList<String>();
        catrgories_country.add("Select option");

        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, catrgories_country);
        dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_country.setAdapter(dataAdapter_country);

        // Salutation, status, source and assigned-to lists start empty; validationallfields
        // refuses to save while any of them is still empty, which also keeps its get calls inside
        // the lists.
        categories_salutation = new ArrayList<String>();

        ArrayAdapter<String> dataAdapter_salutation = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_salutation);
        dataAdapter_salutation.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_salutation.setAdapter(dataAdapter_salutation);

        categories_status = new ArrayList<String>();
        categories_status_ID = new ArrayList<String>();

        ArrayAdapter<String> dataAdapter_status = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_status);
        dataAdapter_status.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_status.setAdapter(dataAdapter_status);

        categories_spinner_lead = new ArrayList<String>();
        categories_spinner_lead_ID = new ArrayList<String>();

        ArrayAdapter<String> dataAdapter_lead = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_spinner_lead);
        dataAdapter_lead.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_lead.setAdapter(dataAdapter_lead);

        // Customer type and campaign start with a placeholder at position 0 whose id is the empty
        // string, so leaving them unselected sends an empty value.
        categories_customertype = new ArrayList<String>();
        categories_customertype_ID = new ArrayList<String>();
        categories_customertype_ID.add("");
        categories_customertype.add("Select option");

        ArrayAdapter<String> dataAdapter_customer = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_customertype);
        dataAdapter_customer.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_customertype.setAdapter(dataAdapter_customer);

        categories_campaign = new ArrayList<String>();
        categories_campaign_ID = new ArrayList<String>();
        categories_campaign_ID.add("");
        categories_campaign.add("Select option");

        ArrayAdapter<String> dataAdapter_campaness = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_campaign);
        dataAdapter_campaness.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_campaign.setAdapter(dataAdapter_campaness);

        categories_assignedto = new ArrayList<String>();
        categories_assignedto_ID = new ArrayList<String>();

        ArrayAdapter<String> dataAdapter_assignedto = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_assignedto);
        dataAdapter_assignedto.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_assignedto.setAdapter(dataAdapter_assignedto);

        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinner_assignedto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View view_focus = getCurrentFocus();
                if (view_focus != null) {
                    InputMethodManager input_method = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    input_method.hideSoftInputFromWindow(view_focus.getWindowToken(), 0);
                }

                // getChildAt(0) is the view showing the current selection; its text is recoloured
                // each time a choice is made.
                TextView txt = (TextView) parent.getChildAt(0);
                txt.setTextColor(getResources().getColor(R.color.text_black));
                assignedto_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_campaign.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View view_focus = getCurrentFocus();
                if (view_focus != null) {
                    InputMethodManager input_method = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    input_method.hideSoftInputFromWindow(view_focus.getWindowToken(), 0);
                }

                TextView txt = (TextView) parent.getChildAt(0);
                txt.setTextColor(getResources().getColor(R.color.text_black));
                campaign_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_customertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View view_focus = getCurrentFocus();
                if (view_focus != null) {
                    InputMethodManager input_method = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    input_method.hideSoftInputFromWindow(view_focus.getWindowToken(), 0);
                }

                TextView txt = (TextView) parent.getChildAt(0);
                txt.setTextColor(getResources().getColor(R.color.text_black));
                customertype_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_lead.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                View view_focus = getCurrentFocus();
                if (view_focus != null)
                {
                    InputMethodManager input_method = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    input_method.hideSoftInputFromWindow(view_focus.getWindowToken(), 0);
                }
                // The display text drives the partner check below, while lead_ID indexes the
                // parallel id list when saving.
                lead_source_value = String.valueOf(parent.getItemAtPosition(position).toString());

                lead_ID = position;


                // The partner picker is shown only when the selected source's display text is
                // Partner, in any case. For any other source, partner_ID goes back to 0, whose id
                // is the empty string, so no partner is sent even if one was picked earlier. The
                // partner spinner's own selection is not reset, so switching back to Partner takes
                // the shown choice again.
                if (lead_source_value.equalsIgnoreCase("Partner"))
                {
                    partner_ID = spinner_partner.getSelectedItemPosition();
                    layout_partner.setVisibility(View.VISIBLE);
                }

                else
                {
                    partner_ID = 0;
                    layout_partner.setVisibility(View.GONE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        spinner_salutation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                View view_focus = getCurrentFocus();
                if (view_focus != null)
                {
                    InputMethodManager input_method = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    input_method.hideSoftInputFromWindow(view_focus.getWindowToken(), 0);
                }

                // The salutation's shown text is set to white, unlike the other spinners, which
                // use the black text colour.
                TextView txt = (TextView)parent.getChildAt(0);
                txt.setTextColor(Color.WHITE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                View view_focus = getCurrentFocus();
                if (view_focus != null)
                {
                    InputMethodManager input_method = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    input_method.hideSoftInputFromWindow(view_focus.getWindowToken(), 0);
                }

                // Position into categories_status_ID, which has no placeholder, so position 0 is a
                // real status.
                status_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }

    /**
     * Empties the shared product choice so the next add-lead screen starts with none; it runs
     * after the save succeeds or after leaving through back.
     */
    private void ClearSession()
    {
        if(Sessiondata.getInstance().getChooseProductObjects_session().size() != 0)
        {
            Sessiondata.getInstance().getChooseProductObjects_session().clear();
        }
    }

    //all fields validation
    private void validationallfields()
    {
        str_firstname = edt_firstname.getText().toString();
        str_lastname = edt_lastname.getText().toString();
        // Guards against saving before the settings and users replies have filled their lists;
        // each empty list would make a later get or getSelectedItem fail. The message shown comes
        // from Sessiondata.
        if (spinner_salutation.getSelectedItem() == null || categories_status_ID.isEmpty() || categories_spinner_lead_ID.isEmpty() || categories_assignedto_ID.isEmpty())
        {
            Toast.makeText(AddLeadActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            return;
        }
        str_saluation = spinner_salutation.getSelectedItem().toString();
        str_status = categories_status_ID.get(status_ID);
        str_accname = edt_companyname.getText().toString();
        str_email = edt_email.getText().toString();
        Str_phn = edt_phone.getText().toString();
        // Display texts kept only for the placeholder checks further down; the ids that get sent
        // come from the *_ID lists.
        String spinnerlead = spinner_lead.getSelectedItem().toString();
        String spinnerassignedto = spinner_assignedto.getSelectedItem().toString();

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
        str_country = spinner_country.getSelectedItem().toString();
        // While the source is not Partner, partner_ID is 0, so this is the empty placeholder id.
        str_partner_id = categories_partenr_id.get(partner_ID);
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer stringBuffer_quantity = new StringBuffer();


        // Ids and quantities are joined with a double comma and the trailing separator is cut off.
        // Example: ids 5 and 9 with quantities 2 and 1 build 5,,9,, and 2,,1,, which become 5,,9
        // and 2,,1. With no products, both are empty strings.
        if(choose_product_array.size() != 0)
        {
            for (int i = 0 ; i< choose_product_array.size() ; i++)
            {
                stringBuffer.append(choose_product_array.get(i).getId()+",,");
                stringBuffer_quantity.append(choose_product_array.get(i).getQuantity()+",,");

            }

            str_product_id = String.valueOf(stringBuffer);
            str_product_qty = String.valueOf(stringBuffer_quantity);

            int iend = str_product_id.length();
            int jend = str_product_qty.length();

            str_product_id = str_product_id.substring(0,iend-2);
            str_product_qty = str_product_qty.substring(0,jend-2);

        }
        else
            {
            str_product_id = "";
            str_product_qty = "";
        }

        Log.d("sample","empty");

        // The country is sent by display name, and the placeholder is turned into an empty value.
        if(str_country.equalsIgnoreCase("Select option"))
        {
            str_country = "";
        }


        // all_fields_check marks every failing field with an error; only when it passes do the
        // checks below run, each showing a toast for the first problem it finds.
        if (all_fields_check())
        {

            if(str_firstname.equalsIgnoreCase("") && str_lastname.equalsIgnoreCase(""))
            {
                Toast.makeText(AddLeadActivity.this,"Please enter the first name !",Toast.LENGTH_LONG).show();
            }

            else if(spinnerlead.equalsIgnoreCase("Select option"))
            {
                Toast.makeText(AddLeadActivity.this,"Please select the lead source !",Toast.LENGTH_LONG).show();
            }

            else if(spinnerassignedto.equalsIgnoreCase("Select option"))
            {
                Toast.makeText(AddLeadActivity.this,"Please select the assigned to !",Toast.LENGTH_LONG).show();
            }

            else if(!str_email.equalsIgnoreCase("") && !str_alteremail.equalsIgnoreCase(""))
            {
                if(emial_validate_only() &&  emial_validate_alteronly())
                {
                    str_moblvalidate = edt_phone.getText().toString();
                    if(checkInternetConenction())
                    {
                        if (call_asyntask)
                        {
                            new Asynmobilevalid().execute();
                        }

                    }
                    else
                    {
                        Toast.makeText(AddLeadActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                    }

                }
            }


            else if(str_email.equalsIgnoreCase("") && !str_alteremail.equalsIgnoreCase(""))
            {
                if( emial_validate_alteronly())
                {
                    str_moblvalidate = edt_phone.getText().toString();

                    if(checkInternetConenction())
                    {
                        if (call_asyntask)
                        {
                            new Asynmobilevalid().execute();
                        }

                    }
                    else
                    {
                        Toast.makeText(AddLeadActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                    }

                }
            }

            else if(!str_email.equalsIgnoreCase("") && str_alteremail.equalsIgnoreCase(""))
            {
                if(emial_validate_only())
                {
                    str_moblvalidate = edt_phone.getText().toString();

                    if(checkInternetConenction())
                    {
                        if (call_asyntask)
                        {
                            new Asynmobilevalid().execute();
                        }

                    }
                    else
                    {
                        Toast.makeText(AddLeadActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                    }

                }
            }

            else
            {
                str_moblvalidate = edt_phone.getText().toString();

                if(checkInternetConenction())
                {
                    if (call_asyntask)
                    {
                        new Asynmobilevalid().execute();
                    }

                }
                else
                {
                    Toast.makeText(AddLeadActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                }

            }

        }

    }



    /**
     * Asks the server whether the entered mobile number may be used for a lead; only a 200 reply
     * goes on to start the save.
     */
    public class Asynmobilevalid extends AsyncTask<Void, Void, String>
    {

        @Override
        protected void onPreExecute()
        {
            // These three steps are repeated in each task: block new launches, show the spinner
            // and block back navigation until onPostExecute reverses them.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        protected String doInBackground(Void... arg0)
        {

            // An empty id marks this as a check for a new lead rather than an existing one.
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId",Sessiondata.getInstance().getUser_token());
            postDataParams.put("type","lead");
            postDataParams.put("id","");
            postDataParams.put("mob", str_moblvalidate);

            URL url;
            try
            {
                url = new URL("https://crm-server.example/crmapp/Rest/mobileChecker");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 15 seconds; a timeout leaves an empty
                // reply, which onPostExecute reports with the Sessiondata message.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                // The parameters go out as a UTF-8 form body built by getPostDataString.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // A reply other than 200 is treated like a failure. When the body spans several
                // lines, only the last line read is kept, so the reply is expected on one line.
                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null)
                    {
                        responseServer_mobl = line;
                    }
                }
                else
                {
                    responseServer_mobl = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer_mobl = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer_mobl = "";
            }

            return responseServer_mobl;

        }

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // The flag is set back before the reply is parsed, so the save task started from the
            // 200 branch passes its call_asyntask check.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);

            if(responseServer_mobl.equalsIgnoreCase(""))
            {
                Toast.makeText(AddLeadActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else
            {
                Log.d("Lead_save", "" + responseServer_mobl.toString());
                String data = responseServer_mobl;

                try
                {

                    // getString throws JSONException when status, status_code or statusMessage is
                    // missing, which ends in the catch with the Sessiondata message.
                    JSONObject json_data = new JSONObject(data);

                    String status = json_data.getString("status");
                    String status_code = json_data.getString("status_code");
                    String statusMessage = json_data.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());

                    if (status_code.equalsIgnoreCase("200"))
                    {
                        MobilevalidateID = 0;

                        if(checkInternetConenction())
                        {
                            if (call_asyntask)
                            {
                                new AsynSaveLead().execute();
                            }

                        }
                        else
                        {
                            Toast.makeText(AddLeadActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }

                    }

                    else if (status_code.equalsIgnoreCase("300"))
                    {
                        MobilevalidateID = 1;
                        Toast.makeText(AddLeadActivity.this,statusMessage,Toast.LENGTH_LONG).show();

                    }


                    else
                    {
                        Toast.makeText(AddLeadActivity.this,statusMessage,Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddLeadActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();

                }

            }

        }
    }

    /**
     * Posts every collected field, the product strings, the partner id and the coordinates to
     * create the lead.
     */
    public class AsynSaveLead extends AsyncTask<Void, Void, String>
    {

        HttpResponse response;


        @Override
        protected void onPreExecute()
        {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        protected String doInBackground(Void... arg0)
        {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId",Sessiondata.getInstance().getUser_token());
            postDataParams.put("first_name",str_firstname);
            postDataParams.put("last_name",str_lastname);
            postDataParams.put("title",str_saluation);
            postDataParams.put("lead_status",str_status);
            postDataParams.put("company_name",str_accname);
            postDataParams.put("email",str_email);
            postDataParams.put("mobile",Str_phn);
            postDataParams.put("lead_source",str_leadsource);
            postDataParams.put("lead_owner_id",str_assignto);
            postDataParams.put("lead_application",str_campaign);
            postDataParams.put("customer_type",str_customertype);
            postDataParams.put("designation",str_designation);
            postDataParams.put("department",str_department);
            postDataParams.put("phone",str_alterphn);
            postDataParams.put("alt_email",str_alteremail);
            postDataParams.put("lead_description",str_summary);

            postDataParams.put("bill_addr",str_address1);
            postDataParams.put("bill_addr1",str_address2);
            postDataParams.put("bill_city",str_city);
            postDataParams.put("bill_state",str_state);
            postDataParams.put("bill_postal_code",str_zip);
            postDataParams.put("bill_country",str_country);

            // Double-comma joined lists built in validationallfields, or empty strings when no
            // product was chosen.
            postDataParams.put("lead_product_id",str_product_id);
            postDataParams.put("lead_product_qty",str_product_qty);
            postDataParams.put("partner_id",str_partner_id);

            postDataParams.put("latitude", String.valueOf(latitude));
            postDataParams.put("longitude", String.valueOf(longitude));






            URL url;
            try
            {
                url = new URL("https://crm-server.example/crmapp/Rest/leadSubmit");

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

                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null)
                    {
                        responseServer = line;
                    }
                }
                else
                {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;

        }

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);

            if(responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(AddLeadActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else
            {
                Log.d("Lead_save", "" + responseServer.toString());
                String data = responseServer;

                try
                {

                    JSONObject json_data = new JSONObject(data);

                    String status = json_data.getString("status");
                    // The save reply names its code key statusCode, while the other replies
                    // handled here use status_code. A missing key throws JSONException, which is
                    // logged and shows the session's toast message.
                    String status_code = json_data.getString("statusCode");
                    String statusMessage = json_data.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());

                    if (status_code.equalsIgnoreCase("200"))
                    {
                        // On success the reply's url value is stored as the lead details id in
                        // Sessiondata before LeadInfoActivity is opened, so that screen can find
                        // the new lead; the chosen products are then cleared.
                        String url = json_data.getString("url");

                        Sessiondata.getInstance().setLead_details_id(url);

                        Intent intent = new Intent(AddLeadActivity.this,LeadInfoActivity.class);
                        startActivity(intent);
                        Toast.makeText(AddLeadActivity.this,statusMessage,Toast.LENGTH_LONG).show();

                        ClearSession();
                    }


                    else
                    {
                        Toast.makeText(AddLeadActivity.this,statusMessage,Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddLeadActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();

                }

            }

        }
    }

    /**
     * First link of the loading chain: fetches the lead settings that feed status, source,
     * customer type, salutation and country.
     */
    public class AsynAddLead extends AsyncTask<Void, Void, String>
    {

        HttpResponse response;


        @Override
        protected void onPreExecute()
        {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        protected String doInBackground(Void... arg0)
        {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId",Sessiondata.getInstance().getUser_token());

            URL url;
            try
            {
                url = new URL("https://crm-server.example/crmapp/Rest/leadSettings");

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

                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null)
                    {
                        responseServer = line;
                    }
                }
                else
                {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;

        }

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);

            if(responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(AddLeadActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else
            {
                Log.d("Lead", "" + responseServer.toString());
                String data = responseServer;

                try
                {

                    JSONObject json_data = new JSONObject(data);

                    String status = json_data.getString("status");
                    String status_code = json_data.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());

                    if (status_code.equalsIgnoreCase("200"))
                    {
                        // The settings object maps each field name to an array of {id, name}
                        // entries. Each key becomes one Add_lead_object holding its entries in
                        // array order, and the whole list is stored in Sessiondata for
                        // senddata_spinner.
                        ArrayList<Add_lead_object> add_lead_objects = new ArrayList<>();


                        ArrayList<String> list = new ArrayList<>();
                        JSONObject jobject = json_data.getJSONObject("settings");

                        // size and s only feed log output.
                        int size = jobject.length();

                        Iterator iterator = jobject.keys();

                        while(iterator.hasNext())
                        {
                            String key = (String) iterator.next();
                            list.add(key);
                        }

                        for (int i=0 ; i < list.size() ; i++)
                        {
                            JSONArray array = jobject.getJSONArray(list.get(i));

                            Add_lead_object add_lead_object = new Add_lead_object();

                            add_lead_object.setLead_field_name(list.get(i));

                            ArrayList<Add_lead_data> add_lead_datas = new ArrayList<>();


                            for (int j = 0; j < array.length(); j++)
                            {
                                Add_lead_data add_lead_data = new Add_lead_data();

                                JSONObject json_products = array.getJSONObject(j);

                                String name = json_products.getString("name");
                                String id = json_products.getString("id");

                                add_lead_data.setId(id);
                                add_lead_data.setName(name);

                                add_lead_datas.add(add_lead_data);

                            }

                            add_lead_object.setAdd_lead_datas(add_lead_datas);
                            add_lead_objects.add(add_lead_object);

                        }




                        int s = add_lead_objects.size();

                        Sessiondata.getInstance().setAdd_lead_objects_session(add_lead_objects);

                        Log.e("SIZE","" + s);

                        // The spinners are rebuilt from the session list before the next request
                        // starts.
                        senddata_spinner();



                        if(checkInternetConenction())
                        {
                            if (call_asyntask)
                            {
                                new AsynAddLead_campaign().execute();
                            }

                        }
                        else
                        {
                            Toast.makeText(AddLeadActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }

                    }

                    else
                    {
                        if(checkInternetConenction())
                        {
                            if (call_asyntask)
                            {
                                new AsynAddLead_campaign().execute();
                            }

                        }
                        else
                        {
                            Toast.makeText(AddLeadActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        }
    }

    /**
     * Second link: loads campaigns into the session and the campaign spinner, then starts the
     * users request.
     */
    public class AsynAddLead_campaign extends AsyncTask<Void, Void, String>
    {

        HttpResponse response;


        @Override
        protected void onPreExecute()
        {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        protected String doInBackground(Void... arg0)
        {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId",Sessiondata.getInstance().getUser_token());

            URL url;
            try
            {
                url = new URL("https://crm-server.example/crmapp/Rest/listCampaigns");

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

                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null)
                    {
                        responseServer = line;
                    }
                }
                else
                {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;

        }

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);

            if(responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(AddLeadActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else
            {
                Log.d("Lead", "" + responseServer.toString());
                String data = responseServer;

                try
                {

                    JSONObject json_data = new JSONObject(data);

                    String status = json_data.getString("status");
                    String status_code = json_data.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());

                    if (status_code.equalsIgnoreCase("200"))
                    {
                        ArrayList<Add_lead_campaign> add_lead_campaigns = new ArrayList<>();

                        JSONArray  json_campaign = json_data.getJSONArray("campaigns");

                        for (int i = 0; i < json_campaign.length(); i++)
                        {
                            Add_lead_campaign add_lead_campaign = new Add_lead_campaign();

                            JSONObject json_products = json_campaign.getJSONObject(i);

                            String id = json_products.getString("id");
                            String name = json_products.getString("name");

                            add_lead_campaign.setCampaign_id(id);
                            add_lead_campaign.setCampaign_name(name);

                            add_lead_campaigns.add(add_lead_campaign);

                        }

                        Sessiondata.getInstance().setAdd_lead_campaigns_sesssion(add_lead_campaigns);

                        // The lists are rebuilt with the placeholder at position 0, so campaign_ID
                        // 0 still means no campaign. Example: two campaigns give three entries,
                        // with ids "", first id, second id.
                        categories_campaign = new ArrayList<String>();
                        categories_campaign_ID = new ArrayList<String>();
                        categories_campaign_ID.add("");
                        categories_campaign.add("Select option");

                        for (int i = 0; i<Sessiondata.getInstance().getAdd_lead_campaigns_sesssion().size() ; i++)
                        {

                            categories_campaign.add(Sessiondata.getInstance().getAdd_lead_campaigns_sesssion().get(i).getCampaign_name());
                            categories_campaign_ID.add(Sessiondata.getInstance().getAdd_lead_campaigns_sesssion().get(i).getCampaign_id());
                        }

                        ArrayAdapter<String> dataAdapter_campaness = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_campaign);
                        dataAdapter_campaness.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_campaign.setAdapter(dataAdapter_campaness);

                        if(checkInternetConenction())
                        {
                            if (call_asyntask)
                            {
                                new AsynAddLead_users().execute();
                            }

                        }
                        else
                        {
                            Toast.makeText(AddLeadActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }






                    }

                    else
                    {
                        if (checkInternetConenction())
                        {
                            if (call_asyntask)
                            {
                                new AsynAddLead_users().execute();
                            }

                        }
                        else
                        {
                            Toast.makeText(AddLeadActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        }
    }

    /**
     * Third link: loads users for the assigned-to spinner and preselects the logged-in user, then
     * starts the partner request.
     */
    public class AsynAddLead_users extends AsyncTask<Void, Void, String>
    {

        HttpResponse response;


        @Override
        protected void onPreExecute()
        {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        protected String doInBackground(Void... arg0)
        {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId",Sessiondata.getInstance().getUser_token());

            URL url;
            try
            {
                url = new URL("https://crm-server.example/crmapp/Rest/users");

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

                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null)
                    {
                        responseServer = line;
                    }
                }
                else
                {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;

        }

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);

            if(responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(AddLeadActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else
            {
                Log.d("Lead", "" + responseServer.toString());
                String data = responseServer;

                try
                {

                    JSONObject json_data = new JSONObject(data);

                    String status = json_data.getString("status");
                    String status_code = json_data.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());

                    if (status_code.equalsIgnoreCase("200"))
                    {
                        // The session list is cleared before the new one is built.
                        Sessiondata.getInstance().setAdd_lead_users_sesssion(null);

                        ArrayList<Add_lead_users> add_lead_userses = new ArrayList<>();
                        JSONArray  json_users = json_data.getJSONArray("users");

                        for (int i = 0; i < json_users.length(); i++)
                        {
                            Add_lead_users add_lead_users = new Add_lead_users();

                            JSONObject json_products = json_users.getJSONObject(i);

                            String id = json_products.getString("id");
                            String name = json_products.getString("name");

                            add_lead_users.setUser_id(id);
                            add_lead_users.setUser_name(name);

                            add_lead_userses.add(add_lead_users);

                        }

                        Sessiondata.getInstance().setAdd_lead_users_sesssion(add_lead_userses);

                        // Index of the logged-in user, compared by id ignoring case; it stays 0
                        // when there is no match, and the last match wins when there are several.
                        // Example: users with ids 7 and 12 and a login id of 12 give 1.
                        // assignedto_ID is set as well, so the id used at save time matches the
                        // preselected row.
                        int nill = 0;

                        int f = Sessiondata.getInstance().getAdd_lead_users_sesssion().size();
                        // With an empty users reply the lists keep their earlier content, which is
                        // empty from onCreate, so saving is refused.
                        if(f !=0)
                        {
                            categories_assignedto = new ArrayList<String>();
                            categories_assignedto_ID = new ArrayList<String>();
                            for (int i=0 ; i<f;i++)
                            {
                                categories_assignedto.add(Sessiondata.getInstance().getAdd_lead_users_sesssion().get(i).getUser_name());
                                categories_assignedto_ID.add(Sessiondata.getInstance().getAdd_lead_users_sesssion().get(i).getUser_id());

                                if(Sessiondata.getInstance().getAdd_lead_users_sesssion().get(i).getUser_id().equalsIgnoreCase(Sessiondata.getInstance().getLogin_userid()))
                                {
                                    assignedto_ID = i;
                                    nill  = i;
                                }

                            }

                            ArrayAdapter<String> dataAdapter_assignedto = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_assignedto);
                            dataAdapter_assignedto.setDropDownViewResource(R.layout.spinner_addlead_status);
                            spinner_assignedto.setAdapter(dataAdapter_assignedto);

                            spinner_assignedto.setSelection(nill);


                        }
                        if(checkInternetConenction())
                        {

                            if (call_asyntask)
                            {
                                new Asyndetailsaddpartner().execute();
                            }

                        }
                        else
                        {
                            Toast.makeText(AddLeadActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }

                    }

                    else
                    {
                        if(checkInternetConenction())
                        {

                            if (call_asyntask)
                            {
                                new Asyndetailsaddpartner().execute();
                            }

                        }
                        else
                        {
                            Toast.makeText(AddLeadActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        }
    }

    /**
     * Fetches the product list into Sessiondata. Unlike the other tasks, it leaves the back
     * condition untouched, and it starts no further request.
     */
    public class AsynAddLead_product extends AsyncTask<Void, Void, String>
    {

        HttpResponse response;


        @Override
        protected void onPreExecute()
        {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(Void... arg0)
        {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId",Sessiondata.getInstance().getUser_token());

            URL url;
            try
            {
                url = new URL("https://crm-server.example/crmapp/Rest/listProducts");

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

                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null)
                    {
                        responseServer = line;
                    }
                }
                else
                {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;

        }

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);

            if(responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(AddLeadActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else
            {
                Log.d("Lead", "" + responseServer.toString());
                String data = responseServer;

                try
                {

                    JSONObject json_data = new JSONObject(data);

                    String status = json_data.getString("status");
                    String status_code = json_data.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());

                    if (status_code.equalsIgnoreCase("200"))
                    {
                        Sessiondata.getInstance().setAdd_lead_products_sesssion(null) ;

                        ArrayList<Add_lead_products> add_lead_products_sesssions = new ArrayList<>();
                        JSONArray  json_products = json_data.getJSONArray("products");

                        for (int i = 0; i < json_products.length(); i++)
                        {
                            Add_lead_products add_lead_products = new Add_lead_products();

                            JSONObject json_products_inside = json_products.getJSONObject(i);

                            String id = json_products_inside.getString("id");
                            String name = json_products_inside.getString("name");

                            add_lead_products.setProduct_id(id);
                            add_lead_products.setProduct_name(name);

                            add_lead_products_sesssions.add(add_lead_products);

                        }

                        Sessiondata.getInstance().setAdd_lead_products_sesssion(add_lead_products_sesssions);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        }
    }

    /**
     * Last link of the loading chain: replaces the partner lists with the placeholder followed by
     * each partner's company name and company id.
     */
    public class Asyndetailsaddpartner extends AsyncTask<Void, Void, String>
    {

        HttpResponse response;


        @Override
        protected void onPreExecute()
        {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        protected String doInBackground(Void... arg0)
        {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId",Sessiondata.getInstance().getUser_token());

            URL url;
            try
            {
                url = new URL("https://crm-server.example/crmapp/Rest/partnersList");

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

                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null)
                    {
                        responseServer = line;
                    }
                }
                else
                {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;

        }

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);

            if(responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(AddLeadActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else
            {
                Log.d("Lead_save", "" + responseServer.toString());
                String data = responseServer;

                try
                {

                    JSONObject json_data = new JSONObject(data);

                    String status = json_data.getString("status");
                    String status_code = json_data.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());

                    if (status_code.equalsIgnoreCase("200"))
                    {
                        categories_partenr = new ArrayList<String>();
                        categories_partenr_id = new ArrayList<String>();

                        JSONArray  partner_Array = json_data.getJSONArray("partners");
                        categories_partenr.add("Choose partner");
                        categories_partenr_id.add("");

                        for (int i = 0; i < partner_Array.length(); i++)
                        {

                            JSONObject json_products_inside = partner_Array.getJSONObject(i);

                            String name = json_products_inside.getString("company_name");
                            String id = json_products_inside.getString("company_id");

                            categories_partenr.add(name);
                            categories_partenr_id.add(id);

                        }

                        // A non-200 reply leaves the onCreate placeholder lists unchanged.
                        partnerlist();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        }
    }

    /**
     * The lists always hold at least the placeholder here, so the adapter is rebuilt after every
     * successful partner reply.
     */
    private void partnerlist()
    {
        if(categories_partenr.size() != 0)
        {
            dataAdapter_partenr = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_partenr);
            dataAdapter_partenr.setDropDownViewResource(R.layout.spinner_addlead_status);
            spinner_partner.setAdapter(dataAdapter_partenr);

        }
    }

    /**
     * Animates the details panel from its current height down to 0 and hides it when done; this
     * local animator is separate from the mAnimator field.
     */
    private void collapse() {
        int finalHeight = more_layout.getHeight();

        ValueAnimator mAnimator = slideAnimator(finalHeight, 0);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {

                more_layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimator.start();
    }

    /**
     * Same collapse for the address panel.
     */
    private void collapse1() {
        int finalHeight = layout_address.getHeight();

        ValueAnimator mAnimator1 = slideAnimator1(finalHeight, 0);
        mAnimator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {

                layout_address.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimator1.start();
    }

    /**
     * Builds an animator that writes each frame's value into the panel's layout height. After an
     * expand, the height is left fixed at the measured value rather than wrapping content.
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

    private ValueAnimator slideAnimator1(int start, int end) {

        ValueAnimator animator1 = ValueAnimator.ofInt(start, end);

        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = layout_address.getLayoutParams();
                layoutParams.height = value;
                layout_address.setLayoutParams(layoutParams);
            }
        });
        return animator1;
    }

    /**
     * Needs mAnimator from the pre-draw listener, so it only works once the panel has been
     * measured before the first draw.
     */
    private void expand(){
        more_layout.setVisibility(View.VISIBLE);
        mAnimator.start();
    }

    private void expand1(){
        layout_address.setVisibility(View.VISIBLE);
        mAnimator1.start();
    }



    /**
     * Shrinks a circle centred on the view from the view's width down to 0, then makes the view
     * invisible; the circular reveal is created only on Lollipop and later.
     */
    private void exitReveal(final View view) {
        int cx = view.getMeasuredWidth() / 2;
        int cy = view.getMeasuredHeight() / 2;

        int initialRadius = view.getWidth();

        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, 0);
        }
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                view.setVisibility(View.INVISIBLE);

            }
        });
        anim.start();

    }

    /**
     * Each check runs on its own, so every missing field shows its error at once. Example: empty
     * company and phone with a first name set marks two fields and returns false. A name passes
     * when either the first or the last name is present.
     */
    public boolean all_fields_check()
    {
        boolean valid =true;


        String firstname =  edt_firstname.getText().toString();
        String lastname =  edt_lastname.getText().toString();
        String accname =  edt_companyname.getText().toString();
        String phone = edt_phone.getText().toString();

        if(firstname.isEmpty() && lastname.equalsIgnoreCase(""))
        {
            edt_firstname.setError("Please enter the first name");
            valid= false;
        }


        if(accname.isEmpty())
        {
            edt_companyname.setError("Please enter the account name");
            valid= false;
        }

        if(phone.isEmpty())
        {
            edt_phone.setError("Please enter the phone number");

            valid= false;
        }



        return valid;
    }

    /**
     * Routes each settings field by its name, compared ignoring case, to the matching spinner. A
     * field with no entries keeps the list set in onCreate.
     */
    private void senddata_spinner()
    {


        int s = Sessiondata.getInstance().getAdd_lead_objects_session().size();
        if( s != 0)
        {
            for (int i = 0 ; i <s; i++)
            {
                String name = Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getLead_field_name();

                // Status has no placeholder, so the first server status is preselected and is what
                // gets sent unless changed.
                if(name.equalsIgnoreCase("lead_status"))
                {
                    int s_lead = Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().size();

                    if( s_lead != 0)
                    {
                        categories_status = new ArrayList<String>();
                        categories_status_ID = new ArrayList<String>();

                        for(int j = 0 ; j <s_lead ;j++)
                        {
                            categories_status.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().get(j).getName());
                            categories_status_ID.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().get(j).getId());
                        }

                        ArrayAdapter<String> dataAdapter_status = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_status);
                        dataAdapter_status.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_status.setAdapter(dataAdapter_status);
                    }

                }

                else if(name.equalsIgnoreCase("source"))
                {
                    int s_lead = Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().size();

                    if( s_lead != 0) {
                        categories_spinner_lead = new ArrayList<String>();
                        categories_spinner_lead_ID = new ArrayList<String>();

                        for (int j = 0; j < s_lead; j++)
                        {

                            categories_spinner_lead.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().get(j).getName());
                            categories_spinner_lead_ID.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().get(j).getId());


                        }

                        ArrayAdapter<String> dataAdapter_lead = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_spinner_lead);
                        dataAdapter_lead.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_lead.setAdapter(dataAdapter_lead);

                    }

                }

                else if(name.equalsIgnoreCase("user_id"))
                {
                    // the assigned-to list is filled by the users request instead
                }

                else if(name.equalsIgnoreCase("customer_type"))
                {
                    int s_lead = Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().size();

                    if( s_lead != 0)
                    {
                        categories_customertype = new ArrayList<String>();
                        categories_customertype_ID = new ArrayList<String>();
                        categories_customertype_ID.add("");
                        categories_customertype.add("Select option");

                        for(int j = 0 ; j <s_lead ;j++)
                        {
                            categories_customertype.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().get(j).getName());
                            categories_customertype_ID.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().get(j).getId());
                        }

                        ArrayAdapter<String> dataAdapter_customer = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_customertype);
                        dataAdapter_customer.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_customertype.setAdapter(dataAdapter_customer);
                    }

                }

                else if(name.equalsIgnoreCase("name_title"))
                {
                    int s_lead = Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().size();

                    if( s_lead != 0)
                    {
                        categories_salutation = new ArrayList<String>();

                        for(int j = 0 ; j <s_lead ;j++)
                        {
                            categories_salutation.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().get(j).getName());

                        }

                        ArrayAdapter<String> dataAdapter_salutation = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, categories_salutation);
                        dataAdapter_salutation.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_salutation.setAdapter(dataAdapter_salutation);
                    }


                }

                else if(name.equalsIgnoreCase("country"))
                {
                    int s_lead = Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().size();

                    if( s_lead != 0)
                    {
                        catrgories_country = new ArrayList<String>();
                        int y = 0 ;

                        for(int j = 0 ; j <s_lead ;j++)
                        {
                            catrgories_country.add(Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().get(j).getName());

                            if(Sessiondata.getInstance().getAdd_lead_objects_session().get(i).getAdd_lead_datas().get(j).getName().equalsIgnoreCase("India") )
                            {
                                y = j;
                            }

                        }

                        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(AddLeadActivity.this, android.R.layout.simple_spinner_item, catrgories_country);
                        dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_country.setAdapter(dataAdapter_country);

                        spinner_country.setSelection(y);

                    }


                }
            }
        }

    }

    /**
     * Reports only that an active network is connected; it does not show that the server can be
     * reached.
     */
    private boolean checkInternetConenction()
    {

        ConnectivityManager cm =
                (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        return isConnected;

    }

    /**
     * Joins URL-encoded key=value pairs with & in the HashMap's iteration order. Example: tokenId
     * "a b" and type "lead" give tokenId=a+b&type=lead, with the pairs in either order.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet())
        {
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

    //product

    ArrayList<ChooseProductObject> choose_product_array;

    @Override
    protected void onResume() {
        super.onResume();

        String name = "";
        int p = 0;

        int sessiondata_product = Sessiondata.getInstance().getChooseProductObjects_session().size();

        if ( sessiondata_product != 0)
        {
            // The choice made in ProductMulitipleAddPage comes back through the shared session
            // list, so it is copied again each time the screen resumes. When the session list is
            // empty the text field and choose_product_array are both cleared.
            choose_product_array = new ArrayList<>();
            StringBuffer stringBuffer = new StringBuffer();

            for(int y = 0 ; y<sessiondata_product;y++)
            {
                ChooseProductObject choose_object = new ChooseProductObject();

                choose_object.setName(Sessiondata.getInstance().getChooseProductObjects_session().get(y).getName());
                choose_object.setId(Sessiondata.getInstance().getChooseProductObjects_session().get(y).getId());
                choose_object.setQuantity(Sessiondata.getInstance().getChooseProductObjects_session().get(y).getQuantity());
                choose_object.setPosition(Sessiondata.getInstance().getChooseProductObjects_session().get(y).getPosition());
                choose_product_array.add(choose_object);

                stringBuffer.append(Sessiondata.getInstance().getChooseProductObjects_session().get(y).getName()+",");
            }


            // Each name is appended with a comma, and the trailing comma is then dropped. Example:
            // Pen and Ink build Pen,Ink, which is cut to Pen,Ink.
            edt_product.setText(stringBuffer);
            p = edt_product.getText().length();
            name = edt_product.getText().toString();
            name = name.substring(0,p-1);
            edt_product.setText(name);

        }
        else
            {
            edt_product.setText("");
            choose_product_array.clear();
        }


    }

    @Override
    public void onBackPressed()
    {
        // While a request runs, the back condition is false and the press is ignored. Otherwise
        // the default back runs, LeadActivity is started and the chosen products are cleared.
        if(Sessiondata.getInstance().getBACK_Condition())
        {
            super.onBackPressed();
            Intent intent = new Intent(AddLeadActivity.this,LeadActivity.class);
            startActivity(intent);

            ClearSession();
        }

    }

    //Mail

    public boolean emial_validate_only()
    {
        String pri_email = edt_email.getText().toString();
        String alter_email = edt_alteremail.getText().toString();
        boolean valid =true;

        // Succeeds only for a non-empty address matching Patterns.EMAIL_ADDRESS; on failure it
        // shows a toast instead of setting a field error.
        if (!pri_email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(pri_email).matches())
        {
            edt_email.setError(null);
        }

        else
        {

            Toast.makeText(AddLeadActivity.this,"Enter a valid email address",Toast.LENGTH_LONG).show();
            valid = false;

        }

        return valid;


    }

    //Mail

    public boolean emial_validate_alteronly()
    {
        String alter_email = edt_alteremail.getText().toString();
        boolean valid =true;

        // Same rule for the alternate address; the callers reach it only when that field is
        // filled.
        if (!alter_email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(alter_email).matches())
        {
            edt_alteremail.setError(null);
        }

        else
        {

            Toast.makeText(AddLeadActivity.this,"Enter a valid alter email address",Toast.LENGTH_LONG).show();
            valid = false;

        }

        return valid;


    }


    //gps

    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        // Closes the wait dialog opened by onActivityResult once the client is ready.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }

        // Without fine location permission, nothing is read and no updates are started here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }

        // getLastLocation may return null; updateUI then leaves the coordinates unchanged.
        if (mCurrentLocation == null)
        {

            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            updateUI();
        }

        if (mRequestingLocationUpdates)
        {
            startLocationUpdates();
        }

        Log.i(TAG, "Logging alarm at:" + DateFormat.getDateTimeInstance().format(new Date()) + "onConnected");

    }

    @Override
    public void onConnectionSuspended(int i)
    {
        // Asks the client to connect again straight away after a suspension.
        mGoogleApiClient.connect();
        Log.i(TAG, "Logging alarm at:" + DateFormat.getDateTimeInstance().format(new Date()) + "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        Log.i(TAG, "Logging alarm at:" + DateFormat.getDateTimeInstance().format(new Date()) + "onConnectionFailed");
    }


    @Override
    public void PermissionGranted(int request_code)
    {
        isPermissionGranted = true;
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions)
    {

        Log.i(TAG, "Logging alarm at:" + DateFormat.getDateTimeInstance().format(new Date()) + "PartialPermissionGranted");

    }

    @Override
    public void PermissionDenied(int request_code)
    {
        Log.i(TAG, "Logging alarm at:" + DateFormat.getDateTimeInstance().format(new Date()) + "PermissionDenied");

    }

    @Override
    public void NeverAskAgain(int request_code)
    {

        Log.i(TAG, "Logging alarm at:" + DateFormat.getDateTimeInstance().format(new Date()) + "NeverAskAgain");

    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Each fix refreshes the coordinates used by the next submit and closes the wait dialog on
        // its first arrival.
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateUI();

        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }



    /**
     * Method to verify google play services on the device
     * */
    private boolean checkPlayServices()
    {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // A resolvable problem shows the Play services dialog. Any other problem toasts and
        // finishes the activity; both return false, so no client is built.
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (googleApiAvailability.isUserResolvableError(resultCode))
            {
                googleApiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_REQUEST).show();
            }

            else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
               finish();
            }
            return false;
        }
        return true;
    }


    /**
     * Creating google api client object
     * */
    protected synchronized void buildGoogleApiClient()
    {
        Log.i(TAG, "Building GoogleApiClient");
        // connect is asynchronous, so onConnected arrives later; createLocationRequest then builds
        // the request and asks for settings at once.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();

        createLocationRequest();
    }


    /**
     * Starting the location updates
     * */
    public void startLocationUpdates()
    {
        // Checks the device location settings against mLocationRequest, which must already exist,
        // and acts on the reply asynchronously.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        LocationSettingsRequest locationSettingsRequest = builder.build();

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, locationSettingsRequest);

        result.setResultCallback(new ResultCallback<LocationSettingsResult>()
        {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult)
            {
                final com.google.android.gms.common.api.Status status = locationSettingsResult.getStatus();

                switch (status.getStatusCode())
                {
                    case LocationSettingsStatusCodes.SUCCESS:

                        // Updates are requested only when fine location is already granted; the
                        // fixes then arrive in onLocationChanged.
                        if (ContextCompat.checkSelfPermission(AddLeadActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        {
                            LocationServices.FusedLocationApi.requestLocationUpdates(
                                    mGoogleApiClient, mLocationRequest, AddLeadActivity.this);

                        }
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try
                        {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(AddLeadActivity.this, REQUEST_CHECK_SETTINGS);

                        }
                        catch (IntentSender.SendIntentException e)
                        {
                            // Ignore the error.
                        }
                        break;

                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode)
        {
            case REQUEST_CHECK_SETTINGS:
                if (resultCode == RESULT_OK)
                {
                    // The user accepted the settings change; a modal wait dialog is shown until
                    // the first location or the connection callback dismisses it.
                    progressDialog = new ProgressDialog(AddLeadActivity.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    startLocationUpdates();

                }
                break;

        }

    }


    /**
     * Creating the location request to start location updates
     * */
    protected void createLocationRequest()
    {
        // High accuracy, with the intervals defined at the top of the class; startLocationUpdates
        // then runs the settings check for this request.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        startLocationUpdates();
    }


    /**
     * Stores the latitude and longitude of the current location.
     */
    private void updateUI()
    {
        // Set the lat, and long only when location isn't null.
        if (mCurrentLocation == null)
        {
            return;
        }

        // Only these two values leave the location data; they are posted as strings with the lead.
        longitude = mCurrentLocation.getLongitude();
        latitude = mCurrentLocation.getLatitude();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, and only the first grant result is read.
        final int callBackCode = 1;
        switch (requestCode) {
            case callBackCode:
                boolean permissionGranted = false;

                // Check if we have been granted the permission.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    permissionGranted = true;
                }

                if (permissionGranted) {
                    // Permission is in place; start locating.
                    startLocationUpdates();
                } else {
                    // Permission denied. Should we show why?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                        // We can go ahead and show a rationale dialog
                        mRequestingLocationUpdates = false;
                        // The rationale dialog's Allow button asks again with code 1, so its
                        // answer comes back through this same method.
                        showRationaleDialog();
                    } else {
                        mRequestingLocationUpdates = false;
                    }

                    break;
                }
        }
    }

    private void showRationaleDialog() {
        // The dialog can only be left through its buttons. Allow requests fine location again, and
        // Cancel shows a toast and turns off the updates flag.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setPositiveButton("Allow",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        ActivityCompat.requestPermissions(AddLeadActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                    }
                });

        alertBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        Toast.makeText(AddLeadActivity.this,"Location permission denied", Toast.LENGTH_SHORT).show();
                        mRequestingLocationUpdates = false;
                    }
                });

        alertBuilder.setCancelable(false);
        alertBuilder.setMessage("Need GPS permission for getting your location");

        alertBuilder.show();
    }

    @Override
    protected void onDestroy()
    {
        // Updates are removed and the client disconnected only when it exists and is connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {

        // The last update time is saved as an empty string rather than mLastUpdateTime.
        savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, mRequestingLocationUpdates);
        savedInstanceState.putParcelable(LOCATION_KEY, mCurrentLocation);
        savedInstanceState.putString(LAST_UPDATED_TIME_STRING_KEY, "");
        super.onSaveInstanceState(savedInstanceState);
    }

    private void updateValuesFromBundle(Bundle savedInstanceState)
    {
        Log.i(TAG, "Updating values from bundle");
        // The bundle is null on a first start. Otherwise, each value is restored only if its key
        // was saved.
        if (savedInstanceState != null)
        {
            // Update the value of mRequestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY))
            {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);
            }

            // Update the value of mCurrentLocation from the Bundle.
            if (savedInstanceState.keySet().contains(LOCATION_KEY))
            {
                mCurrentLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }

            // Update the value of mLastUpdateTime from the Bundle.
            if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {
                mLastUpdateTime = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
            }
        }
    }
}
