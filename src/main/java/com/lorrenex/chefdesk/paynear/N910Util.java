package com.lorrenex.chefdesk.paynear;

import android.content.Context;

import com.newland.mtype.module.common.printer.Printer;

/**
 * Access to the Newland N910 terminal for the tab printer service: one instance per process;
 * connectDevice opens the terminal's printer module once, getPrinter hands it out.
 */
public class N910Util {

    private static N910Util instance;
    private final Context context;
    private Printer printer;

    private N910Util(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized N910Util getInstance(Context context) {
        if (instance == null)
            instance = new N910Util(context);
        return instance;
    }

    public synchronized void connectDevice() {
        if (printer == null)
            printer = new Printer();
    }

    public Printer getPrinter() {
        return printer;
    }
}
