package com.alsanor.crm.application.accounts;

import android.content.ComponentName;
import android.content.Intent;

import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.contact.AddContactActivity;
import com.alsanor.crm.application.contact.EditContactActivity;
import com.alsanor.crm.application.object.Accouname_Object;
import com.alsanor.crm.application.opportunities.Addopportunity;
import com.alsanor.crm.application.opportunities.EditOpportunity;
import com.alsanor.crm.application.tickets.AddTicketsActivity;
import com.alsanor.crm.application.tickets.EditTicketActivity;

import java.util.ArrayList;

/**
 * The add-account form opened from the account picker (opportunities/SearchAccountName). It is
 * AddAccountActivity with other exits: back returns to the picker, and a saved account becomes the
 * picked account of the form that opened the picker, named by Sessiondata Forward.
 */
public class AddAccountActivityNavigation extends AddAccountActivity {

    @Override
    public void startActivity(Intent intent) {
        ComponentName target = intent.getComponent();
        String name = target == null ? "" : target.getClassName();
        if (name.equals(AccountDetailsPage.class.getName())) {
            // Saved: AddAccountActivity has put the new account's id and name in the session.
            ArrayList<Accouname_Object> list_account = new ArrayList<Accouname_Object>();
            Accouname_Object ob = new Accouname_Object();
            ob.setAccount_name(Sessiondata.getInstance().getAccount_details_id_Name());
            ob.setAccount_id(Sessiondata.getInstance().getAccount_details_id());
            ob.setAccount_check(true);
            list_account.add(ob);
            Sessiondata.getInstance().setAccouname_object_select(list_account);
            Sessiondata.getInstance().getContactname_object_select().clear();
            Class<?> form = formOf(Sessiondata.getInstance().getForward());
            if (form == null) {
                finish();
            } else {
                // Back to the waiting form, closing the picker and this screen on top of it.
                super.startActivity(new Intent(this, form)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        } else if (name.equals(AccountMainpageActivity.class.getName())) {
            // Back: the picker is still below this screen.
            finish();
        } else {
            super.startActivity(intent);
        }
    }

    private static Class<?> formOf(String forward) {
        if (forward.equalsIgnoreCase("addoppo")) {
            return Addopportunity.class;
        } else if (forward.equalsIgnoreCase("addcontact")) {
            return AddContactActivity.class;
        } else if (forward.equalsIgnoreCase("editcontact")) {
            return EditContactActivity.class;
        } else if (forward.equalsIgnoreCase("addticket")) {
            return AddTicketsActivity.class;
        } else if (forward.equalsIgnoreCase("detailsoppo")) {
            return EditOpportunity.class;
        } else if (forward.equalsIgnoreCase("addticket_details")) {
            return EditTicketActivity.class;
        }
        return null;
    }
}
