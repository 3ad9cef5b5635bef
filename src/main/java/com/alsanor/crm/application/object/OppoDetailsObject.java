/*
 * Holds the details of one oppo record as plain text fields, which are filled in through setters
 * and read back through getters, with a list of Lead_details_product entries attached. Every field
 * is a String, including oppo_value and the dates, so nothing here parses, checks or formats them,
 * and whatever text a setter receives is returned unchanged. Name fields and their _ID
 * counterparts are stored separately, so a caller has to set both to keep them in step. No call
 * order is required, and any field not yet set reads as null.
 */
package com.alsanor.crm.application.object;

import java.util.ArrayList;

/**
 * Only the implicit no-argument constructor exists, so an instance starts with every field null
 * and is built up one setter at a time.
 */
public class OppoDetailsObject {
    /**
     * The name and _ID pairs here (account name, contact, assigned to) are independent fields:
     * changing the name does not touch the ID, and changing the ID does not touch the name.
     */
    private String oppo_value, oppo_accountname, oppo_contact, oppo_closedate, oppo_deal_id, oppo_deal_name, oppo_assigned_to, oppo_accountname_ID,
            oppo_contact_ID, oppo_assigned_to_ID, oppo_summary;

    /**
     * oppo_source and oppo_partner also carry separate _ID fields, while oppo_product has none.
     * oppo_createdate and oppo_status are free text, and no format is enforced on them.
     */
    private String oppo_product, oppo_source, oppo_source_ID, oppo_partner, oppo_partner_ID, oppo_createdate, oppo_status;

    /**
     * These four values are stored exactly as given. oppo_currency is not linked to oppo_value in
     * any way by this class.
     */
    private String oppo_createdateuser, oppo_currency, oppo_share, oppo_oppono;

    /**
     * Stays null until setLead_details_products is called, so readers must handle a null list as
     * well as an empty one.
     */
    private ArrayList<Lead_details_product> lead_details_products;

    public String getOppo_accountname() {
        return oppo_accountname;
    }

    public void setOppo_accountname(String oppo_accountname) {
        this.oppo_accountname = oppo_accountname;
    }
    public String getOppo_value() {
        return oppo_value;
    }

    public void setOppo_value(String oppo_value) {
        this.oppo_value = oppo_value;
    }

    public String getOppo_contact() {
        return oppo_contact;
    }

    public void setOppo_contact(String oppo_contact) {
        this.oppo_contact = oppo_contact;
    }

    public String getOppo_closedate() {
        return oppo_closedate;
    }

    public void setOppo_closedate(String oppo_closedate) {
        this.oppo_closedate = oppo_closedate;
    }

    public String getOppo_deal_id() {
        return oppo_deal_id;
    }

    public void setOppo_deal_id(String oppo_deal_id) {
        this.oppo_deal_id = oppo_deal_id;
    }

    public String getOppo_deal_name() {
        return oppo_deal_name;
    }

    public void setOppo_deal_name(String oppo_deal_name) {
        this.oppo_deal_name = oppo_deal_name;
    }

    public String getOppo_assigned_to() {
        return oppo_assigned_to;
    }

    public void setOppo_assigned_to(String oppo_assigned_to) {
        this.oppo_assigned_to = oppo_assigned_to;
    }

    public String getOppo_product() {
        return oppo_product;
    }

    public void setOppo_product(String oppo_product) {
        this.oppo_product = oppo_product;
    }

    public String getOppo_source() {
        return oppo_source;
    }

    public void setOppo_source(String oppo_source) {
        this.oppo_source = oppo_source;
    }

    public String getOppo_partner() {
        return oppo_partner;
    }

    public void setOppo_partner(String oppo_partner) {
        this.oppo_partner = oppo_partner;
    }

    public String getOppo_summary() {
        return oppo_summary;
    }

    public void setOppo_summary(String oppo_summary) {
        this.oppo_summary = oppo_summary;
    }

    public String getOppo_status() {
        return oppo_status;
    }

    public void setOppo_status(String oppo_status) {
        this.oppo_status = oppo_status;
    }

    public String getOppo_createdate() {
        return oppo_createdate;
    }

    public void setOppo_createdate(String oppo_createdate) {
        this.oppo_createdate = oppo_createdate;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through the
     * returned list changes what this object holds.
     */
    public ArrayList<Lead_details_product> getLead_details_products() {
        return lead_details_products;
    }

    /**
     * Keeps the caller's list reference as it is, so later changes the caller makes to that list
     * show through the getter. Passing null clears it.
     */
    public void setLead_details_products(ArrayList<Lead_details_product> lead_details_products) {
        this.lead_details_products = lead_details_products;
    }

    public String getOppo_accountname_ID() {
        return oppo_accountname_ID;
    }

    public void setOppo_accountname_ID(String oppo_accountname_ID) {
        this.oppo_accountname_ID = oppo_accountname_ID;
    }

    public String getOppo_contact_ID() {
        return oppo_contact_ID;
    }

    public void setOppo_contact_ID(String oppo_contact_ID) {
        this.oppo_contact_ID = oppo_contact_ID;
    }

    public String getOppo_assigned_to_ID() {
        return oppo_assigned_to_ID;
    }

    public void setOppo_assigned_to_ID(String oppo_assigned_to_ID) {
        this.oppo_assigned_to_ID = oppo_assigned_to_ID;
    }

    public String getOppo_source_ID() {
        return oppo_source_ID;
    }

    public void setOppo_source_ID(String oppo_source_ID) {
        this.oppo_source_ID = oppo_source_ID;
    }

    public String getOppo_partner_ID() {
        return oppo_partner_ID;
    }

    public void setOppo_partner_ID(String oppo_partner_ID) {
        this.oppo_partner_ID = oppo_partner_ID;
    }

    public String getOppo_createdateuser() {
        return oppo_createdateuser;
    }

    public void setOppo_createdateuser(String oppo_createdateuser) {
        this.oppo_createdateuser = oppo_createdateuser;
    }

    public String getOppo_currency() {
        return oppo_currency;
    }

    public void setOppo_currency(String oppo_currency) {
        this.oppo_currency = oppo_currency;
    }

    public String getOppo_share() {
        return oppo_share;
    }

    public void setOppo_share(String oppo_share) {
        this.oppo_share = oppo_share;
    }

    public String getOppo_oppono() {
        return oppo_oppono;
    }

    public void setOppo_oppono(String oppo_oppono) {
        this.oppo_oppono = oppo_oppono;
    }
}
