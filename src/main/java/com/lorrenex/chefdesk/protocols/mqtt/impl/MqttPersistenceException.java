package com.lorrenex.chefdesk.protocols.mqtt.impl;

/**
 * Also extends Throwable, so catch (Exception e) blocks do not catch it.
 */
public class MqttPersistenceException extends Throwable {

	private static final long serialVersionUID = -1575347886261275716L;
	
	public MqttPersistenceException(String message) {
		super(message);
	}
	public MqttPersistenceException(Throwable cause) {
		 super(cause);
	}
	
	/**
	 * Constructs a MqttPersistenceException with the specified detailed message
	 * and cause.
	 * @param message the detail message
	 * @param cause the cause
	 */
	public MqttPersistenceException(String message, Throwable cause) {
		super(message, cause);
	}

}
