/*
 * Persistent stock category row with a generated id, a name and an active flag.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A stock item category.
 */
public class InventoryCategory {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String name;
    @DatabaseField
    private boolean active;

    public String getName() {
        return name;
    }
}
