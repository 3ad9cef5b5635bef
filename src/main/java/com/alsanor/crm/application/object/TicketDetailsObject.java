/*
 * A mutable holder for one ticket's full detail: twenty-six String values plus two lists, one of
 * account detail objects and one of contact detail objects. Each value has a plain getter and
 * setter pair. No field is given a starting value, so every getter returns null until its setter
 * has run. Setters store whatever they are given with no check or conversion, so nulls, empty
 * strings and repeated values pass straight through. The two list accessors hand over the stored
 * reference itself, so a list is shared between this object and whoever set or read it.
 */
package com.alsanor.crm.application.object;

import java.util.ArrayList;

public class TicketDetailsObject {
    /**
     * Every ticket value is kept as a raw String, including ones holding ids, dates, flags or free
     * text. No parsing, formatting or range check happens here, so callers convert these values
     * themselves when they need numbers or dates.
     */
    private String ticket_caseid,ticket_caseno,ticket_title,ticket_companyid,ticket_contactid,ticket_assigntoID,
            ticket_priority_ID,ticket_productID,ticket_producttype,ticket_statusID,ticket_type,ticket_description,
            ticket_ownerID,ticket_sms,ticket_email,ticket_statusname,ticket_ownername,ticket_type_name,
            ticket_cus_sms,ticket_cus_email,ticket_createdate,ticket_createuser,
    ticket_closedon,ticket_servicedone,ticket_productname,ticket_servicedoneby;
    /**
     * Starts as null, not as an empty list. Code that iterates it must check for null unless
     * setTicket_accountDetailsObjects has already been called.
     */
    private ArrayList<AccountDetailsObject> ticket_accountDetailsObjects;
    /**
     * Also null until its setter runs, with the same null check needed before iterating.
     */
    private ArrayList<ContactDetailObject> ticket_contactDetailObjects;

    public String getTicket_caseid() {
        return ticket_caseid;
    }

    public void setTicket_caseid(String ticket_caseid) {
        this.ticket_caseid = ticket_caseid;
    }

    public String getTicket_caseno() {
        return ticket_caseno;
    }

    public void setTicket_caseno(String ticket_caseno) {
        this.ticket_caseno = ticket_caseno;
    }

    public String getTicket_title() {
        return ticket_title;
    }

    public void setTicket_title(String ticket_title) {
        this.ticket_title = ticket_title;
    }

    public String getTicket_companyid() {
        return ticket_companyid;
    }

    public void setTicket_companyid(String ticket_companyid) {
        this.ticket_companyid = ticket_companyid;
    }

    public String getTicket_contactid() {
        return ticket_contactid;
    }

    public void setTicket_contactid(String ticket_contactid) {
        this.ticket_contactid = ticket_contactid;
    }

    public String getTicket_assigntoID() {
        return ticket_assigntoID;
    }

    public void setTicket_assigntoID(String ticket_assigntoID) {
        this.ticket_assigntoID = ticket_assigntoID;
    }

    public String getTicket_priority_ID() {
        return ticket_priority_ID;
    }

    public void setTicket_priority_ID(String ticket_priority_ID) {
        this.ticket_priority_ID = ticket_priority_ID;
    }

    public String getTicket_productID() {
        return ticket_productID;
    }

    public void setTicket_productID(String ticket_productID) {
        this.ticket_productID = ticket_productID;
    }

    public String getTicket_producttype() {
        return ticket_producttype;
    }

    public void setTicket_producttype(String ticket_producttype) {
        this.ticket_producttype = ticket_producttype;
    }

    /**
     * The id is held apart from ticket_statusname and each has its own setter. Nothing here keeps
     * the two in step, so a caller that changes one must set the other as well.
     */
    public String getTicket_statusID() {
        return ticket_statusID;
    }

    public void setTicket_statusID(String ticket_statusID) {
        this.ticket_statusID = ticket_statusID;
    }

    public String getTicket_type() {
        return ticket_type;
    }

    public void setTicket_type(String ticket_type) {
        this.ticket_type = ticket_type;
    }

    public String getTicket_description() {
        return ticket_description;
    }

    public void setTicket_description(String ticket_description) {
        this.ticket_description = ticket_description;
    }

