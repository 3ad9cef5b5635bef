package com.alsanor.crm.application.object;

/**
 * One user of the organisation (also used for other id/name lists such as stages).
 */
public class Add_lead_users {
    private String user_id;
    private String user_name;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
