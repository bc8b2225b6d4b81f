/*
 * Checks the sales report of one business date against sales stored through the app's own DAOs.
 * Each test stores sales with StoredSales, then either builds the ShowReport screen with
 * Robolectric and reads its labels as text, or calls the day-sale DAO queries directly. setUp
 * prepares a logged-in device and captures its business date, so the stored sales and the expected
 * figures share one date. Labels are compared as strings of doubles, so a sum of 120 is expected
 * as "120.0".
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.DaySaleItem;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The sales report of a business date, on the screen and from the day-sale SQL. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Business date reported by DeviceUtil after the fixture has run; sales stored under it are
     * the ones the report shows when it opens, as the picked-date test confirms.
     */
    private String today;

    @Before
    public void setUp() throws Exception {
        // Runs before the date is read, so the date comes from the device the fixture has just set
        // up.
        AppFixture.loggedInDevice();
        today = DeviceUtil.getInstance().getBusinessDate();
    }

    @After
    public void tearDown() {
        // Stops the fixture's server after every test, even one whose assertion failed, since
        // @After always runs.
        AppFixture.stopServer();
    }

    /**
     * Reads a view's text by id. It throws ClassCastException if the view is not a TextView, and
     * NullPointerException if the id is not in the screen's layout.
     */
    private static String label(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void reportForDateSumsCashAndCard() throws Exception {
        // Two cash sales and one card sale: cash 100 + 20 = 120, card 50, total 120 + 50 = 170.
        StoredSales.settled(today, "R1", "CASH", 100);
        StoredSales.settled(today, "R2", "CASH", 20);
        StoredSales.settled(today, "R3", "CARD", 50);

        // setup() runs create, start and resume, so the labels are filled for today's date before
        // they are read.
        ShowReport report = Robolectric.buildActivity(ShowReport.class).setup().get();

        assertEquals("120.0", label(report, R.id.cash));
        assertEquals("50.0", label(report, R.id.card));
        assertEquals("170.0", label(report, R.id.total));
    }

    /** Each payment mode has its own figure; a parked sale, with no mode yet, counts in none. */
    @Test
    public void reportByPaymentMode() throws Exception {
        // One sale per online mode gives a total of 30 + 40 + 25 = 95. The parked sale of 500 is
        // stored only through the sale DAO, and the total shows none of it.
        StoredSales.settled(today, "R1", "PAYTM", 30);
        StoredSales.settled(today, "R2", "SWIGGY", 40);
        StoredSales.settled(today, "R3", "UBER EATS", 25);
        LoadContext.getSaleDao().insert(StoredSales.parked(today, "P1", "BV01", "COFFEE", 500));

        ShowReport report = Robolectric.buildActivity(ShowReport.class).setup().get();

        assertEquals("30.0", label(report, R.id.paytm));
        assertEquals("40.0", label(report, R.id.swiggy));
        assertEquals("25.0", label(report, R.id.ueats));
        // No cash sale was stored, so cash shows "0.0" rather than an empty label.
        assertEquals("0.0", label(report, R.id.cash));
        assertEquals("95.0", label(report, R.id.total));
    }

    /** Picking another date shows that date's sales alone. */
    @Test
    public void reportForPickedDate() throws Exception {
        // Yesterday is formatted with the same US date format that the date label is compared
        // against below.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        String yesterday = DateFormater.dateFormat_US.format(day.getTime());
        // One sale per date, yesterday 80 and today 10, so each date's figure shows that the other
        // date's sale is left out.
        StoredSales.settled(yesterday, "R1", "CASH", 80);
        StoredSales.settled(today, "R2", "CASH", 10);
        ShowReport report = Robolectric.buildActivity(ShowReport.class).setup().get();
        assertEquals("10.0", label(report, R.id.cash));

        // Clicking the date label opens the picker. The latest dialog Robolectric recorded is cast
        // to DatePickerDialog, so any other dialog type fails here with ClassCastException.
        report.findViewById(R.id.date_text).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, which is what Calendar.MONTH gives, so the values
        // pass through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the report has reloaded for the picked date
        // before the labels are read.
        ShadowLooper.idleMainLooper();

        assertEquals(yesterday, label(report, R.id.date_text));
        assertEquals("80.0", label(report, R.id.cash));
        assertEquals("80.0", label(report, R.id.total));
    }

    /**
     * The day-sale SQL sums what was stored: cash, card and credit by mode, the items sold; voided
     * sales and staff consumption stay out and the voids are summed apart.
     */
    @Test
    public void daySaleReportSumsStoredSales() throws Exception {
        // Cash 100 + 15 = 115, card 50 and credit 30 are stored first; three of the sales are then
        // changed in place through the DAO update.
        StoredSales.settled(today, "R1", "CASH", 100);
        StoredSales.settled(today, "R2", "CASH", 15);
        StoredSales.settled(today, "R3", "CARD", 50);
        PosSales credit = StoredSales.settled(today, "R4", "CREDIT", 30);
        // settled records only the mode, so the credit amount is set on the returned PosSales and
        // written back with update.
        credit.setCredit(30);
        LoadContext.getPosSalesDao().update(credit);
        // The cancelled cash sale of 70 is expected in the void query only, not in the day's cash.
        PosSales voided = StoredSales.settled(today, "R5", "CASH", 70);
        voided.setIsCanceled(true);
        LoadContext.getPosSalesDao().update(voided);
        // The staff-consumption sale of 999 would show in any sum it reached, and none of the
        // expected figures contains it.
        PosSales staff = StoredSales.settled(today, "R6", "CASH", 999);
        staff.setProfitCenter("Staff Consumption");
        LoadContext.getPosSalesDao().update(staff);

        // Net 195 = cash 115 + card 50 + credit 30; the void of 70 and the staff sale of 999 are
        // excluded.
        DaySale day = LoadContext.getPosSalesDao().getSalesByBusinessDate(today, false);
        assertEquals(115, day.getCashTendered(), 0.001);
        assertEquals(50, day.getCardTendered(), 0.001);
        assertEquals(30, day.getCreditAmount(), 0.001);
        assertEquals(195, day.getNetAmount(), 0.001);
        // Each sale has one COFFEE line, so the item net amounts must add up to the same 195 as
        // the header.
        double items = 0;
        for (DaySaleItem item : day.getDaySaleItems())
            items += item.getNetAmount();
        assertEquals(195, items, 0.001);

        // The void query returns a DaySale for the cancelled sale alone: 70 net, tendered in cash.
        DaySale voids = LoadContext.getPosSalesDao().getVoidSalesByBusinessDate(today);
        assertEquals(70, voids.getNetAmount(), 0.001);
        assertEquals(70, voids.getCashTendered(), 0.001);
    }
}
