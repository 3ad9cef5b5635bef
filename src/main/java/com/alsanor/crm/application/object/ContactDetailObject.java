/*
 * Holds one contact's detail record: name parts, title, role fields, phone and email pairs, a
 * two-line postal address, the linked company, creation data and a summary. Every value is a
 * String with a plain getter and setter, so all start as null, and nothing is parsed, validated or
 * derived. Linked values such as the company ID and company name are set separately, and the class
 * never keeps them in step.
 */
package com.alsanor.crm.application.object;

/**
 * No constructor or equals is declared, so instances start empty and are filled through setters.
 * Equals compares identity, so two objects with the same contact_id are not equal.
 */
public class ContactDetailObject {
    private String contact_address;
    private String contact_address1;
    /**
     * contact_email and contact_alt_email are independent fields: neither is format-checked, and
     * the alternate can be set while the primary is still null.
     */
    private String contact_alt_email;
    private String contact_city;
    /**
     * contact_company_id and contact_company_name are written by separate setters, so changing the
     * company needs both calls, or the ID and name will disagree.
     */
    private String contact_company_id;
    private String contact_company_name;
    private String contact_country;
    /**
     * Creation date and time are kept as two separate Strings. Nothing here joins or parses them,
     * so any timestamp or ordering must be built by the caller.
     */
    private String contact_create_date;
    private String contact_create_time;
    private String contact_create_user;
    private String contact_department;
    private String contact_designation;
    private String contact_email;
    /**
     * There is no full-name accessor, so callers join contact_firstname and contact_lastname
     * themselves. A null part must be handled first: "A" + " " + null yields "A null" in Java.
     */
    private String contact_firstname;
    /**
     * Text ID with no format or uniqueness check, so "5" and " 5" are different values under
     * String equality.
     */
    private String contact_id;
    private String contact_lastname;
    /**
     * Mobile and phone numbers are kept as text, so any leading zero or plus sign is stored as
     * given rather than lost to a numeric type.
     */
    private String contact_mobile;
    private String contact_phone;
    private String contact_postal_code;
    private String contact_state;
    private String contact_summary;
    private String contact_title;

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getContact_title() {
        return contact_title;
    }

    public void setContact_title(String contact_title) {
        this.contact_title = contact_title;
    }

    public String getContact_firstname() {
        return contact_firstname;
    }

    public void setContact_firstname(String contact_firstname) {
        this.contact_firstname = contact_firstname;
    }

    public String getContact_lastname() {
        return contact_lastname;
    }

    public void setContact_lastname(String contact_lastname) {
        this.contact_lastname = contact_lastname;
    }

    public String getContact_designation() {
        return contact_designation;
    }

    public void setContact_designation(String contact_designation) {
        this.contact_designation = contact_designation;
    }

    public String getContact_department() {
        return contact_department;
    }

    public void setContact_department(String contact_department) {
        this.contact_department = contact_department;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public String getContact_alt_email() {
        return contact_alt_email;
    }

    public void setContact_alt_email(String contact_alt_email) {
        this.contact_alt_email = contact_alt_email;
    }

    public String getContact_address() {
        return contact_address;
    }

    public void setContact_address(String contact_address) {
        this.contact_address = contact_address;
    }

    public String getContact_address1() {
        return contact_address1;
    }

    public void setContact_address1(String contact_address1) {
        this.contact_address1 = contact_address1;
    }

    public String getContact_city() {
        return contact_city;
    }

    public void setContact_city(String contact_city) {
        this.contact_city = contact_city;
    }

    public String getContact_state() {
        return contact_state;
    }

    public void setContact_state(String contact_state) {
        this.contact_state = contact_state;
    }

    public String getContact_postal_code() {
        return contact_postal_code;
    }

    public void setContact_postal_code(String contact_postal_code) {
        this.contact_postal_code = contact_postal_code;
    }

    public String getContact_country() {
        return contact_country;
    }

    public void setContact_country(String contact_country) {
        this.contact_country = contact_country;
    }

    public String getContact_company_id() {
        return contact_company_id;
    }

    public void setContact_company_id(String contact_company_id) {
        this.contact_company_id = contact_company_id;
    }

    public String getContact_company_name() {
        return contact_company_name;
    }

    public void setContact_company_name(String contact_company_name) {
        this.contact_company_name = contact_company_name;
    }

    public String getContact_create_date() {
        return contact_create_date;
    }

    public void setContact_create_date(String contact_create_date) {
        this.contact_create_date = contact_create_date;
    }

    public String getContact_create_time() {
        return contact_create_time;
    }

    public void setContact_create_time(String contact_create_time) {
        this.contact_create_time = contact_create_time;
    }

    public String getContact_create_user() {
        return contact_create_user;
    }

    public void setContact_create_user(String contact_create_user) {
        this.contact_create_user = contact_create_user;
    }

    public String getContact_summary() {
        return contact_summary;
    }

    public void setContact_summary(String contact_summary) {
        this.contact_summary = contact_summary;
    }

}
