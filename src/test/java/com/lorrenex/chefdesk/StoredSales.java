package com.lorrenex.chefdesk;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.lorrenex.chefdesk.domain.PosItems;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.service.LoadContext;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sales stored through the app's own DAOs the way PaymentActivity stores them: a settled sale as a
 * Sale with its lines and a PosSales with its items, a parked one as a Sale with a park code.
 */
final class StoredSales {

    private StoredSales() {
    }

    /** A settled sale of one COFFEE line; flag "Y" is the state once it has been uploaded. */
    static PosSales settled(String date, String receipt, String mode, double net) throws Exception {
        Sale sale = new Sale();
        sale.setReceiptNo(receipt);
        sale.setParkCode("");
        sale.setBusinessDate(date);
        sale.setPaymentMode(mode);
        sale.setCardType(mode);
        sale.setTotalAmount(net);
        sale.setNetAmount(net);
        sale.setProfitCenter("DINE IN");
        sale.setSaleItems(new ArrayList<>(Collections.singletonList(line("BV01", "COFFEE", net))));
        PosSales posSales = new PosSales();
        posSales.setReceiptNo(receipt);
        posSales.setBusinessDate(date);
        posSales.setPaymentMode(mode);
        posSales.setCardType(mode);
        posSales.setAmount(net);
        posSales.setNetAmount(net);
        posSales.setProfitCenter("DINE IN");
        posSales.setCashierCode(AppFixture.USER);
        posSales.setFlag("Y");
        PosItems item = new PosItems();
        item.setMenuItemCode("BV01");
        item.setQuantity(1);
        item.setUnitPrice(net);
        item.setAmount(net);
        item.setNetAmount(net);
        posSales.setLineItems(new ArrayList<>(Collections.singletonList(item)));
        LoadContext.getPosSalesDao().insert(posSales);
        LoadContext.getSaleDao().insert(sale);
        return posSales;
    }

    /** A parked sale as parkSalesWithReceipt stores it: a park code, no receipt, no net amount yet. */
    static Sale parked(String date, String parkCode, String itemCode, String itemName, double total) {
        Sale sale = new Sale();
        sale.setParkCode(parkCode);
        sale.setReceiptNo("");
        sale.setParkOrder(true);
        sale.setStatusFlag("PENDING");
        sale.setBusinessDate(date);
        sale.setTotalAmount(total);
        sale.setProfitCenter("DINE IN");
        sale.setSaleItems(new ArrayList<>(Collections.singletonList(line(itemCode, itemName, total))));
        return sale;
    }

    private static SaleItems line(String code, String name, double amount) {
        SaleItems line = new SaleItems();
        line.setItemCode(code);
        line.setItemName(name);
        line.setQty(1);
        line.setUnitPrice(amount);
        line.setAmount(amount);
        line.setUom("NOS");
        return line;
    }

    /** A finger tap on a row of the list, as RecyclerTouchListener sees it. */
    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
