/*
 * Holds one account row for a quote lookup as Strings: an id, a name, a two-line billing address,
 * city, state, postal, country and gstin. Each getter returns exactly what its setter stored, with
 * no trimming, validation or joining of the address lines.
 */
package com.alsanor.crm.application.object;

public class QuoteAccountSearch {
    /**
     * The billing address is split into quote_acc_billaddress1 and quote_acc_billaddress2 and kept
     * that way. A caller that needs one address string must join them and handle either line being
     * null.
     */
    private String quote_acc_id, quote_acc_name, quote_acc_billaddress1, quote_acc_billaddress2, quote_acc_city, quote_acc_state, quote_acc_postal,
            quote_acc_country, quote_acc_gstin;

    public String getQuote_acc_id() {
        return quote_acc_id;
    }

    public void setQuote_acc_id(String quote_acc_id) {
        this.quote_acc_id = quote_acc_id;
    }

    public String getQuote_acc_name() {
        return quote_acc_name;
    }

    public void setQuote_acc_name(String quote_acc_name) {
        this.quote_acc_name = quote_acc_name;
    }

    public String getQuote_acc_billaddress1() {
        return quote_acc_billaddress1;
    }

    public void setQuote_acc_billaddress1(String quote_acc_billaddress1) {
        this.quote_acc_billaddress1 = quote_acc_billaddress1;
    }

    public String getQuote_acc_billaddress2() {
        return quote_acc_billaddress2;
    }

    public void setQuote_acc_billaddress2(String quote_acc_billaddress2) {
        this.quote_acc_billaddress2 = quote_acc_billaddress2;
    }

    public String getQuote_acc_city() {
        return quote_acc_city;
    }

    public void setQuote_acc_city(String quote_acc_city) {
        this.quote_acc_city = quote_acc_city;
    }

    public String getQuote_acc_state() {
        return quote_acc_state;
    }

    public void setQuote_acc_state(String quote_acc_state) {
        this.quote_acc_state = quote_acc_state;
    }

    /**
     * The postal value is text, so leading zeros as in "01234" survive, which a numeric type would
     * drop.
     */
    public String getQuote_acc_postal() {
        return quote_acc_postal;
    }

    public void setQuote_acc_postal(String quote_acc_postal) {
        this.quote_acc_postal = quote_acc_postal;
    }

    public String getQuote_acc_country() {
        return quote_acc_country;
    }

    public void setQuote_acc_country(String quote_acc_country) {
        this.quote_acc_country = quote_acc_country;
    }

    public String getQuote_acc_gstin() {
        return quote_acc_gstin;
    }

    public void setQuote_acc_gstin(String quote_acc_gstin) {
        this.quote_acc_gstin = quote_acc_gstin;
    }
}
