/*
 * Holds one address as a flat record of String fields plus an int identifier, read and written
 * through plain getter and setter pairs with no checks or conversion. Fields with similar names,
 * such as address_zip and address_pincode, address_mobile and address_phno, or address_name and
 * address_fullname, are separate slots. Setting one leaves the other unchanged, so a reader must
 * know which one the writer filled. Unset Strings read as null, while address_id reads as 0.
 */
package com.alsanor.crm.application.object;

public class Billing_Address_Sqlite {
    private String address_address;
    private String address_country;
    private String address_state;
    private String address_zip;
    private String address_region;
    private String address_apartment;
    private String address_street;
    private String address_city;
    private String address_landmark;
    private String address_colony;
    private String address_flat;
    private String address_mobile;
    private String address_fullname;
    /**
     * Free text: no fixed set of values is enforced here, so any comparison against a type value
     * must match case and spelling exactly.
     */
    private String address_type;
    /**
     * The only primitive field. It defaults to 0 rather than null, so reading it cannot tell an
     * unset ID from an ID that was set to 0.
     */
    private int address_id;
    /**
     * Stored as plain text beside the address; no currency format is checked.
     */
    private String address_currency;
    private String address_pincode;
    private String address_phno;
    private String address_email;
    private String address_name;
    /**
     * Stored on its own, not built from address_city and address_country. Updating either of those
     * leaves this value stale until its own setter is called.
     */
    private String address_city_country;

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getAddress_email() {
        return address_email;
    }

    public void setAddress_email(String address_email) {
        this.address_email = address_email;
    }

    public String getAddress_phno() {
        return address_phno;
    }

    public void setAddress_phno(String address_phno) {
        this.address_phno = address_phno;
    }

    public String getAddress_state() {
        return address_state;
    }

    public void setAddress_state(String address_state) {
        this.address_state = address_state;
    }

    public String getAddress_pincode() {
        return address_pincode;
    }

    public void setAddress_pincode(String address_pincode) {
        this.address_pincode = address_pincode;
    }

    public String getAddress_currency() {
        return address_currency;
    }

    public void setAddress_currency(String address_currency) {
        this.address_currency = address_currency;
    }

    /**
     * Returns 0 until setAddress_id has been called.
     */
    public int getAddress_id() {
        return address_id;
    }

    /**
     * Stores any int as given, including 0 and negatives; no range or uniqueness check happens
     * here.
     */
    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public String getAddress_address() {
        return address_address;
    }

    public void setAddress_address(String address_address) {
        this.address_address = address_address;
    }

    public String getAddress_type() {
        return address_type;
    }

    public void setAddress_type(String address_type) {
        this.address_type = address_type;
    }

    public String getAddress_country() {
        return address_country;
    }

    public void setAddress_country(String address_country) {
        this.address_country = address_country;
    }

    public String getAddress_fullname() {
        return address_fullname;
    }

    public void setAddress_fullname(String address_fullname) {
        this.address_fullname = address_fullname;
    }

    public String getAddress_mobile() {
        return address_mobile;
    }

    public void setAddress_mobile(String address_mobile) {
        this.address_mobile = address_mobile;
    }

    public String getAddress_flat() {
        return address_flat;
    }

    public void setAddress_flat(String address_flat) {
        this.address_flat = address_flat;
    }

    public String getAddress_colony() {
        return address_colony;
    }

    public void setAddress_colony(String address_colony) {
        this.address_colony = address_colony;
    }

    public String getAddress_landmark() {
        return address_landmark;
    }

    public void setAddress_landmark(String address_landmark) {
        this.address_landmark = address_landmark;
    }

    public String getAddress_city() {
        return address_city;
    }

    public void setAddress_city(String address_city) {
        this.address_city = address_city;
    }

    public String getAddress_street() {
        return address_street;
    }

    public void setAddress_street(String address_street) {
        this.address_street = address_street;
    }

    public String getAddress_apartment() {
        return address_apartment;
    }

    public void setAddress_apartment(String address_apartment) {
        this.address_apartment = address_apartment;
    }

    public String getAddress_region() {
        return address_region;
    }

    public void setAddress_region(String address_region) {
        this.address_region = address_region;
    }

    public String getAddress_zip() {
        return address_zip;
    }

    public void setAddress_zip(String address_zip) {
        this.address_zip = address_zip;
    }

    public String getAddress_city_country() {
        return address_city_country;
    }

    public void setAddress_city_country(String address_city_country) {
        this.address_city_country = address_city_country;
    }
}
