/*
 * Table row for one layout entry of a screen, linked to its Screen by that Screen's generated
 * numeric id in screen_id.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A layout row of a screen.
 */
public class ScreenLayout {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(foreign = true, columnName = "screen_id")
    private Screen screen;

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
