/*
 * Polls the Urban Piper order queue and turns each queue message into local order, sale and cancel
 * records. run() fetches messages through AWSListener, logs unprocessed orders and checks
 * connectivity, emailing any failure as a report. newMessageAction parses a message with the
 * lenient mapper and branches on its type: new orders are stored once and announced, status
 * changes cancel or resubmit stored orders, and rider updates are only removed from the queue.
 * User feedback is posted to the main looper one second later, and queue deletions run
 * asynchronously on a shared ten-thread pool.
 */
package com.lorrenex.chefdesk.onlineOrders;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.amazonaws.services.sqs.model.DeleteMessageRequest;
import com.lorrenex.chefdesk.OnlineTicketsActivity;
import com.lorrenex.chefdesk.PaymentActivity;
import com.lorrenex.chefdesk.ProcessOrderActivity;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.StartupActivity;
import com.lorrenex.chefdesk.domain.CancelSale;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Throwables;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runnable so one instance can be scheduled repeatedly; the mapper, date formats, executor and
 * context are shared by every run and every callback it posts.
 */
public class UrbanPiperWorker implements Runnable {

	private String queueUrl;
	/**
	 * Replaced in the constructor by a mapper with lenient settings, so parsing always uses that
	 * configured instance.
	 */
	ObjectMapper mapper = new ObjectMapper();
	/**
	 * Shared formatters stamp creation and cancellation times in the device zone; order dates from
	 * the channel go through longTODate instead.
	 */
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Created lazily the first time a processed order is cancelled, then reused to reprint the KOT
	 * and bill.
	 */
	PaymentActivity PaymentActivity;

	/**
	 * Runs every deleteMessages call; at most ten deletions run at once and the rest wait in the
	 * pool's queue.
	 */
	ExecutorService executor = Executors.newFixedThreadPool(10);
	/**
	 * Used for toasts and notifications; several branches check it for null before posting
	 * feedback.
	 */
	Context context;

	public UrbanPiperWorker(String queueUrl, Context context) {
		this.context = context;
		this.queueUrl = queueUrl;
		mapper = new ObjectMapper();
		// Unknown JSON fields are ignored, so payloads that carry extra fields still bind.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// A single JSON value is accepted where a list is expected, e.g. a lone payment object
		// still fills the payment list read at get(0).
		mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
	}

