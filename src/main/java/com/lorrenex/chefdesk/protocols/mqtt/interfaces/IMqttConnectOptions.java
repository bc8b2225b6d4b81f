/*
 * Options read and written before connect: clean session, keep-alive, user name and password.
 */
package com.lorrenex.chefdesk.protocols.mqtt.interfaces;

public interface IMqttConnectOptions {
	boolean getCleanSession();
	int getKeepAliveInterval();
	char[] getPassword();
	String getUserName();
	void setCleanSession(boolean cleanSession);
	/**
	 * Takes a short but is read back as an int.
	 */
	void setKeepAliveInterval(short keepAliveInterval);

	void setPassword(char[] password);
	void setUserName(String userName);
}
