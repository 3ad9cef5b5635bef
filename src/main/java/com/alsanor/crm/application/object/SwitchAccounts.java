/*
 * Holds one entry for switching accounts as Strings with plain accessors: an account id, an org id
 * and name, a user id, email and name, and a logo.
 */
package com.alsanor.crm.application.object;

public class SwitchAccounts {
    /**
     * The org and user values are separate fields. Nothing here checks that swit_userId belongs to
     * swit_orgId or that swit_user_email matches swit_user_name, so they agree only if the caller
     * sets them from the same source.
     */
    private String swit_account_id, swit_orgId, swit_org_name, swit_userId, swit_user_email, swit_user_name, swit_logo;

    public String getSwit_account_id() {
        return swit_account_id;
    }

    public void setSwit_account_id(String swit_account_id) {
        this.swit_account_id = swit_account_id;
    }

    public String getSwit_orgId() {
        return swit_orgId;
    }

    public void setSwit_orgId(String swit_orgId) {
        this.swit_orgId = swit_orgId;
    }

    public String getSwit_org_name() {
        return swit_org_name;
    }

    public void setSwit_org_name(String swit_org_name) {
        this.swit_org_name = swit_org_name;
    }

    public String getSwit_userId() {
        return swit_userId;
    }

    public void setSwit_userId(String swit_userId) {
        this.swit_userId = swit_userId;
    }

    public String getSwit_user_email() {
        return swit_user_email;
    }

    public void setSwit_user_email(String swit_user_email) {
        this.swit_user_email = swit_user_email;
    }

    public String getSwit_user_name() {
        return swit_user_name;
    }

    public void setSwit_user_name(String swit_user_name) {
        this.swit_user_name = swit_user_name;
    }

    public String getSwit_logo() {
        return swit_logo;
    }

    public void setSwit_logo(String swit_logo) {
        this.swit_logo = swit_logo;
    }
}
