/*
 * Mutable bean of three String fields and one Boolean, each with a plain getter and setter and
 * null until set.
 */
package com.alsanor.crm.application.object;

public class LeadFilterchild {
	private String lead_name;
	private String lead_id;
	/**
	 * A boxed Boolean, so it may be null as well as true or false; unboxing a null value into a
	 * boolean throws NullPointerException.
	 */
	private Boolean checkvalue;
	private String lead_head;
	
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
	public Boolean getCheckvalue() {
		return checkvalue;
	}
	public void setCheckvalue(Boolean checkvalue) {
		this.checkvalue = checkvalue;
	}
	public String getLead_head() {
		return lead_head;
	}
	public void setLead_head(String lead_head) {
		this.lead_head = lead_head;
	}
	
	
}
