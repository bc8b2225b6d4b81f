package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A profit center (outlet / service area).
 */
public class ProfitCenter {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Shown by the profit center spinners.
     */
    @Override
    public String toString() {
        return name;
    }
}
