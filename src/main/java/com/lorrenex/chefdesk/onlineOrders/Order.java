/*
 * Jackson target for the order part of an online order, binding the details object and the items
 * and payment arrays.
 */
package com.lorrenex.chefdesk.onlineOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The order block of an UrbanPiperOrder: its details, items and payments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order {
    private Details details;
    /**
     * Left null, not empty, when the JSON has no items key, so callers must check before looping.
     */
    private List<Items> items;
    /**
     * Bound from the JSON key payment, which is singular even though it holds a list.
     */
    private List<Payment> payment;

    public Details getDetails ()
    {
        return details;
    }

    public void setDetails (Details details)
    {
        this.details = details;
    }

    public List<Items> getItems ()
    {
        return items;
    }

    public void setItems (List<Items> items)
    {
        this.items = items;
    }

    public List<Payment> getPayment ()
    {
        return payment;
    }

    public void setPayment (List<Payment> payment)
    {
        this.payment = payment;
    }
}
