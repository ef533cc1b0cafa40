package com.welnotix.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap work of the share pages, badges and chat spans: scaling to a size (a width or height of 0
 * keeps the picture's proportions from the other side), decoding a file or resource no larger than
 * needed, drawing a drawable, decoding base64 pictures, and saving to a file.
 */
public class BitmapUtils {

    /** Told when {@link #saveBitmap(Bitmap, String, SharePictureCallBack)} has written the file or failed. */
    public interface SharePictureCallBack {
        void onsuccess();

        void onFailed(Exception e);
    }

    /** Scales to width x height; 0 for one side keeps the proportions from the other, 0 for both keeps the size. */
    public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return bitmap;
        }
        int w = width;
        int h = height;
        if (w <= 0 && h <= 0) {
            return bitmap;
        } else if (w <= 0) {
            w = Math.max(1, Math.round((float) bitmap.getWidth() * h / bitmap.getHeight()));
        } else if (h <= 0) {
            h = Math.max(1, Math.round((float) bitmap.getHeight() * w / bitmap.getWidth()));
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static Bitmap zoomImg(Resources res, int resId, int width, int height) {
        return zoomImg(BitmapFactory.decodeResource(res, resId), width, height);
    }

    public static Bitmap decodeBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Decodes a file at its own size; null when it is missing or no picture. */
    public static Bitmap decodeBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** The largest power of two that keeps both sides at least the size asked for. */
    static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** Draws the drawable over a width x height bitmap. */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Decodes a base64 picture; null when the text is empty or no picture. */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Writes the bitmap to the path (PNG for a ".png" path, else JPEG), making its folder, then
     * tells the callback on this thread.
     */
    public static void saveBitmap(Bitmap bitmap, String path, SharePictureCallBack callBack) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("could not encode " + path);
            }
        } catch (IOException e) {
            if (callBack != null) {
                callBack.onFailed(e);
            }
            return;
        }
        if (callBack != null) {
            callBack.onsuccess();
        }
    }
}
