package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A unit conversion of a menu item.
 */
public class UnitConversionRule {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(foreign = true, columnName = "menu_item_id")
    private MenuItem menuItem;
}
