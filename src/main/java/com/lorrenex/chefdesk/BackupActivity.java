/*
 * Screen that copies the current tenant's SQLite database and the app's default shared-preferences
 * XML between internal storage and a folder named CHefdesk on external storage, as files ending in
 * .bak. Each backup or restore button opens a confirmation dialog, and the dialog's button label
 * and isDBData flag pick exportDB, exportSP, importDB or importSP. Delete buttons first open
 * SecLoginDailog and act only on its RESULT_OK in onActivityResult. Backups and deletes record or
 * clear the last backup time through Constants, and refreshView copies those times into the two
 * labels.
 */
package com.lorrenex.chefdesk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;

public class BackupActivity extends BaseActivity {
    Button backup_db, backup_sp, import_db, import_sp, delete_db, delete_sp;
    TextView data_time, sp_time;
    ImageView back_button;
    /**
     * Holds the latest formatted timestamp; it is set at creation and again after each successful
     * export.
     */
    String dateTime;
    /**
     * Starts as this activity, but exportDB, exportSP, importDB, importSP and importDBnSP
     * overwrite it with their context argument, so later toasts and path lookups use whichever
     * context was set last.
     */
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dateTime = DateFormater.dateTimeFormat_IN.format(new Date());

        // Keeps the screen on and hides the status bar while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_backup_db);
        context = this;

        data_time = findViewById(R.id.data_time);
        sp_time = findViewById(R.id.sp_time);

        // The times come from Constants; refreshView repeats these two lines after every backup,
        // restore or delete.
        data_time.setText("Last Data Backup : " + Constants.getBackupDBTime(context));
        sp_time.setText("Last Settings Backup : " + Constants.getBackupSPTime(context));

