/*
 * Declares the operations a kitchen-order printer offers. These are opening and closing the
 * device, setup with a context, port and address, and printing one sale or a list of sales with a
 * copy count, or a parked sale.
 */
package com.lorrenex.chefdesk.peripherals.hardware;

import android.content.Context;

import com.lorrenex.chefdesk.domain.Sale;

import java.util.List;

public interface KotPrinter {

    public void openPrinter() throws Exception;

    public void printKotOrder(Sale sale, int printCount) throws Exception;

    public void printKotOrderList(List<Sale> sailList, int printCount) throws Exception;

    public void printParkOrder(Sale sale) throws Exception;

    public Runnable getPosPrinterRunnable(Sale sale) throws Exception;

    void init(Context context,int printerPort,String macAddress) throws Exception;

    public void closePrinter() throws Exception;
}
