/*
 * Kitchen-order printer in which every operation is an empty body and getPosPrinterRunnable
 * returns null. A print call through it produces no output and raises no error, and callers
 * receive no job to run.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.content.Context;

import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.peripherals.hardware.KotPrinter;

import java.util.List;

public class BewoGoldKotPrinterService implements KotPrinter {

    @Override
    public void openPrinter() {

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
    public Runnable getPosPrinterRunnable(Sale sale) {
        return null;
    }

    @Override
    public void init(Context context,int printerPort,String macAddress) {

    }

    @Override
    public void closePrinter() {

    }
}
