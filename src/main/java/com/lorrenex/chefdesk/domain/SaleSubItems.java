/*
 * Entity for one sub-item under a sale line, with its own quantity, price, discount and taxable
 * amount. Each row holds its parent line's id in sale_items_id, and SaleItems reads these rows
 * eagerly through its subItems collection. The tax map lives only on the object.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;
import java.util.HashMap;

/**
 * A sub-item (option or add-on) of a SaleItems line, stored in column sale_items_id.
 */
public class SaleSubItems implements Serializable {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Only the parent's id is stored and reloaded, so after a query this SaleItems carries that id
     * and default values for everything else.
     */
    @DatabaseField(foreign = true, columnName = "sale_items_id")
    private SaleItems saleItems;
    @DatabaseField
    private String itemCode;
    @DatabaseField
    private String itemName;
    /**
     * A whole number, unlike the double qty of SaleItems; a caller holding 1.5 must cast it, and
     * (int) 1.5 gives 1.
     */
    @DatabaseField
    private int qty;
    @DatabaseField
    private String type;
    @DatabaseField
    private double unitPrice;
    @DatabaseField
    private double amount;
    @DatabaseField
    private double discount;
    @DatabaseField
    private double taxableAmount;
    /**
     * Not a column; it starts null and stays null after loading until setTaxItemsMap is called.
     */
    private HashMap<Long, TaxItem> taxItemsMap;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setTaxableAmount(double taxableAmount) {
        this.taxableAmount = taxableAmount;
    }

    public HashMap<Long, TaxItem> getTaxItemsMap() {
        return taxItemsMap;
    }

    public void setTaxItemsMap(HashMap<Long, TaxItem> taxItemsMap) {
        this.taxItemsMap = taxItemsMap;
    }
}
