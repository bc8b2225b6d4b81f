/*
 * Runs an endless loop that long-polls an SQS queue and hands each received message to an
 * UrbanPiperWorker. The SQS client, the queue helper and the last handled message are kept in
 * static fields shared across calls. getMessages builds its client from the helper's credentials
 * and sets the region and an optional endpoint. Then, on each pass with connectivity, it resolves
 * the queue URL once, receives a batch and passes each message body to the worker. After every
 * pass it calls checkUnprocessedOrders, which logs how many stored orders for the business date
 * are still unprocessed.
 */
package com.lorrenex.chefdesk.onlineOrders;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.common.base.Throwables;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AWSListener {
    private static AWSCredentialsProvider sMobileClient;
    private static AmazonSQS sqsClient;
    private static AWSSimpleQueueServiceUtil awssqsUtil;
    /**
     * Starts as an empty Message so the catch blocks can call deleteMessages and toString before
     * any message has arrived; after that it holds the message last handed to the worker.
     */
    private static Message od_message=new Message();
    
   /**
    * Only logs the count of unprocessed orders for the current business date; any exception is
    * printed and swallowed, so the polling loop that calls this keeps running.
    */
   public static void checkUnprocessedOrders() {
    try {
        List unprocessed_orders = LoadContext.getOnlineOrderDao()
                .getAllUnProcessedOrders(DeviceUtil.getInstance().getBusinessDate());
        System.err.println((unprocessed_orders == null) ? "unprocessed = 0" : ("unprocessed : " + unprocessed_orders.size()));
        if(unprocessed_orders!=null && unprocessed_orders.size()>0) {
        }
    }catch (Exception e) {
        e.printStackTrace();
    }
   }
    
public static void getMessages(Context context) {
	try {
    	
        if (awssqsUtil == null) {
            // getInstance is static, so calling it through the still-null field does not
            // dereference the field.
            awssqsUtil = awssqsUtil.getInstance();
        }

        // A new client is built on every call, separate from the helper's own client; getting
        // credentials blocks until the mobile client has finished initialising.
        sqsClient = new AmazonSQSClient(awssqsUtil.getCredProvider(context));

        // A malformed EPOS region entry only prints the JSONException and leaves the client's
        // default region in place.
        try{
            AWSConfiguration awsConfiguration = new AWSConfiguration(context);
            JSONObject jsonObject = awsConfiguration.optJsonObject("EPOS");
            String region = jsonObject.getString("Region");
            sqsClient.setRegion(Region.getRegion(region));
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        // The device's endpoint is applied after the region, so when it is non-empty it decides
        // which host the client calls.
        if (!DeviceUtil.getInstance().getSqsEndpoint().isEmpty())
            sqsClient.setEndpoint(DeviceUtil.getInstance().getSqsEndpoint());

        String queueUrl = null;
        System.out.println("Worker started listening the queue");
        // There is no exit condition; the method ends only when an exception reaches the outer
        // catch.
        while (true) 
        {
        	
        	if(CheckConnectivity.isConnectingToInternet(context))
        	{
	            // The URL is looked up on the first pass that has connectivity and is reused on
	            // later passes.
	            if( queueUrl == null) {
	                queueUrl = awssqsUtil.getQueueUrl(awssqsUtil.getQueueName());
	            }
	
	            UrbanPiperWorker urbanWorker= DeviceUtil.getUrbanPiperWorker(queueUrl, context);
	            try {
	                ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest(queueUrl);
	                // Waiting up to 10 seconds keeps an empty queue from spinning the loop, and
	                // each received message stays hidden from other receivers for 20 seconds while
	                // it is handled.
	                receiveMessageRequest.setWaitTimeSeconds(10);
	                receiveMessageRequest.setVisibilityTimeout(20);
	                List<Message> messages = sqsClient.receiveMessage(receiveMessageRequest).getMessages();
	                System.err.println("Fetching orders " + messages.size());
	                for (Message message : messages) {
	                		// The message is recorded before it is handled, so the catch below can
	                		// delete and report the one being processed.
	                		od_message=message;
	                    	System.err.println("from get messages : " + message.getBody());	
	                        urbanWorker.setQueueUrl(queueUrl);
	                        urbanWorker.newMessageAction(awssqsUtil,message, message.getBody());
	                }
	            } catch (Exception e) {
	            	// Deleting the recorded message stops it from returning once its visibility
	            	// timeout ends; the mail carries the stack trace followed by that message.
	            	urbanWorker.deleteMessages(awssqsUtil, od_message, queueUrl);
	            	final String s=Throwables.getStackTraceAsString(e);
	            	DeviceUtil.getReportMailFactory().sendEmail("Exception in getMessages EPOS-Urban piper order", "",s+"\n\n"+od_message.toString(), null);
	                e.printStackTrace();
	            }
        	}
            checkUnprocessedOrders();
        }
    }catch(Exception ex){
    	final Exception e=ex;
    	// The report is mailed on a new thread, so this catch returns without waiting for the mail
    	// to be sent.
    	new Thread(new Runnable() {
			public void run() {
				String s=Throwables.getStackTraceAsString(e);
				DeviceUtil.getReportMailFactory().sendEmail("Exception in getMessages EPOS-Urban piper order", "",s+"\n\n"+(od_message==null?" getMessages catch":od_message.toString()), null);
			}
		}).start();
    	ex.printStackTrace();
    }
}
   
    private static boolean callExternalWebService() {
        return true;
    }

    public static void main(String args[]) {
    }
}
