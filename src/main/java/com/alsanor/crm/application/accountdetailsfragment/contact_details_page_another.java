package com.alsanor.crm.application.accountdetailsfragment;

import android.content.Intent;

import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.contact.ContactDetailsPage;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;

/**
 * The contact details page reached from an account's opportunity (Oppo_con_session "account").
 * Back returns to that opportunity and leaves "account" in place, so the opportunity in turn
 * returns to its account; the edit form is told to come back here.
 */
public class contact_details_page_another extends ContactDetailsPage {

    @Override
    protected void openEdit() {
        Sessiondata.getInstance().setContact_another_session("another");
        super.openEdit();
    }

    @Override
    protected void goBack() {
        if (Sessiondata.getInstance().getBACK_Condition()) {
            finish();
            startActivity(new Intent(this, OpportunitiesDetailsPage.class));
        }
    }
}
