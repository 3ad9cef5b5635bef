/*
 * Builds and submits a new sales quote, optionally prefilled from an opportunity, and keeps the
 * running totals in step as the user edits discounts, packing, charges and taxes. On creation it
 * chains background requests. Quote settings fill the spinners and the quote number, organisation
 * settings fill the terms and bank text, and, when the session holds an opportunity id, the
 * opportunity's account and contact are loaded. Choices made in other screens (account, contact,
 * line items) travel through the Sessiondata singleton and are read back in onResume. Saving first
 * posts the quote header, then uses the quote id it returns to post the line items as
 * comma-separated lists, and finally opens the quote details page. While any request runs, touch
 * input and the back action are blocked, and call_asyntask stops a second request from starting.
 */
package com.alsanor.crm.application.opportunities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.alsanor.crm.application.Dialogbox.PromptFeedback;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.AddQuoteItem;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.object.Contactname_Object;
import com.alsanor.crm.application.object.QuoteAccountSearch;
import com.alsanor.crm.application.quotes.AddQuoteItemsActivity;
import com.alsanor.crm.application.quotes.QuoteDeatailsPageActivity;
import com.alsanor.crm.application.quotes.SearchAccount;
import com.alsanor.crm.application.quotes.SearchContact;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import org.xml.sax.XMLReader;

/**
 * Activity that owns the whole form: the view fields, the parallel label and id lists behind each
 * spinner, the line-item list, and the request tasks, which are inner classes so they can read and
 * write this state directly.
 */
public class addQuote_Opp extends AppCompatActivity{

    /**
     * Text placed in the toolbar as the action bar title in onCreate.
     */
    String title="Add Quote";
    EditText edt_oppo,edt_title,edt_companyname,edt_quoteno,edt_contact,edt_discount_per,edt_discount_main,edt_shipping_chrg,
            edt_remark,edt_gstin,edt_validtill,edt_total_amt,edt_install_chrg;
    /**
     * Plain spinners whose selected positions are mirrored into the *_ID ints below by their
     * onItemSelected listeners.
     */
    Spinner spinner_status,spinner_carrier,spinner_tax,spinner_per,spinner_tax1,spinner_per1,spinner_delivery,spinner_choose_term,spinner_curency;
    SearchableSpinner spinner_country,spinner_country_shipp;

    FloatingActionButton fabbutton;
    String responseServer;
    /**
     * Holds the single account built from the opportunity response in AsyngetAccount before it is
     * stored in the session.
     */
    ArrayList<QuoteAccountSearch> array_account;
    String[] catrgories_country;
    EditText edt_Package_value,edt_Package_per,edt_amount,edt_amount1,edt_bank,edt_term;
    LinearLayout layout_bank,layout_term,layout_remark,layout_arrow,layout_contact_arrow;


    RelativeLayout mRlRoot;
    LinearLayout billing_address_layout;

    ValueAnimator mAnimator,mAnimator1;

    LinearLayout shipping_address_layout;

    EditText bill_edt_address1,bill_edt_address,shipp_edt_address1,shipp_edt_address;

    EditText bill_edt_city,bill_edt_state,bill_edt_zip,shipp_edt_city,shipp_edt_state,
            shipp_edt_zip;
    ImageView  img_accnamesearch,img_contactsearch,img_bank,img_term,img_remark;

    ImageButton custom_date,today_date,tomo_date,nextweek_date;

    CardView card_view5,card_view6,card_view_additem;
    ProgressBar mprogressBar;
    SwitchCompat  remember;
    /**
     * Adapter over subcategory_details_productss; onResume and the delete handler depend on it
     * sharing that same list object.
     */
    private CustomAdapter adapter;
    ListView po_list;//declare listview
    /**
     * Set by a touch on spinner_per and cleared by the first onItemSelected that follows, so one
     * touch allows exactly one tax recalculation.
     */
    private Boolean spinnerTouched = false;
    /**
     * Same one-shot touch flag for the second tax percentage spinner spinner_per1.
     */
    private Boolean spinnerTouched1 = false;
    /**
     * Last date picked in the picker; it seeds the DatePickerDialog and dateSetListener2 writes
     * the chosen day back into it, so reopening the picker starts on the previous choice.
     */
    Calendar dateTime=Calendar.getInstance();
    /**
     * Gate read by the quick-date buttons; they fill edt_validtill only while this equals 1, the
     * value it gets here.
     */
    int edittext=1;
    /**
     * False from a request task's onPreExecute until its onPostExecute, and every place that
     * starts a request checks it first, so two requests cannot overlap.
     */
    Boolean call_asyntask=true;
    /**
     * Line items of the quote. Each calculation method parses every item's getItem_total_price as
     * a double and sums it, so a non-numeric total throws NumberFormatException, which the callers
     * catch and ignore.
     */
    ArrayList<AddQuoteItem> subcategory_details_productss;

    /**
     * One Add_lead_object per key of the settings JSON, rebuilt on each quote-settings response
     * and read by senddata_spinner.
     */
    ArrayList<Add_lead_object> settings_array=new ArrayList<>();
    /**
     * Each label list feeds a spinner, and the matching *_ID list holds the server id at the same
     * index. Placeholders are added to both lists together so that a spinner position indexes the
     * id list directly.
     */
    ArrayList<String> categories_status = null;
    ArrayList<String> categories_status_ID = null;
    ArrayList<String> categories_carreir = null;
    ArrayList<String> categories_carreir_ID = null;
    ArrayList<String> categories_taxname = null;
    ArrayList<String> categories_taxname_ID = null;
    ArrayList<String> categories_taxper = null;
    ArrayList<String> categories_taxper_ID = null;
    ArrayList<String> categories_country = null;
    ArrayList<String> categories_country_ID = null;
    ArrayList<String> categories_delivery = null;
    ArrayList<String> categories_delivery_ID= null;
    List<String> categories_currency= null;
    List<String> categories_currency_ID= null;

    /**
     * Selected positions kept by the spinner listeners; validationallfields uses stage_ID as the
     * index into categories_status_ID to get the stage id sent on save.
     */
    int stage_ID=0,career_ID=0,currency_ID=0,taxname_ID=0,taxname_ID1=0,taxper_ID=0,
            taxper_ID1=0,delivery_ID=0,country_ID=0,Shipp_country_ID=0;

    /**
     * responseServer_term receives the organisation-settings reply; url_code is the quote id
     * returned by the header submit and sent as quote_id with the line items.
     */
    String responseServer_term,url_code;
    /**
     * Parallel lists for the terms spinner: term_text.get(i) is the HTML text for the name at
     * term_name.get(i), and index 0 pairs the placeholder with the default terms.
     */
    ArrayList<String>term_name=new ArrayList<>();
    ArrayList<String>term_text=new ArrayList<>();
    List<String> array_usertoken=new ArrayList<>();
    List<String> array_ID=new ArrayList<>();
    List<String> array_item_ID=new ArrayList<>();

    /**
     * Snapshot of the form taken on the main thread by validationallfields and read later by
     * AsynSaveQuote on its background thread, so the request never touches the views.
     */
    String str_subject,str_stage,str_quoteno,str_accountname,str_contactname,str_oppo_name,
            str_delivery_period,str_validtill,str_currency,str_carrier,str_Discount_per,str_Discount_value,
            str_packing_per,str_packing_value,str_shpping_chrg,str_install_chrg,str_tax_name,str_tax_per,
            str_taxt_total,str_tax_name1,str_tax_per1,str_taxt_total1,str_TotalAmount,str_bill_address,str_bill_address1,
            str_bill_city,str_bill_state,str_bill_postal,str_bill_country,str_shipp_address,str_shipp_address1,str_shipp_city,str_shipp_state,str_shipp_postal
            ,str_shipp_country, str_term,str_bank_details,str_remarks,str_gstin;
    /**
     * Opportunity id from AsyngetAccount; on save it replaces the shown opportunity name as
     * deal_id.
     */
    String oppo_ID;


