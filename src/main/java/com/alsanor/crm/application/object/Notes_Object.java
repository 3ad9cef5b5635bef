/*
 * Mutable bean of eight String fields for one note and what it is attached to, each with a plain
 * getter and setter and null until set, with no checks or conversions.
 */
package com.alsanor.crm.application.object;

public class Notes_Object {
	private String note_name;
	/**
	 * note_note, note_note_name and note_note_create_date are separate from note_name and
	 * note_createdate; each setter writes only its own field.
	 */
	private String note_note;
	private String note_createdate;
	private String note_createtime;
	private String note_note_name;
	private String note_note_create_date;
	/**
	 * note_associate_to and note_associate_id are set independently, so nothing here ensures both
	 * are present together.
	 */
	private String note_associate_to;
	private String note_associate_id;
	
	
	
	public String getNote_associate_id() {
		return note_associate_id;
	}
	public void setNote_associate_id(String note_associate_id) {
		this.note_associate_id = note_associate_id;
	}
	public String getNote_associate_to() {
		return note_associate_to;
	}
	public void setNote_associate_to(String note_associate_to) {
		this.note_associate_to = note_associate_to;
	}
	public String getNote_createdate() {
		return note_createdate;
	}
	public void setNote_createdate(String note_createdate) {
		this.note_createdate = note_createdate;
	}
	
	public String getNote_createtime() {
		return note_createtime;
	}
	public void setNote_createtime(String note_createtime) {
		this.note_createtime = note_createtime;
	}
	public String getNote_name() {
		return note_name;
	}
	public void setNote_name(String note_name) {
		this.note_name = note_name;
	}
	public String getNote_note() {
		return note_note;
	}
	public void setNote_note(String note_note) {
		this.note_note = note_note;
	}
	public String getNote_note_create_date() {
		return note_note_create_date;
	}
	public void setNote_note_create_date(String note_note_create_date) {
		this.note_note_create_date = note_note_create_date;
	}
	public String getNote_note_name() {
		return note_note_name;
	}
	public void setNote_note_name(String note_note_name) {
		this.note_note_name = note_note_name;
	}
	
	
}
