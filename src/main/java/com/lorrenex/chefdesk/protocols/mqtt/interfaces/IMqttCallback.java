/*
 * Receives connection loss and incoming messages with their topic.
 */
package com.lorrenex.chefdesk.protocols.mqtt.interfaces;

public interface IMqttCallback {
	void connectionLost(Throwable cause);    
    void messageArrived(IMqttTopic topic, IMqttMessage message) throws Exception;
}
