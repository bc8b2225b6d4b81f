package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A price of a menu item for a unit of measure.
 */
public class ProductPrice {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(foreign = true, columnName = "menu_item_id")
    private MenuItem menuItem;
    @DatabaseField
    private String itemCode;
    @DatabaseField
    private String uom;
    @DatabaseField
    private double value;

    public String getUom() {
        return uom;
    }

    public double getValue() {
        return value;
    }
}
