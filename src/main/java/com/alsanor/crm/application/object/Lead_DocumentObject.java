/*
 * Mutable bean of eight String fields describing one stored document, each with a plain getter and
 * setter and null until set, with no checks or conversions.
 */
package com.alsanor.crm.application.object;

public class Lead_DocumentObject {

	private String docu_name;
	/**
	 * Create date and create time are separate fields, never combined here, so ordering by time
	 * needs both.
	 */
	private String docu_createdate;
	/**
	 * docu_filepath and docu_filename are set independently; nothing here joins them into a full
	 * path, so a caller must combine them itself.
	 */
	private String docu_filepath;
	private String docu_filename;
	private String docu_asscoiate;
	private String docu_asscoiateid;
	private String docu_ownerid;
	private String docu_createtime;
	
	
	public String getDocu_filename() {
		return docu_filename;
	}
	public void setDocu_filename(String docu_filename) {
		this.docu_filename = docu_filename;
	}
	public String getDocu_ownerid() {
		return docu_ownerid;
	}
	public void setDocu_ownerid(String docu_ownerid) {
		this.docu_ownerid = docu_ownerid;
	}
	public String getDocu_asscoiate() {
		return docu_asscoiate;
	}
	public void setDocu_asscoiate(String docu_asscoiate) {
		this.docu_asscoiate = docu_asscoiate;
	}
	public String getDocu_asscoiateid() {
		return docu_asscoiateid;
	}
	public void setDocu_asscoiateid(String docu_asscoiateid) {
		this.docu_asscoiateid = docu_asscoiateid;
	}
	public String getDocu_createdate() {
		return docu_createdate;
	}
	public void setDocu_createdate(String docu_createdate) {
		this.docu_createdate = docu_createdate;
	}
	public String getDocu_name() {
		return docu_name;
	}
	public void setDocu_name(String docu_name) {
		this.docu_name = docu_name;
	}
	public String getDocu_filepath() {
		return docu_filepath;
	}
	public void setDocu_filepath(String docu_filepath) {
		this.docu_filepath = docu_filepath;
	}
	public String getDocu_createtime() {
		return docu_createtime;
	}
	public void setDocu_createtime(String docu_createtime) {
		this.docu_createtime = docu_createtime;
	}

	


	
}
