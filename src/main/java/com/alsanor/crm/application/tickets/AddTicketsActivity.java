/*
 * Runs a ticket-entry form. It loads dropdown options and a product list from the server, restores
 * a draft kept in the Sessiondata singleton, and posts the finished ticket with the device's
 * latest coordinates. AsynAddTicket feeds senddata_spinner and then starts AsynAddLead_product,
 * which feeds showdata; each fills parallel name and ID lists behind a spinner. Before the account
 * or contact search screens open, getalldata writes the form into the session draft, and onResume
 * reads the chosen account and contact back; validationallfields turns spinner positions into IDs
 * and starts AsynSaveTicket. While a request runs, the call_asyntask flag and the session back
 * condition block new requests, back navigation and touches, and a Play services client copies
 * each location update into latitude and longitude.
 */
package com.alsanor.crm.application.tickets;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.alsanor.crm.application.location.LocationTrackService;
import com.alsanor.crm.application.location.PermissionUtils;
import com.alsanor.crm.application.object.Accouname_Object;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.object.Add_lead_products;
import com.alsanor.crm.application.object.Contactname_Object;
import com.alsanor.crm.application.object.TicketDetailsObject;
import com.alsanor.crm.application.opportunities.SearchAccountName;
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
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * Implements the Play services connection and location callbacks so the client from
 * buildGoogleApiClient reports here. It also implements PermissionUtils.PermissionResultCallback
 * so the PermissionUtils built in onCreate can report permission outcomes through
 * PermissionGranted and the other three overrides.
 */
