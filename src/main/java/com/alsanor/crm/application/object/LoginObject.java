package com.alsanor.crm.application.object;

/**
 * The logged-in user as given by login or rebuilt from the saved login preferences.
 */
public class LoginObject {
    private String username;
    private String user_mobile;
    private String user_email;
    private String user_organization_name;
    private String user_website;
    private String user_profile;
    private String user_id;
    private String user_dash;
    private String user_androidid;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setUser_organization_name(String user_organization_name) {
        this.user_organization_name = user_organization_name;
    }

    public void setUser_website(String user_website) {
        this.user_website = user_website;
    }

    public String getUser_profile() {
        return user_profile;
    }

    public void setUser_profile(String user_profile) {
        this.user_profile = user_profile;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_dash(String user_dash) {
        this.user_dash = user_dash;
    }

    public void setUser_androidid(String user_androidid) {
        this.user_androidid = user_androidid;
    }
}
