/*
 * Persistent modifier row with a database-generated id and a description that can be read and
 * changed through its accessors.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A free-text modifier of a menu item.
 */
public class CustomMenuModifier {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
