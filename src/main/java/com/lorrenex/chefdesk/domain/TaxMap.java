package com.lorrenex.chefdesk.domain;

/**
 * Name (type), rate (value) and group of a tax, looked up by tax id when bills are printed.
 */
public class TaxMap {

    private String taxType;
    private double taxValue;
    private String taxGroup;

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public double getTaxValue() {
        return taxValue;
    }

    public void setTaxValue(double taxValue) {
        this.taxValue = taxValue;
    }

    public void setTaxGroup(String taxGroup) {
        this.taxGroup = taxGroup;
    }
}
