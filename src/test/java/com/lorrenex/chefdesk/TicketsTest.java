/*
 * Tests the open-tickets screen: settling a parked ticket, voiding a settled sale behind a manager
 * login, refusing to void a sale not yet uploaded, and a Food Ready update while the online
 * platform is unreachable. Each test stores sales with StoredSales, opens OpenTicketsActivity,
 * taps a row with StoredSales.tap and presses a button. It then checks the next started intent,
 * EventBus sticky events, the DAOs, the fixture server's recorded uploads or the latest toast. The
 * list and report screens are built again after a change so that they show what was stored.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.OpenPark;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Open tickets: a parked ticket settled, a settled sale voided. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    /**
     * Device business date, read once per test after the fixture has logged in.
     */
    private String today;

    @Before
    public void setUp() throws Exception {
        AppFixture.loggedInDevice();
        today = DeviceUtil.getInstance().getBusinessDate();
    }

    @After
    public void tearDown() {
        AppFixture.stopServer();
    }

    /**
     * Reads the reciept label of the row at a position. The row must already be laid out;
     * otherwise findViewByPosition answers null and this throws.
     */
    private static String row(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.reciept)).getText().toString();
    }

    private static String label(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void openTicketIsSettledAndLeavesList() throws Exception {
        // A parked sale of 60 shows in the list as "Parked Order" in its receipt label.
        LoadContext.getSaleDao().insert(StoredSales.parked(today, "P1", "BV01", "COFFEE", 60));
        OpenTicketsActivity tickets = Robolectric.buildActivity(OpenTicketsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) tickets.findViewById(R.id.recycler_view);
        assertEquals("Parked Order", row(list, 0));

        // Tapping selects the row. Unpark then starts OrdersActivity and leaves the order as a
        // sticky OpenPark event with park code P1.
        StoredSales.tap(list, 0);
        tickets.findViewById(R.id.unpark_button).performClick();
        assertEquals(OrdersActivity.class.getName(), shadowOf(tickets).getNextStartedActivity().getComponent().getClassName());
        OpenPark reopened = EventBus.getDefault().getStickyEvent(OpenPark.class);
        assertEquals("P1", reopened.getParkCode());

        // The sale OrdersActivity.settleButtonActionPerformed posts for the reopened order.
        Sale order = new Sale();
        // The Sale is rebuilt field by field from the reopened OpenPark and its first menu item,
        // so PaymentActivity receives the same park code and line.
        order.setParkCode(reopened.getParkCode());
        order.setParkOrder(true);
        order.setProfitCenter(reopened.getProfitCenter());
        SaleItems line = new SaleItems();
        MenuItem item = reopened.getMenuItems().get(0);
        line.setItemCode(item.getPrimaryItemCode());
        line.setItemName(item.getPrimaryItemName());
        line.setUnitPrice(item.getUnitPrice());
        line.setAmount(item.getPrice());
        line.setQty(item.getQuantity());
        line.setCategory(item.getCategory());
        line.setUom(item.getUom());
        order.setSaleItems(new ArrayList<>(Collections.singletonList(line)));
        // Posted sticky before PaymentActivity is built, so the screen can find the order when it
        // starts.
        EventBus.getDefault().postSticky(order);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // Idling the main looper before and after doTransaction lets the screen's posted work run
        // around the settle.
        ShadowLooper.idleMainLooper();
        // A cash settle turns the parked sale into a receipted one. Afterwards the list holds a
        // single Order Id row and no sale remains under park code P1.
        payment.doTransaction("CASH", "CASH", "");
        ShadowLooper.idleMainLooper();

        tickets = Robolectric.buildActivity(OpenTicketsActivity.class).setup().get();
        list = (RecyclerView) tickets.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(row(list, 0).startsWith("Order Id : "));
        assertNull(LoadContext.getSaleDao().getSaleByParkCode("P1"));
    }

    @Test
    public void settledSaleIsVoidedAndReportTotalsChange() throws Exception {
        // NistApp is on: the void is told to its rewards service as well.
        android.content.SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppFixture.app());
        // allowNitsApp is turned on and the nistapp URL is set to the fixture's server URL, so the
        // void's rewards upload is recorded by the fixture server, where it can be read.
        settings.edit().putBoolean("allowNitsApp", true).putString("nistapp_url", settings.getString("server_url", "")).commit();
        StoredSales.settled(today, "R1", "CASH", 100);
        StoredSales.settled(today, "R2", "CARD", 50);
        // Before the void, the report total is 100 + 50 = 150.
        assertEquals("150.0", label(Robolectric.buildActivity(ShowReport.class).setup().get(), R.id.total));

        OpenTicketsActivity tickets = Robolectric.buildActivity(OpenTicketsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) tickets.findViewById(R.id.recycler_view);
        // R1 is expected in the first row, which is the one tapped below.
        assertEquals("Order Id : R1", row(list, 0));
        StoredSales.tap(list, 0);
        tickets.findViewById(R.id.void_button).performClick();
        // Voiding first starts the manager login. Its result is fed back as RESULT_OK with user
        // admin instead of running that screen.
        Intent login = shadowOf(tickets).getNextStartedActivity();
        assertEquals(SecLoginDailog.class.getName(), login.getComponent().getClassName());
        shadowOf(tickets).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("user", "admin"));
        // The list shrinks from two rows to one once the void has finished.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });

        // The cancelSales upload carries R1 under cancelSale, the local sale is marked cancelled,
        // and the rewards upload reports R1 with status VOID.
        assertEquals("R1", AppFixture.server.uploads("cancelSales").get(0).getAsJsonObject()
                .getAsJsonObject("cancelSale").get("receiptNo").getAsString());
        assertTrue(LoadContext.getSaleDao().getSaleByReceipt("R1").isCancelled());
        JsonObject rewards = AppFixture.server.uploads("rewards/void").get(0).getAsJsonObject();
        assertEquals("R1", rewards.get("receiptNo").getAsString());
        assertEquals("VOID", rewards.get("status").getAsString());
        // The voided cash 100 leaves the report: cash 0.0, card 50.0, total 50.0.
        ShowReport report = Robolectric.buildActivity(ShowReport.class).setup().get();
        assertEquals("0.0", label(report, R.id.cash));
        assertEquals("50.0", label(report, R.id.card));
        assertEquals("50.0", label(report, R.id.total));
    }

    /** A sale the server has not received yet cannot be voided: no manager login is asked. */
    @Test
    public void saleNotUploadedIsNotVoided() throws Exception {
        // Flag N marks the sale as not uploaded, the opposite of the Y that settled sets.
        PosSales sale = StoredSales.settled(today, "R1", "CASH", 100);
        sale.setFlag("N");
        LoadContext.getPosSalesDao().update(sale);
        OpenTicketsActivity tickets = Robolectric.buildActivity(OpenTicketsActivity.class).setup().get();
        StoredSales.tap((RecyclerView) tickets.findViewById(R.id.recycler_view), 0);
        tickets.findViewById(R.id.void_button).performClick();
        ShadowLooper.idleMainLooper();

        // No manager login is started, the toast gives the reason, and no cancelSales upload
        // reaches the server.
        assertNull(shadowOf(tickets).getNextStartedActivity());
        assertEquals("Sale is not uploaded to server ", ShadowToast.getTextOfLatestToast());
        assertTrue(AppFixture.server.uploads("cancelSales").isEmpty());
    }

    /** Food Ready from an online sale's bill preview with the platform down: a failure toast, and no thread dies. */
    @Test
    public void foodReadyWithPlatformDownReportsFailure() throws Exception {
        // Uncaught exceptions from any thread are captured in crash instead of going to the
        // default handler; the previous handler is restored in finally whatever the outcome.
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            android.content.SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppFixture.app());
            // urbanpiper_url is pointed at the fixture's server address, and the server is then
            // stopped, so the platform call cannot succeed.
            settings.edit().putString("urbanpiper_url", settings.getString("server_url", "")).commit();
            AppFixture.stopServer();
            Sale sale = StoredSales.parked(today, "P3", "BV01", "COFFEE", 60);
            // The sale is given the SWIGGY profit centre and a comments value before it is posted
            // sticky for PreviewActivity.
            sale.setProfitCenter("SWIGGY");
            sale.setComments("9100");
            EventBus.getDefault().postSticky(sale);
            Robolectric.buildActivity(PreviewActivity.class).setup().get().findViewById(R.id.done_button).performClick();
            // After the failure toast, the half-second sleep gives any failing background thread
            // time to reach the handler before crash is checked.
            AppFixture.waitFor(() -> "update failed".equals(ShadowToast.getTextOfLatestToast()));
            Thread.sleep(500);
            assertNull(crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
