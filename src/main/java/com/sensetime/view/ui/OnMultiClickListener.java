package com.sensetime.view.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click per interval: taps that follow the last accepted
 * one within MIN_INTERVAL_MS are dropped, so a double tap does not run an action twice.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime = -MIN_INTERVAL_MS;

    protected abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL_MS) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
