/*
 * Plain holder, not a database row, pairing one dining floor with the tables chosen on it; it has
 * no ORMLite annotations, so nothing here is stored.
 */
package com.lorrenex.chefdesk.domain;

import java.io.Serializable;
import java.util.Collection;

/**
 * Sticky EventBus event (and intent extra) carrying the selected floor and tables.
 */
public class Table implements Serializable {

    private DiningFloor diningFloor;
    /**
     * Holds the exact collection passed to the setter, not a copy.
     */
    private Collection<DiningTable> diningTables;

    public DiningFloor getDiningFloor() {
        return diningFloor;
    }

    public void setDiningFloor(DiningFloor diningFloor) {
        this.diningFloor = diningFloor;
    }

    public Collection<DiningTable> getDiningTables() {
        return diningTables;
    }

    public void setDiningTables(Collection<DiningTable> diningTables) {
        this.diningTables = diningTables;
    }
}
