/*
 * Persistent row of the terminal's registration codes, set and read through accessors with no
 * validation.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * This terminal's registration: tenant, branch, terminal and shift codes.
 */
public class Device {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * The codes are plain strings, and null or empty values are stored as given. The shift code
     * has only a setter, so it cannot be read back through this object.
     */
    @DatabaseField
    private String tenant;
    @DatabaseField
    private String branch;
    @DatabaseField
    private String terminal;
    @DatabaseField
    private String shift;

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }
}
