/*
 * Target of BackUpReceiver's wakeful start; for each intent it handles, its only work is to
 * release the wake lock that the start acquired.
 */
package com.lorrenex.chefdesk;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;

public class BackUpService extends IntentService {
    private NotificationManager alarmNotificationManager;

    public BackUpService() {
        super("BackUpService");
        System.err.println("on backup recieve");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        BackUpReceiver.completeWakefulIntent(intent);
    }

}
