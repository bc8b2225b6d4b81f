// Stand-in for the Bugfender SDK (com.bugfender.sdk), a remote logging service that no registry
// here serves. Nothing is sent anywhere: log lines go to android.util.Log under the caller's tag,
// and the enable* switches are only noted.
package com.bugfender.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class Bugfender {

    private static final String TAG = "Bugfender";

    private Bugfender() {
    }

    public static void init(Context context, String appKey, boolean debug) {
        Log.i(TAG, "remote logging stand-in: lines go to the local log only");
    }

    public static void enableCrashReporting() {
        Log.i(TAG, "crash reporting: local log only");
    }

    public static void enableUIEventLogging(Application application) {
        Log.i(TAG, "UI event logging: not recorded");
    }

    public static void enableLogcatLogging() {
        Log.i(TAG, "logcat logging: lines already go to the local log");
    }

    public static void d(String tag, String text) {
        Log.d(tag, text);
    }
}
