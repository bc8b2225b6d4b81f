/*
 * Holds the options for an MQTT connection. Only the clean-session flag is stored. The keep-alive
 * getter returns 0, and the user name and password getters return null. The matching setters have
 * empty bodies, so values passed to them are not kept.
 */
package com.lorrenex.chefdesk.protocols.mqtt.impl;

import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttConnectOptions;

public class MqttConnectOptions implements IMqttConnectOptions {
	
	/**
	 * Defaults to false until setCleanSession is called.
	 */
	private boolean isClean;
	
	public MqttConnectOptions() {		
	}	

	@Override
	public boolean getCleanSession() {
		return isClean;
	}

	@Override
	public int getKeepAliveInterval() {
		return 0;
	}

	@Override
	public char[] getPassword() {
		return null;
	}

	@Override
	public String getUserName() {
		return null;
	}

	@Override
	public void setCleanSession(boolean cleanSession) {
		this.isClean = cleanSession;		
	}

	@Override
	public void setKeepAliveInterval(short keepAliveInterval) {
	}

	@Override
	public void setPassword(char[] password) {
	}

	@Override
	public void setUserName(String userName) {
	}

}
