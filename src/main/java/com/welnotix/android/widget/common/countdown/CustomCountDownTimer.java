package com.welnotix.android.widget.common.countdown;

import android.os.CountDownTimer;

/**
 * A countdown that ticks on the main thread every interval until the time is up; stop() ends it
 * with no onFinish.
 */
public abstract class CustomCountDownTimer extends CountDownTimer {

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void stop() {
        cancel();
    }
}
