/*
 * Holds one lead's full record as a mutable bean: forty-one String fields plus a list of
 * Lead_details_product entries, each read and written through a plain getter and setter pair. No
 * constructor is declared, so the default no-argument constructor leaves every field null until a
 * caller sets it. No method validates, trims or converts its input, so dates, ids and quantities
 * stay in whatever text form the caller supplies. The single product id and quantity fields and
 * the product list are independent, and nothing here keeps them in step.
 */
package com.alsanor.crm.application.object;

import java.util.ArrayList;

/**
 * Carries data only and overrides no equals, hashCode or toString, so two instances with identical
 * field values still compare unequal under equals and print in the default Object form.
 */
public class LeadDetailsObject {
	/**
	 * Stored as a String rather than a number, so ids compare as text: "10" and "010" are
	 * different values here, and sorting them puts "10" before "9".
	 */
	private String detail_lead_id;
	private String detail_lead_no;
	private String detail_title;
	private String detail_firstname;
	private String detail_lastname;
	private String detail_designation;
	private String detail_department;
	private String detail_mobile;
	private String detail_phone;
	private String detail_email;
	private String detail_altemail;
	private String detail_companyname;
	/**
	 * Product id and quantity are text like every other field; a caller needing a number must
	 * parse it and handle null or non-numeric values itself.
	 */
	private String detail_productid;
	private String detail_productqty;
	private String detail_customertype;
	private String detail_fax;
	private String detail_website;
	private String detail_address1;
	private String detail_address2;
	private String detail_city;
	private String detail_state;
	private String detail_zip;
	private String detail_country;
	private String detail_description;
	private String detail_source;
	private String detail_status;
	private String detail_application;
	private String detail_application_lead;
	private String detail_industry;
	private String detail_partnerid;
	/**
	 * Create and modify dates are kept exactly as supplied; no format is enforced, and each getter
	 * returns null until its setter has run.
	 */
	private String detail_createdate;
	private String detail_modifydate;
	private String detail_ownerid;
	private String detail_reportid;
	private String detail_assignfrom;
	private String detail_createuser;
	private String detail_mainuser;
	private String detail_maindate;
	private String detail_name;
	private String detail_share;
	private String detail_partner;
	/**
	 * Starts null rather than empty, so a reader must check for null before iterating or calling
	 * size.
	 */
	private ArrayList<Lead_details_product> lead_details_products;
	
	
	/**
	 * Returns null until setDetail_lead_id is called; no default id is ever assigned.
	 */
	public String getDetail_lead_id() {
		return detail_lead_id;
	}
	/**
	 * Accepts any string, including null or empty, without checking.
	 */
	public void setDetail_lead_id(String detail_lead_id) {
		this.detail_lead_id = detail_lead_id;
	}
	public String getDetail_lead_no() {
		return detail_lead_no;
	}
	public void setDetail_lead_no(String detail_lead_no) {
		this.detail_lead_no = detail_lead_no;
	}
	public String getDetail_title() {
		return detail_title;
	}
	public void setDetail_title(String detail_title) {
		this.detail_title = detail_title;
	}
	public String getDetail_firstname() {
		return detail_firstname;
	}
	public void setDetail_firstname(String detail_firstname) {
		this.detail_firstname = detail_firstname;
	}
	public String getDetail_lastname() {
		return detail_lastname;
	}
	public void setDetail_lastname(String detail_lastname) {
		this.detail_lastname = detail_lastname;
	}
	public String getDetail_designation() {
		return detail_designation;
	}
	public void setDetail_designation(String detail_designation) {
		this.detail_designation = detail_designation;
	}
	public String getDetail_department() {
		return detail_department;
	}
	public void setDetail_department(String detail_department) {
		this.detail_department = detail_department;
	}
	public String getDetail_mobile() {
		return detail_mobile;
	}
	public void setDetail_mobile(String detail_mobile) {
		this.detail_mobile = detail_mobile;
	}
	public String getDetail_phone() {
		return detail_phone;
	}
	public void setDetail_phone(String detail_phone) {
		this.detail_phone = detail_phone;
	}
	public String getDetail_email() {
		return detail_email;
	}
	public void setDetail_email(String detail_email) {
		this.detail_email = detail_email;
	}
	public String getDetail_altemail() {
		return detail_altemail;
	}
	public void setDetail_altemail(String detail_altemail) {
		this.detail_altemail = detail_altemail;
	}
	public String getDetail_companyname() {
		return detail_companyname;
	}
	public void setDetail_companyname(String detail_companyname) {
		this.detail_companyname = detail_companyname;
	}
	public String getDetail_productid() {
		return detail_productid;
	}
	public void setDetail_productid(String detail_productid) {
		this.detail_productid = detail_productid;
	}
	public String getDetail_productqty() {
		return detail_productqty;
	}
	public void setDetail_productqty(String detail_productqty) {
		this.detail_productqty = detail_productqty;
	}
	public String getDetail_customertype() {
		return detail_customertype;
	}
	public void setDetail_customertype(String detail_customertype) {
		this.detail_customertype = detail_customertype;
	}
	public String getDetail_fax() {
		return detail_fax;
	}
	public void setDetail_fax(String detail_fax) {
		this.detail_fax = detail_fax;
	}
	public String getDetail_website() {
		return detail_website;
	}
	public void setDetail_website(String detail_website) {
		this.detail_website = detail_website;
	}
	public String getDetail_address1() {
		return detail_address1;
	}
	public void setDetail_address1(String detail_address1) {
		this.detail_address1 = detail_address1;
	}
	public String getDetail_address2() {
		return detail_address2;
	}
	public void setDetail_address2(String detail_address2) {
		this.detail_address2 = detail_address2;
	}
	public String getDetail_city() {
		return detail_city;
	}
	public void setDetail_city(String detail_city) {
		this.detail_city = detail_city;
	}
	public String getDetail_state() {
		return detail_state;
	}
	public void setDetail_state(String detail_state) {
		this.detail_state = detail_state;
	}
	public String getDetail_zip() {
		return detail_zip;
	}
	public void setDetail_zip(String detail_zip) {
		this.detail_zip = detail_zip;
	}
	public String getDetail_country() {
		return detail_country;
	}
	public void setDetail_country(String detail_country) {
		this.detail_country = detail_country;
	}
	public String getDetail_description() {
		return detail_description;
	}
	public void setDetail_description(String detail_description) {
		this.detail_description = detail_description;
	}
	public String getDetail_source() {
		return detail_source;
	}
	public void setDetail_source(String detail_source) {
		this.detail_source = detail_source;
	}
	public String getDetail_status() {
		return detail_status;
	}
	public void setDetail_status(String detail_status) {
		this.detail_status = detail_status;
	}
	public String getDetail_application() {
		return detail_application;
	}
	public void setDetail_application(String detail_application) {
		this.detail_application = detail_application;
	}
	/**
	 * Separate from detail_application; each of the two setters writes only its own field.
	 */
	public String getDetail_application_lead() {
		return detail_application_lead;
	}
	public void setDetail_application_lead(String detail_application_lead) {
		this.detail_application_lead = detail_application_lead;
	}
	public String getDetail_industry() {
		return detail_industry;
	}
	public void setDetail_industry(String detail_industry) {
		this.detail_industry = detail_industry;
	}
	public String getDetail_partnerid() {
		return detail_partnerid;
	}
	public void setDetail_partnerid(String detail_partnerid) {
		this.detail_partnerid = detail_partnerid;
	}
	public String getDetail_createdate() {
		return detail_createdate;
	}
	public void setDetail_createdate(String detail_createdate) {
		this.detail_createdate = detail_createdate;
	}
	public String getDetail_modifydate() {
		return detail_modifydate;
	}
	public void setDetail_modifydate(String detail_modifydate) {
		this.detail_modifydate = detail_modifydate;
	}
	public String getDetail_ownerid() {
		return detail_ownerid;
	}
	public void setDetail_ownerid(String detail_ownerid) {
		this.detail_ownerid = detail_ownerid;
	}
	public String getDetail_reportid() {
		return detail_reportid;
	}
	public void setDetail_reportid(String detail_reportid) {
		this.detail_reportid = detail_reportid;
	}
	public String getDetail_assignfrom() {
		return detail_assignfrom;
	}
	public void setDetail_assignfrom(String detail_assignfrom) {
		this.detail_assignfrom = detail_assignfrom;
	}
	public String getDetail_createuser() {
		return detail_createuser;
	}
	public void setDetail_createuser(String detail_createuser) {
		this.detail_createuser = detail_createuser;
	}
	public String getDetail_mainuser() {
		return detail_mainuser;
	}
	public void setDetail_mainuser(String detail_mainuser) {
		this.detail_mainuser = detail_mainuser;
	}
	public String getDetail_maindate() {
		return detail_maindate;
	}
	public void setDetail_maindate(String detail_maindate) {
		this.detail_maindate = detail_maindate;
	}
	/**
	 * Separate from detail_firstname and detail_lastname; no method joins them, so this stays null
	 * unless set explicitly.
	 */
	public String getDetail_name() {
		return detail_name;
	}
	public void setDetail_name(String detail_name) {
		this.detail_name = detail_name;
	}
	public String getDetail_share() {
		return detail_share;
	}
	public void setDetail_share(String detail_share) {
		this.detail_share = detail_share;
	}
	/**
	 * Returns the stored list itself rather than a copy, so adding or removing entries through the
	 * result changes this object's products.
	 */
	public ArrayList<Lead_details_product> getLead_details_products() {
		return lead_details_products;
	}
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show
	 * through this object; passing null returns the products to the unset state.
	 */
	public void setLead_details_products(
			ArrayList<Lead_details_product> lead_details_products) {
		this.lead_details_products = lead_details_products;
	}
	/**
	 * Stored separately from detail_partnerid; setting one never changes the other.
	 */
	public String getDetail_partner() {
		return detail_partner;
	}
	public void setDetail_partner(String detail_partner) {
		this.detail_partner = detail_partner;
	}
	
	
}
