package com.lorrenex.chefdesk.onlineOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A charge line (packaging, delivery) of an order or of an item. Serializable because Items holds
 * a list of these.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Charges implements Serializable {
    private String title;
    private double value;

    public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public double getValue ()
    {
        return value;
    }

    public void setValue (double value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return "Charges{title='" + title + '\'' + ", value=" + value + '}';
    }
}
