// Stand-in for the PAX page-layout library (com.pax.gl.page), part of a device SDK: a plain
// stand-in. No text is drawn; pageToBitmap gives a blank bitmap as tall as the laid-out lines.
package com.pax.gl.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class PaxGLPage {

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
        for (IPage.ILine line : page.getLines()) {
            height += line.height() + page.getLineSpace();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
