/*
 * Plain holder of one item line of a day report: category, name, summed quantity, net amount and
 * unit of measure, all set by the caller.
 */
package com.lorrenex.chefdesk.domain;

/**
 * One summed item row of the day-end report.
 */
public class DaySaleItem {

    private String category;
    private String itemName;
    /**
     * The quantity is a double so fractional amounts such as weights fit. What one unit means is
     * given by uom.
     */
    private double qty;
    private double netAmount;
    private String uom;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
}