    /**
     * Binds the views, starts the settings request chain, and then installs the watchers, click
     * handlers and default spinner contents. Starting the request before the adapters are built
     * works because onPostExecute is posted to the main thread and cannot run until onCreate has
     * returned.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.quoteaddpage);

        Toolbar toolbar = findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#4a95e8"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);




        spinner_status=(Spinner)findViewById(R.id.spinner_status);
        spinner_country=(SearchableSpinner)findViewById(R.id.spinner_country);
        spinner_country_shipp=(SearchableSpinner)findViewById(R.id.spinner_country_shipp);
        layout_arrow = (LinearLayout)findViewById( R.id.layout_arrow);
        layout_contact_arrow= (LinearLayout)findViewById( R.id.layout_contact_arrow);
        billing_address_layout = (LinearLayout)findViewById( R.id.billing_address_layout);
        shipping_address_layout = (LinearLayout)findViewById( R.id.shipping_address_layout);
        img_contactsearch = (ImageView) findViewById(R.id.img_contactsearch);
        img_accnamesearch = (ImageView) findViewById(R.id.img_accnamesearch);

        card_view_additem=(CardView)findViewById(R.id.card_view_additem);
        po_list = (ListView) findViewById(R.id.po_list);
        card_view5=(CardView)findViewById(R.id.card_view5);
        card_view6=(CardView)findViewById(R.id.card_view6);
        mprogressBar = (ProgressBar)findViewById(R.id.progress_bar_id);
        remember  =  (SwitchCompat)findViewById(R.id.remember) ;
        fabbutton=(FloatingActionButton) findViewById(R.id.fabbutton);



        shipp_edt_zip = (EditText)findViewById( R.id.shipp_edt_zip);
        shipp_edt_city = (EditText)findViewById( R.id.shipp_edt_city);
        shipp_edt_address = (EditText)findViewById( R.id.shipp_edt_address);
        shipp_edt_address1 = (EditText)findViewById( R.id.shipp_edt_address1);
        shipp_edt_state = (EditText)findViewById( R.id.shipp_edt_state);
        bill_edt_zip = (EditText)findViewById(R.id. bill_edt_zip);
        bill_edt_state = (EditText)findViewById(R.id. bill_edt_state);
        bill_edt_city = (EditText)findViewById(R.id. bill_edt_city);
        bill_edt_address = (EditText)findViewById( R.id.bill_edt_address);
        bill_edt_address1 = (EditText)findViewById( R.id.bill_edt_address1);


        edt_title=(EditText) findViewById(R.id.edt_title);
        edt_quoteno=(EditText) findViewById(R.id.edt_quoteno);
        edt_companyname=(EditText) findViewById(R.id.edt_companyname);
        edt_contact=(EditText) findViewById(R.id.edt_contact);
        edt_discount_per=(EditText) findViewById(R.id.edt_discount_per);
        edt_discount_main=(EditText) findViewById(R.id.edt_discount_main);
        edt_shipping_chrg=(EditText) findViewById(R.id.edt_shipping_chrg);
        edt_install_chrg=(EditText) findViewById(R.id.edt_install_chrg);
        edt_total_amt=(EditText) findViewById(R.id.edt_total_amt);
        edt_amount=(EditText) findViewById(R.id.edt_amount);
        edt_amount1=(EditText) findViewById(R.id.edt_amount1);
        edt_remark=(EditText) findViewById(R.id.edt_remark);
        edt_oppo=(EditText) findViewById(R.id.edt_oppo);
        edt_Package_value=(EditText) findViewById(R.id.edt_discount_main_pck);
        edt_Package_per=(EditText) findViewById(R.id.edt_discount_pack);
        edt_gstin=(EditText) findViewById(R.id.edt_gstin);
        edt_validtill =(EditText) findViewById(R.id.edt_validtill);


        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        custom_date = (ImageButton) findViewById(R.id.custom);
        today_date = (ImageButton) findViewById(R.id.today);
        tomo_date = (ImageButton) findViewById(R.id.tomo);
        nextweek_date = (ImageButton) findViewById(R.id.nextweek);

        spinner_choose_term=(Spinner)findViewById(R.id.spinner_choose_term);
        spinner_curency=(Spinner)findViewById(R.id.spinner_curency);
        spinner_carrier=(Spinner)findViewById(R.id.spinner_carrier);
        spinner_tax=(Spinner)findViewById(R.id.spinner_tax);
        spinner_per=(Spinner)findViewById(R.id.spinner_per);
        spinner_tax1=(Spinner)findViewById(R.id.spinner_tax1);
        spinner_per1=(Spinner)findViewById(R.id.spinner_per1);
        spinner_delivery=(Spinner)findViewById(R.id.spinner_delivery);


        layout_bank = (LinearLayout)findViewById( R.id.layout_bank);
        layout_term = (LinearLayout)findViewById(R.id.layout_term);
        layout_remark= (LinearLayout)findViewById( R.id.layout_remark);

        img_term = (ImageView) findViewById(R.id.img_term);
        img_bank = (ImageView) findViewById(R.id.img_bank);
        img_remark= (ImageView) findViewById(R.id.img_remark);

        edt_bank=(EditText) findViewById(R.id.edt_bank);
        edt_term=(EditText) findViewById(R.id.edt_term);
        edt_remark=(EditText) findViewById(R.id.edt_remark);

        // The floating button starts validation, which may then start the save chain.
        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validationallfields();

            }
        });

        // First link of the load chain: quote settings, then organisation settings, then the
        // opportunity when one is set in the session.
        if(checkInternetConenction()){
            if(call_asyntask) {
                new AsynAddQuoteDeails().execute();
            }
        }else{
            Toast.makeText(addQuote_Opp.this,"No Internet Connection",Toast.LENGTH_LONG).show();
        }

        // The item list starts empty; onResume appends items added in AddQuoteItemsActivity.
        subcategory_details_productss=new ArrayList<>();
        adapter = new CustomAdapter(this, subcategory_details_productss);
        po_list.setAdapter(adapter);
        // With no rows yet, this sets the list height to 0.
        justifyListViewHeightBasedOnChildren(po_list);


        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        format.format(dateTime.getTime());
        // Valid-till starts blank and is filled by the quick-date buttons or the picker; if none
        // is used, an empty valid_till is posted.
        edt_validtill.setText("");




        // The six charge and discount watchers share one pattern. Each acts only while its own
        // field has focus, so the setText calls the calculation methods make on other fields do
        // not re-enter them. With no items the total is forced to "0", and parse errors from
        // partial input such as "-" are swallowed, which leaves the previous values shown.
        edt_install_chrg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Programmatic setText on this field from ShippingChrg or another method happens
                // while a different field has focus, so it is ignored here.
                if(getCurrentFocus()==edt_install_chrg){

                    if(subcategory_details_productss.size()==0){
                        edt_total_amt.setText("0");
                    }else{
                        // Recomputes the total with the typed installation charge and then both
                        // taxes.
                        try { InstallChrg(s.toString()); } catch (NumberFormatException e) { }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Shipping charge edits go through ShippingChrg, which adds the charge and then recomputes
        // both taxes.
        edt_shipping_chrg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(getCurrentFocus()==edt_shipping_chrg){

                    if(subcategory_details_productss.size()==0){
                        edt_total_amt.setText("0");
                    }else{
                        try { ShippingChrg(s.toString()); } catch (NumberFormatException e) { }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Packing percentage edits derive the packing value from the discounted item sum in
        // PackPercentage.
        edt_Package_per.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(getCurrentFocus()==edt_Package_per){

                    if(subcategory_details_productss.size()==0){
                        edt_total_amt.setText("0");
                    }else{
                        try { PackPercentage(s.toString()); } catch (NumberFormatException e) { }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Packing value edits derive the packing percentage the other way round in Packagevalue.
        edt_Package_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(getCurrentFocus()==edt_Package_value){

                    if(subcategory_details_productss.size()==0){
                        edt_total_amt.setText("0");
                    }else{
                        try { Packagevalue(s.toString()); } catch (NumberFormatException e) { }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });





        // Discount amount edits derive the discount percentage in Discount_price.
        edt_discount_main.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(getCurrentFocus()==edt_discount_main){

                    if(subcategory_details_productss.size()==0){
                        edt_total_amt.setText("0");
                    }else{
                        try { Discount_price(s.toString()); } catch (NumberFormatException e) { }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Discount percentage edits derive the discount amount in Discount, which then cascades
        // into packing and both taxes.
        edt_discount_per.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(getCurrentFocus()==edt_discount_per){

                    if(subcategory_details_productss.size()==0){
                        edt_total_amt.setText("0");
                    }else{
                        try { Discount(s.toString()); } catch (NumberFormatException e) { }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Opens the account search; the chosen account comes back through Sessiondata and is
        // applied in onResume.
        edt_companyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(addQuote_Opp.this, SearchAccount.class);
                startActivity(intent);
            }
        });

        // A contact can only be chosen after an account, because the account id must be copied
        // into the session first.
        edt_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edt_companyname.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(addQuote_Opp.this,"Please select the account name !",Toast.LENGTH_LONG).show();
                }
                else{
                    // Stores the first session account's id as the selected account id before
                    // SearchContact opens; with the name field non-empty, that list is expected to
                    // hold an entry.
                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getQuoteAccountSearches_session().
                            get(0).getQuote_acc_id().toString());
                    Intent intent = new Intent(addQuote_Opp.this, SearchContact.class);
                    startActivity(intent);
                }
            }
        });


        // The bank, terms and remark rows and their icons share one behaviour: enable the field,
        // move the cursor to the end and focus it.
        layout_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_bank.setEnabled(true);
                edt_bank.setSelection(edt_bank.getText().length());
                edt_bank.requestFocus();
            }
        });

        layout_term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_term.setEnabled(true);
                edt_term.setSelection(edt_term.getText().length());
                edt_term.requestFocus();
            }
        });

        layout_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_remark.setEnabled(true);
                edt_remark.setSelection(edt_remark.getText().length());
                edt_remark.requestFocus();
            }
        });

        img_term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_term.setEnabled(true);
                edt_term.setSelection(edt_term.getText().length());
                edt_term.requestFocus();
            }
        });

        img_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_bank.setEnabled(true);
                edt_bank.setSelection(edt_bank.getText().length());
                edt_bank.requestFocus();
            }
        });

        img_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_remark.setEnabled(true);
                edt_remark.setSelection(edt_remark.getText().length());
                edt_remark.requestFocus();
            }
        });


        // Same account search as tapping the company name field.
        layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(addQuote_Opp.this, SearchAccount.class);
                startActivity(intent);
            }
        });

        img_accnamesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(addQuote_Opp.this, SearchAccount.class);
                startActivity(intent);
            }
        });

        // Same guard and hand-off as the contact field above.
        layout_contact_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edt_companyname.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(addQuote_Opp.this,"Please select the account name !",Toast.LENGTH_LONG).show();
                }
                else{
                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getQuoteAccountSearches_session().
                            get(0).getQuote_acc_id().toString());
                    Intent intent = new Intent(addQuote_Opp.this, SearchContact.class);
                    startActivity(intent);
                }

            }
        });

        img_contactsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(edt_companyname.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(addQuote_Opp.this,"Please select the account name !",Toast.LENGTH_LONG).show();
                }
                else{
                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getQuoteAccountSearches_session().
                            get(0).getQuote_acc_id().toString());
                    Intent intent = new Intent(addQuote_Opp.this, SearchContact.class);
                    startActivity(intent);
                }

            }
        });



        // Tapping valid-till opens the date picker directly.
        edt_validtill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDate();
            }
        });



        // A tap on the root layer hides it with the shrinking circular animation.
        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitReveal(mRlRoot);


            }
        });


        // Offset of 0 days gives today's date in the "MMM dd, yyyy" US format.
        today_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar date = Calendar.getInstance();
                date.add(Calendar.DAY_OF_YEAR, 0);

                Date tomorrow = date.getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

                // Writes only while the edittext gate holds 1.
                if(edittext==1) {

                    edt_validtill.setText(formatter.format(tomorrow.getTime()));
                }

                exitReveal(mRlRoot);
            }
        });

        // Offset of 1 day gives tomorrow.
        tomo_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar date = Calendar.getInstance();
                date.add(Calendar.DAY_OF_YEAR, 1);

                Date tomorrow = date.getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

                if(edittext==1) {

                    edt_validtill.setText(formatter.format(tomorrow.getTime()));
                }

                exitReveal(mRlRoot);
            }
        });

        // Adds 6 days to today for the next-week shortcut.
        nextweek_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar date = Calendar.getInstance();
                date.add(Calendar.DAY_OF_YEAR, 6);

                Date tomorrow = date.getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

                if(edittext==1){


                    edt_validtill.setText(formatter.format(tomorrow.getTime()));

                }

                exitReveal(mRlRoot);
            }
        });

        // Opens the picker and hides the reveal layer at the same time; the picked date arrives
        // later through dateSetListener2.
        custom_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateDate();

                exitReveal(mRlRoot);

            }
        });

        // The switch copies billing into shipping when checked and clears shipping when unchecked,
        // reading the billing fields at the moment of the click.
        remember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // bill_str_country holds the billing state text and is written into the shipping
                // state field below.
                String bill_str_addr=bill_edt_address.getText().toString(),bill_str_addr1=bill_edt_address1.getText().toString(),bill_str_city=bill_edt_city.getText().toString(),
                        bill_str_zip=bill_edt_zip.getText().toString(),bill_str_country=bill_edt_state.getText().toString();

                if(remember.isChecked()){
                    shipp_edt_address.setText(bill_str_addr);
                    shipp_edt_address1.setText(bill_str_addr1);
                    shipp_edt_city.setText(bill_str_city);
                    shipp_edt_state.setText(bill_str_country);
                    shipp_edt_zip.setText(bill_str_zip);

                    // Finds the billing spinner's selected name in categories_country; the last
                    // case-insensitive match wins, and with no match position 0 is used.
                    int selindex = 0;
                    for (int x = 0; x < categories_country.size(); x++) {
                        String getidname = categories_country.get(x).toString();
                        String selectgetcolor = spinner_country.getSelectedItem().toString();
                        if (getidname.equalsIgnoreCase(selectgetcolor)) {
                            selindex = x;
                        }

                    }

                    // A fresh adapter over the current categories_country, which senddata_spinner
                    // may have replaced since onCreate, keeps the shipping spinner on the same
                    // list before the selection is set.
                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(addQuote_Opp.this, android.R.layout.simple_spinner_item, categories_country);
                    dataAdapter1.setDropDownViewResource(R.layout.spinner_addlead_status);
                    spinner_country_shipp.setAdapter(dataAdapter1);
                    spinner_country_shipp.setSelection(selindex);
                    

                }
                else{

                    // Unchecking clears the shipping text fields and resets the shipping country
                    // to "India", or to position 0 if the list has no such entry.
                    shipp_edt_address.setText("");
                    shipp_edt_address1.setText("");
                    shipp_edt_city.setText("");
                    shipp_edt_state.setText("");
                    shipp_edt_zip.setText("");

                    int selindex = 0;
                    for (int x = 0; x < categories_country.size(); x++) {
                        String getidname = categories_country.get(x).toString();
                        String selectgetcolor = "India";
                        if (getidname.equalsIgnoreCase(selectgetcolor)) {
                            selindex = x;
                        }

                    }
                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(addQuote_Opp.this, android.R.layout.simple_spinner_item, categories_country);
                    dataAdapter1.setDropDownViewResource(R.layout.spinner_addlead_status);
                    spinner_country_shipp.setAdapter(dataAdapter1);
                    spinner_country_shipp.setSelection(selindex);

                }
            }
        });


        // Toggles the billing block: collapse when shown, otherwise expand and put the cursor at
        // the end of the first address line.
        card_view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(billing_address_layout.getVisibility() == View.VISIBLE){
                    collapse();
                } else {
                    expand();
                    bill_edt_address.requestFocus();
                    bill_edt_address.setSelection(bill_edt_address.getText().length());
                }


            }
        });

        // Same toggle for the shipping block.
        card_view6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(shipping_address_layout.getVisibility() == View.VISIBLE){
                    collapse1();
                } else {
                    expand1();
                    shipp_edt_address.requestFocus();
                    shipp_edt_address.setSelection(shipp_edt_address.getText().length());
                }

            }
        });


        // On the first frame, measures the billing block's natural height and builds the expand
        // animator for it. The listener removes itself so this runs once, returning true lets the
        // frame draw, and expand() later starts the mAnimator made here.
        billing_address_layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                billing_address_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                billing_address_layout.setVisibility(View.VISIBLE);
                // UNSPECIFIED specs let the block report its full content height whatever its
                // current layout params are.
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                billing_address_layout.measure(widthSpec, heightSpec);

                mAnimator = slideAnimator(0, billing_address_layout.getMeasuredHeight());
                return true;
            }
        });


        // Same one-time measurement for the shipping block, producing mAnimator1 for expand1().
        shipping_address_layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                shipping_address_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                shipping_address_layout.setVisibility(View.VISIBLE);
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                shipping_address_layout.measure(widthSpec, heightSpec);

                mAnimator1 = slideAnimator1(0, shipping_address_layout.getMeasuredHeight());
                return true;
            }
        });

        // Toolbar back arrow: leaves only when no request is running, clearing the shared session
        // selections before returning to the opportunity details page.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // BACK_Condition is false between a task's onPreExecute and onPostExecute, so taps
                // in that window do nothing.
                if(Sessiondata.getInstance().getBACK_Condition()) {

                    ClearSession();

                    Intent intent = new Intent(addQuote_Opp.this, OpportunitiesDetailsPage.class);
                    startActivity(intent);
                }
            }
        });

        // Items are added in AddQuoteItemsActivity and come back through the session in onResume.
        card_view_additem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(addQuote_Opp.this, AddQuoteItemsActivity.class);
                startActivity(intent);
            }
        });


        // Shows any account and contact already in the session, for example from an earlier
        // screen, before the network data arrives.
        if(Sessiondata.getInstance().getQuoteAccountSearches_session().size()!=0){
            edt_companyname.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_name().toString());
        }else{
            edt_companyname.setText("");
        }


        if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }
        else{
            edt_contact.setText("");
        }

        // The stage list starts empty and is filled by senddata_spinner; until then
        // validationallfields refuses to save because categories_status_ID is empty.
        categories_status = new ArrayList<String>();
        categories_status_ID = new ArrayList<String>();
        ArrayAdapter<String> dataAdapter_stage = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,categories_status);
        dataAdapter_stage.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_status.setAdapter(dataAdapter_stage);

        // Whites out the collapsed spinner text and records the position that is later used to
        // index categories_status_ID.
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                stage_ID = i;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Carrier lists start with a "Select option" placeholder and an empty id at index 0.
        categories_carreir = new ArrayList<String>();
        categories_carreir_ID = new ArrayList<String>();
        categories_carreir_ID.add("");
        categories_carreir.add("Select option");
        ArrayAdapter<String> dataAdapter_career = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,categories_carreir);
        dataAdapter_career.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_carrier.setAdapter(dataAdapter_career);
        spinner_carrier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                career_ID = i;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both tax-name spinners share this list, whose index 0 "No" pairs with an empty id.
        categories_taxname = new ArrayList<String>();
        categories_taxname_ID = new ArrayList<String>();
        categories_taxname_ID.add("");
        categories_taxname.add("No");
        ArrayAdapter<String> dataAdapter_tax = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,categories_taxname);
        dataAdapter_tax.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_tax.setAdapter(dataAdapter_tax);


        ArrayAdapter<String> dataAdapter_tax1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,categories_taxname);
        dataAdapter_tax1.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_tax1.setAdapter(dataAdapter_tax1);

        // Both percentage spinners share this list; index 0 is "0", so by default both taxes
        // compute to 0.
        categories_taxper = new ArrayList<String>();
        categories_taxper_ID = new ArrayList<String>();
        categories_taxper_ID.add("");
        categories_taxper.add("0");
        ArrayAdapter<String> dataAdapter_taxper = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,categories_taxper);
        dataAdapter_taxper.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_per.setAdapter(dataAdapter_taxper);


        ArrayAdapter<String> dataAdapter_taxper1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,categories_taxper);
        dataAdapter_taxper1.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_per1.setAdapter(dataAdapter_taxper1);


        // Empty until the settings arrive; both country spinners are bound to this same list
        // object.
        categories_country = new ArrayList<String>();
        categories_country_ID = new ArrayList<String>();
        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,categories_country);
        dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_country.setAdapter(dataAdapter_country);


        ArrayAdapter<String> dataAdapter_country_shipp = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,categories_country);
        dataAdapter_country_shipp.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_country_shipp.setAdapter(dataAdapter_country_shipp);

        spinner_country_shipp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Shipp_country_ID = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                country_ID = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Only recalculate tax when the user actually touched the spinner, not on programmatic selection
        spinner_per.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched = true;
                return false;
            }
        });
        // The tax recalculation runs only for a touch-driven selection, while taxper_ID is updated
        // for every selection, programmatic ones included.
        spinner_per.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                if(spinnerTouched) {

                    spinnerTouched = false;

                    String str_per=spinner_per.getSelectedItem().toString();
                    // Parses the chosen percentage, for example "18", and rewrites the first tax
                    // amount and the total.
                    try { TaxPercentage(str_per); } catch (NumberFormatException e) { }
                }
                taxper_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        spinner_per1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched1 = true;
                return false;
            }
        });

        // Mirror of the first percentage spinner for the second tax; it calls TaxPercentage1.
        spinner_per1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                if(spinnerTouched1) {

                    spinnerTouched1 = false;

                    String str_per1=spinner_per1.getSelectedItem().toString();
                    try { TaxPercentage1(str_per1); } catch (NumberFormatException e) { }
                }
                taxper_ID1 = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        // Tax-name spinners only record their positions; the names are read from getSelectedItem
        // on save.
        spinner_tax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                taxname_ID = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_tax1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                taxname_ID1 = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Delivery options start empty and are filled by senddata_spinner.
        categories_delivery = new ArrayList<String>();
        categories_delivery_ID = new ArrayList<String>();
        ArrayAdapter<String> dataAdapter_delivery = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,categories_delivery);
        dataAdapter_delivery.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_delivery.setAdapter(dataAdapter_delivery);


        spinner_delivery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                delivery_ID = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Currency options start empty; validationallfields blocks saving until the currency
        // spinner has a selection.
        categories_currency = new ArrayList<String>();
        categories_currency_ID = new ArrayList<String>();
        ArrayAdapter<String> dataAdapter_currency = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,categories_currency);
        dataAdapter_currency.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_curency.setAdapter(dataAdapter_currency);

        spinner_curency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                currency_ID = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Until organisation settings arrive, the placeholder maps to empty terms text.
        term_name = new ArrayList<String>();
        term_text = new ArrayList<String>();
        term_name.add("Select option");
        term_text.add("");
        ArrayAdapter<String> dataAdapter_term = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,term_name);
        dataAdapter_term.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_choose_term.setAdapter(dataAdapter_term);



        // Choosing a term replaces the terms field with that term's text converted from HTML, with
        // the cursor at the end.
        spinner_choose_term.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // term_text is parallel to term_name, so the spinner position picks the matching
                // text.
                String str=term_text.get(i);

                Spanned result = Html.fromHtml(str);


                // Copying the Spanned characters into a char array drops all styling, so the field
                // receives plain text; "<b>Net 30</b>" becomes "Net 30".
                char[] quest_ques12 = new char[result.length()];
                TextUtils.getChars(result, 0, result.length(), quest_ques12, 0);
                String get_text12 = new String(quest_ques12);

                edt_term.setText(get_text12);
                edt_term.setSelection(edt_term.getText().length());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });






    }


    /**
     * Sets the ListView height to the sum of its rows so every row fits without the list
     * scrolling. Each row is built through the adapter and measured with unspecified specs.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        // Nothing to measure when no adapter is attached.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Adds one divider between each pair of rows: 3 rows of 120 px with a 2 px divider give
        // 360 + 2*2 = 364; an empty list gives 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }



    /**
     * Shows a view by growing a circular clip from its centre out to the larger of its width and
     * height.
     */
    private void enterReveal(View myView) {
        // get the center for the clipping circle
        int cx = myView.getMeasuredWidth() / 2;
        int cy = myView.getMeasuredHeight() / 2;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(myView.getWidth(), myView.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        }


        // make the view visible and start the animation
        myView.setVisibility(View.VISIBLE);
        anim.start();
    }


