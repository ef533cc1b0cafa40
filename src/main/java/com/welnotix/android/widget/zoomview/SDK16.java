/*
 * Runs the given action on the view's next animation frame.
 */
package com.welnotix.android.widget.zoomview;

import android.view.View;

public class SDK16 {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
