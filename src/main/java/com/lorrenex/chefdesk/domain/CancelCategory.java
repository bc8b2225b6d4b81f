/*
 * Persistent cancel category row that holds only a generated id column.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

public class CancelCategory {

    @DatabaseField(generatedId = true)
    private long id;
}