    public String getTicket_ownerID() {
        return ticket_ownerID;
    }

    public void setTicket_ownerID(String ticket_ownerID) {
        this.ticket_ownerID = ticket_ownerID;
    }

    public String getTicket_sms() {
        return ticket_sms;
    }

    public void setTicket_sms(String ticket_sms) {
        this.ticket_sms = ticket_sms;
    }

    public String getTicket_email() {
        return ticket_email;
    }

    public void setTicket_email(String ticket_email) {
        this.ticket_email = ticket_email;
    }

    public String getTicket_cus_sms() {
        return ticket_cus_sms;
    }

    public void setTicket_cus_sms(String ticket_cus_sms) {
        this.ticket_cus_sms = ticket_cus_sms;
    }

    public String getTicket_cus_email() {
        return ticket_cus_email;
    }

    public void setTicket_cus_email(String ticket_cus_email) {
        this.ticket_cus_email = ticket_cus_email;
    }

    /**
     * The name is set independently of ticket_statusID. If only one of the two is updated, the
     * object can show a name that does not match its id.
     */
    public String getTicket_statusname() {
        return ticket_statusname;
    }

    public void setTicket_statusname(String ticket_statusname) {
        this.ticket_statusname = ticket_statusname;
    }

    /**
     * Likewise independent of ticket_type, so both must be set to keep them matching.
     */
    public String getTicket_type_name() {
        return ticket_type_name;
    }

    public void setTicket_type_name(String ticket_type_name) {
        this.ticket_type_name = ticket_type_name;
    }

    /**
     * Stored apart from ticket_ownerID, with no link between the two here.
     */
    public String getTicket_ownername() {
        return ticket_ownername;
    }

    public void setTicket_ownername(String ticket_ownername) {
        this.ticket_ownername = ticket_ownername;
    }

    /**
     * A plain String with no enforced date format. Sorting or comparing on it works only as text
     * unless the caller parses it first.
     */
    public String getTicket_createdate() {
        return ticket_createdate;
    }

    public void setTicket_createdate(String ticket_createdate) {
        this.ticket_createdate = ticket_createdate;
    }

    public String getTicket_createuser() {
        return ticket_createuser;
    }

    public void setTicket_createuser(String ticket_createuser) {
        this.ticket_createuser = ticket_createuser;
    }

    /**
     * Returns the stored list itself rather than a copy. Adding or removing items through the
     * returned list changes this object's state.
     */
    public ArrayList<AccountDetailsObject> getTicket_accountDetailsObjects() {
        return ticket_accountDetailsObjects;
    }

    /**
     * Keeps the caller's list instance, so later edits to that list show up here. Passing null
     * puts the field back to its unset state.
     */
    public void setTicket_accountDetailsObjects(ArrayList<AccountDetailsObject> ticket_accountDetailsObjects) {
        this.ticket_accountDetailsObjects = ticket_accountDetailsObjects;
    }

    /**
     * Returns the shared stored list, not a copy, just as the account list getter does.
     */
    public ArrayList<ContactDetailObject> getTicket_contactDetailObjects() {
        return ticket_contactDetailObjects;
    }

    /**
     * Stores the given reference as is, so the caller's later changes are visible through this
     * object.
     */
    public void setTicket_contactDetailObjects(ArrayList<ContactDetailObject> ticket_contactDetailObjects) {
        this.ticket_contactDetailObjects = ticket_contactDetailObjects;
    }

    public String getTicket_closedon() {
        return ticket_closedon;
    }

    public void setTicket_closedon(String ticket_closedon) {
        this.ticket_closedon = ticket_closedon;
    }

    public String getTicket_servicedone() {
        return ticket_servicedone;
    }

    public void setTicket_servicedone(String ticket_servicedone) {
        this.ticket_servicedone = ticket_servicedone;
    }

    public String getTicket_productname() {
        return ticket_productname;
    }

    public void setTicket_productname(String ticket_productname) {
        this.ticket_productname = ticket_productname;
    }

    public String getTicket_servicedoneby() {
        return ticket_servicedoneby;
    }

    public void setTicket_servicedoneby(String ticket_servicedoneby) {
        this.ticket_servicedoneby = ticket_servicedoneby;
    }
}
