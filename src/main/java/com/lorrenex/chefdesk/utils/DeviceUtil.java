/*
 * Acts as the hub for device settings, session values and shared hardware objects. getInstance
 * builds the instance lazily, and setDevice installs the context that every settings read goes
 * through; until then ctx falls back to the app context, then to CheckConnectivity's. setDevice
 * also clears the cached receipt and KOT printers, so the next get builds them from the current
 * settings. Printers, the thread pool and the report sender are static, built on first use under
 * the class lock and shared by all callers. Menu, tax and profit-center lookups go to the DAOs,
 * and each method below turns failures into an empty result or null.
 */
package com.lorrenex.chefdesk.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.pt.minilcd.MiniLcd;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.bugfender.sdk.Bugfender;
import com.google.common.collect.Multimap;
import com.lorrenex.chefdesk.App;
import com.lorrenex.chefdesk.BackUpReceiver;
import com.lorrenex.chefdesk.OrdersActivity;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.adapter.ItemsSearchAdapter;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.PosTax;
import com.lorrenex.chefdesk.domain.ProfitCenterKeyMap;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.Tax;
import com.lorrenex.chefdesk.domain.TaxMap;
import com.lorrenex.chefdesk.onlineOrders.QueueListenerService;
import com.lorrenex.chefdesk.onlineOrders.UrbanPiperWorker;
import com.lorrenex.chefdesk.peripherals.hardware.KotPrinter;
import com.lorrenex.chefdesk.peripherals.hardware.PosPrinter;
import com.lorrenex.chefdesk.peripherals.hardware.TabPrinter;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.BluetoothKotPrinterService;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.BluetoothPrinterService;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.DefaultKotPrinterService;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.DefaultPrinterService;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.PaytmPaxPrinterService;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TCPPrinterService;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TabprinterService;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TcpKotPrinterService;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.service.ProfitCenterKeyDaoImpl;
import com.lorrenex.chefdesk.service.ProfitCenterMenuCategoryDaoImpl;
import com.lorrenex.chefdesk.service.ProfitCenterPriceDaoImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's settings and session. Settings live in the default SharedPreferences under the
 * keys that DownloadDeviceSettingsDialog, EnableCategories and the other setting screens write,
 * and are read from there on every call. The session (tenant, branch, terminal, cashier, profit
 * center, token) is held in memory and set by the login and registration screens.
 */
public class DeviceUtil {

    /**
     * Created under the class lock in getInstance, so every caller shares the same session fields
     * and settings context.
     */
    private static DeviceUtil instance;

    /**
     * Static caches built under the class lock; setDevice resets posPrinter and kotPrinter, while
     * tabPrinter and paxPrinterService stay once built.
     */
    private static PosPrinter posPrinter;
    private static KotPrinter kotPrinter;
    private static TabPrinter tabPrinter;
    private static PosPrinter paxPrinterService;
    /**
     * A cached pool from getPool, created on the first call and then reused.
     */
    private static ExecutorService pool;
    private static ReportMailFactory reportMailFactory;

    /**
     * Null until setDevice runs; ctx() then falls back, so reads made before setDevice still work
     * when some context exists.
     */
    private Context context;
    /**
     * Created on the first getMiniLcd call and then kept.
     */
    private MiniLcd miniLcd;

    /**
     * Session values are held only in memory here; nothing in this class writes them to the
     * preferences.
     */
    private String tenant;
    private String branchCode;
    private String terminal;
    private String cashierCode;
    private String profitCenter;
    /**
     * Zero until setToken is called.
     */
    private long token;

    /** Read directly by callers; refreshed from the settings whenever they are reloaded. */
    public boolean showRefDialog;
    /**
     * Like showRefDialog, set from the preferences by refresh and again by each isShowScanCard
     * call.
     */
    public boolean showScanCard;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private DeviceUtil() {
    }

