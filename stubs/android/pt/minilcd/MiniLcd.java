// Stand-in for the customer-facing mini LCD of android.pt tablets (android.pt.minilcd), a device:
// a plain stand-in that records each drawing command it was sent in DRAWN. open() succeeds (0).
package android.pt.minilcd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiniLcd {

    public static final List<String> DRAWN = Collections.synchronizedList(new ArrayList<String>());

    public MiniLcd() {
    }

    public int open() {
        return 0;
    }

    public void fullScreen(int color) {
        DRAWN.add("fullScreen " + color);
    }

    public void drawLine(int x1, int y1, int x2, int y2, int color) {
        DRAWN.add("drawLine " + x1 + "," + y1 + " " + x2 + "," + y2 + " " + color);
    }

    public void fullRectangle(int x1, int y1, int x2, int y2, int color) {
        DRAWN.add("fullRectangle " + x1 + "," + y1 + " " + x2 + "," + y2 + " " + color);
    }

    public void displayString(int x, int y, int color, int background, String text, int size) {
        DRAWN.add("displayString " + x + "," + y + " " + text);
    }

    /** Reached by its callers through reflection only. */
    private void setFontSize(int size) {
        DRAWN.add("setFontSize " + size);
    }
}
