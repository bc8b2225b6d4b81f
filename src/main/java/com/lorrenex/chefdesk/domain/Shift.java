/*
 * Table row holding a shift code, which ORMLite sets since it has no setter.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A shift code.
 */
public class Shift {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String code;

    public String getCode() {
        return code;
    }
}
