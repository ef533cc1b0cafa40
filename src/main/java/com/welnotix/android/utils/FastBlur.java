package com.welnotix.android.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap for cover and background images: a box blur of the given radius run twice over
 * the rows and the columns, which comes close to a gaussian blur.
 */
public class FastBlur {

    /**
     * A blurred bitmap; with canReuseInBitmap the given (mutable) bitmap is blurred in place and
     * returned, else a copy is. A radius below 1 gives the bitmap back unblurred.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Each pixel of out becomes the mean of in's pixels within radius along a row or a column. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean rows) {
        int lines = rows ? h : w;
        int length = rows ? w : h;
        int step = rows ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = rows ? line * w : line;
            int a = 0, r = 0, g = 0, b = 0, count = 0;
            for (int i = -radius; i <= radius; i++) {
                if (i >= 0 && i < length) {
                    int p = in[start + i * step];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                int leave = i - radius;
                if (leave >= 0) {
                    int p = in[start + leave * step];
                    a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
                int enter = i + radius + 1;
                if (enter < length) {
                    int p = in[start + enter * step];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
        }
    }
}
