package com.welnotix.android.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small file helpers.
 */
public class MiscUtil {

    /**
     * Writes the bitmap as a PNG named {@code name} in the folder {@code dir}, making the folder.
     *
     * @return the file's path, or "" when it could not be written
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null || bitmap.isRecycled() || dir == null || name == null) {
            return "";
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return "";
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
