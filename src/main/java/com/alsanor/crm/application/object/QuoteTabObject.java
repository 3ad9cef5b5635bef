/*
 * Holds the seven text values for one quote entry: id, company name, quote number, name, create
 * date, total and stage. quote_total is a String, so no summing or rounding is done here.
 */
package com.alsanor.crm.application.object;

public class QuoteTabObject {
    /**
     * quote_id and quote_quoteno are separate fields. Nothing here makes either unique or derives
     * one from the other.
     */
    private String quote_id, quote_companyname, quote_quoteno, quote_name, quote_createdate, quote_total, quote_stage;

    public String getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(String quote_id) {
        this.quote_id = quote_id;
    }

    public String getQuote_stage() {
        return quote_stage;
    }

    public void setQuote_stage(String quote_stage) {
        this.quote_stage = quote_stage;
    }

    public String getQuote_companyname() {
        return quote_companyname;
    }

    public void setQuote_companyname(String quote_companyname) {
        this.quote_companyname = quote_companyname;
    }

    public String getQuote_quoteno() {
        return quote_quoteno;
    }

    public void setQuote_quoteno(String quote_quoteno) {
        this.quote_quoteno = quote_quoteno;
    }

    public String getQuote_name() {
        return quote_name;
    }

    public void setQuote_name(String quote_name) {
        this.quote_name = quote_name;
    }

    public String getQuote_createdate() {
        return quote_createdate;
    }

    public void setQuote_createdate(String quote_createdate) {
        this.quote_createdate = quote_createdate;
    }

    public String getQuote_total() {
        return quote_total;
    }

    public void setQuote_total(String quote_total) {
        this.quote_total = quote_total;
    }
}
