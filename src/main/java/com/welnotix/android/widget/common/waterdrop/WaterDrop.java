/*
 * Sizes itself from its text and draws a fully rounded rectangle with the text centred in it. With
 * empty text it measures as an 8 dp square and is drawn as a circle. Otherwise its height is 1.3
 * times the text's line height, and its width is at least its height. Text setters request a new
 * layout because they change the size; colour setters only redraw.
 */
package com.welnotix.android.widget.common.waterdrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An unread badge: a round drop of colour (a pill when its text is long) with the count written in
 * its middle; with no text it is a small dot.
 */
public class WaterDrop extends View {
    private static final float DOT_DP = 8f;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Never null, since setText turns null into the empty string, and an empty string selects the
     * dot size.
     */
    private String text = "";

    public WaterDrop(Context context) {
        this(context, null);
    }

    public WaterDrop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterDrop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(Color.parseColor("#FFFF2339"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The default of 10 sp goes through setTextSize, so it is converted with the display's
        // scaled density.
        setTextSize(10);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(int sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** The drop's colour. */
    public void setBackground(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        int width;
        if (text.isEmpty()) {
            height = width = Math.round(DOT_DP * getResources().getDisplayMetrics().density);
        } else {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Example: a 12 px ascent-to-descent line gives a height of 16 (15.6 rounded). For
            // text 20 px wide, the width is the larger of 16 and 20 + 9.6, rounded to 30.
            height = Math.round((metrics.descent - metrics.ascent) * 1.3f);
            width = Math.max(height, Math.round(textPaint.measureText(text) + height * 0.6f));
        }
        // resolveSize lets an exact parent size, or a smaller upper bound, win over the wanted
        // size; padding is included in the wanted size.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // The radius is half the shorter side, so a square box becomes a circle and a wider box
        // becomes a pill with round ends.
        float radius = Math.min(rect.width(), rect.height()) / 2f;
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        if (!text.isEmpty()) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Shifting by half of ascent plus descent puts the middle of the glyph box on the
            // centre line.
            canvas.drawText(text, rect.centerX(), rect.centerY() - (metrics.ascent + metrics.descent) / 2f, textPaint);
        }
    }
}
