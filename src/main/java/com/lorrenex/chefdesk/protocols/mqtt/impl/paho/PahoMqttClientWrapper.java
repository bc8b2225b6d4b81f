/*
 * Adapts Paho's asynchronous client to the project's blocking IMqttClient interface. Each
 * operation starts the Paho action and calls waitForCompletion on its token, so callers block and
 * see failures as exceptions. Project topics, messages and options are copied field by field into
 * Paho's types and back. Incoming messages reach the project's IMqttCallback through a Paho
 * callback that rewraps topic and payload.
 */
package com.lorrenex.chefdesk.protocols.mqtt.impl.paho;

import com.lorrenex.chefdesk.protocols.mqtt.impl.MqttException;
import com.lorrenex.chefdesk.protocols.mqtt.impl.MqttMessage;
import com.lorrenex.chefdesk.protocols.mqtt.impl.MqttPersistenceException;
import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttCallback;
import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttClient;
import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttConnectOptions;
import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttMessage;
import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttTopic;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * IMqttClient over the Paho client. Every call waits until Paho has finished it, and Paho's
 * exceptions are handed on as the project's MqttException.
 */
public class PahoMqttClientWrapper implements IMqttClient {

	/**
	 * Created once in the constructor and used by every method. Connection state lives in this
	 * Paho object.
	 */
	private final MqttAsyncClient client;

	public PahoMqttClientWrapper(String serverURI, String clientId, PahoMqttClientPersistence persistence)
			throws MqttException {
		try {
			client = new MqttAsyncClient(serverURI, clientId, persistence);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			// Paho's checked exception is wrapped, so callers only deal with the project's
			// exception type.
			throw new MqttException(e);
		}
	}

	@Override
	public void connect(IMqttConnectOptions connectOptions) throws MqttException {
		// Only clean session, keep-alive, user name and password are copied. Every other Paho
		// option keeps its default.
		MqttConnectOptions options = new MqttConnectOptions();
		options.setCleanSession(connectOptions.getCleanSession());
		options.setKeepAliveInterval(connectOptions.getKeepAliveInterval());
		options.setUserName(connectOptions.getUserName());
		// A null password is not passed on, so Paho's own default stays in place.
		if (connectOptions.getPassword() != null)
			options.setPassword(connectOptions.getPassword());
		try {
			// Blocks until the broker accepts or refuses the connection. A refusal arrives here as
			// the wrapped exception.
			client.connect(options).waitForCompletion();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	@Override
	public void disconnect() throws MqttException, MqttPersistenceException {
		try {
			client.disconnect().waitForCompletion();
		} catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
			throw new MqttPersistenceException(e);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	@Override
	public void publish(IMqttTopic topic, IMqttMessage message) throws MqttException {
		org.eclipse.paho.client.mqttv3.MqttMessage pahoMessage =
				new org.eclipse.paho.client.mqttv3.MqttMessage(message.getPayload());
		// QoS and the retained flag are copied onto the Paho message before it is sent.
		pahoMessage.setQos(message.getQoS());
		pahoMessage.setRetained(message.isRetained());
		try {
			client.publish(topic.getName(), pahoMessage).waitForCompletion();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	@Override
	public void subscribe(IMqttTopic topic) throws IllegalArgumentException, MqttException {
		// A single topic goes through the array form as a one-element array.
		subscribe(new IMqttTopic[] { topic });
	}

	@Override
	public void subscribe(IMqttTopic[] topics) throws IllegalArgumentException, MqttException {
		// names and qos are parallel arrays: index i of each describes topics[i]. For example,
		// topics A(QoS 1) and B(QoS 0) give ["A","B"] and [1,0].
		String[] names = new String[topics.length];
		int[] qos = new int[topics.length];
		for (int i = 0; i < topics.length; i++) {
			names[i] = topics[i].getName();
			qos[i] = topics[i].getQoS();
		}
		try {
			client.subscribe(names, qos).waitForCompletion();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	@Override
	public void setCallback(final IMqttCallback callback) throws MqttException {
		// Passing null removes the callback from Paho. Otherwise each Paho event is forwarded to
		// the given callback.
		client.setCallback(callback == null ? null : new MqttCallback() {
			@Override
			public void connectionLost(Throwable cause) {
				callback.connectionLost(cause);
			}

			@Override
			public void messageArrived(final String topic, final org.eclipse.paho.client.mqttv3.MqttMessage message)
					throws Exception {
				// The payload and QoS are copied into the project's message type. The topic is
				// carried in the anonymous IMqttTopic below.
				MqttMessage received = new MqttMessage(message.getPayload());
				received.setQoS(message.getQos());
				// Any exception the project callback throws passes straight on to Paho, because
				// this method declares Exception.
				callback.messageArrived(new IMqttTopic() {
					@Override
					public String getName() {
						return topic;
					}

					@Override
					public int getQoS() {
						return message.getQos();
					}
				}, received);
			}

			// Nothing is forwarded, because publish already waits for delivery on its own token.
			@Override
			public void deliveryComplete(IMqttDeliveryToken token) {
			}
		});
	}

	@Override
	public boolean isConnected() {
		return client.isConnected();
	}

	/**
	 * Sends a ping when the keep-alive interval calls for one and waits for the answer.
	 */
	@Override
	public void ping() throws MqttException {
		try {
			IMqttToken token = client.checkPing(null, null);
			// A null token means no ping was sent, so there is nothing to wait for.
			if (token != null)
				token.waitForCompletion();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}
}
