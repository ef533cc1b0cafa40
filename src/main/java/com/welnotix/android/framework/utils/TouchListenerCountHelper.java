/*
 * Counts ACTION_DOWN events on a view and, each time the count reaches the threshold, resets it to
 * zero and lets the listener decide whether that touch is consumed; all other events return false.
 */
package com.welnotix.android.framework.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welnotix.android.framework.R;

public class TouchListenerCountHelper {

    public static void setTapCountListener(final View v, final int count, final EventListener eventListener) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The count is kept as a view tag under R.string.app_name, which serves only
                    // as a unique key.
                    Object currentCountObj = touchView.getTag(R.string.app_name);
                    int currentCount = currentCountObj == null ? 0 : (int) currentCountObj;
                    currentCount++;
                    touchView.setTag(R.string.app_name, currentCount);
                    // Example: with count 3, the third down resets the count and calls the
                    // listener; with count 0 or less, every down triggers it.
                    if (currentCount >= count) {
                        // 达到次数, 重新计数
                        touchView.setTag(R.string.app_name, 0);
                        return eventListener != null && eventListener.onThresholdReached(); // 由监听器结果决定是否消耗该事件
                    }
                }
                return false;
            }
        });
    }

    /**
     * Return true to consume the touch that reached the threshold.
     */
    public interface EventListener {
        boolean onThresholdReached();
    }
}
