/*
 * Collects one quote line item. The user picks a product from a server list, then edits quantity,
 * price, discount, packing and two tax rates, and the derived amounts and the total stay in step.
 * onCreate wires the views, starts AsynAddLead_product for the product list and fills the tax
 * spinners from session lists. Choosing a product runs AsynChooseProduct, which fills price, HSN
 * code and summary. Edits flow through Quantity or Price, AllCalculate, Discount or
 * Discount_price, PackPercentage or Packagevalue, then TaxPercentage and TaxPercentage1, each
 * reading amounts that earlier steps wrote into the fields; the save menu item validates, stores
 * one AddQuoteItem in the session and finishes.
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
 * The screen's state lives in its fields: the views, the lists that back the product spinner, and
 * flags that decide which listener events recompute amounts.
 */
public class AddQuoteItemsActivity extends AppCompatActivity {

    /**
     * Parallel lists: position n in categories_product is the label shown in the product spinner
     * and position n in categories_product_id is that product's server id; position 0 is the
     * placeholder with an empty id.
     */
    List<String> categories_product, categories_product_id;
    List<String> categories_spinner_lead;
    /**
     * Filled in onCreate from the session's tax name and ID lists, index by index, so the two stay
     * aligned.
     */
    ArrayList<String> categories_taxname, categories_taxname_ID;
    /**
     * Labels of the tax-percentage spinners; the selected label is parsed with Double.parseDouble
     * by the tax methods, so each entry has to be numeric text.
     */
    ArrayList<String> categories_taxper, categories_taxper_ID;


    LinearLayout layout_addtax;
    String title = "Add Item";
    SearchableSpinner spinner_product;
    EditText edt_qty, edt_uom;
    EditText edt_price, edthsncode, edt_summary;
    /**
     * edt_amount and edt_amount1 hold the first and second tax amounts, edt_total_amt the running
     * total, edtdiscount the discount percentage and edt_discountvalue the discount amount.
     */
    EditText edt_amount, edt_amount1, edt_total_amt, edtdiscount, edt_discountvalue;
    /**
     * edtpacking holds the packing percentage and edt_packingvalue the packing amount; typing into
     * either one recomputes the other.
     */
    EditText edt_packingvalue, edtpacking;
    /**
     * spinner_per and spinner_per1 choose the rates behind edt_amount and edt_amount1; spinner_tax
     * and spinner_tax1 only supply the tax names saved with the item.
     */
    Spinner spinner_tax, spinner_per;
    Spinner spinner_tax1, spinner_per1;

    ArrayList<String> term_name = new ArrayList<>();
    ArrayList<String> term_text = new ArrayList<>();
    int taxname_ID = 0, taxname_ID1 = 0;
    int taxper_ID = 0, taxper_ID1 = 0;

    //dialog
    ProgressBar mprogressBar;
    ArrayAdapter<String> dataAdapter_product;
    /**
     * False while either network task runs. onCreate and the product listener check it before
     * starting a task and show a toast instead when it is false.
     */
    Boolean call_asyntask = true;
    private GoogleApiClient client;

    //lead product
    String responseServer_product, responseServer_product_choose;
    /**
     * Products parsed from the latest successful list response; showdata copies them into the
     * spinner lists.
     */
    ArrayList<Add_lead_products> arrayList = new ArrayList<>();
    /**
     * Server id of the product chosen in the spinner, sent in the AsynChooseProduct request.
     */
    String str_product_ID;
    String str_product_price;
    /**
     * Spinner position of the chosen product, used at save time to look its id up in
     * categories_product_id.
     */
    int product_ID = 0;

    /**
     * Set by a touch on spinner_per or spinner_per1 and cleared by the next selection event.
     * Selections made from code do not set them, so only selections the user makes recompute tax.
     */
    private Boolean spinnerTouched = false, spinnerTouched1 = false;
    /**
     * While false, the next quantity change resets the dependent fields instead of recomputing
     * them. It starts false, so the first quantity edit on the screen resets as well.
     */
    Boolean firsttime = false;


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


        // Starts the screen with an empty session item list, so leaving without saving reports no
        // item; saving replaces the list.
        if (Sessiondata.getInstance().getAddQuoteItems_Session().size() != 0) {
            Sessiondata.getInstance().getAddQuoteItems_Session().clear();
        }

