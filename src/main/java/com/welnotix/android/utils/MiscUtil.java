package com.welnotix.android.utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Small file helpers.
 */
public class MiscUtil {

    /**
     * Writes the bitmap as a PNG named {@code name} (".png" added when it has none) in the folder
     * {@code dir}, making the folder.
     *
     * @return the file's path, or "" when it could not be written
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null || bitmap.isRecycled() || dir == null || name == null) {
            return "";
        }
        String path = new File(dir, name.endsWith(".png") ? name : name + ".png").getPath();
        final boolean[] saved = {false};
        BitmapUtils.saveBitmap(bitmap, path, new BitmapUtils.SharePictureCallBack() {
            @Override
            public void onsuccess() {
                saved[0] = true;
            }

            @Override
            public void onFailed(Exception e) {
                e.printStackTrace();
            }
        });
        return saved[0] ? path : "";
    }
}
