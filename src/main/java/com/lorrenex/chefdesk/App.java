/*
 * Application subclass that keeps its application context in a static field for process-wide use
 * and installs MultiDex while the base context is attached. Only when DeviceUtil reports debug
 * mode does it start Bugfender, with crash reporting, UI event logging and logcat logging.
 */
package com.lorrenex.chefdesk;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.bugfender.sdk.Bugfender;
import com.lorrenex.chefdesk.utils.DeviceUtil;

public class App extends Application {

    private static Context app_context;
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        app_context = getApplicationContext();
        context = this;

        if (DeviceUtil.getInstance().isDebug_mode()) {
            Bugfender.init(this, "YOUR_BUGFENDER_APP_KEY", false);
            Bugfender.enableCrashReporting();
            Bugfender.enableUIEventLogging(this);
            Bugfender.enableLogcatLogging();
        }
    }

    /**
     * Returns null until onCreate has run in this process.
     */
    public static Context getAppContext() {
        return app_context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
