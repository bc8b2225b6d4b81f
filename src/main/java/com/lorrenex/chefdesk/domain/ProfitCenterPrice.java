/*
 * Table row holding one item's price in one profit center. No setters exist, so its values arrive
 * only when ORMLite loads a row; price is a plain double.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * Price of an item in one profit center.
 */
public class ProfitCenterPrice {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String itemCode;
    @DatabaseField
    private String profitCenter;
    @DatabaseField
    private double price;

    public String getItemCode() {
        return itemCode;
    }

    public String getProfitCenter() {
        return profitCenter;
    }

    public double getPrice() {
        return price;
    }
}
