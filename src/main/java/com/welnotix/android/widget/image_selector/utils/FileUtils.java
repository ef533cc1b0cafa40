package com.welnotix.android.widget.image_selector.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * File helpers of the image selector.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** True when the app may write to (and so read) external storage. */
    public static boolean hasExternalStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
