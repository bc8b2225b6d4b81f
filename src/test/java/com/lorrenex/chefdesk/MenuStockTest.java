/*
 * Robolectric tests of menu set-up, stock screens and device settings against a PosServer that is
 * started for each test after the fixture is reset, a device is registered and a login is done.
 * The helpers build a create screen and wait for a new support AlertDialog so its message can be
 * read, find the order screen's category tiles by their text, type quantities into the latest
 * dialog, and post directly to the server to list what it holds. The checks read the server's
 * recorded uploads, the local DAOs, a Firebase record read through a single-value listener, and
 * DeviceUtil's readings of shared preferences such as the critical hour, the business date and the
 * disabled categories.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrenex.chefdesk.dialog.DeviceSettingsDialog;
import com.lorrenex.chefdesk.dialog.DownloadDeviceSettingsDialog;
import com.lorrenex.chefdesk.dialog.EnableCategories;
import com.lorrenex.chefdesk.domain.FB_Terminal;
import com.lorrenex.chefdesk.server.PosServer;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.lorrenex.chefdesk.utils.ResourceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Menu set-up, stock and device settings, from the screens that the home screen opens. */
@RunWith(RobolectricTestRunner.class)
public class MenuStockTest {

    /**
     * Kept for each test so that the upload checks query the server instance that setUp started.
     */
    private PosServer server;

    @Before
    public void setUp() throws Exception {
        // The fixture steps run in this order: reset, start the server, register, then log in.
        AppFixture.reset();
        server = AppFixture.startServer();
        AppFixture.registerDevice();
        AppFixture.loginBehindLicenceCheck();
    }

    @After
    public void tearDown() {
        AppFixture.stopServer();
    }

