/*
 * Holds one quote line item as text fields: ID, name, quantity, price, discount, package,
 * Item_Hsn, Item_Uom, two tax triples, a position and a summary. Each field has a getter and
 * setter that only store and return the value; nothing is computed here. Because every amount is a
 * String, totals are never derived from quantity, price, discount or tax. Callers must keep them
 * consistent and parse them before any arithmetic.
 */
package com.alsanor.crm.application.object;

public class AddQuoteItem {
    private String Item_Hsn;
    private String Item_ID;
    private String Item_Uom;
    /**
     * Item_discount and Item_discount_value are separate strings, and neither is computed from the
     * other.
     */
    private String Item_discount;
    private String Item_discount_value;
    private String Item_name;
    private String Item_package;
    private String Item_package_value;
    /**
     * Item_position is text, so ordering items by String comparison puts "10" before "2"; parse it
     * to compare numerically.
     */
    private String Item_position;
    private String Item_price;
    private String Item_qty;
    private String Item_summary;
    /**
     * The tax data comes in two parallel triples: Item_taxname, Item_taxpercentage and
     * Item_taxtotal, and the same names with suffix 1. Each triple is set independently, and
     * nothing links a percentage to its total.
     */
    private String Item_taxname;
    private String Item_taxname1;
    private String Item_taxpercentage;
    private String Item_taxpercentage1;
    private String Item_taxtotal;
    private String Item_taxtotal1;
    /**
     * Independent of Item_qty and Item_price: setting qty "2" and price "50" leaves this null, or
     * its old value, until setItem_total_price is called with a product the caller worked out.
     */
    private String Item_total_price;


    public String getItem_name() {
        return Item_name;
    }

    public void setItem_name(String item_name) {
        this.Item_name = item_name;
    }

    /**
     * Returns the raw text, so Integer.parseInt on it throws for null, empty or non-numeric values
     * such as "2.5".
     */
    public String getItem_qty() {
        return Item_qty;
    }

    public void setItem_qty(String item_qty) {
        this.Item_qty = item_qty;
    }

    public String getItem_price() {
        return Item_price;
    }

    public void setItem_price(String item_price) {
        this.Item_price = item_price;
    }

    public String getItem_total_price() {
        return Item_total_price;
    }

    public void setItem_total_price(String item_total_price) {
        this.Item_total_price = item_total_price;
    }

    public String getItem_discount() {
        return Item_discount;
    }

    public void setItem_discount(String item_discount) {
        this.Item_discount = item_discount;
    }

    public String getItem_discount_value() {
        return Item_discount_value;
    }

    public void setItem_discount_value(String item_discount_value) {
        this.Item_discount_value = item_discount_value;
    }

    public String getItem_package() {
        return Item_package;
    }

    public void setItem_package(String item_package) {
        this.Item_package = item_package;
    }

    public String getItem_package_value() {
        return Item_package_value;
    }

    public void setItem_package_value(String item_package_value) {
        this.Item_package_value = item_package_value;
    }

    public String getItem_Hsn() {
        return Item_Hsn;
    }

    public void setItem_Hsn(String item_Hsn) {
        this.Item_Hsn = item_Hsn;
    }

    public String getItem_Uom() {
        return Item_Uom;
    }

    public void setItem_Uom(String item_Uom) {
        this.Item_Uom = item_Uom;
    }

    public String getItem_taxname() {
        return Item_taxname;
    }

    public void setItem_taxname(String item_taxname) {
        this.Item_taxname = item_taxname;
    }

    public String getItem_taxpercentage() {
        return Item_taxpercentage;
    }

    public void setItem_taxpercentage(String item_taxpercentage) {
        this.Item_taxpercentage = item_taxpercentage;
    }

    public String getItem_taxtotal() {
        return Item_taxtotal;
    }

    public void setItem_taxtotal(String item_taxtotal) {
        this.Item_taxtotal = item_taxtotal;
    }

    public String getItem_taxname1() {
        return Item_taxname1;
    }

    public void setItem_taxname1(String item_taxname1) {
        this.Item_taxname1 = item_taxname1;
    }

    public String getItem_taxpercentage1() {
        return Item_taxpercentage1;
    }

    public void setItem_taxpercentage1(String item_taxpercentage1) {
        this.Item_taxpercentage1 = item_taxpercentage1;
    }

    public String getItem_taxtotal1() {
        return Item_taxtotal1;
    }

    public void setItem_taxtotal1(String item_taxtotal1) {
        this.Item_taxtotal1 = item_taxtotal1;
    }

    public String getItem_summary() {
        return Item_summary;
    }

    public void setItem_summary(String item_summary) {
        this.Item_summary = item_summary;
    }

    public String getItem_ID() {
        return Item_ID;
    }

    public void setItem_ID(String item_ID) {
        this.Item_ID = item_ID;
    }

    public String getItem_position() {
        return Item_position;
    }

    public void setItem_position(String item_position) {
        this.Item_position = item_position;
    }
}
