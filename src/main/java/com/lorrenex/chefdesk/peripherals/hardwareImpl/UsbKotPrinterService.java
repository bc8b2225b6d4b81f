package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.content.Context;
import android.util.Log;

import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.peripherals.hardware.KotPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the USB KOT printer device: it keeps the PrinterUtil KOT text of every ticket it
 * is sent in PRINTED, under the USB printer code given to init, instead of writing to a device.
 */
public class UsbKotPrinterService implements KotPrinter {

    /** Every ticket sent, oldest first, as "printer code: text". */
    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());

    private int printerCode;

    @Override
    public void init(Context context, int printerPort, String macAddress) {
        this.printerCode = printerPort;
    }

    @Override
    public void openPrinter() {

    }

    @Override
    public void printKotOrder(Sale sale, int printCount) {
        String text = PrinterUtil.convertSaleToStringForKot(sale, printCount, sale.isCancelled());
        Log.i("UsbKotPrinter", printerCode + ":\n" + text);
        PRINTED.add(printerCode + ": " + text);
    }

    @Override
    public void printKotOrderList(List<Sale> sailList, int printCount) {
        for (Sale sale : sailList) {
            printKotOrder(sale, printCount);
        }
    }

    @Override
    public void printParkOrder(Sale sale) {

    }

    @Override
    public Runnable getPosPrinterRunnable(Sale sale) {
        return null;
    }

    @Override
    public void closePrinter() {

    }
}
