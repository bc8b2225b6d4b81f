package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table of a sale.
 */
public class SaleTable {

    @DatabaseField(generatedId = true)
    private long id;
}
