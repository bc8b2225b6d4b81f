/*
 * Contract for a point-of-sale receipt printer. Besides open, close and init with a context, port
 * and address, it prints sales, kitchen orders and parked orders. It also prints day, cashier,
 * expense and online-order reports. Every method declares Exception, so callers must handle a
 * failure from any implementation.
 */
package com.lorrenex.chefdesk.peripherals.hardware;

import android.content.Context;

import com.lorrenex.chefdesk.domain.CashierWiseDaySale;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;

import java.util.List;

public interface PosPrinter {

    public void openPrinter() throws Exception;


    public void printSaleOrder(Sale sale) throws Exception;

    public void printKotOrder(Sale sale,int printCount) throws Exception;

    public void printKotOrderList(List<Sale> sailList,int printCount) throws Exception;

    public void printParkOrder(Sale sale) throws Exception;

    public void printReport(DaySale daySale) throws  Exception;

    public void printCashierReport(List<CashierWiseDaySale> cashierDeails) throws  Exception;

    public void printExpensesReport(List<ProcessExpense> expenseDeails,String currencyCode) throws  Exception;

    public void printOnlineSaleReport(List<OnlineOrder> onlineDeails) throws  Exception;

    public Runnable getPosPrinterRunnable(Sale sale) throws Exception;

    void init(Context context,int printerPort,String macAddress) throws Exception;

    public void closePrinter() throws Exception;
}
