package com.alsanor.crm.application.object;

/**
 * Account picked in a search screen: its id and name, and whether the pick is still checked.
 */
public class Accouname_Object {
    private String account_name;
    private String account_id;
    private Boolean account_check;

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public Boolean getAccount_check() {
        return account_check;
    }

    public void setAccount_check(Boolean account_check) {
        this.account_check = account_check;
    }
}
