/*
 * Lets the user edit one quote line item: the form starts from the first entry of the session's
 * edit list, product names come from a listProducts request, and choosing another product loads
 * its price, HSN code and summary from productDetails. Edits to quantity, price, discount, packing
 * or a tax percentage run through a chain of calculation methods that rewrite the derived amounts
 * and the total. Focus checks and touch flags keep text and selections set from code out of that
 * chain. Saving validates the form, packs the values into one AddQuoteItem with the edited item's
 * position, stores it as the update list and closes the screen.
 */
package com.alsanor.crm.application.quotes;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.AddQuoteItem;
import com.alsanor.crm.application.object.Add_lead_products;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state lives in fields shared by the listeners, the two AsyncTasks and the calculation
 * methods. Everything runs on the main thread except the two doInBackground bodies, one of which
 * reads str_product_ID.
 */
public class EditProductActivity extends AppCompatActivity {

    String title = "Add Item";
    /**
     * edtdiscount and edtpacking hold percentages, and edt_discountvalue and edt_packingvalue hold
     * the matching amounts. edt_amount and edt_amount1 hold the two tax amounts, and edt_total_amt
     * holds the line total that every calculation rewrites.
     */
    EditText edt_qty, edt_price, edthsncode, edt_uom, edt_total_amt, edt_amount, edtdiscount, edt_discountvalue, edt_summary, edt_amount1, edt_packingvalue, edtpacking;
    SearchableSpinner spinner_product;
    /**
     * spinner_tax and spinner_tax1 pick tax names, and spinner_per and spinner_per1 pick the
     * matching percentages. Each percentage entry must parse as a number, because its text goes
     * straight to Double.parseDouble.
     */
    Spinner spinner_tax, spinner_per, spinner_tax1, spinner_per1;
    private GoogleApiClient client;

    LinearLayout layout_addtax;
    /**
     * True while no request is in flight. Each task clears it in onPreExecute and sets it back in
     * onPostExecute, so a product picked while a request runs shows the toast instead of starting
     * a second request.
     */
    Boolean call_asyntask = true;
    ProgressBar mprogressBar;

    /**
     * Each holds only the last line read from a reply; an empty string marks a failed request.
     */
    String responseServer_product, responseServer_product_choose;
    /**
     * Products parsed from the last successful listProducts reply; showdata turns it into the
     * spinner lists.
     */
    ArrayList<Add_lead_products> arrayList = new ArrayList<Add_lead_products>();
    /**
     * Spinner labels and the matching product ids are kept in step by index. Index 0 is the
     * "Choose product" placeholder with an empty id in both places these lists are built, so a
     * spinner position maps straight to an id.
     */
    List<String> categories_product;
    List<String> categories_product_id;
    List<String> categories_spinner_lead;
    ArrayAdapter<String> dataAdapter_product;
    /**
     * Spinner position of the chosen product, used at save to look up its id. showdata sets it for
     * the restored item, and the product listener sets it for a user choice; left at 0 it resolves
     * to the placeholder's empty id.
     */
    int product_ID = 0;
    /**
     * Id sent to productDetails, read on AsynChooseProduct's background thread.
     */
    String str_product_ID;
    /**
     * Each flag is set by a touch on the matching percentage spinner and cleared by that spinner's
     * selection listener. Only a selection the user made therefore recalculates, not the
     * setSelection calls made during setup or after a product change.
     */
    private Boolean spinnerTouched = false;
    private Boolean spinnerTouched1 = false;
    /**
     * Goes false when the user chooses a product, and back to true at the next change to the
     * quantity field. That change resets discount, packing, tax and HSN fields instead of
     * recalculating; AsynChooseProduct's write of "1" to the quantity is what normally consumes
     * the flag.
     */
    Boolean firsttime = true;

    Boolean select_product = false;

