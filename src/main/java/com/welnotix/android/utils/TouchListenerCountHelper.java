/*
 * Calls a listener on every count-th ACTION_DOWN on a view and keeps the running total in the
 * view's own tag. There is no time window, so presses far apart still add up.
 */
package com.welnotix.android.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welnotix.android.framework.R;

/**
 * 判断是否连点 n 次
 * 
 */
public class TouchListenerCountHelper {

    /**
     * 判断是否连点 n 次
     * 
     * @param view
     * @param count
     * @param listener
     */
    public static void check(final View view, final int count, final EventListener listener) {
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Object object = v.getTag(R.string.app_name);
                    // The counter lives under the tag key R.string.app_name; anything else stored
                    // under that key breaks this cast.
                    int number = object == null ? 0 : (Integer) object;
                    ++number;
                    v.setTag(R.string.app_name, number);
                    // The counter restarts at 0, e.g. count 3 fires on presses 3, 6 and 9; a count
                    // of 1 or less fires on every press.
                    if (number >= count) {
                        v.setTag(R.string.app_name, 0);
                        if (listener != null) {
                            return listener.onEvent();
                        }
                    }
                }
                // Returning false lets click and other handling still run.
                return false;
            }
        });
    }

    public interface EventListener {
        public boolean onEvent();
    }
}
