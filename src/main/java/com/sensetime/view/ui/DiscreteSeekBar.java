/*
 * Extends the platform SeekBar with a listener that receives this bar, a mirrored mode, and a text
 * indicator of the current progress drawn above the thumb. The wrapped change listener keeps the
 * tracking flag, which, together with indicatorShown, decides in onDraw whether the value is
 * drawn, and setIndicatorPopupEnabled gates both.
 */
package com.sensetime.view.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The beauty panels' slider: a SeekBar whose range may start below zero (setMin), with a listener
 * that is handed this bar, and, when the indicator is enabled, the value drawn above the thumb
 * while it is dragged or while showIndicator holds it. With reverseAdjust the bar runs from right
 * to left, for settings whose effect grows as the value falls.
 */
public class DiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    /** Overrides only what it needs. */
    public static class OnSimpleProgressChangeListener implements OnProgressChangeListener {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    }

    private boolean indicatorPopupEnabled;
    private boolean tracking;
    private boolean indicatorShown;
    private boolean reverseAdjust;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        // Twelve scaled pixels, so the indicator text follows the user's font size setting as well
        // as the screen density.
        indicatorPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        indicatorPaint.setColor(0xFFFFFFFF);
    }

    /**
     * The bar holds only one change listener, so this replaces any set earlier; a null listener
     * still installs the wrapper, so tracking keeps driving the indicator.
     */
    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                if (listener != null) listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // Redraws once the drag ends so the indicator disappears, unless showIndicator
                // still holds it.
                invalidate();
                if (listener != null) listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    /** Tints the thumb; the indicator text takes the second colour. */
    public void setThumbColor(int thumbColor, int indicatorColor) {
        setThumbTintList(ColorStateList.valueOf(thumbColor));
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setIndicatorPopupEnabled(boolean enabled) {
        indicatorPopupEnabled = enabled;
    }

    public void showIndicator(boolean animate) {
        indicatorShown = true;
        invalidate();
    }

    public void hideIndicator(boolean animate) {
        indicatorShown = false;
        invalidate();
    }

    public boolean getReverseAdjust() {
        return reverseAdjust;
    }

    public void setReverseAdjust(boolean reverseAdjust) {
        this.reverseAdjust = reverseAdjust;
        // Flips the whole view around its pivot, the centre by default, so touches and drawing run
        // right to left while progress values keep their meaning.
        setScaleX(reverseAdjust ? -1f : 1f);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorPopupEnabled && (tracking || indicatorShown) && getThumb() != null) {
            Rect thumb = getThumb().getBounds();
            // The thumb's bounds are in the canvas that SeekBar shifts by the left padding less
            // the thumb offset before drawing it, so applying the same shift gives the thumb's
            // centre in view coordinates.
            float x = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
            // The baseline sits just above the thumb's top, but never less than one text size
            // below the view's top, so the digits stay inside the view.
            float y = Math.max(indicatorPaint.getTextSize(), getPaddingTop() + thumb.top - indicatorPaint.descent());
            canvas.save();
            // Undoes the view's mirroring around the text's own anchor, so the digits do not read
            // backwards.
            if (reverseAdjust) canvas.scale(-1f, 1f, x, y);
            canvas.drawText(String.valueOf(getProgress()), x, y, indicatorPaint);
            canvas.restore();
        }
    }
}
