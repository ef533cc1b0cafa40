/*
 * Turns a remaining time into text and runs an Android CountDownTimer that updates it once a
 * second. start first stops any earlier timer and shows the starting value at once. The timer's
 * ticks then update the text until onFinish shows 00:00 and calls the end listener. stop and
 * detaching from the window cancel the timer, which skips onFinish, so the listener is not told.
 */
package com.welnotix.android.widget.common.countdown;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the time left as mm:ss (h:mm:ss from an hour up), counting down each second, and tells
 * its listener when the time is up.
 */
public class CountdownView extends AppCompatTextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private CustomCountDownTimer timer;
    private OnCountdownEndListener onCountdownEndListener;
    private boolean running;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        onCountdownEndListener = listener;
    }

    /** Counts down from millis; a count already running is dropped. */
    public void start(long millis) {
        stop();
        updateShow(millis);
        // A zero or negative time shows 00:00 and starts no timer, so the end listener is never
        // called for it.
        if (millis <= 0) {
            return;
        }
        running = true;
        timer = new CustomCountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateShow(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Cleared before the listener runs, so the listener sees isRunning false and may
                // start a new count.
                running = false;
                updateShow(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        };
        timer.start();
    }

    public void restart(long millis) {
        start(millis);
    }

    public void stop() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void updateShow(long millis) {
        // Rounds up to whole seconds so 00:00 shows only at the end: 1001 ms gives 2 s, "00:02";
        // 3,600,000 ms gives "1:00:00"; negative times show "00:00".
        long seconds = (Math.max(0, millis) + 999) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        setText(hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timer so it stops ticking for a view that is gone; the end listener is not
        // called.
        stop();
    }
}
