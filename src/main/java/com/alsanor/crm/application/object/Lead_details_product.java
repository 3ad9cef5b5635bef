/*
 * Mutable bean of four String fields for one product line, each with a plain getter and setter and
 * null until set.
 */
package com.alsanor.crm.application.object;

public class Lead_details_product {
	private String details_product_id;
	private String details_product_name;
	/**
	 * Quantity is text; a caller summing or comparing quantities must parse it and handle null or
	 * non-numeric input, since "10" sorts before "9" as text.
	 */
	private String details_product_qty;
	private String details_product_postiin;
	public String getDetails_product_id() {
		return details_product_id;
	}
	public void setDetails_product_id(String details_product_id) {
		this.details_product_id = details_product_id;
	}
	public String getDetails_product_name() {
		return details_product_name;
	}
	public void setDetails_product_name(String details_product_name) {
		this.details_product_name = details_product_name;
	}
	public String getDetails_product_qty() {
		return details_product_qty;
	}
	public void setDetails_product_qty(String details_product_qty) {
		this.details_product_qty = details_product_qty;
	}
	public String getDetails_product_postiin() {
		return details_product_postiin;
	}
	public void setDetails_product_postiin(String details_product_postiin) {
		this.details_product_postiin = details_product_postiin;
	}
	

	
}
