/*
 * Holds a single External_channel reference behind a plain getter and setter; because it is
 * Serializable, serialising it also requires External_channel to be serializable.
 */
package com.lorrenex.chefdesk.onlineOrders;

import java.io.Serializable;

public class Additional_info implements Serializable {
	private External_channel external_channel;

	public External_channel getExternal_channel() {
		return external_channel;
	}

	public void setExternal_channel(External_channel external_channel) {
		this.external_channel = external_channel;
	}
}
