/*
 * Robolectric tests of the home grid's tiles, the custom menu editor and the expenses screen.
 * tiles reads the names from the grid adapter's HomeMenu items, and tap clicks a tile at its
 * name's position and returns the intent that was started, so the tests follow navigation by
 * intent rather than by fixed index. The custom menu tests insert one item with code CU01 through
 * customItem, drive the edit popup with edit, and read the item back from the DAO by its code. The
 * expenses test sets the device model through ShadowBuild, then checks the fixture server's
 * processExpenses uploads and the lines collected in Printer.PRINTED.
 */
package com.lorrenex.chefdesk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lorrenex.chefdesk.dialog.EditCustomMenu;
import com.lorrenex.chefdesk.dialog.SelectActionMenu;
import com.lorrenex.chefdesk.domain.HomeMenu;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.service.LoadContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's actions chosen in Settings, "Home Actions", the custom menu edited from
 * the "Custom Menu" tile that this shows, and the expenses recorded from the "Expenses" tile.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.loggedInDevice();
    }

    @After
    public void tearDown() {
        AppFixture.stopServer();
    }

    private static List<String> tiles(HomeActivity home) {
        GridView grid = (GridView) home.findViewById(R.id.home_grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(((HomeMenu) grid.getAdapter().getItem(i)).getName());
        return names;
    }

    private static Intent tap(HomeActivity home, String tile) {
        // A name that is not on the grid gives position -1.
        int position = tiles(home).indexOf(tile);
        ((GridView) home.findViewById(R.id.home_grid)).performItemClick(null, position, position);
        // getNextStartedActivity removes the intent it returns, so a second call returns the next
        // intent or null.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void actionsChosenInSettingsShowAndHideHomeTiles() throws Exception {
        // The controller is kept so that the same HomeActivity can be paused and resumed later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertFalse(tiles(home).contains("Custom Menu"));
        tap(home, "Settings");
        // Settings opens an alert list, and item 2 must lead to SelectActionMenu, as the started
        // intent checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectActionMenu.class.getName(), next.getComponent().getClassName());

        SelectActionMenu actions = Robolectric.buildActivity(SelectActionMenu.class, next).setup().get();
        CheckBox custom = (CheckBox) actions.findViewById(R.id.Custom_menu);
        // A ticked box hides its tile. Custom Menu starts ticked and absent, and after it is
        // unticked it appears, while ticking Statistics removes that tile.
        assertTrue(custom.isChecked());
        custom.setChecked(false);
        ((CheckBox) actions.findViewById(R.id.Statistics)).setChecked(true);
        actions.findViewById(R.id.submit).performClick();
        // Submit finishes the actions screen.
        assertTrue(actions.isFinishing());

        // Pausing and resuming the same home screen is enough to show the new choices in its grid.
        controller.pause().resume();
        assertFalse(tiles(home).contains("Statistics"));
        assertTrue(tiles(home).contains("Custom Menu"));
        assertEquals(EditCustomMenu.class.getName(), tap(home, "Custom Menu").getComponent().getClassName());
    }

    private static MenuItem customItem() throws Exception {
        MenuItem item = new MenuItem();
        item.setPrimaryItemCode("CU01");
        item.setPrimaryItemName("CHEF SPECIAL");
        item.setCategory("Custom");
        // Price and unit price both start at 100, so the edit's effect on each field can be
        // checked.
        item.setUnitPrice(100);
        item.setPrice(100);
        item.setActive(true);
        // Inserted directly into the DAO, so that it is row 0 of the custom menu list.
        LoadContext.getMenuItemDao().insert(item);
        return item;
    }

    /** The custom menu's item tapped, "Edit", the popup filled and submitted: the confirmation. */
    private static AlertDialog edit(EditCustomMenu screen, String name, String price) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        StoredSales.tap(list, 0);
        screen.findViewById(R.id.edit_item).performClick();
        View popup = shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.item_name)).setText(name);
        ((EditText) popup.findViewById(R.id.item_price)).setText(price);
        popup.findViewById(R.id.submit).performClick();
        // The latest alert dialog, which stays null when the popup refuses to submit.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void customMenuItemEditedIsStored() throws Exception {
        customItem();
        EditCustomMenu screen = Robolectric.buildActivity(EditCustomMenu.class).setup().get();
        // Yes stores the edit, after which the screen starts EditCustomMenu again. The wait uses
        // peek so that the intent is still there for the final check.
        edit(screen, "CHEF SPECIAL XL", "120.5").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        MenuItem stored = LoadContext.getMenuItemDao().getMenuItemByCode("CU01");
        assertEquals("CHEF SPECIAL XL", stored.getPrimaryItemName());
        // The single typed price, 120.5, is written to price, unit price and cost price alike.
        assertEquals(120.5, stored.getPrice(), 0.001);
        assertEquals(120.5, stored.getUnitPrice(), 0.001);
        assertEquals(120.5, stored.getCostPrice(), 0.001);
        assertEquals(EditCustomMenu.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customMenuEditNeedsNameAndPriceAndIsSavedOnlyOnYes() throws Exception {
        customItem();
        EditCustomMenu screen = Robolectric.buildActivity(EditCustomMenu.class).setup().get();
        // An empty name brings up no confirmation.
        assertNull(edit(screen, "", "90"));
        // No leaves the item as it was inserted: CHEF SPECIAL at 100.
        edit(screen, "CHEF SPECIAL XL", "90").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MenuItem stored = LoadContext.getMenuItemDao().getMenuItemByCode("CU01");
        assertEquals("CHEF SPECIAL", stored.getPrimaryItemName());
        assertEquals(100, stored.getPrice(), 0.001);
    }

    /** The expenses screen's fields filled and Save tapped. */
    private static void record(ExpensesActivity screen, String amount, String paidTo) {
        ((EditText) screen.findViewById(R.id.expense_amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.paid_to)).setText(paidTo);
        screen.findViewById(R.id.save_expense).performClick();
    }

    @Test
    public void expensesFromTheHomeTileAreSentListedAndPrinted() throws Exception {
        // The model is set before any screen is built, and PRINTED is cleared so that the report
        // below holds only what this test prints.
        ShadowBuild.setModel("Alps Q1");
        android.pt.printer.Printer.PRINTED.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent next = tap(home, "Expenses");
        assertEquals(ExpensesActivity.class.getName(), next.getComponent().getClassName());
        ExpensesActivity screen = Robolectric.buildActivity(ExpensesActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);

        // A lone dot and an empty field are both refused with the same toast. The toast is reset
        // between the two checks so that the second cannot pass on the first one's text.
        record(screen, ".", "CITY MARKET");
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        record(screen, "", "CITY MARKET");
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());
        // Each valid save adds one row, and the waits poll until the list has grown to the
        // expected count.
        record(screen, "150.50", "CITY MARKET");
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        record(screen, "49.50", "MILK VENDOR");
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // Row 1, the second expense saved, is scrolled into view and laid out so that
        // findViewByPosition returns a view for it.
        list.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Paid To :  MILK VENDOR", ((TextView) row.findViewById(R.id.code)).getText().toString());
        // The expense head reads SUPPLIES even though the test never enters one.
        assertEquals("Expense : SUPPLIES", ((TextView) row.findViewById(R.id.profit_center)).getText().toString());

        // Each save sent one processExpenses upload, in save order: 150.5 first, then MILK VENDOR.
        List<JsonElement> sent = AppFixture.server.uploads("processExpenses");
        assertEquals(2, sent.size());
        assertEquals(150.5, sent.get(0).getAsJsonObject().getAsJsonObject("expense").get("amount").getAsDouble(), 0.001);
        assertEquals("MILK VENDOR", sent.get(1).getAsJsonObject().getAsJsonObject("expense").get("paidTo").getAsString());

        screen.findViewById(R.id.print_expenses).performClick();
        // The printed lines are joined with newlines. The (?s) flag lets .* cross them, so Total
        // Expenses and 200.00 (150.50 + 49.50) may be on different lines.
        String report = String.join("\n", android.pt.printer.Printer.PRINTED);
        assertTrue(report, report.contains("150.50") && report.contains("49.50"));
        assertTrue(report, report.matches("(?s).*Total Expenses.*200\\.00.*"));
    }
}
