package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A branch of the tenant.
 */
public class Branch {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String code;
    @DatabaseField
    private String name;
    @DatabaseField
    private String billHeader;
    @DatabaseField
    private String billFooter;

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Shown by the branch spinner and passed on as the branch when terminal codes are fetched.
     */
    @Override
    public String toString() {
        return code;
    }
}
