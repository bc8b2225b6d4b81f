/*
 * Persistent mapping row, written through setters with the source name, the outside item's code
 * and name, the target menu item's code and name, and who last changed it and when.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * Maps an item of an outside source (e.g. an online order platform) to a menu item.
 */
public class ItemMap {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Nothing here keeps source and fromItemCode unique, so more than one mapping for the same
     * outside item can be stored.
     */
    @DatabaseField
    private String source;
    @DatabaseField
    private String fromItemCode;
    @DatabaseField
    private String fromItemName;
    @DatabaseField
    private String toItemCode;
    @DatabaseField
    private String toItemName;
    /**
     * lastUpdated is a string, so its format is whatever the writer uses. No parsing or ordering
     * is done here.
     */
    @DatabaseField
    private String lastUpdated;
    @DatabaseField
    private String lastUpdatedBy;

    public void setSource(String source) {
        this.source = source;
    }

    public void setFromItemCode(String fromItemCode) {
        this.fromItemCode = fromItemCode;
    }

    public void setFromItemName(String fromItemName) {
        this.fromItemName = fromItemName;
    }

    public String getToItemCode() {
        return toItemCode;
    }

    public void setToItemCode(String toItemCode) {
        this.toItemCode = toItemCode;
    }

    public String getToItemName() {
        return toItemName;
    }

    public void setToItemName(String toItemName) {
        this.toItemName = toItemName;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }
}
