/*
 * Jackson target for one add-on of an online order item, holding its merchant id, title and price;
 * unknown JSON keys are ignored.
 */
package com.lorrenex.chefdesk.onlineOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An add-on chosen for an item. Serializable because Items holds a list of these.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Options_to_add implements Serializable {
    private String merchant_id;
    private String title;
    /**
     * Stays 0.0 when the JSON has no price, so a free add-on and one without a price look the
     * same.
     */
    private double price;

    public String getMerchant_id ()
    {
        return merchant_id;
    }

    public void setMerchant_id (String merchant_id)
    {
        this.merchant_id = merchant_id;
    }

    public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public double getPrice ()
    {
        return price;
    }

    public void setPrice (double price)
    {
        this.price = price;
    }

    /**
     * Gives text such as Options_to_add{merchant_id='A1', title='Extra', price=20.0}; a null id
     * prints as null inside the quotes.
     */
    @Override
    public String toString()
    {
        return "Options_to_add{merchant_id='" + merchant_id + '\'' + ", title='" + title + '\''
                + ", price=" + price + '}';
    }
}
