package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A line of a material request.
 */
public class MaterialRequestItems {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(foreign = true)
    private MaterialRequest materialRequest;
}
