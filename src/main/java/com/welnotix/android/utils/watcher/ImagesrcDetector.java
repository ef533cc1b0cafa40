/*
 * Checks an ImageView's source drawable and, when it resolves to a bitmap, hands it to the shared
 * size check in Detector.
 */
package com.welnotix.android.utils.watcher;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

public class ImagesrcDetector extends Detector<ImageView>{

    @Override
    public void detect(ImageView item) {
        Drawable drawable = item.getDrawable();
        if (drawable instanceof StateListDrawable) {
            // Use the drawable for the current state.
            drawable = drawable.getCurrent();
        }
        // instanceof is false for null, so a missing drawable is skipped here along with vector or
        // color drawables.
        if(drawable instanceof BitmapDrawable ){
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            markScaleView(bitmapDrawable.getBitmap(),item);
        }
    }
}
