package com.lorrenex.chefdesk.onlineOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The envelope of a queue message: its type ("newOrder", "orderStatus", "riderStatus") and its
 * data, kept as JSON text so it can be read again as an UrbanPiperOrder or an OrderStatus.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message {
    private String type;
    private String data;

    public String getType ()
    {
        return type;
    }

    public void setType (String type)
    {
        this.type = type;
    }

    public String getData ()
    {
        return data;
    }

    /**
     * The data may come as a JSON object or as a string holding JSON; both are kept as JSON text.
     */
    @JsonSetter("data")
    public void setData (JsonNode data)
    {
        this.data = data == null || data.isNull() ? null : data.isTextual() ? data.asText() : data.toString();
    }
}
