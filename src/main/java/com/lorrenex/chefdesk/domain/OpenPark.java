/*
 * Plain in-memory carrier with no persistence mapping; the setters keep the caller's list and
 * collection references rather than copies, so later changes made through either reference are
 * seen by both.
 */
package com.lorrenex.chefdesk.domain;

import java.util.Collection;
import java.util.List;

/**
 * Sticky EventBus event that hands a parked order (items, tables, floor, profit center) to the order screen.
 */
public class OpenPark {

    private String profitCenter;
    private String parkCode;
    /**
     * Null until setMenuItems is called, so readers of a freshly built event must check it.
     */
    private List<MenuItem> menuItems;
    /**
     * Typed as Collection, so readers are promised no order and no index access.
     */
    private Collection<DiningTable> diningTables;
    private DiningFloor diningFloor;

    public String getProfitCenter() {
        return profitCenter;
    }

    public void setProfitCenter(String profitCenter) {
        this.profitCenter = profitCenter;
    }

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public Collection<DiningTable> getDiningTables() {
        return diningTables;
    }

    public void setDiningTables(Collection<DiningTable> diningTables) {
        this.diningTables = diningTables;
    }

    public DiningFloor getDiningFloor() {
        return diningFloor;
    }

    public void setDiningFloor(DiningFloor diningFloor) {
        this.diningFloor = diningFloor;
    }
}
