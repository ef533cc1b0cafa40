/*
 * Wraps View.postOnAnimation in a static helper, so the runnable runs on the view's next animation
 * frame.
 */
package com.welnotix.android.widget.common.zoomview;

import android.view.View;

public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
