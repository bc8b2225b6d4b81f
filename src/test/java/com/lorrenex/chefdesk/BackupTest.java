/*
 * Drives the backup and restore paths end to end through the app's screens, the start-up and the
 * daily alarm. Every test starts from a registered, logged-in device that holds one sale,
 * "R-1001". One test backs up the database and the preferences, wipes them, and checks that the
 * restore offered at start brings both back. Other tests cover a restore that fails at start, an
 * import with no backup, and the alarm that backs up and starts a service. The tests share the
 * fixture's statics and the backup folder on external storage.
 */
package com.lorrenex.chefdesk;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.service.LoadContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.lorrenex.chefdesk.AppFixture.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * The tenant's database file name: tests delete it, and look for it in the backup folder with
     * ".old" and ".bak" added.
     */
    private static final String DB = AppFixture.TENANT + ".sqlite";

    @Before
    public void setUp() throws Exception {
        // The sale flagged "N" is the data a backup must carry and a failed import must leave in
        // place.
        AppFixture.loggedInDevice();
        PosSales sale = new PosSales();
        sale.setReceiptNo("R-1001");
        sale.setFlag("N");
        LoadContext.getPosSalesDao().insert(sale);
    }

    @After
    public void tearDown() {
        // Stops the server each test started, so none outlives its test.
        AppFixture.stopServer();
    }

    /**
     * Presses OK on the newest dialog and runs the main looper, so the click's work and any dialog
     * it opens are done before the next assertion.
     */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static File backupFolder() {
        // Tests look for backup files at this exact path, capitals included.
        return new File(Environment.getExternalStorageDirectory(), "CHefdesk");
    }

    @Test
    public void backupRestoredAtStartGivesBackSalesAndSettings() throws Exception {
        BackupActivity screen = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // The database and the preferences are backed up separately, each behind its own
        // confirmation dialog.
        screen.findViewById(R.id.backup_db).performClick();
        confirm();
        screen.findViewById(R.id.backup_sp).performClick();
        confirm();

        // The device loses its data: a fresh database and another login in the settings.
        AppFixture.reset();
        // With the database file gone, the start-up has no data. The login is overwritten so that
        // only a restored preferences file can bring back the admin user.
        assertTrue(app().getDatabasePath(DB).delete());
        Constants.setLogin(app(), "someone-else");

        // waitFor runs the looper, for up to 20 s, until the newest dialog has the title "Backup
        // Found".
        Robolectric.buildActivity(StartupActivity.class).setup();
        AppFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("Backup Found"));
        confirm();
        assertEquals("Success", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Statics are cleared again, so LoadContext opens the restored file instead of reusing the
        // helper it held before.
        AppFixture.reset();
        LoadContext.init(app(), DB);
        assertNotNull(LoadContext.getPosSalesDao().getSalesByReceiptNo("R-1001"));
        // Reads the preferences XML from disk, which shows what the restore wrote rather than what
        // SharedPreferences holds in memory.
        String prefs = new String(Files.readAllBytes(new File(app().getApplicationInfo().dataDir,
                "shared_prefs/" + app().getPackageName() + "_preferences.xml").toPath()), "UTF-8");
        assertTrue(prefs, prefs.contains("<string name=\"username\">" + AppFixture.USER + "</string>"));
    }

    @Test
    public void failedRestoreAtStartRegistersTheStoredTenant() throws Exception {
        // This test makes no backup, so the only file the start-up can find is the empty ".old"
        // file created below.
        AppFixture.reset();
        assertTrue(app().getDatabasePath(DB).delete());
        // mkdirs returns false when the folder already exists, so isDirectory covers that case;
        // the non-short-circuit | evaluates both.
        assertTrue(backupFolder().mkdirs() | backupFolder().isDirectory());
        assertTrue(new File(backupFolder(), DB + ".old").createNewFile());
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        AppFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("Backup Found"));
        confirm();
        assertEquals("Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Confirming the "Failed" dialog sends the start-up on to device registration.
        confirm();
        Intent registration = shadowOf(startup).getNextStartedActivity();
        assertEquals(DeviceRegistrationActivity.class.getName(), registration.getComponent().getClassName());
        // The tenant passed on is the one registerDevice stored in the "pos_tenant" setting.
        assertEquals(AppFixture.TENANT, registration.getStringExtra("tenant"));
    }

    @Test
    public void restoreWithoutBackupKeepsTheData() throws Exception {
        BackupActivity screen = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // With no backup to read, the import reports its failure by toast, and the sale from setUp
        // stays.
        screen.findViewById(R.id.import_db).performClick();
        confirm();
        assertEquals("Import Failed!", ShadowToast.getTextOfLatestToast());
        assertNotNull(LoadContext.getPosSalesDao().getSalesByReceiptNo("R-1001"));
    }

    @Test
    public void dailyAlarmBacksUpAndStartsTheService() throws Exception {
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // By this point the logged-in start-up has scheduled a daily repeating alarm, whose
        // PendingIntent holds the intent aimed at BackUpReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BackUpReceiver.class.getName(), fired.getComponent().getClassName());
        // Receivers of the manifest are not registered under Robolectric here: deliver it by hand.
        new BackUpReceiver().onReceive(app(), fired);
        // The receiver's backup shows as a ".bak" file; waitFor allows up to 20 s for it to
        // appear.
        AppFixture.waitFor(() -> new File(backupFolder(), DB + ".bak").exists());
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(BackUpService.class.getName(), service.getComponent().getClassName());
    }
}
