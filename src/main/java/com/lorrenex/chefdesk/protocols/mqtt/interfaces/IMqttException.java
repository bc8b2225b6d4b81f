/*
 * Marker type that declares no members at all.
 */
package com.lorrenex.chefdesk.protocols.mqtt.interfaces;

public interface IMqttException {
}
