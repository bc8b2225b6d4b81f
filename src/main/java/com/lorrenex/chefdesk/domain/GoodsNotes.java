/*
 * Persistent line of a goods receipt, linked to its GoodsReceipt through a foreign column, holding
 * three quantities and two prices.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A line of a goods receipt.
 */
public class GoodsNotes {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * foreign = true stores only the receipt's id in this row. A loaded line's goodsReceipt
     * therefore has just its id filled until it is refreshed.
     */
    @DatabaseField(foreign = true)
    private GoodsReceipt goodsReceipt;
    @DatabaseField
    private double quantity;
    @DatabaseField
    private double grQuantity;
    @DatabaseField
    private double orderQuantity;
    @DatabaseField
    private double unitPrice;
    /**
     * The price is set independently of unitPrice and quantity, and nothing here multiplies them.
     */
    @DatabaseField
    private double price;

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setGrQuantity(double grQuantity) {
        this.grQuantity = grQuantity;
    }

    public void setOrderQuantity(double orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
