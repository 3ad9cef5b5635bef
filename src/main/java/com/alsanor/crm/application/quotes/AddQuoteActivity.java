/*
 * Builds and submits a quote from one form. Opening it runs a chain of background requests. Quote
 * settings fill the quote number and the option spinners. A second request supplies the terms
 * choices, default terms and bank details. When Sessiondata holds an opportunity id, that
 * opportunity's account and contact are loaded. Account, contact and line-item choices come back
 * from other screens through lists in the Sessiondata singleton, which onResume reads. Edits to
 * the discount, packing, charge and tax inputs recompute each other and the grand total from the
 * sum of the item totals. Saving posts the quote header, then posts the items under the identifier
 * that the first reply returns.
 */
package com.alsanor.crm.application.quotes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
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
 * Each background task below blocks touches on the window and sets Sessiondata's BACK_Condition to
 * false while it runs. Every place that starts a task first checks call_asyntask, so from this
 * screen at most one of these requests is started at a time. Each onPostExecute restores the
 * window, the back condition and the flag before it may start the next request in the chain.
 */
public class AddQuoteActivity extends AppCompatActivity {
    LinearLayout layout_arrow, layout_contact_arrow, billing_address_layout, shipping_address_layout,layout_bank,layout_term,layout_remark;
    String title = "Add Quote";
    Spinner spinner_status, spinner_carrier, spinner_tax, spinner_per,  spinner_tax1, spinner_per1,
           spinner_curency, spinner_delivery,spinner_choose_term;
    SearchableSpinner spinner_country, spinner_country_shipp;
    List<String> categories_currency,categories_currency_ID;
    String[] catrgories_country;
    ArrayList<String> categories_delivery, categories_status, categories_carreir, categories_taxname, categories_taxper
            ,categories_taxname_ID,categories_taxper_ID,categories_delivery_ID
            ,categories_status_ID,categories_carreir_ID,categories_country_ID,categories_country;
    /**
     * Set true by a touch on spinner_per or spinner_per1, and cleared when the selection handler
     * consumes it. Tax is therefore recomputed only for selections the user made by touch.
     * Selections fired by setAdapter or setSelection find the flag false and skip TaxPercentage.
     */
    private Boolean spinnerTouched = false ,spinnerTouched1 = false;
    EditText edt_quoteno, edt_title, edt_contact, edt_companyname, edt_oppo, edt_validtill, edt_Package_per, edt_Package_value;
    EditText edt_shipping_chrg, edt_install_chrg, edt_gstin,edt_bank,edt_term,edt_remark;
    EditText shipp_edt_address, shipp_edt_address1, shipp_edt_city, shipp_edt_state, shipp_edt_zip
            , edt_discount_per, edt_discount_main, bill_edt_address, bill_edt_address1, bill_edt_city, bill_edt_state, bill_edt_zip, edt_discount_main_pck, edt_discount_pack,edt_total_amt,edt_amount, edt_amount1;
    RelativeLayout mRlRoot;
    ImageButton custom_date,today_date,tomo_date,nextweek_date;

    Calendar dateTime = Calendar.getInstance();
    /**
     * The today, tomorrow and next-week buttons write edt_validtill only while this equals 1. It
     * starts at 0.
     */
    int edittext=0;
    CardView card_view5,card_view6,card_view_additem;
    ListView po_list;
    /**
     * True while no request is in flight. Each task's onPreExecute sets it false, and its
     * onPostExecute sets it true again before possibly starting the next task. The checks at each
     * start site therefore skip a new request while one runs.
     */
    Boolean call_asyntask = true;
    /**
     * One entry per key of the settings object in the quote-settings reply, each holding that
     * key's list of name and id pairs. senddata_spinner reads it.
     */
    ArrayList<Add_lead_object> settings_array =new ArrayList<>();
    /**
     * Body of the last reply for four of the tasks; AsynAddTerm uses responseServer_term instead.
     * Only the last line read is kept. An empty string marks every failure: a non-200 HTTP code, a
     * timeout or any other exception. onPostExecute reads this field rather than its result
     * parameter.
     */
    String responseServer;
    /**
     * Selected positions of the matching spinners, written by their item-selected listeners. They
     * are list indexes, not server ids. stage_ID is used as an index into categories_status_ID
     * when the quote is saved.
     */
    int stage_ID =0,career_ID = 0,currency_ID = 0,taxname_ID = 0,taxname_ID1 = 0,taxper_ID = 0,taxper_ID1 = 0,
            delivery_ID = 0,country_ID = 0,Shipp_country_ID = 0;
    /**
     * Parallel lists for spinner_choose_term. term_name holds the labels shown, and term_text
     * holds the terms markup at the same index. Index 0 is the 'Select option' entry, whose text
     * stays empty until AsynAddTerm stores the default terms there.
     */
    ArrayList<String> term_name = new ArrayList<>();
    ArrayList<String> term_text = new ArrayList<>();
    /**
     * Snapshot of the form. validationallfields fills it on the UI thread, and
     * AsynSaveQuote.doInBackground reads it as request parameters. The fields stay null until the
     * first save attempt.
     */
    String str_subject,str_stage,str_quoteno,str_accountname,str_contactname ,str_oppo_name,str_currency,str_carrier,
            str_validtill,str_delivery_period,str_Discount_per,str_Discount_value,str_packing_per,
            str_packing_value , str_shpping_chrg ,str_install_chrg ,str_tax_name ,str_tax_per ,str_taxt_total,str_tax_name1 ,str_tax_per1 ,str_taxt_total1 ,str_TotalAmount;
    String str_bill_address ,str_bill_address1 ,str_bill_city,str_bill_state ,str_bill_postal  ,str_bill_country , str_shipp_address,
            str_shipp_address1 ,str_shipp_city ,str_shipp_state ,str_shipp_postal,str_shipp_country,str_term,str_bank_details,str_remarks;
    String str_gstin;
    private CustomAdapter adapter;
    /**
     * The quote's line items. CustomAdapter renders them, and every calculation method sums their
     * getItem_total_price values as the subtotal. onResume adds or replaces entries from
     * Sessiondata, and AsynSaveAdditemQuote sends them.
     */
    ArrayList<AddQuoteItem> subcategory_details_productss;
    /**
     * Holds the single account parsed from the opportunity reply before it is placed in
     * Sessiondata.
     */
    ArrayList<QuoteAccountSearch> array_account;
    List<String> array_usertoken =new ArrayList<>();
    /**
     * responseServer_term is AsynAddTerm's reply body. url_code is the 'url' value from a
     * successful header save, sent as quote_id with the items. oppo_ID is the opportunity's
     * deal_id, sent instead of the opportunity name shown.
     */
    String responseServer_term,url_code,oppo_ID;
    /**
     * Id of the chosen account. onResume takes it from the account session, and AsyngetAccount
     * takes it from the opportunity reply. It replaces the company name when saving. It is also
     * handed to Sessiondata before the contact search screen opens.
     */
    String Acc_ID = "";
    List<String> array_ID =new ArrayList<>();
    List<String> array_item_ID = new ArrayList<>();

