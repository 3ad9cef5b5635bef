package com.alsanor.crm.application.object;

/**
 * Contact picked in a search screen: name, id and the key-contact flag as sent by the server.
 */
public class Contactname_Object {
    private String contact_name;
    private String contact_id;
    private String contact_keycontact;

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getContact_keycontact() {
        return contact_keycontact;
    }

    public void setContact_keycontact(String contact_keycontact) {
        this.contact_keycontact = contact_keycontact;
    }
}