    /** What the server holds under a list operation, as the app's own requests would read it. */
    private static List<String> serverNames(String operation, String key) throws Exception {
        // The URL is branchService cut just after "epos/" (its index plus five characters) with
        // the operation appended, so whatever followed epos/ is replaced by the operation.
        String url = ResourceLoader.branchService.substring(0, ResourceLoader.branchService.indexOf("epos/") + 5) + operation;
        // The body carries only the tenant. The reply is parsed as a JSON array, and each
        // element's key field is collected.
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).post(RequestBody.create(
                MediaType.parse("application/json"), "{\"tenant\":\"" + AppFixture.TENANT + "\"}")).build()).execute().body().string();
        List<String> names = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(body).getAsJsonArray())
            names.add(e.getAsJsonObject().get(key).getAsString());
        return names;
    }

    private static Dialog createCategory(String name, String priority) throws Exception {
        return create(CreateCategoryActivity.class, name, priority);
    }

    private static Dialog create(Class<? extends Activity> type, String name, String priority) throws Exception {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        ((EditText) screen.findViewById(R.id.category_name)).setText(name);
        ((EditText) screen.findViewById(R.id.priority)).setText(priority);
        // The dialog that showed before submit is remembered, so the wait accepts only a different
        // dialog, and only if it is a support AlertDialog.
        final Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.submit).performClick();
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != before && d instanceof android.support.v7.app.AlertDialog;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The order screen's category tile showing the name, or null. */
    private static View tile(OrdersActivity orders, String name) {
        // The tile bar is the first child of the first child of tblLayout.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) orders.findViewById(R.id.tblLayout)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (((TextView) bar.getChildAt(i).findViewById(R.id.category_itemname)).getText().toString().trim().equalsIgnoreCase(name))
                return bar.getChildAt(i);
        return null;
    }

    @Test
    public void categoryCreatedReachesServerAndLocalMenu() throws Exception {
        // The order screen's "+ add category" tile leads through the manager login to the screen.
        PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit()
                .putBoolean("prefMenuCreation", true).putBoolean("prefAllowMenuCreate", true).commit();
        OrdersActivity orders = OrderScreensTest.quickOrder();
        tile(orders, "+ add category").performClick();
        // The tile asks for a manager login for a result. That activity's result code and intent
        // are passed back to the order screen by hand, and the order screen must then start
        // CreateCategoryActivity.
        Intent login = shadowOf(orders).getNextStartedActivityForResult().intent;
        SecLoginDailog manager = Robolectric.buildActivity(SecLoginDailog.class, login).setup().get();
        ((EditText) manager.findViewById(R.id.txtUsername)).setText(AppFixture.USER);
        ((EditText) manager.findViewById(R.id.txtPassword)).setText(AppFixture.PASSWORD);
        manager.findViewById(R.id.btnLogin).performClick();
        shadowOf(orders).receiveResult(login, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        AppFixture.nextStarted(orders, CreateCategoryActivity.class);

        Dialog done = createCategory("DESSERTS", "4");
        // A tab separates the name from the words in this message.
        assertEquals("DESSERTS\tcreated successfully", message(done));
        assertTrue(serverNames("getMenuCategories", "name").contains("DESSERTS"));
        assertTrue(LoadContext.getMenuCategoryDao().isCategoryExists("DESSERTS"));
        // A freshly built order screen shows the new category as a tile.
        assertNotNull(tile(OrderScreensTest.quickOrder(), "DESSERTS"));
    }

    @Test
    public void categoryKnownLocallyOrRefusedByServerIsNotAdded() throws Exception {
        // Known locally: the server is not asked.
        assertEquals("BEVERAGES is already added", message(createCategory("BEVERAGES", "")));
        // Refused by the server: nothing is written locally.
        LoadContext.getMenuCategoryDao().deleteAllMenuCategory();
        assertEquals("STARTERS\tnot created", message(createCategory("STARTERS", "")));
        assertFalse(LoadContext.getMenuCategoryDao().isCategoryExists("STARTERS"));
    }

    @Test
    public void subCategoryIsRefusedOnlyUnderANameAlreadyTaken() throws Exception {
        // A category's name is free for a subcategory; a subcategory's name is not.
        assertEquals("STARTERS created successfully", message(create(CreateSubCategoryActivity.class, "STARTERS", "")));
        // The second create with the same name finds the subcategory just made. Unlike the
        // category messages, these messages use a space rather than a tab.
        assertEquals("STARTERS is already added", message(create(CreateSubCategoryActivity.class, "STARTERS", "")));
    }

    @Test
    public void currentStockListsWhatTheServerHolds() throws Exception {
        // Read first, because the expected row count depends on the size of the local menu.
        int local = DeviceUtil.getInstance().getMenuItems().size();
        final CurrentStockActivity screen = Robolectric.buildActivity(CurrentStockActivity.class).setup().get();
        final TableLayout table = (TableLayout) screen.findViewById(R.id.currentstock_listview);
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return table.getChildCount() > 1;
            }
        });
        // The header, then a row and a divider per local item and per server item.
        assertEquals(1 + 2 * (local + 5), table.getChildCount());
        // The last row is second from the end, because a divider follows it. Its column 1 holds
        // the code MC02 and its column 6 reads 15.
        TableRow last = (TableRow) table.getChildAt(table.getChildCount() - 2);
        assertEquals("MC02", ((TextView) last.getChildAt(1)).getText().toString());
        assertEquals("15", ((TextView) last.getChildAt(6)).getText().toString());
        // Refresh draws the table again below the same header.
        screen.findViewById(R.id.refresh_c_s_button).performClick();
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // After refresh the wait expects 21 children: the header plus ten rows, each with
                // a divider.
                return table.getChildCount() == 1 + 2 * (10);
            }
        });
        // Child 0 is still the header, so refresh replaces only what lies below it.
        assertEquals(R.id.currentstock_table_header, table.getChildAt(0).getId());
        // Server unreachable: the spinner goes and the failure is told.
        AppFixture.stopServer();
        screen.findViewById(R.id.refresh_c_s_button).performClick();
        // Other parts of the app may toast meanwhile: look for this one among all shown.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Toast toast : shadowOf(screen.getApplication()).getShownToasts())
                    if (toast.getView() instanceof TextView && "Current stock not loaded!!".equals(((TextView) toast.getView()).getText().toString()))
                        return !ShadowDialog.getLatestDialog().isShowing();
                return false;
            }
        });
        // After the failure only the header remains.
        assertEquals(1, table.getChildCount());
    }

    private static void enter(String value) {
        // Uses whichever dialog is latest, so the caller must have just opened the quantity
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.quantity_editText)).setText(value);
        dialog.findViewById(R.id.nEntr).performClick();
    }

    @Test
    public void goodsReceiptIsUploaded() throws Exception {
        GoodsReceiptActivity screen = Robolectric.buildActivity(GoodsReceiptActivity.class).setup().get();
        screen.findViewById(R.id.goods_add).performClick();
        enter("3");
        ListView lines = (ListView) screen.findViewById(R.id.goods_list);
        ShadowLooper.idleMainLooper();
        lines.performItemClick(null, 0, 0);
        enter("12.5");
        assertEquals("Total : 37.5", ((TextView) screen.findViewById(R.id.goods_total)).getText().toString());
        lines.performItemClick(null, 0, 0);
        enter("25");
        assertEquals("Total : 75.0", ((TextView) screen.findViewById(R.id.goods_total)).getText().toString());
        screen.findViewById(R.id.goods_save).performClick();
        // Polls until the server has recorded an uploadGRNItems request.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.uploads("uploadGRNItems").isEmpty();
            }
        });
        JsonObject receipt = server.uploads("uploadGRNItems").get(0).getAsJsonObject().getAsJsonObject("receipt");
        assertEquals(75.0, receipt.get("invoiceAmount").getAsDouble(), 0);
        assertEquals(AppFixture.BRANCH, receipt.get("branchCode").getAsString());
        JsonArray items = receipt.getAsJsonArray("lineItems");
        // Both edits changed the same line, so one line item remains, with quantity 3.
        assertEquals(1, items.size());
        assertEquals(3.0, items.get(0).getAsJsonObject().get("quantity").getAsDouble(), 0);
    }

    @Test
    public void stockTransferIsUploadedToTheChosenBranch() throws Exception {
        StockTransferActivity screen = Robolectric.buildActivity(StockTransferActivity.class).setup().get();
        screen.findViewById(R.id.goods_add).performClick();
        enter("2");
        screen.findViewById(R.id.goods_save).performClick();
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.uploads("uploadStockTransferItems").isEmpty();
            }
        });
        JsonObject transfer = server.uploads("uploadStockTransferItems").get(0).getAsJsonObject().getAsJsonObject("receipt");
        // The destination branch is the fixture's own branch.
        assertEquals(AppFixture.BRANCH, transfer.get("toBranchCode").getAsString());
        assertEquals(2.0, transfer.getAsJsonArray("lineItems").get(0).getAsJsonObject().get("quantity").getAsDouble(), 0);
    }

    @Test
    public void settingUploadedThenDownloadedShowsThroughDeviceUtil() throws Exception {
        // Both values are stored before the settings dialog uploads them. After the upload they
        // are removed locally, so only the download can bring them back.
        PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit()
                .putString("prefCriticalTime", "5").putString("mo_ref", "M-7").commit();
        Robolectric.buildActivity(DeviceSettingsDialog.class).setup().get().findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();
        // The terminal is stored where its readers look (<tenant>/<branch>/Terminals/<code>), over the registration's record.
        final String[] status = new String[1];
        FirebaseDatabase.getInstance().getReference(AppFixture.TENANT).child(AppFixture.BRANCH).child("Terminals").child("TC1")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onDataChange(DataSnapshot snapshot) {
                        status[0] = snapshot.getValue(FB_Terminal.class).getStatus();
                    }

                    public void onCancelled(DatabaseError error) {
                    }
                });
        ShadowLooper.idleMainLooper();
        // After the upload, TC1's record reads status "False".
        assertEquals("False", status[0]);
        PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit()
                .remove("prefCriticalTime").remove("mo_ref").commit();
        // With the preference removed, DeviceUtil reports critical hour 0.
        assertEquals(0, DeviceUtil.getInstance().getCriticalHour());

        Robolectric.buildActivity(DownloadDeviceSettingsDialog.class).setup().get().findViewById(R.id.submit).performClick();
        // Polls until the download restores critical hour 5, then checks that the merchant ref M-7
        // came back as well.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DeviceUtil.getInstance().getCriticalHour() == 5;
            }
        });
        assertEquals("M-7", DeviceUtil.getInstance().getMerchantRef());
    }

    @Test
    public void businessDateTurnsAtTheCriticalHour() {
        Calendar now = Calendar.getInstance();
        // today is formatted before one day is subtracted from the same Calendar to give
        // yesterday.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        now.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        // The hour comes from a new Calendar. A critical hour equal to the current hour counts as
        // already reached.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppFixture.app());
        // The critical hour has come: the business day is today's date.
        sp.edit().putString("prefCriticalTime", "" + hour).commit();
        assertEquals(today, DeviceUtil.getInstance().getBusinessDate());
        // Before the critical hour the sale still belongs to the day before.
        sp.edit().putString("prefCriticalTime", "" + (hour + 1)).commit();
        assertEquals(yesterday, DeviceUtil.getInstance().getBusinessDate());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void categoryTickedInEnableCategoriesIsDisabledThroughDeviceUtil() {
        EnableCategories screen = Robolectric.buildActivity(EnableCategories.class).setup().get();
        ListView list = screen.getListView();
        ShadowLooper.idleMainLooper();
        // The position is looked up by the category's text rather than fixed.
        int starters = ((android.widget.ArrayAdapter<String>) list.getAdapter()).getPosition("STARTERS");
        org.robolectric.Shadows.shadowOf(list).performItemClick(starters);
        screen.findViewById(R.id.submit).performClick();
        // DeviceUtil returns the ticked STARTERS in lower case, as the only disabled category.
        assertEquals(java.util.Collections.singletonList("starters"), DeviceUtil.getInstance().getDisabledCategories());
    }
}
