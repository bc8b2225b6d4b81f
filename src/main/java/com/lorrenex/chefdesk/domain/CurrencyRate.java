/*
 * Persistent exchange rate row that maps only a generated id.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * An exchange rate.
 */
public class CurrencyRate {

    @DatabaseField(generatedId = true)
    private long id;
}
