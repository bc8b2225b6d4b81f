package com.lorrenex.chefdesk.onlineOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One payment entry of an order: the mode (for example "cash") and its amount.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Payment {
    private String option;
    private double amount;

    public String getOption ()
    {
        return option;
    }

    public void setOption (String option)
    {
        this.option = option;
    }

    public double getAmount ()
    {
        return amount;
    }

    public void setAmount (double amount)
    {
        this.amount = amount;
    }
}
