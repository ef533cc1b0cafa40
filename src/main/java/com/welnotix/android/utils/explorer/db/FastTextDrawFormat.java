/*
 * Measures and draws the table's cells with one shared paint. SmartTable sizes each column and row
 * from measureWidth and measureHeight, then calls draw once per cell with the rectangle that
 * results.
 */
package com.welnotix.android.utils.explorer.db;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.welnotix.android.utils.explorer.utils.IDrawFormat;

/**
 * Draws each cell's value as one line of text, left-aligned and vertically centred; an empty
 * cell (null) shows nothing. Sizes come from a 28px paint plus TableConfig's padding.
 */
public class FastTextDrawFormat<T> implements IDrawFormat<T> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FastTextDrawFormat() {
        paint.setTextSize(28);
        paint.setColor(Color.BLACK);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    public void draw(Canvas canvas, Rect bound, CellInfo<T> cellInfo) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this puts the text's middle on the cell's middle: with ascent -26
        // and descent 7, the baseline sits 9.5px below centerY.
        float baseline = bound.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.save();
        // The clip keeps text longer than its cell from spilling into the next cell, and restore
        // lifts the clip again.
        canvas.clipRect(bound);
        canvas.drawText(text(cellInfo.value), bound.left + TableConfig.getInstance().getHorizontalPadding(), baseline, paint);
        canvas.restore();
    }

    @Override
    public int measureWidth(Column<T> column, int position) {
        return (int) Math.ceil(paint.measureText(text(column.getDatas().get(position))))
                + 2 * TableConfig.getInstance().getHorizontalPadding();
    }

    @Override
    public int measureHeight(Column<T> column, int position) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height depends only on the font, so every cell measures the same: one line of text
        // plus padding above and below.
        return (int) Math.ceil(fm.descent - fm.ascent) + 2 * TableConfig.getInstance().getVerticalPadding();
    }
}
