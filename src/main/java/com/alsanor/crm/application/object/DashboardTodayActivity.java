/*
 * Bundles the data for one dashboard view: seven header strings and five lists of row objects for
 * tasks, pipeline entries, leads, tickets and quotes. Each header and list has a getter and setter
 * that store and return the value as given, so every field is null until set. The lists are held
 * by reference: a getter returns the same ArrayList its setter received, so adding to it from
 * outside changes what this object holds.
 */
package com.alsanor.crm.application.object;

import java.util.ArrayList;

public class DashboardTodayActivity {
    /**
     * Each header string is separate from its list. Nothing here derives a header, such as a
     * count, from the list's size, so the two can disagree unless the caller sets both.
     */
    private String Header_Name_Task;
    private String Header_Name_Target;
    private String Head_Created_Lead;
    private String Head_Created_Converted;
    private String Head_Created_Direct;
    private String Head_Created_Ticket;
    private String Head_Created_Quote;


    /**
     * Lists are null, not empty, before their setter runs, so callers iterating them must check
     * for null first.
     */
    private ArrayList<TaskTodayObject> taskTodayObjects;
    private ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects;
    private ArrayList<Lead_List> lead_lists;
    private ArrayList<TicketObject> ticketObjects;
    private ArrayList<QuoteTabObject> quoteTabObjects;

    public ArrayList<TaskTodayObject> getTaskTodayObjects() {
        return taskTodayObjects;
    }

    public void setTaskTodayObjects(ArrayList<TaskTodayObject> taskTodayObjects) {
        this.taskTodayObjects = taskTodayObjects;
    }

    public ArrayList<Oppo_Pipeline_object> getOppo_pipeline_objects() {
        return oppo_pipeline_objects;
    }

    public void setOppo_pipeline_objects(ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects) {
        this.oppo_pipeline_objects = oppo_pipeline_objects;
    }

    public String getHeader_Name_Task() {
        return Header_Name_Task;
    }

    /**
     * The parameter is named header_Name, but the value goes into Header_Name_Task; the target
     * header is a separate field written only by setHeader_Name_Target.
     */
    public void setHeader_Name_Task(String header_Name) {
        this.Header_Name_Task = header_Name;
    }

    public String getHeader_Name_Target() {
        return Header_Name_Target;
    }

    public void setHeader_Name_Target(String header_Name_Target) {
        this.Header_Name_Target = header_Name_Target;
    }

    public ArrayList<Lead_List> getLead_lists() {
        return lead_lists;
    }

    public void setLead_lists(ArrayList<Lead_List> lead_lists) {
        this.lead_lists = lead_lists;
    }

    public String getHead_Created_Lead() {
        return Head_Created_Lead;
    }

    public void setHead_Created_Lead(String head_Created_Lead) {
        this.Head_Created_Lead = head_Created_Lead;
    }

    public String getHead_Created_Converted() {
        return Head_Created_Converted;
    }

    public void setHead_Created_Converted(String head_Created_Converted) {
        this.Head_Created_Converted = head_Created_Converted;
    }

    public String getHead_Created_Direct() {
        return Head_Created_Direct;
    }

    public void setHead_Created_Direct(String head_Created_Direct) {
        this.Head_Created_Direct = head_Created_Direct;
    }

    public String getHead_Created_Ticket() {
        return Head_Created_Ticket;
    }

    public void setHead_Created_Ticket(String head_Created_Ticket) {
        this.Head_Created_Ticket = head_Created_Ticket;
    }

    public ArrayList<TicketObject> getTicketObjects() {
        return ticketObjects;
    }

    public void setTicketObjects(ArrayList<TicketObject> ticketObjects) {
        this.ticketObjects = ticketObjects;
    }

    public ArrayList<QuoteTabObject> getQuoteTabObjects() {
        return quoteTabObjects;
    }

    public void setQuoteTabObjects(ArrayList<QuoteTabObject> quoteTabObjects) {
        this.quoteTabObjects = quoteTabObjects;
    }

    public String getHead_Created_Quote() {
        return Head_Created_Quote;
    }

    public void setHead_Created_Quote(String head_Created_Quote) {
        this.Head_Created_Quote = head_Created_Quote;
    }
}
