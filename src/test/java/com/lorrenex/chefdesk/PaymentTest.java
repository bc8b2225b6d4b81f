/*
 * Drives the payment screen from start to finish under Robolectric. Each test builds an order's
 * lines from stored menu items, posts them as a sticky Sale and starts PaymentActivity. It then
 * presses keypad, discount and payment-mode views, and checks both the totals shown on screen and
 * what the DAOs stored. Tests share the default SharedPreferences, edited through prefs(), and the
 * fixture's data, with tax switched on before each test. Popups and dialogs are reached through
 * Robolectric shadows by taking the latest one shown, so each helper has to run right after the
 * click that opens its view.
 */
package com.lorrenex.chefdesk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.PaymentDetails;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TCPPrinterService;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from the fixture's logged-in device state.
        AppFixture.loggedInDevice();
        // With tax allowed, the screen adds tax on top of the amount, which gives the 5% figures
        // the tests expect, such as 12.00 on 240.00.
        prefs().putBoolean("prefAllowTax", true).commit();
    }

    @After
    public void tearDown() {
        // Stops the server the fixture runs, so the next test starts a fresh one.
        AppFixture.stopServer();
    }

    /**
     * Posts the sale that OrdersActivity.settleButtonActionPerformed builds from the order's menu
     * lines (code, quantity pairs) and starts the screen it starts.
     */
    static PaymentActivity payFromOrder(Object... codesAndQuantities) throws Exception {
        // Arguments alternate between code and quantity, so an odd count fails on the missing
        // quantity at i + 1.
        List<SaleItems> lines = new ArrayList<>();
        for (int i = 0; i < codesAndQuantities.length; i += 2) {
            MenuItem item = LoadContext.getMenuItemDao().getMenuItemByCode((String) codesAndQuantities[i]);
            // Going through Number accepts both int and double literals for the quantity.
            double qty = ((Number) codesAndQuantities[i + 1]).doubleValue();
            SaleItems line = new SaleItems();
            line.setUnitPrice(item.getUnitPrice());
            // The line amount is unit price times quantity, so ST01 at 120 with quantity 2 gives
            // 240.
            line.setAmount(item.getUnitPrice() * qty);
            line.setItemCode(item.getPrimaryItemCode());
            line.setItemName(item.getPrimaryItemName());
            line.setQty(qty);
            line.setCategory(item.getCategory());
            line.setPricingType(item.getPricingType());
            line.setUom(item.getUom());
            lines.add(line);
        }
        Sale sale = new Sale();
        sale.setProfitCenter("DINE IN");
        sale.setSaleItems(lines);
        // A sticky post keeps the Sale on the bus, so PaymentActivity still receives it when it
        // registers during setup().
        EventBus.getDefault().postSticky(sale);
        // setup() takes the activity through create, start and resume, so its views and totals are
        // ready when it returns.
        return Robolectric.buildActivity(PaymentActivity.class, new Intent(AppFixture.app(), PaymentActivity.class)).setup().get();
    }

    private static String text(PaymentActivity pay, int id) {
        // Reads the displayed text of a TextView, which is how every total on the screen is
        // checked.
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    private static void click(PaymentActivity pay, int... ids) {
        // Views are clicked in the order given, which lets a call type a multi-digit amount on the
        // keypad.
        for (int id : ids)
            pay.findViewById(id).performClick();
    }

    /** The payment-mode chooser that Done shows. */
    static View modes(PaymentActivity pay) {
        // Done opens the mode chooser as a popup window instead of settling the sale.
        pay.findViewById(R.id.done_button).performClick();
        // The chooser is taken to be the most recent popup window the application shadow recorded.
        return shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void cashSettlesOrderStoresTotalsTaxesChangeAndPrints() throws Exception {
        // Port 0 lets the system choose a free loopback port, and a backlog of 1 is enough for the
        // single print connection.
        ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Points the bill printer at the TCP printer class and at the socket just opened, and
        // turns printing on.
        prefs().putBoolean("prefAllowPrint", true)
                .putString("posPrinterClass", TCPPrinterService.class.getName())
                .putString("prefTcpIp", "127.0.0.1").putString("prefTcpPort", "" + printer.getLocalPort()).commit();
        PaymentActivity pay = payFromOrder("ST01", 2);
        // Two ST01 at 120 come to 240.00, and 5% tax on that is 12.00, so the amount to pay is
        // 252.00.
        assertEquals("240.00", text(pay, R.id.mode_amount_value));
        assertEquals("12.00", text(pay, R.id.mode_delivery_value));
        assertEquals("252.00", text(pay, R.id.mode_topay_value));
        // Keying 3, 0, 0 tenders 300, which leaves 300 - 252 = 48 in change.
        click(pay, R.id.keypad_3, R.id.keypad_0, R.id.keypad_0);
        assertEquals("48.00", text(pay, R.id.mode_change_value));

        // Choosing cash settles the sale straight away, with no further dialog.
        modes(pay).findViewById(R.id.cash_mode).performClick();

        // Exactly one PosSales record is stored for the settled order.
        List<PosSales> stored = LoadContext.getPosSalesDao().findAllSales();
        assertEquals(1, stored.size());
        PosSales sale = stored.get(0);
        assertEquals("CASH", sale.getPaymentMode());
        assertEquals(240.0, sale.getAmount(), 0.001);
        assertEquals(12.0, sale.getTaxAmount(), 0.001);
        assertEquals(252.0, sale.getNetAmount(), 0.001);
        // The tendered amount and the change are kept on the Sale record, which is found by the
        // PosSales receipt number.
        Sale settled = LoadContext.getSaleDao().getSaleByReceipt(sale.getReceiptNo());
        assertEquals(300.0, settled.getUserPayAmount(), 0.001);
        assertEquals(48.0, settled.getChange(), 0.001);
        // The per-tax rows for the sale add up to the 12.00 tax shown on screen.
        double taxes = 0;
        for (PosSaleTax tax : LoadContext.getPosSaleTaxDao().getSaleTaxById(sale.getId()))
            taxes += tax.getTaxAmount();
        assertEquals(12.0, taxes, 0.001);
        // The one order line is stored as one PosItems row.
        assertEquals(1, LoadContext.getHelper().getPosItemsDao().queryForAll().size());
        // Settling finishes the payment screen.
        assertTrue(pay.isFinishing());

        // Printing may happen after the click returns, so accept() is given up to 20 seconds to
        // get the connection.
        printer.setSoTimeout(20000);
        Socket received = printer.accept();
        String bytes = new String(readAll(received), "ISO-8859-1");
        // The printed bytes must carry the receipt number of the stored sale.
        assertTrue(bytes, bytes.contains(sale.getReceiptNo()));
        printer.close();
    }

    @Test
    public void keypadPointTakesTheNextDigitAsTenths() throws Exception {
        PaymentActivity pay = payFromOrder("ST01", 2);
        // Keying 1, 2, point, 5 gives 12.5, so the digit after the point counts as tenths.
        click(pay, R.id.keypad_1, R.id.keypad_2, R.id.keypad_point, R.id.keypad_5);
        assertEquals("12.50", text(pay, R.id.mode_cash_value));
        assertEquals("12.50", text(pay, R.id.mode_tendered_value));
    }

    @Test
    public void taxFollowsEachLinesMenuCategory() throws Exception {
        // starters at 9% + 9%; main course prices include their 5%; beverages stay at 5% on top
        LoadContext.getHelper().getTaxByMenuCategoryDao().updateRaw(
                "UPDATE taxbymenucategory SET taxRate = ? WHERE menuCategory = ?", "9", "STARTERS");
        LoadContext.getHelper().getMenuCategoryDao().updateRaw(
                "UPDATE menucategory SET taxInclusive = 1 WHERE name = ?", "MAIN COURSE");
        // COFFEE at 60, ST01 at 120 and MC01 at 220 make the 400.00 amount.
        PaymentActivity pay = payFromOrder("BV01", 1, "ST01", 1, "MC01", 1);
        assertEquals("400.00", text(pay, R.id.mode_amount_value));
        // Only the lines taxed on top add to the total: 60 × 5% = 3.00 plus 120 × 18% = 21.60
        // gives 24.60. The main course tax is already inside its 220.
        assertEquals("24.60", text(pay, R.id.mode_delivery_value));
        assertEquals("424.60", text(pay, R.id.mode_topay_value));

        modes(pay).findViewById(R.id.card_mode).performClick();

        PosSales sale = LoadContext.getPosSalesDao().findAllSales().get(0);
        assertEquals("CARD", sale.getPaymentMode());
        assertEquals(424.6, sale.getNetAmount(), 0.001);
        // The tax already included in the 220 price at 5% is 220 - 220/1.05 ≈ 10.48.
        double included = 220 - 220 / 1.05;
        for (PosSaleTax tax : LoadContext.getPosSaleTaxDao().getSaleTaxById(sale.getId()))
            assertEquals(1.5 + 10.8 + included / 2, tax.getTaxAmount(), 0.001);
    }

    @Test
    public void discountByAmountAndByPercentIsTakenBeforeTax() throws Exception {
        PaymentActivity pay = payFromOrder("ST01", 2);
        // A 24 discount leaves 216, and 5% of that is 10.80, so tax is charged after the discount.
        customDiscount(pay, R.id.amount, "24");
        assertEquals("24.00", text(pay, R.id.mode_dis_value));
        assertEquals("10.80", text(pay, R.id.mode_delivery_value));
        assertEquals("226.80", text(pay, R.id.mode_topay_value));

        // A new discount replaces the earlier one rather than adding to it: 25% of 240 is 60,
        // leaving 180, with 9.00 tax and 189.00 to pay.
        customDiscount(pay, R.id.percent, "25");
        assertEquals("60.00", text(pay, R.id.mode_dis_value));
        assertEquals("9.00", text(pay, R.id.mode_delivery_value));
        assertEquals("189.00", text(pay, R.id.mode_topay_value));

        // Tendering 200 against 189 leaves the 11.00 change that is checked on the stored Sale.
        click(pay, R.id.keypad_2, R.id.keypad_0, R.id.keypad_0);
        modes(pay).findViewById(R.id.cash_mode).performClick();
        PosSales sale = LoadContext.getPosSalesDao().findAllSales().get(0);
        assertEquals(189.0, sale.getNetAmount(), 0.001);
        Sale settled = LoadContext.getSaleDao().getSaleByReceipt(sale.getReceiptNo());
        assertEquals(60.0, settled.getDiscount(), 0.001);
        assertEquals(11.0, settled.getChange(), 0.001);
    }

    /** The discount button's dialog, with its "Custom Discount" entry, by amount or percent. */
    private static void customDiscount(PaymentActivity pay, int mode, String value) {
        // The discount key opens a dialog, which is then fetched as the latest dialog shown.
        pay.findViewById(R.id.keypad_disc).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner categories = (Spinner) dialog.findViewById(R.id.spinner_discounts);
        // The custom discount is taken to be the last entry of the spinner.
        select(categories, categories.getCount() - 1);
        ((RadioButton) dialog.findViewById(mode)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.text)).setText(value);
        dialog.findViewById(R.id.disc_checkout_button).performClick();
    }

    private static void select(Spinner spinner, int position) {
        // The listener is also called directly after setSelection, so the dialog reacts inside the
        // test instead of waiting for the spinner to report the change.
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    @Test
    public void roundOffGoesToTheNearestWholeAmount() throws Exception {
        // Turns round-off on for this test; the change applies only once commit() runs.
        prefs().putBoolean("prefAllowRoundoff", true).commit();
        PaymentActivity pay = payFromOrder("BV02", 1);
        assertEquals("53.00", text(pay, R.id.mode_topay_value)); // 52.50 up
        pay.findViewById(R.id.keypad_disc).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This entry applies without a typed value, because no amount or percent field is filled
        // before checkout.
        select((Spinner) dialog.findViewById(R.id.spinner_discounts), 0); // STAFF, 10%
        dialog.findViewById(R.id.disc_checkout_button).performClick();
        assertEquals("47.00", text(pay, R.id.mode_topay_value)); // 45 + 2.25 down
    }

    @Test
    public void splitPaymentMustCoverTheTotal() throws Exception {
        PaymentActivity pay = payFromOrder("ST01", 2);
        // The Other mode opens a split-payment popup that tracks what is still pending against the
        // total.
        View split = otherMode(pay);
        // The split view shows the total with one decimal, unlike the two decimals on the main
        // screen.
        assertEquals("252.0", ((TextView) split.findViewById(R.id.total_amount)).getText().toString());
        ((EditText) split.findViewById(R.id.amt_field)).setText("300"); // more than pending
        // An amount above the pending figure disables Add.
        assertFalse(split.findViewById(R.id.add).isEnabled());
        addPayment(split, 1, "200");
        // After 200 of 252 is added, 52 remains pending and Submit stays disabled until it reaches
        // zero.
        assertEquals("52.0", ((TextView) split.findViewById(R.id.pending)).getText().toString());
        assertFalse(split.findViewById(R.id.submit).isEnabled());

        // The second part, at spinner index 4, clears the pending amount and enables Submit.
        addPayment(split, 4, "52");
        assertTrue(split.findViewById(R.id.submit).isEnabled());
        split.findViewById(R.id.submit).performClick();
        PosSales sale = LoadContext.getPosSalesDao().findAllSales().get(0);
        assertEquals("OTHER", sale.getPaymentMode());
        // Each added part is stored as one PaymentDetails row, linked to the sale and in the order
        // it was added.
        List<PaymentDetails> parts = LoadContext.getPaymentDetailsDao().PaymentDetailsBySale(sale);
        assertEquals(2, parts.size());
        assertEquals(252.0, parts.get(0).getAmount() + parts.get(1).getAmount(), 0.001);
        assertEquals("~VOUCHER", parts.get(1).getRefNo());
    }

    private static View otherMode(PaymentActivity pay) {
        // The split view is a second popup, opened from the chooser, so the latest popup is
        // fetched again after the click.
        modes(pay).findViewById(R.id.other_mode).performClick();
        return shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView();
    }

    private static void addPayment(View split, int mode, String amount) {
        // The spinner index chooses the payment mode for the next part.
        select((Spinner) split.findViewById(R.id.pay_modes), mode);
        ((EditText) split.findViewById(R.id.amt_field)).setText(amount);
        split.findViewById(R.id.add).performClick();
    }

    @Test
    public void memberCardIsRefusedOnItsBalanceAndApprovedWithin() throws Exception {
        // Four ST01 come to 480 plus 24 tax, which is 504.00.
        PaymentActivity pay = payFromOrder("ST01", 4); // 504.00; card 1001 holds 500, keeps 50
        memberCard(pay, "1001");
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        // Quote marks are stripped before comparing, so the test does not depend on how the
        // message is quoted.
        assertEquals("Insufficient balance", shadowOf(refusal).getMessage().toString().replace("\"", ""));
        refusal.dismiss();
        // After a refusal, no sale is stored and the payment screen stays open.
        assertTrue(LoadContext.getPosSalesDao().findAllSales().isEmpty());
        assertFalse(pay.isFinishing());

        // 252.00 falls within what the card can spend, so the second attempt, on a fresh screen,
        // is approved and stored as a card sale.
        pay = payFromOrder("ST01", 2); // 252.00
        memberCard(pay, "1001");
        PosSales sale = LoadContext.getPosSalesDao().findAllSales().get(0);
        assertEquals("CARD", sale.getPaymentMode());
        assertEquals(252.0, sale.getNetAmount(), 0.001);
        assertTrue(pay.isFinishing());
    }

    private static void memberCard(final PaymentActivity pay, String card) throws Exception {
        // The member key opens a popup where the card number is typed.
        modes(pay).findViewById(R.id.member).performClick();
        View scan = shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView();
        ((EditText) scan.findViewById(R.id.card_num)).setText(card);
        scan.findViewById(R.id.submit).performClick();
        // The card check finishes after the click returns, so the helper polls until the outcome
        // is visible.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
                // The wait ends when the screen finishes on approval, or when a showing alert
                // dialog appears that is not a ProgressDialog. A ProgressDialog is also an
                // AlertDialog, so a busy indicator must not count as the answer.
                return pay.isFinishing() || shown != null && shown.isShowing() && !(shown instanceof ProgressDialog);
            }
        });
    }

    @Test
    public void daySaleReportSumsTheSettledSales() throws Exception {
        PaymentActivity pay = payFromOrder("ST01", 2); // 252.00, paid 300
        click(pay, R.id.keypad_3, R.id.keypad_0, R.id.keypad_0);
        modes(pay).findViewById(R.id.cash_mode).performClick();
        // A second payment screen is started for another order after the first sale is settled.
        pay = payFromOrder("BV01", 1); // 63.00
        modes(pay).findViewById(R.id.card_mode).performClick();

        // The business date is read from the stored Sale rather than computed, so the report query
        // uses exactly the date the sales carry.
        String businessDate = LoadContext.getSaleDao().getSaleByReceipt(
                LoadContext.getPosSalesDao().findAllSales().get(0).getReceiptNo()).getBusinessDate();
        DaySale day = LoadContext.getPosSalesDao().getSalesByBusinessDate(businessDate, false);
        // The cash sale of 252 and the card sale of 63 (60 plus 3 tax) add to 315, with 12 + 3 =
        // 15 tax.
        assertEquals(252.0, day.getCashTendered(), 0.001);
        assertEquals(63.0, day.getCardTendered(), 0.001);
        assertEquals(315.0, day.getNetAmount(), 0.001);
        assertEquals(15.0, day.getTaxAmount(), 0.001);
    }

    @Test
    public void receiptBeforeTheCriticalHourCarriesTheBusinessDate() throws Exception {
        Calendar now = Calendar.getInstance();
        // Setting the critical hour one hour ahead of now places the current time before it, so
        // the business date is still yesterday.
        prefs().putString("prefCriticalTime", "" + (now.get(Calendar.HOUR_OF_DAY) + 1)).commit();
        now.add(Calendar.DATE, -1);
        // Receipt numbers are the terminal, then the business date as yyMMdd, then a dash and a
        // sequence.
        String prefix = DeviceUtil.getInstance().getTerminal() + new SimpleDateFormat("yyMMdd").format(now.getTime()) + "-";
        // A stored sale numbered 0001 on yesterday's business date makes the next receipt continue
        // that day's sequence.
        StoredSales.settled(new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()), prefix + "0001", "CASH", 63);

        PaymentActivity pay = payFromOrder("BV01", 1);
        modes(pay).findViewById(R.id.card_mode).performClick();
        // The new sale is the second stored record and takes number 0002 under yesterday's prefix.
        assertEquals(prefix + "0002", LoadContext.getPosSalesDao().findAllSales().get(1).getReceiptNo());
    }

    private static byte[] readAll(Socket socket) throws Exception {
        // Each read waits at most 5 seconds, so the loop ends either at end of stream or at the
        // timeout, with whatever has arrived by then.
        socket.setSoTimeout(5000);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            for (int n; (n = socket.getInputStream().read(buf)) > 0; )
                out.write(buf, 0, n);
        } catch (java.net.SocketTimeoutException e) {
            // the printer keeps the connection open
        }
        return out.toByteArray();
    }

    static SharedPreferences.Editor prefs() {
        // Each call returns a new editor, so every chain of puts must end in commit() to take
        // effect.
        return PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit();
    }
}
