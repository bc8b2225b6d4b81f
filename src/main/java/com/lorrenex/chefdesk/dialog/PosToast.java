/*
 * One shared instance holds a context, set by init or, if init has not run, taken from App on the
 * first getObject. Each show method posts a task to the main looper that builds a padded, centred
 * TextView with white text on the given colour and shows it as a long toast. Callers on background
 * threads therefore need no handler of their own.
 */
package com.lorrenex.chefdesk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.App;

/**
 * Coloured toasts for errors, warnings, successes and information. Callable from any thread; the
 * toast is shown on the main thread.
 */
public class PosToast {

    private static PosToast object;

    private final Context context;

    private PosToast(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // The application context is preferred so the instance does not keep an activity; calling
        // init again replaces the instance.
        object = new PosToast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static PosToast getObject() {
        if (object == null)
            object = new PosToast(App.getAppContext());
        return object;
    }

    public void showErrorToast(String message) {
        show(message, "#E74C3C");
    }

    public void showWarningToast(String message) {
        show(message, "#E67E22");
    }

    public void showSuccessToast(String message) {
        show(message, "#27AE60");
    }

    public void showInfoToast(String message) {
        show(message, "#2980B9");
    }

    private void show(final String message, final String colour) {
        // A null context, possible when App had none at the first getObject, drops the message
        // without a toast; that instance stays until init replaces it.
        if (context == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TextView text = new TextView(context);
                text.setText(message);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.parseColor(colour));
                // Padding values are pixels, not density-independent units.
                text.setPadding(30, 20, 30, 20);
                text.setGravity(Gravity.CENTER);
                Toast toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(text);
                toast.show();
            }
        });
    }
}
