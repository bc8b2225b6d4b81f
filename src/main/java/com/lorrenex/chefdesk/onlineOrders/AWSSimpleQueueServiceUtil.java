/*
 * Wraps an SQS client with operations to create, look up, list, send to, receive from and delete
 * from a queue named in the device settings. One instance is built eagerly when the class loads.
 * Its constructor reads the queue name, gets credentials through getCredProvider, and then sets
 * the region from the EPOS section of the AWS configuration plus an optional endpoint override.
 * getCredProvider initialises the AWS mobile client only once and caches the provider in a static
 * field, which AWSListener also uses to build its own client.
 */
package com.lorrenex.chefdesk.onlineOrders;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.CreateQueueRequest;
import com.amazonaws.services.sqs.model.DeleteMessageRequest;
import com.amazonaws.services.sqs.model.GetQueueUrlRequest;
import com.amazonaws.services.sqs.model.ListQueuesResult;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageResult;
import com.lorrenex.chefdesk.App;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class AWSSimpleQueueServiceUtil {
    private AmazonSQS sqs;
    private String simpleQueue = DeviceUtil.getInstance().getQueuename();
    private static AWSCredentialsProvider sMobileClient;

    /**
     * Because this is built at class load, the first use of the class runs the constructor, and
     * with it the blocking credential setup.
     */
    private static volatile AWSSimpleQueueServiceUtil awssqsUtil = new AWSSimpleQueueServiceUtil();

    /**
     * Any exception here is only printed. The instance therefore exists even when sqs was never
     * assigned, and in that case the queue methods below throw NullPointerException.
     */
    public AWSSimpleQueueServiceUtil() {
        try {
            simpleQueue = DeviceUtil.getInstance().getQueuename();

            sqs = new AmazonSQSClient(getCredProvider(App.getAppContext()));

            try{
                AWSConfiguration awsConfiguration = new AWSConfiguration(App.getAppContext());
                JSONObject jsonObject = awsConfiguration.optJsonObject("EPOS");
                String region = jsonObject.getString("Region");
                sqs.setRegion(Region.getRegion(region));
            }
            catch (JSONException e){
                e.printStackTrace();
            }
            if (!DeviceUtil.getInstance().getSqsEndpoint().isEmpty())
                sqs.setEndpoint(DeviceUtil.getInstance().getSqsEndpoint());
        } catch (Exception e) {
            System.out.println("exception while creating awss3client : "+e);
        }
    }

    /**
     * The caller is blocked until initialise reports either a result or an error. Both callbacks
     * release the latch, so an error does not hang the call, and the provider is cached in either
     * case. If the wait is interrupted, the field stays null, null is returned, and the next call
     * tries again.
     */
    public static AWSCredentialsProvider getCredProvider(Context context){
        if (sMobileClient == null) {
            final CountDownLatch latch = new CountDownLatch(1);
            AWSMobileClient.getInstance().initialize(context, new Callback<UserStateDetails>() {
                @Override
                public void onResult(UserStateDetails userStateDetails) {
                    latch.countDown();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    latch.countDown();
                }
            });
            try{
                latch.await();
                sMobileClient = AWSMobileClient.getInstance();
                System.err.println("GOT MOBILE CLIENT 2");
            }catch (InterruptedException ie){
                ie.printStackTrace();
            }
        }
        return sMobileClient;
    }

    public static AWSSimpleQueueServiceUtil getInstance() {
        return awssqsUtil;
    }

    /**
     * Reads from the shared instance rather than from any particular object, so it always returns
     * the singleton's client.
     */
    public static AmazonSQS getAWSSQSClient() {
        return awssqsUtil.sqs;
    }

    /**
     * Returns the singleton's queue name, even when it is called on another instance.
     */
    public String getQueueName() {
        return awssqsUtil.simpleQueue;
    }

    public String createQueue(String queuename) {
        CreateQueueRequest crq = new CreateQueueRequest(queuename);
        return sqs.createQueue(crq).getQueueUrl();
    }

    public String getQueueUrl(String queuename) {
        GetQueueUrlRequest queueUrlRequest = new GetQueueUrlRequest(queuename);
        return sqs.getQueueUrl(queueUrlRequest).getQueueUrl();
    }

    public ListQueuesResult listQueues() {
        return sqs.listQueues();
    }

    public void sendMessageToQueue(String queueurl, String message) {
        SendMessageResult sendMessageResult = sqs.sendMessage(new SendMessageRequest(queueurl, message));
        System.out.println(sendMessageResult.toString());
    }

    /**
     * No wait time or visibility timeout is set, so the queue's own settings apply instead of the
     * 10 and 20 seconds that AWSListener uses.
     */
    public List<Message> getMessagesFromQueue(String queueurl) {
        ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest(queueurl);
        List<Message> messages = sqs.receiveMessage(receiveMessageRequest).getMessages();
        return messages;
    }

    /**
     * Deletion works through the receipt handle from the receive that returned this message; the
     * body and the handle are logged before the request is sent.
     */
    public void deleteMessageFromQueue(String queueurl, Message message) {
        String messageRecieptHandle = message.getReceiptHandle();
        System.out.println("message deleted : "+message.getBody()+"."+message.getReceiptHandle());
        sqs.deleteMessage(new DeleteMessageRequest(queueurl, messageRecieptHandle));
    }

}
