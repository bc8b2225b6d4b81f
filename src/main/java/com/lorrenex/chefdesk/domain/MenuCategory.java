/*
 * Maps one menu category to a database row through ORMLite: each @DatabaseField becomes a column
 * named after its field, and ORMLite reads and writes the private fields directly, so accessors
 * exist only where other code needs them.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * Menu category row; the order screen lists active, not hidden categories by priority.
 */
public class MenuCategory {

    /**
     * Assigned by the database on insert and copied back into this field by ORMLite; it has no
     * accessor, so other code cannot read or change it.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String altName;
    @DatabaseField
    private boolean active;
    /**
     * Both timestamps are free text; no format is checked or produced here.
     */
    @DatabaseField
    private String dateCreated;
    @DatabaseField
    private String lastUpdated;
    /**
     * priority and seq are separate columns of different widths, and neither is derived from the
     * other.
     */
    @DatabaseField
    private long priority;
    @DatabaseField
    private int seq;
    /**
     * Stored as given; nothing here checks that any MenuSubcategory names this category.
     */
    @DatabaseField
    private boolean hasSubCategory;
    @DatabaseField
    private boolean hide;
    @DatabaseField
    private String image;
    @DatabaseField
    private boolean taxInclusive;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public boolean isHasSubCategory() {
        return hasSubCategory;
    }

    public void setHasSubCategory(boolean hasSubCategory) {
        this.hasSubCategory = hasSubCategory;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public String getImage() {
        return image;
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
