/*
 * Persistent currency row whose toString returns the code, so anything that renders it by toString
 * shows the code, or null when it is unset.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A currency, shown by its code.
 */
public class Currency {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String code;

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }
}
