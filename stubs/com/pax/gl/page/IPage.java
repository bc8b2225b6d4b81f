// Stand-in for the page model of the PAX page-layout library (com.pax.gl.page), part of a device
// SDK: a plain stand-in that keeps the lines of text laid out on it.
package com.pax.gl.page;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class IPage {

    public enum EAlign {
        LEFT, CENTER, RIGHT
    }

    private final List<ILine> lines = new ArrayList<>();
    private int lineSpace;
    private Typeface typeface;

    IPage() {
    }

    public ILine addLine() {
        ILine line = new ILine();
        lines.add(line);
        return line;
    }

    public IUnit createUnit() {
        return new IUnit();
    }

    public void adjustLineSpace(int space) {
        lineSpace = space;
    }

    /**
     * In this stub the typeface is only stored and never read, so pageToBitmap's blank bitmap is
     * the same whatever is set, unlike PAX's library, which draws the page's text in it.
     */
    public void setTypefaceObj(Typeface typeface) {
        this.typeface = typeface;
    }

    public List<ILine> getLines() {
        return lines;
    }

    int getLineSpace() {
        return lineSpace;
    }

    public static class ILine {
        private final List<IUnit> units = new ArrayList<>();

        public ILine addUnit(String text, int fontSize) {
            return addUnit(text, fontSize, EAlign.LEFT);
        }

        public ILine addUnit(String text, int fontSize, EAlign align) {
            IUnit unit = new IUnit().setText(text).setAlign(align);
            unit.fontSize = fontSize;
            return addUnit(unit);
        }

        public ILine addUnit(IUnit unit) {
            units.add(unit);
            return this;
        }

        int height() {
            int h = 0;
            for (IUnit u : units) {
                h = Math.max(h, u.fontSize);
            }
            return h;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (IUnit u : units) {
                sb.append(u.text);
            }
            return sb.toString();
        }
    }

    public static class IUnit {
        private String text = "";
        private EAlign align = EAlign.LEFT;
        private int fontSize = 24;

        public IUnit setText(String text) {
            this.text = text;
            return this;
        }

        public IUnit setAlign(EAlign align) {
            this.align = align;
            return this;
        }
    }
}
