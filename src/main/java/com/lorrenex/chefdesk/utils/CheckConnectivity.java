/*
 * Reports whether the device has an active, connected network, using a stored context when the
 * caller passes none.
 */
package com.lorrenex.chefdesk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrenex.chefdesk.App;

/**
 * Network check. StartupActivity stores its context here for the calls that pass none.
 */
public class CheckConnectivity {

    public static Context context;

    public static boolean isConnectingToInternet() {
        // Prefers the stored context, then the application context; with neither, the call below
        // returns false.
        return isConnectingToInternet(context != null ? context : App.getAppContext());
    }

    public static boolean isConnectingToInternet(Context context) {
        if (context == null)
            return false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
            return false;
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A connected active network means a link is up; it does not prove that the internet
        // itself answers.
        return info != null && info.isConnected();
    }
}