public class AddTicketsActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ActivityCompat.OnRequestPermissionsResultCallback,
        PermissionUtils.PermissionResultCallback {
    String title = "Add Ticket";
    LinearLayout layout_arrow, layout_contact_arrow;
    ImageView img_contactsearch, img_accnamesearch;
    EditText edt_title, edt_companyname, edt_contact, edt_summary;
    SearchableSpinner spinner_product;
    Spinner spinner_assignedto, spinner_status, spinner_priority, spinner_category;
    CheckBox sms_check, email_check, cus_email_check, cus_sms_check;
    FloatingActionButton fabbutton;
    ProgressBar mprogressBar;
    /**
     * Each holds the last line of the body returned by its request, or an empty string when the
     * request fails or gets a non-200 HTTP code. onPostExecute reads the field, which carries the
     * same value as its parameter.
     */
    String responseServer_product, responseServer_add, responseServer_submit;
    /**
     * Filled by AsynAddTicket from the "settings" object of its reply: one entry per key, carrying
     * that key as its field name and the id/name pairs listed under it.
     */
    ArrayList<Add_lead_object> settings_array = new ArrayList<Add_lead_object>();
    /**
     * Cleared in each task's onPreExecute and set again in its onPostExecute; every launch site
     * checks it, so a tap while a request runs starts nothing.
     */
    Boolean call_asyntask = true;
    ArrayAdapter<String> dataAdapter_product;
    /**
     * Each name list is paired with an ID list of the same length, and one spinner position
     * indexes both: with names ["Open","Closed"] and IDs ["1","2"], position 1 yields ID "2".
     */
    ArrayList<String> categories_assignedto, categories_assignedto_ID;
    List<String> categories_product, categories_product_id;
    ArrayList<String> categories_status, categories_status_ID, categories_spinner_priority, categories_spinner_priority_ID;
    ArrayList<String> categories_spinner_category, categories_spinner_category_ID;
    /**
     * Spinner positions, not server IDs. Each is written by its spinner's selection listener, and
     * also directly when senddata_spinner or showdata restores a draft selection.
     */
    int assignedto_ID = 0, status_ID = 0, priority_ID = 0, category_ID = 0, product_ID = 0;
    /**
     * Products parsed from the product-list reply by AsynAddLead_product and turned into the
     * product spinner lists by showdata.
     */
    ArrayList<Add_lead_products> arrayList = new ArrayList<>();
    /**
     * Filled on the UI thread by validationallfields just before AsynSaveTicket starts, then read
     * by that task's doInBackground to build the request body.
     */
    String str_title, str_status, str_accountNo, str_contactNo, str_category, str_assignto, str_priority, str_summary, str_product, str_product_qty;
    /**
     * Each is "1" when its checkbox is ticked and "0" otherwise; the session draft and the
     * submitted form use the same encoding.
     */
    String str_sms, str_email, str_cus_email, str_cus_sms;
    /**
     * Copied from each new location by updateUI; until one arrives they keep the default 0.0, and
     * that is what gets sent.
     */
    double latitude, longitude;
    LocationTrackService locationTrack;
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    /**
     * Checks the two location permissions at start-up and reports back through the
     * PermissionResultCallback overrides.
     */
    PermissionUtils permissionUtils;
    /**
     * Fine and coarse location are asked for together in onCreate.
     */
    ArrayList<String> permissions = new ArrayList<>();
    boolean isPermissionGranted;
    private GoogleApiClient mGoogleApiClient;
    private static final int PLAY_SERVICES_REQUEST = 1000;
    /**
     * Location updates are requested every 10000 ms, and the fastest accepted rate is half of
     * that, 5000 ms.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Bundle keys shared by onSaveInstanceState and updateValuesFromBundle; a change to one must
     * be matched in the other.
     */
    private final static String LOCATION_KEY = "location-key";
    private final static String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string-key";
    private final static String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
    /**
     * Matched in onRequestPermissionsResult and used again by showRationaleDialog; it has the same
     * value as the request code passed to check_permission in onCreate.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    private static final String TAG = "LeadLocation";
    private LocationRequest mLocationRequest;
    private Location mCurrentLocation;
    String mLastUpdateTime="";
    /**
     * Boxed flag, unboxed by onConnected and onSaveInstanceState; onCreate sets it to false, and
     * only the permission-denial paths assign it afterwards, again to false.
     */
    private Boolean mRequestingLocationUpdates;
    /**
     * Passed to startResolutionForResult so that onActivityResult can recognise the answer from
     * the location-settings dialog.
     */
    private static final int REQUEST_CHECK_SETTINGS = 10;
    /**
     * Created only when the user accepts the location-settings dialog, and dismissed by
     * onConnected or by the next onLocationChanged.
     */
    private ProgressDialog progressDialog;

    /**
     * Sets up views and listeners, starts permission and location handling, restores the session
     * draft and launches the first server request. Spinner contents begin as placeholders and are
     * replaced when the replies arrive.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tickets_add_page);
        permissionUtils = new PermissionUtils(this);

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // Asks for both location permissions under request code 1; the outcome comes back through
        // the PermissionResultCallback methods.
        permissionUtils.check_permission(permissions, "Need GPS permission for getting your location", 1);


        // An empty builder gives a VM policy with no checks enabled, and it replaces any VM policy
        // set earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Runs before the client is built so that a location saved across recreation is already in
        // place; onConnected fetches the last known location only when mCurrentLocation is still
        // null.
        updateValuesFromBundle(savedInstanceState);

        // Without Play services no client is built, so mGoogleApiClient stays null, no location
        // arrives and latitude and longitude stay 0.0; onDestroy checks for null.
        if (checkPlayServices()) {
            buildGoogleApiClient();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#f0785a"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        // Runs after updateValuesFromBundle, so a restored value is replaced by false.
        mRequestingLocationUpdates = false;
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        layout_arrow = (LinearLayout) findViewById(R.id.layout_arrow);
        layout_contact_arrow = (LinearLayout) findViewById(R.id.layout_contact_arrow);

        img_contactsearch = (ImageView) findViewById(R.id.img_contactsearch);
        img_accnamesearch = (ImageView) findViewById(R.id.img_accnamesearch);

        edt_title = (EditText) findViewById(R.id.edt_title);
        edt_companyname = (EditText) findViewById(R.id.edt_companyname);
        edt_contact = (EditText) findViewById(R.id.edt_contact);
        edt_summary = (EditText) findViewById(R.id.edt_summary);

        spinner_product = (SearchableSpinner) findViewById(R.id.spinner_product);
        spinner_category = (Spinner) findViewById(R.id.spinner_category);
        spinner_assignedto = (Spinner) findViewById(R.id.spinner_assignedto);
        spinner_priority = (Spinner) findViewById(R.id.spinner_priority);
        spinner_status = (Spinner) findViewById(R.id.spinner_status);

        sms_check = (CheckBox) findViewById(R.id.sms_check);
        email_check = (CheckBox) findViewById(R.id.email_check);
        cus_sms_check = (CheckBox) findViewById(R.id.cus_sms_check);
        cus_email_check = (CheckBox) findViewById(R.id.cus_email_check);

        fabbutton = (FloatingActionButton) findViewById(R.id.fabbutton);

        // The floating button is the only submit path: it runs validationallfields, which starts
        // AsynSaveTicket only when every check passes.
        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validationallfields();
            }
        });

        // Restores title, summary and checkboxes now. Spinner selections from the same draft can
        // only be restored once the option lists arrive, in senddata_spinner and showdata.
        getAlldatareceive();

        // First step of the load chain: AsynAddTicket fetches the spinner options, and its
        // onPostExecute starts AsynAddLead_product. Without a connection neither runs, and every
        // spinner keeps its placeholder content.
        if (checkInternetConenction()) {
            if (call_asyntask)
                new AsynAddTicket().execute();
        } else {
            Toast.makeText(AddTicketsActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Pre-fills from selections made on the search screens; only entry 0 of each selection
        // list is read.
        if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
            edt_companyname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
        }
        if (Sessiondata.getInstance().getContactname_object_select().size() != 0) {
            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }

        // getalldata saves the form into the session draft so it survives the trip to the search
        // screen. startActivity only schedules the launch, so the back and forward tags set after
        // it are in place when the search screen starts.
        edt_companyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getalldata();
                Intent i = new Intent(AddTicketsActivity.this, SearchAccountName.class);
                startActivity(i);
                Sessiondata.getInstance().setBackward("ticketback");
                Sessiondata.getInstance().setForward("ticketfor");
            }
        });

        // Same action as tapping the account field.
        img_accnamesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getalldata();
                Intent i = new Intent(AddTicketsActivity.this, SearchAccountName.class);
                startActivity(i);
                Sessiondata.getInstance().setBackward("ticketback");
                Sessiondata.getInstance().setForward("ticketfor");
            }
        });

        // Same action again, for the arrow beside the account field.
        layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getalldata();
                Intent i = new Intent(AddTicketsActivity.this, SearchAccountName.class);
                startActivity(i);
                Sessiondata.getInstance().setBackward("ticketback");
                Sessiondata.getInstance().setForward("ticketfor");
            }
        });

        // A contact can be chosen only after an account. The ID of the first selected account is
        // stored in the session before the contact search screen opens.
        img_contactsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_companyname.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AddTicketsActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
                } else {
                    getalldata();
                    // Reads entry 0 of the account selection. The empty-text check above is the
                    // guard, and onResume keeps the text empty whenever that list is empty.
                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                    Intent i = new Intent(AddTicketsActivity.this, SearchContactName.class);
                    startActivity(i);
                    Sessiondata.getInstance().setBackward("ticket_contact_back");
                    Sessiondata.getInstance().setForward("ticket_contact_for");
                }
            }
        });

        // Same behaviour as the contact search icon.
        edt_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_companyname.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AddTicketsActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
                } else {
                    getalldata();
                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                    Intent i = new Intent(AddTicketsActivity.this, SearchContactName.class);
                    startActivity(i);
                    Sessiondata.getInstance().setBackward("ticket_contact_back");
                    Sessiondata.getInstance().setForward("ticket_contact_for");
                }
            }
        });

        // Same behaviour again, for the arrow beside the contact field.
        layout_contact_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_companyname.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AddTicketsActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
                } else {
                    getalldata();
                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                    Intent i = new Intent(AddTicketsActivity.this, SearchContactName.class);
                    startActivity(i);
                    Sessiondata.getInstance().setBackward("ticket_contact_back");
                    Sessiondata.getInstance().setForward("ticket_contact_for");
                }
            }
        });

        // Does nothing while the back condition is false, which each task sets in onPreExecute.
        // Otherwise it opens the ticket list and wipes the draft and selections.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Sessiondata.getInstance().getBACK_Condition()) {
                    Intent i = new Intent(AddTicketsActivity.this, TicketMainActivity.class);
                    startActivity(i);
                    ClearSession();
                }
            }
        });

        // The placeholder at position 0 has ID "", so names and IDs stay aligned and an untouched
        // spinner maps to an empty product ID.
        categories_product = new ArrayList<>();
        categories_product.add("Choose product");
        categories_product_id = new ArrayList<>();
        categories_product_id.add("");

        dataAdapter_product = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_product);

        // Drop down layout style
        dataAdapter_product.setDropDownViewResource(R.layout.spinner_addlead_status);

        // attaching data adapter to spinner
        spinner_product.setAdapter(dataAdapter_product);

        // Stores the position; validationallfields and getalldata turn it into an ID through
        // categories_product_id.
        spinner_product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                product_ID = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // These start empty with no placeholder. Until AsynAddTicket fills them, getalldata and
        // validationallfields stop at their guard and show the shared session message.
        categories_status = new ArrayList<String>();
        categories_status_ID = new ArrayList<String>();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_info_status, categories_status);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_task);
        // attaching data adapter to spinner
        spinner_status.setAdapter(dataAdapter);

        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                status_ID = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The "Select option" placeholder pairs with ID "". validationallfields rejects it by its
        // label, because priority is read as text.
        categories_spinner_priority = new ArrayList<String>();
        categories_spinner_priority_ID = new ArrayList<String>();
        categories_spinner_priority_ID.add("");
        categories_spinner_priority.add("Select option");

        ArrayAdapter<String> priority_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_spinner_priority);

        priority_adapter.setDropDownViewResource(R.layout.spinner_addlead_status);

        spinner_priority.setAdapter(priority_adapter);

        spinner_priority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                priority_ID = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The placeholder ID "" fails the category check in validationallfields until a real
        // option is chosen.
        categories_spinner_category = new ArrayList<String>();
        categories_spinner_category_ID = new ArrayList<String>();
        categories_spinner_category_ID.add("");
        categories_spinner_category.add("Select option");

        ArrayAdapter<String> category_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_spinner_category);
        category_adapter.setDropDownViewResource(R.layout.spinner_addlead_status);

        spinner_category.setAdapter(category_adapter);
        spinner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos,
                                       long id) {
                category_ID = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // These also start empty and are filled only from the "user_id" settings key.
        categories_assignedto = new ArrayList<String>();
        categories_assignedto_ID = new ArrayList<String>();

        ArrayAdapter<String> dataAdapter_assign = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_assignedto);
        // Drop down layout style
        dataAdapter_assign.setDropDownViewResource(R.layout.spinner_addlead_status);

        // attaching data adapter to spinner
        spinner_assignedto.setAdapter(dataAdapter_assign);

        spinner_assignedto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                assignedto_ID = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Reads entry 0 of the session draft written by getalldata; nothing happens when the draft
     * list is empty.
     */
    private void getAlldatareceive() {
        if (Sessiondata.getInstance().getNavigaton_array_Ticket().size() != 0) {
            edt_title.setText(Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_title().toString());
            // Places the cursor after the restored title.
            edt_title.setSelection(edt_title.getText().length());
            edt_summary.setText(Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_description().toString());

            // A stored "1" ticks the box, and any other value leaves it unticked.
            if (Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_sms().equalsIgnoreCase("1")) {
                sms_check.setChecked(true);
            } else {
                sms_check.setChecked(false);
            }
            if (Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_email().equalsIgnoreCase("1")) {
                email_check.setChecked(true);
            } else {
                email_check.setChecked(false);
            }
            if (Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_cus_sms().equalsIgnoreCase("1")) {
                cus_sms_check.setChecked(true);
            } else {
                cus_sms_check.setChecked(false);
            }
            if (Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_cus_email().equalsIgnoreCase("1")) {
                cus_email_check.setChecked(true);
            } else {
                cus_email_check.setChecked(false);
            }

        }
    }

    /**
     * Snapshots the form into a single TicketDetailsObject that replaces the session draft.
     * Spinners are stored as server IDs rather than positions, because the option lists are
     * rebuilt on return and senddata_spinner and showdata find positions by matching IDs.
     */
    private void getalldata() {
        // The status and assignee lists start empty, so indexing them before AsynAddTicket has
        // filled them would throw.
        if (categories_status_ID.isEmpty() || categories_assignedto_ID.isEmpty()) {
            Toast.makeText(AddTicketsActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            return;
        }
        ArrayList<TicketDetailsObject> arrayList;
        arrayList = new ArrayList<>();
        TicketDetailsObject ticketDetailsObject = new TicketDetailsObject();
        ticketDetailsObject.setTicket_title(edt_title.getText().toString());
        // The category ID goes into the type-name slot, and senddata_spinner compares that slot
        // against category IDs when it restores the selection.
        ticketDetailsObject.setTicket_type_name(categories_spinner_category_ID.get(category_ID));
        // Position 0 is the placeholder, so an untouched product spinner stores "".
        ticketDetailsObject.setTicket_productID(categories_product_id.get(product_ID));
        ticketDetailsObject.setTicket_assigntoID(categories_assignedto_ID.get(assignedto_ID));
        ticketDetailsObject.setTicket_priority_ID(categories_spinner_priority_ID.get(priority_ID));
        ticketDetailsObject.setTicket_description(edt_summary.getText().toString());
        ticketDetailsObject.setTicket_statusID(categories_status_ID.get(status_ID).toString());

        // Also sets the str_* flag fields, which validationallfields sets again before submitting.
        if (sms_check.isChecked()) {
            str_sms = "1";
            ticketDetailsObject.setTicket_sms(str_sms);
        } else {
            str_sms = "0";
            ticketDetailsObject.setTicket_sms(str_sms);
        }
        if (email_check.isChecked()) {
            str_email = "1";
            ticketDetailsObject.setTicket_email(str_email);
        } else {
            str_email = "0";
            ticketDetailsObject.setTicket_email(str_email);
        }
        if (cus_sms_check.isChecked()) {
            str_cus_sms = "1";
            ticketDetailsObject.setTicket_cus_sms(str_cus_sms);
        } else {
            str_cus_sms = "0";
            ticketDetailsObject.setTicket_cus_sms(str_cus_sms);
        }
        if (cus_email_check.isChecked()) {
            str_cus_email = "1";
            ticketDetailsObject.setTicket_cus_email(str_cus_email);
        } else {
            str_cus_email = "0";
            ticketDetailsObject.setTicket_cus_email(str_cus_email);
        }

        arrayList.add(ticketDetailsObject);
        // Replaces any earlier draft instead of appending, so the list holds one entry.
        Sessiondata.getInstance().setNavigaton_array_Ticket(arrayList);
    }

    /**
     * Copies the form into the str_* fields, then checks title, status, account, contact,
     * priority, category and summary in that order. The first empty value stops the process with
     * its own message, and only a complete form starts AsynSaveTicket.
     */
    private void validationallfields() {
        str_title = edt_title.getText().toString();
        // Same empty-list guard as getalldata; it runs after the title is read but before any list
        // is indexed.
        if (categories_status_ID.isEmpty() || categories_assignedto_ID.isEmpty()) {
            Toast.makeText(AddTicketsActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            return;
        }
        str_status = categories_status_ID.get(status_ID).toString();
        str_accountNo = edt_companyname.getText().toString();
        str_contactNo = edt_contact.getText().toString();
        str_category = categories_spinner_category_ID.get(category_ID).toString();
        str_assignto = categories_assignedto_ID.get(assignedto_ID).toString();
        // Priority is taken as the displayed label, not as an ID from
        // categories_spinner_priority_ID, so a label such as "High" goes into the request
        // unchanged.
        str_priority = spinner_priority.getSelectedItem().toString();
        str_summary = edt_summary.getText().toString();
        // More than one entry means the server list replaced the lone placeholder; otherwise the
        // product is sent as "".
        if (categories_product_id.size() > 1) {
            str_product = categories_product_id.get(product_ID).toString();
        } else {
            str_product = "";
        }
        if (sms_check.isChecked()) {
            str_sms = "1";
        } else {
            str_sms = "0";
        }
        if (email_check.isChecked()) {
            str_email = "1";
        } else {
            str_email = "0";
        }
        if (cus_sms_check.isChecked()) {
            str_cus_sms = "1";
        } else {
            str_cus_sms = "0";
        }
        if (cus_email_check.isChecked()) {
            str_cus_email = "1";
        } else {
            str_cus_email = "0";
        }
       /*--------------------accName----------------------*/
        if (!str_accountNo.equalsIgnoreCase("")) {
            // The field shows a name; when it is not empty, the ID of the first selected account
            // replaces it for submission.
            str_accountNo = Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id();
        }
       /*--------------------contactName----------------------*/
        if (!str_contactNo.equalsIgnoreCase("")) {
            // Likewise, the contact's displayed name is swapped for the ID of the first selected
            // contact.
            str_contactNo = Sessiondata.getInstance().getContactname_object_select().get(0).getContact_id();
        }
        // all_fields_check only marks an empty title with an inline error. When it returns false,
        // no toast appears and nothing is sent.
        if (all_fields_check()) {
            if (str_title.equalsIgnoreCase("")) {
                Toast.makeText(AddTicketsActivity.this, "Please enter the title !", Toast.LENGTH_LONG).show();
            } else if (str_status.equalsIgnoreCase("")) {
                // no status selected: nothing is submitted
            } else if (str_accountNo.equalsIgnoreCase("")) {
                Toast.makeText(AddTicketsActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
            } else if (str_contactNo.equalsIgnoreCase("")) {
                Toast.makeText(AddTicketsActivity.this, "Please enter the contact name !", Toast.LENGTH_LONG).show();
            } else if (str_priority.equalsIgnoreCase("") || str_priority.equalsIgnoreCase("Select option")) {
                Toast.makeText(AddTicketsActivity.this, "Please select the priority !", Toast.LENGTH_LONG).show();
            } else if (str_category.equalsIgnoreCase("")) {
                Toast.makeText(AddTicketsActivity.this, "Please select the category !", Toast.LENGTH_LONG).show();
            } else if (str_summary.equalsIgnoreCase("")) {
                Toast.makeText(AddTicketsActivity.this, "Please enter the summary !", Toast.LENGTH_LONG).show();
            } else {
                // The network is checked at submit time; without a connection the form stays as it
                // is.
                if (checkInternetConenction()) {
                    if (call_asyntask)
                        new AsynSaveTicket().execute();
                } else {
                    Toast.makeText(AddTicketsActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Posts the session token to the addTicket path and, on a "200" status_code in the JSON reply,
     * turns its "settings" object into spinner options. Whatever that code is, it then starts the
     * product-list request.
     */
    public class AsynAddTicket extends AsyncTask<Void, Void, String> {
        HttpResponse response;


        @Override
        protected void onPreExecute() {
            // Locks the screen: no new requests, back navigation does nothing and the window
            // ignores touches, until onPostExecute undoes all three.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected String doInBackground(Void... contacts) {
            HashMap<String, String> postData = new HashMap<String, String>();
            // The token is the only field this request carries.
            postData.put("tokenId", Sessiondata.getInstance().getUser_token());

            HttpURLConnection httpClient = null;
            try {

                // creating connection
                URL url = new URL("https://crm.example/Rest/addTicket");

                httpClient = (HttpURLConnection) url.openConnection();
                // Connect and read each give up after 15000 ms, which ends in the empty-string
                // path below.
                httpClient.setReadTimeout(15000);//15 seconds
                httpClient.setConnectTimeout(15000);//15 seconds
                httpClient.setRequestMethod("POST");

                //for post data
                httpClient.setDoInput(true);
                // Enables a request body, which receives the form-encoded parameters.
                httpClient.setDoOutput(true);

                OutputStream os = httpClient.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                // The body comes from getPostDataString, for example "tokenId=abc".
                writer.write((getPostDataString(postData)));

                writer.flush();
                writer.close();
                os.close();

                // Reading the response code completes the request, and only HTTP 200 leads to
                // reading the body.
                int responseCode = httpClient.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line = "";
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpClient.getInputStream()));
                    // Each line overwrites the one before, so only the last line survives; the
                    // parsing relies on the reply arriving as one line of JSON.
                    while ((line = br.readLine()) != null) {
                        responseServer_add = line;
                    }
                    br.close();
                } else {
                    // Any non-200 code is treated like a network failure.
                    responseServer_add = "";
                }
            } catch (SocketTimeoutException e) {
                responseServer_add = "";


            } catch (ConnectTimeoutException e) {
                responseServer_add = "";


            } catch (Exception e) {
                responseServer_add = "";

                e.printStackTrace();
            } finally {
                // Runs on success and failure alike; the null check covers a failure before the
                // connection object existed.
                if (httpClient != null) {
                    httpClient.disconnect();
                }
            }

            return responseServer_add;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Reset before the chained launch below so that its call_asyntask check passes.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


            // An empty reply shows the shared session message, and the product request is not
            // started.
            if (responseServer_add.equalsIgnoreCase("")) {
                Toast.makeText(AddTicketsActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_add.toString());


                String responseServer = responseServer_add;
                try {
                    JSONObject json = new JSONObject(responseServer);
                    // A missing "status" or "status_code" key throws JSONException, which is
                    // caught below.
                    String status = json.getString("status");
                    String statuscode = json.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    // Example reply shape: {"settings":{"priority":[{"id":"3","name":"High"}]}}
                    // yields one Add_lead_object named "priority" with one id/name pair.
                    if (statuscode.equalsIgnoreCase("200")) {

                        settings_array = new ArrayList<>();
                        // Keys are collected first because settings.keys() gives only an iterator,
                        // and the loop below needs index access.
                        ArrayList<String> keys = new ArrayList<>();
                        JSONObject settings = json.getJSONObject("settings");
                        int size = settings.length();
                        Iterator<String> settings_keys = settings.keys();
                        while (settings_keys.hasNext()) {
                            String setting_key = settings_keys.next();
                            keys.add(setting_key);
                        }

                        for (int i = 0; i < keys.size(); i++) {
                            // Each key's value must be an array of objects with "id" and "name".
                            // Any other shape throws, which skips the rest of the parsing and the
                            // product request.
                            JSONArray jsonArray = settings.getJSONArray(keys.get(i));
                            Add_lead_object data = new Add_lead_object();
                            data.setLead_field_name(keys.get(i));
                            ArrayList<Add_lead_data> add_lead_datas = new ArrayList<Add_lead_data>();

                            for (int j = 0; j < jsonArray.length(); j++) {
                                Add_lead_data add_lead_data = new Add_lead_data();
                                JSONObject deatils = jsonArray.getJSONObject(j);
                                String name = deatils.getString("name");
                                String ID = deatils.getString("id");
                                add_lead_data.setId(ID);
                                add_lead_data.setName(name);
                                add_lead_datas.add(add_lead_data);
                            }
                            data.setAdd_lead_datas(add_lead_datas);
                            settings_array.add(data);
                        }
                        // Pushes the parsed options into the spinners before products load.
                        senddata_spinner();

                        // Products load on both branches, so a non-200 status_code still fills the
                        // product spinner.
                        if (checkInternetConenction()) {
                            if (call_asyntask)
                                new AsynAddLead_product().execute();
                        } else {
                            Toast.makeText(AddTicketsActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        if (checkInternetConenction()) {
                            if (call_asyntask)
                                new AsynAddLead_product().execute();
                        } else {
                            Toast.makeText(AddTicketsActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }

    }//AsynAddTicket

    /**
     * Rebuilds the status, priority, category and assignee spinners from settings_array, matching
     * entries by field name and skipping names it does not know. For each known field it builds
     * fresh name and ID lists and selects the position whose ID equals the one stored in the
     * draft.
     */
    private void senddata_spinner() {
        int size = settings_array.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                String nstring = settings_array.get(i).getLead_field_name();
                if (nstring.equalsIgnoreCase("case_status")) {
                    int size2 = settings_array.get(i).getAdd_lead_datas().size();
                    // An empty option list leaves the existing lists and adapter untouched.
                    if (size2 != 0) {
                        // These are new list objects, and the adapter made in onCreate still
                        // points at the old lists, which is why a new adapter is attached below.
                        categories_status = new ArrayList<String>();
                        categories_status_ID = new ArrayList<String>();
                        int statusposition = 0;
                        for (int st = 0; st < size2; st++) {
                            categories_status.add(settings_array.get(i).getAdd_lead_datas().get(st).getName());
                            categories_status_ID.add(settings_array.get(i).getAdd_lead_datas().get(st).getId());
                            // If the draft ID appears more than once, the last match wins; with no
                            // match, position 0 is selected. Example: draft status "5" found at
                            // index 2 selects the third entry.
                            if (Sessiondata.getInstance().getNavigaton_array_Ticket().size() != 0) {
                                if (Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_statusID().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(st).getId())) {
                                    statusposition = st;
                                    // Setting the field directly keeps it in step before the
                                    // spinner's listener reports the new selection.
                                    status_ID=statusposition;
                                }
                            }
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_status);
                        // Drop down layout style
                        dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
                        // attaching data adapter to spinner
                        spinner_status.setAdapter(dataAdapter);
                        spinner_status.setSelection(statusposition);
                    }
                } else if (nstring.equalsIgnoreCase("priority")) {

                    // This code adds no placeholder to the server's priority list, so once it
                    // loads, the first server option is selected by default.
                    int size1 = settings_array.get(i).getAdd_lead_datas().size();

                    if (size1 != 0) {
                        categories_spinner_priority = new ArrayList<String>();
                        categories_spinner_priority_ID = new ArrayList<String>();

                        int priorityposition = 0;
                        for (int pr = 0; pr < size1; pr++) {
                            categories_spinner_priority.add(settings_array.get(i).getAdd_lead_datas().get(pr).getName());
                            categories_spinner_priority_ID.add(settings_array.get(i).getAdd_lead_datas().get(pr).getId());
                            if (Sessiondata.getInstance().getNavigaton_array_Ticket().size() != 0) {
                                if (Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_priority_ID().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(pr).getId())) {
                                    priorityposition = pr;
                                    priority_ID=priorityposition;
                                }
                            }
                        }

                        ArrayAdapter<String> priority_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_spinner_priority);
                        priority_adapter.setDropDownViewResource(R.layout.spinner_addlead_status);

                        spinner_priority.setAdapter(priority_adapter);
                        spinner_priority.setSelection(priorityposition);
                    }

                } else if (nstring.equalsIgnoreCase("ticket_type")) {
                    int size1 = settings_array.get(i).getAdd_lead_datas().size();

                    if (size1 != 0) {
                        categories_spinner_category = new ArrayList<String>();
                        categories_spinner_category_ID = new ArrayList<String>();

                        int categoryposition = 0;
                        for (int ca = 0; ca < size1; ca++) {
                            categories_spinner_category.add(settings_array.get(i).getAdd_lead_datas().get(ca).getName());
                            categories_spinner_category_ID.add(settings_array.get(i).getAdd_lead_datas().get(ca).getId());
                            if (Sessiondata.getInstance().getNavigaton_array_Ticket().size() != 0) {
                                // Compares against the type-name slot, where getalldata stored the
                                // category ID.
                                if (Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_type_name().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(ca).getId())) {
                                    categoryposition = ca;
                                    category_ID=categoryposition;
                                }
                            }
                        }

                        ArrayAdapter<String> category_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_spinner_category);
                        category_adapter.setDropDownViewResource(R.layout.spinner_addlead_status);

                        spinner_category.setAdapter(category_adapter);
                        spinner_category.setSelection(categoryposition);
                    }
                } else if (nstring.equalsIgnoreCase("user_id")) {

                    // Unlike the other three fields, there is no empty check here. An empty server
                    // list leaves the assignee lists empty, so the guards in getalldata and
                    // validationallfields keep stopping.
                    int size2 = settings_array.get(i).getAdd_lead_datas().size();
                    categories_assignedto = new ArrayList<String>();
                    categories_assignedto_ID = new ArrayList<String>();
                    int assignedtoposition = 0;
                    for (int at = 0; at < size2; at++) {
                        categories_assignedto.add(settings_array.get(i).getAdd_lead_datas().get(at).getName());
                        categories_assignedto_ID.add(settings_array.get(i).getAdd_lead_datas().get(at).getId());

                        // With a draft, its assignee ID is restored; without one, the entry whose
                        // ID equals the logged-in user's ID is preselected.
                        if (Sessiondata.getInstance().getNavigaton_array_Ticket().size() != 0) {
                            if (Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_assigntoID().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(at).getId())) {
                                assignedtoposition = at;
                                assignedto_ID=assignedtoposition;
                            }
                        } else {
                            if (settings_array.get(i).getAdd_lead_datas().get(at).getId().equalsIgnoreCase(Sessiondata.getInstance().getLogin_userid())) {
                                assignedtoposition = at;
                                assignedto_ID=assignedtoposition;
                            }
                        }
                    }
                    ArrayAdapter<String> dataAdapter_assign = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_assignedto);
                    // Drop down layout style
                    dataAdapter_assign.setDropDownViewResource(R.layout.spinner_addlead_status);
                    // attaching data adapter to spinner
                    spinner_assignedto.setAdapter(dataAdapter_assign);
                    spinner_assignedto.setSelection(assignedtoposition);
                }
            }
        }
    }

    /**
     * Runs on return from the search screens and shows the latest account and contact choices.
     * Empty selections blank the fields, which blocks contact search and fails validation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
            edt_companyname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
        }else{
            edt_companyname.setText("");
        }
        if (Sessiondata.getInstance().getContactname_object_select().size() != 0) {
            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }else{
            edt_contact.setText("");
        }
    }

    /**
     * Empties the session draft, the product lists, the account and contact selections and the
     * stored account ID, and blanks title and summary. Spinners and checkboxes keep their values.
     */
    private void ClearSession() {
        edt_title.setText("");
        edt_summary.setText("");
        if (Sessiondata.getInstance().getNavigaton_array_Ticket().size() != 0) {
            Sessiondata.getInstance().getNavigaton_array_Ticket().clear();
        }
        if (Sessiondata.getInstance().getAdd_lead_products_sesssion().size() != 0) {
            Sessiondata.getInstance().getAdd_lead_products_sesssion().clear();
        }
        if (Sessiondata.getInstance().getChooseProductObjects_session().size() != 0) {
            Sessiondata.getInstance().getChooseProductObjects_session().clear();
        }
        if (Sessiondata.getInstance().getContactname_object_select().size() != 0) {
            Sessiondata.getInstance().getContactname_object_select().clear();
        }
        if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
            Sessiondata.getInstance().getAccouname_object_select().clear();
        }
        // The account ID is set to an empty string rather than removed.
        Sessiondata.getInstance().setAccount_ID_select("");

    }

    /**
     * Submits the validated fields. On a "200" statusCode it stores the reply's "url" value as the
     * ticket details ID, opens TicketDetailsPage and wipes the session draft.
     */
    public class AsynSaveTicket extends AsyncTask<Void, Void, String> {
        HttpResponse response;


        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected String doInBackground(Void... contacts) {
            HashMap<String, String> postData = new HashMap<String, String>();
            // Values come from the str_* fields that validationallfields filled just before
            // launch; none is read from the views here.
            postData.put("tokenId", Sessiondata.getInstance().getUser_token());
            postData.put("case_title", str_title);
            postData.put("company_id", str_accountNo);
            postData.put("contact_id", str_contactNo);
            postData.put("assign_to", str_assignto);
            postData.put("status", str_status);
            // Priority is the spinner label, not an ID.
            postData.put("priority", str_priority);
            postData.put("ticket_type", str_category);
            postData.put("case_product_id", str_product);
            postData.put("case_description", str_summary);
            postData.put("sms", str_sms);
            postData.put("email", str_email);
            postData.put("customer_sms", str_cus_sms);
            postData.put("customer_email", str_cus_email);
            // String.valueOf on the doubles gives text such as "0.0" when no location has arrived.
            postData.put("latitude", String.valueOf(latitude));
            postData.put("longitude", String.valueOf(longitude));
            HttpURLConnection httpClient = null;
            try {

                // creating connection
                URL url = new URL("https://crm.example/Rest/ticketSubmit");

                httpClient = (HttpURLConnection) url.openConnection();
                httpClient.setReadTimeout(15000);//15 seconds
                httpClient.setConnectTimeout(15000);//15 seconds
                httpClient.setRequestMethod("POST");

                //for post data
                httpClient.setDoInput(true);
                httpClient.setDoOutput(true);

                OutputStream os = httpClient.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                writer.write((getPostDataString(postData)));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = httpClient.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line = "";
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpClient.getInputStream()));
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
                responseServer_submit = "";

                e.printStackTrace();
            } finally {
                if (httpClient != null) {
                    httpClient.disconnect();
                }
            }

            return responseServer_submit;
        }

        /**
         * Runs only if the task is cancelled, and it takes the place of onPostExecute.
         */
        @Override
        protected void onCancelled() {
            Toast.makeText(AddTicketsActivity.this, "Please check your internet connection !", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


            // An empty reply means a network failure or a non-200 HTTP code, and the shared
            // session message is shown.
            if (responseServer_submit.equalsIgnoreCase("")) {
                Toast.makeText(AddTicketsActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_submit.toString());
                String responseServer = responseServer_submit;
                try {
                    JSONObject json = new JSONObject(responseServer);
                    String status = json.getString("status");
                    // This reply uses "statusCode" and "statusMessage". A missing key throws
                    // JSONException and the shared failure message is shown.
                    String statuscode = json.getString("statusCode");
                    String statusmsg = json.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // This "200" is text from the JSON statusCode field, separate from the HTTP
                    // code checked in doInBackground.
                    if (statuscode.equalsIgnoreCase("200")) {

                        // The "url" value is stored as the ID that TicketDetailsPage reads from
                        // the session.
                        String id = json.getString("url");
                        Sessiondata.getInstance().setTicket_details_id(id);

                        Intent i = new Intent(AddTicketsActivity.this, TicketDetailsPage.class);
                        startActivity(i);
                        Toast.makeText(AddTicketsActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                        // Cleared after the next screen is launched, so a later visit to this form
                        // starts with an empty draft.
                        ClearSession();

                    } else {
                        // A rejection shows the server's own message and leaves the form filled in
                        // for another try.
                        Toast.makeText(AddTicketsActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddTicketsActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

                }
            }
        }
    }


    /**
     * Fetches the product list for the product spinner; in this code only AsynAddTicket's
     * onPostExecute starts it.
     */
    public class AsynAddLead_product extends AsyncTask<Void, Void, String> {
        HttpResponse response;


        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected String doInBackground(Void... contacts) {
            // The session product count is only logged and does not change the request.
            int respons_size = Sessiondata.getInstance().getAdd_lead_products_sesssion().size();
            Log.e("product_size", "" + respons_size);

            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("tokenId", Sessiondata.getInstance().getUser_token());

            HttpURLConnection httpClient = null;
            try {

                // creating connection
                URL url = new URL("https://crm.example/Rest/listProducts");

                httpClient = (HttpURLConnection) url.openConnection();
                httpClient.setReadTimeout(15000);//15 seconds
                httpClient.setConnectTimeout(15000);//15 seconds
                httpClient.setRequestMethod("POST");

                //for post data
                httpClient.setDoInput(true);
                httpClient.setDoOutput(true);

                OutputStream os = httpClient.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                writer.write((getPostDataString(postData)));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = httpClient.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line = "";
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpClient.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_product = line;
                    }
                    br.close();
                } else {
                    responseServer_product = "";
                }
            } catch (SocketTimeoutException e) {
                responseServer_product = "";


            } catch (ConnectTimeoutException e) {
                responseServer_product = "";


            } catch (Exception e) {
                responseServer_product = "";

                e.printStackTrace();
            } finally {
                if (httpClient != null) {
                    httpClient.disconnect();
                }
            }

            return responseServer_product;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // An empty reply leaves the placeholder-only product spinner.
            if (responseServer_product.equalsIgnoreCase("")) {
                Toast.makeText(AddTicketsActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_product.toString());


                String responseServer = responseServer_product;
                try {
                    JSONObject json = new JSONObject(responseServer);
                    String status = json.getString("status");
                    String statuscode = json.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    // On any other status_code, arrayList keeps its earlier contents; on a first
                    // load that is the empty list from the field's declaration, so showdata
                    // changes nothing.
                    if (statuscode.equalsIgnoreCase("200")) {

                        arrayList = new ArrayList<>();
                        // Each product object must have "id" and "name" strings.
                        JSONArray jsonArray = json.getJSONArray("products");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Add_lead_products data = new Add_lead_products();

                            JSONObject details = jsonArray.getJSONObject(i);
                            String pro_id = details.getString("id");
                            String pro_name = details.getString("name");
                            data.setProduct_id(pro_id);
                            data.setProduct_name(pro_name);
                            arrayList.add(data);
                        }
                    }
                    // Called for every parsed reply; showdata itself ignores an empty list.
                    showdata();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }


        }


    }

    /**
     * Rebuilds the product spinner with a "Choose Product" placeholder at position 0, so product i
     * sits at position i + 1. Example: products A (id 7) and B (id 9) with draft product "9"
     * select position 2.
     */
    private void showdata() {
        int size = arrayList.size();
        // With no products, the placeholder adapter from onCreate stays in place.
        if (size != 0) {
            categories_product = new ArrayList<>();
            categories_product_id = new ArrayList<>();
            int productposition = 0;
            categories_product.add("Choose Product");
            categories_product_id.add("");
            for (int i = 0; i < size; i++) {
                categories_product.add(arrayList.get(i).getProduct_name());
                categories_product_id.add(arrayList.get(i).getProduct_id());
                if (Sessiondata.getInstance().getNavigaton_array_Ticket().size() != 0) {
                    if (Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_productID().equalsIgnoreCase(arrayList.get(i).getProduct_id())) {
                        productposition = i + 1;
                        product_ID = productposition;
                    }
                }
            }

            dataAdapter_product = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_product);

            // Drop down layout style
            dataAdapter_product.setDropDownViewResource(R.layout.spinner_addlead_status);

            // attaching data adapter to spinner
            spinner_product.setAdapter(dataAdapter_product);
            spinner_product.setSelection(productposition);

        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It cannot tell
     * whether the server answers; the request tasks learn that through their own timeouts.
     */
    private boolean checkInternetConenction() {


        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, hence the null check.
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;
        else
            return false;
    }

    /*method to generate post data*/
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            // URLEncoder.encode throws NullPointerException on a null key or value, so every value
            // put into the map must be non-null.
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    @Override
    public void onBackPressed() {
        if (Sessiondata.getInstance().getBACK_Condition()) {
            super.onBackPressed();
            Intent i = new Intent(AddTicketsActivity.this, TicketMainActivity.class);
            startActivity(i);
            ClearSession();
        }
    }

    /*validation of the required title field*/
    public boolean all_fields_check() {
        boolean check = true;
        String s_title = edt_title.getText().toString();
        String s_summary = edt_summary.getText().toString();

        if (s_title.isEmpty()) {
            check = false;
            edt_title.setError("Please enter the ticket title");
        }
        return check;
    }

    /**
     * Returns true only when Play services are available. A resolvable problem shows the Play
     * services error dialog; otherwise the screen is finished with a message. Either way false is
     * returned, so no client is built.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                // finish() only schedules closing, so the rest of onCreate still runs.
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * connect() returns at once and reports later through onConnected or onConnectionFailed; the
     * location request and settings check are set up in the meantime.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
        createLocationRequest();
    }

    /**
     * Sets a 10 s interval, a 5 s fastest interval and high accuracy, then starts the settings
     * check.
     */
    protected void createLocationRequest() {

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        startLocationUpdates();

    }

    /**
     * Asks Play services whether the device settings satisfy mLocationRequest. SUCCESS starts
     * updates, but only with fine-location permission. RESOLUTION_REQUIRED shows the system
     * settings dialog, whose answer reaches onActivityResult under REQUEST_CHECK_SETTINGS.
     * SETTINGS_CHANGE_UNAVAILABLE does nothing, so the coordinates keep their last values.
     */
    public void startLocationUpdates() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        if (ContextCompat.checkSelfPermission(AddTicketsActivity.this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // Updates arrive in this activity's onLocationChanged.
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, AddTicketsActivity.this);
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    AddTicketsActivity.this,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied and cannot be fixed here.
                        break;
                }
            }
        });
    }

    /**
     * Only the settings dialog's request code is handled. Acceptance shows a wait dialog and
     * reruns startLocationUpdates under the new settings; cancelling leaves location updates off.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        // User cancelled the dialog
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Dismisses any pending wait dialog. Then, with fine-location permission and no restored
     * location, it copies the last known location into latitude and longitude; getLastLocation may
     * return null, which updateUI ignores.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
       if(progressDialog!=null){
           progressDialog.dismiss();
       }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (mCurrentLocation == null) {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            updateUI();
        }

        // Unboxes the flag; onCreate has already set it, so it is non-null here.
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    /**
     * Reconnects as soon as the connection is suspended.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    /**
     * Records the grant only; location updates are started by the settings check, not here.
     */
    @Override
    public void PermissionGranted(int requestCode) {
        isPermissionGranted = true;

    }

    @Override
    public void PartialPermissionGranted(int requestCode, ArrayList<String> grantedPermissions) {

    }

    @Override
    public void PermissionDenied(int requestCode) {

    }

    @Override
    public void NeverAskAgain(int requestCode) {

    }

    /**
     * Each update overwrites the coordinates, so a submission carries the newest one.
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        // A time formatted in the default locale; it is kept only in this field.
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateUI();

        if(progressDialog!=null){
            progressDialog.dismiss();;
        }
    }

    /**
     * Copies the current location into the fields sent by AsynSaveTicket; a null location leaves
     * them unchanged.
     */
    private void updateUI(){
        if (null == mCurrentLocation) {
            return;
        }
        longitude=  mCurrentLocation.getLongitude();
        latitude= mCurrentLocation.getLatitude();
    }

    /**
     * Handles request code 1. A grant reruns the settings check so updates start; a denial with no
     * rationale to show only clears the flag; a denial that can still be explained opens
     * showRationaleDialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    mRequestingLocationUpdates = false;
                } else {
                    mRequestingLocationUpdates = false;
                    showRationaleDialog();
                }
                break;
            }
        }
    }

    /**
     * Cannot be dismissed by tapping outside or back. "Allow" asks for fine location again under
     * the same code, so the answer returns to onRequestPermissionsResult; "Cancel" shows a short
     * message and clears the flag.
     */
    private void showRationaleDialog() {
        new AlertDialog.Builder(this).setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat.requestPermissions(AddTicketsActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(AddTicketsActivity.this, "Location permission denied", Toast.LENGTH_SHORT).show();
                mRequestingLocationUpdates = false;
            }
        }).setCancelable(false).setMessage("Need GPS permission for getting your location").show();
    }

    /**
     * Updates are removed only on a connected client, and then the client is disconnected.
     */
    @Override
    protected void onDestroy() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Stores the update flag and the current location, and stores an empty string under the time
     * key.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, mRequestingLocationUpdates);
        savedInstanceState.putParcelable(LOCATION_KEY, mCurrentLocation);
        savedInstanceState.putString(LAST_UPDATED_TIME_STRING_KEY, "");
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Each value is read only when its key is present, so a bundle without a key leaves that
     * field's default.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        Log.i(TAG, "Updating values from bundle");
        if (savedInstanceState != null) {
            // Update the value of mRequestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);

            }

            // Update the value of mCurrentLocation from the Bundle.
            if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
                mCurrentLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }

            // Update the value of mLastUpdateTime from the Bundle.
            if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {
                mLastUpdateTime = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
            }

        }
    }

}
