/*
 * Table row giving the id, type, group, rate and inclusive flag of one tax for a menu category.
 * The tax is copied into the row as plain values rather than linked as a foreign object.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A tax rate that applies to one menu category.
 */
public class TaxByMenuCategory {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String menuCategory;
    @DatabaseField
    private long taxId;
    @DatabaseField
    private String taxType;
    @DatabaseField
    private String taxGroup;
    @DatabaseField
    private double taxRate;
    /**
     * A Boolean rather than a boolean, so a NULL column loads as null, and unboxing
     * getTaxInclusive() into a boolean then throws a NullPointerException.
     */
    @DatabaseField
    private Boolean taxInclusive;

    public String getMenuCategory() {
        return menuCategory;
    }

    public long getTaxId() {
        return taxId;
    }

    public String getTaxType() {
        return taxType;
    }

    public String getTaxGroup() {
        return taxGroup;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public Boolean getTaxInclusive() {
        return taxInclusive;
    }
}
