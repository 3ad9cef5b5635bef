/*
 * Mutable bean of eight String fields for one task, each exposed through a plain getter and setter
 * and null until set, with no validation or conversion.
 */
package com.alsanor.crm.application.object;

public class LeadTaskObject {
	private String task_id;
	private String task_name;
	/**
	 * Due date and due time are stored apart and never combined here, so a caller comparing
	 * deadlines must join and parse both itself.
	 */
	private String task_due_date;
	private String task_due_time;
	private String task_description;
	private String task_create_date;
	/**
	 * task_task_status and task_status are two distinct fields; each setter writes only its own,
	 * so the two can hold different values.
	 */
	private String task_task_status;
	private String task_status;
	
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
	public String getTask_due_date() {
		return task_due_date;
	}
	public void setTask_due_date(String task_due_date) {
		this.task_due_date = task_due_date;
	}
	public String getTask_due_time() {
		return task_due_time;
	}
	public void setTask_due_time(String task_due_time) {
		this.task_due_time = task_due_time;
	}
	public String getTask_description() {
		return task_description;
	}
	public void setTask_description(String task_description) {
		this.task_description = task_description;
	}
	public String getTask_create_date() {
		return task_create_date;
	}
	public void setTask_create_date(String task_create_date) {
		this.task_create_date = task_create_date;
	}
	public String getTask_task_status() {
		return task_task_status;
	}
	public void setTask_task_status(String task_task_status) {
		this.task_task_status = task_task_status;
	}
	public String getTask_status() {
		return task_status;
	}
	public void setTask_status(String task_status) {
		this.task_status = task_status;
	}
	
	
}
