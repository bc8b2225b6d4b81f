/*
 * Drives online orders end to end through a local ElasticMQ SQS server and a PosServer started for
 * each test. Messages arrive either by QueueListenerService polling QUEUE or through deliver,
 * which hands one message straight to an UrbanPiperWorker; each becomes an OnlineOrder ticket
 * shown in OnlineTicketsActivity and acted on in ProcessOrderActivity. statuses reads back what
 * the server received under order_status/ plus the order id or the platform's EXT- id. The SQS
 * server is shared by all tests of the class, while the PosServer, default time zone and
 * preferences are set again around each test.
 */
package com.lorrenex.chefdesk.onlineOrders;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lorrenex.chefdesk.AppFixture;
import com.lorrenex.chefdesk.OnlineTicketsActivity;
import com.lorrenex.chefdesk.PreviewActivity;
import com.lorrenex.chefdesk.ProcessOrderActivity;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.ThemeActivity;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TcpKotPrinterService;
import com.lorrenex.chefdesk.server.PosServer;
import com.lorrenex.chefdesk.service.LoadContext;

import de.greenrobot.event.EventBus;

import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online orders: delivery-platform orders arrive on the device's SQS queue (a local ElasticMQ on
 * loopback), become online tickets, and their status goes back to the order-status endpoints (the
 * server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineOrdersTest {

    /**
     * Queue the preferences name for polling; deliver uses another queue.
     */
    private static final String QUEUE = "chefdesk-b01";
    /**
     * Static so one ElasticMQ instance serves every test of the class until stopQueue stops it.
     */
    private static SQSRestServer sqs;
    private static String endpoint;
    /**
     * Captured at class load, before setUp changes the default, so tearDown can restore it.
     */
    private static final TimeZone zone = TimeZone.getDefault();
    private PosServer server;

    @Before
    public void setUp() throws Exception {
        // The platform's business date is India's, as on the device.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        AppFixture.reset();
        server = AppFixture.startServer();
        AppFixture.registerDevice();
        AppFixture.loginBehindLicenceCheck();
        // Started only once; the dynamic port is known only after start, so the endpoint is built
        // from the bound address.
        if (sqs == null) {
            sqs = SQSRestServerBuilder.withInterface("127.0.0.1").withDynamicPort().start();
            endpoint = "http://127.0.0.1:" + sqs.waitUntilStarted().localAddress().getPort();
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppFixture.app());
        // Both status URLs below get this same base, so status posts reach this test's server;
        // empty if unset.
        String base = settings.getString("server_url", "");
        // commit writes synchronously, so the settings hold before anything reads them.
        settings.edit().putString("queuename", QUEUE)
                .putString("sqs_endpoint", endpoint).putString("urbanpiper_url", base)
                .putString("orders_api_url", base).commit();
        AWSSimpleQueueServiceUtil.getInstance().createQueue(QUEUE);
    }

    @After
    public void tearDown() {
        AppFixture.stopServer();
        TimeZone.setDefault(zone);
    }

    /** Ends the polling: its delete pool refuses work, so the next failed receive ends the loop. */
    @AfterClass
    public static void stopQueue() {
        // shutdown first stops the worker's executor taking work; shutdownNow then interrupts the
        // scheduled poll.
        QueueListenerService.getUrbanPiperWorker(null, null).executor.shutdown();
        QueueListenerService.scheduledUrbanPiperExecutorService.shutdownNow();
        if (sqs != null)
            sqs.stopAndWait();
        // Cleared so a later setUp in the same JVM starts a fresh server.
        sqs = null;
    }

    /**
     * Builds a newOrder message: Coffee 60 × 2 = 120 and Lime soda 50 × 1 = 50 give subtotal 170,
     * taxes 8.5 are 5% of 170 (CGST 2.5% plus SGST 2.5%), total 178.5. created is now, so the
     * order falls on today() in the zone setUp sets; the platform id is "EXT-" + id.
     */
    static String order(long id, String channel) {
        return "{\"type\":\"newOrder\",\"data\":{\"order\":{\"details\":{\"id\":" + id + ",\"channel\":\"" + channel + "\","
                + "\"created\":" + System.currentTimeMillis() + ",\"order_subtotal\":170.0,\"total_taxes\":8.5,\"order_total\":178.5,"
                + "\"ext_platforms\":[{\"id\":\"EXT-" + id + "\",\"delivery_type\":\"partner\"}]},"
                + "\"items\":[" + item("BV01", "Coffee", 60, 2) + "," + item("BV02", "Lime soda", 50, 1) + "],"
                + "\"payment\":[{\"option\":\"cash\",\"amount\":178.5}]},"
                + "\"customer\":{\"name\":\"Ravi\",\"phone\":\"+919800000001\",\"address\":{\"line_1\":\"12 MG Road\",\"city\":\"Pune\"}}}}";
    }

    static String item(String code, String title, double price, int qty) {
        // price is a double, so 60 prints as 60.0 and total as price × quantity, e.g. 120.0 for
        // two coffees.
        return "{\"merchant_id\":\"" + code + "\",\"title\":\"" + title + "\",\"price\":" + price + ",\"quantity\":" + qty
                + ",\"total\":" + price * qty + ",\"taxes\":[{\"title\":\"CGST\",\"rate\":2.5},{\"title\":\"SGST\",\"rate\":2.5}]}";
    }

    /**
     * Keeps the upload order, so tests compare the whole sequence through the list's toString.
     */
    static List<String> statuses(PosServer server, String id) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : server.uploads("order_status/" + id))
            list.add(e.getAsString());
        return list;
    }

    /**
     * Real touch events reach the row's own touch handling, which selects the ticket; the row must
     * be laid out, or findViewByPosition returns null.
     */
    static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // 5 pixels inside the row's top-left corner, in the list's coordinates as
        // dispatchTouchEvent takes them.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void queuedOrderBecomesTicketAndAcceptingSendsStatus() throws Exception {
        Activity home = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // Robolectric records the service start without running it, so the test builds and starts
        // the service itself.
        Intent start = shadowOf(home).getNextStartedService();
        assertEquals(QueueListenerService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(QueueListenerService.class, start).create().startCommand(0, 1);

        AWSSimpleQueueServiceUtil util = AWSSimpleQueueServiceUtil.getInstance();
        util.sendMessageToQueue(util.getQueueUrl(QUEUE), order(9001, "zomato"));
        final NotificationManager notifications = (NotificationManager) AppFixture.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polling runs on other threads, so the wait holds until the order's notification is
        // posted.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(notifications).size() > 0;
            }
        });
        Notification note = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's PendingIntent carries the intent that opens the tickets screen.
        Intent tickets = shadowOf(note.contentIntent).getSavedIntent();
        OnlineTicketsActivity screen = Robolectric.buildActivity(OnlineTicketsActivity.class, tickets).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Order id : 9001", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.code)).getText().toString());

        // Selects the ticket before unpark opens it.
        tap(list, 0);
        screen.findViewById(R.id.unpark_button).performClick();
        Intent process = AppFixture.nextStarted(screen, ProcessOrderActivity.class);
        ProcessOrderActivity order = Robolectric.buildActivity(ProcessOrderActivity.class, process).setup().get();
        // One table row per order item.
        assertEquals(2, ((TableLayout) order.findViewById(R.id.itemTableData)).getChildCount());
        // Matches total_taxes, 8.5, with two decimals.
        assertEquals("8.50", ((TextView) order.findViewById(R.id.mode_delivery_value)).getText().toString());
        order.findViewById(R.id.accept_button).performClick();
        // Accepting stores the Sale, the PosSales and its tax rows; all three are awaited before
        // the checks.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                PosSales stored = LoadContext.getPosSalesDao().getSaleByComment("9001");
                return stored != null && LoadContext.getSaleDao().getSaleByComment("9001") != null
                        && !LoadContext.getPosSaleTaxDao().getSaleTaxById(stored.getId()).isEmpty();
            }
        });
        // Accepting sends exactly one status, under the order id.
        assertEquals("[Acknowledged]", statuses(server, "9001").toString());
        OnlineOrder ticket = LoadContext.getOnlineOrderDao().getOrderById("9001");
        assertTrue(ticket.isAccepted());
        assertEquals("Acknowledged", ticket.getStatus());
        Sale sale = LoadContext.getSaleDao().getSaleByComment("9001");
        // Ticket and sale share the receipt number, which the cancel and the printed void carry
        // later.
        assertEquals(ticket.getReceiptNumber(), sale.getReceiptNo());
        assertEquals(2, sale.getSaleItems().size());
        PosSales posSale = LoadContext.getPosSalesDao().getSaleByComment("9001");
        double tax = 0;
        for (PosSaleTax t : LoadContext.getPosSaleTaxDao().getSaleTaxById(posSale.getId()))
            tax += t.getTaxAmount();
        // The tax rows sum to 8.5, 2.5% each of 170.
        assertEquals(8.5, tax, 0.001);

        // From the open tickets, the online sale's preview reports the food ready.
        EventBus.getDefault().postSticky(sale);
        Robolectric.buildActivity(PreviewActivity.class).setup().get().findViewById(R.id.done_button).performClick();
        AppFixture.waitFor(() -> LoadContext.getOnlineOrderDao().getOrderById("9001").isFoodReady());
        assertEquals("[Acknowledged, Food Ready]", statuses(server, "9001").toString());

        // Cancelled on the platform once accepted: the cancel is stored and the KOT printer gets its void.
        ServerSocket kot = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit().putBoolean("prefAllowKOtPrint", true)
                .putString("kotPrinterClass", TcpKotPrinterService.class.getName())
                .putString("prefKotTcpIp", "127.0.0.1").putString("prefKotTcpPort", "" + kot.getLocalPort()).commit();
        // Sent through deliver, so it is handled before the next check.
        deliver("{\"type\":\"orderStatus\",\"data\":{\"order_id\":9001,\"new_state\":\"Cancelled\"}}");
        // The cancel is kept unsynced with the accepted sale's receipt number.
        assertEquals(sale.getReceiptNo(), LoadContext.getCancelSaleDao().getAllUnsyncData().get(0).getReceiptNo());
        // accept gives up after 20 s instead of hanging the test.
        kot.setSoTimeout(20000);
        try (Socket printed = kot.accept()) {
            // The \A delimiter makes the scanner read the whole stream as one token, until the
            // printer closes the connection; ISO-8859-1 maps every byte to a character.
            String text = new Scanner(printed.getInputStream(), "ISO-8859-1").useDelimiter("\\A").next();
            assertTrue(text, text.contains("INVOICE No :  " + sale.getReceiptNo()));
            // (?s) lets .* span lines; the pattern needs quantity 2 before COFFEE, then 1 before
            // LIME SODA, in that order.
            assertTrue(text, text.contains("******** CANCELLED ********") && text.matches("(?s).*2 +COFFEE.*1 +LIME SODA.*"));
        }
        kot.close();
    }

    /** Puts the message on a queue of its own and hands what the queue delivers to a worker, as the polling does. */
    static void deliver(String message) throws Exception {
        AWSSimpleQueueServiceUtil util = AWSSimpleQueueServiceUtil.getInstance();
        // A queue other than QUEUE, so the running poll does not take the message.
        String url = util.createQueue("rules");
        util.sendMessageToQueue(url, message);
        com.amazonaws.services.sqs.model.Message received = util.getMessagesFromQueue(url).get(0);
        // Calls the worker's handler directly, with the URL of the queue the message came from.
        new UrbanPiperWorker(url, AppFixture.app()).newMessageAction(util, received, received.getBody());
        // Runs main-looper work the handler posted, including tasks delayed up to 2 seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void repeatedOrderKeepsOneTicketAndCancelledStaysCancelled() throws Exception {
        deliver(order(9002, "swiggy"));
        deliver(order(9002, "swiggy"));
        // The repeat keeps one ticket for today's date.
        assertEquals(1, LoadContext.getOnlineOrderDao().getAllOrdersByDate(today()).size());

        deliver("{\"type\":\"orderStatus\",\"data\":{\"order_id\":9002,\"new_state\":\"Cancelled\"}}");
        // The order arrives again after its cancel.
        deliver(order(9002, "swiggy"));
        List<OnlineOrder> orders = LoadContext.getOnlineOrderDao().getAllOrdersByDate(today());
        assertEquals(1, orders.size());
        assertTrue(orders.get(0).isCancelled());
        // The late copy neither revives the ticket nor marks it processed.
        assertFalse(orders.get(0).isProcessed());
    }

    @Test
    public void declinedOrderIsCancelledAndCannotBeAccepted() throws Exception {
        deliver(order(9004, "zomato"));
        OnlineTicketsActivity screen = Robolectric.buildActivity(OnlineTicketsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        tap(list, 0);
        screen.findViewById(R.id.unpark_button).performClick();
        ProcessOrderActivity order = Robolectric.buildActivity(ProcessOrderActivity.class,
                AppFixture.nextStarted(screen, ProcessOrderActivity.class)).setup().get();
        // Decline asks for confirmation, given by the positive button.
        order.findViewById(R.id.decline_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return LoadContext.getOnlineOrderDao().getOrderById("9004").isCancelled();
            }
        });
        // A decline sends Cancelled under the order id.
        assertEquals("[Cancelled]", statuses(server, "9004").toString());

        // A fresh screen reloads the tickets, now including the cancelled one.
        screen = Robolectric.buildActivity(OnlineTicketsActivity.class).setup().get();
        list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        tap(list, 0);
        screen.findViewById(R.id.unpark_button).performClick();
        assertEquals("Select sale is cancelled", ShadowToast.getTextOfLatestToast());
        // No activity starts for a cancelled ticket.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void statusButtonsFollowTheOrderAndSendEachStatus() throws Exception {
        deliver(order(9003, "zomato"));
        OnlineTicketsActivity screen = Robolectric.buildActivity(OnlineTicketsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Parallel arrays: at step i, enabled[i] names the buttons on before the click on next[i],
        // and status[i] is then stored and shown.
        int[] next = {R.id.acknowledge, R.id.foodready, R.id.dispatch, R.id.delivered, R.id.completed};
        String[] status = {"Acknowledged", "Food Ready", "DISPATCHED", "DELIVERED", "Completed"};
        // Each string ends with a space because enabled() appends one after every label.
        String[] enabled = {"acknowledge reject ", "foodready ", "dispatch ", "delivered completed ", "completed "};
        for (int i = 0; i < next.length; i++) {
            assertEquals(enabled[i], enabled(list));
            list.getLayoutManager().findViewByPosition(0).findViewById(next[i]).performClick();
            final String expected = status[i];
            // The stored status changes first; the screen shows it only after refresh.
            AppFixture.waitFor(() -> expected.equals(LoadContext.getOnlineOrderDao().getOrderById("9003").getStatus()));
            screen.findViewById(R.id.refresh).performClick();
            AppFixture.waitFor(() -> ("Current Status : " + expected).equals(((TextView) list.getLayoutManager()
                    .findViewByPosition(0).findViewById(R.id.status_latest)).getText().toString()));
        }
        // Once Completed, no button is enabled.
        assertEquals("", enabled(list));
        // Urban Piper is addressed by the order id, the orders API by the platform's id.
        assertEquals("[Acknowledged]", statuses(server, "9003").toString());
        // Four statuses under the EXT- id, in click order.
        assertEquals("[Food Ready, DISPATCHED, DELIVERED, Completed]", statuses(server, "EXT-9003").toString());
        OnlineOrder done = LoadContext.getOnlineOrderDao().getOrderById("9003");
        // The ticket's flags follow the steps taken.
        assertTrue(done.isProcessed() && done.isFoodReady() && done.isCompleted());
    }

    @Test
    public void orderArrivingAfterTheScreenOpenedShowsOnRefresh() throws Exception {
        // Screen built before the order exists.
        OnlineTicketsActivity screen = Robolectric.buildActivity(OnlineTicketsActivity.class).setup().get();
        deliver(order(9005, "zomato"));
        // The list holds what it loaded at creation until refresh.
        screen.findViewById(R.id.refresh).performClick();
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void orderWithoutPaymentIsAnnouncedAndBecomesTicket() throws Exception {
        // Same order with its payment array removed.
        deliver(order(9006, "zomato").replace(",\"payment\":[{\"option\":\"cash\",\"amount\":178.5}]", ""));
        NotificationManager notifications = (NotificationManager) AppFixture.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is already posted when deliver returns.
        assertEquals(1, shadowOf(notifications).size());
        OnlineTicketsActivity screen = Robolectric.buildActivity(OnlineTicketsActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    static String enabled(RecyclerView list) {
        // Reads the first row only; these tests hold one ticket.
        View row = list.getLayoutManager().findViewByPosition(0);
        StringBuilder names = new StringBuilder();
        int[] ids = {R.id.acknowledge, R.id.reject, R.id.foodready, R.id.dispatch, R.id.delivered, R.id.completed};
        String[] labels = {"acknowledge", "reject", "foodready", "dispatch", "delivered", "completed"};
        // Appends each enabled button's label and a space in the fixed order of ids, e.g.
        // "delivered completed " when those two are on, or "" when none is.
        for (int i = 0; i < ids.length; i++)
            if (row.findViewById(ids[i]).isEnabled())
                names.append(labels[i]).append(' ');
        return names.toString();
    }

    static String today() {
        // Date in the current default zone, Asia/Kolkata during tests, matching the date of an
        // order created now.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }
}