        // Every watcher here acts only when its own field has focus. The calculation methods call
        // setText on many fields, and without that check each of those writes would start another
        // calculation.
        edt_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Once the flag is set, a quantity change recomputes only while the user is
                // editing edt_qty, not when code writes to it.
                if (firsttime) {
                    View view1 = getCurrentFocus();

                    if (view1 == edt_qty) {
                        Quantity(charSequence.toString());
                    }
                } else {
                    // first change after a product was loaded: reset the dependent fields
                    firsttime = true;

                    // Zeroing discount, packing and tax amounts means the chain starts again from
                    // plain quantity × price for the newly loaded product.
                    edtdiscount.setText("0");
                    edt_discountvalue.setText("0");
                    edt_amount.setText("0");
                    edt_total_amt.setText("0");
                    edt_amount1.setText("0");
                    edt_packingvalue.setText("0");
                    edtpacking.setText("0");

                    // The tax rate spinners go back to their first entry; because the selection is
                    // made from code, the touch guard keeps it from recomputing.
                    spinner_per.setSelection(0);
                    spinner_per1.setSelection(0);
                    edthsncode.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Returning false lets the spinner still handle the touch and open its list; the listener
        // only records that the user is interacting.
        spinner_per1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched1 = true;
                return false;
            }
        });

        spinner_per1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears the flag at once so that a later selection made from code does not
                // recompute.
                if (spinnerTouched1) {
                    spinnerTouched1 = false;
                    String qty = edt_qty.getText().toString();
                    String price_str = edt_price.getText().toString();

                    // Tax is computed only when quantity and price are both filled in, because
                    // TaxPercentage1 parses both fields.
                    if (qty.equalsIgnoreCase("")) {

                    } else if (price_str.equalsIgnoreCase("")) {

                    } else {
                        String tax_per = spinner_per1.getSelectedItem().toString();
                        TaxPercentage1(tax_per);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_per.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched = true;
                return false;
            }
        });

        spinner_per.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same touch guard as for spinner_per1, feeding TaxPercentage and the first tax
                // amount.
                if (spinnerTouched) {
                    spinnerTouched = false;

                    String qty = edt_qty.getText().toString();
                    String price_str = edt_price.getText().toString();

                    if (qty.equalsIgnoreCase("")) {

                    } else if (price_str.equalsIgnoreCase("")) {

                    } else {
                        String tax_per = spinner_per.getSelectedItem().toString();
                        TaxPercentage(tax_per);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Typing a discount amount derives the percentage and the rest of the chain through
        // Discount_price.
        edt_discountvalue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                View view1 = getCurrentFocus();

                if (view1 == edt_discountvalue) {
                    String qty = edt_qty.getText().toString();
                    String price_str = edt_price.getText().toString();

                    if (qty.equalsIgnoreCase("")) {

                    } else if (price_str.equalsIgnoreCase("")) {

                    } else {
                        Discount_price(charSequence.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Typing a discount percentage derives the amount and the rest of the chain through
        // Discount.
        edtdiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                View view1 = getCurrentFocus();

                if (view1 == edtdiscount) {
                    String qty = edt_qty.getText().toString();
                    String price_str = edt_price.getText().toString();

                    if (qty.equalsIgnoreCase("")) {

                    } else if (price_str.equalsIgnoreCase("")) {

                    } else {
                        Discount(charSequence.toString());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Price runs even when quantity is empty and counts it as 0, as Quantity does for price.
        edt_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                View view1 = getCurrentFocus();

                if (view1 == edt_price) {
                    Price(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Typing a packing amount derives the packing percentage through Packagevalue.
        edt_packingvalue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                View view1 = getCurrentFocus();

                if (view1 == edt_packingvalue) {
                    String qty = edt_qty.getText().toString();
                    String price_str = edt_price.getText().toString();

                    if (qty.equalsIgnoreCase("")) {

                    } else if (price_str.equalsIgnoreCase("")) {

                    } else {
                        Packagevalue(charSequence.toString());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Typing a packing percentage derives the packing amount through PackPercentage.
        edtpacking.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                View view1 = getCurrentFocus();

                if (view1 == edtpacking) {
                    String qty = edt_qty.getText().toString();
                    String price_str = edt_price.getText().toString();

                    if (qty.equalsIgnoreCase("")) {

                    } else if (price_str.equalsIgnoreCase("")) {

                    } else {
                        PackPercentage(charSequence.toString());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // call_asyntask starts true, so the product list request starts on each create.
        if (call_asyntask) {
            new AsynAddLead_product().execute();
        } else {
            Toast.makeText(AddQuoteItemsActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // The spinner shows only the placeholder until the list arrives and showdata gives it a
        // new adapter.
        categories_product = new ArrayList<>();
        categories_product.add("Choose product");
        categories_product_id = new ArrayList<>();
        categories_product_id.add("");

        dataAdapter_product = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories_product);

        dataAdapter_product.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_product.setAdapter(dataAdapter_product);


        ArrayAdapter<String> dataAdapter;


        categories_taxname = new ArrayList<>();
        categories_taxname_ID = new ArrayList<>();


        // The loop indexes the ID list by the name list's size, so the session's name and ID lists
        // have to be the same length.
        if (Sessiondata.getInstance().getQuoteTaxName().size() != 0) {

            for (int h = 0; h < Sessiondata.getInstance().getQuoteTaxName().size(); h++) {
                categories_taxname.add(Sessiondata.getInstance().getQuoteTaxName().get(h).toString());
                categories_taxname_ID.add(Sessiondata.getInstance().getQuoteTaxID().get(h).toString());
            }

        }

        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories_taxname);

        dataAdapter.setDropDownViewResource(R.layout.spinner_oppo_status);
        // Both tax-name spinners show the same categories_taxname list through separate adapters.
        spinner_tax.setAdapter(dataAdapter);

        ArrayAdapter<String> dataAdapter1;

        dataAdapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories_taxname);

        dataAdapter1.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_tax1.setAdapter(dataAdapter1);


        ArrayAdapter<String> dataAdapter2;


        categories_taxper = new ArrayList<>();
        categories_taxper_ID = new ArrayList<>();


        // Tax percentages and their IDs come from another pair of parallel session lists, copied
        // the same way as the names.
        if (Sessiondata.getInstance().getQuoteTaxPerName().size() != 0) {

            for (int h = 0; h < Sessiondata.getInstance().getQuoteTaxPerName().size(); h++) {
                categories_taxper.add(Sessiondata.getInstance().getQuoteTaxPerName().get(h).toString());
                categories_taxper_ID.add(Sessiondata.getInstance().getQuoteTaxPerID().get(h).toString());
            }

        }

        dataAdapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories_taxper);

        dataAdapter2.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_per.setAdapter(dataAdapter2);

        // spinner_per1 gets its own adapter over the same list; the variable is reused after
        // spinner_per already holds the first one.
        dataAdapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories_taxper);

        dataAdapter2.setDropDownViewResource(R.layout.spinner_oppo_status);
        spinner_per1.setAdapter(dataAdapter2);


        spinner_product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is stored first. The save handler looks the id up by this position,
                // so it has to match the lists behind the current adapter.
                product_ID = i;
                str_product_ID = categories_product_id.get(i);
                // Position 0 is the placeholder with an empty id and starts no request.
                if (str_product_ID.equalsIgnoreCase("")) {


                } else {

                    // Resets both tax rates and tax names to the first entry and clears firsttime.
                    // When AsynChooseProduct then writes quantity 1, the values from the previous
                    // product are wiped.
                    spinner_per.setSelection(0);
                    spinner_per1.setSelection(0);
                    spinner_tax.setSelection(0);
                    spinner_tax1.setSelection(0);
                    firsttime = false;

                    if (call_asyntask) {
                        new AsynChooseProduct().execute();
                    } else {
                        Toast.makeText(AddQuoteItemsActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The back arrow closes without saving, which leaves the session item list empty as
        // cleared above.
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

    /**
     * Fetches the product list: a form POST of the session token to listProducts on a background
     * thread, then JSON parsing on the UI thread.
     */
    public class AsynAddLead_product extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Marks a request as running so that onCreate and product selection do not start
            // another until onPostExecute resets it.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);


        }

        @Override
        protected String doInBackground(Void... voids) {

            // Logs the size of a session product list; the value plays no part in the request.
            Log.e("product_size", "" + Sessiondata.getInstance().getAdd_lead_products_sesssion().size());

            HashMap<String, String> map = new HashMap<>();
            map.put("tokenId", Sessiondata.getInstance().getUser_token());

            URL url;
            HttpURLConnection connection = null;
            try {
                url = new URL("https://crm-server.example/app/Rest/listProducts");

                // 1. create HttpURLConnection
                connection = (HttpURLConnection) url.openConnection();
                // Connect and read each give up after 15 seconds; a timeout lands in the catch and
                // yields an empty response.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // The body is written and the stream closed before getResponseCode, which sends
                // the request and waits for the status.
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(getPostDataString(map));

                writer.flush();
                writer.close();
                outputStream.close();
                int responseCode = connection.getResponseCode();

                // Any status other than 200 is treated like a failure and yields an empty string.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    // keeps only the last line of the response
                    while ((line = in.readLine()) != null) {
                        responseServer_product = line;
                    }
                    in.close();
                } else {
                    responseServer_product = "";

                }
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_product = "";
            } finally {
                // disconnect runs in finally, so the connection is released after success, an
                // error status or an exception.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return responseServer_product;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);

            // An empty string from doInBackground means no usable response: the session's toast
            // message is shown and the product list is left as it is.
            if (responseServer_product.equalsIgnoreCase("")) {


                Toast.makeText(AddQuoteItemsActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                String result_Server = responseServer_product;
                try {
                    // Expected shape: an object with status, status_code and, when status_code is
                    // 200, a products array of objects with id and name. A missing key throws
                    // JSONException, which is only logged.
                    JSONObject jsonObject_result = new JSONObject(result_Server);
                    String status = jsonObject_result.getString("status");
                    String statuscode = jsonObject_result.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    JSONObject person;
                    Add_lead_products leadproduct_object;

                    // Only a status_code of 200 refills the list; any other code leaves arrayList
                    // as it was.
                    if (statuscode.equalsIgnoreCase("200")) {
                        // A fresh list replaces the previous one, so products do not accumulate
                        // across responses.
                        arrayList = new ArrayList<>();

                        JSONArray jsonArray_products = jsonObject_result.getJSONArray("products");
                        for (int n = 0; n < jsonArray_products.length(); n++) {
                            leadproduct_object = new Add_lead_products();

                            person = jsonArray_products.getJSONObject(n);
                            String product_id = person.getString("id");
                            String product_name = person.getString("name");

                            leadproduct_object.setProduct_id(product_id);
                            leadproduct_object.setProduct_name(product_name);
                            arrayList.add(leadproduct_object);
                        }

                    }
                    // Runs for any status code; showdata changes the spinner only when arrayList
                    // is non-empty.
                    showdata();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }


    }

    /**
     * Rebuilds both parallel lists with the placeholder at index 0 followed by the products in
     * response order, then gives the spinner a new adapter. Example: products A with id 7 and B
     * with id 9 give labels [Choose product, A, B] and ids ["", 7, 9], so selecting position 2
     * sends id 9. An empty product list leaves the spinner unchanged.
     */
    private void showdata() {
        int listsize;
        listsize = arrayList.size();
        if (listsize != 0) {
            categories_product = new ArrayList<>();
            categories_product_id = new ArrayList<>();
            categories_product.add("Choose product");
            categories_product_id.add("");


            for (int i = 0; i < listsize; i++) {

                categories_product.add(arrayList.get(i).getProduct_name());
                categories_product_id.add(arrayList.get(i).getProduct_id());

            }

            dataAdapter_product = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, categories_product);

            dataAdapter_product.setDropDownViewResource(R.layout.spinner_addlead_status);
            spinner_product.setAdapter(dataAdapter_product);
        }
    }

    /**
     * Fetches one product's details by posting the token and str_product_ID to productDetails. It
     * then fills price, HSN code and summary and restarts the calculation at quantity 1.
     */
    public class AsynChooseProduct extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            // Blocks touches on the window while the request runs, so the form cannot change under
            // the response; onPostExecute clears the flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected String doInBackground(Void... voids) {

            Log.e("product_size", "" + Sessiondata.getInstance().getAdd_lead_products_sesssion().size());

            HashMap<String, String> map = new HashMap<>();
            map.put("tokenId", Sessiondata.getInstance().getUser_token());
            // str_product_ID is read on the background thread; the spinner listener sets it just
            // before execute.
            map.put("id", str_product_ID);

            URL url;
            HttpURLConnection connection = null;
            try {
                url = new URL("https://crm-server.example/app/Rest/productDetails");

                // 1. create HttpURLConnection
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(getPostDataString(map));

                writer.flush();
                writer.close();
                outputStream.close();
                int responseCode = connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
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
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return responseServer_product_choose;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // Cleared before the empty-response check, so the screen takes touches again whether
            // or not the request worked.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // An empty response means the request failed. The session's message says so, and the
            // fields keep their values.
            if (responseServer_product_choose.equalsIgnoreCase("")) {
                Toast.makeText(AddQuoteItemsActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Lead", "" + responseServer_product_choose.toString());
            String result_Server = responseServer_product_choose;
            try {
                JSONObject jsonObject_result = new JSONObject(result_Server);
                String status = jsonObject_result.getString("status");
                String statuscode = jsonObject_result.getString("status_code");

                Log.d("status", "" + status.toString());
                Log.d("statuscode", "" + statuscode.toString());

                if (statuscode.equalsIgnoreCase("200")) {

                    // price, hsn_code and summary are all read before any field is written. A
                    // missing key throws and leaves every field as it was.
                    JSONObject jsonObject_product = jsonObject_result.getJSONObject("product");

                    str_product_price = jsonObject_product.getString("price");
                    String str_hsn = jsonObject_product.getString("hsn_code");
                    String str_summary = jsonObject_product.getString("summary");

                    edt_summary.setText(str_summary);
                    // Price is written before quantity, and edt_price's watcher skips it unless
                    // that field has focus. The quantity write that follows sees firsttime false
                    // and zeroes discount, packing, tax amounts and the total.
                    edt_price.setText(str_product_price);
                    edt_qty.setText("1");
                    edt_qty.setSelection(edt_qty.getText().length());

                    // Has to follow the quantity write, which set the total to 0; with quantity 1
                    // and no discount, packing or tax, the total equals the price.
                    edt_total_amt.setText(str_product_price);

                    edthsncode.setText(str_hsn);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }


    // builds the URL-encoded form body for the POST requests
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Keys and values are each URL-encoded as UTF-8 and joined as key=value pairs with &, in
        // the HashMap's iteration order, which is unspecified. Example: a value "a b" is sent as
        // a+b. An empty map gives an empty string.
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first flag puts & between pairs but not before the first one.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_notes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Only the save item is handled here. It returns true whether or not validation passed,
        // and any other item goes to the superclass.
        if (id == R.id.addnote) {
            // Hide the keyboard if a view has focus
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // Checks run in order and stop at the first failure, which shows its toast and keeps
            // the screen open; the product check compares the selected label with the placeholder
            // text.
            if (spinner_product.getSelectedItem().toString().equalsIgnoreCase("Choose product")) {
                Toast.makeText(AddQuoteItemsActivity.this, "Please select the product !", Toast.LENGTH_LONG).show();

            } else if (edt_qty.getText().toString().equalsIgnoreCase("")) {

                Toast.makeText(AddQuoteItemsActivity.this, "Please enter the quantity !", Toast.LENGTH_LONG).show();


            } else if (edt_price.getText().toString().equalsIgnoreCase("")) {

                Toast.makeText(AddQuoteItemsActivity.this, "Please enter the price !", Toast.LENGTH_LONG).show();

            } else if (edt_total_amt.getText().toString().equalsIgnoreCase("0")) {

                Toast.makeText(AddQuoteItemsActivity.this, "Please enter the amount !", Toast.LENGTH_LONG).show();

            } else {

                ArrayList<AddQuoteItem> addQuoteItems_array = new ArrayList<>();
                AddQuoteItem addQuoteItem_object;
                addQuoteItem_object = new AddQuoteItem();

                String qty = edt_qty.getText().toString();
                String productname = spinner_product.getSelectedItem().toString();
                String price = edt_price.getText().toString();
                String discount = edtdiscount.getText().toString();
                String discountvlaue = edt_discountvalue.getText().toString();
                String packingper = edtpacking.getText().toString();
                String packingvalue = edt_packingvalue.getText().toString();
                String hsncode = edthsncode.getText().toString();
                String uomname = edt_uom.getText().toString();

                String taxname, taxname1;


                // A tax name of No is saved as an empty name.
                if (spinner_tax.getSelectedItem().toString().equalsIgnoreCase("No") || spinner_tax.getSelectedItem().toString().equalsIgnoreCase("no")) {
                    taxname = "";
                } else {
                    taxname = spinner_tax.getSelectedItem().toString();
                }

                if (spinner_tax1.getSelectedItem().toString().equalsIgnoreCase("No") || spinner_tax1.getSelectedItem().toString().equalsIgnoreCase("no")) {
                    taxname1 = "";
                } else {
                    taxname1 = spinner_tax1.getSelectedItem().toString();
                }

                // Tax percentages are saved as the spinner labels, unchanged.
                String taxper = spinner_per.getSelectedItem().toString();
                String taxper1 = spinner_per1.getSelectedItem().toString();


                String totalvalue = edt_total_amt.getText().toString();
                String summary = edt_summary.getText().toString();
                String taxvalue_1 = edt_amount.getText().toString();
                String taxvalue_2 = edt_amount1.getText().toString();

                // The id comes from the position stored by the spinner listener, not from the
                // label.
                String str_productID = categories_product_id.get(product_ID).toString();


                addQuoteItem_object.setItem_name(productname);
                addQuoteItem_object.setItem_qty(qty);
                addQuoteItem_object.setItem_price(price);
                addQuoteItem_object.setItem_discount(discount);
                addQuoteItem_object.setItem_discount_value(discountvlaue);
                addQuoteItem_object.setItem_package(packingper);
                addQuoteItem_object.setItem_package_value(packingvalue);
                addQuoteItem_object.setItem_Hsn(hsncode);
                addQuoteItem_object.setItem_Uom(uomname);
                addQuoteItem_object.setItem_taxname(taxname);
                addQuoteItem_object.setItem_taxpercentage(taxper);
                addQuoteItem_object.setItem_taxname1(taxname1);
                addQuoteItem_object.setItem_taxpercentage1(taxper1);
                addQuoteItem_object.setItem_total_price(totalvalue);
                addQuoteItem_object.setItem_summary(summary);
                addQuoteItem_object.setItem_taxtotal(taxvalue_1);
                addQuoteItem_object.setItem_taxtotal1(taxvalue_2);
                addQuoteItem_object.setItem_ID(str_productID);
                addQuoteItem_object.setItem_position("");
                addQuoteItems_array.add(addQuoteItem_object);
                // Replaces the session list with a new list that holds just this item, then closes
                // the screen.
                Sessiondata.getInstance().setAddQuoteItems_Session(addQuoteItems_array);

                finish();


            }

            return true;


        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Recomputes the total from new quantity text. An empty quantity or price counts as 0, so
     * clearing the quantity shows 0.0 and stops there. With both fields filled, the plain product
     * is written first and AllCalculate then applies discount, packing and tax. Example: quantity
     * 3 and price 20 write 60.0 before the rest of the chain runs.
     */
    public void Quantity(String charSequence) {


        DecimalFormat form = new DecimalFormat("##.##");
        String Quantity_value, price_value;

        Quantity_value = charSequence.toString();
        price_value = edt_price.getText().toString();

        if (charSequence.toString().equalsIgnoreCase("")) {
            Quantity_value = "0";
        }

        if (edt_price.getText().toString().equalsIgnoreCase("")) {
            price_value = "0";
        } else {
            price_value = edt_price.getText().toString();
        }

        // Text that is not a number, such as a lone dot, makes parseDouble throw
        // NumberFormatException.
        Double str_quantity = Double.parseDouble(Quantity_value);
        Double str_price = Double.parseDouble(price_value);
        Double str_total = str_quantity * str_price;

        edt_total_amt.setText(String.valueOf(str_total));
        String str_qty = edt_qty.getText().toString();
        String str_price_str = edt_price.getText().toString();

        if (str_qty.equalsIgnoreCase("")) {

        } else if (str_price_str.equalsIgnoreCase("")) {

        } else {
            AllCalculate();
        }

    }


    /**
     * Counterpart of Quantity for the price field, with the same empty-as-0 rule and the same
     * hand-off to AllCalculate.
     */
    public void Price(String charSequence) {

        String price_value, Quantity_value;

        if (charSequence.toString().equalsIgnoreCase("")) {
            price_value = "0";
        } else {
            price_value = charSequence.toString();
        }

        if (edt_qty.getText().toString().equalsIgnoreCase("")) {
            Quantity_value = "0";
        } else {
            Quantity_value = edt_qty.getText().toString();
        }

        Double str_quantity = Double.parseDouble(Quantity_value);
        Double str_price = Double.parseDouble(price_value);
        Double str_total = str_quantity * str_price;

        edt_total_amt.setText(String.valueOf(str_total));
        String str_qty = edt_qty.getText().toString();
        String str_price_str = edt_price.getText().toString();

        if (str_qty.equalsIgnoreCase("")) {

        } else if (str_price_str.equalsIgnoreCase("")) {

        } else {
            AllCalculate();
        }

    }

    /**
     * Computes the first tax on the net amount and rebuilds the total. Net = quantity × price +
     * packing value − discount value; tax = net × rate / 100; total = net + this tax + the second
     * tax already in edt_amount1. Example: 2 × 50 with packing 4.5 and discount 10 gives a net of
     * 94.5; at 18% the tax is 17.01 and, with no second tax, the total is 111.51.
     */
    public void TaxPercentage(String charSequence) {

        // The pattern ##.## with US symbols writes at most two decimals, a dot separator and no
        // grouping, whatever the device locale, so the text parses back with Double.parseDouble.
        DecimalFormat df_per = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        charSequence.toString();
        String charSequence_1st_tax = "";

        if (charSequence.toString().equalsIgnoreCase("")) {
            charSequence_1st_tax = "0";
        } else {
            charSequence_1st_tax = charSequence.toString();
        }


        // Quantity and price are parsed without an empty check; the callers check both fields
        // first.
        Double str_quantity = Double.parseDouble(edt_qty.getText().toString());
        Double str_price = Double.parseDouble(edt_price.getText().toString());
        Double str_qty_price = str_quantity * str_price;
        Double str_per = Double.parseDouble(charSequence_1st_tax.toString());
        Double str_percentage = str_per / 100;

        // Empty discount and packing fields count as 0.
        String discount_val = edt_discountvalue.getText().toString();
        if (edt_discountvalue.getText().toString().equalsIgnoreCase("")) {
            discount_val = "0";
        } else {
            discount_val = edt_discountvalue.getText().toString();
        }

        //packing value details
        String packing_val = edt_packingvalue.getText().toString();
        if (edt_packingvalue.getText().toString().equalsIgnoreCase("")) {
            packing_val = "0";
        } else {
            packing_val = edt_packingvalue.getText().toString();
        }

        // Packing value is added and discount value subtracted before the rate applies, so tax is
        // charged on the net amount.
        str_qty_price = str_qty_price + Double.parseDouble(packing_val) - Double.parseDouble(discount_val);

        Double str_result_interim_1 = str_qty_price * str_percentage;

        String amount_1 = edt_amount1.getText().toString();
        if (edt_amount1.getText().toString().equalsIgnoreCase("")) {
            amount_1 = "0";
        } else {
            amount_1 = edt_amount1.getText().toString();
        }

        // The second tax is read from edt_amount1 as last written, so a rate change on spinner_per
        // alone keeps the other tax. The chain methods call TaxPercentage1 afterwards, which
        // refreshes that amount for the new net.
        Double str_result_interim_final_result = str_qty_price + str_result_interim_1 + Double.parseDouble(amount_1);

        edt_total_amt.setText(df_per.format(str_result_interim_final_result));
        edt_amount.setText(df_per.format(str_result_interim_1));


    }

    /**
     * Same as TaxPercentage for the second rate: it writes edt_amount1 and adds the first tax from
     * edt_amount. Called right after TaxPercentage, it sees the fresh first tax, so the total ends
     * as net plus both taxes.
     */
    public void TaxPercentage1(String charSequence) {

        DecimalFormat df_per = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        charSequence.toString();
        String charSequence_1st_tax = "";

        if (charSequence.toString().equalsIgnoreCase("")) {
            charSequence_1st_tax = "0";
        } else {
            charSequence_1st_tax = charSequence.toString();
        }


        Double str_quantity = Double.parseDouble(edt_qty.getText().toString());
        Double str_price = Double.parseDouble(edt_price.getText().toString());
        Double str_qty_price = str_quantity * str_price;
        Double str_per = Double.parseDouble(charSequence_1st_tax.toString());
        Double str_percentage = str_per / 100;

        String discount_val = edt_discountvalue.getText().toString();
        if (edt_discountvalue.getText().toString().equalsIgnoreCase("")) {
            discount_val = "0";
        } else {
            discount_val = edt_discountvalue.getText().toString();
        }

        //packing value details
        String packing_val = edt_packingvalue.getText().toString();
        if (edt_packingvalue.getText().toString().equalsIgnoreCase("")) {
            packing_val = "0";
        } else {
            packing_val = edt_packingvalue.getText().toString();
        }

        str_qty_price = str_qty_price + Double.parseDouble(packing_val) - Double.parseDouble(discount_val);

        Double str_result_interim_1 = str_qty_price * str_percentage;

        // When called from the chain, edt_amount has just been written by TaxPercentage.
        String amount_1 = edt_amount.getText().toString();

        if (amount_1.equalsIgnoreCase("")) {
            amount_1 = "0";
        } else {
            amount_1 = edt_amount.getText().toString();
        }

        Double str_result_interim_final_result = str_qty_price + str_result_interim_1 + Double.parseDouble(amount_1);

        edt_total_amt.setText(df_per.format(str_result_interim_final_result));
        edt_amount1.setText(df_per.format(str_result_interim_1));


    }

    /**
     * Turns a packing percentage into an amount on the discounted base, then reapplies both taxes.
     * Amount = (quantity × price − discount value) × rate / 100, and the interim total is quantity
     * × price − discount value + amount. Example: 100 with discount 10 at 5% gives 4.5 and 94.5.
     * The discount value is read from its field, so Discount or Discount_price has to write it
     * first.
     */
    public void PackPercentage(String charSequence) {

        DecimalFormat df_per = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        charSequence.toString();
        String charSequence_1st_tax = "";

        if (charSequence.toString().equalsIgnoreCase("")) {
            charSequence_1st_tax = "0";
        } else {
            charSequence_1st_tax = charSequence.toString();
        }

        Double str_quantity = Double.parseDouble(edt_qty.getText().toString());
        Double str_price = Double.parseDouble(edt_price.getText().toString());
        Double str_qty_price = str_quantity * str_price;
        Double str_qty_price1 = str_qty_price;
        // A lone dot, as typed before the digits, counts as 0 instead of failing to parse.
        if (charSequence_1st_tax.equals(".")) {
            charSequence_1st_tax = "0";
        }
        Double str_per = Double.parseDouble(charSequence_1st_tax.toString());
        Double str_percentage = str_per / 100;

        Double str_result_interim_final_result = 0.00;

        String discount_val = edt_discountvalue.getText().toString();
        if (edt_discountvalue.getText().toString().equalsIgnoreCase("")) {
            discount_val = "0";
        } else {
            discount_val = edt_discountvalue.getText().toString();
        }

        str_qty_price = str_qty_price - Double.parseDouble(discount_val);

        Double str_result_interim_1 = str_qty_price * str_percentage;

        str_result_interim_final_result = str_result_interim_1 + str_qty_price1 - Double.parseDouble(discount_val);

        // This total is interim: TaxPercentage and TaxPercentage1 below overwrite it with the
        // taxed total.
        edt_total_amt.setText(df_per.format(str_result_interim_final_result));
        edt_packingvalue.setText(df_per.format(str_result_interim_1));

        // Rates are read from the spinners as shown, and a blank or 0 label gives 0. Both taxes
        // are recomputed because the net has changed.
        String tax_1 = spinner_per.getSelectedItem().toString();

        if (spinner_per.getSelectedItem().toString().equalsIgnoreCase("0") || spinner_per.getSelectedItem().toString().equalsIgnoreCase("")) {
            tax_1 = "0";
        } else {
            tax_1 = spinner_per.getSelectedItem().toString();
        }

        String tax_2 = spinner_per1.getSelectedItem().toString();

        if (spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0") || spinner_per1.getSelectedItem().toString().equalsIgnoreCase("")) {
            tax_2 = "0";
        } else {
            tax_2 = spinner_per1.getSelectedItem().toString();
        }

        // Order matters: TaxPercentage1 adds the first tax that TaxPercentage has just written.
        TaxPercentage(tax_1);
        TaxPercentage1(tax_2);


    }

    /**
     * This is the reverse of PackPercentage, taking a packing amount instead of a percentage. The
     * percentage is 100 / (quantity × price − discount value) × amount. Example: 4.5 on a base of
     * 90 gives 5. The total is quantity × price − discount value + amount. A zero base gives a
     * percentage of 0.
     */
    public void Packagevalue(String charSequence) {

        DecimalFormat df_per = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        charSequence.toString();
        String charSequence_1st_packingvalue = "";

        if (charSequence.toString().equalsIgnoreCase("")) {
            charSequence_1st_packingvalue = "0";
        } else {
            charSequence_1st_packingvalue = charSequence.toString();
        }

        Double str_quantity = Double.parseDouble(edt_qty.getText().toString());
        Double str_price = Double.parseDouble(edt_price.getText().toString());
        Double str_qty_price = str_quantity * str_price;
        Double str_qty_price1 = str_qty_price;

        Double str_result_interim_final_result = 0.00;

        String discount_val = edt_discountvalue.getText().toString();
        if (edt_discountvalue.getText().toString().equalsIgnoreCase("")) {
            discount_val = "0";
        } else {
            discount_val = edt_discountvalue.getText().toString();
        }

        str_qty_price = str_qty_price - Double.parseDouble(discount_val);

        Double str_packingvalue = Double.parseDouble(charSequence_1st_packingvalue.toString());
        // The zero check keeps a 0 base from producing an infinite or NaN percentage.
        Double str_result_interim_1 = str_qty_price == 0 ? 0.0 : (100 / str_qty_price) * str_packingvalue;

        str_result_interim_final_result = str_packingvalue + str_qty_price1 - Double.parseDouble(discount_val);

        edt_total_amt.setText(df_per.format(str_result_interim_final_result));
        // Writing edtpacking does not reach PackPercentage, because edt_packingvalue has focus
        // here, so the typed amount is kept as it is.
        edtpacking.setText(df_per.format(str_result_interim_1));

        String tax_1 = spinner_per.getSelectedItem().toString();

        if (spinner_per.getSelectedItem().toString().equalsIgnoreCase("0") || spinner_per.getSelectedItem().toString().equalsIgnoreCase("")) {
            tax_1 = "0";
        } else {
            tax_1 = spinner_per.getSelectedItem().toString();
        }

        String tax_2 = spinner_per1.getSelectedItem().toString();

        if (spinner_per1.getSelectedItem().toString().equalsIgnoreCase("0") || spinner_per1.getSelectedItem().toString().equalsIgnoreCase("")) {
            tax_2 = "0";
        } else {
            tax_2 = spinner_per1.getSelectedItem().toString();
        }

        // Both taxes are rebuilt on the new net, first tax first.
        TaxPercentage(tax_1);
        TaxPercentage1(tax_2);

    }

    /**
     * Turns a discount percentage into an amount on quantity × price, then hands on to
     * PackPercentage with the current packing percentage. Example: 100 at 10% gives a discount of
     * 10 and an interim total of 90; PackPercentage then recomputes packing on that 90 and applies
     * both taxes.
     */
    private void Discount(String charSequence) {
        Double str_final_result = 0.00, str_Qty_Price, str_asinterim;
        charSequence.toString();
        DecimalFormat df_discount = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        String str_per_txt = charSequence.toString();

        if (charSequence.toString().equalsIgnoreCase("")) {
            str_per_txt = "0";
        } else {
            str_per_txt = charSequence.toString();
        }

        Double str_quantity = Double.parseDouble(edt_qty.getText().toString());
        Double str_price = Double.parseDouble(edt_price.getText().toString());
        str_Qty_Price = str_quantity * str_price;

        str_Qty_Price = Double.parseDouble(String.valueOf(str_Qty_Price));
        // A lone dot counts as 0, so typing a leading decimal point does not throw.
        if (str_per_txt.equals(".")) {
            str_per_txt = "0";
        }
        Double str_per1 = Double.parseDouble(str_per_txt.toString());
        Double str_percentage1 = str_per1 / 100;

        str_asinterim = Double.parseDouble(String.valueOf(str_percentage1));

        Double str_discountperc = str_asinterim * str_Qty_Price;

        str_final_result = str_Qty_Price - str_discountperc;

        edt_total_amt.setText(df_discount.format(str_final_result));
        // The discount amount has to be written before PackPercentage, which reads it from this
        // field.
        edt_discountvalue.setText(df_discount.format(str_discountperc));

        //packing percentage details
        String packing_val = edtpacking.getText().toString();

        if (edtpacking.getText().toString().equalsIgnoreCase("")) {
            packing_val = "0";
        } else {
            packing_val = edtpacking.getText().toString();
        }

        // Packing is recomputed after every discount change because its amount depends on the
        // discounted base.
        PackPercentage(packing_val);


    }

    /**
     * This is the reverse of Discount, taking a discount amount. The percentage is 100 / (quantity
     * × price) × amount. Example: 10 off 100 gives 10% and a total of 90. A zero quantity or price
     * gives a percentage of 0.
     */
    private void Discount_price(String charSequence) {
        Double str_final_result = 0.00, str_Qty_Price;
        charSequence.toString();
        DecimalFormat df_discount = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        String str_per_txt = charSequence.toString();

        if (charSequence.toString().equalsIgnoreCase("")) {
            str_per_txt = "0";
        } else {
            str_per_txt = charSequence.toString();
        }

        Double str_quantity = Double.parseDouble(edt_qty.getText().toString());
        Double str_price = Double.parseDouble(edt_price.getText().toString());
        str_Qty_Price = str_quantity * str_price;

        str_Qty_Price = Double.parseDouble(String.valueOf(str_Qty_Price));
        Double str_per1 = Double.parseDouble(str_per_txt.toString());

        Double str_discountperc1 = str_Qty_Price == 0 ? 0.0 : (100 / str_Qty_Price) * str_per1;

        // The amount is subtracted directly. The derived percentage goes into edtdiscount, whose
        // watcher ignores it unless that field has focus.
        str_final_result = str_Qty_Price - str_per1;

        edt_total_amt.setText(df_discount.format(str_final_result));
        edtdiscount.setText(df_discount.format(str_discountperc1));

        //packing percentage details
        String packing_val = edtpacking.getText().toString();

        if (edtpacking.getText().toString().equalsIgnoreCase("")) {
            packing_val = "0";
        } else {
            packing_val = edtpacking.getText().toString();
        }

        // As in Discount, packing and both taxes follow the new discount amount.
        PackPercentage(packing_val);

    }


    /**
     * Reruns the whole chain from the stored discount percentage, with an empty field counted as
     * 0: Discount, then PackPercentage, then both taxes. Quantity and Price call it after writing
     * the plain product, so a quantity or price change keeps the percentages and recomputes every
     * amount from them.
     */
    public void AllCalculate() {

        String Value;

        if (edtdiscount.getText().toString().equalsIgnoreCase("")) {

            Value = "0";

        } else {
            Value = edtdiscount.getText().toString();
        }

        Discount(Value);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