    /**
     * Animates the billing block from its current height down to 0 with a new animator, then marks
     * it GONE so it takes no space once hidden.
     */
    private void collapse() {
        int finalHeight = billing_address_layout.getHeight();

        ValueAnimator mAnimator = slideAnimator(finalHeight, 0);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                //Height=0, but it set visibility to GONE
                billing_address_layout.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationStart(Animator animator) {}
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        mAnimator.start();
    }


    /**
     * Same collapse for the shipping block, using slideAnimator1.
     */
    private void collapse1() {
        int finalHeight = shipping_address_layout.getHeight();

        ValueAnimator mAnimator = slideAnimator1(finalHeight, 0);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                //Height=0, but it set visibility to GONE
                shipping_address_layout.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationStart(Animator animator) {}
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        mAnimator.start();
    }

    /**
     * Builds an int animator whose every frame writes the animated value into the billing block's
     * layout height; slideAnimator(0, 480) grows it from 0 to 480 px.
     */
    private ValueAnimator slideAnimator(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = billing_address_layout.getLayoutParams();
                layoutParams.height = value;
                billing_address_layout.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }


    /**
     * Same height animator bound to the shipping block.
     */
    private ValueAnimator slideAnimator1(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = shipping_address_layout.getLayoutParams();
                layoutParams.height = value;
                shipping_address_layout.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Makes the block visible and replays the animator built at first draw, from 0 to the measured
     * height. That animator has no GONE listener, because collapse attaches its listener to its
     * own new animator.
     */
    private void expand() {
        //set Visible
        billing_address_layout.setVisibility(View.VISIBLE);

        mAnimator.start();
    }

    /**
     * Shipping counterpart of expand, replaying mAnimator1.
     */
    private void expand1() {
        //set Visible
        shipping_address_layout.setVisibility(View.VISIBLE);

        mAnimator1.start();
    }




    /**
     * Hides a view by shrinking a circular clip from its width down to 0 around its centre, then
     * sets it INVISIBLE when the animation ends.
     */
    private void exitReveal(final View myView) {

        // get the center for the clipping circle
        int cx = myView.getMeasuredWidth() / 2;
        int cy = myView.getMeasuredHeight() / 2;

        // get the initial radius for the clipping circle
        int initialRadius = myView.getWidth();

        // create the animation (the final radius is zero)
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, initialRadius, 0);
        }

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                myView.setVisibility(View.INVISIBLE);
            }
        });

        // start the animation
        anim.start();
    }


    /**
     * Stores the picked day in dateTime and writes it as "MMM dd yyyy", without the comma the
     * quick-date buttons use.
     */
    DatePickerDialog.OnDateSetListener dateSetListener2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat dateFormatter1;
            dateFormatter1 = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            edt_validtill.setText(dateFormatter1.format(dateTime.getTime()));


        }
    };

 /**
  * Opens the themed picker on the date last stored in dateTime, with the minimum set to now so
  * earlier days cannot be chosen.
  */
 private void updateDate() {
     DatePickerDialog dialog= new DatePickerDialog(this,R.style.DialogTheme1, dateSetListener2, dateTime
             .get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime
             .get(Calendar.DAY_OF_MONTH));
     dialog.setTitle("");

     dialog.getDatePicker().setMinDate(System.currentTimeMillis());
     dialog.show();

    }




    /**
     * Reports a connection only when an active network exists and is connected; callers show a
     * toast instead of starting a request otherwise.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Check for network connections
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Builds an application/x-www-form-urlencoded body with UTF-8 escaping: {"tokenId": "a b"}
     * becomes "tokenId=a+b". Pairs follow HashMap iteration order, so parameter order is not
     * fixed.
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
     * Variant for list values, sending each list's String.valueOf form: ["a", "b"] becomes
     * "%5Ba%2C+b%5D".
     */
    private String getPostDataString1(HashMap<String, List<String>> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, List<String>> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return result.toString();
    }





    /**
     * Loads the quote settings: the next quote number and the option lists for the spinners. When
     * done it starts AsynAddTerm.
     */
    public  class AsynAddQuoteDeails extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        /**
         * Blocks touches and the back action and shows the spinner until onPostExecute undoes all
         * three.
         */
        protected void onPreExecute() {
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        /**
         * Posts the user token and returns the reply, or "" on a non-200 code, a timeout or any
         * other exception.
         */
        protected String doInBackground(Void... arg) {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token() );

            HttpURLConnection urlConnection;
            URL url = null;
            try {
                url = new URL( "https://crm.example/crm/Rest/quoteSettings");

                urlConnection = (HttpURLConnection) url.openConnection();

                // 15000 ms limits for connecting and reading; hitting either ends in the ""
                // result.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body must be written and the stream closed before getResponseCode, which
                // completes the request.
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode=urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    // Each line read replaces the previous one, so the value returned is the last
                    // line of the body.
                    while ((line=br.readLine()) != null) {

                        responseServer=line;
                    }
                }
                else {
                    responseServer="";

                }
            }
            catch (SocketTimeoutException e) {
                responseServer="";
            }
            catch (ConnectTimeoutException e) {
                responseServer="";
            }
            catch (Exception e){
                e.printStackTrace();
                responseServer="";
            }

            return responseServer;
        }


        /**
         * Restores touch, back and the call_asyntask gate first, so the chained request below
         * passes its gate.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty reply shows the shared session message and ends the chain here.
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(addQuote_Opp.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show() ;
            }
            else {
                Log.d("Lead",""+ responseServer.toString());
                String responseString=result;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String str_status=jsonObject.getString("status");
                    String str_status_code=jsonObject.getString("status_code");
                    Log.d("status",""+str_status.toString());
                    Log.d("statuscode",""+str_status_code.toString());
                    // status_code arrives as a string and is compared to "200".
                    if(str_status_code.equalsIgnoreCase("200")){

                        settings_array = new ArrayList<>();
                        List<String> myList = new ArrayList<>();
                        String str_quoteno=jsonObject.getString("quote_no");
                        edt_quoteno.setText(str_quoteno);

                        // settings maps each field key, such as "country", to an array of objects
                        // carrying "id" and "name".
                        JSONObject jsonObject1= jsonObject.getJSONObject("settings");
                        int len= jsonObject1.length();

                        // Keys are collected first, then each key's array is read by name.
                        Iterator<String> iter = jsonObject1.keys();
                        //iterating through the JsonObject using iterator
                        while(iter.hasNext()) {
                            String key=iter.next();

                            myList.add(key);
                        }

                        for (int i = 0; i < myList.size(); i++) {

                            JSONArray jsonarray_bid_lead = jsonObject1.getJSONArray(myList.get(i));

                            Add_lead_object add_lead_object=new Add_lead_object();
                            add_lead_object.setLead_field_name(myList.get(i));

                            ArrayList<Add_lead_data> add_lead_datas=new ArrayList<>();

                            for (int j = 0; j < jsonarray_bid_lead.length(); j++) {
                                Add_lead_data add_lead_data = new Add_lead_data();
                                JSONObject jsonArray1 = jsonarray_bid_lead.getJSONObject(j);
                                String trackname = jsonArray1.getString("name");

                                add_lead_data.setId(jsonArray1.getString("id"));
                                add_lead_data.setName(trackname);
                                add_lead_datas.add(add_lead_data);
                            }
                            add_lead_object.setAdd_lead_datas(add_lead_datas);
                            settings_array.add(add_lead_object);
                        }


                        // Rebuilds the spinners from settings_array before terms are requested.
                        senddata_spinner();


                        // The terms request follows whether or not the settings status was 200.
                        if(checkInternetConenction()){
                            if(call_asyntask) {
                                new AsynAddTerm().execute();
                            }
                        }else{
                            Toast.makeText(addQuote_Opp.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }



                    }
                    else{

                        if(checkInternetConenction()){
                            if(call_asyntask) {
                                new AsynAddTerm().execute();
                            }
                        }else{
                            Toast.makeText(addQuote_Opp.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }




    /**
     * Rebuilds each spinner's label and id lists from the matching settings key and binds a new
     * adapter. A key with an empty array keeps its current lists, and keys not listed here are
     * ignored.
     */
    private void senddata_spinner(){

        int array_size = settings_array.size();
        if(array_size!=0){
            for(int i =0 ;i<array_size;i++){

                String lead_field_name = settings_array.get(i).getLead_field_name();

                // Stage options get no placeholder, so stage_ID indexes categories_status_ID
                // directly.
                if(lead_field_name.equalsIgnoreCase("quote_stage")){

                    int array_size1 = settings_array.get(i).getAdd_lead_datas().size();

                    if(array_size1!=0){
                        categories_status = new ArrayList<String>();
                        categories_status_ID = new ArrayList<String>();
                        for (int j=0;j<array_size1;j++){

                            categories_status.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_status_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                        }
                        ArrayAdapter<String> dataAdapter_stage = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item,categories_status);
                        dataAdapter_stage.setDropDownViewResource(R.layout.spinner_addlead_status);
                        // Setting an adapter resets the selection to 0 and fires onItemSelected,
                        // which updates the stored position.
                        spinner_status.setAdapter(dataAdapter_stage);

                    }

                }
                else if(lead_field_name.equalsIgnoreCase("quote_carrier")){
                    int array_size1 = settings_array.get(i).getAdd_lead_datas().size();

                    if(array_size1!=0){
                        categories_carreir = new ArrayList<String>();
                        categories_carreir_ID = new ArrayList<String>();
                        categories_carreir_ID.add("");
                        categories_carreir.add("Select option");
                        for (int j=0;j<array_size1;j++){

                            categories_carreir.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_carreir_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                        }
                        ArrayAdapter<String> dataAdapter_carreir = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item,categories_carreir);
                        dataAdapter_carreir.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_carrier.setAdapter(dataAdapter_carreir);

                    }

                } else if(lead_field_name.equalsIgnoreCase("currency")){
                    int array_size1 = settings_array.get(i).getAdd_lead_datas().size();

                    if(array_size1!=0){
                        categories_currency = new ArrayList<String>();
                        categories_currency_ID = new ArrayList<String>();
                        for (int j=0;j<array_size1;j++){

                            categories_currency.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_currency_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());

                        }
                        ArrayAdapter<String> dataAdapter_currency = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item,categories_currency);
                        dataAdapter_currency.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_curency.setAdapter(dataAdapter_currency);

                    }

                }

                else if(lead_field_name.equalsIgnoreCase("tax_name")){
                    int array_size1 = settings_array.get(i).getAdd_lead_datas().size();

                    if(array_size1!=0){
                        categories_taxname = new ArrayList<String>();
                        categories_taxname_ID = new ArrayList<String>();
                        categories_taxname_ID.add("");
                        categories_taxname.add("No");
                        for (int j=0;j<array_size1;j++){

                            categories_taxname.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_taxname_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                        }

                        Sessiondata.getInstance().setQuoteTaxName(categories_taxname);
                        Sessiondata.getInstance().setQuoteTaxID(categories_taxname_ID);
                        ArrayAdapter<String> dataAdapter_taxname = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item,categories_taxname);
                        dataAdapter_taxname.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_tax.setAdapter(dataAdapter_taxname);

                        ArrayAdapter<String> dataAdapter_taxname1 = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item,categories_taxname);
                        dataAdapter_taxname1.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_tax1.setAdapter(dataAdapter_taxname1);

                    }

                } else if(lead_field_name.equalsIgnoreCase("tax")){
                    int array_size1 = settings_array.get(i).getAdd_lead_datas().size();

                    if(array_size1!=0){
                        categories_taxper = new ArrayList<String>();
                        categories_taxper_ID = new ArrayList<String>();
                        categories_taxper_ID.add("");
                        categories_taxper.add("0");
                        for (int j=0;j<array_size1;j++){

                            categories_taxper.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_taxper_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                        }

                        Sessiondata.getInstance().setQuoteTaxPerName(categories_taxper);
                        Sessiondata.getInstance().setQuoteTaxPerID(categories_taxper_ID);
                        ArrayAdapter<String> dataAdapter_taxper = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item,categories_taxper);
                        dataAdapter_taxper.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_per.setAdapter(dataAdapter_taxper);

                        ArrayAdapter<String> dataAdapter_taxper1 = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item,categories_taxper);
                        dataAdapter_taxper1.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_per1.setAdapter(dataAdapter_taxper1);

                    }

                }


                else if(lead_field_name.equalsIgnoreCase("country")){

                    int array_size1 = settings_array.get(i).getAdd_lead_datas().size();
                    int selindex=0;

                    if(array_size1!=0){
                        categories_country = new ArrayList<String>();
                        categories_country_ID = new ArrayList<String>();
                        for (int j=0;j<array_size1;j++){

                            categories_country.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_country_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());

                            // The last entry named "India", in any letter case, is the one
                            // selected; without one, position 0.
                            if(categories_country.get(j).toString().equalsIgnoreCase("India")){
                                selindex=j;
                            }
                        }
                        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item,categories_country);
                        dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_country.setAdapter(dataAdapter_country);
                        spinner_country.setSelection(selindex);

                        ArrayAdapter<String> dataAdapter_country1 = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item,categories_country);
                        dataAdapter_country1.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_country_shipp.setAdapter(dataAdapter_country1);
                        spinner_country_shipp.setSelection(selindex);

                    }

                }

                else if(lead_field_name.equalsIgnoreCase("quote_delivery")){

                    int array_size1 = settings_array.get(i).getAdd_lead_datas().size();

                    if(array_size1!=0){
                        categories_delivery = new ArrayList<String>();
                        categories_delivery_ID = new ArrayList<String>();
                        for (int j=0;j<array_size1;j++){

                            categories_delivery.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_delivery_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());
                        }
                        ArrayAdapter<String> dataAdapter_delivery = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item,categories_delivery);
                        dataAdapter_delivery.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_delivery.setAdapter(dataAdapter_delivery);

                    }

                }

            }
        }


    }




    /**
     * Loads the organisation settings: the default terms, the named terms list and the bank
     * details. When done it starts AsyngetAccount if an opportunity id is in the session.
     */
    public class AsynAddTerm extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        protected void onPreExecute() {
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        protected String doInBackground(Void... arg) {

            HashMap<String, String> postDataParams = new HashMap<>();
            // Same token-only body as the quote settings request.
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token() );

            HttpURLConnection urlConnection;
            URL url = null;
            try {
                url = new URL( "https://crm.example/crm/Rest/orgSettings");

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode=urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while ((line=br.readLine()) != null) {

                        // Keeps the last line of the reply in its own field, separate from
                        // responseServer.
                        responseServer_term=line;
                    }
                }
                else {
                    responseServer_term="";

                }
            }
            catch (SocketTimeoutException e) {
                responseServer_term="";
            }
            catch (ConnectTimeoutException e) {
                responseServer_term="";
            }
            catch (Exception e){
                e.printStackTrace();
                responseServer_term="";
            }

            return responseServer_term;
        }


        /**
         * Restores the UI and the request gate before deciding whether to load the opportunity.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if(responseServer_term.equalsIgnoreCase("")){
                Toast.makeText(addQuote_Opp.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show() ;
            }
            else {
                Log.d("Lead",""+ responseServer_term.toString());
                String responseString=result;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String str_status=jsonObject.getString("status");
                    String str_status_code=jsonObject.getString("status_code");
                    Log.d("status",""+str_status.toString());
                    Log.d("statuscode",""+str_status_code.toString());
                    if(str_status_code.equalsIgnoreCase("200")){

                      // terms is an array of objects carrying "name" and "text", the text being
                      // HTML.
                      JSONArray text = jsonObject.getJSONArray("terms");

                        String str_bank_details = jsonObject.getString("bank_details");
                        String str_terms_default = jsonObject.getString("terms_default");

                        // Replaces both lists; the placeholder is paired with terms_default, so
                        // choosing it restores the default terms.
                        term_name = new ArrayList<>();
                         term_text = new ArrayList<>();

                        term_name.add("Select option");
                        term_text.add(str_terms_default);

                        for (int i = 0; i < text.length(); i++) {
                            JSONObject post = text.getJSONObject(i);
                            String str_quote_bank_name1 = post.getString("name");
                            String str_quote_bank_details1 = post.getString("text");

                            term_name.add(str_quote_bank_name1);
                            term_text.add(str_quote_bank_details1);

                        }

                        // Bank details arrive as HTML and are flattened to plain characters for
                        // the bank field.
                        Spanned spanned = Html.fromHtml(str_bank_details);


                        char[] quest_ques12 = new char[spanned.length()];
                        TextUtils.getChars(spanned, 0, spanned.length(), quest_ques12, 0);
                        String get_text12 = new String(quest_ques12);


                        edt_bank.setText(get_text12);


                        // term_text.get(0) is terms_default here.
                        Spanned result1 = Html.fromHtml(term_text.get(0));


                        char[] quest_ques121 = new char[result1.length()];
                        TextUtils.getChars(result1, 0, result1.length(), quest_ques121, 0);
                        String get_text121 = new String(quest_ques121);

                        edt_term.setText(get_text121);

                        ArrayAdapter<String> dataAdapter_term= new ArrayAdapter<String>(addQuote_Opp.this,
                                android.R.layout.simple_spinner_item,term_name);
                        dataAdapter_term.setDropDownViewResource(R.layout.spinner_oppo_status);
                        // Binding the adapter selects position 0, so the listener writes the same
                        // default terms into the field again.
                        spinner_choose_term.setAdapter(dataAdapter_term);

                        // The opportunity is loaded only when the session holds a non-empty
                        // opportunity id, as it does when this screen is opened from an
                        // opportunity.
                        if(!Sessiondata.getInstance().getQuote_Oppo_id().equalsIgnoreCase("")){

                            if(checkInternetConenction()){
                                if(call_asyntask) {
                                    new AsyngetAccount().execute();
                                }
                            }else{
                                Toast.makeText(addQuote_Opp.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                    else{

                        if(!Sessiondata.getInstance().getQuote_Oppo_id().equalsIgnoreCase("")){

                            if(checkInternetConenction()){
                                if(call_asyntask) {
                                    new AsyngetAccount().execute();
                                }
                            }else{
                                Toast.makeText(addQuote_Opp.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }





    /**
     * Loads the opportunity named by the session id, with its account, billing address, GSTIN and
     * contact, and puts them into the session and the form.
     */
    public  class AsyngetAccount extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        protected void onPreExecute() {
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        protected String doInBackground(Void... arg) {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token() );
            // deal_id tells the server which opportunity to return.
            postDataParams.put("deal_id", Sessiondata.getInstance().getQuote_Oppo_id() );

            HttpURLConnection urlConnection;
            URL url = null;
            try {
                url = new URL( "https://crm.example/crm/Rest/opportunityAddQuote");

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode=urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while ((line=br.readLine()) != null) {

                        responseServer=line;
                    }
                }
                else {
                    responseServer="";

                }
            }
            catch (SocketTimeoutException e) {
                responseServer="";
            }
            catch (ConnectTimeoutException e) {
                responseServer="";
            }
            catch (Exception e){
                e.printStackTrace();
                responseServer="";
            }

            return responseServer;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty reply leaves the form unchanged apart from the message.
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(addQuote_Opp.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show() ;
            }
            else {
                Log.d("Lead_save",""+ responseServer.toString());
                String responseString=result;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String str_status=jsonObject.getString("status");
                    String str_status_code=jsonObject.getString("status_code");
                    Log.d("status",""+str_status.toString());
                    Log.d("statuscode",""+str_status_code.toString());
                    if(str_status_code.equalsIgnoreCase("200")){

                        // The opportunity object holds deal_name, deal_id, contact_name,
                        // deal_contact_id and a nested account object.
                        JSONObject orders2 = jsonObject.getJSONObject("opportunity");

                        String str_quote_opp_name= orders2.getString("deal_name");
                        // Kept so that save can send the id rather than the displayed name.
                        oppo_ID=orders2.getString("deal_id");
                        edt_oppo.setText(str_quote_opp_name);

                        JSONObject orders1 = orders2.getJSONObject("account");

                        // Builds a one-entry account list in the shape the account search screen
                        // stores.
                        array_account=new ArrayList<QuoteAccountSearch>();

                        QuoteAccountSearch quoteAccountSearch=new QuoteAccountSearch();

                        String str_company_name = orders1.getString("company_name");
                        String str_company_id = orders1.getString("company_id");

                        String str_bill_adr1=orders1.getString("bill_address");
                        String str_bill_adr2=orders1.getString("bill_address1");
                        String str_bill_city=orders1.getString("bill_city");
                        String str_bill_state=orders1.getString("bill_state");
                        String str_bill_pcode=orders1.getString("bill_postal_code");
                        String str_billcountry=orders1.getString("bill_country");
                        String str_gstin_no=orders1.getString("gstin");

                        quoteAccountSearch.setQuote_acc_name
                                (str_company_name);
                        quoteAccountSearch.setQuote_acc_id(str_company_id);
                        quoteAccountSearch.setQuote_acc_billaddress1(str_bill_adr1);
                        quoteAccountSearch.setQuote_acc_billaddress2(str_bill_adr2);
                        quoteAccountSearch.setQuote_acc_city(str_bill_city);
                        quoteAccountSearch.setQuote_acc_state(str_bill_state);
                        quoteAccountSearch.setQuote_acc_postal(str_bill_pcode);
                        quoteAccountSearch.setQuote_acc_country(str_billcountry);
                        quoteAccountSearch.setQuote_acc_gstin(str_gstin_no);

                        array_account.add(quoteAccountSearch);

                        // Replaces the session account list; the contact guard and
                        // validationallfields read index 0 of it.
                        Sessiondata.getInstance().setQuoteAccountSearches_session(array_account);


                        // A one-entry contact list with an empty key-contact flag replaces the
                        // session contact selection.
                        ArrayList<Contactname_Object> contactname_objects=new ArrayList<>();

                        Contactname_Object contactname_object=new Contactname_Object();
                        contactname_object.setContact_name(orders2.getString("contact_name"));
                        contactname_object.setContact_id(orders2.getString("deal_contact_id"));
                        contactname_object.setContact_keycontact("");

                        contactname_objects.add(contactname_object);

                        Sessiondata.getInstance().setContactname_object_select(contactname_objects);


                        if(Sessiondata.getInstance().getQuoteAccountSearches_session().size()!=0){
                            edt_companyname.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_name().toString());
                            bill_edt_address.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress1().toString());
                            bill_edt_address1.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress2().toString());
                            bill_edt_city.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_city().toString());
                            bill_edt_state.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_state().toString());
                            bill_edt_zip.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_postal().toString());
                            edt_gstin.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_gstin().toString());


                            // Selects the account's billing country by name; the last match wins
                            // and no match leaves position 0.
                            int selindex = 0;
                            for (int x = 0; x < categories_country.size(); x++) {
                                String getidname = categories_country.get(x).toString();
                                String selectgetcolor = Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_country().toString();
                                if (getidname.equalsIgnoreCase(selectgetcolor)) {
                                    selindex = x;
                                }

                            }



                            // A fresh adapter binds the spinner to the current categories_country
                            // list before selecting.
                            ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(addQuote_Opp.this,
                                    android.R.layout.simple_spinner_item, categories_country);
                            dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
                            spinner_country.setAdapter(dataAdapter_country);
                            spinner_country.setSelection(selindex);

                        }else{
                            edt_companyname.setText("");
                        }


                        if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
                            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
                        }
                        else{
                            edt_contact.setText("");
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }



    /**
     * Empties the shared selections (contact, account, pending items) and the opportunity id so
     * the next quote starts clean. Each list is cleared in place.
     */
    private void ClearSession(){
        if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
            Sessiondata.getInstance().getContactname_object_select().clear();
        }
        if(Sessiondata.getInstance().getQuoteAccountSearches_session().size()!=0){
            Sessiondata.getInstance().getQuoteAccountSearches_session().clear();
        }
        if(Sessiondata.getInstance().getAddQuoteItems_Session().size()!=0){
            Sessiondata.getInstance().getAddQuoteItems_Session().clear();
        }

        Sessiondata.getInstance().setQuote_Oppo_id("");
    }




    /**
     * Turns a discount percentage into an amount on the item sum and updates the total, then
     * cascades into packing and both taxes. Example: items 1000, 10% gives 100, so the total shown
     * here is 900 plus packing, installation and shipping.
     */
    private void Discount(String estimate){
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        double est_main=0.00;

        // An empty field counts as 0%.
        if(estimate.toString().equalsIgnoreCase("")){
            estimate="0";
        }

        double count=0.00;
        for(int i12=0;i12<subcategory_details_productss.size();i12++){
            count+=Double.parseDouble(subcategory_details_productss.get(i12).getItem_total_price());
        }

        // A lone "." while typing a decimal counts as 0 instead of failing to parse.
        if(estimate.equals(".")){
            estimate="0";
        }
        double est_per=Double.parseDouble(estimate.toString());


        // Percentage of the summed item totals: 10/100 * 1000 = 100.
        est_main=(est_per/100)*count;
        String str_other_leads=edt_Package_value.getText().toString();

        if(str_other_leads.equalsIgnoreCase("")){
            str_other_leads="0";
        }



        String str_install=edt_install_chrg.getText().toString();

        if(str_install.equalsIgnoreCase("")){
            str_install="0";
        }

        String str_ship=edt_shipping_chrg.getText().toString();

        if(str_ship.equalsIgnoreCase("")){
            str_ship="0";
        }


        // Total before tax: items minus discount plus the current packing, installation and
        // shipping values.
        Double price=(count-est_main)+ Double.parseDouble(str_other_leads) + Double.parseDouble(str_install)+ Double.parseDouble(str_ship);
        edt_total_amt.setText(df.format(price));
        // Writes the derived amount into the discount field; that field lacks focus, so its
        // watcher ignores the change.
        edt_discount_main.setText(df.format(est_main));


        String str_packpercentage=edt_Package_per.getText().toString();

        if(str_packpercentage.equalsIgnoreCase("")){
            str_packpercentage="0";
        }

        // Packing depends on the discounted sum, so it is recomputed with the current packing
        // percentage, and that in turn recomputes both taxes and rewrites the total.
        PackPercentage(str_packpercentage);
    }


    /**
     * Turns a discount amount into a percentage of the item sum, updates the total, then cascades
     * into packing and taxes.
     */
    private void Discount_price(String estimate){
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        double est_main=0.00;

        if(estimate.toString().equalsIgnoreCase("")){
            estimate="0";
        }

        double count=0.00;
        for(int i12=0;i12<subcategory_details_productss.size();i12++){
            count+=Double.parseDouble(subcategory_details_productss.get(i12).getItem_total_price());
        }



        double estmain=Double.parseDouble(estimate.toString());
        // Percentage equals 100 divided by the sum, times the amount: items 1000 with amount 50
        // give 5. An empty item sum gives 0 instead of dividing by zero.
        est_main=count==0 ? 0.0 : (100/count)*Double.parseDouble(String.valueOf(estmain));

        String str_other_leads=edt_Package_value.getText().toString();

        if(str_other_leads.equalsIgnoreCase("")){
            str_other_leads="0";
        }


        String str_install=edt_install_chrg.getText().toString();

        if(str_install.equalsIgnoreCase("")){
            str_install="0";
        }

        String str_ship=edt_shipping_chrg.getText().toString();

        if(str_ship.equalsIgnoreCase("")){
            str_ship="0";
        }

        // The typed amount itself is subtracted here, not the derived percentage.
        Double price=(count-estmain)+ Double.parseDouble(str_other_leads) + Double.parseDouble(str_install)+ Double.parseDouble(str_ship);
        edt_total_amt.setText(df.format(price));
        edt_discount_per.setText(df.format(est_main));

        String str_packpercentage=edt_Package_per.getText().toString();

        if(str_packpercentage.equalsIgnoreCase("")){
            str_packpercentage="0";
        }

        PackPercentage(str_packpercentage);

    }




    /**
     * Turns a packing percentage into an amount on the discounted item sum, updates the total,
     * then recomputes both taxes.
     */
    public void PackPercentage(String pack){
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        if(pack.toString().equalsIgnoreCase("")){
            pack="0";
        }

        double str_amount=0.00;

        double count=0.00;
        for(int i1=0;i1<subcategory_details_productss.size();i1++){
            count+=Double.parseDouble(subcategory_details_productss.get(i1).getItem_total_price());
            // After the loop str_amount equals the item sum; with no items both stay 0.
            str_amount =count;
        }
        if(pack.equals(".")){
            pack="0";
        }
        double est_per=Double.parseDouble(pack.toString());
        // "2" becomes 0.02.
        est_per= Double.parseDouble(String.valueOf(est_per/100));




        String str_other_leads1=edt_discount_main.getText().toString();

        if(str_other_leads1.equalsIgnoreCase("")){
            str_other_leads1="0";
        }



        // Packing is charged on items minus discount: 1000 - 100 = 900, so 2% gives 18.
        str_amount=str_amount-Double.parseDouble(str_other_leads1);
        double pack_per=est_per*str_amount;



        String str_other_leads=edt_install_chrg.getText().toString();

        if(str_other_leads.equalsIgnoreCase("")){
            str_other_leads="0";
        }

        String str_ship=edt_shipping_chrg.getText().toString();

        if(str_ship.equalsIgnoreCase("")){
            str_ship="0";
        }



        // Total before tax: 18 + 1000 + installation + shipping - 100 in the example.
        Double price=pack_per+count + Double.parseDouble(str_other_leads) + Double.parseDouble(str_ship) - Double.parseDouble(str_other_leads1);
        edt_total_amt.setText(df.format(price));
        // Writes the packing amount; the packing value field lacks focus, so its watcher stays
        // quiet.
        edt_Package_value.setText(df.format(pack_per));


        String str_tax1="",str_tax2="";

        // An empty or "0" first tax percentage is passed as "0".
        if(spinner_per.getSelectedItem().toString().equalsIgnoreCase("0") || spinner_per.getSelectedItem().toString().equalsIgnoreCase("") ){
            str_tax1="0";
        }
        else{
            str_tax1=spinner_per.getSelectedItem().toString();
        }


        // The first tax must run before the second, because TaxPercentage1 reads the edt_amount
        // value written here; the total left on screen is the one TaxPercentage1 writes.
        TaxPercentage(str_tax1.toString());


        if(spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0") || spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0") ){
            str_tax2="0";
        }
        else{
            str_tax2=spinner_per1.getSelectedItem().toString();
        }


        TaxPercentage1(str_tax2.toString());

    }



    /**
     * Turns a packing amount into a percentage of the discounted item sum, updates the total, then
     * recomputes both taxes.
     */
    public void Packagevalue(String pack){
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        if(pack.toString().equalsIgnoreCase("")){
            pack="0";
        }

        double count=0.00;
        for(int i1=0;i1<subcategory_details_productss.size();i1++){
            count+=Double.parseDouble(subcategory_details_productss.get(i1).getItem_total_price());
        }

        String str_other_leads1=edt_discount_main.getText().toString();

        if(str_other_leads1.equalsIgnoreCase("")){
            str_other_leads1="0";
        }



        double str_amount =count-Double.parseDouble(str_other_leads1);



        double pack_value=Double.parseDouble(pack.toString());
        // Percentage equals 100 divided by the discounted sum, times the amount: 900 with 18 gives
        // 2. A discounted sum of 0 gives 0 instead of dividing by zero.
        double pack_per=str_amount==0 ? 0.0 : Double.parseDouble(String.valueOf(100/str_amount))*pack_value;


        String str_other_leads=edt_install_chrg.getText().toString();

        if(str_other_leads.equalsIgnoreCase("")){
            str_other_leads="0";
        }

        String str_ship=edt_shipping_chrg.getText().toString();

        if(str_ship.equalsIgnoreCase("")){
            str_ship="0";
        }



        // Total before tax: the typed packing amount plus items, installation and shipping, minus
        // discount.
        Double price=pack_value+count+ Double.parseDouble(str_other_leads) +Double.parseDouble(str_ship)- Double.parseDouble(str_other_leads1);
        edt_total_amt.setText(df.format(price));
        edt_Package_per.setText(df.format(pack_per));



        String str_tax1="",str_tax2="";

        if(spinner_per.getSelectedItem().toString().equalsIgnoreCase("0")  ){
            str_tax1="0";
        }
        else{
            str_tax1=spinner_per.getSelectedItem().toString();
        }


        // The first tax runs before the second for the same edt_amount dependency as in
        // PackPercentage.
        TaxPercentage(str_tax1.toString());


        if(spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0")   ){
            str_tax2="0";
        }
        else{
            str_tax2=spinner_per1.getSelectedItem().toString();
        }


        TaxPercentage1(str_tax2.toString());
    }



    /**
     * Recomputes the total with the typed shipping charge, truncated to two decimals, then
     * recomputes both taxes, whose results replace that total on screen.
     */
    private void ShippingChrg(String pack){
        DecimalFormat df = new DecimalFormat("##.##");

        if(pack.toString().equalsIgnoreCase("")){
            pack="0";
        }

        double count=0.00;
        for(int i1=0;i1<subcategory_details_productss.size();i1++){
            count+=Double.parseDouble(subcategory_details_productss.get(i1).getItem_total_price());
        }



        String str_other_leads1=edt_discount_main.getText().toString();

        if(str_other_leads1.equalsIgnoreCase("")){
            str_other_leads1="0";
        }

        String str_install=edt_install_chrg.getText().toString();

        if(str_install.equalsIgnoreCase("")){
            str_install="0";
        }

        // str_ship holds the packing value here, while the shipping amount itself is the pack
        // argument.
        String str_ship=edt_Package_value.getText().toString();

        if(str_ship.equalsIgnoreCase("")){
            str_ship="0";
        }


        String str_est1="",str_est2="";

        if(!edt_amount.getText().toString().equalsIgnoreCase("")){
            str_est1=edt_amount.getText().toString();
        }
        else{
            str_est1="0";
        }

        if(!edt_amount1.getText().toString().equalsIgnoreCase("")){
            str_est2=edt_amount1.getText().toString();
        }
        else{
            str_est2="0";
        }

        // This total also includes the two tax amounts currently shown in edt_amount and
        // edt_amount1.
        Double price=count+ Double.parseDouble(str_ship) + Double.parseDouble(str_install) + Double.parseDouble(str_est1) +
                Double.parseDouble(str_est2)- Double.parseDouble(str_other_leads1) + Double.parseDouble(pack);


        // Truncates toward zero at two decimals: 1234.567 shows as 1234.56.
        BigDecimal bigDecimal=new BigDecimal(price);
        BigDecimal answer=bigDecimal.setScale(2, RoundingMode.DOWN);
        edt_total_amt.setText(String.valueOf(answer));


        String str_tax1="",str_tax2="";
        if(spinner_per.getSelectedItem().toString().equalsIgnoreCase("0")  ){
            str_tax1="0";
        }
        else{
            str_tax1=spinner_per.getSelectedItem().toString();
        }


        // The tax methods run afterwards and rewrite edt_total_amt, so the truncated total stays
        // only if they fail to parse.
        TaxPercentage(str_tax1.toString());


        if(spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0")   ){
            str_tax2="0";
        }
        else{
            str_tax2=spinner_per1.getSelectedItem().toString();
        }


        TaxPercentage1(str_tax2.toString());
    }


    /**
     * Same as ShippingChrg with the roles swapped: the typed installation charge is the pack
     * argument and shipping is read from its field.
     */
    private void InstallChrg(String pack){
        DecimalFormat df = new DecimalFormat("##.##");

        if(pack.toString().equalsIgnoreCase("")){
            pack="0";
        }

        double count=0.00;
        for(int i1=0;i1<subcategory_details_productss.size();i1++){
            count+=Double.parseDouble(subcategory_details_productss.get(i1).getItem_total_price());
        }
        // str_other_leads holds the current shipping charge in this method.
        String str_other_leads=edt_shipping_chrg.getText().toString();

        if(str_other_leads.equalsIgnoreCase("")){
            str_other_leads="0";
        }

        String str_other_leads1=edt_discount_main.getText().toString();

        if(str_other_leads1.equalsIgnoreCase("")){
            str_other_leads1="0";
        }

        String str_ship=edt_Package_value.getText().toString();

        if(str_ship.equalsIgnoreCase("")){
            str_ship="0";
        }

        String str_est1="",str_est2="";

        if(!edt_amount.getText().toString().equalsIgnoreCase("")){
            str_est1=edt_amount.getText().toString();
        }
        else{
            str_est1="0";
        }

        if(!edt_amount1.getText().toString().equalsIgnoreCase("")){
            str_est2=edt_amount1.getText().toString();
        }
        else{
            str_est2="0";
        }

        Double price=count+ Double.parseDouble(str_ship) + Double.parseDouble(str_other_leads) + Double.parseDouble(str_est1) +
                Double.parseDouble(str_est2) - Double.parseDouble(str_other_leads1) + Double.parseDouble(pack);


        // Same two-decimal truncation toward zero as ShippingChrg, before the taxes overwrite the
        // total.
        BigDecimal bigDecimal=new BigDecimal(price);
        BigDecimal answer=bigDecimal.setScale(2, RoundingMode.DOWN);

        edt_total_amt.setText(String.valueOf(answer));


        String str_tax1="",str_tax2="";
        if(spinner_per.getSelectedItem().toString().equalsIgnoreCase("0")  ){
            str_tax1="0";
        }
        else{
            str_tax1=spinner_per.getSelectedItem().toString();
        }


        TaxPercentage(str_tax1.toString());


        if(spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0")   ){
            str_tax2="0";
        }
        else{
            str_tax2=spinner_per1.getSelectedItem().toString();
        }


        TaxPercentage1(str_tax2.toString());

    }


    /**
     * Computes the first tax on the pre-tax total and writes both the tax amount and a total that
     * includes the second tax's current amount.
     */
    public void TaxPercentage(String items){

        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        double I=0.00;
        double II=0.00;

        if(items.toString().equalsIgnoreCase("")){
            items="0";
        }

        double count=0.00;
        for(int i12=0;i12<subcategory_details_productss.size();i12++){
            count+=Double.parseDouble(subcategory_details_productss.get(i12).getItem_total_price());
            I=count;
        }
        // "18" becomes 0.18; a non-numeric percentage throws NumberFormatException to the caller.
        double est_per=Double.parseDouble(String.valueOf(Double.parseDouble(items.toString())/100));

        String str_other_leads1=edt_discount_main.getText().toString();

        if(str_other_leads1.equalsIgnoreCase("")){
            str_other_leads1="0";
        }

        String str_other_leads=edt_Package_value.getText().toString();

        if(str_other_leads.equalsIgnoreCase("")){
            str_other_leads="0";
        }

        String str_ship=edt_shipping_chrg.getText().toString();

        if(str_ship.equalsIgnoreCase("")){
            str_ship="0";
        }

        String str_est2="";

        // The second tax amount is read as shown, without being recomputed here.
        if(!edt_amount1.getText().toString().equalsIgnoreCase("")){
            str_est2=edt_amount1.getText().toString();
        }
        else{
            str_est2="0";
        }


        String str_est_install=edt_install_chrg.getText().toString();

        if(str_est_install.equalsIgnoreCase("")){
            str_est_install="0";
        }



        // taxable amount, the tax on it, then the total including the second tax
        II=I+ Double.parseDouble(str_other_leads)+Double.parseDouble(str_ship)+Double.parseDouble(str_est_install)-Double.parseDouble(str_other_leads1);

        // Pre-tax 918 + 50 shipping + 32 installation = 1000, so 18% gives 180 and the total is
        // 1180 plus the second tax amount.
        double tax=est_per*II;

        edt_total_amt.setText(df.format(II + tax + Double.parseDouble(str_est2)));
        // edt_amount is read later by TaxPercentage1, ShippingChrg and InstallChrg, and is sent as
        // total_tax_amt.
        edt_amount.setText(df.format(tax));

    }


    /**
     * Mirror of TaxPercentage for the second tax, reading the first tax amount from edt_amount and
     * writing its own to edt_amount1.
     */
    public void TaxPercentage1(String items){

        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        double I=0.00;
        double II=0.00;

        if(items.toString().equalsIgnoreCase("")){
            items="0";
        }

        double count=0.00;
        for(int i12=0;i12<subcategory_details_productss.size();i12++){
            count+=Double.parseDouble(subcategory_details_productss.get(i12).getItem_total_price());
            I=count;
        }
        double est_per=Double.parseDouble(String.valueOf(Double.parseDouble(items.toString())/100));

        String str_other_leads1=edt_discount_main.getText().toString();

        if(str_other_leads1.equalsIgnoreCase("")){
            str_other_leads1="0";
        }

        String str_other_leads=edt_Package_value.getText().toString();

        if(str_other_leads.equalsIgnoreCase("")){
            str_other_leads="0";
        }

        String str_ship=edt_shipping_chrg.getText().toString();

        if(str_ship.equalsIgnoreCase("")){
            str_ship="0";
        }

        String str_est1="";

        if(!edt_amount.getText().toString().equalsIgnoreCase("")){
            str_est1=edt_amount.getText().toString();
        }
        else{
            str_est1="0";
        }



        String str_est_install=edt_install_chrg.getText().toString();

        if(str_est_install.equalsIgnoreCase("")){
            str_est_install="0";
        }

        // taxable amount, the tax on it, then the total including the first tax
        II=I+ Double.parseDouble(str_other_leads)+Double.parseDouble(str_ship)+Double.parseDouble(str_est_install)-Double.parseDouble(str_other_leads1);

        double tax=est_per*II;

        // When it follows TaxPercentage, this total includes both taxes: 1000 + 180 + 50 at 5%
        // second tax gives 1230.
        edt_total_amt.setText(df.format(II + tax + Double.parseDouble(str_est1)));
        edt_amount1.setText(df.format(tax));

    }






    /**
     * Ignored while a request runs; otherwise finishes this screen, clears the session selections
     * and opens the opportunity details page.
     */
    @Override
    public void onBackPressed() {


        if(Sessiondata.getInstance().getBACK_Condition()) {
            super.onBackPressed();
            ClearSession();

            ClearSession();

            Intent intent = new Intent(addQuote_Opp.this, OpportunitiesDetailsPage.class);
            startActivity(intent);
        }
    }

    /**
     * Picks up what the search and add-item screens left in the session: new items, the chosen
     * account with its billing data, and the contact.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(Sessiondata.getInstance().getAddQuoteItems_Session().size()!=0){
            // Pending items are appended and the session list emptied, so the same items are not
            // added again on the next resume.
            subcategory_details_productss.addAll(Sessiondata.getInstance().getAddQuoteItems_Session());
            Sessiondata.getInstance().getAddQuoteItems_Session().clear();
            // A new adapter over the same list, then the height is resized to the new row count.
            adapter = new CustomAdapter(this, subcategory_details_productss);
            po_list.setAdapter(adapter);
            justifyListViewHeightBasedOnChildren(po_list);

            String str_discount=edt_discount_per.getText().toString();

            if(str_discount.equalsIgnoreCase("")){
                str_discount="0";
            }

            // Re-runs the discount cascade so the discount, packing, taxes and total reflect the
            // new items.
            try { Discount(str_discount); } catch (NumberFormatException e) { }

        }

        // Runs on every resume while an account is in the session, so the billing fields are reset
        // to the account's values each time.
        if(Sessiondata.getInstance().getQuoteAccountSearches_session().size()!=0){
            edt_companyname.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_name().toString());
            bill_edt_address.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress1().toString());
            bill_edt_address1.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress2().toString());
            bill_edt_city.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_city().toString());
            bill_edt_state.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_state().toString());
            bill_edt_zip.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_postal().toString());
            edt_gstin.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_gstin().toString());


            // Selects the account's billing country by name in a freshly bound adapter; no match
            // leaves position 0.
            int selindex = 0;
            for (int x = 0; x < categories_country.size(); x++) {
                String getidname = categories_country.get(x).toString();
                String selectgetcolor = Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_country().toString();
                if (getidname.equalsIgnoreCase(selectgetcolor)) {
                    selindex = x;
                }

            }

            ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, categories_country);
            dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
            spinner_country.setAdapter(dataAdapter_country);
            spinner_country.setSelection(selindex);

        }else{
            edt_companyname.setText("");
        }

        if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }
        else{
            edt_contact.setText("");
        }
    }






    /**
     * Snapshots the form into the str_* fields, swaps displayed names for ids, checks the required
     * fields in order and starts AsynSaveQuote if all pass.
     */
    private void validationallfields(){


        str_subject=edt_title.getText().toString();
        // Refuses to save until the settings reply has filled the stage, currency and country
        // options, showing the shared session message instead.
        if(categories_status_ID.isEmpty() || spinner_curency.getSelectedItem() == null || spinner_country.getSelectedItem() == null){
            Toast.makeText(addQuote_Opp.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            return;
        }
        // stage_ID is the spinner position, which indexes the id list because stage options have
        // no placeholder.
        str_stage=categories_status_ID.get(stage_ID).toString();
        str_quoteno=edt_quoteno.getText().toString();
        str_accountname=edt_companyname.getText().toString();
        str_contactname=edt_contact.getText().toString();
        str_oppo_name=edt_oppo.getText().toString();
        str_currency=spinner_curency.getSelectedItem().toString();
        str_carrier=spinner_carrier.getSelectedItem().toString();
        str_validtill=edt_validtill.getText().toString();
        str_delivery_period=spinner_delivery.getSelectedItem().toString();
        str_Discount_per=edt_discount_per.getText().toString();
        str_Discount_value=edt_discount_main.getText().toString();
        str_packing_per=edt_Package_per.getText().toString();
        str_packing_value=edt_Package_value.getText().toString();
        str_shpping_chrg=edt_shipping_chrg.getText().toString();
        str_install_chrg=edt_install_chrg.getText().toString();
        str_tax_name=spinner_tax.getSelectedItem().toString();
        str_tax_per=spinner_per.getSelectedItem().toString();
        str_taxt_total=edt_amount.getText().toString();

        str_tax_name1=spinner_tax1.getSelectedItem().toString();
        str_tax_per1=spinner_per1.getSelectedItem().toString();
        str_taxt_total1=edt_amount1.getText().toString();
        str_TotalAmount=edt_total_amt.getText().toString();
        str_bill_address=bill_edt_address.getText().toString();
        str_bill_address1=bill_edt_address1.getText().toString();
        str_bill_city=bill_edt_city.getText().toString();
        str_bill_state=bill_edt_state.getText().toString();
        str_bill_postal=bill_edt_zip.getText().toString();
        str_bill_country=spinner_country.getSelectedItem().toString();
        str_shipp_address=shipp_edt_address.getText().toString();
        str_shipp_address1=shipp_edt_address1.getText().toString();
        str_shipp_city=shipp_edt_city.getText().toString();
        str_shipp_state=shipp_edt_state.getText().toString();
        str_shipp_postal=shipp_edt_zip.getText().toString();
        str_shipp_country=spinner_country_shipp.getSelectedItem().toString();
        str_gstin=edt_gstin.getText().toString();
        // Terms, bank details and remarks are sent as HTML built from the fields' Editable text.
        str_term=Html.toHtml((SpannableStringBuilder)edt_term.getText());
        str_bank_details=Html.toHtml((SpannableStringBuilder)edt_bank.getText());
        str_remarks=Html.toHtml((SpannableStringBuilder)edt_remark.getText());


        // Non-empty display values are replaced by ids: opportunity by oppo_ID, account and
        // contact by the first session entries. Empty values stay empty so the checks below reject
        // them.
        if(!str_oppo_name.equalsIgnoreCase("")){
            str_oppo_name=oppo_ID;
        }

        if(!str_accountname.equalsIgnoreCase("")){
            str_accountname=Sessiondata.getInstance().getQuoteAccountSearches_session().
                    get(0).getQuote_acc_id();
        }

        if(!str_contactname.equalsIgnoreCase("")){
            str_contactname = Sessiondata.getInstance().getContactname_object_select().get(0).getContact_id();

        }


        if(all_fields_check()) {

            // The first failing check shows its message: subject, account, contact, at least one
            // item, then a total. A request starts only when all pass and the device is online.
            if (str_subject.equalsIgnoreCase("")) {
                Toast.makeText(addQuote_Opp.this, "Please enter the subject !", Toast.LENGTH_LONG).show();
            }else if(str_accountname.equalsIgnoreCase("")){
                Toast.makeText(addQuote_Opp.this, "Please select the account name !", Toast.LENGTH_LONG).show();
            }else if(str_contactname.equalsIgnoreCase("")){
                Toast.makeText(addQuote_Opp.this, "Please select the contact name !", Toast.LENGTH_LONG).show();
            }else if(subcategory_details_productss.size()==0){
                Toast.makeText(addQuote_Opp.this, "Please add item !", Toast.LENGTH_LONG).show();
            } else if (str_TotalAmount.equalsIgnoreCase("")) {
                Toast.makeText(addQuote_Opp.this, "Please calculate the total amount !", Toast.LENGTH_LONG).show();
            } else if (checkInternetConenction()) {
                if (call_asyntask) {
                    new AsynSaveQuote().execute();
                }
            } else {
                Toast.makeText(addQuote_Opp.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Marks the subject field with an inline error when it is empty and reports whether the form
     * may go on.
     */
    public boolean all_fields_check() {

        boolean check = true;


        if (edt_title.getText().toString().isEmpty()) {
            edt_title.setError("Please enter the subject");
            check = false;
        }

        return check;
    }



    /**
     * Posts the quote header from the str_* snapshot. On success it keeps the returned quote id in
     * url_code and starts AsynSaveAdditemQuote.
     */
    public class AsynSaveQuote extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        protected void onPreExecute() {
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        protected String doInBackground(Void... arg) {

            // Form keys expected by the quote submit endpoint, each taken from the snapshot made
            // in validationallfields.
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token() );
            postDataParams.put("subject", str_subject );
            postDataParams.put("quote_stage", str_stage);
            postDataParams.put("delivery", str_delivery_period);
            postDataParams.put("valid_till", str_validtill);
            postDataParams.put("quote_currency", str_currency);
            postDataParams.put("carrier", str_carrier);
            postDataParams.put("deal_id", str_oppo_name);
            postDataParams.put("company_id", str_accountname);
            postDataParams.put("contact_id", str_contactname);
            postDataParams.put("bill_addr", str_bill_address);
            postDataParams.put("bill_addr2", str_bill_address1);
            postDataParams.put("bill_city", str_bill_city);
            postDataParams.put("bill_state", str_bill_state);
            postDataParams.put("bill_pcode", str_bill_postal);
            postDataParams.put("bill_country", str_bill_country);
            postDataParams.put("overall_discount_percent", str_Discount_per);
            postDataParams.put("overall_discount", str_Discount_value);
            postDataParams.put("packing_percent", str_packing_per);
            postDataParams.put("tot_packing", str_packing_value);
            postDataParams.put("install", str_install_chrg);
            postDataParams.put("frieght", str_shpping_chrg);
            postDataParams.put("total_tax_type", str_tax_name);
            postDataParams.put("total_tax", str_tax_per);
            postDataParams.put("total_tax_amt", str_taxt_total);
            postDataParams.put("total_tax_type_two", str_tax_name1);
            postDataParams.put("total_tax_two", str_tax_per1);
            postDataParams.put("total_tax_amt_two", str_taxt_total1);
            postDataParams.put("total", str_TotalAmount);
            postDataParams.put("terms", str_term);
            postDataParams.put("bank", str_bank_details);
            postDataParams.put("remarks", str_remarks);
            postDataParams.put("ship_addr", str_shipp_address);
            postDataParams.put("ship_addr2", str_shipp_address1);
            postDataParams.put("ship_city", str_shipp_city);
            postDataParams.put("ship_state", str_shipp_state);
            postDataParams.put("ship_pcode", str_shipp_postal);
            postDataParams.put("ship_country", str_shipp_country);
            postDataParams.put("gstin", str_gstin);

            HttpURLConnection urlConnection;
            URL url = null;
            try {
                url = new URL( "https://crm.example/crm/Rest/quoteSubmit");

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode=urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while ((line=br.readLine()) != null) {

                        responseServer=line;
                    }
                }
                else {
                    responseServer="";

                }
            }
            catch (SocketTimeoutException e) {
                responseServer="";
            }
            catch (ConnectTimeoutException e) {
                responseServer="";
            }
            catch (Exception e){
                e.printStackTrace();
                responseServer="";
            }

            return responseServer;
        }


        /**
         * A non-200 reply shows the server's statusMessage, and the items are not posted.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if(responseServer.equalsIgnoreCase("")){

                Toast.makeText(addQuote_Opp.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show() ;
            }
            else {
                Log.d("Lead_save",""+ responseServer.toString());
                String responseString=result;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String str_status=jsonObject.getString("status");
                    String str_status_code=jsonObject.getString("status_code");
                    String statusMessage=jsonObject.getString("statusMessage");
                    Log.d("status",""+str_status.toString());
                    Log.d("statuscode",""+str_status_code.toString());
                    Log.d("statusmsg",""+statusMessage.toString());
                    if(str_status_code.equalsIgnoreCase("200")){

                        // The returned "url" value serves as the quote id for the item submit.
                        url_code=jsonObject.getString("url");
                        if(checkInternetConenction()){
                            if(call_asyntask) {
                                new AsynSaveAdditemQuote().execute();
                            }
                        }else{
                            Toast.makeText(addQuote_Opp.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }
                    else{

                        Toast.makeText(addQuote_Opp.this, statusMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Posts all line items against the quote id from the header submit. On success it opens the
     * new quote's details page and clears the session.
     */
    public class AsynSaveAdditemQuote extends AsyncTask<Void, Void, String> {
        HttpResponse response;
        protected void onPreExecute() {
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        protected String doInBackground(Void... arg) {

            StringBuffer stb = new StringBuffer();

            StringBuffer stb1 = new StringBuffer();
            StringBuffer stb2 = new StringBuffer();
            StringBuffer stb3 = new StringBuffer();
            StringBuffer stb4 = new StringBuffer();
            StringBuffer stb5 = new StringBuffer();
            StringBuffer stb6 = new StringBuffer();
            StringBuffer stb7 = new StringBuffer();

            StringBuffer stb8 = new StringBuffer();
            StringBuffer stb9 = new StringBuffer();
            StringBuffer stb10 = new StringBuffer();
            StringBuffer stb11 = new StringBuffer();

            StringBuffer stb12 = new StringBuffer();
            StringBuffer stb13 = new StringBuffer();
            StringBuffer stb14 = new StringBuffer();
            StringBuffer stb15= new StringBuffer();
            StringBuffer stb16= new StringBuffer();

            // comma-separated value lists, one entry per quote item
            for (int i=0;i<subcategory_details_productss.size();i++){

                stb.append( subcategory_details_productss.get(i).getItem_ID()+",");
                stb1.append( subcategory_details_productss.get(i).getItem_qty() + ",");

                stb2.append( subcategory_details_productss.get(i).getItem_price() + ",");
                stb3.append( subcategory_details_productss.get(i).getItem_discount() + ",");
                stb4.append( subcategory_details_productss.get(i).getItem_discount_value() + ",");
                stb5.append( subcategory_details_productss.get(i).getItem_package() + ",");
                stb6.append( subcategory_details_productss.get(i).getItem_package_value() + ",");
                stb7.append( subcategory_details_productss.get(i).getItem_Hsn() + ",");
                stb8.append( subcategory_details_productss.get(i).getItem_Uom() + ",");
                stb9.append( subcategory_details_productss.get(i).getItem_taxname() + ",");
                stb10.append( subcategory_details_productss.get(i).getItem_taxpercentage() + ",");
                stb11.append( subcategory_details_productss.get(i).getItem_taxtotal() + ",");
                stb12.append( subcategory_details_productss.get(i).getItem_taxname1() + ",");
                stb13.append( subcategory_details_productss.get(i).getItem_taxpercentage1() + ",");
                stb14.append( subcategory_details_productss.get(i).getItem_taxtotal1() + ",");
                stb15.append( subcategory_details_productss.get(i).getItem_total_price() + ",");
                stb16.append( subcategory_details_productss.get(i).getItem_summary() + ",");

            }

            String arr_id = String.valueOf(stb);
            String arr_qty = String.valueOf(stb1);

            String arr_price = String.valueOf(stb2);
            String arr_discount = String.valueOf(stb3);
            String arr_discount_percent = String.valueOf(stb4);

            String arr_pack = String.valueOf(stb5);
            String arr_pack_per = String.valueOf(stb6);
            // addproduct carries the same comma list of item ids as id.
            String arr_addpro = String.valueOf(stb);

            String arr_taxtype = String.valueOf(stb9);
            String arr_taxper = String.valueOf(stb10);

            String arr_vat = String.valueOf(stb11);
            String arr_taxtype1 = String.valueOf(stb12);
            String arr_taxper1 = String.valueOf(stb13);

            String arr_vat1 = String.valueOf(stb14);
            String arr_desc = String.valueOf(stb16);
            String arr_amount = String.valueOf(stb15);


            // discount carries the getItem_discount_value list and dis_percent the
            // getItem_discount list; packing carries getItem_package_value and packing_percent
            // getItem_package.
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token() );
            // Links the items to the header just saved.
            postDataParams.put("quote_id", url_code);
            postDataParams.put("id", arr_id );
            postDataParams.put("desc", arr_desc );
            postDataParams.put("qty", arr_qty );
            postDataParams.put("price", arr_price );
            postDataParams.put("packing", arr_pack_per );
            postDataParams.put("packing_percent", arr_pack);
            postDataParams.put("addproduct", arr_addpro );
            postDataParams.put("discount", arr_discount_percent );
            postDataParams.put("dis_percent", arr_discount );
            postDataParams.put("tax_type", arr_taxtype );
            postDataParams.put("vat", arr_taxper );
            postDataParams.put("tax_amount", arr_vat );
            postDataParams.put("tax_type2", arr_taxtype1);
            postDataParams.put("vat2", arr_taxper1 );
            postDataParams.put("tax_amount2", arr_vat1 );
            postDataParams.put("amount", arr_amount );

            HttpURLConnection urlConnection;
            URL url = null;
            try {
                url = new URL( "https://crm.example/crm/Rest/quoteProductSubmit");

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode=urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while ((line=br.readLine()) != null) {

                        responseServer=line;
                    }
                }
                else {
                    responseServer="";

                }
            }
            catch (SocketTimeoutException e) {
                responseServer="";
            }
            catch (ConnectTimeoutException e) {
                responseServer="";
            }
            catch (Exception e){
                e.printStackTrace();
                responseServer="";
            }

            return responseServer;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if(responseServer.equalsIgnoreCase("")){

                Toast.makeText(addQuote_Opp.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show() ;
            }
            else {
                Log.d("Lead_save",""+ responseServer.toString());
                String responseString=result;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String str_status=jsonObject.getString("status");
                    String str_status_code=jsonObject.getString("status_code");
                    String statusMessage=jsonObject.getString("statusMessage");
                    Log.d("status",""+str_status.toString());
                    Log.d("statuscode",""+str_status_code.toString());
                    Log.d("statusmsg",""+statusMessage.toString());
                    // On success the returned "url" is stored as the quote details id for the
                    // details page, which is opened before the session is cleared.
                    if(str_status_code.equalsIgnoreCase("200")){

                        String url=jsonObject.getString("url");

                        Sessiondata.getInstance().setQuote_details_id(url);

                        Intent intent = new Intent(addQuote_Opp.this, QuoteDeatailsPageActivity.class);
                        startActivity(intent);

                        Toast.makeText(addQuote_Opp.this, statusMessage, Toast.LENGTH_LONG).show();

                        ClearSession();
                    }
                    else{

                        Toast.makeText(addQuote_Opp.this, statusMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }



    /**
     * Caches a row's views on the row through setTag, so recycled rows skip findViewById.
     */
    private class ViewHolder {

        TextView txt_productname,
                txt_price, text_qty,txt_gm;
        ImageView img_delete;

    }
    /**
     * Shows each line item as name, "qty * price" and total, with a delete button that confirms,
     * removes the item and recomputes every amount.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        int[] imageId;
        ArrayList<AddQuoteItem> result1;
        private LayoutInflater inflater = null;

        public CustomAdapter() {

        }

        public CustomAdapter(Context context, ArrayList<AddQuoteItem> result1) {
            this.context = context;
            this.result1 = result1;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result1.size();
        }

        /**
         * Returns the position rather than the item; rows read their data from result1 directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given, rebinding its cached views to the item at this
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.quote_items_child, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                viewHolder.txt_productname = (TextView) convertView.findViewById(R.id.txt_productname);
                viewHolder.text_qty = (TextView) convertView.findViewById(R.id.text_qty);
                viewHolder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.txt_productname.setText(result1.get(position).getItem_name() );
            // For quantity 2 at price 150 the row shows "2 * 150".
            viewHolder.text_qty.setText(result1.get(position).getItem_qty() + " * " + result1.get(position).getItem_price());
            viewHolder.txt_price.setText(result1.get(position).getItem_total_price());

            viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Asks for confirmation with the app's remove texts before deleting.
                    new PromptFeedback(context)
                            .setDialogType(4)
                            .setAnimationEnable(true)
                            .setTitleText(getString(R.string.remove))
                            .setContentText(getString(R.string.remove_msg))
                            .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                                @Override
                                public void onClick(final PromptFeedback dialog) {

                                    // Removes from the activity's item list, which is the list
                                    // this adapter displays, then refreshes the rows and resizes
                                    // the list.
                                    subcategory_details_productss.remove(position);
                                    CustomAdapter.this.notifyDataSetChanged();
                                    justifyListViewHeightBasedOnChildren(po_list);
                                   dialog.dismiss();


                                    String str_discount=edt_discount_per.getText().toString();

                                    if(str_discount.equalsIgnoreCase("")){
                                         str_discount="0";
                                    }

                                    // Re-runs the discount cascade so discount, packing, taxes and
                                    // total drop the removed item.
                                    try { Discount(str_discount); } catch (NumberFormatException e) { }

                                }
                            })
                            .setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
                                @Override
                                public void onClick(final PromptFeedback dialog) {
                                    dialog.dismiss();
                                }
                            }).show();

                }
            });




            return convertView;
        }

    }



    /**
     * Tag handler for Html.fromHtml, which calls it for tags it does not handle itself: it adds a
     * line break at each closing ul and a new indented bullet at each opening li.
     */
    public class UlTagHandler implements Html.TagHandler {

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.equals("ul") && !opening) {
                output.append("\n");
            }
            if (tag.equals("li") && opening) {
                output.append("\n\t\u2022");
            }
        }
    }



}