    public static synchronized DeviceUtil getInstance() {
        if (instance == null) {
            instance = new DeviceUtil();
            // Runs while the lock is held; with no context reachable yet, both flags come out
            // false.
            instance.refresh();
        }
        return instance;
    }

    /** Makes the given context the source of the settings and drops the printers built from older ones. */
    public void setDevice(Context context) {
        // The application context outlives any Activity, so the long-lived singleton does not keep
        // a screen alive; the given context is used only when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Same monitor as the static synchronized printer getters, so a reset cannot interleave
        // with a printer that is half built.
        synchronized (DeviceUtil.class) {
            posPrinter = null;
            kotPrinter = null;
        }
        // Re-reads the public flags from the new context's preferences.
        refresh();
    }

    private void refresh() {
        showRefDialog = bool("showRefDialog");
        showScanCard = bool("showScanCard");
    }

    /**
     * Order: the context from setDevice, then the app context, then the one StartupActivity
     * stored; it may still return null.
     */
    private Context ctx() {
        if (context != null)
            return context;
        if (App.getAppContext() != null)
            return App.getAppContext();
        return CheckConnectivity.context;
    }

    /**
     * Null when no context is reachable, so callers of this public method must check before use.
     */
    public SharedPreferences getSp() {
        Context c = ctx();
        return c == null ? null : PreferenceManager.getDefaultSharedPreferences(c);
    }

    private boolean bool(String key) {
        SharedPreferences sp = getSp();
        // A missing key, or no preferences at all, reads as false.
        return sp != null && sp.getBoolean(key, false);
    }

    private String str(String key, String def) {
        SharedPreferences sp = getSp();
        String value = sp == null ? null : sp.getString(key, def);
        // The default also covers the case where no preferences are reachable.
        return value == null ? def : value;
    }

    private String str(String key) {
        return str(key, "");
    }

