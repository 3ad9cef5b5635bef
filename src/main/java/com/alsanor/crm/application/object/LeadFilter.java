/*
 * Groups a label, a heading label and a list of LeadFilterchild entries into one mutable bean;
 * every field starts null and the setters store references as given.
 */
package com.alsanor.crm.application.object;

import java.util.ArrayList;

public class LeadFilter {
	private String lead_lable;
	private ArrayList<LeadFilterchild> leadFilterchildren;
	private String head_lead_lable;
	
	
	public String getLead_lable() {
		return lead_lable;
	}
	public void setLead_lable(String lead_lable) {
		this.lead_lable = lead_lable;
	}
	/**
	 * Returns the stored list itself, so changes made through it alter this filter.
	 */
	public ArrayList<LeadFilterchild> getLeadFilterchildren() {
		return leadFilterchildren;
	}
	public void setLeadFilterchildren(ArrayList<LeadFilterchild> leadFilterchildren) {
		this.leadFilterchildren = leadFilterchildren;
	}
	public String getHead_lead_lable() {
		return head_lead_lable;
	}
	public void setHead_lead_lable(String head_lead_lable) {
		this.head_lead_lable = head_lead_lable;
	}
	
	
}
