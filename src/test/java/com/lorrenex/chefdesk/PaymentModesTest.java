/*
 * Exercises the payment modes other than plain cash and card under Robolectric, each test starting
 * from a logged-in device with tax enabled. Most tests build a payment screen with
 * PaymentTest.payFromOrder("ST01", 2), whose bill comes to 252.0. They pick a mode from the view
 * PaymentTest.modes returns, then read the stored PosSales rows back. Several tests check the
 * refusal path: an empty entry, a cancelled terminal, a declined refund or a missing gateway
 * transaction must leave nothing stored and the payment screen open. Network-backed modes talk to
 * AppFixture's server, whose received uploads are read by name, and asynchronous results are
 * awaited with AppFixture.waitFor.
 */
package com.lorrenex.chefdesk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrenex.chefdesk.domain.MappingGroupIDs;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.PrinterMapping;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.paynear.ActivationActivity;
import com.lorrenex.chefdesk.paynear.PaymentTransactionActivity;
import com.lorrenex.chefdesk.dialog.SelectPaymentMode;
import com.lorrenex.chefdesk.service.LoadContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment modes beyond cash and card: aggregators, UPI QR, store credit and the card terminals. */
@RunWith(RobolectricTestRunner.class)
public class PaymentModesTest {

    @Before
    public void setUp() throws Exception {
        // The default EventBus outlives a test, and the loyalty and repark tests post a sticky
        // Sale that would otherwise leak into later tests.
        EventBus.getDefault().removeAllStickyEvents();
        AppFixture.loggedInDevice();
        // Tax stays on for every test here; with it on, the loyalty test's 113.40 is the
        // discounted 108.0 plus 5.40.
        PaymentTest.prefs().putBoolean("prefAllowTax", true).commit();
    }

    @After
    public void tearDown() {
        AppFixture.stopServer();
    }

    private static List<PosSales> stored() throws Exception {
        // Reads every stored sale. Tests take get(0) as the one settled sale, and an empty list
        // means the mode stored nothing.
        return LoadContext.getPosSalesDao().findAllSales();
    }

    /** The small entry dialog a mode opens: its entry filled and OK pressed. */
    private static Dialog enter(String value) {
        // Works on the latest dialog, so it must follow the click that opened the mode's dialog.
        // Returning the dialog lets a caller check isShowing to see that the entry was refused.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.entry)).setText(value);
        dialog.findViewById(R.id.ok_button).performClick();
        return dialog;
    }

    /**
     * A ticked box in the payment-mode settings hides that mode (both choosers read a set key as
     * hidden, and a fresh device shows every mode); each box sets only its own mode.
     */
    @Test
    public void modesTickedInSettingsAreHiddenAndAnAggregatorSettlesUnderItsName() throws Exception {
        SelectPaymentMode select = Robolectric.buildActivity(SelectPaymentMode.class).setup().get();
        ((CheckBox) select.findViewById(R.id.swiggy)).setChecked(true);
        ((CheckBox) select.findViewById(R.id.nistapp)).setChecked(true);
        ((CheckBox) select.findViewById(R.id.member)).setChecked(true);
        ((CheckBox) select.findViewById(R.id.mosamabee)).setChecked(true);
        select.findViewById(R.id.submit).performClick();
        assertTrue(select.isFinishing());
        // Reopened, the chooser shows what was ticked, and saving again keeps it.
        select = Robolectric.buildActivity(SelectPaymentMode.class).setup().get();
        assertTrue(((CheckBox) select.findViewById(R.id.mosamabee)).isChecked());
        select.findViewById(R.id.submit).performClick();

        // Hidden modes are INVISIBLE rather than GONE, so they keep their place in the layout;
        // unticked modes such as wibrate and zomato stay visible.
        View modes = PaymentTest.modes(PaymentTest.payFromOrder("ST01", 2));
        assertEquals(View.INVISIBLE, modes.findViewById(R.id.swiggy).getVisibility());
        assertEquals(View.INVISIBLE, modes.findViewById(R.id.member).getVisibility());
        assertEquals(View.VISIBLE, modes.findViewById(R.id.wibrate).getVisibility());
        assertEquals(View.VISIBLE, modes.findViewById(R.id.zomato).getVisibility());
        // The aggregator settles at once with no dialog. It is stored as a CARD payment whose card
        // type is the aggregator's name, with the full bill as the net amount.
        modes.findViewById(R.id.zomato).performClick();
        PosSales sale = stored().get(0);
        assertEquals("CARD", sale.getPaymentMode());
        assertEquals("ZOMATO", sale.getCardType());
        assertEquals(252.0, sale.getNetAmount(), 0.001);
    }

