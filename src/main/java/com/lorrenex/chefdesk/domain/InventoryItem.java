/*
 * Persistent stock item row. conversionRules has no DatabaseField annotation, so it is not stored
 * in this table and stays null until setConversionRules is called.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import java.util.List;

/**
 * A stock item; its conversion rules are set by the DAO.
 */
public class InventoryItem {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * This column is kept apart from the generated id, which the database assigns on insert.
     */
    @DatabaseField
    private long inventoryItemId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String category;
    @DatabaseField
    private boolean active;
    @DatabaseField
    private String uom;
    private List<ConversionRule> conversionRules;

    public long getInventoryItemId() {
        return inventoryItemId;
    }

    public String getUom() {
        return uom;
    }

    public List<ConversionRule> getConversionRules() {
        return conversionRules;
    }

    public void setConversionRules(List<ConversionRule> conversionRules) {
        this.conversionRules = conversionRules;
    }
}
