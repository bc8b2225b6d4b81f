package com.lorrenex.chefdesk.protocols.mqtt.interfaces;

import com.lorrenex.chefdesk.protocols.mqtt.impl.MqttException;

public interface IMqttClientFactory {
	/**
	 * Creates a client for the broker at the given host and port.
	 * @param host the broker host
	 * @param port the broker port
	 * @param clientName the client id
	 * @param persistence the persistence to use, may be null
	 * @return the client
	 * @throws MqttException
	 */
	IMqttClient create(String host, int port, String clientName, IMqttPersistence persistence) 
			throws MqttException;
}
