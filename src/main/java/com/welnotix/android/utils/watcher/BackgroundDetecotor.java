/*
 * Checks a view's background and, when it resolves to a bitmap, hands that bitmap to the shared
 * size check in Detector.
 */
package com.welnotix.android.utils.watcher;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class BackgroundDetecotor extends Detector<View> {

    @Override
    public void detect(View item) {
        Drawable drawable = item.getBackground();
        if (drawable instanceof StateListDrawable) {
            // Use the drawable for the current state.
            drawable = drawable.getCurrent();
        }

        // Only bitmap-backed backgrounds are checked; colors, shapes, gradients or a null
        // background are skipped with no mark.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            markScaleView(bitmapDrawable.getBitmap(), item);
        }
    }
}