    @Test
    public void upiQrCarriesAmountAndReceiptAndPaySettles() throws Exception {
        // The stored VPA is what the QR popup shows as its UPI code.
        PaymentTest.prefs().putString("vap_address", "shop@upi").putString("vpa_name", "ChefDesk").commit();
        PaymentActivity pay = PaymentTest.payFromOrder("ST01", 2);
        PaymentTest.modes(pay).findViewById(R.id.upi).performClick();
        // The looper is advanced by a second so the posted work that shows the popup runs before
        // the popup is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View qr = shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView();
        assertEquals("252.0", ((TextView) qr.findViewById(R.id.amountE)).getText().toString());
        assertEquals("shop@upi", ((TextView) qr.findViewById(R.id.upicode)).getText().toString());
        // The receipt number is read from the popup before paying, because the stored sale must
        // carry that same number.
        String receipt = ((TextView) qr.findViewById(R.id.orderIdE)).getText().toString();
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageView)).getDrawable()).getBitmap());
        // Showing the QR stores nothing; the sale is written only when pay1 is pressed.
        assertTrue(stored().isEmpty());

        qr.findViewById(R.id.pay1).performClick();
        PosSales sale = stored().get(0);
        assertEquals(receipt, sale.getReceiptNo());
        assertEquals("ERP UPI", sale.getCardType());
        assertEquals(252.0, sale.getNetAmount(), 0.001);
    }

    @Test
    public void storeCreditNeedsACustomerAndStoresTheWholeBillAsCredit() throws Exception {
        PaymentActivity pay = PaymentTest.payFromOrder("ST01", 2);
        // keypad_void leads to the credit entry dialog. An empty customer entry leaves the dialog
        // open and stores nothing.
        pay.findViewById(R.id.keypad_void).performClick();
        Dialog dialog = enter("");
        assertTrue(dialog.isShowing());
        assertTrue(stored().isEmpty());
        enter("9000000001");
        PosSales sale = stored().get(0);
        assertEquals("CREDIT", sale.getPaymentMode());
        // credit is read by field name: the whole 252.0 bill is stored as credit, and the sale is
        // marked invoiced.
        assertEquals(252.0, (double) ReflectionHelpers.getField(sale, "credit"), 0.001);
        assertTrue(sale.isInvoiced());
    }

    @Test
    public void mosambeeSettlesOnlyWithTheTerminalsApprovalReference() throws Exception {
        PaymentActivity pay = PaymentTest.payFromOrder("ST01", 2);
        PaymentTest.modes(pay).findViewById(R.id.mosambee).performClick();
        // Without an approval reference the dialog stays open and nothing is stored; the reference
        // entered next becomes the sale's card number.
        Dialog dialog = enter("");
        assertTrue(dialog.isShowing());
        assertTrue(stored().isEmpty());
        enter("AP4471");
        PosSales sale = stored().get(0);
        assertEquals("MOSAMBEE", sale.getCardType());
        assertEquals("AP4471", sale.getCardNumber());
        assertEquals(252.0, sale.getNetAmount(), 0.001);
    }

    @Test
    public void trupayCollectRequestWithoutApprovalStoresNothing() throws Exception {
        // Points the collect request at the fixture server's own port so its upload can be read
        // back.
        PaymentTest.prefs().putString("trupay_url", "http://127.0.0.1:" + portOf() + "/trupay").commit();
        final PaymentActivity pay = PaymentTest.payFromOrder("ST01", 2);
        PaymentTest.modes(pay).findViewById(R.id.trupay).performClick();
        enter("asha@upi");
        // Waits for both the upload and a toast, so the asserts run after the reply has been
        // handled rather than just after the request left.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AppFixture.server.uploads("payment").isEmpty() && ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("asha@upi", AppFixture.server.uploads("payment").get(0).getAsJsonObject().get("CUST_VPA").getAsString());
        // The entered VPA is sent as CUST_VPA, and the amount goes as TXN_AMOUNT formatted to two
        // places: "252.00" against the 252.0 shown elsewhere.
        assertEquals("252.00", AppFixture.server.uploads("payment").get(0).getAsJsonObject().get("TXN_AMOUNT").getAsString());
        assertTrue(stored().isEmpty());
        // Without approval in the reply, nothing is stored and the payment screen stays open.
        assertFalse(pay.isFinishing());
    }

    private static int portOf() {
        // Reads the fixture's server URL; with the empty default, Uri.getPort returns -1.
        String url = android.preference.PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).getString("server_url", "");
        return android.net.Uri.parse(url).getPort();
    }

    @Test
    public void payswiffCardSaleOnNewlandIsNotStoredWithoutTheTerminalsApproval() throws Exception {
        // The manufacturer is set before the payment screen is built, so its mode view is laid out
        // for that device, where the terminal mode is visible.
        ShadowBuild.setManufacturer("Newland");
        PaymentActivity pay = PaymentTest.payFromOrder("ST01", 2);
        View modes = PaymentTest.modes(pay);
        assertEquals(View.VISIBLE, modes.findViewById(R.id.payswiff).getVisibility());
        modes.findViewById(R.id.payswiff).performClick();
        // Choosing the terminal mode starts two activities in order: first the transaction screen,
        // given the amount as the string "252.0", then ActivationActivity.
        Intent charge = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentTransactionActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("252.0", charge.getStringExtra("amount"));
        assertEquals(ActivationActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        PaymentTransactionActivity terminal = Robolectric.buildActivity(PaymentTransactionActivity.class, charge).setup().get();
        // Pay is disabled on the terminal screen here, so the way out is cancel, which returns
        // RESULT_CANCELED. Feeding that result to the payment screen must store nothing and leave
        // it open.
        assertFalse(terminal.findViewById(R.id.pay_button).isEnabled());
        terminal.findViewById(R.id.cancel_button).performClick();
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(terminal).getResultCode());
        shadowOf(pay).receiveResult(charge, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(stored().isEmpty());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void loyaltyOfferFromTheServerDiscountsTheSaleAndIsRecordedWhenSettled() throws Exception {
        PaymentTest.prefs().putBoolean("allow_loyalty", true).commit();
        Sale order = new Sale();
        order.setProfitCenter("DINE IN");
        order.setParkCode("L0001");
        order.setCustomerCode("9000000001");
        order.setCustomer("Asha Rao");
        order.setSaleItems(new ArrayList<>(Collections.singletonList(line("BV01", 2))));
        // The order is posted as a sticky event before the loyalty screen is built, so it is
        // already there when that screen sets up.
        EventBus.getDefault().postSticky(order);
        final LoyaltyHandlerActivity loyalty = Robolectric.buildActivity(LoyaltyHandlerActivity.class).setup().get();
        // The discount arrives asynchronously from the server, so the test waits until the field
        // shows 12.0.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "12.0".equals(((TextView) loyalty.findViewById(R.id.discount_value)).getText().toString());
            }
        });
        // Worked numbers: two BV01 lines come to 120, less the 12.0 offer gives 108.0, and the
        // payment screen's 113.40 is 108.0 plus 5.40 with tax on.
        assertEquals("108.0", ((TextView) loyalty.findViewById(R.id.after_discount_value)).getText().toString());

        loyalty.findViewById(R.id.payment).performClick();
        Intent next = shadowOf(loyalty).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        final PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        assertEquals("113.40", ((TextView) pay.findViewById(R.id.mode_topay_value)).getText().toString());
        PaymentTest.modes(pay).findViewById(R.id.cash_mode).performClick();
        // Cash settles asynchronously on this path, so the test waits until a sale is stored.
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !stored().isEmpty();
            }
        });
        PosSales sale = stored().get(0);
        assertEquals(113.4, sale.getNetAmount(), 0.001);
        // The discount is stored under the field loyalty_discount. The addLoyaltyTransaction
        // upload carries the receipt number as its transaction code and a redeemed detail of the
        // same 12.0.
        assertEquals(12.0, (double) ReflectionHelpers.getField(sale, "loyalty_discount"), 0.001);
        JsonObject sent = AppFixture.server.uploads("addLoyaltyTransaction").get(0).getAsJsonObject();
        assertEquals(sale.getReceiptNo(), sent.get("transaction_code").getAsString());
        JsonObject detail = sent.getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(12.0, detail.get("discount").getAsDouble(), 0.001);
        assertTrue(detail.get("redeemFlag").getAsBoolean());
    }

    private static SaleItems line(String code, double qty) throws Exception {
        // Copies name, category, unit and unit price from the stored menu item and sets the amount
        // to unit price × qty; for example, qty 2 of an item at 60 gives 120.
        MenuItem item = LoadContext.getMenuItemDao().getMenuItemByCode(code);
        SaleItems line = new SaleItems();
        line.setItemCode(code);
        line.setItemName(item.getPrimaryItemName());
        line.setCategory(item.getCategory());
        line.setUom(item.getUom());
        line.setUnitPrice(item.getUnitPrice());
        line.setQty(qty);
        line.setAmount(item.getUnitPrice() * qty);
        return line;
    }

    @Test
    public void cardBalanceShowsTheHolderAndBalanceOrWhyNot() throws Exception {
        // The card number goes to the server. 1002 is expected to come back unassigned, shown only
        // as a toast, and 1001 as assigned, filling in the balance, holder name and mobile.
        final CardBalance screen = Robolectric.buildActivity(CardBalance.class).setup().get();
        ((EditText) screen.findViewById(R.id.card_num)).setText("1002");
        screen.findViewById(R.id.submit).performClick();
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Card Not Assigned".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) screen.findViewById(R.id.card_num)).setText("1001");
        screen.findViewById(R.id.submit).performClick();
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Rs 500.0".equals(((TextView) screen.findViewById(R.id.balance)).getText().toString());
            }
        });
        assertEquals("Asha Rao", ((TextView) screen.findViewById(R.id.customer_name)).getText().toString());
        assertEquals("9000000001", ((TextView) screen.findViewById(R.id.customer_num)).getText().toString());
    }

    /** A parked order parked again without one of its lines: the kitchen gets that line cancelled. */
    @Test
    public void reparkingWithoutALinePrintsItsVoidToTheKitchen() throws Exception {
        // The test's kitchen printer listens where the mapping below points, by printer code and
        // TCP type, and collects what the app prints there.
        PrintingTest.Printer kitchen = new PrintingTest.Printer("127.0.0.3", 9100);
        PaymentTest.prefs().putBoolean("prefAllowPark", true).putBoolean("allowKotMapping", true)
                .putString("kotPrinterWidth", "80").commit();
        // Lines of category STARTERS are mapped to the KITCHEN printer through group 1, with one
        // print each.
        MappingGroupIDs starters = new MappingGroupIDs();
        starters.setCategory("STARTERS");
        starters.setGroupId(1);
        PrinterMapping mapping = new PrinterMapping();
        mapping.setPrinterName("KITCHEN");
        mapping.setPrinterCode("127.0.0.3");
        mapping.setPrinterType("TCP");
        mapping.setNoOfPrints(1);
        mapping.setMappingGroupIDs(Collections.singletonList(starters));
        LoadContext.getMappingService().insert(mapping);
        // The stored parked sale P0001 holds COFFEE and one ST01 line. The new order under the
        // same park code has only COFFEE, so parking it drops the ST01 line.
        Sale parked = StoredSales.parked("2024-01-01", "P0001", "BV01", "COFFEE", 60);
        parked.getSaleItems().add(line("ST01", 1));
        LoadContext.getSaleDao().insert(parked);

        Sale order = new Sale();
        order.setProfitCenter("DINE IN");
        order.setParkCode("P0001");
        order.setSaleItems(new ArrayList<>(Collections.singletonList(line("BV01", 1))));
        EventBus.getDefault().postSticky(order);
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, new Intent(AppFixture.app(), PaymentActivity.class)).setup().get();
        pay.findViewById(R.id.park_button).performClick();

        String printed = kitchen.waitFor("VEG SPRING ROLL");
        // (?s) lets . match line breaks, so CANCELLED and the quantity-and-name line may sit on
        // different lines of the ticket.
        assertTrue(printed, printed.matches("(?s).*CANCELLED.*1 +VEG SPRING ROLL.*"));
        // After reparking, the stored sale keeps only the remaining line.
        assertEquals(1, LoadContext.getSaleDao().getSaleByParkCode("P0001").getSaleItems().size());
        kitchen.close();
    }

    @Test
    public void payswiffRefundOfASettledSaleIsRefusedWithoutTheTerminal() throws Exception {
        PaymentTest.prefs().putBoolean("allowPaySwiffRefund", true).commit();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        StoredSales.settled(today, "R1", "CARD", 100);
        Sale settled = LoadContext.getSaleDao().getSaleByReceipt("R1");
        // Card type and card number are set through an update after the settled sale is stored.
        settled.setCardType("PAYSWIFF");
        settled.setCardNo("RRN : 4471");
        LoadContext.getSaleDao().update(settled);
        OpenTicketsActivity tickets = Robolectric.buildActivity(OpenTicketsActivity.class).setup().get();
        StoredSales.tap((RecyclerView) tickets.findViewById(R.id.recycler_view), 0);
        tickets.findViewById(R.id.void_button).performClick();
        // Void first asks for a login. Answering with RESULT_OK and user admin lets the refund
        // reach the confirmation dialog, whose positive button is pressed.
        Intent login = shadowOf(tickets).getNextStartedActivity();
        shadowOf(tickets).receiveResult(login, android.app.Activity.RESULT_OK, new Intent().putExtra("user", "admin"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The refund is refused with a toast containing "declined"; the sale stays uncancelled and
        // nothing is sent to cancelSales.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("declined"));
        assertFalse(LoadContext.getSaleDao().getSaleByReceipt("R1").isCancelled());
        assertTrue(AppFixture.server.uploads("cancelSales").isEmpty());
    }

    @Test
    public void nistAppNeedsTheCustomersMobileAndSetsTheRedeemedRewardsAside() throws Exception {
        PaymentTest.prefs().putBoolean("allowNitsApp", true).commit();
        PaymentActivity pay = PaymentTest.payFromOrder("ST01", 2);
        pay.findViewById(R.id.done_button).performClick();
        Dialog nist = enter("12345");
        // The first OK, with 12345 in the entry and entry2 still empty, leaves the dialog open.
        // entry2 then takes 52, and the entry takes the customer's mobile.
        assertTrue(nist.isShowing());
        ((EditText) nist.findViewById(R.id.entry2)).setText("52");
        enter("9000000001");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Both popups appear after posted work, so the looper is advanced a second before each is
        // read; the first offers the UPI mode used here.
        shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView().findViewById(R.id.upi).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View qr = shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView();
        // Worked amount: the QR asks for 252.0 − 52 = 200.0, while the stored sale keeps the full
        // 252.0 net with the entered mobile.
        assertEquals("200.0", ((TextView) qr.findViewById(R.id.amountE)).getText().toString());
        assertTrue(stored().isEmpty());

        qr.findViewById(R.id.pay1).performClick();
        PosSales sale = stored().get(0);
        assertEquals("ERP UPI", sale.getCardType());
        assertEquals("9000000001", sale.getMobile());
        assertEquals(252.0, sale.getNetAmount(), 0.001);
    }

    @Test
    public void paytmPaymentIsNotSettledWhenTheGatewayFindsNoTransactionForThePrn() throws Exception {
        PaymentTest.prefs().putBoolean("allowPaytmPayment", true).commit();
        PaymentActivity pay = PaymentTest.payFromOrder("ST01", 2);
        PaymentTest.modes(pay).findViewById(R.id.paytm).performClick();
        View ref = shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView();
        ((EditText) ref.findViewById(R.id.seat_number)).setText("771204");
        // The reference popup's seat_number field holds the PRN that is looked up.
        ref.findViewById(R.id.ok_button).performClick();
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
                // ProgressDialog extends AlertDialog, so the instanceof check skips a showing
                // progress dialog and the wait ends only on the answer alert.
                return shown != null && shown.isShowing() && !(shown instanceof android.app.ProgressDialog);
            }
        });
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        // The title must match exactly, spacing included. Confirming it stores nothing and leaves
        // the payment screen open.
        assertEquals("No transaction found for PRN :  771204", shadowOf(answer).getTitle().toString());
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(stored().isEmpty());
        assertFalse(pay.isFinishing());
    }
}
