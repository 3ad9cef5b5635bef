/*
 * Holds one account's detail record as a flat set of text fields. Each field is read and written
 * through a matching getter and setter that only store and return the value, with no checks,
 * conversion or side effects. Every field, including IDs, dates and the rating, is a String that
 * starts as null, so a caller must expect null from any getter whose setter was never called.
 * Several facts are stored as a name and an ID in separate fields, and the class never keeps the
 * two in step.
 */
package com.alsanor.crm.application.object;

/**
 * No constructor is declared, so instances come from the implicit no-argument constructor and are
 * filled one setter at a time. Without an equals override, two objects holding identical values
 * are still unequal under equals.
 */
public class AccountDetailsObject {
    private String account_address1;
    private String account_address2;
    private String account_assignto;
    private String account_assigntoID;
    private String account_city;
    /**
     * Kept as text, so String equality treats "7" and "07" as different IDs; no trimming or
     * normalizing happens here.
     */
    private String account_company_id;
    private String account_company_name;
    private String account_country;
    /**
     * Kept as the raw String it was given and never parsed, so any date arithmetic or ordering
     * needs parsing by the caller.
     */
    private String account_createdate;
    private String account_createuser;
    /**
     * account_cust_type_ID and account_cust_type_name are written by separate setters. Changing
     * one leaves the other as it was, so a caller switching the customer type must call both.
     */
    private String account_cust_type_ID;
    private String account_cust_type_name;
    private String account_email;
    private String account_gstin;
    private String account_industry;
    private String account_industryID;
    private String account_pan;
    private String account_partner;
    private String account_partnerID;
    private String account_phone;
    /**
     * Held as text like every other field, so numeric use needs parsing. Float.parseFloat throws
     * NullPointerException on null and NumberFormatException on text such as "" or "abc".
     */
    private String account_ratingbar;
    /**
     * The same ID-beside-name split holds for source, industry, assignee and partner: each ID sits
     * next to its name field, and neither is looked up from the other here.
     */
    private String account_sourceID;
    private String account_sourcename;
    private String account_stage;
    private String account_state;
    private String account_summary;
    private String account_wesite;
    private String account_zipcode;

    /**
     * Returns the stored reference itself, or null if setAccount_company_id has not been called.
     */
    public String getAccount_company_id() {
        return account_company_id;
    }

    /**
     * Overwrites any earlier value with whatever is passed, null and empty strings included; there
     * is no validation or trimming.
     */
    public void setAccount_company_id(String account_company_id) {
        this.account_company_id = account_company_id;
    }

    public String getAccount_company_name() {
        return account_company_name;
    }

    public void setAccount_company_name(String account_company_name) {
        this.account_company_name = account_company_name;
    }

    public String getAccount_cust_type_ID() {
        return account_cust_type_ID;
    }

    public void setAccount_cust_type_ID(String account_cust_type_ID) {
        this.account_cust_type_ID = account_cust_type_ID;
    }

    public String getAccount_cust_type_name() {
        return account_cust_type_name;
    }

    public void setAccount_cust_type_name(String account_cust_type_name) {
        this.account_cust_type_name = account_cust_type_name;
    }

    public String getAccount_sourceID() {
        return account_sourceID;
    }

    public void setAccount_sourceID(String account_sourceID) {
        this.account_sourceID = account_sourceID;
    }

    public String getAccount_sourcename() {
        return account_sourcename;
    }

    public void setAccount_sourcename(String account_sourcename) {
        this.account_sourcename = account_sourcename;
    }

    public String getAccount_email() {
        return account_email;
    }

    public void setAccount_email(String account_email) {
        this.account_email = account_email;
    }

    public String getAccount_phone() {
        return account_phone;
    }

    public void setAccount_phone(String account_phone) {
        this.account_phone = account_phone;
    }

    public String getAccount_gstin() {
        return account_gstin;
    }

    public void setAccount_gstin(String account_gstin) {
        this.account_gstin = account_gstin;
    }

    public String getAccount_pan() {
        return account_pan;
    }

    public void setAccount_pan(String account_pan) {
        this.account_pan = account_pan;
    }

    public String getAccount_industry() {
        return account_industry;
    }

    public void setAccount_industry(String account_industry) {
        this.account_industry = account_industry;
    }

    public String getAccount_industryID() {
        return account_industryID;
    }

    public void setAccount_industryID(String account_industryID) {
        this.account_industryID = account_industryID;
    }

    public String getAccount_assignto() {
        return account_assignto;
    }

    public void setAccount_assignto(String account_assignto) {
        this.account_assignto = account_assignto;
    }

    public String getAccount_assigntoID() {
        return account_assigntoID;
    }

    public void setAccount_assigntoID(String account_assigntoID) {
        this.account_assigntoID = account_assigntoID;
    }

    public String getAccount_wesite() {
        return account_wesite;
    }

    public void setAccount_wesite(String account_wesite) {
        this.account_wesite = account_wesite;
    }

    public String getAccount_summary() {
        return account_summary;
    }

    public void setAccount_summary(String account_summary) {
        this.account_summary = account_summary;
    }

    //Address
    public String getAccount_address1() {
        return account_address1;
    }

    public void setAccount_address1(String account_address1) {
        this.account_address1 = account_address1;
    }

    public String getAccount_address2() {
        return account_address2;
    }

    public void setAccount_address2(String account_address2) {
        this.account_address2 = account_address2;
    }

    public String getAccount_city() {
        return account_city;
    }

    public void setAccount_city(String account_city) {
        this.account_city = account_city;
    }

    public String getAccount_state() {
        return account_state;
    }

    public void setAccount_state(String account_state) {
        this.account_state = account_state;
    }

    public String getAccount_zipcode() {
        return account_zipcode;
    }

    public void setAccount_zipcode(String account_zipcode) {
        this.account_zipcode = account_zipcode;
    }

    public String getAccount_country() {
        return account_country;
    }

    public void setAccount_country(String account_country) {
        this.account_country = account_country;
    }

    /**
     * account_createuser and account_createdate are plain settable fields like the rest; nothing
     * here fills them automatically when an object is built.
     */
    public String getAccount_createuser() {
        return account_createuser;
    }

    public void setAccount_createuser(String account_createuser) {
        this.account_createuser = account_createuser;
    }

    public String getAccount_createdate() {
        return account_createdate;
    }

    public void setAccount_createdate(String account_createdate) {
        this.account_createdate = account_createdate;
    }

    public String getAccount_partner() {
        return account_partner;
    }

    public void setAccount_partner(String account_partner) {
        this.account_partner = account_partner;
    }

    public String getAccount_stage() {
        return account_stage;
    }

    public void setAccount_stage(String account_stage) {
        this.account_stage = account_stage;
    }

    public String getAccount_partnerID() {
        return account_partnerID;
    }

    public void setAccount_partnerID(String account_partnerID) {
        this.account_partnerID = account_partnerID;
    }

    public String getAccount_ratingbar() {
        return account_ratingbar;
    }

    public void setAccount_ratingbar(String account_ratingbar) {
        this.account_ratingbar = account_ratingbar;
    }
}
