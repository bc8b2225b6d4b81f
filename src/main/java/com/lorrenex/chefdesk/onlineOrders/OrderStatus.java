package com.lorrenex.chefdesk.onlineOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The data of an "orderStatus" message: which order changed and the state it moved to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderStatus {
    private long order_id;
    private String new_state;

    public long getOrder_id ()
    {
        return order_id;
    }

    public void setOrder_id (long order_id)
    {
        this.order_id = order_id;
    }

    public String getNew_state ()
    {
        return new_state;
    }

    public void setNew_state (String new_state)
    {
        this.new_state = new_state;
    }
}
