/*
 * Drives the table-order flow end to end under Robolectric. Each test logs the device in, enables
 * parking and dining, and designs a two-table floor. It then reaches the orders screen by going
 * from the home screen through the tables screen. Items are tapped on the product grid, and
 * quantities and price types are changed through the order list's popup. The order is then either
 * parked through the payment screen or settled, which leaves the sale as a sticky EventBus event.
 * Assertions read totals from the screen and read tables and sales back through the LoadContext
 * data access objects.
 */
package com.lorrenex.chefdesk;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrenex.chefdesk.adapter.ItemAdapter;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.MenuOption;
import com.lorrenex.chefdesk.domain.ProductPrice;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.service.LoadContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Table orders from the home screen: a floor designed in the dining area screen, a table picked in
 * LoadDininigTables, the order taken in OrdersActivity and parked from the payment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * The colour the tables screen is expected to give a table's status view once an order is
     * parked on it; statusColour reads that view's ColorDrawable to compare against it.
     */
    private static final int OCCUPIED = Color.parseColor("#E74C3C");

    @Before
    public void setUp() throws Exception {
        // The default EventBus is shared by every test in the process, so a Sale left sticky by an
        // earlier settle would otherwise be what getStickyEvent returns here.
        EventBus.getDefault().removeAllStickyEvents();
        AppFixture.loggedInDevice();
        // commit writes synchronously, so both flags are stored before any activity built below
        // reads the preferences.
        PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit()
                .putBoolean("prefAllowPark", true).putBoolean("prefAllowDining", true).commit();
        // The assertions rely on this floor yielding stored tables named Table-1 and Table-2, with
        // Table-1 at row 0 of the tables screen.
        designFloor();
    }

    /** The floor "Ground" of two tables, designed in the dining area screen. */
    static void designFloor() {
        // The table count is entered before Add floor is pressed; the floor name and save belong
        // to the dialog that press opens, fetched as the latest dialog.
        DiningTableSelectionActivity design = Robolectric.buildActivity(DiningTableSelectionActivity.class).setup().get();
        ((EditText) design.findViewById(R.id.table_count)).setText("2");
        design.findViewById(R.id.add_floor).performClick();
        Dialog floor = ShadowDialog.getLatestDialog();
        ((EditText) floor.findViewById(R.id.floorname_text)).setText("Ground");
        floor.findViewById(R.id.floor_save_button).performClick();
    }

    @After
    public void tearDown() {
        AppFixture.stopServer();
    }

    @Test
    public void tableOrderIsParkedAndTableShowsOccupied() throws Exception {
        OrdersActivity orders = openTable(0);
        tapItem(orders, "COFFEE");
        tapItem(orders, "LIME SODA");
        // Row 1 is LIME SODA, the second line tapped; the list keeps lines in tapping order, which
        // the item-code checks below also rely on.
        editQuantity(orders, 1, "3");
        // Worked total: COFFEE at 1 plus LIME SODA at 3 gives 210.00; the stored LIME SODA line of
        // 150 at quantity 3 is 50 each, so COFFEE's line is 210 − 150 = 60.
        assertEquals(" : 210.00", ((TextView) orders.findViewById(R.id.total_textview)).getText().toString());
        park(orders);

        // Parking marks only the table the order was opened on: Table-1 becomes "Y" while Table-2
        // stays "N", and the sale is found by Table-1's id.
        DiningTable table = storedTable("Table-1");
        assertEquals("Y", table.getIsSelected());
        Sale sale = LoadContext.getSaleTableDao().getSaleByTableId(table.getId());
        assertTrue(sale.isParkOrder());
        List<SaleItems> items = new ArrayList<>(sale.getSaleItems());
        assertEquals(2, items.size());
        assertEquals("BV01", items.get(0).getItemCode());
        assertEquals(1, items.get(0).getQty(), 0);
        assertEquals("BV02", items.get(1).getItemCode());
        assertEquals(3, items.get(1).getQty(), 0);
        assertEquals(150, items.get(1).getAmount(), 0.001);
        assertEquals("N", storedTable("Table-2").getIsSelected());
        // A fresh tables screen is built, so the colour comes from the stored state rather than
        // from the screen used to open the order.
        assertEquals(OCCUPIED, statusColour(tablesScreen(), 0));
    }

    @Test
    public void reopenedTableOrderParksAgainOnTheSameTable() throws Exception {
        OrdersActivity orders = openTable(0);
        tapItem(orders, "COFFEE");
        editQuantity(orders, 0, "2");
        park(orders);
        // The park code from the first park is kept so the same sale can be looked up after the
        // second one.
        String parkCode = LoadContext.getSaleTableDao().getSaleByTableId(storedTable("Table-1").getId()).getParkCode();

        OrdersActivity reopened = openTable(0);
        // Reopening loads the parked sale back as a single order line flagged parked, still at the
        // quantity 2 entered before parking.
        assertEquals(1, reopened.getHashMenuItems().size());
        MenuItem parked = reopened.getHashMenuItems().iterator().next();
        assertTrue(parked.isParked());
        assertEquals(2, parked.getQuantity(), 0);
        tapItem(reopened, "LIME SODA");
        park(reopened);

        Sale sale = LoadContext.getSaleDao().getSaleByParkCode(parkCode);
        assertEquals(2, sale.getSaleItems().size());
        // The second park updates the existing sale rather than adding one: the sale table holds
        // one row, now with two lines, and Table-1 still points at it.
        assertEquals(1, LoadContext.getHelper().getSaleDao().queryForAll().size());
        assertEquals("Y", storedTable("Table-1").getIsSelected());
        assertEquals(sale.getId(), storedTable("Table-1").getSale().getId());
    }

    @Test
    public void optionsAndModifiersArePricedPerUnitAndSentWithTheSale() throws Exception {
        // With one side item, customization allowed and an option row stored under the coffee's
        // menu id, the test expects a COFFEE tap to open a dialog holding option_list and
        // modifier_grid instead of adding the line directly.
        MenuItem coffee = LoadContext.getMenuItemDao().getMenuItemByCode("BV01");
        coffee.setNoOfSideItems(1);
        coffee.setAllowCustomization(true);
        LoadContext.getHelper().getMenuItemDao().update(coffee);
        MenuOption shot = new MenuOption();
        shot.setMenuId(coffee.getMenuId());
        shot.setItemCode("EX01");
        shot.setItemName("EXTRA SHOT");
        shot.setAddOnPrice(20);
        LoadContext.getHelper().getMenuOptionDao().create(shot);

        OrdersActivity orders = openTable(0);
        tapItem(orders, "COFFEE");
        Dialog custom = ShadowDialog.getLatestDialog();
        ((ListView) custom.findViewById(R.id.option_list)).setItemChecked(0, true);
        // The grid is clicked with a view taken from its own adapter; its first entry is the LESS
        // SUGAR modifier asserted at the end.
        GridView modifiers = (GridView) custom.findViewById(R.id.modifier_grid);
        modifiers.performItemClick(modifiers.getAdapter().getView(0, null, modifiers), 0, 0);
        custom.findViewById(R.id.add_button).performClick();
        // Worked price: the option's 20 is added per unit, so one coffee is 60 + 20 = 80. At
        // quantity 2 this becomes 160, stored as a line amount of 2 × 60 = 120 plus a sub-item of
        // 2 × 20 = 40.
        assertEquals(" : 80.00", ((TextView) orders.findViewById(R.id.total_textview)).getText().toString());

        editQuantity(orders, 0, "2");
        assertEquals(" : 160.00", ((TextView) orders.findViewById(R.id.total_textview)).getText().toString());
        // Settling without parking posts the sale as a sticky event, so it is read back from the
        // EventBus instead of from the database.
        orders.findViewById(R.id.settle_button).performClick();
        SaleItems line = ((Sale) EventBus.getDefault().getStickyEvent(Sale.class)).getSaleItems().iterator().next();
        assertEquals(120, line.getAmount(), 0.001);
        SaleSubItems sub = line.getSubItems().iterator().next();
        assertEquals("EXTRA SHOT", sub.getItemName());
        assertEquals(2, sub.getQty(), 0);
        assertEquals(20, sub.getUnitPrice(), 0.001);
        assertEquals(40, sub.getAmount(), 0.001);
        assertEquals("LESS SUGAR", line.getCustomizations().iterator().next().getModifier());
    }

    @Test
    public void pricingTypeSetsTheLineUnitAndPrice() throws Exception {
        long soda = LoadContext.getMenuItemDao().getMenuItemByCode("BV02").getId();
        Gson gson = new Gson();
        // Gson parses these strings leniently, so single quotes are accepted. The replace turns
        // the first string into
        // {'uom':'GLASS','value':50,'itemCode':'BV02','menuItem':{'id':<soda>}} before it is
        // stored as a price row.
        for (String price : new String[]{"{'uom':'GLASS','value':50}", "{'uom':'JUG','value':140}"}) {
            ProductPrice row = gson.fromJson(price.replace("}", ",'itemCode':'BV02','menuItem':{'id':" + soda + "}}"), ProductPrice.class);
            LoadContext.getHelper().getProductPriceDao().create(row);
        }

        OrdersActivity orders = openTable(0);
        tapItem(orders, "LIME SODA");
        // With price rows stored, tapping the item opens a price list; position 1 is the JUG row
        // at 140.
        choosePrice(1);
        MenuItem line = orders.getHashMenuItems().iterator().next();
        assertEquals("JUG", line.getUom());
        assertEquals(140, line.getPrice(), 0.001);

        // With a null quantity, the edit action is expected to open the price list again instead
        // of a quantity dialog.
        editQuantity(orders, 0, null);
        choosePrice(0);
        // line still refers to the MenuItem read earlier, so these checks show that the new price
        // pick changed that line in place and added none.
        assertEquals(1, orders.getHashMenuItems().size());
        assertEquals("GLASS", line.getUom());
        assertEquals(50, line.getUnitPrice(), 0.001);
        tapItem(orders, "LIME SODA");
        choosePrice(1);
        // Worked total: the GLASS line at 50 plus a new JUG line at 140 gives 190.00. Tapping the
        // same item with a different price type adds a second line rather than raising the first
        // one's quantity.
        assertEquals(" : 190.00", ((TextView) orders.findViewById(R.id.total_textview)).getText().toString());

        orders.findViewById(R.id.settle_button).performClick();
        List<SaleItems> items = new ArrayList<>(((Sale) EventBus.getDefault().getStickyEvent(Sale.class)).getSaleItems());
        assertEquals(2, items.size());
        assertEquals("GLASS", items.get(0).getUom());
        assertEquals(50, items.get(0).getAmount(), 0.001);
        assertEquals("JUG", items.get(1).getUom());
        assertEquals(140, items.get(1).getAmount(), 0.001);
    }

    /** Home, "New Ticket", the table at this row, "Add Order" (or "Open Order"): the orders screen. */
    private OrdersActivity openTable(int row) throws Exception {
        // Builds a fresh home screen on every call, so a reopen goes through the whole path again.
        return orderAt(newTicket(), row);
    }

    /** Home, "New Ticket": the tables screen. */
    static LoadDininigTables newTicket() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.home_grid)).performItemClick(null, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoadDininigTables.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoadDininigTables.class, next).setup().get();
    }

    /** The table at this row of the tables screen, "Add Order" (or "Open Order"): the orders screen. */
    static OrdersActivity orderAt(LoadDininigTables tables, int row) {
        RecyclerView list = (RecyclerView) tables.findViewById(R.id.recycler_view);
        // Idling the main looper lets the list lay out, so getChildAt returns the row's view
        // instead of null.
        ShadowLooper.idleMainLooper();
        View child = list.getChildAt(row);
        // The tap is simulated as a DOWN then an UP touch at the centre of the row's child view,
        // dispatched to the RecyclerView itself.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // The tap is expected to open a dialog whose Add Order button starts the orders screen for
        // result; that intent is used to build the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_order).performClick();
        Intent orders = shadowOf(tables).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(OrdersActivity.class, orders).setup().get();
    }

    static void tapItem(OrdersActivity orders, String name) {
        GridView grid = (GridView) orders.findViewById(R.id.productgrid);
        // Positions index the adapter's own list, so the click lands on the first item whose name
        // matches exactly, case included. A missing name fails the test instead of clicking
        // nothing.
        List<MenuItem> items = ((ItemAdapter) grid.getAdapter()).getMenuItems();
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).getPrimaryItemName().equals(name)) {
                grid.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError(name + " not on the grid");
    }

    /** Order row, popup "Edit quantity", then the quantity entered (null: another dialog opens). */
    private static void editQuantity(OrdersActivity orders, int row, String qty) {
        ListView list = (ListView) orders.findViewById(R.id.listview);
        ShadowLooper.idleMainLooper();
        // The row click opens a popup window, and the first child of its content is the Edit
        // quantity action.
        list.performItemClick(list.getChildAt(row), row, row);
        ((ViewGroup) shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        if (qty != null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.quantity_editText)).setText(qty);
            // nEntr applies the typed quantity and closes the entry.
            dialog.findViewById(R.id.nEntr).performClick();
        }
    }

    private static void choosePrice(int position) {
        // Works on whichever dialog was shown last, so it must follow the tap or edit that opened
        // the price list.
        ListView prices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.price_list);
        prices.performItemClick(null, position, position);
    }

    /** Settle sends the sale to the payment screen, whose Park button stores it. */
    static void park(OrdersActivity orders) {
        orders.findViewById(R.id.settle_button).performClick();
        // Settle starts the payment screen for result. The looper is idled after Park so posted
        // work finishes before the caller reads the database.
        Intent pay = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        payment.findViewById(R.id.park_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static DiningTable storedTable(String name) throws Exception {
        // Takes the first row with that name; an unknown name throws IndexOutOfBoundsException
        // from get(0).
        return LoadContext.getHelper().getDiningTableDao().queryForEq("tableName", name).get(0);
    }

    private static LoadDininigTables tablesScreen() {
        // Built without an intent, unlike newTicket, and idled so its rows exist when statusColour
        // reads them.
        LoadDininigTables tables = Robolectric.buildActivity(LoadDininigTables.class).setup().get();
        ShadowLooper.idleMainLooper();
        return tables;
    }

    private static int statusColour(LoadDininigTables tables, int row) {
        View child = ((RecyclerView) tables.findViewById(R.id.recycler_view)).getChildAt(row);
        // Fails plainly if the row is not laid out; the cast expects the status background to be a
        // ColorDrawable.
        assertNotNull(child);
        return ((ColorDrawable) child.findViewById(R.id.tabstatus).getBackground()).getColor();
    }
}
