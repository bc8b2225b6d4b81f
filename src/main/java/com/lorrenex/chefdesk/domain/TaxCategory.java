/*
 * Table row describing a tax's category, group, inclusive flag and active state, tied to its Tax
 * both by a plain int taxId and by a foreign Tax field.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * Tax category (name, group, inclusive flag) of a Tax, matched by taxId.
 */
public class TaxCategory {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private int taxId;
    @DatabaseField
    private String tax_category;
    @DatabaseField
    private String taxGroup;
    @DatabaseField
    private Boolean taxInclusive;
    @DatabaseField
    private boolean active;
    /**
     * ORMLite stores only the Tax's id, in a column named tax_id by default; setTax fills this
     * field, while taxId is set separately.
     */
    @DatabaseField(foreign = true)
    private Tax tax;

    public int getTaxId() {
        return taxId;
    }

    public String getTax_category() {
        return tax_category;
    }

    public String getTaxGroup() {
        return taxGroup;
    }

    public Boolean getTaxInclusive() {
        return taxInclusive;
    }

    public void setTax(Tax tax) {
        this.tax = tax;
    }
}
