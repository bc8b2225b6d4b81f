/*
 * Plain holder of one tax's id, type, value, group and inclusive flag, with no ORMLite
 * annotations.
 */
package com.lorrenex.chefdesk.domain;

/**
 * A tax that applies to a sale line: id, name (type), percentage or amount (value) and group.
 */
public class PosTax {

    private int tax_id;
    private String tax_type;
    private double tax_value;
    /**
     * Has a setter but no getter, so the group can be written but not read through this class.
     */
    private String taxGroup;
    /**
     * A boxed Boolean that is null until set; unboxing it into a boolean while it is null throws
     * NullPointerException.
     */
    private Boolean taxInclusive;

    public int getTax_id() {
        return tax_id;
    }

    public void setTax_id(int tax_id) {
        this.tax_id = tax_id;
    }

    public String getTax_type() {
        return tax_type;
    }

    public void setTax_type(String tax_type) {
        this.tax_type = tax_type;
    }

    public double getTax_value() {
        return tax_value;
    }

    public void setTax_value(double tax_value) {
        this.tax_value = tax_value;
    }

    public void setTaxGroup(String taxGroup) {
        this.taxGroup = taxGroup;
    }

    public Boolean getTaxInclusive() {
        return taxInclusive;
    }

    public void setTaxInclusive(Boolean taxInclusive) {
        this.taxInclusive = taxInclusive;
    }
}
