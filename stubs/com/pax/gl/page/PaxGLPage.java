// Stand-in for the PAX page-layout library (com.pax.gl.page), part of a device SDK: a plain
// stand-in. No text is drawn; pageToBitmap gives a blank bitmap as tall as the laid-out lines and
// keeps the page's text in RENDERED.
package com.pax.gl.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaxGLPage {

    /** The text of every page turned into a bitmap, a line each, oldest first. */
    public static final List<String> RENDERED = Collections.synchronizedList(new ArrayList<String>());

    private static PaxGLPage instance;

    private PaxGLPage() {
    }

    public static synchronized PaxGLPage getInstance(Context context) {
        if (instance == null) {
            instance = new PaxGLPage();
        }
        return instance;
    }

    public IPage createPage() {
        return new IPage();
    }

    public Bitmap pageToBitmap(IPage page, int width) {
        int height = 0;
        StringBuilder text = new StringBuilder();
        for (IPage.ILine line : page.getLines()) {
            height += line.height() + page.getLineSpace();
            text.append(line).append('\n');
        }
        RENDERED.add(text.toString());
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
