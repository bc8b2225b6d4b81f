/*
 * Lays the current table list out left to right in a grid of fixed 160-pixel boxes with 20-pixel
 * gaps, as many per row as the width allows, and redraws whenever setDiningTables replaces the
 * list.
 */
package com.lorrenex.chefdesk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenex.chefdesk.domain.DiningTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a dining floor: one box per table, in rows, named; reserved or occupied tables in red.
 */
public class DiningView extends View {

    private static final int BOX = 160, GAP = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<DiningTable> tables = new ArrayList<>();

    public DiningView(Context context) {
        super(context);
    }

    public DiningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDiningTables(List<DiningTable> tables) {
        // Null becomes an empty list, so onDraw never has to check it.
        this.tables = tables == null ? new ArrayList<DiningTable>() : tables;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At least one per row: a width of 800 fits 800 / 180 = 4 boxes, and a view narrower than
        // 180 still gets one column.
        int perRow = Math.max(1, getWidth() / (BOX + GAP));
        paint.setTextSize(28);
        for (int i = 0; i < tables.size(); i++) {
            DiningTable table = tables.get(i);
            // With 4 per row, table 5 sits in column 1, row 1, at left 20 + 180 = 200 and top 200.
            float left = GAP + (i % perRow) * (BOX + GAP), top = GAP + (i / perRow) * (BOX + GAP);
            boolean busy = "Y".equalsIgnoreCase(table.getIsReserved()) || "Y".equalsIgnoreCase(table.getIsSelected());
            paint.setColor(busy ? Color.RED : Color.rgb(0, 150, 136));
            canvas.drawRect(left, top, left + BOX, top + BOX, paint);
            paint.setColor(Color.WHITE);
            // The text baseline sits at the box's vertical middle, 12 pixels from its left edge.
            canvas.drawText(String.valueOf(table.getTableName()), left + 12, top + BOX / 2, paint);
        }
    }
}
