/*
 * Mutable bean of seven String fields for one timeline entry, each with a plain getter and setter
 * and null until set, with no checks or conversions.
 */
package com.alsanor.crm.application.object;

public class LeadTimeLineObject {
	private String timeline_username;
	private String timeline_action;
	/**
	 * The create date is kept exactly as supplied; no format is checked or applied.
	 */
	private String timeline_createdate;
	private String timeline_text;
	/**
	 * Coordinates are plain text; parse them before any numeric use and expect null when unset.
	 */
	private String timeline_latitude;
	private String timeline_longtitude;
	private String timeline_address;
	
	
	public String getTimeline_username() {
		return timeline_username;
	}
	public void setTimeline_username(String timeline_username) {
		this.timeline_username = timeline_username;
	}
	public String getTimeline_action() {
		return timeline_action;
	}
	public void setTimeline_action(String timeline_action) {
		this.timeline_action = timeline_action;
	}
	public String getTimeline_createdate() {
		return timeline_createdate;
	}
	public void setTimeline_createdate(String timeline_createdate) {
		this.timeline_createdate = timeline_createdate;
	}
	public String getTimeline_text() {
		return timeline_text;
	}
	public void setTimeline_text(String timeline_text) {
		this.timeline_text = timeline_text;
	}
	public String getTimeline_latitude() {
		return timeline_latitude;
	}
	public void setTimeline_latitude(String timeline_latitude) {
		this.timeline_latitude = timeline_latitude;
	}
	public String getTimeline_longtitude() {
		return timeline_longtitude;
	}
	public void setTimeline_longtitude(String timeline_longtitude) {
		this.timeline_longtitude = timeline_longtitude;
	}
	public String getTimeline_address() {
		return timeline_address;
	}
	public void setTimeline_address(String timeline_address) {
		this.timeline_address = timeline_address;
	}
	
	
}
