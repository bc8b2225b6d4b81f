package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;
import java.util.List;

/**
 * A dining floor. Its tables are stored in their own table (floor_id) and are set here by the DAO.
 * An id set before insert (from a downloaded floor) is kept.
 */
public class DiningFloor implements Serializable {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;
    @DatabaseField
    private String floorName;
    @DatabaseField
    private String dateCreated;
    @DatabaseField
    private String profitCenter;
    private List<DiningTable> diningTables;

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

    public List<DiningTable> getDiningTables() {
        return diningTables;
    }

    public void setDiningTables(List<DiningTable> diningTables) {
        this.diningTables = diningTables;
    }

    /**
     * Shown by the floor spinner.
     */
    @Override
    public String toString() {
        return floorName;
    }
}
