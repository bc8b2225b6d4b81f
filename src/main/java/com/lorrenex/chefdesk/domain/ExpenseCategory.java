package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * Expense category, looked up by name.
 */
public class ExpenseCategory {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String name;

    public String getName() {
        return name;
    }
}
