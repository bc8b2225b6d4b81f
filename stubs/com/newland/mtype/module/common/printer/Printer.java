// Stand-in for the printer of the Newland N910 terminal SDK (com.newland.mtype), a device: a plain
// stand-in that records what it was sent in PRINTED and always reports a NORMAL status.
package com.newland.mtype.module.common.printer;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Printer {

    /** Every text printed, oldest first. */
    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());

    private WordStockType wordStock = WordStockType.PIX_24;
    private FontType height = FontType.NORMAL;
    private FontType width = FontType.NORMAL;

    public PrinterStatus getStatus() {
        return PrinterStatus.NORMAL;
    }

    public void setWordStock(WordStockType type) {
        wordStock = type;
    }

    public void setFontType(LiteralType literal, FontSettingScope scope, FontType type) {
        if (scope == FontSettingScope.HEIGHT) {
            height = type;
        } else {
            width = type;
        }
    }

    public void print(String text, long timeout, TimeUnit unit) {
        Log.i("NewlandPrinter", "print (" + wordStock + ", " + width + "x" + height + "):\n" + text);
        PRINTED.add(text);
    }
}
