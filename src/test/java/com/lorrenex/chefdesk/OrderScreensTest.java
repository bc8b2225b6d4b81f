/*
 * Robolectric tests that drive the order-entry and open-ticket screens through their views, then
 * check the order's item list, the local DAOs, the sticky Sale on EventBus and the requests the
 * fixture server recorded. Each test starts with sticky events cleared and a logged-in device from
 * AppFixture, and tearDown stops the fixture server. quickOrderScreen reaches OrdersActivity as a
 * user would, by clicking quick order on the tables screen and replaying the intent it started.
 * Results from other activities are fed back with receiveResult, and dialogs, toasts and popups
 * are reached through Robolectric's shadows because they sit outside the activity's view tree.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lorrenex.chefdesk.adapter.ItemAdapter;
import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.ProfitCenter;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens started from order entry and open tickets: the barcode scanner, item creation, the
 * delivery customer and the split bill.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    @Before
    public void setUp() throws Exception {
        // Sticky events outlive a test on the default bus; clearing them stops a Sale posted by
        // one test's settle from being read by a later test.
        EventBus.getDefault().removeAllStickyEvents();
        AppFixture.loggedInDevice();
    }

    @After
    public void tearDown() {
        AppFixture.stopServer();
    }

    /** The tables screen's quick order: an order with no table. */
    static OrdersActivity quickOrder() {
        // Returns only the activity, for tests that do not need to drive its lifecycle afterwards.
        return quickOrderScreen().get();
    }

    static ActivityController<OrdersActivity> quickOrderScreen() {
        LoadDininigTables tables = Robolectric.buildActivity(LoadDininigTables.class).setup().get();
        tables.findViewById(R.id.order_quick).performClick();
        // The intent the tables screen started is captured and replayed, so OrdersActivity gets
        // the same extras a real quick order carries.
        Intent orders = shadowOf(tables).getNextStartedActivityForResult().intent;
        // setup runs create, start and resume, so the screen's views and listeners are live when
        // the controller is returned.
        return Robolectric.buildActivity(OrdersActivity.class, orders).setup();
    }

    @Test
    public void scannedCodeAddsTheItem() throws Exception {
        ActivityController<OrdersActivity> screen = quickOrderScreen();
        OrdersActivity orders = screen.get();
        orders.findViewById(R.id.scan_button).performClick();
        // The scan button must start ScannedBarcodeActivity for a result; the recorded intent is
        // reused both to build the scanner and to match the result.
        ShadowActivity.IntentForResult scan = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(ScannedBarcodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        ScannedBarcodeActivity scanner = Robolectric.buildActivity(ScannedBarcodeActivity.class, scan.intent).setup().get();
        // A decoded result with only text and format; handleResult must finish the scanner and set
        // its result.
        scanner.handleResult(new Result("BV02", null, null, BarcodeFormat.EAN_13));
        assertTrue(scanner.isFinishing());
        // The scanner's own result code and intent are delivered back to the orders screen, as the
        // system would after the scanner closes.
        shadowOf(orders).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(1, orders.getHashMenuItems().size());
        // The added item is the one whose primary code equals the scanned text.
        assertEquals("BV02", orders.getHashMenuItems().iterator().next().getPrimaryItemCode());
        // Without dining selection and parking the screen still leaves the event bus when it closes.
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(orders));
    }

    @Test
    public void customItemIsAddedAtTheTypedPrice() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit()
                .putBoolean("allowCustomItems", true).putString("customItemCodes", "BV02").commit();
        OrdersActivity orders = quickOrder();
        orders.findViewById(R.id.scan_button).performClick();
        Intent scan = shadowOf(orders).getNextStartedActivityForResult().intent;
        // The first pass submits an empty price and the second 35; the single item priced 35 that
        // is expected shows the empty-price submission added nothing.
        for (String price : new String[] {"", "35"}) {
            shadowOf(orders).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("ITEMCODE", "BV02"));
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) prompt.findViewById(R.id.itemName)).setText("HOUSE SODA");
            ((EditText) prompt.findViewById(R.id.unitPrice)).setText(price);
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs work the dialog click posted to the main looper before the next pass or the
            // assertions.
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, orders.getHashMenuItems().size());
        assertEquals(35, orders.getHashMenuItems().iterator().next().getPrice(), 0.001);
    }

    /** A scan result is not taken for a manager's approval of the line deleted before it. */
    @Test
    public void scanAfterADeletedLineKeepsTheOrder() throws Exception {
        OrdersActivity orders = quickOrder();
        GridView grid = (GridView) orders.findViewById(R.id.productgrid);
        // Clicking grid position 0 adds that menu item as the order's first line.
        grid.performItemClick(null, 0, 0);
        ListView list = (ListView) orders.findViewById(R.id.listview);
        // Lets the list lay out its rows so getChildAt(0) returns the new line.
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((ViewGroup) shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        // Child 1 of the line's popup removed the line, leaving the order empty.
        assertEquals(0, orders.getHashMenuItems().size());
        // The same item is added again, so the order holds one line before the scans.
        grid.performItemClick(null, 0, 0);

        orders.findViewById(R.id.scan_button).performClick();
        Intent scan = shadowOf(orders).getNextStartedActivityForResult().intent;
        shadowOf(orders).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("ITEMCODE", "XX99"));
        // An unknown code only shows a toast and adds nothing; the known code that follows is
        // added, giving two items with the grid line.
        assertEquals("item not found with code XX99", ShadowToast.getTextOfLatestToast());
        shadowOf(orders).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("ITEMCODE", "BV02"));
        assertEquals(2, orders.getHashMenuItems().size());
    }

    @Test
    public void itemCreatedFromTheGridReachesServerAndMenu() throws Exception {
        // With menu creation on, the last grid cell opens CreateItemActivity instead of adding an
        // item; its category is read beforehand because the new item must land in it.
        PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit().putBoolean("prefMenuCreation", true).commit();
        OrdersActivity orders = quickOrder();
        GridView grid = (GridView) orders.findViewById(R.id.productgrid);
        List<MenuItem> items = ((ItemAdapter) grid.getAdapter()).getMenuItems();
        int last = items.size() - 1;
        String category = items.get(last).getCategory();
        grid.performItemClick(null, last, last);
        // The create screen is started without a result request, hence getNextStartedActivity.
        Intent create = shadowOf(orders).getNextStartedActivity();
        assertEquals(CreateItemActivity.class.getName(), create.getComponent().getClassName());
        CreateItemActivity screen = Robolectric.buildActivity(CreateItemActivity.class, create).setup().get();
        ((EditText) screen.findViewById(R.id.item_name)).setText("MASALA TEA");
        ((EditText) screen.findViewById(R.id.item_code)).setText("BV09");
        ((EditText) screen.findViewById(R.id.item_price)).setText("35");
        screen.findViewById(R.id.submit).performClick();
        // Submission completes asynchronously; waitFor polls until a dialog appears, which marks
        // the save as finished.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        // Takes the first createProduct request the fixture server recorded and reads its
        // "product" object.
        JsonObject sent = AppFixture.server.uploads("createProduct").get(0).getAsJsonObject().getAsJsonObject("product");
        assertEquals("BV09", sent.get("code").getAsString());
        assertEquals(category, sent.get("category").getAsString());
        assertEquals(35, sent.get("price").getAsDouble(), 0.001);
        MenuItem stored = LoadContext.getMenuItemDao().getMenuItemByCode("BV09");
        assertEquals("MASALA TEA", stored.getPrimaryItemName());
        assertEquals(category, stored.getCategory());
        assertEquals(35, stored.getPrice(), 0.001);
        boolean onGrid = false;
        // A fresh ItemAdapter reloads the category's items, so finding BV09 there shows it is in
        // the stored menu, not just in the screen's old adapter.
        for (MenuItem item : new ItemAdapter(orders, category).getMenuItems())
            onGrid |= item.getPrimaryItemCode().equals("BV09");
        assertTrue(onGrid);
    }

    @Test
    public void itemIsCreatedOnlyWhenComplete() throws Exception {
        // Built directly with a category and isParent, without going through the orders screen.
        Intent intent = new Intent(AppFixture.app(), CreateItemActivity.class).putExtra("category", "BEVERAGES").putExtra("isParent", true);
        CreateItemActivity screen = Robolectric.buildActivity(CreateItemActivity.class, intent).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.item_name);
        screen.findViewById(R.id.submit).performClick();
        // Submitting with an empty name puts the error on the name field.
        assertEquals("enter item name", name.getError().toString());
        name.setText("ESPRESSO");
        ((EditText) screen.findViewById(R.id.item_code)).setText("BV01");
        EditText price = (EditText) screen.findViewById(R.id.item_price);
        // "." is not empty but is not a number, so it must be rejected like a missing price.
        price.setText(".");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("enter price", price.getError().toString());
        price.setText("40");
        screen.findViewById(R.id.submit).performClick();
        // The duplicate check finishes asynchronously, so the test waits for the alert before
        // reading it.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // BV01 already exists as COFFEE in the fixture's menu; no upload recorded and the stored
        // name unchanged show the duplicate changed nothing.
        assertEquals("BV01 already exists", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(AppFixture.server.uploads("createProduct").isEmpty());
        assertEquals("COFFEE", LoadContext.getMenuItemDao().getMenuItemByCode("BV01").getPrimaryItemName());
    }

    @Test
    public void deliveryCustomerIsStoredAndGoesWithTheSale() throws Exception {
        OrdersActivity orders = quickOrder();
        orders.findViewById(R.id.customer_button).performClick();
        // The customer button opens the booking dialog, which is not part of the activity's views.
        Dialog booking = ShadowDialog.getLatestDialog();
        ((EditText) booking.findViewById(R.id.delivery_mobile_textField)).setText("9800000001");
        ((EditText) booking.findViewById(R.id.delivery_name_textField)).setText("Ravi");
        ((EditText) booking.findViewById(R.id.delivery_address_textField)).setText("12 MG Road");
        ((EditText) booking.findViewById(R.id.delivery_city_textField)).setText("Pune");
        // Clicking the date-of-birth field opens a DatePickerDialog.
        booking.findViewById(R.id.delivery_dob_textField).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the stored date is 1990-05-15.
        picker.updateDate(1990, 4, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Booking stores the customer keyed by the mobile number, as the lookup with that number
        // shows.
        booking.findViewById(R.id.delivery_book_button).performClick();
        Customer stored = LoadContext.getCustomerDao().getCustomer("9800000001");
        assertEquals("Ravi", stored.getName());
        assertEquals("1990-05-15", stored.getDateOfBirth());
        GridView grid = (GridView) orders.findViewById(R.id.productgrid);
        grid.performItemClick(null, 0, 0);
        // Settling posts the Sale as a sticky event, which is read back without the payment screen
        // running.
        orders.findViewById(R.id.settle_button).performClick();
        Sale sale = (Sale) EventBus.getDefault().getStickyEvent(Sale.class);
        // The sale's customer code is the mobile number entered in the dialog.
        assertEquals("9800000001", sale.getCustomerCode());
        assertEquals("Ravi", sale.getCustomer());
        assertEquals("Pune", sale.getCity());
        // Reopened for the next customer, the dialog starts with an empty date.
        orders.findViewById(R.id.customer_button).performClick();
        // The reopened dialog is the same instance as before, so its date field is read through
        // the earlier reference.
        assertEquals("", ((EditText) booking.findViewById(R.id.delivery_dob_textField)).getText().toString());
    }

    /** A delivery order asks for its customer: a new one needs name and mobile, a known one is picked and updated. */
    @Test
    public void deliveryAsksForTheCustomerAndUpdatesAKnownOne() throws Exception {
        // Adding a DELIVERY profit centre puts it in the spinner at position 2, where it is
        // selected below.
        ProfitCenter delivery = new ProfitCenter();
        delivery.setName("DELIVERY");
        LoadContext.getHelper().getProfitCenterDao().create(delivery);
        Customer known = new Customer();
        known.setName("Asha");
        known.setPhoneNumber("9000000001");
        known.setCustomerCode("9000000001");
        known.setCity("Pune");
        known.setAddress("MG Road");
        // The known customer uses the phone number as the customer code, matching what booking
        // stores.
        LoadContext.getCustomerDao().insert(known);

        OrdersActivity orders = quickOrder();
        Spinner centres = (Spinner) orders.findViewById(R.id.profit_container);
        // Choosing the delivery centre opens the booking dialog without a button click.
        centres.setSelection(2);
        ShadowLooper.idleMainLooper();
        Dialog booking = ShadowDialog.getLatestDialog();
        assertTrue(booking.isShowing());
        ((EditText) booking.findViewById(R.id.delivery_mobile_textField)).setText("9800000002");
        // Only a mobile number is given, so booking is refused with a toast and no customer is
        // stored.
        booking.findViewById(R.id.delivery_book_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter customer name & mobile !!", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(1, LoadContext.getCustomerDao().getAllCustomers().size());
        // Cancelling closes the dialog and returns the order to the DINE IN centre.
        booking.findViewById(R.id.delivery_cancel_booking_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(booking.isShowing());
        assertEquals("DINE IN", orders.getProfitCenter());

        // Selecting delivery again reopens the same dialog, reused through the earlier reference.
        centres.setSelection(2);
        ShadowLooper.idleMainLooper();
        AutoCompleteTextView search = (AutoCompleteTextView) booking.findViewById(R.id.search_customer);
        // Typing part of the known name, opening the drop-down and completing with the first
        // suggestion fills the form from the stored record.
        search.setText("Ash");
        ShadowLooper.idleMainLooper();
        search.showDropDown();
        ShadowLooper.idleMainLooper();
        search.setListSelection(0);
        search.performCompletion();
        assertEquals("MG Road", ((EditText) booking.findViewById(R.id.delivery_address_textField)).getText().toString());
        ((EditText) booking.findViewById(R.id.delivery_city_textField)).setText("Mumbai");
        // Booking a picked customer updates the stored record instead of adding one, and the order
        // keeps that customer and the delivery centre.
        booking.findViewById(R.id.delivery_book_button).performClick();
        assertEquals(1, LoadContext.getCustomerDao().getAllCustomers().size());
        assertEquals("Mumbai", LoadContext.getCustomerDao().getCustomer("9000000001").getCity());
        assertEquals("Mumbai", orders.getCustomer().getCity());
        assertEquals("DELIVERY", orders.getProfitCenter());
    }

    @Test
    public void parkedTicketIsSplitIntoEqualShares() throws Exception {
        // A parked ticket worth 100 on today's business date.
        LoadContext.getSaleDao().insert(StoredSales.parked(DeviceUtil.getInstance().getBusinessDate(), "P1", "BV01", "COFFEE", 100));
        OpenTicketsActivity tickets = Robolectric.buildActivity(OpenTicketsActivity.class).setup().get();
        // Selects the first ticket row before split is pressed.
        StoredSales.tap((RecyclerView) tickets.findViewById(R.id.recycler_view), 0);
        tickets.findViewById(R.id.split_button).performClick();
        android.view.View popup = shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView();
        ((NumberPicker) popup.findViewById(R.id.numberPicker)).setValue(3);
        popup.findViewById(R.id.submit_split).performClick();
        Intent split = shadowOf(tickets).getNextStartedActivity();
        assertEquals(SplitBillActivity.class.getName(), split.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SplitBillActivity.class, split).setup().get();
        ListView shares = (ListView) screen.findViewById(R.id.split_list);
        assertEquals(3, shares.getAdapter().getCount());
        // 100 / 3 gives 33.33 for shares 1 and 2; share 3 is 33.34, so the shares add back to
        // 100.00.
        assertEquals("Share 1 : 33.33", shares.getAdapter().getItem(0));
        assertEquals("Share 3 : 33.34", shares.getAdapter().getItem(2));
    }

    @Test
    public void onlyAParkedTicketIsSplit() throws Exception {
        // Only a settled sale exists, so the selected ticket is not parked.
        StoredSales.settled(DeviceUtil.getInstance().getBusinessDate(), "R1", "CASH", 100);
        OpenTicketsActivity tickets = Robolectric.buildActivity(OpenTicketsActivity.class).setup().get();
        StoredSales.tap((RecyclerView) tickets.findViewById(R.id.recycler_view), 0);
        tickets.findViewById(R.id.split_button).performClick();
        // Split does nothing for it: no share popup and no split screen.
        assertNull(shadowOf(AppFixture.app()).getLatestPopupWindow());
        assertNull(shadowOf(tickets).getNextStartedActivity());
    }
}
