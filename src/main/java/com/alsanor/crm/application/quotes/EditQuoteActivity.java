/*
 * Edits an existing quote. It loads the quote, its option lists and its terms from the server,
 * lets the user change the header, addresses, items and charges while the totals are recomputed,
 * and saves in two posts. onCreate starts a load chain: AsyndetailsQuote, then AsynAddQuoteDeails
 * (whose reply senddata_spinner turns into spinner lists), then AsynAddTerm, then AsyngetAccount
 * when an opportunity id is set. Saving runs validationallfields, then AsynSaveQuote for the
 * header, then AsynSaveAdditemQuote for the items. Account, contact and item choices pass through
 * the Sessiondata singleton to and from the search and item screens, and call_asyntask stops a
 * request from starting while another is flagged as running.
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

public class EditQuoteActivity extends AppCompatActivity {

    /**
     * Spinners for stage, term template, currency, carrier, the two tax names, the two tax
     * percents and delivery. All of their listeners except the term spinner's store the chosen
     * position in the matching int field further down.
     */
    Spinner spinner_status,spinner_choose_term,spinner_curency,spinner_carrier,spinner_tax,spinner_per,spinner_tax1,spinner_per1,spinner_delivery;
    /**
     * Searchable spinners for billing and shipping country. Both are fed from categories_country
     * and record their positions in country_ID and Shipp_country_ID.
     */
    SearchableSpinner spinner_country,spinner_country_shipp;
    /**
     * Click targets and the two address sections that collapse and expand. layout_bank,
     * layout_term and layout_remark each unlock their own text field for editing.
     */
    LinearLayout layout_arrow,billing_address_layout,shipping_address_layout,layout_contact_arrow,layout_bank,layout_term,layout_remark;
    ImageView img_term,img_bank,img_remark,img_contactsearch,img_accnamesearch;
    /**
     * Made visible in each task's onPreExecute and hidden again in its onPostExecute.
     */
    ProgressBar mprogressBar;
    /**
     * The quote item list, backed by CustomAdapter. Its height is set by hand after each change so
     * that every row is laid out.
     */
    ListView po_list;
    /**
     * Snapshot of the form that validationallfields fills on the UI thread and AsynSaveQuote reads
     * on its background thread, so the save request reads no views.
     */
    String str_subject,str_stage,str_quoteno,str_accountname,str_contactname,str_oppo_name,str_currency,str_carrier,str_bill_address,str_bill_address1,str_bill_city,str_bill_state,str_bill_postal,str_bill_country,str_validtill,
    str_shipp_address,str_shipp_address1,str_shipp_city,str_shipp_state,str_shipp_postal,str_shipp_country,str_gstin,str_term,str_bank_details,str_remarks,str_TotalAmount,str_Discount_per,str_Discount_value,str_packing_per,str_packing_value,
            str_shpping_chrg,str_install_chrg,str_tax_name,str_tax_per,str_taxt_total,str_tax_name1,str_tax_per1,str_taxt_total1,str_delivery_period;
    /**
     * Form fields. edt_amount and edt_amount1 hold the first and second tax amounts,
     * edt_Package_per and edt_Package_value hold the packing percent and amount, and
     * edt_discount_per and edt_discount_main hold the overall discount percent and amount. The
     * calculation methods read and rewrite all of these as text.
     */
    EditText edt_bank,edt_term,edt_remark,edt_title,edt_quoteno,edt_companyname,edt_contact,edt_oppo,edt_gstin,edt_total_amt,edt_amount,edt_Package_per,edt_Package_value,edt_amount1,
            edt_discount_per,edt_discount_main, edt_shipping_chrg,edt_install_chrg,edt_discount_main_pck,edt_discount_pack,edt_validtill;
    /**
     * Billing and shipping address fields. The remember switch copies the first group into the
     * second.
     */
    EditText bill_edt_address,bill_edt_address1,bill_edt_city, bill_edt_state,bill_edt_zip,shipp_edt_address,shipp_edt_address1,shipp_edt_city, shipp_edt_state,shipp_edt_zip;
    /**
     * Each name list shown in a spinner is paired with an ID list at the same index. The carrier,
     * delivery, tax-name and tax-percent pairs start with a placeholder ("Select option", "No" or
     * "0") whose ID is an empty string, so settings entries sit one position higher than in the
     * settings reply.
     */
    ArrayList<String> categories_status,categories_carreir,categories_taxname,categories_taxper,categories_country,categories_delivery,categories_status_ID,categories_carreir_ID,
            categories_taxname_ID,categories_delivery_ID, categories_taxper_ID,categories_country_ID;
    /**
     * Currency names and IDs. There is no placeholder, so index 0 is the first currency from the
     * settings.
     */
    List<String> categories_currency,categories_currency_ID;
    String[] catrgories_country;
    String title = "Edit Quote";
    /**
     * Set by a touch on the matching tax percent spinner, so that its selection listener
     * recomputes tax only for a user's choice. Programmatic setSelection calls leave these false
     * and trigger no recalculation.
     */
    private Boolean spinnerTouched = false,spinnerTouched1 = false;
    /**
     * The last date picked in the dialog, starting at the current time. It seeds the picker and is
     * updated by dateSetListener.
     */
    Calendar dateTime = Calendar.getInstance();
    SwitchCompat remember;
    /**
     * Root of the quick-date panel. Tapping it, or any of its four date buttons, hides it with
     * exitReveal.
     */
    RelativeLayout mRlRoot;
    ImageButton custom_date, today_date,tomo_date,nextweek_date;
    /**
     * The today, tomorrow and next-week buttons write a date into the valid-till field only when
     * this equals 1.
     */
    int edittext = 0;
    /**
     * responseServer holds the last line of a response body and is written by five tasks.
     * responseServer_term is written only by AsynAddTerm.
     */
    String responseServer,responseServer_term ;
    /**
     * Cleared in each task's onPreExecute and set again in its onPostExecute. A new task is
     * started only while this is true, which is why each chained task is launched after
     * onPostExecute has reset it.
     */
    Boolean call_asyntask=true;
    /**
     * Expansion animators for the billing and shipping sections. They are built in the pre-draw
     * listeners in onCreate to run from 0 to the measured height, and expand and expand1 replay
     * them.
     */
    ValueAnimator mAnimator, mAnimator1;
    private CustomAdapter adapter;
    FloatingActionButton fabbutton;
    CardView card_view5,card_view6,card_view_additem;
    /**
     * Option groups parsed from the settings reply. Each group holds a field name such as
     * quote_stage or tax plus a list of id/name pairs; senddata_spinner reads them.
     */
    ArrayList<Add_lead_object> settings_array = new ArrayList<>();
    /**
     * Positions chosen in the spinners. At save time stage_ID indexes categories_status_ID; the
     * other positions are recorded by their listeners.
     */
    int stage_ID = 0,career_ID = 0,currency_ID = 0,taxname_ID = 0,taxname_ID1 = 0,taxper_ID = 0,taxper_ID1 = 0,delivery_ID = 0,country_ID = 0,Shipp_country_ID=0;
    /**
     * One-entry account list built from the opportunity reply and put into the session.
     */
    ArrayList<QuoteAccountSearch> array_account;
    /**
     * Term template names and their HTML texts, kept index-aligned. Index 0 is the "Select option"
     * entry, whose text stays empty until AsynAddTerm sets it to the default terms.
     */
    ArrayList<String> term_name = new ArrayList<>();
    ArrayList<String> term_text = new ArrayList<>();
    /**
     * Quote items shown in po_list and summed by each total calculation. It is the same list
     * object passed to every CustomAdapter created here, so the delete handler removes items from
     * it directly.
     */
    ArrayList<AddQuoteItem> subcategory_details_productss;
    List<String> array_usertoken = new ArrayList<>();
    /**
     * Values from the loaded quote that senddata_spinner matches against settings entries to
     * preselect spinners. Stage_details_ID is matched against IDs; the currency, carrier, delivery
     * and tax values are matched against names. url_code is the quote reference returned by the
     * header save and sent with the item save.
     */
    String url_code,Currency_details_ID,Tax1_Name,Tax1_Value,Tax2_Name,Tax2_Value,Stage_details_ID,carrier_details_ID,Delivery_details_ID;
    List<String> array_ID = new ArrayList<>();
    List<String> array_item_ID = new ArrayList<>();
    /**
     * IDs sent on save in place of the displayed names: oppo_ID for the opportunity and Acc_ID for
     * the account. bill_country and shipp_country are the country names from the loaded quote,
     * used to preselect the country spinners.
     */
    String oppo_ID = "",bill_country,shipp_country,Acc_ID = "";
    /**
     * Set by a touch on the term spinner, so that only a user's choice copies template text into
     * edt_term.
     */
    Boolean term_che=false;

    /**
     * Binds the views, wires the listeners and starts the load chain. The load starts before the
     * spinner lists further down exist; this works because the task's onPostExecute runs on the UI
     * thread after onCreate has returned.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quoteaddpage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#4a95e8"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        spinner_status = (Spinner)  findViewById(R.id.spinner_status);
        spinner_country = (SearchableSpinner)  findViewById(R.id.spinner_country);
        spinner_country_shipp = (SearchableSpinner)  findViewById(R.id.spinner_country_shipp);
        layout_arrow = (LinearLayout) findViewById(R.id.layout_arrow);
        layout_contact_arrow = (LinearLayout) findViewById(R.id.layout_contact_arrow);
        billing_address_layout = (LinearLayout) findViewById(R.id.billing_address_layout);
        shipping_address_layout = (LinearLayout) findViewById(R.id.shipping_address_layout);
        img_contactsearch = (ImageView) findViewById(R.id.img_contactsearch);
        img_accnamesearch = (ImageView) findViewById(R.id.img_accnamesearch);
        card_view_additem =  (CardView) findViewById(R.id.card_view_additem);
        po_list = (ListView) findViewById(R.id.po_list);
        card_view5 = (CardView) findViewById(R.id.card_view5);
        card_view6 = (CardView) findViewById(R.id.card_view6);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        remember = (SwitchCompat) findViewById(R.id.remember);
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
        edt_title =  (EditText) findViewById(R.id.edt_title);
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
        custom_date = (ImageButton) findViewById(R.id.custom);
        today_date = (ImageButton) findViewById(R.id.today);
        tomo_date = (ImageButton) findViewById(R.id.tomo);
        nextweek_date = (ImageButton) findViewById(R.id.nextweek);
        spinner_choose_term = (Spinner)  findViewById(R.id.spinner_choose_term);
        spinner_curency = (Spinner)  findViewById(R.id.spinner_curency);
        spinner_carrier = (Spinner)  findViewById(R.id.spinner_carrier);
        spinner_tax = (Spinner)  findViewById(R.id.spinner_tax);
        spinner_per = (Spinner)  findViewById(R.id.spinner_per);
        spinner_tax1 = (Spinner)  findViewById(R.id.spinner_tax1);
        spinner_per1 = (Spinner)  findViewById(R.id.spinner_per1);
        spinner_delivery = (Spinner) findViewById(R.id.spinner_delivery);
        layout_bank = (LinearLayout) findViewById(R.id.layout_bank);
        layout_term = (LinearLayout) findViewById(R.id.layout_term);
        layout_remark = (LinearLayout) findViewById(R.id.layout_remark);
        img_term = (ImageView) findViewById(R.id.img_term);
        img_bank = (ImageView) findViewById(R.id.img_bank);
        img_remark = (ImageView) findViewById(R.id.img_remark);
        edt_bank =  (EditText) findViewById(R.id.edt_bank);
        edt_term =  (EditText) findViewById(R.id.edt_term);
        edt_remark =  (EditText) findViewById(R.id.edt_remark);

        // The floating button is the save action; validationallfields decides whether a request
        // goes out.
        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validationallfields();
            }
        });

        //call the AsyncTask
        if(checkInternetConenction()) {
            // call_asyntask is true on first creation, so the quote load starts here. Without a
            // connection nothing is requested and only the toast is shown.
            if (call_asyntask) {
                AsyndetailsQuote asyndetailsQuote = new AsyndetailsQuote();
                asyndetailsQuote.execute();
            }
        }else{
            Toast.makeText(EditQuoteActivity.this, "No Internet Connection" , Toast.LENGTH_LONG).show();
        }


        // The item list starts empty. Loaded or added items arrive through the session and are
        // appended in senddata_spinner or onResume.
        subcategory_details_productss= new ArrayList<>();
        adapter = new CustomAdapter(this, subcategory_details_productss);
        po_list.setAdapter(adapter);
        // With no rows yet, this sets the list height to 0.
        justifyListViewHeightBasedOnChildren(po_list);


        new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(dateTime.getTime());
        // Valid-till starts blank and is later filled from the loaded quote's valid_till.
        edt_validtill.setText("");


        // The six charge watchers share one pattern. Each recalculates only while its own field
        // has focus, so the setText calls the calculation methods make on other fields do not fire
        // further recalculations. With no items, the total is set to 0 instead.
        edt_install_chrg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus check: text set by code, such as values filled from the server, also
                // reaches this watcher but is ignored unless the user is in this field.
                if (getCurrentFocus() == edt_install_chrg) {
                    if (subcategory_details_productss.size() == 0) {
                        edt_total_amt.setText("0");
                    } else {
                        // InstallChrg rebuilds the total from the item sum, the other charges and
                        // this value, then reruns both tax calculations.
                        InstallChrg(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Shipping charge changes go through ShippingChrg, which rebuilds the total the same way
        // with this value as the freight.
        edt_shipping_chrg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getCurrentFocus() == edt_shipping_chrg) {
                    if (subcategory_details_productss.size() == 0) {
                        edt_total_amt.setText("0");
                    } else {
                        ShippingChrg(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Packing percent changes go through PackPercentage, which derives the packing amount from
        // the discounted item sum and writes it to edt_Package_value.
        edt_Package_per.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getCurrentFocus() == edt_Package_per) {
                    if (subcategory_details_productss.size() == 0) {
                        edt_total_amt.setText("0");
                    } else {
                        PackPercentage(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Packing amount changes go through Packagevalue, which derives the percent in the other
        // direction and writes it to edt_Package_per.
        edt_Package_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getCurrentFocus() == edt_Package_value) {
                    if (subcategory_details_productss.size() == 0) {
                        edt_total_amt.setText("0");
                    } else {
                        Packagevalue(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Discount amount changes go through Discount_price, which writes the matching percent to
        // edt_discount_per.
        edt_discount_main.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getCurrentFocus() == edt_discount_main) {
                    if (subcategory_details_productss.size() == 0) {
                        edt_total_amt.setText("0");
                    } else {
                        Discount_price(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Discount percent changes go through Discount, which writes the matching amount to
        // edt_discount_main and then reruns the packing and tax steps.
        edt_discount_per.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getCurrentFocus() == edt_discount_per) {
                    if (subcategory_details_productss.size() == 0) {
                        edt_total_amt.setText("0");
                    } else {
                        Discount(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Opens the account search. The chosen account comes back through the session account
        // list, which onResume copies into the form.
        edt_companyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EditQuoteActivity.this,SearchAccount.class);
                startActivity(i);
            }
        });
        // A contact can be picked only after an account. The current Acc_ID is put into the
        // session before the contact search opens, and the chosen contact is read back from the
        // session in onResume.
        edt_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_companyname.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditQuoteActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
                }
                else {
                    Sessiondata.getInstance().setAccount_ID_select(Acc_ID);
                    Intent i = new Intent(EditQuoteActivity.this,SearchContact.class);
                    startActivity(i);
                }
            }
        });

        // Tapping the bank row enables the field, moves the cursor to the end of its text and
        // focuses it. The term and remark rows and the three icons below do the same for their own
        // fields.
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

        // The arrow and the search icon next to the account field open the same search as tapping
        // the field.
        layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EditQuoteActivity.this,SearchAccount.class);
                startActivity(i);
            }
        });
        img_accnamesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EditQuoteActivity.this,SearchAccount.class);
                startActivity(i);
            }
        });
        // Same account check and contact search as tapping the contact field.
        layout_contact_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_companyname.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditQuoteActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
                }
                else {
                    Sessiondata.getInstance().setAccount_ID_select(Acc_ID);
                    Intent i = new Intent(EditQuoteActivity.this,SearchContact.class);
                    startActivity(i);
                }
            }
        });
        img_contactsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_companyname.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditQuoteActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
                }
                else {
                    Sessiondata.getInstance().setAccount_ID_select(Acc_ID);
                    Intent i = new Intent(EditQuoteActivity.this,SearchContact.class);
                    startActivity(i);
                }
            }
        });

        // Valid-till is picked through the date dialog rather than typed.
        edt_validtill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDate();
            }
        });

        // Tapping outside the date buttons closes the quick-date panel.
        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitReveal(mRlRoot);
            }
        });
        today_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today: adding 0 days keeps the current date. The text uses the pattern MMM dd,
                // yyyy in the US locale.
                Calendar c = Calendar.getInstance();
                c.add( Calendar.DATE, 0 );
                Date todate = c.getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                if (edittext ==1) {
                    edt_validtill.setText(formatter.format(todate.getTime()));
                }
                exitReveal(mRlRoot);
            }
        });
        tomo_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // Tomorrow: one day ahead of now.
                c.add( Calendar.DATE, 1 );
                Date todate = c.getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                if (edittext ==1) {
                    edt_validtill.setText(formatter.format(todate.getTime()));
                }
                exitReveal(mRlRoot);
            }
        });
        nextweek_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // Next week: six days ahead of now, which lands on the weekday before today's.
                c.add( Calendar.DATE, 6 );
                Date todate = c.getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                if (edittext ==1) {
                    edt_validtill.setText(formatter.format(todate.getTime()));
                }
                exitReveal(mRlRoot);
            }
        });
        custom_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom: opens the full picker, then closes the panel.
                updateDate();
                exitReveal(mRlRoot);
            }
        });

        // When switched on, copies the billing address into shipping. When switched off, it blanks
        // the shipping fields and selects India as the shipping country.
        remember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Billing values are read before the branch; only the switched-on branch uses
                // them.
                String str_bill_address = bill_edt_address.getText().toString();
                String str_bill_address1 = bill_edt_address1.getText().toString();
                String str_bill_city = bill_edt_city.getText().toString();
                String str_bill_state = bill_edt_state.getText().toString();
                String str_bill_postal = bill_edt_zip.getText().toString();
                if (remember.isChecked()==false) {
                    shipp_edt_address.setText("");
                    shipp_edt_address1.setText("");
                    shipp_edt_city.setText("");
                    shipp_edt_state.setText("");
                    shipp_edt_zip.setText("");
                    // Selects the last entry equal to India, ignoring case. If none matches, the
                    // first country stays selected.
                    int spinnerPosition = 0;
                    for(int i=0; i < categories_country.size(); i++){
                        if(categories_country.get(i).toString().equalsIgnoreCase("India")){
                            spinnerPosition = i;
                        }
                    }
                    ArrayAdapter<String> adapter_country = new ArrayAdapter<>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_country);
                    adapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
                    spinner_country_shipp.setAdapter(adapter_country);
                    spinner_country_shipp.setSelection(spinnerPosition);
                } else {
                    shipp_edt_address.setText(str_bill_address);
                    shipp_edt_address1.setText(str_bill_address1);
                    shipp_edt_city.setText(str_bill_city);
                    shipp_edt_state.setText(str_bill_state);
                    shipp_edt_zip.setText(str_bill_postal);
                    int spinnerPosition = 0;
                    for(int i=0; i < categories_country.size(); i++){
                        // Matches the billing spinner's current country by name, so a billing
                        // selection must exist, which requires the country list to be loaded. The
                        // shipping spinner gets a fresh adapter over the same list before its
                        // selection is set.
                        if(categories_country.get(i).toString().equalsIgnoreCase(spinner_country.getSelectedItem().toString())){
                            spinnerPosition = i;
                        }
                    }
                    ArrayAdapter<String> adapter_country = new ArrayAdapter<>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_country);
                    adapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
                    spinner_country_shipp.setAdapter(adapter_country);
                    spinner_country_shipp.setSelection(spinnerPosition);
                }
            }
        });

        // The billing card toggles its section. On expand, the cursor goes to the end of the first
        // address line.
        card_view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(billing_address_layout.getVisibility() == View.VISIBLE){
                    collapse();
                }else{
                    expand();
                    bill_edt_address.requestFocus();
                    bill_edt_address.setSelection(bill_edt_address.getText().length());
                }
            }
        });

        // Same toggle for the shipping section.
        card_view6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(shipping_address_layout.getVisibility() == View.VISIBLE){
                    collapse1();
                }else{
                    expand1();
                    shipp_edt_address.requestFocus();
                    shipp_edt_address.setSelection(shipp_edt_address.getText().length());
                }
            }
        });

        // Runs once before the first draw. It removes itself, shows the section, measures its
        // natural height with unspecified specs and builds the 0-to-height animator that expand
        // replays. The end height is fixed at this measurement.
        billing_address_layout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        billing_address_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        billing_address_layout.setVisibility(View.VISIBLE);

                        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        billing_address_layout.measure(widthSpec, heightSpec);

                        mAnimator = slideAnimator(0, billing_address_layout.getMeasuredHeight());
                        // Returning true lets this frame draw.
                        return true;
                    }
                });

        // Same one-time measurement for the shipping section, feeding mAnimator1.
        shipping_address_layout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        shipping_address_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        shipping_address_layout.setVisibility(View.VISIBLE);

                        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        shipping_address_layout.measure(widthSpec, heightSpec);

                        mAnimator1 = slideAnimator1(0, shipping_address_layout.getMeasuredHeight());
                        return true;
                    }
                });

        // Toolbar back acts only when no request is flagged as running. It then clears the session
        // selections and opens the quote details page.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(Sessiondata.getInstance().getBACK_Condition()) {

                    ClearSession();

                    Intent i = new Intent(EditQuoteActivity.this, QuoteDeatailsPageActivity.class);
                    startActivity(i);
                }
            }
        });

        // Clears any pending edited-item result before opening the add-item screen, so that
        // onResume takes its add branch for what that screen returns instead of replaying an old
        // edit.
        card_view_additem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Sessiondata.getInstance().getUpdateQuoteItems_Session() != null){
                    Sessiondata.getInstance().getUpdateQuoteItems_Session().clear();
                }
                Intent i = new Intent(EditQuoteActivity.this, AddQuoteItemsActivity.class);
                startActivity(i);
            }
        });

        // Shows the account and contact already in the session; the load chain overwrites them
        // once the quote arrives.
        if(Sessiondata.getInstance().getQuoteAccountSearches_session().size() != 0) {
            edt_companyname.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_name().toString());
        }

        else{
            edt_companyname.setText("");
        }

        if(Sessiondata.getInstance().getContactname_object_select().size() != 0) {
            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }else{
            edt_contact.setText("");
        }


        // The stage list starts empty and is filled by senddata_spinner. It has no placeholder, so
        // stage_ID indexes categories_status_ID directly.
        categories_status = new ArrayList<String>();
        categories_status_ID = new ArrayList<String>();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item,categories_status);
        dataAdapter.setDropDownViewResource(R.layout.spinner_oppo_status);
        // attaching data adapter to spinner
        spinner_status.setAdapter(dataAdapter);
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ((TextView) arg0.getChildAt(0)).setTextColor(Color.WHITE);
                // stage_ID is read in validationallfields to pick the stage ID to send.
                stage_ID = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // The carrier list starts with the placeholder at index 0; validationallfields sends an
        // empty carrier while the placeholder is selected.
        categories_carreir = new ArrayList<String>();
        categories_carreir_ID = new ArrayList<String>();
        categories_carreir_ID.add("");
        categories_carreir.add("Select option");
        ArrayAdapter<String> dataAdapter_carreir = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_carreir);
        dataAdapter_carreir.setDropDownViewResource(R.layout.spinner_oppo_status);
        // attaching data adapter to spinner
        spinner_carrier.setAdapter(dataAdapter_carreir);
        spinner_carrier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                career_ID = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Tax names: "No" at index 0 means no tax and is sent as an empty name. One list backs
        // both tax-name spinners.
        categories_taxname = new ArrayList<String>();
        categories_taxname_ID = new ArrayList<String>();
        categories_taxname_ID.add("");
        categories_taxname.add("No");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_taxname_tax = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_taxname);
        dataAdapter_taxname_tax.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_tax.setAdapter(dataAdapter_taxname_tax);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1_taxname_tax = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_taxname);
        dataAdapter1_taxname_tax.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_tax1.setAdapter(dataAdapter1_taxname_tax);

        // Tax percents: "0" at index 0. The tax calculations parse the selected text as a number,
        // so entries must be numeric strings.
        categories_taxper = new ArrayList<String>();
        categories_taxper_ID = new ArrayList<String>();
        categories_taxper_ID.add("");
        categories_taxper.add("0");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_taxper_tax = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_taxper);
        dataAdapter_taxper_tax.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_per.setAdapter(dataAdapter_taxper_tax);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1_taxper_tax = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_taxper);
        dataAdapter1_taxper_tax.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_per1.setAdapter(dataAdapter1_taxper_tax);

        // spinner country
        categories_country = new ArrayList<String>();
        // Countries stay empty until the settings reply. Both country spinners share this list and
        // are rebuilt together in senddata_spinner.
        categories_country_ID = new ArrayList<String>();

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_country);
        dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_country.setAdapter(dataAdapter_country);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_country_shipp = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_country);
        dataAdapter_country_shipp.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_country_shipp.setAdapter(dataAdapter_country_shipp);
        // Shipp_country_ID records the position, but the saved value is read from the selected
        // item, not from this index.
        spinner_country_shipp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Shipp_country_ID = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Spinner on item click listener
        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3){
                country_ID = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Marks a user touch. Returning false lets the spinner still handle the touch and open.
        spinner_per.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched = true;
                return false;
            }
        });

        // Spinner on item click listener
        spinner_per.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Consumes the touch flag, so only the selection that follows a touch
                // recalculates. setSelection from senddata_spinner leaves the flag false, and the
                // loaded tax amount stands.
                if(spinnerTouched) {
                    spinnerTouched = false;
                    String tax_per = spinner_per.getSelectedItem().toString();
                    TaxPercentage(tax_per);
                }
                // The position is stored for every selection, touched or not.
                taxper_ID = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same touch gating for the second tax percent, which drives TaxPercentage1.
        spinner_per1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched1 = true;
                return false;
            }
        });
        // Spinner on item click listener
        spinner_per1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(spinnerTouched1) {
                    spinnerTouched1 = false;
                    String tax_per = spinner_per1.getSelectedItem().toString();
                    TaxPercentage1(tax_per);
                }
                taxper_ID1 = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Spinner on item click listener
        spinner_tax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3){

                // Only the position is stored; the tax name itself is read from the selected item
                // at save.
                taxname_ID = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Spinner on item click listener
        spinner_tax1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3){

                taxname_ID1 = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Delivery: placeholder at index 0, which is sent as an empty value at save.
        categories_delivery = new ArrayList<String>();
        categories_delivery_ID = new ArrayList<String>();
        categories_delivery_ID.add("");
        categories_delivery.add("Select option");
        ArrayAdapter<String> dataAdapter_delivery = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_delivery);
        dataAdapter_delivery.setDropDownViewResource(R.layout.spinner_oppo_status);
        // attaching data adapter to spinner
        spinner_delivery.setAdapter(dataAdapter_delivery);
        spinner_delivery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3){
                delivery_ID = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The currency list starts empty; the save sends the selected currency name.
        categories_currency = new ArrayList<String>();
        categories_currency_ID = new ArrayList<String>();
        ArrayAdapter<String> dataAdapter_currency = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item,categories_currency);
        dataAdapter_currency.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_curency.setAdapter(dataAdapter_currency);
        spinner_curency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3){
                currency_ID = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Term templates start with only the placeholder; AsynAddTerm replaces both lists and the
        // adapter.
        term_name = new ArrayList<String>();
        term_text = new ArrayList<String>();
        term_name.add("Select option");
        term_text.add("");
        ArrayAdapter<String> dataAdapter_term = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, term_name);
        dataAdapter_term.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_choose_term.setAdapter(dataAdapter_term);

        // Marks a user touch, so the selection listener below copies template text only for a
        // user's choice.
        spinner_choose_term.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                term_che = true;
                return false;
            }
        });

        spinner_choose_term.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Converts the template's HTML to a Spanned and copies its characters into a plain
                // String, dropping the styles. This runs for each selection, including the reset
                // to position 0 when a new adapter is set. The text is written only when term_che
                // was set by a touch, so the terms loaded from the quote are kept.
                Spanned style_lead = Html.fromHtml(term_text.get(position));
                char[] destination = new char[style_lead.length()];
                TextUtils.getChars(style_lead, 0, style_lead.length(), destination, 0);
                String tem_text = new String(destination);
                if (term_che) {
                    term_che = false;
                    edt_term.setText(tem_text);
                    edt_term.setSelection(edt_term.getText().length());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets the list's height to the sum of its rows. Each row is built through the adapter with no
     * recycled view and measured unspecified, and the dividers add (rows - 1) times the divider
     * height. Example: three rows of 60px with a 2px divider give 3*60 + 2*2 = 184. Without an
     * adapter nothing changes; with no rows the height becomes 0.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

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
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();

    }
    /**
     * Reveals v with a circle that grows from its centre to the larger of its width and height.
     */
    private void enterReveal(View v) {

        int cx = v.getMeasuredWidth() / 2;
        int cy = v.getMeasuredHeight() / 2;
        int finalRadius = Math.max(v.getWidth(), v.getHeight());
        Animator anim = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
        }
        v.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * Shrinks the billing section from its current height to 0, then sets it GONE so it also drops
     * out of the layout.
     */
    private void collapse()
    {
        // A local animator, separate from the expansion animator held in the field.
        ValueAnimator mAnimator = slideAnimator(billing_address_layout.getHeight(), 0);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                //Height=0, but it set visibility to GONE
                billing_address_layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        mAnimator.start();
    }

    private void collapse1()
    {
        ValueAnimator mAnimator = slideAnimator1(shipping_address_layout.getHeight(), 0);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                //Height=0, but it set visibility to GONE
                shipping_address_layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        mAnimator.start();
    }

    /**
     * Each frame writes the animated int into the billing section's layout height. collapse runs
     * it downward; the pre-draw setup builds it upward.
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
     * Same height animator for the shipping section.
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
     * Shows the billing section and replays the animator built at first draw, running from 0 to
     * the height measured then.
     */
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

    /**
     * Hides myView with a circle shrinking from its width to 0. Setting INVISIBLE at the end keeps
     * its space in the layout.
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
     * Opens the date dialog on the last picked date, or on today before any pick. The result
     * arrives in dateSetListener.
     */
    private void updateDate() {

        DatePickerDialog datePickerDialog = new   DatePickerDialog(EditQuoteActivity.this,R.style.DialogTheme1, dateSetListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("");
        // The minimum date is the current moment, so earlier days cannot be chosen.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * True only when there is an active network that reports it is connected. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean checkInternetConenction() {
        // Initializing Connection manager class to get network information
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //Getting network information
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Builds an application/x-www-form-urlencoded body: each key and value is URL-encoded as UTF-8
     * and the pairs are joined with &. Example: tokenId "a b" and id "7" give tokenId=a+b&id=7 or
     * id=7&tokenId=a+b, since the order follows HashMap iteration. An empty map gives an empty
     * string. A null value makes URLEncoder throw, which each task's catch-all turns into an empty
     * response.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first pair gets no leading separator.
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
     * Same encoding for list values. Each list is turned into its toString form before encoding,
     * so [1, 2] is sent as %5B1%2C+2%5D rather than as repeated keys.
     */
    private String getPostDataString1(HashMap<String, List<String>> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Stores the pick in dateTime, so the next dialog opens on it, and writes it in the pattern
     * MMM dd yyyy in the US locale.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            edt_validtill.setText(format.format(dateTime.getTime()));
        }
    };

    /**
     * Fetches the opportunity named by the session's Quote_Oppo_id and pre-fills the opportunity,
     * account, contact, billing address and billing country from it.
     */
    public class AsyngetAccount extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Marks a request as running, shows progress, disables back handling and blocks
            // touches on the window until onPostExecute clears the flag.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> postData = new HashMap<>();

            postData.put("tokenId", Sessiondata.getInstance().getUser_token());
            postData.put("deal_id", Sessiondata.getInstance().getQuote_Oppo_id());

            try {
                URL url = new URL("https://crm-api.example/crm/Rest/opportunityAddQuote");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15-second connect and read limits. A timeout lands in the first catch and yields
                // an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Writes the encoded form as the POST body; closing the writer flushes it before
                // the response code is read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postData));
                writer.flush();
                writer.close();
                os.close();

                // Only a 200 reply is read; any other code is treated as a failure with an empty
                // response.
                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line=in.readLine()) != null) {
                        // Each line overwrites the previous one, so only the last line of the body
                        // is parsed.
                        responseServer = line;
                    }
                }
                else {
                    responseServer="";

                }

            } catch(SocketTimeoutException | ConnectTimeoutException e){
                responseServer = "";
            } catch (Exception e){
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The screen is unblocked before parsing, so a parse failure still leaves the UI
            // usable.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            //this method will be running on UI thread

            if(responseServer.equalsIgnoreCase("")){

                // An empty reply, whether from an error code, a timeout or an exception, shows the
                // generic message kept in the session.
                Toast.makeText(EditQuoteActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            }else {
                Log.d("Lead_save", "" + responseServer.toString());
                String jsonresponse = responseServer;

                try {

                    // A reply that is not JSON, or that lacks a key read below, throws
                    // JSONException. The exception is only logged, and the form keeps whatever it
                    // had already received.
                    JSONObject jsonObj = new JSONObject(jsonresponse);

                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    // status_code is compared as text; any other code changes nothing.
                    if (statuscode.equalsIgnoreCase("200")) {

                        JSONObject data = jsonObj.getJSONObject("opportunity");

                        String deal_name = data.getString("deal_name");
                        String deal_id = data.getString("deal_id");
                        // Kept so the save sends the opportunity ID while the field shows its
                        // name.
                        oppo_ID = deal_id;

                        edt_oppo.setText(deal_name);

                        JSONObject data_account = data.getJSONObject("account");
                        array_account = new ArrayList<QuoteAccountSearch>();
                        QuoteAccountSearch quoteAccountSearch = new QuoteAccountSearch();
                        String company_name = data_account.getString("company_name");
                        String company_id = data_account.getString("company_id");
                        // Acc_ID is the account ID that the contact search and the save use.
                        Acc_ID = company_id;
                        String bill_address = data_account.getString("bill_address");
                        String bill_address1 = data_account.getString("bill_address1");
                        String bill_city = data_account.getString("bill_city");
                        String bill_state = data_account.getString("bill_state");
                        String bill_postal_code = data_account.getString("bill_postal_code");
                        String bill_country = data_account.getString("bill_country");
                        String gstin = data_account.getString("gstin");

                        quoteAccountSearch.setQuote_acc_name(company_name);
                        quoteAccountSearch.setQuote_acc_id(company_id);
                        quoteAccountSearch.setQuote_acc_billaddress1(bill_address);
                        quoteAccountSearch.setQuote_acc_billaddress2(bill_address1);
                        quoteAccountSearch.setQuote_acc_city(bill_city);
                        quoteAccountSearch.setQuote_acc_state(bill_state);
                        quoteAccountSearch.setQuote_acc_postal(bill_postal_code);
                        quoteAccountSearch.setQuote_acc_country(bill_country);
                        quoteAccountSearch.setQuote_acc_gstin(gstin);

                        array_account.add(quoteAccountSearch);

                        // The account goes into the session, where onResume and senddata_spinner
                        // also read it.
                        Sessiondata.getInstance().setQuoteAccountSearches_session(array_account);

                        ArrayList<Contactname_Object> contactname_ArrayList = new ArrayList<>();
                        Contactname_Object contactname_object = new Contactname_Object();
                        String contact_name = data.getString("contact_name");
                        String deal_contact_id = data.getString("deal_contact_id");

                        contactname_object.setContact_name(contact_name);
                        contactname_object.setContact_id(deal_contact_id);
                        contactname_object.setContact_keycontact("");
                        contactname_ArrayList.add(contactname_object);

                        // The opportunity's contact replaces the session contact;
                        // validationallfields reads its ID at save.
                        Sessiondata.getInstance().setContactname_object_select(contactname_ArrayList);

                        if(Sessiondata.getInstance().getQuoteAccountSearches_session().size() != 0) {
                            edt_companyname.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_name().toString());
                            bill_edt_address.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress1().toString());
                            bill_edt_address1.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress2().toString());
                            bill_edt_city.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_city().toString());
                            bill_edt_state.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_state().toString());
                            bill_edt_zip.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_postal().toString());
                            edt_gstin.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_gstin().toString());

                            // Selects the last country whose name equals the account's, ignoring
                            // case. With no match, the first country is selected.
                            int spinnerPosition = 0;
                            for (int i = 0; i < categories_country.size(); i++) {
                                if (categories_country.get(i).toString().equalsIgnoreCase(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_country().toString())) {
                                    spinnerPosition = i;
                                }
                            }
                            ArrayAdapter<String> adapter2_state = new ArrayAdapter<>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_country);
                            adapter2_state.setDropDownViewResource(R.layout.spinner_addlead_status);
                            spinner_country.setAdapter(adapter2_state);
                            spinner_country.setSelection(spinnerPosition);
                        }
                        else{
                            edt_companyname.setText("");
                        }

                        if(Sessiondata.getInstance().getContactname_object_select().size() != 0) {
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

    /**
     * Loads the quote named by the session's Quote_details_id and fills the form from it. It parks
     * the quote's items in the session and stores the values needed to preselect spinners, then
     * starts the settings request. Unlike AsyngetAccount, it does not block touches while running.
     */
    public class AsyndetailsQuote extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Running flag, progress bar and back blocking, as in the other tasks.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> postData = new HashMap<>();

            postData.put("tokenId", Sessiondata.getInstance().getUser_token());
            // id names the quote to load; the save sends the same session value as quote_id.
            postData.put("id", Sessiondata.getInstance().getQuote_details_id());

            try {
                URL url = new URL("https://crm-api.example/crm/Rest/quoteEdit");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Same 15-second limits, 200-only read and last-line response as AsyngetAccount.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postData));
                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line=in.readLine()) != null) {
                        responseServer = line;
                    }
                }
                else {
                    responseServer="";

                }

            } catch(SocketTimeoutException | ConnectTimeoutException e){
                responseServer = "";
            } catch (Exception e){
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reset before parsing, so the settings request at the end of this method is allowed
            // to start.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);

            //this method will be running on UI thread

            if(responseServer.equalsIgnoreCase("")){

                Toast.makeText(EditQuoteActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            }else {
                Log.d("Lead_save", "" + responseServer.toString());
                String jsonresponse = responseServer;

                try {

                    JSONObject jsonObj = new JSONObject(jsonresponse);

                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    String msg = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + msg.toString());

                    // Any other status leaves the form unfilled and starts no further request.
                    if (statuscode.equalsIgnoreCase("200")) {

                        // The header values come from the quote object; the items come from the
                        // top-level items array.
                        JSONObject data = jsonObj.getJSONObject("quote");

                        String subject = data.getString("subject");
                        edt_title.setText(subject);
                        // Moves the cursor to the end of the subject.
                        edt_title.setSelection(edt_title.getText().toString().length());

                        // The stage is kept as an ID and matched against settings IDs in
                        // senddata_spinner.
                        Stage_details_ID = data.getString("quote_stage");

                        String quote_no = data.getString("quote_no");
                        edt_quoteno.setText(quote_no);

                        ArrayList<QuoteAccountSearch> quoteAccountSearches = new ArrayList<QuoteAccountSearch>();
                        QuoteAccountSearch quoteAccountSearch = new QuoteAccountSearch();

                        String company_name = data.getString("company_name");
                        String company_id = data.getString("company_id");
                        // Acc_ID is read from the same key as company_id; a later account pick in
                        // onResume replaces it.
                        Acc_ID = data.getString("company_id");
                        String bill_address = data.getString("bill_addr");
                        String bill_address1 = data.getString("bill_addr2");
                        String bill_city = data.getString("bill_city");
                        String bill_state = data.getString("bill_state");
                        String bill_postal_code = data.getString("bill_pcode");
                        String bill_country = data.getString("bill_country");
                        // The field copy is what senddata_spinner matches when it builds the
                        // country list; the local copy goes into the session account.
                        EditQuoteActivity.this.bill_country = data.getString("bill_country");
                        String gstin = data.getString("gstin");

                        quoteAccountSearch.setQuote_acc_name(company_name);
                        quoteAccountSearch.setQuote_acc_id(company_id);
                        quoteAccountSearch.setQuote_acc_billaddress1(bill_address);
                        quoteAccountSearch.setQuote_acc_billaddress2(bill_address1);
                        quoteAccountSearch.setQuote_acc_city(bill_city);
                        quoteAccountSearch.setQuote_acc_state(bill_state);
                        quoteAccountSearch.setQuote_acc_postal(bill_postal_code);
                        quoteAccountSearch.setQuote_acc_country(bill_country);
                        quoteAccountSearch.setQuote_acc_gstin(gstin);

                        quoteAccountSearches.add(quoteAccountSearch);

                        // senddata_spinner and onResume copy this session account into the billing
                        // fields.
                        Sessiondata.getInstance().setQuoteAccountSearches_session(quoteAccountSearches);

                        ArrayList<Contactname_Object> contactname_ArrayList = new ArrayList<>();
                        Contactname_Object contactname_object = new Contactname_Object();
                        String contact_name = data.getString("contact_name");
                        String deal_contact_id = data.getString("contact_id");

                        contactname_object.setContact_name(contact_name);
                        contactname_object.setContact_id(deal_contact_id);
                        contactname_object.setContact_keycontact("");
                        contactname_ArrayList.add(contactname_object);

                        Sessiondata.getInstance().setContactname_object_select(contactname_ArrayList);

                        String ship_addr = data.getString("ship_addr");
                        String ship_addr2 = data.getString("ship_addr2");
                        String ship_city = data.getString("ship_city");
                        String ship_state = data.getString("ship_state");
                        String ship_pcode = data.getString("ship_pcode");

                        // Shipping country name, matched in senddata_spinner to preselect the
                        // shipping spinner.
                        shipp_country = data.getString("ship_country");
                        String deal_name = data.getString("deal_name");
                        String deal_id = data.getString("deal_id");
                        // Same opportunity ID field that AsyngetAccount fills.
                        oppo_ID = deal_id;

                        shipp_edt_address.setText(ship_addr);
                        shipp_edt_address1.setText(ship_addr2);
                        shipp_edt_city.setText(ship_city);
                        shipp_edt_state.setText(ship_state);
                        shipp_edt_zip.setText(ship_pcode);

                        edt_oppo.setText(deal_name);

                        // Currency, carrier and delivery are kept as names and matched against
                        // settings names in senddata_spinner. Their spinners cannot be set yet,
                        // because the lists arrive with the settings reply.
                        Currency_details_ID = data.getString("quote_currency");
                        carrier_details_ID = data.getString("carrier");
                        Delivery_details_ID = data.getString("delivery");
                        String valid_till = data.getString("valid_till");
                        // valid_till is shown exactly as the server sends it.
                        edt_validtill.setText(valid_till);

                        // Each entry of items becomes one AddQuoteItem holding the product name,
                        // quantity, price, discounts, packing, tax values, line amount,
                        // description and row ID.
                        ArrayList<AddQuoteItem> addQuoteItems_session = new ArrayList<>();
                        JSONArray data_items = jsonObj.getJSONArray("items");

                        for (int item = 0; item < data_items.length(); item++) {

                            AddQuoteItem add_item_object = new AddQuoteItem();
                            JSONObject obj = data_items.getJSONObject(item);
                            JSONObject obj_product = obj.getJSONObject("product");
                            String product_name = obj_product.getString("product_name");
                            String qty = obj.getString("qty");
                            String price = obj.getString("price");
                            String discount = obj.getString("dis_percent");
                            String discount_value = obj.getString("discount");
                            String package_value = obj.getString("packing_percent");
                            String package_val = obj.getString("packing");
                            String hsn_code = obj.getString("hsn_code");
                            String addproduct = obj.getString("addproduct");
                            String tax_type = obj.getString("tax_type");
                            String vat = obj.getString("vat");
                            String tax2 = obj.getString("tax2");
                            String vat2 = obj.getString("vat2");
                            String tax_amount = obj.getString("tax_amount");
                            String tax_amount2 = obj.getString("tax_amount2");
                            String amount = obj.getString("amount");
                            String desc = obj.getString("desc");
                            // The description HTML becomes plain text via a Spanned; the item save
                            // sends this text back as desc.
                            Spanned html_discription = Html.fromHtml(desc);
                            char[] destination = new char[html_discription.length()];
                            TextUtils.getChars(html_discription, 0, html_discription.length(), destination, 0);
                            String string_condition = new String(destination);

                            add_item_object.setItem_name(product_name);
                            add_item_object.setItem_qty(qty);
                            add_item_object.setItem_price(price);
                            add_item_object.setItem_discount(discount);
                            add_item_object.setItem_discount_value(discount_value);
                            add_item_object.setItem_package(package_value);
                            add_item_object.setItem_package_value(package_val);
                            add_item_object.setItem_Hsn(hsn_code);
                            // addproduct is stored as the item's Uom and sent back under the same
                            // key when the items are saved.
                            add_item_object.setItem_Uom(addproduct);
                            add_item_object.setItem_taxname(tax_type);
                            add_item_object.setItem_taxpercentage(vat);
                            add_item_object.setItem_taxname1(tax2);
                            add_item_object.setItem_taxpercentage1(vat2);
                            add_item_object.setItem_taxtotal(tax_amount);
                            add_item_object.setItem_taxtotal1(tax_amount2);
                            add_item_object.setItem_total_price(amount);
                            add_item_object.setItem_summary(string_condition);
                            // The item's row ID, sent back as id in the item save.
                            add_item_object.setItem_ID(obj.getString("id"));
                            addQuoteItems_session.add(add_item_object);
                        }
                        // The items wait in the session; senddata_spinner moves them into the list
                        // once the settings reply is in.
                        Sessiondata.getInstance().setAddQuoteItems_Session(addQuoteItems_session);

                        String overall_discount_percent = data.getString("overall_discount_percent");
                        // These setText calls reach the charge watchers, which act on them only if
                        // that field has focus.
                        edt_discount_per.setText(overall_discount_percent);
                        String overall_discount = data.getString("overall_discount");
                        edt_discount_main.setText(overall_discount);
                        String packing_percent = data.getString("packing_percent");
                        edt_Package_per.setText(packing_percent);
                        String tot_packing = data.getString("tot_packing");
                        edt_Package_value.setText(tot_packing);
                        String frieght = data.getString("frieght");
                        edt_shipping_chrg.setText(frieght);
                        String install = data.getString("install");
                        edt_install_chrg.setText(install);

                        // Tax names and percents are kept for preselecting the tax spinners; the
                        // tax amounts go straight into their fields.
                        Tax1_Name = data.getString("total_tax_type");
                        Tax1_Value = data.getString("total_tax");
                        String total_tax_amt = data.getString("total_tax_amt");
                        edt_amount.setText(total_tax_amt);

                        Tax2_Name = data.getString("total_tax_type_two");
                        Tax2_Value = data.getString("total_tax_two");
                        String total_tax_amt_two = data.getString("total_tax_amt_two");
                        edt_amount1.setText(total_tax_amt_two);
                        String total = data.getString("total");
                        // The server's total is shown as sent. When items are present,
                        // senddata_spinner later recomputes it through Discount.
                        edt_total_amt.setText(total);

                        String terms = data.getString("terms");
                        String bank = data.getString("bank");
                        String remarks = data.getString("remarks");

                        // terms, bank and remarks arrive as HTML and are shown as plain text;
                        // validationallfields converts them back with Html.toHtml.
                        Spanned style_terms = Html.fromHtml(terms);
                        char[] destination_terms = new char[style_terms.length()];
                        TextUtils.getChars(style_terms, 0, style_terms.length(), destination_terms, 0);
                        String tem_text_terms = new String(destination_terms);
                        edt_term.setText(tem_text_terms);

                        Spanned style_bank = Html.fromHtml(bank);
                        char[] destination_bank = new char[style_bank.length()];
                        TextUtils.getChars(style_bank, 0, style_bank.length(), destination_bank, 0);
                        String tem_text_bank = new String(destination_bank);
                        edt_bank.setText(tem_text_bank);

                        Spanned style_remarks = Html.fromHtml(remarks);
                        char[] destination_remarks = new char[style_remarks.length()];
                        TextUtils.getChars(style_remarks, 0, style_remarks.length(), destination_remarks, 0);
                        String tem_text_remarks = new String(destination_remarks);
                        edt_remark.setText(tem_text_remarks);

                        //call the AsyncTask
                        if(checkInternetConenction()) {
                            // Chains the settings request. call_asyntask was reset above, so the
                            // request starts when the device is online.
                            if (call_asyntask) {
                                AsynAddQuoteDeails asynAddQuoteDeails = new AsynAddQuoteDeails();
                                asynAddQuoteDeails.execute();
                            }
                        }else{
                            Toast.makeText(EditQuoteActivity.this, "No Internet Connection" , Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Html tag handler that renders list items as new lines beginning with a tab and a bullet, and
     * ends a list with a newline.
     */
    public  class UlTagHandler implements Html.TagHandler {

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

            // Bullets in the list are created below
            if (tag.equals("ul")  && !opening) output.append("\n");
            if (tag.equals("li") && opening) output.append("\n\t"+"\u2022");
        }
    }

    /**
     * Fetches the option lists for the quote form. The settings object maps a field name to an
     * array of id/name entries; these become settings_array and then spinner contents through
     * senddata_spinner. The terms request follows whether or not the status is 200, but not after
     * an empty reply or a parse failure.
     */
    public class AsynAddQuoteDeails extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> postData = new HashMap<>();

            // Only the user token is sent.
            postData.put("tokenId", Sessiondata.getInstance().getUser_token());

            try {
                URL url = new URL("https://crm-api.example/crm/Rest/quoteSettings");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postData));
                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line=in.readLine()) != null) {
                        responseServer= line;
                    }
                }
                else {
                    responseServer="";

                }

            } catch(SocketTimeoutException | ConnectTimeoutException e){
                responseServer = "";
            } catch (Exception e){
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
            Sessiondata.getInstance().setBACK_Condition(true);
            // Resets the running flag, progress bar and back handling, and clears any window touch
            // block.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            //this method will be running on UI thread

            if(responseServer.equalsIgnoreCase("")){

                Toast.makeText(EditQuoteActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            }else {
                Log.d("Lead", "" + responseServer.toString());
                String jsonresponse = responseServer;

                try {

                    JSONObject jsonObj = new JSONObject(jsonresponse);

                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    if (statuscode.equalsIgnoreCase("200")) {

                        // A fresh list replaces any earlier settings.
                        settings_array = new ArrayList<>();
                        ArrayList<String> func_keys = new ArrayList<>();

                        // The value is not kept, but getString throws when quote_no is absent, so
                        // such a reply skips the spinner lists and the terms request.
                        jsonObj.getString("quote_no");
                        JSONObject func_list = jsonObj.getJSONObject("settings");
                        // JSONObject key order is not fixed. senddata_spinner dispatches on the
                        // field name, so the order here does not matter.
                        Iterator keys = func_list.keys();
                        while (keys.hasNext()) {
                            func_keys.add((String) keys.next());
                        }

                        for (int i = 0; i < func_keys.size(); i++) {

                            JSONArray data_lead = func_list.getJSONArray(func_keys.get(i));
                            Add_lead_object add_lead_object = new Add_lead_object();
                            // The key, such as quote_stage or currency, becomes the group's field
                            // name.
                            add_lead_object.setLead_field_name(func_keys.get(i));

                            ArrayList<Add_lead_data> add_lead_datas = new ArrayList<>();
                            for (int j = 0; j < data_lead.length(); j++) {

                                Add_lead_data add_lead_data = new Add_lead_data();

                                JSONObject obj = data_lead.getJSONObject(j);
                                String name = obj.getString("name");
                                add_lead_data.setId(obj.getString("id"));
                                add_lead_data.setName(name);
                                add_lead_datas.add(add_lead_data);
                            }
                            add_lead_object.setAdd_lead_datas(add_lead_datas);
                            settings_array.add(add_lead_object);
                        }
                        // Fills the spinners, moves the loaded items into the list and recomputes
                        // the totals before the terms request starts.
                        senddata_spinner();
                        //call the AsyncTask
                        if (checkInternetConenction()) {
                            // Starts the terms request once the lists are in place.
                            if (call_asyntask) {
                                AsynAddTerm asynAddTerm = new AsynAddTerm();
                                asynAddTerm.execute();
                            }
                        } else {
                            Toast.makeText(EditQuoteActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        //call the AsyncTask
                        if (checkInternetConenction()) {
                            // A non-200 status still moves on to the terms request.
                            if (call_asyntask) {
                                AsynAddTerm asynAddTerm = new AsynAddTerm();
                                asynAddTerm.execute();
                            }
                        } else {
                            Toast.makeText(EditQuoteActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the term templates and default terms, rebuilds the term spinner and, when the
     * session holds an opportunity ID, chains AsyngetAccount.
     */
    public class AsynAddTerm extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Running flag, progress bar and back blocking, as in the other tasks; the window is
            // not made untouchable here.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> postData = new HashMap<>();

            postData.put("tokenId", Sessiondata.getInstance().getUser_token());

            try {
                URL url = new URL("https://crm-api.example/crm/Rest/orgSettings");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postData));
                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line=in.readLine()) != null) {
                        // This task writes its own response field, which its onPostExecute reads.
                        responseServer_term= line;
                    }
                }
                else {
                    responseServer_term="";
                }

            } catch(SocketTimeoutException | ConnectTimeoutException e){
                responseServer_term = "";
            } catch (Exception e){
                e.printStackTrace();
                responseServer_term = "";
            }

            return responseServer_term;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);

            //this method will be running on UI thread

            if(responseServer_term.equalsIgnoreCase("")){

                Toast.makeText(EditQuoteActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            }else {
                Log.d("Lead", "" + responseServer_term.toString());
                String jsonresponse = responseServer_term;

                try {

                    JSONObject jsonObj = new JSONObject(jsonresponse);

                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    if (statuscode.equalsIgnoreCase("200")) {

                        JSONArray data = jsonObj.getJSONArray("terms");
                        String bank_details = jsonObj.getString("bank_details");
                        String terms_default = jsonObj.getString("terms_default");

                        // Index 0 keeps the placeholder name but now carries the default terms
                        // text. Templates follow in reply order, so term_name and term_text stay
                        // index-aligned.
                        term_name = new ArrayList<String>();
                        term_text = new ArrayList<String>();
                        term_name.add("Select option");
                        term_text.add(terms_default);

                        for (int item = 0; item < data.length(); item++) {

                            JSONObject obj = data.getJSONObject(item);
                            String name = obj.getString("name");
                            String text = obj.getString("text");
                            term_name.add(name);
                            term_text.add(text);
                        }
                        Spanned style_terms = Html.fromHtml(bank_details);
                        char[] destination_terms = new char[style_terms.length()];
                        TextUtils.getChars(style_terms, 0, style_terms.length(), destination_terms, 0);
                        String tem_text_terms = new String(destination_terms);

                        Spanned style_terms_default = Html.fromHtml(term_text.get(0));
                        char[] destination_terms_default = new char[style_terms_default.length()];
                        TextUtils.getChars(style_terms_default, 0, style_terms_default.length(), destination_terms_default, 0);
                        String tem_text_terms_default = new String(destination_terms_default);

                        ArrayAdapter<String> dataAdapter_term = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, term_name);
                        dataAdapter_term.setDropDownViewResource(R.layout.spinner_oppo_status);
                        // The new adapter resets the selection to 0, but term_che is false then,
                        // so edt_term keeps the loaded quote terms.
                        spinner_choose_term.setAdapter(dataAdapter_term);

                        //call the AsyncTask
                        if(!Sessiondata.getInstance().getQuote_Oppo_id().equalsIgnoreCase("")) {
                            // Reached only when the session holds an opportunity ID; an empty ID,
                            // as ClearSession leaves it, ends the chain.
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    AsyngetAccount asyngetAccount = new AsyngetAccount();
                                    asyngetAccount.execute();
                                }
                            } else {
                                Toast.makeText(EditQuoteActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else{
                        // A non-200 status still reaches the opportunity request under the same
                        // condition.
                        if(!Sessiondata.getInstance().getQuote_Oppo_id().equalsIgnoreCase("")) {
                            //call the AsyncTask
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    AsyngetAccount asyngetAccount = new AsyngetAccount();
                                    asyngetAccount.execute();
                                }
                            } else {
                                Toast.makeText(EditQuoteActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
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
     * Turns settings_array into spinner contents, with one branch per known field name. Unknown
     * names are skipped, and an empty group leaves its spinner as it was. Each branch rebuilds the
     * name and ID lists, sets a new adapter and preselects the value stored from the quote.
     * Afterwards the account and contact fields are refreshed from the session, and any loaded
     * items are moved into the list with a full recalculation.
     */
    private void senddata_spinner() {

        int size_array = settings_array.size();
        if(size_array != 0) {
            for (int i = 0; i < size_array; i++) {
                String field_name = settings_array.get(i).getLead_field_name();
                if (field_name.equalsIgnoreCase("quote_stage")) {
                    int status_array = settings_array.get(i).getAdd_lead_datas().size();

                    if (status_array != 0) {
                        categories_status = new ArrayList<String>();
                        categories_status_ID = new ArrayList<String>();
                        int spinnerPosition = 0;
                        for (int j = 0; j < status_array; j++) {
                            categories_status.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_status_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());

                            // Stage is matched by ID. The position is j itself because the stage
                            // list has no placeholder; the last match wins, and with no match the
                            // first stage is selected.
                            if (Stage_details_ID.equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getId())) {
                                spinnerPosition = j;
                            }
                        }

                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_status);
                        dataAdapter2.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_status.setAdapter(dataAdapter2);
                        spinner_status.setSelection(spinnerPosition);
                    }
                } else if (field_name.equalsIgnoreCase("quote_carrier")) {
                    int carrier_array = settings_array.get(i).getAdd_lead_datas().size();

                    if (carrier_array != 0) {
                        categories_carreir = new ArrayList<String>();
                        categories_carreir_ID = new ArrayList<String>();
                        categories_carreir_ID.add("");
                        categories_carreir.add("Select option");
                        int spinnerPosition = 0;
                        for (int j = 0; j < carrier_array; j++) {
                            categories_carreir.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_carreir_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());

                            // Carrier is matched by name, ignoring case, and shifted by one for
                            // the placeholder. Example: names Road and Air with a stored carrier
                            // of air give position 2; with no match the placeholder stays
                            // selected.
                            if (carrier_details_ID.equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getName())) {
                                spinnerPosition = j+1;
                            }
                        }
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter_carreir = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_carreir);
                        dataAdapter_carreir.setDropDownViewResource(R.layout.spinner_oppo_status);
                        // attaching data adapter to spinner
                        spinner_carrier.setAdapter(dataAdapter_carreir);
                        spinner_carrier.setSelection(spinnerPosition);
                    }
                } else if (field_name.equalsIgnoreCase("currency")) {
                    int currency_array = settings_array.get(i).getAdd_lead_datas().size();

                    if (currency_array != 0) {
                        categories_currency = new ArrayList<String>();
                        categories_currency_ID = new ArrayList<String>();
                        int spinnerPosition = 0;
                        for (int j = 0; j < currency_array; j++) {
                            categories_currency.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_currency_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());

                            // Currency is matched by name with no placeholder offset; with no
                            // match the first currency is selected.
                            if (Currency_details_ID.equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getName())) {
                                spinnerPosition = j;
                            }
                        }
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_currency);
                        dataAdapter3.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_curency.setAdapter(dataAdapter3);
                        spinner_curency.setSelection(spinnerPosition);
                    }
                } else if (field_name.equalsIgnoreCase("tax_name")) {
                    int tax_array = settings_array.get(i).getAdd_lead_datas().size();

                    if (tax_array != 0) {
                        categories_taxname = new ArrayList<String>();
                        categories_taxname_ID = new ArrayList<String>();
                        categories_taxname_ID.add("");
                        categories_taxname.add("No");
                        int spinnerPosition = 0;
                        int spinnerPosition1 = 0;
                        for (int j = 0; j < tax_array; j++) {
                            categories_taxname.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_taxname_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());

                            // One pass sets both tax-name positions. "No" stays selected when a
                            // stored name is empty or not found, and if a name occurs twice the
                            // later entry wins.
                            if (Tax1_Name.equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getName())) {
                                spinnerPosition = j+1;
                            }
                            if (Tax2_Name.equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getName())) {
                                spinnerPosition1 = j+1;
                            }
                        }
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter_taxname_tax = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_taxname);
                        // The tax-name lists are also published to the session.
                        Sessiondata.getInstance().setQuoteTaxName(categories_taxname);
                        Sessiondata.getInstance().setQuoteTaxID(categories_taxname_ID);
                        dataAdapter_taxname_tax.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_tax.setAdapter(dataAdapter_taxname_tax);
                        spinner_tax.setSelection(spinnerPosition);

                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter1_taxname_tax = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_taxname);
                        dataAdapter1_taxname_tax.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_tax1.setAdapter(dataAdapter1_taxname_tax);
                        spinner_tax1.setSelection(spinnerPosition1);

                    }
                } else if (field_name.equalsIgnoreCase("tax")) {
                    int taxper_array = settings_array.get(i).getAdd_lead_datas().size();

                    if (taxper_array != 0) {
                        categories_taxper = new ArrayList<String>();
                        categories_taxper_ID = new ArrayList<String>();
                        categories_taxper_ID.add("");
                        categories_taxper.add("0");
                        int spinnerPosition = 0;
                        int spinnerPosition1 = 0;
                        for (int j = 0; j < taxper_array; j++) {
                            categories_taxper.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_taxper_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());

                            // Tax percents are matched on their display text, so a stored 18
                            // matches an entry named 18 but not one named 18.0.
                            if (Tax1_Value.equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getName())) {
                                spinnerPosition = j+1;
                            }
                            if (Tax2_Value.equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getName())) {
                                spinnerPosition1 = j+1;
                            }
                        }
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter_taxper_tax = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_taxper);
                        // The tax-percent lists are also published to the session.
                        Sessiondata.getInstance().setQuoteTaxPerName(categories_taxper);
                        Sessiondata.getInstance().setQuoteTaxPerID(categories_taxper_ID);
                        dataAdapter_taxper_tax.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_per.setAdapter(dataAdapter_taxper_tax);
                        spinner_per.setSelection(spinnerPosition);

                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter1_taxper_tax = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_taxper);
                        dataAdapter1_taxper_tax.setDropDownViewResource(R.layout.spinner_oppo_status);
                        spinner_per1.setAdapter(dataAdapter1_taxper_tax);
                        spinner_per1.setSelection(spinnerPosition1);
                    }
                } else if (field_name.equalsIgnoreCase("country")) {
                    int country_array = settings_array.get(i).getAdd_lead_datas().size();

                    if (country_array != 0) {
                        categories_country = new ArrayList<String>();
                        categories_country_ID = new ArrayList<String>();
                        int spinnerPosition = 0;
                        int spinnerPosition1 = 0;
                        for (int j = 0; j < country_array; j++) {
                            categories_country.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_country_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());

                            // Countries are matched by name against the quote's billing and
                            // shipping country. There is no placeholder, so the first country is
                            // the fallback for both.
                            if(categories_country.get(j).toString().equalsIgnoreCase(bill_country)){
                                spinnerPosition = j;
                            }
                            if(categories_country.get(j).toString().equalsIgnoreCase(shipp_country)){
                                spinnerPosition1 = j;
                            }

                        }
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_country);
                        dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_country.setAdapter(dataAdapter_country);
                        spinner_country.setSelection(spinnerPosition);

                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter_country_shipp = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_country);
                        dataAdapter_country_shipp.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_country_shipp.setAdapter(dataAdapter_country_shipp);
                        spinner_country_shipp.setSelection(spinnerPosition1);
                    }
                } else if (field_name.equalsIgnoreCase("quote_delivery")) {
                    int delivery_array = settings_array.get(i).getAdd_lead_datas().size();

                    if (delivery_array != 0) {
                        categories_delivery = new ArrayList<String>();
                        categories_delivery_ID = new ArrayList<String>();
                        categories_delivery_ID.add("");
                        categories_delivery.add("Select option");
                        int spinnerPosition = 0;
                        for (int j = 0; j < delivery_array; j++) {
                            categories_delivery.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            categories_delivery_ID.add(settings_array.get(i).getAdd_lead_datas().get(j).getId());

                            // Delivery is matched by name, with the placeholder offset of one.
                            if (Delivery_details_ID.equalsIgnoreCase(settings_array.get(i).getAdd_lead_datas().get(j).getName())) {
                                spinnerPosition = j+1;
                            }
                        }
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter_delivery = new ArrayAdapter<String>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_delivery);
                        dataAdapter_delivery.setDropDownViewResource(R.layout.spinner_oppo_status);
                        // attaching data adapter to spinner
                        spinner_delivery.setAdapter(dataAdapter_delivery);
                        spinner_delivery.setSelection(spinnerPosition);
                    }
                }
            }
        }
        // The session account, set by AsyndetailsQuote or by a later pick, refills the billing
        // fields and reselects the billing country just chosen above.
        if(Sessiondata.getInstance().getQuoteAccountSearches_session().size() != 0) {
            edt_companyname.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_name().toString());
            bill_edt_address.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress1().toString());
            bill_edt_address1.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress2().toString());
            bill_edt_city.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_city().toString());
            bill_edt_state.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_state().toString());
            bill_edt_zip.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_postal().toString());
            edt_gstin.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_gstin().toString());

            int spinnerPosition = 0;
            for(int i=0; i < categories_country.size(); i++){
                if(categories_country.get(i).toString().equalsIgnoreCase(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_country().toString())){
                    spinnerPosition = i;
                }
            }
            ArrayAdapter<String> adapter2_state = new ArrayAdapter<>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_country);
            adapter2_state.setDropDownViewResource(R.layout.spinner_addlead_status);
            spinner_country.setAdapter(adapter2_state);
            spinner_country.setSelection(spinnerPosition);
        }
        else{
            edt_companyname.setText("");
        }

        if(Sessiondata.getInstance().getContactname_object_select().size() != 0) {
            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }else{
            edt_contact.setText("");
        }

        // Moves the loaded items into the list and clears the session copy, so onResume's add
        // branch does not append them a second time.
        if(Sessiondata.getInstance().getAddQuoteItems_Session().size() != 0) {

            subcategory_details_productss.addAll(Sessiondata.getInstance().getAddQuoteItems_Session());
            Sessiondata.getInstance().getAddQuoteItems_Session().clear();
            // A new adapter over the same list, then the height is recalculated for the new rows.
            adapter = new CustomAdapter(this, subcategory_details_productss);
            po_list.setAdapter(adapter);
            justifyListViewHeightBasedOnChildren(po_list);

            String percentage = "";
            if(edt_discount_per.getText().toString().equalsIgnoreCase("")){
                percentage = "0";
            }
            else{
                percentage = edt_discount_per.getText().toString();
            }
            // Recomputes from the current discount percent. Discount cascades through packing and
            // both taxes, replacing the server's discount amount, packing amount, tax amounts and
            // total.
            Discount(percentage);
        }
    }

    /**
     * Empties the session's contact, account and item lists and resets the opportunity ID, so the
     * screens that read them next start without this quote's selections.
     */
    private void ClearSession() {

        if(Sessiondata.getInstance().getContactname_object_select().size() != 0) {
            Sessiondata.getInstance().getContactname_object_select().clear();
        }

        if(Sessiondata.getInstance().getQuoteAccountSearches_session().size() != 0) {
            Sessiondata.getInstance().getQuoteAccountSearches_session().clear();
        }

        if(Sessiondata.getInstance().getAddQuoteItems_Session().size() != 0){
            Sessiondata.getInstance().getAddQuoteItems_Session().clear();
        }
        Sessiondata.getInstance().setQuote_Oppo_id("");
    }

    /**
     * Applies the overall discount percent. It sums the item totals, takes percent/100 of that sum
     * as the discount amount, and sets total = sum - discount + packing amount + installation +
     * shipping. Example: items of 1000 and 500 at 10% give a discount of 150 and, with 50
     * installation, a total of 1400; the fields show 150 and 1400. It then reruns PackPercentage
     * with the current packing percent, which rewrites the total again.
     */
    private void Discount(String percentage) {

        // Formats with at most two decimals, no grouping and a dot as separator whatever the
        // device locale. Whole values print without decimals, so 150.0 shows as 150.
        DecimalFormat format = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        String discount, discount_main;
        discount = percentage.toString();
        // Empty input counts as 0%.
        if(discount.toString().equalsIgnoreCase("")){
            discount = "0";
        }
        Double total_amount = 0.0;
        Double cal_price,total_discount_price,main_discount;

        for (int i = 0; i < subcategory_details_productss.size(); i++) {
            // Item totals are parsed as numbers; an item whose total text does not parse throws
            // NumberFormatException.
            cal_price = Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
            total_amount = total_amount + Double.parseDouble(String.valueOf(cal_price));
        }

        // A lone decimal point, as while typing .5, counts as 0 instead of failing to parse.
        if(discount.equals(".")){
            discount = "0";
        }
        Double discount_per = Double.parseDouble(discount.toString());
        Double discount_per_cal = Double.parseDouble(String.valueOf(discount_per/100));
        total_discount_price = discount_per_cal * total_amount;
        Double total_amount_discount = (total_amount - total_discount_price);
        main_discount = total_discount_price;
        discount_main = format.format(main_discount);

        // Blank charge fields count as 0; the other calculation methods repeat the same
        // defaulting.
        String packing_value = "";
        if(edt_Package_value.getText().toString().equalsIgnoreCase("")){
            packing_value = "0";
        }
        else{
            packing_value = edt_Package_value.getText().toString();
        }

        String install_chrg = "";
        if(edt_install_chrg.getText().toString().equalsIgnoreCase("")){
            install_chrg = "0";
        }
        else{
            install_chrg = edt_install_chrg.getText().toString();
        }

        String shipp_chrg = "";
        if(edt_shipping_chrg.getText().toString().equalsIgnoreCase("")){
            shipp_chrg = "0";
        }
        else{
            shipp_chrg = edt_shipping_chrg.getText().toString();
        }
        Double Package_per = Double.parseDouble(packing_value);
        Double install_chrg_cal = Double.parseDouble(install_chrg);
        Double shipp_cal = Double.parseDouble(shipp_chrg);

        // Packing is added here as the amount already in its field; its percent is applied
        // afterwards in PackPercentage.
        Double total_cal = total_amount_discount + Package_per + install_chrg_cal + shipp_cal;
        edt_total_amt.setText(format.format(total_cal));

        edt_discount_main.setText(discount_main);

        String package_per = edt_Package_per.getText().toString();
        if(package_per.equalsIgnoreCase("")) {
            package_per = "0";
        }
        // The cascade continues with packing and then both tax amounts, each step rewriting
        // edt_total_amt.
        PackPercentage(package_per);
    }

    /**
     * Applies an overall discount given as an amount. The percent written to edt_discount_per is
     * amount * 100 / item sum, and total = sum - amount + packing + installation + shipping.
     * Example: a sum of 1500 and an amount of 150 give 10% and 1350 plus charges. It finishes with
     * PackPercentage, like Discount.
     */
    private void Discount_price(String discount_price) {

        DecimalFormat format = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        String discount, discount_main;
        discount = discount_price.toString();
        if(discount.toString().equalsIgnoreCase("")){
            discount = "0";
        }
        Double total_amount = 0.0;
        Double cal_price,total_discount_price,main_discount;

        for (int i = 0; i < subcategory_details_productss.size(); i++) {
            cal_price = Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
            total_amount = total_amount + Double.parseDouble(String.valueOf(cal_price));
        }

        Double discount_per = Double.parseDouble(discount.toString());
        // With an item sum of 0, the percent becomes 0 instead of dividing by zero.
        Double discount_per_cal = total_amount == 0 ? 0.0 : Double.parseDouble(String.valueOf(100/total_amount));
        total_discount_price = discount_per_cal * discount_per;
        // The typed amount is subtracted as entered, not rounded.
        Double total_amount_discount = (total_amount - discount_per);
        main_discount = total_discount_price;
        discount_main = format.format(main_discount);

        String packing_value = "";
        if(edt_Package_value.getText().toString().equalsIgnoreCase("")){
            packing_value = "0";
        }
        else{
            packing_value = edt_Package_value.getText().toString();
        }

        String install_chrg = "";
        if(edt_install_chrg.getText().toString().equalsIgnoreCase("")){
            install_chrg = "0";
        }
        else{
            install_chrg = edt_install_chrg.getText().toString();
        }

        String shipp_chrg = "";
        if(edt_shipping_chrg.getText().toString().equalsIgnoreCase("")){
            shipp_chrg = "0";
        }
        else{
            shipp_chrg = edt_shipping_chrg.getText().toString();
        }
        Double Package_per = Double.parseDouble(packing_value);
        Double install_chrg_cal = Double.parseDouble(install_chrg);
        Double shipp_cal = Double.parseDouble(shipp_chrg);

        Double total_cal = total_amount_discount + Package_per + install_chrg_cal + shipp_cal;
        edt_total_amt.setText(format.format(total_cal));

        edt_discount_per.setText(discount_main);

        String package_per = edt_Package_per.getText().toString();
        if(package_per.equalsIgnoreCase("")) {
            package_per = "0";
        }
        PackPercentage(package_per);
    }

    /**
     * Applies the packing percent to the discounted item sum: packing = percent/100 * (sum -
     * discount amount), and total = sum - discount + packing + installation + shipping. Example: a
     * sum of 1500, a discount of 150 and 2% give packing of 27 and a total of 1377 plus
     * installation and shipping. It writes both values, then reruns both tax calculations with the
     * selected percents.
     */
    public void PackPercentage(String percentage_pack){

        DecimalFormat format = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        String per;
        per = percentage_pack.toString();

        if(per.equalsIgnoreCase("")){
            per = "0";
        }

        Double total_amount = 0.0;
        Double cal_price, main_package, main_package_per;

        for (int i = 0; i < subcategory_details_productss.size(); i++) {
            cal_price = Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
            total_amount = total_amount + Double.parseDouble(String.valueOf(cal_price));
        }

        if(per.equals(".")){
            per = "0";
        }
        Double packing_per = Double.parseDouble(per.toString());
        Double packing_per_cal = Double.parseDouble(String.valueOf(packing_per / 100));

        String main_discount = "";
        // The discount amount is read from its field, so Discount or Discount_price must have
        // written it before this step.
        if (edt_discount_main.getText().toString().equalsIgnoreCase("")) {
            main_discount = "0";
        } else {
            main_discount = edt_discount_main.getText().toString();
        }

        Double discount_total = total_amount - Double.parseDouble(main_discount);

        main_package = packing_per_cal * discount_total;
        main_package_per = total_amount + main_package - Double.parseDouble(main_discount);

        String install_chrg = "";
        if(edt_install_chrg.getText().toString().equalsIgnoreCase("")){
            install_chrg = "0";
        }
        else{
            install_chrg = edt_install_chrg.getText().toString();
        }

        String shipp_chrg = "";
        if(edt_shipping_chrg.getText().toString().equalsIgnoreCase("")){
            shipp_chrg = "0";
        }
        else{
            shipp_chrg = edt_shipping_chrg.getText().toString();
        }

        Double install_chrg_cal = Double.parseDouble(install_chrg);
        Double shipp_cal = Double.parseDouble(shipp_chrg);

        Double package_pack = main_package_per + install_chrg_cal + shipp_cal;
        edt_total_amt.setText(format.format(package_pack));
        // Writing the packing amount does not re-enter Packagevalue unless that field holds focus.
        edt_Package_value.setText(format.format(main_package));

        String tax_per = "";
        // Both percent spinners start with the "0" placeholder, so a selection exists even before
        // the settings arrive.
        if(spinner_per.getSelectedItem().toString().equalsIgnoreCase("0") || spinner_per.getSelectedItem().toString().equalsIgnoreCase("")){
            tax_per = "0";
        }
        else{
            tax_per = spinner_per.getSelectedItem().toString();
        }
        // Tax one runs first and adds the current second tax amount; tax two then runs and adds
        // the new first amount, so the final total reflects both.
        TaxPercentage(tax_per);

        String tax_per1 = "";
        if(spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0") || spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0")){
            tax_per1 = "0";
        }
        else{
            tax_per1 = spinner_per1.getSelectedItem().toString();
        }
        TaxPercentage1(tax_per1);
    }

    /**
     * Applies a packing amount. The percent written to edt_Package_per is amount * 100 / (sum -
     * discount), and total = sum + amount - discount + installation + shipping. Example: a sum of
     * 1500, a discount of 150 and an amount of 27 give 2% and 1377 plus charges. Both taxes are
     * then recomputed.
     */
    public void Packagevalue(String value_pack){

        DecimalFormat format = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        String value;
        value = value_pack.toString();
        if(value.equalsIgnoreCase("")){
            value = "0";
        }
        Double total_amount = 0.0;
        Double cal_price,total_discount_price;

        for (int i = 0; i < subcategory_details_productss.size(); i++) {
            cal_price = Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
            total_amount = total_amount + Double.parseDouble(String.valueOf(cal_price));
        }

        String main_discount="";
        if(edt_discount_main.getText().toString().equalsIgnoreCase("")){
            main_discount = "0";
        }
        else{
            main_discount = edt_discount_main.getText().toString();
        }

        Double discount_total = total_amount - Double.parseDouble(main_discount);

        Double value_per = Double.parseDouble(value.toString());
        // With a zero base, the percent becomes 0 instead of dividing by zero.
        Double value_per_cal = discount_total == 0 ? 0.0 : Double.parseDouble(String.valueOf(100/discount_total));
        total_discount_price = value_per_cal * value_per;
        Double total_cal = total_amount + Double.parseDouble(value);

        String install_chrg = "";
        if(edt_install_chrg.getText().toString().equalsIgnoreCase("")){
            install_chrg = "0";
        }
        else{
            install_chrg = edt_install_chrg.getText().toString();
        }

        String shipp_chrg = "";
        if(edt_shipping_chrg.getText().toString().equalsIgnoreCase("")){
            shipp_chrg = "0";
        }
        else{
            shipp_chrg = edt_shipping_chrg.getText().toString();
        }

        Double install_chrg_cal = Double.parseDouble(install_chrg);
        Double shipp_cal = Double.parseDouble(shipp_chrg);

        Double discount = (total_cal +  install_chrg_cal + shipp_cal) - Double.parseDouble(main_discount);
        edt_total_amt.setText(format.format(discount));
        edt_Package_per.setText(format.format(total_discount_price));

        String tax_per = "";
        if(spinner_per.getSelectedItem().toString().equalsIgnoreCase("0")){
            tax_per = "0";
        }
        else{
            tax_per = spinner_per.getSelectedItem().toString();
        }
        TaxPercentage(tax_per);

        String tax_per1 = "";
        if(spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0")){
            tax_per1 = "0";
        }
        else{
            tax_per1 = spinner_per1.getSelectedItem().toString();
        }
        TaxPercentage1(tax_per1);
    }

    /**
     * Rebuilds the total when shipping changes: sum + packing + installation + tax one + tax two -
     * discount + shipping, cut to two decimals toward zero. Example: a sum of 1500, packing 27,
     * installation 50, tax one 128.5, tax two 0, discount 150 and shipping 20 give 1575.50. Both
     * tax calculations then run and write their own totals.
     */
    private void  ShippingChrg(String chrg_price) {

        DecimalFormat format = new DecimalFormat("##.##");

        String discount;
        discount = chrg_price.toString();
        if(discount.toString().equalsIgnoreCase("")){
            discount = "0";
        }
        Double total_amount = 0.0;
        Double cal_price;

        for (int i = 0; i < subcategory_details_productss.size(); i++) {
            cal_price = Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
            total_amount = total_amount + Double.parseDouble(String.valueOf(cal_price));
        }

        String main_discount="";
        if(edt_discount_main.getText().toString().equalsIgnoreCase("")){
            main_discount = "0";
        }
        else{
            main_discount = edt_discount_main.getText().toString();
        }

        String packing_value = "";
        if(edt_Package_value.getText().toString().equalsIgnoreCase("")){
            packing_value = "0";
        }
        else{
            packing_value = edt_Package_value.getText().toString();
        }

        String install_chrg_text = "";
        if(edt_install_chrg.getText().toString().equalsIgnoreCase("")){
            install_chrg_text = "0";
        }
        else{
            install_chrg_text = edt_install_chrg.getText().toString();
        }

        String amount_text = "";
        if(edt_amount.getText().toString().equalsIgnoreCase("")){
            amount_text = "0";
        }
        else{
            amount_text = edt_amount.getText().toString();
        }

        String amount1_text = "";
        if(edt_amount1.getText().toString().equalsIgnoreCase("")){
            amount1_text = "0";
        }
        else{
            amount1_text = edt_amount1.getText().toString();
        }

        Double total_cal = total_amount + Double.parseDouble(packing_value) + Double.parseDouble(install_chrg_text) + Double.parseDouble(amount_text) + Double.parseDouble(amount1_text)- Double.parseDouble(main_discount);
        total_cal = total_cal + Double.parseDouble(discount);
        // BigDecimal built from the double keeps its binary value; RoundingMode.DOWN then drops
        // the digits past the second decimal, so 10.125 becomes 10.12.
        BigDecimal bd = new BigDecimal(total_cal);
        bd = bd.setScale(2, RoundingMode.DOWN);
        edt_total_amt.setText(String.valueOf(bd));

        String tax_per = "";
        if(spinner_per.getSelectedItem().toString().equalsIgnoreCase("0")){
            tax_per = "0";
        }
        else{
            tax_per = spinner_per.getSelectedItem().toString();
        }
        TaxPercentage(tax_per);

        String tax_per1 = "";
        if(spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0")){
            tax_per1 = "0";
        }
        else{
            tax_per1 = spinner_per1.getSelectedItem().toString();
        }
        TaxPercentage1(tax_per1);
    }

    /**
     * Same total rebuild as ShippingChrg, with the typed value as the installation charge and
     * shipping read from its field.
     */
    private void InstallChrg(String chrg_price) {

        DecimalFormat format = new DecimalFormat("##.##");

        String discount;
        discount = chrg_price.toString();
        if(discount.toString().equalsIgnoreCase("")){
            discount = "0";
        }
        Double total_amount = 0.0;
        Double cal_price;

        for (int i = 0; i < subcategory_details_productss.size(); i++) {
            cal_price = Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
            total_amount = total_amount + Double.parseDouble(String.valueOf(cal_price));
        }

        String main_discount="";
        if(edt_discount_main.getText().toString().equalsIgnoreCase("")){
            main_discount = "0";
        }
        else{
            main_discount = edt_discount_main.getText().toString();
        }

        String packing_value = "";
        if(edt_Package_value.getText().toString().equalsIgnoreCase("")){
            packing_value = "0";
        }
        else{
            packing_value = edt_Package_value.getText().toString();
        }

        String shipp_chrg = "";
        if(edt_shipping_chrg.getText().toString().equalsIgnoreCase("")){
            shipp_chrg = "0";
        }
        else{
            shipp_chrg = edt_shipping_chrg.getText().toString();
        }

        String amount_text = "";
        if(edt_amount.getText().toString().equalsIgnoreCase("")){
            amount_text = "0";
        }
        else{
            amount_text = edt_amount.getText().toString();
        }

        String amount1_text = "";
        if(edt_amount1.getText().toString().equalsIgnoreCase("")){
            amount1_text = "0";
        }
        else{
            amount1_text = edt_amount1.getText().toString();
        }

        Double total_cal = total_amount + Double.parseDouble(packing_value) + Double.parseDouble(shipp_chrg) + Double.parseDouble(amount_text) + Double.parseDouble(amount1_text)- Double.parseDouble(main_discount);
        total_cal = total_cal + Double.parseDouble(discount);
        BigDecimal bd = new BigDecimal(total_cal);
        bd = bd.setScale(2, RoundingMode.DOWN);
        edt_total_amt.setText(String.valueOf(bd));

        String tax_per = "";
        if(spinner_per.getSelectedItem().toString().equalsIgnoreCase("0")){
            tax_per = "0";
        }
        else{
            tax_per = spinner_per.getSelectedItem().toString();
        }
        TaxPercentage(tax_per);

        String tax_per1 = "";
        if(spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0")){
            tax_per1 = "0";
        }
        else{
            tax_per1 = spinner_per1.getSelectedItem().toString();
        }
        TaxPercentage1(tax_per1);
    }

    /**
     * Computes the first tax on base = item sum + packing + shipping + installation - discount and
     * writes it to edt_amount. It sets total = base + this tax + the current second tax amount.
     * Neither tax includes the other in its base. Example: a sum of 1500, packing 27, shipping 20,
     * installation 50 and discount 150 give a base of 1447; 18% gives 260.46 and, with no second
     * tax, a total of 1707.46.
     */
    public  void TaxPercentage(String percentage_tax){

        DecimalFormat format = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        String tax_per;
        tax_per = percentage_tax.toString();
        if(tax_per.toString().equalsIgnoreCase("")){
            tax_per = "0";
        }
        Double total_amount = 0.0;
        Double cal_price;

        for (int i = 0; i < subcategory_details_productss.size(); i++) {
            cal_price = Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
            total_amount = total_amount + Double.parseDouble(String.valueOf(cal_price));
        }

        // The percent is the spinner text parsed as a number, so 18 becomes a factor of 0.18 on
        // the base.
        Double discount_per = Double.parseDouble(tax_per.toString());
        Double discount_per_cal = Double.parseDouble(String.valueOf(discount_per/100));

        String main_discount = "";
        if(edt_discount_main.getText().toString().equalsIgnoreCase("")){
            main_discount = "0";
        }
        else{
            main_discount = edt_discount_main.getText().toString();
        }

        String packing_value = "";
        if(edt_Package_value.getText().toString().equalsIgnoreCase("")){
            packing_value = "0";
        }
        else{
            packing_value = edt_Package_value.getText().toString();
        }

        String shipp_text = "";
        if(edt_shipping_chrg.getText().toString().equalsIgnoreCase("")){
            shipp_text = "0";
        }
        else{
            shipp_text = edt_shipping_chrg.getText().toString();
        }

        // the first tax amount is recalculated here, so its current value is not added
        String amount_text = "";
        if(!edt_amount.getText().toString().equalsIgnoreCase("")){
            amount_text = edt_amount.getText().toString();
        }

        String amount1_text = "";
        if(edt_amount1.getText().toString().equalsIgnoreCase("")){
            amount1_text = "0";
        }
        else{
            amount1_text = edt_amount1.getText().toString();
        }

        String install_chrg_text = "";
        if(edt_install_chrg.getText().toString().equalsIgnoreCase("")){
            install_chrg_text = "0";
        }
        else{
            install_chrg_text = edt_install_chrg.getText().toString();
        }

        double main_tax = discount_per_cal *(total_amount + Double.parseDouble(packing_value) + Double.parseDouble(shipp_text)
                 + Double.parseDouble(install_chrg_text)
                - Double.parseDouble(main_discount));

        double finaltax = (total_amount + Double.parseDouble(packing_value) + Double.parseDouble(shipp_text)
                 + Double.parseDouble(install_chrg_text)
                - Double.parseDouble(main_discount)) + main_tax + Double.parseDouble(amount1_text);

        // In the cascade from the charge methods, TaxPercentage1 runs right after this and
        // replaces the total.
        edt_total_amt.setText(format.format(finaltax));
        edt_amount.setText(format.format(main_tax));
    }

    /**
     * Mirror of TaxPercentage for the second tax. It uses the same base, writes its result to
     * edt_amount1, and adds the current first tax amount to the total instead.
     */
    public  void TaxPercentage1(String percentage_tax){

        DecimalFormat format = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        String tax_per;
        tax_per = percentage_tax.toString();
        if(tax_per.toString().equalsIgnoreCase("")){
            tax_per = "0";
        }
        Double total_amount = 0.0;
        Double cal_price;

        for (int i = 0; i < subcategory_details_productss.size(); i++) {
            cal_price = Double.parseDouble(subcategory_details_productss.get(i).getItem_total_price());
            total_amount = total_amount + Double.parseDouble(String.valueOf(cal_price));
        }

        Double discount_per = Double.parseDouble(tax_per.toString());
        Double discount_per_cal = Double.parseDouble(String.valueOf(discount_per/100));

        String main_discount = "";
        if(edt_discount_main.getText().toString().equalsIgnoreCase("")){
            main_discount = "0";
        }
        else{
            main_discount = edt_discount_main.getText().toString();
        }

        String packing_value = "";
        if(edt_Package_value.getText().toString().equalsIgnoreCase("")){
            packing_value = "0";
        }
        else{
            packing_value = edt_Package_value.getText().toString();
        }

        String shipp_text = "";
        if(edt_shipping_chrg.getText().toString().equalsIgnoreCase("")){
            shipp_text = "0";
        }
        else{
            shipp_text = edt_shipping_chrg.getText().toString();
        }

        String amount_text = "";
        if(edt_amount.getText().toString().equalsIgnoreCase("")){
            amount_text = "0";
        }
        else{
            amount_text = edt_amount.getText().toString();
        }

        // the second tax amount is recalculated here, so its current value is not added
        String amount1_text = "";
        if(!edt_amount1.getText().toString().equalsIgnoreCase("")){
            amount1_text = edt_amount1.getText().toString();
        }

        String install_chrg_text = "";
        if(edt_install_chrg.getText().toString().equalsIgnoreCase("")){
            install_chrg_text = "0";
        }
        else{
            install_chrg_text = edt_install_chrg.getText().toString();
        }

        Double main_tax = discount_per_cal * (total_amount + Double.parseDouble(packing_value) + Double.parseDouble(shipp_text)
                 + Double.parseDouble(install_chrg_text)
                - Double.parseDouble(main_discount));

        double finaltax = (total_amount + Double.parseDouble(packing_value) + Double.parseDouble(shipp_text)
                 + Double.parseDouble(install_chrg_text)
                - Double.parseDouble(main_discount)) + main_tax + Double.parseDouble(amount_text);

        edt_total_amt.setText(format.format(finaltax));
        edt_amount1.setText(format.format(main_tax));
    }

    /**
     * Back is ignored while a request is running, i.e. while BACK_Condition is false. Otherwise it
     * clears the session selections, opens the details page and lets the default handling finish
     * this screen.
     */
    @Override
    public void onBackPressed() {

        if(Sessiondata.getInstance().getBACK_Condition()) {

            ClearSession();

            Intent i = new Intent(EditQuoteActivity.this, QuoteDeatailsPageActivity.class);
            startActivity(i);

            super.onBackPressed();
        }
    }

    /**
     * Holds one row's views in the row's tag, so a recycled row skips the view lookups.
     */
    private class ViewHolder {
        TextView txt_productname,txt_price,text_qty,txt_gm;
        ImageView img_delete;
        LinearLayout layout_product;
    }

    /**
     * Adapter over the quote item list. Each row shows the product, quantity times price and the
     * line total. Its delete icon removes the item after confirmation and recomputes the totals,
     * and tapping the row sends a copy of the item to the product edit screen.
     */
    public  class CustomAdapter extends BaseAdapter {

        Context context;
        ArrayList<AddQuoteItem> result;
        int[] imageId;
        private LayoutInflater inflater = null;

        public CustomAdapter() {
        }

        public CustomAdapter(Context context, ArrayList<AddQuoteItem> result) {
            this.context = context;
            this.result = result;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return result.size();
        }

        /**
         * Returns the position itself, as getItemId does.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are inflated with the activity's inflater service.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolder holder;

            if (convertView == null) {


                convertView = inflater.inflate(R.layout.quote_items_child, parent, false);

                // Locate the views in the row layout
                holder = new ViewHolder();
                holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                holder.txt_productname = (TextView) convertView.findViewById(R.id.txt_productname);
                holder.text_qty = (TextView)  convertView.findViewById(R.id.text_qty);
                holder.txt_price = (TextView)  convertView.findViewById(R.id.txt_price);
                holder.layout_product = (LinearLayout)  convertView.findViewById(R.id.layout_product);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txt_productname.setText(result.get(position).getItem_name());
            // Quantity and unit price as text, e.g. 2 * 500.
            holder.text_qty.setText(result.get(position).getItem_qty() + " * " +result.get(position).getItem_price());
            holder.txt_price.setText(result.get(position).getItem_total_price());

            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    new PromptFeedback(context)
                            .setDialogType(4)
                            .setAnimationEnable(true)
                            .setTitleText(getString(R.string.remove))
                            .setContentText(getString(R.string.remove_msg))
                            .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                                @Override
                                public void onClick(PromptFeedback dialog) {
                                    // Removes the item at the row's position from the outer list,
                                    // which is the list this adapter shows, then refreshes the
                                    // list, resizes it and recomputes the totals from the current
                                    // discount percent.
                                    subcategory_details_productss.remove(position);
                                    CustomAdapter.this.notifyDataSetChanged();
                                    justifyListViewHeightBasedOnChildren(po_list);
                                    dialog.dismiss();
                                    String percentage = "";
                                    if(edt_discount_per.getText().toString().equalsIgnoreCase("")){
                                        percentage = "0";
                                    }
                                    else{
                                        percentage = edt_discount_per.getText().toString();
                                    }
                                    Discount(percentage);
                                }
                            }).setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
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

                    // The edit screen receives a separate AddQuoteItem carrying the row's values
                    // and its position. onResume uses that position to put the edited version back
                    // at the same index.
                    ArrayList<AddQuoteItem> editQuoteItems_session = new ArrayList<>();
                    AddQuoteItem edit_item_list = new AddQuoteItem();
                    edit_item_list.setItem_discount(result.get(position).getItem_discount());
                    edit_item_list.setItem_discount_value(result.get(position).getItem_discount_value());
                    edit_item_list.setItem_Hsn(result.get(position).getItem_Hsn());
                    edit_item_list.setItem_ID(result.get(position).getItem_ID());
                    edit_item_list.setItem_name(result.get(position).getItem_name());
                    edit_item_list.setItem_package(result.get(position).getItem_package());
                    edit_item_list.setItem_package_value(result.get(position).getItem_package_value());
                    edit_item_list.setItem_price(result.get(position).getItem_price());
                    edit_item_list.setItem_qty(result.get(position).getItem_qty());
                    edit_item_list.setItem_summary(result.get(position).getItem_summary());
                    edit_item_list.setItem_taxname(result.get(position).getItem_taxname());
                    edit_item_list.setItem_taxname1(result.get(position).getItem_taxname1());
                    edit_item_list.setItem_taxpercentage(result.get(position).getItem_taxpercentage());
                    edit_item_list.setItem_taxpercentage1(result.get(position).getItem_taxpercentage1());
                    edit_item_list.setItem_taxtotal(result.get(position).getItem_taxtotal());
                    edit_item_list.setItem_taxtotal1(result.get(position).getItem_taxtotal1());
                    edit_item_list.setItem_total_price(result.get(position).getItem_total_price());
                    edit_item_list.setItem_Uom(result.get(position).getItem_Uom());
                    edit_item_list.setItem_position(String.valueOf(position));
                    editQuoteItems_session.add(edit_item_list);

                    Sessiondata.getInstance().setEditQuoteItems_Session(editQuoteItems_session);

                    Intent i = new Intent(EditQuoteActivity.this,EditProductActivity.class);
                    startActivity(i);

                }
            });

            return convertView;
        }

    }

    /**
     * Applies what child screens left in the session. An edited item replaces the entry at its
     * stored position; otherwise newly added items are appended. Both paths rebuild the adapter
     * and recompute the totals. A picked account refills the billing fields and Acc_ID and is then
     * cleared so it is applied once, and the contact field is refreshed from the session on each
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(Sessiondata.getInstance().getUpdateQuoteItems_Session().size() != 0) {

            // An edit result is applied only when the list has items; it is cleared below in
            // either case.
            if(subcategory_details_productss.size() != 0) {

                AddQuoteItem add_item_list = new AddQuoteItem();
                add_item_list.setItem_discount(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_discount());
                add_item_list.setItem_discount_value(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_discount_value());
                add_item_list.setItem_Hsn(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_Hsn());
                add_item_list.setItem_ID(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_ID());
                add_item_list.setItem_name(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_name());
                add_item_list.setItem_package(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_package());
                add_item_list.setItem_package_value(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_package_value());
                add_item_list.setItem_price(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_price());
                add_item_list.setItem_qty(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_qty());
                add_item_list.setItem_summary(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_summary());
                add_item_list.setItem_taxname(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_taxname());
                add_item_list.setItem_taxname1(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_taxname1());
                add_item_list.setItem_taxpercentage(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_taxpercentage());
                add_item_list.setItem_taxpercentage1(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_taxpercentage1());
                add_item_list.setItem_taxtotal(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_taxtotal());
                add_item_list.setItem_taxtotal1(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_taxtotal1());
                add_item_list.setItem_total_price(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_total_price());
                add_item_list.setItem_Uom(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_Uom());
                add_item_list.setItem_position(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_position());
                // Integer.parseInt needs the stored position to be numeric, and set needs it to be
                // a current index in the list.
                subcategory_details_productss.set(Integer.parseInt(Sessiondata.getInstance().getUpdateQuoteItems_Session().get(0).getItem_position()), add_item_list);
            }

            // Cleared so the same edit is not applied again on the next resume.
            Sessiondata.getInstance().getUpdateQuoteItems_Session().clear();
            adapter = new CustomAdapter(this, subcategory_details_productss);
            po_list.setAdapter(adapter);
            justifyListViewHeightBasedOnChildren(po_list);

            String percentage = "";
            if(edt_discount_per.getText().toString().equalsIgnoreCase("")){
                percentage = "0";
            }
            else{
                percentage = edt_discount_per.getText().toString();
            }
            Discount(percentage);
        }
        else
        if(Sessiondata.getInstance().getAddQuoteItems_Session().size() != 0) {

            // Appended after the current items; the session copy is cleared so the next resume
            // does not add them again.
            subcategory_details_productss.addAll(Sessiondata.getInstance().getAddQuoteItems_Session());
            Sessiondata.getInstance().getAddQuoteItems_Session().clear();
            adapter = new CustomAdapter(this, subcategory_details_productss);
            po_list.setAdapter(adapter);
            justifyListViewHeightBasedOnChildren(po_list);

            String percentage = "";
            if(edt_discount_per.getText().toString().equalsIgnoreCase("")){
                percentage = "0";
            }
            else{
                percentage = edt_discount_per.getText().toString();
            }
            Discount(percentage);
        }

        if(Sessiondata.getInstance().getQuoteAccountSearches_session().size() != 0) {

            edt_companyname.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_name().toString());
            bill_edt_address.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress1().toString());
            bill_edt_address1.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_billaddress2().toString());
            bill_edt_city.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_city().toString());
            bill_edt_state.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_state().toString());
            bill_edt_zip.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_postal().toString());
            edt_gstin.setText(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_gstin().toString());
            // The picked account's ID replaces the loaded one for the contact search and the save.
            Acc_ID = Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_id().toString();

            int spinnerPosition = 0;
            for(int i=0; i < categories_country.size(); i++){
                if(categories_country.get(i).toString().equalsIgnoreCase(Sessiondata.getInstance().getQuoteAccountSearches_session().get(0).getQuote_acc_country().toString())){
                    spinnerPosition = i;
                }
            }
            ArrayAdapter<String> adapter2_state = new ArrayAdapter<>(EditQuoteActivity.this, android.R.layout.simple_spinner_item, categories_country);
            adapter2_state.setDropDownViewResource(R.layout.spinner_addlead_status);
            spinner_country.setAdapter(adapter2_state);
            spinner_country.setSelection(spinnerPosition);
            // Cleared so that later resumes keep any edits the user makes to the billing fields.
            Sessiondata.getInstance().getQuoteAccountSearches_session().clear();
        }

        // With an empty contact session, the contact field is blanked.
        if(Sessiondata.getInstance().getContactname_object_select().size() != 0) {
            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }else{
            edt_contact.setText("");
        }

    }

    /**
     * Collects the form into the str_ snapshot, maps placeholders to empty strings and swaps
     * displayed names for IDs. It then checks subject, account, contact, items and total in that
     * order, showing the first failure. When all checks pass and no request is flagged as running,
     * it starts AsynSaveQuote.
     */
    private void validationallfields() {

        // Without the stage, currency and country options from the settings reply nothing is sent.
        if (categories_status_ID.isEmpty() || spinner_curency.getSelectedItem() == null || spinner_country.getSelectedItem() == null) {
            Toast.makeText(this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            return;
        }
        str_subject = edt_title.getText().toString();
        // stage_ID is the spinner position, used as an index into the parallel ID list.
        str_stage = categories_status_ID.get(stage_ID).toString();
        str_quoteno = edt_quoteno.getText().toString();
        str_accountname = edt_companyname.getText().toString();
        str_contactname = edt_contact.getText().toString();
        str_oppo_name = edt_oppo.getText().toString();
        // Currency is sent as its display name, not its ID.
        str_currency = spinner_curency.getSelectedItem().toString();
        str_carrier = spinner_carrier.getSelectedItem().toString();
        // The placeholder means no carrier and is sent as an empty value.
        if(str_carrier.equalsIgnoreCase("Select option")){
            str_carrier = "";
        }
        str_validtill = edt_validtill.getText().toString();
        str_delivery_period = spinner_delivery.getSelectedItem().toString();
        if(str_delivery_period.equalsIgnoreCase("Select option")){
            str_delivery_period = "";
        }
        str_Discount_per = edt_discount_per.getText().toString();
        str_Discount_value = edt_discount_main.getText().toString();
        str_packing_per = edt_Package_per.getText().toString();
        str_packing_value = edt_Package_value.getText().toString();
        str_shpping_chrg = edt_shipping_chrg.getText().toString();
        str_install_chrg = edt_install_chrg.getText().toString();
        str_tax_name = spinner_tax.getSelectedItem().toString();
        if(str_tax_name.equalsIgnoreCase("No") || str_tax_name.equalsIgnoreCase("no")){
            str_tax_name = "";
        }
        str_tax_per = spinner_per.getSelectedItem().toString();
        str_taxt_total = edt_amount.getText().toString();

        str_tax_name1 = spinner_tax1.getSelectedItem().toString();
        if(str_tax_name1.equalsIgnoreCase("No") || str_tax_name1.equalsIgnoreCase("no")){
            str_tax_name1 = "";
        }
        str_tax_per1 = spinner_per1.getSelectedItem().toString();
        str_taxt_total1 = edt_amount1.getText().toString();
        str_TotalAmount = edt_total_amt.getText().toString();
        str_bill_address = bill_edt_address.getText().toString();
        str_bill_address1 = bill_edt_address1.getText().toString();
        str_bill_city = bill_edt_city.getText().toString();
        str_bill_state = bill_edt_state.getText().toString();
        str_bill_postal = bill_edt_zip.getText().toString();
        // Countries are sent as names.
        str_bill_country = spinner_country.getSelectedItem().toString();

        str_shipp_address = shipp_edt_address.getText().toString();
        str_shipp_address1 = shipp_edt_address1.getText().toString();
        str_shipp_city = shipp_edt_city.getText().toString();
        str_shipp_state = shipp_edt_state.getText().toString();
        str_shipp_postal = shipp_edt_zip.getText().toString();
        str_shipp_country = spinner_country_shipp.getSelectedItem().toString();

        str_gstin = edt_gstin.getText().toString();
        // Converts plain text back to HTML, reversing the conversion done when the quote was
        // loaded.
        str_term = Html.toHtml(edt_term.getText());
        str_bank_details = Html.toHtml(edt_bank.getText());
        str_remarks = Html.toHtml(edt_remark.getText());

        // A non-empty name is replaced by its ID. An empty name stays empty, so the checks below
        // still catch it.
        if(!str_oppo_name.equalsIgnoreCase("")){
            str_oppo_name = oppo_ID;
        }
        if(!str_accountname.equalsIgnoreCase("")){
            str_accountname = Acc_ID;
        }
        if(!str_contactname.equalsIgnoreCase("")){
            // The contact ID comes from the first session contact, so a shown contact name relies
            // on that list being non-empty.
            str_contactname = Sessiondata.getInstance().getContactname_object_select().get(0).getContact_id();
        }

        // all_fields_check flags the subject field itself; the chain below repeats the subject
        // test and then checks the rest.
        if(all_fields_check()){

            if(str_subject.equalsIgnoreCase("")){
                Toast.makeText(EditQuoteActivity.this, "Please enter the subject !", Toast.LENGTH_LONG).show();
            }
            else if(str_accountname.equalsIgnoreCase("")){
                Toast.makeText(EditQuoteActivity.this, "Please select the account name !", Toast.LENGTH_LONG).show();
            }
            else if(str_contactname.equalsIgnoreCase("")){
                Toast.makeText(EditQuoteActivity.this, "Please select the contact name !", Toast.LENGTH_LONG).show();
            }
            else if(subcategory_details_productss.size() == 0){
                Toast.makeText(EditQuoteActivity.this, "Please add item !", Toast.LENGTH_LONG).show();
            }
            else if(str_TotalAmount.equalsIgnoreCase("")){
                Toast.makeText(EditQuoteActivity.this, "Please calculate the total amount !", Toast.LENGTH_LONG).show();
            }
            else {
                if (checkInternetConenction()) {
                    if (call_asyntask) {
                        AsynSaveQuote asynSaveQuote = new AsynSaveQuote();
                        asynSaveQuote.execute();
                    }
                } else {
                    Toast.makeText(EditQuoteActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Marks an empty subject with an inline error and returns false; no other field is checked
     * here.
     */
    public boolean all_fields_check(){
        boolean result = true;

        if (edt_title.getText().toString().isEmpty()){
            result = false;
            edt_title.setError("Please enter the subject");
        }
        return result;
    }

    /**
     * Posts the quote header. On status 200 it keeps the returned url as url_code and chains
     * AsynSaveAdditemQuote, which sends the items for that quote. Any other status shows the
     * server's message.
     */
    public class AsynSaveQuote extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> postData = new HashMap<>();

            postData.put("tokenId", Sessiondata.getInstance().getUser_token());
            postData.put("subject", str_subject);
            postData.put("quote_stage", str_stage);
            postData.put("delivery", str_delivery_period);
            postData.put("valid_till", str_validtill);
            postData.put("quote_currency", str_currency);
            postData.put("carrier", str_carrier);
            postData.put("deal_id", str_oppo_name);
            postData.put("company_id", str_accountname);
            postData.put("contact_id", str_contactname);
            postData.put("bill_addr", str_bill_address);
            postData.put("bill_addr2", str_bill_address1);
            postData.put("bill_city", str_bill_city);
            postData.put("bill_state", str_bill_state);
            postData.put("bill_pcode", str_bill_postal);
            postData.put("bill_country", str_bill_country);
            postData.put("overall_discount_percent", str_Discount_per);
            postData.put("overall_discount",str_Discount_value);
            postData.put("packing_percent",str_packing_per);
            postData.put("tot_packing",str_packing_value);
            postData.put("install", str_install_chrg);
            postData.put("frieght", str_shpping_chrg);

            postData.put("total_tax_type", str_tax_name);
            postData.put("total_tax", str_tax_per);
            postData.put("total_tax_amt", str_taxt_total);

            postData.put("total_tax_type_two", str_tax_name1);
            postData.put("total_tax_two", str_tax_per1);
            postData.put("total_tax_amt_two", str_taxt_total1);

            postData.put("total", str_TotalAmount);
            postData.put("terms", str_term);
            postData.put("bank", str_bank_details);
            postData.put("remarks", str_remarks);
            postData.put("ship_addr", str_shipp_address);
            postData.put("ship_addr2", str_shipp_address1);
            postData.put("ship_city", str_shipp_city);
            postData.put("ship_state", str_shipp_state);
            postData.put("ship_pcode", str_shipp_postal);
            postData.put("ship_country", str_shipp_country);
            postData.put("gstin", str_gstin);
            // quote_id names the quote being updated; it is the same session value used to load
            // it.
            postData.put("quote_id", Sessiondata.getInstance().getQuote_details_id());

            try {
                URL url = new URL("https://crm-api.example/crm/Rest/quoteUpdate");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postData));
                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line=in.readLine()) != null) {
                        responseServer = line;
                    }
                }
                else {
                    responseServer="";

                }

            } catch(SocketTimeoutException | ConnectTimeoutException e){
                responseServer = "";
            } catch (Exception e){
                e.printStackTrace();
                responseServer = "";
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reset before parsing, so the item save can start.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            //this method will be running on UI thread

            if(responseServer.equalsIgnoreCase("")){

                Toast.makeText(EditQuoteActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            }else {
                Log.d("Lead_save", "" + responseServer.toString());
                String jsonresponse = responseServer;

                try {

                    JSONObject jsonObj = new JSONObject(jsonresponse);

                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    String msg = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + msg.toString());

                    if (statuscode.equalsIgnoreCase("200")) {
                        // The header reply's url identifies the quote for the item request.
                        url_code = jsonObj.getString("url");

                        if(checkInternetConenction()) {
                            if (call_asyntask) {
                                AsynSaveAdditemQuote asynSaveAdditemQuote = new AsynSaveAdditemQuote();
                                asynSaveAdditemQuote.execute();
                            }
                        }else{
                            Toast.makeText(EditQuoteActivity.this, "No Internet Connection" , Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(EditQuoteActivity.this, msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable reply shows the generic message.
                    Toast.makeText(EditQuoteActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Posts the item list for the saved quote. Each item attribute becomes one comma-terminated
     * string in list order, e.g. ids 11 and 12 give 11,12, and the values are paired by position.
     * On status 200 it stores the returned url as the session quote, opens the details page and
     * clears the session.
     */
    public class AsynSaveAdditemQuote extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            StringBuffer array_product_id = new StringBuffer();
            StringBuffer array_product_qty = new StringBuffer();
            StringBuffer array_product_price = new StringBuffer();
            StringBuffer array_item_discount = new StringBuffer();
            StringBuffer array_item_discount_value = new StringBuffer();
            StringBuffer array_item_package = new StringBuffer();
            StringBuffer array_item_package_value = new StringBuffer();
            StringBuffer array_item_Hsn = new StringBuffer();
            StringBuffer array_item_Uom = new StringBuffer();
            StringBuffer array_item_taxname = new StringBuffer();
            StringBuffer array_item_taxpercentage = new StringBuffer();
            StringBuffer array_item_taxtotal = new StringBuffer();
            StringBuffer array_item_taxname1 = new StringBuffer();
            StringBuffer array_item_taxpercentage1 = new StringBuffer();
            StringBuffer array_item_taxtotal1 = new StringBuffer();
            StringBuffer array_item_total_price = new StringBuffer();
            StringBuffer array_item_summary = new StringBuffer();

            // One pass appends all seventeen attributes of an item, keeping the strings
            // index-aligned. They stay aligned only while no value itself contains a comma.
            for (int i = 0; i < subcategory_details_productss.size(); i++) {
                array_product_id.append(subcategory_details_productss.get(i).getItem_ID()+ ",");
                array_product_qty.append(subcategory_details_productss.get(i).getItem_qty()+ ",");
                array_product_price.append(subcategory_details_productss.get(i).getItem_price()+ ",");
                array_item_discount.append(subcategory_details_productss.get(i).getItem_discount()+ ",");
                array_item_discount_value.append(subcategory_details_productss.get(i).getItem_discount_value()+ ",");
                array_item_package.append(subcategory_details_productss.get(i).getItem_package()+ ",");
                array_item_package_value.append(subcategory_details_productss.get(i).getItem_package_value()+ ",");
                array_item_Hsn.append(subcategory_details_productss.get(i).getItem_Hsn()+ ",");
                array_item_Uom.append(subcategory_details_productss.get(i).getItem_Uom()+ ",");
                array_item_taxname.append(subcategory_details_productss.get(i).getItem_taxname()+ ",");
                array_item_taxpercentage.append(subcategory_details_productss.get(i).getItem_taxpercentage()+ ",");
                array_item_taxtotal.append(subcategory_details_productss.get(i).getItem_taxtotal()+ ",");
                array_item_taxname1.append(subcategory_details_productss.get(i).getItem_taxname1()+ ",");
                array_item_taxpercentage1.append(subcategory_details_productss.get(i).getItem_taxpercentage1()+ ",");
                array_item_taxtotal1.append(subcategory_details_productss.get(i).getItem_taxtotal1()+ ",");
                array_item_total_price.append(subcategory_details_productss.get(i).getItem_total_price()+ ",");
                array_item_summary.append(subcategory_details_productss.get(i).getItem_summary()+ ",");
            }

            String item_product_id = String.valueOf(array_product_id);
            String item_product_qty = String.valueOf(array_product_qty);
            String item_product_price = String.valueOf(array_product_price);
            String item_discount = String.valueOf(array_item_discount);
            String item_discount_value = String.valueOf(array_item_discount_value);
            String item_package = String.valueOf(array_item_package);
            String item_package_value = String.valueOf(array_item_package_value);
            String item_Hsn = String.valueOf(array_item_Hsn);
            String item_Uom = String.valueOf(array_item_Uom);
            String item_taxname = String.valueOf(array_item_taxname);
            String item_taxpercentage= String.valueOf(array_item_taxpercentage);
            String item_taxtotal= String.valueOf(array_item_taxtotal);
            String item_taxname1 = String.valueOf(array_item_taxname1);
            String item_taxpercentage1 = String.valueOf(array_item_taxpercentage1);
            String item_taxtotal1 = String.valueOf(array_item_taxtotal1);
            String item_desc = String.valueOf(array_item_summary);
            String item_amount = String.valueOf(array_item_total_price);

            HashMap<String, String> postData = new HashMap<>();

            postData.put("tokenId", Sessiondata.getInstance().getUser_token());
            // url_code from the header save ties these items to the quote.
            postData.put("quote_id", url_code);
            postData.put("id", item_product_id);
            // desc carries each item's plain-text summary.
            postData.put("desc", item_desc);
            postData.put("qty", item_product_qty);
            postData.put("price", item_product_price);

            postData.put("packing", item_package_value);
            postData.put("packing_percent", item_package);
            postData.put("addproduct", item_Uom);

            postData.put("discount", item_discount_value);
            postData.put("dis_percent", item_discount);

            postData.put("tax_type", item_taxname);
            postData.put("vat", item_taxpercentage);
            postData.put("tax_amount", item_taxtotal);

            postData.put("tax_type2", item_taxname1);
            postData.put("vat2", item_taxpercentage1);
            postData.put("tax_amount2", item_taxtotal1);

            postData.put("amount", item_amount);

            try {
                URL url = new URL("https://crm-api.example/crm/Rest/quoteProductUpdate");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postData));
                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line=in.readLine()) != null) {
                        responseServer = line;
                    }
                }
                else {
                    responseServer="";

                }

            } catch(SocketTimeoutException | ConnectTimeoutException e){
                responseServer = "";
            } catch (Exception e){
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
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            //this method will be running on UI thread

            if(responseServer.equalsIgnoreCase("")){

                Toast.makeText(EditQuoteActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            }else {
                Log.d("Lead_save", "" + responseServer.toString());
                String jsonresponse = responseServer;

                try {

                    JSONObject jsonObj = new JSONObject(jsonresponse);

                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("status_code");
                    String msg = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + msg.toString());

                    if (statuscode.equalsIgnoreCase("200")) {

                        String url = jsonObj.getString("url");
                        // The returned url is stored as the session quote ID before the details
                        // page opens.
                        Sessiondata.getInstance().setQuote_details_id(url);
                        Intent i = new Intent(EditQuoteActivity.this, QuoteDeatailsPageActivity.class);
                        startActivity(i);

                        Toast.makeText(EditQuoteActivity.this, msg, Toast.LENGTH_LONG).show();
                        // The session selections are cleared after the details page is started.
                        ClearSession();

                    }else {
                        Toast.makeText(EditQuoteActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
