/*
 * Checks that bills, KOTs and day reports of settled sales reach the printers set up in
 * preferences, or the printer of a PAX or Bewo Gold device. Most tests store a settled sale
 * directly with settle(), open a screen, press its print or reprint view, then wait until a
 * Printer thread on loopback has received the expected text. Each Printer accepts connections on
 * its own daemon thread and keeps the received bytes under a lock, while the test thread polls
 * them through waitFor(). Printers are collected in a list so tearDown closes every socket, which
 * ends their threads, before the fixture's server is stopped.
 */
package com.lorrenex.chefdesk;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.lorrenex.chefdesk.dialog.DeviceSettingsDialog;
import com.lorrenex.chefdesk.dialog.DownloadDeviceSettingsDialog;
import com.lorrenex.chefdesk.dialog.PrinterMappingActivity;
import com.lorrenex.chefdesk.domain.MappingGroupIDs;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.PosItems;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.PrinterMapping;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.BewoGoldPosPrinterService;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.PrinterJBInterface;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TCPPrinterService;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TcpKotPrinterService;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.pax.dal.IPrinter;
import com.pax.gl.page.PaxGLPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bills, KOTs and reports of settled sales printed on TCP printers listening on loopback and on device printers. */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

    /**
     * Every printer opened by a test is kept here, so tearDown closes it even when an assertion
     * fails.
     */
    private final List<Printer> printers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test starts from the fixture's logged-in device state.
        AppFixture.loggedInDevice();
    }

    @After
    public void tearDown() throws Exception {
        // Closing each server socket makes its blocked accept() throw, which ends that printer's
        // thread.
        for (Printer p : printers)
            p.close();
        AppFixture.stopServer();
    }

    @Test
    public void reprintOfSettledSaleSendsBillAndKotToTcpPrinters() throws Exception {
        // Port 0 gives each printer a free port, which is then written into the settings.
        Printer bill = printer("127.0.0.1", 0);
        Printer kot = printer("127.0.0.1", 0);
        // The bill and the KOT go to separate TCP printers; reprinting all must be allowed for the
        // reprint button to print both.
        settings().putString("posPrinterClass", TCPPrinterService.class.getName())
                .putString("prefTcpIp", "127.0.0.1").putString("prefTcpPort", "" + bill.port())
                .putString("kotPrinterClass", TcpKotPrinterService.class.getName())
                .putString("prefKotTcpIp", "127.0.0.1").putString("prefKotTcpPort", "" + kot.port())
                .putBoolean("prefAllowPrint", true).putBoolean("prefAllowKOtPrint", true)
                .putBoolean("prefAllowReprintAll", true)
                .putString("posPrinterWidth", "80").putString("kotPrinterWidth", "80").commit();
        // 2 COFFEE at 60 and 1 PANEER BUTTER MASALA at 220 give the 340.00 grand total.
        settle("R0001", item("BV01", 2), item("MC01", 1));

        final OpenTicketsActivity screen = Robolectric.buildActivity(OpenTicketsActivity.class).setup().get();
        // The first row is tapped with touch events so that the reprint acts on that sale.
        tapRow((RecyclerView) screen.findViewById(R.id.recycler_view), 0);
        screen.findViewById(R.id.reprint_button).performClick();

        // Waiting for the last heading of the bill means the whole bill has arrived before it is
        // checked.
        String billText = bill.waitFor("Grand Total");
        assertTrue(billText, billText.contains("INVOICE No :  R0001"));
        assertTrue(billText, billText.matches("(?s).*2 +COFFEE +120\\.00.*"));
        assertTrue(billText, billText.matches("(?s).*1 +PANEER BUTTER MASALA +220\\.00.*"));
        assertTrue(billText, billText.matches("(?s).*Grand Total +340\\.00.*"));
        String kotText = kot.waitFor("PANEER BUTTER MASALA");
        assertTrue(kotText, kotText.matches("(?s).*2 +COFFEE.*"));
        // A reprinted KOT carries no totals and is not marked cancelled.
        assertFalse(kotText, kotText.contains("Grand Total") || kotText.contains("CANCELLED"));
        // Reprinting leaves the stored sale's two lines as they were.
        assertEquals(2, LoadContext.getSaleDao().getSaleByReceipt("R0001").getSaleItems().size());
    }

    @Test
    public void daySaleReportPrintsTheDaysTotals() throws Exception {
        Printer printer = printer("127.0.0.1", 0);
        settings().putBoolean("prefAllowPrint", true).putString("prefTcpIp", "127.0.0.1")
                .putString("prefTcpPort", "" + printer.port()).putString("posPrinterWidth", "80").commit();
        settle("R0001", item("BV01", 2), item("MC01", 1));
        // The day's sales add to 520 in cash: 340 from the first sale and 180 from MC02.
        settle("R0002", item("MC02", 1));

        ShowReport screen = Robolectric.buildActivity(ShowReport.class).setup().get();
        // Submit opens a popup where the report is chosen and then printed.
        screen.findViewById(R.id.report_submit).performClick();
        View pane = shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView();
        ((Spinner) pane.findViewById(R.id.sales_report_spinner)).setSelection(0);
        pane.findViewById(R.id.print).performClick();

        // Net Amount is the last line looked for, so the test waits for it before checking the
        // rest.
        String report = printer.waitFor("Net Amount");
        assertTrue(report, report.contains("SALES SUMMARY"));
        assertTrue(report, report.matches("(?s).*COFFEE +2 +120\\.0.*"));
        assertTrue(report, report.matches("(?s).*Cash Amount : +520\\.00.*"));
        assertTrue(report, report.matches("(?s).*Net Amount : +520\\.00.*"));
    }

    @Test
    public void kotItemsGoToThePrinterMappedToTheirCategory() throws Exception {
        // Both printers bind port 9100, on two different loopback addresses, since a mapping names
        // a host and no port.
        Printer bar = printer("127.0.0.1", 9100);
        Printer kitchen = printer("127.0.0.2", 9100);
        // With KOT mapping allowed, each KOT line goes to the printer mapped to its menu category
        // rather than to a single KOT printer.
        settings().putBoolean("allowKotMapping", true).putBoolean("prefAllowReprintAll", true)
                .putString("kotPrinterWidth", "80").commit();
        map("BAR", "127.0.0.1", "BEVERAGES");
        map("KITCHEN", "127.0.0.2", "MAIN COURSE", "STARTERS");
        settle("R0001", item("BV01", 2), item("MC01", 1), item("ST01", 3));

        OpenTicketsActivity screen = Robolectric.buildActivity(OpenTicketsActivity.class).setup().get();
        tapRow((RecyclerView) screen.findViewById(R.id.recycler_view), 0);
        screen.findViewById(R.id.reprint_button).performClick();

        String barText = bar.waitFor("COFFEE");
        String kitchenText = kitchen.waitFor("VEG SPRING ROLL");
        // The kitchen gets the main course and starter lines in that order, and no beverage.
        assertTrue(kitchenText, kitchenText.matches("(?s).*1 +PANEER BUTTER MASALA.*3 +VEG SPRING ROLL.*"));
        assertFalse(kitchenText, kitchenText.contains("COFFEE"));
        assertFalse(barText, barText.contains("PANEER") || barText.contains("SPRING"));
    }

    @Test
    public void mappingScreenMovesAPrinterToAnotherAddress() throws Exception {
        map("KITCHEN", "127.0.0.1", "MAIN COURSE");
        ExpandableListView mappings = (ExpandableListView) Robolectric.buildActivity(PrinterMappingActivity.class)
                .setup().get().findViewById(R.id.mappings);
        // Flat position 1 is the first child under the expanded group 0, which is the mapping row
        // that opens the edit dialog.
        mappings.expandGroup(0);
        mappings.performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        // Edit opens a popup window, which is fetched as the latest popup.
        View popup = shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.printer_code)).setText("127.0.0.2");
        popup.findViewById(R.id.submit).performClick();

        // Only the host changes; the type and the mapped category stay as they were stored.
        PrinterMapping moved = LoadContext.getMappingService().getMappingbyName("KITCHEN").get(0);
        assertEquals("127.0.0.2", moved.getPrinterCode());
        assertEquals("TCP", moved.getPrinterType());
        assertEquals("MAIN COURSE", moved.getMappingGroupIDs().iterator().next().getCategory());
    }

    @Test
    public void downloadedSettingsKeepThePrintersThatWereUploaded() throws Exception {
        settings().putString("posPrinterClass", TCPPrinterService.class.getName())
                .putString("kotPrinterClass", TcpKotPrinterService.class.getName())
                .putString("prefCriticalTime", "3").putString("mo_ref", "M-7").commit();
        // Submitting the settings dialog uploads the current preferences, which are then cleared
        // so that only the download can bring them back.
        Robolectric.buildActivity(DeviceSettingsDialog.class).setup().get().findViewById(R.id.submit).performClick();
        settings().clear().commit();

        Robolectric.buildActivity(DownloadDeviceSettingsDialog.class).setup().get().findViewById(R.id.submit).performClick();
        // The download completes after the click returns, so the test polls until the printer
        // class is back in the preferences.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).contains("posPrinterClass");
            }
        });
        // DeviceUtil is loaded again from the restored preferences before its printers and values
        // are checked.
        DeviceUtil.getInstance().setDevice(AppFixture.app());
        assertTrue(DeviceUtil.getPosPrinter() instanceof TCPPrinterService);
        assertTrue(DeviceUtil.getKotPrinter() instanceof TcpKotPrinterService);
        assertEquals(3, DeviceUtil.getInstance().getCriticalHour());
        assertEquals("M-7", DeviceUtil.getInstance().getMerchantRef());
    }

    /** A PAX terminal prints the bill and the KOT of a cash sale through its own printer. */
    @Test
    public void paxTerminalPrintsBillAndKotOfTheSaleSettled() throws Exception {
        // Reporting a PAX A920 device makes the app print through the PAX printer classes instead
        // of a TCP printer.
        ShadowBuild.setManufacturer("PAX");
        ShadowBuild.setModel("A920");
        // Both print records are static lists, so they are cleared before the test to hold only
        // this sale's jobs.
        IPrinter.PRINTED.clear();
        PaxGLPage.RENDERED.clear();
        settings().putBoolean("prefAllowPrint", true).putBoolean("prefAllowKOtPrint", true).commit();
        PaymentTest.modes(PaymentTest.payFromOrder("BV01", 2, "MC01", 1)).findViewById(R.id.cash_mode).performClick();

        // Two jobs are printed, the bill first and then the KOT, each with its rendered page text
        // at the same index.
        assertEquals(2, IPrinter.PRINTED.size());
        String bill = PaxGLPage.RENDERED.get(0), kot = PaxGLPage.RENDERED.get(1);
        // The rendered page puts the label and amount together as "Grandtotal340.0", with no
        // padding.
        assertTrue(bill, bill.contains("COFFEE") && bill.contains("PANEER BUTTER MASALA") && bill.contains("Grandtotal340.0"));
        assertTrue(kot, kot.contains("COFFEE") && kot.contains("PANEER BUTTER MASALA") && !kot.contains("Grandtotal"));
    }

    /** A Bewo Gold device's built-in printer, opened when the app sets it up, prints the bill. */
    @Test
    public void bewoGoldPrinterPrintsTheBillOfTheSaleSettled() throws Exception {
        // The static list of printed jobs is cleared so the single job counted below comes from
        // this sale.
        PrinterJBInterface.PRINTED.clear();
        settings().putBoolean("prefAllowPrint", true)
                .putString("posPrinterClass", BewoGoldPosPrinterService.class.getName()).commit();
        PaymentTest.modes(PaymentTest.payFromOrder("BV01", 2, "MC01", 1)).findViewById(R.id.cash_mode).performClick();

        // The bill is printed after the click returns, so the test waits until exactly one job has
        // arrived.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PrinterJBInterface.PRINTED.size() == 1;
            }
        });
        // ISO-8859-1 maps each byte to exactly one character, so the printed bytes can be matched
        // as text.
        String bill = new String(PrinterJBInterface.PRINTED.get(0), "ISO-8859-1");
        assertTrue(bill, bill.matches("(?s).*2 +COFFEE +120\\.00.*1 +PANEER BUTTER MASALA +220\\.00.*"));
    }

    // ---- helpers ----

    private static android.content.SharedPreferences.Editor settings() {
        return PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit();
    }

    /**
     * Stores a TCP printer mapping with one copy and a group for each category, numbered 1, 2 and
     * so on in the order given.
     */
    private static void map(String name, String host, String... categories) throws Exception {
        PrinterMapping mapping = new PrinterMapping();
        mapping.setPrinterName(name);
        mapping.setPrinterCode(host);
        mapping.setPrinterType("TCP");
        mapping.setNoOfPrints(1);
        List<MappingGroupIDs> groups = new ArrayList<>();
        for (String category : categories) {
            MappingGroupIDs group = new MappingGroupIDs();
            group.setCategory(category);
            group.setGroupId(groups.size() + 1);
            groups.add(group);
        }
        mapping.setMappingGroupIDs(groups);
        LoadContext.getMappingService().insert(mapping);
    }

    private static SaleItems item(String code, double qty) throws Exception {
        // Searches every menu item for the code and fails the test straight away if none matches.
        for (MenuItem m : LoadContext.getMenuItemDao().getAllMenus()) {
            if (code.equals(m.getPrimaryItemCode())) {
                SaleItems si = new SaleItems();
                si.setItemCode(code);
                si.setItemName(m.getPrimaryItemName());
                si.setCategory(m.getCategory());
                si.setUom(m.getUom());
                si.setQty(qty);
                si.setUnitPrice(m.getUnitPrice());
                // The amount is quantity times unit price, for example 2 × 60 = 120 for COFFEE.
                si.setAmount(qty * m.getUnitPrice());
                return si;
            }
        }
        throw new AssertionError("no menu item " + code);
    }

    /** A settled sale stored the way PaymentActivity stores it: its PosSales record, then the Sale. */
    private static Sale settle(String receiptNo, SaleItems... items) throws Exception {
        Sale sale = new Sale();
        // The total is the sum of the line amounts, with no tax or discount, so the net amount
        // equals it.
        double total = 0;
        List<SaleItems> list = new ArrayList<>();
        for (SaleItems si : items) {
            list.add(si);
            total += si.getAmount();
        }
        sale.setSaleItems(list);
        sale.setReceiptNo(receiptNo);
        sale.setParkCode("");
        sale.setProfitCenter("TAKE AWAY");
        // The fixture's current business date and cashier are used, so the stored sales fall
        // within the day the report screen shows.
        sale.setBusinessDate(DeviceUtil.getInstance().getBusinessDate());
        sale.setCashierCode(DeviceUtil.getInstance().getCashierCode());
        sale.setDateCreated(sale.getBusinessDate() + " 12:00:00");
        sale.setTotalAmount(total);
        sale.setNetAmount(total);
        sale.setPaymentMode("CASH");
        sale.setCardType("CASH");
        sale.setStatusFlag("N");
        // Each sale line becomes a PosItems row with the same code, quantity and amounts.
        PosSales posSales = new PosSales();
        List<PosItems> lines = new ArrayList<>();
        for (SaleItems si : items) {
            PosItems line = new PosItems();
            line.setMenuItemCode(si.getItemCode());
            line.setProductDesc(si.getItemName());
            line.setUom(si.getUom());
            line.setQuantity(si.getQty());
            line.setUnitPrice(si.getUnitPrice());
            line.setAmount(si.getAmount());
            line.setNetAmount(si.getAmount());
            lines.add(line);
        }
        posSales.setLineItems(lines);
        posSales.setReceiptNo(receiptNo);
        posSales.setBusinessDate(sale.getBusinessDate());
        posSales.setCashierCode(sale.getCashierCode());
        posSales.setProfitCenter(sale.getProfitCenter());
        posSales.setPaymentMode("CASH");
        posSales.setCardType("CASH");
        posSales.setAmount(total);
        posSales.setNetAmount(total);
        posSales.setIsCanceled(false);
        posSales.setFlag("N");
        // The PosSales record is stored first and the Sale second.
        LoadContext.getPosSalesDao().insert(posSales);
        LoadContext.getSaleDao().insert(sale);
        return sale;
    }

    private static void tapRow(RecyclerView list, int position) {
        // getChildAt counts laid-out children, so the position is only the list position while the
        // first rows are on screen.
        View row = list.getChildAt(position);
        // The tap lands at the centre of the row's bounds.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event followed by an up event 50 ms later at the same point reaches the list's
        // own touch handling as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Printer printer(String host, int port) throws Exception {
        Printer p = new Printer(host, port);
        printers.add(p);
        return p;
    }

    /** A network printer on loopback: keeps every byte it is sent. */
    static class Printer extends Thread {
        /**
         * A port of 0 binds a free port, which port() then reports.
         */
        private final ServerSocket socket;
        /**
         * Holds everything received across all connections; run() writes to it and text() reads it
         * under the same lock.
         */
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();

        Printer(String host, int port) throws Exception {
            // A backlog of 10 leaves room for several print connections to wait while one is being
            // read.
            socket = new ServerSocket(port, 10, InetAddress.getByName(host));
            // A daemon thread does not keep the JVM running if a test ends without closing the
            // socket.
            setDaemon(true);
            start();
        }

        int port() {
            return socket.getLocalPort();
        }

        public void run() {
            try {
                while (true) {
                    // Connections are read one after another until each closes, so bytes from
                    // separate jobs are appended in arrival order.
                    try (Socket s = socket.accept(); InputStream in = s.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            synchronized (received) {
                                received.write(buf, 0, n);
                            }
                        }
                    }
                }
            } catch (Exception closed) {
                // socket closed by the test
            }
        }

        String text() {
            synchronized (received) {
                // ISO-8859-1 turns each byte into one character, so printer control bytes do not
                // break the text search.
                return new String(received.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
            }
        }

        String waitFor(final String part) throws Exception {
            // Polls the received text until it contains part, so a test waits on the last piece it
            // expects.
            AppFixture.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return text().contains(part);
                }
            });
            return text();
        }

        void close() throws Exception {
            socket.close();
        }
    }
}
