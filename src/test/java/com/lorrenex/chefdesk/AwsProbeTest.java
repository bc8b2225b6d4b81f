package com.lorrenex.chefdesk;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.lorrenex.chefdesk.onlineOrders.AWSSimpleQueueServiceUtil;

import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AwsProbeTest {
    @Test
    public void probe() throws Exception {
        SQSRestServer server = SQSRestServerBuilder.withInterface("127.0.0.1").withDynamicPort().start();
        int port = server.waitUntilStarted().localAddress().getPort();
        System.err.println("PORT " + port);
        try {
            AWSCredentialsProvider p = AWSSimpleQueueServiceUtil.getCredProvider(RuntimeEnvironment.getApplication());
            System.err.println("PROVIDER " + p);
            AmazonSQSClient c = new AmazonSQSClient(p);
            c.setEndpoint("http://127.0.0.1:" + port);
            System.err.println("URL " + c.createQueue("q1").getQueueUrl());
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            server.stopAndWait();
        }
    }
}
