/*
 * Client contract for an MQTT session: connect with options, then publish, subscribe and ping. The
 * callback receives losses and arrivals. Most calls throw MqttException, and disconnect can also
 * throw MqttPersistenceException.
 */
package com.lorrenex.chefdesk.protocols.mqtt.interfaces;

import com.lorrenex.chefdesk.protocols.mqtt.impl.MqttException;
import com.lorrenex.chefdesk.protocols.mqtt.impl.MqttPersistenceException;

public interface IMqttClient {
	void connect(IMqttConnectOptions connectOptions) throws MqttException;
	void disconnect() throws MqttException,MqttPersistenceException;
	void publish(IMqttTopic topic, IMqttMessage message) throws	MqttException;
	void subscribe(IMqttTopic topic) throws IllegalArgumentException, MqttException;
	void subscribe(IMqttTopic[] topics) throws IllegalArgumentException, MqttException;
	void setCallback(IMqttCallback callback) throws MqttException;
	boolean isConnected();
	void ping() throws MqttException;
}
