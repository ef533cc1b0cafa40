/*
 * Replaces the normal drawing of the spanned characters with white text on a grey rounded
 * rectangle.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        // The rectangle covers the full line height from top to bottom, is exactly as wide as the
        // measured text, and has 20 px corner radii.
        float width = measureSpanWidth(paint, text, start, end);
        RectF rect = new RectF(x, (float) top, x + width, (float) bottom);
        paint.setColor(Color.parseColor("#cccccc"));
        canvas.drawRoundRect(rect, 20, 20, paint);
        paint.setColor(Color.parseColor("#FFFFFF"));
        canvas.drawText(text, start, end, x, (float) y, paint);
    }

    /**
     * Reports the measured width rounded to whole pixels and leaves fm untouched, so the span
     * keeps the line's normal height.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        float width = measureSpanWidth(paint, text, start, end);
        return Math.round(width);
    }

    private float measureSpanWidth(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
