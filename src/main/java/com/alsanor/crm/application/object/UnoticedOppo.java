/*
 * A String-only record with seven fields and getter and setter pairs, built on the same
 * field-naming pattern as UnoticedObject. It is a separate class with no shared base type. Every
 * field is null until set.
 */
package com.alsanor.crm.application.object;

public class UnoticedOppo {
    /**
     * unoticed_amount is kept as text. Any sum or comparison needs a parse first, and a malformed
     * or empty value would then fail in the caller, not here.
     */
    private String unoticed_name,unoticed_company_name,unoticed_stage,unoticed_amount,unoticed_deal_name,unoticed_datsago,unoticed_id;

    public String getUnoticed_company_name() {
        return unoticed_company_name;
    }

    public void setUnoticed_company_name(String unoticed_company_name) {
        this.unoticed_company_name = unoticed_company_name;
    }

    public String getUnoticed_name() {
        return unoticed_name;
    }

    public void setUnoticed_name(String unoticed_name) {
        this.unoticed_name = unoticed_name;
    }

    public String getUnoticed_stage() {
        return unoticed_stage;
    }

    public void setUnoticed_stage(String unoticed_stage) {
        this.unoticed_stage = unoticed_stage;
    }

    public String getUnoticed_amount() {
        return unoticed_amount;
    }

    public void setUnoticed_amount(String unoticed_amount) {
        this.unoticed_amount = unoticed_amount;
    }

    public String getUnoticed_deal_name() {
        return unoticed_deal_name;
    }

    public void setUnoticed_deal_name(String unoticed_deal_name) {
        this.unoticed_deal_name = unoticed_deal_name;
    }

    /**
     * Holds whatever text was set, with no link to any date field in this class.
     */
    public String getUnoticed_datsago() {
        return unoticed_datsago;
    }

    public void setUnoticed_datsago(String unoticed_datsago) {
        this.unoticed_datsago = unoticed_datsago;
    }

    public String getUnoticed_id() {
        return unoticed_id;
    }

    public void setUnoticed_id(String unoticed_id) {
        this.unoticed_id = unoticed_id;
    }
}
