/*
 * Draws its own bar under the text: onDraw paints the track, then the filled part, then lets the
 * text view draw the text on top. Both setters just store the value and redraw; progress is not
 * held within max.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A blood bar with its text on it: a rounded track filled from the left in proportion to
 * progress / max progress (none while max is 0).
 */
public class BloodProgressTextView extends AppCompatTextView {
    /**
     * The paints and the rect are made once and reused by every onDraw.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private int maxProgress;

    public BloodProgressTextView(Context context) {
        this(context, null);
    }

    public BloodProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BloodProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#66000000"));
        barPaint.setColor(Color.parseColor("#FFFF4A5A"));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // A radius of half the height gives the track round ends.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (maxProgress > 0 && progress > 0) {
            // The bar keeps the track's left, top and bottom and ends at the share of the width,
            // e.g. width 200, progress 30, max 120 gives 50; progress above max fills the whole
            // track.
            rect.right = getWidth() * Math.min(1f, progress / (float) maxProgress);
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
        // Drawn last so the text sits over the track and the bar.
        super.onDraw(canvas);
    }
}
