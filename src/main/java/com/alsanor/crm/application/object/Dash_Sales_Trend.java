/*
 * Holds one deal row for a sales trend: deal ID and name, company, owner, amount and three date
 * fields. All of them are Strings with plain getter and setter pairs that store values as given
 * and start as null.
 */
package com.alsanor.crm.application.object;

public class Dash_Sales_Trend {
    private String company_name;
    /**
     * createdate and deal_create_date are separate fields, so setting one never fills the other.
     */
    private String createdate;
    private String deal_create_date;
    private String owner;
    /**
     * amount is text, so summing rows means parsing each value. For example,
     * Double.parseDouble("1200.50") gives 1200.5, while a null amount throws NullPointerException
     * and non-numeric text throws NumberFormatException.
     */
    private String amount;
    private String deal_name;
    private String deal_id;
    private String deal_won_date;

    public String getDeal_id() {
        return deal_id;
    }

    public void setDeal_id(String deal_id) {
        this.deal_id = deal_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getDeal_create_date() {
        return deal_create_date;
    }

    public void setDeal_create_date(String deal_create_date) {
        this.deal_create_date = deal_create_date;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDeal_name() {
        return deal_name;
    }

    public void setDeal_name(String deal_name) {
        this.deal_name = deal_name;
    }

    public String getDeal_won_date() {
        return deal_won_date;
    }

    public void setDeal_won_date(String deal_won_date) {
        this.deal_won_date = deal_won_date;
    }
}
