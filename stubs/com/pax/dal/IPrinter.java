// Stand-in for the printer of the PAX terminal SDK (com.pax.dal), a device: a plain stand-in that
// records what it was sent. Each start() moves the buffered bitmaps to PRINTED.
package com.pax.dal;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IPrinter {

    /** Every bitmap that reached the paper, oldest first. */
    public static final List<Bitmap> PRINTED = Collections.synchronizedList(new ArrayList<Bitmap>());

    private final List<Bitmap> buffer = new ArrayList<>();
    private int gray;

    IPrinter() {
    }

    public void init() {
        buffer.clear();
    }

    public void setGray(int level) {
        gray = level;
    }

    public void printBitmap(Bitmap bitmap) {
        buffer.add(bitmap);
    }

    public void start() {
        for (Bitmap b : buffer) {
            Log.i("PaxPrinter", "printed " + b.getWidth() + "x" + b.getHeight() + " at gray " + gray);
        }
        PRINTED.addAll(buffer);
        buffer.clear();
    }
}
