/*
 * Topic given as a name together with its requested QoS level.
 */
package com.lorrenex.chefdesk.protocols.mqtt.interfaces;

public interface IMqttTopic {
	String getName();
	int getQoS();
}
