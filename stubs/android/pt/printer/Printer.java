// Stand-in for the built-in printer API of android.pt tablets (android.pt.printer), a device: a
// plain stand-in that records the lines it was sent in PRINTED. open() and close() succeed (0);
// queState() reports 0, paper present.
package android.pt.printer;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Printer {

    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());

    private int fontSize;

    public int open() {
        return 0;
    }

    public int close() {
        return 0;
    }

    public int queState() {
        return 0;
    }

    public void setFontSize(int size) {
        fontSize = size;
    }

    public void printString(String text) {
        Log.i("PtPrinter", "[" + fontSize + "] " + text);
        PRINTED.add(text);
    }
}
