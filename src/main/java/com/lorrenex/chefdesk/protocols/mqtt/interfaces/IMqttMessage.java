/*
 * Message seen by the client interfaces; reading the payload may throw MqttException.
 */
package com.lorrenex.chefdesk.protocols.mqtt.interfaces;

import com.lorrenex.chefdesk.protocols.mqtt.impl.MqttException;

public interface IMqttMessage {
	int getQoS();
	byte[] getPayload() throws MqttException;
	boolean isDuplicate();
	boolean isRetained();
}
