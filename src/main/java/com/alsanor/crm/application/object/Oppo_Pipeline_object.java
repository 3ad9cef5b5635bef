/*
 * Carries one row of oppo pipeline data as ten String fields, each with a getter and a setter.
 * Stage, probability and amount are kept as text, so no arithmetic or range check happens here,
 * and a probability of "150" would be stored as readily as "50".
 */
package com.alsanor.crm.application.object;

public class Oppo_Pipeline_object {
    /**
     * Two pairs look alike but are separate fields: oppo_deal_create_date and oppo_createdate, and
     * oppo_deal_name and oppo_name. Setting one never fills the other, so a reader must use the
     * getter that matches the setter that was called.
     */
    private String oppo_deal_id, oppo_deal_stage, oppo_probability, oppo_deal_amount, oppo_deal_currency, oppo_company_name, oppo_deal_create_date,
            oppo_deal_name, oppo_name, oppo_createdate;

    public String getOppo_probability() {
        return oppo_probability;
    }

    public void setOppo_probability(String oppo_probability) {
        this.oppo_probability = oppo_probability;
    }

    public String getOppo_deal_name() {
        return oppo_deal_name;
    }

    public void setOppo_deal_name(String oppo_deal_name) {
        this.oppo_deal_name = oppo_deal_name;
    }

    public String getOppo_name() {
        return oppo_name;
    }

    public void setOppo_name(String oppo_name) {
        this.oppo_name = oppo_name;
    }

    public String getOppo_deal_id() {
        return oppo_deal_id;
    }

    public void setOppo_deal_id(String oppo_deal_id) {
        this.oppo_deal_id = oppo_deal_id;
    }

    public String getOppo_deal_stage() {
        return oppo_deal_stage;
    }

    public void setOppo_deal_stage(String oppo_deal_stage) {
        this.oppo_deal_stage = oppo_deal_stage;
    }

    public String getOppo_deal_amount() {
        return oppo_deal_amount;
    }

    public void setOppo_deal_amount(String oppo_deal_amount) {
        this.oppo_deal_amount = oppo_deal_amount;
    }

    /**
     * The currency is held apart from the amount, and this class never pairs or converts the two.
     */
    public String getOppo_deal_currency() {
        return oppo_deal_currency;
    }

    public void setOppo_deal_currency(String oppo_deal_currency) {
        this.oppo_deal_currency = oppo_deal_currency;
    }

    public String getOppo_company_name() {
        return oppo_company_name;
    }

    public void setOppo_company_name(String oppo_company_name) {
        this.oppo_company_name = oppo_company_name;
    }

    public String getOppo_deal_create_date() {
        return oppo_deal_create_date;
    }

    public void setOppo_deal_create_date(String oppo_deal_create_date) {
        this.oppo_deal_create_date = oppo_deal_create_date;
    }

    public String getOppo_createdate() {
        return oppo_createdate;
    }

    public void setOppo_createdate(String oppo_createdate) {
        this.oppo_createdate = oppo_createdate;
    }
}
