/*
 * Plain mutable mirror of a dining floor's id, name, creation date and profit center, with its
 * tables held in a list field named list.
 */
package com.lorrenex.chefdesk.domain;

import java.util.List;

/**
 * Cloud copy of a DiningFloor with its tables.
 */
public class FB_Dining_Area {

    /**
     * The id is an ordinary settable field here, so a value copied in keeps the floor's identity.
     */
    private long id;
    private String floorName;
    private String dateCreated;
    private String profitCenter;
    /**
     * The list is held by reference and is null until set. getList returns the same list, so edits
     * through it change this object.
     */
    private List<FB_DiningTable> list;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getProfitCenter() {
        return profitCenter;
    }

    public void setProfitCenter(String profitCenter) {
        this.profitCenter = profitCenter;
    }

    public List<FB_DiningTable> getList() {
        return list;
    }

    public void setList(List<FB_DiningTable> list) {
        this.list = list;
    }
}
