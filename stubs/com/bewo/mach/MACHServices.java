// Stand-in for the Bewo MACH device service (com.bewo.mach), a device SDK: a plain stand-in that
// records the text and line feeds it was sent in PRINTED. mach_connect reports 0 (connected) once
// mach_initialize has run, and -1 before.
package com.bewo.mach;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MACHServices {

    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());

    private boolean initialized;

    public MACHServices(Context context) {
    }

    public void mach_initialize(Context context) {
        initialized = true;
    }

    public int mach_connect() {
        return initialized ? 0 : -1;
    }

    public void mach_print_text(String text, byte font, byte align, boolean bold, byte size,
                                boolean underline, boolean inverse, byte rotation) {
        Log.i("MACHServices", text);
        PRINTED.add(text);
    }

    public void mach_line_feed(int lines) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            sb.append('\n');
        }
        PRINTED.add(sb.toString());
    }
}
