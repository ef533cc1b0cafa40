/*
 * Forwards the outcome of a Glide bitmap request to the listener field. A failure calls its
 * onLoadFailed, and a decoded bitmap goes to its onResourceReady. With the field left null, both
 * callbacks do nothing.
 */
package com.welnotix.android.framework.utils;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welnotix.android.utils.ImageUtils;

final class BitmapImageListener implements RequestListener<Bitmap> {

    ImageUtils.ImageListener listener;

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        if (listener != null) {
            listener.onLoadFailed();
        }
        // Returning false leaves the event unhandled, so Glide still passes it on to the target as
        // usual.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        if (listener != null) {
            listener.onResourceReady(resource);
        }
        return false;
    }
}
