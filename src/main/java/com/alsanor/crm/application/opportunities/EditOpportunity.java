/*
 * Edits an existing opportunity on Android: it loads reference data and the stored record from a
 * REST backend, fills the form, and posts the edited values back. Loading is a chain of
 * AsyncTasks, each started from the previous one's onPostExecute: product catalogue, partner list,
 * opportunity details (applied by Alldata), page settings for stage, source and currency (applied
 * by senddata_spinner), then users for the owner spinner. Loading stops at the first empty or
 * unparsable response. Spinner listeners keep positions in int fields, and validationallfields
 * turns them into IDs through parallel label/ID lists before AsynSaveOppo sends the update.
 * Account, contact and product selections are shared with other screens through the Sessiondata
 * singleton, which onResume reads back and ClearSession empties.
 */
package com.alsanor.crm.application.opportunities;

import android.app.DatePickerDialog;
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

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.lead.ProductMulitipleAddPage;
import com.alsanor.crm.application.object.Accouname_Object;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.object.Add_lead_products;
import com.alsanor.crm.application.object.Add_lead_users;
import com.alsanor.crm.application.object.ChooseProductObject;
import com.alsanor.crm.application.object.Contactname_Object;
import com.alsanor.crm.application.object.Lead_details_product;
import com.alsanor.crm.application.object.OppoDetailsObject;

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

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every form view, the parallel label/ID lists behind the spinners and the raw body of each
 * request as fields, because the nested AsyncTask classes read and write them directly from their
 * callbacks on the main thread.
 */
