package com.welnotix.android.utils.explorer.db;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * A text size (given in sp, kept in pixels) and colour that a table's text is drawn with.
 */
public class FontStyle {

    private final float textSize;
    private final int textColor;

    public FontStyle(Context context, int sp, int textColor) {
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Sets the paint up to draw this style's text. */
    public void fillPaint(Paint paint) {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }
}
