/*
 * Lets the user build and edit a list of product rows, where each row has a product picked from a
 * searchable spinner and a quantity, and passes the result back through the shared Sessiondata
 * singleton. onCreate copies the session's rows into array_product, or seeds one blank row, and
 * binds that list to CustomAdapter. When a network is connected it starts AsynAddLead_product,
 * which POSTs the user token, caches the returned products in the session, and calls showdata to
 * build the spinner labels with a "Choose Product" placeholder at index 0 and a parallel id list.
 * Row controls replace entries of array_product in place, and the menu item appends rows. The FAB,
 * the toolbar arrow and the back key check that no row still reads "Choose Product" before storing
 * array_product in the session and finishing; choosing "No" in the dialog clears the session
 * instead.
 */
package com.alsanor.crm.application.lead;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.alsanor.crm.application.Dialogbox.PromptFeedback;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.others.NonScrollListView;
import com.alsanor.crm.application.object.Add_lead_products;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit Product Page
 */
public class ProductMulitipleEditPage extends AppCompatActivity {
    /**
     * The row list's height is set explicitly from its measured rows after every change in row
     * count, so every row is laid out.
     */
    NonScrollListView po_list;
    /**
     * Working copy of the rows; index i is list row i, and each row's position string is the index
     * of its spinner selection.
     */
    ArrayList<ChooseProductObject> array_product;
    ProgressBar mprogressBar;
    /**
     * Last line of the server response body, or "" when the request failed, timed out or returned
     * a status other than 200.
     */
    String responseServer;
    /**
     * Spinner labels: index 0 is "Choose Product" once showdata has run. While the list is empty,
     * back and toolbar navigation finish without any prompt.
     */
    List<String> categories_status;
    /**
     * Product ids parallel to categories_status: index 0 holds 0 for the placeholder, and index k
     * holds the id of label k.
     */
    List<Integer> product_id;
    /**
     * One adapter shared by every row's spinner; showdata replaces it, and each row binds to the
     * current one in getView.
     */
    ArrayAdapter<String> dataAdapter_status;
    String selected;
    ArrayList<ChooseProductObject> chooseProductObjects_array;
    private CustomAdapter adapter;
    /**
     * False while the product request is running; onCreate starts a request only while this is
     * true.
     */
    Boolean call_asyntask = true;
    /**
     * Validation result from the Yes handlers: 1 when every row has a real product, 0 when a row
     * still shows the placeholder.
     */
    int val = 0;
    String title = "Edit Product";
    FloatingActionButton fab;
    int fab_Value = 0;
    /**
     * nav_page comes from the "page" extra and stays null when the intent carries no extras.
     */
    String spinner_item, nav_page;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productmultipleaddpage);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        /** For List view*/
        po_list = (NonScrollListView) findViewById(R.id.po_list);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        /**For save the data **/
        array_product = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            nav_page = bundle.getString("page");
        }

        // With no saved rows, seed one blank row: position "0" selects the placeholder label and
        // the quantity starts at 1.
        if (Sessiondata.getInstance().getChooseProductObjects_session().size() == 0) {
            array_product = new ArrayList<>();
            ChooseProductObject chooseProductObjectsession = new ChooseProductObject();
            chooseProductObjectsession.setName("");
            chooseProductObjectsession.setId("");
            chooseProductObjectsession.setPosition("0");
            chooseProductObjectsession.setQuantity("1");
            array_product.add(chooseProductObjectsession);

            Sessiondata.getInstance().setChooseProductObjects_session(array_product);
        } else {
            // Build fresh ChooseProductObject copies of each saved row, then store the new list
            // back in the session.
            array_product = new ArrayList<>();

            for (int i = 0; i < Sessiondata.getInstance().getChooseProductObjects_session().size(); i++) {
                ChooseProductObject chooseProductObjectsession = new ChooseProductObject();
                chooseProductObjectsession.setName(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getName());
                chooseProductObjectsession.setId(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getId());
                chooseProductObjectsession.setPosition(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getPosition());
                chooseProductObjectsession.setQuantity(Sessiondata.getInstance().getChooseProductObjects_session().get(i).getQuantity());
                array_product.add(chooseProductObjectsession);
            }
            Sessiondata.getInstance().setChooseProductObjects_session(array_product);
        }

        // The adapter keeps a reference to array_product, so rows added or removed there appear
        // after notifyDataSetChanged.
        adapter = new CustomAdapter(this, array_product);
        po_list.setAdapter(adapter);

        // Resize the list only after the adapter is set; the method returns early without an
        // adapter.
        justifyListViewHeightBasedOnChildren(po_list);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row count is captured here and used later by the dialog's Yes handler loop.
                final int array_value = array_product.size();

                // categories_status is non-empty only after showdata has loaded products. Before
                // that, leaving simply finishes and the session is left untouched.
                if (!(categories_status.size() == 0)) {

                    // A single row whose spinner listener has already written the placeholder
                    // label counts as "nothing chosen", so the session is cleared and the screen
                    // closes without asking.
                    if (array_value == 1) {
                        if (array_product.get(0).getName().equalsIgnoreCase("Choose Product")) {
                            Sessiondata.getInstance().getChooseProductObjects_session().clear();
                            finish();
                        } else {
                            // One real product: Yes stores the rows in the session and closes; No
                            // clears the session and closes.
                            new PromptFeedback(ProductMulitipleEditPage.this)
                                    .setDialogType(4)
                                    .setAnimationEnable(true)
                                    .setTitleText(getString(R.string.add_product))
                                    .setContentText(getString(R.string.add_product_msg))
                                    .setPositiveListener(getString(R.string.yes), new PromptFeedback.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptFeedback dialog) {
                                            Sessiondata.getInstance().setChooseProductObjects_session(array_product);
                                            finish();
                                            dialog.dismiss();
                                        }
                                    }).setNegativeListener(getString(R.string.no), new PromptFeedback.OnNegativeListener() {
                                @Override
                                public void onClick(PromptFeedback dialog) {
                                    Sessiondata.getInstance().getChooseProductObjects_session().clear();
                                    finish();
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    } else {
                        // Several rows: Yes saves only when every row passes validation; No
                        // discards everything.
                        new PromptFeedback(ProductMulitipleEditPage.this)
                                .setDialogType(4)
                                .setAnimationEnable(true)
                                .setTitleText(getString(R.string.add_product))
                                .setContentText(getString(R.string.add_product_msgs))
                                .setPositiveListener(getString(R.string.yes), new PromptFeedback.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptFeedback dialog) {

                                        // Stop at the first placeholder row and report it 1-based;
                                        // for example, index 2 gives "item 3". val stays 0, so the
                                        // screen remains open for correction.
                                        for (int i = 0; i < array_value; i++) {
                                            if (array_product.get(i).getName().equalsIgnoreCase("Choose Product")) {
                                                Toast.makeText(ProductMulitipleEditPage.this,
                                                        "Please select the product on " + (i + 1) + " item !",
                                                        Toast.LENGTH_LONG).show();
                                                val = 0;
                                                break;
                                            } else {
                                                val = 1;
                                            }
                                        }
                                        if (val == 1) {
                                            Sessiondata.getInstance().setChooseProductObjects_session(array_product);
                                            finish();
                                        }
                                        // The dialog is dismissed even when validation fails,
                                        // leaving the user on the edit screen.
                                        dialog.dismiss();
                                    }
                                }).setNegativeListener(getString(R.string.no), new PromptFeedback.OnNegativeListener() {
                            @Override
                            public void onClick(PromptFeedback dialog) {
                                Sessiondata.getInstance().getChooseProductObjects_session().clear();
                                finish();
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } else {
                    // No product list loaded: close without touching the session.
                    finish();
                }
            }
        });

        /** FAB button click event*/
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The FAB saves without a dialog, using the same first-placeholder check as the Yes
        // handler; nothing happens when there are no rows.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int i;
                final int getCount = array_product.size();
                if (!(getCount == 0)) {
                    boolean value = false;
                    fab_Value = 1;

                    for (i = 0; i < getCount; i++) {
                        if (array_product.get(i).getName().equalsIgnoreCase("Choose Product")) {
                            Toast.makeText(ProductMulitipleEditPage.this, "Please select the product on " + (i + 1) + " item !", Toast.LENGTH_LONG).show();
                            value = false;
                            break;
                        } else {
                            value = true;
                        }
                    }
                    if (value == true) {
                        Sessiondata.getInstance().setChooseProductObjects_session(array_product);
                        finish();
                    }
                }
            }
        });

        // The request starts only when a network is connected and no earlier request is running.
        if (checkInternetConenction() && call_asyntask) {
            new AsynAddLead_product().execute();
        }

        /** Spinner*/
        categories_status = new ArrayList<String>();
        dataAdapter_status = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_status);
        dataAdapter_status.setDropDownViewResource(R.layout.spinner_addlead_status);

    }


    /**
     * Sums the measured height of every row plus the dividers between rows and assigns that total
     * as the list height. For example, three 120px rows with 2px dividers give 360 + 2*2 = 364.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            // measure(0,0) passes UNSPECIFIED for both dimensions, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Math.max keeps the divider term at 0 for an empty list, where count - 1 would be
        // negative.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.productaddpage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu's ok item appends a blank placeholder row, updates the session list, and grows
        // the list height to fit.
        if (item.getItemId() == R.id.ok) {
            ChooseProductObject chooseProductObjectsession = new ChooseProductObject();
            chooseProductObjectsession.setName("");
            chooseProductObjectsession.setId("");
            chooseProductObjectsession.setPosition("0");
            chooseProductObjectsession.setQuantity("1");
            array_product.add(chooseProductObjectsession);
            Sessiondata.getInstance().setChooseProductObjects_session(array_product);
            adapter.notifyDataSetChanged();
            justifyListViewHeightBasedOnChildren(po_list);
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Addlead product
     */

    public class AsynAddLead_product extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {

            // Logs how many products are already cached in the session before the request.
            Log.e("product_size", "" + Sessiondata.getInstance().getAdd_lead_products_sesssion().size());

            HttpURLConnection conn = null;
            try {
                // The request body carries a single form field, tokenId, holding the session's
                // user token.
                HashMap<String, String> postDataParams = new HashMap<String, String>();

                postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
                URL url = new URL("https://crm.example/Rest/listProducts");

                conn = (HttpURLConnection) url.openConnection();
                // Connecting and reading each wait up to 15 seconds; a timeout is caught below and
                // yields "".
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is form-encoded by getPostDataString and written as UTF-8.
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // Only HTTP 200 bodies are read; any other status leaves responseServer empty.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line;
                    responseServer = "";
                    // Each line read overwrites the previous one, so responseServer ends up
                    // holding only the last line of the body.
                    for (; ; ) {
                        line = br.readLine();
                        if (line == null) break;
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                // The connection is released on every path, including failures.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;
        }


        /**
         * Reads the responseServer field, which holds the same value doInBackground returned as
         * result.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty response shows the session's stored toast message and leaves the spinner
            // labels unchanged.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(ProductMulitipleEditPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String data_result = responseServer;
                try {
                    JSONObject responseobj = new JSONObject(data_result);
                    String status = responseobj.getString("status");
                    String statuscode = responseobj.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // status_code is compared as the string "200". Only then is the cached product
                    // list replaced; otherwise the existing cache is kept.
                    if (statuscode.equalsIgnoreCase("200")) {

                        ArrayList<Add_lead_products> addleadproductobject_array = new ArrayList<>();

                        JSONArray productslist = responseobj.getJSONArray("products");

                        // Each array element becomes one Add_lead_products holding its "id" and
                        // "name" strings; a missing key throws JSONException.
                        for (int i = 0; i < productslist.length(); i++) {
                            Add_lead_products add_lead_products = new Add_lead_products();

                            JSONObject c = productslist.getJSONObject(i);
                            String product_id = c.getString("id");
                            String product_name = c.getString("name");

                            add_lead_products.setProduct_id(product_id);
                            add_lead_products.setProduct_name(product_name);

                            addleadproductobject_array.add(add_lead_products);
                        }
                        Sessiondata.getInstance().setAdd_lead_products_sesssion(addleadproductobject_array);
                    }
                    // showdata runs for any parseable reply, so a non-200 status_code falls back
                    // to the products cached earlier. A JSON error skips it.
                    showdata();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the spinner labels and ids from the cached products, with the placeholder in front.
     * For example, cached products (7, "Pen") and (9, "Ink") give labels ["Choose Product", "Pen",
     * "Ink"] and ids [0, 7, 9]. With an empty cache nothing changes, so categories_status stays
     * empty.
     */
    private void showdata() {

        int product_size = Sessiondata.getInstance().getAdd_lead_products_sesssion().size();

        if (!(product_size == 0)) {
            categories_status = new ArrayList<String>();
            product_id = new ArrayList<Integer>();
            categories_status.add("Choose Product");
            product_id.add(0);
            for (int i = 0; i < product_size; i++) {
                categories_status.add(Sessiondata.getInstance().getAdd_lead_products_sesssion().get(i).getProduct_name());
                // Integer.valueOf requires every product id to be numeric text; any other text
                // throws NumberFormatException.
                product_id.add(Integer.valueOf(Sessiondata.getInstance().getAdd_lead_products_sesssion().get(i).getProduct_id()));
            }

            dataAdapter_status = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_status);
            dataAdapter_status.setDropDownViewResource(R.layout.spinner_addlead_status);

            // Rebinding the rows makes each spinner pick up the new dataAdapter_status in getView.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Mirrors the toolbar navigation handler: it discards a lone placeholder row, asks before
     * saving one real row, and validates several rows.
     */
    @Override
    public void onBackPressed() {
        final int array_value = array_product.size();

        if (!(categories_status.size() == 0)) {
            if (array_value == 1) {
                if (array_product.get(0).getName().equalsIgnoreCase("Choose Product")) {
                    Sessiondata.getInstance().getChooseProductObjects_session().clear();
                    finish();
                } else {
                    new PromptFeedback(ProductMulitipleEditPage.this)
                            .setDialogType(4)
                            .setAnimationEnable(true)
                            .setTitleText(getString(R.string.add_product))
                            .setContentText(getString(R.string.add_product_msg))
                            .setPositiveListener(getString(R.string.yes), new PromptFeedback.OnPositiveListener() {
                                @Override
                                public void onClick(PromptFeedback dialog) {
                                    Sessiondata.getInstance().setChooseProductObjects_session(array_product);
                                    finish();
                                    dialog.dismiss();
                                }
                            }).setNegativeListener(getString(R.string.no), new PromptFeedback.OnNegativeListener() {
                        @Override
                        public void onClick(PromptFeedback dialog) {
                            Sessiondata.getInstance().getChooseProductObjects_session().clear();
                            finish();
                            dialog.dismiss();
                        }
                    }).show();
                }
            } else {
                new PromptFeedback(ProductMulitipleEditPage.this)
                        .setDialogType(4)
                        .setAnimationEnable(true)
                        .setTitleText(getString(R.string.add_product))
                        .setContentText(getString(R.string.add_product_msgs))
                        .setPositiveListener(getString(R.string.yes), new PromptFeedback.OnPositiveListener() {
                            @Override
                            public void onClick(PromptFeedback dialog) {

                                // Validates the rows before saving, the same way as the toolbar
                                // handler: the first placeholder row is reported 1-based, and the
                                // screen stays open.
                                for (int i = 0; i < array_value; i++) {
                                    if (array_product.get(i).getName().equalsIgnoreCase("Choose Product")) {
                                        Toast.makeText(ProductMulitipleEditPage.this,
                                                "Please select the product on " + (i + 1) + " item !",
                                                Toast.LENGTH_LONG).show();
                                        val = 0;
                                        break;
                                    } else {
                                        val = 1;
                                    }
                                }
                                if (val == 1) {
                                    Sessiondata.getInstance().setChooseProductObjects_session(array_product);
                                    finish();
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeListener(getString(R.string.no), new PromptFeedback.OnNegativeListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        Sessiondata.getInstance().getChooseProductObjects_session().clear();
                        finish();
                        dialog.dismiss();
                    }
                }).show();
            }
        } else {
            // Without loaded products, the default back handling runs and the session list is left
            // as it was.
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        NetworkInfo activeNetworkInfo =
                ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        // Check for network connections
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Joins the URL-encoded pairs as key=value separated by "&", in HashMap iteration order. For
     * example, tokenId "a b" becomes "tokenId=a+b", because URLEncoder writes a space as "+".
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
     * Caches one row's child views so a recycled row view is not searched again with findViewById.
     */
    private class ViewHolder {
        TextView txt_product;
        TextView txt_position;
        SearchableSpinner spinner_product;
        EditText edt_quantity;
        ImageView img_degress;
        ImageView img_incress;
        ImageView img_delete, img_delete1, img_search;


    }


    /**
     * worldpopulationlist is the same list object as array_product, so the activity's edits drive
     * getCount and getView directly. result is a copy taken at construction that filter restores
     * from.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        int imageId[];
        ArrayList<ChooseProductObject> result;
        private ArrayList<ChooseProductObject> worldpopulationlist = null;
        private LayoutInflater inflater = null;

        public CustomAdapter() {
        }

        public CustomAdapter(Context context, ArrayList<ChooseProductObject> worldpopulationlist) {
            this.worldpopulationlist = worldpopulationlist;
            result = new ArrayList<>();
            result.addAll(this.worldpopulationlist);

            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return worldpopulationlist.size();
        }

        /**
         * Returns the index itself, not the row object.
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
         * A recycled row view keeps the listeners attached when it was inflated. Those listeners
         * find their current row through the tags, which are refreshed on every bind.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            LayoutInflater vi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = vi.inflate(R.layout.productmultiplepage_child_row, parent, false);
                holder = new ViewHolder();
                holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                holder.img_degress = (ImageView) convertView.findViewById(R.id.img_degress);
                holder.img_incress = (ImageView) convertView.findViewById(R.id.img_incress);
                holder.edt_quantity = (EditText) convertView.findViewById(R.id.edt_quantity);
                holder.txt_position = (TextView) convertView.findViewById(R.id.txt_position);
                holder.spinner_product = (SearchableSpinner) convertView.findViewById(R.id.spinner_country);
                // This watcher is attached once per inflated view, so it looks up its row through
                // the tag rather than capturing a position.
                holder.edt_quantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // setText during binding also fires this watcher. The tag is set before
                        // setText, so the quantity is written back to the row that is being bound.
                        int pos = (int) holder.edt_quantity.getTag();
                        array_product.get(pos).setQuantity(s.toString());
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Tags must be updated before setText and setSelection below, because both can trigger
            // listeners that read them.
            holder.edt_quantity.setTag(position);
            holder.img_delete.setTag(position);
            holder.spinner_product.setTag(position);
            holder.txt_position.setTag(position);

            // Rebinding the current shared adapter lets rows drawn before the product list arrived
            // switch to the loaded labels.
            holder.spinner_product.setAdapter(dataAdapter_status);

            holder.edt_quantity.setText(worldpopulationlist.get(position).getQuantity().toString());
            // The stored position string is the spinner index; "0" selects the placeholder. It
            // must be numeric text and within the adapter's range.
            holder.spinner_product.setSelection(Integer.parseInt(worldpopulationlist.get(position).getPosition().toString()));
            final ViewHolder finalHolder = holder;
            holder.spinner_product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int pos = (int) finalHolder.spinner_product.getTag();

                    selected = finalHolder.spinner_product.getSelectedItem().toString();
                    System.out.println(selected);
                    // Replaces the row with a new object holding the chosen label, the current
                    // quantity text, the spinner index and the matching id. For example, picking
                    // "Ink" at index 2 with ids [0, 7, 9] stores position "2" and id "9".
                    ChooseProductObject chooseProductObjects = new ChooseProductObject();
                    chooseProductObjects.setName(selected);
                    chooseProductObjects.setQuantity(finalHolder.edt_quantity.getText().toString());
                    chooseProductObjects.setPosition(String.valueOf(position));
                    chooseProductObjects.setId(String.valueOf(product_id.get(position).toString()));

                    // txt_position mirrors the spinner index so the quantity buttons can look up
                    // the product id.
                    finalHolder.txt_position.setText(String.valueOf(position));

                    array_product.set(pos, chooseProductObjects);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // Decrement stops at 1, so a quantity never goes below 1 through this button. The
            // field text is parsed as an integer.
            holder.img_degress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int quantity = Integer.parseInt(finalHolder.edt_quantity.getText().toString());

                    if (!(quantity == 1)) {

                        final int pos = (int) finalHolder.edt_quantity.getTag();
                        // setText also triggers the watcher; the row is then rebuilt with the id
                        // looked up by the index shown in txt_position.
                        finalHolder.edt_quantity.setText(String.valueOf(quantity - 1));

                        ChooseProductObject chooseProductObjects = new ChooseProductObject();
                        chooseProductObjects.setName(finalHolder.spinner_product.getSelectedItem().toString());
                        chooseProductObjects.setQuantity(finalHolder.edt_quantity.getText().toString());
                        chooseProductObjects.setPosition(finalHolder.txt_position.getText().toString());
                        chooseProductObjects.setId(String.valueOf(product_id.get(Integer.parseInt(finalHolder.txt_position.getText().toString()))));
                        array_product.set(pos, chooseProductObjects);
                        // Rebinding redraws the rows from array_product, which now holds the
                        // replaced row.
                        notifyDataSetChanged();
                    }
                }
            });

            holder.img_incress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no spinner selection, such as before any labels load, the increment is
                    // ignored.
                    if (finalHolder.spinner_product.getSelectedItem() == null) {
                        return;
                    }
                    int quantity = Integer.parseInt(finalHolder.edt_quantity.getText().toString());
                    final int pos = (int) finalHolder.edt_quantity.getTag();
                    // Adds 1 to the parsed quantity; for example, "3" becomes "4", and the row is
                    // then rebuilt the same way as on decrement.
                    finalHolder.edt_quantity.setText(String.valueOf(quantity + 1));

                    ChooseProductObject chooseProductObjects = new ChooseProductObject();
                    chooseProductObjects.setName(finalHolder.spinner_product.getSelectedItem().toString());
                    chooseProductObjects.setQuantity(finalHolder.edt_quantity.getText().toString());
                    chooseProductObjects.setPosition(finalHolder.txt_position.getText().toString());
                    chooseProductObjects.setId(String.valueOf(product_id.get(Integer.parseInt(finalHolder.txt_position.getText().toString()))));
                    array_product.set(pos, chooseProductObjects);
                    notifyDataSetChanged();
                }
            });

            int item_list = getCount();

            // The delete icon is shown only when there are at least two rows, so deleting never
            // empties the list.
            if (item_list > 1) {
                holder.img_delete.setVisibility(View.VISIBLE);
            } else {
                holder.img_delete.setVisibility(View.GONE);
            }
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row named by the tag, then rebinds and resizes the list to the
                    // new row count.
                    int pos = (int) holder.img_delete.getTag();

                    array_product.remove(pos);
                    adapter.notifyDataSetChanged();
                    justifyListViewHeightBasedOnChildren(po_list);
                }
            });

            return convertView;
        }

        /**
         * Lowercases the query with the default locale, then refills the live list from the result
         * copy. An empty query restores every row; otherwise only rows whose name contains the
         * query are kept, so "pen" keeps "Pen Set". Because the live list is array_product,
         * filtering changes it too.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            worldpopulationlist.clear();
            if (charText.length() == 0) {
                worldpopulationlist.addAll(result);
            } else {
                for (ChooseProductObject wp : result) {
                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        worldpopulationlist.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

}
