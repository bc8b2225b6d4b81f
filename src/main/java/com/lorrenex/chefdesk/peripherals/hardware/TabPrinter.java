/*
 * Contract for a tablet-attached printer covering the same receipt, kitchen-order, parked-order
 * and report printing as the point-of-sale contract. It adds a sale-printing method that takes a
 * Context on each call. Its init takes only a Context, with no port or address, and its
 * online-order method is named printOnlineSalesReport.
 */
package com.lorrenex.chefdesk.peripherals.hardware;

import android.content.Context;

import com.lorrenex.chefdesk.domain.CashierWiseDaySale;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;

import java.util.List;

public interface TabPrinter {

    public void openPrinter() throws Exception;

    public void printNewlandSale(Sale sale,Context context) throws Exception;


    public void printSaleOrder(Sale sale) throws Exception;

    public void printKotOrder(Sale sale,int printCount) throws Exception;

    public void printKotOrderList(List<Sale> sailList,int printCount) throws Exception;

    public void printParkOrder(Sale sale) throws Exception;

    public void printReport(DaySale daySale) throws  Exception;

    public void printCashierReport(List<CashierWiseDaySale> cashierDeails) throws  Exception;

    public void printExpensesReport(List<ProcessExpense> expenseDeails,String currencyCode) throws  Exception;

    public void printOnlineSalesReport(List<OnlineOrder> onlineDeails) throws  Exception;

    public Runnable getPosPrinterRunnable(Sale sale) throws Exception;

    void init(Context context) throws Exception;

    public void closePrinter() throws Exception;
}