    private int num(String key, int def) {
        try {
            // Numbers are stored as text and trimmed first, so " 12 " gives 12, while "", "abc" or
            // "12.5" fall back to def.
            return Integer.parseInt(str(key, "" + def).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- session ----

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getCashierCode() {
        return cashierCode;
    }

    public void setCashierCode(String cashierCode) {
        this.cashierCode = cashierCode;
    }

    public String getProfitCenter() {
        return profitCenter;
    }

    public void setProfitCenter(String profitCenter) {
        this.profitCenter = profitCenter;
    }

    public long getToken() {
        return token;
    }

    public void setToken(long token) {
        this.token = token;
    }

    /** The shift stored with the master data, or null when there is none. */
    public String getShift() {
        try {
            // Any failure in the shift service is printed and turned into null, the same as having
            // no shift.
            return LoadContext.getShiftService().getShiftCode();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The business day as yyyy-MM-dd: a time before the critical hour belongs to the previous
     * calendar day.
     */
    public String getBusinessDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // With critical hour 4, a sale at 02:30 is dated the previous day, and one at 04:00 is
        // dated today. The default of 0 never shifts the date, because no hour is below 0.
        if (calendar.get(Calendar.HOUR_OF_DAY) < getCriticalHour()) {
            calendar.add(Calendar.DATE, -1);
        }
        // Shares the static yyyy-MM-dd formatter.
        return DateFormater.dateFormat_US.format(calendar.getTime());
    }

    public SimpleDateFormat getTimeFormat() {
        // A new formatter on each call, giving a 12-hour clock with an AM/PM marker, so callers
        // can change it freely.
        return new SimpleDateFormat("hh:mm a");
    }

    /** Manufacturer and model, the manufacturer left out when the model already starts with it. */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // The check is case-sensitive. With manufacturer "acme", model "acme X1" gives "Acme X1",
        // model "X1" gives "Acme X1", and model "ACME X1" gives "Acme ACME X1". An empty
        // manufacturer always matches, so only the model is shown.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0)
            return "";
        // Only the first character is raised; the rest is left as it is.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** The IMEI where the phone service gives one, else the Android id, else the build serial. */
    public static String getDeviceIMEI(Context context) {
        try {
            // The phone service may be missing or refuse without permission; either way the catch
            // below moves on to the next source.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            if (imei != null && !imei.isEmpty())
                return imei;
        } catch (Exception e) {
            // no phone service or no permission: fall back to the Android id
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null && !id.isEmpty())
                return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when neither the IMEI nor the Android id is available.
        return Build.SERIAL;
    }

    // ---- printers and devices ----

    /** The receipt printer whose class name is stored under "posPrinterClass", set up and opened. */
    public static synchronized PosPrinter getPosPrinter() {
        if (posPrinter == null) {
            DeviceUtil d = getInstance();
            // An empty or unknown class name, or one that is not a PosPrinter, yields null, and
            // the default service is used.
            PosPrinter printer = (PosPrinter) create(d.str("posPrinterClass"), PosPrinter.class);
            if (printer == null)
                printer = new DefaultPrinterService();
            try {
                // The type decides the address: a TCP printer gets the stored port and IP, a
                // Bluetooth printer gets the MAC, and any other gets the USB vendor id. A subclass
                // matches its parent's branch.
                if (printer instanceof TCPPrinterService)
                    printer.init(d.ctx(), d.getPrinterPort(), d.getPrinterIp());
                else if (printer instanceof BluetoothPrinterService)
                    printer.init(d.ctx(), 0, d.getMacAddress());
                else
                    printer.init(d.ctx(), 0, d.getVendorId());
                printer.openPrinter();
            } catch (Exception e) {
                // A failed init or open is only printed; the printer is still cached below, so
                // later calls get the same instance without retrying until setDevice clears it.
                e.printStackTrace();
            }
            posPrinter = printer;
        }
        return posPrinter;
    }

    /** The KOT printer whose class name is stored under "kotPrinterClass", set up and opened. */
    public static synchronized KotPrinter getKotPrinter() {
        if (kotPrinter == null) {
            DeviceUtil d = getInstance();
            // The same lookup as the receipt printer, but it reads kotPrinterClass and falls back
            // to the default KOT service.
            KotPrinter printer = (KotPrinter) create(d.str("kotPrinterClass"), KotPrinter.class);
            if (printer == null)
                printer = new DefaultKotPrinterService();
            try {
                // TCP KOT printers use their own IP and port settings; Bluetooth shares the
                // receipt printer's MAC; the other types get the KOT vendor id.
                if (printer instanceof TcpKotPrinterService)
                    printer.init(d.ctx(), d.getKotPrinterPort(), d.getKotPrinterIp());
                else if (printer instanceof BluetoothKotPrinterService)
                    printer.init(d.ctx(), 0, d.getMacAddress());
                else
                    printer.init(d.ctx(), 0, d.getPrefKotvendorID());
                printer.openPrinter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            kotPrinter = printer;
        }
        return kotPrinter;
    }

    public static synchronized void setKotPrinter(KotPrinter printer) {
        // Replaces the cached printer; passing null makes the next getKotPrinter build a new one
        // from the settings.
        kotPrinter = printer;
    }

    /** The printer built into the tablet (Alps, Newland). */
    public static synchronized TabPrinter getTabPrinter() {
        if (tabPrinter == null) {
            // Built once and never reset by setDevice; an init failure is printed and the instance
            // is kept.
            tabPrinter = new TabprinterService();
            try {
                tabPrinter.init(getInstance().ctx());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tabPrinter;
    }

    /** The printer of PAX terminals. */
    public static synchronized PosPrinter getPaxPrinterService(Context context) {
        if (paxPrinterService == null)
            paxPrinterService = new PaytmPaxPrinterService(context);
        return paxPrinterService;
    }

    public MiniLcd getMiniLcd() {
        if (miniLcd == null)
            miniLcd = new MiniLcd();
        return miniLcd;
    }

    /** A printer class named by the settings, or null when the name is not such a class. */
    private static Object create(String className, Class<?> type) {
        try {
            // Any failure, including an empty name, a missing class, an unsuitable type or a
            // throwing constructor, lands in the outer catch and gives null.
            Class<?> c = Class.forName(className);
            // Checking the type here keeps the casts in the printer getters from throwing.
            if (!type.isAssignableFrom(c))
                return null;
            try {
                // A constructor taking a Context is preferred, and the no-argument constructor is
                // the fallback. getInstance re-enters the class lock already held by the printer
                // getters, which Java allows.
                return c.getConstructor(Context.class).newInstance(getInstance().ctx());
            } catch (NoSuchMethodException e) {
                return c.newInstance();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized ExecutorService getPool() {
        if (pool == null)
            pool = Executors.newCachedThreadPool();
        return pool;
    }

    public static UrbanPiperWorker getUrbanPiperWorker(String queueUrl, Context context) {
        return QueueListenerService.getUrbanPiperWorker(queueUrl, context);
    }

    /** Sounds the notification tone for a new online order. */
    public static void playOnlineOrder() {
        try {
            // Uses the device's default notification sound; with no sound, no context or no
            // ringtone it stays silent.
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Context c = getInstance().ctx();
            if (sound != null && c != null) {
                Ringtone r = RingtoneManager.getRingtone(c, sound);
                if (r != null)
                    r.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized ReportMailFactory getReportMailFactory() {
        if (reportMailFactory == null)
            reportMailFactory = new ReportMailFactory();
        return reportMailFactory;
    }

    /**
     * Error reports meant for the support team. No mail account is configured on the device, so
     * each report goes to the device log and to the remote log.
     */
    public static class ReportMailFactory {
        public void sendEmail(String subject, String message, String body, String attachment) {
            DeviceUtil d = getInstance();
            // The text runs subject, then tenant|branch|terminal, then message, body and the
            // attachment if there is one. Unset session values print as "null", for example
            // "Close\nnull|B1|03\n...".
            String text = subject + "\n" + d.getTenant() + "|" + d.getBranchCode() + "|" + d.getTerminal() + "\n"
                    + message + "\n" + body + (attachment == null ? "" : "\n" + attachment);
            Log.e("ReportMail", text);
            Bugfender.d("ReportMail", text);
        }
    }

    /**
     * Schedules the daily backup (BackUpReceiver) at the critical hour, once; returns whether it
     * is scheduled.
     */
    public boolean isDailyAutoBackup() {
        Context c = ctx();
        if (c == null)
            return false;
        Intent intent = new Intent(c, BackUpReceiver.class);
        // The lookup uses the same intent and request code as the creation below, so an existing
        // PendingIntent means the alarm was already set and nothing changes.
        if (PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null)
            return true;
        AlarmManager alarm = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        if (alarm == null)
            return false;
        Calendar next = Calendar.getInstance();
        // Targets the critical hour on the hour today; with hour 4 and the time now 10:00, the
        // first run is tomorrow at 04:00.
        next.set(Calendar.HOUR_OF_DAY, getCriticalHour());
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        // A time already passed today moves to tomorrow, so the first alarm does not fire at once.
        if (next.getTimeInMillis() <= System.currentTimeMillis())
            next.add(Calendar.DATE, 1);
        PendingIntent pi = PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Repeats daily and wakes the device; being inexact, the system may shift each delivery.
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        return true;
    }

    // ---- menu, tax and profit-center data ----

    public List<MenuItem> getMenuItems() {
        // Never returns null: a DAO failure or a null result gives an empty list.
        try {
            List<MenuItem> items = LoadContext.getMenuItemDao().getAllMenus();
            if (items != null)
                return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public ArrayAdapter<MenuItem> getMenuItemArrayAdapter(Context context) {
        // The adapter gets a copy, so it can change its own list without touching the list the DAO
        // returned.
        return new ItemsSearchAdapter(context, R.layout.items_search_row, new ArrayList<>(getMenuItems()));
    }

    /** Search list of the items under the selected alternative name; "ALL" lists every item. */
    public ArrayAdapter<MenuItem> getItemsSearchAdapter(OrdersActivity activity, String altName) {
        List<MenuItem> items = null;
        try {
            // A null name, or "ALL" in any case, skips the lookup; a failed or null lookup also
            // falls back to all items, while an empty result stays empty.
            if (altName != null && !altName.equalsIgnoreCase("ALL"))
                items = LoadContext.getMenuItemDao().getAllMenusByAltName(altName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ItemsSearchAdapter(activity, R.layout.items_search_row,
                new ArrayList<>(items == null ? getMenuItems() : items));
    }

    public HashMap<Integer, TaxMap> getTaxHashMap() {
        try {
            HashMap<Integer, TaxMap> map = LoadContext.getTaxDao().getTaxMap();
            // A copy, so callers can change it without affecting the DAO's map; empty on failure
            // or null.
            if (map != null)
                return new HashMap<>(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    public HashMap<Integer, TaxMap> getCategoryTaxHashMap() {
        try {
            // Unlike getTaxHashMap, this returns the DAO's map itself, and null on failure, so
            // callers must check.
            return LoadContext.getTaxByMenuCategoryDao().getTaxMap();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Multimap<Tax, PosTax> getPosTax() {
        try {
            // Null on failure, so callers must check.
            return LoadContext.getTaxDao().getTaxes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Category and subcategory names mapped to whether their prices include tax. */
    public HashMap<String, Boolean> getInclusiveTaxMap() {
        try {
            return LoadContext.getMenuCategoryDao().inclusiveTaxMap();
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /** Prices keyed "itemCode@profitCenter". */
    public HashMap<String, Double> getProfitCenterPriceMap() {
        HashMap<String, Double> map = null;
        try {
            // A failure or a null result both end as an empty map.
            map = new ProfitCenterPriceDaoImpl().getAllPricesMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map == null ? new HashMap<String, Double>() : map;
    }

    /** Profit center name to its lower-case category names. */
    public HashMap<String, List<String>> getProfitCenterCategoryMap() {
        try {
            return new ProfitCenterMenuCategoryDaoImpl().getAllProfitCenterCategoriesMap();
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * The profit centers this device may use, by name. With profit-center keys off, or none
     * stored, the map holds "ALL".
     */
    public HashMap<String, ProfitCenterKeyMap> getAllowedProfitCentersMap() {
        // A LinkedHashMap keeps the DAO's order. A repeated name keeps its first position but
        // takes the later value.
        HashMap<String, ProfitCenterKeyMap> map = new LinkedHashMap<>();
        if (isProfitcenterkeys()) {
            try {
                List<ProfitCenterKeyMap> keys = new ProfitCenterKeyDaoImpl().findAllProfitCenters();
                if (keys != null)
                    for (ProfitCenterKeyMap key : keys)
                        map.put(key.getName(), key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also reached when keys are on but the lookup fails or finds nothing. The "ALL" entry
        // maps to null, so callers must not expect a key object for it.
        if (map.isEmpty())
            map.put("ALL", null);
        return map;
    }

    /** The lower-case names saved by EnableCategories as a comma list. */
    public List<String> getDisabledCategories() {
        // The stored text is never null here, because str falls back to "".
        return split(str("disabledCategories"));
    }

    public boolean isDisableCategories() {
        // True as soon as one non-blank name is stored.
        return !getDisabledCategories().isEmpty();
    }

    public List<String> getCustomItemCodes() {
        return split(str("customItemCodes"));
    }

    private static List<String> split(String list) {
        List<String> result = new ArrayList<>();
        // Blank parts are dropped and the others are trimmed: " a, ,b," gives [a, b], and "" gives
        // an empty list.
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty())
                result.add(s.trim());
        }
        return result;
    }

    /**
     * Merges the one-unit lines that loyalty works on back into one line per item and offer,
     * adding up quantity, amount and discount. The given items are left unchanged.
     */
    public static Collection<SaleItems> groupLoyaltyItems(Collection<SaleItems> saleItems) {
        LinkedHashMap<String, SaleItems> grouped = new LinkedHashMap<>();
        for (SaleItems item : saleItems) {
            // Lines join only when code, unit price and offer all match; lines without an offer
            // share the key text "null" and so merge with each other per item and price.
            String key = item.getItemCode() + "|" + item.getUnitPrice() + "|" + item.getLoyaltyOfferId();
            SaleItems line = grouped.get(key);
            if (line == null) {
                // The new line copies its descriptive fields from the first line of its group;
                // notes or the printed flag on the later lines are not kept.
                line = new SaleItems();
                line.setItemCode(item.getItemCode());
                line.setItemName(item.getItemName());
                line.setCategory(item.getCategory());
                line.setUnitPrice(item.getUnitPrice());
                line.setNotes(item.getNotes());
                line.setUom(item.getUom());
                line.setPrinted(item.isPrinted());
                line.setSubItems(item.getSubItems());
                line.setCustomizations(item.getCustomizations());
                line.setLoyaltyOfferId(item.getLoyaltyOfferId());
                line.setLoyaltyCategory(item.getLoyaltyCategory());
                grouped.put(key, line);
            }
            // Three lines of one item at 100 with discount 10 each become one line of qty 3,
            // amount 300 and discount 30.
            line.setQty(line.getQty() + item.getQty());
            line.setAmount(line.getAmount() + item.getAmount());
            line.setDiscount(line.getDiscount() + item.getDiscount());
        }
        // A new list in first-seen order, so the caller's collection is not touched.
        return new ArrayList<>(grouped.values());
    }

    // ---- settings: text ----

    public String getPaperWidth() { return str("posPrinterWidth"); }
    /**
     * Each text setting below reads "" when missing unless a default is given, and is read fresh
     * on every call.
     */
    public String getKotPaperWidth() { return str("kotPrinterWidth"); }
    public String getBusinessModel() { return str("businessModel"); }
    public String getBusinessTemplate() { return str("businessTemplate"); }
    public String getReceiptHeader() { return str("prefRCPHeader"); }
    public String getReceiptFooter() { return str("prefRCPFooter"); }
    public String getKotHeader() { return str("prefKotRCPHeader"); }
    /**
     * Used only when getPosPrinter builds a TCP printer; a change takes effect after setDevice
     * clears the cached one.
     */
    public String getPrinterIp() { return str("prefTcpIp"); }
    public String getKotPrinterIp() { return str("prefKotTcpIp"); }
    /**
     * One stored MAC serves both the Bluetooth receipt printer and the Bluetooth KOT printer.
     */
    public String getMacAddress() { return str("prefBLTId"); }
    public String getMosambeeUsername() { return str("mo_uname"); }
    public String getMosambeePassword() { return str("mo_pwd"); }
    public String getMosambeeKey() { return str("mo_key"); }
    public String getMerchantRef() { return str("mo_ref"); }
    public String getPaperCutCommand() { return str("prefPaperCutCommand"); }
    public String getPrefTokenSeries() { return str("prefTokenSeries"); }
    public String getBaseCurrency() { return str("baseCurrency"); }
    public String getPassword() { return str("password"); }
    /**
     * Passed to the receipt printer when it is neither TCP nor Bluetooth.
     */
    public String getVendorId() { return str("prefUsbVendorId"); }
    /**
     * Passed to the KOT printer when it is neither TCP nor Bluetooth.
     */
    public String getPrefKotvendorID() { return str("prefKotvendorID"); }
    public String getTax_list_order() { return str("tax_list_order"); }
    public String getQueuename() { return str("queuename"); }
    /** The SQS endpoint of the online-orders queue; empty keeps the region's own. */
    public String getSqsEndpoint() { return str("sqs_endpoint"); }
    /** Base addresses of the order-status endpoints (Urban Piper's, and the orders API for Chefdesk/dotpe orders). */
    public String getUrbanPiperUrl() { return str("urbanpiper_url", "https://api.urbanpiper.com/"); }
    public String getOrdersApiUrl() { return str("orders_api_url", "https://orders-api.example/"); }
    public String getVap_address() { return str("vap_address"); }
    public String getVpa_name() { return str("vpa_name"); }
    /**
     * Falls back to C_PORT and, below, to C_BAUD when nothing is stored.
     */
    public String getSerailPrinterPort() { return str("serialPrinterPort", C_PORT); }
    public String getSerialPrinterBD() { return str("serialPrinterBD", C_BAUD); }

    private static final String C_PORT = "/dev/ttyS6";
    private static final String C_BAUD = "9600";

    // ---- settings: numbers ----

    public int getPaperFeedLength() { return num("prefPFLength", 0); }
    public int getKotPaperFeedLength() { return num("prefKotPFLength", 0); }
    /**
     * Defaults to one copy; text that does not parse also gives 1.
     */
    public int getNoofPrints() { return num("prefNoOfPrints", 1); }
    public int getNoOfKotPrints() { return num("prefNoOfKotPrints", 1); }
    /**
     * Drives both getBusinessDate and the backup alarm time. The default 0 keeps the business date
     * equal to the calendar date. It is not range checked, and a value such as 25 makes every time
     * of day count as the previous day.
     */
    public int getCriticalHour() { return num("prefCriticalTime", 0); }
    /**
     * Both printer ports default to 9100 when missing or not a number.
     */
    public int getPrinterPort() { return num("prefTcpPort", 9100); }
    public int getKotPrinterPort() { return num("prefKotTcpPort", 9100); }
    public int getImage_size() { return num("image_size", 0); }
    public int getCharLength() { return num("charLength", 18); }
    public int getCategoryHeight() { return num("categoryHeight", 0); }
    public int getCategoryWidth() { return num("categoryWidth", 0); }

    // ---- settings: switches ----

    public boolean isAllow_decimal_qty() { return bool("allow_decimal_qty"); }
    public boolean isAllow_loyalty() { return bool("allow_loyalty"); }
    public boolean isAllowAutoLogin() { return bool("allowAutoLogin"); }
    public boolean isAllowCustomItems() { return bool("allowCustomItems"); }
    public boolean isAllowDelete() { return bool("prefAllowDelete"); }
    public boolean isAllowDiningSelection() { return bool("prefAllowDining"); }
    public boolean isAllowfbcloud() { return bool("allowfbcloud"); }
    public boolean isAllowKotMapping() { return bool("allowKotMapping"); }
    public boolean isAllowMosambee() { return bool("usemosambee"); }
    public boolean isAllowNitsApp() { return bool("allowNitsApp"); }
    public boolean isAllowOnlineOrders() { return bool("allowOnlineOrders"); }
    public boolean isAllowPark() { return bool("prefAllowPark"); }
    public boolean isAllowPaySwiffRefund() { return bool("allowPaySwiffRefund"); }
    public boolean isAllowPaytmPayment() { return bool("allowPaytmPayment"); }
    public boolean isAllowTax() { return bool("prefAllowTax"); }
    public boolean isAllowWaiter() { return bool("prefAllowWaiter"); }
    public boolean isAuthappexit() { return bool("authappexit"); }
    public boolean isAuthopenTickets() { return bool("authopenTickets"); }
    public boolean isAuthuserlogout() { return bool("authuserlogout"); }
    public boolean isAuto_accept_order() { return bool("auto_accept_order"); }
    public boolean isAuto_acknowledge_online_orders() { return bool("auto_acknowledge_online_orders"); }
    public boolean isCardDetailsOnPrint() { return bool("cardDetailsOnPrint"); }
    public boolean isCustomer4all() { return bool("customer4all"); }
    public boolean isDebug_mode() { return bool("debug_mode"); }
    public boolean isDescription_on_print() { return bool("description_on_print"); }
    public boolean isDisableItemDelete() { return bool("disableItemDelete"); }
    public boolean isEnableCheckOut() { return bool("prefAllowcheckOut"); }
    public boolean isEnableMQ() { return bool("enableMQ"); }
    public boolean isEnablePrinter() { return bool("prefAllowPrint"); }
    public boolean isEnableProfitcenterCategories() { return bool("enableProfitcenterCategories"); }
    public boolean isEnableProfitcenterPricing() { return bool("enableProfitcenterPricing"); }
    public boolean isEnableSalesToServer() { return bool("enableSalesToServer"); }
    public boolean isEnableSendSmsService() { return bool("enableSendSmsService"); }
    public boolean isEnableWhatsappInvoice() { return bool("enableWhatsappInvoice"); }
    public boolean isItem_code_print() { return bool("item_code_print"); }
    public boolean isManagerDevice() { return bool("isManagerDevice"); }
    public boolean isOrderByName() { return bool("orderByName"); }
    public boolean isPayment_mode_print() { return bool("payment_mode_print"); }
    public boolean isPortrait() { return bool("allowPortraitView"); }
    public boolean isPrefAllowEditQty() { return bool("prefAllowEditQty"); }
    public boolean isPrefAllowKOtPrint() { return bool("prefAllowKOtPrint"); }
    public boolean isPrefAllowMenuCreate() { return bool("prefAllowMenuCreate"); }
    public boolean isPrefAllowpcSelection() { return bool("prefAllowpcSelection"); }
    public boolean isPrefAllowReprintAll() { return bool("prefAllowReprintAll"); }
    public boolean isPrefAllowRoundoff() { return bool("prefAllowRoundoff"); }
    public boolean isPrefMenuCreation() { return bool("prefMenuCreation"); }
    public boolean isPrint_font_styles() { return bool("print_font_styles"); }
    public boolean isPrint_profitcenter_name() { return bool("print_profitcenter_name"); }
    public boolean isPrintToken() { return bool("prefAllowTokenPrint"); }
    public boolean isPrintVoidKot() { return bool("printVoidKot"); }
    public boolean isPrintVoidReceipt() { return bool("printVoidReceipt"); }
    /**
     * When false, getAllowedProfitCentersMap skips the stored keys and offers only "ALL".
     */
    public boolean isProfitcenterkeys() { return bool("profitcenterkeys"); }
    public boolean isReloadBarcodeScanner() { return bool("reloadBarcodeScanner"); }
    public boolean isSeatselection() { return bool("seatselection"); }
    public boolean isSettlewithkot() { return bool("settlewithkot"); }
    public boolean isSettlewithoutprint() { return bool("settlewithoutprint"); }
    public boolean isShowCancelledSales() { return bool("showCancelledSales"); }
    public boolean isShowPrintOptionDialog() { return bool("showPrintOptionDialog"); }
    public boolean isSwiggy_barcode() { return bool("swiggy_barcode"); }
    public boolean isTax_order_enable() { return bool("tax_order_enable"); }
    public boolean isTerminalcodeinbill() { return bool("terminalcodeinbill"); }
    public boolean isUom_in_print() { return bool("uom_in_print"); }

    public boolean isShowRefDialog() {
        // Also writes the public field, so code that reads showRefDialog directly sees the same
        // value.
        return showRefDialog = bool("showRefDialog");
    }

    public boolean isShowScanCard() {
        // Also writes the public field, keeping showScanCard in step with the preferences.
        return showScanCard = bool("showScanCard");
    }

    @Override
    public String toString() {
        // The settings part lists every stored preference, or {} when no context is reachable.
        return "DeviceUtil [tenant=" + tenant + ", branchCode=" + branchCode + ", terminal=" + terminal
                + ", cashierCode=" + cashierCode + ", profitCenter=" + profitCenter + ", token=" + token
                + ", settings=" + (getSp() == null ? "{}" : getSp().getAll()) + "]";
    }
}
