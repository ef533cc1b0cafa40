/*
 * Draws a progress ring. The constructor gives both paints the same stroke width, and setMax and
 * setProgress store the range and the value. onDraw paints the full ring first and then the
 * progress arc on top of it, both on one shared oval. Each setter only asks for a repaint.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top in proportion to progress / max, over a faint full
 * ring.
 */
public class RoundProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke is 3 dp in px, e.g. 9 px at density 3; both paints share it so the arc lies
        // exactly over the ring.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Round caps extend each end of the arc by half a stroke past the swept angle.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to 0..max, so with max 100 an input of 150 stores 100 and -5 stores 0; a max
        // below zero stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        // Unlike invalidate in the other setters, postInvalidate may be called from a thread other
        // than the UI thread.
        postInvalidate();
    }

    /** The colour of the filled part of the ring. */
    public void setCricleProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke so the stroke, centred on the oval's edge, stays
        // inside the padding.
        float half = ringPaint.getStrokeWidth() / 2f;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(oval, ringPaint);
        if (max > 0 && progress > 0) {
            // Starts at -90 degrees, the top, and sweeps clockwise; progress 25 of 100 gives a 90
            // degree sweep ending at the right side. The guard also keeps a zero max out of the
            // division.
            canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
        }
    }
}
