package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A cash movement of the till.
 */
public class PosCash {

    @DatabaseField(generatedId = true)
    private long id;
}
