/*
 * Pairs a lead field name with a list of Add_lead_data entries. The getter returns the very list
 * given to the setter, so changes through either reference show in both, and the list is null
 * until set.
 */
package com.alsanor.crm.application.object;

import java.util.ArrayList;

public class Add_lead_object {
    private String lead_field_name;
    private ArrayList<Add_lead_data> add_lead_datas;

    public String getLead_field_name() {
        return lead_field_name;
    }

    public void setLead_field_name(String lead_field_name) {
        this.lead_field_name = lead_field_name;
    }

    public ArrayList<Add_lead_data> getAdd_lead_datas() {
        return add_lead_datas;
    }

    public void setAdd_lead_datas(ArrayList<Add_lead_data> add_lead_datas) {
        this.add_lead_datas = add_lead_datas;
    }
}
