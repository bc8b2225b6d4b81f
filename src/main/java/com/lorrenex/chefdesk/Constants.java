/*
 * Static helpers for the app: they keep small string flags in the default SharedPreferences
 * (backup times, login name, trial flag, first-run markers), parse amounts written in the device
 * locale, compress bitmaps and send backups to one shared BackupActivity. They can also restart
 * the app and build receipt numbers. A receipt number joins the terminal id, a business date and a
 * per-day sale count taken from the sale DAO. The business date is worked out from the device's
 * critical hour. Apart from those preferences and the static backup helper, the methods share no
 * state.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Constants {
    public static final String PAYMENT_BASE_URL = "https://pos.trupay.in/";
    public static final String REGISTER_MERCHANT = "pos/api/ver1/reg/merchant";
    public static String CONTENT_TYPE = "application/json";
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
    public static final String TOKEN_FOR_ACTIVATE_MERCHANT = "oauth/token?grant_type=client_credentials&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
    public static int yValue = 35;
    public static final String TRUPAY_PAYMENT = "https://pos.trupay.in/pos/api/ver1/req/payment/";
    public static final String TRUPAY_STATUS = "https://pos.trupay.in/pos/api/ver1/req/status/";
    /**
     * One backup helper is created when the class loads and is shared by backupSP and backupData,
     * which create a new one if the field is null.
     */
    static BackupActivity backupActivity = new BackupActivity();
    public Context context=null;

    public static boolean isTrailVersion(Context context){
            // Returns true only when "is_trail" holds "true" in any letter case; a missing key
            // reads as "" and so returns false.
            return PreferenceManager.getDefaultSharedPreferences(context).getString("is_trail","").equalsIgnoreCase("true")?true:false;
    }

    public static String getBackupSPTime(Context context) {
        // Returns "" until setBackupSPTime has stored a value; the string is stored exactly as the
        // caller formatted it.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("last_backup_sp", "");
    }

    public static void setBackupSPTime(Context context, String dateTime) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("last_backup_sp", dateTime);
        System.err.println();
        // commit writes the preferences synchronously before the method returns.
        editor.commit();
    }
    public static String getBackupDBTime(Context context) {
        // Reads the database backup time written by setBackupDBTime, or "" if none was ever
        // stored.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("last_backup", "");
    }

    public static void setBackupDBTime(Context context, String dateTime) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("last_backup", dateTime);
        System.err.println();
        editor.commit();
    }

     static boolean checkAmount(String strVal){
        try{
            // convertStringToDouble returns 0 for null or unparseable text, so such input fails
            // the >= 1 test: "abc" gives false, "0.5" gives false and "1" gives true.
            double var = Constants.convertStringToDouble(strVal);
            if(var >= 1){
                return true;
            }
        }catch(NumberFormatException nfe){
            nfe.printStackTrace();
        }
        return false;
    }

    public static double convertStringToDouble(final String formatedNumber) {
        // Separators follow the device locale: under a US locale "1,234.50" parses to 1234.5.
        // NumberFormat.parse reads only the leading number, so "12abc" gives 12.
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        Number number = null;
        double val = 0;
        try {
            number = nf.parse(formatedNumber);
            val = number.doubleValue();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return val;
    }

    public static byte[] convertBitmapToByteArray(final Bitmap bitmap) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 25 for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 25, stream);
        return stream.toByteArray();
    }

    public static void backupSP(Context context) {
        if (backupActivity == null) {
            backupActivity = new BackupActivity();
        }
        backupActivity.exportSP(context);
    }

    public static void backupData(Context context) {
        if (backupActivity == null) {
            backupActivity = new BackupActivity();
        }
        backupActivity.exportDB(context);
    }

    public static void setLogin(Context context, String locale_code) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The value passed as locale_code is stored under the "username" key, and getLogin reads
        // it back from that key.
        editor.putString("username", locale_code);
        System.err.println();
        editor.commit();
    }

    public static String getLogin(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("username", "");
    }

    public static boolean isFirstTime(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity=(Activity)context;

        System.err.println("***  "+activity.getClass() +"  --->  "+preferences.getString(""+activity.getClass(),""));
        // The key is the text of the activity's Class (for example "class " plus its full name).
        // The first call for a class finds no value, marks it "TRUE" and returns true. Every later
        // call returns false until the preferences are cleared.
        if (preferences.getString(""+activity.getClass(), "").equalsIgnoreCase("TRUE")) {
            return false;
        }

        editor.putString(""+activity.getClass(), "TRUE");
        editor.commit();
        return true;
    }


    public static boolean isFirstTime(String string,Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();


        System.err.println("***  "+string +"  --->  "+preferences.getString(""+string,""));
        // Works like the Activity version but with a key from the caller; a null key becomes the
        // text "null".
        if (preferences.getString(""+string, "").equalsIgnoreCase("TRUE")) {
            return false;
        }

        editor.putString(""+string, "TRUE");
        editor.commit();
        return true;
    }

    public static void triggerRebirth(Context context) {
        Intent mStartActivity = new Intent(context, StartupActivity.class);
        // The restart is requested before the process is killed, so StartupActivity opens in a new
        // process once this one exits.
        context.startActivity(mStartActivity);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static String getReceiptNo(){
        String receiptNo;
        try {
            final String dateformat = "yyMMdd";
            final SimpleDateFormat dateFormat = new SimpleDateFormat(dateformat, Locale.getDefault());
            // The sequence is the count of sales already recorded for the current business date
            // plus one, so numbering restarts each business day. The date printed in the receipt
            // is the business date.
            String businessDate = getBusinessDate();
            // For example, with 6 sales already recorded on the business date the sequence is 7
            // and is written as "0007". %04d only pads, so a count of 10000 prints in full.
            long futureValue = LoadContext.getSaleDao().findSalesSizeByBusinessDate(businessDate) + 1;
            receiptNo = (DeviceUtil.getInstance().getTerminal() + dateFormat.format(DateFormater.dateFormat_US.parse(businessDate)) + "-" + String.format("%04d", futureValue)).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            // If any step fails (DAO lookup or date parsing), the number becomes the terminal id
            // plus the current local time as yyMMddHHmmss, with no dash, no sequence and no
            // upper-casing.
            final String dateformat = "yyMMddHHmmss";
            final SimpleDateFormat dateFormat = new SimpleDateFormat(dateformat, Locale.getDefault());
            receiptNo = DeviceUtil.getInstance().getTerminal() + dateFormat.format(new Date());
        }
        return receiptNo;
    }

    // Before the critical hour the business day is still the previous calendar day
    private static String getBusinessDate(){
        // The critical hour is compared with the 24-hour clock. With a critical hour of 4, a sale
        // at 02:30 falls on the previous calendar day and a sale at 04:00 on today. A critical
        // hour of 0 never moves the date back.
        int hour24hrs = DeviceUtil.getInstance().getCriticalHour();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        if (hourOfDay < hour24hrs) {
            calendar.set(Calendar.HOUR, 0);
            calendar.add(Calendar.DATE, -1);
        }
        // getReceiptNo parses this string back with the same dateFormat_US, so the two must keep
        // the same pattern.
        return DateFormater.dateFormat_US.format(calendar.getTime());
    }
}
