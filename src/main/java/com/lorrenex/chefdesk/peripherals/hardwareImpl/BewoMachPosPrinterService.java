/*
 * Prints sales receipts through the MACHServices library; every other print operation, openPrinter
 * and closePrinter do nothing. init must run first, because it builds the service, initializes it
 * and stores the connect result, which printSaleOrder checks before sending anything.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.content.Context;

import com.bewo.mach.MACHServices;
import com.lorrenex.chefdesk.domain.CashierWiseDaySale;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;
import com.lorrenex.chefdesk.peripherals.hardware.PosPrinter;

import java.util.List;

public class BewoMachPosPrinterService  implements PosPrinter {

    @Override
    public void init(Context context,int printerPort,String macAddress) {
        // Each call creates a new service and connects again, replacing the previous service and
        // its result code.
        machService = new MACHServices(context);
        machService.mach_initialize(context);
        connection = machService.mach_connect();
        System.out.println("*******   MACH CONNECTION RESPONSE " + connection);
    }

    MACHServices machService;
    /**
     * Starts at 0, the value printSaleOrder treats as connected, so only init gives it any other
     * value.
     */
    int connection=0;
    @Override
    public void openPrinter() {

    }

    @Override
    public void printSaleOrder(Sale sale) {

        // 0 means the MACH service connected without error
        if (connection == 0) {

            // The sale is formatted as text by PrinterUtil and sent in one call with fixed style
            // arguments.
            machService.mach_print_text(PrinterUtil.convertSaleToString(sale),
                    (byte) 0,
                    (byte) 2,
                    false,
                    (byte) 0,
                    false, false,
                    (byte) 0);


            // Feeds eight lines after the text; a nonzero connection code skips both the text and
            // the feed.
            machService.mach_line_feed(8);

        }

    }

    @Override
    public void printKotOrder(Sale sale,int printCount) {

    }

    @Override
    public void printKotOrderList(List<Sale> sailList,int printCount) {

    }

    @Override
    public void printParkOrder(Sale sale) {

    }

    @Override
    public void printReport(DaySale daySale) {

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
    public Runnable getPosPrinterRunnable(Sale sale) {
        return null;
    }

    @Override
    public void closePrinter() {

    }
}
