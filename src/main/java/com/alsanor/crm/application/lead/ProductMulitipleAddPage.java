/*
 * Lets the user build a list of product rows, each with a product picked from a searchable spinner
 * and a quantity, and hands that list back through the Sessiondata singleton. onCreate seeds the
 * rows from the session's ChooseProductObject list, or with one blank row, binds them through
 * CustomAdapter, and starts AsynAddLead_product. That task posts the user token, stores the
 * returned products in the session and calls showdata to fill the parallel spinner name and id
 * lists. Row edits made in getView write straight into array_product. The FAB, the toolbar up
 * button and the back button decide whether to save that list to the session or clear the session
 * list before finishing, and each add or delete of a row re-measures the non-scrolling list.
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

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductMulitipleAddPage extends AppCompatActivity {
    private CustomAdapter adapter;
    /**
     * Rows being edited, in list order; the adapter holds this same list object, so removals and
     * replacements here are what it shows, and this list is what gets stored in the session on
     * save.
     */
    ArrayList<ChooseProductObject> array_product;
    String spinner_item;
    /**
     * Spinner labels: index 0 is the "Choose Product" placeholder and index i+1 is the i-th loaded
     * product. It stays empty until showdata fills it, and the exit handlers treat empty as
     * "products not loaded" and close without prompting.
     */
    List<String> categories_status;
    /**
     * Product ids parallel to categories_status, so the spinner index picked in a row is also the
     * index of its id here; index 0 holds 0 for the placeholder.
     */
    List<Integer> product_id;
    /**
     * Shared by every row's spinner; showdata swaps in a new instance, and rows pick it up when
     * getView rebinds them.
     */
    ArrayAdapter<String> dataAdapter_status;
    String nav_page;
    FloatingActionButton fab;
    ArrayList<ChooseProductObject> chooseProductObjects_array;
    ProgressBar mprogressBar;
    String responseServer;
    /**
     * Guards the start of the product request in onCreate; the task clears it when it starts and
     * sets it again when it finishes.
     */
    Boolean call_asyntask=true;
    NonScrollListView po_list;
    String selected;
    String title="Add Product";
    /**
     * val holds the outcome of the row check in the multi-row save dialogs, 1 when every row has a
     * product; fab_Value is set to 1 when the FAB is pressed with at least one row.
     */
    int val=0;int fab_Value=0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productmultipleaddpage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        po_list=(NonScrollListView)findViewById(R.id.po_list);
        mprogressBar=(ProgressBar)findViewById(R.id.progress_bar_id);
        array_product=new ArrayList<>();
        // The caller may pass a "page" extra; it is only kept in nav_page.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            nav_page = b.getString("page");
        }
        // With no saved rows, start with one blank row: empty name and id, spinner index "0" (the
        // placeholder) and quantity "1".
        if(Sessiondata.getInstance().getChooseProductObjects_session().size()==0){
            array_product=new ArrayList<>();
            ChooseProductObject chooseProductObject=new ChooseProductObject();
            chooseProductObject.setName("");
            chooseProductObject.setId("");
            chooseProductObject.setPosition("0");
            chooseProductObject.setQuantity("1");
            array_product.add(chooseProductObject);
            Sessiondata.getInstance().setChooseProductObjects_session(array_product);
        }else{
            // Otherwise rebuild the rows as new ChooseProductObject instances copied field by
            // field from the session list, then store the new list in the session.
            array_product=new ArrayList<>();
            for(int s=0;s<Sessiondata.getInstance().getChooseProductObjects_session().size();s++){
                ChooseProductObject chooseProductObject=new ChooseProductObject();
                chooseProductObject.setName(Sessiondata.getInstance().getChooseProductObjects_session().get(s).getName());
                chooseProductObject.setId(Sessiondata.getInstance().getChooseProductObjects_session().get(s).getId());
                chooseProductObject.setPosition(Sessiondata.getInstance().getChooseProductObjects_session().get(s).getPosition());
                chooseProductObject.setQuantity(Sessiondata.getInstance().getChooseProductObjects_session().get(s).getQuantity());
                array_product.add(chooseProductObject);
            }
            Sessiondata.getInstance().setChooseProductObjects_session(array_product);
        }
        // The adapter keeps array_product itself as its live list, plus a snapshot copy for
        // filter, so later additions and removals on array_product show after
        // notifyDataSetChanged.
        adapter = new CustomAdapter(this, array_product);
        po_list.setAdapter(adapter);
        // The list view does not scroll, so its height is set to fit all rows.
        justifyListViewHeightBasedOnChildren(po_list);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar up button runs the same exit rules as onBackPressed.
                final int array_value;
                array_value = array_product.size();
                // An empty categories_status means showdata never filled it (no network, a failed
                // request or no products), so the screen just closes without touching the session.
                if (categories_status.size()!=0) {
                    // A single row still on the placeholder counts as nothing chosen: the session
                    // list is cleared and the screen closes without asking.
                    if (array_value == 1) {
                        if (array_product.get(0).getName().equalsIgnoreCase("Choose Product")) {
                            Sessiondata.getInstance().getChooseProductObjects_session().clear();
                            finish();
                        } else {
                            // Single chosen row: Yes saves array_product to the session, No clears
                            // the session list; both close the screen.
                            new PromptFeedback(ProductMulitipleAddPage.this).setDialogType(4).setAnimationEnable(true).setTitleText(getString(R.string.add_product))
                                    .setContentText(getString(R.string.add_product_msg)).setPositiveListener(getString(R.string.yes), new PromptFeedback.OnPositiveListener() {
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
                        // Several rows: Yes only saves and closes when no row still shows the
                        // placeholder; otherwise it toasts the 1-based number of the first such
                        // row and stays open. No clears the session list and closes.
                        new PromptFeedback(ProductMulitipleAddPage.this).setDialogType(4).setAnimationEnable(true).setTitleText(getString(R.string.add_product))
                                .setContentText(getString(R.string.add_product_msgs)).setPositiveListener(getString(R.string.yes), new PromptFeedback.OnPositiveListener() {
                            @Override
                            public void onClick(PromptFeedback dialog) {

                                // Stops at the first placeholder row, and val ends at 1 only if
                                // the loop finishes without one. Example: rows [Pump, Choose
                                // Product] stop at i=1 and report item 2.
                                for (int i = 0; i < array_value; i++) {
                                    if (array_product.get(i).getName().equalsIgnoreCase("Choose Product")) {
                                        Toast.makeText(ProductMulitipleAddPage.this, "Please select the product on " + (i + 1) + " item !", Toast.LENGTH_LONG).show();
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
                                // The dialog closes whether or not the rows passed.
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
                }else{
                    finish();
                }
            }
        });
        fab=(FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves without a dialog: with at least one row, every row must have a product
                // picked, then the list goes to the session and the screen closes; with no rows
                // nothing happens.
                final int array_value;
                array_value=array_product.size();
                if (array_value!=0){
                    fab_Value =1;
                    int all_selected = 0;

                        for (int i = 0; i < array_value; i++) {
                            if (array_product.get(i).getName().equalsIgnoreCase("Choose Product")) {
                                Toast.makeText(ProductMulitipleAddPage.this, "Please select the product on " + (i + 1) + " item !", Toast.LENGTH_LONG).show();
                                all_selected=0;
                                break;
                            }
                            else{
                                all_selected=1;
                            }
                        }
                        if (all_selected == 1) {
                            Sessiondata.getInstance().setChooseProductObjects_session(array_product);
                            finish();
                        }


                }
            }
        });
        // The request runs only with an active, connected network; without one the spinners stay
        // empty and no message is shown.
        if (checkInternetConenction()) {
            if(call_asyntask){
                new AsynAddLead_product().execute();
            }
        }
        // These lines run before onPostExecute can, because that callback is posted to the main
        // thread, which is still busy in onCreate; so showdata always replaces this empty list and
        // never the other way round.
        categories_status = new ArrayList<String>();
        dataAdapter_status = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories_status);
        dataAdapter_status
                .setDropDownViewResource(R.layout.spinner_addlead_status);
    }
    /**
     * Sizes a list view to show all its rows at once. Each row is built fresh with getView(i,
     * null, listView) and measured with an unspecified spec (measure(0, 0)), and the heights are
     * summed with one divider between each pair. Example: three rows of 120 px with a 2 px divider
     * give 360 + 2 × 2 = 364 px.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        // No adapter means nothing to measure, and the height is left as it is.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows built here are only measured and are not attached to the list, though getView
            // still sets listeners on them.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's ok item serves as the add-row action.
        getMenuInflater().inflate(R.menu.productaddpage,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Appends one blank row in the same state as onCreate's first row and stores the list in
        // the session, then refreshes and re-measures the list so the new row shows.
        if (id==R.id.ok){
            ChooseProductObject chooseProductObject=new ChooseProductObject();
            chooseProductObject.setName("");
            chooseProductObject.setId("");
            chooseProductObject.setPosition("0");
            chooseProductObject.setQuantity("1");
            array_product.add(chooseProductObject);
            Sessiondata.getInstance().setChooseProductObjects_session(array_product);
            adapter.notifyDataSetChanged();
            justifyListViewHeightBasedOnChildren(po_list);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Binds each ChooseProductObject to a row with a product spinner, a quantity field, plus and
     * minus buttons and a delete button. Each change in a row edits or replaces the matching
     * element of array_product, found through the position stored as a tag on the row's views.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        ArrayList<ChooseProductObject> result;
        int imageId[];
        private LayoutInflater inflater=null;
        /**
         * The live list shown: the list passed to the constructor itself, so filter changes that
         * list directly.
         */
        private ArrayList <ChooseProductObject> worldpopulationlist =null;

        public CustomAdapter() {
        }


        public CustomAdapter(Context context, ArrayList<ChooseProductObject> laptopList) {
            // result is a snapshot taken here; rows added to the live list later are not in it, so
            // filter can only bring back rows that existed at construction.
            this.worldpopulationlist = laptopList;
            this.result = new ArrayList<ChooseProductObject>();
            this.result.addAll(worldpopulationlist);
            inflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts the live list, so removals from array_product shrink the list at once.
            return worldpopulationlist.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the row object.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           // The row layout is inflated and the quantity watcher attached once per row view;
           // recycled views reuse the holder kept in the view's tag.
           if(convertView==null){
              convertView=layoutInflater.inflate(R.layout.productmultiplepage_child_row,parent,false);
               holder = new ViewHolder();

               holder.img_delete=(ImageView)convertView.findViewById(R.id.img_delete);
               holder.img_degress=(ImageView)convertView.findViewById(R.id.img_degress);
               holder.img_incress=(ImageView)convertView.findViewById(R.id.img_incress);
               holder.edt_quantity=(EditText) convertView.findViewById(R.id.edt_quantity);
               holder.txt_position=(TextView) convertView.findViewById(R.id.txt_position);
               holder.spinner_product = (SearchableSpinner)convertView.findViewById(R.id.spinner_country);
               holder.edt_quantity.addTextChangedListener(new TextWatcher() {
                   @Override
                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                   }

                   @Override
                   public void onTextChanged(CharSequence s, int start, int before, int count) {
                   }

                   // Writes each text change into the row whose index is currently in the field's
                   // tag, so a recycled view updates the row it now shows.
                   @Override
                   public void afterTextChanged(Editable s) {
                       // The Integer tag is unboxed to pick the row; the quantity is stored as the
                       // raw text, which may be empty.
                       array_product.get((int) holder.edt_quantity.getTag()).setQuantity(s.toString());
                   }
               });
               convertView.setTag(holder);
           } else {
               holder = (ViewHolder) convertView.getTag();
           }
            // Tags must be set before setText below: setText fires the watcher, which reads this
            // tag to choose the row to write into.
            holder.edt_quantity.setTag(position);
            holder.img_delete.setTag(position);
            holder.spinner_product.setTag(position);
            holder.txt_position.setTag(position);

            // Each bind resets the spinner's adapter, so a new dataAdapter_status from showdata
            // reaches every row on the next refresh.
            holder.spinner_product.setAdapter(dataAdapter_status);
            holder.edt_quantity.setText(worldpopulationlist.get(position).getQuantity().toString());
            // The row's stored spinner index (position) restores the selection, so it must parse
            // as an int.
            holder.spinner_product.setSelection(Integer.parseInt(worldpopulationlist.get(position).getPosition().toString()));

            holder.spinner_product.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0,
                                                   View arg1, int arg2, long arg3) {
                           // Selecting an item replaces the row in array_product with a new
                           // object: the spinner label as name, the field's quantity, the spinner
                           // index as position and product_id at that index as id. Example:
                           // picking index 2 with product_id [0, 17, 42] stores position "2" and
                           // id "42".
                           int cont_postn=(int) holder.spinner_product.getTag();
                            selected = holder.spinner_product.getSelectedItem().toString();
                            System.out.println(selected);
                            ChooseProductObject  chooseProductObject=new ChooseProductObject();
                            chooseProductObject.setName(selected);
                            chooseProductObject.setQuantity(holder.edt_quantity.getText().toString());
                            chooseProductObject.setPosition(String.valueOf(arg2));
                            chooseProductObject.setId(String.valueOf(product_id.get(arg2).toString()));
                            // txt_position keeps the spinner index so the plus and minus buttons
                            // can look up the same id.
                            holder.txt_position.setText(String.valueOf(arg2));
                            array_product.set(cont_postn,chooseProductObject);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
            holder.img_degress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus does nothing on an empty field and treats 1 as the floor; otherwise,
                    // for example, 3 becomes 2 and the row is replaced with a new object rebuilt
                    // from the row's views.
                    if (holder.edt_quantity.getText().toString().equalsIgnoreCase("")) {
                        return;
                    }
                    int c = Integer.parseInt(holder.edt_quantity.getText().toString());
                    if (c == 1) {
                    } else {
                        int cnt_postn=0;
                        cnt_postn = (int) holder.edt_quantity.getTag();
                        c = c - 1;
                        holder.edt_quantity.setText(String.valueOf(c));
                        ChooseProductObject chooseProductObject=new ChooseProductObject();
                        chooseProductObject.setName(holder.spinner_product.getSelectedItem().toString());
                        chooseProductObject.setQuantity(holder.edt_quantity.getText().toString());
                        chooseProductObject.setPosition(String.valueOf(holder.txt_position.getText().toString()));
                        // The id is looked up from the spinner index saved in txt_position, which
                        // must be a number.
                        chooseProductObject.setId(String.valueOf(product_id.get(Integer.parseInt((holder.txt_position.getText()).toString()))));
                        array_product.set(cnt_postn,chooseProductObject);
                       // The refresh rebinds all rows from array_product.
                       notifyDataSetChanged();
                    }
                }
            });
            holder.img_incress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int c = 0;
                    // Plus treats an empty field or the text "null" as 0, so an empty field
                    // becomes 1; the row is then rebuilt and stored the same way as for minus.
                    if(holder.edt_quantity.getText().toString().equalsIgnoreCase("") || holder.edt_quantity.getText().toString().equalsIgnoreCase("null")){
                    }else{
                        c = Integer.parseInt(holder.edt_quantity.getText().toString());
                    }
                    int cnt_postn=0;
                    cnt_postn = (int) holder.edt_quantity.getTag();
                    c = c + 1;
                    holder.edt_quantity.setText(String.valueOf(c));
                    ChooseProductObject chooseProductObject=new ChooseProductObject();
                    chooseProductObject.setName(holder.spinner_product.getSelectedItem().toString());
                    chooseProductObject.setQuantity(holder.edt_quantity.getText().toString());
                    chooseProductObject.setPosition(String.valueOf(holder.txt_position.getText().toString()));
                    chooseProductObject.setId(String.valueOf(product_id.get(Integer.parseInt((holder.txt_position.getText()).toString()))));
                    array_product.set(cnt_postn,chooseProductObject);
                    notifyDataSetChanged();

                }
            });
            // The delete button hides when only one row is left, so deleting through it can never
            // empty the list.
            if (getCount() > 1) {
                holder.img_delete.setVisibility(View.VISIBLE);
            } else {
                holder.img_delete.setVisibility(View.GONE);
            }
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int position;
                    // Removes by index (the int overload), then refreshes and re-measures; later
                    // rows shift down by one and are re-tagged when rebound.
                    position = (int) holder.img_delete.getTag();
                    array_product.remove(position);
                    adapter.notifyDataSetChanged();
                    justifyListViewHeightBasedOnChildren(po_list);
                }
            });

            return convertView;
        }
        /**
         * Rebuilds the live list from the snapshot: an empty query restores every snapshot row,
         * otherwise it keeps rows whose name contains the query, both lowercased in the default
         * locale. Example: "pu" keeps "Pump" and "Spur".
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

    /**
     * Cached row views, stored in the row view's tag so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView txt_position;
        EditText edt_quantity;
        ImageView img_incress,img_degress,img_delete,img_delete1,img_search;
        SearchableSpinner spinner_product;
        TextView txt_product;
    }

    /**
     * Fetches the product catalogue; onPreExecute and onPostExecute run on the main thread around
     * doInBackground, which makes the network call.
     */
    public class AsynAddLead_product extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Blocks touches on the whole window while loading; onPostExecute clears the flag, so
            // the screen stays untouchable until the request ends.
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.e("product_size",""+Sessiondata.getInstance().getAdd_lead_products_sesssion().size());
            // The only form field is the session's user token, sent as a URL-encoded POST body.
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://api.example/crm/Rest/listProducts");
                conn = (HttpURLConnection) url.openConnection();
                // 15 s to connect and 15 s per read; a timeout lands in the first catch and yields
                // an empty response.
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
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    responseServer = "";
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Each line overwrites the last, so only the final line of the body is kept,
                    // and the JSON must sit on that line to parse.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                }
                else {
                    // A non-200 code, a timeout or any other exception leaves an empty string,
                    // which onPostExecute treats as failure.
                    responseServer="";
                }
            }catch (SocketTimeoutException | ConnectTimeoutException e){
                responseServer="";
            }
            catch (Exception e) {
                e.printStackTrace();
                responseServer="";
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // The same value stays in the field responseServer, which onPostExecute reads.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Empty response: shows the session's stored toast message and leaves the spinners as
            // they are.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(ProductMulitipleAddPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                try {
                    JSONObject mainObject = new JSONObject(responseServer
                            .toString());
                    // getString throws JSONException if status or status_code is missing, which
                    // skips the rest, including showdata.
                    String status = mainObject.getString("status");
                    String statuscode = mainObject.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // Only a status_code of "200" replaces the session products, each built from
                    // the id and name of an entry in the "products" array.
                    if (statuscode.equalsIgnoreCase("200")){
                        Add_lead_products add_lead_products;
                            ArrayList<Add_lead_products> add_lead_productsSession = new ArrayList<Add_lead_products>();
                            JSONArray array = mainObject.getJSONArray("products");
                            for (int m = 0; m < array.length(); m++) {
                                add_lead_products = new Add_lead_products();
                                JSONObject object_huddle = array.getJSONObject(m);
                                String product_id = object_huddle.getString("id");
                                String product_prize = object_huddle.getString("name");
                                add_lead_products.setProduct_id(product_id);
                                add_lead_products.setProduct_name(product_prize);
                                   add_lead_productsSession.add(add_lead_products);

                            }
                        Sessiondata.getInstance().setAdd_lead_products_sesssion(add_lead_productsSession);
                        }
                        // Runs for any parsed response, so a non-200 status still rebuilds the
                        // spinners from whatever products the session already holds.
                        showdata();
                     }catch(JSONException e){
                    e.printStackTrace();
                }

            }
        }
    }
    /**
     * Builds the spinner data from the session products: placeholder first, then each name, with
     * ids in a parallel list so index i matches in both. Example: products (17, Pump) and (42,
     * Valve) give labels [Choose Product, Pump, Valve] and ids [0, 17, 42]. With no products
     * nothing changes.
     */
    private void showdata() {
        int product = Sessiondata.getInstance().getAdd_lead_products_sesssion().size();
        if (product != 0) {
            categories_status = new ArrayList<String>();
            product_id= new ArrayList<Integer>();
            categories_status.add("Choose Product");
            product_id.add(0);
            for (int k = 0; k < product; k++) {
                categories_status.add(Sessiondata.getInstance().getAdd_lead_products_sesssion().get(k).getProduct_name());
                // Ids must parse as int, or NumberFormatException ends this call.
                product_id.add(Integer.parseInt(Sessiondata.getInstance().getAdd_lead_products_sesssion().get(k).getProduct_id()));
            }
            dataAdapter_status = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, categories_status);
            dataAdapter_status
                    .setDropDownViewResource(R.layout.spinner_addlead_status);
           // Refreshing the rows makes getView set the new adapter on every spinner.
           adapter.notifyDataSetChanged();

        }
    }

    /**
     * True only when there is an active network and it reports connected.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null
                && activeNetworkInfo.isConnected()){
            return true;
        }else  {
            return false;
        }
    }

    /**
     * Joins entries as key=value pairs separated by &, each key and value URL-encoded as UTF-8, in
     * HashMap iteration order. Example: {tokenId=a b} gives tokenId=a+b.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (HashMap.Entry<String, String> entry : params.entrySet()) {
            // No & goes before the first pair.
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
     * Same rules as the toolbar up button, except that with no products loaded it runs the default
     * back handling before finishing.
     */
    @Override
    public void onBackPressed() {
        final int array_value;
        array_value = array_product.size();
        if (categories_status.size()!=0) {
            if (array_value == 1) {
                if (array_product.get(0).getName().equalsIgnoreCase("Choose Product")) {
                    Sessiondata.getInstance().getChooseProductObjects_session().clear();
                    finish();
                } else {
                    new PromptFeedback(ProductMulitipleAddPage.this).setDialogType(4).setAnimationEnable(true).setTitleText(getString(R.string.add_product))
                            .setContentText(getString(R.string.add_product_msg)).setPositiveListener(getString(R.string.yes), new PromptFeedback.OnPositiveListener() {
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
                new PromptFeedback(ProductMulitipleAddPage.this).setDialogType(4).setAnimationEnable(true).setTitleText(getString(R.string.add_product))
                        .setContentText(getString(R.string.add_product_msgs)).setPositiveListener(getString(R.string.yes), new PromptFeedback.OnPositiveListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {

                        for (int i = 0; i < array_value; i++) {
                            if (array_product.get(i).getName().equalsIgnoreCase("Choose Product")) {
                                Toast.makeText(ProductMulitipleAddPage.this, "Please select the product on " + (i + 1) + " item !", Toast.LENGTH_LONG).show();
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
        }else{
            super.onBackPressed();
            finish();
        }
    }
}
