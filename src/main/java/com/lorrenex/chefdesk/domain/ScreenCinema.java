/*
 * Lookup row mapping a screen name to a screen id string stored in the screen_id column; ORMLite
 * fills both, since no setters exist.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * Screen name to screen id.
 */
public class ScreenCinema {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "screen_id")
    private String screenId;
    @DatabaseField
    private String screenName;

    public String getScreenId() {
        return screenId;
    }

    public String getScreenName() {
        return screenName;
    }
}
