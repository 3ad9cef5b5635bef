/*
 * Holds one note's data as nine String fields behind plain getters and setters, with no
 * constructor, checks or conversions, so each field is null until set and returns exactly what was
 * stored.
 */
package com.alsanor.crm.application.object;

public class LeadNotesObject {
	private String note_id;
	private String notes;
	private String note_username;
	/**
	 * note_createdate, note_date and note_time are three separate fields; setting one does not
	 * update or derive the others.
	 */
	private String note_createdate;
	private String note_date;
	private String note_time;
	/**
	 * Latitude and longitude are kept as text, so a caller doing arithmetic on them must parse
	 * both and handle null or malformed values.
	 */
	private String note_latitude;
	private String note_longtude;
	private String note_address;
	
	
	public String getNote_id() {
		return note_id;
	}
	public void setNote_id(String note_id) {
		this.note_id = note_id;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getNote_username() {
		return note_username;
	}
	public void setNote_username(String note_username) {
		this.note_username = note_username;
	}
	public String getNote_createdate() {
		return note_createdate;
	}
	public void setNote_createdate(String note_createdate) {
		this.note_createdate = note_createdate;
	}
	public String getNote_date() {
		return note_date;
	}
	public void setNote_date(String note_date) {
		this.note_date = note_date;
	}
	public String getNote_time() {
		return note_time;
	}
	public void setNote_time(String note_time) {
		this.note_time = note_time;
	}
	public String getNote_latitude() {
		return note_latitude;
	}
	public void setNote_latitude(String note_latitude) {
		this.note_latitude = note_latitude;
	}
	public String getNote_longtude() {
		return note_longtude;
	}
	public void setNote_longtude(String note_longtude) {
		this.note_longtude = note_longtude;
	}
	public String getNote_address() {
		return note_address;
	}
	public void setNote_address(String note_address) {
		this.note_address = note_address;
	}
	
	

}
