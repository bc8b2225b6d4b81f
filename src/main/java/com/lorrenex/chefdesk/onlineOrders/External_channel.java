package com.lorrenex.chefdesk.onlineOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The external channel block of Additional_info. No field of it is read, so all are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class External_channel implements Serializable {
}
