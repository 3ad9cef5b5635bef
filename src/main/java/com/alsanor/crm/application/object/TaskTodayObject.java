/*
 * Holds one row of a task listing as thirteen String fields, each with a getter and a setter. They
 * cover the task itself, its due and create dates, its status, its type, and the contact and
 * company it concerns. Nothing is parsed or checked, so a getter returns null until its setter has
 * been called.
 */
package com.alsanor.crm.application.object;

public class TaskTodayObject {
    /**
     * Two pairs look alike but are separate fields: task_name and task_taskname, and task_status
     * and task_taskstatus. Each getter returns only what its own setter stored, so if only one
     * field of a pair was set, reading the other gives null.
     */
    private String task_id, task_name, task_duetime, task_createdate, task_taskstatus, task_status, task_duedate, task_type, task_contact_person, task_company_name,
        task_number,contact_type, task_taskname;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_taskname() {
        return task_taskname;
    }

    public void setTask_taskname(String task_taskname) {
        this.task_taskname = task_taskname;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_duetime() {
        return task_duetime;
    }

    public void setTask_duetime(String task_duetime) {
        this.task_duetime = task_duetime;
    }

    public String getTask_createdate() {
        return task_createdate;
    }

    public void setTask_createdate(String task_createdate) {
        this.task_createdate = task_createdate;
    }

    public String getTask_taskstatus() {
        return task_taskstatus;
    }

    public void setTask_taskstatus(String task_taskstatus) {
        this.task_taskstatus = task_taskstatus;
    }

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public String getTask_duedate() {
        return task_duedate;
    }

    public void setTask_duedate(String task_duedate) {
        this.task_duedate = task_duedate;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getTask_contact_person() {
        return task_contact_person;
    }

    public void setTask_contact_person(String task_contact_person) {
        this.task_contact_person = task_contact_person;
    }

    public String getTask_company_name() {
        return task_company_name;
    }

    public void setTask_company_name(String task_company_name) {
        this.task_company_name = task_company_name;
    }

    public String getTask_number() {
        return task_number;
    }

    public void setTask_number(String task_number) {
        this.task_number = task_number;
    }

    /**
     * contact_type lacks the task_ prefix that the other fields share, so its accessors are
     * getContact_type and setContact_type.
     */
    public String getContact_type() {
        return contact_type;
    }

    public void setContact_type(String contact_type) {
        this.contact_type = contact_type;
    }
}
