package com.lorrenex.chefdesk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorrenex.chefdesk.server.PosServer;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.lorrenex.chefdesk.utils.ResourceLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests: the server stand-in on loopback, a device registered through the
 * program's own registration flow, and the session that a login sets once it has passed the
 * licence check (tests begin behind that check; the stand-in grants no licence).
 */
public final class AppFixture {

    public static final String TENANT = "CHEFDESK";
    public static final String BRANCH = "B01";
    public static final String USER = "admin";
    public static final String PASSWORD = "1234";

    public static PosServer server;

    private AppFixture() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears what the app keeps in statics across Robolectric tests; the clock is automatic. */
    public static void reset() throws Exception {
        clearStatic(LoadContext.class, "helper");
        clearStatic(LoadContext.class, "databaseName");
        clearStatic(DeviceUtil.class, "instance");
        clearStatic(DeviceUtil.class, "posPrinter");
        clearStatic(DeviceUtil.class, "kotPrinter");
        clearStatic(DeviceUtil.class, "tabPrinter");
        clearStatic(com.google.firebase.database.FirebaseDatabase.class, "instance");
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts the server stand-in on a free loopback port and points the app's settings at it. */
    public static PosServer startServer() throws Exception {
        server = new PosServer(PosServer.loadSeed(null));
        int port = server.start(0);
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("server_url", "http://127.0.0.1:" + port + "/").commit();
        System.setProperty("chefdesk.server", "http://127.0.0.1:" + port);
        ResourceLoader.init(Robolectric.buildActivity(Activity.class).create().get());
        return server;
    }

    public static void stopServer() {
        if (server != null)
            server.stop();
        server = null;
    }

    /**
     * A new device with the tenant chosen goes from the launcher to DeviceRegistrationActivity,
     * which fetches the branches, proposes a terminal code and syncs the master data.
     */
    public static void registerDevice() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("pos_tenant", TENANT).commit();
        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent registration = nextStarted(startup, DeviceRegistrationActivity.class);
        final Activity screen = Robolectric.buildActivity(DeviceRegistrationActivity.class, registration).setup().get();
        screen.findViewById(R.id.device_branch_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Spinner branches = (Spinner) screen.findViewById(R.id.spinner_branch);
                return branches.getAdapter() != null && branches.getAdapter().getCount() > 0;
            }
        });
        screen.findViewById(R.id.device_terminal_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((EditText) screen.findViewById(R.id.devicecode_text)).getText().length() > 0;
            }
        });
        screen.findViewById(R.id.device_next_button).performClick();
        nextStarted(screen, LoginScreen.class);
    }

    /**
     * The session a login sets after LoginScreen's licence check: LoginScreen's own start
     * (checkAndReset from the stored device), the server login of LoginTask, and the cashier
     * that showOrdersScreen records.
     */
    public static void loginBehindLicenceCheck() throws Exception {
        Robolectric.buildActivity(LoginScreen.class, new Intent(app(), LoginScreen.class)).setup();
        DeviceUtil util = DeviceUtil.getInstance();
        assertEquals("OK", new InventoryServiceImpl().doLogin(USER, PASSWORD, util.getShift(),
                util.getTenant(), util.getTerminal(), util.getBranchCode()));
        Constants.setLogin(app(), USER);
    }

    /** The usual start of a job's test: server up, device registered, session behind the login. */
    public static void loggedInDevice() throws Exception {
        reset();
        startServer();
        registerDevice();
        loginBehindLicenceCheck();
    }

    /** Waits, running the main looper, until the started activity of the given class shows up. */
    public static Intent nextStarted(final Activity from, final Class<?> target) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Runs the main looper and lets background work go on until cond holds (20 s at most). */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (cond.call())
                return;
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        fail("condition not reached in 20 s");
    }
}
