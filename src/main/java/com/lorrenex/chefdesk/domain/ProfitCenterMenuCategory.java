/*
 * Table row pairing a profit center with a menu category and an active flag; only the category has
 * a getter, so ORMLite fills the rest.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A menu category enabled for a profit center.
 */
public class ProfitCenterMenuCategory {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String profitCenter;
    @DatabaseField
    private String category;
    @DatabaseField
    private boolean active;

    public String getCategory() {
        return category;
    }
}
