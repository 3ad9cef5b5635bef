package com.alsanor.crm.application.object;

/**
 * One id/name choice of a settings list (sources, statuses, industries and the like).
 */
public class Add_lead_data {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
