/*
 * A lighter ticket record than TicketDetailsObject, holding eight String values behind getter and
 * setter pairs with no logic of its own. All fields are null until set, and setters store values
 * without any check or conversion.
 */
package com.alsanor.crm.application.object;

public class TicketObject {
    /**
     * Status, the open value and the creation date are all plain text here. Nothing ties
     * ticket_open to ticket_status, so a caller must set each one.
     */
    private String ticket_no,ticket_title,ticket_name,ticket_id,ticket_createdate,
            ticket_open,ticket_status,ticket_companyname;

    public String getTicket_no() {
        return ticket_no;
    }

    public void setTicket_no(String ticket_no) {
        this.ticket_no = ticket_no;
    }

    public String getTicket_title() {
        return ticket_title;
    }

    public void setTicket_title(String ticket_title) {
        this.ticket_title = ticket_title;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public void setTicket_name(String ticket_name) {
        this.ticket_name = ticket_name;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getTicket_createdate() {
        return ticket_createdate;
    }

    public void setTicket_createdate(String ticket_createdate) {
        this.ticket_createdate = ticket_createdate;
    }

    /**
     * Returns the stored String unchanged, or null if setTicket_open was never called.
     */
    public String getTicket_open() {
        return ticket_open;
    }

    public void setTicket_open(String ticket_open) {
        this.ticket_open = ticket_open;
    }

    public String getTicket_status() {
        return ticket_status;
    }

    public void setTicket_status(String ticket_status) {
        this.ticket_status = ticket_status;
    }

    public String getTicket_companyname() {
        return ticket_companyname;
    }

    public void setTicket_companyname(String ticket_companyname) {
        this.ticket_companyname = ticket_companyname;
    }
}
