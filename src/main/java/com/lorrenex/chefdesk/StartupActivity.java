/*
 * Splash screen that shows the installed version name, waits two seconds, then decides where the
 * device goes next. It requires automatic time and time zone, reads the tenant saved in default
 * shared preferences, and opens that tenant's SQLite database through LoadContext. From there it
 * sends the device to sign-up, a backup import offer, device registration, the login screen, or a
 * Firebase check of the terminal's status. The startAPP flag ties dialogs that send the user to
 * system settings to onResume, which reruns startapp on return. An unauthorized terminal can
 * request access, or scan a code that is compared with a SHA-512 hash of tenant, branch, business
 * date and terminal before its Firebase status is set to TRUE.
 */
package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bugfender.sdk.Bugfender;
import com.lorrenex.chefdesk.dialog.PosToast;
import com.lorrenex.chefdesk.dialog.TenantSelectionDialog;
import com.lorrenex.chefdesk.domain.Branch;
import com.lorrenex.chefdesk.domain.Device;
import com.lorrenex.chefdesk.domain.FB_Terminal;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.lorrenex.chefdesk.utils.ResourceLoader;
import com.google.common.base.Throwables;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StartupActivity extends BaseActivity {

    /**
     * Delay in milliseconds used for the splash before startapp, before opening sign-up, and
     * before showing the paired dialog after a successful scan.
     */
    private static int SPLASH_TIME_OUT = 2000;

    /**
     * Assigned only by isAuthenticated from the first stored device row; authDialog,
     * updateTerminal and isValidCode read it, so they depend on isAuthenticated having run first.
     */
    Device device = null;

    TenantSelectionDialog dialog = null;
    boolean status = false;
    /**
     * Set just before a dialog that may send the user to system settings, so onResume reruns
     * startapp when the user returns; nothing in this class resets it to false, so every later
     * resume reruns the routing.
     */
    boolean startAPP = false;
    /**
     * Terminal record cached when the Request button is pressed; updateTerminal flips its status
     * to TRUE and writes it back, and returns false while this is still null.
     */
    FB_Terminal localFb_terminal = null;
    /**
     * Instance used only for its importDBnSP call when the user accepts a backup import.
     */
    BackupActivity backupActivity = new BackupActivity();
    Context context;
    /**
     * Holds the login-details dialog so onDestroy can dismiss it; showCustomDialog, showAuthDialog
     * and showSetDefaultTime build dialogs in locals of the same name, which this field does not
     * track.
     */
    AlertDialog alert11 = null;
    SharedPreferences sp;
    public String tenant;
    /**
     * trail is bound to the view with id version and shows the version name, later replaced by the
     * remaining trial days.
     */
    TextView trail, version;

    /**
     * From API 17 the setting lives in Settings.Global, below that in Settings.System; a missing
     * value defaults to 0 and so counts as not automatic.
     */
    public static boolean isTimeAutomatic(Context c) {


        if (android.os.Build.VERSION.SDK_INT >= 17) {
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else{
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }

    }
    /**
     * Same API split and default as isTimeAutomatic, applied to the automatic time zone setting.
     */
    public static boolean isTimeZoneAutomatic(Context c) {
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1;
        } else {
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME_ZONE, 0) == 1;
        }
    }
    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = StartupActivity.this;
        // Installs a process-wide handler for uncaught exceptions, bound to this activity, before
        // any other setup runs.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(StartupActivity.this));
        setContentView(R.layout.activity_startup);

        trail = (TextView) findViewById(R.id.version);

        // Keeps the display on while the splash is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // init starting point
        getPackageManager().addPackageToPreferred(getPackageName());
        // Static helpers get this activity's context here, ahead of the delayed startapp call that
        // uses them.
        CheckConnectivity.context = this;
        ResourceLoader.init(this);
        PosToast.init(context);
        // A failure reading package info only skips the version text; the finally block still
        // schedules startapp, so routing never depends on the version lookup.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pi.versionName;
            trail.setText("version : " + versionName);

        } catch (Exception e) {
            e.printStackTrace();
            Bugfender.d("StartUpActivity", Throwables.getStackTraceAsString(e));
        }finally {

            try {

                // Handler created on the main thread, so startapp runs on the UI thread 2000 ms
                // after the layout is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.err.println("FROM START APP 2");
                        startapp();
                    }
                }, SPLASH_TIME_OUT);
            } catch (Exception e) {
                Bugfender.d("StartUpActivity", Throwables.getStackTraceAsString(e));
                e.printStackTrace();
            }

        }

    }
    /**
     * Not cancellable, so only the Login button closes it; that button opens LoginScreen with a
     * fixed login extra.
     */
    public void showLoginDilaog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(StartupActivity.this);

        builder.setTitle("App user details");
        builder.setMessage("\n\n1. User Name : chefdesk@erp\n\n2. Password : 123456\n\n3. Exit Password : 1515\n\n4. Auth Password : admin");


        builder.setCancelable(false);
        builder.setPositiveButton(
                "Login",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent j = new Intent(StartupActivity.this, LoginScreen.class);
                        j.putExtra("login", "chefdesk@erp");
                        StartupActivity.this.startActivity(j);

                    }
                });

        alert11 = builder.create();
        alert11.show();
    }
    /**
     * Builds the path under the external storage root and creates only that last directory with
     * mkdir, ignoring its result; both branches return the same absolute path, so callers may
     * receive a path that does not exist.
     */
    public String createFolder(String folderName){
        String foldername=folderName;
        String root = Environment.getExternalStorageDirectory().toString();




        File myDir = new File(root + "/"+foldername);
        if (!myDir.exists()) {
            myDir.mkdir();
                return  myDir.getAbsolutePath();

        }else{
            return  myDir.getAbsolutePath();
        }


    }


    public void startapp() {

        // With either automatic setting off, routing stops here; startAPP lets onResume call
        // startapp again once the user comes back from date settings.
        if(!isTimeAutomatic(context) || !isTimeZoneAutomatic(context)) {
            startAPP=true;
            showSetDefaultTime();

        }else{



            // sp is first assigned here, so isTrailVersion and is_trail_valid can only read
            // preferences after this point has run.
            sp=PreferenceManager.getDefaultSharedPreferences(context);

            String tenar = sp.getString("pos_tenant", "");
            // An empty tenant means none was stored, so sign-up opens after a further 2000 ms and
            // this activity finishes.
            if(tenar.isEmpty()){

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(context, SignUpActivity.class);
                        context.startActivity(intent);
                        finish();
                    }
                }, SPLASH_TIME_OUT);

            }else {

                setTenant(tenar);
                // The tenant database must be open before isNewDevice queries branches and before
                // isAuthenticated queries devices.
                openDatabaseByTenant(tenar);
                // A database without branches counts as a new device; with a matching backup file
                // the import dialog comes first, otherwise registration opens with the tenant
                // extra.
                if (isNewDevice() && isBackupAvailable(tenar)) {

                    showCustomDialog(tenar, "Backup Found", "Do you want to import the backup?", "Import", "Close");

                } else if (isNewDevice()) {

                    Intent intent = new Intent(context, DeviceRegistrationActivity.class);
                    intent.putExtra("tenant", getTenant());
                    context.startActivity(intent);
                    finish();

                } else {

                    System.err.println(sp.getBoolean("allowfbcloud",false));
                    System.err.println(DeviceUtil.getInstance().isAllowfbcloud() + " DeviceUtil.getInstance().isAllowfbcloud()");



                    // The allowfbcloud preference decides whether Firebase is checked; when false
                    // the device goes straight to LoginScreen.
                    if (sp.getBoolean("allowfbcloud",false)) {

                        if (CheckConnectivity.isConnectingToInternet()) {

                            isAuthenticated();
                        } else {

                            // Offline with the cloud check enabled, startAPP makes onResume retry
                            // after the user returns from Wi-Fi settings.
                            startAPP = true;
                            showAuthDialog("Internet Unavailable", "please enable connection", "Settings");
                        }

                    } else {
                        Intent intent = new Intent(context, LoginScreen.class);
                        intent.putExtra("login", "true");
                        context.startActivity(intent);
                        finish();
                    }

                }
            }

        }
    }

    /**
     * The positive button's label selects the action. Import calls importDBnSP and chains a
     * Success dialog whose Restart calls Constants.triggerRebirth, or a Failed dialog whose Create
     * opens DeviceRegistrationActivity with the tenant argument. Any other label only closes the
     * dialog. The Success dialog passes an empty tenant, which its Restart path never reads.
     */
    public void showCustomDialog(final String tenant,String t,String tt,final String button,String negative) {


        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(StartupActivity.this);

        builder.setTitle(t);
        builder.setMessage(tt);

        builder.setCancelable(false);
        builder.setPositiveButton(
                button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(button.equalsIgnoreCase("Import")){
                            dialog.cancel();
                            dialog.dismiss();
                            if(backupActivity.importDBnSP(getTenant(),context)){
                                showCustomDialog("","Success","Data imported successfully","Restart","Close");
                            }else{
                                showCustomDialog(getTenant(),"Failed","Create New Data from Scratch","Create","Close");
                            }
                        }else if(button.equalsIgnoreCase("Restart")){
                            dialog.cancel();
                            dialog.dismiss();

                            Constants.triggerRebirth(StartupActivity.this);

                        } else if(button.equalsIgnoreCase("Create")){
                            Intent intent = new Intent(context, DeviceRegistrationActivity.class);
                            intent.putExtra("tenant", tenant);
                            context.startActivity(intent);
                            finish();

                        }
                        else{
                            dialog.dismiss();
                            dialog.cancel();

                        }
                    }
                });

        // The negative button acts only on the Import dialog: declining the backup still sends the
        // device to registration, while on every other dialog it just cancels.
        builder.setNegativeButton(

                negative,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if(button.equalsIgnoreCase("Import")){
                            Intent intent = new Intent(context, DeviceRegistrationActivity.class);
                            intent.putExtra("tenant", tenant);
                            context.startActivity(intent);
                            finish();

                        }

                    }
                });


        android.app.AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Scans only the top level of the external CHefdesk folder, creating it if absent, and matches
     * by substring: tenant abc matches a file named xabc.sqlite.bak because the name contains
     * abc.sqlite. A null file list, as for an unreadable folder, yields false.
     */
    public boolean isBackupAvailable(String tenant){

        boolean is=false;
        String s1=tenant;

        File f1=new File(createFolder("CHefdesk"));
        File[] li=f1.listFiles();
        if (li != null && li.length > 0) {
            for (int i = 0; i < li.length; i++) {

                if(li[i].getName().contains(s1+".sqlite")){

                    System.err.println(li[i].getName()+"  backup files");
                    System.err.println(li[i].getAbsolutePath()+"     selected path of backup");
                   is=true;
                    break;
                }

            }
        }

        return is;

    }


    /**
     * A missing is_trail key gives an empty string and so false; the match ignores case.
     */
    public boolean isTrailVersion(){

        return sp.getString("is_trail","").equalsIgnoreCase("true")? true:false;
    }
    /**
     * Integer division truncates toward zero: a gap of 36 hours, 129,600,000 ms, gives 1, and a
     * later d1 gives a negative count.
     */
    public int daysBetween(Date d1, Date d2){
        return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }
    /**
     * Replaces dashes with slashes and parses both dates as yyyy/MM/dd. The trial is valid only
     * when the business date is before the end date and at least one whole day remains: 36 hours
     * left gives reDays 1 and true, 20 hours left gives 0 and false.
     */
    public boolean is_trail_valid(){

        String trail_date=sp.getString("trail_date","");

        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd");
        boolean result=false;
        try {
            Date tr = myFormat.parse(trail_date.replaceAll("-","/"));

            Date od=myFormat.parse(getBusinessDate().replaceAll("-","/"));
            int reDays= daysBetween(od,tr);

            System.err.println("@@@@  "+tr);

            System.err.println("@@@@  "+od);

            if(od.before(tr) && reDays>0) {
                result=true;
            }
            System.err.println("reDays  "+reDays);
            System.err.println("valid  "+result);
            trail.setText("Trial Will be Expired in "+reDays+" Days");

        } catch (ParseException e) {
            e.printStackTrace();
            Bugfender.d("StartUpActivity", Throwables.getStackTraceAsString(e));
        }

        return result;
    }

    /**
     * Each loss of focus broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, asking system dialogs such as the
     * notification shade to close.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {

            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }


    /**
     * Before the critical hour from DeviceUtil, the business day is the previous calendar day:
     * with a critical hour of 4, 02:30 maps to yesterday and 05:00 to today.
     */
    private String getBusinessDate() {
        int cHour = DeviceUtil.getInstance().getCriticalHour();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (hour < cHour) {
            calendar.set(Calendar.HOUR, 0);
            calendar.add(Calendar.DATE, -1);
        }

        return DateFormater.dateFormat_US.format(calendar.getTime());
    }
    /**
     * Resolves the package that handles the HOME intent, counting only default-category matches,
     * and returns its name.
     */
    private String LauncherDefault(){

        PackageManager packageManager  =getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo result=packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        System.err.println("Current Launcher   "+result.activityInfo.packageName);
        return result.activityInfo.packageName;
    }

    /**
     * Dismisses the tracked dialogs before the activity goes away so their windows are not left
     * attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        System.err.println(" in DESTRY");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;

        }

        if (alert11 != null && alert11.isShowing()) {
            alert11.dismiss();
            alert11 = null;

        }
        super.onDestroy();
    }

    /**
     * Each call replaces the stored dialog, so onDestroy can dismiss only the latest one.
     */
    public void showTenantSelectionDialog(Context context) {

        dialog = new TenantSelectionDialog(context);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Takes the first stored device and reads tenant/branch/Terminals from Firebase once. Each
     * child whose terminal_code matches the device's terminal, ignoring case, either opens
     * LoginScreen for status TRUE or shows authDialog. With no match the splash simply stays. An
     * empty device list makes get(0) throw, and the catch only logs it. The Firebase answer
     * arrives later through the listener, so the value returned is the status field as reset at
     * the start.
     */
    public boolean isAuthenticated() {

        status = false;
        try {

            if ((device = (Device) LoadContext.getDeviceDao().findAllDevices().get(0)) != null) {
                final DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
                final String terminal = device.getTerminal();

                ref.child(device.getTenant()).child(device.getBranch()).child("Terminals")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    FB_Terminal fbTerminal = postSnapshot.getValue(FB_Terminal.class);
                                    if (fbTerminal.getTerminal_code().equalsIgnoreCase(terminal)) {
                                        System.err.println("FB TERMINAL : " + fbTerminal.toString());

                                        if (fbTerminal.getStatus().equalsIgnoreCase("TRUE")) {

                                            Intent intent = new Intent(context, LoginScreen.class);
                                            intent.putExtra("login", "true");
                                            context.startActivity(intent);
                                            finish();

                                        } else {

                                            authDialog(device, ref, fbTerminal);

                                        }

                                    }

                                }


                            }

                            // A cancelled read takes no route and leaves the splash on screen.
                            @Override
                            public void onCancelled(DatabaseError firebaseError) {
                            }
                        });

            }
        }catch (Exception e){
            e.printStackTrace();
            Bugfender.d("StartUpActivity", Throwables.getStackTraceAsString(e));
        }

        return status;
    }

    @Override
    protected void onResume() {
        System.err.println(" in RESUM");
        super.onResume();
        // Reruns the whole routing only after a settings dialog has set startAPP.
        if (startAPP) {

            startapp();
        }
    }

    @Override
    protected void onPause() {
        System.err.println(" in PAUSE");

        super.onPause();
    }

    @Override
    public void onBackPressed() {

        System.err.println(" in BCKPRS");
        super.onBackPressed();

    }

    /**
     * Installs MultiDex as soon as the base context is attached, before the activity's own setup
     * in onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * True only when the branch list is null or empty. If the query throws, the error is logged
     * and the device counts as existing. startapp may call this twice, and each call queries
     * again.
     */
    private boolean isNewDevice() {

        try {
            List<Branch> fetched = LoadContext.getBranchService().findAllBranchs();
            if (fetched == null || fetched.size() == 0) {

                System.err.println("is new");
                return true;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Bugfender.d("StartUpActivity", Throwables.getStackTraceAsString(e));
        }
        System.err.println("is OLD");

        return false;
    }



    private void openDatabaseByTenant(String tenant) {

        System.out.println("Opening Database");
        // Tenant abc opens abc.sqlite, the same name isBackupAvailable looks for in the backup
        // folder.
        LoadContext.init(context, tenant + ".sqlite");
        System.out.println("Database opened....");

    }

    /**
     * Buttons get null listeners and are rebound after show() through getButton, so Request and
     * Scan run without closing the dialog; only Close dismisses it and finishes the activity. Scan
     * starts ScannerActivity with request code 2, which onActivityResult handles.
     */
    public void authDialog(final Device device, final DatabaseReference ref, final FB_Terminal fbTerminal) {


        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context)
                .setPositiveButton("Request", null).setNeutralButton("Close", null)
                .setNegativeButton("Scan", null)
                .setCancelable(false).setTitle("Sorry...you are not authorized!!!")
                .setMessage("\tPlease contact your manager...\n\n\t ask him to grant permission")
                .show();

        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
                                              public void onClick(View v) {

                                                  // The record is cached before the write so a later
                                                  // valid scan can hand it to updateTerminal.
                                                  fbTerminal.setStatus("PENDING");
                                                  localFb_terminal = fbTerminal;
                                                  // Clears the terminal node, then writes the record
                                                  // with status PENDING; the tenant and branch come
                                                  // from the activity's device field, the terminal key
                                                  // from the device argument.
                                                  ref.child(StartupActivity.this.device.getTenant()).child(StartupActivity.this.device.getBranch())
                                                          .child("Terminals").child(device.getTerminal()).setValue(null);
                                                  ref.child(StartupActivity.this.device.getTenant()).child(StartupActivity.this.device.getBranch())
                                                          .child("Terminals").child(device.getTerminal()).setValue(fbTerminal);

                                                  Toast.makeText(context, "Request sent..", Toast.LENGTH_LONG).show();

                                              }
                                          }
        );

        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.err.println("SCAN PRESSED");

                Intent intent = new Intent(StartupActivity.this, ScannerActivity.class);
                startActivityForResult(intent, 2);

            }
        });

        Button neutralButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                finish();
            }
        });

    }


    /**
     * Needs both a prior Request, which sets localFb_terminal, and the device loaded by
     * isAuthenticated. It removes and rewrites the terminal node with status TRUE, and returns
     * true once the writes are issued, without waiting for Firebase to confirm them.
     */
    public boolean updateTerminal() {
        if (localFb_terminal != null && device != null) {
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

            localFb_terminal.setStatus("TRUE");

            ref.child(device.getTenant()).child(device.getBranch()).child("Terminals").child(device.getTerminal())
                    .removeValue();

            ref.child(device.getTenant()).child(device.getBranch()).child("Terminals").child(device.getTerminal())
                    .setValue(localFb_terminal);
            return true;
        }else{
            System.err.println("IM FROM UPDATE TERMINAL");
            System.err.println(localFb_terminal == null);
            System.err.println(device == null);

        }
        return false;
    }


    /**
     * Only the label Settings opens Wi-Fi settings; every other label, including okay and Try
     * Again.., restarts the app through Constants.triggerRebirth.
     */
    public void showAuthDialog(String t,String tt,final String button) {


        AlertDialog.Builder builder = new AlertDialog.Builder(StartupActivity.this);

        builder.setTitle(t);
        builder.setMessage(tt);

        builder.setCancelable(false);
        builder.setPositiveButton(
                button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(button.equalsIgnoreCase("Settings")){
                            dialog.cancel();
                            dialog.dismiss();
                            Intent j = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            startActivity(j);
                        }else{
                            dialog.cancel();
                            Constants.triggerRebirth(StartupActivity.this);

                        }
                    }
                });


        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Settings opens date settings and relies on startAPP, set by startapp, to recheck on resume;
     * Close finishes the activity.
     */
    public void showSetDefaultTime() {


        AlertDialog.Builder builder = new AlertDialog.Builder(StartupActivity.this);

        builder.setTitle("Device Time/Time Zone is Not Automatic!! ");
        builder.setMessage("\tPlease Change The Time Settings\n\n To Automatic Mode ");

        builder.setCancelable(false);
        builder.setPositiveButton(
                "Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();


                        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));

                    }
                });
        builder.setNeutralButton(

                "Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                     finish();

                    }
                });


        AlertDialog alert11 = builder.create();
        alert11.show();
    }


    /**
     * Joins tenant, branch, business date and terminal with pipes and hashes them with a fixed
     * salt. Each erp in the scanned code becomes a before a case-insensitive comparison. The
     * business date is part of the hashed text, so a code matches only during the business day it
     * was made for.
     */
    public boolean isValidCode(String code) {
        String t1 = this.device.getTenant() + '|' + this.device.getBranch() + '|' + getBusinessDate() + '|' + this.device.getTerminal();
        String text2QR = generateSecurehash(t1, "lorrenex");
        System.err.println(text2QR);
        System.err.println(t1 + "  text2QR");
        if (code.replaceAll("erp", "a").equalsIgnoreCase(text2QR)) {
            return true;
        }
        return false;
    }

    /**
     * Appends a pipe and the salt, hashes the UTF-8 bytes with SHA-512, and writes the 64 bytes as
     * 128 lowercase hex characters. A byte of 0x0A yields the single digit a, which is padded to
     * 0a. If hashing fails, the error is logged and an empty string is returned.
     */
    public String generateSecurehash(String text, String salt) {
        MessageDigest md;
        String hashtext;
        byte[] b;
        StringBuffer sb;
        String a1 = text.concat("|" + salt);

        try {
            md = MessageDigest.getInstance("SHA-512");
            b = md.digest(a1.getBytes("UTF-8"));
        } catch (Exception e) {
        	Bugfender.d("StartUpActivity", Throwables.getStackTraceAsString(e));
            return "";
        }

        sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(0xff & b[i]);
            if (hex.length() == 1)
                sb.append('0');
            sb.append(hex);
        }
        hashtext = sb.toString();
        return hashtext;
    }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 2 is the scanner started by the Scan button in authDialog.
        if (requestCode == 2) {




            if (data != null) {


                showProgressDialog();
               String h= data.getStringExtra("ITEMCODE");

                // On success the progress dialog stays up while the Restart dialog appears 2000 ms
                // later; both failure paths hide it first, and their buttons restart the app.
                if (isValidCode(h)) {
                     if(updateTerminal()) {
                         new Handler().postDelayed(new Runnable() {
                             @Override
                             public void run() {


                                 showAuthDialog("Success.....", "Your device is paired with the manager device", "Restart");
                             }
                         }, SPLASH_TIME_OUT);
                     }else{

                         hideProgressDialog();
                        showAuthDialog("Device update failed", "please try again", "okay");
                    }
                    System.err.println("IS VALID");


                } else {
                    hideProgressDialog();
                    showAuthDialog("Failed.....", "Your device is not paired with the manager device", "Try Again..");
                    System.err.println(" IS NOT VALID");


                }


            } else {
                // Null data, as when the scan is left without a result, only logs and leaves the
                // authorization dialog showing.
                System.err.println("^&^&^& NULL DATA");

            }
        }
    }
}