	/**
	 * Reports to stderr how many orders for the current business date are still unprocessed; any
	 * DAO failure is printed and swallowed, so run() continues.
	 */
	public void checkUnprocessedOrders() {
		try {
			List<OnlineOrder> unprocessedOrders = LoadContext.getOnlineOrderDao()
					.getAllUnProcessedOrders(DeviceUtil.getInstance().getBusinessDate());
			System.err.println((unprocessedOrders == null ? "unprocessed = 0"
					: "unprocessed : " + unprocessedOrders.size()));
			if (unprocessedOrders != null) {
				unprocessedOrders.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when any running process reported by ActivityManager has exactly the app's
	 * package name; a null process list gives false.
	 */
	public static boolean isRunning(Context ctx) {
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		if (procInfos != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
				if (processInfo.processName.equals(ctx.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

	public String getQueueUrl() {
		return queueUrl;
	}

	public void setQueueUrl(String queueUrl) {
		this.queueUrl = queueUrl;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Posts a high-priority, ongoing, auto-cancelling notification whose tap opens the online
	 * tickets screen if the app process is running, otherwise the startup screen.
	 */
	public void notifynotifi(Context context, String title, String msg, String notifi_id) {

		// Falls back to a random notification id when notifi_id is not numeric
		int mNotificationId = new Random().nextInt();
		try {
			mNotificationId = Integer.parseInt(notifi_id);
		} catch (Exception e) {
			mNotificationId = new Random().nextInt();
			e.printStackTrace();
		} finally {

			Intent intent;
			if (isRunning(context)) {
				intent = new Intent(context, OnlineTicketsActivity.class);
			} else {
				intent = new Intent(context, StartupActivity.class);
			}

			PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

			NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification note = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(title).setContentText(msg).setOngoing(true).setContentIntent(pIntent)
					.setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH)
					.setAutoCancel(true).setWhen(System.currentTimeMillis()).setTicker(title).build();

			// Android replaces an existing notification with the same id, so repeated alerts for
			// one numeric order id update one entry instead of stacking.
			mManager.notify(mNotificationId, note);
		}
	}

	@Override
	public void run() {
		// Fetches queue messages first, then logs unprocessed orders, then checks connectivity; a
		// failure in any step skips the later ones.
		try {
			AWSListener.getMessages(context);
			checkUnprocessedOrders();
			CheckConnectivity.isConnectingToInternet(context);

		} catch (Exception exx) {
			Exception e = exx;
			// The error report is mailed on its own thread so the scheduled run returns without
			// waiting on the network.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String currentStackTrace = Throwables.getStackTraceAsString(e);
					DeviceUtil.getReportMailFactory().sendEmail("Exception in EPOS-Urban piper order", e.getMessage(),
							currentStackTrace + "\n\n", null);
				}
			}).start();

		}
	}

	/**
	 * Turns epoch milliseconds into text, e.g. needDateOnly=true gives "yyyy-MM-dd" computed in
	 * the "IST" zone, false gives "yyyy-MM-dd HH:mm:ss"; local formatters shadow the shared
	 * fields.
	 */
	public String longTODate(long dateLongObj, boolean needDateOnly) {
		Date dateObj;
		try {
			dateObj = new Date(dateLongObj);
			String dateSplitter = "yyyy-MM-dd";
			String dateTimeSplitter = "yyyy-MM-dd HH:mm:ss";

			SimpleDateFormat dateFormat = new SimpleDateFormat(dateSplitter);
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimeSplitter);

			TimeZone tz = TimeZone.getTimeZone("IST");
			dateFormat.setTimeZone(tz);
			if (needDateOnly) {
				return dateFormat.format(dateObj);
			}
			return dateTimeFormat.format(dateObj);
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Reached only when formatting throws; the device business date then stands in for the
		// order date.
		return DeviceUtil.getInstance().getBusinessDate();
	}

	/**
	 * Handles one queue message given as the SDK message (used for its receipt handle) and its
	 * JSON body; parse and DAO errors propagate to the caller.
	 */
	public void newMessageAction(AWSSimpleQueueServiceUtil awsSqsUtil,
			final com.amazonaws.services.sqs.model.Message message, String messageJson)
			throws IOException, JsonParseException, JsonMappingException, Exception {

		Message msg = mapper.readValue(messageJson, Message.class);

		// Message types are compared ignoring case; any other type falls through every branch and
		// the message is left on the queue.
		if (msg != null && msg.getType().equalsIgnoreCase("newOrder")) {
			String orderData = msg.getData().toString();
			UrbanPiperOrder orderObj = mapper.readValue(orderData, UrbanPiperOrder.class);
			final OnlineOrder order = new OnlineOrder();
			// The numeric platform order id becomes the string key used for all later lookups,
			// inserts and cancellations.
			order.setOrderId("" + orderObj.getOrder().getDetails().getId());
			order.setCustomerName(orderObj.getCustomer().getName());
			order.setCustomerNumber(orderObj.getCustomer().getPhone());
			// Only the first external platform entry is read; its delivery type fills the delivery
			// address field.
			if (orderObj.getOrder().getDetails().getExt_platforms() != null
					&& orderObj.getOrder().getDetails().getExt_platforms().size() > 0) {
				order.setDeliveryAddress(orderObj.getOrder().getDetails().getExt_platforms().get(0).getDelivery_type());
				order.setExtPlatformId(orderObj.getOrder().getDetails().getExt_platforms().get(0).getId());
			}
			if (orderObj.getOrder().getPayment() != null) {
				order.setTotalAmount(orderObj.getOrder().getPayment().get(0).getAmount());
				order.setPaymentMode(orderObj.getOrder().getPayment().get(0).getOption());
			}
			order.setSource("Urban_Piper");
			order.setChannel(orderObj.getOrder().getDetails().getChannel());
			// The raw order payload is kept so a later status message can rebuild the
			// UrbanPiperOrder and resubmit it.
			order.setOrderString(msg.getData().toString());
			order.setDateCreated(dateTimeFormat.format(new Date()));
			// Both dates come from the order's created timestamp; the business date keeps only the
			// day, the channel date keeps the time.
			order.setBusinessDate(longTODate(orderObj.getOrder().getDetails().getCreated(), true));
			order.setChannelDate(longTODate(orderObj.getOrder().getDetails().getCreated(), false));
			// Duplicate deliveries of one order are detected by order id, so a repeated message
			// never inserts a second row.
			final OnlineOrder checkOrder = LoadContext.getOnlineOrderDao().getOrderById(order.getOrderId());
			if (checkOrder == null) {
				LoadContext.getOnlineOrderDao().insert(order);

				// Toasts and notifications must run on the main looper; the one-second delay lets
				// the insert finish before the alert and optional auto-accept.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						DeviceUtil.playOnlineOrder();
						Toast.makeText(context,
								"New order received from " + order.getChannel().toUpperCase() + "\nOrder Id : "
										+ order.getOrderId() + "     |    Mode : " + order.getPaymentMode(),
								Toast.LENGTH_SHORT).show();

						notifynotifi(context,
								"New order received from " + order.getChannel().toUpperCase(),
								"Order Id : " + order.getOrderId() + "   |    Price : " + order.getTotalAmount()
										+ "   |    Mode : " + (order.getPaymentMode() == null ? null : order.getPaymentMode().toUpperCase()),
								order.getOrderId());
						// With auto-accept on, the order is submitted straight away as if the user
						// had pressed submit.
						if (DeviceUtil.getInstance().isAuto_accept_order()) {
							new ProcessOrderActivity(orderObj, order).submitButtonActionPerformed(true);
						}
					}
				}, 1000);

			} else if (checkOrder.isProcessed() || checkOrder.isCancelled()) {
				// An order already processed or cancelled needs no alert, so its message is
				// removed at once.
				awsSqsUtil.deleteMessageFromQueue(queueUrl, message);
			} else if (!checkOrder.isProcessed() && (context != null)) {
				// A stored but unprocessed order is announced again; the notification id is the
				// stored row id rather than the platform order id.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						Toast.makeText(context, "New order received from " + order.getChannel().toUpperCase()
								+ "\nOrder Id : " + order.getOrderId() + "     |    Mode : " + order.getPaymentMode(),
								Toast.LENGTH_SHORT).show();

						notifynotifi(context,
								"New order received from " + order.getChannel().toUpperCase(),
								"Order Id : " + order.getOrderId() + "   |    Price : " + order.getTotalAmount()
										+ "   |    Mode : " + (order.getPaymentMode() == null ? null : order.getPaymentMode().toUpperCase()),
								checkOrder.getId() + "");
					}
				}, 1000);
			}

			if (order.getChannel().equalsIgnoreCase("swiggy")) {
				DeviceUtil.getInstance().isSwiggy_barcode();
			}

			// Reached by every new-order branch, so the message is queued for deletion after
			// handling.
			deleteMessages(awsSqsUtil, message, queueUrl);
		} else if (msg != null && msg.getType().equalsIgnoreCase("orderStatus")) {

			String orderData = msg.getData().toString();
			OrderStatus orderStatus = mapper.readValue(orderData, OrderStatus.class);
			if (orderStatus != null && orderStatus.getNew_state() != null
					&& orderStatus.getNew_state().equalsIgnoreCase("Cancelled")) {

				// Cancellation looks up the stored order; if none exists nothing is changed and
				// the message stays on the queue.
				final OnlineOrder order = LoadContext.getOnlineOrderDao().getOrderById(orderStatus.getOrder_id() + "");

				System.err.println(orderStatus.getOrder_id() + "  orderStatus.getOrder_id() - Cancelled");
				if (order != null) {
					if (order.isProcessed()) {

						System.err.println(orderStatus.getOrder_id() + "  processed orderStatus.getOrder_id() - Cancelled");
						// Both sale tables are found by a comment equal to the platform order id;
						// if either is missing, the sales and the order are left uncancelled.
						PosSales sale1 = LoadContext.getPosSalesDao().getSaleByComment(orderStatus.getOrder_id() + "");
						Sale sale = LoadContext.getSaleDao().getSaleByComment(orderStatus.getOrder_id() + "");
						if (sale1 != null && sale != null) {
							sale1.setIsCanceled(true);
							sale1.setCancelCategory("Online_Cancel");

							sale.setCancelled(true);
							LoadContext.getSaleDao().update(sale);
							LoadContext.getPosSalesDao().update(sale1);
							order.setCancelled(true);
							order.setCancelledDate(dateTimeFormat.format(new Date()));
							LoadContext.getOnlineOrderDao().update(order);

							// Reprints the KOT and the bill for the cancelled sale on the main
							// thread one second later.
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								public void run() {
									if (PaymentActivity == null) {
										PaymentActivity = new com.lorrenex.chefdesk.PaymentActivity();
									}
									PaymentActivity.printKot(sale, true, true);

									PaymentActivity.print(sale, false, true);
								}
							}, 1000);

						}

						// A cancel record is written with sync flag "N" for the processed order,
						// using the receipt number of the POS sale when one is found.
						CancelSale sale2 = new CancelSale();
						sale2.setBranch(DeviceUtil.getInstance().getBranchCode());
						sale2.setBusinessDate(dateFormat.format(new Date()));
						sale2.setCashier(DeviceUtil.getInstance().getCashierCode());
						sale2.setComments("Online_Cancel");
						sale2.setDescription("Online_Cancel");
						if (sale1 != null) {
							sale2.setReceiptNo(sale1.getReceiptNo());
						}
						sale2.setSync_flag("N");

						sale2.setValidatedBy(DeviceUtil.getInstance().getCashierCode());

						// Deletion is queued before the cancel record is inserted; because it runs
						// on the pool, the order of the two is not fixed.
						deleteMessages(awsSqsUtil, message, queueUrl);
						LoadContext.getCancelSaleDao().insert(sale2);
						if (context != null) {
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								public void run() {

									Toast.makeText(context, "Order cancelld from " + order.getChannel()
											+ "\nOrder Id : " + orderStatus.getOrder_id(), Toast.LENGTH_SHORT).show();

									notifynotifi(context, "Order cancelld from " + order.getChannel(),
											"Order Id : " + orderStatus.getOrder_id(), order.getOrderId());
								}
							}, 1000);
						}
					} else if (!order.isProcessed()) {
						// An unprocessed order has no sales yet, so only the order row is marked
						// cancelled before the message is deleted.
						System.err.println(orderStatus.getOrder_id() + " not processed orderStatus.getOrder_id() - Cancelled");
						order.setCancelled(true);
						order.setCancelledDate(dateTimeFormat.format(new Date()));
						LoadContext.getOnlineOrderDao().update(order);
						deleteMessages(awsSqsUtil, message, queueUrl);
						if (context != null) {
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								public void run() {

									Toast.makeText(context,
											"Order cancelld from " + order.getChannel().toUpperCase() + "\nOrder Id : "
													+ orderStatus.getOrder_id(),
											Toast.LENGTH_SHORT).show();

									notifynotifi(context,
											"Order cancelld from " + order.getChannel().toUpperCase(),
											"Order Id : " + orderStatus.getOrder_id(), order.getOrderId());
								}
							}, 1000);
						}
					}

				}
			} else if (orderStatus != null && orderStatus.getNew_state() != null
					&& (orderStatus.getNew_state().equalsIgnoreCase("Acknowledged")
					|| orderStatus.getNew_state().equalsIgnoreCase("Completed")
					|| orderStatus.getNew_state().equalsIgnoreCase("Confirmed")
					|| orderStatus.getNew_state().equalsIgnoreCase("Dispatched"))) {

				// Parses the same payload again; orderStatus1 carries the same order id as
				// orderStatus.
				OrderStatus orderStatus1 = mapper.readValue(msg.getData().toString(), OrderStatus.class);
				OnlineOrder order = LoadContext.getOnlineOrderDao().getOrderById(orderStatus1.getOrder_id() + "");
				System.err.println(orderStatus1.getOrder_id() + "  orderStatus.getOrder_id() - Cancelled");
				if (order != null) {
					try {
						// Settled orders need nothing more; unsettled processed orders are skipped
						// only for "Acknowledged".
						if (order.isSettled()) {
							deleteMessages(awsSqsUtil, message, queueUrl);
						} else if (!order.isSettled() && order.isProcessed()
								&& orderStatus.getNew_state().equalsIgnoreCase("Acknowledged")) {
							deleteMessages(awsSqsUtil, message, queueUrl);
						} else {

							// Every other case rebuilds the stored order and submits it, e.g. a
							// "Confirmed" status for a processed, unsettled order resubmits it.
							UrbanPiperOrder orderObj1 = mapper.readValue(order.getOrderString(), UrbanPiperOrder.class);
							new ProcessOrderActivity(orderObj1, order).submitButtonActionPerformed(true);
							deleteMessages(awsSqsUtil, message, queueUrl);

						}
					} catch (Exception exx) {
						// On failure the message is still deleted, so it is not redelivered; the
						// mailed report appends the parsed message.
						final Exception e = exx;
						exx.printStackTrace();
						deleteMessages(awsSqsUtil, message, queueUrl);
						new Thread(new Runnable() {
							@Override
							public void run() {
								String currentStackTrace = Throwables.getStackTraceAsString(e);
								DeviceUtil.getReportMailFactory().sendEmail("Exception in EPOS-Urban piper order",
										Throwables.getStackTraceAsString(e),
										currentStackTrace + "\n\n" + msg, null);
							}
						}).start();
					}
				}
			} else if (orderStatus != null && orderStatus.getNew_state() != null
					&& orderStatus.getNew_state().equalsIgnoreCase("Placed")) {
				// "Placed" needs no local action, so the message is just removed; statuses not
				// listed are left on the queue.
				deleteMessages(awsSqsUtil, message, queueUrl);
			}

		} else if (msg != null && msg.getType().equalsIgnoreCase("riderStatus")) {
			// Rider updates change nothing locally and are only removed from the queue.
			try {
				deleteMessages(awsSqsUtil, message, queueUrl);
			} catch (Exception exx) {
				final Exception deleteError = exx;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String currentStackTrace = Throwables.getStackTraceAsString(deleteError);
						DeviceUtil.getReportMailFactory().sendEmail("Exception in  Delete Messages EPOS-Urban piper order",
								deleteError.getMessage(), currentStackTrace + "\n\n" + message, null);
						deleteError.printStackTrace();
					}
				}).start();
			}
		}

	}

	/**
	 * Deletes on the executor using the worker's current queue URL from getQueueUrl(), so a
	 * setQueueUrl call changes which queue later deletions target.
	 */
	public void deleteMessages(AWSSimpleQueueServiceUtil awsSqsUtil,
			final com.amazonaws.services.sqs.model.Message message, String queueUrl) {
		// The Thread object is never started itself; the pool calls its run method.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AWSSimpleQueueServiceUtil.getAWSSQSClient()
							.deleteMessage(new DeleteMessageRequest(getQueueUrl(), message.getReceiptHandle()));
					System.err.println("deleted from queu ");
				} catch (Exception exx) {
					// Deletion failures are mailed along with the SDK message and printed, and are
					// not passed back to the caller.
					Exception e = exx;
					String currentStackTrace = Throwables.getStackTraceAsString(e);
					DeviceUtil.getReportMailFactory().sendEmail("Exception in  Delete Messages EPOS-Urban piper order",
							e.getMessage(), currentStackTrace + "\n\n" + message, null);
					e.printStackTrace();
				}
			}
		});
		executor.execute(t);
	}
}
