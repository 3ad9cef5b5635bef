/*
 * Mutable bean of seven String fields for one row of a lead listing, each with a plain getter and
 * setter and null until set, with no validation or conversion.
 */
package com.alsanor.crm.application.object;

public class Lead_List {

	private String lead_name;
	private String lead_id;
	private String lead_company_name;
	/**
	 * lead_create_date and lead_date are separate fields; each setter changes only its own value,
	 * and neither is derived from the other.
	 */
	private String lead_create_date;
	private String lead_status;
	private String lead_date;
	private String lead_owner;
	
	public String getLead_name() {
		return lead_name;
	}
	public void setLead_name(String lead_name) {
		this.lead_name = lead_name;
	}
	public String getLead_id() {
		return lead_id;
	}
	public void setLead_id(String lead_id) {
		this.lead_id = lead_id;
	}
	public String getLead_company_name() {
		return lead_company_name;
	}
	public void setLead_company_name(String lead_company_name) {
		this.lead_company_name = lead_company_name;
	}
	public String getLead_create_date() {
		return lead_create_date;
	}
	public void setLead_create_date(String lead_create_date) {
		this.lead_create_date = lead_create_date;
	}
	public String getLead_status() {
		return lead_status;
	}
	public void setLead_status(String lead_status) {
		this.lead_status = lead_status;
	}
	public String getLead_date() {
		return lead_date;
	}
	public void setLead_date(String lead_date) {
		this.lead_date = lead_date;
	}
	public String getLead_owner() {
		return lead_owner;
	}
	public void setLead_owner(String lead_owner) {
		this.lead_owner = lead_owner;
	}
	
	
}
