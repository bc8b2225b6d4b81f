package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the Bewo Gold built-in printer device and its static API: it keeps the bytes it is
 * sent in PRINTED. The printer opens and reports ready once initPrinter has run, until
 * closePrinter.
 */
public class PrinterJBInterface {

    /** Every job sent, oldest first. */
    public static final List<byte[]> PRINTED = Collections.synchronizedList(new ArrayList<byte[]>());

    private static boolean initialised;
    private static boolean open;

    private PrinterJBInterface() {
    }

    public static void initPrinter() {
        initialised = true;
    }

    public static boolean openPrinter() {
        open = initialised;
        return open;
    }

    public static void convertPrinterControl() {

    }

    public static boolean getState() {
        return open;
    }

    public static void print(byte[] data) {
        PRINTED.add(data.clone());
    }

    public static void clear() {

    }

    public static void closePrinter() {
        open = false;
    }
}
