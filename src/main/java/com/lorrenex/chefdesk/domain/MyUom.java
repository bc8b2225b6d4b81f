/*
 * ORMLite row holding one unit-of-measure text beside its generated id.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A unit of measure.
 */
public class MyUom {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String uom;
}
