package com.alsanor.crm.application.object;

/**
 * A product row picked on the product pages: name, id, quantity and the row position, all as text.
 */
public class ChooseProductObject {
    private String name;
    private String id;
    private String quantity;
    private String position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
