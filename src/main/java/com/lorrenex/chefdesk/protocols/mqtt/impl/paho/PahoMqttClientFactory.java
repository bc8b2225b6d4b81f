/*
 * Builds an MQTT client for the interfaces by wrapping the given persistence for Paho when one is
 * supplied.
 */
package com.lorrenex.chefdesk.protocols.mqtt.impl.paho;

import com.lorrenex.chefdesk.protocols.mqtt.impl.MqttException;
import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttClient;
import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttClientFactory;
import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttPersistence;

public class PahoMqttClientFactory implements IMqttClientFactory {

	@Override
	public IMqttClient create(String host, int port, String clientId, IMqttPersistence persistence)
			throws MqttException {
		
		PahoMqttClientPersistence pahoPersistence = null;

		// A null persistence stays null, so the wrapper gets no Paho persistence.
		if (persistence != null)
			pahoPersistence = new PahoMqttClientPersistence(persistence);

		return new PahoMqttClientWrapper("tcp://" + host + ":" + port,
				clientId, pahoPersistence);
	}

}
