package com.lorrenex.chefdesk;

import com.lorrenex.chefdesk.protocols.mqtt.impl.MqttConnectOptions;
import com.lorrenex.chefdesk.protocols.mqtt.impl.MqttException;
import com.lorrenex.chefdesk.protocols.mqtt.impl.MqttMessage;
import com.lorrenex.chefdesk.protocols.mqtt.impl.paho.PahoMqttClientFactory;
import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttCallback;
import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttClient;
import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttMessage;
import com.lorrenex.chefdesk.protocols.mqtt.interfaces.IMqttTopic;

import io.moquette.broker.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The app's MQTT client (PahoMqttClientFactory and its wrapper) against a local Moquette broker. */
public class MqttTest {

    private static final String HOST = "127.0.0.1";

    private Server broker;
    private int port;

    @Before
    public void startBroker() throws Exception {
        Properties config = new Properties();
        config.setProperty("host", HOST);
        config.setProperty("port", "0");
        config.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(config);
        port = broker.getPort();
    }

    @After
    public void stopBroker() {
        if (broker != null)
            broker.stopServer();
    }

    private static IMqttTopic topic(final String name) {
        return new IMqttTopic() {
            public String getName() {
                return name;
            }

            public int getQoS() {
                return 1;
            }
        };
    }

    @Test
    public void publishedMessageReachesTheSubscriber() throws Throwable {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        IMqttClient subscriber = new PahoMqttClientFactory().create(HOST, port, "terminal-TC1", null);
        subscriber.setCallback(new IMqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(IMqttTopic topic, IMqttMessage message) throws Exception {
                try {
                    received.add(topic.getName() + ":" + new String(message.getPayload(), "UTF-8"));
                } catch (MqttException e) {
                    throw new Exception(e);
                }
            }
        });
        subscriber.connect(new MqttConnectOptions());
        subscriber.subscribe(topic("chefdesk/B01/orders"));

        IMqttClient publisher = new PahoMqttClientFactory().create(HOST, port, "kitchen", null);
        publisher.connect(new MqttConnectOptions());
        MqttMessage message = new MqttMessage("ORDER 42 READY".getBytes("UTF-8"));
        message.setQoS(1);
        publisher.publish(topic("chefdesk/B01/orders"), message);

        assertEquals("chefdesk/B01/orders:ORDER 42 READY", received.poll(10, TimeUnit.SECONDS));
        publisher.disconnect();
        subscriber.disconnect();
    }

    @Test
    public void connectingWithoutBrokerFails() throws Throwable {
        broker.stopServer();
        broker = null;
        IMqttClient client = new PahoMqttClientFactory().create(HOST, port, "terminal-TC1", null);
        try {
            client.connect(new MqttConnectOptions());
            fail("connected without a broker");
        } catch (MqttException e) {
            assertTrue(!client.isConnected());
        }
    }
}
