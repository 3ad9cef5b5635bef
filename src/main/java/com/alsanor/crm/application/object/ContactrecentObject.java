/*
 * Carries a short contact summary in six String fields, with plain getter and setter pairs that
 * store and return values unchanged. Every field starts as null.
 */
package com.alsanor.crm.application.object;

public class ContactrecentObject {
    private String contact_companyid;
    private String contact_companyname;
    /**
     * Free text: no fixed set of contact types is enforced here, so comparisons must match the
     * stored text exactly.
     */
    private String contact_contact_type;
    private String contact_contactid;
    /**
     * A raw String that is never parsed here, so any date ordering or arithmetic needs parsing by
     * the caller.
     */
    private String contact_cratedate;
    private String contact_name;



    public String getContact_companyid() {
        return contact_companyid;
    }

    public void setContact_companyid(String contact_companyid) {
        this.contact_companyid = contact_companyid;
    }

    public String getContact_companyname() {
        return contact_companyname;
    }

    public void setContact_companyname(String contact_companyname) {
        this.contact_companyname = contact_companyname;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_cratedate() {
        return contact_cratedate;
    }

    public void setContact_cratedate(String contact_cratedate) {
        this.contact_cratedate = contact_cratedate;
    }

    public String getContact_contactid() {
        return contact_contactid;
    }

    public void setContact_contactid(String contact_contactid) {
        this.contact_contactid = contact_contactid;
    }

    public String getContact_contact_type() {
        return contact_contact_type;
    }

    public void setContact_contact_type(String contact_contact_type) {
        this.contact_contact_type = contact_contact_type;
    }
}