        back_button = findViewById(R.id.back_button);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        backup_sp = findViewById(R.id.backup_sp);
        backup_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The false flag makes the BACKUP choice call exportSP rather than exportDB.
                showCustomDialog("Are you sure", "Do you want to backup Settings", "BACKUP", false);
            }
        });

        backup_db = findViewById(R.id.backup_db);
        backup_db.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The true flag makes the BACKUP choice call exportDB for the tenant from
                // DeviceUtil.
                showCustomDialog("Are you sure", "Do you want to backup Data", "BACKUP", true);
            }
        });


        import_db = findViewById(R.id.import_db);
        import_db.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESTORE with true routes to importDB for the current tenant.
                showCustomDialog("Are you sure", "Do you want to restore Data", "RESTORE", true);
            }
        });

        import_sp = findViewById(R.id.import_sp);
        import_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESTORE with false routes to importSP with the restart prompt.
                showCustomDialog("Are you sure", "Do you want to restore Settings", "RESTORE", false);
            }
        });

        delete_db = findViewById(R.id.delete_db);
        delete_db.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting needs a manager login first: SecLoginDailog opens with check_manager
                // true, and its result comes back to onActivityResult under request code 9, which
                // marks a data delete.
                Intent intent = new Intent(getApplicationContext(), SecLoginDailog.class);
                intent.putExtra("userName", "");
                intent.putExtra("disableUser", false);
                intent.putExtra("check_manager", true);

                startActivityForResult(intent, 9);
            }
        });

        delete_sp = findViewById(R.id.delete_sp);
        delete_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SecLoginDailog.class);
                intent.putExtra("userName", "");
                intent.putExtra("disableUser", false);
                intent.putExtra("check_manager", true);
                // Request code 8 marks a settings delete in onActivityResult.
                startActivityForResult(intent, 8);

            }
        });

    }


    /**
     * Overwrites the live database with the backup copy, byte for byte in 1 KB chunks. For tenant
     * "acme", the source is <external>/CHefdesk/acme.sqlite.bak and the target is the path
     * getDatabasePath("acme.sqlite") returns. When external storage is not writable, nothing
     * happens, not even a toast. A missing backup file throws and ends in the "Import Failed!"
     * toast.
     */
    public void importDB(String dBName, Context context_def) {
        try {
            this.context = context_def;
            if (Environment.getExternalStorageDirectory().canWrite()) {
                File currentDB = context.getDatabasePath(dBName + ".sqlite");
                // createFolder makes the directory if it is absent and returns its absolute path
                // either way.
                String enc_dirPath = createFolder("CHefdesk");
                String encryptionFileName = String.format("%s.bak", dBName + ".sqlite");
                encryptionFileName = enc_dirPath + "/" + encryptionFileName;
                File backupDB = new File(encryptionFileName);
                System.err.println("current db " + currentDB.getAbsolutePath());
                System.err.println("backupDBPath db " + encryptionFileName);

                // try-with-resources closes both streams even when a read or write throws; the
                // close calls inside run first, and a second close of these streams has no effect.
                try (InputStream in = new FileInputStream(backupDB);
                     OutputStream out = new FileOutputStream(currentDB)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;

                // read returns -1 at end of file, and only the len bytes actually read are
                // written, so the last partial chunk is copied exactly.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                in.close();
                out.flush();
                out.close();
                }

                // Only the stored backup times are reread here; a restore does not change them.
                refreshView();

                Toast.makeText(context, "Data Restored!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Import Failed!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Removes backup files from the CHefdesk folder. With isDB true, it removes each file whose
     * name contains <dBName>.sqlite; with isDB false, each file whose name contains
     * <package>_preferences. One toast shows per deleted file, and a "not found" toast shows when
     * the check beforehand fails. The delete results are not checked, and any exception ends in
     * the generic "Exception occured" toast.
     */
    public void deleteData(String dBName, boolean isDB) {

        try {
            if (isDB) {

                // isBackupAvailable also creates the folder when it is absent, so the listing
                // below runs on a folder path that was just built.
                if (isBackupAvailable(dBName)) {
                    String path = createFolder("CHefdesk");
                    File[] files = new File(path).listFiles();
                    //If this pathname does not denote a directory, then listFiles() returns null.
                    if (files.length > 0) {

                        for (int i = 0; i < files.length; i++) {

                            // The match is by substring, so acme.sqlite.bak and any other name
                            // containing acme.sqlite are all removed.
                            if (files[i].getName().contains(dBName + ".sqlite")) {
                                files[i].delete();

                                Toast.makeText(context, "Data Deleted", Toast.LENGTH_SHORT).show();
                            }

                            System.err.println(files[i].getName() + "  backup files");
                        }
                    }

                } else {
                    Toast.makeText(context, "Data Backup not found", Toast.LENGTH_SHORT).show();
                }
            } else {

                // The settings branch checks for the live prefs file in shared_prefs, not for its
                // backup; an empty result (no prefs file, storage not writable, or an error) skips
                // the delete and shows the not-found toast.
                String encryptionFileName = isSettingsBackupAvailable();

                if (!encryptionFileName.isEmpty()) {
                    if (Environment.getExternalStorageDirectory().canWrite()) {


                        File srcPrefsDir = new File(createFolder("CHefdesk"));


                        File[] files = srcPrefsDir.listFiles();

                        //If this pathname does not denote a directory, then listFiles() returns null.
                        if (files != null && files.length > 0) {

                            for (int i = 0; i < files.length; i++) {

                                // Unlike the database branch, this loop runs only after the null
                                // check on the listing above.
                                if (files[i].getName().contains(context.getPackageName() + "_preferences")) {
                                    files[i].delete();

                                    Toast.makeText(context, "Settings Deleted", Toast.LENGTH_SHORT).show();
                                }

                                System.err.println(files[i].getName() + "  backup files");
                                System.err.println(files[i].getAbsolutePath() + "     selected path of backup");
                            }
                        }


                    }
                } else {
                    Toast.makeText(context, "Settings Backup not found", Toast.LENGTH_SHORT).show();

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Exception occured", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Restores the database as importDB does, then restores the settings through importSP without
     * the restart prompt. Returns true once the database copy succeeds, whether or not a settings
     * file was found. Failures inside importSP are caught there and do not change the result.
     * Returns false on any exception here, and also when external storage is not writable, because
     * isok then keeps its first value.
     */
    public boolean importDBnSP(String dBName, Context context_def) {
        boolean isok = false;

        try {
            this.context = context_def;
            if (Environment.getExternalStorageDirectory().canWrite()) {
                File currentDB = context.getDatabasePath(dBName + ".sqlite");
                String enc_dirPath = createFolder("CHefdesk");
                String encryptionFileName = String.format("%s.bak", dBName + ".sqlite");
                encryptionFileName = enc_dirPath + "/" + encryptionFileName;
                File backupDB = new File(encryptionFileName);
                System.err.println("current db " + currentDB.getAbsolutePath());
                System.err.println("backupDBPath db " + encryptionFileName);

                try (InputStream in = new FileInputStream(backupDB);
                     OutputStream out = new FileOutputStream(currentDB)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;

                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                in.close();
                out.flush();
                out.close();
                }

                Toast.makeText(context, "Import Successful!", Toast.LENGTH_SHORT).show();
                String encryptionFileSPName = isSettingsBackupAvailable();

                if (!encryptionFileSPName.isEmpty()) {
                    // The path passed is the live prefs file, which importSP uses as the target of
                    // its copy.
                    importSP(encryptionFileSPName, context, false);
                    isok = true;
                } else {
                    isok = true;
                    Toast.makeText(context, "Settings backup not found", Toast.LENGTH_SHORT).show();
                    // refreshView runs here only on the not-found path; on the other path importSP
                    // calls it itself.
                    refreshView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Import Failed!", Toast.LENGTH_SHORT).show();
            return isok = false;
        }
        return isok;
    }

    /**
     * Copies CHefdesk/<package>_preferences.xml.bak over the live prefs file at the given path,
     * looking the path up when the argument is empty. With isRestart true, it then opens a dialog
     * whose Restart button calls Constants.triggerRebirth. Android caches loaded SharedPreferences
     * in memory, so values this process has already read are not replaced by overwriting the file.
     * When external storage is not writable, nothing is copied and no toast shows.
     */
    public void importSP(String encryptionFileSPName, Context context_def, boolean isRestart) {
        try {
            this.context = context_def;

            if (encryptionFileSPName.isEmpty() || encryptionFileSPName.length() == 0) {
                encryptionFileSPName = isSettingsBackupAvailable();
            }

            if (Environment.getExternalStorageDirectory().canWrite()) {

                // This is the destination of the copy; backupDB below is the source.
                File srcPrefsFile = new File(encryptionFileSPName);

                String enc_dirPath = createFolder("CHefdesk");
                String encryptionFileName = String.format("%s.bak", context.getPackageName() + "_preferences.xml");
                encryptionFileName = enc_dirPath + "/" + encryptionFileName;
                File backupDB = new File(encryptionFileName);
                System.err.println("current db " + srcPrefsFile.getAbsolutePath());
                System.err.println("current db path " + encryptionFileSPName);
                System.err.println("backupDBPath db " + encryptionFileName);

                try (InputStream in = new FileInputStream(backupDB);
                     OutputStream out = new FileOutputStream(srcPrefsFile)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;

                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                in.close();
                out.flush();
                out.close();
                }

                refreshView();
                Toast.makeText(context, "Settings Restored", Toast.LENGTH_SHORT).show();

                if (isRestart) {
                    // Calls the four-argument overload with an empty tenant, the title "Success"
                    // and a button labelled Restart.
                    showCustomDialog("", "Success", "Data imported successfully", "Restart");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Settings Import Failed!", Toast.LENGTH_SHORT).show();
        }
    }


    //import
    public void showCustomDialog(String tenant, String title, String msg, String button) {
        // Dialog whose positive button acts on its label, matched without regard to case: Import
        // restores the database and then the settings with the restart prompt, Restart calls
        // Constants.triggerRebirth, and any other label only closes it. When the label is Import,
        // its Close button also opens DeviceRegistrationActivity with the given tenant and
        // finishes this screen.
        final AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(title);
        ab.setMessage(msg);
        // Not cancelable, so back or an outside touch cannot close it without choosing a button.
        ab.setCancelable(false);

        ab.setPositiveButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (button.equalsIgnoreCase("Import")) {
                    dialog.cancel();
                    dialog.dismiss();
                    importDB(DeviceUtil.getInstance().getTenant(), context);
                    importSP(isSettingsBackupAvailable(), context, true);
                } else if (button.equalsIgnoreCase("Restart")) {
                    dialog.cancel();
                    dialog.dismiss();
                    Constants.triggerRebirth(BackupActivity.this);
                } else {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        });
        ab.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

                if (button.equalsIgnoreCase("Import")) {
                    Intent intent = new Intent(context, DeviceRegistrationActivity.class);
                    intent.putExtra("tenant", tenant);
                    context.startActivity(intent);
                    finish();
                }

            }

        });
        ab.create().show();
    }


    //Alert Dialog
    public void showCustomDialog(String title, String msg, String button, boolean isDBData) {
        // Overload chosen by the boolean fourth argument. The label, matched without regard to
        // case, picks the action (RESTORE, BACKUP or Delete), and isDBData picks database or
        // settings. For example, BACKUP with false calls exportSP(context), and RESTORE with true
        // calls importDB with the tenant from DeviceUtil. With any other label, a click does
        // nothing beyond the dialog's default dismissal.
        final AlertDialog.Builder ab = new AlertDialog.Builder(this);


        ab.setTitle(title);
        ab.setMessage(msg);
        ab.setCancelable(false);
        ab.setPositiveButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (button.equalsIgnoreCase("RESTORE")) {
                    dialog.cancel();
                    dialog.dismiss();

                    if (isDBData) {
                        importDB(DeviceUtil.getInstance().getTenant(), context);
                    } else {
                        // Settings restore passes the live prefs path and asks for the restart
                        // prompt.
                        importSP(isSettingsBackupAvailable(), context, true);
                    }
                } else if (button.equalsIgnoreCase("BACKUP")) {
                    dialog.cancel();
                    dialog.dismiss();

                    if (isDBData) {
                        exportDB(context);
                    } else {
                        exportSP(context);
                    }
                } else if (button.equalsIgnoreCase("Delete")) {
                    dialog.cancel();
                    dialog.dismiss();

                    if (isDBData) {
                        // Both delete branches pass the tenant; deleteData uses it only for the
                        // database match.
                        deleteData(DeviceUtil.getInstance().getTenant(), true);
                    } else {
                        deleteData(DeviceUtil.getInstance().getTenant(), false);
                    }
                }
            }
        });
        ab.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }

        });
        ab.create().show();
    }


    // Returns the path of the app's default shared preferences file, or "" if none is found
    public String isSettingsBackupAvailable() {
        // The search covers the app's own data directory, not CHefdesk, and runs only when
        // external storage is writable; otherwise, or after an exception, the result stays "". The
        // break makes the first name containing <package>_preferences win, so later files are
        // neither checked nor logged.
        String backupSPPath = "";
        try {

            if (Environment.getExternalStorageDirectory().canWrite()) {

                File srcPrefsDir = new File(context.getApplicationInfo().dataDir + "/shared_prefs");


                File[] files = srcPrefsDir.listFiles();

                //If this pathname does not denote a directory, then listFiles() returns null.
                if (files != null && files.length > 0) {

                    for (int i = 0; i < files.length; i++) {

                        if (files[i].getName().contains(context.getPackageName() + "_preferences")) {
                            backupSPPath = files[i].getAbsolutePath();
                            System.err.println(srcPrefsDir.getAbsolutePath() + " path of sp");
                            break;

                        }

                        System.err.println(files[i].getName() + "  backup files");
                        System.err.println(files[i].getAbsolutePath() + "     selected path of backup");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This toast text shows whichever caller started the lookup, including restore and
            // delete.
            Toast.makeText(context, "Settings Backup Failed!", Toast.LENGTH_SHORT).show();
        }

        return backupSPPath;
    }

    //CreateFolder
    public String createFolder(String folderName) {
        // Builds <external storage root>/<folderName>. mkdir creates only this last level, and the
        // path is returned whether or not it succeeded, so a missing folder surfaces only when
        // later file operations on it fail.
        String dirPath = Environment.getExternalStorageDirectory() + "/" + folderName;
        File projDir = new File(dirPath);
        if (!projDir.exists()) {
            projDir.mkdir();
            return projDir.getAbsolutePath();
        } else {
            return projDir.getAbsolutePath();
        }
    }


    public void backUpData(Context context) {
        // Runs the database export and then the settings export; each shows its own toast and
        // records its own backup time.
        exportDB(context);
        exportSP(context);
        DateFormater.dateTimeFormat_IN.format(new Date());
    }

    public boolean isBackupAvailable(String dBName) {
        // Reports whether any file in CHefdesk has a name containing <dBName>.sqlite; for example,
        // with dBName acme, a file named acme.sqlite.bak gives true. Calling it also creates the
        // folder when it is absent.
        String path = createFolder("CHefdesk");
        File[] files = new File(path).listFiles();
        //If this pathname does not denote a directory, then listFiles() returns null.
        if (files.length > 0) {

            for (int i = 0; i < files.length; i++) {

                if (files[i].getName().contains(dBName + ".sqlite")) {
                    return true;
                }

                System.err.println(files[i].getName() + "  backup files");
            }
        }

        return false;

    }

    /**
     * Copies the current tenant's database file to CHefdesk/<tenant>.sqlite.bak with
     * FileChannel.transferFrom, then stores the time through Constants.setBackupDBTime and
     * refreshes the labels. The tenant comes from DeviceUtil, so the caller passes only a context.
     * When external storage is not writable, nothing happens.
     */
    public void exportDB(Context context_def) {

        try {
            this.context = context_def;
            File sd = Environment.getExternalStorageDirectory();
            Environment.getDataDirectory();


            if (sd.canWrite()) {
                createFolder("CHefdesk");
                String dbnamewithtenant = DeviceUtil.getInstance().getTenant() + ".sqlite";
                String encryptionFileName = String.format("%s.bak", dbnamewithtenant);
                File currentDB = context.getDatabasePath(DeviceUtil.getInstance().getTenant() + ".sqlite");

                File backupDBFile = new File(createFolder("CHefdesk"), encryptionFileName);
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDBFile).getChannel()) {
                // transferFrom copies up to src.size() bytes, writing from position 0 of the
                // destination; FileOutputStream has already truncated the target, so no old tail
                // from a larger earlier backup remains.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                }
                // The time is saved only after the copy succeeds; an exception skips it and shows
                // the failure toast instead.
                dateTime = DateFormater.dateTimeFormat_IN.format(new Date());
                Constants.setBackupDBTime(context, dateTime);
                Toast.makeText(context, "Backup Successful!", Toast.LENGTH_SHORT).show();

                refreshView();
            }
        } catch (Exception e) {
            Toast.makeText(context, "Error Backup failed!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Finds the live default prefs file in shared_prefs and copies it to
     * CHefdesk/<package>_preferences.xml.bak in 1 KB chunks, then stores the time through
     * Constants.setBackupSPTime and refreshes the labels.
     */
    public void exportSP(Context context_def) {

        this.context = context_def;
        try {
            if (Environment.getExternalStorageDirectory().canWrite()) {


                File srcPrefsFile = new File(context.getApplicationInfo().dataDir + "/shared_prefs");


                File[] files = srcPrefsFile.listFiles();

                //If this pathname does not denote a directory, then listFiles() returns null.
                if (files != null && files.length > 0) {

                    for (int i = 0; i < files.length; i++) {

                        // There is no break, so the last matching file is used. If none matches,
                        // srcPrefsFile stays the shared_prefs directory, opening it as a stream
                        // throws, and the method ends in the failure toast.
                        if (files[i].getName().contains(context.getPackageName() + "_preferences")) {
                            srcPrefsFile = files[i];

                            System.err.println(srcPrefsFile.getAbsolutePath() + " path of sp");

                        }

                        System.err.println(files[i].getName() + "  backup files");
                        System.err.println(files[i].getAbsolutePath() + "     selected path of backup");
                    }
                }


                String enc_dirPath = createFolder("CHefdesk");
                String encryptionFileName = String.format("%s.bak", context.getPackageName() + "_preferences.xml");
                encryptionFileName = enc_dirPath + "/" + encryptionFileName;
                File backupDB = new File(encryptionFileName);
                System.err.println("current db " + srcPrefsFile.getAbsolutePath());
                System.err.println("backupDBPath db " + encryptionFileName);

                try (InputStream in = new FileInputStream(srcPrefsFile);
                     OutputStream out = new FileOutputStream(backupDB)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                in.close();
                out.flush();
                out.close();
                }


                dateTime = DateFormater.dateTimeFormat_IN.format(new Date());
                Constants.setBackupSPTime(context, dateTime);
                Toast.makeText(context, "Settings Backup Successful!", Toast.LENGTH_SHORT).show();
                refreshView();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Settings Backup Failed!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Handles the manager check started by the delete buttons. Code 8 deletes the settings backups
     * and code 9 the database backups, each only on RESULT_OK; each then sets the stored time to
     * "" and refreshes the labels. Any other code or result leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                deleteData(DeviceUtil.getInstance().getTenant(), false);
                Constants.setBackupSPTime(context, "");
                refreshView();
            }
        } else if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                deleteData(DeviceUtil.getInstance().getTenant(), true);
                Constants.setBackupDBTime(context, "");
                refreshView();
            }
        }
    }

    public void refreshView() {
        // The update is skipped when either label is null, so the methods that call this do not
        // throw when the views were not found.
        if (data_time != null && sp_time != null) {
            data_time.setText("Last Data Backup : " + Constants.getBackupDBTime(context));
            sp_time.setText("Last Settings Backup : " + Constants.getBackupSPTime(context));
        }
    }
}
