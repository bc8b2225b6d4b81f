package com.lorrenex.chefdesk.utils;

import android.app.Activity;
import android.util.Log;

import com.bugfender.sdk.Bugfender;
import com.google.common.base.Throwables;

/**
 * Logs an uncaught exception, with the screen that installed the handler, to the device log and
 * the remote log, then hands it to the handler the system had before.
 */
public class AndroidExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();

    private final Activity activity;

    public AndroidExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String screen = activity == null ? "" : activity.getClass().getSimpleName();
        String trace = Throwables.getStackTraceAsString(ex);
        Log.e("AndroidExceptionHandler", screen + " " + thread.getName() + "\n" + trace);
        Bugfender.d("AndroidExceptionHandler", screen + " " + thread.getName() + "\n" + trace);
        if (systemHandler != null && !(systemHandler instanceof AndroidExceptionHandler))
            systemHandler.uncaughtException(thread, ex);
    }
}