public class EditOpportunity extends AppCompatActivity {
    String title = "Edit Opportunity";
    RelativeLayout mRlRoot;
    ImageButton  custom_date, today_date, tomo_date, nextweek_date;
    ImageView img_product,img_accnamesearch,img_contactsearch;
    LinearLayout layout_partner,layout_moreinfo,layout_arrow,layout_contact;
    FloatingActionButton fabbutton;
    EditText editDate,edt_summary,edt_product,edt_title,edt_accname,edt_contact,edt_value;
    CardView card_more;
    Spinner  spinner_status, spinner_lead,spinner_assignedto,spinner_currency;
    SearchableSpinner spinner_partner;
    /**
     * Gate for starting a request. Each task sets it false in onPreExecute and back to true at the
     * start of onPostExecute. The next request, launched later in that same onPostExecute,
     * therefore passes the check, but no other start passes while a request is in flight.
     */
    Boolean call_asyntask = true;
    ProgressBar mprogressBar;
    String str_opponame,str_status,str_contact,str_accountname,
            str_value,str_currency,str_source,str_partner,str_targetdate,str_assigntto,str_summary,str_product,str_product_id,str_product_qty;
    /**
     * Each *_ID list runs parallel to its label list: index i in the labels shown by a spinner and
     * index i in the IDs describe the same entry. This is how a selected position becomes the ID
     * that is posted.
     */
    ArrayList<String>categories_status_ID,categories_spinner_lead,
            categories_spinner_lead_ID,categories_assignedto,categories_assignedto_ID;
    /**
     * choose_product_array holds the products sent on save. choose_product_array_back is built
     * from the loaded opportunity and handed to the session, so the product picker and onResume
     * start from the stored products.
     */
    ArrayList<ChooseProductObject>choose_product_array,choose_product_array_back;
    /**
     * These are spinner positions, not server IDs; validationallfields maps them through the
     * matching ID lists. currency_ID is recorded, but save reads the currency spinner's selected
     * label instead.
     */
    int assignedto_ID=0,stage_ID=0,partner_ID=0,lead_ID=0,currency_ID=0;
    /**
     * Backs the close-date picker. It starts at the current time and changes only in
     * dateSetListener, so the dialog opens on today or on the last picked day.
     */
    Calendar dateTime = Calendar.getInstance();
    /**
     * Raw body of each request, written on the background thread and read in onPostExecute. The
     * empty string marks a request that failed, timed out or returned a status other than 200.
     */
    String responseServer,responseServer_products,responseServer_partner,
            responseServer_details,responseServer_alldetails,responseServer_user,responseServe_update;
    /**
     * Page settings parsed by AsynAddOppoDeails, one entry per settings key; senddata_spinner
     * reads it to build the stage, source and currency spinners.
     */
    ArrayList<Add_lead_object> settings_array = new ArrayList<>();
    /**
     * Product catalogue from the first request. Alldata looks up each stored product here to
     * compute its picker position.
     */
    ArrayList<Add_lead_products> arrayList_product = new ArrayList<>();
    /**
     * Kept as a field so the partner callback can call notifyDataSetChanged on it after refilling
     * its lists in place.
     */
    ArrayAdapter<String> dataAdapter_partenr;
    List<String> categories_currency,categories_partenr,categories_partenr_id,categories_currency_ID;
    ArrayList<String> categories_status;
    /**
     * Holds at most one element, the opportunity parsed by Asyndetailsoppo. While it is empty the
     * details have not loaded, and every reader of index 0 checks the size first.
     */
    ArrayList<OppoDetailsObject> oppoDetailsObjects;
    /**
     * Binds the views, starts the loading chain, and wires listeners and placeholder adapters. The
     * chain's first onPostExecute runs on the main thread only after onCreate returns, so the
     * lists and adapters created further down already exist when results arrive.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_opportunity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#D2515C"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        mRlRoot= (RelativeLayout)findViewById(R.id.rl_root);
        custom_date=(ImageButton)findViewById(R.id.custom);
        today_date=(ImageButton)findViewById(R.id.today);
        tomo_date=(ImageButton)findViewById(R.id.tomo);
        nextweek_date=(ImageButton)findViewById(R.id.nextweek);
        img_product=(ImageView)findViewById(R.id.img_product);
        edt_product=(EditText)findViewById(R.id.edt_product);
        spinner_status = (Spinner)findViewById(R.id.spinner_status);
        mprogressBar=(ProgressBar)findViewById(R.id.progress_bar_id);
        img_accnamesearch=(ImageView)findViewById(R.id.img_accnamesearch);
        img_contactsearch=(ImageView)findViewById(R.id.img_contactsearch);
        spinner_partner = (SearchableSpinner)findViewById(R.id.spinner_partner);
        spinner_lead = (Spinner)findViewById(R.id.spinner_lead);
        spinner_assignedto = (Spinner)findViewById(R.id.spinner_assignedto);
        layout_partner=(LinearLayout)findViewById(R.id.layout_partner);
        fabbutton= (FloatingActionButton)findViewById(R.id.fabbutton);
        spinner_currency =(Spinner)findViewById(R.id.spinner_currency);
        layout_arrow=(LinearLayout)findViewById(R.id.layout_arrow);
        layout_contact=(LinearLayout)findViewById(R.id.layout_contact);
        edt_title=(EditText)findViewById(R.id.edt_title);
        edt_accname=(EditText)findViewById(R.id.edt_accname);
        edt_value=(EditText)findViewById(R.id.edt_value);
        edt_contact=(EditText)findViewById(R.id.edt_contact);
        editDate = (EditText)findViewById(R.id.editDate);
        edt_summary=(EditText)findViewById(R.id.edt_summary);
        // Shows today until Alldata writes the stored close date. This pattern has a comma and
        // uses the device locale, unlike the picker callback's pattern.
        String myFormat = "dd MMM, yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        String date= sdf.format(dateTime.getTime());
        editDate.setText(date);
        settings_array = new ArrayList<>();
        choose_product_array=new ArrayList<>();
        oppoDetailsObjects=new ArrayList<>();
        choose_product_array_back=new ArrayList<>();
        layout_moreinfo=(LinearLayout)findViewById(R.id.layout_moreinfo);
        card_more=(CardView)findViewById(R.id.card_more);
        // Starts the load chain with the product request. Without a connection nothing loads, and
        // the spinners keep the placeholder or empty lists set up below.
        if(checkInternetConenction()){
            if(call_asyntask) {
                new AsynAddLead_product().execute();
            }
        }
        else {
            Toast.makeText(EditOpportunity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
        }

        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation and save run on each tap. A second save cannot start while one is
                // running, because call_asyntask is false and the window ignores touches.
                validationallfields();

            }
        });
        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDate();

            }
        });
        // Toggles the optional fields section between shown and gone.
        card_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if(layout_moreinfo.getVisibility() == View.VISIBLE) {
                        layout_moreinfo.setVisibility(View.GONE);
                    } else {
                        layout_moreinfo.setVisibility(View.VISIBLE);
                    }


            }
        });
        // All three account triggers open the same search screen. The direction markers are stored
        // after startActivity, which only queues the launch, so they are already in the session
        // when the search screen is created.
        edt_accname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(EditOpportunity.this,SearchAccountName.class);
                startActivity(intent);
                Sessiondata.getInstance().setBackward("oppoback_details");
                Sessiondata.getInstance().setForward("oppofor_details");
            }
        });
        layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(EditOpportunity.this,SearchAccountName.class);
                startActivity(intent);
                Sessiondata.getInstance().setBackward("oppoback_details");
                Sessiondata.getInstance().setForward("oppofor_details");
            }
        });
        // Contact search needs an account. When the account box has text, the first session
        // account's ID is stored as the filter for the contact search. This relies on the box text
        // always coming from that session list, so the list is non-empty here.
        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((edt_accname.getText().toString()).equalsIgnoreCase("")) {
                    Toast.makeText(EditOpportunity.this,"Please select the account name !",Toast.LENGTH_LONG).show();
                }
                else {
                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                    Intent intent=new Intent(EditOpportunity.this,SearchContactName.class);
                    startActivity(intent);
                    Sessiondata.getInstance().setBackward("oppo_contact_back_details");
                    Sessiondata.getInstance().setForward("oppo_contact_for_details");
                }
            }
        });
        img_accnamesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(EditOpportunity.this,SearchAccountName.class);
                startActivity(intent);
                Sessiondata.getInstance().setBackward("oppoback_details");
                Sessiondata.getInstance().setForward("oppofor_details");
            }
        });
        img_contactsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((edt_accname.getText().toString()).equalsIgnoreCase("")) {
                    Toast.makeText(EditOpportunity.this,"Please select the account name !",Toast.LENGTH_LONG).show();
                }
                else {
                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                    Intent intent=new Intent(EditOpportunity.this,SearchContactName.class);
                    startActivity(intent);
                    Sessiondata.getInstance().setBackward("oppo_contact_back_details");
                    Sessiondata.getInstance().setForward("oppo_contact_for_details");
                }
            }
        });
        edt_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ((edt_accname.getText().toString()).equalsIgnoreCase("")) {
                    Toast.makeText(EditOpportunity.this,"Please select the account name !",Toast.LENGTH_LONG).show();
                }
                else {
                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                    Intent intent=new Intent(EditOpportunity.this,SearchContactName.class);
                    startActivity(intent);
                    Sessiondata.getInstance().setBackward("oppo_contact_back_details");
                    Sessiondata.getInstance().setForward("oppo_contact_for_details");
                }
            }
        });
        // Up navigation opens the details page and clears the session like back does, but without
        // super.onBackPressed(). It does nothing while a request has the back condition cleared.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Sessiondata.getInstance().getBACK_Condition()) {
                    Intent intent=new Intent(EditOpportunity.this,OpportunitiesDetailsPage.class);
                    startActivity(intent);
                    ClearSession();
                }

            }
        });
        // The extra "addoppo" tells the shared product picker which page opened it; the picks
        // return through the session product list that onResume reads.
        img_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(EditOpportunity.this, ProductMulitipleAddPage.class);
                intent.putExtra("page","addoppo");
                startActivity(intent);
            }
        });
        edt_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(EditOpportunity.this, ProductMulitipleAddPage.class);
                intent.putExtra("page","addoppo");
                startActivity(intent);
            }
        });


        // Prefills the names from selections already in the session. onResume repeats this every
        // time the screen returns to the foreground.
        if(Sessiondata.getInstance().getAccouname_object_select().size()!=0){
            edt_accname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
        }
        if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }


        // The currency lists start empty; senddata_spinner replaces them and the adapter once the
        // settings arrive.
        categories_currency = new ArrayList<>();
        categories_currency_ID =new ArrayList<>();
        ArrayAdapter<String> dataAdapter_currency = new ArrayAdapter<String>(EditOpportunity.this, R.layout.spinner_repeat, categories_currency);
        dataAdapter_currency.setDropDownViewResource(R.layout.spinner_task);
        spinner_currency.setAdapter(dataAdapter_currency);
        spinner_currency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                // getChildAt(0) is the view that shows the selected item; it is recoloured on each
                // selection so the closed spinner stays readable.
                currency_ID=position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });



        // Index 0 is a placeholder whose ID is the empty string, so partner position 0 posts an
        // empty partner_id. The partner request refills these same list objects in place, which
        // keeps this adapter valid.
        categories_partenr = new ArrayList<>();
        categories_partenr.add("Choose partner");
        categories_partenr_id=new ArrayList<>();
        categories_partenr_id.add("");

        dataAdapter_partenr = new ArrayAdapter<>(EditOpportunity.this, android.R.layout.simple_spinner_item, categories_partenr);
        dataAdapter_partenr.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_partner.setAdapter(dataAdapter_partenr);
        spinner_partner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                partner_ID=position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The owner lists stay empty until the users request fills them. Until then, save is
        // refused by the emptiness check at the top of validationallfields.
        categories_assignedto = new ArrayList<>();
        categories_assignedto_ID=new ArrayList<>();


        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(EditOpportunity.this, android.R.layout.simple_spinner_item, categories_assignedto);
        dataAdapter2.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_assignedto.setAdapter(dataAdapter2);

        // Source starts with a "Select option" placeholder whose ID is empty. senddata_spinner
        // replaces both lists when source settings arrive.
        categories_spinner_lead = new ArrayList<>();
        categories_spinner_lead_ID = new ArrayList<>();
        categories_spinner_lead_ID.add("");
        categories_spinner_lead.add("Select option");
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(EditOpportunity.this, android.R.layout.simple_spinner_item, categories_spinner_lead);
        dataAdapter1.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_lead.setAdapter(dataAdapter1);

        // The stage lists start empty. If no stage settings arrive, categories_status_ID stays
        // empty and save is refused.
        categories_status = new ArrayList<>();
        categories_status_ID=new ArrayList<>();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditOpportunity.this, R.layout.spinner_info_status, categories_status);
        dataAdapter.setDropDownViewResource(R.layout.spinner_task);
        spinner_status.setAdapter(dataAdapter);
        spinner_assignedto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                assignedto_ID=i;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                // The stage position is kept for validationallfields to look up in
                // categories_status_ID.
                stage_ID=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinner_lead.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                // The label, not the ID, decides whether the partner field is shown: only a source
                // named Partner, in any letter case, shows it.
                lead_source_value =adapterView.getItemAtPosition(position).toString();
                lead_ID=position;
                if(lead_source_value.equalsIgnoreCase("Partner")){
                    // Restores partner_ID from the partner spinner's current position, because
                    // choosing a source other than Partner earlier set it to 0.
                    partner_ID=spinner_partner.getSelectedItemPosition();
                    layout_partner.setVisibility(View.VISIBLE);
                }
                else {
                    // Any other source resets partner_ID to the placeholder, so an empty partner
                    // ID is posted even if a partner was chosen before.
                    partner_ID=0;
                    layout_partner.setVisibility(View.GONE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    /**
     * Label of the current source selection. It stays empty until the source spinner first reports
     * a selection.
     */
    String lead_source_value="";

