/*
 * Shows one mail read-only from the session: onCreate copies the date, addresses, subject and
 * message from the first entry of the session's lead mail list into the form. The list must be
 * filled before this screen opens, and an empty list leaves every field blank. The toolbar's back
 * arrow and the back key both close the screen.
 */
package com.alsanor.crm.application.lead;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.Lead_Mail_Object;

public class MailContentView extends AppCompatActivity {
    LinearLayout layut_to, layout_bcc;
    TextView edt_content;
    EditText  edt_from, edt_to, edt_bcc, edt_cc, edt_subject, edt_date;
    String title = "View Mail";
    ImageView img_to_add;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_content_view);
        // The toolbar becomes the action bar so that setTitle below can set its title.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        edt_date = (EditText) findViewById(R.id.edt_date);
        edt_bcc = (EditText) findViewById(R.id.edt_bcc);
        edt_cc = (EditText) findViewById(R.id.edt_cc);
        edt_to = (EditText) findViewById(R.id.edt_to);
        edt_from = (EditText) findViewById(R.id.edt_from);
        edt_subject = (EditText) findViewById(R.id.edt_subject);
        edt_content = (TextView) findViewById(R.id.edt_content);

        // Only the entry at index 0 is shown; any further entries in the list are ignored here.
        if (Sessiondata.getInstance().getLead_mail_objects_session().size() == 0) {

        } else {
            edt_date.setText(Sessiondata.getInstance().getLead_mail_objects_session().get(0).getMail_date());
            edt_bcc.setText(Sessiondata.getInstance().getLead_mail_objects_session().get(0).getMail_bcc());
            edt_cc.setText(Sessiondata.getInstance().getLead_mail_objects_session().get(0).getMail_cc());
            edt_to.setText(Sessiondata.getInstance().getLead_mail_objects_session().get(0).getMail_to());
            edt_from.setText(Sessiondata.getInstance().getLead_mail_objects_session().get(0).getMail_from());
            edt_content.setText(Sessiondata.getInstance().getLead_mail_objects_session().get(0).getMail_msg());
            edt_subject.setText(Sessiondata.getInstance().getLead_mail_objects_session().get(0).getMail_subject());
        }
        // The navigation arrow closes the screen, just as the back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
