/*
 * Plain mutable holder that pairs a serial number and a group id with a category name.
 */
package com.lorrenex.chefdesk.domain;

/**
 * Cloud copy of a MappingGroupIDs row.
 */
public class FB_Group_ID {

    /**
     * sno and groupId are separate longs, and nothing here ties one to the other.
     */
    private long sno;
    private long groupId;
    private String category;

    public long getSno() {
        return sno;
    }

    public void setSno(long sno) {
        this.sno = sno;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
