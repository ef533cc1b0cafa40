/*
 * A ReplacementSpan that draws its text at 12dp over a rounded rectangle of a fixed colour, padded
 * 4dp at the sides and 3dp above and below. The text size is forced on the paint in both getSize
 * and draw, so the measured width matches what is drawn. fm is never set, so the line height comes
 * from the surrounding text, and the padding can spill outside the span.
 */
package com.welnotix.android.widget.common.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.welnotix.android.utils.DisplayUtils;

public class RadiusBackgroundSpan extends ReplacementSpan {
    private int mColor;
    private int mSize;
    private int mRadius;
    private int paddingTop = DisplayUtils.dp2px(3);
    private int paddingBottom = DisplayUtils.dp2px(3);
    private int paddingLeft = DisplayUtils.dp2px(4);
    private int paddingRight = DisplayUtils.dp2px(4);
    private int mTextColor;

    public RadiusBackgroundSpan(int color, int radius) {
        this.mColor = color;
        this.mRadius = radius;
    }

    public RadiusBackgroundSpan(int textColor, int color, int radius) {
        this.mTextColor = textColor;
        this.mColor = color;
        this.mRadius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(DisplayUtils.dp2px(12));
        // The returned width excludes the side padding, so the background reaches 4dp beyond both
        // the left and the right edge of the reported span.
        mSize = (int) paint.measureText(text, start, end);
        return mSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        paint.setTextSize(DisplayUtils.dp2px(12));
        int originalColor = paint.getColor();
        paint.setColor(mColor);
        paint.setAntiAlias(true);
        // The rectangle spans from the ascent minus 3dp to the descent plus 3dp around baseline y.
        RectF rectF = new RectF(x - paddingLeft, y + paint.ascent() - paddingTop, x + mSize + paddingRight, y + paint.descent() + paddingBottom);
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);

        // The two-argument constructor leaves mTextColor at 0, so the paint's original colour is
        // used. A text colour of 0 passed in explicitly falls back the same way.
        if (mTextColor != 0) {
            paint.setColor(mTextColor);
        } else {
            paint.setColor(originalColor);
        }

        canvas.drawText(text, start, end, x, y, paint);
        canvas.restore();
    }
}
