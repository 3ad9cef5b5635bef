/*
 * Carries a short account summary in five String fields, each exposed through a plain getter and
 * setter that store and return the value as given. Every field starts as null, and nothing is
 * checked or converted.
 */
package com.alsanor.crm.application.object;

public class AccountRecent {
    private String account_companyid;
    private String account_companyname;
    /**
     * account_cratedate is a raw String, so comparing or sorting records by it is textual, and any
     * date handling needs parsing by the caller.
     */
    private String account_cratedate;
    private String account_rating;
    private String account_username;

    public String getAccount_companyid() {
        return account_companyid;
    }

    public void setAccount_companyid(String account_companyid) {
        this.account_companyid = account_companyid;
    }

    public String getAccount_companyname() {
        return account_companyname;
    }

    public void setAccount_companyname(String account_companyname) {
        this.account_companyname = account_companyname;
    }

    public String getAccount_rating() {
        return account_rating;
    }

    public void setAccount_rating(String account_rating) {
        this.account_rating = account_rating;
    }

    public String getAccount_cratedate() {
        return account_cratedate;
    }

    public void setAccount_cratedate(String account_cratedate) {
        this.account_cratedate = account_cratedate;
    }

    public String getAccount_username() {
        return account_username;
    }

    public void setAccount_username(String account_username) {
        this.account_username = account_username;
    }
}
