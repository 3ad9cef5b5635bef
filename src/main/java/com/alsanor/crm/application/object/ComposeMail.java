package com.alsanor.crm.application.object;

/**
 * A mail recipient offered on a compose screen.
 */
public class ComposeMail {
    private String mail_name;
    private String mail_email;
    private String mail_id;

    public void setMail_name(String mail_name) {
        this.mail_name = mail_name;
    }

    public void setMail_email(String mail_email) {
        this.mail_email = mail_email;
    }

    public void setMail_id(String mail_id) {
        this.mail_id = mail_id;
    }
}
