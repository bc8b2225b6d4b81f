/*
 * Table row for a screen's seat matrix, linked by the Screen's generated numeric id in screen_id,
 * not by Screen.screenId.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * The seat matrix of a screen.
 */
public class SeatMatrix {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(foreign = true, columnName = "screen_id")
    private Screen screen;

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
