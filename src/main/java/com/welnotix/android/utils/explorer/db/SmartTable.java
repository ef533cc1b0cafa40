/*
 * Renders a TableData. onDraw lays out a title row and then the data rows, sizing each column by
 * its widest cell or title and each row by its tallest cell, and has the table's draw format paint
 * each cell. Touch events feed a scroll detector and a pinch detector, which both change the
 * shared MatrixHelper and redraw; onDraw applies its offset and scale before drawing. Padding and
 * the title style are read from TableConfig on each draw.
 */
package com.welnotix.android.utils.explorer.db;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.welnotix.android.utils.explorer.utils.IDrawFormat;

import java.util.List;

/**
 * Draws a TableData as a grid: a title row, then one row per line, each column as wide as its
 * widest cell. Dragging scrolls it; with zoom on, pinching scales it within the zoom limits.
 */
public class SmartTable<T> extends View {

    private TableData<T> tableData;
    private final MatrixHelper matrixHelper = new MatrixHelper();
    private boolean zoom;
    private final Paint gridPaint = new Paint();
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect cell = new Rect();
    private final GestureDetector scroller;
    private final ScaleGestureDetector scaler;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        scroller = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector's distance is the finger's movement reversed, and translate
                // subtracts it, so the table follows the finger.
                matrixHelper.translate(dx, dy);
                invalidate();
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoom) {
                    matrixHelper.zoom(detector.getScaleFactor());
                    invalidate();
                }
                // Returning true makes the detector report each next factor relative to this step,
                // so zoom compounds; with zoom off, the gesture is still taken and ignored.
                return true;
            }
        });
    }

    public TableData<?> getTableData() {
        return tableData;
    }

    @SuppressWarnings("unchecked")
    public void setTableData(TableData<?> tableData) {
        // The cast is unchecked, so the caller must pass a table whose cells match this view's
        // type.
        this.tableData = (TableData<T>) tableData;
        invalidate();
    }

    public MatrixHelper getMatrixHelper() {
        return matrixHelper;
    }

    /** Pinch zoom on or off, between minZoom and maxZoom times the table's size. */
    public void setZoom(boolean zoom, float maxZoom, float minZoom) {
        this.zoom = zoom;
        matrixHelper.setZoomLimits(maxZoom, minZoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the view receiving the rest of
        // the gesture.
        scaler.onTouchEvent(event);
        scroller.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null || tableData.getColumns().isEmpty()) {
            return;
        }
        TableConfig config = TableConfig.getInstance();
        FontStyle titleStyle = config.getColumnTitleStyle();
        if (titleStyle != null) {
            titleStyle.fillPaint(titlePaint);
        } else {
            titlePaint.setTextSize(28);
            titlePaint.setColor(Color.BLACK);
            titlePaint.setFakeBoldText(true);
        }
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        // The title row is one line of the title font tall, plus vertical padding above and below.
        int titleHeight = (int) Math.ceil(fm.descent - fm.ascent) + 2 * config.getVerticalPadding();
        IDrawFormat<T> format = tableData.getDrawFormat();
        List<Column<T>> columns = tableData.getColumns();
        int lines = tableData.getLineSize();
        // Each row is as tall as its tallest cell across the columns; a row beyond a short column
        // takes its height from the columns that reach it.
        int[] rowHeights = new int[lines];
        for (Column<T> column : columns) {
            for (int row = 0; row < column.getDatas().size(); row++) {
                rowHeights[row] = Math.max(rowHeights[row], format.measureHeight(column, row));
            }
        }
        canvas.save();
        canvas.translate(matrixHelper.getTranslateX(), matrixHelper.getTranslateY());
        // Translating before scaling keeps the offset in screen pixels, so the zoom does not scale
        // it.
        canvas.scale(matrixHelper.getScale(), matrixHelper.getScale());
        int left = 0;
        for (Column<T> column : columns) {
            List<T> datas = column.getDatas();
            // A column starts as wide as its title plus padding and widens to fit its widest cell:
            // a 60px title with padding 10 gives 80, and cells of 50 and 110 make it 110.
            int width = (int) Math.ceil(titlePaint.measureText(column.getColumnName())) + 2 * config.getHorizontalPadding();
            for (int row = 0; row < datas.size(); row++) {
                width = Math.max(width, format.measureWidth(column, row));
            }
            cell.set(left, 0, left + width, titleHeight);
            canvas.drawRect(cell, gridPaint);
            canvas.drawText(column.getColumnName(), left + config.getHorizontalPadding(),
                    cell.centerY() - (fm.ascent + fm.descent) / 2, titlePaint);
            int top = titleHeight;
            // Each column draws every row up to the longest column, so the grid stays rectangular;
            // cells past a short column's data get only their border.
            for (int row = 0; row < lines; row++) {
                cell.set(left, top, left + width, top + rowHeights[row]);
                canvas.drawRect(cell, gridPaint);
                if (row < datas.size()) {
                    T data = datas.get(row);
                    format.draw(canvas, cell, new CellInfo<>(data, data == null ? "" : String.valueOf(data), column, row));
                }
                top += rowHeights[row];
            }
            left += width;
        }
        canvas.restore();
    }
}
