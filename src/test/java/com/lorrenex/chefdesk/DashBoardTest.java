/*
 * Robolectric tests that drive the manager's dashboard through real activities. In the first test
 * an order is built on the tables screen, parked, reopened and paid in cash, and a quick order is
 * parked and unparked. The tab helper checks each step on a newly built DashBoardActivity: it
 * selects a tab, idles the main looper and returns the RecyclerView of the attached fragment of
 * the asked type. The second test writes a terminal record under the tenant's branch in Firebase,
 * enables it from its card's menu on the Terminals tab, and reads the record back with a
 * single-value listener. Steps share state through the local sale DAO, shared preferences and the
 * Firebase database, so within each test their order matters.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrenex.chefdesk.dialog.DeviceSettingsDialog;
import com.lorrenex.chefdesk.domain.FB_Terminal;
import com.lorrenex.chefdesk.service.LoadContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The manager's dashboard over the sales that the branch's terminals keep in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {

    /**
     * Each test starts from what AppFixture.loggedInDevice sets up.
     */
    @Before
    public void setUp() throws Exception {
        AppFixture.loggedInDevice();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        AppFixture.stopServer();
    }

    /**
     * With the cloud on, a table order parked here shows in the Parked tab and under Running
     * Tables; once settled it leaves the Parked tab for the Settled tab. An order without a table
     * parked here unparks from the Parked tab as well.
     */
    @Test
    public void dashboardFollowsATableOrderParkedAndSettledHere() throws Exception {
        // The three switches are written before any screen below is built, and commit writes them
        // synchronously so those screens read the new values.
        PaymentTest.prefs().putBoolean("prefAllowPark", true).putBoolean("prefAllowDining", true)
                .putBoolean("allowfbcloud", true).commit();
        // The floor is designed before the upload on the next step, so that the upload has tables
        // to send.
        OrdersTest.designFloor();
        // the manager's upload puts the floor's tables in the cloud, where the tables screen reads them
        Robolectric.buildActivity(DeviceSettingsDialog.class).setup().get().findViewById(R.id.submit).performClick();
        final LoadDininigTables tables = OrdersTest.newTicket();
        Spinner floors = (Spinner) tables.findViewById(R.id.floor_spinner);
        floors.setSelection(1);
        // The listener is called directly with position 1, so the screen reacts to the second
        // spinner entry within this step rather than depending on setSelection to fire it.
        floors.getOnItemSelectedListener().onItemSelected(floors, null, 1, 1);
        // Polls until the recycler holds two children, so that the first card can be tapped on the
        // next step.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) tables.findViewById(R.id.recycler_view)).getChildCount() == 2;
            }
        });
        OrdersActivity orders = OrdersTest.orderAt(tables, 0);
        OrdersTest.tapItem(orders, "COFFEE");
        OrdersTest.park(orders);
        // The parked order is the only sale in the local DAO at this point, so index 0 gives the
        // park code that the dashboard and the receipt must show.
        String parkCode = LoadContext.getHelper().getSaleDao().queryForAll().get(0).getParkCode();

        // Index 2 is where ParkSalesFragment is expected, and the helper fails if no fragment of
        // that type is attached.
        RecyclerView parked = tab(2, ParkSalesFragment.class);
        assertEquals(1, parked.getAdapter().getItemCount());
        TextView code = (TextView) parked.getLayoutManager().findViewByPosition(0).findViewById(R.id.code);
        assertEquals("Park Code : " + parkCode, code.getText().toString());

        // A freshly built tables screen opens on the Running Tables entry, and its first card is
        // the table that holds the parked order.
        LoadDininigTables running = Robolectric.buildActivity(LoadDininigTables.class).setup().get();
        assertEquals("Running Tables", ((Spinner) running.findViewById(R.id.floor_spinner)).getSelectedItem().toString());
        OrdersActivity reopened = OrdersTest.orderAt(running, 0);
        reopened.findViewById(R.id.settle_button).performClick();
        // Settle starts PaymentActivity for a result, and that same intent builds the payment
        // screen so that it gets the order's extras.
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class,
                shadowOf(reopened).getNextStartedActivityForResult().intent).setup().get();
        PaymentTest.modes(pay).findViewById(R.id.cash_mode).performClick();
        // Idling runs whatever the cash payment posted to the main looper before the tabs are read
        // again.
        ShadowLooper.idleMainLooper();

        // A new dashboard is built for each check, so the counts reflect stored state rather than
        // an adapter that was kept from before the payment.
        assertEquals(0, tab(2, ParkSalesFragment.class).getAdapter().getItemCount());
        RecyclerView settled = tab(3, SalesSettledFragment.class);
        assertEquals(1, settled.getAdapter().getItemCount());
        TextView receipt = (TextView) settled.getLayoutManager().findViewByPosition(0).findViewById(R.id.reciept);
        // The Settled tab's receipt shows the park code as its order id.
        assertEquals("Order Id : " + parkCode, receipt.getText().toString());

        // A quick order (no table) parked here unparks from the Parked tab into the order screen.
        OrdersActivity quick = OrderScreensTest.quickOrder();
        OrdersTest.tapItem(quick, "COFFEE");
        OrdersTest.park(quick);
        // The table order is settled, so the quick order is now the only parked sale and sits at
        // row 0.
        parked = tab(2, ParkSalesFragment.class);
        // Row 0 is selected before Unpark is pressed. The button is found through the list's
        // parent, because it is in the layout that holds the list rather than inside the
        // RecyclerView.
        StoredSales.tap(parked, 0);
        ((View) parked.getParent()).findViewById(R.id.unpark_button).performClick();
        // The intent that the dashboard started builds the order screen, and its first menu line
        // must be the coffee that was parked.
        OrdersActivity unparked = Robolectric.buildActivity(OrdersActivity.class,
                AppFixture.nextStarted((Activity) parked.getContext(), OrdersActivity.class)).setup().get();
        assertEquals("COFFEE", unparked.getHashMenuItems().iterator().next().getPrimaryItemName());
    }

    /** The list of a newly opened dashboard's tab. */
    private static RecyclerView tab(int position, Class<? extends Fragment> type) {
        // Each call builds a new dashboard, so nothing carries over from a dashboard built
        // earlier.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ((TabLayout) dashboard.findViewById(R.id.sliding_tabs)).getTabAt(position).select();
        // Runs what the tab selection posted to the main looper before the fragments are searched.
        ShadowLooper.idleMainLooper();
        // Fragments are matched by type, so the result does not depend on the order of the
        // manager's list. The first fragment of the type is returned.
        for (Fragment tab : dashboard.getSupportFragmentManager().getFragments())
            if (type.isInstance(tab))
                return (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
        // Reached only when no attached fragment has the type, and the test then fails with the
        // class name.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A disabled terminal enabled from its card's menu on the Terminals tab. */
    @Test
    public void terminalEnabledFromItsCardIsStoredEnabled() throws Exception {
        // Uses the same tenant/branch/Terminals path that the device settings test in
        // MenuStockTest reads.
        DatabaseReference terminals = FirebaseDatabase.getInstance().getReference(AppFixture.TENANT).child(AppFixture.BRANCH).child("Terminals");
        FB_Terminal terminal = new FB_Terminal();
        terminal.setTerminal_code("T9");
        // The status is stored as the string "False", and the final check expects the string
        // "true", so the stored value must change text and not only meaning.
        terminal.setStatus("False");
        terminals.child("T9").setValue(terminal);

        RecyclerView list = tab(1, TerminalsFragment.class);
        // The search covers only children that are laid out, and card stays null when no title
        // reads Terminal : T9. A second match would replace the first.
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString().equals("Terminal : T9"))
                card = list.getChildAt(i);
        card.findViewById(R.id.overflow).performClick();
        // The overflow click opens a popup window whose content is a ListView, and its fourth
        // entry, index 3, must read Enable.
        ListView menu = (ListView) org.robolectric.Shadows.shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView();
        assertEquals("Enable", menu.getItemAtPosition(3).toString());
        // A click with a null view passes position 3 and id 3 to the menu's listener, and the
        // positive button of the confirmation dialog is then pressed.
        menu.performItemClick(null, 3, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // A one-element array lets the anonymous listener hand its result back, because a captured
        // local must be effectively final.
        final String[] status = new String[1];
        terminals.child("T9").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                status[0] = snapshot.getValue(FB_Terminal.class).getStatus();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener runs only once the looper is idled. If onCancelled is called instead,
        // status stays null and the assertion fails.
        ShadowLooper.idleMainLooper();
        assertEquals("true", status[0]);
    }
}
