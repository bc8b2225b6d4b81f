/*
 * Runs as an Android started service whose start command moves queue-polling setup onto a
 * background thread. Setup asks AWSSimpleQueueServiceUtil for a queue URL, runs one
 * UrbanPiperWorker once on a thread named online_orders, and hands a cached UrbanPiperWorker to a
 * single-thread scheduler every 10 seconds. The util, the cached worker, the executor and the
 * future are static, so every instance of the service in the process shares them. A setup failure
 * is printed and sent by email on a thread of its own.
 */
package com.lorrenex.chefdesk.onlineOrders;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class QueueListenerService extends Service {

  private static AWSSimpleQueueServiceUtil awsSimpleQueueServiceUtil;
  private static UrbanPiperWorker urbanPiperWorker;

  public static ScheduledExecutorService scheduledUrbanPiperExecutorService =
      Executors.newScheduledThreadPool(1);
  private static ScheduledFuture<?> scheduledUrbanPiperFuture;
  Context context;

  Thread thread;

  /**
   * Caches the first worker it builds, so later calls return that worker and ignore their queueUrl
   * and context arguments.
   */
  public static UrbanPiperWorker getUrbanPiperWorker(String queueUrl, Context context) {
    if (urbanPiperWorker == null) {
      urbanPiperWorker = new UrbanPiperWorker(queueUrl, context);
    }
    return urbanPiperWorker;
  }

  public static AWSSimpleQueueServiceUtil getAWSSimpleQueueServiceUtil() {
    if (awsSimpleQueueServiceUtil == null) {
      awsSimpleQueueServiceUtil = new AWSSimpleQueueServiceUtil();
    }
    return awsSimpleQueueServiceUtil;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Android calls onStartCommand on the main thread, so the queue lookup runs on this separate
    // thread instead.
    this.thread =
        new Thread(
            new Runnable() {
              @Override
              public void run() {
                try {
                  startUrbanPiperExecutor();
                } catch (Exception e) {
                  new Thread(
                          new Runnable() {
                            @Override
                            public void run() {
                              DeviceUtil.getReportMailFactory()
                                  .sendEmail(
                                      "Exception in startUrbanPiperExecutor", e.getMessage(), "", null);
                            }
                          })
                      .start();
                  e.printStackTrace();
                }
              }
            });
    thread.start();
    Toast.makeText(this, "Service Started", Toast.LENGTH_LONG).show();
    // START_NOT_STICKY lets the system leave the service stopped after killing it, unless start
    // commands are still pending.
    return Service.START_NOT_STICKY;
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    stopSelf();
    // This interrupt reaches only the setup thread; the scheduled worker runs on the executor's
    // thread.
    if (thread != null && thread.isAlive()) {
      this.thread.interrupt();
    }
    Toast.makeText(this, "Service Destroyed", Toast.LENGTH_LONG).show();
    super.onTaskRemoved(rootIntent);
  }

  @Override
  public void onDestroy() {
    stopSelf();
    if (thread != null && thread.isAlive()) {
      this.thread.interrupt();
    }
    Toast.makeText(this, "Service Destroyed", Toast.LENGTH_LONG).show();
    super.onDestroy();
  }

  /**
   * The lock is this service instance, while the state it guards is static and shared by all
   * instances.
   */
  public synchronized void startUrbanPiperExecutor() {
    try {
      if (scheduledUrbanPiperFuture != null && !scheduledUrbanPiperFuture.isDone()) {
        return;
      }
      // This call creates the static util field, and its return value is discarded; the line below
      // takes its instance from getInstance instead.
      getAWSSimpleQueueServiceUtil();
      AWSSimpleQueueServiceUtil awsSimpleQueueServiceUtil = AWSSimpleQueueServiceUtil.getInstance();
      String queueUrl =
          awsSimpleQueueServiceUtil.getQueueUrl(awsSimpleQueueServiceUtil.getQueueName());
      System.out.println("queueUrl : " + queueUrl);
      // Builds a second worker, separate from the cached one, with the service as its context and
      // runs it once on a new thread.
      new Thread(new UrbanPiperWorker(queueUrl, this), "online_orders").start();
      // The cached worker lives in a static field, so it receives the application context rather
      // than the service.
      UrbanPiperWorker urbanPiperWorker = getUrbanPiperWorker(queueUrl, getApplicationContext());
      // The executor field is static and a shut-down executor rejects new tasks, so a fresh one
      // replaces it before scheduling.
      if (scheduledUrbanPiperExecutorService.isShutdown()) {
        scheduledUrbanPiperExecutorService = Executors.newScheduledThreadPool(1);
      }
      // The first run comes 10 seconds after scheduling, then every 10 seconds. Runs of one task
      // never overlap, and a run that throws cancels all later runs of it. A start command adds no
      // schedule while an earlier one is still active.
      scheduledUrbanPiperFuture =
          scheduledUrbanPiperExecutorService.scheduleAtFixedRate(
              urbanPiperWorker, 10, 10, TimeUnit.SECONDS);
      System.err.println(
          (!scheduledUrbanPiperExecutorService.isShutdown() + " AWS THREAD IS RUNNING"));
    } catch (Exception e) {
      e.printStackTrace();
      // Rethrowing lets the catch in onStartCommand's thread print the failure and email it.
      throw new RuntimeException(e);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind, so the service runs only through start commands.
    return null;
  }
}
