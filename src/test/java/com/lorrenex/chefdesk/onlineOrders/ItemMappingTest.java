/*
 * Checks that an unknown item on a stored online order can be mapped to a menu item through the
 * dialog its order row opens. openOrder stores a Swiggy order whose second item carries code SW77
 * and opens ProcessOrderActivity on it, row and name read the item table, and pick drives the
 * dialog's search field to one suggestion. The tests then check the dialog, the ItemMap stored for
 * the source and code, and the name the row shows afterwards.
 */
package com.lorrenex.chefdesk.onlineOrders;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrenex.chefdesk.AppFixture;
import com.lorrenex.chefdesk.ProcessOrderActivity;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.ItemMap;
import com.lorrenex.chefdesk.service.LoadContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * An online order's item that the menu does not know is mapped to a menu item in ItemMapDialog,
 * opened from its row in the order screen; the order then shows the menu item.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemMappingTest {

    /**
     * Source stored on the order, passed to the activity and used as the ItemMap lookup key, so
     * all three must match.
     */
    private static final String SOURCE = "Urban_Piper";

    @Before
    public void setUp() throws Exception {
        AppFixture.loggedInDevice();
    }

    @After
    public void tearDown() {
        AppFixture.stopServer();
    }

    /** The order as the queue listener stores it, opened the way the online tickets list opens it. */
    private static ProcessOrderActivity openOrder() throws Exception {
        // Swaps the Lime soda item's code and title, so row index 1 holds SW77 "Masala chai" while
        // BV02 stays a menu code the mapping can point to.
        String data = OnlineOrdersTest.order(9101, "swiggy").replace("\"BV02\",\"title\":\"Lime soda\"", "\"SW77\",\"title\":\"Masala chai\"");
        // Keeps only the value of "data": the 7 characters of "data": are skipped and the last
        // character, the outer closing brace, is dropped, leaving {"order":...,"customer":...}.
        data = data.substring(data.indexOf("\"data\":") + 7, data.length() - 1);
        OnlineOrder stored = new OnlineOrder();
        stored.setOrderId("9101");
        stored.setSource(SOURCE);
        stored.setOrderString(data);
        // The order is stored before the activity opens, as a ticket would be.
        LoadContext.getOnlineOrderDao().insert(stored);
        Intent intent = new Intent(AppFixture.app(), ProcessOrderActivity.class)
                .putExtra("urbanPiperOrder", data).putExtra("source", SOURCE);
        // setup runs create through resume, so the item table is filled when this returns.
        return Robolectric.buildActivity(ProcessOrderActivity.class, intent).setup().get();
    }

    private static TableRow row(ProcessOrderActivity order, int index) {
        return (TableRow) ((TableLayout) order.findViewById(R.id.itemTableData)).getChildAt(index);
    }

    private static String name(ProcessOrderActivity order, int index) {
        return ((TextView) row(order, index).findViewById(R.id.pay_itemname)).getText().toString();
    }

    /** Types the start of a menu item's name and picks the first suggestion. */
    private static void pick(Dialog dialog, String typed) throws Exception {
        // Final so the wait's anonymous class can read it.
        final AutoCompleteTextView search = (AutoCompleteTextView) dialog.findViewById(R.id.order_search_name);
        search.setText(typed);
        // The wait holds until exactly one suggestion matches, so the typed prefix must single out
        // one menu item.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return search.getAdapter().getCount() == 1;
            }
        });
        search.showDropDown();
        // Runs the posted work of showing the drop-down before a position is selected in it.
        ShadowLooper.idleMainLooper();
        search.setListSelection(0);
        // Completion applies the selected suggestion as the pick; text set alone does not count,
        // as the second test shows.
        search.performCompletion();
    }

    @Test
    public void unknownItemMappedToAMenuItemShowsAsIt() throws Exception {
        ProcessOrderActivity order = openOrder();
        // Before mapping, the row shows the order's own title as sent.
        assertEquals("Masala chai", name(order, 1));
        row(order, 1).findViewById(R.id.pay_map).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The heading names the source and the order item's title upper-cased.
        assertEquals("Urban_Piper item : MASALA CHAI", ((TextView) dialog.findViewById(R.id.table_name)).getText().toString());
        pick(dialog, "LIME");
        dialog.findViewById(R.id.add_order).performClick();

        assertFalse(dialog.isShowing());
        ItemMap map = LoadContext.getItemMapDao().getBySourceAndFromItemCode(SOURCE, "SW77");
        assertEquals("BV02", map.getToItemCode());
        // The row now shows the menu item's name, upper-case.
        assertEquals("LIME SODA", name(order, 1));
    }

    @Test
    public void mappingNeedsAPickAndIsReplacedOnUpdate() throws Exception {
        ProcessOrderActivity order = openOrder();
        row(order, 1).findViewById(R.id.pay_map).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.order_search_name)).setText("LIME SODA");
        dialog.findViewById(R.id.add_order).performClick();
        assertEquals("Select Item First....", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Nothing is stored while the pick is missing.
        assertNull(LoadContext.getItemMapDao().getBySourceAndFromItemCode(SOURCE, "SW77"));

        pick(dialog, "LIME");
        dialog.findViewById(R.id.add_order).performClick();
        // The checks that follow keep using the first dialog reference, so they rely on the row
        // showing that same dialog again.
        row(order, 1).findViewById(R.id.pay_map).performClick();
        // With a mapping stored for the item, the button reads Update.
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.add_order)).getText().toString());
        pick(dialog, "COFF");
        dialog.findViewById(R.id.add_order).performClick();
        // One row in the whole table: the update replaced the BV02 mapping instead of adding a
        // second.
        assertEquals(1, LoadContext.getHelper().getItemMapDao().queryForAll().size());
        assertEquals("BV01", LoadContext.getItemMapDao().getBySourceAndFromItemCode(SOURCE, "SW77").getToItemCode());
        assertEquals("COFFEE", name(order, 1));
    }
}
