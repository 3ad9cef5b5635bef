/*
 * Describes one subcategory by its number, name, image and description as text, and holds a list
 * of Subcategory_details_product entries.
 */
package com.alsanor.crm.application.object;

import java.util.ArrayList;

public class Subcategory_details {
    private String no, sub_category, sub_category_img, description;

    /**
     * Null until the setter is called. The setter keeps the caller's list and the getter returns
     * that same object, so changes made through either side are shared.
     */
    private ArrayList<Subcategory_details_product> subcategory_details_products;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getSub_category() {
        return sub_category;
    }

    public void setSub_category(String sub_category) {
        this.sub_category = sub_category;
    }

    public String getSub_category_img() {
        return sub_category_img;
    }

    public void setSub_category_img(String sub_category_img) {
        this.sub_category_img = sub_category_img;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Subcategory_details_product> getSubcategory_details_products() {
        return subcategory_details_products;
    }

    public void setSubcategory_details_products(ArrayList<Subcategory_details_product> subcategory_details_products) {
        this.subcategory_details_products = subcategory_details_products;
    }
}
