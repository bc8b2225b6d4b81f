/*
 * Card data bound from JSON, where unknown properties are skipped instead of failing the read.
 * There are only getters, so values cannot be changed through this class after binding.
 */
package com.lorrenex.chefdesk.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Stored-value card as read from the server's JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Epos_DebitCard {

    private String customer;
    private String contactNo;
    private double balance;
    /**
     * The balance and minimum balance are separate values. Nothing here compares them, so callers
     * decide what a balance below minBalance allows.
     */
    private double minBalance;
    private boolean active;
    private boolean encashed;

    public String getCustomer() {
        return customer;
    }

    public String getContactNo() {
        return contactNo;
    }

    public double getBalance() {
        return balance;
    }

    public double getMinBalance() {
        return minBalance;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEncashed() {
        return encashed;
    }
}
