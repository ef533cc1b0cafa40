/*
 * Contract for drawing one table cell of type T inside a canvas rectangle, and for measuring a
 * column entry's width and height at a position.
 */
package com.welnotix.android.utils.explorer.utils;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.welnotix.android.utils.explorer.db.CellInfo;
import com.welnotix.android.utils.explorer.db.Column;

public interface IDrawFormat<T> {

    void draw(Canvas canvas, Rect bound, CellInfo<T> cellInfo);

    int measureWidth(Column<T> column, int position);

    int measureHeight(Column<T> column, int position);

}
