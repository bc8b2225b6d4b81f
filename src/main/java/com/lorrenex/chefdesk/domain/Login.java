/*
 * Persistent login row whose user id, password, role and last login time can be read through
 * getters. The business date and send flag are stored but have no accessors.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import java.util.Date;

/**
 * A user of this terminal and the time of the last login.
 */
public class Login {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String password;
    @DatabaseField
    private String user_role;
    /**
     * The login time is held as a java.util.Date, so callers receive a mutable object. It is null
     * when it was never set.
     */
    @DatabaseField
    private Date login_dtt_time;
    @DatabaseField
    private String business_date;
    @DatabaseField
    private String sendFlag;

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public String getUser_role() {
        return user_role;
    }

    public Date getLogin_dtt_time() {
        return login_dtt_time;
    }
}
