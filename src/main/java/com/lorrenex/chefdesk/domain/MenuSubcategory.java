/*
 * Maps one subcategory to a database row through ORMLite, with the same columns as MenuCategory
 * plus a parent link, and ORMLite filling the private fields directly on reads.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * Sub category of a menu category (category holds the parent's name).
 */
public class MenuSubcategory {

    /**
     * Generated on insert; setId lets a caller set the key that ORMLite update and delete calls
     * match rows on.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String name;
    /**
     * Holds the parent's name as plain text, not a foreign key, so the link to a MenuCategory
     * lasts only while both names stay equal; a renamed category leaves its subcategories with the
     * old name.
     */
    @DatabaseField
    private String category;
    @DatabaseField
    private String altName;
    @DatabaseField
    private boolean active;
    @DatabaseField
    private String dateCreated;
    @DatabaseField
    private String lastUpdated;
    @DatabaseField
    private long priority;
    @DatabaseField
    private int seq;
    /**
     * hide and active are independent columns, and setting one never changes the other.
     */
    @DatabaseField
    private boolean hide;
    @DatabaseField
    private String image;
    @DatabaseField
    private boolean taxInclusive;

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isTaxInclusive() {
        return taxInclusive;
    }

    public void setTaxInclusive(boolean taxInclusive) {
        this.taxInclusive = taxInclusive;
    }
}