    /**
     * Reads the form and, if it passes, posts the update. The stage, owner, source and partner
     * positions index into the *_ID lists. Until the loading sequence has filled the stage, owner
     * and currency options, the save is refused with the session's toast message.
     */
    private void validationallfields() {
        if (categories_status_ID.isEmpty() || categories_assignedto_ID.isEmpty() || spinner_currency.getSelectedItem() == null) {
            Toast.makeText(EditOpportunity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            return;
        }
        // Values are read before any check runs. Positions map to IDs by index: stage position 2
        // sends categories_status_ID.get(2), and partner position 0 sends the placeholder's empty
        // ID.
        str_opponame=edt_title.getText().toString();
        str_status=categories_status_ID.get(stage_ID);
        str_accountname=edt_accname.getText().toString();
        str_value=edt_value.getText().toString();
        // Currency is sent as its label. senddata_spinner also matches the stored currency by
        // label, so both directions use names rather than IDs.
        str_currency=spinner_currency.getSelectedItem().toString();
        str_contact=edt_contact.getText().toString();
        str_targetdate=editDate.getText().toString();
        str_assigntto=categories_assignedto_ID.get(assignedto_ID);
        str_source= categories_spinner_lead_ID.get(lead_ID);
        str_partner=categories_partenr_id.get(partner_ID);
        str_summary=edt_summary.getText().toString();
        // Products are joined with a double comma and the trailing separator is cut off. IDs 5 and
        // 9 give "5,,9,," and then "5,,9"; quantities 2 and 1 give "2,,1". Both strings follow the
        // same list order, so the n-th ID pairs with the n-th quantity.
        StringBuffer product_id_buffer=new StringBuffer();
        StringBuffer product_qty_buffer=new StringBuffer();
        if(choose_product_array.size()!=0){
            for (int i = 0; i < choose_product_array.size(); i++) {
                product_id_buffer.append(choose_product_array.get(i).getId() + ",,");
                product_qty_buffer.append(choose_product_array.get(i).getQuantity()+",,");
            }
            str_product_id= String.valueOf(product_id_buffer);
            str_product_qty= String.valueOf(product_qty_buffer);
            int len_id=str_product_id.length();
            int len_Qty=str_product_qty.length();
            str_product_id =str_product_id.substring(0,len_id-2);
            str_product_qty =str_product_qty.substring(0,len_Qty-2);
        }
        else {
        // With no products, both product parameters are sent as empty strings.
        str_product_id ="";
        str_product_qty="";
       }
        // all_fields_check puts inline errors on an empty title or value. The toast checks below
        // run only when both have text.
        if(all_fields_check()) {
            // The boxes show names, but the request needs IDs. Non-empty account and contact text
            // is therefore replaced with the first session selection's ID. onResume and Alldata
            // keep that session list filled whenever the box shows a name.
            if (!(str_accountname).equalsIgnoreCase("")) {
                str_accountname= Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id();
            }
            if (!(str_contact).equalsIgnoreCase("")) {
                str_contact = Sessiondata.getInstance().getContactname_object_select().get(0).getContact_id();
            }
            // Only the first failing check reports, in this order. An empty stage, currency, date
            // or owner stops the save without a message.
            if (str_opponame.equalsIgnoreCase("")) {
                Toast.makeText(EditOpportunity.this,"Please enter the opportunity name !",Toast.LENGTH_LONG).show();
            } else if (str_status.equalsIgnoreCase("")) {
            } else if (str_accountname.equalsIgnoreCase("")) {
                Toast.makeText(EditOpportunity.this,"Please select the account name !",Toast.LENGTH_LONG).show();
            } else if (str_value.equalsIgnoreCase("")) {
                Toast.makeText(EditOpportunity.this,"Please enter the value !",Toast.LENGTH_LONG).show();
            } else if (str_currency.equalsIgnoreCase("")) {
            } else if (str_contact.equalsIgnoreCase("")) {
                Toast.makeText(EditOpportunity.this,"Please select the contact name !",Toast.LENGTH_LONG).show();
            } else if (str_targetdate.equalsIgnoreCase("")) {
            } else if (str_assigntto.equalsIgnoreCase("")) {


            } else if (str_source.equalsIgnoreCase("")) {
                Toast.makeText(EditOpportunity.this,"Please select the source !",Toast.LENGTH_LONG).show();
            } else {
                // The update is sent only with a connection and while no other request is running.
                if (checkInternetConenction()) {

                    if (call_asyntask) {
                        new AsynSaveOppo().execute();
                    }
                } else {
                    Toast.makeText(EditOpportunity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Opens the close-date picker on dateTime. The loaded close date is only text and is never
     * parsed back into dateTime.
     */
    private void updateDate () {

        final DatePickerDialog datePickerDialog = new DatePickerDialog(EditOpportunity.this, R.style.DialogTheme1,dateSetListener, dateTime.
                get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));


        datePickerDialog.setTitle("");
        // Days before the current time cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();

    }

    /**
     * Writes the picked day into dateTime and the date box. DatePicker and Calendar.MONTH both
     * count months from zero, so month is passed through unchanged.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.DAY_OF_MONTH, day);
            // Uses a US locale and no comma, so after a pick the box differs in format from the
            // one set in onCreate. The box text is posted as exp_close exactly as shown.
            String myFormat = "dd MMM yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            editDate.setText(sdf.format(dateTime.getTime()));
        }
    };

    /**
     * Copies the loaded opportunity into the form and seeds the session selections.
     * Asyndetailsoppo calls it after the product and partner lists are filled, because it needs
     * them for product positions and the partner index.
     */
    private void Alldata() {

        if(oppoDetailsObjects.size()!=0){
            // getString turns a JSON null into the text "null", so that text is shown as an empty
            // box; the same applies to value, close date and summary.
            if (oppoDetailsObjects.get(0).getOppo_deal_name().equalsIgnoreCase("null")){
                edt_title.setText("");
                edt_title.setSelection(edt_title.getText().length());
            }
            else {
                edt_title.setText(oppoDetailsObjects.get(0).getOppo_deal_name());
                edt_title.setSelection(edt_title.getText().length());
            }
            if (oppoDetailsObjects.get(0).getOppo_value().equalsIgnoreCase("null")){
                edt_value.setText("");
            }
            else {
                edt_value.setText(oppoDetailsObjects.get(0).getOppo_value());
            }
            if (oppoDetailsObjects.get(0).getOppo_closedate().equalsIgnoreCase("null")){
                editDate.setText("");
            }
            else {
                editDate.setText(oppoDetailsObjects.get(0).getOppo_closedate());
            }
            if (oppoDetailsObjects.get(0).getOppo_summary().equalsIgnoreCase("null")){
                edt_summary.setText("");
            }
            else {
                edt_summary.setText(oppoDetailsObjects.get(0).getOppo_summary());
            }
            // An account already in the session wins over the stored one, so a pick made in the
            // search screen survives this reload. The session list is replaced by a one-element
            // copy of its first entry.
            if(Sessiondata.getInstance().getAccouname_object_select().size()!=0){
                ArrayList<Accouname_Object> accouname_objects=new ArrayList<>();
                Accouname_Object accouname_object=new Accouname_Object();
                accouname_object.setAccount_name(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name());
                accouname_object.setAccount_id(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                accouname_object.setAccount_check(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_check());
                accouname_objects.add(accouname_object);
                Sessiondata.getInstance().setAccouname_object_select(accouname_objects);
            }
            else {
                // Otherwise the stored account seeds the session. An empty stored ID leaves both
                // the box and the session list empty.
                if(oppoDetailsObjects.get(0).getOppo_accountname_ID().equalsIgnoreCase("")){
                    edt_accname.setText("");
                }
                else {
                    ArrayList<Accouname_Object> accouname_objects=new ArrayList<>();
                    Accouname_Object accouname_object=new Accouname_Object();
                    accouname_object.setAccount_name(oppoDetailsObjects.get(0).getOppo_accountname());
                    accouname_object.setAccount_id(oppoDetailsObjects.get(0).getOppo_accountname_ID());
                    accouname_object.setAccount_check(false);
                    accouname_objects.add(accouname_object);
                    Sessiondata.getInstance().setAccouname_object_select(accouname_objects);
                }
            }

            // Contact follows the same rule as account: a session pick wins, and otherwise a
            // non-empty stored contact seeds the session.
            if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
                ArrayList<Contactname_Object> contactname_objects=new ArrayList<>();
                Contactname_Object contactname_object=new Contactname_Object();
                contactname_object.setContact_name(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name());
                contactname_object.setContact_id(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_id());
                contactname_object.setContact_keycontact(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_keycontact());
                contactname_objects.add(contactname_object);
                Sessiondata.getInstance().setContactname_object_select(contactname_objects);
            }
            else {
                if(oppoDetailsObjects.get(0).getOppo_contact_ID().equalsIgnoreCase("")){
                    edt_contact.setText("");
                }
                else {
                    ArrayList<Contactname_Object> contactname_objects=new ArrayList<>();
                    Contactname_Object contactname_object=new Contactname_Object();
                    contactname_object.setContact_name(oppoDetailsObjects.get(0).getOppo_contact());
                    contactname_object.setContact_id(oppoDetailsObjects.get(0).getOppo_contact_ID());
                    // The stored record carries no key-contact value, so it is set to empty.
                    contactname_object.setContact_keycontact("");
                    contactname_objects.add(contactname_object);
                    Sessiondata.getInstance().setContactname_object_select(contactname_objects);
                }
            }



            // The boxes are set from the session after seeding, so they always show what save will
            // turn into IDs.
            if(Sessiondata.getInstance().getAccouname_object_select().size()!=0){
                edt_accname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
            }
            if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
                edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
            }

            // An empty stored partner ID hides the partner section and leaves partner_ID
            // unchanged.
            if (oppoDetailsObjects.get(0).getOppo_partner_ID().equalsIgnoreCase("")){
                layout_partner.setVisibility(View.GONE);
            }
            else {
                // Searches for the stored partner ID in the parallel ID list. Index 0 is the
                // placeholder, so a real match is 1 or more; with no match, partner_ID keeps its
                // earlier value and that position is selected.
                if(categories_partenr.size()!=0){
                    layout_partner.setVisibility(View.VISIBLE);
                    for (int i=0;i< categories_partenr.size();i++){
                        if (oppoDetailsObjects.get(0).getOppo_partner_ID().equalsIgnoreCase(categories_partenr_id.get(i))){
                            partner_ID=i;
                            break;
                        }
                    }
                    // The new adapter holds the same categories_partenr that the partner request
                    // refilled in place, so the positions match categories_partenr_id.
                    dataAdapter_partenr = new ArrayAdapter<>(EditOpportunity.this, android.R.layout.simple_spinner_item, categories_partenr);
                    dataAdapter_partenr.setDropDownViewResource(R.layout.spinner_addlead_status);
                    spinner_partner.setAdapter(dataAdapter_partenr);
                    spinner_partner.setSelection(partner_ID);
                }
            }


            // Rebuilds the product selection from the stored products and publishes it to the
            // session for the picker and onResume.
            int size_produtcs=oppoDetailsObjects.get(0).getLead_details_products().size();
            if (size_produtcs!=0){
                choose_product_array_back=new ArrayList<>();
                StringBuffer  stringBuffer = new StringBuffer();
                for (int i=0;i<size_produtcs;i++){
                    ChooseProductObject chooseProductObject=new ChooseProductObject();
                    chooseProductObject.setName(oppoDetailsObjects.get(0).getLead_details_products().get(i).getDetails_product_name());
                    chooseProductObject.setId(oppoDetailsObjects.get(0).getLead_details_products().get(i).getDetails_product_id());
                    chooseProductObject.setQuantity(oppoDetailsObjects.get(0).getLead_details_products().get(i).getDetails_product_qty());
                    // Position is the product's one-based place in the catalogue from the first
                    // request. A match at index 2 stores "3", because the pre-increment yields j+1
                    // before the break. A product missing from the catalogue gets no position.
                    for(int j=0;j<arrayList_product.size();j++){
                        if (oppoDetailsObjects.get(0).getLead_details_products().get(i).getDetails_product_id().equalsIgnoreCase(arrayList_product.get(j).getProduct_id())){
                            chooseProductObject.setPosition(String.valueOf(++j));
                            break;
                        }
                    }
                    choose_product_array_back.add(chooseProductObject);
                    // choose_product_array is appended to here; onResume later replaces it from
                    // the session list.
                    choose_product_array.add(chooseProductObject);
                    stringBuffer.append(choose_product_array_back.get(i).getName() + ",");
                }
                Sessiondata.getInstance().setChooseProductObjects_session(choose_product_array_back);
                edt_product.setText(stringBuffer);
                // Names are joined with a trailing comma and the last character is then cut, so
                // "A,B," becomes "A,B". This branch runs only with at least one product, so the
                // text is never empty here.
                int len=edt_product.getText().length();
                String key=edt_product.getText().toString();
                String str=key.substring(0,len-1);
                edt_product.setText(str);
            }
            else {
                // With no stored products, the shared product list is emptied so the picker and
                // onResume start with none.
                Sessiondata.getInstance().getChooseProductObjects_session().clear();
                edt_product.setText("");
            }

        }

    }

    /**
     * Rebinds the partner spinner to a new adapter over the current partner lists, but only when
     * they have entries.
     */
    private void partnerlist() {

        if (categories_partenr.size() != 0) {
            dataAdapter_partenr = new ArrayAdapter<>(EditOpportunity.this, android.R.layout.simple_spinner_item, categories_partenr);
            dataAdapter_partenr.setDropDownViewResource(R.layout.spinner_addlead_status);
            spinner_partner.setAdapter(dataAdapter_partenr);
        }
    }
    /**
     * Rebuilds the stage, source and currency spinners from settings_array and preselects the
     * loaded opportunity's values. Settings keys other than these three are ignored. A field whose
     * settings array is empty keeps its previous lists and adapter.
     */
    private void senddata_spinner(){
        int size_lead=settings_array.size();
        if(size_lead!=0){
            String status;
            for (int i=0;i<size_lead;i++){
                status=settings_array.get(i).getLead_field_name();
                if(status.equalsIgnoreCase("stage")){
                    int size_status=settings_array.get(i).getAdd_lead_datas().size();
                    if (size_status!=0){
                        // New list objects replace the ones bound in onCreate, so a new adapter
                        // has to be set below for the spinner to show them.
                        categories_status = new ArrayList<>();
                        categories_status_ID=new ArrayList<>();
                        int selectedPart_values=0;
                        for(int j=0;j<size_status;j++){

                            categories_status.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_status_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                            // Stage is matched by ID. If several entries match, the last one wins;
                            // with no match, or no details loaded, position 0 is selected.
                            // stage_ID is set directly so save is correct even before the listener
                            // fires.
                            if (oppoDetailsObjects.size()!=0){
                                if(oppoDetailsObjects.get(0).getOppo_status().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getId())){
                                    selectedPart_values=j;
                                    stage_ID=j;
                                }
                            }

                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(EditOpportunity.this, android.R.layout.simple_spinner_item, categories_status);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_status.setAdapter(dataAdapter);
                        spinner_status.setSelection(selectedPart_values);
                    }



                }

                else if(status.equalsIgnoreCase("source")){
                    int size_status=settings_array.get(i).getAdd_lead_datas().size();
                    if (size_status!=0){
                        categories_spinner_lead = new ArrayList<>();
                        categories_spinner_lead_ID=new ArrayList<>();
                        int selectedPart_values=0;
                        for(int j=0;j<size_status;j++){

                            categories_spinner_lead.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_spinner_lead_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                            if (oppoDetailsObjects.size()!=0){
                                // Source is matched by ID like stage. lead_ID is set directly, and
                                // the later listener callback also shows or hides the partner
                                // field for the selected label.
                                if(oppoDetailsObjects.get(0).getOppo_source_ID().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getId())){
                                    selectedPart_values=j;
                                    lead_ID=j;
                                }
                            }

                        }
                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(EditOpportunity.this, android.R.layout.simple_spinner_item, categories_spinner_lead);
                        dataAdapter1.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_lead.setAdapter(dataAdapter1);
                        spinner_lead.setSelection(selectedPart_values);
                    }



                }


                else if(status.equalsIgnoreCase("currency")){
                    int size_status=settings_array.get(i).getAdd_lead_datas().size();
                    if (size_status!=0){
                        categories_currency = new ArrayList<>();
                        categories_currency_ID=new ArrayList<>();
                        int selectedPart_values=0;
                        for(int j=0;j<size_status;j++){
                            categories_currency.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_currency_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                            if (oppoDetailsObjects.size()!=0){
                                // Currency is matched by label, not ID, because the currency label
                                // is also what save posts as deal_currency.
                                if(oppoDetailsObjects.get(0).getOppo_currency().equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getName())){
                                    selectedPart_values=j;
                                }
                            }

                        }
                        ArrayAdapter<String> dataAdapter_currency = new ArrayAdapter<String>(EditOpportunity.this, R.layout.spinner_repeat, categories_currency);
                        dataAdapter_currency.setDropDownViewResource(R.layout.spinner_task);
                        spinner_currency.setAdapter(dataAdapter_currency);
                        // Save reads this selected item's label directly, so no currency position
                        // field has to be kept in step.
                        spinner_currency.setSelection(selectedPart_values);
                    }

                }
            }
        }

    }
    /**
     * Ignored while a request runs. Otherwise it finishes this screen, opens the details page and
     * empties the shared selections, so the next screen starts without this edit's picks.
     */
    @Override
    public void onBackPressed() {

        if(Sessiondata.getInstance().getBACK_Condition()) {
            super.onBackPressed();
            Intent intent=new Intent(EditOpportunity.this,OpportunitiesDetailsPage.class);
            startActivity(intent);
            ClearSession();
        }

    }

    /**
     * Empties the three text boxes and every session list this screen fills or reads. The size
     * checks only skip lists that are already empty.
     */
    private void ClearSession() {
        edt_title.setText("");
        edt_value.setText("");
        edt_summary.setText("");
        if(Sessiondata.getInstance().getNavigaton_array_oppo().size()!=0){
            Sessiondata.getInstance().getNavigaton_array_oppo().clear();
        }
        if(Sessiondata.getInstance().getAdd_lead_products_sesssion().size()!=0){
            Sessiondata.getInstance().getAdd_lead_products_sesssion().clear();
        }
        if(Sessiondata.getInstance().getChooseProductObjects_session().size()!=0){
            Sessiondata.getInstance().getChooseProductObjects_session().clear();
        }
        if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
            Sessiondata.getInstance().getContactname_object_select().clear();
        }
        if(Sessiondata.getInstance().getAccouname_object_select().size()!=0){
            Sessiondata.getInstance().getAccouname_object_select().clear();
        }
        // Resets the account filter that the contact triggers set before opening contact search.
        Sessiondata.getInstance().setAccount_ID_select("");
    }
    /**
     * True only when an active network exists and reports connected. It does not test whether the
     * backend answers.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // if connected with internet
            return true;
        } else
            return false;
    }
    /**
     * Builds a form-encoded request body. Each key and value is URL-encoded as UTF-8 and pairs are
     * joined with "&", so a tokenId of "a b" becomes "tokenId=a+b". Pair order follows HashMap
     * iteration and is not fixed.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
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
     * Runs on first show and again on each return from the search and product screens, copying the
     * session selections into the form.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(Sessiondata.getInstance().getAccouname_object_select().size()!=0){
            edt_accname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
        }
        else {
            edt_accname.setText("");
        }
        if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }
        else {
            edt_contact.setText("");
        }
        // The product list is rebuilt from new objects that copy each session entry's name, ID,
        // quantity and position, and the names are joined and trimmed as in Alldata.
        int size=Sessiondata.getInstance().getChooseProductObjects_session().size();
        if (size !=0){
            choose_product_array=new ArrayList<>();
            StringBuffer  stringBuffer = new StringBuffer();
            for (int i=0;i<size;i++){
                ChooseProductObject chooseProductObject=new ChooseProductObject();
                chooseProductObject.setName(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getName());
                chooseProductObject.setId(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getId());
                chooseProductObject.setQuantity(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getQuantity());
                chooseProductObject.setPosition(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getPosition());
                choose_product_array.add(chooseProductObject);
                stringBuffer.append(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getName()+",");
            }
            edt_product.setText(stringBuffer);
            int len=edt_product.getText().length();
            String key=edt_product.getText().toString();
            String str=key.substring(0,len-1);
            edt_product.setText(str);
        }
        else {
            // An empty session list clears both the box and the products that save would send.
            edt_product.setText("");
            choose_product_array.clear();
        }
    }
    /**
     * Only the title and value boxes decide the result. Both are tested before returning, so both
     * inline errors can appear at once.
     */
    public boolean all_fields_check() {
        boolean result=true;
        String name = edt_title.getText().toString();
        String accname = edt_accname.getText().toString();
        String location = edt_value.getText().toString();
        String date = edt_contact.getText().toString();

        if (name.isEmpty()) {
            result=false;
            edt_title.setError("Please enter the opportunity name");
        }

        if (location.isEmpty()) {
            result=false;
            edt_value.setError("Please enter the value");

        }
        return result;
    }

    /**
     * First link of the load chain. It fetches the product catalogue that Alldata uses to compute
     * product positions, then starts the partner request.
     */
    public class AsynAddLead_product extends AsyncTask <Void,Void,String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // For the duration of the request the window ignores touches, the progress bar shows,
            // and the session back condition is false, so back and up navigation do nothing.
            // onPostExecute undoes all three.
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... voids) {


            // The catalogue request sends only the user token.
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());

            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://sales-backend.example/service/Rest/listProducts");
                conn = (HttpURLConnection) url.openConnection();
                // Connect and read each get 15 seconds; running out ends in the timeout catch
                // below.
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
                // HTTP_OK is 200. Any other status leaves an empty body, which onPostExecute
                // treats as a failure.
                if (responseCode == HttpsURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line overwrites the field, so only the last line of the body is kept,
                    // and the JSON parse later sees only that line.
                    while ((line = br.readLine()) != null) {
                        responseServer_products = line;
                    }
                    br.close();
                } else {
                    responseServer_products= "";

                }
            }
            catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                // Timeouts and every other failure both end as the empty string. Only the general
                // catch logs a stack trace.
                responseServer_products= "";
            }
            catch(Exception e){
                e.printStackTrace();
                responseServer_products= "";
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer_products;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Reset before anything else, so the next request started further down passes the
            // call_asyntask check.
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(true);
            // An empty body shows the session's generic message and ends the chain here, so
            // partners, details, settings and users are never loaded.
            if(responseServer_products.equalsIgnoreCase("")){
                Toast.makeText(EditOpportunity.this, Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead",""+responseServer_products.toString());
                String jsonResponse =responseServer_products;
                try {
                    JSONObject mainObject = new JSONObject(jsonResponse);
                    String status = mainObject.getString("status");
                    String status_code = mainObject.getString("status_code");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    if(status_code.equalsIgnoreCase("200")){
                        // A successful response replaces the catalogue. A non-200 status keeps the
                        // catalogue as it was and still moves on, while a JSONException ends the
                        // chain.
                        arrayList_product=new ArrayList<>();
                        JSONArray product_array = mainObject.getJSONArray("products");

                        for (int i = 0; i < product_array.length(); i++) {
                            Add_lead_products add_lead_products=new Add_lead_products();
                            JSONObject product = product_array.getJSONObject(i);
                            String product_id=product.getString("id");
                            String product_name=product.getString("name");
                            add_lead_products.setProduct_id(product_id);
                            add_lead_products.setProduct_name(product_name);
                            arrayList_product.add(add_lead_products);
                        }
                        if(checkInternetConenction()){
                            if(call_asyntask) {
                                new Asyndetailsaddpartner().execute();
                            }
                        }
                        else {
                            Toast.makeText(EditOpportunity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }

                    }
                    else {
                        // The partner request starts even when the catalogue status is not 200;
                        // products then get no positions in Alldata.
                        if(checkInternetConenction()){
                            if(call_asyntask) {
                                new Asyndetailsaddpartner().execute();
                            }
                        }
                        else {
                            Toast.makeText(EditOpportunity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
    /**
     * Posts the fields that validationallfields gathered. The str_* fields must be set before
     * execute, because doInBackground reads them on the background thread.
     */
    public class AsynSaveOppo extends AsyncTask <Void,Void,String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... voids) {


            // Parameter names are the backend's form fields. Account and contact go as IDs, stage,
            // source, owner and partner as IDs taken from the parallel lists, and currency as its
            // label.
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("deal_name", str_opponame);
            postDataParams.put("deal_company_id", str_accountname);
            postDataParams.put("deal_contact_id", str_contact);
            postDataParams.put("deal_owner_id", str_assigntto);
            postDataParams.put("deal_amount", str_value);
            postDataParams.put("deal_currency", str_currency);
            postDataParams.put("stage", str_status);
            postDataParams.put("source", str_source);
            postDataParams.put("partner_id", str_partner);
            postDataParams.put("exp_close", str_targetdate);
            postDataParams.put("summary", str_summary);
            postDataParams.put("deal_product_id", str_product_id);
            postDataParams.put("deal_product_qty", str_product_qty);
            // deal_id selects the opportunity being updated. It is the same session ID that
            // Asyndetailsoppo loaded the form from.
            postDataParams.put("deal_id", Sessiondata.getInstance().getOppo_details_id());


            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://sales-backend.example/service/Rest/oppUpdate");
                conn = (HttpURLConnection) url.openConnection();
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
                if (responseCode == HttpsURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServe_update = line;
                    }
                    br.close();
                } else {
                    responseServe_update= "";

                }
            }
            catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServe_update= "";
            }
            catch(Exception e){
                e.printStackTrace();
                responseServe_update= "";
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServe_update;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(true);
            // An empty body means the update was not confirmed; the form keeps all entered values
            // so the user can save again.
            if(responseServe_update.equalsIgnoreCase("")){
                Toast.makeText(EditOpportunity.this, Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead_save",""+responseServe_update.toString());
                String jsonResponse =responseServe_update;
                try {
                    JSONObject mainObject = new JSONObject(jsonResponse);
                    String status = mainObject.getString("status");
                    String status_code = mainObject.getString("status_code");
                    String statusMessage = mainObject.getString("statusMessage");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+statusMessage.toString());

                    // On status 200 the returned id is read, stored and the details page opened.
                    // Any other status shows the server's message and leaves the form as it is.
                    if(status_code.equalsIgnoreCase("200")){
                        String id=mainObject.getString("id");
                        // The returned id replaces the session's details id before the details
                        // page is opened.
                        Sessiondata.getInstance().setOppo_details_id(id);
                        Intent intent=new Intent(EditOpportunity.this,OpportunitiesDetailsPage.class);
                        startActivity(intent);
                        Toast.makeText(EditOpportunity.this,statusMessage,Toast.LENGTH_LONG).show();
                        // Clearing after startActivity still happens before the new screen is
                        // created, because the launch is processed only after this callback
                        // returns.
                        ClearSession();
                    }
                    else {
                        Toast.makeText(EditOpportunity.this,statusMessage,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
    /**
     * Third link of the load chain. It loads the opportunity named by the session's details id,
     * applies it through Alldata, then starts the settings request.
     */
    public class Asyndetailsoppo extends AsyncTask <Void,Void,String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... voids) {


            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("deal_id", Sessiondata.getInstance().getOppo_details_id().toString());

            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://sales-backend.example/service/Rest/editOpportunity");
                conn = (HttpURLConnection) url.openConnection();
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
                if (responseCode == HttpsURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_details = line;
                    }
                    br.close();
                } else {
                    responseServer_details= "";

                }
            }
            catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer_details= "";
            }
            catch(Exception e){
                e.printStackTrace();
                responseServer_details= "";
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer_details;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(true);
            // An empty body leaves the form blank and stops the chain, so settings and users never
            // load and save is refused by the emptiness checks.
            if(responseServer_details.equalsIgnoreCase("")){
                Toast.makeText(EditOpportunity.this, Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead_save",""+responseServer_details.toString());
                String jsonResponse =responseServer_details;
                try {
                    JSONObject mainObject = new JSONObject(jsonResponse);
                    String status = mainObject.getString("status");
                    String status_code = mainObject.getString("status_code");
                    String statusMessage = mainObject.getString("statusMessage");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+statusMessage.toString());
                    if(status_code.equalsIgnoreCase("200")){
                        // A new list is made instead of appending, so oppoDetailsObjects holds
                        // exactly this one opportunity.
                        oppoDetailsObjects=new ArrayList<>();
                        OppoDetailsObject oppoDetailsObject=new OppoDetailsObject();

                        JSONObject opportunity = mainObject.getJSONObject("opportunity");

                        // getString throws JSONException for a missing key, which abandons the
                        // parse and the rest of the chain.
                        String oppo_deal_name=opportunity.getString("deal_name");
                        String oppo_deal_id=opportunity.getString("deal_id");
                        String oppo_status=opportunity.getString("stage");
                        String oppo_accountname=opportunity.getString("company_name");
                        String oppo_accountname_ID=opportunity.getString("deal_company_id");
                        String oppo_value=opportunity.getString("deal_amount");
                        String oppo_currency=opportunity.getString("deal_currency");
                        String oppo_contact=opportunity.getString("contact_name");
                        String oppo_contact_ID=opportunity.getString("deal_contact_id");
                        String oppo_closedate=opportunity.getString("exp_close");
                        String oppo_assigned_to_ID=opportunity.getString("deal_owner_id");
                        String oppo_source=opportunity.getString("source_name");
                        String oppo_source_ID=opportunity.getString("source");
                        String oppo_summary=opportunity.getString("summary");
                        String oppo_partner=opportunity.getString("partner");
                        String oppo_partner_ID=opportunity.getString("partner_id");

                        oppoDetailsObject.setOppo_deal_name(oppo_deal_name);
                        oppoDetailsObject.setOppo_deal_id(oppo_deal_id);
                        oppoDetailsObject.setOppo_status(oppo_status);
                        oppoDetailsObject.setOppo_accountname(oppo_accountname);
                        oppoDetailsObject.setOppo_accountname_ID(oppo_accountname_ID);
                        oppoDetailsObject.setOppo_value(oppo_value);
                        oppoDetailsObject.setOppo_currency(oppo_currency);
                        oppoDetailsObject.setOppo_contact(oppo_contact);
                        oppoDetailsObject.setOppo_contact_ID(oppo_contact_ID);
                        oppoDetailsObject.setOppo_closedate(oppo_closedate);
                        oppoDetailsObject.setOppo_assigned_to_ID(oppo_assigned_to_ID);
                        oppoDetailsObject.setOppo_source(oppo_source);
                        oppoDetailsObject.setOppo_source_ID(oppo_source_ID);
                        oppoDetailsObject.setOppo_summary(oppo_summary);
                        oppoDetailsObject.setOppo_partner(oppo_partner);
                        oppoDetailsObject.setOppo_partner_ID(oppo_partner_ID);

                        // Each stored product carries its name under "product", its ID under "id"
                        // and its quantity under "qty"; Alldata copies all three into the
                        // selection.
                        JSONArray product_array = opportunity.getJSONArray("products");
                        ArrayList<Lead_details_product>lead_details_products=new ArrayList<>();
                        for (int i = 0; i < product_array.length(); i++) {
                            Lead_details_product lead_details_product=new Lead_details_product();
                            JSONObject products=product_array.getJSONObject(i);
                            String details_product_name=products.getString("product");
                            String details_product_id=products.getString("id");
                            String details_product_qty=products.getString("qty");
                            lead_details_product.setDetails_product_name(details_product_name);
                            lead_details_product.setDetails_product_id(details_product_id);
                            lead_details_product.setDetails_product_qty(details_product_qty);
                            lead_details_products.add(lead_details_product);

                        }
                        oppoDetailsObject.setLead_details_products(lead_details_products);
                        oppoDetailsObjects.add(oppoDetailsObject);

                        // Alldata runs before the settings and users requests, so
                        // oppoDetailsObjects is filled when senddata_spinner and the users
                        // callback look for the stored stage, source, currency and owner.
                        Alldata();

                        if(checkInternetConenction()){
                            if(call_asyntask) {
                                new AsynAddOppoDeails().execute();
                            }
                        }
                        else {
                            Toast.makeText(EditOpportunity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }


                    }
                    else {
                        // A non-200 status still continues to settings, with oppoDetailsObjects
                        // unchanged, so the spinners then select position 0.
                        if(checkInternetConenction()){
                            if(call_asyntask) {
                                new AsynAddOppoDeails().execute();
                            }
                        }
                        else {
                            Toast.makeText(EditOpportunity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Second link of the load chain. It loads partners into the partner spinner, then starts the
     * details request, so Alldata can find the stored partner's index.
     */
    public class Asyndetailsaddpartner extends AsyncTask <Void,Void,String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... voids) {


            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());

            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://sales-backend.example/service/Rest/partnersList");
                conn = (HttpURLConnection) url.openConnection();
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
                if (responseCode == HttpsURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_partner = line;
                    }
                    br.close();
                } else {
                    responseServer_partner= "";

                }
            }
            catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer_partner= "";
            }
            catch(Exception e){
                e.printStackTrace();
                responseServer_partner= "";
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer_partner;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Re-enables starting requests before the details request is launched further down.
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if(responseServer_partner.equalsIgnoreCase("")){
                Toast.makeText(EditOpportunity.this, Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead_save",""+responseServer_partner.toString());
                String jsonResponse =responseServer_partner;
                try {
                    JSONObject mainObject = new JSONObject(jsonResponse);
                    String status = mainObject.getString("status");
                    String status_code = mainObject.getString("status_code");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());


                    if(status_code.equalsIgnoreCase("200")){
                        // The lists are cleared and refilled in place, with the placeholder added
                        // back first. The adapter from onCreate still holds these list objects, so
                        // notifyDataSetChanged is enough, and real partners start at index 1.
                        categories_partenr.clear();
                        categories_partenr_id.clear();
                        JSONArray jsonArraypartner = mainObject.getJSONArray("partners");
                        categories_partenr.add("Choose partner");
                        categories_partenr_id.add("");
                        for(int p=0;p<jsonArraypartner.length();p++){
                            JSONObject jsonObject1=jsonArraypartner.getJSONObject(p);
                            String company_name=jsonObject1.getString("company_name");
                            String id=jsonObject1.getString("company_id");
                            categories_partenr.add(company_name);
                            categories_partenr_id.add(id);
                        }
                        dataAdapter_partenr.notifyDataSetChanged();
                        if(checkInternetConenction()){
                            if(call_asyntask) {
                                new Asyndetailsoppo().execute();
                            }
                        }
                        else {
                            Toast.makeText(EditOpportunity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }


                    }
                    else {
                        // A non-200 status keeps only the placeholder partner from onCreate and
                        // still loads the details.
                        if(checkInternetConenction()){
                            if(call_asyntask) {
                                new Asyndetailsoppo().execute();
                            }
                        }
                        else {
                            Toast.makeText(EditOpportunity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Last link of the load chain. It loads users for the owner spinner and preselects the stored
     * owner; nothing starts after it.
     */
    public class AsynAddLead_users extends AsyncTask <Void,Void,String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... voids) {


            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());

            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://sales-backend.example/service/Rest/users");
                conn = (HttpURLConnection) url.openConnection();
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
                if (responseCode == HttpsURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_user = line;
                    }
                    br.close();
                } else {
                    responseServer_user= "";

                }
            }
            catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer_user= "";
            }
            catch(Exception e){
                e.printStackTrace();
                responseServer_user= "";
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer_user;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Back navigation and touches return here, so the form becomes usable only after this
            // last load.
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if(responseServer_user.equalsIgnoreCase("")){
                Toast.makeText(EditOpportunity.this, Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead",""+responseServer_user.toString());
                String jsonResponse =responseServer_user;
                try {
                    JSONObject mainObject = new JSONObject(jsonResponse);
                    String status = mainObject.getString("status");
                    String status_code = mainObject.getString("status_code");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    // A non-200 status skips the owner spinner entirely, leaving its lists as
                    // onCreate made them.
                    if(status_code.equalsIgnoreCase("200")){
                        ArrayList<Add_lead_users> users_list=new ArrayList<>();
                        JSONArray users_array = mainObject.getJSONArray("users");

                        for (int i = 0; i < users_array.length(); i++) {
                            Add_lead_users add_lead_users=new Add_lead_users();
                            JSONObject users = users_array.getJSONObject(i);
                            String user_id=users.getString("id");
                            String user_name=users.getString("name");
                            add_lead_users.setUser_id(user_id);
                            add_lead_users.setUser_name(user_name);
                            users_list.add(add_lead_users);
                        }
                        // An empty user list leaves the owner lists empty, and save is then
                        // refused by the check at the top of validationallfields.
                        if(users_list.size()!=0){
                            categories_assignedto = new ArrayList<>();
                            categories_assignedto_ID=new ArrayList<>();

                            int selectedPart_values=0;
                            for(int uers_id=0;uers_id<users_list.size();uers_id++){
                                categories_assignedto.add(users_list.get(uers_id).getUser_name());
                                categories_assignedto_ID.add(users_list.get(uers_id).getUser_id());
                                // The owner is matched by ID. assignedto_ID is set directly, so
                                // save posts the right owner even before the listener reports the
                                // selection.
                                if (oppoDetailsObjects.size()!=0){
                                    if(oppoDetailsObjects.get(0).getOppo_assigned_to_ID().equalsIgnoreCase(users_list.get(uers_id).getUser_id())){
                                        selectedPart_values=uers_id;
                                        assignedto_ID=uers_id;
                                    }
                                }
                            }
                            // New lists need a new adapter for the spinner to show them; the
                            // adapter from onCreate still holds the old empty lists.
                            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(EditOpportunity.this, android.R.layout.simple_spinner_item, categories_assignedto);
                            dataAdapter2.setDropDownViewResource(R.layout.spinner_addlead_status);
                            spinner_assignedto.setAdapter(dataAdapter2);
                            spinner_assignedto.setSelection(selectedPart_values);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }
    /**
     * Fourth link of the load chain. It loads page settings, a JSON object whose keys name fields
     * and whose values are arrays of objects with name and id, fills the stage, source and
     * currency spinners, then starts the users request.
     */
    public class AsynAddOppoDeails extends AsyncTask <Void,Void,String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... voids) {


            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());

            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://sales-backend.example/service/Rest/opportunitySettings");
                conn = (HttpURLConnection) url.openConnection();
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
                if (responseCode == HttpsURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_alldetails = line;
                    }
                    br.close();
                } else {
                    responseServer_alldetails= "";

                }
            }
            catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer_alldetails= "";
            }
            catch(Exception e){
                e.printStackTrace();
                responseServer_alldetails= "";
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer_alldetails;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(true);
            if(responseServer_alldetails.equalsIgnoreCase("")){
                Toast.makeText(EditOpportunity.this, Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead",""+responseServer_alldetails.toString());
                String jsonResponse =responseServer_alldetails;
                try {
                    JSONObject mainObject = new JSONObject(jsonResponse);
                    String status = mainObject.getString("status");
                    String status_code = mainObject.getString("status_code");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    if(status_code.equalsIgnoreCase("200")){
                        // Replaced on each success, so settings_array holds exactly the keys of
                        // this response.
                        settings_array=new ArrayList<>();
                        ArrayList<String>settings_string = new ArrayList<>();
                        JSONObject pageSettings_object = mainObject.getJSONObject("settings");

                        int size_lead=pageSettings_object.length();
                        // Keys are collected first, then each key's array becomes one
                        // Add_lead_object named after that key.
                        Iterator<String> iter = pageSettings_object.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            settings_string.add(key);
                        }
                        for (int i=0;i<settings_string.size();i++){
                            JSONArray jsonArray=pageSettings_object.getJSONArray(settings_string.get(i));
                            Add_lead_object add_lead_object=new Add_lead_object();
                            String values=settings_string.get(i);
                            add_lead_object.setLead_field_name(values);
                            ArrayList<Add_lead_data> add_lead_datas=new ArrayList<>();
                            for(int j=0;j<jsonArray.length();j++){
                                Add_lead_data add_lead_data=new Add_lead_data();
                                JSONObject jsonObject=jsonArray.getJSONObject(j);
                                String name_value=jsonObject.getString("name");
                                String id_val=jsonObject.getString("id");
                                add_lead_data.setId(id_val);
                                add_lead_data.setName(name_value);
                                add_lead_datas.add(add_lead_data);
                            }
                            add_lead_object.setAdd_lead_datas(add_lead_datas);
                            settings_array.add(add_lead_object);
                        }
                        // Runs after Alldata has filled oppoDetailsObjects, so the stored stage,
                        // source and currency can be preselected.
                        senddata_spinner();
                        if(checkInternetConenction()){
                            if(call_asyntask) {
                                new AsynAddLead_users().execute();
                            }
                        }
                        else {
                            Toast.makeText(EditOpportunity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        // A non-200 status keeps the placeholder spinners and still loads users
                        // for the owner spinner.
                        if(checkInternetConenction()){
                            if(call_asyntask) {
                                new AsynAddLead_users().execute();
                            }
                        }
                        else {
                            Toast.makeText(EditOpportunity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
