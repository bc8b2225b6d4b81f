/*
 * Prints sales receipts and day-sale reports through the static PrinterJBInterface driver, while
 * kitchen, parked, cashier, expense and online-order printing do nothing. openPrinter initializes
 * and opens the driver and closePrinter closes it. Each print call wraps its work in a Runnable
 * handed to a single-thread executor, so the caller returns at once. Jobs from one instance run in
 * submission order, and the static lock keeps jobs from different instances off the driver at the
 * same time.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.content.Context;

import com.lorrenex.chefdesk.dialog.PosToast;
import com.lorrenex.chefdesk.domain.CashierWiseDaySale;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;
import com.lorrenex.chefdesk.peripherals.hardware.PosPrinter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BewoGoldPosPrinterService implements PosPrinter {

    DecimalFormat df;
    SimpleDateFormat formatw;
    /**
     * Static, so every instance shares it; each print job holds it for its whole exchange with the
     * driver.
     */
    private static Object lock_=new Object();

    /**
     * Holds one worker thread, so queued print jobs run one after another and never in parallel.
     */
    final ExecutorService service = Executors.newSingleThreadExecutor();

    /**
     * Left-justifies s in a field of n characters, e.g. padRight("Tea", 6) gives "Tea" followed by
     * three spaces; a longer string comes back whole, not cut.
     */
    public String padRight(String s, int n) {
        return String.format("%1$-" + n + "s", s);
    }

    @Override
    public void openPrinter() {


        PrinterJBInterface.initPrinter();


        // On failure it only warns the user and returns; no exception reaches the caller.
        if (PrinterJBInterface.openPrinter() == false) {
            PosToast.getObject().showWarningToast("Printer not connected");
            return;
        }
    }

    @Override
    public void printSaleOrder(Sale sale) {

        try {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    synchronized (lock_) {


                        try {
                            // The driver is switched to printer control and given 10 ms before its
                            // state is read.
                            PrinterJBInterface.convertPrinterControl();

                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {

                                e.printStackTrace();
                            }


                            // A false state shows an out-of-paper warning and prints nothing. A
                            // true state sends the receipt text as bytes in the platform default
                            // charset, then calls clear.
                            if (PrinterJBInterface.getState()) {
                                PrinterJBInterface.print(PrinterUtil.convertSaleToString(sale).getBytes());

                                PrinterJBInterface.clear();

                            } else {

                            PosToast.getObject().showWarningToast("The printer is out of paper");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            };
            // execute returns at once; any exception inside the job is only printed, never thrown
            // back to the caller.
            service.execute(r);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void printKotOrder(Sale sale, int printCount) {

    }

    @Override
    public void printKotOrderList(List<Sale> sailList, int printCount) {

    }

    @Override
    public void printParkOrder(Sale sale) {

    }

    @Override
    public void printReport(DaySale daySale) {

        try {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    synchronized (lock_) {


                        try {
                            PrinterJBInterface.convertPrinterControl();

                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {

                                e.printStackTrace();
                            }


                            if (PrinterJBInterface.getState()) {
                                // Same steps as the sale job, with the text coming from
                                // convert_daysale_to_string_58 instead.
                                PrinterJBInterface.print(PrinterUtil.convert_daysale_to_string_58(daySale).getBytes());

                                PrinterJBInterface.clear();

                            } else {

                                PosToast.getObject().showWarningToast("The printer is out of paper");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            };
            service.execute(r);

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    @Override
    public void printCashierReport(List<CashierWiseDaySale> cashierDeails) {

    }

    @Override
    public void printExpensesReport(List<ProcessExpense> expenseDeails, String currencyCode) {

    }

    @Override
    public void printOnlineSaleReport(List<OnlineOrder> onlineDeails) {

    }

    @Override
    public void closePrinter() {
        PrinterJBInterface.closePrinter();
    }

    @Override
    public Runnable getPosPrinterRunnable(Sale sale) {
        return null;
    }

    @Override
    public void init(Context context,int printerPort,String macAddress) {
    }
}
