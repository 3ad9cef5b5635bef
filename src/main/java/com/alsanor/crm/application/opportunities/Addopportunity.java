package com.alsanor.crm.application.opportunities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountDetailsPage;
import com.alsanor.crm.application.accounts.AddoppoActivity;

/**
 * Add an opportunity from the dashboard quick-add and the opportunities home. It is AddoppoActivity
 * (which adds to the account it is given) with the account row shown and picked through
 * SearchAccountName (Forward "oppofor"), and other exits: back returns to the screen that opened
 * it, a saved opportunity opens its details page.
 */
public class Addopportunity extends AddoppoActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.OnClickListener pickAccount = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Addopportunity.this, SearchAccountName.class));
                Sessiondata.getInstance().setForward("oppofor");
            }
        };
        findViewById(R.id.layout_arrow).setVisibility(View.VISIBLE);
        for (int id : new int[]{R.id.layout_arrow, R.id.edt_accname, R.id.img_accnamesearch}) {
            findViewById(id).setOnClickListener(pickAccount);
        }
        ((Toolbar) findViewById(R.id.toolbar_lead)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * AddoppoActivity goes to the account details page on back (then already finishing: dropped
     * here) and on save (here: the new opportunity's details page).
     */
    @Override
    public void startActivity(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(AccountDetailsPage.class.getName())) {
            super.startActivity(intent);
        } else if (!isFinishing()) {
            Sessiondata.getInstance().setOppo_detail_Session("0");
            Sessiondata.getInstance().setOppo_con_session("0");
            super.startActivity(new Intent(this, OpportunitiesDetailsPage.class));
            finish();
        }
    }
}
