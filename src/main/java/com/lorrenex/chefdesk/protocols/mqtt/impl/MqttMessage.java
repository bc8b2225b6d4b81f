/*
 * Wraps a byte payload with a QoS level for the MQTT interfaces. QoS starts at 0 and can be
 * changed only through setQoS. Duplicate and retained always report false.
 */
package com.lorrenex.chefdesk.protocols.mqtt.impl;

import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttMessage;

public class MqttMessage implements IMqttMessage {
	
	private int qos;
	private byte[] payload;
	
	public MqttMessage(byte[] payload) {
		qos = 0 ;
		this.payload = payload;
	}

	public MqttMessage(String strMessage) {
		// Uses the platform default charset to encode the text.
		this(strMessage.getBytes());
	}

	@Override
	public int getQoS() {
		return qos;
	}

	public void setQoS(int qos) {
		this.qos = qos;
		
	}

	@Override
	public byte[] getPayload() {
		return payload;
	}

	@Override
	public boolean isDuplicate() {
		return false;
	}

	@Override
	public boolean isRetained() {
		return false;
	}
}
