/*
 * On each broadcast it receives, shows a launch toast and starts StartupActivity in a new task;
 * NEW_TASK is required because a receiver's context is not an activity.
 */
package com.lorrenex.chefdesk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class BootReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, StartupActivity.class);
        Toast.makeText(context, "CHEF DESK launched successfully", Toast.LENGTH_SHORT).show();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
