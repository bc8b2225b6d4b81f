/*
 * Plain mutable holder for order-level values: amounts, an int id, state and channel strings, two
 * long time values, and lists of charges, external platforms and taxes. Each field is read and
 * written only through its getter and setter, with no validation and no derived values. Unlike
 * Items, it does not implement Serializable.
 */
package com.lorrenex.chefdesk.onlineOrders;

import java.util.List;

public class Details {
	/**
	 * Like every reference field here, it is null until set; the double, int and long fields start
	 * at 0.
	 */
	private  String coupon;
	
    /**
     * The amounts are doubles, so sums built from them can carry binary rounding; for example, 0.1
     * + 0.2 gives 0.30000000000000004.
     */
    private double total_taxes;
    private String merchant_ref_id;
    private double order_level_total_charges;
    /**
     * An int holds at most 2147483647, so a larger id cannot be stored here.
     */
    private int id;
    private double item_level_total_taxes;
    private double total_external_discount;
    private double order_total;
    private String order_type;
    private String state;
    private String channel;
    /**
     * Stored as a raw long without any conversion; the unit is whatever the caller supplies.
     */
    private long delivery_datetime;
    private double item_level_total_charges;
    private double item_taxes;
    private double discount;
    private String order_state;
    private String instructions;
    private double total_charges;
    private long created;
    /**
     * The three lists are stored and returned by reference, so a caller that changes a returned
     * list changes this object's contents.
     */
    private List<Charges> charges;
    private List<Ext_platforms> ext_platforms;
    private List<Taxes> taxes;
    private double order_level_total_taxes;
    private double order_subtotal;

    /**
     * Same contract as the other accessors: the value is stored as given, and null or empty
     * strings are accepted.
     */
    public String getCoupon() {return coupon;}public void setCoupon(String coupon) {this.coupon = coupon;}
    
	public double getTotal_taxes ()
    {
        return total_taxes;
    }

    public void setTotal_taxes (double total_taxes)
    {
        this.total_taxes = total_taxes;
    }

    public String getMerchant_ref_id ()
    {
        return merchant_ref_id;
    }

    public void setMerchant_ref_id (String merchant_ref_id)
    {
        this.merchant_ref_id = merchant_ref_id;
    }

    public double getOrder_level_total_charges ()
    {
        return order_level_total_charges;
    }

    public void setOrder_level_total_charges (double order_level_total_charges)
    {
        this.order_level_total_charges = order_level_total_charges;
    }

    public int getId ()
    {
        return id;
    }

    public void setId (int id)
    {
        this.id = id;
    }

    public double getItem_level_total_taxes ()
    {
        return item_level_total_taxes;
    }

    public void setItem_level_total_taxes (double item_level_total_taxes)
    {
        this.item_level_total_taxes = item_level_total_taxes;
    }

    public double getTotal_external_discount ()
    {
        return total_external_discount;
    }

    public void setTotal_external_discount (double total_external_discount)
    {
        this.total_external_discount = total_external_discount;
    }

    /**
     * Nothing recomputes this total: changing the subtotal, taxes, charges or discount leaves
     * order_total as it was until it is set again.
     */
    public double getOrder_total ()
    {
        return order_total;
    }

    public void setOrder_total (double order_total)
    {
        this.order_total = order_total;
    }

    public String getOrder_type ()
    {
        return order_type;
    }

    public void setOrder_type (String order_type)
    {
        this.order_type = order_type;
    }

    public String getState ()
    {
        return state;
    }

    public void setState (String state)
    {
        this.state = state;
    }

    public String getChannel ()
    {
        return channel;
    }

    public void setChannel (String channel)
    {
        this.channel = channel;
    }

    /**
     * Returns exactly the value last set, or 0 if it was never set.
     */
    public long getDelivery_datetime ()
    {
        return delivery_datetime;
    }

    public void setDelivery_datetime (long delivery_datetime)
    {
        this.delivery_datetime = delivery_datetime;
    }

    public double getItem_level_total_charges ()
    {
        return item_level_total_charges;
    }

    public void setItem_level_total_charges (double item_level_total_charges)
    {
        this.item_level_total_charges = item_level_total_charges;
    }

    public double getItem_taxes ()
    {
        return item_taxes;
    }

    public void setItem_taxes (double item_taxes)
    {
        this.item_taxes = item_taxes;
    }

    public double getDiscount ()
    {
        return discount;
    }

    public void setDiscount (double discount)
    {
        this.discount = discount;
    }

    public String getOrder_state ()
    {
        return order_state;
    }

    public void setOrder_state (String order_state)
    {
        this.order_state = order_state;
    }

    public String getInstructions ()
    {
        return instructions;
    }

    public void setInstructions (String instructions)
    {
        this.instructions = instructions;
    }

    public double getTotal_charges ()
    {
        return total_charges;
    }

    public void setTotal_charges (double total_charges)
    {
        this.total_charges = total_charges;
    }

    /**
     * Returns 0 if this was never set, which callers can't tell apart from a stored 0.
     */
    public long getCreated ()
    {
        return created;
    }

    public void setCreated (long created)
    {
        this.created = created;
    }

    public List<Charges> getCharges ()
    {
        return charges;
    }

    /**
     * Keeps the caller's list instead of copying it; later changes to that list show through
     * getCharges.
     */
    public void setCharges (List<Charges> charges)
    {
        this.charges = charges;
    }

    public List<Ext_platforms> getExt_platforms ()
    {
        return ext_platforms;
    }

    public void setExt_platforms (List<Ext_platforms> ext_platforms)
    {
        this.ext_platforms = ext_platforms;
    }

    public List<Taxes> getTaxes ()
    {
        return taxes;
    }

    /**
     * Also stores the reference; passing null makes getTaxes return null rather than an empty
     * list.
     */
    public void setTaxes (List<Taxes> taxes)
    {
        this.taxes = taxes;
    }

    public double getOrder_level_total_taxes ()
    {
        return order_level_total_taxes;
    }

    public void setOrder_level_total_taxes (double order_level_total_taxes)
    {
        this.order_level_total_taxes = order_level_total_taxes;
    }

    public double getOrder_subtotal ()
    {
        return order_subtotal;
    }

    /**
     * No check ties this subtotal to the item or charge fields, so it may disagree with them.
     */
    public void setOrder_subtotal (double order_subtotal)
    {
        this.order_subtotal = order_subtotal;
    }

   
}