    ArrayList<String> term_name = new ArrayList<String>();
    ArrayList<String> term_text = new ArrayList<String>();
    String str_product_price;
    int taxname_ID = 0, taxname_ID1 = 0;
    int taxper_ID = 0, taxper_ID1 = 0;
    /**
     * Parallel name and id lists for the tax spinners. Both name spinners share one name list, and
     * both percentage spinners share one percentage list, each through its own adapter.
     */
    ArrayList<String> categories_taxname;
    ArrayList<String> categories_taxname_ID;
    ArrayList<String> categories_taxper;
    ArrayList<String> categories_taxper_ID;
    /**
     * Counts every product spinner selection event, including ignored ones.
     */
    int check = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additems);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#4a95e8"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        layout_addtax = (LinearLayout) findViewById(R.id.layout_addtax);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);

        spinner_product = (SearchableSpinner) findViewById(R.id.spinner_product);
        spinner_tax = (Spinner) findViewById(R.id.spinner_tax);
        spinner_per = (Spinner) findViewById(R.id.spinner_per);
        spinner_tax1 = (Spinner) findViewById(R.id.spinner_tax1);
        spinner_per1 = (Spinner) findViewById(R.id.spinner_per1);
        edt_qty = (EditText) findViewById(R.id.edt_qty);
        edt_price = (EditText) findViewById(R.id.edt_price);
        edtdiscount = (EditText) findViewById(R.id.edtdiscount);
        edt_discountvalue = (EditText) findViewById(R.id.edt_discountvalue);
        edthsncode = (EditText) findViewById(R.id.edthsncode);
        edt_uom = (EditText) findViewById(R.id.edt_uom);
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        edt_total_amt = (EditText) findViewById(R.id.edt_total_amt);
        edt_summary = (EditText) findViewById(R.id.edt_summary);
        edt_amount1 = (EditText) findViewById(R.id.edt_amount1);
        edt_packingvalue = (EditText) findViewById(R.id.edt_packingvalue);
        edtpacking = (EditText) findViewById(R.id.edtpacking);

        // Leftover entries in the add-item session list are discarded when this screen opens; the
        // screen reads from the edit list and writes to the update list instead.
        if (Sessiondata.getInstance().getAddQuoteItems_Session().size() != 0) {
            Sessiondata.getInstance().getAddQuoteItems_Session().clear();
        }

        // Prefills the form from the first edited item. The text watchers are attached only after
        // this block, so these setText calls start no recalculation or reset.
        if (Sessiondata.getInstance().getEditQuoteItems_Session() != null && Sessiondata.getInstance().getEditQuoteItems_Session().size() != 0) {
            edt_qty.setText(Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_qty().toString());
            // Puts the cursor after the restored quantity.
            edt_qty.setSelection(edt_qty.getText().toString().length());
            edt_price.setText(Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_price().toString());
            edtdiscount.setText(Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_discount().toString());
            edt_discountvalue.setText(Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_discount_value().toString());
            edthsncode.setText(Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_Hsn().toString());
            edt_uom.setText(Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_Uom().toString());
            edt_amount.setText(Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_taxtotal().toString());
            edt_summary.setText(Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_summary().toString());
            edt_total_amt.setText(Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_total_price().toString());
            edt_amount1.setText(Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_taxtotal1().toString());
            edt_packingvalue.setText(Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_package_value().toString());
            edtpacking.setText(Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_package().toString());
        }

        // With firsttime true, only typing while the field has focus recalculates, so text written
        // from code is ignored. With firsttime false, the change is the one caused by a product
        // choice, and the derived fields are reset.
        edt_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (firsttime) {

                    if (getCurrentFocus() == edt_qty) {
                        Quantity(s.toString());
                    }
                } else {
                    // first change after a product was chosen resets the derived fields
                    firsttime = true;

                    // Discount, packing and tax amounts and the total go to zero, so values from
                    // the previous product do not carry into the new product's figures.
                    edtdiscount.setText("0");
                    edt_discountvalue.setText("0");
                    edt_amount.setText("0");
                    edt_total_amt.setText("0");
                    edt_amount1.setText("0");
                    edt_packingvalue.setText("0");
                    edtpacking.setText("0");
                    // The percentage spinners go back to their first entry; no touch flag is set,
                    // so their listeners do not recalculate.
                    spinner_per.setSelection(0);
                    spinner_per1.setSelection(0);

                    edthsncode.setText("");
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Marks the next selection on this spinner as user-made. Returning false lets the spinner
        // still handle the touch and open as usual.
        spinner_per1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched1 = true;
                return false;
            }
        });

        spinner_per1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (spinnerTouched1) {
                    // The flag is cleared before calculating, so a later programmatic selection is
                    // not mistaken for a touch.
                    spinnerTouched1 = false;

                    String str_quantity = edt_qty.getText().toString();
                    String str_price = edt_price.getText().toString();

                    // TaxPercentage1 parses both fields directly, so it runs only when quantity
                    // and price are non-empty.
                    if (!str_quantity.equalsIgnoreCase("")) {
                        if (!str_price.equalsIgnoreCase("")) {
                            String _percentage = spinner_per1.getSelectedItem().toString();

                            TaxPercentage1(_percentage);
                        }
                    }

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Same touch gate as spinner_per1; this spinner drives the first tax through
        // TaxPercentage.
        spinner_per.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched = true;
                return false;
            }
        });

        spinner_per.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (spinnerTouched) {

                    spinnerTouched = false;

                    String str_quantity = edt_qty.getText().toString();
                    String str_price = edt_price.getText().toString();

                    if (!str_quantity.equalsIgnoreCase("")) {
                        if (!str_price.equalsIgnoreCase("")) {
                            String _percentage = spinner_per.getSelectedItem().toString();

                            TaxPercentage(_percentage);
                        }
                    }

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        edt_discountvalue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The focus check matters because Discount rewrites this field from code. Without
                // the check, that write would feed back into Discount_price and the chain would
                // call itself again.
                if (getCurrentFocus() == edt_discountvalue) {
                    String str_quantity = edt_qty.getText().toString();
                    String str_price = edt_price.getText().toString();

                    if (!str_quantity.equalsIgnoreCase("")) {
                        if (!str_price.equalsIgnoreCase("")) {
                            Discount_price(s.toString());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // A discount percentage typed here is turned into an amount by Discount, which then
        // recomputes packing and both taxes.
        edtdiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (getCurrentFocus() == edtdiscount) {
                    String str_quantity = edt_qty.getText().toString();
                    String str_price = edt_price.getText().toString();

                    if (!str_quantity.equalsIgnoreCase("")) {
                        if (!str_price.equalsIgnoreCase("")) {
                            Discount(s.toString());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        edt_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Price edits, like quantity edits, reach AllCalculate once both fields hold text.
                if (getCurrentFocus() == edt_price) {
                    Price(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // A packing amount typed here is turned into a percentage of the discounted subtotal by
        // Packagevalue.
        edt_packingvalue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (getCurrentFocus() == edt_packingvalue) {
                    String str_quantity = edt_qty.getText().toString();
                    String str_price = edt_price.getText().toString();

                    if (!str_quantity.equalsIgnoreCase("")) {
                        if (!str_price.equalsIgnoreCase("")) {
                            Packagevalue(s.toString());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // A packing percentage typed here is turned into an amount by PackPercentage.
        edtpacking.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (getCurrentFocus() == edtpacking) {
                    String str_quantity = edt_qty.getText().toString();
                    String str_price = edt_price.getText().toString();

                    if (!str_quantity.equalsIgnoreCase("")) {
                        if (!str_price.equalsIgnoreCase("")) {
                            PackPercentage(s.toString());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // call_asyntask starts true, so the product list request always starts here. The "No
        // Internet Connection" branch can only be reached while another task has the flag cleared.
        if (call_asyntask) {
            new AsynAddLead_product().execute();
        } else {
            Toast.makeText(EditProductActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // The spinner starts with just the placeholder. The task's onPostExecute runs on the main
        // thread after onCreate returns, so this setup is in place before showdata replaces it.
        categories_product = new ArrayList<String>();
        categories_product.add("Choose product");

        categories_product_id = new ArrayList<String>();
        categories_product_id.add("");

        dataAdapter_product = new ArrayAdapter<String>(EditProductActivity.this, android.R.layout.simple_spinner_item, categories_product);

        dataAdapter_product.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_product.setAdapter(dataAdapter_product);

        // Positions of the edited item's tax names. The loop keeps the last matching index, and 0
        // stays when nothing matches or no item is being edited.
        int _pos0 = 0, _pos1 = 0;

        // tax names
        categories_taxname = new ArrayList<String>();
        categories_taxname_ID = new ArrayList<String>();

        // getQuoteTaxName and getQuoteTaxID are read with the same index, so the two lists must be
        // the same length.
        if (Sessiondata.getInstance().getQuoteTaxName().size() != 0) {
            for (int _ii = 0; _ii < Sessiondata.getInstance().getQuoteTaxName().size(); _ii++) {
                categories_taxname.add(Sessiondata.getInstance().getQuoteTaxName().get(_ii).toString());
                categories_taxname_ID.add(Sessiondata.getInstance().getQuoteTaxID().get(_ii).toString());
                if (Sessiondata.getInstance().getEditQuoteItems_Session() != null && Sessiondata.getInstance().getEditQuoteItems_Session().size() != 0) {
                    if (Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_taxname().equalsIgnoreCase(Sessiondata.getInstance().getQuoteTaxName().get(_ii).toString())) {
                        _pos0 = _ii;
                    }
                    if (Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_taxname1().equalsIgnoreCase(Sessiondata.getInstance().getQuoteTaxName().get(_ii).toString())) {
                        _pos1 = _ii;
                    }
                }

            }
        }

        ArrayAdapter<String> categories_taxname_adapter = new ArrayAdapter<String>(EditProductActivity.this, android.R.layout.simple_spinner_item, categories_taxname);
        categories_taxname_adapter.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_tax.setAdapter(categories_taxname_adapter);
        spinner_tax.setSelection(_pos0);


        ArrayAdapter<String> categories_taxname_adapter1 = new ArrayAdapter<String>(EditProductActivity.this, android.R.layout.simple_spinner_item, categories_taxname);
        categories_taxname_adapter1.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_tax1.setAdapter(categories_taxname_adapter1);
        spinner_tax1.setSelection(_pos1);

        // tax percentages
        int _posA = 0, _posB = 0;
        categories_taxper = new ArrayList<String>();
        categories_taxper_ID = new ArrayList<String>();

        // The same matching is done for the two percentage spinners, comparing the stored
        // percentage text with each entry.
        if (Sessiondata.getInstance().getQuoteTaxPerName().size() != 0) {
            for (int _ii = 0; _ii < Sessiondata.getInstance().getQuoteTaxPerName().size(); _ii++) {
                categories_taxper.add(Sessiondata.getInstance().getQuoteTaxPerName().get(_ii).toString());
                categories_taxper_ID.add(Sessiondata.getInstance().getQuoteTaxPerID().get(_ii).toString());

                if (Sessiondata.getInstance().getEditQuoteItems_Session() != null && Sessiondata.getInstance().getEditQuoteItems_Session().size() != 0) {
                    if (Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_taxpercentage().equalsIgnoreCase(Sessiondata.getInstance().getQuoteTaxPerName().get(_ii).toString())) {
                        _posA = _ii;
                    }
                    if (Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_taxpercentage1().equalsIgnoreCase(Sessiondata.getInstance().getQuoteTaxPerName().get(_ii).toString())) {
                        _posB = _ii;
                    }
                }
            }
        }

        ArrayAdapter<String> categories_taxper_adapter = new ArrayAdapter<String>(EditProductActivity.this, android.R.layout.simple_spinner_item, categories_taxper);
        categories_taxper_adapter.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_per.setAdapter(categories_taxper_adapter);
        // These setSelection calls restore the saved percentages without recalculating, since no
        // touch has set the flags yet.
        spinner_per.setSelection(_posA);


        ArrayAdapter<String> categories_taxper_adapter1 = new ArrayAdapter<String>(EditProductActivity.this, android.R.layout.simple_spinner_item, categories_taxper);
        categories_taxper_adapter1.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_per1.setAdapter(categories_taxper_adapter1);
        spinner_per1.setSelection(_posB);

        spinner_product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // the first two selections come from setting up the adapters, not from the user
                if (check >= 2) {
                    // Position and id are taken together, so the save path can later look up the
                    // id from product_ID.
                    product_ID = position;
                    str_product_ID = categories_product_id.get(position);
                    // The placeholder has an empty id, so choosing it updates product_ID but
                    // fetches nothing.
                    if (!str_product_ID.equalsIgnoreCase("")) {

                        // All four tax spinners go back to their first entry for the new product.
                        // No touch flag is set, so no tax calculation runs.
                        spinner_per.setSelection(0);
                        spinner_per1.setSelection(0);
                        spinner_tax.setSelection(0);
                        spinner_tax1.setSelection(0);

                        // Arms the quantity watcher to reset the derived fields when the reply
                        // writes the quantity.
                        firsttime = false;
                        if (call_asyntask) {
                            new AsynChooseProduct().execute();
                        } else {
                            Toast.makeText(EditProductActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }
                }
                check++;
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The back arrow closes the screen without writing the update list, so the edits are
        // dropped.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    // List Product
    public class AsynAddLead_product extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        /**
         * Fetches the product list. onPreExecute clears call_asyntask and shows the progress bar,
         * and onPostExecute restores both, so the flag is false exactly while the request runs.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Log.e("product_size", "" + Sessiondata.getInstance().getAdd_lead_products_sesssion().size());
            // The form body carries only the session token.
            HashMap<String, String> params = new HashMap<>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            URL url;
            HttpURLConnection urlConnection = null;
            try {
                url = new URL("https://crm-server.example/crm/Rest/listProducts");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Each timeout is 15 seconds. Hitting one throws, and the catch turns that into an
                // empty reply.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // The encoded form is written as UTF-8, and the streams are closed before
                // getResponseCode, which waits for the server's status.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    // Each line overwrites the previous one, so only the last line is kept, and
                    // the JSON is expected on a single line.
                    while ((line = in.readLine()) != null) {
                        responseServer_product = line;
                    }
                    in.close();
                } else {
                    // Any status other than 200 counts as a failure, the same as an exception.
                    responseServer_product = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_product = "";
            } finally {
                // disconnect runs on every path once a connection was opened.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseServer_product;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // This reads the field set in doInBackground rather than result; both hold the same
            // string. An empty reply shows the session's message text.
            if (responseServer_product.equalsIgnoreCase("")) {
                Toast.makeText(EditProductActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                String response = responseServer_product;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String statusCode = jsonObject.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statusCode.toString());

                    // Only a status_code of "200" replaces arrayList; otherwise the previous list
                    // stays, which is empty at first.
                    if (statusCode.equalsIgnoreCase("200")) {

                        arrayList = new ArrayList<Add_lead_products>();
                        // Each product needs an id and a name. A missing key throws JSONException,
                        // which skips showdata.
                        JSONArray jArray = jsonObject.getJSONArray("products");
                        for (int _ii = 0; _ii < jArray.length(); _ii++) {
                            Add_lead_products objHolder = new Add_lead_products();

                            JSONObject subObj = jArray.getJSONObject(_ii);
                            String id = subObj.getString("id");
                            String name = subObj.getString("name");

                            objHolder.setProduct_id(id);
                            objHolder.setProduct_name(name);

                            arrayList.add(objHolder);
                        }
                    }

                    // showdata runs for any parsed reply; with an empty list it leaves the
                    // placeholder-only spinner in place.
                    showdata();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Fetches the price, HSN code and summary for str_product_ID and writes them into the form.
     */
    public class AsynChooseProduct extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;

            mprogressBar.setVisibility(View.VISIBLE);
            // FLAG_NOT_TOUCHABLE blocks touches on the window until onPostExecute clears it, so
            // the form cannot be edited while the reply is pending.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }


        @Override
        protected String doInBackground(Void... voids) {
            Log.e("product_size", "" + Sessiondata.getInstance().getAdd_lead_products_sesssion().size());
            HashMap<String, String> params = new HashMap<>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            // The chosen product's id is sent alongside the token.
            params.put("id", str_product_ID);
            URL url;
            HttpURLConnection urlConnection = null;
            try {
                url = new URL("https://crm-server.example/crm/Rest/productDetails");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        // As with the product list, only the last line of the reply is kept.
                        responseServer_product_choose = line;
                    }
                    in.close();
                } else {
                    responseServer_product_choose = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_product_choose = "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseServer_product_choose;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // The flag is cleared before the empty-reply check, so the screen becomes touchable
            // again on every path.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty reply means the request failed. The session's message says so, and every
            // field is left as it was.
            if (responseServer_product_choose.equalsIgnoreCase("")) {
                Toast.makeText(EditProductActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Lead", "" + responseServer_product_choose.toString());

            String response = responseServer_product_choose;

            try {
                JSONObject jsonObject = new JSONObject(response);

                String status = jsonObject.getString("status");
                String statusCode = jsonObject.getString("status_code");

                Log.d("status", "" + status.toString());
                Log.d("statuscode", "" + statusCode.toString());

                if (statusCode.equalsIgnoreCase("200")) {
                    JSONObject jArray = jsonObject.getJSONObject("product");
                    str_product_price = jArray.getString("price");
                    String hsn_code = jArray.getString("hsn_code");
                    String summary = jArray.getString("summary");

                    edt_summary.setText(summary);
                    edt_price.setText(str_product_price);
                    // Writing the quantity fires its watcher with firsttime false. That zeroes the
                    // discount, packing, tax and total fields and clears the HSN code, which is
                    // why the total and the HSN code are written after this line.
                    edt_qty.setText("1");
                    edt_qty.setSelection(edt_qty.getText().length());
                    // The total equals the price because the quantity is 1; no discount, packing
                    // or tax applies until the user edits.
                    edt_total_amt.setText(str_product_price);
                    edthsncode.setText(hsn_code);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Rebuilds the product spinner from arrayList and selects the edited item's product. With an
     * empty list it does nothing, and the placeholder from onCreate stays.
     */
    private void showdata() {

        int listsize = arrayList.size();
        if (listsize != 0) {

            categories_product = new ArrayList<String>();
            categories_product_id = new ArrayList<String>();

            categories_product.add("Choose product");
            categories_product_id.add("");
            // _pos stays 0, the placeholder, when the edited item's id matches no product.
            int _pos = 0;


            for (int listposition = 0; listposition < listsize; listposition++) {

                categories_product.add(arrayList.get(listposition).getProduct_name());
                categories_product_id.add(arrayList.get(listposition).getProduct_id());

                if (Sessiondata.getInstance().getEditQuoteItems_Session() != null && Sessiondata.getInstance().getEditQuoteItems_Session().size() != 0) {
                    if (Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_ID().equalsIgnoreCase(arrayList.get(listposition).getProduct_id())) {
                        // offset by one for the "Choose product" entry
                        _pos = listposition + 1;
                        // product_ID is set here so the save path finds the id even if the user
                        // never touches the spinner.
                        product_ID = _pos;
                    }
                }
            }

            dataAdapter_product = new ArrayAdapter<String>(EditProductActivity.this, android.R.layout.simple_spinner_item, categories_product);
            dataAdapter_product.setDropDownViewResource(R.layout.spinner_addlead_status);
            spinner_product.setAdapter(dataAdapter_product);
            spinner_product.setSelection(_pos);

        }
    }

    /**
     * Inflates the add_notes menu; its addnote item acts as the save action on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_notes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The keyboard is hidden first. The checks then run in order, and the first one that fails
        // shows a toast and keeps the screen open.
        if (id == R.id.addnote) {
            View view = EditProductActivity.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            if (spinner_product.getSelectedItem().toString().equalsIgnoreCase("Choose product")) {
                Toast.makeText(EditProductActivity.this, "Please select the product !", Toast.LENGTH_LONG).show();
            } else {
                if (edt_qty.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(EditProductActivity.this, "Please enter the quantity !", Toast.LENGTH_LONG).show();
                } else {
                    if (edt_price.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(EditProductActivity.this, "Please enter the price !", Toast.LENGTH_LONG).show();

                    } else {
                        // The total is compared as text with "0", the value the product reset
                        // writes.
                        if (edt_total_amt.getText().toString().equalsIgnoreCase("0")) {
                            Toast.makeText(EditProductActivity.this, "Please enter the amount !", Toast.LENGTH_LONG).show();

                        } else {
                            ArrayList<AddQuoteItem> arrayList = new ArrayList<>();
                            AddQuoteItem object_add_conitem = new AddQuoteItem();


                            String str_edt_qty = edt_qty.getText().toString();
                            String str_edt_productname = spinner_product.getSelectedItem().toString();
                            String str_edt_price = edt_price.getText().toString();
                            String str_edt_discount = edtdiscount.getText().toString();
                            String str_edt_discount_value = edt_discountvalue.getText().toString();
                            String str_edt_package = edtpacking.getText().toString();
                            String str_edt_package_value = edt_packingvalue.getText().toString();
                            String str_edt_hsncode = edthsncode.getText().toString();
                            String str_edt_uom = edt_uom.getText().toString();
                            String str_edt_taxname = spinner_tax.getSelectedItem().toString();
                            // A tax name of "No" in any letter case is saved as an empty string.
                            if (str_edt_taxname.equalsIgnoreCase("No") || str_edt_taxname.equalsIgnoreCase("no")) {
                                str_edt_taxname = "";
                            }
                            String str_edt_taxname1 = spinner_tax1.getSelectedItem().toString();
                            if (str_edt_taxname1.equalsIgnoreCase("No") || str_edt_taxname1.equalsIgnoreCase("no")) {
                                str_edt_taxname1 = "";
                            }
                            String str_edt_taxname_percentage = spinner_per.getSelectedItem().toString();
                            String str_edt_taxname_percentage1 = spinner_per1.getSelectedItem().toString();
                            String str_edt_taxtotal = edt_total_amt.getText().toString();
                            String str_edt_summary = edt_summary.getText().toString();
                            String str_edt_taxamount = edt_amount.getText().toString();
                            String str_edt_taxamount1 = edt_amount1.getText().toString();
                            // product_ID indexes categories_product_id, whose entry 0 is the
                            // placeholder's empty id.
                            String str_item_id = categories_product_id.get(product_ID).toString();

                            object_add_conitem.setItem_name(str_edt_productname);
                            object_add_conitem.setItem_qty(str_edt_qty);
                            object_add_conitem.setItem_price(str_edt_price);
                            object_add_conitem.setItem_discount(str_edt_discount);
                            object_add_conitem.setItem_discount_value(str_edt_discount_value);
                            object_add_conitem.setItem_package(str_edt_package);
                            object_add_conitem.setItem_package_value(str_edt_package_value);
                            object_add_conitem.setItem_Hsn(str_edt_hsncode);
                            object_add_conitem.setItem_Uom(str_edt_uom);
                            object_add_conitem.setItem_taxname(str_edt_taxname);
                            object_add_conitem.setItem_taxpercentage(str_edt_taxname_percentage);
                            object_add_conitem.setItem_taxname1(str_edt_taxname1);
                            object_add_conitem.setItem_taxpercentage1(str_edt_taxname_percentage1);
                            object_add_conitem.setItem_total_price(str_edt_taxtotal);
                            object_add_conitem.setItem_summary(str_edt_summary);
                            object_add_conitem.setItem_taxtotal(str_edt_taxamount);
                            object_add_conitem.setItem_taxtotal1(str_edt_taxamount1);
                            object_add_conitem.setItem_ID(str_item_id);
                            // The item keeps the position of the edited entry. Because this reads
                            // the first entry of the edit list, saving needs that list to hold the
                            // item being edited.
                            object_add_conitem.setItem_position(Sessiondata.getInstance().getEditQuoteItems_Session().get(0).getItem_position());
                            arrayList.add(object_add_conitem);
                            // The result goes out as a one-element list in the session's update
                            // slot rather than through an Intent.
                            Sessiondata.getInstance().setUpdateQuoteItems_Session(arrayList);

                            finish();
                        }
                    }
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a form-encoded body: each key and value is URL-encoded as UTF-8, and the pairs are
     * joined with "&" in the HashMap's iteration order. For example, tokenId "a b" with id "7"
     * gives tokenId=a+b&id=7, or the same pairs in the other order.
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


    /*
     * Calculation Start
     **/


    public void Quantity(String qty) {
        // Called with the new quantity text, with empty quantity or price counted as 0. Typing
        // into an empty form gives a total of "0.0" and skips the full chain. For example,
        // quantity 3 at price 20 writes "60.0", which AllCalculate then replaces with the
        // formatted total including discount, packing and tax.
        String str_price;
        DecimalFormat df = new DecimalFormat("##.##");
        if (qty.toString().equalsIgnoreCase("")) {
            qty = "0";
        }
        if (edt_price.getText().toString().equalsIgnoreCase("")) {
            str_price = "0";
        } else {
            str_price = edt_price.getText().toString();
        }

        Double q = Double.parseDouble(qty);
        Double p = Double.parseDouble(str_price);
        Double total_amount = q * p;

        edt_total_amt.setText(String.valueOf(total_amount));

        String str_quantity = edt_qty.getText().toString();
        String str_price1 = edt_price.getText().toString();

        // AllCalculate parses both fields without an empty check, so it runs only when both hold
        // text.
        if (!str_quantity.equalsIgnoreCase("")) {
            if (!str_price1.equalsIgnoreCase("")) {
                AllCalculate();
            }
        }

    }

    /**
     * Mirrors Quantity with the roles swapped: the new price text times the current quantity, then
     * AllCalculate when both fields have text.
     */
    public void Price(String Price) {
        String str_qty;

        if (Price.toString().equalsIgnoreCase("")) {
            Price = "0";
        }
        if (edt_qty.getText().toString().equalsIgnoreCase("")) {
            str_qty = "0";
        } else {
            str_qty = edt_qty.getText().toString();
        }

        Double q = Double.parseDouble(str_qty);
        Double p = Double.parseDouble(Price);
        Double total_amount = q * p;

        edt_total_amt.setText(String.valueOf(total_amount));

        String str_quantity = edt_qty.getText().toString();
        String str_price = edt_price.getText().toString();

        if (!str_quantity.equalsIgnoreCase("")) {
            if (!str_price.equalsIgnoreCase("")) {
                AllCalculate();
            }
        }

    }

    /**
     * Computes the first tax on the line's net amount and rewrites the total. Net is quantity
     * times price, plus the packing amount, minus the discount amount. The tax is net times the
     * percentage over 100, and the total adds the second tax amount already in edt_amount1. For
     * example, 2 x 50 = 100, with packing 10 and discount 5, gives 105; at 18 percent the tax is
     * 18.9, and with 5.25 in edt_amount1 the total is 129.15.
     */
    public void TaxPercentage(String TaxPercentage) {
        // The pattern "##.##" with US symbols gives at most two decimals, a dot separator and no
        // grouping; trailing zeros are dropped, so 100.0 shows as "100" and 18.90 as "18.9".
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        if (TaxPercentage.toString().equalsIgnoreCase("")) {
            TaxPercentage = "0";
        }
        // Quantity and price are parsed without an empty check; every path that reaches this
        // method tests both first.
        Double quantity = Double.parseDouble(edt_qty.getText().toString());
        Double price = Double.parseDouble(edt_price.getText().toString());

        Double total = quantity * price;

        Double taxp = Double.parseDouble(TaxPercentage.toString());
        // taxep is the rate as a fraction, so 18 becomes 0.18.
        Double taxep = Double.parseDouble(String.valueOf((taxp / 100)));

        String str_line_discount = edt_discountvalue.getText().toString();
        if (str_line_discount.equalsIgnoreCase("")) {
            str_line_discount = "0";
        }

        String str_line_package = edt_packingvalue.getText().toString();
        if (str_line_package.equalsIgnoreCase("")) {
            str_line_package = "0";
        }

        Double po = total + Double.parseDouble(str_line_package) - Double.parseDouble(str_line_discount);
        Double tax_total = taxep * po;

        String str_taxpercentage3 = edt_amount1.getText().toString();
        if (str_taxpercentage3.equalsIgnoreCase("")) {
            str_taxpercentage3 = "0";
        }

        // Both taxes are taken on the same net amount, not one on top of the other.
        Double total_amount = po + tax_total + Double.parseDouble(str_taxpercentage3);

        edt_total_amt.setText(df.format(total_amount));
        edt_amount.setText(df.format(tax_total));

    }


    /**
     * Same computation as TaxPercentage for the second tax: it writes edt_amount1 and adds the
     * first tax from edt_amount to the total. When both run in turn, the one called second sets
     * the total left on screen, and it sees the other's fresh amount.
     */
    public void TaxPercentage1(String TaxPercentage) {
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        if (TaxPercentage.toString().equalsIgnoreCase("")) {
            TaxPercentage = "0";
        }
        Double quantity = Double.parseDouble(edt_qty.getText().toString());
        Double price = Double.parseDouble(edt_price.getText().toString());

        Double total = quantity * price;

        Double taxp = Double.parseDouble(TaxPercentage.toString());
        Double taxep = Double.parseDouble(String.valueOf((taxp / 100)));

        String str_line_discount = edt_discountvalue.getText().toString();
        if (str_line_discount.equalsIgnoreCase("")) {
            str_line_discount = "0";
        }

        String str_line_package = edt_packingvalue.getText().toString();
        if (str_line_package.equalsIgnoreCase("")) {
            str_line_package = "0";
        }

        Double po = total + Double.parseDouble(str_line_package) - Double.parseDouble(str_line_discount);
        Double tax_total = taxep * po;

        String str_taxpercentage3 = edt_amount.getText().toString();
        if (str_taxpercentage3.equalsIgnoreCase("")) {
            str_taxpercentage3 = "0";
        }

        Double total_amount = po + tax_total + Double.parseDouble(str_taxpercentage3);

        edt_total_amt.setText(df.format(total_amount));
        edt_amount1.setText(df.format(tax_total));

    }


    /**
     * Turns the packing percentage into an amount on the discounted subtotal, then refreshes both
     * taxes. For example, 2 x 50 = 100 minus a discount of 10 is 90; 5 percent packing is 4.5, and
     * the total before tax is 94.5.
     */
    public void PackPercentage(String TaxPercentage) {
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        if (TaxPercentage.toString().equalsIgnoreCase("")) {
            TaxPercentage = "0";
        }
        Double quantity = Double.parseDouble(edt_qty.getText().toString());
        Double price = Double.parseDouble(edt_price.getText().toString());

        Double total = quantity * price;

        // A lone "." typed at the start of a number counts as 0, so parsing does not fail partway
        // through entry.
        if (TaxPercentage.equals(".")) {
            TaxPercentage = "0";
        }
        Double taxp = Double.parseDouble(TaxPercentage.toString());
        Double taxep = Double.parseDouble(String.valueOf((taxp / 100)));

        String str_line_discount = edt_discountvalue.getText().toString();
        if (str_line_discount.equalsIgnoreCase("")) {
            str_line_discount = "0";
        }

        Double po = total - Double.parseDouble(str_line_discount);
        Double tax_total = taxep * po;

        Double total_amount = tax_total + total - Double.parseDouble(str_line_discount);

        edt_total_amt.setText(df.format(total_amount));
        // The packing amount is written before the tax calls, because TaxPercentage and
        // TaxPercentage1 read it back from edt_packingvalue.
        edt_packingvalue.setText(df.format(tax_total));

        String str_percen = spinner_per.getSelectedItem().toString();
        // An empty percentage becomes "0", so the tax methods always get a number to parse.
        if (str_percen.equalsIgnoreCase("0") || str_percen.equalsIgnoreCase("")) {
            str_percen = "0";
        }

        String str_percen1 = spinner_per1.getSelectedItem().toString();
        if (str_percen1.equalsIgnoreCase("0") || str_percen1.equalsIgnoreCase("")) {
            str_percen1 = "0";
        }

        // TaxPercentage runs first using the old second-tax amount. TaxPercentage1 then recomputes
        // its own amount and adds the fresh first-tax amount, so the final total is consistent.
        TaxPercentage(str_percen);
        TaxPercentage1(str_percen1);

    }


    /**
     * The reverse of PackPercentage: turns a typed packing amount into a percentage of the
     * discounted subtotal. For example, a subtotal of 90 and an amount of 4.5 give 100 / 90 x 4.5
     * = 5 percent, and a pre-tax total of 94.5.
     */
    public void Packagevalue(String TaxPercentage) {
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        if (TaxPercentage.toString().equalsIgnoreCase("")) {
            TaxPercentage = "0";
        }

        Double quantity = Double.parseDouble(edt_qty.getText().toString());
        Double price = Double.parseDouble(edt_price.getText().toString());

        Double total = quantity * price;

        String str_line_discount = edt_discountvalue.getText().toString();
        if (str_line_discount.equalsIgnoreCase("")) {
            str_line_discount = "0";
        }

        Double po = total - Double.parseDouble(str_line_discount);

        Double po1 = Double.parseDouble(TaxPercentage.toString());

        // packing value expressed as a percentage of the discounted total
        Double tax_total = po == 0 ? 0.0 : Double.parseDouble(String.valueOf((100 / po))) * po1;

        // The total adds the typed amount directly; the percentage is only shown in edtpacking.
        Double total_amount = po1 + total - Double.parseDouble(str_line_discount);

        edt_total_amt.setText(df.format(total_amount));
        edtpacking.setText(df.format(tax_total));

        String str_percen = spinner_per.getSelectedItem().toString();
        if (str_percen.equalsIgnoreCase("0") || str_percen.equalsIgnoreCase("")) {
            str_percen = "0";
        }
        // Taxes are refreshed in the same order as in PackPercentage, with the second one setting
        // the final total.
        TaxPercentage(str_percen);

        String str_percen1 = spinner_per1.getSelectedItem().toString();
        if (str_percen1.equalsIgnoreCase("0") || str_percen1.equalsIgnoreCase("")) {
            str_percen1 = "0";
        }
        TaxPercentage1(str_percen1);

    }


    /**
     * Turns the discount percentage into an amount of quantity times price, then hands on to
     * PackPercentage, which rebuilds packing and both taxes on the new subtotal. For example, 2 x
     * 50 at 10 percent gives a discount of 10 and 90 before packing.
     */
    private void Discount(String discount) {

        if (discount.toString().equalsIgnoreCase("")) {
            discount = "0";
        }
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        Double quantity = Double.parseDouble(edt_qty.getText().toString());
        Double price = Double.parseDouble(edt_price.getText().toString());

        Double total = quantity * price;

        if (discount.equals(".")) {
            discount = "0";
        }
        Double discount_total = total * (Double.parseDouble(String.valueOf(Double.parseDouble(discount.toString()) / 100)));


        Double total_amount = total - discount_total;

        edt_total_amt.setText(df.format(total_amount));
        // This write is the discount amount that PackPercentage and the tax methods read back.
        edt_discountvalue.setText(df.format(discount_total));

        String strpackage_value = edtpacking.getText().toString();
        if (strpackage_value.equalsIgnoreCase("")) {
            strpackage_value = "0";
        }
        // The packing percentage, not the packing amount, is carried forward, so the packing
        // amount follows discount changes.
        PackPercentage(strpackage_value);
    }


    /**
     * The reverse of Discount: a typed discount amount is shown as a percentage of quantity times
     * price, so 15 off 100 shows 15. PackPercentage then refreshes packing and taxes, and a zero
     * line total shows 0 percent.
     */
    private void Discount_price(String discount_price) {
        discount_price.toString();
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        if (discount_price.toString().equalsIgnoreCase("")) {
            discount_price = "0";
        }

        Double quantity = Double.parseDouble(edt_qty.getText().toString());
        Double price = Double.parseDouble(edt_price.getText().toString());

        Double total = quantity * price;

        Double p = Double.parseDouble(discount_price.toString());

        // discount value expressed as a percentage of the line total
        Double discount_total = total == 0 ? 0.0 : Double.parseDouble(String.valueOf(100 / total)) * p;

        // Subtracts the typed amount itself; the percentage only fills edtdiscount.
        Double total_amount = total - p;

        edt_total_amt.setText(df.format(total_amount));
        edtdiscount.setText(df.format(discount_total));

        String strpackage_value = edtpacking.getText().toString();
        if (strpackage_value.equalsIgnoreCase("")) {
            strpackage_value = "0";
        }
        PackPercentage(strpackage_value);
    }


    /**
     * Full recompute after a quantity or price change. It re-applies the stored discount
     * percentage, which flows through PackPercentage to both taxes, so the percentages stay fixed
     * and every amount follows the new subtotal.
     */
    public void AllCalculate() {

        String strdiscount = edtdiscount.getText().toString();
        if (strdiscount.equalsIgnoreCase("")) {
            strdiscount = "0";
        }
        Discount(strdiscount);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
