/*
 * Checks the text layouts that PrinterUtil makes for a bill and a KOT at each paper width setting.
 * A fixed two-line sale is printed after writing the same width into both the bill and the KOT
 * preferences. The expected lines are built with pad() and center(), so a test states which column
 * each amount must end on. Under this layout the bill widths 80, 70 and 30 give 45, 40 and 30
 * columns.
 */
package com.lorrenex.chefdesk;

import android.preference.PreferenceManager;

import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.PrinterUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The printed layouts: the paper width setting picks the columns, and amounts end on the last one. */
@RunWith(RobolectricTestRunner.class)
public class PrinterLayoutTest {

    /**
     * The sale that setUp builds again before each test; its 2 × 60 and 1 × 1200 lines give the
     * 1320 total.
     */
    private Sale sale;

    @Before
    public void setUp() throws Exception {
        // Restores the fixture's starting state so width settings from another test do not carry
        // over.
        AppFixture.reset();
        List<SaleItems> items = new ArrayList<>();
        items.add(item("COFFEE", 2, 60));
        items.add(item("VEG SPRING ROLL WITH SCHEZWAN SAUCE", 1, 1200));
        sale = new Sale();
        sale.setSaleItems(items);
        sale.setReceiptNo("R0001");
        sale.setProfitCenter("TAKE AWAY");
        sale.setDateCreated("2024-01-01 12:00:00");
        sale.setTotalAmount(1320);
        sale.setNetAmount(1320);
        sale.setCardType("CASH");
    }

    @Test
    public void billColumnsFollowThePaperWidth() {
        // The 80 setting uses a wider quantity column and a "Grand Total" label, while the
        // narrower settings print "Grandtotal".
        assertBill("80", 45, " 2   COFFEE", "Grand Total");
        assertBill("70", 40, " 2   COFFEE", "Grandtotal");
        assertBill("30", 30, " 2  COFFEE", "Grandtotal");
    }

    @Test
    public void longItemNamesWrapOntoAnIndentedLineWithThePrice() {
        String bill = bill("80");
        // The long name breaks after "SCHEZWAN ", and the rest goes on a continuation line
        // indented five spaces, which also carries the price.
        assertTrue(bill, bill.matches("(?s).*\n 1   VEG SPRING ROLL WITH SCHEZWAN \n     SAUCE +1200\\.00\n.*"));
        // The price of the wrapped line ends on the last column too.
        assertTrue(bill, bill.contains("\n" + pad("     SAUCE", 45 - 7) + "1200.00\n"));
    }

    @Test
    public void kotShowsQuantitiesAndNamesWithoutPricesInEachCopy() {
        setWidth("80");
        String kot = PrinterUtil.convertSaleToStringForKot(sale, 2, false);
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // invoice header, one for each of the two copies.
        assertEquals(2, kot.split("INVOICE No :  R0001", -1).length - 1);
        assertTrue(kot, kot.contains("     2    COFFEE"));
        // The KOT has no prices, so the 120.00 line amount must not appear.
        assertTrue(kot, !kot.contains("120.00"));
        setWidth("30");
        kot = PrinterUtil.convertSaleToStringForKot(sale, 1, false);
        // At width 30 each KOT line is padded with spaces to the full width before the newline.
        assertTrue(kot, kot.contains(pad(" 2  COFFEE", 30) + "\n"));
        // "KOT" is centred with (30 - 3) / 2 = 13 spaces on the left and padded to 30.
        assertTrue(kot, kot.contains(center("KOT", 30) + "\n"));
    }

    private void assertBill(String width, int columns, String coffee, String grandTotal) {
        String bill = bill(width);
        // "120.00" is six characters, so padding the item text to columns - 6 ends the amount on
        // the last column.
        assertTrue(width + "\n" + bill, bill.contains("\n" + pad(coffee, columns - 6) + "120.00\n"));
        // "1320.00" is seven characters, hence columns - 7 for the grand total line.
        assertTrue(width + "\n" + bill, bill.contains("\n" + pad(grandTotal, columns - 7) + "1320.00\n"));
    }

    private String bill(String width) {
        setWidth(width);
        return PrinterUtil.convertSaleToString(sale);
    }

    private static void setWidth(String width) {
        PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit()
                .putString("posPrinterWidth", width).putString("kotPrinterWidth", width).commit();
    }

    private static String pad(String s, int width) {
        // Left-justifies s in a field of the given width, and leaves it unchanged if it is already
        // longer.
        return String.format("%-" + width + "s", s);
    }

    private static String center(String s, int width) {
        // Integer division puts any odd space on the right, for example (30 - 3) / 2 = 13 left and
        // 14 right.
        int left = (width - s.length()) / 2;
        return pad(pad("", left) + s, width);
    }

    private static SaleItems item(String name, double qty, double price) {
        SaleItems item = new SaleItems();
        item.setItemCode(name);
        item.setItemName(name);
        item.setCategory("FOOD");
        item.setQty(qty);
        item.setUnitPrice(price);
        // The item amount is quantity times price, matching what the printer prints on the line.
        item.setAmount(qty * price);
        return item;
    }
}
