/*
 * Persistence handle passed to the factory; it declares no members.
 */
package com.lorrenex.chefdesk.protocols.mqtt.interfaces;

public interface IMqttPersistence {
}
