package com.lorrenex.chefdesk.protocols.mqtt.impl;

/**
 * Extends Throwable rather than Exception, so catch (Exception e) blocks do not catch it; callers
 * must catch it by name or as Throwable.
 */
public class MqttException extends Throwable {

	private static final long serialVersionUID = 9097334807440223499L;
	
	public MqttException() {
	    super();
	}
	
	/**
	 * Constructs a MqttException with the specified detail message
	 * @param message the message for the exception.
	 */
	public MqttException(String message) {
	    super(message);
	}
	
	 /**
     * Constructs a MqttException with the specified initial throwable.
     * @param cause the initial throwable to use
     */
    public MqttException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Constructs a MqttException with the specified detail message
     * and nested cause.
     * @param message the detail message
     * @param cause the cause
     */
    public MqttException(String message, Throwable cause) {
        super(message, cause);
    }


}
