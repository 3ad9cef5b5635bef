/*
 * Lets the signed-in user see and edit their account and address details, starting with name,
 * email and phone read from the "loginPrefs_status" preferences in onCreate. Private helpers load
 * billing or shipping address rows from databaseHelper for the email held in the Sessiondata
 * singleton, and copy them into the session only when rows exist. Update helpers write a User or
 * address object through databaseHelper, then show a PromptFeedback confirmation whose two buttons
 * only dismiss it. Four validators check required fields on two address forms: one built on
 * pincode, house number and city, the other on zip, street and number, and city-country. Going
 * back resets the session's page navigation to 0 and opens UpdataDashboard.
 */
package com.alsanor.crm.application.dashboard;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsanor.crm.application.Dialogbox.PromptFeedback;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.home.UpdataDashboard;
import com.alsanor.crm.application.object.Billing_Address_Sqlite;
import com.alsanor.crm.application.object.User;
import com.alsanor.crm.application.sql.DatabaseHelper;

import java.util.List;

public class UpdateProfilePage extends AppCompatActivity {

    DrawerLayout dashboard_layout;
    ViewPager viewpager;
    LinearLayout layout_home, layout_product, layout_india, layout_other, layout_request, layout_application, layout_placecomplaint,
            layout_myprofile, layout_edt, submit_btn_layout, layout_placeorder;
    ValueAnimator mAnimator;
    ImageView img_view, img_phon, img_user, show_password, show_newpass, show_retypepass, img_back,imageview7;
    TextView  textView7, txt_edit, txt_changepass, txt_save_shipp;
    /**
     * validate() reads edt_fullname, edt_mobile, edt_pincode, edt_houseno and edt_city, and
     * validate_other() reads edt_zip, edt_streetandnumber and edt_city_country, so those views
     * must be bound before either runs.
     */
    EditText edt_fullname, edt_email_id, edt_mobile, edt_city, edt_pincode,
            edt_state_shipp, edt_address_shipp, edt_pincode_shipp,
            edt_username, edt_phone, edt_password, edt_newpassword, edt_retypepassword;
    EditText edt_zip, edt_stateprovince, edt_city_country, edt_streetandnumber,
            edt_colony, edt_houseno, edt_apartment, edt_landmark;
    CheckBox curr_ind, curr_us;
    LinearLayout shipp_layout_india, shipp_layout_other, shipping_details_layout, billing_details_layout, acc_details_layout;
    TextView shipp_txt, bill_txt, acc_txt,billing_txt_save;
    /**
     * shipp_validate() and shipp_validate_other() read the shipp_ inputs the same way, so the
     * shipp_ views they use must be bound first.
     */
    EditText shipp_edt_zip, shipp_edt_stateprovince, shipp_edt_city_country, shipp_edt_streetandnumber,
            shipp_edt_colony, shipp_edt_houseno, shipp_edt_apartment, shipp_edt_landmark,
            shipp_edt_fullname, shipp_edt_mobile, shipp_edt_pincode, shipp_edt_city;
    CheckBox shipp_curr_ind, shipp_curr_us;
    Button btn_submit;
    RadioButton primary_address_1,primary_address_2;
    ImageView account_details_img, shipping_details_img, billing_details_img;
    int spinnerPosition_country, shipp_spinnerPosition_country;
    Spinner spinner_country, spinner_state, shipp_spinner_country, shipp_spinner_state;

    /**
     * Every string field starts as "" rather than null, so reading or concatenating one before it
     * is filled never meets null.
     */
    String username = "", phno = "", email = "",password="",shipping_address="",shipping_pincode="",
            shipping_state="",shipping_currency="";
    String str_coutry_name = "", shipp_str_coutry_name = "", str_state_name = "", shipp_str_state_name = "";
    String str_fullname_bill = "", str_mobile_bill = "", str_pincode_bill = "", str_houseno_bill = "",
            str_colony_bill = "", str_street_bill = "", str_apartment_bill = "", str_citycountry_bill = "", str_stateprovince_bill = "",
            str_zip_bill = "", str_landmark_bill = "", str_city_bill = "";

    String billing_country_bill="",billing_fullname_bill = "", billing_mobile_bill = "", billing_pincode_bill = "", billing_houseno_bill = "",
            billing_colony_bill = "", billing_street_bill = "", billing_apartment_bill = "", billing_citycountry_bill = "", billing_stateprovince_bill = "",
            billing_zip_bill = "", billing_landmark_bill = "", billing_city_bill = "",billing_sate_bill="";

