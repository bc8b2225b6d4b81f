/*
 * Carries one trial sign-up as four public string fields, set either by the full constructor or
 * field by field.
 */
package com.lorrenex.chefdesk.utils;

/**
 * A trial sign-up as stored in Firebase.
 */
public class SubscribedUser {

    public String email;
    public String phone;
    public String businessDate;
    public String device;

    /**
     * Firebase's data mapping needs this empty constructor to build the object before setting its
     * fields.
     */
    public SubscribedUser() {
    }

    public SubscribedUser(String email, String phone, String businessDate, String device) {
        this.email = email;
        this.phone = phone;
        this.businessDate = businessDate;
        this.device = device;
    }
}
