/*
 * Loads one existing ticket from the server, fills an edit form with it, and posts the edited
 * fields back as an update. Opening the screen starts three requests in a chain, each started from
 * the previous one's onPostExecute: the ticket details, then the option lists for status,
 * priority, type and assignee, then the product list. Every onPreExecute clears the call_asyntask
 * flag and the session's back condition, and every onPostExecute sets them again, so while a
 * request is in flight no new request starts, back navigation is ignored and the window takes no
 * touches. Account and contact are picked on separate search screens and pass through the
 * Sessiondata singleton, which onResume copies into the form; ClearSession empties those
 * selections whenever this screen hands over to the ticket details page. The save button validates
 * the form, sends the update and opens the details page when the server reports success.
 */
package com.alsanor.crm.application.tickets;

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
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Accouname_Object;
import com.alsanor.crm.application.object.AccountDetailsObject;
import com.alsanor.crm.application.object.Add_lead_data;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.object.Add_lead_products;
import com.alsanor.crm.application.object.ContactDetailObject;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTicketActivity extends AppCompatActivity{
    String title="Edit Ticket";
    FloatingActionButton fabbutton;
    EditText edt_title,edt_companyname,edt_contact,edt_summary;
    Spinner spinner_status,spinner_priority,spinner_category,spinner_assignedto;
    SearchableSpinner spinner_product;
    ArrayAdapter<String> dataAdapter_product;
    /**
     * Parallel lists for the product spinner: the name at index i belongs to the ID at the same
     * index. Index 0 is a placeholder whose ID is the empty string, so leaving the placeholder
     * selected sends an empty product ID.
     */
    List<String> categories_product,categories_product_id;
    /**
     * Parallel name and ID lists for the status and type spinners. A spinner position is used
     * directly as an index into the ID list, so each pair is always replaced together and must
     * stay the same length.
     */
    ArrayList<String> categories_status,categories_status_ID,categories_spinner_category,categories_spinner_category_ID;
    /**
     * The same pairing for assignee and priority. The assignee lists start empty and the priority
     * list starts with a one-entry placeholder; senddata_spinner replaces both when the settings
     * response arrives.
     */
    ArrayList<String>categories_assignedto,categories_assignedto_ID,categories_spinner_priority,categories_spinner_priority_ID;
    CheckBox sms_check,email_check,cus_sms_check,cus_email_check;
    ProgressBar mprogressBar;
    /**
     * Raw response bodies, one per request type. Each is written in its task's doInBackground and
     * read in the matching onPostExecute; the empty string marks a failed request (a status other
     * than HTTP 200, a timeout or any other exception).
     */
    String responseServer,responseServer_add,responseServer_submit,responseServer_product;
    /**
     * Option groups parsed from the settings response, one entry per JSON key, each holding that
     * key's id/name pairs; senddata_spinner turns them into spinner lists.
     */
    ArrayList<Add_lead_object> settings_array=new ArrayList<>();
    /**
     * Single-request guard. Each onPreExecute sets it false and each onPostExecute sets it true
     * before starting the next task, so the chain can continue while a save pressed during a
     * request is not started.
     */
    Boolean call_asyntask=true;
    /**
     * Spinner positions, not server IDs. validationallfields uses them as indexes into the
     * matching ID lists; the spinner listeners and the preselection loops in senddata_spinner and
     * showdata write them.
     */
    int assignedto_ID=0,status_ID=0,priority_ID=0,category_ID=0,product_ID=0;
    /**
     * Products from the product-list response, in server order; showdata builds the product
     * spinner from this list.
     */
    ArrayList<Add_lead_products> arrayList=new ArrayList<>();
    /**
     * Snapshot of the form, taken in validationallfields on the UI thread just before
     * AsynSaveTicket is executed; its doInBackground reads these values to build the update. The
     * four notification flags hold "1" or "0".
     */
    String str_title,str_status,str_accountNo,str_contactNo,str_priority,str_product,str_assignto,str_product_qty,str_sms,str_email;
    String str_summary,str_cus_sms,str_cus_email,str_category;
    LinearLayout layout_arrow,layout_contact_arrow;
    /**
     * Holds at most one parsed ticket, the one being edited, always at index 0. It stays empty
     * until a details response parses with status_code 200, and the preselection loops skip
     * matching while it is empty.
     */
    ArrayList<TicketDetailsObject> ticketDetailsObjects;
    ImageView img_contactsearch,img_accnamesearch;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tickets_add_page);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#f0785a"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        mprogressBar=(ProgressBar)findViewById(R.id.progress_bar_id);
        layout_arrow=(LinearLayout)findViewById(R.id.layout_arrow);
        layout_contact_arrow=(LinearLayout)findViewById(R.id.layout_contact_arrow);
        img_contactsearch=(ImageView)findViewById(R.id.img_contactsearch);
        img_accnamesearch=(ImageView)findViewById(R.id.img_accnamesearch);
        edt_title=(EditText)findViewById(R.id.edt_title);
        edt_companyname=(EditText)findViewById(R.id.edt_companyname);
        edt_contact=(EditText)findViewById(R.id.edt_contact);
        edt_summary=(EditText)findViewById(R.id.edt_summary);
        spinner_product=(SearchableSpinner)findViewById(R.id.spinner_product);
        spinner_category=(Spinner)findViewById(R.id.spinner_category);
        spinner_assignedto=(Spinner)findViewById(R.id.spinner_assignedto);
        spinner_priority=(Spinner)findViewById(R.id.spinner_priority);
        spinner_status=(Spinner)findViewById(R.id.spinner_status);
        sms_check=(CheckBox)findViewById(R.id.sms_check);
        email_check=(CheckBox)findViewById(R.id.email_check);
        cus_sms_check=(CheckBox)findViewById(R.id.cus_sms_check);
        cus_email_check=(CheckBox)findViewById(R.id.cus_email_check);
        fabbutton=(FloatingActionButton)findViewById(R.id.fabbutton);
        // The floating button is the save action; all checks and the start of the update request
        // live in validationallfields.
        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validationallfields();
            }
        });
        // Starts empty so senddata_spinner and showdata can test its size even if the details
        // never load.
        ticketDetailsObjects=new ArrayList<>();
        // Starts the load chain. Without a network nothing is requested, the option lists keep
        // their placeholders, and a later save stops at the empty status or assignee check in
        // validationallfields.
        if(checkInternetConenction()){
            if(call_asyntask){
                new AsyndetailsTicket().execute();
            }
        }else {
            Toast.makeText(EditTicketActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
        }
        // Shows an account already chosen in the session. Every read of the account and contact
        // selections in this class uses only the first entry of the list.
        if(Sessiondata.getInstance().getAccouname_object_select().size()!=0){
            edt_companyname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
        }
        if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }
        // The account field, its search icon and its arrow row all open the same account search
        // and write the same pair of markers into the session.
        edt_companyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(EditTicketActivity.this,SearchAccountName.class);
                startActivity(intent);
                // The markers are written after startActivity returns; the search screen is only
                // created after this click handler has finished, so they are in place by the time
                // it starts.
                Sessiondata.getInstance().setBackward("ticketback_details");
                Sessiondata.getInstance().setForward("ticketfor_details");
            }
        });
        img_accnamesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(EditTicketActivity.this,SearchAccountName.class);
                startActivity(intent);
                Sessiondata.getInstance().setBackward("ticketback_details");
                Sessiondata.getInstance().setForward("ticketfor_details");
            }
        });
        layout_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(EditTicketActivity.this,SearchAccountName.class);
                startActivity(intent);
                Sessiondata.getInstance().setBackward("ticketback_details");
                Sessiondata.getInstance().setForward("ticketfor_details");
            }
        });
        // The contact search can only be opened once an account name is shown; the contact field
        // and its arrow row run the same code.
        img_contactsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edt_companyname.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditTicketActivity.this,"Please select the account name !",Toast.LENGTH_LONG).show();
                }else {
                    // Stores the first selected account's ID in the session before the contact
                    // search starts; get(0) needs the account selection list to have an entry at
                    // this point.
                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                    Intent intent=new Intent(EditTicketActivity.this,SearchContactName.class);
                    startActivity(intent);
                    Sessiondata.getInstance().setBackward("ticket_contact_back_details");
                    Sessiondata.getInstance().setForward("ticket_contact_for_details");
                }
            }
        });
        edt_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edt_companyname.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditTicketActivity.this,"Please select the account name !",Toast.LENGTH_LONG).show();
                }else {
                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                    Intent intent=new Intent(EditTicketActivity.this,SearchContactName.class);
                    startActivity(intent);
                    Sessiondata.getInstance().setBackward("ticket_contact_back_details");
                    Sessiondata.getInstance().setForward("ticket_contact_for_details");
                }
            }
        });
        layout_contact_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edt_companyname.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditTicketActivity.this,"Please select the account name !",Toast.LENGTH_LONG).show();
                }else {
                    Sessiondata.getInstance().setAccount_ID_select(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                    Intent intent=new Intent(EditTicketActivity.this,SearchContactName.class);
                    startActivity(intent);
                    Sessiondata.getInstance().setBackward("ticket_contact_back_details");
                    Sessiondata.getInstance().setForward("ticket_contact_for_details");
                }
            }
        });
        // The toolbar arrow does nothing while a request runs. Otherwise it opens the ticket
        // details page and clears the session selections; unlike onBackPressed it neither calls
        // super nor finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Sessiondata.getInstance().getBACK_Condition()){
                    Intent intent=new Intent(EditTicketActivity.this,TicketDetailsPage.class);
                    startActivity(intent);
                    ClearSession();
                }
            }
        });
        // The product spinner starts with only its placeholder, so product_ID 0 resolves to an
        // empty ID until the product list arrives and showdata replaces both lists.
        categories_product =new ArrayList<>();
        categories_product.add("Choose product");
        categories_product_id =new ArrayList<>();
        categories_product_id.add("");
        dataAdapter_product = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_product);
        dataAdapter_product.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_product.setAdapter(dataAdapter_product);
        spinner_product.setSelection(0);
        // Stores the position, not the ID: validationallfields looks it up in
        // categories_product_id, so the position must refer to the list that currently backs the
        // adapter.
        spinner_product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                product_ID =position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        categories_status=new ArrayList<>();
        categories_status_ID =new ArrayList<>();
        // The status spinner's closed view uses its own layout and its listener colours the shown
        // text white, while the others use black; senddata_spinner later swaps in an adapter built
        // on the standard item layout.
        ArrayAdapter dataAdapter_status = new ArrayAdapter<String>(this, R.layout.spinner_info_status, categories_status);
        dataAdapter_status.setDropDownViewResource(R.layout.spinner_task);
        spinner_status.setAdapter(dataAdapter_status);
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent. getChildAt(0)).setTextColor(Color.WHITE);
                // The position is looked up in categories_status_ID when the ticket is saved.
                status_ID =position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Priority placeholder. The save reads priority from the selected item's text, not from
        // this ID list, so the placeholder's empty ID is never sent.
        categories_spinner_priority=new ArrayList<>();
        categories_spinner_priority_ID =new ArrayList<>();
        categories_spinner_priority_ID.add("");
        categories_spinner_priority.add("Select option");
        ArrayAdapter dataAdapter_priority = new ArrayAdapter<String>(EditTicketActivity.this, android.R.layout.simple_spinner_item, categories_spinner_priority);
        dataAdapter_priority.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_priority.setAdapter(dataAdapter_priority);
        spinner_priority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent. getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                priority_ID =position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Category placeholder with an empty ID: while it is selected, str_category is empty and
        // validation asks for a category.
        categories_spinner_category=new ArrayList<>();
        categories_spinner_category_ID =new ArrayList<>();
        categories_spinner_category_ID.add("");
        categories_spinner_category.add("Select option");
        ArrayAdapter dataAdapter_category = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_spinner_category);
        dataAdapter_category.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_category.setAdapter(dataAdapter_category);
        spinner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent. getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                category_ID =position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The assignee lists start empty, and validationallfields returns early while the ID list
        // is empty; senddata_spinner fills them from the user_id settings group.
        categories_assignedto=new ArrayList<>();
        categories_assignedto_ID =new ArrayList<>();
        ArrayAdapter dataAdapter_assignedto = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_assignedto);
        dataAdapter_assignedto.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_assignedto.setAdapter(dataAdapter_assignedto);
        spinner_assignedto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent. getChildAt(0)).setTextColor(getResources().getColor(R.color.text_black));
                assignedto_ID =position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills title, summary and the four notification checkboxes from the first ticket in the
     * session's navigation array. A flag counts as checked only when it equals "1", ignoring case;
     * any other value unchecks the box. Nothing changes when the array is empty.
     */
    private void getAlldatareceive() {
        if(Sessiondata.getInstance().getNavigaton_array_Ticket().size()!=0){
            edt_title.setText(Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_title().toString());
            edt_title.setSelection(edt_title.getText().length());
            edt_summary.setText(Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_description().toString());
            if(Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_sms().equalsIgnoreCase("1")){
                sms_check.setChecked(true);
            }else {
                sms_check.setChecked(false);
            }
            if(Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_email().equalsIgnoreCase("1")){
                email_check.setChecked(true);
            }else {
                email_check.setChecked(false);
            }
            if(Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_cus_sms().equalsIgnoreCase("1")){
                cus_sms_check.setChecked(true);
            }else {
                cus_sms_check.setChecked(false);
            }
            if(Sessiondata.getInstance().getNavigaton_array_Ticket().get(0).getTicket_cus_email().equalsIgnoreCase("1")){
                cus_email_check.setChecked(true);
            }else {
                cus_email_check.setChecked(false);
            }
        }
    }

    /**
     * Reads the whole form into the str_ fields, swaps the account and contact names for their
     * session IDs, checks the required values in a fixed order showing only the first missing one,
     * and starts AsynSaveTicket when everything is present and a network is connected.
     */
    private void validationallfields() {
        str_title=edt_title.getText().toString();
        // Protects the lookups below: before the settings response has filled the status and
        // assignee ID lists, get() on an empty list would throw, so the session's generic message
        // is shown instead.
        if (categories_status_ID.isEmpty() || categories_assignedto_ID.isEmpty()) {
            Toast.makeText(EditTicketActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            return;
        }
        // Each spinner position is turned into its server ID through the parallel list; with
        // status IDs ["1","3"] and position 1, str_status becomes "3".
        str_status = categories_status_ID.get(status_ID).toString();
        str_accountNo=edt_companyname.getText().toString();
        str_contactNo=edt_contact.getText().toString();
        str_category=categories_spinner_category_ID.get(category_ID).toString();
        str_assignto=categories_assignedto_ID.get(assignedto_ID).toString();
        // Priority is taken as the selected display text, not an ID. This agrees with
        // senddata_spinner, which matches the ticket's stored priority against option names rather
        // than option IDs.
        str_priority=spinner_priority.getSelectedItem().toString();
        str_summary=edt_summary.getText().toString();
        // Position 0 is the product placeholder with an empty ID, so choosing no product sends an
        // empty case_product_id; the product is not among the required values.
        str_product=categories_product_id.get(product_ID).toString();
        // Checkbox states become "1" or "0", the same encoding Alldata tests for when it loads
        // these flags.
        if(sms_check.isChecked()){
            str_sms="1";
        }else {str_sms="0";}
        if(email_check.isChecked()){
            str_email="1";
        }else {str_email="0";}
        if(cus_sms_check.isChecked()){
            str_cus_sms="1";
        }else {str_cus_sms="0";}
        if(cus_email_check.isChecked()){
            str_cus_email="1";
        }else {str_cus_email="0";}
        // The account and contact fields show names but the request needs IDs, so a non-empty name
        // is replaced by the ID of the first session selection. An empty field stays empty and
        // fails the check below.
        if(!str_accountNo.equalsIgnoreCase("")){
            str_accountNo= Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id();
        }
        if(!str_contactNo.equalsIgnoreCase("")){
            str_contactNo=Sessiondata.getInstance().getContactname_object_select().get(0).getContact_id();
        }
        // all_fields_check marks an empty title on the field; the chain below then shows a toast
        // for the first missing value. When the selected status ID is empty, none of the inner
        // branches runs and nothing is sent.
        if(all_fields_check()){
            if(str_title.equalsIgnoreCase("")){
                Toast.makeText(EditTicketActivity.this,"Please enter the title !",Toast.LENGTH_LONG).show();
            }else if(!str_status.equalsIgnoreCase("")){
                if(str_accountNo.equalsIgnoreCase("")){
                    Toast.makeText(EditTicketActivity.this,"Please select the account name !",Toast.LENGTH_LONG).show();
                }else if(str_contactNo.equalsIgnoreCase("")){
                    Toast.makeText(EditTicketActivity.this,"Please enter the contact name !",Toast.LENGTH_LONG).show();
                }else if(str_priority.equalsIgnoreCase("")){
                    Toast.makeText(EditTicketActivity.this,"Please select the priority !",Toast.LENGTH_LONG).show();
                }else if(str_category.equalsIgnoreCase("")){
                    Toast.makeText(EditTicketActivity.this,"Please select the category !",Toast.LENGTH_LONG).show();
                }
                else if(str_summary.equalsIgnoreCase("")){
                    Toast.makeText(EditTicketActivity.this,"Please enter the summary !",Toast.LENGTH_LONG).show();
               }
                else{
                    // The save is not started while call_asyntask is false, that is, while another
                    // request is still running.
                    if(checkInternetConenction()){
                        if(call_asyntask){
                            new AsynSaveTicket().execute();
                        }
                    }else {
                        Toast.makeText(EditTicketActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    }

    /*-----------------get the details------------------------*/
    public class AsyndetailsTicket extends AsyncTask <Void,Void,String> {
        HttpResponse response;
        /**
         * onPreExecute runs on the UI thread inside execute(), so call_asyntask is already false
         * when execute() returns. The window stops taking touches, and the back key and toolbar
         * arrow stay disabled until onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        @Override
        protected String doInBackground(Void...voids) {
            // Sends the session token and the ticket ID as a form-encoded POST; toString() is
            // called on the ticket ID, so it must be set in the session before this screen opens.
            HashMap<String,String> postDataParams=new HashMap<String,String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("id", Sessiondata.getInstance().getTicket_details_id().toString());
            try {
                URL url = new URL("https://crm.example/api/Rest/ticketDetails");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read timeouts are 15000 ms each, so a silent or unreachable server
                // ends the request after about 15 seconds per phase and the empty-string failure
                // path takes over.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The form is written, flushed and closed before getResponseCode, so the whole
                // body has been sent before the status is read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode=conn.getResponseCode();
                // Only HTTP 200 is read; any other status becomes the empty-string failure marker.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new
                            InputStreamReader(conn.getInputStream()));
                    String abc = "";
                    // Each line overwrites responseServer, so only the last line survives; the
                    // parse below sees the full body only when the server sends its JSON on a
                    // single line.
                    while ((abc = in.readLine()) != null) {
                        responseServer=abc;
                    }

                }
                else {
                    responseServer="";

                }
            }
            catch (SocketTimeoutException e) {
                responseServer="";
            }
            catch (ConnectTimeoutException e){
                responseServer="";
            }
            catch (Exception e){
                e.printStackTrace();
                responseServer="";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Releases the request guard, the back key and touches first, so the next task in the
            // chain passes its call_asyntask check.
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty response stops the chain here: the settings and the products are not
            // requested, and the form keeps its placeholders.
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(EditTicketActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead_save", "" + responseServer.toString());
                String res = responseServer;
                try {
                    // The envelope carries status, status_code and statusMessage. A missing key
                    // throws JSONException, which is caught below and leaves the form and the rest
                    // of the chain unloaded.
                    JSONObject mainobject = new JSONObject(res);
                    String response = mainobject.getString("status");
                    String statu_code = mainobject.getString("status_code");
                    String status_message = mainobject.getString("statusMessage");
                    Log.d("status", "" + response.toString());
                    Log.d("statuscode", "" + statu_code.toString());
                    Log.d("statusmsg", "" + status_message.toString());
                    // status_code is compared as text; getString also returns a numeric 200 in its
                    // text form, so either encoding matches.
                    if(statu_code.equalsIgnoreCase("200")){
                        // The list is rebuilt with exactly one ticket, which the matching code in
                        // senddata_spinner and showdata reads at index 0.
                        ticketDetailsObjects =new ArrayList<>();
                        TicketDetailsObject ticketDetailsObject=new TicketDetailsObject();
                        // Every key is read with getString, which throws on a missing key; a JSON
                        // null comes back as the text "null", which Alldata turns into an empty
                        // title or summary.
                        JSONObject jPlan = mainobject.getJSONObject("ticket");
                        ticketDetailsObject.setTicket_caseid(jPlan.getString("case_id"));
                        ticketDetailsObject.setTicket_caseno(jPlan.getString("case_no"));
                        ticketDetailsObject.setTicket_title(jPlan.getString("case_title"));
                        ticketDetailsObject.setTicket_companyid(jPlan.getString("company_id"));
                        ticketDetailsObject.setTicket_contactid(jPlan.getString("contact_id"));
                        ticketDetailsObject.setTicket_assigntoID(jPlan.getString("assign_to"));
                        ticketDetailsObject.setTicket_priority_ID(jPlan.getString("priority"));
                        ticketDetailsObject.setTicket_productID(jPlan.getString("case_product_id"));
                        ticketDetailsObject.setTicket_producttype(jPlan.getString("product_type"));
                        ticketDetailsObject.setTicket_statusID(jPlan.getString("status"));
                        ticketDetailsObject.setTicket_type(jPlan.getString("ticket_type"));
                        ticketDetailsObject.setTicket_type_name(jPlan.getString("type_name"));
                        ticketDetailsObject.setTicket_description(jPlan.getString("case_description"));
                        ticketDetailsObject.setTicket_ownerID(jPlan.getString("case_owner_id"));
                        ticketDetailsObject.setTicket_sms(jPlan.getString("sms"));
                        ticketDetailsObject.setTicket_email(jPlan.getString("email"));
                        ticketDetailsObject.setTicket_cus_email(jPlan.getString("customer_email"));
                        ticketDetailsObject.setTicket_cus_sms(jPlan.getString("customer_sms"));
                        ticketDetailsObject.setTicket_statusname(jPlan.getString("status_name"));
                        ticketDetailsObject.setTicket_ownername(jPlan.getString("owner"));
                        ticketDetailsObject.setTicket_createdate(jPlan.getString("create_date"));
                        ticketDetailsObject.setTicket_createuser(jPlan.getString("create_user"));
                        ticketDetailsObject.setTicket_closedon(jPlan.getString("closed_on"));
                        ticketDetailsObject.setTicket_servicedone(jPlan.getString("last_service_done"));
                        ticketDetailsObject.setTicket_servicedoneby(jPlan.getString("last_service_by"));
                        ticketDetailsObject.setTicket_productname(jPlan.getString("product_name"));
                        // The account and the contact are each wrapped in a one-element list, and
                        // Alldata reads element 0 of each.
                        JSONObject account_array = jPlan.getJSONObject("account");
                        ArrayList<AccountDetailsObject> accountDetailsObjects=new ArrayList<>();
                        AccountDetailsObject accountDetailsObject=new AccountDetailsObject();
                        accountDetailsObject.setAccount_address1(account_array.getString("bill_address"));
                        accountDetailsObject.setAccount_address2(account_array.getString("bill_address1"));
                        accountDetailsObject.setAccount_city(account_array.getString("bill_city"));
                        accountDetailsObject.setAccount_state(account_array.getString("bill_state"));
                        accountDetailsObject.setAccount_zipcode(account_array.getString("bill_postal_code"));
                        accountDetailsObject.setAccount_country(account_array.getString("bill_country"));
                        accountDetailsObject.setAccount_company_name(account_array.getString("company_name"));
                        accountDetailsObject.setAccount_phone(account_array.getString("phone"));
                        accountDetailsObject.setAccount_email(account_array.getString("com_email"));
                        accountDetailsObject.setAccount_company_id(account_array.getString("company_id"));
                        accountDetailsObjects.add(accountDetailsObject);
                        ticketDetailsObject.setTicket_accountDetailsObjects(accountDetailsObjects);
                        JSONObject contact_array = jPlan.getJSONObject("contact");
                        ArrayList<ContactDetailObject> contactDetailObjectArrayList =new ArrayList<>();
                        ContactDetailObject contactDetailObject=new ContactDetailObject();
                        contactDetailObject.setContact_firstname(contact_array.getString("first_name"));
                        contactDetailObject.setContact_lastname(contact_array.getString("last_name"));
                        // The contact's own ID is stored through setContact_company_id, and
                        // Alldata reads it back through the matching getter as the contact ID.
                        contactDetailObject.setContact_company_id(contact_array.getString("contact_id"));
                        contactDetailObject.setContact_mobile(contact_array.getString("mobile"));
                        contactDetailObjectArrayList.add(contactDetailObject);
                        ticketDetailsObject.setTicket_contactDetailObjects(contactDetailObjectArrayList);
                        ticketDetailsObjects.add(ticketDetailsObject);
                        // Alldata runs once ticketDetailsObjects holds the ticket, filling the
                        // text fields, flags and session selections before the option lists
                        // arrive.
                        Alldata();
                        /* to get the full fields */
                        if(checkInternetConenction()){
                            if(call_asyntask){
                                new AsynAddTicket().execute();
                            }
                        }else {
                            Toast.makeText(EditTicketActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }

                    }else {
                        /* to get the full fields */
                        if(checkInternetConenction()){
                            // A non-200 answer still requests the option lists;
                            // ticketDetailsObjects is then the empty list from onCreate, so each
                            // spinner starts at its first option.
                            if(call_asyntask){
                                new AsynAddTicket().execute();
                            }
                        }else {
                            Toast.makeText(EditTicketActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /*-----------------get the ticket settings for the spinners------------------------*/
    public class AsynAddTicket extends AsyncTask <Void,Void,String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            // Locks the screen as each task does; the lock is lifted only in onPostExecute, so a
            // stalled request keeps the form untouchable until one of the timeouts ends it.
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        @Override
        protected String doInBackground(Void...voids) {
            HashMap<String,String> postDataParams=new HashMap<String,String>();
            // Only the token is sent; no ticket ID goes with it, so the option lists returned do
            // not depend on the ticket being edited.
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL("https://crm.example/api/Rest/addTicket");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode=conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new
                            InputStreamReader(conn.getInputStream()));
                    String abc = "";
                    while ((abc = in.readLine()) != null) {
                        // As in the details request, only the last line read is kept.
                        responseServer_add=abc;
                    }

                }
                else {
                    responseServer_add="";

                }
            }
            catch (SocketTimeoutException e) {
                responseServer_add="";
            }
            catch (ConnectTimeoutException e){
                responseServer_add="";
            }
            catch (Exception e){
                e.printStackTrace();
                responseServer_add="";
            }
            return responseServer_add;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // A failed settings request shows the generic message and stops the chain, so the
            // product list is not requested.
            if(responseServer_add.equalsIgnoreCase("")){
                Toast.makeText(EditTicketActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead", "" + responseServer_add.toString());
                String res = responseServer_add;
                try {
                    JSONObject mainobject = new JSONObject(res);
                    String response = mainobject.getString("status");
                    String statu_code = mainobject.getString("status_code");
                    Log.d("status", "" + response.toString());
                    Log.d("statuscode", "" + statu_code.toString());
                    if(statu_code.equalsIgnoreCase("200")){
                        settings_array =new ArrayList<>();
                        // Collects the settings object's keys first, then reads each key's array;
                        // every key must map to an array of objects with id and name, or the whole
                        // parse fails and the chain stops.
                        ArrayList<String> settings=new ArrayList<>();
                        JSONObject message=mainobject.getJSONObject("settings");
                        message.length();
                        Iterator<?> keys = message.keys();
                        while(keys.hasNext() ) {
                            String key = (String)keys.next();
                            settings.add(key);
                        }
                        for(int i=0;i<settings.size();i++){
                            // Example: {"priority":[{"id":"2","name":"High"}]} becomes one
                            // Add_lead_object named priority holding one id/name pair.
                            JSONArray jPlan = message.getJSONArray(settings.get(i));
                            Add_lead_object add_lead_object =new Add_lead_object();
                            add_lead_object.setLead_field_name(settings.get(i));
                            ArrayList<Add_lead_data> add_lead_data=new ArrayList<>();
                            for(int j=0;j<jPlan.length();j++){
                                Add_lead_data add_lead_data1=new Add_lead_data();
                                JSONObject product_array = jPlan.getJSONObject(j);
                                String name=product_array.getString("name");
                                add_lead_data1.setId(product_array.getString("id"));
                                add_lead_data1.setName(name);
                                add_lead_data.add(add_lead_data1);
                            }
                            add_lead_object.setAdd_lead_datas(add_lead_data);
                            settings_array.add(add_lead_object);
                        }
                        // senddata_spinner fills the spinners before the product request starts;
                        // groups whose key it does not recognise are parsed but not shown.
                        senddata_spinner();
                        if(checkInternetConenction()){
                            if(call_asyntask){
                                new AsynAddLead_product().execute();
                            }
                        }else {
                            Toast.makeText(EditTicketActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }else {
                        // A non-200 settings answer leaves settings_array and the spinners
                        // unchanged, so validationallfields keeps stopping at the empty status or
                        // assignee check.
                        if(checkInternetConenction()){
                            if(call_asyntask){
                                new AsynAddLead_product().execute();
                            }
                        }else {
                            Toast.makeText(EditTicketActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // As with the details, a parse error ends the chain silently.
                    e.printStackTrace();
                }

            }
        }
    }

    /*-----------------To Save the ticket details------------------------*/
    public class AsynSaveTicket extends AsyncTask <Void,Void,String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            // Locks the form while the update is sent, so a second save cannot overwrite the str_
            // snapshot while doInBackground reads it.
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        @Override
        protected String doInBackground(Void...voids) {
            // Builds the update from the snapshot taken in validationallfields; the ticket is
            // identified by case_id, the same session ID the details request used.
            HashMap<String,String> postDataParams=new HashMap<String,String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("case_title", str_title);
            postDataParams.put("company_id", str_accountNo);
            postDataParams.put("contact_id", str_contactNo);
            postDataParams.put("assign_to", str_assignto);
            postDataParams.put("status", str_status);
            postDataParams.put("priority", str_priority);
            postDataParams.put("ticket_type", str_category);
            postDataParams.put("case_product_id", str_product);
            postDataParams.put("case_description", str_summary);
            postDataParams.put("sms", str_sms);
            postDataParams.put("email", str_email);
            postDataParams.put("customer_sms", str_cus_sms);
            postDataParams.put("customer_email", str_cus_email);
            postDataParams.put("case_id",Sessiondata.getInstance().getTicket_details_id());
            try {
                URL url = new URL("https://crm.example/api/Rest/ticketUpdate");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode=conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new
                            InputStreamReader(conn.getInputStream()));
                    String abc = "";
                    while ((abc = in.readLine()) != null) {
                        responseServer_submit=abc;
                    }

                }
                else {
                    responseServer_submit="";

                }
            }
            catch (SocketTimeoutException e) {
                responseServer_submit="";
            }
            catch (ConnectTimeoutException e){
                responseServer_submit="";
            }
            catch (Exception e){
                e.printStackTrace();
                responseServer_submit="";
            }
            return responseServer_submit;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Unlocks before parsing, so the form is usable again whether the update succeeded or
            // failed.
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty response shows the generic message and keeps the form as entered, so the
            // user can save again.
            if(responseServer_submit.equalsIgnoreCase("")){
                Toast.makeText(EditTicketActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead_save", "" + responseServer_submit.toString());
                String res = responseServer_submit;
                try {
                    JSONObject mainobject = new JSONObject(res);
                    String response = mainobject.getString("status");
                    // This response is read with statusCode in camel case, unlike the status_code
                    // key of the two loading responses.
                    String statu_code = mainobject.getString("statusCode");
                    String status_message = mainobject.getString("statusMessage");
                    Log.d("status", "" + response.toString());
                    Log.d("statuscode", "" + statu_code.toString());
                    Log.d("statusmsg", "" + status_message.toString());
                    if(statu_code.equalsIgnoreCase("200")){
                        // On success the url value overwrites the session's ticket ID before the
                        // details page opens.
                        String details_Id = mainobject.getString("url");
                        Sessiondata.getInstance().setTicket_details_id(details_Id);
                        Intent intent = new Intent(EditTicketActivity.this, TicketDetailsPage.class);
                        startActivity(intent);
                        Toast.makeText(EditTicketActivity.this, status_message, Toast.LENGTH_LONG).show();
                        // ClearSession runs after startActivity; this activity is not finished
                        // here.
                        ClearSession();
                    } else {
                        // On a non-200 answer the server's statusMessage is shown and the form
                        // stays as entered for another attempt.
                        Toast.makeText(EditTicketActivity.this,status_message,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /*-----------------get the product list------------------------*/
    public class AsynAddLead_product extends AsyncTask <Void,Void,String> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            call_asyntask=false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        @Override
        protected String doInBackground(Void...voids) {
            // Logs the size of the session product list; the request itself sends only the token.
            Log.e("product_size",""+ Sessiondata.getInstance().getAdd_lead_products_sesssion().size());
            HashMap<String,String> postDataParams=new HashMap<String,String>();
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL("https://crm.example/api/Rest/listProducts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode=conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new
                            InputStreamReader(conn.getInputStream()));
                    String abc = "";
                    while ((abc = in.readLine()) != null) {
                        responseServer_product=abc;
                    }

                }
                else {
                    responseServer_product="";

                }
            }
            catch (SocketTimeoutException e) {
                responseServer_product="";
            }
            catch (ConnectTimeoutException e){
                responseServer_product="";
            }
            catch (Exception e){
                e.printStackTrace();
                responseServer_product="";
            }
            return responseServer_product;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Last task of the load chain, so after this the form stays unlocked until a save
            // starts another request.
            call_asyntask=true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if(responseServer_product.equalsIgnoreCase("")){
                Toast.makeText(EditTicketActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Lead", "" + responseServer_product.toString());
                String res = responseServer_product;
                try {
                    JSONObject mainobject = new JSONObject(res);
                    String response = mainobject.getString("status");
                    String statu_code = mainobject.getString("status_code");
                    Log.d("status", "" + response.toString());
                    Log.d("statuscode", "" + statu_code.toString());

                    // A non-200 answer leaves arrayList as it was, empty on the first load, and
                    // showdata then keeps the product spinner at its placeholder.
                    if(statu_code.equalsIgnoreCase("200")){
                        arrayList =new ArrayList<>();
                        // Each product needs id and name; a missing key throws out of the loop,
                        // and showdata is skipped because it sits inside the same try.
                        JSONArray all_propduct_array = mainobject.getJSONArray("products");
                        for(int k=0;k<all_propduct_array.length();k++){
                            JSONObject company_array = all_propduct_array.getJSONObject(k);
                            Add_lead_products add_lead_products=new Add_lead_products();
                            String lead_id=company_array.getString("id");
                            String lead_name=company_array.getString("name");
                            add_lead_products.setProduct_id(lead_id);
                            add_lead_products.setProduct_name(lead_name);
                            arrayList.add(add_lead_products);
                        }
                    }
                    // Runs for a 200 answer and for any other status code, as long as the JSON
                    // parses.
                    showdata();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /*------------------check the network connection-------------------------*/
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        // Reports only that an active network is connected; it does not contact the server, so
        // requests can still fail and end on the empty-response path.
        if (activeNetwork != null && activeNetwork.isConnected()){
            // if connected with internet
            return true;

        } else {
            return false;
        }
    }
    /* convert into url encode */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds a form-encoded body: each key and value is URL-encoded as UTF-8, pairs are joined
        // with '&', and their order follows the HashMap's iteration. Example: tokenId "a b" and id
        // "5" give tokenId=a+b&id=5, possibly with the pairs in the other order.
        StringBuilder result=new StringBuilder();
        // first suppresses the separator before the first pair, so the body never starts or ends
        // with '&'; an empty map gives an empty body.
        boolean first=true;
        for(Map.Entry<String,String> entry:params.entrySet()){
            if(first)
                first=false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(),"UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(),"UTF-8"));

        }
        return result.toString();
    }
    /*-------------------spinner of all */
    private void senddata_spinner() {
        // Maps four settings groups onto spinners, matching case_status, priority, ticket_type and
        // user_id while ignoring case. For each one it rebuilds the name and ID lists, installs a
        // new adapter and preselects the option that matches the loaded ticket; without a loaded
        // ticket the first option is selected.
        int aa2=settings_array.size();
        if(aa2!=0){
            for(int i1=0;i1<aa2;i1++) {
                String filed_name = settings_array.get(i1).getLead_field_name();
                if (filed_name.equalsIgnoreCase("case_status")) {
                    int jj = settings_array.get(i1).getAdd_lead_datas().size();
                    // An empty status group leaves the earlier status lists and adapter in place.
                    if (jj != 0) {
                        categories_status = new ArrayList<>();
                        categories_status_ID = new ArrayList<>();
                        int status=0;
                        for (int l = 0; l < jj; l++) {
                            categories_status.add(settings_array.get(i1).getAdd_lead_datas().get(l).getName());
                            categories_status_ID.add(settings_array.get(i1).getAdd_lead_datas().get(l).getId());
                            // The ticket's stored status ID is compared with each option ID; if
                            // several match the last one wins, and if none matches the local
                            // status stays 0 and the first option is shown.
                            if(ticketDetailsObjects.size()!=0){
                                if(ticketDetailsObjects.get(0).getTicket_statusID().equalsIgnoreCase(settings_array.get(i1).getAdd_lead_datas().get(l).getId())){
                                    // status_ID is set here too, so the save uses the right
                                    // position even before the spinner listener reports the
                                    // selection. Example: options ("1",Open) and ("3",Closed) with
                                    // stored status "3" give position 1, and a save sends
                                    // categories_status_ID.get(1), which is "3".
                                    status_ID=l;
                                    status=l;
                                }
                            }
                        }
                        // A fresh adapter is needed because categories_status now names a new
                        // list, while the adapter built in onCreate still holds the old empty one.
                        ArrayAdapter dataAdapter_status = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_status);
                        dataAdapter_status.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_status.setAdapter(dataAdapter_status);
                        spinner_status.setSelection(status);
                    }
                }else if(filed_name.equalsIgnoreCase("priority")){
                    int jj = settings_array.get(i1).getAdd_lead_datas().size();
                    if (jj != 0) {
                        categories_spinner_priority =new ArrayList<>();
                        categories_spinner_priority_ID =new ArrayList<>();
                        int status=0;
                        for (int l = 0; l < jj; l++) {
                            categories_spinner_priority.add(settings_array.get(i1).getAdd_lead_datas().get(l).getName());
                            categories_spinner_priority_ID.add(settings_array.get(i1).getAdd_lead_datas().get(l).getId());
                            if(ticketDetailsObjects.size()!=0){
                                // Priority is matched by option name, not ID, in line with the
                                // save, which sends the selected text. Example: names Low and High
                                // with stored priority "High" select position 1.
                                if(ticketDetailsObjects.get(0).getTicket_priority_ID().equalsIgnoreCase(settings_array.get(i1).getAdd_lead_datas().get(l).getName())){
                                    priority_ID=l;
                                    status=l;
                                }
                            }
                        }
                        ArrayAdapter dataAdapter_priority = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_spinner_priority);
                        dataAdapter_priority.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_priority.setAdapter(dataAdapter_priority);
                        spinner_priority.setSelection(status);
                    }
                }else if(filed_name.equalsIgnoreCase("ticket_type")){
                    int jj = settings_array.get(i1).getAdd_lead_datas().size();
                    if (jj != 0) {
                        categories_spinner_category =new ArrayList<>();
                        categories_spinner_category_ID =new ArrayList<>();
                        int status=0;
                        for (int l = 0; l < jj; l++) {
                            categories_spinner_category.add(settings_array.get(i1).getAdd_lead_datas().get(l).getName());
                            categories_spinner_category_ID.add(settings_array.get(i1).getAdd_lead_datas().get(l).getId());
                            if(ticketDetailsObjects.size()!=0){
                                // The ticket type is matched by ID, like status. Replacing the
                                // lists drops the "Select option" placeholder, so a real type is
                                // selected from here on.
                                if(ticketDetailsObjects.get(0).getTicket_type().equalsIgnoreCase(settings_array.get(i1).getAdd_lead_datas().get(l).getId())){
                                    category_ID=l;
                                    status=l;
                                }
                            }
                        }
                        ArrayAdapter dataAdapter_category = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_spinner_category);
                        dataAdapter_category.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_category.setAdapter(dataAdapter_category);
                        spinner_category.setSelection(status);
                    }
                }
                else if(filed_name.equalsIgnoreCase("user_id")){
                    // Unlike the other groups, user_id is applied even when its array is empty;
                    // the ID list then stays empty and validationallfields keeps refusing to save.
                    int jj = settings_array.get(i1).getAdd_lead_datas().size();
                    categories_assignedto= new ArrayList<>();
                    categories_assignedto_ID =new ArrayList<>();
                    int assign=0;
                    for (int l = 0; l < jj; l++) {
                        categories_assignedto.add(settings_array.get(i1).getAdd_lead_datas().get(l).getName());
                        categories_assignedto_ID.add(settings_array.get(i1).getAdd_lead_datas().get(l).getId());
                        if(ticketDetailsObjects.size()!=0){
                            // The ticket's assign_to value is matched against the option IDs.
                            if(ticketDetailsObjects.get(0).getTicket_assigntoID().equalsIgnoreCase(settings_array.get(i1).getAdd_lead_datas().get(l).getId())){
                                assignedto_ID=l;
                                assign=l;
                            }
                        }
                    }
                    ArrayAdapter spinner_assigned_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_assignedto);
                    spinner_assigned_adapter.setDropDownViewResource(R.layout.spinner_addlead_status);
                    spinner_assignedto.setAdapter(spinner_assigned_adapter);
                    spinner_assignedto.setSelection(assign);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen, copying the first session
        // selection into each field or clearing the field when there is none, so account and
        // contact selections stored in the session while this screen was hidden appear in the
        // form.
        super.onResume();
        if(Sessiondata.getInstance().getAccouname_object_select().size()!=0){
            edt_companyname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
        }else {
            edt_companyname.setText("");
        }if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
            edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
        }else {
            edt_contact.setText("");
        }
    }

    /*-----clear session----*/
    private void ClearSession() {
        // Empties the title and summary fields and every session list this screen shares (the
        // navigation ticket, products, chosen products, and the contact and account selections),
        // then resets the selected account ID to an empty string.
        edt_title.setText("");
        edt_summary.setText("");
        if(Sessiondata.getInstance().getNavigaton_array_Ticket().size()!=0){
            Sessiondata.getInstance().getNavigaton_array_Ticket().clear();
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
        Sessiondata.getInstance().setAccount_ID_select("");
    }

    /*-------------fill the product spinner-----------------*/
    private void showdata() {
        // Rebuilds the product spinner with a "Choose Product" entry at index 0 and the products
        // after it, then selects the ticket's product. With no products the spinner keeps the
        // lists it already had.
        int length_product=arrayList.size();
        int select_product=0;
        if(length_product!=0){
            categories_product =new ArrayList<>();
            categories_product_id =new ArrayList<>();
            categories_product.add("Choose Product");
            categories_product_id.add("");
            // Example: products (A,"7") and (B,"9") with stored product "9" match at i=1, so
            // position 2 is selected and categories_product_id.get(2) is "9"; with no match the
            // placeholder at position 0 stays selected.
            for(int i=0;i<length_product;i++){
                categories_product.add(arrayList.get(i).getProduct_name());
                categories_product_id.add(arrayList.get(i).getProduct_id());
                if(ticketDetailsObjects.size()!=0){
                    if(ticketDetailsObjects.get(0).getTicket_productID().equalsIgnoreCase(arrayList.get(i).getProduct_id())){
                        // shifted by one for the "Choose Product" entry
                        product_ID =i+1;
                        select_product=i+1;
                    }
                }
            }
            // A new adapter is required because the lists were replaced; the old adapter still
            // points at the lists built in onCreate.
            dataAdapter_product = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_product);
            dataAdapter_product.setDropDownViewResource(R.layout.spinner_addlead_status);
            spinner_product.setAdapter(dataAdapter_product);
            spinner_product.setSelection(select_product);
        }
    }

    /*----------all main data-----------------*/
    private void Alldata() {
        // Copies the loaded ticket into the form: title and summary, then the account and contact
        // into the session selections, then those selections into the fields, then the four flags.
        // The text fields treat the literal string "null" as empty.
        if(ticketDetailsObjects.size()!=0){
            if(ticketDetailsObjects.get(0).getTicket_title().equalsIgnoreCase("null")){
                edt_title.setText("");
                edt_title.setSelection(edt_title.getText().length());
            }else {
                edt_title.setText(ticketDetailsObjects.get(0).getTicket_title().toString());
                edt_title.setSelection(edt_title.getText().length());
            }
            if(ticketDetailsObjects.get(0).getTicket_description().equalsIgnoreCase("null")){
                edt_summary.setText("");
            }else {
                edt_summary.setText(ticketDetailsObjects.get(0).getTicket_description().toString());
            }
            // A selection already in the session wins over the ticket's own account; it is rebuilt
            // as a one-element list holding a copy of its first entry, so any further entries are
            // dropped.
            if(Sessiondata.getInstance().getAccouname_object_select().size()!=0){
                ArrayList<Accouname_Object> addLedSession_accouname=new ArrayList<>();
                Accouname_Object accouname_object=new Accouname_Object();
                accouname_object.setAccount_name(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name());
                accouname_object.setAccount_id(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id());
                accouname_object.setAccount_check(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_check());
                addLedSession_accouname.add(accouname_object);
                Sessiondata.getInstance().setAccouname_object_select(addLedSession_accouname);
            }else {
                // Otherwise the ticket's account becomes the selection, with its company_id as the
                // account ID, unless the company name is empty, in which case the field is cleared
                // and the session selection stays empty.
                if(ticketDetailsObjects.get(0).getTicket_accountDetailsObjects().get(0).getAccount_company_name().equalsIgnoreCase("")){
                    edt_companyname.setText("");
                }else {
                    ArrayList<Accouname_Object> addLedSession_accouname=new ArrayList<>();
                    Accouname_Object accouname_object=new Accouname_Object();
                    accouname_object.setAccount_name(ticketDetailsObjects.get(0).getTicket_accountDetailsObjects().get(0).getAccount_company_name());
                    accouname_object.setAccount_id(ticketDetailsObjects.get(0).getTicket_accountDetailsObjects().get(0).getAccount_company_id());
                    accouname_object.setAccount_check(false);
                    addLedSession_accouname.add(accouname_object);
                    Sessiondata.getInstance().setAccouname_object_select(addLedSession_accouname);
                }
            }
            // The contact follows the same rule as the account: an existing session selection wins
            // and is cut down to a copy of its first entry.
            if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
                ArrayList<Contactname_Object> addLedSession_contactname=new ArrayList<>();
                Contactname_Object contactname_object=new Contactname_Object();
                contactname_object.setContact_name(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name());
                contactname_object.setContact_id(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_id());
                contactname_object.setContact_keycontact(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_keycontact());
                addLedSession_contactname.add(contactname_object);
                Sessiondata.getInstance().setContactname_object_select(addLedSession_contactname);
            }else {
                // With no earlier selection the contact comes from the ticket unless both name
                // parts are empty. First and last names are joined with no space, so first name
                // "A" and last name "B" show as "AB".
                if(ticketDetailsObjects.get(0).getTicket_contactDetailObjects().get(0).getContact_firstname().equalsIgnoreCase("")&& ticketDetailsObjects.get(0).getTicket_contactDetailObjects().get(0).getContact_lastname().equalsIgnoreCase("")){
                    edt_contact.setText("");
                }else {
                    ArrayList<Contactname_Object> addLedSession_contactname=new ArrayList<>();
                    Contactname_Object contactname_object=new Contactname_Object();
                    contactname_object.setContact_name(ticketDetailsObjects.get(0).getTicket_contactDetailObjects().get(0).getContact_firstname()+ ticketDetailsObjects.get(0).getTicket_contactDetailObjects().get(0).getContact_lastname());
                    contactname_object.setContact_id(ticketDetailsObjects.get(0).getTicket_contactDetailObjects().get(0).getContact_company_id());
                    contactname_object.setContact_keycontact("");
                    addLedSession_contactname.add(contactname_object);
                    Sessiondata.getInstance().setContactname_object_select(addLedSession_contactname);
                }
            }

            // The fields are filled from the session rather than from the ticket, so they show
            // whichever source won above.
            if(Sessiondata.getInstance().getAccouname_object_select().size()!=0){
                edt_companyname.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
            }
            if(Sessiondata.getInstance().getContactname_object_select().size()!=0){
                edt_contact.setText(Sessiondata.getInstance().getContactname_object_select().get(0).getContact_name().toString());
            }

            // Each flag is checked only for the text "1", ignoring case; anything else, including
            // "null", unchecks the box.
            if(ticketDetailsObjects.get(0).getTicket_sms().equalsIgnoreCase("1")){
                sms_check.setChecked(true);
            }else {
                sms_check.setChecked(false);
            }
            if(ticketDetailsObjects.get(0).getTicket_email().equalsIgnoreCase("1")){
                email_check.setChecked(true);
            }else {
                email_check.setChecked(false);
            }
            if(ticketDetailsObjects.get(0).getTicket_cus_sms().equalsIgnoreCase("1")){
                cus_sms_check.setChecked(true);
            }else {
                cus_sms_check.setChecked(false);
            }
            if(ticketDetailsObjects.get(0).getTicket_cus_email().equalsIgnoreCase("1")){
                cus_email_check.setChecked(true);
            }else {
                cus_email_check.setChecked(false);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // During a request the back key is swallowed, as the toolbar arrow is. Otherwise the load
        // would put this ticket's account and contact into the session for the next edit.
        if(Sessiondata.getInstance().getBACK_Condition()){
            // super.onBackPressed finishes this activity; the details page is then started and the
            // session selections cleared, so edits not yet saved are not sent.
            super.onBackPressed();
            Intent intent=new Intent(this,TicketDetailsPage.class);
            startActivity(intent);
            ClearSession();
        }
    }

    /*-----------check the all fields---------------------*/
    public boolean all_fields_check(){
        // Only the title is checked here: an empty title marks the field with an error and returns
        // false, which ends validationallfields before any toast. The other required values are
        // checked in validationallfields itself.
        boolean all_fields_status=true;
        String title=edt_title.getText().toString();
        edt_summary.getText().toString();
        if (title.isEmpty()) {
            edt_title.setError("Please enter the ticket title");
            all_fields_status=false;
        }
        return all_fields_status;
    }
}
