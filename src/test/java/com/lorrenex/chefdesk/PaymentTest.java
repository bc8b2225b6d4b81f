package com.lorrenex.chefdesk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TCPPrinterService;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.service.LoadContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppFixture.startServer();
        long t = System.currentTimeMillis();
        AppFixture.registerDevice();
        System.out.println("REG ms " + (System.currentTimeMillis() - t));
        AppFixture.loginBehindLicenceCheck();
    }

    @After
    public void tearDown() {
        AppFixture.stopServer();
    }

    /** The sale OrdersActivity.settleButtonActionPerformed posts for these menu lines, then the screen it starts. */
    private PaymentActivity payFromOrder(String itemCode, double qty) throws Exception {
        long t0 = System.currentTimeMillis();
        MenuItem item = LoadContext.getMenuItemDao().getMenuItemByCode(itemCode);
        SaleItems line = new SaleItems();
        line.setUnitPrice(item.getUnitPrice());
        line.setAmount(item.getUnitPrice() * qty);
        line.setItemCode(item.getPrimaryItemCode());
        line.setItemName(item.getPrimaryItemName());
        line.setQty(qty);
        line.setCategory(item.getCategory());
        line.setPricingType(item.getPricingType());
        line.setUom(item.getUom());
        Sale sale = new Sale();
        sale.setProfitCenter("DINE IN");
        sale.setSaleItems(new ArrayList<>(Collections.singletonList(line)));
        EventBus.getDefault().postSticky(sale);
        return Robolectric.buildActivity(PaymentActivity.class, new Intent(AppFixture.app(), PaymentActivity.class)).setup().get();
    }

    private static String text(PaymentActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    private static void click(PaymentActivity pay, int... ids) {
        for (int id : ids)
            pay.findViewById(id).performClick();
    }

    /** The payment-mode chooser that Done shows. */
    private static View modes(PaymentActivity pay) {
        pay.findViewById(R.id.done_button).performClick();
        return shadowOf(AppFixture.app()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void cashSettlesOrderStoresTotalsTaxesChangeAndPrints() throws Exception {
        ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        prefs().putBoolean("prefAllowTax", true).putBoolean("prefAllowPrint", true)
                .putString("posPrinterClass", TCPPrinterService.class.getName())
                .putString("prefTcpIp", "127.0.0.1").putString("prefTcpPort", "" + printer.getLocalPort()).commit();
        PaymentActivity pay = payFromOrder("ST01", 2);
        assertEquals("240.00", text(pay, R.id.mode_amount_value));
        assertEquals("12.00", text(pay, R.id.mode_delivery_value));
        assertEquals("252.00", text(pay, R.id.mode_topay_value));
        click(pay, R.id.keypad_3, R.id.keypad_0, R.id.keypad_0);
        assertEquals("48.00", text(pay, R.id.mode_change_value));

        modes(pay).findViewById(R.id.cash_mode).performClick();

        List<PosSales> stored = LoadContext.getPosSalesDao().findAllSales();
        assertEquals(1, stored.size());
        PosSales sale = stored.get(0);
        assertEquals("CASH", sale.getPaymentMode());
        assertEquals(240.0, sale.getAmount(), 0.001);
        assertEquals(12.0, sale.getTaxAmount(), 0.001);
        assertEquals(252.0, sale.getNetAmount(), 0.001);
        Sale settled = LoadContext.getSaleDao().getSaleByReceipt(sale.getReceiptNo());
        assertEquals(300.0, settled.getUserPayAmount(), 0.001);
        assertEquals(48.0, settled.getChange(), 0.001);
        double taxes = 0;
        for (PosSaleTax tax : LoadContext.getPosSaleTaxDao().getSaleTaxById(sale.getId()))
            taxes += tax.getTaxAmount();
        assertEquals(12.0, taxes, 0.001);
        assertEquals(1, LoadContext.getHelper().getPosItemsDao().queryForAll().size());
        assertTrue(pay.isFinishing());

        printer.setSoTimeout(20000);
        Socket received = printer.accept();
        String bytes = new String(readAll(received), "ISO-8859-1");
        assertTrue(bytes, bytes.contains(sale.getReceiptNo()));
        printer.close();
    }

    private static byte[] readAll(Socket socket) throws Exception {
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

    private static SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit();
    }
}
