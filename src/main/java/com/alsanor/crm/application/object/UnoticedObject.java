/*
 * A String-only record with seven fields, each behind a getter and setter pair. Fields stay null
 * until set, and setters accept any value with no validation.
 */
package com.alsanor.crm.application.object;

public class UnoticedObject {
    /**
     * The create date, modify date and unoticed_datsago are independent Strings. Nothing here
     * computes unoticed_datsago from the two dates, so whoever fills the object must keep them
     * consistent.
     */
    private String unoticed_name,unoticed_id,unoticed_status,unoticed_company_name
            ,unoticed_createdate,unoticed_modifydate,unoticed_datsago;

    public String getUnoticed_name() {
        return unoticed_name;
    }

    public void setUnoticed_name(String unoticed_name) {
        this.unoticed_name = unoticed_name;
    }

    public String getUnoticed_id() {
        return unoticed_id;
    }

    public void setUnoticed_id(String unoticed_id) {
        this.unoticed_id = unoticed_id;
    }

    public String getUnoticed_status() {
        return unoticed_status;
    }

    public void setUnoticed_status(String unoticed_status) {
        this.unoticed_status = unoticed_status;
    }

    public String getUnoticed_company_name() {
        return unoticed_company_name;
    }

    public void setUnoticed_company_name(String unoticed_company_name) {
        this.unoticed_company_name = unoticed_company_name;
    }

    public String getUnoticed_createdate() {
        return unoticed_createdate;
    }

    public void setUnoticed_createdate(String unoticed_createdate) {
        this.unoticed_createdate = unoticed_createdate;
    }

    public String getUnoticed_modifydate() {
        return unoticed_modifydate;
    }

    public void setUnoticed_modifydate(String unoticed_modifydate) {
        this.unoticed_modifydate = unoticed_modifydate;
    }

    /**
     * Returns the text exactly as it was set. No arithmetic or date handling happens in this
     * class.
     */
    public String getUnoticed_datsago() {
        return unoticed_datsago;
    }

    public void setUnoticed_datsago(String unoticed_datsago) {
        this.unoticed_datsago = unoticed_datsago;
    }
}
