/*
 * Holds one product's model number, two prices, catalog, user manual and image values as text,
 * plus a list of Product_Specification_Details. price and usd_price are separate fields, and no
 * conversion happens between them, so each holds only what its own setter stored.
 */
package com.alsanor.crm.application.object;

import java.util.ArrayList;

public class Product_Details_Object {
    private String model_no, price, usd_price, catalog, user_manual, img;

    /**
     * Null until its setter runs. The getter hands back this same list object, so edits made
     * through it alter this record.
     */
    private ArrayList<Product_Specification_Details> product_specification_detailses;

    public String getModel_no() {
        return model_no;
    }

    public void setModel_no(String model_no) {
        this.model_no = model_no;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUsd_price() {
        return usd_price;
    }

    public void setUsd_price(String usd_price) {
        this.usd_price = usd_price;
    }

    public ArrayList<Product_Specification_Details> getProduct_specification_detailses() {
        return product_specification_detailses;
    }

    public void setProduct_specification_detailses(ArrayList<Product_Specification_Details> product_specification_detailses) {
        this.product_specification_detailses = product_specification_detailses;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getUser_manual() {
        return user_manual;
    }

    public void setUser_manual(String user_manual) {
        this.user_manual = user_manual;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
