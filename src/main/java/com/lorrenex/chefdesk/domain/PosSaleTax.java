/*
 * ORMLite-mapped row carrying a tax's id, name, amount and group id for one sale.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;

/**
 * One tax total of a PosSales, stored in column sale_id.
 */
public class PosSaleTax implements Serializable {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Only the sale's id is stored, so the sale must be created before this row to give it a
     * non-zero id.
     */
    @DatabaseField(foreign = true, columnName = "sale_id")
    private PosSales posSales;
    @DatabaseField
    private int taxId;
    @DatabaseField
    private double taxAmount;
    @DatabaseField
    private String taxName;
    /**
     * Has a getter but no setter, so it is filled only when ORMLite loads a row; objects built in
     * code keep 0.
     */
    @DatabaseField
    private long taxableGroupId;

    public void setPosSales(PosSales posSales) {
        this.posSales = posSales;
    }

    public int getTaxId() {
        return taxId;
    }

    public void setTaxId(int taxId) {
        this.taxId = taxId;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public long getTaxableGroupId() {
        return taxableGroupId;
    }
}
