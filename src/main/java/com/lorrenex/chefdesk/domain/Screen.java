package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import java.util.Collection;

/**
 * A cinema screen; its seat matrix and layouts live in their own tables and are set by the DAO.
 */
public class Screen {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "screen_id")
    private String screenId;
    private SeatMatrix rc;
    private Collection<ScreenLayout> layout;

    public SeatMatrix getRc() {
        return rc;
    }

    public void setRc(SeatMatrix rc) {
        this.rc = rc;
    }

    public Collection<ScreenLayout> getLayout() {
        return layout;
    }

    public void setLayout(Collection<ScreenLayout> layout) {
        this.layout = layout;
    }
}
