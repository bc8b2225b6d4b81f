/*
 * Drives the app's start-up screen by screen with Robolectric. Each test builds an activity and
 * acts on its views or dialogs, then takes the intent that activity started and builds the next
 * screen from it through follow and AppFixture.nextStarted. setUp resets the fixture and starts
 * its server before each test, and tearDown stops it; some tests stop and restart the server
 * partway through to cover a lost connection. Asynchronous results are awaited with
 * AppFixture.waitFor on a condition, and the main looper is drained where a click posts its
 * effect. Shared preferences, the DAOs and the server's recorded uploads are read back to confirm
 * what each step stored or sent.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrenex.chefdesk.adapter.TerminalsAdapter;
import com.lorrenex.chefdesk.domain.Device;
import com.lorrenex.chefdesk.domain.FB_Terminal;
import com.lorrenex.chefdesk.domain.HomeMenu;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.PhoneAuthActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, sign-up, registration, login and home screen. Prints each screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        // Tests that need the server down stop it themselves and, where needed, start it again
        // before going on.
        AppFixture.startServer();
    }

    @After
    public void tearDown() {
        // Runs after every test, including tests that already stopped the server themselves.
        AppFixture.stopServer();
    }

    /** Prints the screen and answers it. */
    private static <T extends Activity> T reached(T screen) {
        System.out.println("screen: " + screen.getClass().getSimpleName());
        return screen;
    }

    /**
     * Takes the intent with which the from screen started the to screen, builds the to activity
     * with that intent so its extras reach onCreate, and prints the result through reached.
     */
    private static Activity follow(Activity from, Class<? extends Activity> to) throws Exception {
        Intent next = AppFixture.nextStarted(from, to);
        return reached(Robolectric.buildActivity(to, next).setup().get());
    }

    @Test
    public void freshInstallSignsUpWithCompanyCode() throws Exception {
        // On a fresh install the launcher is expected to lead to the sign-up screen.
        Activity startup = reached(Robolectric.buildActivity(StartupActivity.class).setup().get());
        Activity signUp = follow(startup, SignUpActivity.class);
        signUp.findViewById(R.id.register_button).performClick();
        // The register button opens a dialog for the company code, taken here as the latest dialog
        // shown.
        Dialog tenantDialog = ShadowDialog.getLatestDialog();
        ((EditText) tenantDialog.findViewById(R.id.tenant_text)).setText("chefdesk");
        tenantDialog.findViewById(R.id.ok_button).performClick();
        Intent registration = AppFixture.nextStarted(signUp, DeviceRegistrationActivity.class);
        // The code typed in lower case is passed on upper-cased: "chefdesk" becomes "CHEFDESK"
        // both in the intent extra and in the pos_tenant preference.
        assertEquals("CHEFDESK", registration.getStringExtra("tenant"));
        assertEquals("CHEFDESK", PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).getString("pos_tenant", ""));
        // Building the registration screen from that intent only checks that it starts without
        // failing.
        reached(Robolectric.buildActivity(DeviceRegistrationActivity.class, registration).setup().get());
    }

    @Test
    public void registeredDeviceReachesLoginWhereTheLicenceCheckRefuses() throws Exception {
        // The checks below confirm what registration left behind: five menu items, terminal TC1 in
        // the device DAO and in the first setDeviceDetails upload, and the isRegistered preference
        // set to YES.
        AppFixture.registerDevice();
        System.out.println("screen: DeviceRegistrationActivity -> LoginScreen (registered, menu synced)");
        assertEquals(5, LoadContext.getMenuItemDao().getAllMenus().size());
        Device device = (Device) LoadContext.getDeviceDao().findAllDevices().get(0);
        assertEquals("TC1", device.getTerminal());
        assertEquals("TC1", AppFixture.server.uploads("setDeviceDetails").get(0).getAsJsonObject().get("terminal").getAsString());
        assertEquals("YES", PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).getString("isRegistered", ""));

        // With the device registered, the launcher leads to the login screen instead of sign-up.
        Activity startup = reached(Robolectric.buildActivity(StartupActivity.class).setup().get());
        Activity login = follow(startup, LoginScreen.class);
        ((EditText) login.findViewById(R.id.email)).setText(AppFixture.USER);
        ((EditText) login.findViewById(R.id.password)).setText(AppFixture.PASSWORD);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // The refusal may arrive after the click returns, so the test waits for the License
        // Expired toast rather than reading it at once.
        AppFixture.waitFor(() -> "License Expired".equals(ShadowToast.getTextOfLatestToast()));
        // started consumes the queued intents it inspects, so the ExitActivity check below only
        // sees intents started after this point.
        assertFalse(started(login, ThemeActivity.class));
        // Accepting the alert must lead to ExitActivity; idling the main looper first lets the
        // button's posted work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(started(login, ExitActivity.class));
    }

    @Test
    public void trialSignsInVerifiesThePhoneDownloadsAndIsRefusedByTheLicenceCheck() throws Exception {
        Activity startup = reached(Robolectric.buildActivity(StartupActivity.class).setup().get());
        Activity signUp = follow(startup, SignUpActivity.class);
        signUp.findViewById(R.id.trial_button).performClick();
        // The trial button leads from sign-up to TrailActivity, cast so the test can call its
        // views and follow from it later.
        TrailActivity trial = (TrailActivity) follow(signUp, TrailActivity.class);

        // Sign-in starts an activity for a result. Instead of running it, the test hands back
        // RESULT_OK with an email extra directly.
        trial.findViewById(R.id.sign_in_button).performClick();
        Intent signIn = shadowOf(trial).getNextStartedActivityForResult().intent;
        shadowOf(trial).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("email", "owner@example.com"));
        // The mobile pane becoming visible marks that the sign-in result has been handled.
        AppFixture.waitFor(() -> trial.findViewById(R.id.mobile_pane).getVisibility() == View.VISIBLE);

        ((CheckBox) trial.findViewById(R.id.table_check)).setChecked(true);
        ((EditText) trial.findViewById(R.id.mobile)).setText("9876543210");
        // Verifying the mobile starts PhoneAuthActivity for a result. That screen is built from
        // the same intent, so its own result can be fed back afterwards.
        trial.findViewById(R.id.verify_mobile).performClick();
        Intent verify = shadowOf(trial).getNextStartedActivityForResult().intent;
        PhoneAuthActivity phone = reached(Robolectric.buildActivity(PhoneAuthActivity.class, verify).setup().get());
        // The private code field holds the code the screen expects; reflection reads it so the
        // test can type it into code_text.
        Field code = PhoneAuthActivity.class.getDeclaredField("code");
        code.setAccessible(true);
        ((EditText) phone.findViewById(R.id.code_text)).setText((String) code.get(phone));
        phone.findViewById(R.id.verify_button).performClick();
        // The phone screen's result code and intent are delivered to the trial screen as if the
        // phone screen had finished.
        shadowOf(trial).receiveResult(verify, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());

        // Waits until an AlertDialog is both the latest dialog and showing. Only then are the
        // trial flag, the five menu items and the fifteen tables of the first floor checked.
        AppFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppFixture.app());
        assertEquals("true", sp.getString("is_trail", ""));
        assertEquals(5, LoadContext.getMenuItemDao().getAllMenus().size());
        assertEquals(15, LoadContext.getDiningFloorDao().getAllFloors().get(0).getDiningTables().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Accepting the alert leads from the trial screen to login, where the trial credentials
        // meet the same licence refusal.
        Activity login = follow(trial, LoginScreen.class);
        ((EditText) login.findViewById(R.id.email)).setText("trialuser@demo");
        ((EditText) login.findViewById(R.id.password)).setText("TRIAL_PASSWORD");
        login.findViewById(R.id.email_sign_in_button).performClick();
        AppFixture.waitFor(() -> "License Expired".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(started(login, ThemeActivity.class));
    }

    /**
     * Reads the from screen's queue of started intents until one targets the given class, and then
     * answers true. Intents ahead of the match are consumed, and a false answer leaves the queue
     * empty. Intents with no component, such as implicit ones, are skipped.
     */
    private static boolean started(Activity from, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null)
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName()))
                return true;
        return false;
    }

    @Test
    public void clockNotAutomaticStopsAtTheTimeSettingsDialog() throws Exception {
        // AUTO_TIME set to 0 marks the clock as set by hand. The launcher then stops at a dialog
        // and starts no screen, as the null check below confirms.
        Settings.Global.putInt(AppFixture.app().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Activity startup = reached(Robolectric.buildActivity(StartupActivity.class).setup().get());
        AppFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        System.out.println("dialog: Device Time/Time Zone is Not Automatic");
        assertNull(shadowOf(startup).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(startup).getNextStartedActivity().getAction());
    }

    /** Status of the branch's terminals in the cloud, by key. */
    private static Map<String, String> cloudTerminals() throws Exception {
        // Both values live in final locals, with the flag held in an array, so the anonymous
        // listener can write to them. found is filled before read[0] is set, so once waitFor sees
        // the flag the map is complete.
        final Map<String, String> found = new HashMap<>();
        final boolean[] read = new boolean[1];
        FirebaseDatabase.getInstance().getReference().child(AppFixture.TENANT).child(AppFixture.BRANCH).child("Terminals")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onDataChange(DataSnapshot snapshot) {
                        // A missing Terminals node leaves the map empty. Otherwise each child key
                        // maps to its status field; a child value that is not a map throws
                        // ClassCastException.
                        if (snapshot.exists())
                            for (Map.Entry<?, ?> child : ((Map<?, ?>) snapshot.getValue()).entrySet())
                                found.put((String) child.getKey(), (String) ((Map<?, ?>) child.getValue()).get("status"));
                        read[0] = true;
                    }

                    // A cancelled read never sets the flag, so what happens then is left to the
                    // waitFor below.
                    public void onCancelled(DatabaseError error) {
                    }
                });
        AppFixture.waitFor(() -> read[0]);
        return found;
    }

    @Test
    public void cloudTerminalNotAuthorisedUntilTheManagerEnablesIt() throws Exception {
        AppFixture.registerDevice();
        // With allowfbcloud set, the launcher is expected to show a not-authorised alert for the
        // newly registered terminal.
        PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit().putBoolean("allowfbcloud", true).commit();
        Activity startup = reached(Robolectric.buildActivity(StartupActivity.class).setup().get());
        AppFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        System.out.println("dialog: Sorry...you are not authorized!!!");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the alert is accepted, TC1 is recorded in the cloud as PENDING and the launcher
        // does not go on to login.
        AppFixture.waitFor(() -> "PENDING".equals(cloudTerminals().get("TC1")));
        assertFalse(started(startup, LoginScreen.class));

        // The adapter's updateDevice serves as the manager's enabling step; an empty terminal list
        // is all the constructor needs for this call.
        new TerminalsAdapter(startup, new ArrayList<FB_Terminal>()).updateDevice("TC1", "TRUE");
        AppFixture.waitFor(() -> "TRUE".equals(cloudTerminals().get("TC1")));
        // Only one terminal is recorded, so enabling updated TC1 rather than adding a second key.
        assertEquals(1, cloudTerminals().size());
        // Clearing the recorded alerts lets the final null check prove that the second launch
        // showed none.
        ShadowAlertDialog.reset();
        Activity again = reached(Robolectric.buildActivity(StartupActivity.class).setup().get());
        follow(again, LoginScreen.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeScreenBehindTheLoginOpensTheScreensOfItsTiles() throws Exception {
        AppFixture.registerDevice();
        // Lets ThemeActivity be built directly as the home screen without going through the login
        // screen.
        AppFixture.loginBehindLicenceCheck();
        // ThemeActivity is assigned to a HomeActivity variable, so it is a subclass of it; its
        // title shows the logged-in user.
        HomeActivity home = reached(Robolectric.buildActivity(ThemeActivity.class).setup().get());
        assertEquals(AppFixture.USER, ((TextView) home.findViewById(R.id.home_title)).getText().toString());
        GridView grid = (GridView) home.findViewById(R.id.home_grid);
        // A LinkedHashMap of the expected screen for each tile name. Each matching tile is clicked
        // once and removed, and tiles with other names are skipped, so an empty map at the end
        // proves every expected tile was found.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("New Ticket", LoadDininigTables.class);
        screens.put("Open Tickets", OpenTicketsActivity.class);
        screens.put("Dining Area", DiningTableSelectionActivity.class);
        screens.put("Statistics", DashBoardActivity.class);
        screens.put("Sale Report", ShowReport.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = ((HomeMenu) grid.getAdapter().getItem(i)).getName();
            if (!screens.containsKey(name))
                continue;
            // A null view is enough for the grid's item click here; the class of the started
            // intent must match the tile's expected screen.
            grid.performItemClick(null, i, 0);
            assertEquals(screens.remove(name).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            System.out.println("tile: " + name);
        }
        assertTrue(screens.isEmpty());
        // Exit behind the PIN of the settings.
        PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit().putBoolean("authappexit", true).putString("exit_pin", "2468").commit();
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Dialog exit = ShadowDialog.getLatestDialog();
        ((EditText) exit.findViewById(R.id.pwd_text)).setText("1515");
        // A wrong PIN gives a Wrong Password toast. The stored PIN starts ExitActivity and kills
        // the process, which ShadowProcess records instead of ending the test.
        exit.findViewById(R.id.logout_button).performClick();
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        ((EditText) exit.findViewById(R.id.pwd_text)).setText("2468");
        exit.findViewById(R.id.logout_button).performClick();
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void wrongPasswordIsRefusedByTheServerTheManagerLoginAndTheLogout() throws Exception {
        AppFixture.registerDevice();
        // A direct service login with a wrong password returns the refusal text and stores no
        // login for the user.
        assertEquals("Invalid user name or password", new InventoryServiceImpl().doLogin(AppFixture.USER, "4321", "GENERAL",
                AppFixture.TENANT, "TC1", AppFixture.BRANCH));
        assertNull(LoadContext.getLoginDao().getLoginByUser(AppFixture.USER));
        AppFixture.loginBehindLicenceCheck();

        // The manager login screen is built with the extras it reads: an empty user name, the user
        // field left enabled, and the manager check on.
        Intent extras = new Intent(AppFixture.app(), SecLoginDailog.class).putExtra("userName", "")
                .putExtra("disableUser", false).putExtra("check_manager", true);
        SecLoginDailog manager = reached(Robolectric.buildActivity(SecLoginDailog.class, extras).setup().get());
        ((EditText) manager.findViewById(R.id.txtUsername)).setText(AppFixture.USER);
        ((EditText) manager.findViewById(R.id.txtPassword)).setText("4321");
        manager.findViewById(R.id.btnLogin).performClick();
        // A wrong password leaves the screen open. The right one finishes it with RESULT_OK and
        // the user name in the user extra.
        assertFalse(manager.isFinishing());
        ((EditText) manager.findViewById(R.id.txtPassword)).setText(AppFixture.PASSWORD);
        manager.findViewById(R.id.btnLogin).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        assertEquals(AppFixture.USER, shadowOf(manager).getResultIntent().getStringExtra("user"));

        HomeActivity home = reached(Robolectric.buildActivity(ThemeActivity.class).setup().get());
        GridView grid = (GridView) home.findViewById(R.id.home_grid);
        // The second-to-last tile is used as logout; it is checked against the user's password,
        // not a settings PIN.
        grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
        Dialog logout = ShadowDialog.getLatestDialog();
        ((EditText) logout.findViewById(R.id.pwd_text)).setText("4321");
        logout.findViewById(R.id.logout_button).performClick();
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        ((EditText) logout.findViewById(R.id.pwd_text)).setText(AppFixture.PASSWORD);
        logout.findViewById(R.id.logout_button).performClick();
        // A confirmed logout returns to the login screen with the login extra set to "false".
        assertEquals("false", AppFixture.nextStarted(home, LoginScreen.class).getStringExtra("login"));
    }

    @Test
    public void serverUnreachableDuringRegistrationLetsTheTerminalBeTypedAndTheSyncResumed() throws Exception {
        // With a tenant already stored, the launcher goes straight to device registration.
        PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit().putString("pos_tenant", AppFixture.TENANT).commit();
        Activity registration = follow(Robolectric.buildActivity(StartupActivity.class).setup().get(), DeviceRegistrationActivity.class);
        final Spinner branches = (Spinner) registration.findViewById(R.id.spinner_branch);
        final EditText terminal = (EditText) registration.findViewById(R.id.devicecode_text);
        registration.findViewById(R.id.device_branch_button).performClick();
        // The branch lookup must fill the spinner with exactly one branch while the server is
        // still up.
        AppFixture.waitFor(() -> branches.getAdapter() != null && branches.getAdapter().getCount() == 1);

        // With the server stopped, the terminal lookup fails and the code field becomes editable,
        // so the terminal can be typed by hand.
        AppFixture.stopServer();
        registration.findViewById(R.id.device_terminal_button).performClick();
        AppFixture.waitFor(terminal::isEnabled);
        // Typed in lower case; it is stored upper-cased as TC7 once the sync resumes.
        terminal.setText("tc7");
        registration.findViewById(R.id.device_next_button).performClick();
        AppFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        System.out.println("dialog: Internet Connection Failure");
        // No device has been stored while the connection is failing.
        assertTrue(LoadContext.getDeviceDao().findAllDevices().isEmpty());

        // The server is restarted before the alert is accepted, so the resumed sync succeeds and
        // moves on to login.
        AppFixture.startServer();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(registration, LoginScreen.class);
        assertEquals("TC7", ((Device) LoadContext.getDeviceDao().findAllDevices().get(0)).getTerminal());
    }
}
