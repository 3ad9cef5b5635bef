package com.alsanor.crm.application.object;

/**
 * One sent mail as listed on a details page and shown by MailContentView.
 */
public class Lead_Mail_Object {
    private String mail_from;
    private String mail_to;
    private String mail_cc;
    private String mail_bcc;
    private String mail_subject;
    private String mail_msg;
    private String mail_date;
    private String mail_time;

    public String getMail_from() {
        return mail_from;
    }

    public void setMail_from(String mail_from) {
        this.mail_from = mail_from;
    }

    public String getMail_to() {
        return mail_to;
    }

    public void setMail_to(String mail_to) {
        this.mail_to = mail_to;
    }

    public String getMail_cc() {
        return mail_cc;
    }

    public void setMail_cc(String mail_cc) {
        this.mail_cc = mail_cc;
    }

    public String getMail_bcc() {
        return mail_bcc;
    }

    public void setMail_bcc(String mail_bcc) {
        this.mail_bcc = mail_bcc;
    }

    public String getMail_subject() {
        return mail_subject;
    }

    public void setMail_subject(String mail_subject) {
        this.mail_subject = mail_subject;
    }

    public String getMail_msg() {
        return mail_msg;
    }

    public void setMail_msg(String mail_msg) {
        this.mail_msg = mail_msg;
    }

    public String getMail_date() {
        return mail_date;
    }

    public void setMail_date(String mail_date) {
        this.mail_date = mail_date;
    }

    public String getMail_time() {
        return mail_time;
    }

    public void setMail_time(String mail_time) {
        this.mail_time = mail_time;
    }
}