    FloatingActionButton fabbutton;
    ProgressBar mprogressBar;
    /**
     * Expand animators for the billing and shipping sections, built once in the pre-draw listeners
     * from each section's measured full height. expand() and expand1() start them, so those
     * listeners must have run before the first card tap. collapse() and collapse1() use local
     * animators and leave these untouched.
     */
    ValueAnimator mAnimator,mAnimator1;
    SwitchCompat remember;
    ImageView img_remark,img_bank,img_term,img_accnamesearch,img_contactsearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quoteaddpage);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#4a95e8"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        spinner_status = (Spinner) findViewById(R.id.spinner_status);
        spinner_country = (SearchableSpinner) findViewById(R.id.spinner_country);
        spinner_country_shipp = (SearchableSpinner) findViewById(R.id.spinner_country_shipp);
        layout_arrow = (LinearLayout) findViewById(R.id.layout_arrow);
        layout_contact_arrow = (LinearLayout) findViewById(R.id.layout_contact_arrow);
        billing_address_layout = (LinearLayout) findViewById(R.id.billing_address_layout);
        shipping_address_layout = (LinearLayout) findViewById(R.id.shipping_address_layout);
        img_contactsearch = (ImageView) findViewById(R.id.img_contactsearch);
        img_accnamesearch = (ImageView) findViewById(R.id.img_accnamesearch);
        card_view_additem = (CardView) findViewById(R.id.card_view_additem);
        po_list = (ListView) findViewById(R.id.po_list);
        card_view5 = (CardView) findViewById(R.id.card_view5);
        card_view6 = (CardView) findViewById(R.id.card_view6);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        remember = (SwitchCompat) findViewById(R.id.remember);

        // Floating Button
        fabbutton = (FloatingActionButton) findViewById(R.id.fabbutton);

        shipp_edt_zip = (EditText) findViewById(R.id.shipp_edt_zip);
        shipp_edt_city = (EditText) findViewById(R.id.shipp_edt_city);
        shipp_edt_address = (EditText) findViewById(R.id.shipp_edt_address);
        shipp_edt_address1 = (EditText) findViewById(R.id.shipp_edt_address1);
        shipp_edt_state = (EditText) findViewById(R.id.shipp_edt_state);
        bill_edt_zip = (EditText) findViewById(R.id.bill_edt_zip);
        bill_edt_state = (EditText) findViewById(R.id.bill_edt_state);
        bill_edt_city = (EditText) findViewById(R.id.bill_edt_city);
        bill_edt_address = (EditText) findViewById(R.id.bill_edt_address);
        bill_edt_address1 = (EditText) findViewById(R.id.bill_edt_address1);
        edt_title = (EditText) findViewById(R.id.edt_title);
        edt_quoteno = (EditText) findViewById(R.id.edt_quoteno);
        edt_companyname = (EditText) findViewById(R.id.edt_companyname);
        edt_contact = (EditText) findViewById(R.id.edt_contact);
        edt_discount_per = (EditText) findViewById(R.id.edt_discount_per);
        edt_discount_main = (EditText) findViewById(R.id.edt_discount_main);
        edt_shipping_chrg = (EditText) findViewById(R.id.edt_shipping_chrg);
        edt_install_chrg = (EditText) findViewById(R.id.edt_install_chrg);
        edt_total_amt = (EditText) findViewById(R.id.edt_total_amt);
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        edt_amount1 = (EditText) findViewById(R.id.edt_amount1);
        edt_remark = (EditText) findViewById(R.id.edt_remark);
        edt_oppo = (EditText) findViewById(R.id.edt_oppo);
        edt_Package_value = (EditText) findViewById(R.id.edt_discount_main_pck);
        edt_Package_per = (EditText) findViewById(R.id.edt_discount_pack);
        edt_gstin = (EditText) findViewById(R.id.edt_gstin);
        edt_validtill = (EditText) findViewById(R.id.edt_validtill);
        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);

        custom_date = (ImageButton)findViewById(R.id.custom);
        today_date =(ImageButton)findViewById(R.id.today);
        tomo_date =(ImageButton)findViewById(R.id.tomo);
        nextweek_date =(ImageButton)findViewById(R.id.nextweek);

        spinner_choose_term = (Spinner)findViewById(R.id.spinner_choose_term);
        spinner_curency = (Spinner) findViewById(R.id.spinner_curency);
        spinner_carrier = (Spinner) findViewById(R.id.spinner_carrier);
        spinner_tax = (Spinner) findViewById(R.id.spinner_tax);
        spinner_per = (Spinner) findViewById(R.id.spinner_per);
        spinner_tax1 = (Spinner) findViewById(R.id.spinner_tax1);
        spinner_per1 = (Spinner) findViewById(R.id.spinner_per1);
        spinner_delivery = (Spinner) findViewById(R.id.spinner_delivery);
        layout_bank = (LinearLayout)findViewById(R.id.layout_bank);
        layout_term = (LinearLayout)findViewById(R.id.layout_term);
        layout_remark = (LinearLayout)findViewById(R.id.layout_remark);
        img_term = (ImageView)findViewById(R.id.img_term);
        img_bank = (ImageView)findViewById(R.id.img_bank);
        img_remark = (ImageView)findViewById(R.id.img_remark);
        edt_bank = (EditText)findViewById(R.id.edt_bank);
        edt_term = (EditText)findViewById(R.id.edt_term);
        edt_remark = (EditText)findViewById(R.id.edt_remark);
        // The floating button starts the save path. validationallfields checks the form and, if it
        // passes, starts AsynSaveQuote, whose success starts AsynSaveAdditemQuote.
        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validationallfields();
            }
        });

        // First link of the load chain. AsynAddTerm, and AsyngetAccount when an opportunity id is
        // present, are started from the onPostExecute of the request before them, not from here.
        // Offline, none of them runs and the spinners keep the lists built further down in this
        // method.
        if(checkInternetConenction()) {
            if (call_asyntask == true)
                new AsynAddQuoteDeails().execute();
        }else{
            Toast.makeText(this, "No Internet Connection",Toast.LENGTH_LONG).show();
        }

        // The item list starts empty. Items arrive only through onResume, which runs after
        // onCreate and appends anything waiting in the add-items session.
        subcategory_details_productss = new ArrayList();
        adapter = new CustomAdapter(AddQuoteActivity.this,subcategory_details_productss);
        po_list.setAdapter(adapter);
        justifyListViewHeightBasedOnChildren(po_list);

        SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        String date = sfd.format(dateTime.getTime());

        // Valid till defaults to 30 days from today
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 30);
        // DateFormat.format(Object) accepts a Number as milliseconds, so passing the long from
        // getTime() gives the same text as passing the Date.
        String todate = sfd.format(cal.getTime().getTime());

        edt_validtill.setText(todate);

        // Each watcher below reacts only while its own field has focus. The calculation methods
        // call setText on the other amount fields. Without the focus check, those writes would
        // fire their watchers and the methods would keep calling each other. With no items, the
        // total is set to 0 instead of being calculated.
        edt_install_chrg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(getCurrentFocus() == edt_install_chrg){
                    if (subcategory_details_productss.size() == 0) {
                        edt_total_amt.setText("0");
                    } else {
                        // Install charge typed: the total is rebuilt with the new charge, then
                        // both taxes are refreshed.
                        InstallChrg(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        edt_shipping_chrg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(getCurrentFocus() == edt_shipping_chrg) {
                    if (subcategory_details_productss.size() == 0) {
                        edt_total_amt.setText("0");
                    } else {
                        // Shipping charge typed: same path as the install charge, through
                        // ShippingChrg.
                        ShippingChrg(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_Package_per.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(getCurrentFocus() == edt_Package_per){
                    if (subcategory_details_productss.size() == 0) {
                        edt_total_amt.setText("0");
                    } else {
                        // Packing percent typed: PackPercentage derives the packing amount and the
                        // total, then refreshes both taxes.
                        PackPercentage(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_Package_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(getCurrentFocus() == edt_Package_value){
                    if (subcategory_details_productss.size() == 0) {
                        edt_total_amt.setText("0");
                    } else {
                        // Packing amount typed: Packagevalue derives the percentage back from it
                        // and refreshes both taxes.
                        Packagevalue(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_discount_main.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(getCurrentFocus() == edt_discount_main){
                    if (subcategory_details_productss.size() == 0) {
                        edt_total_amt.setText("0");
                    } else {
                        // Discount amount typed: Discount_price writes the matching percentage and
                        // then recalculates packing and taxes.
                        Discount_price(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        edt_discount_per.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(getCurrentFocus() == edt_discount_per){
                    if (subcategory_details_productss.size() == 0) {
                        edt_total_amt.setText("0");
                    } else {
                        // Discount percent typed: Discount writes the matching amount, then runs
                        // the packing and tax steps.
                        Discount(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

      edt_companyname.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // The account is chosen on SearchAccount. The pick returns through the account
              // session, which onResume reads.
              Intent intent = new Intent(AddQuoteActivity.this,SearchAccount.class);
              startActivity(intent);
          }
      });

      edt_contact.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // A contact can be searched only after an account name is shown. The current Acc_ID
              // is stored in Sessiondata first, and the picked contact returns through the contact
              // session.
              if (edt_companyname.getText().toString().equalsIgnoreCase("")) {
                  Toast.makeText(AddQuoteActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
              } else {
                  Sessiondata.getInstance().setAccount_ID_select(Acc_ID);
                  Intent intent = new Intent(AddQuoteActivity.this, SearchContact.class);
                  startActivity(intent);
              }
          }
      });

        layout_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bank row or its icon enables the bank field, moves the cursor to the
                // end of its text and focuses it. The terms and remarks rows and icons below do
                // the same for their own fields.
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


        layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row arrow and the search icon open the same account search as tapping the
                // name field.
                Intent i = new Intent(AddQuoteActivity.this, SearchAccount.class);
                startActivity(i);
            }
        });

        img_accnamesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AddQuoteActivity.this, SearchAccount.class);
                startActivity(i);
            }
        });

        layout_contact_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard and hand-off as tapping the contact field.
                if (edt_companyname.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AddQuoteActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
                } else {
                    Sessiondata.getInstance().setAccount_ID_select(Acc_ID);
                    Intent i = new Intent(AddQuoteActivity.this, SearchContact.class);
                    startActivity(i);
                }

            }
        });

        img_contactsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edt_companyname.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(AddQuoteActivity.this,"Please select the account name !", Toast.LENGTH_LONG).show();
                }else {
                    Sessiondata.getInstance().setAccount_ID_select(Acc_ID);
                    Intent i = new Intent(AddQuoteActivity.this, SearchContact.class);
                    startActivity(i);
                }

            }
        });
        edt_validtill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the valid-till field opens the date picker directly, without the reveal
                // panel.
                updateDate();
            }
        });
        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the reveal panel's background closes it with the shrinking-circle
                // animation.
                exitReveal(mRlRoot);
            }
        });
        today_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // Adding 0 days keeps today's date. The field is written only when edittext is 1,
                // but the panel closes either way.
                cal.add(Calendar.DAY_OF_YEAR, 0);
                Date date = cal.getTime();
                SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                if(edittext == 1) {
                    edt_validtill.setText(sfd.format(date.getTime()));
                }
                exitReveal(mRlRoot);
            }
        });

        tomo_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_YEAR, 1);
                Date date = cal.getTime();
                SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                if(edittext == 1) {
                    edt_validtill.setText(sfd.format(date.getTime()));
                }
                exitReveal(mRlRoot);
            }
        });

        nextweek_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // Next week here means six days after today.
                cal.add(Calendar.DAY_OF_YEAR, 6);
                Date date = cal.getTime();
                SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                if(edittext == 1) {
                    edt_validtill.setText(sfd.format(date.getTime()));
                }
                exitReveal(mRlRoot);
            }
        });

        custom_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker and closes the panel at the same time. The picked date is
                // written later by dateSetListener.
                updateDate();
                exitReveal(mRlRoot);
            }
        });

        remember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch on copies the billing lines to shipping and selects the
                // billing country for shipping. Turning it off empties the shipping lines and
                // selects the country named India. Billing edits made while the switch stays on
                // are not copied again.
                String bill_str_address = bill_edt_address.getText().toString();
                String bill_str_address1 = bill_edt_address1.getText().toString();
                String bill_str_city = bill_edt_city.getText().toString();
                String bill_str_state = bill_edt_state.getText().toString();
                String bill_str_zip = bill_edt_zip.getText().toString();
                boolean isSwitchOn = remember.isChecked();
                if(isSwitchOn){
                    shipp_edt_address.setText(bill_str_address);
                    shipp_edt_address1.setText(bill_str_address1);
                    shipp_edt_city.setText(bill_str_city);
                    shipp_edt_state.setText(bill_str_state);
                    shipp_edt_zip.setText(bill_str_zip);

                    int jj = 0;
                    // The loop keeps the last match. jj stays 0 when no name equals the billing
                    // choice, and the first country is selected then.
                    for (int j = 0; j < categories_country.size(); j++) {
                        if (categories_country.get(j).toString().equalsIgnoreCase(spinner_country.getSelectedItem().toString())) {
                            jj = j;
                        }
                    }
                    // A new adapter over the same categories_country list is attached before
                    // setSelection. Attaching an adapter resets the selection, so this order is
                    // required.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddQuoteActivity.this, android.R.layout.simple_spinner_item, categories_country);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
                    spinner_country_shipp.setAdapter(dataAdapter);

                    spinner_country_shipp.setSelection(jj);
                }else{
                    shipp_edt_address.setText("");
                    shipp_edt_address1.setText("");
                    shipp_edt_city.setText("");
                    shipp_edt_state.setText("");
                    shipp_edt_zip.setText("");
                    // Spinner Country

                    int kk = 0;
                    // Falls back to position 0 when no entry is named India.
                    for (int k = 0; k < categories_country.size(); k++) {
                        if (categories_country.get(k).toString().equalsIgnoreCase("India")) {
                            kk = k;
                        }
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddQuoteActivity.this, android.R.layout.simple_spinner_item, categories_country);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
                    spinner_country_shipp.setAdapter(dataAdapter);

                    spinner_country_shipp.setSelection(kk);
                }
            }
        });

        card_view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The billing card toggles its section. A visible section shrinks to height 0 and
                // then becomes GONE. Otherwise it grows back, and the cursor goes to the end of
                // the first address line.
                if (billing_address_layout.getVisibility() == View.VISIBLE) {
                    collapse();
                }
                else {
                    expand();
                    bill_edt_address.requestFocus();
                    bill_edt_address.setSelection(bill_edt_address.getText().length());
                }
            }
        });

        card_view6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the shipping section, using collapse1 and expand1.
                if (shipping_address_layout.getVisibility() == View.VISIBLE) {
                    collapse1();
                }
                else {
                    expand1();
                    shipp_edt_address.requestFocus();
                    shipp_edt_address.setSelection(shipp_edt_address.getText().length());
                }
            }
        });


        billing_address_layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs once, before the first draw. The listener removes itself, makes the section
                // visible and measures it with no size limits to learn its full content height.
                // The expand animator grows to that height. Returning true lets the draw go ahead.
                billing_address_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                billing_address_layout.setVisibility(View.VISIBLE);
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                billing_address_layout.measure(widthSpec, heightSpec);

                mAnimator = slideAnimator(0, billing_address_layout.getMeasuredHeight());
                return true;
            }
        });

        shipping_address_layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Same one-time measurement for the shipping section, feeding mAnimator1.
                shipping_address_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                shipping_address_layout.setVisibility(View.VISIBLE);
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                shipping_address_layout.measure(widthSpec, heightSpec);

                mAnimator1 = slideAnimator1(0, shipping_address_layout.getMeasuredHeight());
                return true;
            }
        });

        // backarrow header
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow does nothing while a request runs. When the session mode
                // is 'oppo', it clears the session and finishes. Otherwise it clears the session
                // and opens QuoteMainActivity without finishing this screen.
                if (Sessiondata.getInstance().getBACK_Condition()) {
                    if (Sessiondata.getInstance().getAddQuote_Session().equalsIgnoreCase("oppo")) {
                        Sessiondata.getInstance().setAddQuote_Session("");
                        ClearSession();
                        finish();
                    } else {
                        ClearSession();
                        Intent intent = new Intent(AddQuoteActivity.this, QuoteMainActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        card_view_additem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the update-items session makes onResume take its add branch when
                // AddQuoteItemsActivity returns, so new items are appended instead of one being
                // replaced.
                if(Sessiondata.getInstance().getUpdateQuoteItems_Session() != null){
                    Sessiondata.getInstance().getUpdateQuoteItems_Session().clear();
                }
                Intent intent = new Intent(AddQuoteActivity.this, AddQuoteItemsActivity.class);
                startActivity(intent);
            }
        });

        // Fills the account and contact names from Sessiondata at creation. onResume repeats this
        // and also fills the billing fields.
        if (Sessiondata.getInstance().getQuoteAccountSearches_session().size()!=0) {
            edt_companyname.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_name().toString());
        }else{
            edt_companyname.setText("");
        }

        if (Sessiondata.getInstance().getContactname_object_select().size()!=0) {
            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }else{
            edt_contact.setText("");
        }

        // Starts empty, so the status spinner has nothing to select until the settings reply
        // arrives. validationallfields refuses to save while categories_status_ID is empty.
        categories_status = new ArrayList<>();
        categories_status_ID = new ArrayList<>();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_status);
        dataAdapter.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_status.setAdapter(dataAdapter);

        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                // stage_ID is later used as an index into categories_status_ID, so it must stay
                // within that list. The status list has no placeholder, so position 0 is a real
                // stage.
                stage_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Spinner carreir
        categories_carreir = new ArrayList<>();
        categories_carreir_ID = new ArrayList<>();
        // Index 0 pairs the placeholder 'Select option' with an empty id. The saved carrier turns
        // that label into an empty string.
        categories_carreir_ID.add("");
        categories_carreir.add("Select option");

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_carreir);
        dataAdapter1.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_carrier.setAdapter(dataAdapter1);

        spinner_carrier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                career_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Spinner Tax
        categories_taxname = new ArrayList<>();
        categories_taxname_ID = new ArrayList<>();
        // 'No' at index 0 means no tax name and is saved as an empty string. One list feeds both
        // tax-name spinners through separate adapters.
        categories_taxname_ID.add("");
        categories_taxname.add("No");

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_taxname);
        dataAdapter2.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_tax.setAdapter(dataAdapter2);

        ArrayAdapter<String> dataAdapter7 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_taxname);
        dataAdapter7.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_tax1.setAdapter(dataAdapter7);


        // Spinner Tax Percentage
        categories_taxper = new ArrayList<>();
        categories_taxper_ID = new ArrayList<>();
        // The tax-rate list starts with '0' at index 0, so both rate spinners always hold an item.
        // Their selected label parses as a number whenever the placeholder is selected.
        categories_taxper_ID.add("");
        categories_taxper.add("0");


        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_taxper);
        dataAdapter3.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_per.setAdapter(dataAdapter3);

        ArrayAdapter<String> dataAdapter8 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_taxper);
        dataAdapter8.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_per1.setAdapter(dataAdapter8);

        // Spinner Country

        categories_country = new ArrayList<>();
        categories_country_ID = new ArrayList<>();

        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_country);
        dataAdapter4.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_country.setAdapter(dataAdapter4);

        ArrayAdapter<String> dataAdapter5 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_country);
        dataAdapter5.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_country_shipp.setAdapter(dataAdapter5);


        // Shipping Spinner on Item click listener

        spinner_country_shipp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Shipp_country_ID = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                country_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinner_per.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the spinner handle the touch normally after the flag is
                // set.
                spinnerTouched = true;
                return false;
            }
        });

        spinner_per.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a touch-driven selection recalculates. The flag is cleared first, so the
                // next programmatic selection does not recalculate. The position is recorded in
                // either case.
                if(spinnerTouched){
                    spinnerTouched = false;
                    String str_tax = spinner_per.getSelectedItem().toString();
                    TaxPercentage(str_tax);
                }
                taxper_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // TAx Percentage
        spinner_per1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched1 = true;
                return false;
            }
        });

        spinner_per1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same touch gate for the second tax rate, recalculating through TaxPercentage1.
                if(spinnerTouched1){
                    spinnerTouched1 = false;
                    String str_tax = spinner_per1.getSelectedItem().toString();
                    TaxPercentage1(str_tax);
                }
                taxper_ID1 = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinner_tax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                taxname_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_tax1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                taxname_ID1 = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // spinner Delivery
        categories_delivery = new ArrayList<>();
        categories_delivery_ID = new ArrayList<>();
        // Delivery uses the same placeholder scheme as carrier.
        categories_delivery_ID.add("");
        categories_delivery.add("Select option");
        ArrayAdapter<String> dataAdapter6 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_delivery);
        dataAdapter6.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_delivery.setAdapter(dataAdapter6);

        spinner_delivery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                delivery_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // spinner Currency

        categories_currency = new ArrayList<>();
        // Currency has no placeholder, so the first entry from the server becomes the default
        // selection.
        categories_currency_ID = new ArrayList<>();

        ArrayAdapter<String> dataAdapter9 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_currency);
        dataAdapter9.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_curency.setAdapter(dataAdapter9);

        spinner_curency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                currency_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


      term_name = new ArrayList<>();
        term_text = new ArrayList<>();
        // Resets both lists to the placeholder pair. AsynAddTerm rebuilds them when the terms
        // arrive.
        term_name.add("Select option");
        term_text.add("");

        ArrayAdapter<String> dataAdapter10 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, term_name);
        dataAdapter10.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_choose_term.setAdapter(dataAdapter10);

        spinner_choose_term.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Converts the chosen term's HTML to plain text. fromHtml parses the markup, and
                // copying its characters into a String drops the spans. Selecting a term,
                // including the automatic selection of position 0 after an adapter is attached,
                // replaces whatever edt_term held.
                Spanned termspanned = Html.fromHtml(term_text.get(position));
                char[] chars = new char[termspanned.length()];
                TextUtils.getChars(termspanned, 0, termspanned.length(), chars, 0);
                String tmp_terms = new String(chars);
                edt_term.setText(tmp_terms);
                edt_term.setSelection(edt_term.getText().length());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    // ListView Calculation

    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        // Gives the list a fixed height equal to the sum of its rows plus the dividers, so every
        // row is laid out at once. A list without an adapter is left unchanged.
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh through getView with no recycled view, then measured with
            // width and height unspecified (measure spec 0). For CustomAdapter this inflates a new
            // row per item on every call.
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364. With no rows the result
        // is 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    private void enterReveal(View myView) {
        // get the center for the clipping circle
        int cx = (myView.getMeasuredWidth()) / 2;
        // Grows a circular clip from the view's centre to a radius equal to its larger side,
        // making the view visible as the circle opens.
        int cy = (myView.getMeasuredHeight()) / 2;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(myView.getWidth(), myView.getHeight());

        // create and start the animator for this view
        // (the start radius is zero)
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        }
        myView.setVisibility(View.VISIBLE);
        anim.start();
    }

    private void collapse() {
        // Shrinks the billing section from its current height to 0 and only then hides it, because
        // a height of 0 alone still leaves it in layout. The local mAnimator shadows the field, so
        // the stored expand animator is not replaced.
        ValueAnimator mAnimator = slideAnimator(billing_address_layout.getHeight(),0);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                //Height=0, but it set visibility to GONE
                billing_address_layout.setVisibility(View.GONE);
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

    private void collapse1() {
        // Shipping counterpart of collapse, driven by slideAnimator1.
        ValueAnimator mAnimator = slideAnimator1(shipping_address_layout.getHeight(),0);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                //Height=0, but it set visibility to GONE
                shipping_address_layout.setVisibility(View.GONE);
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
     * Animates the height of the billing address layout
     * from the start value to the end value.
     */
    private ValueAnimator slideAnimator(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                // Each frame writes the animated value into the layout height. setLayoutParams
                // requests the relayout that makes the change visible.
                ViewGroup.LayoutParams layoutParams = billing_address_layout.getLayoutParams();
                layoutParams.height = value;
                billing_address_layout.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    private ValueAnimator slideAnimator1(int start, int end) {
        // Same as slideAnimator, but sizes the shipping section.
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

    private void expand() {
        //set Visible
        billing_address_layout.setVisibility(View.VISIBLE);

        mAnimator.start();
    }

    private void expand1() {
        //set Visible
        shipping_address_layout.setVisibility(View.VISIBLE);

        mAnimator1.start();
    }

    private void exitReveal(final View myView) {
        // get the center for the clipping circle
        int cx = (myView.getMeasuredWidth()) / 2;
        int cy = (myView.getMeasuredHeight()) / 2;

        // get the initial radius for the clipping circle
        int initialRadius = myView.getWidth();

        // create the animation (the final radius is zero)
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim =
                    ViewAnimationUtils.createCircularReveal(myView, cx, cy, initialRadius, 0);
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


    private void updateDate() {
        // The dialog opens on dateTime. That value starts at the moment the activity was created
        // and afterwards holds the last picked date. The 30-day default never touches it, so the
        // first dialog opens on today. setMinDate with the current moment disables every earlier
        // day.
        DatePickerDialog datedialog = new DatePickerDialog(AddQuoteActivity.this,R.style.DialogTheme1, dateSetListener,
                // Set DatePickerDialog to point to the current selected date
                dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH));
        datedialog.setTitle("");
        datedialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datedialog.show();
    }

    // Setting the date
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Storing the pick in dateTime makes the next dialog open on it. The text uses US
            // month abbreviations with the pattern 'MMM dd yyyy'.
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat sfd = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            edt_validtill.setText(sfd.format(dateTime.getTime()));
        }
    };


    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds an application/x-www-form-urlencoded body: key=value pairs joined by '&', each
        // part URL-encoded as UTF-8, so a subject of 'A B' is sent as 'subject=A+B'. Pair order
        // follows HashMap iteration, not insertion. A null value makes URLEncoder.encode throw;
        // the calling task catches this and treats the request as failed with an empty body.
        StringBuilder result = new StringBuilder();
        // first suppresses the '&' before the first pair only.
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


    private String getPostDataString1(HashMap<String, List<String>> params) throws UnsupportedEncodingException {
        // Same encoding for list values. Each list is written through String.valueOf, so the
        // values 1 and 2 are sent as the text '[1, 2]', encoded as '%5B1%2C+2%5D'.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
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

//      Add Quote

    public class AsynAddQuoteDeails extends AsyncTask<Void, Void, String> {
        /**
         * First request in the chain. It posts the user token, then fills the quote number and the
         * option spinners from the reply. It starts AsynAddTerm whether or not the status code was
         * 200. A JSON error ends the chain at this step.
         */
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // While the request runs, the window ignores touches and back navigation is refused
            // through BACK_Condition. onPostExecute undoes both whatever the outcome.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/app/Rest/quoteSettings");
                conn = (HttpURLConnection) url.openConnection();
                // Connect and read are each limited to 15 seconds. On timeout the body becomes
                // empty, and the user sees the message stored in Sessiondata.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // The loop keeps only the last line, so a body spread over several lines loses
                    // all but its final one.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            }catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            }catch (Exception e) {
                e.printStackTrace();
                responseServer ="";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty body covers every failure path in doInBackground. The toast text comes from
            // Sessiondata.
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(AddQuoteActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();

            }else {
                Log.d("Lead", "" + responseServer.toString());
                String jsonData = responseServer;
                try {
                    JSONObject Jobject = new JSONObject(jsonData);
                    // getString throws JSONException when status or status_code is missing. The
                    // catch below then logs it, and no further request is started.
                    String status = Jobject.getString("status");
                    String statuscode = Jobject.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    // status_code is compared as text. getString also converts a numeric 200 in
                    // the JSON to '200', so both forms match.
                    if (statuscode.equalsIgnoreCase("200")) {


                        // settings_array is replaced on each successful reply rather than appended
                        // to.
                        settings_array = new ArrayList<>();
                        ArrayList<String> enum_ar = new ArrayList<>();

                        String str_quote_no =  Jobject.getString("quote_no");
                        edt_quoteno.setText(str_quote_no);

                        // settings maps each field name to an array of objects with name and id.
                        // Each key becomes one Add_lead_object with its entries in server order. A
                        // value that is not an array throws, which abandons the whole parse.
                        JSONObject jsonObject_settings = Jobject.getJSONObject("settings");
                        int settings_length = jsonObject_settings.length();
                        Iterator<String> settings_keys = jsonObject_settings.keys();
                        while(settings_keys.hasNext()) {
                            String key = settings_keys.next();
                            enum_ar.add(key);
                        }

                        for (int j = 0; j < enum_ar.size(); j++) {

                            JSONArray jsonarray_settings = jsonObject_settings.getJSONArray(enum_ar.get(j));
                            Add_lead_object add_lead_object = new Add_lead_object();
                            add_lead_object.setLead_field_name(enum_ar.get(j));
                            ArrayList<Add_lead_data> add_lead_datas = new ArrayList<>();

                            for (int i = 0; i < jsonarray_settings.length(); i++) {
                                Add_lead_data add_lead_data = new Add_lead_data();
                                JSONObject subObj = jsonarray_settings.getJSONObject(i);
                                String name = subObj.getString("name");
                                String id = subObj.getString("id");
// Sub spinner categories
                                add_lead_data.setId(id);
                                add_lead_data.setName(name);
                                add_lead_datas.add(add_lead_data);

                            }
                            add_lead_object.setAdd_lead_datas(add_lead_datas);
                            settings_array.add(add_lead_object);
                        }

                        // The spinners are refilled before the terms request starts, so the
                        // country list already exists when the opportunity reply looks up its
                        // billing country.
                        senddata_spinner();

                        if(checkInternetConenction()){
                            if(call_asyntask == true)
                                new AsynAddTerm().execute();
                        }else{
                            Toast.makeText(AddQuoteActivity.this, "No Internet Connection",Toast.LENGTH_LONG).show();
                        }



                    }else{
                        // A non-200 reply still moves on to the terms request, leaving the
                        // spinners as they were.
                        if(checkInternetConenction()){
                            if(call_asyntask == true)
                                new AsynAddTerm().execute();
                        }else{
                            Toast.makeText(AddQuoteActivity.this, "No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void senddata_spinner() {

        // Copies each recognised setting into its spinner. The keys quote_stage, quote_carrier,
        // currency, tax_name, tax, country and quote_delivery are matched without regard to case.
        // Other keys and empty arrays are ignored, so the lists built in onCreate stay in place.
        // Carrier, delivery, tax name and tax rate keep a placeholder at index 0 with an empty id;
        // stage, currency and country do not.
        int size_setting = settings_array.size();
        if(size_setting != 0){
            for(int j = 0; j < size_setting; j++){
                String quote_stage = settings_array.get(j).getLead_field_name();

                //  Quote stage

                if (quote_stage.equalsIgnoreCase("quote_stage")) {
                    int lead_size = settings_array.get(j).getAdd_lead_datas().size();
                    if (lead_size != 0) {
                        // A new list replaces the field, so stage_ID indexes the same list the new
                        // adapter shows. That adapter starts at position 0.
                        categories_status = new ArrayList<>();
                        categories_status_ID = new ArrayList<>();
                        for (int l = 0; l < lead_size; l++) {
                            categories_status.add(settings_array.get(j).getAdd_lead_datas().get(l).getName());
                            categories_status_ID.add(settings_array.get(j).getAdd_lead_datas().get(l).getId());
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_status);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_status.setAdapter(dataAdapter);

                    }
                }else if (quote_stage.equalsIgnoreCase("quote_carrier")) {
                    int lead_size = settings_array.get(j).getAdd_lead_datas().size();
                    if (lead_size != 0) {
                        // spinner carreir

                        categories_carreir = new ArrayList<>();
                        categories_carreir_ID = new ArrayList<>();
                        categories_carreir_ID.add("");
                        categories_carreir.add("Select option");

                        for (int l = 0; l < lead_size; l++) {
                            categories_carreir.add(settings_array.get(j).getAdd_lead_datas().get(l).getName());
                            categories_carreir_ID.add(settings_array.get(j).getAdd_lead_datas().get(l).getId());
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_carreir);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_carrier.setAdapter(dataAdapter);
                    }
                }else if (quote_stage.equalsIgnoreCase("currency")) {
                    int lead_size = settings_array.get(j).getAdd_lead_datas().size();

                    if (lead_size != 0) {
                        // spinner currency
                        categories_currency = new ArrayList<>();
                        categories_currency_ID = new ArrayList<>();

                        for ( int l =0; l < lead_size; l++){
                            categories_currency.add(settings_array.get(j).getAdd_lead_datas().get(l).getName());
                            categories_currency_ID.add(settings_array.get(j).getAdd_lead_datas().get(l).getId());
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_currency);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_curency.setAdapter(dataAdapter);

                    }
                }else if (quote_stage.equalsIgnoreCase("tax_name")) {
                    int lead_size = settings_array.get(j).getAdd_lead_datas().size();
                    if (lead_size != 0) {

                        //       Spinner Tax
                        categories_taxname = new ArrayList<>();
                        categories_taxname_ID = new ArrayList<>();
                        categories_taxname_ID.add("");
                        categories_taxname.add("No");

                        for ( int l =0; l < lead_size; l++){
                            categories_taxname.add(settings_array.get(j).getAdd_lead_datas().get(l).getName());
                            categories_taxname_ID.add(settings_array.get(j).getAdd_lead_datas().get(l).getId());
                        }
                        // Both tax-name lists, with their 'No' placeholder, are also stored in
                        // Sessiondata.
                        Sessiondata.getInstance().setQuoteTaxName(categories_taxname);
                        Sessiondata.getInstance().setQuoteTaxID(categories_taxname_ID);
                        //Creating an ArrayAdapter using the string array and a default spinner layout
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_taxname);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_tax.setAdapter(dataAdapter);

                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_taxname);
                        dataAdapter1.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_tax1.setAdapter(dataAdapter1);
                    }
                }else if (quote_stage.equalsIgnoreCase("tax")) {
                    int lead_size = settings_array.get(j).getAdd_lead_datas().size();
                    if (lead_size != 0) {

                        //   Spinner Tax Percentage
                        categories_taxper = new ArrayList<>();
                        categories_taxper_ID = new ArrayList<>();
                        categories_taxper_ID.add("");
                        categories_taxper.add("0");

                        for ( int l =0; l < lead_size; l++){
                            categories_taxper.add(settings_array.get(j).getAdd_lead_datas().get(l).getName());
                            categories_taxper_ID.add(settings_array.get(j).getAdd_lead_datas().get(l).getId());
                        }
                        // The tax-rate lists, with their '0' placeholder, are stored in
                        // Sessiondata the same way.
                        Sessiondata.getInstance().setQuoteTaxPerName(categories_taxper);
                        Sessiondata.getInstance().setQuoteTaxPerID(categories_taxper_ID);
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_taxper);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_per.setAdapter(dataAdapter);

                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_taxper);
                        dataAdapter1.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_per1.setAdapter(dataAdapter1);
                    }
                }else if (quote_stage.equalsIgnoreCase("country")) {
                    int lead_size = settings_array.get(j).getAdd_lead_datas().size();
                    if (lead_size != 0) {

                        //       Spinner Country
                        categories_country = new ArrayList<>();
                        categories_country_ID = new ArrayList<>();
                        // gg ends at the last entry named India, or 0 if there is none. Both
                        // country spinners start there.
                        int gg =0;
                        for ( int l =0; l < lead_size; l++){
                            categories_country.add(settings_array.get(j).getAdd_lead_datas().get(l).getName());
                            categories_country_ID.add(settings_array.get(j).getAdd_lead_datas().get(l).getId());
                            if (categories_country.get(l).toString().equalsIgnoreCase("India")) {
                                gg = l;
                            }
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_country);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_country.setAdapter(dataAdapter);
                        spinner_country.setSelection(gg);

                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_country);
                        dataAdapter1.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_country_shipp.setAdapter(dataAdapter1);
                        spinner_country_shipp.setSelection(gg);
                    }
                }else if (quote_stage.equalsIgnoreCase("quote_delivery")) {
                    int lead_size = settings_array.get(j).getAdd_lead_datas().size();

                    if (lead_size != 0) {

                        // spinner Delivery
                        categories_delivery = new ArrayList<>();
                        categories_delivery_ID = new ArrayList<>();
                        categories_delivery_ID.add("");
                        categories_delivery.add("Select option");

                        for ( int l =0; l < lead_size; l++){
                            categories_delivery.add(settings_array.get(j).getAdd_lead_datas().get(l).getName());
                            categories_delivery_ID.add(settings_array.get(j).getAdd_lead_datas().get(l).getId());
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_delivery);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_delivery.setAdapter(dataAdapter);

                    }
                }

            }
        }
    }

    public class AsynAddTerm extends AsyncTask<Void, Void, String> {
        /**
         * Second request in the chain. On success it fills the terms spinner, writes the default
         * terms as plain text into edt_term and writes the bank details into edt_bank. Whatever
         * the status code, it then starts AsyngetAccount only when an opportunity id is set in
         * Sessiondata.
         */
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
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/app/Rest/orgSettings");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_term = line;
                    }
                    br.close();
                } else {
                    responseServer_term = "";
                }
            }catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_term = "";
            }catch (Exception e) {
                e.printStackTrace();
                responseServer_term ="";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer_term;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if(responseServer_term.equalsIgnoreCase("")){
                Toast.makeText(AddQuoteActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();

            }else {
                Log.d("Lead", "" + responseServer_term.toString());
                String jsonData = responseServer_term;
                try {
                    JSONObject Jobject = new JSONObject(jsonData);
                    String status = Jobject.getString("status");
                    String statuscode = Jobject.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    if (statuscode.equalsIgnoreCase("200")) {

                        JSONArray jsonArray_terms = Jobject.getJSONArray("terms");
                        String bank_details = Jobject.getString("bank_details");
                        String terms_default = Jobject.getString("terms_default");


                        // term_text[0] holds terms_default, so the placeholder entry stands for
                        // the default terms. Server term i lands at index i + 1 in both lists.
                        term_name = new ArrayList<>();
                         term_text = new ArrayList<>();
                        term_name.add("Select option");
                        term_text.add(terms_default);

                        for (int i = 0; i < jsonArray_terms.length(); i++) {
                            JSONObject subObj = jsonArray_terms.getJSONObject(i);
                            String term_name_str = subObj.getString("name");
                            String term_text_str = subObj.getString("text");

                            term_name.add(term_name_str);
                            term_text.add(term_text_str);
                        }
                        // Bank details arrive as HTML. fromHtml followed by the character copy
                        // keeps only the visible text and drops tags and spans.
                        Spanned bank_detail_span = Html.fromHtml(bank_details);
                        char[] bank_details_char = new char[bank_detail_span.length()];
                        TextUtils.getChars(bank_detail_span, 0, bank_detail_span.length(), bank_details_char, 0);
                        String str_bank_details = new String(bank_details_char);
                        edt_bank.setText(str_bank_details);

                        Spanned terms_span = Html.fromHtml(term_text.get(0));
                        char[] terms_char = new char[terms_span.length()];
                        TextUtils.getChars(terms_span, 0, terms_span.length(), terms_char, 0);
                        String str_terms = new String(terms_char);
                        edt_term.setText(str_terms);


                        ArrayAdapter<String> dataAdapter10 = new ArrayAdapter<String>(AddQuoteActivity.this, android.R.layout.simple_spinner_item, term_name);
                        dataAdapter10.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_choose_term.setAdapter(dataAdapter10);

                        // A non-empty opportunity id in Sessiondata starts the account request.
                        // The else branch below does the same after a non-200 reply.
                        if(!Sessiondata.getInstance().getQuote_Oppo_id().equalsIgnoreCase("")) {

                            if (checkInternetConenction()) {
                                if (call_asyntask == true)
                                    new AsyngetAccount().execute();
                            } else {
                                Toast.makeText(AddQuoteActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }


                    }else{

                        if(!Sessiondata.getInstance().getQuote_Oppo_id().equalsIgnoreCase("")) {

                            if (checkInternetConenction()) {
                                if (call_asyntask == true)
                                    new AsyngetAccount().execute();
                            } else {
                                Toast.makeText(AddQuoteActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class AsyngetAccount extends AsyncTask<Void, Void, String> {
        /**
         * Fetches the opportunity named by Sessiondata's opportunity id. It fills the opportunity
         * name, account, billing address, GSTIN and contact from the reply. A non-200 reply
         * changes nothing on screen.
         */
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
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            // deal_id carries the opportunity id taken from Sessiondata.
            data.put("deal_id", Sessiondata.getInstance().getQuote_Oppo_id());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://crm.example/app/Rest/opportunityAddQuote");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            }catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            }catch (Exception e) {
                e.printStackTrace();
                responseServer ="";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(AddQuoteActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();

            }else {
                Log.d("Lead_save", "" + responseServer.toString());
                String jsonData = responseServer;
                try {
                    JSONObject Jobject = new JSONObject(jsonData);
                    String status = Jobject.getString("status");
                    String statuscode = Jobject.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    if (statuscode.equalsIgnoreCase("200")) {

//                      Opportunity with its account and contact
                        JSONObject  jsonObject_opportunity = Jobject.getJSONObject("opportunity");
                        String deal_name = jsonObject_opportunity.getString("deal_name");
                         // oppo_ID is sent as deal_id when the quote is saved, in place of the
                         // name shown in edt_oppo.
                         oppo_ID  = jsonObject_opportunity.getString("deal_id");
                        edt_oppo.setText(deal_name);

                        JSONObject  jsonObject_account = jsonObject_opportunity.getJSONObject("account");

                        // The account goes into the same session list that the account search
                        // fills, so the code below and the next onResume read it the same way.
                        // onResume clears the list after applying it.
                        array_account = new ArrayList<>();
                            QuoteAccountSearch account_search = new QuoteAccountSearch();
                            String company_name = jsonObject_account.getString("company_name");
                            String company_id = jsonObject_account.getString("company_id");
                            String bill_address = jsonObject_account.getString("bill_address");
                            String bill_address1 = jsonObject_account.getString("bill_address1");
                            String bill_city = jsonObject_account.getString("bill_city");
                            String bill_state = jsonObject_account.getString("bill_state");
                            String bill_postal_code = jsonObject_account.getString("bill_postal_code");
                            String bill_country = jsonObject_account.getString("bill_country");
                            String gstin = jsonObject_account.getString("gstin");

                            account_search.setQuote_acc_name(company_name);
                            account_search.setQuote_acc_id(company_id);
                            // Acc_ID is set here as well, so a save made right after this load
                            // sends this account without a visit to the account search.
                            Acc_ID = company_id;
                            account_search.setQuote_acc_billaddress1(bill_address);
                            account_search.setQuote_acc_billaddress2(bill_address1);
                            account_search.setQuote_acc_city(bill_city);
                            account_search.setQuote_acc_state(bill_state);
                            account_search.setQuote_acc_postal(bill_postal_code);
                            account_search.setQuote_acc_country(bill_country);
                            account_search.setQuote_acc_gstin(gstin);

                            array_account.add(account_search);
                        Sessiondata.getInstance().setQuoteAccountSearches_session(array_account);

                        ArrayList<Contactname_Object> contactname_arraylist = new ArrayList<>();
                        Contactname_Object contactname_object1 = new Contactname_Object();
                        String deal_contact_name = jsonObject_opportunity.getString("contact_name");
                        String deal_contact_id = jsonObject_opportunity.getString("deal_contact_id");
                        contactname_object1.setContact_name(deal_contact_name);
                        contactname_object1.setContact_id(deal_contact_id);
                        // The contact built here carries an empty key-contact value.
                        contactname_object1.setContact_keycontact("");
                        contactname_arraylist.add(contactname_object1);

                        Sessiondata.getInstance().setContactname_object_select(contactname_arraylist);

//                   Account details
                        if (Sessiondata.getInstance().getQuoteAccountSearches_session().size()!=0) {
                            edt_companyname.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_name().toString());

                            bill_edt_address.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress1().toString());
                            bill_edt_address1.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress2().toString());
                            bill_edt_city.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_city().toString());
                            bill_edt_state.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_state().toString());
                            bill_edt_zip.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_postal().toString());
                            edt_gstin.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_gstin().toString());

                      //Country  Spinner
                            int jj =0;
                            // The billing country is matched by name against the settings list.
                            // When nothing matches, position 0 is selected.
                            for ( int j =0; j < categories_country.size(); j++){
                                if(categories_country.get(j).toString().equalsIgnoreCase(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_country().toString())){
                                    jj = j;
                                }
                            }
                            ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(AddQuoteActivity.this, android.R.layout.simple_spinner_item, categories_country);
                            dataAdapter4.setDropDownViewResource(R.layout.spinner_addlead_status);
                            spinner_country.setAdapter(dataAdapter4);
                            spinner_country.setSelection(jj);



                        }else{
                            edt_companyname.setText("");
                        }

// Contact name
                        if (Sessiondata.getInstance().getContactname_object_select().size()!=0) {
                            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
                        }else{
                            edt_contact.setText("");
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void ClearSession() {

        // Clears, in place, the contact, account and added-items lists that Sessiondata hands out,
        // and blanks the opportunity id. Because the lists are emptied rather than replaced, any
        // holder of the same list objects sees them empty.
        if (Sessiondata.getInstance().getContactname_object_select().size() != 0) {
            Sessiondata.getInstance().getContactname_object_select().clear();
        }

        if (Sessiondata.getInstance().getQuoteAccountSearches_session().size() != 0) {
            Sessiondata.getInstance().getQuoteAccountSearches_session().clear();
        }

        if (Sessiondata.getInstance().getAddQuoteItems_Session().size()!=0){
            Sessiondata.getInstance().getAddQuoteItems_Session().clear();
        }
        Sessiondata.getInstance().setQuote_Oppo_id("");


    }


//     Save Quote
public class AsynSaveQuote extends AsyncTask<Void, Void, String> {
    /**
     * Posts the quote header from the str_ snapshot. On a 200 reply, its 'url' value is kept in
     * url_code and the item request starts. Any other reply shows statusMessage.
     */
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
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("tokenId", Sessiondata.getInstance().getUser_token());
        // Each value comes from a str_ field filled by validationallfields just before this task
        // is started. deal_id, company_id and contact_id carry ids, not names, because
        // validationallfields swaps them.
        data.put("subject", str_subject);
        data.put("quote_stage", str_stage);
        data.put("delivery", str_delivery_period);
        data.put("valid_till",str_validtill);
        data.put("quote_currency",str_currency);
        data.put("carrier",str_carrier);
        data.put("deal_id",str_oppo_name);
        data.put("company_id",str_accountname);
        data.put("contact_id",str_contactname);
        data.put("bill_addr",str_bill_address);
        data.put("bill_addr2",str_bill_address1);
        data.put("bill_city",str_bill_city);
        data.put("bill_state",str_bill_state);
        data.put("bill_pcode",str_bill_postal);
        data.put("bill_country",str_bill_country);
        data.put("overall_discount_percent",str_Discount_per);
        data.put("overall_discount",str_Discount_value);
        data.put("packing_percent",str_packing_per);
        data.put("tot_packing",str_packing_value);
        data.put("install",str_install_chrg);
        data.put("frieght",str_shpping_chrg);
        data.put("total_tax_type",str_tax_name);
        data.put("total_tax",str_tax_per);
        data.put("total_tax_amt",str_taxt_total);
        data.put("total_tax_type_two",str_tax_name1);
        data.put("total_tax_two",str_tax_per1);
        data.put("total_tax_amt_two",str_taxt_total1);
        data.put("total",str_TotalAmount);
        data.put("terms",str_term);
        data.put("bank",str_bank_details);
        data.put("remarks",str_remarks);
        data.put("ship_addr",str_shipp_address);
        data.put("ship_addr2",str_shipp_address1);
        data.put("ship_city",str_shipp_city);
        data.put("ship_state",str_shipp_state);
        data.put("ship_pcode",str_shipp_postal);
        data.put("ship_country",str_shipp_country);
        data.put("gstin", str_gstin);

        HttpURLConnection conn = null;
        try {
            URL url = new URL("https://crm.example/app/Rest/quoteSubmit");
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(data));
            writer.flush();
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    responseServer = line;
                }
                br.close();
            } else {
                responseServer = "";
            }
        }catch (SocketTimeoutException | ConnectTimeoutException e) {
            responseServer = "";
        }catch (Exception e) {
            e.printStackTrace();
            responseServer ="";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return responseServer;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        call_asyntask = true;
        mprogressBar.setVisibility(View.GONE);
        Sessiondata.getInstance().setBACK_Condition(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if(responseServer.equalsIgnoreCase("")){
            Toast.makeText(AddQuoteActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();

        }else {
            Log.d("Lead_save", "" + responseServer.toString());
            String jsonData = responseServer;
            try {
                JSONObject Jobject = new JSONObject(jsonData);
                String status = Jobject.getString("status");
                String statuscode = Jobject.getString("status_code");
                // statusMessage is read even on success. Without it getString throws, and the
                // items are not sent.
                String msg = Jobject.getString("statusMessage");

                Log.d("status", "" + status.toString());
                Log.d("statuscode", "" + statuscode.toString());
                Log.d("statusmsg",""+msg.toString());

                if (statuscode.equalsIgnoreCase("200")) {

                    url_code = Jobject.getString("url");

                    if(checkInternetConenction()){
                        if(call_asyntask == true)
                            new AsynSaveAdditemQuote().execute();
                    }else{
                        Toast.makeText(AddQuoteActivity.this, "No Internet Connection",Toast.LENGTH_LONG).show();
                    }

                }else {
                    Toast.makeText(AddQuoteActivity.this,msg,Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

//  Additem Quote


public class AsynSaveAdditemQuote extends AsyncTask<Void, Void, String> {
    /**
     * Second save step. It sends all line items in one request, tied to the quote by url_code as
     * quote_id. Each attribute becomes one comma-separated string with a trailing comma, and the
     * n-th value in every string belongs to the n-th item.
     */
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
        StringBuffer sb_id = new StringBuffer();
        StringBuffer sb_qty = new StringBuffer();
        StringBuffer sb_price = new StringBuffer();
        StringBuffer sb_discount = new StringBuffer();
        StringBuffer sb_discount_value = new StringBuffer();
        StringBuffer sb_package_percent = new StringBuffer();
        StringBuffer sb_package_value = new StringBuffer();
        StringBuffer sb_Hsn = new StringBuffer();
        StringBuffer sb_Uom = new StringBuffer();
        StringBuffer sb_taxname = new StringBuffer();
        StringBuffer sb_taxpercentage = new StringBuffer();
        StringBuffer sb_taxtotal = new StringBuffer();
        StringBuffer sb_taxname1 = new StringBuffer();
        StringBuffer sb_taxpercentage1 = new StringBuffer();
        StringBuffer sb_taxtotal1 = new StringBuffer();
        StringBuffer sb_summary = new StringBuffer();
        StringBuffer sb_total = new StringBuffer();

        // Two items with quantities 2 and 5 give qty '2,5,'. Every attribute walks the items in
        // the same order, so positions line up across the strings.
        for (int i = 0; i < subcategory_details_productss.size(); i++) {
            String str = subcategory_details_productss.get(i).getItem_ID() + ",";
             sb_id.append(str);
            String str1 = subcategory_details_productss.get(i).getItem_qty() + ",";
            sb_qty.append(str1);
            String str2 = subcategory_details_productss.get(i).getItem_price() + ",";
            sb_price.append(str2);
            String str3 = subcategory_details_productss.get(i).getItem_discount() + ",";
            sb_discount.append(str3);
            String str4 = subcategory_details_productss.get(i).getItem_discount_value() + ",";
            sb_discount_value.append(str4);
            String str5 = subcategory_details_productss.get(i).getItem_package() + ",";
            sb_package_percent.append(str5);
            String str6 = subcategory_details_productss.get(i).getItem_package_value() + ",";
            sb_package_value.append(str6);
            String str7 = subcategory_details_productss.get(i).getItem_Hsn() + ",";
            sb_Hsn.append(str7);
            String str8 = subcategory_details_productss.get(i).getItem_Uom() + ",";
            sb_Uom.append(str8);
            String str9 = subcategory_details_productss.get(i).getItem_taxname() + ",";
            sb_taxname.append(str9);
            String str10 = subcategory_details_productss.get(i).getItem_taxpercentage() + ",";
            sb_taxpercentage.append(str10);
            String str11 = subcategory_details_productss.get(i).getItem_taxtotal() + ",";
            sb_taxtotal.append(str11);
            String str12 = subcategory_details_productss.get(i).getItem_taxname1() + ",";
            sb_taxname1.append(str12);
            String str13 = subcategory_details_productss.get(i).getItem_taxpercentage1() + ",";
            sb_taxpercentage1.append(str13);
            String str14 = subcategory_details_productss.get(i).getItem_taxtotal1() + ",";
            sb_taxtotal1.append(str14);
            String str15 = subcategory_details_productss.get(i).getItem_total_price() + ",";
            sb_total.append(str15);
            String str16 = subcategory_details_productss.get(i).getItem_summary() + ",";
            sb_summary.append(str16);
        }
        String item_id = sb_id.toString();
        String item_qty = sb_qty.toString();
        String item_price = sb_price.toString();
        String item_discount = sb_discount.toString();
        String item_discount_value = sb_discount_value.toString();
        String item_package = sb_package_percent.toString();
        String item_package_value = sb_package_value.toString();
        String item_Hsn = sb_Hsn.toString();
        String item_Uom = sb_Uom.toString();
        String item_tax_name = sb_taxname.toString();
        String item_tax_percent = sb_taxpercentage.toString();
        String item_tax_amt = sb_taxtotal.toString();
        String item_tax_name1 = sb_taxname1.toString();
        String item_tax_percent1 = sb_taxpercentage1.toString();
        String item_tax_amt1 = sb_taxtotal1.toString();
        String item_desc = sb_summary.toString();
        String item_amt = sb_total.toString();




        HashMap<String, String> data = new HashMap<String, String>();
        data.put("tokenId", Sessiondata.getInstance().getUser_token());
        data.put("quote_id", url_code);
        data.put("id", item_id);
        data.put("desc", item_desc);
        data.put("qty",item_qty);
        data.put("price",item_price);
        data.put("packing",item_package_value);
        data.put("packing_percent",item_package);
        // addproduct carries the getItem_Uom values, and desc carries the item summaries. discount
        // and packing hold the amounts, while dis_percent and packing_percent hold the rates.
        data.put("addproduct",item_Uom);
        data.put("discount",item_discount_value);
        data.put("dis_percent",item_discount);
        data.put("tax_type",item_tax_name);
        data.put("vat",item_tax_percent);
        data.put("tax_amount",item_tax_amt);
        data.put("tax_type2",item_tax_name1);
        data.put("vat2",item_tax_percent1);
        data.put("tax_amount2",item_tax_amt1);
        data.put("amount",item_amt);
        HttpURLConnection conn = null;
        try {
            URL url = new URL("https://crm.example/app/Rest/quoteProductSubmit");
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(data));
            writer.flush();
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    responseServer = line;
                }
                br.close();
            } else {
                responseServer = "";
            }
        }catch (SocketTimeoutException | ConnectTimeoutException e) {
            responseServer = "";
        }catch (Exception e) {
            e.printStackTrace();
            responseServer ="";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return responseServer;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        call_asyntask = true;
        mprogressBar.setVisibility(View.GONE);
        Sessiondata.getInstance().setBACK_Condition(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if(responseServer.equalsIgnoreCase("")){
            Toast.makeText(AddQuoteActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();

        }else {
            Log.d("Lead_save", "" + responseServer.toString());
            String jsonData = responseServer;
            try {
                JSONObject Jobject = new JSONObject(jsonData);
                String status = Jobject.getString("status");
                String statuscode = Jobject.getString("status_code");
                String msg = Jobject.getString("statusMessage");

                Log.d("status", "" + status.toString());
                Log.d("statuscode", "" + statuscode.toString());
                Log.d("statusmsg",""+msg.toString());

                if (statuscode.equalsIgnoreCase("200")) {
                    // The reply's 'url' is stored as Quote_details_id. In 'oppo' mode the screen
                    // finishes; otherwise the quote details screen opens. The session is cleared
                    // in both cases.
                    String quote_url  = Jobject.getString("url");

                    if(Sessiondata.getInstance().getAddQuote_Session().equalsIgnoreCase("oppo")){
                        Sessiondata.getInstance().setAddQuote_Session("");
                        Sessiondata.getInstance().setQuote_details_id(quote_url);
                        finish();
                        // finish() does not stop the statements after it, so the toast and
                        // ClearSession still run.
                        Toast.makeText(AddQuoteActivity.this,msg,Toast.LENGTH_LONG).show();
                        ClearSession();
                    }else{
                    Sessiondata.getInstance().setQuote_details_id(quote_url);
                    Intent intent = new Intent(AddQuoteActivity.this, QuoteDeatailsPageActivity.class);
                    startActivity(intent);
                    Toast.makeText(AddQuoteActivity.this,msg,Toast.LENGTH_LONG).show();
                        ClearSession();
                    }
                }else {
                    Toast.makeText(AddQuoteActivity.this,msg,Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}


//     All fields validation

private void validationallfields() {
    // Copies every field into the str_ values that AsynSaveQuote sends. Without the stage, currency
    // and country options from the settings response nothing is sent.
    if (categories_status_ID.isEmpty() || spinner_curency.getSelectedItem() == null || spinner_country.getSelectedItem() == null) {
        Toast.makeText(this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
        return;
    }
    // Fields are copied before any check, so the snapshot also changes on attempts that fail
    // validation.
    str_subject = edt_title.getText().toString();
    str_stage =  categories_status_ID.get(stage_ID).toString();
    str_quoteno = edt_quoteno.getText().toString();
    str_accountname  = edt_companyname.getText().toString();
    str_contactname  = edt_contact.getText().toString();
    str_oppo_name = edt_oppo.getText().toString();
    str_currency = spinner_curency.getSelectedItem().toString();
    str_carrier = spinner_carrier.getSelectedItem().toString();
    // Placeholder labels are sent as empty strings: 'Select option' for carrier and delivery, and
    // 'No' for both tax names.
    if(str_carrier.equalsIgnoreCase("Select option")){
        str_carrier = "";
    }
    str_validtill = edt_validtill.getText().toString();
    str_delivery_period = spinner_delivery.getSelectedItem().toString();
    if (str_delivery_period.equalsIgnoreCase("Select option")) {
        str_delivery_period = "";
    }
    str_Discount_per  = edt_discount_per.getText().toString();
    str_Discount_value  = edt_discount_main.getText().toString();
    str_packing_per =       edt_Package_per.getText().toString();
    str_packing_value =     edt_Package_value.getText().toString();
    str_shpping_chrg =      edt_shipping_chrg.getText().toString();
    str_install_chrg =      edt_install_chrg.getText().toString();
    str_tax_name =          spinner_tax.getSelectedItem().toString();
    if (str_tax_name.equalsIgnoreCase("No")
            || str_tax_name.equalsIgnoreCase("no")) {
        str_tax_name = "";
    }

    // Tax rates are sent as shown, which is '0' when the placeholder is selected.
    str_tax_per =           spinner_per.getSelectedItem().toString();
    str_taxt_total =        edt_amount.getText().toString();
    str_tax_name1 =          spinner_tax1.getSelectedItem().toString();
    if (str_tax_name1.equalsIgnoreCase("No")
            || str_tax_name1.equalsIgnoreCase("no")) {
        str_tax_name1 = "";
    }

    str_tax_per1 =           spinner_per1.getSelectedItem().toString();
    str_taxt_total1 =        edt_amount1.getText().toString();
    str_TotalAmount =       edt_total_amt.getText().toString();
    str_bill_address =      bill_edt_address.getText().toString();
    str_bill_address1 =     bill_edt_address1.getText().toString();
    str_bill_city =         bill_edt_city.getText().toString();
    str_bill_state =        bill_edt_state.getText().toString();
    str_bill_postal =       bill_edt_zip.getText().toString();
    str_bill_country =      spinner_country.getSelectedItem().toString();
    str_shipp_address =     shipp_edt_address.getText().toString();
    str_shipp_address1 =    shipp_edt_address1.getText().toString();
    str_shipp_city =        shipp_edt_city.getText().toString();
    str_shipp_state =        shipp_edt_state.getText().toString();
    str_shipp_postal =      shipp_edt_zip.getText().toString();
    str_shipp_country =     spinner_country_shipp.getSelectedItem().toString();
    str_gstin =     edt_gstin.getText().toString();
    // Terms, bank details and remarks are sent as HTML built by Html.toHtml from the field
    // contents, so line breaks reach the server as markup.
    str_term = Html.toHtml((SpannableStringBuilder) edt_term.getText());
    str_bank_details = Html.toHtml((SpannableStringBuilder) edt_bank.getText());
    str_remarks = Html.toHtml((SpannableStringBuilder)edt_remark.getText());



    // Display names are swapped for ids when a name is shown. The opportunity becomes oppo_ID, the
    // account becomes Acc_ID, and the contact becomes the id of the first contact in Sessiondata.
    // An empty account or contact stays empty and fails the checks below; an empty opportunity is
    // sent empty.
    if(!str_oppo_name.equalsIgnoreCase("")){
        str_oppo_name = oppo_ID;
    }
    if(!str_accountname.equalsIgnoreCase("")){
        str_accountname =  Acc_ID;
    }
    if(!str_contactname.equalsIgnoreCase("")){
        str_contactname =  Sessiondata.getInstance().getContactname_object_select().get(0).getContact_id();
    }


    // all_fields_check marks an empty subject on the field itself. After that, the first failing
    // rule, in the order subject, account, contact, items, total, shows a toast. Only when all
    // pass does the save start, and only online with no request in flight.
    if(all_fields_check()) {

        if(str_subject.equalsIgnoreCase("")){
            Toast.makeText(this,"Please enter the subject !",Toast.LENGTH_LONG).show();
        }else
        if(str_accountname.equalsIgnoreCase("")){
            Toast.makeText(this,"Please select the account name !",Toast.LENGTH_LONG).show();
        }else
        if(str_contactname.equalsIgnoreCase("")){
            Toast.makeText(this,"Please select the contact name !",Toast.LENGTH_LONG).show();
        }else
        if(subcategory_details_productss.size() == 0){
            Toast.makeText(this,"Please add item !",Toast.LENGTH_LONG).show();
        }
        else
        if(str_TotalAmount.equalsIgnoreCase("")){
            // The total is checked as text, so a total of '0' passes.
            Toast.makeText(this,"Please calculate the total amount !",Toast.LENGTH_LONG).show();
        }else {

            if (checkInternetConenction()) {
                if (call_asyntask == true)
                    new AsynSaveQuote().execute();
            } else {
                Toast.makeText(AddQuoteActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }
    return;
}

//Checking empty field
public boolean all_fields_check() {
    // Checks only the subject. When it is blank, it sets an inline error on the field and returns
    // false.
    boolean all_tru =true;
    if(edt_title.getText().toString().isEmpty()){
        edt_title.setError("Please enter the subject");
        all_tru = false;
    }

    return all_tru;
}

//  Replaces the last occurrence of a substring

public String replceLast(String string, String from, String to) {
    // Replaces only the last occurrence, so replceLast('1,2,', ',', '') gives '1,2'. If from does
    // not occur, lastIndexOf returns -1 and StringBuilder.replace throws
    // StringIndexOutOfBoundsException.
    StringBuilder builder = new StringBuilder(string);
    builder.replace(string.lastIndexOf(from), string.lastIndexOf(from) + from.length(), to);
    return builder.toString();
}

//  Renders list tags as bulleted lines

public class UlTagHandler implements Html.TagHandler {
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // For Html.fromHtml: an opening li starts a new line with a tab and a bullet, and a
        // closing ul adds a line break. So '<ul><li>A</li></ul>' yields newline, tab, bullet, 'A',
        // newline. No other tag gets output from here.
        if (tag.equals("ul") && !opening) {
            output.append("\n");
        }
        if (tag.equals("li") && opening) {
            output.append("\n\t\u2022");
        }
    }
}


//      Discount Percentage to Discount Value

private void Discount(String str_tax) {

    // "##.##" keeps at most two decimals, rounds half-even and drops trailing zeros, so 945.50
    // shows as "945.5" and 945.0 as "945". It formats with US symbols, because
    // Double.parseDouble reads these fields back and accepts only '.' as the decimal point.
    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
    str_tax.toString();
    if(str_tax.toString().equalsIgnoreCase("")){
        str_tax = "0";
    }

    // The subtotal is the sum of the item totals parsed as doubles. A non-numeric item total
    // throws NumberFormatException here.
    Double sub_total_value =0.0;
    for (int i=0; i < subcategory_details_productss.size(); i++){
        sub_total_value = sub_total_value + Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
    }

    // A lone '.' typed as the first character is read as 0.
    if(str_tax.equals(".")){
        str_tax = "0";
    }
    // A lone "-" typed into the field makes Double.parseDouble throw NumberFormatException.
    Double perecentagevalue = Double.parseDouble(str_tax.toString());
    // Example: a subtotal of 1000 and 10 percent give 0.1 × 1000 = 100 as the discount amount.
    Double discount_value = perecentagevalue/100;
    Double discount_value_main = Double.parseDouble(String.valueOf(discount_value)) * sub_total_value;

    String bb = edt_Package_value.getText().toString();
    if(bb.equalsIgnoreCase("")){
        bb = "0";
    }
    String cc = edt_install_chrg.getText().toString();
    if(cc.equalsIgnoreCase("")){
        cc = "0";
    }
    String dd = edt_shipping_chrg.getText().toString();
    if(dd.equalsIgnoreCase("")){
        dd = "0";
    }

    // Total before packing and tax. With packing 50, install 0 and shipping 20, it is 1000 − 100 +
    // 50 + 0 + 20 = 970. This value is written first and then replaced by the calls that follow.
    Double total_amount = sub_total_value-discount_value_main+Double.parseDouble(bb)+
            Double.parseDouble(cc)+Double.parseDouble(dd);
    edt_total_amt.setText(df.format(total_amount));


    // The edt_discount_main watcher acts only when that field has focus, which it lacks while the
    // percent is being typed.
    edt_discount_main.setText(df.format(discount_value_main));



//Packing Percentage
    String tt_percent = edt_Package_per.getText().toString();
    if(tt_percent.equalsIgnoreCase("")){
        tt_percent = "0";
    }
    // PackPercentage recomputes packing on the new discounted amount and then both taxes.
    // TaxPercentage1, at the end of that chain, writes the final total. Every amount change ends
    // with total = base + tax 1 + tax 2, where base = subtotal + packing + shipping + install −
    // discount.
    PackPercentage(tt_percent);

}



//         Discount Value to Discount percentage

private void Discount_price(String tttt) {

    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
    tttt.toString();
    if(tttt.toString().equalsIgnoreCase("")){
        tttt = "0";
    }
    Double sub_total_value =0.0;
    for (int i=0; i < subcategory_details_productss.size(); i++){
        sub_total_value = sub_total_value + Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
    }

    Double discount_totalamount = Double.parseDouble(tttt.toString());

    // Converts an amount back into a percentage of the subtotal: an amount of 150 on a subtotal of
    // 1000 gives 15. A subtotal of 0 gives a percentage of 0.
    Double perecentage =    sub_total_value == 0 ? 0.0 : Double.parseDouble(String.valueOf(100 /sub_total_value )) * discount_totalamount;


    String bb = edt_Package_value.getText().toString();
    if(bb.equalsIgnoreCase("")){
        bb = "0";
    }
    String cc = edt_install_chrg.getText().toString();
    if(cc.equalsIgnoreCase("")){
        cc = "0";
    }
    String dd = edt_shipping_chrg.getText().toString();
    if(dd.equalsIgnoreCase("")){
        dd = "0";
    }

    // Example: subtotal 1000, amount 150, packing 45 and no charges give 1000 − 150 + 45 = 895.
    // The packing and tax steps then replace it.
    Double total_amount = sub_total_value-discount_totalamount+Double.parseDouble(bb)+
            Double.parseDouble(cc)+Double.parseDouble(dd);
    edt_total_amt.setText(df.format(total_amount));



    // The percentage goes to edt_discount_per, then packing is recalculated on the new discount.
    edt_discount_per.setText(df.format(perecentage));

    //Packing Percentage
    String tt_percent = edt_Package_per.getText().toString();
    if(tt_percent.equalsIgnoreCase("")){
        tt_percent = "0";
    }
    PackPercentage(tt_percent);


}

//          Packing percentage to Packing value

public void PackPercentage (String str_tax){

    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
    str_tax.toString();
    if(str_tax.toString().equalsIgnoreCase("")){
        str_tax = "0";
    }


    Double sub_total_value =0.0;
    for (int i=0; i < subcategory_details_productss.size(); i++){
        sub_total_value = sub_total_value + Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
    }
    if(str_tax.equals(".")){
        str_tax = "0";
    }
    // Packing is a percentage of the subtotal after discount. A subtotal of 1000, a discount of
    // 100 and 5 percent give 0.05 × 900 = 45.
    Double perecentagevalue = Double.parseDouble(str_tax.toString());
    Double discount_value = perecentagevalue/100;
    String edt_discount_main_str = edt_discount_main.getText().toString();
    if(edt_discount_main_str.equalsIgnoreCase("")){
        edt_discount_main_str = "0";
    }
    Double discounted_total = sub_total_value - Double.parseDouble(edt_discount_main_str);
    Double discount_value_main = Double.parseDouble(String.valueOf(discount_value)) * discounted_total;




    String cc = edt_install_chrg.getText().toString();
    if(cc.equalsIgnoreCase("")){
        cc = "0";
    }
    String dd = edt_shipping_chrg.getText().toString();
    if(dd.equalsIgnoreCase("")){
        dd = "0";
    }

    // Total with the new packing, before tax: 45 + 1000 + install + shipping − 100, which is 945
    // with no charges.
    Double total_amount = (discount_value_main+sub_total_value+Double.parseDouble(cc)+Double.parseDouble(dd))-Double.parseDouble(edt_discount_main_str);
    edt_total_amt.setText(df.format(total_amount));

    edt_Package_value.setText(df.format(discount_value_main));






//    Tax Percentage
    String str_percentage;
    // A rate of '0' or an empty label is passed as '0'. Any other label is passed as shown, so it
    // must parse as a number.
    if(spinner_per.getSelectedItem().toString().equalsIgnoreCase("0") || spinner_per.getSelectedItem().toString().equalsIgnoreCase("")){
         str_percentage = "0";
    }else{
         str_percentage = spinner_per.getSelectedItem().toString();
    }
    // TaxPercentage runs first because TaxPercentage1 adds the first tax amount from edt_amount
    // into the total it writes.
    TaxPercentage(str_percentage.toString());
    String str_percentage1;
    if(spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0") || spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0")){
        str_percentage1 = "0";
    }else{
        str_percentage1 = spinner_per1.getSelectedItem().toString();
    }
    TaxPercentage1(str_percentage1.toString());
}





//   Packing value to Packing percentage

public void Packagevalue (String str_tax){
    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
    str_tax.toString();
    if(str_tax.toString().equalsIgnoreCase("")){
        str_tax = "0";
    }
    Double sub_total_value =0.0;
    for (int i=0; i < subcategory_details_productss.size(); i++){
        sub_total_value = sub_total_value + Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
    }
    String edt_discount_main_str = edt_discount_main.getText().toString();
    if(edt_discount_main_str.equalsIgnoreCase("")){
        edt_discount_main_str = "0";
    }
    // Converts an amount back to a percentage of the discounted subtotal. 45 on 1000 − 100 = 900
    // gives 100 / 900 × 45 = 5. A discounted subtotal of 0 gives 0.
    Double discounted_total = sub_total_value - Double.parseDouble(edt_discount_main_str) ;
    Double perecentagevalue = Double.parseDouble(str_tax.toString());
    Double discount_value = discounted_total == 0 ? 0.0 : Double.parseDouble(String.valueOf(100 / discounted_total)) * perecentagevalue;

    String cc = edt_install_chrg.getText().toString();
    if(cc.equalsIgnoreCase("")){
        cc = "0";
    }
    String dd = edt_shipping_chrg.getText().toString();
    if(dd.equalsIgnoreCase("")){
        dd = "0";
    }
    // Total before tax: the typed packing amount plus the subtotal and both charges, minus the
    // discount.
    Double total_amount = (perecentagevalue+sub_total_value + Double.parseDouble(cc)+Double.parseDouble(dd))-Double.parseDouble(edt_discount_main_str);
    edt_total_amt.setText(df.format(total_amount));

    edt_Package_per.setText(df.format(discount_value));


    //    Tax Percentage
    String str_percentage;
    if(spinner_per.getSelectedItem().toString().equalsIgnoreCase("0")){
        str_percentage = "0";
    }else{
        str_percentage = spinner_per.getSelectedItem().toString();
    }
    TaxPercentage(str_percentage.toString());
    String str_percentage1;
    if(spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0")){
        str_percentage1 = "0";
    }else{
        str_percentage1 = spinner_per1.getSelectedItem().toString();
    }
    TaxPercentage1(str_percentage1.toString());

}



//       Shipping charge

private void ShippingChrg(String str_tax) {

    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
    str_tax.toString();
    if(str_tax.toString().equalsIgnoreCase("")){
        str_tax = "0";
    }
    Double sub_total_value =0.0;
    for (int i=0; i < subcategory_details_productss.size(); i++){
        sub_total_value = sub_total_value + Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
    }

    String dsc_amt = edt_discount_main.getText().toString();
    if(dsc_amt.equalsIgnoreCase("")){
        dsc_amt = "0";
    }

    String bb = edt_Package_value.getText().toString();
    if(bb.equalsIgnoreCase("")){
        bb = "0";
    }
    String cc = edt_install_chrg.getText().toString();
    if(cc.equalsIgnoreCase("")){
        cc = "0";
    }
    String dd = edt_amount.getText().toString();
    if(dd.equalsIgnoreCase("")){
        dd = "0";
    }
    String ee = edt_amount1.getText().toString();
    if(ee.equalsIgnoreCase("")){
        ee = "0";
    }

    // This total already includes both stored tax amounts: subtotal + packing + install + tax 1 +
    // tax 2 − discount + the typed shipping charge.
    Double total_amount = (sub_total_value+Double.parseDouble(bb)+Double.parseDouble(cc)+
            Double.parseDouble(dd)+Double.parseDouble(ee)-Double.parseDouble(dsc_amt))+Double.parseDouble(str_tax);

    BigDecimal indianCurrency;
    // setScale(2, DOWN) truncates, so 1234.567 shows as 1234.56, not 1234.57. The BigDecimal is
    // built from the double's exact binary value, and that is the value truncated. TaxPercentage
    // and TaxPercentage1 below then rewrite the total on a base that now includes the charge.
    indianCurrency = new BigDecimal(total_amount.doubleValue());
    indianCurrency = indianCurrency.setScale(2, RoundingMode.DOWN);
    edt_total_amt.setText(String.valueOf(indianCurrency));

    //    Tax Percentage
    String str_percentage;
    if(spinner_per.getSelectedItem().toString().equalsIgnoreCase("0")){
        str_percentage = "0";
    }else{
        str_percentage = spinner_per.getSelectedItem().toString();
    }
    TaxPercentage(str_percentage.toString());
    String str_percentage1;
    if(spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0")){
        str_percentage1 = "0";
    }else{
        str_percentage1 = spinner_per1.getSelectedItem().toString();
    }
    TaxPercentage1(str_percentage1.toString());

}

//     Installing chafge

private void InstallChrg(String str_tax) {

    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
    str_tax.toString();
    if(str_tax.toString().equalsIgnoreCase("")){
        str_tax = "0";
    }
    Double sub_total_value =0.0;
    for (int i=0; i < subcategory_details_productss.size(); i++){
        sub_total_value = sub_total_value + Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
    }

    // Mirror of ShippingChrg with the two charges swapped: the typed value is the install charge,
    // and shipping is read from its field.
    String dsc_amt = edt_discount_main.getText().toString();
    if(dsc_amt.equalsIgnoreCase("")){
        dsc_amt = "0";
    }

    String bb = edt_Package_value.getText().toString();
    if(bb.equalsIgnoreCase("")){
        bb = "0";
    }
    String cc = edt_shipping_chrg.getText().toString();
    if(cc.equalsIgnoreCase("")){
        cc = "0";
    }
    String dd = edt_amount.getText().toString();
    if(dd.equalsIgnoreCase("")){
        dd = "0";
    }
    String ee = edt_amount1.getText().toString();
    if(ee.equalsIgnoreCase("")){
        ee = "0";
    }

    Double total_amount = (sub_total_value+Double.parseDouble(bb)+Double.parseDouble(cc)+
            Double.parseDouble(dd)+Double.parseDouble(ee)-Double.parseDouble(dsc_amt))+Double.parseDouble(str_tax);

    BigDecimal indianCurrency;
    indianCurrency = new BigDecimal(total_amount.doubleValue());
    indianCurrency = indianCurrency.setScale(2, RoundingMode.DOWN);
    edt_total_amt.setText(String.valueOf(indianCurrency));

    //    Tax Percentage
    String str_percentage;
    if(spinner_per.getSelectedItem().toString().equalsIgnoreCase("0")){
        str_percentage = "0";
    }else{
        str_percentage = spinner_per.getSelectedItem().toString();
    }
    TaxPercentage(str_percentage.toString());
    String str_percentage1;
    if(spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0")){
        str_percentage1 = "0";
    }else{
        str_percentage1 = spinner_per1.getSelectedItem().toString();
    }
    TaxPercentage1(str_percentage1.toString());


}


//       Taxpercentage

public void TaxPercentage(String str_tax) {
    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
    str_tax.toString();
    if (str_tax.toString().equalsIgnoreCase("")) {
        str_tax = "0";
    }

    // Applies one rate to base = subtotal + packing + shipping + install − discount. Both taxes
    // are shares of that same base, not of each other.
    Double sub_total_value = 0.0;
    for (int i = 0; i < subcategory_details_productss.size(); i++) {
        sub_total_value = sub_total_value + Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
    }
    Double perecentagevalue = Double.parseDouble(str_tax.toString());
    Double discount_value = perecentagevalue / 100;


    String dsc_amt = edt_discount_main.getText().toString();
    if (dsc_amt.equalsIgnoreCase("")) {
        dsc_amt = "0";
    }
    String bb = edt_Package_value.getText().toString();
    if (bb.equalsIgnoreCase("")) {
        bb = "0";
    }
    String cc = edt_shipping_chrg.getText().toString();
    if (cc.equalsIgnoreCase("")) {
        cc = "0";
    }
    String dd = edt_amount.getText().toString();
    if (dd.equalsIgnoreCase("")) {
        dd = "0";
    }
    String ee = edt_amount1.getText().toString();
    if (ee.equalsIgnoreCase("")) {
        ee = "0";
    }
    String ff = edt_install_chrg.getText().toString();
    if (ff.equalsIgnoreCase("")) {
        ff = "0";
    }

    Double tax_value = sub_total_value + Double.parseDouble(bb) + Double.parseDouble(cc) +
            Double.parseDouble(ff) - Double.parseDouble(dsc_amt);


    // Example: base 900 and rate 18 give 0.18 × 900 = 162. With a second tax amount of 45 already
    // in edt_amount1, the total is 900 + 162 + 45 = 1107.
    Double tt_per = discount_value * tax_value;

    Double total_amount = tax_value + tt_per + Double.parseDouble(ee);
    edt_total_amt.setText(df.format(total_amount));

    // The tax amount is stored in edt_amount, where TaxPercentage1 and the charge methods read it.
    edt_amount.setText(df.format(tt_per));
}

/**
 * Same as TaxPercentage for the second rate. It reads the first tax amount from edt_amount, writes
 * its own amount to edt_amount1 and writes the total including both.
 */
public void TaxPercentage1(String str_tax) {
    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
    str_tax.toString();
    if (str_tax.toString().equalsIgnoreCase("")) {
        str_tax = "0";
    }

    Double sub_total_value = 0.0;
    for (int i = 0; i < subcategory_details_productss.size(); i++) {
        sub_total_value = sub_total_value + Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
    }
    Double perecentagevalue = Double.parseDouble(str_tax.toString());
    Double discount_value = perecentagevalue / 100;


    String dsc_amt = edt_discount_main.getText().toString();
    if (dsc_amt.equalsIgnoreCase("")) {
        dsc_amt = "0";
    }
    String bb = edt_Package_value.getText().toString();
    if (bb.equalsIgnoreCase("")) {
        bb = "0";
    }
    String cc = edt_shipping_chrg.getText().toString();
    if (cc.equalsIgnoreCase("")) {
        cc = "0";
    }
    String dd = edt_amount.getText().toString();
    if (dd.equalsIgnoreCase("")) {
        dd = "0";
    }
    String ee = edt_amount1.getText().toString();
    if (ee.equalsIgnoreCase("")) {
        ee = "0";
    }
    String ff = edt_install_chrg.getText().toString();
    if (ff.equalsIgnoreCase("")) {
        ff = "0";
    }

    Double tax_value = sub_total_value + Double.parseDouble(bb) + Double.parseDouble(cc) +
            Double.parseDouble(ff) - Double.parseDouble(dsc_amt);


    Double tt_per = discount_value * tax_value;

    Double total_amount = tax_value + tt_per + Double.parseDouble(dd);
    edt_total_amt.setText(df.format(total_amount));

    edt_amount1.setText(df.format(tt_per));
}



    @Override
    public void onBackPressed() {
        // Back is ignored while a request runs. Otherwise the session is cleared. In 'oppo' mode
        // the screen finishes; else QuoteMainActivity is started and super.onBackPressed finishes
        // this screen.
        if (Sessiondata.getInstance().getBACK_Condition()) {
            if (Sessiondata.getInstance().getAddQuote_Session().equalsIgnoreCase("oppo")) {
                Sessiondata.getInstance().setAddQuote_Session("");
                ClearSession();
                finish();
                super.onBackPressed();
            } else {
                ClearSession();
                Intent intent = new Intent(AddQuoteActivity.this, QuoteMainActivity.class);
                startActivity(intent);
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applies results that other screens left in Sessiondata, in this order: an edited item,
        // or else newly added items; then a chosen account; then the contact name.
        if(Sessiondata.getInstance().getUpdateQuoteItems_Session().size() != 0){
        // The edited item replaces the one at the position it carries. With an empty item list
        // nothing is replaced, but the update session is still cleared below.
        if(subcategory_details_productss.size()!=0){

            // The fields are copied into a new AddQuoteItem rather than keeping the session's
            // object.
            AddQuoteItem po_item_object = new AddQuoteItem();
            po_item_object.setItem_discount(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_discount());
            po_item_object.setItem_discount_value(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_discount_value());
            po_item_object.setItem_Hsn(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_Hsn());
            po_item_object.setItem_ID(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_ID());
            po_item_object.setItem_name(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_name());
            po_item_object.setItem_package(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_package());
            po_item_object.setItem_package_value(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_package_value());
            po_item_object.setItem_price(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_price());
            po_item_object.setItem_qty(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_qty());
            po_item_object.setItem_summary(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_summary());
            po_item_object.setItem_taxname(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_taxname());
            po_item_object.setItem_taxname1(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_taxname1());
            po_item_object.setItem_taxpercentage(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_taxpercentage());
            po_item_object.setItem_taxpercentage1(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_taxpercentage1());
            po_item_object.setItem_taxtotal(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_taxtotal());
            po_item_object.setItem_taxtotal1(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_taxtotal1());
            po_item_object.setItem_total_price(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_total_price());
            po_item_object.setItem_Uom(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_Uom());
            po_item_object.setItem_position(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_position());

            // The position is parsed from text. The row tap in CustomAdapter wrote it from that
            // row's index.
            subcategory_details_productss.set(Integer.parseInt(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_position()),po_item_object);
        }

            // Clearing stops the same update from being applied again on the next resume. A new
            // adapter is attached and the list is resized, then Discount recalculates every amount
            // from the current discount percent.
            Sessiondata.getInstance().getUpdateQuoteItems_Session().clear();
            adapter = new CustomAdapter(AddQuoteActivity.this, subcategory_details_productss);
            po_list.setAdapter(adapter);
            justifyListViewHeightBasedOnChildren(po_list);

            String tt_percent = edt_discount_per.getText().toString();
            if(tt_percent.equalsIgnoreCase("")){
                tt_percent = "0";
            }
            Discount(tt_percent);
        }else if(Sessiondata.getInstance().getAddQuoteItems_Session().size() != 0){

            // New items are appended after the existing ones. The add session is then cleared so
            // they are not added twice.
            subcategory_details_productss.addAll(Sessiondata.getInstance().getAddQuoteItems_Session());

            Sessiondata.getInstance().getAddQuoteItems_Session().clear();
            adapter = new CustomAdapter(AddQuoteActivity.this, subcategory_details_productss);
            po_list.setAdapter(adapter);
            justifyListViewHeightBasedOnChildren(po_list);

            String tt_percent = edt_discount_per.getText().toString();
            if(tt_percent.equalsIgnoreCase("")){
                tt_percent = "0";
            }
            Discount(tt_percent);
        }


        // The chosen account fills the name, billing lines, GSTIN, Acc_ID and billing country. The
        // session list is then cleared so the choice is applied once; the contact below is not
        // cleared here.
        if (Sessiondata.getInstance().getQuoteAccountSearches_session().size()!=0) {
            edt_companyname.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_name().toString());
            bill_edt_address.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress1().toString());
            bill_edt_address1.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress2().toString());
            bill_edt_city.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_city().toString());
            bill_edt_state.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_state().toString());
            bill_edt_zip.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_postal().toString());
            edt_gstin.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_gstin().toString());
            Acc_ID  =   Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_id().toString();

            int jj =0;
            // The country is matched by name, as in the opportunity load. When nothing matches,
            // position 0 is selected.
            for ( int j =0; j < categories_country.size(); j++){
                if(categories_country.get(j).toString().equalsIgnoreCase(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_country().toString())){
                    jj = j;
                }
            }
            ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(AddQuoteActivity.this, android.R.layout.simple_spinner_item, categories_country);
            dataAdapter4.setDropDownViewResource(R.layout.spinner_addlead_status);
            spinner_country.setAdapter(dataAdapter4);
            spinner_country.setSelection(jj);
            Sessiondata.getInstance().getQuoteAccountSearches_session().clear();
        }

// Contact name
        if (Sessiondata.getInstance().getContactname_object_select().size()!=0) {
            // The contact name is refreshed on every resume and blanked when no contact is
            // selected.
            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }else{
            edt_contact.setText("");
        }

    }

    //    Adapter
    public class CustomAdapter extends BaseAdapter {

        /**
         * Renders each quote item as a row showing its name, 'qty * price' and total. Delete asks
         * for confirmation and then recalculates. Tapping a row hands a copy of the item to
         * EditProductActivity.
         */
        int[] imageId;

        private LayoutInflater inflater = null;
        Context context;
        ArrayList<AddQuoteItem> result;

        public CustomAdapter() {
        }

        public CustomAdapter(Context daddy, ArrayList<AddQuoteItem> prgmNameList) {
            // Keeps a reference to the caller's list, so removals made through
            // subcategory_details_productss show after notifyDataSetChanged.
            context = daddy;
            this.result = prgmNameList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself, not the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered. Otherwise the ViewHolder
            // stored in the view's tag supplies the child views without new lookups.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.quote_items_child, parent, false);
                holder = new ViewHolder();

                holder.img_delete = (ImageView) vi.findViewById(R.id.img_delete);
                holder.txt_productname = (TextView) vi.findViewById(R.id.txt_productname);
                holder.text_qty = (TextView) vi.findViewById(R.id.text_qty);
                holder.txt_price = (TextView) vi.findViewById(R.id.txt_price);
                holder.layout_product = (LinearLayout) vi.findViewById(R.id.layout_product);
                vi.setTag(holder);
            } else
                holder = (ViewHolder) vi.getTag();


            holder.txt_productname.setText(result.get(position).getItem_name());
            // Quantity 3 and price 250 show as '3 * 250'. The price column shows the item's stored
            // total, which is not computed here.
            holder.text_qty.setText(result.get(position).getItem_qty() +  " * " + result.get(position).getItem_price());
            holder.txt_price.setText(result.get(position).getItem_total_price());
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new PromptFeedback(context)
                            .setDialogType(4)
                            .setAnimationEnable(true)
                            .setTitleText(getString(R.string.remove))
                            .setContentText(getString(R.string.remove_msg))
                            .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                                @Override
                                public void onClick(PromptFeedback dialog) {

                                    // position is the index this row was bound with. After the
                                    // removal, notifyDataSetChanged rebinds the rows, so the
                                    // remaining delete buttons get their new indexes. The list is
                                    // then resized and all amounts are recalculated through
                                    // Discount.
                                    subcategory_details_productss.remove(position);
                                    CustomAdapter.this.notifyDataSetChanged();
                                    justifyListViewHeightBasedOnChildren(po_list);
                                    dialog.dismiss();
                                    String pp_per = edt_discount_per.getText().toString();
                                    if(pp_per.equalsIgnoreCase("")){
                                        pp_per = "0";
                                    }
                                    Discount(pp_per);

                                }
                            })
                            .setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
                                @Override
                                public void onClick(PromptFeedback dialog) {
                                    dialog.dismiss();
                                }
                            }).show();

                }
            });

            holder.layout_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The edit screen receives a copy carrying this row's index as text. onResume
                    // uses that index to put the edited item back in its place.
                    ArrayList<AddQuoteItem> po_item_arraylist = new ArrayList<>();
                    AddQuoteItem po_item_object = new AddQuoteItem();
                    po_item_object.setItem_discount(result.get(position).getItem_discount());
                    po_item_object.setItem_discount_value(result.get(position).getItem_discount_value());
                    po_item_object.setItem_Hsn(result.get(position).getItem_Hsn());
                    po_item_object.setItem_ID(result.get(position).getItem_ID());
                    po_item_object.setItem_name(result.get(position).getItem_name());
                    po_item_object.setItem_package(result.get(position).getItem_package());
                    po_item_object.setItem_package_value(result.get(position).getItem_package_value());
                    po_item_object.setItem_price(result.get(position).getItem_price());
                    po_item_object.setItem_qty(result.get(position).getItem_qty());
                    po_item_object.setItem_summary(result.get(position).getItem_summary());
                    po_item_object.setItem_taxname(result.get(position).getItem_taxname());
                    po_item_object.setItem_taxname1(result.get(position).getItem_taxname1());
                    po_item_object.setItem_taxpercentage(result.get(position).getItem_taxpercentage());
                    po_item_object.setItem_taxpercentage1(result.get(position).getItem_taxpercentage1());
                    po_item_object.setItem_taxtotal(result.get(position).getItem_taxtotal());
                    po_item_object.setItem_taxtotal1(result.get(position).getItem_taxtotal1());
                    po_item_object.setItem_total_price(result.get(position).getItem_total_price());
                    po_item_object.setItem_Uom(result.get(position).getItem_Uom());
                    po_item_object.setItem_position(String.valueOf(position));
                    po_item_arraylist.add(po_item_object);

                    Sessiondata.getInstance().setEditQuoteItems_Session(po_item_arraylist);

                    Intent intent = new Intent(AddQuoteActivity.this, EditProductActivity.class);
                    startActivity(intent);

                }
            });
            return vi;
        }
    }

    /**
     * Child views of one row, cached in the row's tag by getView.
     */
    private class ViewHolder {

        ImageView img_delete;
        TextView text_qty,txt_productname,txt_price,txt_gm;
        LinearLayout layout_product;
    }

}
