/*
 * On each broadcast it receives, backs up the database and the settings through Constants and
 * starts BackUpService under a wake lock. It then plays the default notification sound and posts a
 * notification that opens the app's launch activity and shows the last database backup time. Any
 * exception in these steps is printed and swallowed, so the steps after it are skipped.
 */
package com.lorrenex.chefdesk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.WakefulBroadcastReceiver;

public class BackUpReceiver extends WakefulBroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            Constants.backupData(context);
            Constants.backupSP(context);
            // startWakefulService holds a wake lock until BackUpService calls
            // completeWakefulIntent with this same intent.
            startWakefulService(context, new Intent(context, BackUpService.class));

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                    PendingIntent.FLAG_IMMUTABLE);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The sound is played only when a default notification URI is returned.
            if (alarmSound != null) {
                Ringtone r = RingtoneManager.getRingtone(context, alarmSound);
                r.play();
            }

            Notification notification = new Notification.Builder(context)
                    .setContentTitle("Hi, Backup Successful")
                    .setContentText(" at "+ Constants.getBackupDBTime(context))
                    .setSmallIcon(R.drawable.done)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true).build();


            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(
                            Context.NOTIFICATION_SERVICE);
            // The fixed id 123 makes each new backup notification replace the previous one instead
            // of stacking.
            notificationManager.notify(123, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
