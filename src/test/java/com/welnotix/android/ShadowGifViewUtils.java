package com.welnotix.android;

import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GIF views (GifImageView, GifTextView) decode with a native library that the AAR carries only for a device's
 * ABIs, so under Robolectric loading it fails. Here (robolectric.properties names this shadow) they hand the
 * resource or uri back to ImageView, which shows its first frame as a plain image, as it does for any other
 * drawable.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }

    @Implementation
    protected static boolean setGifImageUri(ImageView view, Uri uri) {
        return false;
    }
}
