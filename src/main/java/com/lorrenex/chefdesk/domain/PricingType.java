/*
 * ORMLite-mapped row with a generated id and a read-only name filled when ORMLite loads it.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A pricing type name.
 */
public class PricingType {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String name;

    public String getName() {
        return name;
    }
}
