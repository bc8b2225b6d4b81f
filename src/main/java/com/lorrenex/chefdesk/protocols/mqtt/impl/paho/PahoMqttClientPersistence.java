/*
 * Adapts an IMqttPersistence to Paho's MqttClientPersistence interface. As written it keeps no
 * state. The constructor ignores its argument, containsKey always reports false, and get and keys
 * return null. put, remove, clear, open and close return without any effect.
 */
package com.lorrenex.chefdesk.protocols.mqtt.impl.paho;

import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttPersistence;

import java.util.Enumeration;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;

public class PahoMqttClientPersistence implements MqttClientPersistence {

	public PahoMqttClientPersistence(IMqttPersistence persistence) {
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void close() {
		
	}

	@Override
	public boolean containsKey(String key) {
		return false;
	}

	@Override
	public MqttPersistable get(String key) {
		return null;
	}

	@Override
	public Enumeration keys() {
		return null;
	}

	@Override
	public void open(String clientId, String serverURI) {
		
	}

	@Override
	public void put(String key, MqttPersistable persistable) {
		
	}

	@Override
	public void remove(String key) {
		
	}

}
