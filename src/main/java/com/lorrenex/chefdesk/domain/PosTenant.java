/*
 * ORMLite-mapped tenant row with company name, expiry date and active flag.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * The company (tenant) this terminal belongs to.
 */
public class PosTenant {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String companyName;
    /**
     * Plain text; no date parsing or expiry check happens in this class.
     */
    @DatabaseField
    private String expiryDate;
    /**
     * Has no setter, so it changes only when ORMLite loads a row.
     */
    @DatabaseField
    private boolean active;

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public boolean isActive() {
        return active;
    }
}
