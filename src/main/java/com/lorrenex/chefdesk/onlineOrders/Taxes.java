package com.lorrenex.chefdesk.onlineOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A tax line of an order or of an item. Serializable because Items holds a list of these.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Taxes implements Serializable {
    private String title;
    private double rate;
    private double value;

    public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public double getRate ()
    {
        return rate;
    }

    public void setRate (double rate)
    {
        this.rate = rate;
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
        return "Taxes{title='" + title + '\'' + ", rate=" + rate + ", value=" + value + '}';
    }
}