    String shipping_country_bill="",shipping_fullname_bill = "", shipping_mobile_bill = "", shipping_pincode_bill = "", shipping_houseno_bill = "",
            shipping_colony_bill = "", shipping_street_bill = "", shipping_apartment_bill = "", shipping_citycountry_bill = "", shipping_stateprovince_bill = "",
            shipping_zip_bill = "", shipping_landmark_bill = "", shipping_city_bill = "",shipping_sate_bill="";

    String str_country_shipp = "", str_fullname_shipp = "", str_mobile_shipp = "", str_pincode_shipp = "", str_houseno_shipp = "",
            str_colony_shipp = "", str_street_shipp = "", str_apartment_shipp = "",
            str_citycountry_shipp = "", str_stateprovince_shipp = "", str_zip_shipp = "", str_landmark_shipp = "", str_city_shipp = "",
            str_state_shipp = "";
    LinearLayout layout_change_password;
    String title="My Profile";

    /**
     * Each address and profile helper calls through this helper, so it must be assigned before any
     * of them runs.
     */
    private DatabaseHelper databaseHelper;
    private Billing_Address_Sqlite billingAddress_sqlite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_profile_page);
        // The toolbar is installed as the action bar before getSupportActionBar() is called,
        // because that call returns null until then.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_email_id = (EditText) findViewById(R.id.edt_email_id);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        // The signed-in user, as login stored it.
        SharedPreferences loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);
        // A missing key yields "", which leaves the field blank instead of showing null.
        edt_username.setText(loginstatus.getString("name", ""));
        edt_email_id.setText(loginstatus.getString("user_email", ""));
        edt_phone.setText(loginstatus.getString("user_mobile", ""));
    }

    /**
     * Looks up rows of type "shippingaddress" for the session's profile email and stores them in
     * Sessiondata.
     */
    private void shipping_address() {

        // toString() requires the session's profile email to be set, or this line throws before
        // the query runs.
        String emailid = Sessiondata.getInstance().getEmial_id_profile().toString();
        List<Billing_Address_Sqlite> meta = databaseHelper.getSinglebillingtails(emailid, "shippingaddress");
        Log.d("userSize", "" + meta.size());

        // An empty result leaves the session's previous shipping list in place instead of clearing
        // it.
        if (meta.size() != 0) {
            Sessiondata.getInstance().setShipping_addressdetails(meta);
        }
    }

    /**
     * Does the same as shipping_address() with the type "billingaddress", storing the result as
     * the session's billing list.
     */
    private void billing_address() {

        String emailid = Sessiondata.getInstance().getEmial_id_profile().toString();
        List<Billing_Address_Sqlite> meta = databaseHelper.getSinglebillingtails(emailid, "billingaddress");
        Log.d("userSize", "" + meta.size());

        // As with shipping, zero rows keep whatever billing list the session already holds.
        if (meta.size() != 0) {
            Sessiondata.getInstance().setBilling_addressdetails(meta);
        }
    }

    /**
     * Billing and shipping both go through updatebillingaddress, so the row that changes depends
     * only on what the passed object carries. Both then show the same type 9 confirmation.
     */
    private void update_billing_address(Billing_Address_Sqlite data) {
        databaseHelper.updatebillingaddress(data);
        showPromptDlg_new();
    }

    private void update_shipping_address(Billing_Address_Sqlite data) {
        databaseHelper.updatebillingaddress(data);
        showPromptDlg_new();
    }

    /**
     * Builds a fresh User from the form, taking the password from edt_newpassword. Any User field
     * not set here keeps the value a new User starts with when updateUser receives it.
     */
    private void updateuserprofile() {
        User data = new User();
        data.setName(edt_username.getText().toString());
        data.setEmail(edt_email_id.getText().toString());
        data.setPhno(edt_phone.getText().toString());
        data.setPassword(edt_newpassword.getText().toString());
        databaseHelper.updateUser(data);
        showPromptDlg_profile();
    }

    /**
     * Differs from updateuserprofile() only in taking the password from edt_password, so the
     * current password is stored again rather than a new one.
     */
    private void updateuserprofile_editbtn() {
        User data = new User();
        data.setName(edt_username.getText().toString());
        data.setEmail(edt_email_id.getText().toString());
        data.setPhno(edt_phone.getText().toString());
        data.setPassword(edt_password.getText().toString());
        databaseHelper.updateUser(data);
        showPromptDlg_profile();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. The dashboard is then started, so back leads forward
        // to UpdataDashboard rather than to whatever screen lay beneath.
        super.onBackPressed();
        // Page navigation 0 is set before the dashboard starts, so the dashboard can read it when
        // it opens.
        Sessiondata.getInstance().setPage_navigation(0);
        Intent i = new Intent(UpdateProfilePage.this, UpdataDashboard.class);
        startActivity(i);
        // Called just after startActivity, so the slide animation applies to this transition
        // rather than to the default one.
        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
    }

    /**
     * Dialog type 9, titled with the shipping-address string and the saved text. It is used by
     * both address update helpers.
     */
    private void showPromptDlg_new() {
        new PromptFeedback(this).setDialogType(9)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.shipping_address))
                .setContentText(getString(R.string.saved))
                .setPositiveListener(getString(R.string.ok), dialog ->{
                    dialog.dismiss();
                }).setNegativeListener(getString(R.string.cancel), dialog -> {
            dialog.dismiss();
        })
                .show();
    }

    /**
     * Same shipping-address title and saved text as showPromptDlg_new(), but with dialog type 7.
     */
    private void showPromptDlg_shipping() {
        new PromptFeedback(this).setDialogType(7)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.shipping_address))
                .setContentText(getString(R.string.saved))
                .setPositiveListener(getString(R.string.ok), dialog ->{
                    dialog.dismiss();
                }).setNegativeListener(getString(R.string.cancel), dialog -> {
            dialog.dismiss();
        })
                .show();
    }

    /**
     * Dialog type 8 with the account-details title, shown after either profile update.
     */
    private void showPromptDlg_profile() {
        new PromptFeedback(this).setDialogType(8)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.account_details))
                .setContentText(getString(R.string.saved))
                .setPositiveListener(getString(R.string.ok), dialog ->{
                    dialog.dismiss();
                }).setNegativeListener(getString(R.string.cancel), dialog -> {
            dialog.dismiss();
        })
                .show();
    }

    /**
     * Type 0 dialog whose text is the primary billing address string.
     */
    private void showPromptDlg_primaryaddress1() {
        new PromptFeedback(this).setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.primary_address))
                .setContentText(getString(R.string.primary_billing_address))
                .setPositiveListener(getString(R.string.ok), dialog ->{
                    dialog.dismiss();
                }).setNegativeListener(getString(R.string.cancel), dialog -> {
            dialog.dismiss();
        })
                .show();
    }

    /**
     * Type 0 dialog like showPromptDlg_primaryaddress1(), but with the primary shipping address
     * string.
     */
    private void showPromptDlg_primaryaddress2() {
        new PromptFeedback(this).setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.primary_address))
                .setContentText(getString(R.string.primary_shiiping_address))
                .setPositiveListener(getString(R.string.ok), dialog ->{
                    dialog.dismiss();
                }).setNegativeListener(getString(R.string.cancel), dialog -> {
            dialog.dismiss();
        })
                .show();
    }

    /**
     * Checks every required field on the pincode form without stopping at the first failure, so
     * all missing fields show their errors at once. For example, a filled name and an empty city
     * return false, and only edt_city shows an error.
     */
    public boolean validate() {
        boolean valid = true;

        String name = edt_fullname.getText().toString();
        String phone_num = edt_mobile.getText().toString();
        String pin = edt_pincode.getText().toString();
        String address_lines = edt_houseno.getText().toString();
        String city = edt_city.getText().toString();

        // isEmpty() does not trim, so a field holding only spaces counts as filled.
        if (name.isEmpty()) {
            edt_fullname.setError("Please enter a name.");
            valid = false;
        } else {
            // Clearing the error here removes a message left by an earlier failed check once the
            // field is filled.
            edt_fullname.setError(null);
        }

        if (phone_num.isEmpty()) {
            edt_mobile.setError("Please enter a phone number.");
            valid = false;
        } else {
            edt_mobile.setError(null);
        }

        if (pin.isEmpty()) {
            edt_pincode.setError("Please enter a Zip or postal code.");
            valid = false;
        } else {
            edt_pincode.setError(null);
        }

        if (address_lines.isEmpty()) {
            edt_houseno.setError("Please enter at least one address line.");
            valid = false;
        } else {
            edt_houseno.setError(null);
        }

        if (city.isEmpty()) {
            edt_city.setError("Please enter a city.");
            valid = false;
        } else {
            edt_city.setError(null);
        }
        return valid;
    }


    /**
     * Runs the same five checks as validate() on the shipping copies of the pincode-form fields.
     */
    public boolean shipp_validate() {
        boolean valid = true;

        String name = shipp_edt_fullname.getText().toString();
        String phone_num = shipp_edt_mobile.getText().toString();
        String pin = shipp_edt_pincode.getText().toString();
        String address_lines = shipp_edt_houseno.getText().toString();
        String city = shipp_edt_city.getText().toString();

        if (name.isEmpty()) {
            shipp_edt_fullname.setError("Please enter a name.");
            valid = false;
        } else {
            shipp_edt_fullname.setError(null);
        }

        if (phone_num.isEmpty()) {
            shipp_edt_mobile.setError("Please enter a phone number.");
            valid = false;
        } else {
            shipp_edt_mobile.setError(null);
        }

        if (pin.isEmpty()) {
            shipp_edt_pincode.setError("Please enter a Zip or postal code.");
            valid = false;
        } else {
            shipp_edt_pincode.setError(null);
        }

        if (address_lines.isEmpty()) {
            shipp_edt_houseno.setError("Please enter at least one address line.");
            valid = false;
        } else {
            shipp_edt_houseno.setError(null);
        }

        if (city.isEmpty()) {
            shipp_edt_city.setError("Please enter a city.");
            valid = false;
        } else {
            shipp_edt_city.setError(null);
        }

        return valid;
    }

    /**
     * Shipping version of the zip-based form: street and number stand for the address line, and
     * city-country for the city.
     */
    public boolean shipp_validate_other() {
        boolean valid = true;

        String name = shipp_edt_fullname.getText().toString();
        String phone_num = shipp_edt_mobile.getText().toString();
        String address_lines = shipp_edt_streetandnumber.getText().toString();
        String city = shipp_edt_city_country.getText().toString();
        String pin = shipp_edt_zip.getText().toString();

        if (name.isEmpty()) {
            shipp_edt_fullname.setError("Please enter a name.");
            valid = false;
        } else {
            shipp_edt_fullname.setError(null);
        }

        if (phone_num.isEmpty()) {
            shipp_edt_mobile.setError("Please enter a phone number.");
            valid = false;
        } else {
            shipp_edt_mobile.setError(null);
        }

        // The zip is checked here, in third place, though it is read last above, so the order in
        // which errors are set matches the other validators.
        if (pin.isEmpty()) {
            shipp_edt_zip.setError("Please enter a Zip or postal code.");
            valid = false;
        } else {
            shipp_edt_zip.setError(null);
        }

        if (address_lines.isEmpty()) {
            shipp_edt_streetandnumber.setError("Please enter at least one address line.");
            valid = false;
        } else {
            shipp_edt_streetandnumber.setError(null);
        }

        if (city.isEmpty()) {
            shipp_edt_city_country.setError("Please enter a city.");
            valid = false;
        } else {
            shipp_edt_city_country.setError(null);
        }
        return valid;
    }

    /**
     * Billing version of the zip-based form, with the same check order as shipp_validate_other().
     */
    public boolean validate_other() {
        boolean valid = true;

        String name = edt_fullname.getText().toString();
        String phone_num = edt_mobile.getText().toString();
        String address_lines = edt_streetandnumber.getText().toString();
        String city = edt_city_country.getText().toString();
        String pin = edt_zip.getText().toString();

        if (name.isEmpty()) {
            edt_fullname.setError("Please enter a name.");
            valid = false;
        } else {
            edt_fullname.setError(null);
        }

        if (phone_num.isEmpty()) {
            edt_mobile.setError("Please enter a phone number.");
            valid = false;
        } else {
            edt_mobile.setError(null);
        }

        if (pin.isEmpty()) {
            edt_zip.setError("Please enter a Zip or postal code.");
            valid = false;
        } else {
            edt_zip.setError(null);
        }

        if (address_lines.isEmpty()) {
            edt_streetandnumber.setError("Please enter at least one address line.");
            valid = false;
        } else {
            edt_streetandnumber.setError(null);
        }

        if (city.isEmpty()) {
            edt_city_country.setError("Please enter a city.");
            valid = false;
        } else {
            edt_city_country.setError(null);
        }
        return valid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profilepagemenu, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The edit item is consumed with no further action. Every other item falls through to the
        // superclass handling.
        if (id == R.id.edit) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
