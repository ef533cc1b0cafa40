/*
 * A ReplacementSpan that draws its text with a two-colour linear gradient running either left to
 * right or top to bottom. getSize measures the text, stores the width and copies the paint's own
 * metrics, so line height is unchanged. draw uses that stored width for the horizontal gradient,
 * so getSize must run before draw.
 */
package com.welnotix.android.widget.common.span;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

/*
 * 绘制线性渐变的文字
 * **/
public class LinearGradientFontSpan extends ReplacementSpan {
    /**
     * These are compared by value in draw; any orientation other than LEFT_TO_RIGHT gives the
     * vertical gradient.
     */
    public static int LEFT_TO_RIGHT = 1;
    public static int TOP_TO_BOTTOM = 2;

    private int startColor;
    private int endColor;
    private int oritation;
    private int mSize;

    public LinearGradientFontSpan(int startColor, int endColor, int oritation) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.oritation = oritation;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        mSize = (int) paint.measureText(text, start, end);
        Paint.FontMetricsInt fmpaint = paint.getFontMetricsInt();
        if (fm != null) {
            fm.top = fmpaint.top;
            fm.ascent = fmpaint.ascent;
            fm.descent = fmpaint.descent;
            fm.bottom = fmpaint.bottom;
        }
        return mSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Shader shader = null;
        if (oritation == LEFT_TO_RIGHT) {
            // The gradient runs from the span's x position in canvas coordinates, and CLAMP holds
            // the end colors beyond it.
            shader = new LinearGradient(x, 0, x + mSize, 0, startColor, endColor, Shader.TileMode.CLAMP);
        } else {
            // The vertical gradient starts at canvas y 0 and is as tall as ascent to descent; it
            // is not placed relative to the line's top or baseline.
            shader = new LinearGradient(0, 0, 0, paint.descent() - paint.ascent(), startColor, endColor, Shader.TileMode.CLAMP);
        }

        // The shader is left set on the paint after drawing.
        paint.setShader(shader);

        canvas.drawText(text, start, end, x, y, paint);
    }

}
