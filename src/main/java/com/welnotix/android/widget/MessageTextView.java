package com.welnotix.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of chat and banner messages. Its gif spans ask for a redraw at every frame
 * ({@link com.welnotix.android.widget.common.span.GifSpan}); with a delay update time set, those
 * asks are gathered into one redraw at most every that many milliseconds.
 */
public class MessageTextView extends AppCompatTextView {
    private long delayUpdateTime;
    private boolean redrawPending;
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            redrawPending = false;
            invalidate();
        }
    };

    public MessageTextView(Context context) {
        this(context, null);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public long getDelayUpdateTime() {
        return delayUpdateTime;
    }

    /** Least time in ms between two redraws the spans ask for; 0 redraws at every frame. */
    public void setDelayUpdateTime(long delayUpdateTime) {
        this.delayUpdateTime = delayUpdateTime;
    }

    @Override
    public void postInvalidateOnAnimation() {
        if (delayUpdateTime <= 0) {
            super.postInvalidateOnAnimation();
        } else if (!redrawPending) {
            redrawPending = true;
            postDelayed(redraw, delayUpdateTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(redraw);
        redrawPending = false;
        super.onDetachedFromWindow();
    }
}
