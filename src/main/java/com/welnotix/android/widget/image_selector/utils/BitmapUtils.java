package com.welnotix.android.widget.image_selector.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Picture helpers of the picture picker: shrinking a photo for upload and naming the copy. */
public class BitmapUtils {
    private static final int JPEG_QUALITY = 85;

    /**
     * Writes the picture at sourcePath into targetPath as a JPEG whose longer side is at most
     * maxSize pixels; returns targetPath, or null when the picture can't be read or written.
     */
    public static String compressBitmap(String sourcePath, String targetPath, float maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        int sample = 1;
        while (longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            return null;
        }
        float scale = maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        try (OutputStream out = new FileOutputStream(targetPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            return targetPath;
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    /** A name for the path made of digits only, the same for the same path. */
    public static String toRegularHashCode(String path) {
        return String.valueOf(path == null ? 0 : path.hashCode() & 0xffffffffL);
    }
}
