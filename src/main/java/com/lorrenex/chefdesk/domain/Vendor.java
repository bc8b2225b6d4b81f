/*
 * Table row for a vendor that holds only a database-generated id.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A vendor (supplier).
 */
public class Vendor {

    @DatabaseField(generatedId = true)
    private long id;
}
