/*
 * Holds the full details of one task as seventeen String fields, each with a getter and a setter
 * and no logic between them. Ids and names come in separate fields, such as task_associateto_ID
 * beside task_associateto_Name, and setting one does not fill the other. Due date and due time are
 * held apart, as are create date and create time, so no value here is ever parsed into a date. Any
 * field not yet set reads as null.
 */
package com.alsanor.crm.application.object;

public class TaskDetailsObject {

    /**
     * task_assignto_ID has no matching name field, whereas task_associateto has both an ID and a
     * Name.
     */
    private String task_id, task_name, task_assignto_ID, task_associateto_Name, task_associateto_ID, task_duedate, task_duetime, task_statusID;

    /**
     * task_sms_send and task_email_send are Strings, not booleans, so whatever flag text a caller
     * stores is returned as it is. The class gives no meaning to any particular value.
     * task_ownerID and task_ownername are likewise kept separately.
     */
    private String task_pty, task_ownerID, task_sms_send, task_email_send,task_type,task_ownername;

    /**
     * The casing is mixed: task_create_Date has an underscore and a capital D while
     * task_createtime does not, and each accessor follows its own field's spelling.
     */
    private String task_createuser,task_createtime,task_create_Date;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_assignto_ID() {
        return task_assignto_ID;
    }

    public void setTask_assignto_ID(String task_assignto_ID) {
        this.task_assignto_ID = task_assignto_ID;
    }

    public String getTask_associateto_Name() {
        return task_associateto_Name;
    }

    public void setTask_associateto_Name(String task_associateto_Name) {
        this.task_associateto_Name = task_associateto_Name;
    }

    public String getTask_associateto_ID() {
        return task_associateto_ID;
    }

    public void setTask_associateto_ID(String task_associateto_ID) {
        this.task_associateto_ID = task_associateto_ID;
    }

    public String getTask_duedate() {
        return task_duedate;
    }

    public void setTask_duedate(String task_duedate) {
        this.task_duedate = task_duedate;
    }

    public String getTask_duetime() {
        return task_duetime;
    }

    public void setTask_duetime(String task_duetime) {
        this.task_duetime = task_duetime;
    }

    /**
     * Holds a status id only, since this class has no status name field.
     */
    public String getTask_statusID() {
        return task_statusID;
    }

    public void setTask_statusID(String task_statusID) {
        this.task_statusID = task_statusID;
    }

    public String getTask_pty() {
        return task_pty;
    }

    public void setTask_pty(String task_pty) {
        this.task_pty = task_pty;
    }

    public String getTask_ownerID() {
        return task_ownerID;
    }

    public void setTask_ownerID(String task_ownerID) {
        this.task_ownerID = task_ownerID;
    }

    public String getTask_sms_send() {
        return task_sms_send;
    }

    public void setTask_sms_send(String task_sms_send) {
        this.task_sms_send = task_sms_send;
    }

    public String getTask_email_send() {
        return task_email_send;
    }

    public void setTask_email_send(String task_email_send) {
        this.task_email_send = task_email_send;
    }

    public String getTask_createuser() {
        return task_createuser;
    }

    public void setTask_createuser(String task_createuser) {
        this.task_createuser = task_createuser;
    }

    public String getTask_createtime() {
        return task_createtime;
    }

    public void setTask_createtime(String task_createtime) {
        this.task_createtime = task_createtime;
    }

    public String getTask_create_Date() {
        return task_create_Date;
    }

    public void setTask_create_Date(String task_create_Date) {
        this.task_create_Date = task_create_Date;
    }

    public String getTask_ownername() {
        return task_ownername;
    }

    public void setTask_ownername(String task_ownername) {
        this.task_ownername = task_ownername;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }
}
