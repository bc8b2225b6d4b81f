/*
 * Jackson binds id, name and delivery_type through the matching setters when reading the external
 * platform block of an online order, and skips any unknown keys.
 */
package com.lorrenex.chefdesk.onlineOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The aggregator platform an order came through, with the platform's own order id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ext_platforms {
    /**
     * A String, so a numeric platform id in the JSON still binds, because Jackson coerces scalar
     * values to text.
     */
    private String id;
    private String name;
    private String delivery_type;

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getDelivery_type ()
    {
        return delivery_type;
    }

    public void setDelivery_type (String delivery_type)
    {
        this.delivery_type = delivery_type;
    }
}
