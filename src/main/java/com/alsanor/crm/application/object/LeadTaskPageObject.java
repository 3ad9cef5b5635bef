/*
 * Pairs a field name with a list of Add_lead_data entries; both start null, and the setter stores
 * the given list reference without copying it.
 */
package com.alsanor.crm.application.object;

import java.util.ArrayList;

public class LeadTaskPageObject {
	private String Task_field_name;
	private ArrayList<Add_lead_data> add_lead_datas;
	
	public String getTask_field_name() {
		return Task_field_name;
	}
	public void setTask_field_name(String task_field_name) {
		Task_field_name = task_field_name;
	}
	public ArrayList<Add_lead_data> getAdd_lead_datas() {
		return add_lead_datas;
	}
	public void setAdd_lead_datas(ArrayList<Add_lead_data> add_lead_datas) {
		this.add_lead_datas = add_lead_datas;
	}
	
	
}
