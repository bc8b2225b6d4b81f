/*
 * Persistent unit conversion row, linked to its stock item through the inventory_id column. Only
 * the two unit names can be read through methods.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A unit conversion of a stock item.
 */
public class ConversionRule {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "inventory_id")
    private long inventoryId;
    @DatabaseField
    private String fromUnit;
    @DatabaseField
    private String toUnit;

    public String getFromUnit() {
        return fromUnit;
    }

    public String getToUnit() {
        return toUnit;
    }
}
